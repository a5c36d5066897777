/*
 * Runnable that, when run, stops playback on the AudioPlayer singleton; the StateConnected
 * reference it holds is not read.
 */
package com.bit.pmcrg.dispatchclient.FSM.states;

import com.bit.pmcrg.dispatchclient.media.AudioPlayer;

class MediaReleaseAltTask implements Runnable {
   final StateConnected connected;

   MediaReleaseAltTask(StateConnected connected) {
       this.connected = connected;
   }

   @Override
   public void run() {
       AudioPlayer.getInstance().stop();
   }
}
