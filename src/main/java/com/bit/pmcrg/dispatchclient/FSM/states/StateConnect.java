/*
 * State that sends the call setup command on entry and reacts to the reply. Without a call id,
 * enter() queues a move to StateIdle and sends nothing. Otherwise it builds the command from
 * callStatus. Type 6 goes to StateQueuing, type 7 to StateConnected and type 22 ends the call
 * after a short delay. Any other type is only logged.
 */
package com.bit.pmcrg.dispatchclient.FSM.states;

import android.util.Log;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.dispatchclient.util.CallController;
import com.bit.dispatchclient.util.MediaPacketBuilder;
import com.bit.dispatchclient.util.SignalPacket;
import com.bit.dispatchclient.util.SmsPacketBuilder;

public final class StateConnect extends BaseState {
    public StateConnect(VoiceFSM fsm) {
        super(fsm);
    }

    @Override
    public void onMessage(byte[] data, int length) {
        int pktType = SmsPacketBuilder.getPacketType(data, length);
        switch (pktType) {
            // Unlike StateAlerting, this checks no call id before queuing the change.
            case 6:
                fsm.changeToState("StateQueuing");
                return;
            case 7: {
                if (callStatus.ready) {
                    fsm.changeState("StateConnected", MediaPacketBuilder.parseMediaResponse(data));
                    return;
                } else {
                    fsm.changeState("StateConnected", SignalPacket.resolveMediaGateway(data));
                }
                return;
            }
            case 22: {
                Object[] args = SignalPacket.parseSetupResponse(data);
                final int callId = (Integer) args[0];
                final byte cause = (Byte) args[2];
                callStatus.cause = cause;
                if (callStatus.callId != null && callId == callStatus.callId) {
                    // Delayed 500 ms instead of changed at once. Scheduling it cancels any earlier
                    // pending timeout, so only this change stays armed.
                    fsm.changeStateDelayedWithArgs(500, "StateDisconnected", args);
                    return;
                }
                EventDispatcher.getInstance().dispatch(36878, callId, 0);
                return;
            }
            default:
                // Reached for every packet type other than 6, 7 and 22; the state does not change.
                Log.i("FSM","状态机出错");
                return;
        }
    }

    @Override
    public void enter() {

        if (callStatus.callId == null) {
            fsm.changeToState("StateIdle");
        } else {
            final int adhocCallId = callStatus.callId;

            final byte callPriority;
            callPriority = callStatus.priority;

            final byte lowerLayer = callStatus.direction;
            final byte calledNumAlias = callStatus.slot;
            // flow is 1 only when direction is 1; for example, direction 2 or -1 gives 0.
            final int flow = (fsm.callStatus.direction == 1 ? 1 : 0);
            final byte queue = (byte) 0;
            final byte followOn = (byte) 0;
            // sendCommandPayload6 also takes followOn, while sendCommandPayload5 omits it; both
            // get the same other values.
            if (callStatus.ready) {
                CallController.sendCommandPayload6(adhocCallId, callPriority, lowerLayer, calledNumAlias, (byte) flow, queue, followOn);
            } else {
                CallController.sendCommandPayload5(adhocCallId, callPriority, lowerLayer, calledNumAlias, (byte) flow, queue);
            }
        }
    }

    @Override
    public void exit() {
    }
}
