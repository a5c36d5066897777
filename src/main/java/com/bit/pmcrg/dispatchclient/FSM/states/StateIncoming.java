/*
 * Sets up a call announced by a status frame. enter loads the frame into the shared call status
 * through initIncomingCall, arms a 7-second timeout and picks the next state from slot, priority
 * and level. Slot 1 calls time out to StateDisconnected, and other slots to StateDisconnect after
 * moving to StateAlert for priority 1 or StateConnect otherwise. onMessage handles the server's
 * release reply and the media response that moves the call to StateConnected.
 */
package com.bit.pmcrg.dispatchclient.FSM.states;

import com.bit.pmcrg.dispatchclient.AppProvider;
import com.bit.pmcrg.dispatchclient.FSM.StateVars;
import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.aums.AumsClient;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.dispatchclient.util.AppUtils;
import com.bit.dispatchclient.util.CallController;
import com.bit.dispatchclient.util.MediaPacketBuilder;
import com.bit.dispatchclient.util.SignalPacket;
import com.bit.dispatchclient.util.SmsPacketBuilder;

public final class StateIncoming extends BaseState {

    public StateIncoming(VoiceFSM fsm) {
        super(fsm);
    }

    /**
     * Returns false when a call is already connecting, leaving the first call's data in place.
     * Otherwise it stores ids, slot, priorities, readiness and level, resets speaker to 0, and for
     * calls that are not alerted opens the video screen or raises event 36877. Indices: 0 call id,
     * 1 priority, 2 direction, 3 slot, 4 session, 5 group, 6 pri, 8 alerted, 9 ready, 10 level, 11
     * optional data.
     */
    public static boolean initIncomingCall(Object[] params, VoiceFSM fsm) {
        int callType = (int) params[0];
        byte callPriority = (byte) params[1];
        byte direction = (byte) params[2];
        byte slot = (byte) params[3];
        int sessionId = (int) params[4];
        int groupId = (int) params[5];
        byte pri = (byte) params[6];
        boolean alerted = (boolean) params[8];
        byte level = (byte)params[10];
        byte[] data = (byte[])params[11];
        StateVars callStatus = fsm.callStatus;
        // alerted is written before the connecting check, so a refused second call still changes
        // it.
        callStatus.alerted = alerted;
        boolean result = false;
        if (!callStatus.connecting) {
            callStatus.ready = (boolean) params[9];
            callStatus.connecting = true;
            callStatus.callId = callType;
            callStatus.sessionId = sessionId;
            callStatus.groupId = groupId;
            callStatus.slot = slot;
            callStatus.speaker = 0;
            callStatus.level = level;

            // As in StateConnected, data must hold at least 35 bytes: 3 header bytes, then 32 body
            // bytes.
            if(data != null){
                byte[] header = new byte[3];
                byte[] enciphered = new byte[32];
                System.arraycopy(data,0,header,0,3);
                System.arraycopy(data,3,enciphered,0,32);
                AumsClient.getInstance().encryptMessage(enciphered,header);
            }

            callStatus.priority = callPriority;
            callStatus.direction = direction;
            callStatus.mode = pri;
            if (!alerted) {
                // Ready calls with priority 0 open the video screen. The loop blocks this thread
                // in 100 ms steps, with no limit, while the video screen is still
                // current.
                if(callStatus.ready && callStatus.priority == 0) {
                    while(AppProvider.getInstance().getCurrentActivityClass().equals(AppProvider.getInstance().getVideoActivity())){
                        try {
                            Thread.sleep(100);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    CallController.openVideoActivity(groupId);
                } else {
                    // Calls that do not open video notify the UI with event 36877, the group id
                    // and the session id.
                    EventDispatcher.getInstance().dispatch(36877, groupId, sessionId);
                }
            }
            result = true;
        }
        return result;
    }

    @Override
    public void onMessage(byte[] msg, int offset) {
        int subfunc = SmsPacketBuilder.getPacketType(msg, offset);

        switch (subfunc) {
            case 22:
                Object[] recallNo = SignalPacket.parseSetupResponse(msg);
                int num_recall = (int) recallNo[0];
                callStatus.cause = (Byte) recallNo[2];
                // Only a release naming the current call ends it; any other release raises event
                // 36878.
                if (callStatus.callId != null && num_recall == callStatus.callId) {
                    fsm.changeState("StateDisconnected", recallNo);
                } else{
                    EventDispatcher.getInstance().dispatch(36878, num_recall, 0);
                }
                break;
            case 7:
                // The media response layout depends on ready: ready calls parse a media response,
                // others resolve the media gateway. Either array becomes StateConnected's state
                // values.
                if(callStatus.ready){
                    Object[] objQuery = MediaPacketBuilder.parseMediaResponse(msg);
                    fsm.changeState("StateConnected",objQuery);
                } else {
                    Object objLinkResponse[] = SignalPacket.resolveMediaGateway(msg);
                    fsm.changeState("StateConnected", objLinkResponse);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void enter() {
        // The parameters are the status frame that changeState passed in.
        Object[] objList = getParams();
        boolean isInit = initIncomingCall(objList,fsm);
        if(isInit){
            // Calls in the client's own group that are neither alerted nor ready request group
            // state at once.
            if (MessageService.SessionHolder.ssi.equals(callStatus.groupId) && !callStatus.alerted && !callStatus.ready) {//视频呼叫不请求状态
                CallController.sendGroupState(callStatus.groupId.intValue(), callStatus.sessionId.intValue());
            }
            if (callStatus.slot == 1) {
                fsm.changeStateDelayed(7000, "StateDisconnected");
                // Level 1 calls while getAucmsSupport is false only set state 4 and stay here
                // until the 7-second timeout.
                if (fsm.callStatus.level == 1 && !SettingParams.getInstance().getAucmsSupport()){
                    fsm.callStatus.state = 4;
                } else {
                    // Parameter 7 decides an immediate move to StateConnect; busy is set after
                    // that change.
                    boolean sa_flag = (boolean) getParam(7);
                    if (sa_flag) {
                        fsm.changeState("StateConnect", getParams());
                        fsm.callStatus.busy = true;
                    }
                    if(!callStatus.ready) {
                        CallController.sendGroupState(callStatus.groupId.intValue(), callStatus.sessionId.intValue());
                    }
                }
            } else {
                // The fallback goes to StateDisconnect, which sends a release because connecting
                // is now true.
                fsm.changeStateDelayed(7000, "StateDisconnect");
                if (callStatus.priority == 1) {
                    AppUtils.wakeUpScreen(AppProvider.getInstance().getAppContext());
                    // After this change the state values are the same frame, so values 5 and 4 are
                    // the group id and session id sent for ready calls.
                    fsm.changeState("StateAlert", getParams());
                    if(callStatus.ready){
                        CallController.sendCommandIntPair(((int) fsm.getStateValue(5)),((int) fsm.getStateValue(4)));
                    }
                } else {
                    // Level 1 calls while getAucmsSupport is false are refused with state 4, the
                    // byte StateDisconnect sends in its release.
                    if (fsm.callStatus.level == 1  && !SettingParams.getInstance().getAucmsSupport()){
                        fsm.callStatus.state = 4;
                        fsm.changeState("StateDisconnect", getParams());
                    } else {
                        fsm.changeState("StateConnect", getParams());
                        if (!callStatus.alerted) {
                            if(callStatus.ready){
                                CallController.sendCommandIntPair(((int) fsm.getStateValue(5)),((int) fsm.getStateValue(4)));
                            } else {
                                CallController.sendGroupState(callStatus.groupId.intValue(), callStatus.sessionId.intValue());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void exit() {
    }
}
