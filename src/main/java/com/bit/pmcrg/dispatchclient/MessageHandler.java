/*
 * Turns numbered messages into actions: login retries and login-success setup, call overlays, PTT
 * presses, screen monitoring, background fetches and app shutdown. It holds the MessageService
 * weakly and drops every message once the service is gone. The incoming-call and busy overlays are
 * added through WindowManager. The shared windowManager, callView and busyView fields record what
 * is showing, and the click listeners in this package clear them under lock. Network fetches and
 * sends are handed to short-lived threads or BackgroundTaskExecutor rather than run inside
 * dispatchMessage.
 */
package com.bit.pmcrg.dispatchclient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bit.pmcrg.dispatchclient.database.ContactCache;
import com.bit.pmcrg.dispatchclient.database.SessionService;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.LoginParams;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.http.BackgroundTaskExecutor;
import com.bit.pmcrg.dispatchclient.login.LinkManager;
import com.bit.pmcrg.dispatchclient.login.LoginManager;
import com.bit.dispatchclient.util.CallController;
import com.bit.dispatchclient.util.DevicePacketBuilder;
import com.bit.dispatchclient.util.Messages;
import com.bit.dispatchclient.util.PttButton;
import com.bit.dispatchclient.util.SensorDetector;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;

class MessageHandler extends Handler {

    /**
     * Weak, so queued messages do not keep a stopped service reachable.
     */
    private WeakReference<MessageService> serviceRef;

    public MessageHandler(MessageService service) {
        serviceRef = new WeakReference<>(service);
    }

    View callView = null;//收到呼叫后弹出的对话框视图
    /**
     * One reference serves both overlays; null means no overlay is treated as open, and every
     * close path checks it first.
     */
    WindowManager windowManager = null;
    /**
     * Guards the overlay fields between this handler and the click listeners.
     */
    final Object lock = new Object();
    View busyView = null;//呼叫时对方忙 响应弹框

    /**
     * Overrides dispatchMessage rather than handleMessage, so every message passes through this
     * switch before the normal callback and handleMessage delivery in super. Cases that return
     * early skip that delivery.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void dispatchMessage(Message msg) {
        MessageService service = serviceRef.get();
        if (service == null) {
            return;
        }

        switch (msg.what) {
            case 49153:
                LoginManager.getInstance().retryLogin();
                break;
            case 49154:
                LoginManager.getInstance().wakeWaitConnect();
                break;
            case 49155:
                onLoginSuccess(service);
                break;
            case 49156:
                // The voice FSM moves to StateDisconnect only while an overlay is open; with none
                // open, the message ends here without reaching super.
                if (windowManager != null) {
                    synchronized (lock) {
                        MessageService.voiceFsm.changeToState("StateDisconnect");
                        WindowManager temp = windowManager;
                        // If only the busy overlay is open, the FSM still changes, but the window
                        // manager stays set.
                        if (callView != null) {
                            windowManager = null;
                            temp.removeView(callView);
                            callView = null;
                        }
                    }
                } else {
                    return;
                }
                break;
            case 49157:
                shutdownApp(service);
                break;
            case 49158:
                EventDispatcher.getInstance().dispatch(28677);
                break;
            case 49159:
                refreshChatMsgs(msg.arg1, msg.arg2);
                break;
            case 49160:
                // Stored on MessageService before the event goes out, so later readers find it
                // whether or not anything handles event 32769.
                MessageService.pendingCallIntent = (Intent) msg.obj;
                EventDispatcher.getInstance().dispatch(32769, msg.obj);
                break;
            case 49161:
                service.startScreenMonitor();
                break;
            case 49162:
                service.stopScreenMonitor();
                break;
            case 49163:
                PttButton.getInstance().onPttDown();
                break;
            case 49164:
                PttButton.getInstance().onPttUp();
                break;
            case 49165:
                // Starts a call with arg1 and arg2 and -1 for the next two arguments.
                // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a service context,
                // not an activity.
                CallController.startCallWithFlags(service, msg.arg1, msg.arg2, -1, (byte) -1, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case 49166:
                showIncomingCallDialog(service, msg.obj);
                break;
            case 49167:
                // Closes the incoming-call overlay without changing the voice FSM and without
                // taking the lock.
                if (windowManager != null && callView != null) {
                    windowManager.removeView(callView);
                    windowManager = null;
                    callView = null;
                }
                break;
            case 49168:
                showBusyDialog(service, msg.arg1);
                break;
            case 49169:
                if (windowManager != null && callView != null) {
                    windowManager.removeView(callView);
                    windowManager = null;
                    callView = null;
                }
                break;
            case 45057:
                // A send failure counts only while online: the link is stopped and the drop is
                // recorded on a new thread. When already offline, the message ends here.
                if (LoginManager.getInstance().isOnline()) {
                    MessageService.logger.warn("Socket send failed. Dropline!");
                    LinkManager.getInstance().stop();
                    new Thread(new DropLineTask(this), "SetDropLine").start();
                } else {
                    return;
                }
                break;
            case 49170:
                // msg.obj must be a boxed Integer session id; anything else throws
                // ClassCastException.
                fetchMuteCall((int) msg.obj);
                break;
            default:
        }
        super.dispatchMessage(msg);
    }

    private void fetchMuteCall(int session) {
        new Thread(new FetchHistoryTask(this, session), "getMuteCallFromWeb").start();
    }


    /**
     * arg1 is the local chat message id and arg2 is the starting retry count for
     * FetchCallRecordTask.
     */
    private void refreshChatMsgs(int id, int retries) {
        new Thread(new FetchCallRecordTask(this, id, retries), "UpdateChatMsgFromWeb").start();
    }

