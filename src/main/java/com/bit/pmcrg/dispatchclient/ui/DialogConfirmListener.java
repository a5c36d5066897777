/*
 * When the dialog button is pressed, sends code 49157 to the service through the EventDispatcher
 * singleton; the button index is not checked.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.content.DialogInterface;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;

class DialogConfirmListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    DialogConfirmListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EventDispatcher.getInstance().sendToService(49157);
    }
}
