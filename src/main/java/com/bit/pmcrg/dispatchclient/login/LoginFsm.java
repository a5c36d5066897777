/*
 * Login state machine whose fields the login states share: waiting and dropped flags, a drop-line
 * sound timer guarded by its own lock, and a static reconnect counter that StateWaitConnect
 * advances to pick its delay. A login failure goes straight to offline with a failure event when
 * the previous state was StateOffline; otherwise it is announced and the machine moves to
 * StateWaitConnect to retry.
 */
package com.bit.pmcrg.dispatchclient.login;

import android.util.Log;

import com.bit.dispatchclient.util.Messages;
import com.bit.pmcrg.dispatchclient.FSM.FSM;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;

import java.text.MessageFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class LoginFsm extends FSM {
	/**
	 * Static, so shared by every instance; -1 means no wait since the last reset, so the first
	 * nextCounter call returns 0.
	 */
	private static int counter = -1;
    private static final Logger log = LoggerFactory.getLogger(LoginFsm.class);
	boolean enabled = true;
	volatile boolean waiting = false;
	volatile boolean dropped = false;
	private final Object lock = new Object();
	private Timer dropTimer;
	private TimerTask dropTask;
	boolean silent = false;

	LoginFsm(String eventName) {
		super(eventName, LoginFsm.class.getPackage().getName());
	}

	void setSilent(boolean silent) {
		this.silent = silent;
	}

	void showLoginFailure(String text)
	{
		LoginManager.getInstance().setOffline();

        EventDispatcher.getInstance().dispatch(53250,
                MessageFormat.format(Messages.getString("登录失败.0"), text));
	}

	void handleLoginFailure(String text)
	{
        log.info("Login failed:{}", text);
		if (previousState.equals("StateOffline")) {
			showLoginFailure(text);
		} else {
			EventDispatcher.getInstance().dispatch(7);
            EventDispatcher.sendText(MessageFormat.format(Messages.getString("登录失败.0"), text));
			changeToState("StateWaitConnect");
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		if (eventThread != null && !eventThread.isInterrupted()) {
			eventThread.interrupt();
		}
	}

	void startDropTimer() {
		synchronized (lock) {
			// Repeated calls do nothing while a timer exists; the first starts one that runs the
			// alert at once and then every 5 seconds until stopDropTimer.
			if (null == dropTimer) {
				dropTimer = new Timer("droplineTimer");
				dropTask = new DroplineSoundTask(this);
				dropTimer.schedule(dropTask, 0,
						5000);
				Log.i("RELINK", "发生掉线!");
			}
		}
	}

	void stopDropTimer() {
		synchronized (lock) {
			try {
				if (dropTask != null) {
					dropTask.cancel();
					dropTask = null;
				}
				if (dropTimer != null) {
					dropTimer.cancel();
					dropTimer.purge();
					dropTimer = null;
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

	int nextCounter() {
		return ++counter;
	}
	
	int getCounter() {
		return counter;
	}

	void resetCounter() {
		Log.i(name, "重置定时器");
		counter = -1;
	}

	void notifyDropline() {
		if (!dropped) {
			EventDispatcher.getInstance().sendToService(49155);
		}
	}
}
