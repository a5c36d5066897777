/*
 * Drives the voice and video call flow from the client side. It writes call fields into
 * MessageService.voiceFsm.callStatus, switches that state machine by state name, and opens the
 * call or video screen. Signalling frames built by SignalPacket and MediaPacketBuilder go out
 * through sendBytes, while other requests become numbered EventDispatcher events or service
 * messages. ceaseTx, requestTx and CeaseTxTask share voiceFsm.lite and the pending-sender fields.
 * Once a delayed cease frame has gone out, lite is true, and later ceaseTx and requestTx calls
 * return false.
 */
package com.bit.dispatchclient.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bit.pmcrg.dispatchclient.AppProvider;
import com.bit.pmcrg.dispatchclient.FSM.StateVars;
import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.database.SessionService;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.entity.SessionItemEntity;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.group.GroupManager;
import com.bit.pmcrg.dispatchclient.login.LoginManager;
import com.bit.pmcrg.dispatchclient.logging.CallIdLogger;
import com.bit.pmcrg.dispatchclient.map.BaiduLocator;
import com.bit.pmcrg.dispatchclient.map.LocationResult;
import com.bit.pmcrg.dispatchclient.media.MediaController;
import com.bit.pmcrg.dispatchclient.sms.MessageSender;

import java.text.MessageFormat;
import java.util.TimerTask;

/**
 * Stateless apart from the static fields below; every method is static and works on the shared
 * voiceFsm.
 */
public final class CallController
{
    static final CallIdLogger logger;
    /**
     * Only ceaseTx locks this object. requestTx is synchronized on the class object, which is a
     * different monitor, so the two can run at the same time.
     */
    private static final Object txLock;
    /**
     * Set by ceaseTx in channel 0 and cleared by CeaseTxTask when it runs, so it is non-null only
     * while a cease frame is waiting.
     */
    static TimerTask ceaseTxTask;
    /**
     * The timer that fires ceaseTxTask; CeaseTxTask also resets it to null when it runs.
     */
    static CancellableTimer pendingSender;
    
    static {
        logger = CallIdLogger.create(CallController.class);
        txLock = new Object();
    }
    
    public static void sendStatusRequest() {
        EventDispatcher.getInstance().dispatch(36867);
    }
    
    public static void sendCommand(final byte b) {
        // The local event carries b with a zero second argument, and a separate service message
        // without arguments follows.
        EventDispatcher.getInstance().dispatch(32770, b, 0);
        EventDispatcher.getInstance().sendToService(49169);
    }
    
    public static void sendCommandPair(final byte b, final byte b2) {
        // The frame is built for target 0 with both bytes as payload.
        sendBytes(SignalPacket.buildTwoByteFrame(0, b, b2));
    }
    
    public static void openVideoActivity(final int n) {
        final Intent intent = new Intent();
        intent.putExtra("videoDestSSI", n);
        final Activity topActivity = AppProvider.getInstance().getTopActivity();
        // With no activity in front, the application context is used instead, and Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context.
        if (topActivity != null) {
            intent.setClass(AppProvider.getInstance().getTopActivity(), AppProvider.getInstance().getVideoActivity());
            topActivity.startActivity(intent);
        }
        else {
            intent.setClass(AppProvider.getInstance().getAppContext(), AppProvider.getInstance().getVideoActivity());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppProvider.getInstance().getAppContext().startActivity(intent);
        }
    }
    
    public static void sendCommandWithParam(final int n, final byte b) {
        // Same frame builder as sendCommandPair, but for target n with a fixed zero first byte.
        sendBytes(SignalPacket.buildTwoByteFrame(n, (byte)0, b));
    }
    
    public static void sendCommandPayload5(final int n, final byte b, final byte b2, final byte b3, final byte b4, final byte b5) {
        sendBytes(SignalPacket.buildGroupCallFrame(n, b, b2, b3, b4, b5));
    }
    
    public static void sendCommandPayload6(final int n, final byte b, final byte b2, final byte b3, final byte b4, final byte b5, final byte b6) {
        sendBytes(MediaPacketBuilder.buildMultiRequest(n, b, b2, b3, b4, b5, b6));
    }
    
