/*
 * Ties the image action to a host and uses the camera tab icon's drawable resource id as the
 * request code that getRequestCode returns.
 */
package com.bit.pmcrg.dispatchclient.chat.tabs;

import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.chataction.ActionHost;
import com.bit.pmcrg.dispatchclient.chataction.ImagePlugin;

public class CameraTab extends ImagePlugin {
	public CameraTab(ActionHost host) {
		super(host);
	}
	
	@Override
	public int getRequestCode() {
		return 	R.drawable.ic_tab_camera;
	}
	
}
