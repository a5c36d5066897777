package com.bit.pmcrg.dispatchclient.FSM.states;

import com.bit.pmcrg.dispatchclient.media.MediaController;

/**
 * Sets MediaController mode 2, the same call SpeakerResetTask makes.
 */
class SpeakerModeTask implements Runnable {
   final StateConnected connected;

   SpeakerModeTask(StateConnected connected) {
       this.connected = connected;
   }

   @Override
   public void run() {
       MediaController.getInstance().setMode(2);
   }
}