    public static void sendCommandPayload7(final int n, final byte b, final byte b2, final byte b3, final byte b4, final byte b5, final byte b6, final byte b7) {
        // After the frame is queued, 36868 is dispatched locally with n, and sendSignal3 then
        // dispatches 36873 with the arguments (0, 0, 36868).
        sendBytes(SignalPacket.buildSessionFrame(n, b, b2, b3, b4, b5, b6, b7));
        EventDispatcher.getInstance().dispatch(36868, n);
        sendSignal3(36868, 0, 0);
    }
    
    public static void sendCommandInt(final int n, final int n2) {
        // Only the low 8 bits of n2 are sent; for example, 200 becomes the byte -56.
        sendBytes(SignalPacket.buildCommandFrame(n, (byte)n2));
    }
    
    public static void sendSignal3(final int n, final int n2, final int n3) {
        // The first parameter is moved to the end, so sendSignal3(36866, 5, 0) dispatches 36873
        // with (5, 0, 36866).
        EventDispatcher.getInstance().dispatch(36873, n2, n3, n);
    }
    
    public static void sendSignal4(final int n, final int n2, final int n3, final int n4) {
        // Same argument reordering as sendSignal3, with n4 passed last to sendDelayed.
        EventDispatcher.getInstance().sendDelayed(36873, n2, n3, n, n4);
    }
    
    /**
     * Only call modes 0 and 1 set up the state machine before the call screen opens. Mode 0 gives
     * direction 1 and mode 1 gives direction 0. An active, unfinished call makes modes 0 and 1
     * return before the screen opens. Any other mode skips the check and the setup and only opens
     * the screen.
     */
    public static void startCall(final Context context, final int n, final int n2, final int n3, final byte n4) {
        if (n3 == 0 || n3 == 1) {
            if (MessageService.voiceFsm.callStatus.connecting && !MessageService.voiceFsm.callStatus.alerted) {
                Log.i("finish", "4");
                return;
            }
            MessageService.voiceFsm.callStatus.ready = false;
            MessageService.voiceFsm.callStatus.speaker = 1;
            MessageService.voiceFsm.callStatus.slot = 0;
            MessageService.voiceFsm.callStatus.direction = (n3 == 0) ? (byte) 1 : (byte) 0;
            MessageService.voiceFsm.callStatus.priority = 1;
            MessageService.voiceFsm.callStatus.connecting = true;
            MessageService.voiceFsm.callStatus.groupId = MessageService.SessionHolder.ssi;
            MessageService.voiceFsm.callStatus.sessionId = n2;
            // All call fields are written before changeToState, so the new state finds this call's
            // values already in place.
            MessageService.voiceFsm.changeToState("StateSetup");
        }
        final Intent intent = new Intent(context, AppProvider.getInstance().getCallActivity());
        intent.putExtra("caller", n);
        intent.putExtra("callee", n2);
        intent.putExtra("callmode", n3);
        // n4 is a byte, so the extra is stored as a byte, and the call screen must read it with
        // getByteExtra.
        intent.putExtra("priority", n4);
        context.startActivity(intent);
    }
    
    /**
     * Same as startCall, but the given intent flags are set on the call intent.
     */
    public static void startCallWithFlags(final Context context, final int n, final int n2, final int n3, final byte n4, final int flags) {
        if (n3 == 0 || n3 == 1) {
            if (MessageService.voiceFsm.callStatus.connecting && !MessageService.voiceFsm.callStatus.alerted) {
                Log.i("finish", "4");
                return;
            }
            MessageService.voiceFsm.callStatus.ready = false;
            MessageService.voiceFsm.callStatus.speaker = 1;
            MessageService.voiceFsm.callStatus.slot = 0;
            MessageService.voiceFsm.callStatus.direction = (n3 == 0) ? (byte) 1 : (byte) 0;
            MessageService.voiceFsm.callStatus.priority = 1;
            MessageService.voiceFsm.callStatus.connecting = true;
            MessageService.voiceFsm.callStatus.groupId = MessageService.SessionHolder.ssi;
            MessageService.voiceFsm.callStatus.sessionId = n2;
            MessageService.voiceFsm.changeToState("StateSetup");
        }
        final Intent intent = new Intent(context, AppProvider.getInstance().getCallActivity());
        intent.putExtra("caller", n);
        intent.putExtra("callee", n2);
        intent.putExtra("callmode", n3);
        intent.putExtra("priority", n4);
        // setFlags replaces every flag on the intent rather than adding to them.
        intent.setFlags(flags);
        context.startActivity(intent);
    }
    
