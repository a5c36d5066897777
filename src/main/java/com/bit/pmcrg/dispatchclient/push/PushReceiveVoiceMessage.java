/*
 * Handles a pushed voice message by fetching the recording, measuring its length and storing it as
 * a chat message. run() hands the work to a background thread, which checks that the wave name
 * stays inside the voice message directory, calls download(id) and then saves the message, a
 * session with its unread count raised, and a batch entry. Each download blocks its thread on a
 * CountDownLatch that either callback releases. The static downloadUnreadVoiceMessage does the
 * same fetch for an existing entity whose content is the wave id, then rewrites that content as
 * "path|seconds".
 */
package com.bit.pmcrg.dispatchclient.push;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.bit.pmcrg.dispatchclient.AppProvider;
import com.bit.pmcrg.dispatchclient.database.SessionService;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.entity.SessionItemEntity;
import com.bit.pmcrg.dispatchclient.http.DownloadCallback;
import com.bit.pmcrg.dispatchclient.http.FileDownloader;
import com.bit.pmcrg.dispatchclient.sms.MessageBatcher;
import com.bit.dispatchclient.util.AppUtils;
import com.bit.dispatchclient.util.ChatMessageFactory;
import com.bit.dispatchclient.util.Messages;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public final class PushReceiveVoiceMessage extends BasePush {

	public int sender;

	public int receiver;

	public String wave;

	public int id;

	/**
	 * Compares canonical paths, so ".." segments and links are resolved before the check; adding
	 * the separator keeps a sibling such as "voice2" from matching a dir named "voice". An
	 * IOException counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return file.getCanonicalPath().startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	public static void downloadUnreadVoiceMessage(ChatMsgEntity voiceMsg) {
		final String voiceMessageDir = AppUtils.getVoiceMessageDir();
		File voiceDir = new File(voiceMessageDir);
		if (!voiceDir.exists()) {
			voiceDir.mkdirs();
		}
		File voiceFile = new File(voiceMessageDir, voiceMsg.getContent() + ".arm");
		// The content is parsed as an int for the URL; Integer.parseInt throws
		// NumberFormatException on non-numeric content, and nothing here catches it.
		String url = AppUtils.getApiBaseUrl() + "file/wave/" + Integer.parseInt(voiceMsg.content);
		// 同步下载
		final CountDownLatch latch = new CountDownLatch(1);
		FileDownloader downloader = new FileDownloader(AppProvider.getInstance().getAppContext());
		long downloadId = downloader.startDownload(url, voiceFile.getAbsolutePath(), new DownloadCallback() {
			@Override
			public void onComplete(File dest) {
				Log.i("DownloadFile", "wave " + dest.getAbsolutePath() + " download");
				// Both callbacks count down, so the wait ends whether the download succeeds or
				// fails.
				latch.countDown();
			}

			@Override
			public void onError() {
				latch.countDown();
			}

		});
		// A -1 id means no download was started, so the wait is skipped and the user is told to
		// enable the download manager.
		if (downloadId == -1) {
			EventDispatcher.sendText(Messages.getString("下载管理器被禁用.请在设置中启用后重试"));
		} else {
			try {
				latch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		try {
			String fileName = AppUtils.getVoiceMessageDir() + "/" + voiceMsg.getContent() + ".arm";

			MediaPlayer tempPlayer = new MediaPlayer();
			tempPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			tempPlayer.setDataSource(fileName);
			tempPlayer.prepare();
			// getDuration is in milliseconds and the division is on ints, so it truncates to whole
			// seconds: 2500 gives 2.0.
			float time = tempPlayer.getDuration() / 1000;
			tempPlayer.release();

			// Builds the same "path|seconds" format that run() stores, for example
			// ".../12.arm|2.0".
			voiceMsg.content = fileName + "|" + time;
			ChatMessageFactory.saveMessage(voiceMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The waveId only forms the URL, while this.wave names the local file.
	 */
	public void download(final int waveId) {
		String voiceMessageDir = AppUtils.getVoiceMessageDir();
		File voiceDir = new File(voiceMessageDir);
		if (!voiceDir.exists()) {
			voiceDir.mkdirs();
		}

		File voiceFile = new File(voiceMessageDir, this.wave);
		// Stops a name that resolves outside the directory before any request is made.
		if (!isInsideDir(voiceDir, voiceFile)) {
			Log.w("DownloadFile", "wave name outside voice message dir: " + this.wave);
			return;
		}
		String url = AppUtils.getApiBaseUrl() + "file/wave/" + waveId;
		final CountDownLatch latch = new CountDownLatch(1);
		FileDownloader fileDownloader = new FileDownloader(AppProvider.getInstance().getAppContext());
		long downloadId = fileDownloader.startDownload(url, voiceFile.getAbsolutePath(), new DownloadCallback() {
			@Override
			public void onComplete(File dest) {
				Log.i("DownloadFile", "wave " + dest.getAbsolutePath() + " download");
				latch.countDown();
			}

			@Override
			public void onError() {
				latch.countDown();
			}
		});

		if (downloadId == -1) {
			EventDispatcher.sendText(Messages.getString("下载管理器被禁用.请在设置中启用后重试"));
		} else {
			try {
				latch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void run() {
		// 收到语音消息后保存到数据库中
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				// This check also runs before download(), so a bad name returns here and nothing
				// is saved.
				if (!isInsideDir(new File(AppUtils.getVoiceMessageDir()),
						new File(AppUtils.getVoiceMessageDir(), wave))) {
					Log.w("DownloadFile", "wave name outside voice message dir: " + wave);
					return;
				}
				download(id);
				SessionService sessionDao = SessionService.resetParams();
				try {
					// The receipt time in milliseconds, as a string, becomes the message
					// timestamp.
					String timeStamp = String.valueOf(System.currentTimeMillis());
					String _wave = AppUtils.getVoiceMessageDir() + "/" + wave;
					float _time = 0;
					// A recording that can't be read, as after a failed download, is still kept,
					// with no length
					try {
						MediaPlayer tempPlayer = new MediaPlayer();
						tempPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						tempPlayer.setDataSource(_wave);
						tempPlayer.prepare();
						_time = tempPlayer.getDuration() / 1000;
						tempPlayer.release();
					} catch (Exception e) {
						e.printStackTrace();
					}
					String content = _wave + "|" + _time;
					ChatMsgEntity chatMsg = ChatMessageFactory.createVoiceMessage(sender, receiver, 0, timeStamp,
							content);
					ChatMessageFactory.saveMessage(chatMsg);
					SessionItemEntity session = SessionItemEntity.valueOf(chatMsg);
					// The unread count is raised before the session is saved, so the stored
					// session shows the new message.
					session.increaseUnread();
					sessionDao.saveSession(session);
					// Enqueued only after the message and session are saved.
					MessageBatcher.enqueue(chatMsg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, "DownloadVoiceMessageThread");
		thread.start();
	}
}
