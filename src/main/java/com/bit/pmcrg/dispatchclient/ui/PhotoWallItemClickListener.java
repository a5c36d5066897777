/*
 * Opens a tapped photo-wall item in PhotoActivity. The position indexes activity.messages, so that
 * list must match the adapter's order. The message's _id goes in the "msgId" extra and its content
 * in the "imageUri" extra.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;

class PhotoWallItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	final PhotoWallActivity activity;
	
	PhotoWallItemClickListener(PhotoWallActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity,PhotoActivity.class);
		
		ChatMsgEntity msg = activity.messages.get(position);
		int imageId = msg._id;
		String sender = msg.content;
		
		intent.putExtra("msgId", imageId);
		intent.putExtra("imageUri", sender);
		activity.startActivity(intent);
	}

}