    public static void sendIntent(final Intent intent) {
        EventDispatcher.getInstance().sendToService(49160, intent);
    }
    
    public static void sendObject(final Object o) {
        EventDispatcher.getInstance().sendToService(49166, o);
    }
    
    /**
     * Gives CeaseTxTask access to the private sendBytes.
     */
    static void access$3500(final byte[] array) {
        sendBytes(array);
    }
    
    /**
     * b matters only in channel 0, where it plays the release tone (1) first. Returns
     * true when a cease frame was sent or scheduled. Returns false when one has already gone out,
     * when there is no call id, or when the call is not connected.
     */
    public static boolean ceaseTx(final boolean b) {
        // The lock covers the whole method, so the lite check and the scheduling of the delayed
        // send happen as one step for callers of ceaseTx.
        synchronized (CallController.txLock) {
            Log.i("ceaseTx", "VoiceFunctions.ceaseTx");
            MessageService.voiceFsm.cancelPendingTimeout();
            if (MessageService.voiceFsm.callStatus.channel == 0 && b) {
                MediaController.getInstance().play(1);
            }
            if (!MessageService.voiceFsm.lite && MessageService.voiceFsm.callStatus.callId != null && MessageService.voiceFsm.callStatus.connected) {
                // The frame is built from callId once, so both the immediate path and the delayed
                // path send the same bytes.
                final byte[] requestFrame = SignalPacket.buildRequestFrame(MessageService.voiceFsm.callStatus.callId);
                // Outside channel 0 the frame goes out at once and lite is left false, so a
                // later call can send again.
                if (MessageService.voiceFsm.callStatus.channel != 0) {
                    MessageService.voiceFsm.cancelPendingTimeout();
                    MessageService.voiceFsm.lite = false;
                    CallController.logger.info("Send CeaseTx");
                    sendBytes(requestFrame);
                }
                else {
                    // the cease frame goes out after a 100 ms delay
                    CallController.ceaseTxTask = new CeaseTxTask(requestFrame);
                    (CallController.pendingSender = new CancellableTimer(CallController.ceaseTxTask)).schedule(100);
                }
                // true means only that the frame was sent or scheduled; in channel 0 the actual
                // send happens later in CeaseTxTask.
                return true;
            }
            return false;
        }
    }
    
    public static void sendTxRequest(final byte b) {
        // Three steps go out in order: a local event with b, a service message, and the 36873
        // signal traced in sendSignal3.
        EventDispatcher.getInstance().dispatch(36866, b);
        EventDispatcher.getInstance().sendToService(49167);
        sendSignal3(36866, b, 0);
    }
    
    public static void sendTxPair(final byte b, final byte b2) {
        // The media-side counterpart of sendCommandPair, building the frame for target 0.
        sendBytes(MediaPacketBuilder.buildTwoByteRequest(0, b, b2));
    }
    
    private static void sendBytes(final byte[] array) {
        // Each frame gets its own new thread, so the caller never waits on the socket, and two
        // frames sent back to back have no fixed order between them.
        new Thread(new ByteSendTask(array)).start();
    }
    
