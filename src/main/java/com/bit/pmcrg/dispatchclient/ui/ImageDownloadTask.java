/*
 * Background download of one image by id. On success it hands the local file name to the
 * activity's handler. On failure it sends a failure text instead.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.os.Message;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.push.PushReceiveImage;
import com.bit.dispatchclient.util.Messages;

class ImageDownloadTask implements Runnable {
	
	final PhotoActivity activity;
	final int imageId;
	
	ImageDownloadTask(PhotoActivity activity,int imageId){
		this.activity = activity;
		this.imageId = imageId;
	}

	@Override
	public void run() {
		String fileName = PushReceiveImage.download(imageId);
		if(fileName != null){
			Message msg = new Message();
			// PhotoHandler treats what 1 as a request to show the String in obj.
			msg.what = 1;
			msg.obj = fileName;
			activity.handler.sendMessage(msg);
		}else{
			EventDispatcher.sendText(Messages.getString("下载图片失败"));
		}
	}

}
