/*
 * Keeps one shared set of login and server settings for the app. The settings are loaded from the
 * private "LoginParams" preferences file when setContext is called. They are written back by
 * setParams, setSsi, setLoginStatus and updateLastLogoutTime. Those writing setters use the
 * preferences object that only setContext assigns, so setContext must run on the instance first.
 * Media gateway and push server addresses fall back to the web IP until set, and they and their
 * ports live in memory only. After clear, getInstance builds a fresh instance with defaults.
 */
package com.bit.pmcrg.dispatchclient.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.bit.pmcrg.dispatchclient.http.CookieInterceptor;
import com.bit.pmcrg.dispatchclient.login.LoginManager;
import com.bit.dispatchclient.util.BuildVariant;
import com.bit.dispatchclient.util.ContextHolder;
import com.bit.dispatchclient.util.DevSettings;
import com.bit.dispatchclient.util.SocketClient;

public class LoginParams extends ContextHolder {

	/**
	 * Used as the ssi whenever none has been saved in preferences.
	 */
	public static final int defaultSsi = -1;
	
	/** instance */
	private static LoginParams mInstance = null;

	/** member */
	 private String avatar = null; 
	 private String webIp = null;
	 private String mediaGatewayIp = null;
	 private Integer mediaGatewayPort = null ;
	 private String pushServerIp = null;
	 private Integer pushServerPort = null;
	 private Integer defaultPort = null;
	 private String username = null;
	 private String password = null;
	 private int ssi = defaultSsi;
	 /**
	  * Used as an index into SUPERVISE_PERIOD_ARRAY, so only 0, 1 or 2 work; any other value
	  * throws when setContext or setParams looks up the period.
	  */
	 private int timeoutValue = 0;
	 private int isPassRmb = 0;
	 private String web = null;
	 private SharedPreferences preferences = null;
	 private SharedPreferences.Editor editor = null;
	 private int loginStatus = 0;
	 private long lastLogoutTime = 0;
	 private int supervisePeriod = 0;
	 /**
	  * Holds the supervision periods that timeoutValue selects from; the constructor picks the set
	  * once per instance from the build variant.
	  */
	 private int[] SUPERVISE_PERIOD_ARRAY;

	/** constructor */
	private LoginParams() {
		if (context != null) {
			// Calls the parent's setContext rather than this class's override, so no preferences
			// are read here and the fields keep their defaults until setContext is called on the
			// instance.
			super.setContext(context);
		}
		
		if (BuildVariant.getVariant() == 2) {
			SUPERVISE_PERIOD_ARRAY = new int[] { 4000, 10000, 20000 };
		}
		else {
			SUPERVISE_PERIOD_ARRAY = new int[] { 10000, 20000, 285000 };
		}
	}

	/** clear */
	public static void clear() {
		if (mInstance != null) {
			mInstance = null;
		}
	}

	/** get instance */
	synchronized public static LoginParams getInstance() {
		if (mInstance == null) {
			mInstance = new LoginParams();
		}
		return mInstance;
	}

	/** get & set */
	public String getAvatar() {
		return avatar;
	}

	public Integer getDefaultPort() {
		// Recomputed on every call from the SSL flag, so the port loaded from preferences in
		// setContext is overwritten and never returned.
		if (SocketClient.sslEnabled) {
			defaultPort = 9090;
		}
		else {
			defaultPort = 9000;
		}
		return defaultPort;
	}

	public int getIsPassRmb() {
		return isPassRmb;
	}

	public long getLastLogoutTime() {
		return lastLogoutTime;
	}

	public int getLoginStatus() {
		return loginStatus;
	}

	public String getMediaGatewayIp() {
		if (mediaGatewayIp == null) {
			return webIp;
		}
		else {
			return mediaGatewayIp;
		}
	}

	public Integer getMediaGatewayPort() {
		return mediaGatewayPort;
	}

	public String getPassword() {
		return password;
	}

	public String getPushServerIp() {
		if (pushServerIp == null) {
			return webIp;
		}
		else {
			return pushServerIp;
		}
	}
	
	public Integer getPushServerPort() {
		return pushServerPort;
	}

	public int getSsi() {
		return ssi;
	}

	public int getSupervisePeriod() {
		return supervisePeriod;
	}
	
	public int getTimeoutValue() {
		return timeoutValue;
	}

	public String getUsername() {
		return username;
	}

