package com.bit.pmcrg.dispatchclient.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.SwitchPreference;

import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.database.ContactCache;
import com.bit.pmcrg.dispatchclient.database.GroupInfoDao;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.dispatchclient.util.Messages;

import java.text.MessageFormat;

/**
 * Communication preferences: calls, PTT and emergency keys.
 */
public class SettingActivity$PrefCommunicateFragment extends PreferenceFragment {
    /**
     * Assigned in onCreate and read in onActivityResult, so results are handled only after
     * onCreate has run.
     */
    private Preference emergencySsiPref;
    final SettingParams settingParams = SettingParams.getInstance();
    
    /**
     * One listener instance serves both the PTT key and the emergency key preference.
     */
    Preference.OnPreferenceClickListener pttKeyClickListener = new KeyBindClickListener(this);

	/**
	 * When PTT is off, both summaries show the disabled text instead of key values. The stored
	 * keys are left untouched.
	 */
	void updateKeySummaries(SettingParams settingsParams, 
            Preference keyPref, Preference emergencyPref, boolean pttKeyEnable){
        if ( pttKeyEnable ){
            keyPref.setSummary(MessageFormat.format(Messages.getString("设置ptt键.当前ptt键值.0"), settingsParams.getPttKey()));
            emergencyPref.setSummary(MessageFormat.format(Messages.getString("设置紧急呼叫键.当前紧急呼叫键值.0"), settingsParams.getEmergencyKey()));
        } else {
            keyPref.setSummary(Messages.getString("设置ptt键.未开启"));
            emergencyPref.setSummary(Messages.getString("设置紧急呼叫键.未开启"));
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled. A cancelled result changes neither the
        // summary nor the settings.
        if ( requestCode == 1 && resultCode == Activity.RESULT_OK ) {
            // update summary;
            Bundle bundle = data.getExtras();
            // getInt returns 0 for a missing extra, and a type of 0 selects the individual-call
            // branch.
            int ssi = bundle.getInt("ssi");
            int type = bundle.getInt("type");
            // Type 0 resolves the ssi through ContactCache; any other type is treated as a group
            // and named through GroupInfoDao.
            if ( type == 0 ) {
                emergencySsiPref.setSummary(
                        MessageFormat.format(Messages.getString("当前紧急呼叫对象.0.类型.个呼"),
                            ContactCache.resetParams().getNameOrSsi(ssi)));
            } else {
                emergencySsiPref.setSummary(
                        MessageFormat.format(Messages.getString("当前紧急呼叫对象.0.类型.组呼"),
                            GroupInfoDao.resetParams().getGroupName(ssi)));
            }
            // Ssi and type are stored together so the pair read back in onCreate stays consistent.
            settingParams.setEmergencySsi(ssi);
            settingParams.setEmergencyType(type);
        }
    }        
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_communicate_fragment);

        CheckBoxPreference groupScanPreference = (CheckBoxPreference)findPreference("group_scan");
        groupScanPreference.setChecked(settingParams.isGroupScan());
        groupScanPreference.setOnPreferenceChangeListener(new GroupScanChangeListener(this));

        SwitchPreference volMaxPreference = (SwitchPreference)findPreference("volume_max");
        volMaxPreference.setChecked(settingParams.isVolumeMax());
        volMaxPreference.setOnPreferenceChangeListener(new VolumeMaxChangeListener(this));
        
        SwitchPreference droplineSoundPreference = (SwitchPreference) findPreference("dropline_sound_on");
        droplineSoundPreference.setChecked(settingParams.isDropLineSoundOn());
        droplineSoundPreference.setOnPreferenceChangeListener(new DropLineSoundChangeListener(this));
        
        SwitchPreference pttEnablePreference = (SwitchPreference)findPreference("ptt_enable");
        pttEnablePreference.setChecked(settingParams.getPttEnable());

        // Kept in SettingActivity's static fields so code outside this fragment can refresh these
        // summaries.
        SettingActivity.pttKeyPref = findPreference("ptt_key");
        SettingActivity.emergencyKeyPref = findPreference("emergency_key");
        updateKeySummaries(settingParams, SettingActivity.pttKeyPref, SettingActivity.emergencyKeyPref, settingParams.getPttEnable());
        pttEnablePreference.setOnPreferenceChangeListener(new PttEnableChangeListener(this));
        SettingActivity.pttKeyPref.setOnPreferenceClickListener(pttKeyClickListener);
        SettingActivity.emergencyKeyPref.setOnPreferenceClickListener(pttKeyClickListener);

        ListPreference p2pCallModePreference = (ListPreference) findPreference("p2p_call_mode");
        // The stored call mode indexes the entries array directly, so it must lie within
        // 0..entries.length-1. With 3 entries, only 0, 1 or 2 are valid; anything else throws.
        p2pCallModePreference.setSummary(
                MessageFormat.format(Messages.getString("当前个呼模式.0"),
                        p2pCallModePreference.getEntries()[settingParams.getP2pCallmode()]));
        p2pCallModePreference.setValueIndex(settingParams.getP2pCallmode());
        p2pCallModePreference.setOnPreferenceChangeListener(new P2pCallModeChangeListener(this, p2pCallModePreference));

        emergencySsiPref = findPreference("emergency_ssi");
        int e_ssi = settingParams.getEmergencySsi();
        // Same summary rule as onActivityResult. Change both places together.
        if ( settingParams.getEmergencyType() == 0 ) {
            emergencySsiPref.setSummary(
                    MessageFormat.format(Messages.getString("当前紧急呼叫对象.0.类型.个呼"),
                        ContactCache.resetParams().getNameOrSsi(e_ssi)));
        } else {
            emergencySsiPref.setSummary(
                    MessageFormat.format(Messages.getString("当前紧急呼叫对象.0.类型.组呼"),
                        GroupInfoDao.resetParams().getGroupName(e_ssi)));
        }
        emergencySsiPref.setOnPreferenceClickListener(new ContactSelectClickListener(this));
        
        CheckBoxPreference mediaButtonPreference = (CheckBoxPreference)findPreference("media_button");
        mediaButtonPreference.setChecked(settingParams.isMediaButtonEnable());
        mediaButtonPreference.setOnPreferenceClickListener(new MediaButtonClickListener(this, mediaButtonPreference));
        
        SwitchPreference encryptCallSmsPreference = (SwitchPreference)findPreference("encrypt_callSms");
        encryptCallSmsPreference.setChecked(SettingParams.getInstance().
                getEncryptCallSms());
        
        // Without AUCMS support the switch is disabled and removed from the call_setting group, so
        // no change listener is ever attached.
        if ( SettingParams.getInstance().getAucmsSupport() ) {
            encryptCallSmsPreference.setEnabled(true);
            encryptCallSmsPreference.setOnPreferenceChangeListener(new EncryptCallSmsChangeListener(this));
        } else {
            encryptCallSmsPreference.setEnabled(false);
            ((PreferenceGroup) findPreference("call_setting")).removePreference(findPreference("encrypt_callSms"));
        }
        
        SwitchPreference highResolution = (SwitchPreference)findPreference("high_resolution");
        highResolution.setChecked(SettingParams.getInstance().
                getHighResolution());
        highResolution.setOnPreferenceChangeListener(new HighResolutionChangeListener(this, highResolution));
    }
}
