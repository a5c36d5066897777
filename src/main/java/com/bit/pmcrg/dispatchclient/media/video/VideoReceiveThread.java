/*
 * Reads RTP video packets from the UDP socket wrapper in a loop and stores each one in the shared
 * JitterBuffer for VideoPlayThread to pace and decode. Each datagram is received into one reused
 * RtpPacket, copied into a pooled 4000-byte buffer and inserted under its sequence number,
 * timestamp and SSRC. The loop ends on interrupt, on an IOException or on any other exception, and
 * the wrapper is then closed.
 */
package com.bit.pmcrg.dispatchclient.media.video;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.media.BufferPool;
import com.bit.pmcrg.dispatchclient.media.JitterBuffer;
import com.bit.pmcrg.dispatchclient.media.PooledBuffer;
import com.bit.pmcrg.dispatchclient.media.RtpPacket;
import com.bit.pmcrg.dispatchclient.media.UdpSocketWrapper;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoReceiveThread extends Thread {
    private static final Logger logger = LoggerFactory.getLogger(VideoReceiveThread.class);
    RtpPacket packet = null;
    private UdpSocketWrapper receiver = null;
    private boolean firstPacketReceived = false;
    private JitterBuffer jitterBuffer = null;

    public VideoReceiveThread(JitterBuffer jitterBuffer, UdpSocketWrapper receiver) {
        super("VideoReceiveThread");

        this.jitterBuffer = jitterBuffer;
        byte[] buffer = new byte[4000];
        packet = new RtpPacket(buffer, 0);
        this.receiver = receiver;
    }

    public void stopReceiving() {
        logger.trace("Trying to stop VideoReceiver");
        interrupt();
    }


    @Override
    public void run() {
        logger.trace("VideoReceiver start");
        // The pool holds 115 buffers, which come back when the play thread recycles them after
        // reading.
        int maxCount = 100 + 15;
        BufferPool pool = BufferPool.create(maxCount, 4000);

        try {
            while (!isInterrupted()) {
                try {
                    receiver.receive(packet);
                    // The bytes are copied out because the next receive overwrites the shared
                    // packet buffer.
                    byte[] temp = new byte[packet.getLength()];
                    System.arraycopy(packet.getBuffer(), 0, temp, 0, packet.getLength());
                    if (!firstPacketReceived) {
                        firstPacketReceived = true;
                        // Only the first packet is checked: an even SSRC dispatches event 32775
                        // with 90.
                        if ((packet.getSsrc() % 2) == 0) {
                            EventDispatcher.getInstance().dispatch(Integer.valueOf(32775), Integer.valueOf(90));
                        }
                    }
                    PooledBuffer buffer = pool.acquire();
                    buffer.write(temp, 0, packet.getLength());
                    jitterBuffer.insert(packet.getSequenceNumber(), packet.getTimestamp(), buffer,
                            Long.valueOf(packet.getSsrc()), true);
                } catch (IOException e) {
                    break;
                } catch (Exception e) {
                    logger.error("VideoReceiver error:", e);
                    break;
                }
            }
        } finally {
            logger.trace("VideoReceiver stopped");
            receiver.close();
        }
    }
}
