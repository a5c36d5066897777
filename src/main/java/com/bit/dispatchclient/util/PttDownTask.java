/*
 * Starts a new call on the group that is current when it runs, after onPttDown has hung up a call
 * on another group. It fills callStatus the way onPttDown's new-call path does, but with slot 1
 * and mode 0 fixed and connecting set, then checks group membership and, in build variant 1,
 * muting, before switching to StateSetup.
 */
package com.bit.dispatchclient.util;

import com.bit.pmcrg.dispatchclient.FSM.StateVars;
import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.database.GroupExpandService;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.group.GroupManager;

class PttDownTask implements Runnable {
    final PttButton owner;

    PttDownTask(PttButton owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        StateVars vars = MessageService.voiceFsm.callStatus;
        vars.ready = false;
        vars.speaker = 1;
        vars.slot = 1;
        vars.priority = 0;
        vars.direction = 0;
        vars.connecting = true;
        vars.groupId = MessageService.SessionHolder.ssi;
        int currentSession = GroupManager.getInstance().getCurrentGroup().ssi;
        if (currentSession == -1) {
            EventDispatcher.sendText(Messages.getString("当前未附属至任何组"));
            EventDispatcher.getInstance().dispatch(57349);
            owner.handler.sendEmptyMessage(0);
            return;
        }
        if (BuildVariant.getVariant() == 1) {
            GroupExpandService service = GroupExpandService.resetParams();
            if (service.isMuted(currentSession)) {
                EventDispatcher.sendText(Messages.getString("已静音"));
                owner.handler.sendEmptyMessage(0);
                return;
            }
        }
        vars.sessionId = currentSession;
        vars.mode = 0;
        MessageService.voiceFsm.changeToState("StateSetup");
        // Setting PttState.pressed after the switch satisfies onPttDown's pressed check for later
        // presses and the pressed backgrounds in onStateChanged.
        PttState.pressed = true;
    }
}
