/*
 * Shows one chat image full screen with pinch zoom and works out which conversation that image
 * belongs to. onCreate reads the message id and image URI from the intent, then either posts a
 * local path to the handler as message 1 or gives the message id to a background download task.
 * showImage decodes the file scaled down to roughly fit 1920 by 1080, shows it, and wires the save
 * button and zoom attacher. The message id is static, so getChatMessages works from any instance
 * and stores the chat partner in currentChatSsi.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.database.ChatMsgDao;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.http.BackgroundTaskExecutor;
import com.bit.pmcrg.dispatchclient.ui.base.DispatchActivity;
import com.bit.dispatchclient.util.Messages;

import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

@SuppressLint("HandlerLeak")
public class PhotoActivity extends DispatchActivity {

	/**
	 * Static, so it holds the id from the last onCreate and is shared by every instance, including
	 * the one PhotoWallActivity constructs without starting it.
	 */
	private static int messageId;
	private ImageView photoView;
	private Button saveButton;
	private LinearLayout maskLayout;
	/**
	 * Set by getChatMessages to the ssi of the conversation partner found for the message.
	 */
	public static int currentChatSsi;
	@SuppressWarnings("deprecation")
	private PhotoViewAttacher photoViewAttacher = null;

	public PhotoActivity() {
		super();
	}

	@Override
	protected void initViews() {

	}

	public void showImage(String imgPath) {
		try {
			Bitmap bitmap = null;
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// This first decode only fills outWidth and outHeight, so no pixel memory is
				// allocated yet.
				opts.inJustDecodeBounds = true;
				opts.inPurgeable = true;
				opts.inInputShareable = true;
				BitmapFactory.decodeFile(imgPath, opts);
				double ratioHeight = opts.outHeight / 1920D;
				double ratioWeight = opts.outWidth / 1080D;

				if (ratioHeight > 1 || ratioWeight > 1) {
					// Example: a 3000x4000 image gives 4000/1920 = 2.08 and 3000/1080 = 2.78; the
					// max, 2.78, truncates to 2, so each side is halved to 1500x2000.
					opts.inSampleSize = (int) Math.max(ratioHeight, ratioWeight);
				} else {
					opts.inSampleSize = 1;
				}
				opts.inJustDecodeBounds = false;

				bitmap = BitmapFactory.decodeFile(imgPath, opts);

			maskLayout.setVisibility(View.GONE);
			photoView.setImageBitmap(bitmap);

			// The listener gets the bitmap that is shown, so saving writes the scaled-down image.
			saveButton.setOnClickListener(new SaveImageClickListener(PhotoActivity.this, bitmap));

			// Kept in a field so onDestroy can clean it up; it is created only after the bitmap is
			// set.
			photoViewAttacher = new PhotoViewAttacher(photoView);
		} catch (OutOfMemoryError e) {
			// Catches memory exhaustion from either decode or display and reports it as a text
			// event; if it happens before the mask is hidden, the mask stays visible.
			EventDispatcher.sendText(Messages.getString("由于手机内存不足.图片显示失败"));
		}
	}

	@Override
	protected Handler createHandler() {
		return new PhotoHandler(this);
	}

	public List<ChatMsgEntity> getChatMessages() {
		List<ChatMsgEntity> messages;
		ChatMsgEntity msg = ChatMsgDao.resetParams().queryById(messageId);
		int transType = msg.getTransType();
		int sendSsi = msg.getSendSsi();
		int receiverSsi = msg.getReceivessi();
		// Type 1 messages are looked up by receiver, and the receiver becomes the chat target.
		if (transType == 1) {
			messages = ChatMsgDao.resetParams().queryByReceiver(receiverSsi);
			currentChatSsi = receiverSsi;
		} else {
			// The partner is whichever side is not the logged-in ssi: with own ssi 100, sender 100
			// and receiver 200 gives 200, and sender 200 and receiver 100 also gives 200.
			int currentSsi = MessageService.SessionHolder.ssi.intValue() == sendSsi ? receiverSsi : sendSsi;
			currentChatSsi = currentSsi;
			messages = ChatMsgDao.resetParams().queryAllByTarget(currentSsi);
		}
		return messages;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo);
		photoView = (ImageView) this.findViewById(R.id.iv_photo);
		saveButton = (Button) this.findViewById(R.id.btn_topbar_save);
		maskLayout = (LinearLayout) this.findViewById(R.id.ll_photo_mask);
		messageId = getIntent().getExtras().getInt("msgId");
		String imageUri = getIntent().getExtras().getString("imageUri");
		// Only URIs containing "origin" are treated as local; if there is a comma, the second
		// comma-separated part is the path, e.g. "x,origin/a.jpg" gives "origin/a.jpg".
		if (imageUri.contains("origin")) {
			String uri;
			if (imageUri.contains(",")) {
				String[] split = imageUri.split(",");
				uri = split[1];
			} else
				uri = imageUri;
			Message msg = new Message();
			msg.what = 1;
			msg.obj = uri;
			handler.sendMessage(msg);
		} else {
			// Any other URI makes the image load off the UI thread, keyed by message id.
			BackgroundTaskExecutor.execute(new ImageDownloadTask(PhotoActivity.this,messageId));
		}
		ImageView backView = (ImageView) this.findViewById(R.id.iv_topbar_back);
		backView.setOnClickListener(new PhotoBackClickListener(PhotoActivity.this));
		Button photoActionBar = (Button) this.findViewById(R.id.photo_action_bar);
		photoActionBar.setOnClickListener(new PhotoWallClickListener(PhotoActivity.this));
	}

	@Override
	protected void onDestroy() {
		// Release the attacher of the attached ImageView.
		if (photoViewAttacher != null) {
			photoViewAttacher.cleanup();
		}
		super.onDestroy();
	}

}
