/*
 * Runs on its own thread and downloads one history voice file through FileDownloader. It passes a
 * HistoryDownloadCallback, which runs onSuccess or onFailure and counts down the shared latch.
 * When startDownload returns -1, run counts the latch down itself and sends a text notice, so
 * anyone waiting on the latch is released on that path too.
 */
package com.bit.pmcrg.dispatchclient.media;

import android.content.Context;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.http.FileDownloader;
import com.bit.dispatchclient.util.Messages;

import java.util.concurrent.CountDownLatch;

final class DownloadTask implements Runnable {
    final Context context;
    final String url;
    final String filePath;
    final CountDownLatch latch;
    final Runnable onSuccess;
    final Runnable onFailure;

    DownloadTask(Context context, String url, String filePath, CountDownLatch latch, Runnable onSuccess, Runnable onFailure) {
        this.context = context;
        this.url = url;
        this.filePath = filePath;
        this.latch = latch;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public void run() {
        FileDownloader downloader = new FileDownloader(context);
        long result = downloader.startDownload(url, filePath, new HistoryDownloadCallback(this));
        if (result == -1L) {
            latch.countDown();// download manager is not enabled. have user to enable it in settings and try again
            EventDispatcher.sendText(Messages.getString("下载管理器被禁用.请在设置中启用后重试"));
        }
    }
}
