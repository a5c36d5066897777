/*
 * Receives H.264 video as RTP packets, paces them out of a jitter buffer and feeds them to a
 * hardware decoder that renders onto a TextureView. The constructor wraps the socket and builds a
 * VideoReceiveThread that fills the shared JitterBuffer. It sets up the decoder at once if the
 * surface exists; otherwise PlayerSurfaceListener does it later, and either path releases
 * surfaceReady. run starts the receiver, waits on that semaphore, then loops: take the next
 * packet, decrypt it if configured, rebuild Annex-B NAL units in parseNal, append them to a codec
 * input buffer and submit the frame when the RTP marker bit is set. stopDecoding ends the loop,
 * and run's finally block releases the decoder, receiver and socket.
 */
package com.bit.pmcrg.dispatchclient.media.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;
import android.view.TextureView;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.media.AesCipher;
import com.bit.pmcrg.dispatchclient.media.JitterBuffer;
import com.bit.pmcrg.dispatchclient.media.NalHeader;
import com.bit.pmcrg.dispatchclient.media.PooledBuffer;
import com.bit.pmcrg.dispatchclient.media.RtpPacket;
import com.bit.pmcrg.dispatchclient.media.UdpSocketWrapper;

import java.io.IOException;
import java.net.DatagramSocket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.Semaphore;

class VideoPlayThread extends Thread {
    /**
     * Package-visible so PlayerSurfaceListener can install it; run leaves the decode loop when it
     * finds it null.
     */
    MediaCodec codec;
    private TextureView textureView;
    /**
     * Payload length after the 12-byte RTP header, decrypted if encryption is on; run passes
     * decodedLength + 12 to parseNal.
     */
    int decodedLength;
    /**
     * Starts with no permits and is released once the decoder is started, so run never reads codec
     * before it exists.
     */
    final Semaphore surfaceReady = new Semaphore(0);
    private int width;
    private int height;
    private UdpSocketWrapper receiver;
    private final VideoReceiveThread receiveThread;
    /**
     * Copy of the RTP marker bit of the last parsed packet; run submits the accumulated frame to
     * the decoder only when it is true.
     */
    private Boolean marker = false;
    /**
     * These flags gate output: parseNal accepts a PPS only after an SPS, and returns other NAL
     * data only once an IDR frame has followed both.
     */
    private Boolean spsReceived = false;
    private Boolean ppsReceived = false;
    private Boolean idrReceived = false;
    /**
     * Holds the current NAL unit or fragment in Annex-B form, prefixed by a 00 00 00 01 start code
     * for single NAL units and first FU-A fragments; nalLength is its valid byte count.
     */
    private byte[] nalBuffer = new byte[4000];
    private int nalLength = 0;
    /**
     * Scratch header filled by parseNal on every packet; run later reads its nalType and timestamp
     * to choose buffer flags and presentation time.
     */
    NalHeader rtpPacket = new NalHeader();
    private DatagramSocket videoSocket;
    /**
     * packetBuffer receives the raw packet from the jitter buffer, while decodedBuffer holds the
     * same header plus the payload, decrypted if needed, for parseNal.
     */
    private byte[] packetBuffer = new byte[4000];
    byte[] decodedBuffer = new byte[4000];
    private JitterBuffer jitterBuffer = new JitterBuffer();
    /**
     * Cleared by stopDecoding; the loop keeps going while it is set or until the jitter buffer
     * reports closed.
     */
    Boolean running = true;

    public VideoPlayThread(TextureView textureView, DatagramSocket videoSocket, int width, int height) {
        super("PlayerThread");

        this.videoSocket = videoSocket;
        spsReceived = false;
        ppsReceived = false;
        idrReceived = false;
        this.width = width;
        this.height = height;
        this.textureView = textureView;

        // The receive thread shares jitterBuffer with this thread and is started only at the top
        // of run.
        receiver = new UdpSocketWrapper(videoSocket);
        receiveThread = new VideoReceiveThread(jitterBuffer, receiver);

        // When the surface already exists, the decoder is set up directly with the same steps
        // PlayerSurfaceListener performs when the surface appears later.
        if (this.textureView.isAvailable()) {
            // Surface is available already
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
            try {
                codec = MediaCodec.createDecoderByType(mime);
                Surface dataSurface = new Surface(textureView.getSurfaceTexture());
                codec.configure(mediaFormat, dataSurface, null, 0);
                codec.start();
                surfaceReady.release();
            } catch (IOException e) {
                LogHolder.logger.error("MediaCodec error", e);
            }
        } else {
            // Open up a listener for surfaces
            textureView.setSurfaceTextureListener(new PlayerSurfaceListener(this, textureView));
        }
    }

