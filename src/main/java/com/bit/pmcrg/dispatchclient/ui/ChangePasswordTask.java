/*
 * Asks the REST client to change the password and reports the outcome through a text event. On
 * success it clears the first-login setting, opens the login screen and finishes the
 * change-password screen. On failure the screen stays open.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.content.Intent;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.dispatchclient.util.Messages;

class ChangePasswordTask implements Runnable {
    final ChangePasswordActivity activity;
    final String oldPassword;
    final String newPassword;

    ChangePasswordTask(ChangePasswordActivity activity, String oldPassword, String newPassword) {
        this.activity = activity;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public void run() {
        ApiData apiData = MessageService.restClient.changePassword(oldPassword, newPassword);
        // A null reply is handled like a reply with success false, so both show the same failure
        // text.
        if (apiData != null && apiData.success) {
            // 修改成功
            EventDispatcher.sendText(Messages
                    .getString("修改成功，请重新登陆"));
            SettingParams.getInstance().setFirstLogin(false);
            final Intent intent = new Intent();
            intent.setClass(activity, LoginActivity.class);
            activity.startActivity(intent);
            // The login screen is started before this screen finishes, so the user lands on login
            // and this screen is closed.
            activity.finish();
        } else {
            EventDispatcher.sendText(Messages
                    .getString("修改失败"));
        }
    }
}
