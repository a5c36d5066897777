/*
 * Handles the prompt's download button: dismisses the prompt, then opens the progress dialog on
 * the context captured when the prompt was built, which starts the download.
 */
package com.bit.dispatchclient.util;

import android.content.Context;
import android.content.DialogInterface;

class InstallClickListener implements DialogInterface.OnClickListener{
    final AppUpdater owner;
    final Context context;

    InstallClickListener(AppUpdater aClass, Context aContext) {
        owner = aClass;
        context = aContext;
    }

    public void onClick(DialogInterface aArg0, int aArg1) {
        aArg0.dismiss();
        owner.showProgressDialog(context);
    }

}
