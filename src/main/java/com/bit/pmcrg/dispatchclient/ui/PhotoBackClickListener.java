/*
 * Back button on the photo screen that behaves like the system back key.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;

class PhotoBackClickListener implements View.OnClickListener {

	final PhotoActivity activity;
	
	PhotoBackClickListener(PhotoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
