/*
 * Decides what a push-to-talk press and release do to the shared call state in
 * MessageService.voiceFsm.callStatus. onPttDown either refuses the press, calls
 * CallController.requestTx in a call that is already connecting, replaces a call on another group,
 * or fills callStatus for a new call and switches the machine to StateSetup. onPttUp then stops
 * transmitting or hangs up, but only if the matching press left pttUpValid true. Backgrounds
 * change through handler codes 0 to 3 and through onStateChanged, and enabled, pttUpValid,
 * lastPressTime and instance are static, so every PttButton shares them.
 */
package com.bit.dispatchclient.util;

import android.os.Handler;
import android.view.View;

import com.bit.pmcrg.dispatchclient.FSM.StateVars;
import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.database.GroupExpandService;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.group.GroupManager;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Push-to-talk logic. Press and release are synchronized on the instance and drive the shared
 * state in MessageService.voiceFsm. Background changes go through handler, so they run on the handler's
 * thread.
 */
public class PttButton {
    static final Logger LOG = LoggerFactory.getLogger(PttButton.class);
    private static boolean enabled = true;
    /**
     * Set true by an accepted press (and by onPttUp in build variant 2) and checked by onPttUp;
     * volatile because setPttUpValid and onStateChanged write it without taking the instance lock.
     */
    private static volatile boolean pttUpValid = false;
    /**
     * Time of the last accepted press, shared by all instances; starting at -1 lets the first
     * press pass the 1000 ms check.
     */
    private static long lastPressTime = -1L;
    /**
     * Weak, so this registry does not keep a button and its View alive; each constructor call
     * replaces it with the new object.
     */
    private static WeakReference<PttButton> instance = null;
    /**
     * When the current wait for signalling began, or -1 when no wait is being timed.
     */
    private long pressStartTime = -1L;
    private int groupId;
    private byte callType;
    private byte mode;
    int bgTalking;
    int bgNormal;
    int bgPressed;
    int bgBlocked;
    View button;
    /**
     * The no-argument Handler constructor binds to the constructing thread's Looper, so a
     * PttButton must be created on a thread that has one, and background changes sent here run on
     * that thread.
     */
    Handler handler = new PttButtonHandler(this);
    /**
     * Set by a variant 2 release that arrives while pttUpValid is false and a queued request was
     * stopped; the next full release restores the normal background and clears it.
     */
    boolean pendingRelease = false;

    public PttButton(View button, int groupId, byte callType, byte mode,
                     int bgTalking, int backgroundResource, int bgPressed, int bgBlocked) {
        this.button = button;
        this.groupId = groupId;
        this.callType = callType;
        this.mode = mode;
        this.bgTalking = bgTalking;
        this.bgNormal = backgroundResource;
        this.bgPressed = bgPressed;
        this.bgBlocked = bgBlocked;
        instance = new WeakReference<PttButton>(this);
    }

    /**
     * With no live instance, builds a placeholder with no view, groupId -1 (the group current at
     * press time), callType 1 and mode 0; its constructor stores it in instance, which is then
     * read back.
     */
    public static synchronized PttButton getInstance() {
        if (instance == null) {
            instance = new WeakReference<PttButton>(null);
        }
        if (instance.get() == null) {
            new PttButton(null, -1, (byte) 1, (byte) 0, 0, 0, 0, 0);
        }
        return instance.get();
    }

    private void startMediaAsync(int channel) {
        new Thread(new StartMediaTask(this, channel)).start();
    }

