/*
 * Offers a video call action only when the current target is not a cached group; a click calls the
 * target id, or makes the row unclickable when the target is a group.
 */
package com.bit.pmcrg.dispatchclient.chataction;

import android.view.View;
import android.widget.AdapterView;

import com.bit.pmcrg.dispatchclient.database.GroupInfoDao;
import com.bit.dispatchclient.util.CallController;
import com.bit.dispatchclient.util.Messages;

public abstract class VideoCallItem extends BasePlugin {

	protected VideoCallItem(ActionHost host) {
		super(host);
	}

	@Override
	public String getTitle() {
		return Messages.getString("视频通话");
	}

	@Override
	public boolean isVisible() {
		return !GroupInfoDao.resetParams().contains(host.getTargetId());
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index,
			long id) {
		if (GroupInfoDao.resetParams().contains(host.getTargetId())) {
			view.setClickable(false);
		}  else {
			CallController.initiateCall(host.getTargetId());
		}
	}
}
