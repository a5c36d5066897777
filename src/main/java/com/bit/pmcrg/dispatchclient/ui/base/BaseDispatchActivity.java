/*
 * Base for untitled, portrait-locked activities that own a Handler. onCreate asks the subclass for
 * the handler and then for its views, onResume records the activity with AppProvider, and
 * onDestroy removes the handler from EventDispatcher's observers.
 */
package com.bit.pmcrg.dispatchclient.ui.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.bit.pmcrg.dispatchclient.AppProvider;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;

public abstract class BaseDispatchActivity extends Activity {
	/**
	 * Set in onCreate from createHandler and null until then.
	 */
	public Handler handler;
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	protected abstract void initViews();
	protected abstract Handler createHandler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before initViews runs, so view setup already sees the handler.
		this.handler = createHandler();
		initViews();
		// The window feature, portrait lock and hidden soft keyboard are applied on every
		// creation, before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		 getWindow().setSoftInputMode(
			        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onDestroy() {
		unregisterHandler();
		super.onDestroy();
	}
	public void unregisterHandler() {
		EventDispatcher.getInstance().removeObserver(handler);
	}

    @Override
    protected void onResume() {
        // Every resume records this class with AppProvider as the current one and registers this
        // instance.
        AppProvider.getInstance().setCurrentActivityClass(getClass());
        AppProvider.getInstance().registerActivity(this);
        super.onResume();
    }
}
