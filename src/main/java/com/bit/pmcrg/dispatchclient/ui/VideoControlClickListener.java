/*
 * Handles the video screen's disconnect and camera-switch buttons. Disconnect moves the voice
 * state machine to StateDisconnect and shows mask 1. Switching cameras happens only during a
 * connected call.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;
import android.widget.ImageButton;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.R;

class VideoControlClickListener implements View.OnClickListener {

	final VideoActivity activity;

	VideoControlClickListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_video_disconnect:
			MessageService.voiceFsm.changeToState("StateDisconnect");
			VideoActivity.showMask(activity, (byte) 1);
			break;
			case R.id.btn_video_switchCamera:
				if (MessageService.voiceFsm.callStatus.connected) {
					// The button stays disabled while switchCamera runs. If the front camera is
					// now active, flash is enabled and the icon shows the rear camera; otherwise
					// flash is disabled and the icon shows the front camera.
					view.setEnabled(false);
					boolean front = activity.streamer.switchCamera();
					if (front) {
						activity.flashButton.setEnabled(true);
						((ImageButton) view).setImageResource(R.drawable.camera_rear);
					} else {
						activity.flashButton.setEnabled(false);
						((ImageButton) view).setImageResource(R.drawable.camera_front);
					}
					view.setEnabled(true);
				}
				break;
			default:
				break;
		}
	}
}
