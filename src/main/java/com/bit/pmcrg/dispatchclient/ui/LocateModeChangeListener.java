/*
 * Saves the chosen location mode and shows its label in the summary. It calls setContext on the
 * locator only when the mode actually changes.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.preference.ListPreference;
import android.preference.Preference;

import com.bit.pmcrg.dispatchclient.map.BaiduLocator;

import java.text.MessageFormat;

import com.bit.dispatchclient.util.Messages;

/**
 * 定位模式
 */
class LocateModeChangeListener implements Preference.OnPreferenceChangeListener
  {
    final SettingActivity.PrefMapFragment fragment;
    final ListPreference modeList;

    LocateModeChangeListener(SettingActivity.PrefMapFragment fragment, ListPreference modeList)
    {
      this.fragment = fragment;
      this.modeList = modeList;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
      int i = Integer.parseInt((String)newValue);
      // The old mode is read before setLocateMode overwrites it, so the two can be compared.
      int j = this.fragment.settingParams.getLocateMode();
      preference.setSummary(MessageFormat.format(Messages.getString("当前定位模式.0"), new Object[] { this.modeList.getEntries()[i] }));
      this.fragment.settingParams.setLocateMode(i);
      // Reselecting the same mode, such as 1 to 1, skips the locator. Going from 0 to 1 passes it
      // the application context again.
      if (i != j)
        BaiduLocator.getInstance().setContext(this.fragment.getActivity().getApplicationContext());
      return true;
    }
  }
