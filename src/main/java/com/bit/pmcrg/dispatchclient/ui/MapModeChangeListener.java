/*
 * Saves the chosen map mode into settingParams and shows its entry label in the preference summary
 * through a localized message.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.preference.ListPreference;
import android.preference.Preference;

import java.text.MessageFormat;

import com.bit.dispatchclient.util.Messages;

class MapModeChangeListener implements Preference.OnPreferenceChangeListener
  {
    final SettingActivity.PrefMapFragment fragment;
    final ListPreference modeList;

    MapModeChangeListener(SettingActivity.PrefMapFragment fragment, ListPreference modeList)
    {
      this.fragment = fragment;
      this.modeList = modeList;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
      // Entry values must be the index strings "0", "1", and so on, matching getEntries().
      int i = Integer.parseInt((String)newValue);
      // The label becomes argument 0 of the message, so the value "1" shows getEntries()[1]; an
      // index past the entries throws ArrayIndexOutOfBoundsException.
      preference.setSummary(MessageFormat.format(Messages.getString("当前地图模式.0"), new Object[] { this.modeList.getEntries()[i] }));
      this.fragment.settingParams.setMapMode(i);
      return true;
    }
  }
