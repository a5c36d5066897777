/*
 * Routes to one of two screens from LoginManager's online flag and finishes at once, so the splash
 * screen never stays in the back stack.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bit.pmcrg.dispatchclient.login.LoginManager;

/**
 * Launcher, also opened by the notification's switch button: brings up the main screen when
 * online, else the login screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<? extends Activity> next = LoginManager.getInstance().isOnline()
                ? MainActivity.class : LoginActivity.class;
        startActivity(new Intent(this, next));
        finish();
    }
}