    /**
     * Returns true when the request is accepted. In channel 0 that happens with nothing sent.
     * Otherwise a fallback state change is armed and the cancel frame is sent. Returns false with
     * no call id, no connection, or after a cease frame has gone out.
     */
    public static synchronized boolean requestTx() {
        // b stays false unless a branch below completes; an exception thrown before b is set
        // leaves the result false.
        boolean b = false;
        if (MessageService.voiceFsm.callStatus.callId != null && MessageService.voiceFsm.callStatus.connected) {
            try {
                if (!MessageService.voiceFsm.lite) {
                    if (MessageService.voiceFsm.callStatus.channel == 0) {
                        b = true;
                    }
                    else {
                        final byte[] cancelFrame = SignalPacket.buildCancelFrame(MessageService.voiceFsm.callStatus.callId);
                        // The fallback target depends on speaker: speaker 1 arms StateDisconnect
                        // and any other value arms StateDisconnected. 4999 is passed as the delay
                        // to changeStateDelayed.
                        if (MessageService.voiceFsm.callStatus.speaker == 1) {
                            MessageService.voiceFsm.changeStateDelayed(4999, "StateDisconnect");
                        }
                        else {
                            MessageService.voiceFsm.changeStateDelayed(4999, "StateDisconnected");
                        }
                        // The fallback state change is armed before the cancel frame is queued, so
                        // it is pending even if the frame never gets a reply.
                        sendBytes(cancelFrame);
                        b = true;
                    }
                }
            }
            catch (Exception ex) {
                // The exception is only logged and b keeps its last value.
                CallController.logger.error("Demand Tx:", ex);
            }
        }
        return b;
    }
    
    public static void stopTx() {
        // Passing true plays the release tone when the call is on channel 0; the boolean result of
        // ceaseTx is discarded.
        ceaseTx(true);
    }
    
    /**
     * Offline, this only dispatches 53251. An active, unfinished call makes it return silently.
     * Variant 2 uses direction 0 with priority 1, and every other variant uses 1 with 0.
     */
    public static void initiateCall(final int n) {
        if (!LoginManager.getInstance().isOnline()) {
            EventDispatcher.getInstance().dispatch(53251);
        }
        else {
            if (MessageService.voiceFsm.callStatus.connecting && !MessageService.voiceFsm.callStatus.alerted) {
                return;
            }
            MessageService.voiceFsm.callStatus.connecting = true;
            // Unlike startCall, ready is set to true here.
            MessageService.voiceFsm.callStatus.ready = true;
            MessageService.voiceFsm.callStatus.sessionId = n;
            MessageService.voiceFsm.callStatus.groupId = MessageService.SessionHolder.ssi;
            MessageService.voiceFsm.callStatus.speaker = 1;
            MessageService.voiceFsm.callStatus.slot = 0;
            if (BuildVariant.getVariant() == 2) {
                MessageService.voiceFsm.callStatus.direction = 0;
                MessageService.voiceFsm.callStatus.priority = 1;
            }
            else {
                MessageService.voiceFsm.callStatus.direction = 1;
                MessageService.voiceFsm.callStatus.priority = 0;
            }
            MessageService.voiceFsm.changeToState("StateSetup");
            // The video screen opens with videoDestSSI set to the same session id n.
            openVideoActivity(n);
        }
    }
    
    public static void sendTxWithParam(final int n, final byte b) {
        // The frame is built for target n with a zero first byte.
        sendBytes(MediaPacketBuilder.buildTwoByteRequest(n, (byte)0, b));
    }
    
    public static void sendTxPayload5(final int n, final byte b, final byte b2, final byte b3, final byte b4, final byte b5) {
        sendBytes(MediaPacketBuilder.buildLongRequest(n, b, b2, b3, b4, b5));
        // After the frame is queued, n is dispatched locally as event 32771.
        EventDispatcher.getInstance().dispatch(32771, n);
    }
    
    public static void sendTxInt(final int n, final int n2) {
        // As with sendCommandInt, n2 is cut to its low byte before framing.
        sendBytes(MediaPacketBuilder.buildStatusRequest(n, (byte)n2));
    }
    
