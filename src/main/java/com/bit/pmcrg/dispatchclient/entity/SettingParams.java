/*
 * Holds the client's settings as one lazily created instance, keeps each value in a field and
 * mirrors it into a SharedPreferences file named "SettingParams" plus the logged-in SSI.
 * setContext must run before any setter, because every setter writes through the preferences
 * object it opens. On the first setContext for a user whose init flag is unset and whose SSI is
 * not -1, values are read from the file used when the SSI is -1 ("SettingParams-1") and copied
 * into the user's own file. Defaults differ by build variant, and a reconnect delay schedule can
 * be replaced at runtime from a JSON integer array.
 */
package com.bit.pmcrg.dispatchclient.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.RingtoneManager;

import com.bit.pmcrg.dispatchclient.login.LoginManager;
import com.bit.pmcrg.dispatchclient.receiver.SpecialKeyChecker;
import com.bit.dispatchclient.util.BuildVariant;
import com.bit.dispatchclient.util.ContextHolder;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

/**
 * 配置项类
 *
 */
public class SettingParams extends ContextHolder {

	/**
	 * 定位模式
	 */
	public final static int LOCATE_MODE_HYBIRD = 0, LOCATE_MODE_NOGPS = 1,
			LOCATE_MODE_ONLYGPS = 2;

	/**
	 * 地图状态
	 */
	public final static int MAP_MODE_NORMAL = 0, MAP_MODE_FOLLOW = 1,
			MAP_MODE_COMPASS = 2;

	/**
	 * 地图类型
	 */
	public final static int MAP_TYPE_NORMAL = 0, MAP_TYPE_SATELLITE = 1;

	/**
	 * Returns -1 instead of the stored key code while PTT is disabled, so a disabled PTT never
	 * matches any real key code.
	 */
	public int getPttKey() {
		return pttEnable ? pttKey : -1;
	}

	/**
	 * Static flag shared by all callers; it is recomputed from the key code whenever setPttKey or
	 * getDataFromPreferenced sets pttKey.
	 */
	public static boolean isSpecialPttKey() {
		return isSpecialPttKey;
	}

	public String getAcraUrl() {
		return acraUrl;
	}

	public boolean getAucmsSupport() {
		return aucmsSupport;
	}

	/**
	 * Server-side map version, held in memory only and never read from or written to preferences.
	 */
	public int getBaiduOfflineMapServerVersion() { return baiduOfflineMapServerVersion; }

	public int getBaiduOfflineMapVersion() {
		return baiduOfflineMapVersion;
	}

	public String getCryptSeed() {
		return cryptSeed;
	}

	/**
	 * Returns the editor created by the most recent setter, or null if no setter, setInit or copy
	 * has run yet.
	 */
	public Editor getEditor() {
		return editor;
	}

	/**
	 * Like getPttKey, yields -1 while PTT is disabled, regardless of the stored emergency key.
	 */
	public int getEmergencyKey() {
		return pttEnable ? emergencyKey : -1;
	}

	public int getEmergencySsi() {
		return emergencySsi;
	}

	public int getEmergencyType() {
		return emergencyType;
	}

	public boolean getEncryptCallSms() {
		return encryptCallSms;
	}

	public boolean getFallEnable() {
		return fall;
	}

	public boolean getFirstLogin() {
		return firstLogin;
	}

	public String getFolder() {
		return folderString;
	}

	public int getGpsPeriod() {
		return gpsPeriod;
	}

	public boolean getHighResolution() {
		return highResolution;
	}

	public int getIndoorMapVersion() {
		return indoorMapVersion;
	}

	public int getLocateMode() {
		return locateMode;
	}

	public int getLocationRefreshPeriod() {
        return locationRefreshPeriod;
    }

	public boolean getLocationUpdateOn() {
		return locationUpdateOn;
	}

	/**
	 * Created on first call with every field at its Java or declared default; values from
	 * preferences appear only after setContext has run.
	 */
	public static SettingParams getInstance() {
		if (null == instance) {
			instance = new SettingParams();
		}
		return instance;
	}

	public int getMapMode() {
		return mapMode;
	}

	public int getMapType() {
		return mapType;
	}

	public int getP2pCallmode() {
		return p2pCallMode;
	}

	public SharedPreferences getPreferences() {
		return preferences;
	}

	public boolean getPttEnable() {
		return pttEnable;
	}

	public boolean getRealtimeTransOn() {
		return realtimeTransOn;
	}

