/*
 * Wraps the system WifiManager to switch Wi-Fi on, fetch scan results and report the BSSID of the
 * connected access point.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiScanner {
    public WifiManager wifiManager;
    private List<ScanResult> scanResults;

    public WifiScanner(Context context)
    {
        this.wifiManager = ((WifiManager) context.getSystemService("wifi"));
    }

    public boolean ensureWifiEnabled()
    {
        int i = this.wifiManager.getWifiState();
        // 0 = disabling, 1 = disabled
        if ((i == 1) || (i == 0))
            this.wifiManager.setWifiEnabled(true);
        // isWifiEnabled is true only in the fully enabled state, so right after the enable request
        // this may still return false.
        if (!this.wifiManager.isWifiEnabled())
            return false;
        return true;
    }

    public List<ScanResult> scanAccessPoints()
    {
        // startScan only requests a scan; getScanResults returns whatever results the system holds
        // at that moment.
        wifiManager.startScan();
        scanResults = wifiManager.getScanResults();
        return scanResults;
    }

    public String getConnectedBssid()
    {
        if (!wifiManager.isWifiEnabled())
            return null;
        return wifiManager.getConnectionInfo().getBSSID();
    }
}
