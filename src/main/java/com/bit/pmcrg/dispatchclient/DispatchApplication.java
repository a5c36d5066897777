/*
 * Runs once per process at start-up. It attaches a file handler to the root logger, then passes
 * the application context to each singleton that needs one, installs the HTTP client factory and
 * finally starts MessageService.
 */
package com.bit.pmcrg.dispatchclient;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.bit.dispatchclient.util.AppUtils;
import com.bit.dispatchclient.util.BuildVariant;
import com.bit.dispatchclient.util.CrashHandler;
import com.bit.dispatchclient.util.DevSettings;
import com.bit.pmcrg.dispatchclient.entity.LoginParams;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.http.ApiClientHolder;
import com.bit.pmcrg.dispatchclient.http.DefaultClientFactory;
import com.bit.pmcrg.dispatchclient.map.BaiduLocator;
import com.bit.pmcrg.dispatchclient.ui.ActivityRouter;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.SimpleFormatter;

/**
 * Start-up wiring: the contexts and the delegate must be set before any DAO or LoginManager loads,
 * and MessageService must run before a screen sends it anything.
 */
public class DispatchApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // slf4j logs through java.util.logging (slf4j-jdk14); this is the log file About uploads.
        try {
            // FileHandler does not create missing directories, so the log directory is made first;
            // the mkdirs result is ignored, and any failure shows up as the IOException below.
            new File(AppUtils.getLogDir()).mkdirs();
            // With append set to true, lines from earlier runs stay in the same file instead of
            // being truncated.
            FileHandler logFile = new FileHandler(AppUtils.getLogDir() + "DispatchClient.log", true);
            logFile.setFormatter(new SimpleFormatter());
            // A handler on the root logger receives every java.util.logging logger, and so every
            // slf4j logger. A missing log file is only reported to logcat, and start-up goes on.
            java.util.logging.Logger.getLogger("").addHandler(logFile);
        } catch (IOException e) {
            Log.e("DispatchApplication", "no log file", e);
        }
        // The router gets the context before it becomes AppProvider's delegate, so
        // AppProvider.getAppContext, which AumsClient uses, returns a context from then on.
        ActivityRouter.getInstance().setAppContext(this);
        AppProvider.getInstance().setDelegate(ActivityRouter.getInstance());
        BuildVariant.setAppContext(this);
        LoginParams.getInstance().setContext(this);
        SettingParams.getInstance().setContext(this);
        // The locator reads the locate mode from SettingParams.
        BaiduLocator.getInstance().setContext(this);
        DevSettings.getInstance().setContext(this);
        CrashHandler.getInstance().setContext(this);
        ApiClientHolder.setClientFactory(new DefaultClientFactory());
        startService(new Intent(this, MessageService.class));
    }
}
