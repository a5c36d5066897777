/*
 * Saves the vibrate checkbox into the fragment's settingParams after each click.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

class VibrateClickListener implements Preference.OnPreferenceClickListener
  {
    final SettingActivity.PrefSelfFragment fragment;
    final CheckBoxPreference preference;

    VibrateClickListener(SettingActivity.PrefSelfFragment fragment, CheckBoxPreference preference)
    {
      this.fragment = fragment;
      this.preference = preference;
    }

    public boolean onPreferenceClick(Preference preference)
    {
      this.fragment.settingParams.setVibrateEnable(this.preference.isChecked());
      // The box has toggled before this listener runs, so isChecked gives the new state; returning
      // false lets default handling continue.
      return false;
    }
  }
