/*
 * When the MediaPlayer completes, this sets VoiceMessageRenderer's static current view to the
 * background id given at construction and its static playState to 1.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.media.MediaPlayer;

class PlayCompletionListener implements MediaPlayer.OnCompletionListener
{
    final VoiceMessageRenderer renderer;
    final int backgroundResId;
    PlayCompletionListener(VoiceMessageRenderer renderer, int backgroundResId) {
        this.renderer = renderer;
        this.backgroundResId = backgroundResId;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        VoiceMessageRenderer.currentView.setBackgroundResource(backgroundResId);
        VoiceMessageRenderer.playState = 1;
    }
}
