/*
 * Keeps one Context in a static field; setContext on any subclass instance overwrites it for every
 * reader.
 */
package com.bit.dispatchclient.util;

import android.content.Context;

public abstract class ContextHolder {
	public static Context context;

	public void setContext(Context appContext) {
		context = appContext;
	}
}
