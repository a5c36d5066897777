/*
 * Handles the cancel button of the key binding dialog; it only dismisses the dialog and ignores
 * the button id.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.content.DialogInterface;

class KeyDialogCancelListener
    implements DialogInterface.OnClickListener
  {
    KeyDialogCancelListener(KeyBindClickListener listener)
    {
    }

    public void onClick(DialogInterface dialog, int which)
    {
      dialog.dismiss();
    }
  }
