/*
 * Handles the confirm button of the high-resolution dialog: it saves high resolution as on in the
 * SettingParams singleton and closes the dialog, while the switch stays checked.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.app.AlertDialog;
import android.view.View;

import com.bit.pmcrg.dispatchclient.entity.SettingParams;

class ConfirmHighResolutionClickListener
    implements View.OnClickListener
  {
    final HighResolutionChangeListener parent;
    final AlertDialog dialog;

    ConfirmHighResolutionClickListener(HighResolutionChangeListener listener, AlertDialog dialog)
    {
      this.parent = listener;
      this.dialog = dialog;
    }

    public void onClick(View v)
    {
      SettingParams.getInstance().setHighResolution(true);
      this.dialog.dismiss();
    }
  }