    /**
     * Tears down in order: stop the link, send a packet while the state still reads online, go
     * offline, stop screen monitoring, close the activities and the foreground service, then end
     * the process. The online check must come before setOffline, or the packet is never sent.
     */
    private void shutdownApp(MessageService service) {
        LinkManager.getInstance().stop();
        if (LoginManager.getInstance().isOnline() && MessageService.SessionHolder != null) {
            byte[] bytesPresence = DevicePacketBuilder.buildSsiPacket(MessageService.SessionHolder.ssi);
            // Sent on its own thread; the 200 ms pause below gives it time to run before the
            // process ends.
            new Thread(new SendPacketTask(this, bytesPresence)).start();
        }
        LoginManager.getInstance().setOffline();
        service.stopScreenMonitor();
        try {
            Thread.sleep(200);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        try {
            Activity topActivity = AppProvider.getInstance().getTopActivity();
            if (topActivity != null) {
                // finishAffinity closes the top activity and those below it with the same
                // affinity; any failure is printed so shutdown continues.
                topActivity.finishAffinity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        service.stopForeground(true);

        service.stopSelf();
        // After killProcess on its own pid, System.exit(0) follows as a second way out.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Looks up dialog_called_party_busy and its button ids by name through getIdentifier, using
     * the app's package name. It shows the layout as a full-width, centered overlay. Its accept
     * button starts a call to gms and its reject button dismisses it.
     */
    private void showBusyDialog(MessageService service, final int gms) {
        String packageName = service.getApplicationContext().getPackageName();
        final int dialog_called = service.getResources().
                getIdentifier("dialog_called_party_busy", "layout", packageName);
        int reject = service.getResources().getIdentifier
                ("iv_dialog_call_reject", "id", packageName);
        int accept = service.getResources().getIdentifier
                ("iv_dialog_call_accept", "id", packageName);
        final XmlResourceParser xmlParser = service.getResources().getLayout(dialog_called);
        busyView = LayoutInflater.from(service).inflate(xmlParser, null);

        windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        int type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Full width, content height, and FLAG_DISMISS_KEYGUARD so the overlay can appear over a
        // non-secure lock screen.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.CENTER;
        windowManager.addView(busyView, layoutParams);
        ((ImageView) busyView.findViewById(accept))
                .setOnClickListener(new BusyDialogAcceptListener(this, gms));
        ((ImageView) busyView.findViewById(reject))
                .setOnClickListener(new DismissClickListener(this));
    }

    /**
     * Starts the call activity when MessageService.showCallActivity is set, then inflates
     * dialog_called as the same kind of overlay as the busy dialog. obj must be an Object[]
     * holding boxed Integers, with the caller at index 5 and gms at index 4. The array is handed
     * on to AcceptCallListener for the StateConnect transition.
     */
    private void showIncomingCallDialog(MessageService service, Object obj) {
        if (MessageService.showCallActivity) {
            Intent pop = new Intent(service, AppProvider.getInstance().getCallActivity());
            pop.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startActivity(pop);
        }
        String packageName = service.getApplicationContext().getPackageName();
        final int dialog_called = service.getResources().
                getIdentifier("dialog_called", "layout", packageName);
        int txt_dialog_caller = service.getResources().getIdentifier
                ("txt_dialog_caller", "id", packageName);
        int reject = service.getResources().getIdentifier
                ("iv_dialog_call_reject", "id", packageName);
        int accept = service.getResources().getIdentifier
                ("iv_dialog_call_accept", "id", packageName);
        int encription = service.getResources().getIdentifier
                ("iv_dialog_call_encription", "id", packageName);
        final XmlResourceParser xmlParser = service.getResources().getLayout(dialog_called);
        callView = LayoutInflater.from(service).inflate(xmlParser, null);

        windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        int type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.CENTER;
        windowManager.addView(callView, layoutParams);
        Object[] oParam = (Object[]) obj;
        int caller = (int) oParam[5];
        int gms = (int) oParam[4];
        TextView txt_caller = (TextView) callView.findViewById(txt_dialog_caller);
        ImageView iv_encription = (ImageView) callView.findViewById(encription);
        // callStatus.ready selects the video-call text, otherwise the plain call text. The caller
        // is shown by the name or ssi returned from ContactCache.
        if (MessageService.voiceFsm.callStatus.ready) {
            txt_caller.setText(MessageFormat.format(Messages.getString("来自.0.的视频呼叫"),
                    ContactCache.resetParams().getNameOrSsi(caller)));
        } else {
            txt_caller.setText(MessageFormat.format(Messages.getString("来自.0.的呼叫"),
                    ContactCache.resetParams().getNameOrSsi(caller)));
        }
        // The iv_dialog_call_encription image is shown only when callStatus.level is 1.
        if (MessageService.voiceFsm.callStatus.level == 1) {
            iv_encription.setVisibility(View.VISIBLE);
        } else {
            iv_encription.setVisibility(View.GONE);
        }
        ((ImageView) callView.findViewById(accept))
                .setOnClickListener(new AcceptCallListener(this, oParam, caller, gms));
        ((ImageView) callView.findViewById(reject))
                .setOnClickListener(new RejectCallListener(this));
    }

    /**
     * Runs after a successful login in a fixed order. The contact cache is cleared before
     * SessionHolder is looked up, so it comes from fresh data. The last logout time is read and
     * sessions are reloaded. The state is set online before the event is dispatched and before the
     * link starts. Unread messages since the last logout are fetched in the background.
     */
    private void onLoginSuccess(MessageService service) {
        service.onLoginCompleted();
        AppProvider.getInstance().registerService(service);
        ContactCache.resetParams().clearCache();
        MessageService.SessionHolder = ContactCache.resetParams().getBySsi
                (LoginParams.getInstance().getSsi());
        long lastLogoutTime = LoginParams.getInstance().getLastLogoutTime();
        SessionService.resetParams().reloadSessions();

        // 登录成功后，更新当前状态为在线
        LoginManager.getInstance().setOnline();
        EventDispatcher.getInstance().dispatch(53249);
        LinkManager.getInstance().start();

        //获取未读消息
        BackgroundTaskExecutor.execute(new FetchUnreadTask(this, lastLogoutTime));

        // Fall detection starts only when it is enabled in settings; each detection runs
        // FallCallback.
        if (SettingParams.getInstance().getFallEnable()) {
            SensorDetector.getInstance().startDetection(new FallCallback(this));
        }
    }
}
