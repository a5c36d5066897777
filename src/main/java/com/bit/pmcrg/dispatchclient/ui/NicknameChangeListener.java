/*
 * Sends a new nickname to the server in the background when the user is online, and shows an
 * offline notice otherwise. An empty entry is ignored without any notice.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.preference.EditTextPreference;
import android.preference.Preference;

import com.bit.pmcrg.dispatchclient.http.BackgroundTaskExecutor;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.login.LoginManager;
import com.bit.dispatchclient.util.Messages;

class NicknameChangeListener implements Preference.OnPreferenceChangeListener
  {
    final SettingActivity.PrefSelfFragment fragment;
    final EditTextPreference preference;

    NicknameChangeListener(SettingActivity.PrefSelfFragment fragment, EditTextPreference preference)
    {
      this.fragment = fragment;
      this.preference = preference;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
      String nickname = newValue.toString();
      if ( !nickname.equals( "" ) )
      {
        if (LoginManager.getInstance().isOnline())
          BackgroundTaskExecutor.execute(new NicknameUpdateTask( this, nickname ));
        else {
          EventDispatcher.sendText(Messages.getString("用户不在线"));
        }
      }
      // Returning false rejects the edit, so the preference keeps its old text for now.
      return false;
    }
  }
