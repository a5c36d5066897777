/*
 * A full-screen call screen driven by the shared state in MessageService.voiceFsm.callStatus and
 * MessageService.SessionHolder. onCreate settles the call mode and emergency flag, builds the
 * views and a PttButton, and may auto-press PTT. When the call is already connected, it also fills
 * the detail line and starts CallTimerTask. Hardware PTT keys become synthetic touch events on
 * pttButton, so key presses and finger presses both go through PttTouchListener2. Events arrive
 * through CallHandler, which initViews registers with EventDispatcher.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.database.ContactCache;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ContactMemberEntity;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.login.LoginManager;
import com.bit.pmcrg.dispatchclient.ui.base.BaseDispatchActivity;
import com.bit.dispatchclient.util.CallController;
import com.bit.dispatchclient.util.CancellableTimer;
import com.bit.dispatchclient.util.Messages;
import com.bit.dispatchclient.util.PttButton;
import com.bit.dispatchclient.util.PttState;

import java.text.MessageFormat;

public class CallActivity extends BaseDispatchActivity {

	/**
	 * True while the PTT key is held. Repeated key-downs then dispatch no further press, and only
	 * a key-up with this flag set dispatches a release.
	 */
	boolean pttPressed;
	private int callMode;
	private int calleeId;
	PttButton pttController;
	/**
	 * Static, so it holds the most recent CallTimerTask across instances of this activity.
	 */
	static Runnable ticker;
	TextView nameText;
	TextView detailText;
	TextView timeText;
	Button pttButton;
	private ImageView cancelIcon;
	private TextView encryptionText;
	private int sdkVersion;
	RelativeLayout pttLayout;
	volatile boolean connected;
	volatile boolean wasEmergency;
	CancellableTimer pttTimer;
	String note = null;
	private boolean isEmergency = false;
	/**
	 * When set, PTT keys still update pttPressed but send no touch events to the button.
	 */
	boolean touchLocked = false;
	/**
	 * Epoch milliseconds at which onCreate found the call already connected; it stays 0 otherwise.
	 */
	long startTime = 0;
	SettingParams settings = SettingParams.getInstance();
	

	// 自动按下Ptt按钮
	private void autoStartPtt() {
		// Modes 0 and 1 never auto-press, and initViews2 also hides the PTT area for them.
		if (this.callMode == 0 || this.callMode == 1) {
			return;
		}

		// Only an emergency in callMode 4 presses PTT on entry. A synthetic ACTION_DOWN at (1,1)
		// goes to the button, and CallTouchResetTask runs after MessageService.emergentTimeout.
		if (isEmergency && this.callMode == 4) {
			long time = SystemClock.uptimeMillis();
			MotionEvent pre = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1F, 1F, 0);
			pttButton.dispatchTouchEvent(pre);
			pre.recycle();
			// Left false so that onKeyUp does not treat the synthetic press as a held PTT key.
			pttPressed = false;
			pttTimer = new CancellableTimer(new CallTouchResetTask(this));
			pttTimer.schedule(MessageService.emergentTimeout);
		}

	}

	View.OnTouchListener pttTouchListener = new PttTouchListener2(this);

	private void initViews2() {
		nameText = (TextView) findViewById(R.id.txt_call_name);
		detailText = (TextView) findViewById(R.id.txt_call_detail);
		timeText = (TextView) findViewById(R.id.txt_call_time);
		pttButton = (Button) findViewById(R.id.btn_ptt);
		cancelIcon = (ImageView) findViewById(R.id.iv_call_cancel);
		pttLayout = (RelativeLayout) findViewById(R.id.rl_ptt);
		encryptionText = (TextView) findViewById(R.id.tx_call_encryption);
		pttPressed = false;

		cancelIcon.requestFocus();

		ContactMemberEntity SessionHolder = MessageService.SessionHolder;
		Bundle b = getIntent().getExtras();
		// The intent must carry extras. Both ids default to the session's own SSI, so
		// SessionHolder must be set before this screen opens.
		calleeId = b.getInt("callee",
				SessionHolder.ssi);
		int callerId = b.getInt("caller",
				SessionHolder.ssi);
		callMode = b
				.getInt("callmode", -1);
		// The PTT area is hidden for modes 0 and 1, for a missing mode (-1) when the call is on
		// slot 1, and for any emergency. This test depends on onCreate setting isEmergency before
		// calling this method.
		if ((callMode == 0
				|| callMode == 1 || (callMode == -1 && MessageService.voiceFsm.callStatus.slot == 1))
				|| isEmergency) {
			pttLayout.setVisibility(View.GONE);
		}

		if (isEmergency) {
			nameText.setText(Messages.getString("紧急呼叫"));
		} else {
			ContactCache contactCache = ContactCache.resetParams();
			// When this device placed the call, the callee's name or SSI is shown; otherwise the
			// caller's is shown.
			if (callerId == MessageService.SessionHolder.ssi) {
				nameText.setText(contactCache.getNameOrSsi(calleeId));
			} else {
				// 不论个呼组呼，都用此逻辑
				nameText.setText(contactCache.getNameOrSsi(callerId));
			}

		}
		getWindow().setFlags(Integer.MIN_VALUE,
				Integer.MIN_VALUE);
	}

	@Override
	protected void initViews() {
		// Subscribes this.handler, the CallHandler from createHandler, to four event codes.
		EventDispatcher.getInstance().addObserver(
				this.handler,
				new Integer[] { 36873,
						36875, 28677,
						53250 });
	}

	@Override
	protected Handler createHandler() {
		return new CallHandler(this);
	}

	/**
	 * Left empty so that the back key cannot leave the call screen.
	 */
	@Override
	public void onBackPressed() {
		// 屏蔽返回键
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sdkVersion = Build.VERSION.SDK_INT;
		// API 19 and later get sticky immersive full screen. ImmersiveUiListener is called when
		// the system bar visibility changes, and onWindowFocusChanged reapplies the flags.
		if (sdkVersion>=19){
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

			View decorView = getWindow().getDecorView();
			decorView.setOnSystemUiVisibilityChangeListener(
					new ImmersiveUiListener(this, decorView));
		}

		connected = false;

		setContentView(R.layout.activity_call);

		// A session mode of -1 is replaced by the intent's "priority" extra, defaulting to 0.
		// A mode of 15 then marks the call as an emergency.
		if ((MessageService.voiceFsm != null)
				&& (MessageService.voiceFsm.callStatus != null)
				&& (MessageService.voiceFsm.callStatus.mode == -1)) {
			MessageService.voiceFsm.callStatus.mode = getIntent()
					.getExtras().getByte("priority", (byte) 0);
		}
		isEmergency = MessageService.voiceFsm.callStatus.mode == 15;
		wasEmergency = isEmergency;

		initViews2();
		
		// emergencyType is 1 only for an emergency call whose setting has emergency type 1;
		// otherwise it is 0.
		Byte emergencyType = 0;
		if(isEmergency && (SettingParams.getInstance().getEmergencyType() == 1)){
		    emergencyType = 1;
		}

		pttController = new PttButton(pttButton, calleeId, emergencyType,
				MessageService.voiceFsm.callStatus.mode,
				R.drawable.ptt_green, R.drawable.ptt_gray, R.drawable.ptt_red,
				R.drawable.ptt_invalid);

		pttButton.setOnTouchListener(pttTouchListener);
		PttButton.setEnabled(true);

		// Runs after the touch listener is attached, so the synthetic press goes through
		// PttTouchListener2.
		autoStartPtt();
		
		if (MessageService.voiceFsm.callStatus != null
				&& MessageService.voiceFsm.callStatus.connected) {
			connected = true;
			// On slot 0, channel 0 shows the floor-granted message with this user's name, but only
			// while PttState.pressed is set. Channel -1 clears the line. Any other channel names
			// requestId's contact, unless requestId is 0 or -1. Other slots show the established
			// text.
			if (MessageService.voiceFsm.callStatus.slot == 0) {
				if (MessageService.voiceFsm.callStatus.channel == 0) {
					if (PttState.pressed) {
						detailText
								.setText(MessageFormat
										.format(Messages.getString("话语权授予.0"),
												MessageService.SessionHolder.name));
					} else {
						detailText.setText("");
					}
				} else if (MessageService.voiceFsm.callStatus.channel == -1) {
					detailText.setText("");
				} else if (MessageService.voiceFsm.callStatus.requestId != -1 && MessageService.voiceFsm.callStatus.requestId != 0) {
					detailText.setText(MessageFormat
							.format(Messages.getString("话语权授予.0"),
									ContactCache.resetParams()
											.getNameOrSsi(MessageService.voiceFsm.callStatus.requestId)));
				} else {
					detailText.setText("");
				}
			} else {
				detailText.setText(Messages.getString("已建立"));
			}
			timeText.setText("00:00:00");
			startTime = System.currentTimeMillis();
			ticker = new CallTimerTask(this);
			ticker.run();
		}
		cancelIcon.setOnClickListener(new EndCallClickListener(this));
		Log.i("CALLACTIVITY", "INITOVER");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The PTT path is taken when the call is not enabled, is not on slot 1, the key is the
		// emergency key, or the call is an emergency. During an emergency, however, the emergency
		// key and a hidden PTT area both fall through. For example, an enabled slot-1
		// non-emergency call sends even the PTT key to the volume branch. Keys that reach no super
		// call are consumed, because result starts true.
		boolean result = true;
		if (SettingParams.isSpecialPttKey()) {
            result = super.onKeyDown(keyCode, event);
        } else if ((!MessageService.voiceFsm.callStatus.enabled
				|| MessageService.voiceFsm.callStatus.slot != 1
				|| (keyCode == settings.getEmergencyKey() || isEmergency))
				&& (!isEmergency || keyCode != settings.getEmergencyKey())
				&& (!isEmergency || pttLayout.getVisibility() != View.GONE)) {
			// 常规电话申请话语权
			if (keyCode == settings.getPttKey()) {
				// Only the first key-down of a hold dispatches a press, so key auto-repeat sends
				// no repeated presses.
				if (!pttPressed) {
					Log.i("CallKey", "Down:" + keyCode);
					if (!touchLocked) {
						long time = SystemClock.uptimeMillis();
						MotionEvent localMotionEvent = MotionEvent.obtain(time,
								time, MotionEvent.ACTION_DOWN, 1.0F, 1.0F, 0);
						pttButton.dispatchTouchEvent(localMotionEvent);
						localMotionEvent.recycle();
					}
					pttPressed = true;
				}
			} else {
				// The emergency key during a normal call unregisters the handler and closes this
				// screen before starting the emergency call.
				if (!isEmergency && (keyCode == settings.getEmergencyKey())) {
					// 销毁本环境
					unregisterHandler();
					finish();
					CallController.startEmergencyCall();
				} else {
					result = super.onKeyDown(keyCode, event);
				}
			}
		} else {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
					&& keyCode != settings.getEmergencyKey()
					&& keyCode != settings.getPttKey()) {
				AudioManager mAudioManager = (AudioManager) CallActivity.this
						.getSystemService(Context.AUDIO_SERVICE);
				int maxVolume = mAudioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// Volume up is swallowed once the music stream is at half its maximum or more:
				// with a maximum of 15, volume 8 is consumed and volume 7 goes to the system.
				if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)>=maxVolume*0.5) {
					result = true;
				} else {
					result = super.onKeyDown(keyCode, event);
				}
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		}
		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The same gate as onKeyDown, without the hidden-PTT-area clause. A key outside it, such
		// as the emergency key during an emergency, is consumed because result starts true.
		boolean result = true;
		if (SettingParams.isSpecialPttKey()) {
			result = super.onKeyUp(keyCode, event);
		} else if ((!MessageService.voiceFsm.callStatus.enabled
				|| MessageService.voiceFsm.callStatus.slot != 1
				|| (keyCode == settings.getEmergencyKey() || isEmergency))
				&& (!isEmergency || keyCode != settings.getEmergencyKey())) {
			// 常规电话申请话语权
			if (keyCode == SettingParams.getInstance().getPttKey()) {
				// A release is dispatched only for a hold that onKeyDown recorded.
				if (pttPressed) {
					if (!touchLocked) {
						long time = SystemClock.uptimeMillis();
						MotionEvent localMotionEvent = MotionEvent
								.obtain(time, time, MotionEvent.ACTION_UP, 1.0F, 1.0F, 0);
						pttButton.dispatchTouchEvent(localMotionEvent);
					}
					pttPressed = false;
				}
			} else {
				result = super.onKeyUp(keyCode, event);
			}
		}
		return result;
	}

	@Override
	protected void onPause() {
		// Leaving the screen during a connected slot-0 call while PttState.pressed is set sends a
		// synthetic release through the PTT button and marks the call as not connected here.
		if (LoginManager.getInstance().isOnline() 
				&& MessageService.voiceFsm != null
				&& MessageService.voiceFsm.callStatus.connected) {
			if (MessageService.voiceFsm.callStatus.slot == 0) {
				if (PttState.pressed) {
					long time = SystemClock.uptimeMillis();
					MotionEvent localMotionEvent = MotionEvent.obtain(time, time,
							MotionEvent.ACTION_UP, 1.0F, 1.0F, 0);
					pttButton.dispatchTouchEvent(localMotionEvent);
					localMotionEvent.recycle();
					pttPressed = false;
					connected=false;
				}
			}
		}
		super.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (sdkVersion >= 19) {
			// The system bars can reappear while focus is lost, so the immersive flags are set
			// again when focus returns.
			if (hasFocus) {
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_FULLSCREEN);
			}
		}
	}

}
