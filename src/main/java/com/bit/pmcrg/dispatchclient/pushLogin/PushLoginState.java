/*
 * Base for push login states: it holds the machine and the parameters set through setParams, and
 * rejects the FSM features these states don't use.
 */
package com.bit.pmcrg.dispatchclient.pushLogin;

import com.bit.pmcrg.dispatchclient.FSM.states.State;

import java.util.concurrent.Callable;

public abstract class PushLoginState implements State {
    protected final PushLoginFsm fsm;

    private Object[] params;

    public PushLoginState(PushLoginFsm fsm) {
        this.fsm = fsm;
    }

    @Override
    public Object getParam(int idx) {
        // Indexes past the end give null. setParams must have run first, or reading a null array
        // throws.
        return params.length > idx ? params[idx] : null;
    }

    @Override
    public Object[] getParams() {
        return params;
    }

    @Override
    public void setParams(Object[] params) {
        this.params = params;
    }

    @Override
    public Runnable takeRunnable() {
        // Push states give the machine no runnable and no condition.
        return null;
    }

    @Override
    public Callable<Boolean> takeCondition() {
        return null;
    }

    @Deprecated
    @Override
    public void setRunnable(Runnable runnable) {
        // Unsupported here, so a caller gets UnsupportedOperationException, as with onMessage.
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public void onMessage(byte[] data, int type) {
        throw new UnsupportedOperationException();
    }
}
