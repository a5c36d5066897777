/*
 * Error listener for the shared AudioPlayer.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.media.MediaPlayer;

final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Resets the static shared player rather than the mp argument.
		AudioPlayer.player.reset();
		// Returning false means the error was not handled, so MediaPlayer then calls the
		// completion listener.
		return false;
	}
}
