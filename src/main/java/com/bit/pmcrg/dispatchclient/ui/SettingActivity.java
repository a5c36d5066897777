/*
 * Builds the app's settings screen as a header-based preference activity, with one nested
 * PreferenceFragment per section. onBuildHeaders and isValidFragment both read the DevSettings
 * dev-mode flag, so the dev header is listed and the dev fragment can load only when that flag is
 * on. Each fragment inflates its XML, sets each preference from the SettingParams or DevSettings
 * singleton, and then attaches a listener object that receives the fragment. Static fields keep
 * references to some preferences so the activity, the fragments and their result callbacks can
 * update those summaries later. initViews registers the activity's handler with EventDispatcher
 * for two event codes.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.RingtonePreference;
import android.preference.SwitchPreference;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.database.ContactCache;
import com.bit.pmcrg.dispatchclient.database.GroupInfoDao;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.LoginParams;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.http.BackgroundTaskExecutor;
import com.bit.pmcrg.dispatchclient.media.PunchingHole;
import com.bit.pmcrg.dispatchclient.receiver.ReceiverManager;
import com.bit.pmcrg.dispatchclient.ui.base.DispatchPreferenceActivity;
import com.bit.dispatchclient.util.BuildVariant;
import com.bit.dispatchclient.util.DevSettings;
import com.bit.dispatchclient.util.Messages;

import java.text.MessageFormat;
import java.util.List;

@SuppressLint("HandlerLeak")
public class SettingActivity extends DispatchPreferenceActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        // Registers the inherited handler field for the two listed event codes. createHandler
        // below supplies a KeySettingHandler bound to this activity.
        EventDispatcher.getInstance().addObserver(handler, 
                new Integer[]{55553, 55554});
    }

    /**
     * These static references are null until PrefCommunicateFragment.onCreate assigns them. They
     * outlive any single fragment or activity instance, so they point at whichever fragment was
     * created last.
     */
    static Preference pttKeyPref = null;
    static Preference emergencyKeyPref = null;
    /**
     * PrefSelfFragment.onCreate assigns both public references. Its onActivityResult relies on
     * chooseFolderPref having been set by then.
     */
    public static Preference chooseFolderPref = null;
    public static Preference passwordPref = null;
    
    /**
     * Inflates the key-tip layout, fills in the title and the key value text, and wires the cancel
     * button to a DismissDialogClickListener built from this activity and the given dialog. show()
     * runs before setContentView because an AlertDialog installs its own layout when first shown,
     * which would replace content set earlier.
     */
    public void showKeyTipDialog(LayoutInflater layoutInflater,
            final AlertDialog dialog, String title, String keyvalue){
        View rootview = layoutInflater.inflate(R.layout.setting_key_tip, null);
        
        TextView tittleText = (TextView) rootview.findViewById(R.id.tip_view_title);
        tittleText.setText(title);
        TextView contentText = (TextView) rootview.findViewById(R.id.tip_view_content);
        contentText.setText(keyvalue);
        
        Button cancelbutton = (Button) rootview.findViewById(R.id.btn_cancel);
        cancelbutton.setOnClickListener(new DismissDialogClickListener(this, dialog));
        dialog.show();
        dialog.setContentView(rootview);
    }

    
    static AlertDialog alertDialog = null;
    /**
     * Generic two-button confirmation dialog. The caller supplies both click listeners, and this
     * method attaches no dismissal of its own, so each listener must close the dialog itself if
     * needed. As in showKeyTipDialog, the window content is replaced only after show().
     */
    public void showAlertDialog(LayoutInflater layoutInflater,final AlertDialog dialog, String titleStr, String contentStr, android.view.View.OnClickListener okClick, android.view.View.OnClickListener cancelClick){
        View rootview = layoutInflater.inflate(R.layout.setting_alert_dialog, null);
        TextView tittle = (TextView) rootview.findViewById(R.id.view_title);
        tittle.setText(titleStr);
        TextView content = (TextView) rootview.findViewById(R.id.view_content);
        content.setText(contentStr);
        
        Button okbutton = (Button) rootview.findViewById(R.id.btn_yes);
        Button cancelbutton = (Button) rootview.findViewById(R.id.btn_no);
        okbutton.setOnClickListener(okClick);
        cancelbutton.setOnClickListener(cancelClick);
        dialog.show();
        dialog.getWindow().setContentView(rootview);
    }

    @Override
    protected Handler createHandler() {
        // The returned KeySettingHandler receives this activity, so it can act on the activity's
        // UI when events arrive.
        return new KeySettingHandler(this);
    }
    
	/**
     * This method stops fragment injection in malicious applications.
     * Make sure to deny any unknown fragments here.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        return PrefApplicationFragment.class.getName().equals(fragmentName)
                || PrefCommunicateFragment.class.getName().equals(fragmentName)
                || PrefMapFragment.class.getName().equals(fragmentName)
                || PrefSelfFragment.class.getName().equals(fragmentName)
                || (DevSettings.getInstance().isDevMode() &&
                    PrefDevFragment.class.getName().equals(fragmentName));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBuildHeaders(List<Header> target) {
    	// The same dev-mode flag gates PrefDevFragment in isValidFragment. This keeps the header
    	// list and the set of loadable fragments in step.
    	if (DevSettings.getInstance().isDevMode()) {
    		loadHeadersFromResource(R.xml.preference_dev_mode_headers, target);
    	} else {
    		loadHeadersFromResource(R.xml.preference_headers, target);
    	}
    }

    /**
     * Personal preferences: ring, vibration, nickname, password and folder.
     */
    @SuppressLint("ValidFragment")
    public static class PrefSelfFragment extends PreferenceFragment {
        /**
         * Captured once when the fragment is constructed. Every read and write below goes through
         * this singleton, not the preference's own saved value.
         */
        final SettingParams settingParams = SettingParams.getInstance();
    	@Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_self_fragment);

            RingtonePreference ringtonePreference =
                    (RingtonePreference) findPreference("ring");
            // Only the ringtone choice is handled through a change listener with no initial value
            // set here. The selection is left to RingtonePreference's own storage.
            ringtonePreference.setOnPreferenceChangeListener(new RingChangeListener(this));

            CheckBoxPreference vibratePreference = (CheckBoxPreference)findPreference("vibrate");
            // Each checkbox is set from SettingParams before its listener is attached, so the
            // stored setting overrides whatever the preference XML or default storage holds.
            vibratePreference.setChecked(settingParams.getVibrateEnable());
            vibratePreference.setOnPreferenceClickListener(new VibrateClickListener(this, vibratePreference));

            CheckBoxPreference fallPreference = (CheckBoxPreference) findPreference("fall");
            fallPreference.setChecked(settingParams.getFallEnable());
            fallPreference.setOnPreferenceClickListener(new FallDetectClickListener(this, fallPreference));

            // The fall preference is fully configured first and then removed outside debug builds.
            // In release builds its listener is never reachable.
            if (!BuildVariant.isDebugBuild()) {
                getPreferenceScreen().removePreference(fallPreference);
            }

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            EditTextPreference editPref = (EditTextPreference) findPreference("nickname");
            // SessionHolder.name must be non-null here, because the summary is read back and
            // converted to a string to become the edit field's text.
            editPref.setSummary(MessageService.SessionHolder.name);
            editPref.setText(editPref.getSummary().toString());
            editPref.setOnPreferenceChangeListener(new NicknameChangeListener(this, editPref));

            // The static reference is assigned even when the preference is then removed. In that
            // case passwordPref still points at a preference no longer on the screen.
            SettingActivity.passwordPref = findPreference("password");
            if ( SettingParams.getInstance().getShowChangePsw() ) {
                SettingActivity.passwordPref.setOnPreferenceClickListener(new ChangePasswordClickListener(this));
            } else {
                getPreferenceScreen().removePreference(SettingActivity.passwordPref);
            }

            SettingActivity.chooseFolderPref = findPreference("choosefolder");
            // The summary shows the saved folder. onActivityResult updates both the summary and
            // the saved value after a folder is chosen.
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
            // Acts only on request code 1 with RESULT_OK. A cancelled chooser leaves the summary
            // and the saved folder unchanged. The result intent must carry extras, since
            // getExtras() is dereferenced directly.
            if(requestCode == 1 && resultCode == Activity.RESULT_OK){
                SettingActivity.chooseFolderPref.setSummary(data.getExtras().getString(FileChooserActivity.EXTRA_FOLDER_SELECTED));
                String folderPath = data.getExtras().getString(FileChooserActivity.EXTRA_FOLDER_SELECTED);
                // The same extra is read twice: once for display, once to persist through
                // SettingParams.setFolder.
                settingParams.setFolder(folderPath);
            }
        }
    }

    /**
     * Communication preferences: calls, PTT and emergency keys.
     */
    public static class PrefCommunicateFragment extends PreferenceFragment {
        /**
         * Assigned in onCreate and read in onActivityResult, so a result can only be applied after
         * this fragment's onCreate has run.
         */
        private Preference emergencySsiPref;
        final SettingParams settingParams = SettingParams.getInstance();

        /**
         * One listener instance is shared by the PTT key and emergency key preferences, and is
         * created when the fragment is constructed.
         */
        Preference.OnPreferenceClickListener pttKeyClickListener = new KeyBindClickListener(this);

    	/**
    	 * Uses only its arguments, not the static fields. When PTT is enabled, both summaries show
    	 * the current key codes formatted into messages. Otherwise both show fixed disabled texts.
    	 * A caller can refresh the summaries after a toggle by passing the new flag.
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
            // Request code 1 here belongs to this fragment's own started activities.
            // PrefSelfFragment uses the same code for its folder result.
            if ( requestCode == 1 && resultCode == Activity.RESULT_OK ) {
                // update summary;
                Bundle bundle = data.getExtras();
                int ssi = bundle.getInt("ssi");
                // Bundle.getInt returns 0 for a missing key, so a result without "type" is handled
                // as type 0. Type 0 uses the ContactCache name-or-SSI lookup, and every other
                // value uses the GroupInfoDao group-name lookup.
                int type = bundle.getInt("type");
                if ( type == 0 ) {
                    emergencySsiPref.setSummary(
                            MessageFormat.format(Messages.getString("当前紧急呼叫对象.0.类型.个呼"),
                                ContactCache.resetParams().getNameOrSsi(ssi)));
                } else {
                    emergencySsiPref.setSummary(
                            MessageFormat.format(Messages.getString("当前紧急呼叫对象.0.类型.组呼"),
                                GroupInfoDao.resetParams().getGroupName(ssi)));
                }
                // The summary is updated first, then the SSI and type are persisted. onCreate
                // rebuilds the same summary from these two values.
                settingParams.setEmergencySsi(ssi);
                settingParams.setEmergencyType(type);
            }
        }        

    	@Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_communicate_fragment);

            // Each toggle below is checked from the stored setting, then given a listener that
            // receives this fragment.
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

            SettingActivity.pttKeyPref = findPreference("ptt_key");
            SettingActivity.emergencyKeyPref = findPreference("emergency_key");
            // The static key references are assigned just before this call, so the summaries match
            // the stored PTT flag before any change listener is attached.
            updateKeySummaries(settingParams, SettingActivity.pttKeyPref, SettingActivity.emergencyKeyPref, settingParams.getPttEnable());
            pttEnablePreference.setOnPreferenceChangeListener(new PttEnableChangeListener(this));
            SettingActivity.pttKeyPref.setOnPreferenceClickListener(pttKeyClickListener);
            SettingActivity.emergencyKeyPref.setOnPreferenceClickListener(pttKeyClickListener);

            ListPreference p2pCallModePreference = (ListPreference) findPreference("p2p_call_mode");
            // The stored call mode indexes the entries array directly, so it must lie within
            // 0..entries.length-1. With 4 entries, only 0 to 3 are valid; anything else throws.
            p2pCallModePreference.setSummary(
                    MessageFormat.format(Messages.getString("当前个呼模式.0"),
                            p2pCallModePreference.getEntries()[settingParams.getP2pCallmode()]));
            // Uses the same stored index as the summary. A value outside the entries range would
            // already have thrown on the line above.
            p2pCallModePreference.setValueIndex(settingParams.getP2pCallmode());
            p2pCallModePreference.setOnPreferenceChangeListener(new P2pCallModeChangeListener(this, p2pCallModePreference));

            emergencySsiPref = findPreference("emergency_ssi");
            int e_ssi = settingParams.getEmergencySsi();
            // Repeats the onActivityResult summary logic: type 0 shows a contact name or SSI, any
            // other type shows a group name.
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

            // When the feature flag is off, the switch is disabled and removed from the
            // "call_setting" group. That XML group must therefore contain "encrypt_callSms". No
            // change listener is attached in that branch.
            if ( SettingParams.getInstance().getAucmsSupport() ) {
                encryptCallSmsPreference.setEnabled(true);
                encryptCallSmsPreference.setOnPreferenceChangeListener(new EncryptCallSmsChangeListener(this));
            } else {
                encryptCallSmsPreference.setEnabled(false);
                ((PreferenceGroup) findPreference("call_setting")).removePreference(findPreference("encrypt_callSms"));
            }

            SwitchPreference highResolution = (SwitchPreference)findPreference("high_resolution");
            // Set from the stored high-resolution flag. Its listener also receives the switch
            // itself.
            highResolution.setChecked(SettingParams.getInstance().
                    getHighResolution());
            highResolution.setOnPreferenceChangeListener(new HighResolutionChangeListener(this, highResolution));
        }
    }

    /**
     * Map and location preferences.
     */
    public static class PrefMapFragment extends PreferenceFragment {
        final SettingParams settingParams = SettingParams.getInstance();
    	@Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_map_fragment);

            ListPreference maptype = (ListPreference)findPreference("map_type");
            // Each list summary indexes getEntries() with the stored integer, so every stored map
            // type, map mode and locate mode must lie within its list's entry count. With three
            // entries, only 0 to 2 are valid.
            maptype.setSummary(MessageFormat.format(Messages.getString("当前地图类型.0"), maptype.getEntries()[settingParams.getMapType()]));
            maptype.setOnPreferenceChangeListener(new MapTypeChangeListener(this, maptype));

            ListPreference mapmode = (ListPreference)findPreference("map_mode");
            mapmode.setSummary(MessageFormat.format(Messages.getString("当前地图模式.0"), mapmode.getEntries()[settingParams.getMapMode()]));
            mapmode.setOnPreferenceChangeListener(new MapModeChangeListener(this, mapmode));

            ListPreference locatemode = (ListPreference)findPreference("locate_mode");
            locatemode.setSummary(MessageFormat.format(Messages.getString("当前定位模式.0"), locatemode.getEntries()[settingParams.getLocateMode()]));
            locatemode.setOnPreferenceChangeListener(new LocateModeChangeListener(this, locatemode));

            CheckBoxPreference realtimetransPreference = (CheckBoxPreference)findPreference("realtimetranson");
            // Both location toggles are set from SettingParams and use click listeners that
            // receive the checkbox, the same pattern as the vibrate and media button options.
            realtimetransPreference.setChecked(settingParams.getRealtimeTransOn());
            realtimetransPreference.setOnPreferenceClickListener(new RealtimeTransClickListener(this, realtimetransPreference));

            CheckBoxPreference locationupdatePreference = (CheckBoxPreference)findPreference("locationupdateon");
            locationupdatePreference.setChecked(settingParams.getLocationUpdateOn());
            locationupdatePreference.setOnPreferenceClickListener(new LocationUpdateClickListener(this, locationupdatePreference));

            // Has no summary or stored value. Only a click listener is attached.
            findPreference("offlinemap").setOnPreferenceClickListener(new OfflineMapClickListener(this));
        }

    }

    /**
     * Application preferences: about, update check and logout.
     */
    public static class PrefApplicationFragment extends PreferenceFragment {

        /**
         * Steps run in this order: record the logout time, send event 49157 to the service, send a
         * punch with the fixed arguments shown, then call ReceiverManager.reapplyHandler.
         */
        final void logout() {
            LoginParams.getInstance().updateLastLogoutTime();
            EventDispatcher.getInstance().sendToService(49157);
            PunchingHole.sendPunch((byte) 3, 0,
                    1, false);
            ReceiverManager.reapplyHandler();
        }

        public void checkUpdate(){
            // Hands CheckUpdateTask, built with this fragment, to BackgroundTaskExecutor so the
            // check runs off the calling thread.
            BackgroundTaskExecutor.execute(new CheckUpdateTask(this));
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_application_fragment);

            Preference aboutPreference = findPreference("about");
            aboutPreference.setOnPreferenceClickListener(new OpenActivityPreferenceListener(this));

            Preference updatePreference = findPreference("check_update");
            // The summary shows the version name read from the application context. getActivity()
            // must be non-null, which holds during onCreate of an attached fragment.
            updatePreference.setSummary(MessageFormat.format(Messages.getString("当前版本.0"),  BuildVariant.getVersionName(getActivity().getApplicationContext())));
            updatePreference
            .setOnPreferenceClickListener(new ClearPreferenceListener(this));
            Preference logoutPreference = findPreference("logout");
            logoutPreference.setOnPreferenceClickListener(new LogoutPreferenceListener(this));
        }
    }

    /**
     * Preferences for development mode only.
     */
    public static class PrefDevFragment extends PreferenceFragment {
    	@Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_dev_fragment);


            ListPreference audioSrc = (ListPreference) findPreference("dev_audio_source");
            // The stored audio source indexes the resource array directly for the summary and is
            // reused as the list's value index. It must lie between 0 and the array length minus
            // one. The summary is built by concatenation instead of from Messages.
            String[] audioSrcEntries = getResources().getStringArray(R.array.dev_list_audio_source);
            int audioSrcValue = DevSettings.getInstance().getAudioSource();
            audioSrc.setSummary("当前麦克风(" + audioSrcEntries[audioSrcValue] + ")");
            audioSrc.setValueIndex(audioSrcValue);
            audioSrc.setOnPreferenceChangeListener(new AudioSourceChangeListener(this, audioSrc));

            SwitchPreference debugMode = (SwitchPreference) findPreference("dev_aec");
            // Despite the variable name, this switch is the "dev_aec" preference and is set from
            // isAecEnabled.
            debugMode.setChecked(DevSettings.getInstance().isAecEnabled());
            debugMode.setOnPreferenceChangeListener(new DebugModeChangeListener(this));

            EditTextPreference serverAddr = (EditTextPreference) findPreference("dev_web_addr");
            // The web address is used both as the summary and as the edit field's initial text, so
            // opening the editor starts from the current value.
            serverAddr.setSummary(DevSettings.getInstance().getWebAddress());
            serverAddr.setText(DevSettings.getInstance().getWebAddress());
            serverAddr.setOnPreferenceChangeListener(new ServerAddressChangeListener(this, serverAddr));
        }
    }
}
