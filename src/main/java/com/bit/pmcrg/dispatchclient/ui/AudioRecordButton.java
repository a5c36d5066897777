/*
 * A press-and-hold button that records a voice message through the shared AudioRecorder. A touch
 * down starts recording, and the recorder's start callback posts MSG_AUDIO_PREPARED to
 * AudioRecordHandler. Moving outside the bounds switches to the cancel state. On release the
 * button rejects a short take, hands the file path to the ResultCallback, or cancels. This class
 * only clears hasStarted and recordTime, so their live values come from the handler and
 * RecordTimer, which both receive this button.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.chatview.VoiceMessageRenderer;
import com.bit.pmcrg.dispatchclient.media.AudioRecorder;
import com.bit.pmcrg.dispatchclient.media.RecordingStartListener;
import com.bit.dispatchclient.util.AppUtils;

public class AudioRecordButton extends Button implements RecordingStartListener {

	/** 按钮状态：空闲 */
	private static final int AUDIO_NORMAL = 1;
	private static final int AUDIO_RECORDING = 2;
	private static final int AUDIO_WANT_TO_CANCEL = 3;

	private static final int MSG_AUDIO_PREPARED = 0x110;
	private static final int MSG_RECORD_TOO_SHORT = 0x113;

	ResultCallback finishListener;
	private boolean pressed;//是否是在UI上按下
	int state = AUDIO_NORMAL;
	boolean hasStarted = false;
	float maxDuration = 60f;

	/** 已录音时间 */
	float recordTime;
	AudioRecorder mediaRecorder;
	Handler handler = new AudioRecordHandler(this);
	Runnable timerRunnable = new RecordTimer(this);
	/**
	 * Field initializers run after the Button constructor, so getContext() is already valid here.
	 */
	RecordDialog recordHelper = new RecordDialog(getContext());

	public AudioRecordButton(Context context) {
		this(context, null);
	}

	public AudioRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without mounted external storage, mediaRecorder stays null. A touch down then does
		// nothing and pressed stays false, so the release only resets.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			mediaRecorder = AudioRecorder.getInstance(AppUtils.getVoiceMessageDir());
			mediaRecorder.setListener(this);
		}
	}

	/**
	 * Acts only on a real change, so a stream of move events inside or outside the bounds does not
	 * redraw the button or re-show the dialog each time.
	 */
	private void setState(int state) {
		if (this.state != state) {
			this.state = state;
			switch (state) {
			case AUDIO_NORMAL:
				setBackgroundResource(R.drawable.btn_recorder_normal);
				setText(R.string.str_record_normal);
				break;
			case AUDIO_RECORDING:
				setBackgroundResource(R.drawable.btn_recorder_recording);
				setText(R.string.str_record_recording);
				if (hasStarted)
					recordHelper.showRecording();
				break;
			case AUDIO_WANT_TO_CANCEL:
				setBackgroundResource(R.drawable.btn_recorder_recording);
				setText(R.string.str_record_wannna_cancel);
				recordHelper.showWannaCancel();
				break;
			}
		}
	}

	private boolean isOutOfBounds(int x, int y) {
		// The horizontal limits are the view width exactly, while the vertical ones allow 50 px of
		// slack: with a height of 100, y = 140 is still inside and y = -60 is outside.
		return x < 0 || x > getWidth() || y < -50 || y > getHeight() + 50;
	}

	final void reset() {
		hasStarted = false;
		recordTime = 0;
		pressed = false;
		setState(AUDIO_NORMAL);
	}

	@Override
	public void onRecordingStarted() {
		handler.sendEmptyMessage(MSG_AUDIO_PREPARED);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (VoiceMessageRenderer.currentEntity != null)
				VoiceMessageRenderer.updateBubbleBackground(VoiceMessageRenderer.currentEntity);
			if (mediaRecorder == null)
				break;
			pressed = true;
			mediaRecorder.startRecording();
			setState(AUDIO_RECORDING);
			break;
		case MotionEvent.ACTION_MOVE:
			if (hasStarted)
				if (isOutOfBounds(x, y))
					setState(AUDIO_WANT_TO_CANCEL);
				else
					setState(AUDIO_RECORDING);
			break;
		case MotionEvent.ACTION_UP:
			if (!pressed) {
				reset();
				break;
			}
			// A take counts as too short when recordTime is under 0.6 or the recorder never
			// reported its start. It is then cancelled, and MSG_RECORD_TOO_SHORT follows one
			// second later.
			if ((recordTime < 0.6) || !hasStarted) {
				recordHelper.showTooShort();
				mediaRecorder.cancelRecording();
				handler.sendEmptyMessageDelayed(MSG_RECORD_TOO_SHORT, 1000);
			} else if (state == AUDIO_RECORDING) {
				recordHelper.dismiss();
				String path = mediaRecorder.getFilePath();
				mediaRecorder.stopRecording();
				if (finishListener != null)
					finishListener.onResult(path);
			} else if (state == AUDIO_WANT_TO_CANCEL) {
				recordHelper.dismiss();
				mediaRecorder.cancelRecording();
			}
			reset();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mediaRecorder != null)
				mediaRecorder.cancelRecording();
			// Here the message is sent at once, not after the one-second delay used for a short
			// take.
			handler.sendEmptyMessage(MSG_RECORD_TOO_SHORT);
			reset();
			break;
		}
		// Returning super's result keeps the normal Button press handling.
		return super.onTouchEvent(event);
	}

	public void setAudioFinishRecorderListener(ResultCallback cb) {
		finishListener = cb;
	}

}
