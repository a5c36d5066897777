/*
 * Ends a call. enter goes straight to StateDisconnected when no setup is connecting. Otherwise it
 * sends a release to the server and arms a 2-second fallback to StateDisconnected. onMessage moves
 * on early once the server's release reply matches this call, and exit cancels the fallback.
 */
package com.bit.pmcrg.dispatchclient.FSM.states;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.dispatchclient.util.ByteUtils;
import com.bit.dispatchclient.util.CallController;
import com.bit.dispatchclient.util.SignalPacket;

public class StateDisconnect extends BaseState {

    public StateDisconnect(VoiceFSM fsm) {
        super(fsm);
    }

    @Override
    public void onMessage(byte[] msg, int offset) {
        int subfunc = ByteUtils.secondByteAsInt(msg);
        switch (subfunc) {
            case 22:
                Object[] objParamList = SignalPacket.parseSetupResponse(msg);
                int recallId = (int) objParamList[0];
                callStatus.cause = (Byte) objParamList[2];
                byte handleType = (byte) objParamList[3];
                // The reply matches by call id, or by its byte 3 equalling the stored reasonCode.
                // Only the first path cancels the timeout here; exit cancels it on either
                // transition. Replies that match neither only raise release event 36878.
                if (callStatus.callId != null && recallId == callStatus.callId) {
                    fsm.cancelPendingTimeout();
                    fsm.changeState("StateDisconnected", objParamList);
                } else if (callStatus.reasonCode != null && handleType == callStatus.reasonCode) {
                    fsm.changeState("StateDisconnected", objParamList);
                } else{
                    EventDispatcher.getInstance().dispatch(36878, recallId, 0);
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void enter() {
        fsm.cancelPendingTimeout();

        if (!fsm.callStatus.connecting) {
            fsm.changeToState("StateDisconnected");
        } else {
            fsm.changeStateDelayed(2000, "StateDisconnected");
            final byte wrpEntityDesc = fsm.callStatus.state;
            // Without a call id the release carries the stored reasonCode and state byte; with one
            // it carries the call id and state byte. Ready calls use the Tx senders and others the
            // command senders.
            if (fsm.callStatus.callId == null) {
                final byte reason = fsm.callStatus.reasonCode;
                if(callStatus.ready){
                    CallController.sendTxPair(reason,wrpEntityDesc);
                } else {
                    CallController.sendCommandPair(reason,wrpEntityDesc);
                }
            } else {
                if(callStatus.ready){
                    CallController.sendTxWithParam(callStatus.callId.intValue(), wrpEntityDesc);
                } else {
                    CallController.sendCommandWithParam(callStatus.callId.intValue(), wrpEntityDesc);
                }
            }
        }
    }

    @Override
    public void exit() {
        fsm.cancelPendingTimeout();
    }
}
