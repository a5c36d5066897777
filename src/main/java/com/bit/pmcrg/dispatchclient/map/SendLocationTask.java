/*
 * Runnable that writes a whole encoded location packet, from offset 0 to its length, through the
 * shared SocketClient.
 */
package com.bit.pmcrg.dispatchclient.map;

import com.bit.dispatchclient.util.SocketClient;

class SendLocationTask implements Runnable{
	final BaiduLocator owner;
	final byte[] payload;

	SendLocationTask(BaiduLocator owner, byte[] payload){
		this.owner = owner;
		this.payload = payload;
	}

	@Override
	public void run() {
		SocketClient.getInstance().send(payload, 0, payload.length);
	}
}
