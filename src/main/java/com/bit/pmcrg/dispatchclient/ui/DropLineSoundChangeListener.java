/*
 * Saves the drop-line sound switch into the fragment's settingParams on each change. Returning
 * true lets the preference keep the new value as well.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.preference.Preference;

class DropLineSoundChangeListener implements Preference.OnPreferenceChangeListener
  {
    final SettingActivity.PrefCommunicateFragment fragment;

    DropLineSoundChangeListener(SettingActivity.PrefCommunicateFragment fragment)
    {
      this.fragment = fragment;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
      this.fragment.settingParams.setDropLineSoundOn(((Boolean)newValue).booleanValue());
      return true;
    }
  }
