package com.bit.pmcrg.dispatchclient.ui;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import com.bit.pmcrg.dispatchclient.R;
import com.bit.dispatchclient.util.DevSettings;

/**
 * Preferences for development mode only.
 */
public class SettingActivity$PrefDevFragment extends PreferenceFragment {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_dev_fragment);


        ListPreference audioSrc = (ListPreference) findPreference("dev_audio_source");
        String[] audioSrcEntries = getResources().getStringArray(R.array.dev_list_audio_source);
        int audioSrcValue = DevSettings.getInstance().getAudioSource();
        // The stored audio source is an index into dev_list_audio_source. It must be below the
        // array length and also sets the list selection.
        audioSrc.setSummary("当前麦克风(" + audioSrcEntries[audioSrcValue] + ")");
        audioSrc.setValueIndex(audioSrcValue);
        audioSrc.setOnPreferenceChangeListener(new AudioSourceChangeListener(this, audioSrc));

        // Despite the variable name, this switch is the dev_aec key bound to the AEC setting.
        SwitchPreference debugMode = (SwitchPreference) findPreference("dev_aec");
        debugMode.setChecked(DevSettings.getInstance().isAecEnabled());
        debugMode.setOnPreferenceChangeListener(new DebugModeChangeListener(this));

        EditTextPreference serverAddr = (EditTextPreference) findPreference("dev_web_addr");
        // Summary and edit text both start from the stored web address, so the dialog opens with
        // the current value.
        serverAddr.setSummary(DevSettings.getInstance().getWebAddress());
        serverAddr.setText(DevSettings.getInstance().getWebAddress());
        serverAddr.setOnPreferenceChangeListener(new ServerAddressChangeListener(this, serverAddr));
    }
}
