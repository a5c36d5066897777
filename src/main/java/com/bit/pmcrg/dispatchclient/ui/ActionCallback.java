/*
 * Callback contract for an action: onFinish signals that it ended, and onResult reports whether it
 * succeeded.
 */
package com.bit.pmcrg.dispatchclient.ui;

public interface ActionCallback{
	void onFinish();
	
	void onResult(boolean success);
}
