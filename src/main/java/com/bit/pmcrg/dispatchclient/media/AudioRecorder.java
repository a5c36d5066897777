/*
 * Records microphone audio into AMR-NB files with random UUID names inside one directory.
 * startRecording builds a new MediaRecorder and notifies the listener once it runs. stopRecording
 * keeps the file and cancelRecording deletes it. getFilePath reports the latest file, and
 * getAmplitude gives a live level scaled for drawing.
 */
package com.bit.pmcrg.dispatchclient.media;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class AudioRecorder {
	private static AudioRecorder instance;

	private MediaRecorder recorder;

	private String saveDirectory;

	private String filePath;

	private boolean recording;


	private AudioRecorder(String saveDirectory) {
		this.saveDirectory = saveDirectory;
	}

	/**
	 * Only the first caller's directory is used; once the instance exists, later arguments are
	 * ignored.
	 */
	public static AudioRecorder getInstance(String saveDirectory) {
		if (instance == null) {
			synchronized (AudioRecorder.class) {
				if (instance == null) {
					instance = new AudioRecorder(saveDirectory);
				}
			}
		}

		return instance;
	}

	private String generateFileName() {
		return UUID.randomUUID().toString()+".amr";
	}

	/**
	 * Scales the peak amplitude (0 to 32767) into 1..maxHeight+1. Example: maxHeight 100 and
	 * amplitude 16384 gives 16384*100/32768+1 = 51. Returns 1 when not recording or on error.
	 */
	public int getAmplitude(int maxHeight) {
		int value = 1;
		if (recorder != null && recording)
		try {
			value = ((recorder.getMaxAmplitude() * maxHeight) / 32768) + 1;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return value;
	}
	public void startRecording() {
		try {
			// Cleared first, so getAmplitude returns 1 until start succeeds; it stays false if
			// setup throws.
			recording = false;
			File directory = new File(saveDirectory);
			if (!directory.exists()) {
				directory.mkdirs();
			}
			String fileName = generateFileName();
			File file = new File(directory, fileName);
			filePath = file.getAbsolutePath();

			recorder = new MediaRecorder();
			// MediaRecorder needs the source, format and encoder set before prepare, and prepare
			// before start.
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.prepare();
			recorder.start();
			recording = true;
			if(listener!=null)
				listener.onRecordingStarted();
		} catch (IllegalStateException | IOException ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * A null listener simply gets no start notice.
	 */
	public RecordingStartListener   listener;

	public void setListener(RecordingStartListener listener_) {
		this.listener = listener_;
	}

	public void stopRecording() {
		try {
			recorder.stop();
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		}
		recorder.release();
		recorder = null;
	}

	public void cancelRecording() {
		try {
			recorder.stop();
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		}
		recorder.release();
		if (filePath != null) {
			// The partial file is deleted and the path cleared, so getFilePath no longer points at
			// it.
			new File(filePath).delete();
			filePath = null;
		}
		recorder = null;
	}

	public String getFilePath() {
		return filePath;
	}


}
