/*
 * Reconnect delay state: entry waits on the shared lock for a settings delay indexed by the next
 * attempt count, then enters StateLogin; wakeWaitConnect ends the wait early.
 */
package com.bit.pmcrg.dispatchclient.login;

import android.util.Log;

import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.pushLogin.PushLoginManager;

public class StateWaitConnect extends BaseState {
	public StateWaitConnect(LoginFsm fsm) {
		super(fsm);
	}

	public static final Object lock = new Object();

	@Override
	public void enter() {
		if (fsm.dropped) {
			PushLoginManager.destroy();
		}
		int wait = SettingParams.getInstance().getReconnectTime(fsm.nextCounter());
		Log.i("LoginFSM", wait + "毫秒后重连");
		synchronized (lock) {
			fsm.waiting = true;

			// An interrupt retries the full wait while waiting is true; a timeout or notify ends
			// it.
			while (fsm.waiting) {
				try {
					lock.wait(wait);
				} catch (InterruptedException e) {
					continue;
				}
				fsm.waiting = false;
				break;
			}
		}

		fsm.changeToState("StateLogin");
	}

	@Override
	public void exit() {

	}
}
