/*
 * Waits for the server's answer to a call request. enter arms a 12-second fallback to
 * StateDisconnect. onMessage moves to StateConnected on a media response and to StateAlerting on a
 * ringing reply. A matching release reply leads to StateDisconnected, and any other release only
 * raises event 36878.
 */
package com.bit.pmcrg.dispatchclient.FSM.states;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.dispatchclient.util.MediaPacketBuilder;
import com.bit.dispatchclient.util.SignalPacket;
import com.bit.dispatchclient.util.SmsPacketBuilder;

public class StateProceeding extends BaseState {

    public StateProceeding(VoiceFSM fsm) {
        super(fsm);
    }

    @Override
    public void onMessage(byte[] msg, int offset) {
        int subfunc = SmsPacketBuilder.getPacketType(msg, offset);
        switch (subfunc) {
            case 22://服务器释放返回
                Object[] objParamList = SignalPacket.parseSetupResponse(msg);
                int recallId = (int) objParamList[0];
                callStatus.cause = (Byte) objParamList[2];
                byte handleType = (byte)objParamList[3];
                if (callStatus.callId != null && recallId == callStatus.callId) {
                    fsm.changeState("StateDisconnected", objParamList);
                } else if (callStatus.callId != null && recallId == 0 && callStatus.reasonCode.byteValue() == handleType) {
                    fsm.changeState("StateDisconnected", objParamList);
                }else{
                    EventDispatcher.getInstance().dispatch(36878, recallId, 0);
                }
                break;
            case 7:
                if(callStatus.ready){
                    Object[] objQuery = MediaPacketBuilder.parseMediaResponse(msg);
                    fsm.changeState("StateConnected",objQuery);
                } else {
                    Object objLinkResponse[] = SignalPacket.resolveMediaGateway(msg);
                    fsm.changeState("StateConnected", objLinkResponse);
                }
                break;
            case 5://服务器返回振铃
                // Unlike the other transitions, this one passes no parameters.
                fsm.changeToState("StateAlerting");
                break;

            default:
                break;
        }
    }

    @Override
    public void enter() {
        fsm.changeStateDelayed(12000, "StateDisconnect");
    }

    @Override
    public void exit() {

    }
}
