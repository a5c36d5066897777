/*
 * Opens ContactSelectActivity from the communication settings fragment when the preference is
 * clicked.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.preference.Preference;

class ContactSelectClickListener implements Preference.OnPreferenceClickListener
  {
    final SettingActivity.PrefCommunicateFragment fragment;

    ContactSelectClickListener(SettingActivity.PrefCommunicateFragment fragment)
    {
      this.fragment = fragment;
    }

    public boolean onPreferenceClick(Preference preference)
    {
      // The fragment and the value 1 go to ContactSelectActivity.start; returning true marks the
      // click as consumed.
      ContactSelectActivity.start(this.fragment, 1);
      return true;
    }
  }
