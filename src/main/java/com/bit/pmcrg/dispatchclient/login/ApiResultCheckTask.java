/*
 * Runs one step of a chained check. While the shared flag is still true, it calls
 * LoginManager.fetchConfig with the held ApiData and stores the result back into the flag, so any
 * later step sees the failure.
 */
package com.bit.pmcrg.dispatchclient.login;

import com.bit.pmcrg.dispatchclient.http.json.ApiData;

import java.util.concurrent.atomic.AtomicBoolean;

class ApiResultCheckTask implements Runnable {
    final StateLogin owner;
    final AtomicBoolean flag;
    final ApiData data;

    ApiResultCheckTask(StateLogin owner, AtomicBoolean flag, ApiData data) {
        this.owner  = owner;
        this.flag = flag;
        this.data = data;
    }
    @Override
    public void run() {
        if (flag.get()) flag.set(LoginManager.fetchConfig(data));
    }
}
