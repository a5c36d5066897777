/*
 * Stops the locator's client; stopLocating posts it to the UI thread.
 */
package com.bit.pmcrg.dispatchclient.map;

class StopLocationTask implements Runnable{
	final BaiduLocator owner;

	StopLocationTask(BaiduLocator owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.locationClient.stop();
	}
}
