/*
 * FragmentActivity counterpart of BaseDispatchActivity, without the portrait lock. onCreate gets
 * the handler from createHandler before calling initViews, onResume registers the activity with
 * AppProvider, and onDestroy removes the handler from EventDispatcher.
 */
package com.bit.pmcrg.dispatchclient.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.bit.pmcrg.dispatchclient.AppProvider;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;

public abstract class BaseDispatchFragmentActivity  extends FragmentActivity{
	public Handler handler;
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	protected abstract void initViews();
	protected abstract Handler createHandler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned first, so initViews runs with the handler already set.
		this.handler = createHandler();
		initViews();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 getWindow().setSoftInputMode(
			        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onDestroy() {
		unregisterHandler();
		super.onDestroy();
	}
	/**
	 * Protected here, unlike the public method in BaseDispatchActivity.
	 */
	protected void unregisterHandler() {
		EventDispatcher.getInstance().removeObserver(handler);
	}

    @Override
    protected void onResume() {
        // Every resume makes this class the current activity class in AppProvider.
        AppProvider.getInstance().setCurrentActivityClass(getClass());
        // Besides the class, the instance itself is registered with AppProvider.
        AppProvider.getInstance().registerActivity(this);
        super.onResume();
    }
}
