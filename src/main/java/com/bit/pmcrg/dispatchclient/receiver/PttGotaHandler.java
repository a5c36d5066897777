/*
 * Receives PTT and SOS key callbacks through the IGotaKeyHandler binder stub and acts only while
 * LoginManager reports the client online. PTT down sends EventDispatcher event 49163 once per
 * press; PTT up clears the press flags and sends 49164. SOS down starts an emergency call through
 * CallController, and SOS up does nothing.
 */
package com.bit.pmcrg.dispatchclient.receiver;

import android.app.IGotaKeyHandler;

import com.bit.dispatchclient.util.CallController;
import com.bit.dispatchclient.util.PttState;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.login.LoginManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PttGotaHandler extends IGotaKeyHandler.Stub {

	private static final Logger logger = LoggerFactory
			.getLogger(PttGotaHandler.class);
	/**
	 * Static and shared by all instances; compareAndSet lets only the first down of a press
	 * through until onPTTKeyUp resets it.
	 */
	private static AtomicBoolean isDown = new AtomicBoolean(false);

	@Override
	public void onPTTKeyDown() {
		// 非正常在线应用状态
		if (!LoginManager.getInstance().isOnline()) {
			return;
		}

		logger.trace("gota ptt down");
		if(isDown.compareAndSet(false, true)){
			PttState.pressed = true;
			EventDispatcher.getInstance().sendToService(49163);
		}else{
			logger.trace("gota ptt already down");
		}
	}

	@Override
	public void onPTTKeyUp() {
		// 非正常在线应用状态
		if (!LoginManager.getInstance().isOnline()) {
			return;
		}

		PttState.pressed = false;
		isDown.set(false);
		EventDispatcher.getInstance().sendToService(49164);
		logger.trace("gota ptt up");
	}

	@Override
	public void onSOSKeyDown() {
		// 非正常在线应用状态
		if (!LoginManager.getInstance().isOnline()) {
			return;
		}

		CallController.startEmergencyCall();
		logger.trace("gota sos down");
	}

	@Override
	public void onSOSKeyUp() {
	}

}
