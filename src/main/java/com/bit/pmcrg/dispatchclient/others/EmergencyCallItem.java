/*
 * Grid entry that starts an emergency call through CallController when LoginManager reports
 * online; otherwise it only posts local notices.
 */
package com.bit.pmcrg.dispatchclient.others;

import android.view.View;
import android.widget.AdapterView;

import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.login.LoginManager;
import com.bit.dispatchclient.util.CallController;
import com.bit.dispatchclient.util.Messages;

public class EmergencyCallItem extends BaseOthersItem {

	@Override
	public String getTitle() {
		return Messages.getString("紧急呼叫");
	}

	@Override
	public void onClick(AdapterView<?> parent, View view, int position, long id) {
		if (LoginManager.getInstance().isOnline()) {
			CallController.startEmergencyCall();
		} else {
			// Offline case: a fixed code is broadcast at once, then code 4 with false as payload
			// follows 1500 ms later from a timer thread.
			EventDispatcher.getInstance().dispatch(53251);
			EventDispatcher.getInstance().sendDelayed(4, 0, 0, false, 1500);
		}
	}

	@Override
	public int getIconRes() {
		return R.drawable.ic_others_emergency;
	}

	@Override
	public boolean isVisible() {
		return true;
	}
}
