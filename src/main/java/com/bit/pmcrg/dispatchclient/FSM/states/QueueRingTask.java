package com.bit.pmcrg.dispatchclient.FSM.states;

import com.bit.pmcrg.dispatchclient.media.MediaController;

import java.util.TimerTask;

/**
 * Scheduled by startQueueTimer every second; each tick plays MediaController tone 3.
 */
class QueueRingTask extends TimerTask {
    final VoiceFSM fsm;
 
    QueueRingTask(VoiceFSM fsm) {
        this.fsm = fsm;
    }
 
    @Override
    public void run() {
        MediaController.getInstance().play(3);
    }
 }
