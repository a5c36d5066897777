/*
 * Opens a dialog that waits for a key press to bind either the PTT key or the emergency key,
 * chosen by the clicked preference's key. KeyCaptureListener handles the press and
 * KeyDialogCancelListener handles the cancel button.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.app.AlertDialog;
import android.preference.Preference;
import android.view.LayoutInflater;

import com.bit.dispatchclient.util.Messages;

class KeyBindClickListener implements Preference.OnPreferenceClickListener
  {
    final SettingActivity.PrefCommunicateFragment fragment;

    KeyBindClickListener(SettingActivity.PrefCommunicateFragment fragment)
    {
      this.fragment = fragment;
    }

    public boolean onPreferenceClick(Preference preference)
    {
      LayoutInflater inflater = LayoutInflater.from(this.fragment.getActivity());
      AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity());
      // Any preference key other than "ptt_key" is treated as the emergency key.
      boolean isPttKey = preference.getKey().equals("ptt_key");
      String title;
      String message;
      if (isPttKey)
      {
        title = Messages.getString("自定义ptt键");
        message = Messages.getString("请按下PTT键");
      }
      else
      {
        title = Messages.getString("自定义紧急呼叫键");
        message = Messages.getString("请按下紧急呼叫键");
      }
      // setCancelable(false) keeps the back key and outside touches from cancelling the dialog.
      builder.setCancelable(false).setOnKeyListener(new KeyCaptureListener(this, isPttKey)).setNegativeButton(Messages.getString("取消"), new KeyDialogCancelListener(this));
      // The dialog is placed in the static SettingActivity.alertDialog field before it is shown.
      SettingActivity.alertDialog = builder.create();
      new SettingActivity().showKeyTipDialog(inflater, SettingActivity.alertDialog, title, message);
      // Returning false leaves the click unconsumed.
      return false;
    }
  }
