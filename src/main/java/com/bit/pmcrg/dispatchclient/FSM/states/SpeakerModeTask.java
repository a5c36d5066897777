/*
 * Every run sends a fresh play request to the MediaController singleton. The StateConnected
 * reference kept from the constructor is never read by run.
 */
package com.bit.pmcrg.dispatchclient.FSM.states;

import com.bit.pmcrg.dispatchclient.media.MediaController;

/**
 * Plays MediaController tone 2 (floor granted), as SpeakerResetTask does.
 */
class SpeakerModeTask implements Runnable {
   final StateConnected connected;

   SpeakerModeTask(StateConnected connected) {
       this.connected = connected;
   }

   @Override
   public void run() {
       MediaController.getInstance().play(2);
   }
}