    /**
     * Does nothing when there is no fsm or the call is inactive. state (cause) is set to 1 for every
     * active call. For slot 1, speaker chooses the target state. Speaker other than 1 in
     * channel 0 also sends a request frame first. For other slots, b decides whether to
     * disconnect at all.
     */
    public static void hangUp(final boolean b) {
        // The null check runs before the lock because the lock object belongs to voiceFsm.
        if (MessageService.voiceFsm == null) {
            return;
        }
        // The lock is the callStatus object itself, so only code that also locks callStatus is
        // kept out while the state is switched.
        synchronized (MessageService.voiceFsm.callStatus) {
            if (!MessageService.voiceFsm.callStatus.connecting) {
                return;
            }
            MessageService.voiceFsm.callStatus.state = 1;
            if (MessageService.voiceFsm.callStatus.slot == 1) {
                if (MessageService.voiceFsm.callStatus.speaker == 1) {
                    MessageService.voiceFsm.changeToState("StateDisconnect");
                }
                else {
                    if (MessageService.voiceFsm.callStatus.channel == 0) {
                        // The request frame uses the current callId and goes out on its own thread
                        // before the state change is made.
                        sendBytes(SignalPacket.buildRequestFrame(MessageService.voiceFsm.callStatus.callId));
                    }
                    MessageService.voiceFsm.changeToState("StateDisconnected");
                }
            }
            else if (b) {
                MessageService.voiceFsm.changeToState("StateDisconnect");
            }
        }
    }
    
    /**
     * P2p call mode 3 fills the vars but leaves connecting unset and does not change state; the
     * calling dialog takes over. Any other mode goes through startCall as its callmode, so only
     * modes 0 and 1 set up the state machine.
     */
    public static void startP2pCall(final int callee, final byte priority) {
        if (!LoginManager.getInstance().isOnline()) {
            EventDispatcher.getInstance().dispatch(53251);
        }
        else {
            if (MessageService.voiceFsm.callStatus.connecting && !MessageService.voiceFsm.callStatus.alerted) {
                return;
            }
            if (SettingParams.getInstance().getP2pCallmode() == 3) {
                MessageService.voiceFsm.callStatus.ready = false;
                MessageService.voiceFsm.callStatus.speaker = 1;
                MessageService.voiceFsm.callStatus.slot = 0;
                MessageService.voiceFsm.callStatus.direction = 1;
                MessageService.voiceFsm.callStatus.priority = 0;
                MessageService.voiceFsm.callStatus.groupId = MessageService.SessionHolder.ssi;
                MessageService.voiceFsm.callStatus.sessionId = callee;
                // The priority argument is stored in mode, while the priority field is fixed at 0.
                MessageService.voiceFsm.callStatus.mode = priority;
                CallingDialog.showCallingDialog(callee, AppProvider.getInstance().getTopActivity());
            }
            else {
                // The configured p2p mode becomes the callmode. For example, mode 0 sets up the
                // state machine with direction 1, and mode 2 only opens the screen.
                startCall(AppProvider.getInstance().getTopActivity(), MessageService.SessionHolder.ssi, callee, SettingParams.getInstance().getP2pCallmode(), priority);
            }
        }
    }
    
    public static void sendCommandIntPair(final int n, final int n2) {
        EventDispatcher.getInstance().dispatch(32772, n, n2);
    }
    