	/**
	 * Counts the stored delay entries, not the number of distinct delays getReconnectTime can
	 * return.
	 */
	public int getReconnectArrayLength() {
		return reconnectArray.length;
	}

	/**
	 * Iteration 0 picks a random delay in [min, min + range), e.g. 1000 + nextInt(3000) gives 1000
	 * to 3999; Random.nextInt throws if the range is not positive. Iterations from 1 up to length
	 * - 1 read reconnectArray[iteration - 1], so with the default seven entries iteration 3
	 * returns reconnectArray[2] = 3000, and iteration 7 or more returns finalReconnectTime, 10000
	 * by default.
	 */
	public int getReconnectTime(int iteration) {
		if (iteration < 0) {
			throw new IllegalArgumentException();
		} else if (0 == iteration) {
			// Seeded from the current time on every call, so two calls in the same millisecond
			// return the same delay.
			Random random = new Random(System.currentTimeMillis());
			return this.minReconnectRandTime
					+ random.nextInt(reconnectRandTimeRange);
		} else if (iteration >= reconnectArray.length) {
			return this.finalReconnectTime;
		} else {
			return reconnectArray[iteration - 1];
		}
	}

	public String getRing() {
		return ringString;
	}

	public boolean getShowChangePsw() {
		return showChangePsw;
	}

	public boolean getVibrateEnable() {
		return vibrate;
	}

	/**
	 * <p>
	 * 描述：用来判断是否支持加密
	 */
	public boolean isCrypted() {
		return isCrypted;
	}

	public boolean isDropLineSoundOn() {
		return dropLineSoundOn;
	}

	public boolean isEmergencyCurrentGroup() {
		return isEmergencyCurrentGroup;
	}

	public boolean isGroupScan() {
		return groupScan;
	}

	public boolean isMediaButtonEnable() {
		return isMediaButtonEnable;
	}

	public boolean isVibrate() {
		return vibrate;
	}

	public boolean isVolumeMax() {
		return volumeMax;
	}

	/**
	 * Disabling support also clears encryptCallSms in memory only; neither value is written to
	 * preferences here.
	 */
	public void setAucmsSupport(boolean aucmsSupport) {
		this.aucmsSupport = aucmsSupport;
		if(!aucmsSupport){
			encryptCallSms = false;
		}
	}

	public void setBaiduOfflineMapServerVersion(int baiduOfflineMapServerVersion) {
		this.baiduOfflineMapServerVersion = baiduOfflineMapServerVersion;
	}

	/**
	 * Each setter of this form updates the field, then opens a fresh editor on the per-user
	 * preferences and applies asynchronously; it throws NullPointerException if setContext has not
	 * run.
	 */
	public void setBaiduOfflineMapVersion(int baiduOfflineMapVersion) {
		this.baiduOfflineMapVersion = baiduOfflineMapVersion;
		editor = preferences.edit();
		editor.putInt("baiduOfflineMapVersion", baiduOfflineMapVersion);
		editor.apply();
	}

	@Override
	public void setContext(Context context) {
		// The file name depends on the SSI from LoginParams, so LoginParams must hold the current
		// user before this call; an SSI of -1 yields "SettingParams-1", the same file used as the
		// migration source below.
		preferences = context.getSharedPreferences("SettingParams"
				+ LoginParams.getInstance().getSsi(), Context.MODE_PRIVATE);
		// A new user file (init still false) is seeded from the "-1" file, so settings chosen
		// before login carry over; with SSI -1 both names match and the data is simply loaded.
		if (!preferences.getBoolean("init", false)
				&& LoginParams.getInstance().getSsi() != -1) {
			SharedPreferences temp = context.getSharedPreferences(
					"SettingParams-1", Context.MODE_PRIVATE);
			getDataFromPreferenced(temp);
			copyDataToPreference(preferences);
		} else {
			getDataFromPreferenced(preferences);
		}
		// Marks the file so later calls for the same user load it directly instead of copying
		// again.
		setInit(true);
		// Runs only after the settings are loaded, so the stored context is set once values are in
		// place.
		super.setContext(context);
	}

	public void setDropLineSoundOn(boolean dropLineSoundOn) {
		this.dropLineSoundOn = dropLineSoundOn;
		editor = preferences.edit();
		editor.putBoolean("dropLineSoundOn", dropLineSoundOn);
		editor.apply();
	}

