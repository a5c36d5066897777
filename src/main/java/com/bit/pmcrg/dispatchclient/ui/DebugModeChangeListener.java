package com.bit.pmcrg.dispatchclient.ui;

import android.preference.Preference;

import com.bit.dispatchclient.util.DevSettings;

class DebugModeChangeListener implements Preference.OnPreferenceChangeListener
  {
    final SettingActivity.PrefDevFragment fragment;

    DebugModeChangeListener(SettingActivity.PrefDevFragment fragment)
    {
      this.fragment = fragment;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
      // The AEC flag is stored in DevSettings, not in the fragment's settingParams; returning true
      // persists the switch.
      DevSettings.getInstance().setAecEnabled(((Boolean)newValue).booleanValue());
      return true;
    }
  }
