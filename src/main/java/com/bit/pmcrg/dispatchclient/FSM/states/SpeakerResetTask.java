package com.bit.pmcrg.dispatchclient.FSM.states;

import com.bit.pmcrg.dispatchclient.media.MediaController;

/**
 * Same as SpeakerModeTask: it sets MediaController mode 2.
 */
class SpeakerResetTask implements Runnable {
   final StateConnected connected;

   SpeakerResetTask(StateConnected connected) {
       this.connected = connected;
   }

   @Override
   public void run() {
       MediaController.getInstance().setMode(2);
   }
}