	public void setEmergencyKey(int emergencyKey) {
		this.emergencyKey = emergencyKey;
		editor = preferences.edit();
		editor.putInt("emergencyKey", this.emergencyKey);
		editor.apply();
	}

	public void setEmergencySsi(int emergencySsi) {
		this.emergencySsi = emergencySsi;
		editor = preferences.edit();
		editor.putInt("emergencySsi", this.emergencySsi);
		editor.apply();
	}

	public void setEmergencyType(int emergencyType) {
		this.emergencyType = emergencyType;
		editor = preferences.edit();
		editor.putInt("emergencyType", emergencyType);
		editor.apply();
	}

	public void setEncryptCallSms(boolean encryptCallSms) {
		this.encryptCallSms = encryptCallSms;
		editor = preferences.edit();
		editor.putBoolean("encryptCallSms", encryptCallSms);
		editor.apply();
	}

	public void setFallEnable(boolean fall) {
		this.fall = fall;
		editor = preferences.edit();
		editor.putBoolean("fallEnable", this.fall);
		editor.apply();
	}

	public void setFirstLogin(boolean firstLogin) {
		this.firstLogin = firstLogin;
		editor = preferences.edit();
		editor.putBoolean("firstLogin", this.firstLogin);
		editor.apply();
	}

	public void setFolder(String folderString) {
		this.folderString = folderString;
		editor = preferences.edit();
		editor.putString("folder", this.folderString);
		editor.apply();
	}

	public void setGroupScan(boolean groupScan) {
		this.groupScan = groupScan;
		editor = preferences.edit();
		editor.putBoolean("groupScan", this.groupScan);
		editor.apply();
	}

	public void setHighResolution(boolean highResolution) {
		this.highResolution = highResolution;
		editor = preferences.edit();
		editor.putBoolean("highResolution", this.highResolution);
		editor.apply();
	}

	public void setIndoorMapVersion(int indoorMapVersion) {
		this.indoorMapVersion = indoorMapVersion;
		editor = preferences.edit();
		editor.putInt("indoorMapVersion", indoorMapVersion);
		editor.apply();
	}

	/**
	 * Writes only the marker flag; no field mirrors it.
	 */
	public void setInit(boolean init) {
		editor = preferences.edit();
		editor.putBoolean("init", init);
		editor.apply();
	}

	public void setIsEmergencyCurrentGroup(boolean isEmergencyCurrentGroup) {
		this.isEmergencyCurrentGroup = isEmergencyCurrentGroup;
		editor = preferences.edit();
		editor.putBoolean("isEmergencyCurrentGroup",
				this.isEmergencyCurrentGroup);
		editor.apply();
	}

	public void setLocateMode(int locateMode) {
		this.locateMode = locateMode;
		editor = preferences.edit();
		editor.putInt("locateMode", this.locateMode);
		editor.apply();
	}

	public void setLocationUpdateOn(boolean locationUpdateOn) {
		this.locationUpdateOn = locationUpdateOn;
		editor = preferences.edit();
		editor.putBoolean("locationUpdateOn", this.locationUpdateOn);
		editor.apply();
	}

	public void setMapMode(int mapMode) {
		this.mapMode = mapMode;
		editor = preferences.edit();
		editor.putInt("mapmode", this.mapMode);
		editor.apply();
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
		editor = preferences.edit();
		editor.putInt("maptype", this.mapType);
		editor.apply();
	}

	public void setMediaButtonEnable(boolean isMediaButtonEnable) {
		this.isMediaButtonEnable = isMediaButtonEnable;
		editor = preferences.edit();
		editor.putBoolean("isMediaButtonEnable", isMediaButtonEnable);
		editor.apply();
	}

	public void setP2pCallmode(int p2pCallMode) {
		this.p2pCallMode = p2pCallMode;
		editor = preferences.edit();
		editor.putInt("p2pCallMode", this.p2pCallMode);
		editor.apply();
	}

	public void setPttEnable(boolean pttEnable) {
		this.pttEnable = pttEnable;
		editor = preferences.edit();
		editor.putBoolean("pttEnable", this.pttEnable);
		editor.apply();
	}

	/**
	 * The special-key flag is recomputed before the code is stored, so isSpecialPttKey always
	 * matches the latest key.
	 */
	public void setPttKey(int pttKey) {
		isSpecialPttKey = SpecialKeyChecker.isPttKeyCode(pttKey);
		this.pttKey = pttKey;
		editor = preferences.edit();
		editor.putInt("pttKey", this.pttKey);
		editor.apply();
	}

