/*
 * Captures 8 kHz mono 16-bit microphone audio with AudioRecord and sends each read as an RTP
 * packet over the session's socket. The constructor wraps the socket in a UdpSocketWrapper. run
 * then opens the recorder and may attach noise suppression, gain control and echo cancellation. It
 * loops reading, encoding and sending until shutdown clears recording. The static recordingState
 * is set to 1 when run starts and back to 0 when it ends or cannot open the microphone.
 */
package com.bit.pmcrg.dispatchclient.media.audio.pcm;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Process;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.AppProvider;
import com.bit.pmcrg.dispatchclient.media.RtpPacket;
import com.bit.pmcrg.dispatchclient.media.UdpSocketWrapper;
import com.bit.pmcrg.dispatchclient.media.audio.AudioCapture;
import com.bit.dispatchclient.util.BuildVariant;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Random;

public class RecordThread extends Thread  implements AudioCapture{

	double delayMs;
	UdpSocketWrapper transport;
	boolean running;
	int chunkSize;
	int packetCount;
	boolean recording;
	int frameCount;
	boolean paused;
	int started;

	public static int instanceCount = 0;

	/**
	 * Shared by all instances: set to 1 when a run starts, and reset to 0 when that run ends or
	 * gives up opening the microphone.
	 */
	public static int recordingState = 0;
	Random random;



	/**
	 * The running argument, start and durationMs only seed fields, and run replaces chunkSize and
	 * frameCount. If the wrapper cannot be created, transport stays null and run does nothing.
	 */
	public RecordThread(boolean running, long start, int durationMs,
			DatagramSocket socket, InetAddress remoteAddress, int remotePort)
	{
		transport = null;
		this.running = true;
		packetCount = 0;
		recording = false;
		paused = false;
		delayMs = 200.0D;

		frameCount =(int)start;
		chunkSize = durationMs;
		this.running = running;
		try {
			transport = new UdpSocketWrapper(socket, remoteAddress, remotePort);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void shutdown()
	{
		// run checks recording once per read, so the loop stops after the blocking read in
		// progress returns.
		this.recording = false;
		if(!this.interrupted()) {
			this.interrupt();
		}
	}


	@Override
	public void run() {
		if (transport != null) {
			recording = true;
			recordingState = 1;
			Process.setThreadPriority(-19);
			started = 1;
			short sequence = 0;
			int minBufferSize = AudioRecord.getMinBufferSize(8000,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			// Example: a 640-byte minimum gives frameCount 8000/640 = 12, then 18 after the 1.5
			// factor. Because of integer division, a minimum above 8000 yields 0.
			chunkSize = minBufferSize;
			frameCount = 8000 / chunkSize;
			frameCount = (int) (1.5 * frameCount);

			// Room for a 12-byte header plus one minimum-size chunk.
			byte[] packetBuffer = new byte[chunkSize + 12];
			random = new Random();

			int audioSource;
			// Voice-communication mode overrides BuildVariant's choice, which otherwise depends on
			// whether a wired headset is plugged in.
			if(MessageService.voiceFsm.callStatus.voiceCommunication){
				audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
			}else {
				AudioManager audioManager = (AudioManager) AppProvider.getInstance().getAppContext().getSystemService(Context.AUDIO_SERVICE);
				audioSource = BuildVariant.getConfiguredAudioSource(audioManager.isWiredHeadsetOn());
			}
			AudioRecord record = new AudioRecord(audioSource, 8000,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
					minBufferSize);
			// Effects are attached only when the first recorder initialized and BuildVariant
			// enables them. The retry path starts a second recorder only if it initialized.
			if (record.getState() == AudioRecord.STATE_INITIALIZED) {
				record.startRecording();
				if (BuildVariant.isAecEnabled()) {
					if (NoiseSuppressor.isAvailable()) {
						NoiseSuppressor ns = NoiseSuppressor.create(record.getAudioSessionId());
						if (!ns.getEnabled()) {
							ns.setEnabled(true);
						}
					}
					if (AutomaticGainControl.isAvailable()) {
						AutomaticGainControl agc = AutomaticGainControl.create(record.getAudioSessionId());
						if (!agc.getEnabled()) {
							agc.setEnabled(true);
						}
					}
					if (AcousticEchoCanceler.isAvailable()) {
						AcousticEchoCanceler aec = AcousticEchoCanceler.create(record.getAudioSessionId());
						if (!aec.getEnabled()) {
							aec.setEnabled(true);
						}
					}
				} 
			} else {
				// A recorder that failed to initialize is released before one more attempt with
				// identical settings.
				record.release();
				record = new AudioRecord(audioSource, 8000,
						AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
				// On a second failure it resets the shared state and closes the transport without
				// sending anything.
				if (record.getState() != AudioRecord.STATE_INITIALIZED) {
					record.release();
					recordingState = 0;
					transport.close();
					transport = null;
					return;
				}
				record.startRecording();
			}
			RtpPacket packet = new RtpPacket(packetBuffer, 0);
			try {
				while (this.recording) {
					// Up to 512 samples are read per call into a 1200-slot array; the remaining
					// slots stay unused.
					short[] samples = new short[1200];
					int read = record.read(samples, 0, 512);
					// Zero or negative results, which are error codes, are skipped and reading
					// continues.
					if (read > 0) {
						packet.setTimestamp(System.currentTimeMillis());
						SampleCodec.encode(samples, 0, packetBuffer, read);
						packet.setPayloadSize(read);
						packet.setPayloadType(8);
						// sequence is a short, so after 32767 it wraps to -32768.
						packet.setSequenceNumber(sequence++);
						packet.setPayloadSize(read);
						try {
							transport.send(packet);
						} catch (IOException e) {
							e.printStackTrace();
							// Returning here still runs the outer finally, so the recorder is
							// stopped and released and the transport closed.
							return;
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				
				// Stops and releases the recorder, then clears the shared state and closes the
				// transport, on every exit from the loop.
				if (record != null) {
					record.stop();
					record.release();
				}

				recordingState = 0;
				transport.close();
				transport = null;
			}
		}
	}
}
