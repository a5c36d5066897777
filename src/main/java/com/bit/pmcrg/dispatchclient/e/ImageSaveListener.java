/*
 * Runs after each load started by ImageLoaderManager.displayImage and, when the downloader reports
 * a redirect for that path, moves the cached copy from the original path to the resolved URL.
 */
package com.bit.pmcrg.dispatchclient.e;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.IOException;

class ImageSaveListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {


    final ImageLoaderManager manager;

    ImageSaveListener(ImageLoaderManager manager) {
        this.manager = manager;

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // After a redirect, re-cache the image under its resolved URL
        if (manager.downloader.isUrlChanged(imageUri)) {
            // Evicts the entries stored under the path as given to displayImage before saving
            // under the final URL.
            MemoryCacheUtils.removeFromCache(imageUri, manager.imageLoader.getMemoryCache());
            com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(imageUri, manager.imageLoader.getDiskCache());
            String file_name = manager.downloader.getResolvedUrl(imageUri);
            Log.i("NewFileName", file_name);
            try {
                // A failed save is only printed; the image stays displayed but is not on disk
                // under the new key.
                manager.imageLoader.getDiskCache().save(file_name, loadedImage);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
