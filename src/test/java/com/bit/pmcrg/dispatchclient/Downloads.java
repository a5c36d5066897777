/*
 * Stands in for the system download service. enqueue records each id next to Robolectric's own
 * request record. serve(), called by the test, fetches every queued request from its URL with its
 * headers, stores successful bodies in temp files, sets each request's status and broadcasts the
 * completion, after which getUriForDownloadedFile hands the app the stored file. All state is
 * static, so clear() runs between tests.
 */
package com.bit.pmcrg.dispatchclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The system's download service for the test (Robolectric records DownloadManager requests but
 * fetches nothing): fetches each request from the server with its headers, keeps the file where
 * getUriForDownloadedFile finds it, marks it done or failed and broadcasts its completion.
 * Test classes using it declare @Config(shadows = Downloads.class).
 */
@Implements(DownloadManager.class)
public class Downloads extends ShadowDownloadManager {
    /**
     * Ids of downloads that succeeded, mapped to their temp files; failed ids never get an entry.
     */
    private static final Map<Long, File> files = new HashMap<>();
    /**
     * Ids enqueued but not yet served; serve drains it, so each request is fetched once.
     */
    private static final Queue<Long> queued = new ConcurrentLinkedQueue<>();

    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        // super keeps the request, which serve reads back through getRequest for its URI and
        // headers.
        long id = super.enqueue(request);
        queued.add(id);
        return id;
    }

    @Implementation
    protected Uri getUriForDownloadedFile(long id) {
        File file = files.get(id);
        // null for ids not served yet or served with a failure.
        return file == null ? null : Uri.fromFile(file);
    }

    /** Serves the requests made since the last call; returns how many. */
    static int serve() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        Downloads manager = manager();
        int count = 0;
        // Polls until the queue is empty, which includes ids enqueued while serving is under way.
        for (Long id = queued.poll(); id != null; id = queued.poll()) {
            ShadowRequest request = shadowOf(manager.getRequest(id));
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            for (Pair<String, String> header : request.getRequestHeaders()) {
                connection.setRequestProperty(header.first, header.second);
            }
            // Any code other than 200, redirects included, marks the request failed.
            if (connection.getResponseCode() == 200) {
                File file = File.createTempFile("download", null);
                try (InputStream in = connection.getInputStream()) {
                    Files.write(file.toPath(), in.readAllBytes());
                }
                files.put(id, file);
                request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } else {
                request.setStatus(DownloadManager.STATUS_FAILED);
            }
            // Sent for success and failure alike, so the app hears of both.
            context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            count++;
        }
        return count;
    }

    /** Installs the service's package and forgets what earlier tests asked for. */
    static void clear() {
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.android.providers.downloads";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(provider);
        files.clear();
        queued.clear();
    }

    private static Downloads manager() {
        Context context = RuntimeEnvironment.getApplication();
        // The cast holds only when the test class registers Downloads as the DownloadManager
        // shadow.
        return (Downloads) shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
    }
}
