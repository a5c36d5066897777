/*
 * Saves whether the PTT key is enabled, then refreshes the PTT and emergency key summaries to
 * match.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.preference.Preference;

/**
 * 修改PTT键启用状态
 */
class PttEnableChangeListener implements Preference.OnPreferenceChangeListener
  {
    final SettingActivity.PrefCommunicateFragment fragment;

    PttEnableChangeListener(SettingActivity.PrefCommunicateFragment fragment)
    {
      this.fragment = fragment;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
      boolean value = ((Boolean)newValue).booleanValue();
      this.fragment.settingParams.setPttEnable( value );
      // The setting is saved before the summaries are refreshed, and the same value is passed
      // along with the static key preferences held by SettingActivity.
      this.fragment.updateKeySummaries( this.fragment.settingParams, SettingActivity.pttKeyPref, SettingActivity.emergencyKeyPref, value );
      return true;
    }
  }
