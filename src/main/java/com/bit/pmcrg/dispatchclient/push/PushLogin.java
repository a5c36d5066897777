/*
 * Login push payload: Jackson fills issi and ignores other fields, and run marks that user online
 * in the contact cache before dispatching event 258 with the id and 1.
 */
package com.bit.pmcrg.dispatchclient.push;

import com.bit.pmcrg.dispatchclient.database.ContactCache;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * PushLogin
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class PushLogin extends BasePush {
    // clang-format off
    public int issi;
    // clang-format on

    @Override
    public void run() {
        //更新用户在线的状态改为了在线
        ContactCache.resetParams().setOnline(issi, true);
        EventDispatcher.getInstance().dispatch(258, issi, 1);
    }
}
