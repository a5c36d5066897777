/*
 * Handles the cancel button of the high-resolution dialog: it unchecks the parent's switch and
 * closes the dialog without calling SettingParams.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.app.AlertDialog;
import android.view.View;

class CancelHighResolutionClickListener
    implements View.OnClickListener
  {
    final HighResolutionChangeListener parent;
    final AlertDialog dialog;

    CancelHighResolutionClickListener(HighResolutionChangeListener listener, AlertDialog dialog)
    {
      this.parent = listener;
      this.dialog = dialog;
    }

    public void onClick(View v)
    {
      this.parent.preference.setChecked(false);
      this.dialog.dismiss();
    }
  }