    /**
     * Tears down any current call, waits for StateIdle, sets up an emergency call to the
     * configured ssi, and in variant 1 also sends a help text to the current group. n is the
     * callmode passed to startCallWithFlags and starts as 4.
     */
    public static void startEmergencyCall() {
        final SettingParams instance = SettingParams.getInstance();
        int n = 4;
        final StateVars i = MessageService.voiceFsm.callStatus;
        // The hang-up is forced with true, so even a call that is not in slot 1 moves to
        // StateDisconnect.
        hangUp(true);
        // wait until the previous call has been torn down
        while (!"StateIdle".equals(MessageService.voiceFsm.getCurrentState())) {
            try {
                Thread.sleep(100L);
            }
            catch (InterruptedException ex) {
                // An interrupt is printed and the loop keeps polling; there is no time limit on
                // the wait.
                ex.printStackTrace();
            }
        }
        // Emergency type 0 gives callmode 1, so startCallWithFlags runs its own setup and
        // overwrites the fields with direction 0, priority 1 and slot 0. Any other type keeps
        // callmode 4, so the fields set here (slot 1, direction 0, priority 0) stay and only the
        // screen opens.
        if (instance.getEmergencyType() == 0) {
            i.mode = 15;
            n = 1;
        }
        else {
            i.mode = 15;
            i.direction = 0;
            i.slot = 1;
            i.priority = 0;
        }
        i.groupId = MessageService.SessionHolder.ssi;
        i.speaker = 1;
        i.sessionId = instance.getEmergencySsi();
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK
        startCallWithFlags(AppProvider.getInstance().getTopActivity(), MessageService.SessionHolder.ssi, i.sessionId, n, (byte)15, 268435456);
        if (BuildVariant.getVariant() == 1) {
            // A current group with ssi -1 gets no message; a text is shown and 57349 is dispatched
            // instead.
            if (GroupManager.getInstance().getCurrentGroup().ssi == -1) {
                EventDispatcher.sendText(Messages.getString("\u5f53\u524d\u672a\u9644\u5c5e\u81f3\u4efb\u4f55\u7ec4"));
                EventDispatcher.getInstance().dispatch(57349);
            }
            else {
                // The location is only looked up when the flavour check below passes; otherwise it
                // stays null and the plain help text is used.
                LocationResult locationResult = null;
                if (BuildVariant.isSepura()) {
                    locationResult = BaiduLocator.getInstance().getLastLocation();
                }
                String s = null;
                if (locationResult == null) {
                    s = Messages.getString("\u6211\u9700\u8981\u5e2e\u52a9");
                }
                else if (locationResult.latitude < 0.01 || locationResult.longitude < 0.01) {
                    s = Messages.getString("\u6211\u9700\u8981\u5e2e\u52a9");
                }
                else if (locationResult.address == null || locationResult.address.length() == 0) {
                    s = MessageFormat.format(Messages.getString("\u7d27\u6025\u77ed\u4fe1.\u6211\u9700\u8981\u5e2e\u52a9.\u7eac\u5ea6.0.\u7ecf\u5ea6.1"), locationResult.latitude, locationResult.longitude);
                }
                else {
                    s = MessageFormat.format(Messages.getString("\u7d27\u6025\u77ed\u4fe1.\u6211\u9700\u8981\u5e2e\u52a9.\u7eac\u5ea6.0.\u7ecf\u5ea6.1\u6211\u5728.2"), locationResult.latitude, locationResult.longitude, locationResult.address);
                }
                // createTextMessage stores type 0 with status 4, sent from this terminal's ssi to
                // the current group, with the current time as both start and end.
                final ChatMsgEntity text = ChatMessageFactory.createTextMessage(MessageService.SessionHolder.ssi, GroupManager.getInstance().getCurrentGroup().ssi, 4, String.valueOf(System.currentTimeMillis()), s);
                // The session entry is saved before the message is handed to MessageSender.
                SessionService.resetParams().saveSession(SessionItemEntity.valueOf(text));
                MessageSender.getInstance().sendMessage(text);
            }
        }
    }
    
    /**
     * While the service runs, variant 1 drops the update during a slot 1 call unless mode
     * is 15. With no fsm the update always goes through. When the service is not running, it is
     * dispatched locally and as a signal.
     */
    public static void sendGroupState(final int n, final int n2) {
        if (MessageService.serviceRunning) {
            // The update goes through when any one of these holds: the variant is not 1, there is
            // no fsm, the slot is not 1, or the mode is 15.
            if (BuildVariant.getVariant() != 1 || MessageService.voiceFsm == null || MessageService.voiceFsm.callStatus.slot != 1 || MessageService.voiceFsm.callStatus.mode == 15) {
                EventDispatcher.getInstance().sendToService(49165, n, n2);
            }
        }
        else {
            EventDispatcher.getInstance().dispatch(36865, n, n2);
            // The local event and the 36873 signal both carry n and n2.
            sendSignal3(36865, n, n2);
        }
    }
}