    /** 1、把nal存放到nalBuffer中，2、获取nal类型 */
    private boolean parseNal(byte[] packet, int length) {
        // Needs the 12-byte RTP header plus at least one NAL header byte, and the length must fit
        // the array. A true result tells run to feed nalBuffer to the decoder.
        if (length < 13 || length > packet.length) {
            return false;
        }
        // The RTP timestamp is read from the header starting at byte 4 and later becomes the
        // decoder presentation time.
        rtpPacket.timestamp = RtpPacket.readUnsigned(packet, 4, 8);
        rtpPacket.markerBit = packet[1] & 0x80;
        rtpPacket.payloadType = packet[1] & 0x7F;
        rtpPacket.forbiddenBit = (packet[12] & 0x80) >> 7;
        rtpPacket.nri = (packet[12] & 0x60) >> 5;                //RTP报文分标示位(1字节)：F（1bit）,nri(2bits)
        rtpPacket.nalType = packet[12] & 0x1F;                            //nal数据类型
        marker = rtpPacket.markerBit != 0;

        // Types 1 to 23 are single NAL unit packets, so the whole payload is one NAL unit.
        if (rtpPacket.nalType > 0 && rtpPacket.nalType < 24) {            //单个RTP
            System.arraycopy(packet, 12, nalBuffer, 4, length - 12);    //往rtp包中拿到nal数据，就是去掉头部12个字节
            nalBuffer[0] = 0x00;
            nalBuffer[1] = 0x00;
            nalBuffer[2] = 0x00;
            nalBuffer[3] = 0x01;


            // Start code plus payload is 4 + (length - 12); for a 112-byte packet that is a
            // 100-byte NAL unit and a nalLength of 104.
            nalLength = length - 8;
            if (rtpPacket.nalType == 7) {            //nal数据类型
                if (!spsReceived) {
                    if (!idrReceived) {
                        // Event 32773 is dispatched only for an SPS that arrives before any SPS
                        // and before any IDR frame.
                        EventDispatcher.getInstance().dispatch(Integer.valueOf(32773));
                    }
                }

                //在接收到SPS后，才处理后续包
                spsReceived = true;
                // SPS and PPS return true even before an IDR so they reach the decoder; run
                // submits them with the codec-config flag when the marker is set.
                return true;
            } else if (rtpPacket.nalType == 8) {
                if (spsReceived) {
                    ppsReceived = true;
                    return true;
                } else {
                    return false;
                }
            } else if (rtpPacket.nalType == 5) {//如果来了一个I帧
                if (spsReceived && ppsReceived) {
                    idrReceived = true;
                }
            }
        }
        else if (rtpPacket.nalType == 28) {            //nal数据类型  FU-A 分成多个包的时候
            if (length < 14) {
                return false;
            }
            rtpPacket.startBit = (packet[13]) & 0x80;

            // On the first fragment the NAL header is rebuilt in nalBuffer[4], taking the
            // forbidden and NRI bits from the FU indicator and the type from the FU header; for
            // example, indicator 0x7C and FU header 0x85 give 0x65, type 5.
            if (rtpPacket.startBit > 0) {
                //第一个包进入
                System.arraycopy(packet, 14, nalBuffer, 5, length - 14);    //往rtp包中拿到nal数据
                nalBuffer[0] = 0x00;
                nalBuffer[1] = 0x00;
                nalBuffer[2] = 0x00;
                nalBuffer[3] = 0x01;
                //拿到FU header 的 nal 类型,确认是否是关键帧
                int naltype = packet[13] & 0x1F;
                if (naltype == 5) {
                    if (spsReceived && ppsReceived) {
                        LogHolder.logger.trace("IDR frame");
                        idrReceived = true;
                    }
                }
                nalBuffer[4] = (byte) ((packet[12] & 0xE0) | (packet[13] & 0x1F));
                // 5 bytes of start code and header plus length - 14 payload bytes.
                nalLength = length - 9;
            } else {

                // Middle and last fragments carry no start code; their bytes go to the start of
                // nalBuffer, and run appends them to the same decoder input buffer after the first
                // fragment.
                System.arraycopy(packet, 14, nalBuffer, 0, length - 14);
                nalLength = length - 14;
            }
        } else if (rtpPacket.nalType == 25) {
            if (length < 14) {
                return false;
            }
            // 码率携带方向
            if (packet[13] == 0x0e) {
                EventDispatcher.getInstance().dispatch(Integer.valueOf(32775),Integer.valueOf(270));

            } else if (packet[13] == 0x5A) {
                EventDispatcher.getInstance().dispatch(Integer.valueOf(32775),Integer.valueOf(90));

            } else if (packet[13] == (byte) 0xB4) {
                EventDispatcher.getInstance().dispatch(Integer.valueOf(32775),Integer.valueOf(180));
            }

        } else {
            // Types 0, 24, 26, 27 and 29 to 31 end up here and are rejected.
            LogHolder.logger.error("type Error, type={}", rtpPacket.nalType);
            return false;
        }
        // Until a valid IDR has been seen this is false, so run drops the data.
        return idrReceived;
    }

