/*
 * Runs on the login screen's handler and turns message codes into UI actions: toasts for text
 * results, an update check against the server's APK info, routing to the password change or the
 * main screen after login, and showing the authenticating state. The activity is held weakly, and
 * messages that arrive after it is gone are dropped.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataApkInfo;
import com.bit.dispatchclient.util.AppUpdater;
import com.bit.dispatchclient.util.BuildVariant;
import com.bit.dispatchclient.util.Messages;

import java.lang.ref.WeakReference;

class LoginMessageHandler extends Handler {

    private final WeakReference<LoginActivity> activityRef;

    LoginMessageHandler(LoginActivity activity) {
        this.activityRef = new WeakReference<LoginActivity>(activity);
    }

    /**
     * Prompts only when the server version is newer than the installed build. The update is forced
     * when the installed build is below the server minimum; for example, installed 5, version 7
     * and min 6 give a forced update, and installed 6 with min 6 gives an optional one.
     */
    private void showUpdateDialog(LoginActivity activity, ApiDataApkInfo apkinfo) {
        if (apkinfo.version > BuildVariant.getVersionCode()) {
            activity.resourceReleaser = new AppUpdater(apkinfo.updateInfo);
            boolean forceUpdate = apkinfo.min > BuildVariant.getVersionCode();
            activity.resourceReleaser.checkUpdate(activity, forceUpdate);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        LoginActivity activity = activityRef.get();
        if (activity != null) {
            switch (msg.what) {
                case 53250:
                    if (msg.obj instanceof String) {
                        Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
                        // Unlike code 3, this text also calls setLoginButtonState(false).
                        activity.setLoginButtonState(false);
                    }
                    break;
                case 3:
                    if (msg.obj instanceof String) {
                        Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 9:
                    // The cast assumes that code 9 always carries an ApiDataApkInfo.
                    showUpdateDialog(activity, (ApiDataApkInfo) msg.obj);
                    break;
                case 2:
                    // A first login goes to the password change instead of the main screen.
                    if (SettingParams.getInstance().getFirstLogin()) {
                        EventDispatcher.sendText(Messages.getString("首次登录，请修改密码"));
                        activity.openChangePassword();
                    } else {
                        activity.startMainActivity((ApiDataApkInfo) msg.obj);
                    }
                    break;
                case 53252:
                    activity.showAuthenticating();
                    break;
            }
        }
    }
}
