/*
 * State waiting for the far side after alerting. enter() arms a 62 s fallback to StateDisconnect,
 * and packets decide what comes next. Type 22 handles a setup response as StateAlert does, type 7
 * moves to StateConnected and type 6 to StateQueuing.
 */
package com.bit.pmcrg.dispatchclient.FSM.states;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.dispatchclient.util.MediaPacketBuilder;
import com.bit.dispatchclient.util.SignalPacket;
import com.bit.dispatchclient.util.SmsPacketBuilder;

public class StateAlerting extends BaseState {
    public StateAlerting(VoiceFSM fsm) {
        super(fsm);
    }

    @Override
    public void onMessage(byte[] data, int length) {
        int pktType = SmsPacketBuilder.getPacketType(data, length);
        switch (pktType) {
            case 22: {
                Object[] args = SignalPacket.parseSetupResponse(data);
                final int callId = (Integer) args[0];
                final byte cause = (Byte) args[2];
                callStatus.cause = cause;
                if (callStatus.callId != null && callId == callStatus.callId) {
                    fsm.changeState("StateDisconnected", args);
                    return;
                }
                EventDispatcher.getInstance().dispatch(36878, callId, 0);
                return;
            }
            case 7: {
                if (callStatus.ready) {
                    // ready picks which parser builds StateConnected's arguments. The 62 s timer
                    // is not cancelled here.
                    fsm.changeState("StateConnected", MediaPacketBuilder.parseMediaResponse(data));
                    return;
                } else {
                    fsm.changeState("StateConnected", SignalPacket.resolveMediaGateway(data));
                }
                return;
            }
            case 6: {
                // Only a session id equal to the current call id counts. The fallback timer is
                // cancelled before queuing, so it cannot fire later from StateQueuing.
                final int callId = SignalPacket.parseSessionId(data);
                if (fsm.callStatus.callId != null && callId == fsm.callStatus.callId) {
                    fsm.cancelPendingTimeout();
                    fsm.changeToState("StateQueuing");
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void enter() {
        // Replaces any delayed change still pending from the previous state.
        fsm.changeStateDelayed(62000, "StateDisconnect");
    }

    @Override
    public void exit() {
    }
}
