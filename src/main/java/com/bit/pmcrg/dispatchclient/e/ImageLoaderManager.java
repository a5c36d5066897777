/*
 * Holds the app's single image loader setup and shows images through it. setContext must run
 * before displayImage. Each call refreshes the downloader's base URL, and the call that finds the
 * global loader uninitialized builds the cookie downloader and configures the loader with it.
 * displayImage then loads each path with rounded corners and attaches an ImageSaveListener that
 * re-caches redirected images.
 */
package com.bit.pmcrg.dispatchclient.e;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bit.dispatchclient.util.AppUtils;
import com.bit.dispatchclient.util.ContextHolder;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderManager extends ContextHolder {

    private static ImageLoaderManager instance;
    /**
     * Assigned only when this instance initializes the loader; ImageSaveListener reads it after
     * each load.
     */
    CookieImageDownloader downloader;
    ImageLoader imageLoader;

    private ImageLoaderManager() {
    }

    /**
     * Creates the instance on first use; synchronized so concurrent first calls get the same
     * object.
     */
    public synchronized static ImageLoaderManager getInstance() {

        if (instance == null) {
            instance = new ImageLoaderManager();
        }
        return instance;
    }

    public void displayImage(String path, ImageView imageView) {

        // Corner radius is half the view's max height, so a view with max height 80 gets radius
        // 40; memory and disk caching are both on.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(imageView.getMaxHeight() / 2))
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        imageLoader.displayImage(path, imageView, options, new ImageSaveListener(this));
    }

    @Override
    public void setContext(Context context) {
        // Runs on every call, so a changed API base URL is picked up even when the loader is
        // already set up.
        CookieImageDownloader.setBaseUrl(AppUtils.getApiBaseUrl());
        imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            downloader = new CookieImageDownloader(context);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();
            // Three FIFO worker threads, a disk cache of 10240000 bytes holding at most 200 files,
            // and one in-memory size per image.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPoolSize(3)
                    .threadPriority(3)
                    .tasksProcessingOrder(QueueProcessingType.FIFO).denyCacheImageMultipleSizesInMemory()
                    .diskCacheSize(10240000)
                    .diskCacheFileCount(200).imageDownloader(downloader)
                    .imageDecoder(new com.nostra13.universalimageloader.core.decode.BaseImageDecoder(false))
                    .defaultDisplayImageOptions(options)
                    .writeDebugLogs()
                    .build();
            imageLoader.init(config);

        }
        super.setContext(context);
    }
}
