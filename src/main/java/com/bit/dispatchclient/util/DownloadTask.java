/*
 * Streams a file from the owner's download URL into the APK path on a background thread, recording
 * total and downloaded sizes on the shared AppUpdater and posting progress messages to its
 * handler. Another thread can stop the copy by setting the owner's cancelled flag, which is read
 * after each chunk.
 */
package com.bit.dispatchclient.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;

class DownloadTask implements Runnable {
    final AppUpdater owner;

    DownloadTask(AppUpdater aClass) {
        owner = aClass;
    }

    public void run() {
        try {
            URL url = new URL(owner.downloadUrl);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.connect();
            owner.totalSize = c.getContentLength();
            // Size in megabytes with two decimals; for example, 5242880 bytes gives 5.00.
            owner.sizeText = new DecimalFormat("##0.00").format(owner.totalSize/(1024.0*1024.0));
            InputStream in = c.getInputStream();

            File fd = new File(AppUpdater.updateDir);
            if (!fd.exists()) {
                // mkdir creates only the last directory level, so the parent must already exist.
                fd.mkdir();
            }
            String path = AppUpdater.apkPath;
            fd = new File(path);
            FileOutputStream out = new FileOutputStream(fd);
            byte[] buf = new byte[1024];
            do {
                int l = in.read(buf);
                owner.downloadedBytes += l;
                // Message 1 follows every read, while message 2 comes only at end of stream, so a
                // cancelled download never sends it.
                owner.handler.sendEmptyMessage(1);
                if (l > 0) {
                    out.write(buf, 0, l);
                } else {
                    owner.handler.sendEmptyMessage(2);
                    break;
                }
                if (owner.cancelled) {
                    break;
                }
            } while (true);
            owner.progressDialog.dismiss();
            out.close();
            in.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            owner.progressDialog.dismiss();
            EventDispatcher.sendText(Messages.getString("下载失败"));
        }
    }

}
