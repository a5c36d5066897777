/*
 * Keeps the buttons of one voice-call row and its downloading flag, shared by that row's listeners
 * and UI tasks.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.widget.ImageButton;

public class VoiceViewHolder
{
    ImageButton downloadButton;
    ImageButton playButton;
    ImageButton pauseButton;
    ImageButton stopButton;
    /**
     * Volatile because DownloadVoiceTask sets it on its worker thread while UI-thread code reads
     * and clears it.
     */
    volatile boolean downloading;
    final VoiceCallRenderer adapter;
    public VoiceViewHolder(VoiceCallRenderer adapter)
    {
        this.adapter = adapter;
    }
}
