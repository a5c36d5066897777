/*
 * Runs on the UI thread: starts the locator's client if needed, then asks it for one fix.
 */
package com.bit.pmcrg.dispatchclient.map;

class StartLocationTask implements Runnable {
	final BaiduLocator owner;

	StartLocationTask(BaiduLocator owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if(!owner.locationClient.isStarted())
			owner.locationClient.start();
		owner.locationClient.requestLocation();
	}
}
