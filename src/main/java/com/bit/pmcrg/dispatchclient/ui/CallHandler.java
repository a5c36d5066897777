/*
 * Applies call messages to CallActivity on the thread that owns this Handler. The activity is held
 * only through a weak reference, so queued messages do not keep a closed screen alive, and
 * messages that arrive after it has been collected are dropped. State-change messages carry the
 * new state in obj and extra values in arg1 and arg2. handleCallState first passes the state to
 * the activity's PTT controller, then changes the detail text, the PTT layout, the shared
 * call-clock ticker and the teardown timers. It reads shared static state from
 * MessageService.voiceFsm.callStatus and PttState.pressed.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.database.ContactCache;
import com.bit.dispatchclient.util.CallController;
import com.bit.dispatchclient.util.Messages;
import com.bit.dispatchclient.util.PttButton;
import com.bit.dispatchclient.util.PttState;
import com.bit.dispatchclient.util.SignalPacket;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.Timer;

class CallHandler extends Handler {
	private WeakReference<CallActivity> activityRef;

	CallHandler(CallActivity activity) {
		this.activityRef = new WeakReference<>(activity);
	}

	@Override
	public void handleMessage(Message message) {
		CallActivity activity = activityRef.get();
		if (activity != null) {
			switch (message.what) {
				// Either of these two message codes closes the call screen at once.
				case 28677:
				case 53250: {
					activity.finish();
					break;
				}
				case 36873: {
					int arg1 = message.arg1;
					int arg2 = message.arg2;
					// obj must be a non-null Integer, because the switch in handleCallState
					// unboxes it.
					Integer state = (Integer) message.obj;
					handleCallState(activity, state, arg1, arg2);
					break;
				}
				case 36875: {
					// mode 15 marks an emergency call
					if (MessageService.voiceFsm.callStatus.mode == 15) {
						activity.nameText.setText(Messages.getString("紧急呼叫"));
					}
					break;
				}
				default:
					break;
			}
		}
	}

	private void handleCallState(final CallActivity activity, Integer stateObj, int arg1, int arg2) {
		activity.pttController.onStateChanged(stateObj);

		switch (stateObj) {
			// The current note is captured before the rejection text replaces it.
			// DelayedRestoreTask puts it back after 1 s, but only if the rejection text is still
			// shown.
			case 5: {
				String savedText = activity.note;
				activity.detailText.setText(Messages.getString("ptt被拒绝"));
				new Timer("pttTextChangeTimer").schedule(
						new DelayedRestoreTask(this, activity, savedText),
						1000L);
				break;
			}
			case 36865: {
				if (1 == MessageService.voiceFsm.callStatus.slot) {
					activity.pttLayout.setVisibility(View.GONE);
				}
				break;
			}
			// Teardown: stop the PTT timer, show the cause text, stop the clock ticker and lock
			// touch. Unregistering the handler stops later messages from reaching this screen.
			case 36866: {
				if (activity.pttTimer != null) {
					activity.pttTimer.cancel();
				}
				activity.detailText.setText(SignalPacket.getCauseText((byte) arg1));
				activity.pttLayout.setVisibility(View.GONE);
				if (CallActivity.ticker != null) {
					activity.handler.removeCallbacks(CallActivity.ticker);
				}
				activity.touchLocked = true;
				activity.connected = false;
				activity.unregisterHandler();
				// Only the low 8 bits of arg1 count, so an arg1 of 258 also gives cause 2. That
				// cause finishes at once; any other cause stays on screen for 2 s before
				// CallFinishTask closes the activity.
				if ((byte) arg1 == 2) {
					activity.finish();
				} else {
					new Timer().schedule(new CallFinishTask(this, activity), 2000L);
				}
				break;
			}
			case 36880: {
				PttButton.setEnabled(true);
				// With arg1 0 the PTT layout is shown and the grant text names the contact for
				// callStatus.requestId. Otherwise the established text is shown.
				if (arg1 == 0) {
					activity.pttLayout.setVisibility(View.VISIBLE);
					activity.detailText.setText(MessageFormat
							.format(Messages.getString("话语权授予.0"),
									new Object[]{ContactCache
											.resetParams().getNameOrSsi(MessageService.voiceFsm.callStatus.requestId
													.intValue())}));
				} else {
					activity.detailText.setText(Messages.getString("已建立"));
				}
				break;
			}
			case 36869: {
				activity.detailText.setText(MessageFormat
						.format(Messages.getString("话语权授予.0"),
								new Object[]{ContactCache
										.resetParams().getNameOrSsi(arg1)}));
				// Transmission stops only when arg2 is 0 and the user is not holding the PTT
				// button.
				if ((arg2 == 0) && (!PttState.pressed)) {
					CallController.stopTx();
				}
				break;
			}
			case 36867: {
				// This block runs only while activity.connected is false. In slot 0, channel 0
				// names the local session if PTT is held and blanks the text if not. Channel -1
				// blanks the text. Any other channel names arg1 only when arg1 is non-zero and
				// requestId is not -1; otherwise the text is left as it was.
				if (!activity.connected) {
					if (MessageService.voiceFsm.callStatus.slot == 0) {
						if (MessageService.voiceFsm.callStatus.channel == 0) {
							if (PttState.pressed) {
								activity.detailText
										.setText(MessageFormat.format(
												Messages.getString("话语权授予.0"),
												new Object[]{MessageService.SessionHolder.name}));
							} else {
								activity.detailText.setText("");
							}
						} else if (MessageService.voiceFsm.callStatus.channel == -1) {
							activity.detailText.setText("");
						} else if ((arg1 != 0)
								&& (MessageService.voiceFsm.callStatus.requestId.intValue() != -1)) {
							activity.detailText.setText(MessageFormat.format(
									Messages.getString("话语权授予.0"),
									new Object[]{ContactCache
											.resetParams().getNameOrSsi(arg1)}));
						}
					} else {
						activity.detailText.setText(Messages.getString("已建立"));
					}
					activity.timeText.setText("00:00:00");

					// The ticker is kept in the static CallActivity.ticker so that the teardown
					// case can remove its callbacks. Calling run() draws 00:00:00 at once and
					// posts the next tick.
					long baseTime = System.currentTimeMillis();
					CallActivity.ticker = new CallTimerRunnable(this, baseTime, activity);
					CallActivity.ticker.run();
				}
				break;
			}
			case 36871: {
				// The current detail text is saved in note so that PttTouchListener2 can restore
				// it after the queued text is shown. If PTT is not held, transmission and the
				// queue timer stop.
				activity.note = activity.detailText.getText().toString();
				if (!PttState.pressed) {
					CallController.stopTx();
					MessageService.voiceFsm.stopQueueTimer();
				} else {
					activity.detailText.setText(Messages.getString("ptt排队"));
					MessageService.voiceFsm.startQueueTimer();
				}
				break;
			}
			case 36879: {
				// While the call is on hold, the PTT button is disabled and its layout hidden.
				activity.detailText.setText(Messages.getString("呼叫保持中"));
				PttButton.setEnabled(false);
				if (activity.pttLayout.getVisibility() == View.VISIBLE) {
					activity.pttLayout.setVisibility(View.GONE);
				}
				break;
			}
			case 36870: {
				if (activity.pttLayout.getVisibility() == View.GONE) {
					activity.pttLayout.setVisibility(View.VISIBLE);
				}
				activity.detailText.setText("");
				break;
			}
			default:
				break;
		}
	}
}
