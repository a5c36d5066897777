/*
 * Developer overrides kept in the private devPreference SharedPreferences file: audio source, web
 * address, dev mode and the AEC flag. setContext must run before any setter, because it opens the
 * preferences and loads each field with its default. Each setter then updates its field and
 * persists it with apply, which writes in the background. BuildVariant reads the audio source and
 * the AEC flag only while dev mode is true.
 */
package com.bit.dispatchclient.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DevSettings extends ContextHolder {

	private static DevSettings instance;
	/**
	 * Null until setContext runs, and every setter dereferences it.
	 */
	private SharedPreferences preferences;

	/*
    Audio source name Android constant
    0 DEFAULT
    1 MIC
    2 VOICE_UPLINK
    3 VOICE_DOWNLINK
    4 VOICE_CALL
    5 CAMCORDER
    6 VOICE_RECOGNITION
    7 VOICE_COMMUNICATION
    8 REMOTE_SUBMIX
    9 UNPROCESSED
	 */
	private int audioSource;
	private String webAddress;
	private boolean devMode;
	private boolean aecEnabled;
	private DevSettings() {
	}
	
	public static DevSettings getInstance() {
		if (instance == null) {
			instance = new DevSettings();
		}
		return instance;
	}

	/**
	 * 
	 * @param audioSource 0:Default--1:MIC -- 5:CAMCORDER -- 7:VOICE_COMMUNICATION
	 */
	public void setAudioSource(int audioSource) {
		this.audioSource = audioSource;
		// apply returns at once and writes asynchronously; the field is already updated, so
		// getters see the new value immediately.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("audioSource", audioSource);
		editor.apply();
	}
	
	public void setWebAddress(String address) {
		this.webAddress = address;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("webAddr", address);
		editor.apply();
	}

	public void setDevMode(boolean devMode) {
		this.devMode = devMode;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isDevMode", devMode);
		editor.apply();
	}
	
	public int getAudioSource() {
		return audioSource;
	}

	
	public void setAecEnabled(boolean aecEnabled) {
		this.aecEnabled = aecEnabled;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isAecEnable",aecEnabled);
		editor.apply();
	}

   	public boolean isDevMode() {
		return devMode;
	}

	public boolean isAecEnabled() {
		return aecEnabled;
	}

	public String getWebAddress() {
		return webAddress;
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		preferences = context.getSharedPreferences("devPreference", Context.MODE_PRIVATE);
		//If value doesn't contains audioSource, return 1 (MIC).
		audioSource = preferences.getInt("audioSource", 1);
		// Defaults when nothing is stored: no web address (null), dev mode off and AEC off.
		webAddress = preferences.getString("webAddr", null);
		devMode = preferences.getBoolean("isDevMode", false);
		aecEnabled = preferences.getBoolean("isAecEnable", false);
	}
}