    public synchronized void onPttDown() {
        // While wasConnected is set, every press is refused with tone 7 before any other check.
        if (MessageService.voiceFsm.callStatus.wasConnected) {
            startMediaAsync(7);
            LOG.trace("PTT down: call is cancelled, stop");
            return;
        }
        // During the signalling wait, presses are refused for 3000 ms counted from the first
        // refused press; a later press gives up the wait and carries on. Example: presses at t=0
        // and t=2500 are refused, and one at t=3200 clears waitingForSignalling and continues.
        if (MessageService.voiceFsm.waitingForSignalling) {
            if (pressStartTime == -1L) {
                pressStartTime = System.currentTimeMillis();
            }
            long delta = System.currentTimeMillis() - pressStartTime;
            if (delta < 3000L) {
                pttUpValid = false;
                startMediaAsync(7);
                LOG.trace("PTT down: still wait for signalling, stop");
                return;
            }
            MessageService.voiceFsm.waitingForSignalling = false;
            pressStartTime = -1L;
            LOG.trace("PTT down: still wait for signalling timeout");
        } else {
            pressStartTime = -1L;
        }
        long now = System.currentTimeMillis();
        // Only accepted presses update lastPressTime, so with lastPressTime=10000 a press at 10800
        // is refused (800 <= 1000) and one at 11001 passes; this refusal plays no tone.
        if (now - lastPressTime <= 1000L || !enabled || !PttState.pressed) {
            LOG.trace("PTT down: action too fast.currentTime={},lastTime={},isEnable={},isPressed={}",
                    now, lastPressTime, enabled, PttState.pressed);
            pttUpValid = false;
            return;
        }
        LOG.trace("PTT down: start");
        pttUpValid = true;
        lastPressTime = now;
        // Tone 0 plays before the call state checks below, so a press refused by those checks has
        // already played it.
        startMediaAsync(0);
        StateVars vars = MessageService.voiceFsm.callStatus;
        // A call is connecting and not alerted, so this press acts on that call instead of
        // starting a new one; if it is not yet connected the press is refused.
        if (vars.connecting && !vars.alerted) {
            if (!vars.connected) {
                LOG.trace("PTT down: call is proceeding");
                pttUpValid = false;
                return;
            }
            // the active call is on another group: end it and start a new one on the current group
            if (BuildVariant.getVariant() == 1 && vars.slot == 1
                    && !vars.sessionId.equals(GroupManager.getInstance().getCurrentGroup().ssi)
                    && vars.mode != 15) {
                // The old call's id and session go to putGroup before hangUp, and the PttDownTask
                // is handed to postToState for StateIdle only after hangUp has been requested.
                handler.sendEmptyMessage(1);
                MessageService.voiceFsm.putGroup(vars.callId, vars.sessionId);
                CallController.hangUp(true);
                MessageService.voiceFsm.postToState("StateIdle", new PttDownTask(this));
                return;
            }
            // Only a non-zero channel switches to the pressed background here; on channel 0 the
            // background is left unchanged.
            if (vars.channel != 0) {
                handler.sendEmptyMessage(1);
            }
            // If requestTx fails, pttUpValid goes false so the matching release is ignored.
            if (!CallController.requestTx()) {
                LOG.trace("PTT down: demandTx failed");
                pttUpValid = false;
            }
            return;
        }
        // No call is connecting: callStatus is filled for a new call from this button's callType
        // and mode before the switch to StateSetup.
        handler.sendEmptyMessage(1);
        vars.ready = false;
        vars.speaker = 1;
        vars.slot = callType;
        vars.priority = 0;
        vars.direction = 0;
        vars.mode = mode;
        // groupId -1 means the group current at press time; a current ssi of -1 aborts with a
        // message, event 57349 and the normal background.
        if (groupId == -1) {
            int currentSession = GroupManager.getInstance().getCurrentGroup().ssi;
            if (currentSession == -1) {
                EventDispatcher.sendText(Messages.getString("当前未附属至任何组"));
                EventDispatcher.getInstance().dispatch(57349);
                handler.sendEmptyMessage(0);
                return;
            }
            // In build variant 1 a muted current group aborts the press the same way, without the
            // event.
            if (BuildVariant.getVariant() == 1) {
                GroupExpandService service = GroupExpandService.resetParams();
                if (service.isMuted(currentSession)) {
                    EventDispatcher.sendText(Messages.getString("已静音"));
                    handler.sendEmptyMessage(0);
                    return;
                }
            }
            vars.sessionId = currentSession;
        } else {
            vars.sessionId = groupId;
        }
        vars.groupId = MessageService.SessionHolder.ssi;
        MessageService.voiceFsm.changeToState("StateSetup");
    }

