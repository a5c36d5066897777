/*
 * Handles the accept button of the incoming-call overlay built by MessageHandler. Under the
 * handler's lock it moves the shared voiceFsm from StateAlert to StateConnect. It then either
 * opens the video activity or sends the group state through CallController. Finally it removes the
 * overlay and clears the handler's window fields.
 */
package com.bit.pmcrg.dispatchclient;

import android.view.View;

import com.bit.pmcrg.dispatchclient.FSM.states.VoiceFSM;
import com.bit.dispatchclient.util.CallController;

class AcceptCallListener implements View.OnClickListener {
    final MessageHandler handler;
    final Object[] oParam;
    final int caller;
    final int gms;

    AcceptCallListener(MessageHandler handler, Object[] oParam, int caller, int gms) {
        this.handler = handler;
        this.oParam = oParam;
        this.caller = caller;
        this.gms = gms;
    }

    @Override
    public void onClick(View v) {
        if (handler.windowManager != null) {
            VoiceFSM voiceFsm = MessageService.voiceFsm;
            synchronized (handler.lock) {
                // Only a call that is still alerting gets connected; in any other state the click
                // just closes the overlay.
                if ("StateAlert".equals(voiceFsm.getCurrentState())) {
                    voiceFsm.changeState("StateConnect", oParam);
                    // callStatus.ready picks the video path; gms is used only on the other branch.
                    if (MessageService.voiceFsm.callStatus.ready) {
                        CallController.openVideoActivity(caller);
                    } else {
                        CallController.sendGroupState(caller, gms);
                    }
                }
                // Clearing windowManager and callView marks the overlay as gone, so other close
                // paths that test windowManager first skip it.
                handler.windowManager.removeView(handler.callView);
                handler.windowManager = null;
                handler.callView = null;
            }
        }
    }
}
