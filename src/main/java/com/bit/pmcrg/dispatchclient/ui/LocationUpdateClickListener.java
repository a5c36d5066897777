/*
 * Copies the location update checkbox into the map fragment's settingParams after each click.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

class LocationUpdateClickListener implements Preference.OnPreferenceClickListener
  {
    final SettingActivity.PrefMapFragment fragment;
    final CheckBoxPreference preference;

    LocationUpdateClickListener(SettingActivity.PrefMapFragment fragment, CheckBoxPreference preference)
    {
      this.fragment = fragment;
      this.preference = preference;
    }

    public boolean onPreferenceClick(Preference preference)
    {
      // The checkbox has already toggled when this runs, so isChecked gives the new state;
      // returning false leaves the click unconsumed.
      this.fragment.settingParams.setLocationUpdateOn(this.preference.isChecked());
      return false;
    }
  }
