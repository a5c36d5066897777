/*
 * Maps hardware PTT broadcasts, told apart only by their action string, onto PttButton presses.
 * registerKeys adds one action to the down set and one to the up set. While the client is online,
 * a down action calls onPttDown once per press, and an up action sets PttState.pressed false and
 * calls onPttUp.
 */
package com.bit.pmcrg.dispatchclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bit.dispatchclient.util.PttButton;
import com.bit.dispatchclient.util.PttState;
import com.bit.pmcrg.dispatchclient.login.LoginManager;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PttReceiverType1 extends BroadcastReceiver {

	private static final Logger logger = LoggerFactory
			.getLogger(PttReceiverType1.class);
	/**
	 * Static, so all instances of this class share one press state. Repeated down broadcasts are
	 * ignored until an up resets it, while an up is handled even if no down came first.
	 */
	private static AtomicBoolean isDown = new AtomicBoolean(false);

	public HashSet<String> downKeys = new HashSet<String>();
	public HashSet<String> upKeys = new HashSet<String>();

	public void registerKeys(String downKey, String upKey) {
		downKeys.add(downKey);
		upKeys.add(upKey);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.w("HARDWARE_PTT", intent.getAction());

		// 非正常在线应用状态
		if (!LoginManager.getInstance().isOnline()) {
			return;

		}

		String action = intent.getAction();
		if (action != null) {
			boolean wasDown = isDown.get();
			if (downKeys.contains(action)) {

				if (isDown.compareAndSet(false, true)) {
					logger.trace("HARDWART_PTT,down,Type1,isDown={}", wasDown);
					PttState.pressed = true;
					PttButton.getInstance().onPttDown();
				}
			} else if (upKeys.contains(action)) {
				isDown.set(false);
				logger.trace("HARDWART_PTT,up,Type1");
				PttState.pressed = false;
				PttButton.getInstance().onPttUp();
			}

		}
	}
}
