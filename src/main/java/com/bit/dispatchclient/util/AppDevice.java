/*
 * Holds one device record, tied to a login id, as nine string fields. The fields can be filled in
 * three ways: from Build and the telephony service through initAppInfo, from a JSON string or
 * JSONObject through readJson, or one by one through the setters. getDeviceJsonString writes the
 * fields back out as a JSON text. Every field except deviceName starts as an empty string, so an
 * object built with no data still returns non-null values from those getters.
 */
package com.bit.dispatchclient.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.Serializable;

import com.bit.pmcrg.dispatchclient.AppProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class AppDevice implements Serializable {

    private static final long serialVersionUID = 1L;

    private String deviceUuid = "";

    private String deviceVersion = "";

    /**
     * Has no initializer, so it stays null on a new AppDevice until a setter or readJson assigns
     * it.
     */
    private String deviceName;

    private String platform = "";

    private String model = "";

    private String bingoDeviceId = "";

    private String loginId = "";

    private String meid = "";

    private String imsi = "";

    /**
     * Needs AppProvider to hold an application context. The version and model come from Build, the
     * platform is fixed to "Android", and uuid, name and bingoDeviceId are left empty. The MEID
     * and IMSI come from TelephonyManager, whose getDeviceId and getSubscriberId need the
     * phone-state permission and can return null.
     */
    public static AppDevice initAppInfo(String loginId) {
        Context ctx = AppProvider.getInstance().getAppContext();
        TelephonyManager mTelephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        AppDevice d = new AppDevice();
        d.setDeviceUuid("");
        d.setDeviceVersion(Build.VERSION.RELEASE);
        d.setDeviceName("");
        d.setPlateform("Android");
        d.setModel(Build.MODEL);
        d.setBingoDeviceId("");
        d.setLoginId(loginId);
        d.setMeid(mTelephonyMgr.getDeviceId());
        d.setImsi(mTelephonyMgr.getSubscriberId());
        return d;
    }

    public AppDevice() {
    }

    /**
     * For null, empty or unparseable input, no field is assigned, so the defaults remain and
     * deviceName stays null. A parse failure is only printed.
     */
    public AppDevice(String jsonStr) {
        if (jsonStr == null || jsonStr.equals("")) {
            AppDevice emptyDevice = new AppDevice();
        } else {
            try {
                JSONObject json = new JSONObject(jsonStr);
                readJson(json);
            } catch (JSONException e) {
                e.printStackTrace();
                AppDevice emptyDevice = new AppDevice();
            }
        }
    }

    public AppDevice(JSONObject json) {
        readJson(json);
    }

    // Fills this device from the JSON object, using "" for missing keys
    private void readJson(JSONObject json) {
        deviceUuid = json.optString("deviceUuid", "");
        deviceVersion = json.optString("deviceVersion", "");
        deviceName = json.optString("deviceName", "");
        platform = json.optString("platform", "");
        model = json.optString("model", "");
        bingoDeviceId = json.optString("bingoDeviceId", "");
        loginId = json.optString("loginId", "");
        meid = json.optString("meid", "");
        imsi = json.optString("imsi", "");
    }

    public String getBingoDeviceId() {
        return bingoDeviceId;
    }

    /**
     * Writes all nine fields under fixed keys. The platform value goes under the key "plateform".
     * A JSONException is printed, and whatever was already put is still returned. Because org.json
     * drops a key whose value is null, a deviceName that was never set is left out.
     */
    public String getDeviceJsonString() {
        JSONObject o = new JSONObject();
        try {
            o.put("deviceUuid", deviceUuid);
            o.put("deviceVersion", deviceVersion);
            o.put("deviceName", deviceName);
            o.put("plateform", platform);
            o.put("model", model);
            o.put("bingoDeviceId", bingoDeviceId);
            o.put("loginId", loginId);
            o.put("meid", meid);
            o.put("imsi", imsi);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o.toString();
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public String getImsi() {
        return imsi;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getMeid() {
        return meid;
    }

    public String getModel() {
        return model;
    }

    public String getPlateform() {
        return platform;
    }

    public void setBingoDeviceId(String bingoDeviceId) {
        this.bingoDeviceId = bingoDeviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setMeid(String meid) {
        this.meid = meid;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPlateform(String plateform) {
        this.platform = plateform;
    }


}
