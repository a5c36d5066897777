/*
 * Static build and audio settings for the app. getVariant reads the vendor entry from the
 * application's manifest meta-data once and caches 1 or 2. isDebugBuild caches the debuggable
 * flag. Both read appContext, so setAppContext must run before them or before any helper that
 * calls them. The audio source and the AEC flag come from DevSettings only while its dev mode is
 * on; otherwise fixed defaults apply.
 */
package com.bit.dispatchclient.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bit.pmcrg.dispatchclient.AppProvider;

/**
 * Variant 1 is sepura, variant 2 is any other vendor.
 */
public class BuildVariant  {

	/**
	 * Null until the first successful lookup; after that the meta-data is never read again in this
	 * process.
	 */
	private static Integer cachedVariant;
	private static Context appContext;
	private static Boolean cachedDebug;


	public static int getVariant() {
		if (cachedVariant == null) {
			try {
				PackageManager pm = appContext.getPackageManager();
				ApplicationInfo info = pm.getApplicationInfo(appContext.getPackageName(),  PackageManager.GET_META_DATA);
				String vendor = info.metaData.getString("vendor");
				// Only the exact, case-sensitive value sepura gives 1; any other vendor string
				// gives 2.
				if (vendor.equals("sepura")) {
					cachedVariant = 1;
				} else {
					cachedVariant = 2;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return cachedVariant;
	}

	public static int getConfiguredAudioSource(boolean interStationAvailable) {
		DevSettings cfg = DevSettings.getInstance();
		// In dev mode this returns whatever DevSettings loaded or last set; outside it the source
		// is always 1, which matches DevSettings' own default.
		if (cfg.isDevMode()) {
			return cfg.getAudioSource();
		} else {
			return 1;
		}
	}

	public static void setAppContext(Context context) {
		appContext = context;
	}

	public static String getVariantName() {
		switch (getVariant()) {
			case 1:
				return "sepura";
			case 2:
				return "bjtu";
			default:
				return "unknown";

		}
	}

	public static String getVersionName(Context context) {
		// Returned unchanged when the package lookup fails.
		String versionName ="Unknow Version!";
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	static public String getBuildFolder() {
		// Release builds of variant 1 get the bare name pdds with no leading slash. Every other
		// case is a slash, the variant name and a suffix: variant 2 debug gives /bjtu_debug, and
		// variant 1 debug gives /sepura_debug.
		if (getVariant() == 1 && !isDebugBuild()){
			return "pdds";
		}
		return "/" + getVariantName() + (isDebugBuild() ? "_debug" : "_release");
	}

	public static boolean isDebugBuild() {
		if (cachedDebug == null) {
			cachedDebug = (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		}
		return cachedDebug;
	}
	public static boolean isAecEnabled() {
		DevSettings cfg = DevSettings.getInstance();
		if (cfg.isDevMode()) {
			return cfg.isAecEnabled();
		} else {
			return true;
		}
	}
	public static int getDefaultChannelCount() {
		if (BuildVariant.getVariant() == 2) {
			return 2;
		}
		return 2;
	}
	public static int getSampleRate() {
		return 8000;
	}
	public static int getFrameSize() {
		return 320;
	}

	public static boolean isSepura() {
		return getVariant() == 1;
	}

	public static boolean isBjtu(){
		return getVariant() == 2;
	}

	public static int getVersionCode() {
		int versionCode = 0;
		try {
			// Uses AppProvider's context rather than appContext, so it does not depend on
			// setAppContext; the result stays 0 if the lookup fails.
			Context context = AppProvider.getInstance().getAppContext();
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_CONFIGURATIONS);
			versionCode = packageInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;

	}

	public static boolean isReleaseSepura() {
		return getVariant() == 1 && !isDebugBuild();
	}

}
