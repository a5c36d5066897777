/*
 * Runs the video half of a call in two steps. The first start sets up the H.264 camera stream on
 * the preview view, and the second start opens reception and sending for the chosen mode. Received
 * video is decoded by a VideoPlayThread onto the receive view, sized by the width and height saved
 * in the first step. stop ends both sides. switchCamera and toggleFlash act on the stream, so the
 * first start must have run.
 */
package com.bit.pmcrg.dispatchclient.media.video;

import android.content.Context;
import android.hardware.Camera;
import android.view.TextureView;

import com.bit.pmcrg.dispatchclient.media.PunchingHole;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import net.majorkernelpanic.streaming.gl.SurfaceView;
import net.majorkernelpanic.streaming.video.H264Stream;
import net.majorkernelpanic.streaming.video.VideoQuality;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The video streamer of a call: the camera stream goes out through H264Stream, the peer's RTP
 * stream is decoded by VideoPlayThread onto the receive view. Modes are those of the audio
 * session: 0 sends and receives, 1 only sends, 2 only receives.
 */
public class LogHolder {
    static final Logger logger = LoggerFactory.getLogger(LogHolder.class);

    private TextureView receiveView;
    private int width;
    private int height;
    private H264Stream videoStream;
    private VideoPlayThread player;

    /**
     * Prepares the camera stream on the preview view; nothing is sent or received before the
     * second start.
     */
    public synchronized void start(Context context, TextureView receiveView, SurfaceView previewView,
                                   int width, int height, int bitrate) {
        this.receiveView = receiveView;
        this.width = width;
        this.height = height;
        videoStream = new H264Stream();
        videoStream.setSurfaceView(previewView);
        // The stream is configured at 15 frames per second with the given size and bitrate.
        videoStream.setVideoQuality(new VideoQuality(width, height, 15, bitrate));
    }

    /**
     * To receive, binds the video port (SO_REUSEADDR, like the audio socket) and punches from it,
     * so the media gateway learns where to send the peer's video.
     */
    public synchronized void start(InetAddress address, int remotePort, int localPort, int mode) {
        try {
            if (mode == 0 || mode == 2) {
                DatagramSocket socket = new DatagramSocket(null);
                // Reuse must be set before bind, so the port can be bound while another socket
                // also uses it.
                socket.setReuseAddress(true);
                socket.bind(new InetSocketAddress(localPort));
                // Punch function 1 is sent twice, with the alternate port flag, before the player
                // starts reading.
                PunchingHole.sendPunch((byte) 1, remotePort, 2, true);
                player = new VideoPlayThread(receiveView, socket, width, height);
                player.start();
            }
            // Mode 2 skips this branch, so a receive-only call never starts the camera stream.
            if (mode == 0 || mode == 1) {
                videoStream.setDestinationAddress(address);
                videoStream.setDestinationPorts(remotePort);
                videoStream.start();
            }
        } catch (IOException e) {
            // An error is only logged. A player started before the failure keeps running until
            // stop.
            logger.error("Video start error:", e);
        }
    }

    public synchronized void stop() {
        if (player != null) {
            // Clearing player lets a later start create a new thread. The stream object is kept,
            // so camera calls still reach it.
            player.stopDecoding();
            player = null;
        }
        if (videoStream != null) {
            videoStream.stop();
        }
    }

    /**
     * Returns true when the rear camera, the one with a flash, is now in use.
     */
    public boolean switchCamera() {
        videoStream.switchCamera();
        return videoStream.getCamera() == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    public void toggleFlash() {
        videoStream.toggleFlash();
    }
}
