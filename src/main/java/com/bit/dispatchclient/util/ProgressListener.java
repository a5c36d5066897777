/*
 * Receives read progress as a percentage from 0 to 100, computed as bytes read over file length.
 */
package com.bit.dispatchclient.util;

public interface ProgressListener {
	void onProgress(double progress);
}
