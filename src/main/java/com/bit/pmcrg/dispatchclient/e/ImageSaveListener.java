package com.bit.pmcrg.dispatchclient.e;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.b.g;

import java.io.IOException;

/**
 * Created once per displayImage call. It reads manager.downloader and manager.imageLoader, so both
 * must already be set.
 */
class ImageSaveListener extends com.nostra13.universalimageloader.core.d.c {


    final ImageLoaderManager manager;

    ImageSaveListener(ImageLoaderManager manager) {
        this.manager = manager;

    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        // After a redirect, re-cache the image under its resolved URL
        if (manager.downloader.isUrlChanged(imageUri)) {
            g.a(imageUri, manager.imageLoader.c());
            com.nostra13.universalimageloader.b.a.a(imageUri, manager.imageLoader.d());
            String file_name = manager.downloader.getResolvedUrl(imageUri);
            Log.i("NewFileName", file_name);
            try {
                // Stored again under the final URL. A write failure is only printed, and the image
                // stays displayed.
                manager.imageLoader.d().a(file_name, loadedImage);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
