package com.bit.pmcrg.dispatchclient.chat.tabs;

import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.chataction.ActionHost;
import com.bit.pmcrg.dispatchclient.chataction.StatusInfoItem;

/**
 * Ties the status-info action to a host, supplying the string array resource returned by
 * getStatusArrayId and the status tab icon's drawable id as its request code.
 */
public class StatusTab extends StatusInfoItem {
	public StatusTab(ActionHost host) {
		super(host);
	}
	
	@Override
	protected int getStatusArrayId() {
		return R.array.str_array_statemessage;
	}
	
	@Override
	public int getRequestCode() {
		return R.drawable.ic_tab_status;
	}
	
}
