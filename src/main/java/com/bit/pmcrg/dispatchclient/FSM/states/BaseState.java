/*
 * Base for the voice call states. Each state keeps its VoiceFSM and that FSM's shared StateVars,
 * an optional parameter array, and one-shot slots for a pending runnable and condition.
 */
package com.bit.pmcrg.dispatchclient.FSM.states;

import com.bit.pmcrg.dispatchclient.FSM.StateVars;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

public abstract class BaseState implements State {

	protected final VoiceFSM fsm;
	protected StateVars callStatus;
	/**
	 * getAndSet(null) in the take methods empties the slot atomically, so a runnable given to
	 * setRunnable is handed out by at most one takeRunnable call.
	 */
	private AtomicReference<Runnable> pendingRunnable = new AtomicReference<Runnable>();
	private AtomicReference<Callable<Boolean>> pendingCondition = new AtomicReference<Callable<Boolean>>();
	private Object[] params = null;
	
	protected BaseState(VoiceFSM fsm) {
		this.fsm = fsm;
		this.callStatus = fsm.callStatus;
	}

	@Override
	public Object getParam(int index) {
		// Requires setParams to have been called with an array; an index at or past its length
		// returns null.
		return (params.length > index ? params[index] : null);
	}
	
	@Override
    public Runnable takeRunnable() {
        return this.pendingRunnable.getAndSet(null);
    }
    
	@Override
	public void setRunnable(Runnable run) {
		this.pendingRunnable.set(run);
	}
	
	@Override
    public void setParams(Object[] params) {
        this.params = params;
    }

	@Override
	public Callable<Boolean> takeCondition() {
        return this.pendingCondition.getAndSet(null);
	}
	
	@Override
	public Object[] getParams() {
		return params;
	}
}
