/*
 * Saves the encrypted call SMS switch to the SettingParams singleton rather than to the fragment's
 * settingParams field, then accepts the change.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.preference.Preference;

import com.bit.pmcrg.dispatchclient.entity.SettingParams;

/**
 * 加密呼叫短信监听
 */
class EncryptCallSmsChangeListener implements Preference.OnPreferenceChangeListener
  {
    final SettingActivity.PrefCommunicateFragment fragment;

    EncryptCallSmsChangeListener(SettingActivity.PrefCommunicateFragment fragment)
    {
      this.fragment = fragment;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
      // newValue must be a Boolean, as a switch or checkbox preference sends; any other type
      // throws ClassCastException.
      SettingParams.getInstance().setEncryptCallSms(((Boolean)newValue).booleanValue());
      return true;
    }
  }
