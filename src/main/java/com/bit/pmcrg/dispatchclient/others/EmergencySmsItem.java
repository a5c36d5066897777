/*
 * Grid entry that sends an emergency text to the current group. The body is chosen from the last
 * known location, recorded as a session, then handed to MessageSender. Being offline or in no
 * group produces local notices instead of a message.
 */
package com.bit.pmcrg.dispatchclient.others;

import android.view.View;
import android.widget.AdapterView;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.sms.MessageSender;
import com.bit.pmcrg.dispatchclient.database.SessionService;
import com.bit.pmcrg.dispatchclient.group.GroupManager;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.entity.SessionItemEntity;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.login.LoginManager;
import com.bit.pmcrg.dispatchclient.map.BaiduLocator;
import com.bit.pmcrg.dispatchclient.map.LocationResult;
import com.bit.dispatchclient.util.ChatMessageFactory;
import com.bit.dispatchclient.util.Messages;

import java.text.MessageFormat;

public class EmergencySmsItem extends BaseOthersItem {

	@Override
	public String getTitle() {
		return Messages.getString("紧急告警");
	}

	@Override
	public void onClick(AdapterView<?> parent, View view, int position, long id) {
		if (LoginManager.getInstance().isOnline()) {
			// A current group ssi of -1 takes the else branch, so nothing is sent.
			if (GroupManager.getInstance().getCurrentGroup().ssi != -1) {
				LocationResult lr = BaiduLocator.getInstance().getLastLocation();
				String txt;
				if (lr == null) {
					txt = Messages.getString("紧急短信.我需要帮助");
				} else if (Math.abs(lr.latitude) < 0.1 && Math.abs(lr.longitude) < 0.1) {
					txt = Messages.getString("紧急短信.我需要帮助");
				} else {
					// A null or empty address uses the two-argument pattern; otherwise the address
					// is passed as MessageFormat argument 2.
					if (lr.address == null || lr.address.length() == 0) {
						txt = MessageFormat.format(Messages.getString("紧急短信.我需要帮助.纬度.0.经度.1"), lr.latitude, lr.longitude);
					} else {
						txt = MessageFormat.format(Messages.getString("紧急短信.我需要帮助.纬度.0.经度.1我在.2"), lr.latitude, lr.longitude, lr.address);
					}
				}
				// The message goes from the session holder's ssi to the group ssi, with the
				// current time in milliseconds as a string; the session is saved before the send.
				ChatMsgEntity entity = ChatMessageFactory.createTextMessage(MessageService.SessionHolder.ssi, GroupManager.getInstance().getCurrentGroup().ssi, 4, String.valueOf(System.currentTimeMillis()), txt);
				SessionService.resetParams().saveSession(SessionItemEntity.valueOf(entity));
				MessageSender.getInstance().sendMessage(entity);
			} else {
				EventDispatcher.sendText(Messages.getString("当前未附属至任何组"));
				EventDispatcher.getInstance().dispatch(57349);
			}
		} else {
			EventDispatcher.getInstance().dispatch(53251);
			EventDispatcher.getInstance().sendDelayed(4, 0, 0, false, 1500);
		}
	}

	@Override
	public int getIconRes() {
		return R.drawable.ic_others_emergency_sms;
	}

	@Override
	public boolean isVisible() {
		return true;
	}
}
