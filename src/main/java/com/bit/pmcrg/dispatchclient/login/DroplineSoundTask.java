/*
 * Timer task for the drop-line alert: each run calls MediaController.play(4) unless the owning
 * LoginFsm is silent or the drop-line sound setting is off.
 */
package com.bit.pmcrg.dispatchclient.login;

import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.media.MediaController;

import java.util.TimerTask;

class DroplineSoundTask extends TimerTask {
	final LoginFsm loginFsm;

	DroplineSoundTask(LoginFsm loginFsm) {
		this.loginFsm = loginFsm;
	}

	@Override
	public void run() {
		if (!loginFsm.silent && SettingParams.getInstance().isDropLineSoundOn())
			MediaController.getInstance().play(4);
	}
}
