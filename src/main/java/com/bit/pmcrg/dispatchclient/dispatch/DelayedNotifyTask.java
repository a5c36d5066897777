/*
 * Timer task that carries one message's code, two ints and payload, and when it fires passes them
 * to the given dispatcher's dispatch on the timer's own thread.
 */
package com.bit.pmcrg.dispatchclient.dispatch;

import java.util.TimerTask;

class DelayedNotifyTask extends TimerTask {

	final int what;
	final int arg1;
	final int arg2;
	final Object obj;
	final EventDispatcher dispatcher;

	DelayedNotifyTask(EventDispatcher dispatcher, int what, int arg1, int arg2, Object obj) {
		this.dispatcher = dispatcher;
		this.what = what;
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.obj = obj;
	}

	@Override
	public void run() {
		dispatcher.dispatch(what, arg1, arg2, obj);
	}
}
