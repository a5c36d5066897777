/*
 * Receives voice packets for the current call over UDP, filters them by call id, optionally
 * decrypts them and feeds them into a JitterBuffer. An AudioPlayThread started from run plays that
 * buffer. The socket timeout wakes the receive loop regularly so it can see the running flag. A
 * one-byte control packet holding 0 is answered with 1 and ends reception. However the loop ends,
 * the play thread is asked to stop and the voice service is released; in mode 2 the socket is also
 * rebuilt after a new punch every 100 queued packets.
 */
package com.bit.pmcrg.dispatchclient.media.audio.opus;

import android.util.Base64;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.aums.AumsClient;
import com.bit.pmcrg.dispatchclient.media.BufferPool;
import com.bit.pmcrg.dispatchclient.media.JitterBuffer;
import com.bit.pmcrg.dispatchclient.media.PooledBuffer;
import com.bit.pmcrg.dispatchclient.media.PunchingHole;
import com.bit.pmcrg.dispatchclient.media.UdpSocketWrapper;
import com.bit.pmcrg.dispatchclient.media.audio.AudioPlayer;
import com.bit.pmcrg.dispatchclient.media.audio.SessionPacket;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.channels.ClosedByInterruptException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opus音频接收线程
 */
public class OpusReceiveThread extends Thread implements AudioPlayer {
    private static final Logger logger = LoggerFactory.getLogger(OpusReceiveThread.class);
    /**
     * Cleared by shutdown and checked only between receives.
     */
    private boolean running = true;
    private UdpSocketWrapper udpTransport;
    /**
     * Counts packets queued into the jitter buffer and drives the mode-2 socket rebuild.
     */
    private int packetCount;
    private InetAddress remoteAddress;
    private int localPort;
    private int remotePort;
    /**
     * Only the value 2 is acted on here: it closes the socket in shutdown and turns on the
     * periodic socket rebuild.
     */
    private int mode;

    public OpusReceiveThread(DatagramSocket socket, InetAddress remoteAddress, int localPort, int remotePort, int mode) {
        udpTransport = new UdpSocketWrapper(socket, remoteAddress, remotePort);
        udpTransport.setTimeout(2000);
        packetCount = 0;
        this.remoteAddress = remoteAddress;
        this.localPort = localPort;
        this.remotePort = remotePort;
        this.mode = mode;
    }

    @Override
    public void shutdown() {
        // In mode 2 the socket is closed first so a blocked receive ends; the interrupt covers
        // interruptible channel reads, which surface below as ClosedByInterruptException.
        if (mode == 2 && udpTransport != null) {
            try {
                udpTransport.close();
                udpTransport = null;
            } catch (Exception e){
                logger.error("Error:", e);
            }
        }

        running = false;
        interrupt();
        logger.debug("Trying to stop opus receive thread");
    }

    @Override
    public void run() {
        // The queue and play thread are built even if running is already false, but the play
        // thread is only started inside the check.
        JitterBuffer packetQueue = new JitterBuffer();
        AudioPlayThread audioPlayThread = new AudioPlayThread(packetQueue);

        if(running) {
            logger.debug("Opus receive thread start");
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

            audioPlayThread.start();

            byte[] bytes = new byte[1512];
            SessionPacket packet = new SessionPacket(bytes, 1500);
            BufferPool bufferPool = BufferPool.create(115, 1500);

            try {
                while (running) {
                    try {
                        udpTransport.receive(packet);
                    } catch (ClosedByInterruptException e) {
                        logger.error("Error:", e);
                        // An interrupted channel ends reception.
                        break;
                    } catch (SocketTimeoutException e) {
                        logger.info("Error:", e);
                        // A timeout just loops back to recheck running.
                        continue;
                    }

                    //收到内容为0的控制包时回复1并结束接收
                    if (packet.isControl()) {
                        int size = packet.getPayloadLength();
                        if (size == 1) {
                            byte[] data = packet.getPayload();
                            if (data[0] == (byte) 0) {
                                byte[] b = new byte[1];
                                b[0] = (byte) 1;
                                packet.setPayload(b, 1);
                                udpTransport.send(packet);
                                break;
                            }
                        }
                    }

                    // The payload length minus 4 is taken as the Opus data size, and the data
                    // itself is read from offset 16 of the receive array behind packet.
                    int payloadSize = packet.getPayloadLength() - 4;
                    if (payloadSize > 0) {

                        // Packets from another call are dropped before any pool buffer is taken.
                        if(!packet.getSessionId().equals(MessageService.voiceFsm.callStatus.callId)) {
                            logger.trace("callid not match, continue");
                            continue;
                        }

                        PooledBuffer buffer = bufferPool.acquire();
                        // 如果是加密组，解密数据
                        if(MessageService.voiceFsm.callStatus.level == 1){
                            byte[] temp = new byte[payloadSize];
                            System.arraycopy(bytes, 16, temp, 0, payloadSize);
                            // ISO-8859-1 maps each byte to one char, so the ciphertext survives
                            // the byte-to-String step; OpusSenderThread produces it the same way.
                            String tempStr = new String(temp, "ISO8859-1");
                            byte[] decoded;
                            // keyMode 0 uses decryptText; any other value decrypts with the call's
                            // keyId.
                            if(MessageService.voiceFsm.callStatus.keyMode == 0) {
                                decoded = Base64.decode(AumsClient.getInstance().decryptText(tempStr), Base64.DEFAULT);
                            } else {
                                decoded = Base64.decode(AumsClient.getInstance().decryptWithKeyId(MessageService.voiceFsm.callStatus.keyId.toString(),tempStr), Base64.DEFAULT);
                            }
                            buffer.write(decoded, 0, decoded.length);
                        }else {
                            buffer.write(bytes, 16, payloadSize);
                        }
                        // Sequence number, timestamp and SSRC travel with the buffer so the jitter
                        // buffer can order packets; AudioPlayThread recycles the buffer after
                        // decoding it.
                        packetQueue.insert(packet.getSequenceNumber(), packet.getTimestamp(), buffer, packet.getSsrc(), false);
                        packetCount++;

                        // After the increment the count hits 99, 199 and so on, so this runs once
                        // per 100 packets. The old socket is closed, a punch is sent, and a new
                        // socket bound to the same local port with address reuse takes over.
                        if(mode == 2 && packetCount % 100 == 99){
                            //mode为2时，每100个包重新打一次洞
                            udpTransport.close();
                            PunchingHole.sendPunch((byte) 0, remotePort, 1, false);
                            DatagramSocket datagramSocket = new DatagramSocket(null);
                            datagramSocket.setReuseAddress(true);
                            datagramSocket.bind(new InetSocketAddress(localPort));
                            udpTransport = new UdpSocketWrapper(datagramSocket, remoteAddress, remotePort);
                            udpTransport.setTimeout(2000);
                        }
                    }
                }
            } catch (SocketException e) {
                logger.info("Error:", e);
            } catch (Exception e) {
                logger.error("Error:", e);
            } finally {
                logger.debug("Opus receive thread quit");
                // The play thread keeps draining until the queue is closed.
                audioPlayThread.requestStop();

                //主动释放基本语音业务
                try {
                    AumsClient.getInstance().releaseService();
                } catch (Exception e){
                    logger.error("clear session");
                    e.printStackTrace();
                }
            }
        }
    }
}
