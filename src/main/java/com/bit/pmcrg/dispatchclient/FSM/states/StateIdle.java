/*
 * State with no call in progress. A status frame whose slot is 0 or 1 starts StateIncoming with
 * the parsed parameters. Release replies raise event 36878 and are forwarded, and every other
 * frame, including status frames for other slots, goes to the FSM's state dispatcher. enter only
 * cancels a pending timeout.
 */
package com.bit.pmcrg.dispatchclient.FSM.states;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.dispatchclient.util.ByteUtils;
import com.bit.dispatchclient.util.MediaPacketBuilder;
import com.bit.dispatchclient.util.SignalPacket;
import com.bit.dispatchclient.util.SmsPacketBuilder;

public final class StateIdle extends BaseState {
    public StateIdle(VoiceFSM fsm) {
        super(fsm);
    }

    @Override
    public void onMessage(byte[] msg, int offset) {
        int subfunc = SmsPacketBuilder.getPacketType(msg, offset);

        switch (subfunc) {
            case 9:
                Object[] paramInList;
                if (ByteUtils.isVersion4(msg)) {
                    paramInList = MediaPacketBuilder.parseLinkResponse(msg);
                } else {
                    paramInList = SignalPacket.parseStatusFrame(msg);
                }
                // Slots 0 and 1 take the same path into StateIncoming; any other slot value is
                // forwarded unhandled.
                if (((byte) paramInList[3]) == 0) {
                    fsm.changeState("StateIncoming", paramInList);
                } else if (((byte) paramInList[3]) == 1) {
                    fsm.changeState("StateIncoming", paramInList);
                } else {
                    fsm.dispatchStateMessage(msg);
                }
                break;
            case 22://服务器释放返回
                Object[] objParamList = SignalPacket.parseSetupResponse(msg);
                int num_recall = (int) objParamList[0];
                EventDispatcher.getInstance().dispatch(36878, num_recall, 0);
                // A release reply is both announced to the UI and forwarded.
                fsm.dispatchStateMessage(msg);
                break;
            default:
                fsm.dispatchStateMessage(msg);
                break;
        }
    }

    @Override
    public void enter() {
        fsm.cancelPendingTimeout();
    }

    @Override
    public void exit() {
    }
}
