/*
 * Runnable that only pauses the AudioPlayer singleton, without the stop call that the release
 * tasks make.
 */
package com.bit.pmcrg.dispatchclient.FSM.states;

import com.bit.pmcrg.dispatchclient.media.AudioPlayer;

class MediaStopTask implements Runnable {
   final StateConnected connected;

   MediaStopTask(StateConnected connected) {
       this.connected = connected;
   }

   @Override
   public void run() {
       AudioPlayer.getInstance().pause();
   }
}
