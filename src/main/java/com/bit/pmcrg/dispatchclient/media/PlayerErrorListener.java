/*
 * Error hook that TimedMediaPlayer.start installs: any playback error sends a text notice through
 * EventDispatcher. Returning false tells MediaPlayer the error was not handled, so MediaPlayer
 * then calls the completion listener, which cleans up.
 */
package com.bit.pmcrg.dispatchclient.media;

import android.media.MediaPlayer;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.dispatchclient.util.Messages;

class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    final TimedMediaPlayer player;

    PlayerErrorListener(TimedMediaPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        EventDispatcher.sendText(Messages.getString("录音文件有误.无法播放"));
        return false;
    }
}