	public void setRealtimeTransOn(boolean realtimeTransOn) {
		this.realtimeTransOn = realtimeTransOn;
		editor = preferences.edit();
		editor.putBoolean("realtimeTrans", this.realtimeTransOn);
		editor.apply();
	}

	/**
	 * gpsPeriod and locationRefreshPeriod are persisted, but acraUrl is only kept in memory here;
	 * it reaches preferences only through copyDataToPreference.
	 */
	public void setRemoteConfig(int gpsPeriod,
			int locationRefreshPeriod, String acraUrl) {
		this.gpsPeriod = gpsPeriod;
		this.locationRefreshPeriod = locationRefreshPeriod;
		this.acraUrl = acraUrl;
		editor = preferences.edit();
		editor.putInt("gpsPeriod", gpsPeriod);
		editor.putInt("locationRefreshPeriod", locationRefreshPeriod);
		editor.apply();
	}

	public void setRing(String ringString) {
		this.ringString = ringString;
		editor = preferences.edit();
		editor.putString("ring", this.ringString);
		editor.apply();
	}

	public void setVibrateEnable(boolean vibrate) {
		this.vibrate = vibrate;
		editor = preferences.edit();
		editor.putBoolean("vibrateEnable", this.vibrate);
		editor.apply();
	}

	public void setVolumeMax(boolean volumeMax) {
		this.volumeMax = volumeMax;
		editor = preferences.edit();
		editor.putBoolean("volumeMax", volumeMax);
		editor.apply();
		// Runs after the value is applied, passing the same flag to LoginManager's setSilent.
		LoginManager.getInstance().setSilent(volumeMax);
	}

	/**
	 * A string that fails to parse, or an array shorter than three, leaves the current schedule
	 * and stored keys untouched.
	 */
	public void updateReconnectConfig(String params) {
		int[] values;
		try {
			ObjectMapper objectMapper = new ObjectMapper();
			values = objectMapper.readValue(params, int[].class);
		} catch (IOException e) {
			return;
		}
		int len = values.length;
		// layout: [minRandTime, randTimeRange, delays..., finalTime]
		if (3 <= len) {
			this.minReconnectRandTime = values[0];
			this.reconnectRandTimeRange = values[1];
			// Example: [1000,3000,2000,4000,8000,10000] has length 6, so min = 1000, range = 3000,
			// the array gets 6 - 3 = 3 entries copied from index 2 (2000, 4000, 8000), and final =
			// 10000. A three-element input leaves an empty array.
			this.reconnectArray = new int[len - 3];
			System.arraycopy(values, 2, this.reconnectArray, 0,
					this.reconnectArray.length);
			this.finalReconnectTime = values[len - 1];

			editor = preferences.edit();
			editor.putInt(KEY_MIN_RECONNECT_RAND_TIME,
					this.minReconnectRandTime);
			editor.putInt(KEY_RECONNECT_RAND_TIME_RANGE,
					this.reconnectRandTimeRange);
			editor.putInt(KEY_FINAL_RECONNECT_TIME, this.finalReconnectTime);
			// Arrays.toString gives "[2000, 4000, 8000]", which the Jackson parse in
			// getDataFromPreferenced reads back as an int array.
			editor.putString(KEY_RECONNECT_ARRAY,
					Arrays.toString(reconnectArray));
			editor.apply();
		}
	}
    /**
     * Writes the values just loaded from the "-1" file into the per-user file and uses commit, so
     * the copy is finished before setContext sets the init flag.
     */
    private void copyDataToPreference(SharedPreferences preferences) {
        this.editor = preferences.edit();
        // Variant 1 copies its map version and SMS encryption flag. Other variants instead reload
        // indoorMapVersion from this.preferences, which setContext passes in as the same object,
        // so a value missing there resets it to 0.
        if(BuildVariant.getVariant()==1) {
            editor.putInt("baiduOfflineMapVersion", baiduOfflineMapVersion);
            editor.putBoolean("encryptCallSms", encryptCallSms);
        }else{
            this.indoorMapVersion=this.preferences.getInt("indoorMapVersion", 0);
        }
        // firstLogin and showChangePsw are not copied, so a newly seeded user file falls back to
        // their defaults on the next load.
        editor.putInt("pttKey", pttKey);
        editor.putInt("emergencyKey", emergencyKey);
        editor.putBoolean("volumeMax", volumeMax);
        editor.putBoolean("dropLineSoundOn", dropLineSoundOn);
        editor.putInt("emergencySsi", emergencySsi);
        editor.putInt("emergencyType", emergencyType);
        editor.putBoolean("pttEnable", pttEnable);
        editor.putBoolean("isEmergencyCurrentGroup", isEmergencyCurrentGroup);
        editor.putBoolean("isMediaButtonEnable", isMediaButtonEnable);
        editor.putBoolean("vibrateEnable", vibrate);
        editor.putBoolean("fallEnable", fall);
        editor.putString("ring", ringString);
        editor.putInt("p2pCallMode", p2pCallMode);
        editor.putBoolean("realtimeTrans", realtimeTransOn);
        editor.putBoolean("locationUpdateOn", locationUpdateOn);
        editor.putInt("mapmode", mapMode);
        editor.putInt("locateMode", locateMode);
        editor.putInt("maptype", mapType);
        editor.putString("folder", folderString);
        editor.putBoolean("groupScan", groupScan);
        editor.putBoolean("highResolution", highResolution);
        editor.putInt("gpsPeriod", gpsPeriod);
        editor.putInt("locationRefreshPeriod", locationRefreshPeriod);
        editor.putString("acraUrl", acraUrl);
        editor.putInt(KEY_MIN_RECONNECT_RAND_TIME, minReconnectRandTime);
        editor.putInt(KEY_RECONNECT_RAND_TIME_RANGE,
                reconnectRandTimeRange);
        editor.putInt(KEY_FINAL_RECONNECT_TIME, finalReconnectTime);
        editor.putString(KEY_RECONNECT_ARRAY,
                Arrays.toString(reconnectArray));
        editor.commit();
    }

