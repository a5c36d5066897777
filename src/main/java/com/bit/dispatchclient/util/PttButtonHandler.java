/*
 * Applies background codes sent through PttButton's handler: 0 normal, 1 pressed, 2 talking, 3
 * blocked, and any other code does nothing. Messages run on the Looper the handler was built on
 * and are dropped with an error log when the owner has no view.
 */
package com.bit.dispatchclient.util;

import android.os.Handler;
import android.os.Message;

class PttButtonHandler extends Handler {
    final PttButton owner;

    PttButtonHandler(PttButton owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner.button == null) {
            PttButton.LOG.error("pttbtn is null");
            return;
        }
        switch (msg.what) {
        case 0:
            owner.button.setBackgroundResource(owner.bgNormal);
            break;
        case 1:
            owner.button.setBackgroundResource(owner.bgPressed);
            break;
        case 2:
            owner.button.setBackgroundResource(owner.bgTalking);
            break;
        case 3:
            owner.button.setBackgroundResource(owner.bgBlocked);
            break;
        }
    }
}
