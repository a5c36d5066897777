/*
 * Runs a Looper thread whose handler receives eight chat event codes from the EventDispatcher, so
 * those database updates run on this thread; the handler is unsubscribed when the loop ends.
 */
package com.bit.pmcrg.dispatchclient.database;

import android.os.Looper;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;

public class ChatMsgDbThread extends Thread {
	private volatile Looper looper;

	public ChatMsgDbThread() {
		super("ChatMsgDbThread");
	}

	@Override
	public void run() {
		// 准备线程
		Looper.prepare();
		// The volatile field lets quit, called from another thread, see this looper; it stays null
		// until this line runs.
		looper = Looper.myLooper();
		final ChatMsgHandler handler = new ChatMsgHandler();
		// 事件订阅
		EventDispatcher.getInstance().addObserver(
				handler,
				Integer.valueOf(32771),
				Integer.valueOf(32772), Integer.valueOf(32769),
				Integer.valueOf(32770),
				Integer.valueOf(36868),
				Integer.valueOf(36867),
				Integer.valueOf(36877),
				Integer.valueOf(36866));

		Looper.loop();
		EventDispatcher.getInstance().removeObserver(handler);
	}

	/**
	 * Quits the looper: the thread unsubscribes and ends.
	 */
	public void quit() {
		looper.quit();
	}

}
