/*
 * Drives a named state machine whose states are classes loaded by name from a package, built with
 * this machine and keyed by class name. Changes are not applied on the calling thread. changeState
 * queues a leave check paired with an enter step on the FsmThread started in the constructor.
 * Delayed changes go through a single Timer, which each new schedule replaces. Incoming byte
 * packets are queued on the same thread and handed to whichever state is current when they are
 * reached.
 */
package com.bit.pmcrg.dispatchclient.FSM;

import android.util.Log;
import android.util.Pair;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.bit.pmcrg.dispatchclient.FSM.states.State;

public class FSM {
    static final Logger logger = LoggerFactory.getLogger(FSM.class);

    protected Map<String, State> states;
    protected String statePackage;
    protected String currentState;
    protected String previousState;
    protected String name;
    private TimerTask timerTask;
    private Timer timer;
    private final Object stateLock = new Object();

    protected FsmThread eventThread;

    /**
     * Reads a parameter of the current state's arguments. With no current state the map lookup
     * yields null and this throws.
     */
    public Object getStateValue(int i) {
        State state = states.get(currentState);
        return state.getParam(i);
    }

    public String getName2() {
        return name;
    }

    public void changeStateDelayed(int timeoutValue, String state) {
        this.changeStateDelayedWithArgs(timeoutValue, state, null);
    }

    /**
     * fromState is captured now and used only for the timeout log. Any earlier timer is cancelled
     * first, so at most one delayed change is pending. For example, scheduling 60000 ms to
     * StateDisconnect and then 500 ms to StateDisconnected leaves only the second.
     */
    public void changeStateDelayedWithArgs(int timeoutValue, String state, Object[] args) {
        String fromState = this.currentState;
        cancelPendingTimeout();
        timer = new Timer("change to " + state + " timer");
        // Captures the caller's stack trace for the timeout log
        Exception e = new Exception();
        timerTask = new TimeoutTask(this, fromState, state, e, args);
        timer.schedule(timerTask, timeoutValue);
    }

    /**
     * Loads statePackage + "." + stateName, so package p and StateIdle give p.StateIdle. The class
     * needs a public constructor taking this object's runtime class. On failure nothing is added
     * and no state is entered.
     */
    public void registerState(String stateName) {
        boolean noState = states.size() == 0;
        boolean switchFlag = noState;
        if(!states.containsKey(stateName)) {
            Class<?> stateCls = null;
            try {
                String stateClsPath = statePackage + "." + stateName;
                stateCls = Class.forName(stateClsPath);
                Constructor constructor = stateCls.getConstructor(getClass());
                ((Map) states).put(stateName, constructor.newInstance(this));
            } catch (Exception e) {
                Log.e(name, "状态路径：" + stateCls);
                Log.e(name, "未创建与状态" + stateName + "相关的类");
                e.printStackTrace();
                return;
            }
        }
        //当只有一个状态的时候，将自动进入该状态
        if (switchFlag) {
            // switchFlag was taken before the put, so only the call that found the map empty
            // triggers this change.
            changeToState(stateName);
        }
    }

    public void postToState(String stateName, Runnable runnable) {
        // Uses the event thread's lock, so the current-state check inside cannot interleave with a
        // queued item being processed.
        this.eventThread.runLocked(new DeferredActionTask(this, stateName, runnable));
    }

    public void changeState(String newState, Object[] args) {
        synchronized (stateLock) {
            logger.debug("Add {}-{} to {}", currentState, newState, eventThread.getName());
            // Compared with currentState as the FSM thread last set it, not with changes still
            // waiting in the queue.
            boolean canEnter = !newState.equals(currentState);
            if (canEnter) {
                BeforeLeaveTask beforeLeaveTask = null;
                // No leave check is queued for the first change, when nothing is current.
                // FsmThread then runs the enter step unconditionally.
                if (currentState != null) {
                    State oldState = states.get(currentState);
                    beforeLeaveTask = new BeforeLeaveTask(this, args, oldState);
                }
                final State newS = states.get(newState);
                EnterStateTask enterStateTask = new EnterStateTask(this, newState, args, newS);
                eventThread.enqueueCallback(new Pair<Callable<Boolean>, Runnable>(beforeLeaveTask, enterStateTask));
            }
        }
    }

    public synchronized void enqueueMessage(byte[] data) {
        eventThread.enqueueBytes(data);
    }

    public void registerStates(String[] stateNames) {
        for (final String it : stateNames) {
            registerState(it);
        }
    }

    public void stop() {
        this.eventThread.interrupt();
    }

    public void setCurrentState(String state) {
        previousState = currentState;
        currentState = state;
    }

    public String getPreviousState() {
        return previousState;
    }

    public void changeToState(String newState) {
        this.changeState(newState, null);
    }

    public String getCurrentState() {
        return currentState;
    }

    public Object[] getStateArgs() {
        State state = states.get(currentState);
        return state.getParams();
    }

    /**
     * Drops both the task and its Timer thread, so a delayed change that has not started yet will
     * not fire.
     */
    public void cancelPendingTimeout() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public void clearQueues() {
        try {
            eventThread.clearQueues();
        } catch (Exception ex) {
            logger.error("Error:", ex);
        }
    }

    public FSM(String name, String statePackage) {
        this.name = name;
        this.statePackage = statePackage;
        states = new HashMap<>();
        previousState = null;
        currentState = null;
        eventThread = new FsmThread(this);
        eventThread.start();
    }
}
