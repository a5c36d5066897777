/*
 * Receives (now, total) positions in milliseconds from ProgressTimerTask, and a completion notice
 * from TimedMediaPlayer.
 */
package com.bit.pmcrg.dispatchclient.media;

public interface PlaybackProgressListener {

	void onPlaybackCompleted();

	void onProgress(int now, int total);
}
