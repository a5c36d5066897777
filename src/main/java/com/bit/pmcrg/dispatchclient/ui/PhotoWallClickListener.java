/*
 * Click handler that opens the photo wall from the photo screen.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.content.Intent;
import android.view.View;

class PhotoWallClickListener implements View.OnClickListener {

	final PhotoActivity activity;
	
	PhotoWallClickListener(PhotoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent(activity,PhotoWallActivity.class);
		activity.startActivity(intent);
	}

}
