/*
 * Stores the chosen ring value in settingParams as a string.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.preference.Preference;

class RingChangeListener implements Preference.OnPreferenceChangeListener
  {
    final SettingActivity.PrefSelfFragment fragment;

    RingChangeListener(SettingActivity.PrefSelfFragment fragment)
    {
      this.fragment = fragment;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
      this.fragment.settingParams.setRing(newValue.toString());
      // Returning false stops the preference from saving the value itself, so only settingParams
      // records it.
      return false;
    }
  }
