/*
 * Closes the update prompt when the user postpones the update, so no download starts.
 */
package com.bit.dispatchclient.util;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener{
    final AppUpdater owner;

    DismissClickListener(AppUpdater aClass) {
        owner = aClass;
    }

    public void onClick(DialogInterface aArg0, int aArg1) {
        aArg0.dismiss();
    }

}
