/*
 * Stores the chosen microphone source in DevSettings and shows its label in the list's summary.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.preference.ListPreference;
import android.preference.Preference;

import com.bit.pmcrg.dispatchclient.R;
import com.bit.dispatchclient.util.DevSettings;

class AudioSourceChangeListener implements Preference.OnPreferenceChangeListener
  {
    final SettingActivity.PrefDevFragment fragment;
    final ListPreference modeList;

    AudioSourceChangeListener(SettingActivity.PrefDevFragment fragment, ListPreference modeList)
    {
      this.fragment = fragment;
      this.modeList = modeList;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
      // The new value must be an index string: "2" stores 2 and shows the third label of
      // dev_list_audio_source. A non-numeric value throws NumberFormatException.
      int i = Integer.parseInt((String)newValue);
      DevSettings.getInstance().setAudioSource(i);
      this.modeList.setSummary("当前麦克风(" + this.fragment.getResources().getStringArray(R.array.dev_list_audio_source)[i] + ")");
      return true;
    }
  }
