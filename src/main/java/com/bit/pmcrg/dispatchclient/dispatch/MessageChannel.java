/*
 * Observable for one code; publish marks it changed so notifyObservers actually delivers.
 */
package com.bit.pmcrg.dispatchclient.dispatch;

import java.util.Observable;

class MessageChannel extends Observable {

	public void publish(DispatchMessage msg) {
		super.setChanged();
		super.notifyObservers(msg);
	}
}
