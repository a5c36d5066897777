/*
 * Closes the progress dialog and flags the owner as cancelled; the download thread stops after the
 * chunk it is writing.
 */
package com.bit.dispatchclient.util;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener{
    final AppUpdater owner;

    CancelClickListener(AppUpdater aClass) {
        owner = aClass;
    }

    public void onClick(DialogInterface aArg0, int aArg1) {
        aArg0.dismiss();
        owner.cancelled = true;
    }

}
