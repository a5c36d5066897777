/*
 * Runnable that closes the shared SocketClient connection; LoginManager.setDropline runs it on its
 * own thread.
 */
package com.bit.pmcrg.dispatchclient.login;

import com.bit.dispatchclient.util.SocketClient;

class SocketCloser implements Runnable {
    final LoginManager manager;

    SocketCloser(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        SocketClient.getInstance().close();
    }
}
