/*
 * Runnable that starts the AudioPlayer singleton with the address, port and cookie captured at
 * construction and a fixed last argument of 2. It makes the same call as MediaStartTask built with
 * mode 2.
 */
package com.bit.pmcrg.dispatchclient.FSM.states;

import com.bit.pmcrg.dispatchclient.media.AudioPlayer;

import java.net.InetAddress;

class MediaStartSecureTask implements Runnable {
   final StateConnected connected;
   final InetAddress address;
   final int port;
   final int cookie;

   MediaStartSecureTask(StateConnected connected, InetAddress address, int port, int cookie) {
       this.connected = connected;
       this.address = address;
       this.port = port;
       this.cookie = cookie;
   }

   @Override
   public void run() {
       AudioPlayer.getInstance().start(this.address, this.port, this.cookie, 2);
   }
}
