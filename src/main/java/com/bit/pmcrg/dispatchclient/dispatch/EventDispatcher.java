/*
 * Process-wide singleton that routes integer-coded messages two ways. dispatch publishes locally
 * to every Handler subscribed to that code. sendToService forwards an android Message through a
 * Messenger once bindService has supplied a binder. Subscriptions map each code to a lazily
 * created MessageChannel of HandlerObservers, so a code nobody subscribed to is dropped. Handlers
 * are held weakly, as map keys and inside their observers, and sendDelayed defers a local dispatch
 * through a Timer.
 */
package com.bit.pmcrg.dispatchclient.dispatch;

import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import java.util.HashMap;
import java.util.Timer;
import java.util.WeakHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventDispatcher {

	final private static Logger logger = LoggerFactory.getLogger(EventDispatcher.class);

	private static EventDispatcher instance = new EventDispatcher();
	
	public static EventDispatcher getInstance() { 
		return instance;
	}

	/**
	 * One channel per message code, created on the first subscription to that code and not removed
	 * here.
	 */
	private HashMap<Integer, MessageChannel> channels = new HashMap<>();

	private WeakHashMap<Handler, HandlerObserver> observers = new WeakHashMap<>();

	/**
	 * Null until bindService; while null, sendToService drops every message silently.
	 */
	private Messenger messenger = null;

	private EventDispatcher() {}

	public static void sendText(String info) {
		instance.dispatch(3, info);
	}

	public void sendToService(int what) {
		sendToService(what, 0, 0, null);
	}
	public void sendToService(int what, int arg1, int arg2) {
		sendToService(what, arg1, arg2, null);
	}
	public void sendToService(int what, int arg1, int arg2, Object o) {
		Message msg1 = new Message();
		msg1.what = what;
		msg1.obj = o;
		msg1.arg1 = arg1;
		msg1.arg2 = arg2;
		try {
			// Sending before bindService does nothing; send failures are printed and swallowed,
			// never rethrown to the caller.
			if (messenger != null) {
				logger.trace("Dispatch message to service: {}", Integer.toHexString(msg1.what));
				messenger.send(msg1);
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendDelayed(int what, int arg1, int arg2, Object o, int delay) {
		// Each call starts its own Timer, and the task dispatches on that timer's thread after
		// delay milliseconds; subscribers still receive it through their own Handler.
		new Timer("notifyDelayTimer").schedule(new DelayedNotifyTask(this, what, arg1, arg2, o), delay);
	}

	public void sendToService(int what, Object o) {
		sendToService(what, 0, 0, o);
	}

	public void removeObserver(Handler handler) {
		HandlerObserver observer = observers.get(handler);
		if (observer != null) {
			observers.remove(handler);
			for (MessageChannel channel : channels.values()) {
				channel.deleteObserver(observer);
			}
		}
	}

	public synchronized void addObserver(Handler handler, Integer... types) {
		HandlerObserver observer = new HandlerObserver(handler);
		observers.put(handler, observer);
		
		for (Integer t : types) {
			MessageChannel ch;
			// A code seen for the first time gets a new channel, so later dispatches of that code
			// reach this observer.
			if (!channels.containsKey(t)) {
				ch = new MessageChannel();
				channels.put(t, ch);
			} else {
				ch = channels.get(t);
			}
			ch.addObserver(observer);
		}
	}

	public void bindService(IBinder binder) {
		messenger = new Messenger(binder);
	}

	/**
	 * 广播消息.
	 */
	
	public void dispatch(Integer what) {
		dispatch(what, 0, 0, null);
	}

	public void dispatch(Integer what, int arg1, int arg2) {
		dispatch(what, arg1, arg2, null);
	}

	public void dispatch(Integer what, int arg1, int arg2, Object o) {
		// Logs the code in hex, e.g. 26 as 1a; a code with no channel stops here with no delivery.
		logger.trace("Dispatch message: {}", Integer.toHexString(what));
		MessageChannel channel = channels.get(what);
		if (channel != null) {
			channel.publish(new DispatchMessage(what, arg1, arg2, o));
		}
	}

	public void dispatch(Integer what, Object o) {
		dispatch(what, 0, 0, o);
	}
}
