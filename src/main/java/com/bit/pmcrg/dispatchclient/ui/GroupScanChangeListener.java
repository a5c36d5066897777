/*
 * Copies the group scan switch into the fragment's settingParams on each change. It accepts the
 * change, so the preference stores the same value.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.preference.Preference;

class GroupScanChangeListener implements Preference.OnPreferenceChangeListener
  {
    final SettingActivity.PrefCommunicateFragment fragment;

    GroupScanChangeListener(SettingActivity.PrefCommunicateFragment fragment)
    {
      this.fragment = fragment;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
      this.fragment.settingParams.setGroupScan(((Boolean)newValue).booleanValue());
      return true;
    }
  }
