/*
 * Stand-in for libstreaming's SurfaceView (net.majorkernelpanic.streaming.gl), the camera
 * preview view: here a plain android.view.SurfaceView.
 */
package net.majorkernelpanic.streaming.gl;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Draws no camera frames, unlike the library's OpenGL view.
 */
public class SurfaceView extends android.view.SurfaceView {

    public SurfaceView(Context context) {
        super(context);
    }

    public SurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
