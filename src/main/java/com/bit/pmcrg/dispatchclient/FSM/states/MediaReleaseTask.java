/*
 * Runnable that stops the AudioPlayer singleton when executed; creating it has no effect until run
 * is called.
 */
package com.bit.pmcrg.dispatchclient.FSM.states;

import com.bit.pmcrg.dispatchclient.media.AudioPlayer;

class MediaReleaseTask implements Runnable {
   final StateConnected connected;

   MediaReleaseTask(StateConnected connected) {
       this.connected = connected;
   }

   @Override
   public void run() {
       AudioPlayer.getInstance().stop();
   }
}
