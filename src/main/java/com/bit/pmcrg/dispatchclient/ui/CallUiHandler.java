/*
 * Dispatches messages posted to the main screen's handler, routing each msg.what code to updates
 * of MainActivity's fragments, buttons, map, toasts and the incoming-call overlay. It reaches
 * MainActivity only through a weak reference and drops messages while the activity is gone or not
 * yet initialized. The overlay window is shared state: handleMessage creates it, and
 * AcceptCallListener, RejectCallListener, cancelIncomingCall and onCallStarted each check and
 * clear activity.windowManager before removing it. pendingCallId holds the session shown in the
 * overlay, so a later cancel for that session can close it. Exceptions from any branch are logged
 * instead of propagating out of handleMessage.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.bit.pmcrg.dispatchclient.AppProvider;
import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.database.ContactCache;
import com.bit.pmcrg.dispatchclient.database.GroupInfoDao;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.entity.SessionItemEntity;
import com.bit.pmcrg.dispatchclient.http.UploadManager;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataApkInfo;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataUserLocation;
import com.bit.pmcrg.dispatchclient.media.MediaController;
import com.bit.pmcrg.dispatchclient.ui.a.IndividAdapter;
import com.bit.dispatchclient.util.AppUpdater;
import com.bit.dispatchclient.util.BuildVariant;
import com.bit.dispatchclient.util.CallController;
import com.bit.dispatchclient.util.CallingDialog;
import com.bit.dispatchclient.util.Messages;
import com.bit.dispatchclient.util.PttState;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.List;

class CallUiHandler extends Handler {

    /**
     * Session id last used by onPttState for the call-list row. It persists between PTT updates,
     * so commands that carry no usable session still update the last known row.
     */
    private int currentSessionId;
    /**
     * Weak, so a handler that outlives the activity does not keep it reachable. handleMessage
     * returns early once the reference is cleared.
     */
    private WeakReference<MainActivity> activityRef;
    /**
     * Decides, on the unread-message paths, whether a receiver id is updated in the group list or
     * in the individual list.
     */
    private GroupInfoDao callManager = GroupInfoDao.resetParams();
    /**
     * Resolves caller and group display names for the incoming-call text.
     */
    private ContactCache groupManager = ContactCache.resetParams();
    /**
     * Session id of the call shown in the overlay, or null when none. It is set on 36876 and
     * cleared by accept, reject and a matching cancel.
     */
    Integer pendingCallId;
    /**
     * The last toast shown. ShowToastRunnable cancels it before showing a new one, so toasts
     * replace each other instead of queueing.
     */
    Toast toast;

    CallUiHandler(MainActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {

        MainActivity activity = this.activityRef.get();
        if (activity == null) {
            return;
        }
        // Messages that arrive before initialization are dropped, not queued for later.
        if (!activity.initialized) {
            return;
        }

        try {
            switch (msg.what) {

                // Login success: marks the activity logged in, offers an optional update if the
                // message carries newer apk info, then reloads the contacts and the groups.
                case 2:
                    activity.setLoggedIn(true);
                    checkVersion(activity, msg);
                    if (activity.individFragment != null && activity.individFragment.getIndividAdapter() != null) {
                        activity.individFragment.getIndividAdapter().reload();
                    }
                    if (activity.callFragment != null) {
                        activity.callFragment.refreshGroups();
                    }
                    break;

                case 3:
                    showToast(activity, msg);
                    break;

                case 4:
                    setPttPressed(activity, (Boolean) msg.obj);
                    break;

                case 7:
                    resetOfflineProgress(activity);
                    break;

                case 9:
                    onVersionInfo(activity, (ApiDataApkInfo) msg.obj);
                    break;

                case 240:
                    showUserLocation(activity, msg.obj);
                    break;

                case 241:
                    showGroupLocation(activity, msg.obj);
                    break;

                case 242:
                    addUserMarker(activity, msg.obj);
                    break;

                // msg.obj is the command, arg1 the state and arg2 the option type written to the
                // group row.
                case 256:
                    onOutgoingCallConfirmed(activity, (Integer) msg.obj, msg.arg1, msg.arg2);
                    break;

                // Reloads history and contacts; unlike case 2, the group list is reset rather than
                // refreshed.
                case 257:
                    if (activity.historyFragment != null) {
                        activity.historyFragment.loadRecentMessages();
                    }
                    if (activity.individFragment != null && activity.individFragment.getIndividAdapter() != null) {
                        activity.individFragment.getIndividAdapter().reload();
                    }
                    if (activity.callFragment != null) {
                        activity.callFragment.resetGroups();
                    }
                    break;

                // Both codes share one path, and arg1 and arg2 go straight to setOnline.
                case 258:
                case 259:
                    if (activity.individFragment != null && activity.individFragment.getIndividAdapter() != null) {
                        activity.individFragment.getIndividAdapter().setOnline(msg.arg1, msg.arg2);
                    }
                    break;

                // The same arg1 id is updated both as an individual unread count and as a group
                // row.
                case 260:
                    if (activity.individFragment != null && activity.individFragment.getIndividAdapter() != null) {
                        activity.individFragment.getIndividAdapter().updateUnreadCount(Integer.valueOf(msg.arg1));
                    }
                    if (activity.callFragment != null) {
                        activity.callFragment.updateGroupById(Integer.valueOf(msg.arg1));
                    }
                    break;

                case 514:
                    onUnreadMessage(activity, (ChatMsgEntity) msg.obj);
                    break;

                case 515:
                    activity.refreshSessions();
                    break;

                case 516:
                    onUnreadMessages(activity, (List<ChatMsgEntity>) msg.obj);
                    break;

                case 28677:
                    scheduleReconnect(activity);
                    break;

                case 36865:
                    onCallStarted(activity, msg.arg1, msg.arg2);
                    break;

                // msg.obj must be a Byte reason code, which picks the text in onCallFailed. The
                // encryption marker is then hidden.
                case 36866:
                    onCallFailed(((Byte) msg.obj).byteValue());
                    activity.callFragment.setEncryptionVisible(false);
                    break;

                case 36867:
                    // Starts a call only if startPendingCall's conditions hold. The call view is
                    // marked encrypted whenever level is 1, whether or not a call was started.
                    startPendingCall(activity);
                    if (MessageService.voiceFsm.callStatus.level == 1) {
                        activity.callFragment.setEncryptionVisible(true);
                    }
                    break;

                case 36868:
                    stopSound();
                    break;

                // PTT updates apply only when slot is nonzero and mode is not 15. onCallStarted
                // starts a call itself under exactly the opposite condition.
                case 36873:
                    if (MessageService.voiceFsm.callStatus.slot != 0 && MessageService.voiceFsm.callStatus.mode != 15) {
                        onPttState(activity, (Integer) msg.obj, msg.arg1, msg.arg2);
                    }
                    break;

                // incoming call: show the overlay dialog
                case 36876: {
                    // logData positions: 0 is the session id, 3 the call type, 4 the group id, 5
                    // the caller, 9 the initiator flag and 10 the encryption byte (1 means
                    // encrypted). The whole array is also handed to AcceptCallListener for
                    // StateIncoming.
                    final Object[] logData = (Object[]) msg.obj;
                    int sessionId = (Integer) logData[0];
                    byte callType = (Byte) logData[3];
                    int groupId = (Integer) logData[4];
                    int callerSsi = (Integer) logData[5];
                    boolean isInitiator = (Boolean) logData[9];
                    boolean isEncryped = ((Byte) logData[10]).byteValue() == 1;

                    String fromName = groupManager.getNameOrSsi(callerSsi);
                    // Recorded before the overlay is shown, so a cancel for this session (36878)
                    // can match it.
                    this.pendingCallId = sessionId;

                    // Any overlay still on screen is removed first, so only one incoming-call
                    // window exists before activity.view is replaced.
                    if (activity.windowManager != null) {
                        activity.windowManager.removeView(activity.view);
                        activity.windowManager = null;
                    }
                    activity.view = View.inflate(activity.getApplicationContext(), R.layout.dialog_called, null);
                    WindowManager windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                    // A full-width, content-high phone-type window that is asked to dismiss the
                    // keyguard, so the prompt can appear above other screens.
                    final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.TYPE_PHONE,
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                            PixelFormat.TRANSLUCENT);
                    params.gravity = Gravity.CENTER;
                    windowManager.addView(activity.view, params);
                    activity.windowManager = windowManager;
                    final TextView callerName = (TextView) activity.view.findViewById(R.id.txt_dialog_caller);
                    final ImageView callEncrip = (ImageView) activity.view.findViewById(R.id.iv_dialog_call_encription);
                    if (isEncryped) {
                        callEncrip.setVisibility(View.VISIBLE);
                    } else {
                        callEncrip.setVisibility(View.GONE);
                    }
                    String text;
                    // Call type 0 fills a pattern with the caller's name only; other types fill a
                    // pattern with the caller and the group name.
                    if (callType == 0) {
                        text = MessageFormat.format(Messages.getString("\u6765\u81ea.0.\u7684\u547c\u53eb"), fromName);
                    } else {
                        String toName = groupManager.getDisplayName(groupId);
                        text = MessageFormat.format(Messages.getString("0.\u53d1\u8d77.1.\u7ec4\u547c"), fromName, toName);
                    }
                    callerName.setText(text);

                    ImageView btnAccept = (ImageView) activity.view.findViewById(R.id.iv_dialog_call_accept);
                    // Both listeners get this handler so they can clear pendingCallId; only accept
                    // also receives the full logData.
                    btnAccept.setOnClickListener(
                            new AcceptCallListener(this, activity, callType, logData, isInitiator, callerSsi, groupId)
                    );
                    ImageView btnReject = (ImageView) activity.view.findViewById(R.id.iv_dialog_call_reject);
                    btnReject.setOnClickListener(
                            new RejectCallListener(this, activity, callType, sessionId)
                    );
                    break;
                }

                case 36878:
                    cancelIncomingCall(activity, msg.arg1);
                    break;

                case 36881:
                    if (activity.historyFragment != null) {
                        activity.historyFragment.notifyDataChanged();
                    }
                    break;

                case 36882:
                    if (activity.historyFragment != null) {
                        activity.historyFragment.updateMessage((ChatMsgEntity) msg.obj);
                    }
                    break;

                // result of sending a message
                case 40963: {
                    ChatMsgEntity entity = (ChatMsgEntity) msg.obj;
                    // A null result is ignored; nothing in the views is touched.
                    if (entity == null) {
                        break;
                    }

                    // For transType 0, a session entity is built from the message and its time
                    // becomes the individual list's last time for that ssi.
                    if (entity.transType.intValue() == 0) {
                        SessionItemEntity session = SessionItemEntity.valueOf(entity);
                        if (activity.individFragment != null && activity.individFragment.getIndividAdapter() != null) {
                            activity.individFragment.getIndividAdapter().updateLastTime(session.ssi, session.time);
                        }
                    }

                    // Only statuses 2 and 3 are added to the history view; other statuses change
                    // nothing there.
                    if ((entity.status.intValue() == 2 || entity.status.intValue() == 3)
                            && activity.historyFragment != null) {
                        activity.historyFragment.addMessage(entity);
                    }
                    break;
                }

                case 45058:
                    appendHistory(activity, (ChatMsgEntity) msg.obj);
                    break;

                case 53249:
                    showOnline(activity);
                    break;

                case 53250:
                    openLogin(activity);
                    break;

                case 53251:
                    onDisconnected(activity);
                    break;

                // arg1 is used twice, as the group selected in the call list and as the group name
                // shown in the individual view.
                case 57345:
                    clearCall(activity, msg);
                    if (activity.individFragment != null) {
                        activity.individFragment.setGroupName(msg.arg1);
                    }
                    break;

                case 57346:
                    showNotAllowed();
                    break;

                case 57347:
                    setCallCount(activity, msg.arg1);
                    break;

                case 57348:
                    endCall(activity, msg.arg1);
                    break;

                case 57349:
                    if (activity.callFragment != null) {
                        activity.callFragment.selectGroup(-1);
                    }
                    break;

                // arg1 and arg2 update the group range, and the individual list is then refreshed
                // whatever their values.
                case 61440:
                    setCallProgress(activity, msg.arg1, msg.arg2);
                    break;

                case 61442:
                    activity.debugText.setText(String.valueOf(msg.obj));
                    break;

                case 61443:
                    updateLocation(activity, (BDLocation) msg.obj);
                    break;

                case 61444:
                    if (activity.individFragment != null) {
                        activity.individFragment.setUserName((String) msg.obj);
                    }
                    break;

                case 61445:
                    if (activity.callFragment != null) {
                        activity.callFragment.refreshGroups();
                    }
                    break;

                // arg1 and arg2 are logged and passed unchanged to UploadManager.upload.
                case 61447:
                    MainActivity.logger.debug("MSG_ACTION_UPLOAD:{},{}", Integer.valueOf(msg.arg1),
                            Integer.valueOf(msg.arg2));
                    UploadManager.upload(msg.arg1, msg.arg2);
                    break;

                default:
                    break;
            }
        } catch (Exception ex) {
            MainActivity.logger.error("Handler error:", ex);
        }
    }

    private void showNotAllowed() {
        EventDispatcher.sendText(Messages.getString("\u4e0d\u5141\u8bb8\u9644\u5c5e"));
    }

    private void onCallFailed(byte reason) {
        // The calling dialog is always dismissed. Text appears only when the current activity is
        // MainActivity and the reason is 2, 3 or 8; other reasons are silent.
        CallingDialog.dismissDialog();
        if (AppProvider.getInstance().getCurrentActivityClass().equals(MainActivity.class)) {
            switch (reason) {
                case 2:
                    EventDispatcher.sendText(Messages.getString("\u88ab\u547c\u65b9\u5360\u7ebf"));
                    break;
                case 3:
                    EventDispatcher.sendText(Messages.getString("\u88ab\u547c\u65b9\u4e0d\u5728\u7ebf"));
                    break;
                case 8:
                    EventDispatcher.sendText(Messages.getString("\u547c\u53eb\u88ab\u9650\u5236"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the login screen on top of MainActivity without finishing it.
     */
    private void openLogin(MainActivity activity) {
        Intent serverSet = new Intent(
                activity,
                com.bit.pmcrg.dispatchclient.ui.LoginActivity.class);
        activity.startActivity(serverSet);
    }

    private void setCallCount(MainActivity activity, int count) {
        if (activity.callFragment != null) {
            activity.callFragment.updateGroup(count);
        }
    }

    private void setCallProgress(MainActivity activity, int inRx, int optionType) {
        if (activity.callFragment != null) {
            activity.callFragment.updateGroupRange(inRx, optionType);
        }
        if (activity.individFragment != null && activity.individFragment.getIndividAdapter() != null) {
            activity.individFragment.getIndividAdapter().refresh();
        }
    }

    /**
     * Offers an optional update only when msg.obj is apk info newer than the build's version code;
     * any other payload is ignored. For example, version 12 against build 11 prompts, while 11
     * against 11 does not.
     */
    private void checkVersion(MainActivity activity, Message msg) {
        if (msg.obj instanceof ApiDataApkInfo) {
            ApiDataApkInfo apk = (ApiDataApkInfo) msg.obj;
            int currentVersion = BuildVariant.getVersionCode();
            if (apk.version > currentVersion) {
                activity.updatePrompt = new AppUpdater(apk.updateInfo);
                activity.updatePrompt.checkUpdate(activity, false);
            }
        }
    }

    private void updateLocation(MainActivity activity, BDLocation bdLocation) {
        if (activity.mapFragment != null) {
            activity.mapFragment.onReceiveLocation(bdLocation);
        }
    }

    private void appendHistory(MainActivity activity, ChatMsgEntity msg) {
        if (activity.historyFragment != null) {
            activity.historyFragment.addMessage(msg);
        }
    }

    /**
     * Unlike checkVersion, this first resets a running offline-button progress, shows a
     * low-version text, and forces the update when apk.min also exceeds the build. For example,
     * with build 10 and version 12, min 11 is forced and min 10 is optional.
     */
    private void onVersionInfo(MainActivity activity, ApiDataApkInfo apk) {
        if (activity.offlineButton != null) {
            if (activity.offlineButton.getProgress() > 0) {
                activity.offlineButton.setProgress(-1);
            }
        }
        int currentVersion = BuildVariant.getVersionCode();
        if (apk.version > currentVersion) {
            EventDispatcher.sendText(Messages.getString("\u5ba2\u6237\u7aef\u7248\u672c\u592a\u4f4e"));
            activity.updatePrompt = new AppUpdater(apk.updateInfo);
            boolean forced = apk.min > currentVersion;
            activity.updatePrompt.checkUpdate(activity, forced);
        }
    }

    private void setPttPressed(MainActivity activity, Boolean isChecked) {
        activity.pttPressed = isChecked;
    }

    private void onOutgoingCallConfirmed(MainActivity activity, Integer cmd, int state, int optionType) {
        activity.callFragment.updateGroupItem(state, optionType, cmd.intValue());
    }

    /**
     * Switches to the map tab by clicking its button, then parses msg.obj's string as the user id.
     * A non-numeric value throws and is logged by handleMessage.
     */
    private void showUserLocation(MainActivity activity, Object obj) {
        activity.findViewById(R.id.rb_tab_map).performClick();
        int id = Integer.parseInt(obj.toString());
        if (activity.mapFragment != null) {
            activity.mapFragment.addUserLocation(id);
        }
    }

    /**
     * Same routing as onUnreadMessage, applied to each entry. Nothing happens for a null or empty
     * list or while the chat screen is in front.
     */
    private void onUnreadMessages(MainActivity activity, List<ChatMsgEntity> list) {
        if (list == null || list.isEmpty()
                || ActivityRouter.getInstance().getCurrentActivityClass().equals(ActivityRouter.getInstance().getChatActivity())) {
            return;
        }
        for (ChatMsgEntity msg : list) {
            // Receivers known to callManager refresh that group's row; all other messages raise
            // the sender's unread count and show the individual tab's unread dot.
            if (callManager.contains(msg.receivessi.intValue())) {
                if (activity.callFragment != null) {
                    activity.callFragment.updateGroupById(msg.receivessi);
                }
            } else {
                // The individual list view may not exist yet; the unread dot is shown either way.
                if (activity.findViewById(R.id.lv_individ) != null) {
                    IndividAdapter adapter = (IndividAdapter) ((ListView) activity.findViewById(R.id.lv_individ)).getAdapter();
                    adapter.updateUnreadCount(msg.sendssi);
                }
                activity.findViewById(R.id.iv_tab_individ_unread).setVisibility(View.VISIBLE);
            }
        }
    }

    private void stopSound() {
        MediaController.getInstance().stop();
    }

    /**
     * Progress above 0 is reset to -1; a value of 0 or less is left as it is.
     */
    private void resetOfflineProgress(MainActivity activity) {
        if (activity.offlineButton != null) {
            if (activity.offlineButton.getProgress() > 0) {
                activity.offlineButton.setProgress(-1);
            }
        }
    }

    private void endCall(MainActivity activity, int callId) {
        if (activity.callFragment != null) {
            activity.callFragment.removeGroup(callId);
        }
    }

    /**
     * Stops playing sound, finishes the call screen if it is in front and removes any incoming
     * overlay. It starts the call itself only when slot is 0 or mode is 15, passing -1 and byte -1
     * as the last two arguments.
     */
    private void onCallStarted(MainActivity activity, int groupId, int sessionId) {
        MediaController.getInstance().stop();
        if (ActivityRouter.getInstance().getCurrentActivityClass().equals(CallActivity.class)) {
            Activity currentActivity = ActivityRouter.getInstance().getTopActivity();
            if (currentActivity != null) {
                currentActivity.finish();
            }
        }
        if (activity.windowManager != null) {
            activity.windowManager.removeView(activity.view);
            activity.view = null;
            activity.windowManager = null;
        }
        if (MessageService.voiceFsm.callStatus.slot == 0 || MessageService.voiceFsm.callStatus.mode == 15) {
            CallController.startCall(activity, groupId, sessionId, -1, (byte) -1);
        }
    }

    private void clearCall(MainActivity activity, Message msg) {
        if (activity.callFragment != null) {
            activity.callFragment.selectGroup(msg.arg1);
        }
    }

    /**
     * Single-message form of onUnreadMessages, with the same group-or-individual routing and the
     * same chat-screen check.
     */
    private void onUnreadMessage(MainActivity activity, ChatMsgEntity msg) {
        // ignore while the chat screen is in front
        if (msg == null || ActivityRouter.getInstance().getCurrentActivityClass().equals(ActivityRouter.getInstance().getChatActivity())) {
            return;
        }
        if (callManager.contains(msg.receivessi.intValue())) {
            if (activity.callFragment != null) {
                activity.callFragment.updateGroupById(msg.receivessi);
            }
        } else {
            if (activity.findViewById(R.id.lv_individ) != null) {
                IndividAdapter adapter = (IndividAdapter) ((ListView) activity.findViewById(R.id.lv_individ)).getAdapter();
                adapter.updateUnreadCount(msg.sendssi);
            }
            activity.findViewById(R.id.iv_tab_individ_unread).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Forwards cmd to the PTT button state, adjusts the session and transmission by command, and
     * then always updates the call-list row for currentSessionId with state. Transmission stops
     * only when PttState.pressed is false: on 36867 for optionType 0 or 2, on 36869 for 0, and on
     * 36871 always.
     */
    private synchronized void onPttState(MainActivity activity, Integer cmd, int state, int optionType) {
        activity.pttButtonState.onStateChanged(cmd);

        switch (cmd) {
            case 36865:
            case 36868:
                currentSessionId = MessageService.voiceFsm.callStatus.sessionId;
                break;

            case 36867:
                // A session id of -1 is not stored, so the row keeps the previous session.
                if (MessageService.voiceFsm.callStatus.sessionId.intValue() != -1) {
                    currentSessionId = MessageService.voiceFsm.callStatus.sessionId;
                }
                if ((optionType == 0 || optionType == 2) && !PttState.pressed) {
                    CallController.stopTx();
                }
                break;

            case 36869:
                if (optionType == 0 && !PttState.pressed) {
                    CallController.stopTx();
                }
                break;

            // Also stops the queue timer when not pressed; while pressed, it starts the timer
            // instead.
            case 36871:
                if (!PttState.pressed) {
                    CallController.stopTx();
                    MessageService.voiceFsm.stopQueueTimer();
                } else {
                    MessageService.voiceFsm.startQueueTimer();
                }
                break;

            default:
                break;
        }
        // Runs for every cmd, including the ones the switch ignores.
        activity.callFragment.updateGroupItemById(cmd, currentSessionId, state);
    }

    /**
     * msg.obj must be user location data; latitude and longitude are narrowed to float before they
     * reach the map.
     */
    private void addUserMarker(MainActivity activity, Object obj) {
        ApiDataUserLocation user = (ApiDataUserLocation) obj;
        int userCode = user.ssi;
        float lat = user.latitude.floatValue();
        float lng = user.longitude.floatValue();
        if (activity.mapFragment != null) {
            activity.mapFragment.addMarker(userCode, lat, lng);
        }
    }

    /**
     * Sets progress to 100, then hides the offline button and shows the PTT button.
     */
    private void showOnline(MainActivity activity) {
        if (activity.pttButton != null) {
            activity.pttButton.setVisibility(View.VISIBLE);
        }
        if (activity.offlineButton != null) {
            activity.offlineButton.setProgress(100);
            activity.offlineButton.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when sessionId matches pendingCallId. For example, with 42 pending, a cancel for
     * 43 leaves the overlay in place. The null check comes first because comparing an int with a
     * null Integer would throw when unboxing.
     */
    private void cancelIncomingCall(MainActivity activity, int sessionId) {
        if (pendingCallId != null && sessionId == pendingCallId) {
            WindowManager windowManager = activity.windowManager;
            this.pendingCallId = null;
            activity.windowManager = null;
            if (windowManager != null) {
                windowManager.removeView(activity.view);
            }
            activity.view = null;
        }
    }

    /**
     * Non-string payloads are ignored. The toast itself is built on the UI thread by
     * ShowToastRunnable.
     */
    private void showToast(MainActivity activity, Message msg) {
        if (msg.obj instanceof String) {
            activity.runOnUiThread(new ShowToastRunnable(this, activity, msg));
        }
    }

    /**
     * Same flow as showUserLocation, but the parsed id is added as a group location.
     */
    private void showGroupLocation(MainActivity activity, Object obj) {
        activity.findViewById(R.id.rb_tab_map).performClick();
        String ssi = obj.toString();
        int id = Integer.parseInt(ssi);
        if (activity.mapFragment != null) {
            activity.mapFragment.addGroupLocation(id);
        }
    }

    private void startPendingCall(MainActivity activity) {
        // The callStatus monitor is held while the conditions are checked and the values passed to
        // startCall are read, so both come from the same state.
        synchronized (MessageService.voiceFsm.callStatus) {
            // Proceeds only for a connected call with priority 1, direction 0 and groupId equal to
            // this client's session ssi. It then dismisses the calling dialog and starts the call
            // with 3 and byte 0 as the last two arguments.
            if (!(MessageService.voiceFsm.callStatus.connected &&
                    MessageService.voiceFsm.callStatus.priority == 1 &&
                    MessageService.voiceFsm.callStatus.direction == 0 &&
                    MessageService.SessionHolder.ssi.equals(MessageService.voiceFsm.callStatus.groupId))) {
                return;
            }
            CallingDialog.dismissDialog();
            CallController.startCall(activity, MessageService.voiceFsm.callStatus.groupId.intValue(),
                    MessageService.voiceFsm.callStatus.sessionId.intValue(),
                    3,
                    (byte) 0);
        }
    }

    /**
     * Dismisses the calling dialog, shows the disconnect text and empties the group list.
     */
    private void onDisconnected(MainActivity activity) {
        CallingDialog.dismissDialog();
        EventDispatcher.sendText(Messages.getString("\u4e0e\u670d\u52a1\u5668\u65ad\u5f00\u8fde\u63a5.\u8bf7\u68c0\u67e5\u7f51\u7edc"));
        if (activity.callFragment != null) {
            activity.callFragment.clearGroups();
        }
    }

    /**
     * Each 28677 message schedules its own send 2000 ms later on the activity's handler; repeated
     * messages are not merged.
     */
    private void scheduleReconnect(MainActivity activity) {
        activity.handler.postDelayed(new DelayedConnectRunnable(this), 2000L);
    }
}
