/*
 * Reads Bluetooth headset vendor-specific events from the broadcast extras: an array whose first
 * element is the event name and whose second is an Integer value. Only TALK events count: value 1
 * presses PTT through PttButton once per press, and value 0 releases it. Broadcasts with no extras
 * or no argument array return early.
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

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PttReceiverType4 extends BroadcastReceiver {

	private static final Logger logger = LoggerFactory
			.getLogger(PttReceiverType4.class);
	/**
	 * Static flag; compareAndSet lets repeated TALK=1 events through only once until a TALK=0
	 * event resets it.
	 */
	private static AtomicBoolean isDown = new AtomicBoolean(false);

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("HARDWARE_PTT", intent.getAction());

		// 非正常在线应用状态
		if (!LoginManager.getInstance().isOnline()) {
			return;

		}

		String action = intent.getAction();
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}

		@SuppressWarnings("deprecation")
		Object[] args = (Object[]) bundle
				.get("android.bluetooth.headset.extra.VENDOR_SPECIFIC_HEADSET_EVENT_ARGS");
		if (args == null) {
			return;
		}
		// Expects at least two elements, a String followed by an Integer.
		String BT_HEADSET_EVENT = (String) args[0];
		Integer event = (Integer) args[1];
		Log.e("eventName", BT_HEADSET_EVENT);

		Log.e("eventValue", event.toString());

		if (action != null && bundle != null) {
			boolean wasDown = isDown.get();
			if (BT_HEADSET_EVENT.equals("TALK")) {
				if (event.intValue() == 1) {
					if (isDown.compareAndSet(false, true)) {

						logger.trace("HARDWART_PTT,down,Type4,isDown={}", wasDown);
						PttState.pressed = true;
						PttButton.getInstance().onPttDown();
					}

				} else if (event.intValue() == 0) {
					isDown.set(false);
					logger.trace("HARDWART_PTT,up,Type4");
					PttState.pressed = false;
					PttButton.getInstance().onPttUp();
				}
			}
		}
	}

}
