/*
 * Runnable that pauses the AudioPlayer singleton and then resumes it with argument 2, the sequence
 * MediaRouteTask runs with 1.
 */
package com.bit.pmcrg.dispatchclient.FSM.states;

import com.bit.pmcrg.dispatchclient.media.AudioPlayer;

class MediaSwitchTask implements Runnable {
   final StateConnected connected;

   MediaSwitchTask(StateConnected connected) {
       this.connected = connected;
   }

   @Override
   public void run() {
       AudioPlayer.getInstance().pause();
       AudioPlayer.getInstance().resume(2);
   }
}
