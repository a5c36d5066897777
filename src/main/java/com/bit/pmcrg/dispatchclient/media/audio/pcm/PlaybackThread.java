/*
 * Plays received 8 kHz mono 16-bit PCM through an AudioTrack, reordering frames in a jitter buffer
 * keyed by sequence number. ReceiveThread calls enqueue from its own thread while run drains the
 * buffer in sequence order, so the ConcurrentSkipListMap is the state the two threads share.
 * Playback waits until more than five frames are buffered, then plays whatever is present, and
 * goes back to buffering whenever the buffer runs empty. Frames that are not newer than the last
 * one played are dropped with a text notice, and gaps send the same notice.
 */
package com.bit.pmcrg.dispatchclient.media.audio.pcm;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.audiofx.BassBoost;
import android.media.audiofx.EnvironmentalReverb;
import android.os.Process;
import android.util.Log;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.dispatchclient.util.Messages;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

class PlaybackThread extends Thread {
	private AudioTrack track;
	/**
	 * Number of frames that must be exceeded before playback: 5 while priming, 0 once playing.
	 */
	private int bufferThreshold;
	/**
	 * Starts true, so the first playback waits for six frames.
	 */
	private boolean primed;
	private ConcurrentSkipListMap<Integer, AudioFrame> jitterBuffer;
	private boolean running;
	/**
	 * Sequence of the last frame written to the track. -1 means none yet, and run sets it when it
	 * starts.
	 */
	private int lastSequence;

	public PlaybackThread() {
		bufferThreshold = 5;
		primed = true;
		jitterBuffer = new ConcurrentSkipListMap<Integer, AudioFrame>();
	}

	/**
	 * Clearing running and interrupting makes run leave its loop after its current step. The track
	 * is released only in state 1 (STATE_INITIALIZED).
	 */
	public void shutdown() {
		running = false;
		interrupt();
		if (track != null && track.getState() == 1) {
			track.stop();
			track.release();
			track = null;
		}
		EventDispatcher.getInstance().dispatch(
				Integer.valueOf(8));
	}

	/**
	 * Accepts only sequences newer than the last one played. When more than 10 frames are held,
	 * the oldest is dropped first, so the buffer keeps at most 11 frames. A repeated queued
	 * sequence replaces the earlier frame.
	 */
	public void enqueue(int sequence, long timestamp, short[] samples) {
		if (sequence > lastSequence) {
			if (jitterBuffer.size() > 10) {
				jitterBuffer.pollFirstEntry();
			}
			jitterBuffer.put(sequence, new AudioFrame(timestamp, samples));
		} else {
			// Frames that are late, or repeat one already played, are discarded with a user
			// notice.
			EventDispatcher.sendText(Messages
					.getString("\u5f53\u524d\u7f51\u7edc\u6761\u4ef6\u5dee"));
		}
	}

	public void run() {
		// Raises the thread to priority -19, the urgent-audio level, before output starts.
		Process.setThreadPriority(-19);
		running = true;
		lastSequence = -1;
		// Uses the smallest stream buffer the platform allows for 8 kHz mono 16-bit output.
		int minBufferSize = AudioTrack.getMinBufferSize(8000,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		try {
			track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
					minBufferSize, AudioTrack.MODE_STREAM);
			// Reverb is attached to audio session 0, the output mix, while bass boost targets this
			// track's own session.
			EnvironmentalReverb reverb = new EnvironmentalReverb(0, 0);
			if (!reverb.getEnabled()) {
				reverb.setEnabled(true);
			}
			BassBoost boost = new BassBoost(0, track.getAudioSessionId());
			if (!boost.getEnabled())
				boost.setEnabled(true);

			track.play();
			Map.Entry<Integer, AudioFrame> minEntry;
			while (running)
			{
				// Example: with threshold 5, frames are pulled only once six are queued. After
				// that, threshold 0 lets each frame play as soon as it is queued.
				if (primed)
				{
					bufferThreshold = 5;
				}
				else
				{
					bufferThreshold = 0;
				}
				if (jitterBuffer.size() > bufferThreshold) {
					primed = false;
					int seq;
					// pollFirstEntry takes the lowest sequence, so frames that arrive out of order
					// still play in order.
					minEntry = jitterBuffer.pollFirstEntry();
					// If nothing was taken, it logs, waits 1 ms and checks again.
					if (minEntry == null) {
						Log.i("AudioPlayThread", "未获取到数据包");
						try {
							sleep(1);
							continue;
						} catch (InterruptedException ex) {
							continue;
						}
					} else {
						AudioFrame frame = minEntry.getValue();
						seq = minEntry.getKey();
						int diffSeq;
						// The first frame after start always counts as in sequence.
						if (lastSequence != -1)
						{
							diffSeq = seq - lastSequence;
						}
						else
						{
							diffSeq = 1;
						}
						// Example: last 7, next 9 gives a difference of 2, so frame 9 plays and
						// the gap notice is sent. If 7 comes again, the difference is 0, so it is
						// skipped with a notice.
						if (diffSeq >= 1) {
							track.write(frame.samples, 0, frame.samples.length);
							lastSequence = minEntry.getKey();
						} else {
							EventDispatcher.sendText(Messages
									.getString("\u5f53\u524d\u7f51\u7edc\u6761\u4ef6\u5dee"));
						}
						if (diffSeq > 1) {
							EventDispatcher.sendText(Messages
									.getString("\u5f53\u524d\u7f51\u7edc\u6761\u4ef6\u5dee"));
						}
						continue;
					}
				}
				else
				{
					// The buffer ran dry, so it waits 1 ms and returns to priming; playback
					// resumes only after six frames gather again.
					try
					{
						sleep(1);
					}
					catch (InterruptedException e)
					{
					}
					// 初始化时的缓存
					primed = true;
				}
			}
		} catch (Exception ex) {
			// Any failure, including creating the AudioTrack or an effect, ends the thread after
			// printing the trace.
			ex.printStackTrace();
		}
	}
}