    /**
     * stopQueueTimer runs first on every release, even an ignored one, and its result chooses the
     * background below.
     */
    public synchronized void onPttUp() {
        boolean hasPendingRequest = MessageService.voiceFsm.stopQueueTimer();
        if (MessageService.voiceFsm.callStatus.wasConnected) {
            LOG.trace("PTT up: call is cancelled, stop");
            return;
        }
        // Release of a refused press or while disabled; only in build variant 2 does it re-arm
        // pttUpValid and, if a queued request was just stopped, set pendingRelease.
        if (!pttUpValid || !enabled) {
            LOG.trace("PTT up: isPttUpValid:{}, isEnable:{}", pttUpValid, enabled);
            if (BuildVariant.getVariant() == 2) {
                pttUpValid = true;
                if (hasPendingRequest) {
                    pendingRelease = true;
                }
            }
            return;
        }
        StateVars vars = MessageService.voiceFsm.callStatus;
        // There is nothing to stop unless a call is connecting and not yet alerted.
        if (!vars.connecting || vars.alerted) {
            return;
        }
        LOG.trace("PTT up: start");
        // A connected call stops transmitting; an unconnected call in slot 1 is marked
        // wasConnected, which the first checks of onPttDown and onPttUp test, and any other slot
        // is hung up.
        if (vars.connected) {
            LOG.trace("PTT up: ceaseTx");
            CallController.stopTx();
        } else {
            LOG.trace("PTT up: not connected yet");
            if (vars.slot == 1) {
                vars.wasConnected = true;
            } else {
                CallController.hangUp(true);
            }
        }
        // Background after release: normal when a queued request was stopped now or earlier
        // (pendingRelease), normal when requestId is set and differs from SessionHolder.ssi,
        // blocked otherwise.
        if (button != null) {
            if (hasPendingRequest || pendingRelease) {
                handler.sendEmptyMessage(0);
                pendingRelease = false;
            } else if (MessageService.voiceFsm.callStatus.requestId != null
                    && !MessageService.voiceFsm.callStatus.requestId.equals(MessageService.SessionHolder.ssi)) {
                handler.sendEmptyMessage(0);
            } else {
                handler.sendEmptyMessage(3);
            }
        }
    }

    public static void setEnabled(boolean enabled2) {
        enabled = enabled2;
    }

    public static void setPttUpValid(boolean pttUpValid2) {
        pttUpValid = pttUpValid2;
    }

    /**
     * Sets backgrounds directly instead of through handler and is not synchronized, so callers
     * must run it on the thread that owns the view.
     */
    public void onStateChanged(Integer state) {
        StateVars vars = MessageService.voiceFsm.callStatus;
        switch (state) {
        // Also disarms pttUpValid, so the release of a press still held is ignored.
        case 5:
            if (button != null) {
                button.setBackgroundResource(bgNormal);
            }
            if (pttUpValid) {
                pttUpValid = false;
                LOG.trace("PTT up: wait for timeout");
            }
            break;
        case 36867:
            if (button != null) {
                // On channel 0 a held press shows the talking background, on other channels the
                // pressed one.
                if (vars.channel == 0) {
                    button.setBackgroundResource(PttState.pressed ? bgTalking : bgNormal);
                } else {
                    button.setBackgroundResource(PttState.pressed ? bgPressed : bgNormal);
                }
            }
            break;
        case 36879:
            if (button != null) {
                button.setBackgroundResource(bgNormal);
            }
            break;
        case 36866:
            if (button != null) {
                button.setBackgroundResource(bgNormal);
            }
            break;
        case 36869:
            if (button != null) {
                if (vars.channel == 0) {
                    button.setBackgroundResource(PttState.pressed ? bgTalking : bgNormal);
                } else {
                    button.setBackgroundResource(PttState.pressed ? bgPressed : bgNormal);
                }
            }
            break;
        case 36870:
            if (button != null) {
                button.setBackgroundResource(bgNormal);
            }
            break;
        case 36871:
            if (button != null) {
                // Here the channel does not matter: PttState.pressed alone picks pressed or
                // normal.
                if (PttState.pressed) {
                    button.setBackgroundResource(bgPressed);
                } else {
                    button.setBackgroundResource(bgNormal);
                }
            }
            break;
        }
    }
}
