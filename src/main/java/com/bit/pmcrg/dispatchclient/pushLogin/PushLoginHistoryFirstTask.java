/*
 * Fetches the groups during a login with history only while the shared flag shows success so far.
 * A failure clears the flag for the steps after it.
 */
package com.bit.pmcrg.dispatchclient.pushLogin;

import com.bit.pmcrg.dispatchclient.login.LoginManager;

import java.util.concurrent.atomic.AtomicBoolean;

class PushLoginHistoryFirstTask implements Runnable {
    final StatePushLoginWithHistory owner;
    final AtomicBoolean flag;

    PushLoginHistoryFirstTask(StatePushLoginWithHistory owner, AtomicBoolean flag) {
        this.owner = owner;
        this.flag = flag;
    }

    @Override
    public void run() {
        if (flag.get() && !LoginManager.fetchGroups()) flag.set(false);
    }
}
