/*
 * Contract for voice FSM states. enter and exit bracket a state's activity, onMessage receives raw
 * signalling bytes with their length, and the take methods hand out pending work.
 */
package com.bit.pmcrg.dispatchclient.FSM.states;

import java.util.concurrent.Callable;

public interface State {
	
	public void enter();

	public void exit();

    public void onMessage(byte[] message, int len);

    public void setParams(Object[] params);
    
    public Object[] getParams();
    
    public Object getParam(int index);
    
    public Callable<Boolean> takeCondition();
    
    public Runnable takeRunnable();
    
    public void setRunnable(Runnable run);
}
