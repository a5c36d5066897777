/*
 * Login state for a connected session. Entering it clears the drop-line timer and reconnect
 * counter, dispatches the login event with any pending APK info, registers the doze receiver on
 * Android M and later, sets up ACRA crash reporting on one release build variant with a configured
 * URL, sets a one-hour DNS cache and, when getAucmsSupport is true, sends server keys to the key
 * service. Leaving it stops the link, unregisters the receiver, ends any active call and clears
 * the call FSM's queues and groups.
 */
package com.bit.pmcrg.dispatchclient.login;

import android.app.Application;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.bit.dispatchclient.util.BuildVariant;
import com.bit.dispatchclient.util.CallController;
import com.bit.dispatchclient.util.CrashHandler;
import com.bit.pmcrg.dispatchclient.AppProvider;
import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.aums.AumsClient;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.e.ImageLoaderManager;
import com.bit.pmcrg.dispatchclient.entity.LoginParams;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.http.ConfirmKeyDispatcher;
import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataGroupKey;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataKeys;
import com.bit.pmcrg.dispatchclient.media.AudioPlayer;
import com.bit.pmcrg.dispatchclient.receiver.DozeChangedReceiver;
import com.bit.pmcrg.dispatchclient.res.StringRes;

import fri.aums.server.aidl.GroupKey;

