/*
 * Handles DownloadManager completion broadcasts for the FileDownloader it was built with. When a
 * broadcast carries that downloader's id, the receiver unregisters itself, looks up the finished
 * download, copies its content to the downloader's targetPath and reports through the callback. A
 * missing or invalid file, a failed copy or any other exception ends in onError, and a failed copy
 * also deletes the partly written target.
 */
package com.bit.pmcrg.dispatchclient.http;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.dispatchclient.util.AppUtils;
import com.bit.dispatchclient.util.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

class DownloadCompleteReceiver extends BroadcastReceiver {
    /**
     * Supplies downloadId, downloadManager, targetPath, callback and receiver, all set by
     * startDownload before the download is enqueued.
     */
    final FileDownloader downloader;

    DownloadCompleteReceiver(FileDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            FileDownloader.logger.trace("DownloadReceiver", "downId:" + downloader.downloadId + " actual:" + bundle
                    .getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
            // The broadcast fires for every completed download on the device; on an id mismatch,
            // or a missing extra read as -1, nothing happens and the receiver stays registered.
            if (downloader.downloadId == bundle.getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1)) {
                // Unregistered before processing, so a second broadcast for the same id cannot run
                // the copy twice.
                context.unregisterReceiver(downloader.receiver);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloader.downloadId);
                Cursor c = downloader.downloadManager.query(query);
                if (c != null) {
                    // An empty cursor skips the copy, and the callback is never called.
                    if (c.moveToFirst()) {
                        Uri fileUri = downloader.downloadManager.getUriForDownloadedFile(downloader.downloadId);
                        ParcelFileDescriptor file = context.getContentResolver().openFileDescriptor(fileUri, "r");
                        try {
                            // Any of these means there is nothing to read or nowhere to write, so
                            // a message text is shown and the callback gets onError.
                            if (file == null || file.getFileDescriptor() == null || !file.getFileDescriptor().valid() ||
                                    downloader.targetPath == null) {
                                FileDownloader.logger.error("download task error");
                                EventDispatcher.sendText(Messages.getString("下载失败"));
                                if (downloader.callback != null) {
                                    downloader.callback.onError();
                                }
                                return;
                            }

                            FileInputStream is = new FileInputStream(file.getFileDescriptor());
                            File targetFile = new File(downloader.targetPath);
                            // Creates missing parent directories so the output stream can open a
                            // path inside a new folder.
                            targetFile.getParentFile().mkdirs();
                            FileOutputStream os = new FileOutputStream(downloader.targetPath);
                            AppUtils.pipeStream(is, os);
                            FileDownloader.logger.trace("Download {} complete.", downloader.targetPath);
                            if (downloader.callback != null)
                                downloader.callback.onComplete(targetFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Deletes the partly written target so no truncated file remains at
                            // targetPath.
                            if (downloader.targetPath != null) new File(downloader.targetPath).delete();
                            if (downloader.callback != null) {
                                downloader.callback.onError();
                            }
                        } finally {
                            // Closed on every path, including the early return above.
                            if (file != null) file.close();
                        }
                        c.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed download has no file to open; the waiting caller is released all the same.
            if (downloader.callback != null) {
                downloader.callback.onError();
            }
        }
    }
}
