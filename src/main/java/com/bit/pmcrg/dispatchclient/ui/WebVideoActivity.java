/*
 * Loads a bundled HTML video page into a WebView, with JavaScript on, zoom off and media allowed
 * to play without a user gesture.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bit.pmcrg.dispatchclient.res.IdRes;
import com.bit.pmcrg.dispatchclient.res.LayoutRes;
import com.bit.pmcrg.dispatchclient.ui.base.BaseDispatchActivity;

@Deprecated
public class WebVideoActivity extends BaseDispatchActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_web_video);
        webView = (WebView) findViewById(IdRes.webview_web_video);

        WebSettings settings = webView.getSettings();
        settings.setSavePassword(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        // Without this setting, the page's media would wait for a tap before playing.
        settings.setMediaPlaybackRequiresUserGesture(false);

        webView.setWebViewClient(new VideoPageClient(this));
        webView.loadUrl("file:///android_asset/video.html");
    }

    @Override
    protected void initViews() {
    }

    /**
     * Returns a plain Handler with no message handling; initViews subscribes it to no events.
     */
    @Override
    protected Handler createHandler() {
        return new Handler();
    }
}
