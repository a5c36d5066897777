/*
 * Starts a hidden DownloadManager download of a URL, signed with the CookieInterceptor cookie,
 * whose file is later copied to a target path. startDownload stores targetPath and callback in
 * package-private fields, registers a DownloadCompleteReceiver and then enqueues the request. The
 * receiver reads those fields when the completion broadcast arrives. Each call overwrites them, so
 * one instance tracks only its latest download.
 */
package com.bit.pmcrg.dispatchclient.http;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileDownloader {
    private Context context;
    long downloadId;
    DownloadManager downloadManager;
    String targetPath;
    DownloadCallback callback;
    DownloadCompleteReceiver receiver;

    static final Logger logger = LoggerFactory.getLogger(FileDownloader.class);

    public FileDownloader(Context context) {
        this.context = context;
    }

    /**
     * Reads the enabled state of the system downloads provider; above API level 18 the
     * disabled-until-used state also counts as off, and below it only the two disabled states do.
     */
    private boolean isDownloadManagerEnabled() {
        PackageManager packageManager = context.getPackageManager();
        int state = packageManager
                .getApplicationEnabledSetting("com.android.providers.downloads");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                return false;
            }
        } else {
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                return false;
            }
        }
        return true;
    }

    public long startDownload(String url, String targetPath, DownloadCallback callback) {
        logger.trace("Download start: url:{}, file:{}", url, targetPath);
        if (!isDownloadManagerEnabled()) {
            logger.warn("DownloadManager is disabled");
            // Returns -1 without calling the callback, so callers must check the result to learn
            // that nothing was started.
            return -1;
        }
        this.targetPath = targetPath;
        this.callback = callback;

        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri srcUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(srcUri);
        // The cookie is signed over this URL's path and query in the same way intercept signs
        // RestTemplate requests.
        request.addRequestHeader("Cookie", CookieInterceptor.buildCookieHeader(URI.create(url)));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        request.setVisibleInDownloadsUi(false);

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        receiver = new DownloadCompleteReceiver(this);
        // Registered before enqueue, so a listener already exists when the completion broadcast
        // arrives.
        context.registerReceiver(receiver, filter);

        downloadId = downloadManager.enqueue(request);
        return downloadId;
    }
}
