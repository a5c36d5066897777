/*
 * Callback that OrientationListener uses to hand on an orientation reading when it changes.
 */
package com.bit.pmcrg.dispatchclient.ui.a;

public interface OrientationCallback {
	void onOrientationChanged(float value);
}
