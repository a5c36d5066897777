/*
 * Click handler on the photo wall that opens the chat screen for the conversation stored in the
 * static PhotoActivity.currentChatSsi.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;

class ChatPhotoClickListener implements View.OnClickListener {

	final PhotoWallActivity activity;
	
	ChatPhotoClickListener(PhotoWallActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		ChatActivity.start(activity, PhotoActivity.currentChatSsi);
	}

}
