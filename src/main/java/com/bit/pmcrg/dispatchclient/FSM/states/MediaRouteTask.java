/*
 * Runnable that pauses the AudioPlayer singleton and then resumes it with argument 1, always in
 * that order.
 */
package com.bit.pmcrg.dispatchclient.FSM.states;

import com.bit.pmcrg.dispatchclient.media.AudioPlayer;

class MediaRouteTask implements Runnable {
   final StateConnected connected;

   MediaRouteTask(StateConnected connected) {
       this.connected = connected;
   }

   @Override
   public void run() {
       AudioPlayer.getInstance().pause();
       AudioPlayer.getInstance().resume(1);
   }
}
