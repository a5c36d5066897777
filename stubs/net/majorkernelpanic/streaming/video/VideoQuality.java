// Stand-in for libstreaming's net.majorkernelpanic.streaming.video.VideoQuality (not served by a
// Maven registry): resolution, frame rate and bit rate of the encoded camera stream.
package net.majorkernelpanic.streaming.video;

public class VideoQuality {
    public int resX;
    public int resY;
    public int framerate;
    public int bitrate;

    public VideoQuality(int resX, int resY, int framerate, int bitrate) {
        this.resX = resX;
        this.resY = resY;
        this.framerate = framerate;
        this.bitrate = bitrate;
    }
}
