/*
 * Measures a recorded voice file's length with a MediaPlayer, then passes that length and the path
 * to the chat activity's sendFile.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

class VoicePlayCallback implements ResultCallback {
    final ChatActivity activity;

    VoicePlayCallback(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String filePath) {
        float seconds = 0F;
        // 得到语音文件的长度，单位为秒
        try {
            MediaPlayer mp = new MediaPlayer();
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(filePath);
            mp.prepare();
            // getDuration is in milliseconds and is divided as an int, so 2500 ms becomes 2
            // seconds; an IOException leaves seconds at 0 and the file is still sent.
            seconds = mp.getDuration() / 1000;
            mp.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        activity.sendFile(seconds, filePath);
    }
}
