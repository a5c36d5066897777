/*
 * Long-lived service that builds the messaging path when it is created. A Messenger around a
 * MessageHandler is handed to EventDispatcher, a voice state machine is built, a chat-message
 * database thread is started and headset plugging is watched. Its public statics are shared with
 * the rest of the app. The package-private methods rebuild the voice machine after login and arm
 * or disarm the supervise alarm.
 */
package com.bit.pmcrg.dispatchclient;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Messenger;

import com.bit.dispatchclient.util.AppUtils;
import com.bit.pmcrg.dispatchclient.FSM.states.VoiceFSM;
import com.bit.pmcrg.dispatchclient.aums.AumsClient;
import com.bit.pmcrg.dispatchclient.database.ChatMsgDbThread;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ContactMemberEntity;
import com.bit.pmcrg.dispatchclient.entity.LoginParams;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.http.RestApiClient;
import com.bit.pmcrg.dispatchclient.login.LoginManager;
import com.bit.pmcrg.dispatchclient.media.AudioPlayer;
import com.bit.pmcrg.dispatchclient.receiver.SuperviseReceiver;
import com.bit.pmcrg.dispatchclient.ui.ActivityRouter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * In-process service that owns the link: MessageHandler receives what the screens send through
 * EventDispatcher.sendToService, and the call, user and REST objects live here.
 */
public class MessageService extends Service {
    static final Logger logger = LoggerFactory.getLogger(MessageService.class);

    /**
     * Every VoiceFSM, the first one and each one rebuilt after login, is registered with this same
     * list of names.
     */
    private static final String[] VOICE_STATES = {"StateIdle", "StateSetup", "StateProceeding",
            "StateQueuing", "StateAlerting", "StateAlert", "StateIncoming", "StateConnect",
            "StateConnected", "StateDisconnect", "StateDisconnected"};

    public static VoiceFSM voiceFsm;
    public static ContactMemberEntity SessionHolder;
    public static RestApiClient restClient;
    public static int emergentTimeout = 20000;
    public static Intent pendingCallIntent;
    public static boolean showCallActivity;
    public static boolean serviceRunning;

    private Messenger messenger;
    private ChatMsgDbThread chatMsgDbThread;

    @Override
    public void onCreate() {
        super.onCreate();
        MessageHandler handler = new MessageHandler(this);
        messenger = new Messenger(handler);
        // The binder is handed to EventDispatcher first, so anything sent through sendToService
        // reaches this handler from here on.
        EventDispatcher.getInstance().bindService(messenger.getBinder());
        // VoiceFSM dispatches 49170 locally, not through sendToService.
        EventDispatcher.getInstance().addObserver(handler, 49170);
        serviceRunning = true;
        // AUMS (login icon, card login, encrypt switch, key sync) needs the AUMS service app.
        SettingParams.getInstance().setAucmsSupport(!getPackageManager()
                .queryIntentServices(new Intent(AumsClient.ACTION_AUMS), 0).isEmpty());
        LoginManager.getInstance().setContext(this);
        createVoiceFsm();
        chatMsgDbThread = new ChatMsgDbThread();
        chatMsgDbThread.start();
        AudioPlayer.getInstance().setContext(this);
        registerReceiver(ActivityRouter.headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    private static void createVoiceFsm() {
        voiceFsm = new VoiceFSM("Voice");
        voiceFsm.registerStates(VOICE_STATES);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service asks to be re-created after the system kills it; the start intent itself is
        // ignored.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients get the same binder that EventDispatcher holds, so both routes reach one
        // MessageHandler.
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        serviceRunning = false;
        // serviceRunning is already false when the database thread is stopped and the app exits.
        chatMsgDbThread.quit();
        AppProvider.getInstance().exitApp();
        super.onDestroy();
    }

    /**
     * StateOnline.exit releases the voice FSM, so each login gets a fresh one.
     */
    void onLoginCompleted() {
        // The old machine is stopped, then the static field is replaced by a fresh machine
        // registered with VOICE_STATES.
        voiceFsm.stop();
        createVoiceFsm();
    }

    /**
     * Arms the supervise alarm; SuperviseReceiver re-arms it on each firing while online.
     */
    void startScreenMonitor() {
        // The alarm manager, intent and PendingIntent are built once and kept in
        // SuperviseReceiver's statics, so every later arming reuses the same PendingIntent.
        if (SuperviseReceiver.alarmManager == null) {
            SuperviseReceiver.alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            SuperviseReceiver.superviseIntent = new Intent("com.bit.pmcrg.dispatchclient.ACTION_SUPERVISE");
            SuperviseReceiver.superviseIntent.setClass(this, SuperviseReceiver.class);
            // AlarmManager treats an equal PendingIntent (same request code 1, action and class)
            // as the same alarm, so arming again replaces the earlier alarm instead of adding
            // another.
            SuperviseReceiver.supervisePendingIntent = PendingIntent.getBroadcast(this, 1,
                    SuperviseReceiver.superviseIntent, PendingIntent.FLAG_IMMUTABLE);
        }
        // The period is read from LoginParams at each call, so a changed period takes effect from
        // the next arming.
        AppUtils.setExactAlarm(SuperviseReceiver.alarmManager,
                LoginParams.getInstance().getSupervisePeriod(), SuperviseReceiver.supervisePendingIntent);
    }

    void stopScreenMonitor() {
        SuperviseReceiver.stopSupervise();
    }
}
