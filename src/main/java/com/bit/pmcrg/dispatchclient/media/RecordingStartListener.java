/*
 * Callback that AudioRecorder calls once the MediaRecorder has started; it is not called when
 * setup throws.
 */
package com.bit.pmcrg.dispatchclient.media;

public interface  RecordingStartListener {

	void onRecordingStarted();
}
