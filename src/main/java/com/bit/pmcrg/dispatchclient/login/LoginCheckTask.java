/*
 * Runs one step of the chained check. When the shared flag is still true, it calls
 * LoginManager.fetchGroups and clears the flag on failure. It never sets the flag back to true.
 */
package com.bit.pmcrg.dispatchclient.login;

import java.util.concurrent.atomic.AtomicBoolean;

class LoginCheckTask implements Runnable {
    final StateLogin owner;
    final AtomicBoolean flag;

    LoginCheckTask(StateLogin owner, AtomicBoolean flag) {
        this.owner = owner;
        this.flag = flag;
    }

    @Override
    public void run() {
        if (flag.get() && !LoginManager.fetchGroups()) flag.set(false);
    }
}
