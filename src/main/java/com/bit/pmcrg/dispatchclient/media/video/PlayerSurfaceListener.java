/*
 * Creates, configures and starts an H.264 (AVC) decoder on the TextureView's surface once that
 * surface becomes available. It stores the decoder in the player thread's codec field and releases
 * that thread's surfaceReady semaphore so its run loop can proceed. The size-changed, destroyed
 * and updated callbacks do nothing.
 */
package com.bit.pmcrg.dispatchclient.media.video;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

class PlayerSurfaceListener implements TextureView.SurfaceTextureListener {
    final VideoPlayThread player;
    final TextureView view;
    PlayerSurfaceListener(VideoPlayThread videoPlayThread, TextureView textureView) {
        player = videoPlayThread;
        view = textureView;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
        try {
            player.codec = MediaCodec.createDecoderByType(mime);
            Surface dataSurface = new Surface(view.getSurfaceTexture());
            player.codec.configure(mediaFormat, dataSurface, null, 0);
            player.codec.start();
            // The permit is given only after start succeeds, so the player thread's acquire in run
            // waits until the decoder exists.
            player.surfaceReady.release();
        } catch (IOException e) {
            LogHolder.logger.error("MediaCodec error", e);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
