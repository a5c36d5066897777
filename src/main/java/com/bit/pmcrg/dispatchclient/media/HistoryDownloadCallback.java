/*
 * Passes FileDownloader results back to a DownloadTask. Completion runs onSuccess and error runs
 * onFailure, and each path counts the task's latch down.
 */
package com.bit.pmcrg.dispatchclient.media;

import android.util.Log;

import java.io.File;

class HistoryDownloadCallback implements com.bit.pmcrg.dispatchclient.http.DownloadCallback {
    final DownloadTask task;

    HistoryDownloadCallback(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onComplete(File file) {
        Log.i("HistoryPlayer", "file " + file.getAbsolutePath() + " download");

        try {
            // Holding the latch's monitor makes any other code that synchronizes on the same latch
            // wait until onSuccess has finished.
            synchronized (task.latch) {
                if (task.onSuccess != null) {
                    task.onSuccess.run();
                }

                task.latch.countDown();
            }
        } catch (Exception ex) {
            // If onSuccess throws, the latch is still counted down here so a waiter is not left
            // blocked.
            ex.printStackTrace();
            task.latch.countDown();
        }
    }

    @Override
    public void onError() {
        if (task.onFailure != null) {
            task.onFailure.run();
        }

        task.latch.countDown();
    }
}
