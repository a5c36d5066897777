/*
 * Turns fall detection on or off to match the checkbox after a click, then stores the resulting
 * state in the fragment's settingParams.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.bit.dispatchclient.util.SensorDetector;

class FallDetectClickListener implements Preference.OnPreferenceClickListener
  {
    final SettingActivity.PrefSelfFragment fragment;
    final CheckBoxPreference preference;

    FallDetectClickListener(SettingActivity.PrefSelfFragment fragment, CheckBoxPreference preference)
    {
      this.fragment = fragment;
      this.preference = preference;
    }

    public boolean onPreferenceClick(Preference preference)
    {
      if (this.preference.isChecked())
      {
        // If the detector refuses to start, the box is unchecked again, so the value saved below
        // is false rather than the requested true.
        if (!SensorDetector.getInstance().startDetection(new FallDetectCallback( this))) {
          this.preference.setChecked(false);
        }
      }
      else {
        SensorDetector.getInstance().stopDetection();
      }
      this.fragment.settingParams.setFallEnable(this.preference.isChecked());
      // Returning false leaves the click unconsumed, so the default click handling still runs.
      return false;
    }
  }
