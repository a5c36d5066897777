/*
 * Pairs one decoded frame's timestamp and samples for PlaybackThread's jitter buffer.
 */
package com.bit.pmcrg.dispatchclient.media.audio.pcm;

class AudioFrame {
	public long timestamp;
	public short[] samples;

	public AudioFrame(long timestamp, short[] samples) {
		this.timestamp = timestamp;
		this.samples = samples;
	}
}
