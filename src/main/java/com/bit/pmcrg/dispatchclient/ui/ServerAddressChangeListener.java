/*
 * Saves the entered server address to DevSettings and also writes it into the edit text
 * preference.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.preference.EditTextPreference;
import android.preference.Preference;

import com.bit.dispatchclient.util.DevSettings;

class ServerAddressChangeListener implements Preference.OnPreferenceChangeListener
  {
    final SettingActivity.PrefDevFragment fragment;
    final EditTextPreference preference;

    ServerAddressChangeListener(SettingActivity.PrefDevFragment fragment, EditTextPreference preference)
    {
      this.fragment = fragment;
      this.preference = preference;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
      DevSettings.getInstance().setWebAddress((String)newValue);
      // setText stores the text in the preference, and the true return then lets the change go
      // through as well.
      this.preference.setText((String)newValue);
      return true;
    }
  }
