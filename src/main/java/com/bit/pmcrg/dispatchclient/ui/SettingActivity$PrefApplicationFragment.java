package com.bit.pmcrg.dispatchclient.ui;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.LoginParams;
import com.bit.pmcrg.dispatchclient.http.BackgroundTaskExecutor;
import com.bit.pmcrg.dispatchclient.media.PunchingHole;
import com.bit.pmcrg.dispatchclient.receiver.ReceiverManager;
import com.bit.dispatchclient.util.BuildVariant;
import com.bit.dispatchclient.util.Messages;

import java.text.MessageFormat;

/**
 * Application preferences: about, update check and logout.
 */
public class SettingActivity$PrefApplicationFragment extends PreferenceFragment {
    
    /**
     * Order kept: the logout time is recorded before the service is told, and receivers are
     * released last.
     */
    final void logout() {
        LoginParams.getInstance().updateLastLogoutTime();
        EventDispatcher.getInstance().sendToService(49157);
        PunchingHole.sendPunch((byte) 3, 0,
                1, false);
        ReceiverManager.release();
    }
    
    public void checkUpdate(){
        BackgroundTaskExecutor.execute(new CheckUpdateTask(this));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_application_fragment);
        
        Preference aboutPreference = findPreference("about");
        aboutPreference.setOnPreferenceClickListener(new OpenActivityPreferenceListener(this));
        
        Preference updatePreference = findPreference("check_update");
        // The installed version name fills placeholder {0} of the localized pattern through
        // MessageFormat.
        updatePreference.setSummary(MessageFormat.format(Messages.getString("当前版本.0"),  BuildVariant.getVersionName(getActivity().getApplicationContext())));
        updatePreference
        .setOnPreferenceClickListener(new ClearPreferenceListener(this));
        Preference logoutPreference = findPreference("logout");
        logoutPreference.setOnPreferenceClickListener(new LogoutPreferenceListener(this));
    }
}
