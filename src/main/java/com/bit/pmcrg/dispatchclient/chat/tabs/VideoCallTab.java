package com.bit.pmcrg.dispatchclient.chat.tabs;

import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.chataction.ActionHost;
import com.bit.pmcrg.dispatchclient.chataction.VideoCallItem;

public class VideoCallTab extends VideoCallItem {
	public VideoCallTab(ActionHost host) {
		super(host);
	}
	
	/**
	 * The video call tab's drawable resource id doubles as its request code.
	 */
	@Override
	public int getRequestCode() {
		return R.drawable.ic_tab_videocall;
	}
	
}
