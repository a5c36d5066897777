/*
 * Grid entry that toggles the camera torch. Switching on opens the camera and sets torch mode;
 * switching off clears the mode and releases the camera. The label follows flashOn, and the camera
 * handle lives in this instance between clicks. finalize turns the flash off if a handle is still
 * held.
 */
package com.bit.pmcrg.dispatchclient.others;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.dispatchclient.util.Messages;

public class FlashlightItem extends BaseOthersItem {

	private boolean flashOn = false;
	private Camera camera;

	@Override
	public String getTitle() {
		return flashOn ? Messages.getString("手电筒.开") : Messages.getString("手电筒.关");
	}

	@Override
	public void onClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			if (flashOn) {
				Camera.Parameters param;
				param = camera.getParameters();
				param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(param);
				flashOn = false;
				camera.release();
				host.setItemLabel(this, Messages.getString("手电筒.关"));
			} else {
				camera = Camera.open();
				Camera.Parameters param = camera.getParameters();
				param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camera.setParameters(param);
				camera.startPreview();
				// Only on API levels above 23 is a preview texture attached, and only after the
				// preview has started.
				if (Build.VERSION.SDK_INT > 23) {
					camera.setPreviewTexture(new SurfaceTexture(10));
				}
				host.setItemLabel(this, Messages.getString("手电筒.开"));
				flashOn = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The camera is released and cleared only while flashOn is false; a failure that
			// leaves the flag true keeps the handle.
			if (!flashOn && camera != null) {
				camera.release();
				camera = null;
			}
			EventDispatcher.sendText(Messages.getString("无法访问摄像头"));
		}
	}

	@Override
	public int getIconRes() {
		return R.drawable.ic_others_light;
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	protected void finalize() throws Throwable {
		if (camera != null) {
			try {
				Camera.Parameters param = camera.getParameters();
				param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(param);
				camera.release();
			} catch (Exception e) {}
		}
		super.finalize();
	}
}
