/*
 * Plays one audio file at a time through a single static MediaPlayer shared by every caller. play
 * creates the player on first use, or resets the existing one, and then loads the path and starts
 * it. stop releases the player and clears the field, so the next play builds a new one.
 * PlayerErrorListener also works on the same static field.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Handler;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AudioPlayer {
	
	/**
	 * Shared by play, stop and PlayerErrorListener; null until the first play and again after
	 * stop.
	 */
	static MediaPlayer player;
	
	/***
	 * 获取播放器对象
	 */
	private static MediaPlayer createPlayer(Context context) {
		// On API 19 and above, reflection builds a SubtitleController whose mHandler is set to a
		// new Handler, then attaches it through setSubtitleAnchor. Any failure is swallowed and
		// the plain player is returned, so callers always get a usable instance.
		MediaPlayer mplayer = new MediaPlayer();
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion >= 19) {
			try {
				Class<?> cls = null;
				Class<?> cls2 = null;
				cls = Class.forName("android.media.MediaTimeProvider");
				cls2 = Class.forName("android.media.SubtitleController");
				Class anchorClass = Class
						.forName("android.media.SubtitleController$Anchor");
				Class listenerClass = Class
						.forName("android.media.SubtitleController$Listener");
				Constructor constructor = cls2.getConstructor(Context.class,
						cls, listenerClass);
				Object subtitleInstance = constructor.newInstance(context,
						null, null);
				Field f = cls2.getDeclaredField("mHandler");
				f.setAccessible(true);
				try {
					f.set(subtitleInstance, new Handler());
				} catch (IllegalAccessException e) {

					// If the handler cannot be injected, the player is returned without a subtitle
					// anchor.
					return mplayer;
				} finally {
					// Restores the field's accessibility whether or not the set succeeded.
					f.setAccessible(false);
				}
				Method setsubtitleanchor = mplayer.getClass().getMethod(
						"setSubtitleAnchor", cls2, anchorClass);
				setsubtitleanchor.invoke(mplayer, subtitleInstance, null);
			} catch (Exception e) {
			}
		}
		return mplayer;
	}
	
	/**
	 * 停止播放
	 */
	public static void stop() {
		// Calling stop when nothing was started does nothing.
		if (player != null) {
			player.stop();
			player.reset();
			player.release();
			// Clearing the field makes the next play create a fresh player and attach a fresh
			// error listener.
			player =null;
		}
	}
	
	/***
	 * 播放指定路径的音频文件
	 * @param path 音频文件路径
	 */
	public static void play(Context context,String path,OnCompletionListener completion) {
		// The error listener is attached only when the player is created, and a reused player
		// keeps it across reset.
		if (player == null) {
			player = createPlayer(context);
			//错误执行监听容器
            player.setOnErrorListener(new PlayerErrorListener());
		}else{
			// reset returns a reused player to the idle state, which setDataSource requires.
			player.reset();
		}
		
		try {
			//指定流媒体类型
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			//指定需要播放的音频文件
			player.setOnCompletionListener(completion);
			// The completion listener is replaced on every call, so only the latest caller is
			// notified.
			player.setDataSource(path);
			//准备执行播放
			player.prepare();
			//启动播放
			player.start();
		} catch (IOException e) {
			// On an IOException nothing is played and the player stays in whatever state it
			// reached.
			e.printStackTrace();
		}
	}
}
