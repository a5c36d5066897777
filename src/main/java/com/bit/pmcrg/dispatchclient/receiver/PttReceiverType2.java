/*
 * Handles hardware PTT broadcasts where an action carries its press state as a string extra.
 * registerKeys records, for each action, the extra's name and the string values for down and up.
 * onReceive reads that extra, compares it with the two registered values and calls
 * PttButton.onPttDown or onPttUp, keeping PttState.pressed in step. Values that match neither are
 * ignored.
 */
package com.bit.pmcrg.dispatchclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bit.dispatchclient.util.PttButton;
import com.bit.dispatchclient.util.PttState;
import com.bit.pmcrg.dispatchclient.login.LoginManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PttReceiverType2 extends BroadcastReceiver {

	private static final Logger logger = LoggerFactory
			.getLogger(PttReceiverType2.class);
	/**
	 * Shared by all instances; compareAndSet turns a burst of down broadcasts into a single
	 * onPttDown until an up arrives.
	 */
	private static AtomicBoolean isDown = new AtomicBoolean(false);
	public HashSet<String> keys = new HashSet<String>();
	public HashMap<String, String> downValues = new HashMap<String, String>();
	public HashMap<String, String> upValues = new HashMap<String, String>();
	public HashMap<String, String> extraKeys = new HashMap<String, String>();

	/**
	 * Registering the same action again overwrites its extra name and values. Example:
	 * registerKeys("a", "state", "down", "up") makes action a with state="down" press PTT and
	 * state="up" release it.
	 */
	public void registerKeys(String key, String extrakey, String downValue,
			String upValue) {
		keys.add(key);
		extraKeys.put(key, extrakey);
		downValues.put(key, downValue);
		upValues.put(key, upValue);
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.w("HARDWARE_PTT", intent.getAction());

		// 非正常在线应用状态
		if (!LoginManager.getInstance().isOnline()) {
			return;

		}

		String action = intent.getAction();
		Bundle bundle = intent.getExtras();

		if (action != null && bundle != null) {

			String extraKey = extraKeys.get(action);
			String extra = bundle.getString(extraKey);

			if (extra != null) {
				boolean wasDown = isDown.get();
				if (extra.equals(downValues.get(action))) {
					if (isDown.compareAndSet(false, true)) {
						logger.trace("HARDWART_PTT,down,Type2,isDown={}", wasDown);
						PttState.pressed = true;
						PttButton.getInstance().onPttDown();
					}
				} else if (extra.equals(upValues.get(action))) {
					isDown.set(false);
					logger.trace("HARDWART_PTT,up,Type2");
					PttState.pressed = false;
					PttButton.getInstance().onPttUp();
				}

			}
		}
	}
}
