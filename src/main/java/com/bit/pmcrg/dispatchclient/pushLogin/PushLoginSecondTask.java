/*
 * Fetches the contacts only while the shared flag shows no earlier step failed. A failure clears
 * the flag.
 */
package com.bit.pmcrg.dispatchclient.pushLogin;

import com.bit.pmcrg.dispatchclient.login.LoginManager;

import java.util.concurrent.atomic.AtomicBoolean;

class PushLoginSecondTask implements Runnable {
    final StatePushLogin owner;
    final AtomicBoolean flag;

    PushLoginSecondTask(StatePushLogin owner, AtomicBoolean flag) {
        this.owner = owner;
        this.flag = flag;
    }

    @Override
    public void run() {
        if (flag.get() && !LoginManager.fetchContacts()) flag.set(false);
    }
}
