/*
 * Turns broadcasts carrying a KeyEvent in the action_event extra into PTT presses, but only while
 * LoginManager reports the client online. Only key code 0xE9 counts: ACTION_DOWN calls
 * PttButton.onPttDown once per press, and ACTION_UP sets PttState.pressed false and calls onPttUp.
 * A missing extra or any other key code is ignored.
 */
package com.bit.pmcrg.dispatchclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.bit.dispatchclient.util.PttButton;
import com.bit.dispatchclient.util.PttState;
import com.bit.pmcrg.dispatchclient.login.LoginManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PttReceiverType5 extends BroadcastReceiver {

	private static final Logger logger = LoggerFactory
			.getLogger(PttReceiverType5.class);
	/**
	 * Static, so repeated down events do not call onPttDown again until an up event arrives.
	 */
	private static AtomicBoolean isDown = new AtomicBoolean(false);

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.w("HARDWARE_PTT", intent.getAction());

		// 非正常在线应用状态
		if (!LoginManager.getInstance().isOnline()) {
			return;

		}

		String action = intent.getAction();

		Bundle bundle = intent.getExtras();

		// This copy of the event is used only for debug logging; the handling below reads the
		// extra again.
		KeyEvent event = bundle != null ? (KeyEvent) bundle.get("action_event") : null;

		if (event != null) {
			logger.debug(String.valueOf(event.getKeyCode()));
			logger.debug(String.valueOf(event.getAction()));
		}
		if (action != null && bundle != null) {
			KeyEvent keyEvent = (KeyEvent) bundle.get("action_event");

			if (keyEvent != null) {
				if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
						&& keyEvent.getKeyCode() == 0xE9) {
					if (isDown.compareAndSet(false, true)) {
						logger.trace("HARDWART_PTT,down,Type5,isDown={}");
						PttState.pressed = true;
						PttButton.getInstance().onPttDown();
					}
				} else if (keyEvent.getAction() == KeyEvent.ACTION_UP
						&& keyEvent.getKeyCode() == 0xE9) {
					isDown.set(false);
					logger.trace("HARDWART_PTT,up,Type5");
					PttState.pressed = false;
					PttButton.getInstance().onPttUp();
				}

			}
		}
	}
}
