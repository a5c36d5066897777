/*
 * Singleton that tracks the client's login status and drives LoginFsm. The status lives in a
 * static int (0 online, 1 offline, 2 drop-line) mirrored into LoginParams, and the constructor
 * restores the matching state from the persisted value. Static helpers fetch server config, groups
 * and contacts, returning false on failure instead of throwing. setDropline closes the socket on a
 * separate thread, and retryLogin and wakeWaitConnect cut short the reconnect delay
 * StateWaitConnect waits on.
 */
package com.bit.pmcrg.dispatchclient.login;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.bit.dispatchclient.util.AppUtils;
import com.bit.dispatchclient.util.BuildVariant;
import com.bit.dispatchclient.util.ContextHolder;
import com.bit.dispatchclient.util.DevicePacketBuilder;
import com.bit.dispatchclient.util.Messages;
import com.bit.dispatchclient.util.SocketClient;
import com.bit.pmcrg.dispatchclient.AppProvider;
import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.database.ContactCache;
import com.bit.pmcrg.dispatchclient.database.GroupInfoDao;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.LoginParams;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.http.BackgroundTaskExecutor;
import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataApkInfo;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataInfo;
import com.bit.pmcrg.dispatchclient.receiver.ReceiverRegistrar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginManager extends ContextHolder {
    private static final Logger log = LoggerFactory.getLogger(LoginManager.class);

    private static int loginStatus;
    private static LoginFsm fsm;

    private static LoginManager instance = new LoginManager();

    /**
     * Reset to 0 by LinkManager.start each time the link starts.
     */
    public static AtomicInteger connectAttempts = new AtomicInteger(0);
    public static AtomicBoolean loginInProgress = new AtomicBoolean(false);
    public static AtomicBoolean logoutInProgress = new AtomicBoolean(false);
    ApiDataApkInfo apkInfo;

    private LoginManager() {
        fsm = new LoginFsm("Login");
        // States must be registered before any changeToState. A persisted status of 0 restores
        // StateOnline and 2 StateDropline; 1 or any other value makes no state change.
        fsm.registerStates(new String[]{"StateOffline", "StateOnline", "StateDropline",
                "StateWaitConnect", "StateLogin"});
        fsm.enabled = true;
        loginStatus = LoginParams.getInstance().getLoginStatus();
        if (null != fsm) {
            if (loginStatus == 0)
                fsm.changeToState("StateOnline");
            else if (loginStatus == 2)
                fsm.changeToState("StateDropline");
        }
    }

    public static LoginManager getInstance() {
        return instance;
    }

    // 保存室内地图数据
    public static void saveIndoorMap(int indoorMapVersion) {
        // Only a version strictly greater than the stored one is written, and the stored version
        // is raised before the file write, so a later call with the same version skips the write
        // even if this one failed.
        if (indoorMapVersion > SettingParams.getInstance().getIndoorMapVersion()) {
            SettingParams.getInstance().setIndoorMapVersion(indoorMapVersion);

            File parent = new File(Environment.getExternalStorageDirectory().getPath() + "/osmdroid");
            if (!parent.exists())
                parent.mkdir();

            File indoorMap = new File(Environment.getExternalStorageDirectory().getPath() + "/osmdroid/Mapnik.zip");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(indoorMap);
                fos.write(MessageService.restClient.getPrivateKey());
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing again in finally releases the stream when the write throws; after a
                // successful close the second close does nothing.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns true only when apiData is non-null and successful and the config steps, including
     * the PTT list update, finish without throwing; every exception is logged and becomes false.
     */
    public static boolean fetchConfig(ApiData<ApiDataInfo> apiData) {
        try {
            int indoorMapVersion;
            int baiduOfflineMapVersion;

            if (apiData != null && apiData.success) {
                log.trace("Fetch config ok");
                int gpsupdatePeriod = apiData.data.config.gps_update_period;
                int location_refresh_period = apiData.data.config.location_refresh_period;
                SettingParams.getInstance().setRemoteConfig(gpsupdatePeriod, location_refresh_period,apiData.data.config.arcaUrl);
                savePttBroadcastList(apiData.data.config.ptt_version);

                indoorMapVersion = apiData.data.config.indoor_map_version;
                baiduOfflineMapVersion = apiData.data.config.baidu_offline_map_version;

                // Variant 1 only records the offline map version the server offers; variant 2
                // saves the indoor map on a background task, so that outcome never affects the
                // return value.
                if (BuildVariant.getVariant() == 1)
                    SettingParams.getInstance().setBaiduOfflineMapServerVersion(baiduOfflineMapVersion);

                if (BuildVariant.getVariant() == 2)
                    BackgroundTaskExecutor.execute(new IndoorMapUpdater(indoorMapVersion));
            } else {
                log.error("Fetch config failed");
                return false;
            }

            return true;
        } catch (Exception e) {
            log.error("Error:", e);
            return false;
        }
    }

    /**
     * Rewrites PttBroadcastList.json only when the server's PTT version is newer than the file's
     * "version" field, then registers the PTT receivers. A missing or unparsable file counts as
     * version 0, so any positive server version causes a write.
     */
    private static void savePttBroadcastList(int version) throws IOException {
        int oldVersion = 0;
        Context context = AppProvider.getInstance().getAppContext();

        try {
            FileInputStream in;
            in = context.openFileInput("PttBroadcastList.json");
            // The whole file is read with one read of available() bytes and decoded as UTF-8.
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            in.close();
            String text = new String(buffer, "UTF-8");
            JSONTokener jsonParser = new JSONTokener(text);
            JSONObject oldObj = (JSONObject) jsonParser.nextValue();
            oldVersion = oldObj.getInt("version");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For example, server version 3 against a stored 2 rewrites the file, while 2 against 2
        // only logs the local version.
        if (version > oldVersion) {
            Log.i("ptt_version", "server version " + version);
            File pttBroadcastList = new File(AppUtils.getFilesDirPath() + "/PttBroadcastList.json");
            FileOutputStream fos = new FileOutputStream(pttBroadcastList);
            try {
                fos.write(MessageService.restClient.getPublicKey());
                fos.close();
            } catch (IOException e) {
                log.error("Error:", e);
                // Rethrowing makes fetchConfig return false, and the receivers are then not
                // registered.
                throw e;
            } finally {
                fos.close();
            }
        } else {
            Log.i("ptt_version", "local version " + oldVersion);
        }

        ReceiverRegistrar.registerPttReceivers(context);
    }

    //同步组信息
    public static boolean fetchGroups() {
        // resetParams runs before the request, so it happens even when the fetch fails; only a
        // successful response's list reaches getColumnNames.
        try {
            GroupInfoDao groupInfoDao = GroupInfoDao.resetParams();
            ApiData groups = MessageService.restClient.getContactGroups();

            if (groups != null && groups.success) {
                groupInfoDao.getColumnNames((ArrayList) groups.data);
                log.trace("Fetch groups ok");
                return true;
            } else {
                log.error("Fetch groups failed");
                return false;
            }
        } catch (Exception e) {
            log.error("Error:", e);
            return false;
        }
    }
    //同步用户信息
    public static boolean fetchContacts() {
        // Same pattern as fetchGroups: reset first, then load the member list only on success.
        try {
            ContactCache contactCache = ContactCache.resetParams();
            ApiData users = MessageService.restClient.getContactMembers();

            if (users != null && users.success) {
                contactCache.getColumnNames((ArrayList) users.data);

                log.trace("Fetch contacts ok");
                return true;
            } else {
                log.error("Fetch contacts failed");
                return false;
            }
        } catch (Exception e) {
            log.error("Error:", e);
            return false;
        }
    }

    /**
     * Sends the first 12 bytes of the SSI packet, then handles the failure like
     * LoginFsm.handleLoginFailure: offline with a failure event if the previous state was
     * StateOffline, otherwise a notice and a reconnect through StateWaitConnect.
     */
    public void logout(String text) {
        byte[] logout = DevicePacketBuilder.buildSsiPacket(LoginParams.getInstance().getSsi());
        SocketClient.getInstance().send(logout, 0, 12);
        log.trace("Logout dispatcher server.");

        if (fsm.getPreviousState().equals("StateOffline")) {
            fsm.showLoginFailure(text);
        } else {
            EventDispatcher.getInstance().dispatch(7);
            EventDispatcher.sendText(MessageFormat.format(Messages.getString("登录失败.0"), text));
            fsm.changeToState("StateWaitConnect");
        }
    }

    public void setSilent(boolean silent) {
        fsm.setSilent(silent);
    }

    public int getCounter() {
        return fsm.getCounter();
    }

    /**
     * Unlike logout, always ends in the offline state with a failure event and never schedules a
     * reconnect.
     */
    public void forceLogout(String text) {
        byte[] logout = DevicePacketBuilder.buildSsiPacket(LoginParams.getInstance().getSsi());
        SocketClient.getInstance().send(logout, 0, 12);
        log.trace("Logout dispatcher server.");
        fsm.showLoginFailure(text);
    }

    /**
     * The three checks read only the cached static status, set by the constructor and the setters
     * below.
     */
    public boolean isOnline() {
        return (loginStatus == 0);
    }

    public boolean isDropline() {
        return (loginStatus == 2);
    }

    public boolean isOffline() {
        return (loginStatus == 1);
    }

    public void setOnline() {
        loginStatus = 0;
        LoginParams.getInstance().setLoginStatus(loginStatus);
        fsm.changeToState("StateOnline");
    }

    public void setOffline() {
        loginStatus = 1;
        LoginParams.getInstance().setLoginStatus(loginStatus);
        fsm.changeToState("StateOffline");
    }

    /**
     * The socket is closed on a separate thread named CloseSocket, so this method returns without
     * waiting for it. The status becomes 2 in every case, but the FSM moves to StateDropline only
     * from StateOnline.
     */
    public void setDropline() {
        loginStatus = 2;
        try {
            new Thread(new SocketCloser(this), "CloseSocket").start();
        } catch (Exception e) {
            log.error("Close socket error:", e);
        }
        LoginParams.getInstance().setLoginStatus(loginStatus);
        if (fsm.getCurrentState().equals("StateOnline")) {
            fsm.changeToState("StateDropline");
        }
    }

    /**
     * If a reconnect delay is running, wakes it so StateWaitConnect goes to StateLogin early;
     * otherwise enters StateLogin directly.
     */
    public void retryLogin() {
        if (fsm.getCurrentState().equals("StateWaitConnect")) {
            wakeWaitConnect();
        } else {
            fsm.changeToState("StateLogin");
        }
    }

    public void wakeWaitConnect() {
        // Resetting the counter makes the next reconnect wait use the delay for attempt 0. The
        // notify happens under StateWaitConnect.lock and only while waiting is true; clearing
        // waiting here makes a second call do nothing beyond the reset.
        fsm.resetCounter();
        try {
            synchronized (StateWaitConnect.lock) {
                if (fsm.waiting) {
                    StateWaitConnect.lock.notifyAll();
                    fsm.waiting = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setContext(Context context) {
        // Only the first context set while none is held is kept; later calls are ignored.
        if (super.context == null)
            super.setContext(context);
    }
}
