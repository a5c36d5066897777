package com.bit.pmcrg.dispatchclient.ui;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.dispatchclient.util.Messages;

import java.text.MessageFormat;

/**
 * Map and location preferences.
 */
public class SettingActivity$PrefMapFragment extends PreferenceFragment {
    final SettingParams settingParams = SettingParams.getInstance();
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_map_fragment);
        
        ListPreference maptype = (ListPreference)findPreference("map_type");
        // Map type, map mode and locate mode are stored as indices into each list's entries. A
        // value outside 0..entries.length-1 throws here. Unlike the call mode list, setValueIndex
        // is not called, so the list selection comes from the preference's own stored value.
        maptype.setSummary(MessageFormat.format(Messages.getString("当前地图类型.0"), maptype.getEntries()[settingParams.getMapType()]));
        maptype.setOnPreferenceChangeListener(new MapTypeChangeListener(this, maptype));
        
        ListPreference mapmode = (ListPreference)findPreference("map_mode");
        mapmode.setSummary(MessageFormat.format(Messages.getString("当前地图模式.0"), mapmode.getEntries()[settingParams.getMapMode()]));
        mapmode.setOnPreferenceChangeListener(new MapModeChangeListener(this, mapmode));
        
        ListPreference locatemode = (ListPreference)findPreference("locate_mode");
        locatemode.setSummary(MessageFormat.format(Messages.getString("当前定位模式.0"), locatemode.getEntries()[settingParams.getLocateMode()]));
        locatemode.setOnPreferenceChangeListener(new LocateModeChangeListener(this, locatemode));
        
        CheckBoxPreference realtimetransPreference = (CheckBoxPreference)findPreference("realtimetranson");
        realtimetransPreference.setChecked(settingParams.getRealtimeTransOn());
        realtimetransPreference.setOnPreferenceClickListener(new RealtimeTransClickListener(this, realtimetransPreference));
        
        CheckBoxPreference locationupdatePreference = (CheckBoxPreference)findPreference("locationupdateon");
        locationupdatePreference.setChecked(settingParams.getLocationUpdateOn());
        locationupdatePreference.setOnPreferenceClickListener(new LocationUpdateClickListener(this, locationupdatePreference));
        
        // The offline map entry only opens something on click and holds no setting of its own.
        findPreference("offlinemap").setOnPreferenceClickListener(new OfflineMapClickListener(this));
    }

}
