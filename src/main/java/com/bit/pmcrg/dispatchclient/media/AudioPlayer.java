/*
 * Drives the live-call audio path: one process-wide instance stores the remote address and ports,
 * sets up the platform AudioManager for the call type, and hands the stream to an AudioSession.
 * start records the endpoint and opens the first session. resume reuses the stored endpoint after
 * tearing down the current session through pause. stop ends the session and may release the
 * proximity sensor. Any volume that start or resume changes is kept in savedVolume until
 * restoreVolume or clearSavedVolume resets it to -1. setContext must run before start or resume,
 * because it supplies the AudioManager that every call path uses.
 */
package com.bit.pmcrg.dispatchclient.media;

import android.content.Context;
import android.media.AudioManager;

import com.bit.pmcrg.dispatchclient.FSM.StateVars;
import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.database.GroupExpandService;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.media.audio.AudioSession;
import com.bit.dispatchclient.util.ProximitySensorManager;

import java.net.DatagramSocket;
import java.net.InetAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AudioPlayer extends MediaChannel {
	private static final Logger logger = LoggerFactory.getLogger(AudioPlayer.class);

	protected static AudioPlayer instance;
	private AudioManager audioManager;

	private AudioSession audioPlayer;
	private DatagramSocket socket;
	private int streamType;
	/**
	 * -1 marks "nothing saved"; applyVolume and restoreVolume do nothing while the field holds it.
	 */
	private int savedVolume = -1;
	/**
	 * start, resume, pause and stop all hold this monitor, so creating a session and tearing one
	 * down cannot interleave.
	 */
	private final Object lock = new Object();

	public static synchronized AudioPlayer getInstance() {
		if (instance == null) {
			instance = new AudioPlayer();
		}
		return instance;
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		// Looked up here rather than in the constructor, because the singleton is built without a
		// Context.
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	private AudioPlayer() {

	}

	private void sendPunchingHole() {
		// Uses whatever remotePort the last start stored; before any start it is the int default
		// 0.
		PunchingHole.sendPunch((byte)0x01, this.remotePort, 2, false);
	}

	/**
	 * Restarts the audio session with the previously stored address and ports.
	 * @param callType
     */
	public void resume(int callType) {
		synchronized (lock) {
			logger.debug("Audioplayer resume");
			sendPunchingHole();
			// The lock is reentrant, so pause can run here and stop the old AudioSession before
			// the new one below is created.
			pause();
			StateVars station = MessageService.voiceFsm.callStatus;
			switch (callType) {
				case 1:
					audioManager.setMode(AudioManager.MODE_NORMAL);
					// Speakerphone is on only when no wired headset is plugged in.
					audioManager.setSpeakerphoneOn(audioManager.isWiredHeadsetOn() ? false : true);
					break;
				case 2:
					audioManager.setMode(AudioManager.MODE_NORMAL);
					// Call type 2 saves the current level so that applyVolume(false) has a value
					// to restore, or raises the level to the maximum when the volume-max setting
					// is on.
					savedVolume = audioManager.getStreamVolume(streamType);
					audioManager.setSpeakerphoneOn(audioManager.isWiredHeadsetOn() ? false : true);
					GroupExpandService.resetParams().isMuted(station.sessionId);
					applyVolume(false);
					break;
			}

			audioPlayer = new AudioSession();
			audioPlayer.start(remoteAddress, remotePort, localPort, callType);
		}
	}

	public void start(InetAddress remoteAddress, int remotePort, int localPort, int callType) {
		synchronized (lock) {
			logger.debug("AudioPlayer start");
			this.remoteAddress = remoteAddress;
			this.remotePort = remotePort;
			this.localPort = localPort;
			// Every stream-volume call uses STREAM_MUSIC, and resume relies on this value from an
			// earlier start.
			this.streamType = AudioManager.STREAM_MUSIC;

			sendPunchingHole();
			StateVars station = MessageService.voiceFsm.callStatus;
			switch (callType) {
				case 0:
					// The sensor is registered only while call status is not ready; stop
					// unregisters it under the same condition.
					if (!station.ready) {
						ProximitySensorManager.getInstance().register();
					}
					audioManager.setMode(AudioManager.MODE_NORMAL);
					audioManager.setSpeakerphoneOn(audioManager.isWiredHeadsetOn() ? false : true);
					// Type 0 caps a loud stream at half its maximum. Example: max 15 and current
					// 12 gives 12 > 7.5, so 12 is saved and the volume is set to (int) 7.5 = 7. At
					// 7 or below nothing is saved or changed.
					if (audioManager.getStreamVolume(streamType) > 0.5 * audioManager
							.getStreamMaxVolume(streamType)) {
						savedVolume = audioManager.getStreamVolume(streamType);

						audioManager.setStreamVolume(streamType,
								(int) (audioManager.getStreamMaxVolume(streamType) * 0.5), 0);
					}
					break;
				case 1:
					audioManager.setMode(AudioManager.MODE_NORMAL);
					audioManager.setSpeakerphoneOn(audioManager.isWiredHeadsetOn() ? false : true);
					break;
				case 2:
					audioManager.setMode(AudioManager.MODE_NORMAL);
					savedVolume = audioManager.getStreamVolume(streamType);
					audioManager.setSpeakerphoneOn(audioManager.isWiredHeadsetOn() ? false : true);
					GroupExpandService.resetParams().isMuted(station.sessionId);
					applyVolume(false);
					break;
			}

			audioPlayer = new AudioSession();
			audioPlayer.start(remoteAddress, remotePort, localPort, callType);
		}
	}

	/**
	 * Does nothing while no volume is saved. muteOn true sets 0; false restores savedVolume, or
	 * the maximum when the setting asks for it. savedVolume is kept, so mute and unmute can
	 * alternate.
	 */
	public void applyVolume(boolean muteOn) {
		if (savedVolume == -1) {
			return;
		} else {
			if (!muteOn) {
				if (SettingParams.getInstance().isVolumeMax()) {
					audioManager.setStreamVolume(streamType, audioManager.getStreamMaxVolume(streamType), 0);
				} else {
					audioManager.setStreamVolume(streamType, savedVolume, 0);
				}
			} else {
				audioManager.setStreamVolume(streamType, 0, 0);
			}
		}
	}

	/**
	 * Ends only the session and socket; the endpoint, sensor registration and savedVolume stay, so
	 * resume can restart from them.
	 */
	public void pause() {
		synchronized (lock) {
			logger.debug("Audioplayer pause");
			if (audioPlayer != null) {
				audioPlayer.stop();
				audioPlayer = null;
			}

			if (socket != null && !socket.isClosed()) {
				socket.close();
				socket = null;
			}
		}
	}

	public void stop() {
		synchronized (lock) {
			logger.debug("Audioplayer stop");
			if (audioPlayer != null) {
				audioPlayer.stop();
				audioPlayer = null;
			}

			if (socket != null && !socket.isClosed()) {
				socket.close();
				socket = null;
			}
			if (!MessageService.voiceFsm.callStatus.ready) {
				ProximitySensorManager.getInstance().unregister();
			}

			// The remote port is handed to PunchingHole as its local port for later punch packets.
			PunchingHole.setLocalPort(remotePort);

		}
	}

	public void restoreVolume() {
		// Restores the level once, then clears the marker so a second call leaves the volume
		// alone.
		if (savedVolume != -1) {
			audioManager.setStreamVolume(streamType, savedVolume, 0);
			savedVolume = -1;
			audioManager.setMode(AudioManager.MODE_NORMAL);
		}
	}

	/**
	 * Drops the saved level without applying it, so a later restoreVolume changes nothing.
	 */
	public void clearSavedVolume() {
		savedVolume = -1;
	}



}
