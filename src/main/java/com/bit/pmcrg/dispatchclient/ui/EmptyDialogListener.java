/*
 * Dialog button listener whose click does nothing, for buttons that need no action beyond the
 * dialog's own handling.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.content.DialogInterface;

class EmptyDialogListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    EmptyDialogListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
