/*
 * Once the page has loaded, passes the Activity's src extra into the page by calling its loadVideo
 * JavaScript function.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class VideoPageClient extends WebViewClient {

    final WebVideoActivity activity;

    VideoPageClient(WebVideoActivity webVideoActivity) {
        activity = webVideoActivity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        String src = activity.getIntent().getExtras().getString("src");
        // With no src extra, the null reference is concatenated, so loadVideo receives the text
        // null.
        if (src != null) {
            // escape for use inside a single-quoted JavaScript string
            src = src.replace("\\", "\\\\").replace("'", "\\'");
        }
        activity.webView.loadUrl("javascript:loadVideo('" + src + "')");
        super.onPageFinished(view, url);
    }
}
