/*
 * Records a video with the system camera into a fixed temp file, then on success copies it into
 * the sight-video folder under a dated random name, deletes the temp file and uploads the copy on
 * the background executor. uploadSightVideo posts the file as multipart form data and, on success,
 * writes the server file id into the message content; VideoUploadTask then sets the final status
 * and saves the message.
 */
package com.bit.pmcrg.dispatchclient.chataction;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.database.GroupInfoDao;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.http.ApiClientHolder;
import com.bit.pmcrg.dispatchclient.http.ApiService;
import com.bit.pmcrg.dispatchclient.http.BackgroundExecutor;
import com.bit.pmcrg.dispatchclient.http.CookieInterceptor;
import com.bit.pmcrg.dispatchclient.http.RestErrorHandler;
import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataUploadFile;
import com.bit.dispatchclient.util.AppUtils;
import com.bit.dispatchclient.util.Messages;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Random;

import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.util.LinkedMultiValueMap;

public abstract class VideoItem extends BasePlugin {

	protected VideoItem(ActionHost host) {
		super(host);
	}

	@Override
	public String getTitle() {
		return Messages.getString("发送视频");
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This is the same path onItemClick passes as the capture output, so each new capture
		// overwrites the previous temp file.
		File tempFile = new File(Environment.getExternalStorageDirectory(),
				"temp_video.mp4");
		if (resultCode == Activity.RESULT_OK) {
			if (null != data) {
				if (AppUtils.isExternalStorageMounted()) {
					Calendar cal = Calendar.getInstance();
					// The name joins the year, the one-based month and the day without zero
					// padding, then an underscore, a random number below 1000000 and ".mp4"; for
					// month 3 and day 7 the part after the year is "37_".
					File realFile = new File(
							AppUtils.getSightVideoDir(),
							String.valueOf(cal.get(Calendar.YEAR))
									+ String.valueOf(cal.get(Calendar.MONTH)
											+ 1)
									+ String.valueOf(cal
											.get(Calendar.DAY_OF_MONTH))
									+ "_"
									+ String.valueOf(new Random()
											.nextInt(1000000)) + ".mp4");
					AppUtils.copyFile(tempFile, realFile, true);
					final String filePath = realFile.getPath();
					tempFile.delete();
					final String fileName = filePath.substring(filePath
							.lastIndexOf("/") + 1);
					// Content holds id, file name, path and a trailing 1 separated by bars; the id
					// stays -1 until an upload returns a server id.
					final String fileContent = "-1|" + fileName + "|"
							+ filePath + "|" + "1";
					final ChatMsgEntity entity = host.createChatMsg(fileContent,
							7);
					BackgroundExecutor.execute(new VideoUploadTask(this,
							filePath, entity, fileName));
				} else {
					EventDispatcher.sendText(
							Messages.getString("未找到存储卡.无法存储视频"));
				}
			}
		} else {
			tempFile.delete();
		}
	}

	/**
	 * Builds the multipart body, posts it to base URL plus file/sightvideo with the session
	 * cookie, and returns true only for a non-null result marked successful.
	 */
	public static boolean uploadSightVideo(String filePath,
			ChatMsgEntity entity, String fileName, ActionHost host) {
		LinkedMultiValueMap<String, Object> mediaParts = new LinkedMultiValueMap<String, Object>();
		final int targetId = host.getTargetId();
		mediaParts.add("receiver", targetId);
		// type 1 marks a group receiver and 0 a single user, decided by the cached group list.
		if (GroupInfoDao.resetParams().contains(targetId)) {
			mediaParts.add("type", 1);
		} else {
			mediaParts.add("type", 0);
		}
		mediaParts.add("file", new org.springframework.core.io.FileSystemResource(filePath));
		ApiService ds = ApiClientHolder.getClient();
		ds.setRestErrorHandler(new RestErrorHandler());
		SimpleClientHttpRequestFactory mediaConverter = new SimpleClientHttpRequestFactory();
		// Turning off request-body buffering streams the file to the server instead of holding it
		// in memory first.
		mediaConverter.setBufferRequestBody(false);
		final String base = MessageService.restClient.getBaseUrl();
		ds.setBaseUrl(base);
		ds.getRestTemplate().setRequestFactory(mediaConverter);
		try {
			ds.setHeader("Cookie", CookieInterceptor.buildCookieHeader(new URI(
					base + "file/sightvideo")));
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return false;
		}
		ApiData result = ds.uploadSightVideo(mediaParts);
		boolean uploaded = false;
		if (result != null && result.success) {// 上传成功
			uploaded = true;
			// On success the server id replaces the leading -1, the message is saved and event
			// 61447 is dispatched with the target id.
			entity.content = ((ApiDataUploadFile) result.data).id + "|" + fileName + '|' + filePath
					+ '|' + "1";
			host.saveChatMsg(entity);
			EventDispatcher.getInstance().dispatch(
					61447, 2, host.getTargetId());
		} else {// 上传失败
			// A null result sets the id part to 0; an error result leaves the content at -1 and
			// only logs its code.
			if (result == null) {
				entity.content = "0" + '|' + fileName + '|' + filePath + '|'
						+ "1";
				LOG.error("uploadSightVideoFailed,result==null");
			} else {
				LOG.error("uploadSightVideoFailed,error={}", result.error.code);
			}
			EventDispatcher.sendText(Messages.getString("视频.发送失败"));
		}
		return uploaded;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index,
			long id) {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		if (AppUtils.isExternalStorageMounted()) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					Environment.getExternalStorageDirectory(), "temp_video.mp4")));
		}
		// Request code 0 is used either way; without mounted storage no output file is requested.
		host.startActionForResult(this, intent,
				0);
	}
}
