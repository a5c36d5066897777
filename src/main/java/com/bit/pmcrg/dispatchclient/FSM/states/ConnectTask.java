/*
 * Runnable that moves the voice FSM into a call. Type 0 initialises an incoming call from the
 * stored params and enters StateConnect. Any other type fills StateVars for an outgoing group
 * setup and enters StateSetup. Both paths first copy listen into ready, and only a false listen
 * sends a group state report to CallController.
 */
package com.bit.pmcrg.dispatchclient.FSM.states;

import com.bit.pmcrg.dispatchclient.FSM.StateVars;
import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.dispatchclient.util.CallController;

class ConnectTask implements Runnable {
    final StateConnected connected;
    final boolean listen;
    final byte type;
    final Object[] params;
    final int ssi;
    final int priority;
 
    ConnectTask(StateConnected connected, boolean listen, byte type, Object[] params, int ssi, int priority) {
        this.connected = connected;
        this.listen = listen;
        this.type = type;
        this.params = params;
        this.ssi = ssi;
        this.priority = priority;
    }
 
    @Override
    public void run() {
        connected.callStatus.ready = this.listen;
        if(this.type == 0) {
            StateIncoming.initIncomingCall(this.params, MessageService.voiceFsm);
            MessageService.voiceFsm.changeState("StateConnect", this.params);
            if(!this.listen) {
                CallController.sendGroupState(this.ssi, this.priority);
            }
        } else {
            // In this branch the priority argument is written as sessionId, and groupId is taken
            // from MessageService.SessionHolder.ssi. The closing report sends these same two
            // values.
            StateVars callStatus = connected.fsm.callStatus;
            callStatus.speaker = 1;
            callStatus.slot = 1;
            callStatus.priority = 0;
            callStatus.direction = 0;
            callStatus.connecting = true;
            callStatus.groupId = MessageService.SessionHolder.ssi;
            callStatus.sessionId = this.priority;
            callStatus.mode = 0;
            callStatus.ready = false;
            callStatus.idle = false;
            connected.fsm.changeToState("StateSetup");
            if(!this.listen) {
                CallController.sendGroupState(callStatus.groupId, callStatus.sessionId);
            }
        }
    }
 }
