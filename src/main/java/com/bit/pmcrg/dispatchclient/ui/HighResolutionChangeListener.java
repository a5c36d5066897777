/*
 * Guards turning on high-resolution video. Switching it on opens a confirmation dialog, and that
 * dialog's confirm and cancel listeners decide the outcome. Switching it off saves false at once.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.app.AlertDialog;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.view.LayoutInflater;

import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.dispatchclient.util.Messages;

class HighResolutionChangeListener implements Preference.OnPreferenceChangeListener
  {
    final SettingActivity.PrefCommunicateFragment fragment;
    final SwitchPreference preference;

    HighResolutionChangeListener(SettingActivity.PrefCommunicateFragment fragment, SwitchPreference preference)
    {
      this.fragment = fragment;
      this.preference = preference;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
      // Turning the switch on stores nothing here. ConfirmHighResolutionClickListener later saves
      // true, or CancelHighResolutionClickListener unchecks the switch through the preference
      // field.
      if (((Boolean)newValue).booleanValue())
      {
        LayoutInflater inflater = LayoutInflater.from(this.fragment.getActivity());
        AlertDialog dialog = new AlertDialog.Builder(this.fragment.getActivity()).create();
        new SettingActivity().showAlertDialog(inflater, dialog, Messages.getString("视频通话设置"), Messages.getString("网络条件是否良好"), new ConfirmHighResolutionClickListener(this, dialog), new CancelHighResolutionClickListener(this, dialog));
      }
      else
      {
        SettingParams.getInstance().setHighResolution(((Boolean)newValue).booleanValue());
      }
      // Returning true lets the switch show as on while the dialog is open, which is why the
      // cancel path must undo it.
      return true;
    }
  }
