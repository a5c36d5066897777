/*
 * Logout push payload, the counterpart of PushLogin: run marks user issi offline in the contact
 * cache, then dispatches event 259 with the id and 0.
 */
package com.bit.pmcrg.dispatchclient.push;

import com.bit.pmcrg.dispatchclient.database.ContactCache;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 推送 用户退出
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class PushLogout extends BasePush {
    // clang-format off
    public int issi;
    // clang-format on

    @Override
    public void run() {
        ContactCache.resetParams().setOnline(issi, false);
        EventDispatcher.getInstance().dispatch(259, issi, 0);
    }
}
