package com.bit.pmcrg.dispatchclient.e;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bit.dispatchclient.util.AppUtils;
import com.bit.dispatchclient.util.ContextHolder;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.d_2;
import com.nostra13.universalimageloader.core.f;
import com.nostra13.universalimageloader.core.g;
import com.nostra13.universalimageloader.core.h;
import com.nostra13.universalimageloader.core.j;

/**
 * Process-wide holder for the image loader and the cookie downloader. setContext must run before
 * displayImage, because imageLoader and downloader are assigned only there.
 */
public class ImageLoaderManager extends ContextHolder {

    private static ImageLoaderManager instance;
    CookieImageDownloader downloader;
    g imageLoader;

    private ImageLoaderManager() {
    }

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public synchronized static ImageLoaderManager getInstance() {

        if (instance == null) {
            instance = new ImageLoaderManager();
        }
        return instance;
    }

    public void displayImage(String path, ImageView imageView) {

        // Built per call because it depends on the view. The extra constructor argument is half
        // the view's max height, e.g. 400 gives 200.
        d_2 options = new f()
                .a(false).b(true).c(true).d(false)
                .a(new com.nostra13.universalimageloader.core.b.b(imageView.getMaxHeight() / 2))
                .a(Bitmap.Config.ARGB_8888)
                .a();
        // Each call gets its own listener, which re-saves the image when its URL was redirected.
        imageLoader.a(path, imageView, options, new ImageSaveListener(this));
    }

    @Override
    public void setContext(Context context) {
        // The base URL is refreshed on every call, even when the configuration branch below is
        // skipped.
        CookieImageDownloader.setBaseUrl(AppUtils.getApiBaseUrl());
        imageLoader = g.a();
        // downloader is assigned only in this branch. When the branch is skipped, it keeps
        // whatever an earlier call set on this instance.
        if (!imageLoader.b()) {
            downloader = new CookieImageDownloader(context);
            d_2 options = new f()
                    .a(false).b(true).c(true).d(false)
                    .a(Bitmap.Config.ARGB_8888)
                    .a();
            // The cookie downloader is handed to this configuration, so loads made through it
            // carry cookies.
            h config = new j(context).a(3)
                    .b(3)
                    .a(QueueProcessingType.FIFO).a()
                    .c(10240000)
                    .d(200).a(downloader)
                    .a(new com.nostra13.universalimageloader.core.a.a(false))
                    .a(options)
                    .b()
                    .c();
            imageLoader.a(config);

        }
        super.setContext(context);
    }
}