    /**
     * Fills every field from the given file, using defaults that depend on the build variant for
     * the PTT, emergency and sound keys.
     */
    private void getDataFromPreferenced(SharedPreferences preferences) {
        // Variant 1 defaults to PTT off with keys 0, volumeMax on and emergency SSI 10001; other
        // variants default to PTT on with keys 251 and 252, drop-line sound on and emergency SSI
        // 801.
        if(BuildVariant.getVariant()==1) {
            this.baiduOfflineMapVersion = preferences.getInt("baiduOfflineMapVersion", 0);
            this.pttKey = preferences.getInt("pttKey", 0);
            this.emergencyKey = preferences.getInt("emergencyKey", 0);
            this.pttEnable = preferences.getBoolean("pttEnable", false);
            this.volumeMax = preferences.getBoolean("volumeMax", true);
            this.dropLineSoundOn = preferences.getBoolean("dropLineSoundOn", false);
            this.emergencySsi = preferences.getInt("emergencySsi", 10001);
            this.emergencyType = preferences.getInt("emergencyType", 1);
            this.encryptCallSms = preferences.getBoolean("encryptCallSms", false);
        }else{
            this.indoorMapVersion = preferences.getInt("indoorMapVersion", 0);

            this.pttKey = preferences.getInt("pttKey", 251);
            this.emergencyKey = preferences.getInt("emergencyKey", 252);
            this.pttEnable = preferences.getBoolean("pttEnable", true);
            this.volumeMax = preferences.getBoolean("volumeMax", false);
            this.dropLineSoundOn = preferences.getBoolean("dropLineSoundOn", true);
            this.emergencySsi = preferences.getInt("emergencySsi", 801);
            this.emergencyType = preferences.getInt("emergencyType", 0);
        }

        this.isEmergencyCurrentGroup = preferences.getBoolean("isEmergencyCurrentGroup", true);
        this.isMediaButtonEnable = preferences.getBoolean("isMediaButtonEnable", false);
        this.vibrate = preferences.getBoolean("vibrateEnable", false);
        this.fall = preferences.getBoolean("fallEnable", false);
        // The default ringtone is the system's default ringtone URI as a string.
        this.ringString = preferences.getString("ring", (RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)).toString());
        this.p2pCallMode = preferences.getInt("p2pCallMode", 3);
        this.realtimeTransOn = preferences.getBoolean("realtimeTrans", false);
        this.locationUpdateOn = preferences.getBoolean("locationUpdateOn", false);
        this.mapMode = preferences.getInt("mapmode", 0);
        this.locateMode = preferences.getInt("locateMode", 0);
        this.mapType = preferences.getInt("maptype", 0);
        // Computed after pttKey is loaded in either branch, so the static flag follows the key
        // from this file.
        isSpecialPttKey = SpecialKeyChecker.isPttKeyCode(pttKey);

