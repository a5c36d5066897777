/*
 * Runnable that marks the login state as dropped through LoginManager; MessageHandler runs it on
 * its own thread named SetDropLine.
 */
package com.bit.pmcrg.dispatchclient;

import com.bit.pmcrg.dispatchclient.login.LoginManager;

class DropLineTask implements Runnable {
    final MessageHandler handler;

    DropLineTask(MessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        LoginManager.getInstance().setDropline();
    }
}
