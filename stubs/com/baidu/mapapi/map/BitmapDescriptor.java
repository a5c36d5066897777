/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor: a marker image, either a drawable resource
 * (loaded when first drawn) or a ready bitmap.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {
    private final int resourceId;
    private Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The image, or null if there is none (or it was recycled). */
    Bitmap getBitmap(Context context) {
        if (bitmap == null && resourceId != 0) {
            try {
                Drawable drawable = context.getDrawable(resourceId);
                if (drawable != null) {
                    int width = Math.max(1, drawable.getIntrinsicWidth());
                    int height = Math.max(1, drawable.getIntrinsicHeight());
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    drawable.setBounds(0, 0, width, height);
                    drawable.draw(new Canvas(bitmap));
                }
            } catch (Resources.NotFoundException e) {
                return null;
            }
        }
        return bitmap;
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