    /**
     * The interrupt ends the loop only when it lands in the sleeps at the buffering or collecting
     * waits. The pacing sleeps throw into the generic catch, which logs and skips to the next pass.
     */
    public void stopDecoding() {
        running = false;
        this.interrupt();
        LogHolder.logger.trace("stop decode thread");
    }

    //!!!!!!!!!!!!!!!!!!!解码///////////
    @Override
    public void run() {
        //get the receive data
        receiveThread.start();
        ByteBuffer[] inputBuffers = new ByteBuffer[0];
        try {
            // Blocks until the constructor or the surface listener has started the decoder; input
            // buffers can only be fetched after that.
            surfaceReady.acquire();
            inputBuffers = codec.getInputBuffers();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // length counts bytes already written into the current input buffer; it is nonzero while a
        // frame is being assembled from several NAL units or fragments.
        int inputBufferIndex = 0;
        int length = 0;
        try {
            LogHolder.logger.trace("decoder thread start");
            decodeLoop:
            while (running || !jitterBuffer.isClosed()) {
                try {
                    // While buffering, the flag is refreshed on each 15 ms pass from running, so
                    // it stays set until stopDecoding clears running and the loop can drain.
                    if (jitterBuffer.isBuffering()) {
                        try {
                            sleep(15);
                        } catch (InterruptedException e) {
                            break;
                        }
                        jitterBuffer.setBuffering(running);
                        continue;
                    }
                    jitterBuffer.setBuffering(false);
                    // Paces by fill level: with a length setting of 100 the high mark is 20 and
                    // the low mark 13. Above 20 packets the integer division gives 0, so there is
                    // no pause. At 5 packets it sleeps 13 / 5 = 2 intervals, and at 0 packets 13
                    // intervals. In between it sleeps the interval minus 5 ms.
                    int cacheListMaxSize = jitterBuffer.settings.getJitterBufferLength();
                    long vArrInterval = jitterBuffer.settings.getVideoArrInterval();
                    int currentSize = jitterBuffer.size();
                    if (currentSize > (int) ((cacheListMaxSize * 0.1) + 10)) {
                        sleep((int) ((cacheListMaxSize * 0.1) + 10) / currentSize * vArrInterval);
                    } else if (currentSize < (int) (cacheListMaxSize * 0.1) + 3) {
                        sleep((int) ((cacheListMaxSize * 0.1) + 3) / Math.max(currentSize, 1) * vArrInterval);
                    } else {
                        if ((vArrInterval - 5) >= 0) {
                            sleep(vArrInterval - 5);
                        }
                    }
                    // Waits while the jitter buffer is collecting so no packet is taken during
                    // that phase; an interrupt here ends the whole decode loop.
                    while (true) {
                        if (!jitterBuffer.isCollecting()) {
                            break;
                        }
                        LogHolder.logger.debug("Wait for cache list collection");
                        try {
                            sleep(1);
                        } catch (InterruptedException e) {
                            break decodeLoop;
                        }
                    }
                    int packetId = jitterBuffer.nextPacketId();
                    PooledBuffer buffer = jitterBuffer.getPacket(packetId);
                    // Sequence numbers wrap at 65536: if the last was 65535 and the next is 0,
                    // delta is -65535, last is shifted to -1 and delta becomes 1.
                    int delta = packetId - jitterBuffer.lastPacketId();
                    // 当前包号远小于上一个包号时，需要修正lastpacketid
                    if(delta < -60000){
                        // 重置jitterbuffer的lastpacketid
                        jitterBuffer.setLastPacketId(jitterBuffer.lastPacketId() - 65536);
                        // 重新计算差值
                        delta = packetId - jitterBuffer.lastPacketId();
                    }
                    // A delta above 1 means skipped numbers and is only logged; a delta of 0 or
                    // less means a repeated or late packet, which is skipped.
                    if (delta >= 1) {
                        if (delta > 1) {
                            LogHolder.logger.debug("Lost packet from {} to {}",
                                    jitterBuffer.lastPacketId(), packetId);
                        }
                        int readLength = buffer.read(packetBuffer);
                        // Only the payload is encrypted: the 12-byte header is copied unchanged,
                        // and decryptTo's return value becomes the payload length.
                        if (SettingParams.getInstance().isCrypted()) {
                            decodedLength = AesCipher.decryptTo(SettingParams.getInstance().getCryptSeed(),
                                    packetBuffer, 12, decodedBuffer, 12, readLength - 12);
                            System.arraycopy(packetBuffer, 0, decodedBuffer, 0, 12);
                        } else {
                            System.arraycopy(packetBuffer, 0, decodedBuffer, 0, readLength);
                            decodedLength = readLength - 12;
                        }
                        // Returns the pooled buffer once its bytes are copied out, so the receive
                        // thread can reuse it.
                        buffer.recycle();
                        jitterBuffer.setLastPacketId(packetId);
                    } else {
                        LogHolder.logger.warn("Duplicate packet, packetId={}, prevPacketId={}", packetId,
                                jitterBuffer.lastPacketId());
                        continue;
                    }
                } catch (Exception ex) {
                    LogHolder.logger.error("Error:", ex);
                    continue;
                }

                try {
                    // A false result from parseNal drops the packet before anything is written to
                    // the decoder.
                    if (!parseNal(decodedBuffer, decodedLength + 12)) {                //解析nal数据
                        continue;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Skipped when no NAL bytes are pending.
                if (nalLength > 0) {
                    // 解码器已释放，结束解码
                    if (null == codec) {
                        break;
                    }
                    try {
                        // A new input buffer is dequeued only at the start of a frame, waiting up
                        // to 1000 microseconds; later NAL units and fragments are appended to the
                        // same buffer until the marker packet.
                        if (length == 0) {
                            inputBufferIndex = codec.dequeueInputBuffer(1000);
                            if (inputBufferIndex >= 0) {
                                ((Buffer) inputBuffers[inputBufferIndex]).rewind();
                            }
                        }
                        // If no buffer was free, the NAL data is dropped and length stays 0, so
                        // the next packet tries again.
                        if (inputBufferIndex >= 0) {
                            inputBuffers[inputBufferIndex].put(nalBuffer, 0, nalLength);
                            length += nalLength;
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        LogHolder.logger.error("MediaCodec decode dequeueInputBuffer error:", e);
                        // 判断编解码器是否存在，是则关闭释放资源。
                        if (null != codec) {
                            codec.stop();
                            codec.release();
                            codec = null;
                        }
                        // 编解码器存在异常，需要重新创建并设置编解码器
                        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
                        String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                        codec = MediaCodec.createDecoderByType(mime);
                        Surface dataSurface = new Surface(textureView.getSurfaceTexture());
                        codec.configure(mediaFormat, dataSurface, null, 0);
                        codec.start();
                        inputBuffers = codec.getInputBuffers();
                        length = 0;
                        LogHolder.logger.error("illeglastatement, decode release and decode restart");
                        continue;
                    } catch (Exception e) {
                        LogHolder.logger.error("dequeueInputBuffer error:", e);
                        continue;
                    }

                    // The marker bit ends an access unit, so the whole buffer is queued with the
                    // RTP timestamp as presentation time. It is flagged as codec config when the
                    // last NAL unit was an SPS or PPS, and length is reset in finally even if
                    // queueing throws.
                    if (marker) {                          //marker标志位 是否为 1
                        try {
                            if (rtpPacket.nalType != 7 && rtpPacket.nalType != 8) {
                                codec.queueInputBuffer(inputBufferIndex, 0, length, rtpPacket.timestamp, 0);
                            }
                            else {
                                codec.queueInputBuffer(inputBufferIndex, 0, length, rtpPacket.timestamp, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            length = 0;
                        }
                    }

                    // At most one output buffer is polled per submitted frame, waiting up to 1000
                    // microseconds; releasing it with true renders it to the surface, and a format
                    // change is ignored.
                    if (marker && rtpPacket.nalType != 7 && rtpPacket.nalType != 8) {
                        try {
                            int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 1000);
                            if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {

                            } else if (outputBufferIndex >= 0) {
                                codec.releaseOutputBuffer(outputBufferIndex, true);
                            }
                        } catch (IllegalStateException e) {
                            LogHolder.logger.error("dequeueOutputBuffer error:", e);
                            continue;
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }
                    }
                    // Clears the pending NAL so it is not appended again.
                    nalLength = 0;
                }
            }//while
        } catch (Exception e) {
            LogHolder.logger.error("VideoPlayThread error:", e);
        } finally {
            // Runs however the loop ends: the decoder is stopped and released, the receive thread
            // is interrupted, and the socket it reads from is closed.
            try {
                if (null != codec) {
                    codec.stop();
                    codec.release();
                    codec = null;
                    LogHolder.logger.trace("decode released");
                }
                // 停止接收
                if (null != receiveThread) {
                    receiveThread.stopReceiving();
                }
                LogHolder.logger.trace("decoder thread stoped");
            } catch (Exception e) {
                LogHolder.logger.error("Stop video decoder error:", e);
            }
            try {
                if (null != videoSocket && !videoSocket.isClosed()) {
                    videoSocket.close();
                    videoSocket = null;
                }
            } catch (Exception e) {
                LogHolder.logger.error("videoSocket close error:", e);
            }
        }
    }
}
