/*
 * Contract for a microphone sender that AudioSession starts and later shuts down.
 */
package com.bit.pmcrg.dispatchclient.media.audio;

public interface AudioCapture {
	void start();

	void shutdown();

}