	public String getWeb() {
		if (DevSettings.getInstance().isDevMode() && 
				DevSettings.getInstance().getWebAddress() != null) {
			return DevSettings.getInstance().getWebAddress();
		}
		else {
			return this.web;
		}
	}

	public String getWebIp() {
		return webIp;
	}

	/** set */
	@Override
	public void setContext(Context context) {
		super.setContext(context);
		preferences = context.getSharedPreferences("LoginParams",
				Context.MODE_PRIVATE);
		this.avatar = preferences.getString("avatar", "");
		this.webIp = preferences.getString("ip", "");
		this.username = preferences.getString("username", "");
		this.password = preferences.getString("password", "");
		this.ssi = preferences.getInt("ssi", defaultSsi);
		this.defaultPort = preferences.getInt("defaultPort", 9000);
		this.timeoutValue = preferences.getInt("timeoutvalue", 2);
		// With no stored value, timeoutValue is 2, which gives 285000 in most builds or 20000 in
		// variant 2.
		supervisePeriod = SUPERVISE_PERIOD_ARRAY[timeoutValue];
		this.isPassRmb = preferences.getInt("isPassRmb", 0);
		// If no web address was saved, it is rebuilt from the stored IP with port 81; an empty IP
		// gives ":81".
		this.web = preferences.getString("web", webIp + ":81");
		this.loginStatus = preferences.getInt("loginStatus", 1);
		// A saved status of 0 is read back as 2; with nothing saved, the status starts at 1.
		if (loginStatus == 0) {
			loginStatus = 2;
		}
		// With nothing saved, the last logout time defaults to now in seconds minus the cookie
		// interceptor's time offset, the same formula updateLastLogoutTime uses.
		lastLogoutTime = preferences.getLong("lastLogoutTime",
				System.currentTimeMillis() / 1000 - CookieInterceptor.timeOffset);
	}

	public void setLoginStatus(int status) {
		this.loginStatus = status;
		editor = preferences.edit();
		editor.putInt("loginStatus", this.loginStatus);
		editor.apply();

	}

	public void setMediaGatewayIp(String ip) {
		this.mediaGatewayIp = ip;
	}
	
	public void setMediaGatewayPort(Integer p){
		this.mediaGatewayPort = p;
	}
	
	public void setParams(String avatar, String web, String username,
			String password, int ssi, int timeoutvalue, int isPassRmb) {
		this.avatar = avatar;
		this.username = username;
		this.password = password;
		this.ssi = ssi;
		this.timeoutValue = timeoutvalue;
		supervisePeriod = SUPERVISE_PERIOD_ARRAY[timeoutvalue];
		this.isPassRmb = isPassRmb;
		// Turns full-width colons into ASCII ones so the colon test and split below find them.
		web = web.replace("："  , ":");
		if(web.contains(":")){
			this.web = web;
			this.webIp = web.split(":")[0];
		} else {
			this.webIp = web;
			this.web = web + ":81";
		}
		// The fields above are already set in memory before this batch is written with apply,
		// which does not wait for the write to finish.
		editor = preferences.edit();
		editor.putString("avatar", this.avatar);
		editor.putString("ip", this.webIp);
		editor.putString("username", this.username);
		editor.putString("password", this.password);
		editor.putInt("ssi", this.ssi);
		editor.putInt("timeoutvalue", this.timeoutValue);
		supervisePeriod = SUPERVISE_PERIOD_ARRAY[timeoutvalue];
		editor.putInt("isPassRmb", this.isPassRmb);
		editor.putString("web", this.web);
		editor.apply();
	}

	public void setPushServerIp(String ip) {
		this.pushServerIp = ip;
	}
	
	public void setPushServerPort(Integer p){
		this.pushServerPort = p;
	}

	public void setSsi(int ssi) {
		this.ssi = ssi;
		editor = preferences.edit();
		editor.putInt("ssi", this.ssi);
		editor.apply();

	}

	public void setUsername(String username) {
		// Unlike setSsi, this change stays in memory and is not written to preferences.
		this.username = username;
	}

	/**
	 * to update lastLogoutTime.
	 */
	public void updateLastLogoutTime() {

		// Returns early while offline, so the stored time only moves when this is called during an
		// online session.
		if (!LoginManager.getInstance().isOnline()) { // current state is offline
			return;
		}
		lastLogoutTime = System.currentTimeMillis() / 1000 - CookieInterceptor.timeOffset;
		editor = preferences.edit();
		editor.putLong("lastLogoutTime", lastLogoutTime);
		editor.apply();
	}

}
