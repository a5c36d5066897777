/*
 * State that starts media for a call and waits for its setup response. enter() reads the call id
 * and direction from this state's arguments and records them, sends the start commands and arms a
 * 60 s fallback to StateDisconnect. exit() stops media again. Only packet type 22 is handled.
 */
package com.bit.pmcrg.dispatchclient.FSM.states;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.media.MediaController;
import com.bit.dispatchclient.util.CallController;
import com.bit.dispatchclient.util.SignalPacket;
import com.bit.dispatchclient.util.SmsPacketBuilder;

public final class StateAlert extends BaseState {

    public StateAlert(VoiceFSM fsm) {
        super(fsm);
    }

    @Override
    public void onMessage(byte[] data, int length) {
        int pktType = SmsPacketBuilder.getPacketType(data, length);
        switch (pktType) {
            case 22: {
                Object[] args = SignalPacket.parseSetupResponse(data);
                // args[0] must be an Integer and args[2] a Byte; another layout throws, and
                // FsmThread logs it.
                final int callId = (Integer) args[0];
                final byte cause = (Byte) args[2];
                callStatus.cause = cause;
                // The null check keeps the Integer comparison from unboxing null. A matching id
                // moves to StateDisconnected with the parsed values. Any other id is reported
                // through event 36878, and the state stays.
                if (callStatus.callId != null && callId == callStatus.callId) {
                    fsm.changeState("StateDisconnected", args);
                    return;
                }
                EventDispatcher.getInstance().dispatch(36878, callId, 0);
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void enter() {
        // EnterStateTask sets the current state before enter(), so getStateValue reads this
        // change's own arguments.
        int callId = (Integer) (fsm.getStateValue(0));
        byte direction = (Byte) (fsm.getStateValue(2));
        fsm.callStatus.callId = callId;
        fsm.callStatus.direction = direction;
        MediaController.getInstance().start();
        if (callStatus.ready) {
            CallController.sendTxInt(callId, (int) direction);
        } else {
            CallController.sendCommandInt(callId, (int) direction);
        }
        CallController.sendObject(fsm.getStateArgs());
        fsm.changeStateDelayed(60000, "StateDisconnect");
    }

    @Override
    public void exit() {
        MediaController.getInstance().stop();
    }
}
