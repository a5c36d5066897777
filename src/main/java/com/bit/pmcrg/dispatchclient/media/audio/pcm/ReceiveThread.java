/*
 * Receives PCM RTP packets from the session's shared UDP socket and feeds them to a PlaybackThread
 * that run creates. Each datagram is decoded into 16-bit samples and enqueued with its sequence
 * number and timestamp, and shutdown stops both threads.
 */
package com.bit.pmcrg.dispatchclient.media.audio.pcm;

import android.os.Process;

import com.bit.pmcrg.dispatchclient.media.RtpPacket;
import com.bit.pmcrg.dispatchclient.media.UdpSocketWrapper;
import com.bit.pmcrg.dispatchclient.media.audio.AudioPlayer;

import java.net.DatagramSocket;
import java.net.InetAddress;

public class ReceiveThread extends Thread implements AudioPlayer{

	private PlaybackThread playbackThread;
	private boolean running;
	double delayMs;
	private UdpSocketWrapper transport;

	public ReceiveThread(DatagramSocket socket,InetAddress remoteAddr, int remotePort) {

		running = false;
		delayMs = 200.0D;
		transport = new UdpSocketWrapper(socket);
	}

	/**
	 * playbackThread exists only once run has begun, so an earlier shutdown only stops this
	 * thread's loop.
	 */
	@Override
	public void shutdown() {
		try {
			running = false;
			if(!isInterrupted())
				interrupt();
			if (playbackThread != null && !playbackThread.isInterrupted()) {
				playbackThread.shutdown();
				playbackThread=null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void run() {
		Process.setThreadPriority(-19);
		byte data[];
		RtpPacket packet;
		running = true;
		// The playback thread is created on each run and owns the AudioTrack.
		playbackThread = new PlaybackThread();
		playbackThread.start();
		try {
			while (running) {
				// 1036 bytes leave 12 bytes of header space ahead of up to 1024 payload bytes.
				data = new byte[1036];
				packet = new RtpPacket(data, 1024);
				transport.receive(packet);
				int payloadLength = packet.getPayloadLength();
				// Empty packets are skipped, and the sample array gets one slot per payload byte.
				if (payloadLength > 0) {
					short samples[] = new short[payloadLength];
					SampleCodec.decode(data, samples, payloadLength);
					playbackThread.enqueue(
							packet.getSequenceNumber(),
							packet.getTimestamp(),
							samples);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Runs however the receive loop ends, including when an exception is thrown.
			transport.close();
			transport = null;
		}
	}
}
