/*
 * Handler for the photo screen that calls showImage with a file path when it receives what 1.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class PhotoHandler extends Handler {
	
	/**
	 * A weak reference lets a destroyed activity be garbage collected while messages are still
	 * queued.
	 */
	private WeakReference<PhotoActivity> activityRef;
	
	PhotoHandler(PhotoActivity activity){
		activityRef = new WeakReference<>(activity);
	}
	
	@Override
     public void handleMessage(Message msg) {

		
		PhotoActivity activity = activityRef.get();
		// Messages that arrive after the activity is gone are dropped.
		if(activity == null)
			return;
         switch (msg.what) {
         case 1:
        	activity.showImage((String)msg.obj);
             break;
         }
 }
}
