/*
 * Keeps one process-wide AppProvider that forwards every AppDelegate call unchanged to a delegate
 * installed with setDelegate. Code in this package uses it to look up activity classes, the top
 * activity and the app context, to register services and to post messages. Every forwarding method
 * dereferences the delegate directly, so setDelegate must run before any of them; until then each
 * call throws NullPointerException.
 */
package com.bit.pmcrg.dispatchclient;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;

/**
 * Provider保存在这里
 */
public class AppProvider implements AppDelegate {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static AppProvider instance = new AppProvider();

    /**
     * Null until setDelegate is called; no method checks for null.
     */
    private AppDelegate delegate = null;

    private AppProvider(){}

    public static AppProvider getInstance() {
        return instance;
    }

    @Override
    public Class<? extends Activity> getHomeActivity() {
        return delegate.getHomeActivity();
    }

    @Override
    public void registerActivity(Activity activity) {
        delegate.registerActivity(activity);
    }

    @Override
    public void registerService(Service service) {
        delegate.registerService(service);
    }

    @Override
    public void registerContext(Context context) {
        delegate.registerContext(context);
    }

    /**
     * Replaces the delegate for all later calls, so the last call wins; passing null makes every
     * forwarding method fail again.
     */
    public void setDelegate(AppDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void postMessage(ChatMsgEntity msgEntity) {
        delegate.postMessage(msgEntity);
    }

    @Override
    public void setCurrentActivityClass(Class<? extends Activity> clazz) {
        delegate.setCurrentActivityClass(clazz);
    }

    @Override
    public Class<? extends Activity> getChatActivity() {
        return delegate.getChatActivity();
    }

    @Override
    public Class<? extends Activity> getLoginActivity() {
        return delegate.getLoginActivity();
    }

    @Override
    public Class<? extends Activity> getCallActivity() {
        return delegate.getCallActivity();
    }

    @Override
    public Class<? extends Activity> getVideoActivity() {
        return delegate.getVideoActivity();
    }

    @Override
    public Class<? extends Activity> getSettingsActivity() {
        return delegate.getSettingsActivity();
    }

    /**
     * MessageHandler's shutdown path calls this and checks the result for null itself.
     */
    @Override
    public Activity getTopActivity() {
        return delegate.getTopActivity();
    }

    @Override
    public Class<? extends Activity> getCurrentActivityClass() {
        return delegate.getCurrentActivityClass();
    }

    @Override
    public Context getAppContext() {
        return delegate.getAppContext();
    }

    @Override
    public void exitApp() {
        delegate.exitApp();
    }
}
