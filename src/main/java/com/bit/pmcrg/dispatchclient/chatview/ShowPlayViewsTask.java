/*
 * Posted by DownloadVoiceTask after a single-file download whose flag is still true. It swaps the
 * download button for play and hides pause.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.view.View;

class ShowPlayViewsTask implements Runnable{
    final DownloadVoiceTask downloadTask;
    ShowPlayViewsTask(DownloadVoiceTask downloadTask){
        this.downloadTask = downloadTask;
    }
    @Override
    public void run() {
        downloadTask.clickListener.holder.downloadButton.setVisibility(View.GONE);
        downloadTask.clickListener.holder.playButton.setVisibility(View.VISIBLE);
        downloadTask.clickListener.holder.pauseButton.setVisibility(View.GONE);
    }
}
