package com.bit.pmcrg.dispatchclient.ui;

import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import com.bit.dispatchclient.util.AppUtils;
import com.bit.dispatchclient.util.Messages;

class SaveImageClickListener implements View.OnClickListener {
	final Bitmap bitmap;
	final PhotoActivity activity;
	
	SaveImageClickListener(PhotoActivity activity,Bitmap bitmap){
		this.activity = activity;
		this.bitmap = bitmap;
	}
	
	@Override
	public void onClick(View v) {
		// insertImage returns the new image's URI string, or null if storing failed. That value
		// goes to the media scan.
		String fileName = MediaStore.Images.Media.insertImage(
				activity.getContentResolver(), bitmap, "photo",
				"description");
		
		AppUtils.scanMediaFile(activity, fileName, Messages.getString("保存成功"));
	}
}
