/*
 * Last teardown step, which passes straight through. enter reports the stored cause to the server,
 * stops audio playback and media, clears the PTT flag and moves to StateIdle. Leaving this state
 * resets the whole call status, and a late release reply here only raises event 36878.
 */
package com.bit.pmcrg.dispatchclient.FSM.states;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.media.AudioPlayer;
import com.bit.pmcrg.dispatchclient.media.MediaController;
import com.bit.dispatchclient.util.ByteUtils;
import com.bit.dispatchclient.util.CallController;
import com.bit.dispatchclient.util.PttState;
import com.bit.dispatchclient.util.SignalPacket;

public class StateDisconnected extends BaseState {

    public StateDisconnected(VoiceFSM fsm) {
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
                EventDispatcher.getInstance().dispatch(36878, recallId, 0);
                break;
            default:
                break;
        }

    }

    @Override
    public void enter() {
        byte messagType = callStatus.cause;
        // Ready calls send the cause as a command and others as a Tx request, the reverse of the
        // pairing StateDisconnect uses.
        if(callStatus.ready){
            CallController.sendCommand(messagType);
        } else {
            CallController.sendTxRequest(messagType);
        }
        // A cause of 2 on a call that is not ready also notifies the service with the session id.
        if(messagType == 2 && !callStatus.ready) {
            EventDispatcher.getInstance().sendToService(49168, callStatus.sessionId.intValue(), 0);
        }

        AudioPlayer.getInstance().stop();

        MediaController.getInstance().stop();

        PttState.pressed = false;

        fsm.changeToState("StateIdle");
    }

    @Override
    public void exit() {
        // Reset happens on leaving this state, so enter reads cause and session id before its
        // change to StateIdle.
        callStatus.reset();
    }
}
