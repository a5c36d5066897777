/*
 * Fetches the groups only while the shared flag shows no earlier step failed. A failed fetch
 * clears the flag, so tasks run later with the same flag skip their work.
 */
package com.bit.pmcrg.dispatchclient.pushLogin;

import com.bit.pmcrg.dispatchclient.login.LoginManager;

import java.util.concurrent.atomic.AtomicBoolean;

class PushLoginFirstTask implements Runnable {
    final StatePushLogin owner;
    final AtomicBoolean flag;

    PushLoginFirstTask(StatePushLogin owner, AtomicBoolean flag) {
        this.owner = owner;
        this.flag = flag;
    }

    @Override
    public void run() {
        if (flag.get() && !LoginManager.fetchGroups()) flag.set(false);
    }
}
