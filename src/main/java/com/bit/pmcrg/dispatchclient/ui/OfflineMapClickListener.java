/*
 * Opens OfflineMapActivity from the map settings fragment when the preference is clicked. It uses
 * an explicit intent started through the fragment and leaves the click unconsumed.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.content.Intent;
import android.preference.Preference;

class OfflineMapClickListener implements Preference.OnPreferenceClickListener
  {
    final SettingActivity.PrefMapFragment fragment;

    OfflineMapClickListener(SettingActivity.PrefMapFragment fragment)
    {
      this.fragment = fragment;
    }

    public boolean onPreferenceClick(Preference preference)
    {
      Intent intent = new Intent();
      intent.setClass(this.fragment.getActivity(), OfflineMapActivity.class);
      this.fragment.startActivity(intent);
      return false;
    }
  }
