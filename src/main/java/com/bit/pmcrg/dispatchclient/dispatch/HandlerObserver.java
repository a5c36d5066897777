/*
 * Observer that turns each published DispatchMessage into an android Message on a weakly held
 * Handler, so handling runs on that handler's thread.
 */
package com.bit.pmcrg.dispatchclient.dispatch;

import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

class HandlerObserver implements Observer {

	private WeakReference<Handler> handlerRef;

	public HandlerObserver(Handler handler) {
		handlerRef = new WeakReference<>(handler);
	}

	@Override
	public void update(Observable observable, Object data) {
		Handler handler = handlerRef.get();
		// Once the handler has been collected, updates are ignored.
		if (handler != null) {
			DispatchMessage p = (DispatchMessage)data;
			handler.sendMessage(handler.obtainMessage(p.what, p.arg1, p.arg2, p.obj));
		}
	}
}