        this.folderString = preferences.getString("folder", "");
        this.groupScan = preferences.getBoolean("groupScan", false);
        this.highResolution = preferences.getBoolean("highResolution", false);
        this.gpsPeriod = preferences.getInt("gpsPeriod", 10 * 1000);
        this.locationRefreshPeriod = preferences
                .getInt("locationRefreshPeriod",10 * 1000);
        this.acraUrl = preferences.getString("acraUrl", "");

        this.firstLogin = preferences.getBoolean("firstLogin", false);
        this.showChangePsw = preferences.getBoolean("showChangePsw", false);

        this.minReconnectRandTime = preferences.getInt(
                KEY_MIN_RECONNECT_RAND_TIME, 1000);
        this.reconnectRandTimeRange = preferences.getInt(
                KEY_RECONNECT_RAND_TIME_RANGE, 3000);
        this.finalReconnectTime = preferences.getInt(KEY_FINAL_RECONNECT_TIME,
                10000);
        // The stored string is a JSON-style array, e.g. the default of seven 3000 entries; a parse
        // failure falls back to the same seven-entry array.
        String reconnectArrayString = preferences.getString(
                KEY_RECONNECT_ARRAY, "[3000,3000,3000,3000,3000,3000,3000]");
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            this.reconnectArray = objectMapper.readValue(reconnectArrayString,
                    int[].class);
        } catch (IOException e) {
            this.reconnectArray = new int[] { 3000, 3000, 3000, 3000, 3000, 3000, 3000 };
        }
    }

	/**
	 * Lazily set by getInstance and never replaced afterwards.
	 */
	private static SettingParams instance;
	private boolean aucmsSupport = false;
	private int baiduOfflineMapVersion;
	private int baiduOfflineMapServerVersion;
	private boolean dropLineSoundOn;
	private boolean encryptCallSms = false;
	/**
	 * Shared by all setters, each of which overwrites it with a new editor.
	 */
	private Editor editor;
	private int emergencySsi;
	private int emergencyType;
	private boolean fall;
	private boolean firstLogin;
	/**
	 * Per-user preferences opened in setContext; null until then.
	 */
	private SharedPreferences preferences;
	private int p2pCallMode;
	private boolean pttEnable;
	private boolean realtimeTransOn;
	private String ringString;
	private boolean showChangePsw;
	private boolean vibrate;
	private boolean volumeMax;

	/**
	 * <p>
	 * 描述：用来判断是否支持加密
	 */
	private boolean isCrypted = false;
	/**
	 * <p>
	 * 描述：对讲消息短信加密的种子
	 */
	private String cryptSeed = "TETRA";

	private boolean highResolution;
	private boolean isEmergencyCurrentGroup;
	private boolean groupScan;
	private boolean locationUpdateOn;
	private boolean isMediaButtonEnable;
	private int mapMode;
	private int mapType;
	private int locateMode;
	private int pttKey;
	private int emergencyKey;
	private static boolean isSpecialPttKey;
	private String folderString;
	private int gpsPeriod;
	private int locationRefreshPeriod;
	private String acraUrl;

	/**
	 * Preference keys for the reconnect schedule, shared by updateReconnectConfig,
	 * copyDataToPreference and getDataFromPreferenced so all three read and write the same
	 * entries.
	 */
	private final static String KEY_MIN_RECONNECT_RAND_TIME = "minReconnectRandTime";
	private final static String KEY_RECONNECT_RAND_TIME_RANGE = "reconnectRandTimeRange";
	private final static String KEY_FINAL_RECONNECT_TIME = "finalReconnectTime";
	private final static String KEY_RECONNECT_ARRAY = "reconnectArray";

	/**
	 * Declared defaults used before setContext loads values; they equal the fallbacks used when
	 * preferences lack the keys.
	 */
	private int minReconnectRandTime = 1000;
	private int reconnectRandTimeRange = 3000;
	private int finalReconnectTime = 10000;
	/**
	 * Delays used for reconnect iterations 1 onward; updateReconnectConfig replaces the array
	 * rather than changing it in place.
	 */
	private int[] reconnectArray = { 3000, 3000, 3000, 3000, 3000, 3000, 3000 };

	/**
	 * Read and persisted only by the non-variant-1 paths of getDataFromPreferenced and
	 * copyDataToPreference, besides its own setter.
	 */
	private int indoorMapVersion;

	/**
	 * 隐藏默认构造函数
	 */
	private SettingParams() {

	}

}
