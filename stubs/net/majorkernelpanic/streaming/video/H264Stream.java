// Stand-in for libstreaming's net.majorkernelpanic.streaming.video.H264Stream (not served by a
// Maven registry): the camera, its H.264 encoder and the RTP packetizer that sends the stream.
// The camera is a device this machine lacks: this stand-in keeps the settings and the camera
// choice but captures and sends nothing.
package net.majorkernelpanic.streaming.video;

import android.hardware.Camera;

import net.majorkernelpanic.streaming.gl.SurfaceView;

import java.net.InetAddress;

public class H264Stream {
    private SurfaceView surfaceView;
    private VideoQuality quality;
    private InetAddress destination;
    private int destinationPort;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean flashEnabled;
    private boolean streaming;

    public void setSurfaceView(SurfaceView view) {
        surfaceView = view;
    }

    public void setVideoQuality(VideoQuality videoQuality) {
        quality = videoQuality;
    }

    public void setDestinationAddress(InetAddress address) {
        destination = address;
    }

    public void setDestinationPorts(int port) {
        destinationPort = port;
    }

    /**
     * Only sets a flag and never throws, where the library's start opens the camera and encoder
     * and can throw IOException.
     */
    public synchronized void start() {
        streaming = true;
    }

    public synchronized void stop() {
        streaming = false;
        flashEnabled = false;
    }

    public void switchCamera() {
        cameraId = (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK)
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        flashEnabled = false;
    }

    public int getCamera() {
        return cameraId;
    }

    public void toggleFlash() {
        flashEnabled = !flashEnabled;
    }
}
