/*
 * Lists what AppProvider forwards to whatever delegate it is given: the activity classes used as
 * home, chat, login, call, video and settings screens; registration of live activities, services
 * and contexts; the top activity and the current activity class; posting a chat message; the
 * application context; and exiting the app.
 */
package com.bit.pmcrg.dispatchclient;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;

/**
 * The screens and app-wide services that AppProvider hands on to its delegate (ActivityRouter).
 */
public interface AppDelegate {

    Class<? extends Activity> getHomeActivity();

    void registerActivity(Activity activity);

    void registerService(Service service);

    void registerContext(Context context);

    void postMessage(ChatMsgEntity msgEntity);

    void setCurrentActivityClass(Class<? extends Activity> clazz);

    Class<? extends Activity> getChatActivity();

    Class<? extends Activity> getLoginActivity();

    Class<? extends Activity> getCallActivity();

    Class<? extends Activity> getVideoActivity();

    Class<? extends Activity> getSettingsActivity();

    Activity getTopActivity();

    Class<? extends Activity> getCurrentActivityClass();

    Context getAppContext();

    void exitApp();
}
