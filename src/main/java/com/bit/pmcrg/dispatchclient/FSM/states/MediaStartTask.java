/*
 * Runnable that captures the address, port, cookie and mode at construction and passes them
 * unchanged to AudioPlayer.start when run. MediaStartDefaultTask and MediaStartSecureTask make
 * this same call with the mode fixed at 0 and 2.
 */
package com.bit.pmcrg.dispatchclient.FSM.states;

import com.bit.pmcrg.dispatchclient.media.AudioPlayer;

import java.net.InetAddress;

class MediaStartTask implements Runnable {
   final StateConnected connected;
   final InetAddress address;
   final int port;
   final int cookie;
   final int mode;

   MediaStartTask(StateConnected connected, InetAddress address, int port, int cookie, int mode) {
       this.connected = connected;
       this.address = address;
       this.port = port;
       this.cookie = cookie;
       this.mode = mode;
   }

   @Override
   public void run() {
       AudioPlayer.getInstance().start(this.address, this.port, this.cookie, this.mode);
   }
}
