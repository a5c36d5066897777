/*
 * Turns Bluetooth SCO audio state broadcasts into AudioManager routing: SCO is switched on when
 * the extra reports connected and off when it reports disconnected. Any other state changes
 * nothing, including the -1 used when the extra is missing.
 */
package com.bit.pmcrg.dispatchclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BluetoothReceiver extends BroadcastReceiver{
	private static final org.slf4j.Logger logger = LoggerFactory.getLogger(BluetoothReceiver.class);
	/**
	 * Looked up once from the first delivered context, then kept in a static field across
	 * broadcasts and instances.
	 */
	private static AudioManager audioManager;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(audioManager == null){
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
		logger.trace("Bluetooth state:{}", state);
		if (AudioManager.SCO_AUDIO_STATE_CONNECTED == state) {
			audioManager.setBluetoothScoOn(true); //打开SCO
		} else if(state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED){
			audioManager.setBluetoothScoOn(false);
		}
	}

}
