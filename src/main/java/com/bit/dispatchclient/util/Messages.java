/*
 * Loads the Bundle resource for the default locale, falling back to the China locale if that
 * lookup throws, and serves its strings by key.
 */
package com.bit.dispatchclient.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static ResourceBundle bundle = null;
	static{
		try {
			bundle = ResourceBundle.getBundle("Bundle",Locale.getDefault());
		}
		catch (Exception e) {
			bundle = ResourceBundle.getBundle("Bundle",Locale.CHINA);
		}
	}

	public static String getString(String aKey) {
		try {
			return bundle.getString(aKey);
		}
		catch (MissingResourceException e) {
			// A missing key yields an empty string instead of an exception.
			return "";
		}
	}
}
