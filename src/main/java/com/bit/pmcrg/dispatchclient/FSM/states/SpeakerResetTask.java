/*
 * Each run issues one play request on the MediaController singleton. The StateConnected passed to
 * the constructor is stored in a final field that run does not use.
 */
package com.bit.pmcrg.dispatchclient.FSM.states;

import com.bit.pmcrg.dispatchclient.media.MediaController;

/**
 * Same as SpeakerModeTask: it plays MediaController tone 2.
 */
class SpeakerResetTask implements Runnable {
   final StateConnected connected;

   SpeakerResetTask(StateConnected connected) {
       this.connected = connected;
   }

   @Override
   public void run() {
       MediaController.getInstance().play(2);
   }
}
