/*
 * Saves the point-to-point call mode index into settingParams and shows the matching entry label
 * in the summary.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.preference.ListPreference;
import android.preference.Preference;

import java.text.MessageFormat;

import com.bit.dispatchclient.util.Messages;

class P2pCallModeChangeListener implements Preference.OnPreferenceChangeListener
  {
    final SettingActivity.PrefCommunicateFragment fragment;
    final ListPreference modeList;

    P2pCallModeChangeListener(SettingActivity.PrefCommunicateFragment fragment, ListPreference modeList)
    {
      this.fragment = fragment;
      this.modeList = modeList;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
      // The value must be an index string matching getEntries(), so "2" stores 2 and shows the
      // third label; a non-numeric string throws NumberFormatException.
      int i = Integer.parseInt((String)newValue);
      preference.setSummary(MessageFormat.format(Messages.getString("当前个呼模式.0"), new Object[] { this.modeList.getEntries()[i] }));
      this.fragment.settingParams.setP2pCallmode(i);
      return true;
    }
  }
