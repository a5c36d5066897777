/*
 * Saves whether the media button is enabled into the fragment's settingParams, reading the
 * checkbox after the click has toggled it.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

class MediaButtonClickListener implements Preference.OnPreferenceClickListener
  {
    final SettingActivity.PrefCommunicateFragment fragment;
    final CheckBoxPreference preference;

    MediaButtonClickListener(SettingActivity.PrefCommunicateFragment fragment, CheckBoxPreference preference)
    {
      this.fragment = fragment;
      this.preference = preference;
    }

    public boolean onPreferenceClick(Preference preference)
    {
      this.fragment.settingParams.setMediaButtonEnable(this.preference.isChecked());
      // Returning false keeps the click unconsumed, so the default preference click handling
      // continues.
      return false;
    }
  }
