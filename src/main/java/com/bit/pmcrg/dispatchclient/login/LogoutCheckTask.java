/*
 * Works like the other check steps, but calls LoginManager.fetchContacts. It is skipped once the
 * shared flag is false and clears the flag when the fetch fails.
 */
package com.bit.pmcrg.dispatchclient.login;

import java.util.concurrent.atomic.AtomicBoolean;

class LogoutCheckTask implements Runnable {
    final StateLogin owner;
    final AtomicBoolean flag;
    LogoutCheckTask(StateLogin owner, AtomicBoolean flag) {
        this.owner = owner;
        this.flag = flag;
    }
    @Override
    public void run() {
        if (flag.get() && !LoginManager.fetchContacts()) flag.set(false);
    }
}
