/*
 * Handler that receives the captured hardware key codes from the key-capture dialog. It saves each
 * code into SettingParams, writes it into the matching preference summary and closes the static
 * SettingActivity.alertDialog. Messages with other codes are ignored.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.os.Handler;
import android.os.Message;

import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.dispatchclient.util.Messages;

import java.text.MessageFormat;

class KeySettingHandler extends Handler {
	
	final SettingActivity activity;
	
	KeySettingHandler(SettingActivity activity){
		// The no-argument Handler binds to the Looper of the constructing thread, so messages run
		// there.
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// ptt key captured
		case 55553:
			int pttKey = msg.arg1;
			SettingParams.getInstance().setPttKey(pttKey);
			
			// MessageFormat replaces the {0} slot in the localized text with the key code.
			SettingActivity.pttKeyPref.setSummary(MessageFormat.format(Messages.getString("设置ptt键.当前ptt键值.0"), pttKey));
			SettingActivity.alertDialog.dismiss();
			break;
		// emergency key captured
		case 55554:
			int emergencyKey = msg.arg1;
			SettingParams.getInstance().setEmergencyKey(emergencyKey);
			
			SettingActivity.emergencyKeyPref.setSummary(MessageFormat.format(Messages.getString("设置紧急呼叫键.当前紧急呼叫键值.0"), emergencyKey));
			SettingActivity.alertDialog.dismiss();
			break;
		default:
			break;
		}
	}

}
