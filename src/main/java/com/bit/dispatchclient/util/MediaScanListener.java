/*
 * On scan completion, sends the path given at construction, not the one the scanner reports, as
 * text through EventDispatcher.
 */
package com.bit.dispatchclient.util;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;

final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final String path;

    MediaScanListener(String aPath) {
        path = aPath;
    }

    public void onScanCompleted(String aPath, Uri aUri) {
    	EventDispatcher.sendText(path);
    }
}
