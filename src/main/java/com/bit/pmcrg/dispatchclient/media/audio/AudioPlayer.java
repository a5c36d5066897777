/*
 * Contract for a network receiver and player that AudioSession starts and later shuts down.
 */
package com.bit.pmcrg.dispatchclient.media.audio;

public interface AudioPlayer {
	void start();
	
	void shutdown();
	

}