import java.security.Security;
import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;
import org.acra.ACRAConfigurationException;
import org.acra.ReportingInteractionMode;
import org.acra.sender.HttpSender;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StateOnline extends BaseState {
    private static final Logger logger = LoggerFactory.getLogger(StateOnline.class);

    public StateOnline(LoginFsm fsm) {
        super(fsm);
    }

    @Override
    public void enter() {
        LoginParams.getInstance().updateLastLogoutTime();
        // Stopping the drop timer ends the repeating alert, and resetting the counter makes the
        // next reconnect wait use attempt 0 again.
        fsm.stopDropTimer();
        fsm.resetCounter();

        ImageLoaderManager.getInstance().setContext(AppProvider.getInstance().getAppContext());

        // apkInfo is dispatched once and cleared, so a later entry dispatches null unless it is
        // set again.
        EventDispatcher.getInstance().dispatch(2, LoginManager.getInstance().apkInfo);
        LoginManager.getInstance().apkInfo = null;
        // Registration here must stay paired with unregistration in exit: unregisterReceiver
        // throws IllegalArgumentException for a receiver that is not registered.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            AppProvider.getInstance().getAppContext().registerReceiver(DozeChangedReceiver.getInstance(),
                    new IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));

        }

        // Runs only on that release variant when the ACRA URL setting is non-empty; the app's
        // CrashHandler is removed before ACRA is initialised with JSON reports sent by HTTP PUT to
        // that URL.
        if (BuildVariant.isReleaseSepura() && (!"".equals(SettingParams.getInstance().getAcraUrl()))) {
            final ACRAConfiguration configuration = ACRA.getNewDefaultConfig((Application) AppProvider.getInstance().getAppContext());
            configuration.setFormUri(SettingParams.getInstance().getAcraUrl());
            configuration.setReportType(HttpSender.Type.JSON);
            configuration.setHttpMethod(HttpSender.Method.PUT);
            configuration.setFormUriBasicAuthLogin("report");
            configuration.setFormUriBasicAuthPassword("REPORT_PASSWORD");
            // If setMode throws, the error is only printed and setup continues with the default
            // configuration's mode.
            try {
                configuration.setMode(ReportingInteractionMode.TOAST);
            } catch (ACRAConfigurationException e1) {
                e1.printStackTrace();
            }
            configuration.setResToastText(StringRes.str_crash_text);
            CrashHandler crashHandler = CrashHandler.getInstance();
            crashHandler.removeHandler();
            ACRA.init((Application)AppProvider.getInstance().getAppContext(), configuration);
            // ACRA.init acts only once; on a later entry (a reconnect) its reporter is put back.
            Thread.setDefaultUncaughtExceptionHandler(ACRA.getErrorReporter());
        }

        // Successful DNS lookups are cached for 3600 seconds; both the system property and the
        // java.security property are set with the same value.
        System.setProperty("networkaddress.cache.ttl", "3600");
        Security.setProperty("networkaddress.cache.ttl", "3600");

        if (SettingParams.getInstance().getAucmsSupport()) {
            writeKeys();
        }
    }

    /**
     * Leaving the online state stops the link, and any active call is ended with a signal chosen
     * by whether it is a video call before the call FSM returns to StateIdle.
     */
    @Override
    public void exit() {
        LoginParams.getInstance().updateLastLogoutTime();
        // Stops the signalling receiver and location upload before any call is ended.
        LinkManager.getInstance().stop();
        if (MessageService.voiceFsm != null) {
            // Only a call FSM outside StateIdle has a call to end: playback stops, a hang-up
            // signal is sent, the status is reset and the FSM returns to StateIdle.
            if (!MessageService.voiceFsm.getCurrentState().equals("StateIdle")) {
                AudioPlayer.getInstance().stop();
                // The signal is chosen by callStatus.ready: 32770 when set, 36866 otherwise.
                if (MessageService.voiceFsm.callStatus.ready) {
                    CallController.sendSignal3(32770, 0, 0);
                } else {
                    CallController.sendSignal3(36866, 0, 0);
                }
                MessageService.voiceFsm.callStatus.reset();
                MessageService.voiceFsm.changeToState("StateIdle");
            }
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            AppProvider.getInstance().getAppContext().unregisterReceiver(DozeChangedReceiver.getInstance());
        }
        // Queues and groups are cleared whether or not a call was active.
        if (MessageService.voiceFsm != null) {
            MessageService.voiceFsm.clearQueues();
            MessageService.voiceFsm.clearGroups();
        }

        EventDispatcher.getInstance().sendToService(49156);
    }

    // Writes the keys fetched from the server to the key service.
    private void writeKeys() {
        // Each key part present in the response is sent to the key service and its result posted
        // to ConfirmKeyDispatcher with its transaction id. Any exception, including a TEK result
        // that is not JSON, is logged and ends the method.
        try {
            String encryptedMsgKey = null;
            ApiData<ApiDataKeys> apiData = MessageService.restClient.getKeys();
            if (apiData != null && apiData.data != null && apiData.success) {
                if (apiData.data.tek != null) {
                    encryptedMsgKey = AumsClient.getInstance().decryptWithKey(apiData.data.tek.tekKey, apiData.data.tek.tekKeyVersion);
                    ConfirmKeyDispatcher.postConfirmKey(encryptedMsgKey, apiData.data.tek.tektid, "tek");

                    JSONObject tek_status = new JSONObject(encryptedMsgKey);
                    // The TEK result is confirmed before its status is checked; a status other
                    // than "200" returns early, so message and group keys are skipped.
                    if (!tek_status.getString("status").equals("200")) {
                        logger.debug("tek key write error");
                        return;
                    }
                }
                if (apiData.data.message != null) {
                    // The message key goes through encryptPair, not decryptWithKey, and its result
                    // is not status-checked.
                    encryptedMsgKey = AumsClient.getInstance().encryptPair(apiData.data.message.messageKey, apiData.data.message.messageKeyVersion);
                    ConfirmKeyDispatcher.postConfirmKey(encryptedMsgKey, apiData.data.message.msgtid, "message");
                }
                if (apiData.data.groups != null && apiData.data.groups.size() > 0) {
                    List<GroupKey> groupKeys = new ArrayList<>();
                    for (int i = 0; i < apiData.data.groups.size(); i++) {
                        ApiDataGroupKey group = apiData.data.groups.get(i);
                        GroupKey key = new GroupKey();
                        key.setGroupSsi(group.groupSsi.toString());
                        key.setGroupKey(group.groupKey);
                        key.setGroupKeyVersion(group.groupKeyVersion);
                        key.setGroupKeyEnable(group.groupKeyEnable);
                        groupKeys.add(key);
                    }
                    // All group keys are encoded and confirmed in one call under the first group's
                    // transaction id.
                    ConfirmKeyDispatcher.postConfirmKey(AumsClient.getInstance().encodeGroupKeys(groupKeys), apiData.data.groups.get(0).grouptid, "group");

                }
            } else {
                logger.error("get null keys");
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("get keys and write keys error");
        }
    }
}
