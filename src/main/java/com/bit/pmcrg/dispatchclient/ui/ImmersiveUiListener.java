/*
 * Keeps the given view in sticky immersive full-screen mode, hiding the status and navigation bars
 * while the layout stays stable.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;

class ImmersiveUiListener implements View.OnSystemUiVisibilityChangeListener {
	final CallActivity activity;
	final View view;

	ImmersiveUiListener(CallActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		// It reacts only when the system reports the fullscreen flag cleared, for example after
		// the bars reappear, so it does not reapply flags that are already set.
		if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
			view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}
}
