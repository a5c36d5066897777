/*
 * Works like the string-valued variant but with integer extras. registerKeys stores, for each
 * action, the extra name and the int values for down and up. onReceive reads the extra with
 * Bundle.getInt and compares it against them to call PttButton.onPttDown once per press or onPttUp
 * on release.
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

public class PttReceiverType3 extends BroadcastReceiver {

	private static final Logger logger = LoggerFactory
			.getLogger(PttReceiverType3.class);
	/**
	 * Static press flag shared by every instance of this class and kept apart from the other
	 * receivers' flags.
	 */
	private static AtomicBoolean isDown = new AtomicBoolean(false);
	public HashSet<String> keys = new HashSet<String>();
	public HashMap<String, Integer> downValues = new HashMap<String, Integer>();
	public HashMap<String, Integer> upValues = new HashMap<String, Integer>();
	public HashMap<String, String> extraKeys = new HashMap<String, String>();

	public void registerKeys(String key, String extrakey, Integer downValue,
			Integer upValue) {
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
			// getInt returns 0 when the extra is absent, so such a broadcast matches whichever
			// registered value is 0. Example: with down 1 and up 0, an intent without the extra
			// releases PTT.
			Integer extra = bundle.getInt(extraKey);
			boolean wasDown = isDown.get();
			if (extra.equals(downValues.get(action))) {
				if (isDown.compareAndSet(false, true)) {
					logger.trace("HARDWART_PTT,down,Type3,isDown={}", wasDown);
					PttState.pressed = true;
					PttButton.getInstance().onPttDown();
				}
			} else if (extra.equals(upValues.get(action))) {
				isDown.set(false);
				logger.trace("HARDWART_PTT,up,Type3");
				PttState.pressed = false;
				PttButton.getInstance().onPttUp();
			}
		}
	}
}
