/*
 * Sends code 49157 to the service through EventDispatcher when run; CallUiHandler schedules it
 * 2000 ms after message 28677.
 */
package com.bit.pmcrg.dispatchclient.ui;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;

class DelayedConnectRunnable implements Runnable {
	final CallUiHandler owner;

	DelayedConnectRunnable(CallUiHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		EventDispatcher.getInstance().sendToService(49157);
	}
}
