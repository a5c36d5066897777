/*
 * Runs the accept step for an incoming call once the voice state machine has reached StateIdle.
 * Call type 0 sets up the incoming call from the dialog's saved data and moves to StateConnect.
 * Any other type fills the shared callStatus fields directly and switches to StateSetup.
 */
package com.bit.pmcrg.dispatchclient.ui;

import com.bit.pmcrg.dispatchclient.FSM.StateVars;
import com.bit.pmcrg.dispatchclient.FSM.states.StateIncoming;
import com.bit.pmcrg.dispatchclient.AppProvider;
import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.dispatchclient.util.CallController;

/**
 * Accept work handed to fsm.postToState("StateIdle") by AcceptCallListener.
 */
class AcceptCallRunnable implements Runnable {
	final AcceptCallListener listener;

	AcceptCallRunnable(AcceptCallListener owner) {
		this.listener = owner;
	}

	@Override
	public void run() {
		if (listener.callType == 0) {
			StateIncoming.initIncomingCall(listener.callArgs, MessageService.voiceFsm);
			MessageService.voiceFsm.changeState("StateConnect", listener.callArgs);
			if (listener.isInitiator) {
				// For the initiator at priority 1, it checks every 100 ms until the video activity
				// is no longer current, then opens it for the caller.
				if (MessageService.voiceFsm.callStatus.priority == 1) {

					// wait until the video screen is no longer current
					while (true) {
						if (AppProvider.getInstance().getCurrentActivityClass()
								.equals(AppProvider.getInstance().getVideoActivity())) {
							try {
								Thread.sleep(100);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							break;
						}
					}
					CallController.openVideoActivity(listener.callerSsi);
				}
			} else {
				// A non-initiator instead reports group state for the caller and the group.
				CallController.sendGroupState(listener.callerSsi, listener.groupId);
			}
		} else {
			StateVars vars = MessageService.voiceFsm.callStatus;
			vars.ready = false;
			vars.speaker = 1;
			vars.slot = 1;
			vars.priority = 0;
			vars.direction = 0;
			vars.connecting = true;
			// The group id is set to this client's own session ssi, and the dialog's group id goes
			// into sessionId.
			vars.groupId = MessageService.SessionHolder.ssi;
			vars.sessionId = listener.groupId;
			vars.mode = 0;
			vars.idle = false;
			MessageService.voiceFsm.changeToState("StateSetup");
		}
	}
}
