package com.bit.pmcrg.dispatchclient.chat.tabs;

import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.chataction.ActionHost;
import com.bit.pmcrg.dispatchclient.chataction.VideoItem;

/**
 * Ties the video action to a host and uses the sight-video tab icon's drawable resource id as the
 * request code that getRequestCode returns.
 */
public class SightVideoTab extends VideoItem {
	public SightVideoTab(ActionHost host) {
		super(host);
	}
	
	@Override
	public int getRequestCode() {
		return  R.drawable.ic_tab_sightvideo;
	}
}
