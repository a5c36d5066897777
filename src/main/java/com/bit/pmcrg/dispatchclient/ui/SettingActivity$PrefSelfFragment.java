package com.bit.pmcrg.dispatchclient.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.RingtonePreference;
import android.view.LayoutInflater;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.dispatchclient.util.BuildVariant;

/**
 * Personal preferences: ring, vibration, nickname, password and folder.
 */
@SuppressLint("ValidFragment")
public class SettingActivity$PrefSelfFragment extends PreferenceFragment {
    final SettingParams settingParams = SettingParams.getInstance();
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_self_fragment);

        RingtonePreference ringtonePreference =
                (RingtonePreference) findPreference("ring");
        // Not initialised from settingParams; the ringtone shown is whatever the preference itself
        // holds.
        ringtonePreference.setOnPreferenceChangeListener(new RingChangeListener(this));

        CheckBoxPreference vibratePreference = (CheckBoxPreference)findPreference("vibrate");
        vibratePreference.setChecked(settingParams.getVibrateEnable());
        vibratePreference.setOnPreferenceClickListener(new VibrateClickListener(this, vibratePreference));
        
        CheckBoxPreference fallPreference = (CheckBoxPreference) findPreference("fall");
        fallPreference.setChecked(settingParams.getFallEnable());
        fallPreference.setOnPreferenceClickListener(new FallDetectClickListener(this, fallPreference));

        // Fall detection appears only in debug builds. Its checked state and listener are set
        // before removal, so settingParams is read either way.
        if (!BuildVariant.isDebugBuild()) {
            getPreferenceScreen().removePreference(fallPreference);
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        EditTextPreference editPref = (EditTextPreference) findPreference("nickname");
        // The editor text is copied from the summary, so the session name must be non-null here,
        // or toString() throws.
        editPref.setSummary(MessageService.SessionHolder.name);
        editPref.setText(editPref.getSummary().toString());
        editPref.setOnPreferenceChangeListener(new NicknameChangeListener(this, editPref));
        
        // When password change is not allowed, the entry is removed from the screen but the static
        // field still refers to it.
        SettingActivity.passwordPref = findPreference("password");
        if ( SettingParams.getInstance().getShowChangePsw() ) {
            SettingActivity.passwordPref.setOnPreferenceClickListener(new ChangePasswordClickListener(this));
        } else {
            getPreferenceScreen().removePreference(SettingActivity.passwordPref);
        }
        
        // Kept static because onActivityResult writes the chosen folder back into this summary.
        SettingActivity.chooseFolderPref = findPreference("choosefolder");
        SettingActivity.chooseFolderPref.setSummary(settingParams.getFolder());
        SettingActivity.chooseFolderPref
                .setOnPreferenceClickListener(new FolderChooserClickListener(
                        this));
        
        Preference clearPreference = findPreference("delete");
        clearPreference.setOnPreferenceClickListener(new ClearHistoryClickListener(this));
    }
    
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK is the folder chooser result. Other results leave the
        // folder unchanged.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK){
            // The summary is updated before the path is stored. A missing extra yields null for
            // both.
            SettingActivity.chooseFolderPref.setSummary(data.getExtras().getString(FileChooserActivity.EXTRA_FOLDER_SELECTED));
            String folderPath = data.getExtras().getString(FileChooserActivity.EXTRA_FOLDER_SELECTED);
            settingParams.setFolder(folderPath);
        }
    }
}
