package com.bit.pmcrg.dispatchclient.ui;

import com.bit.pmcrg.dispatchclient.FSM.StateVars;
import com.bit.pmcrg.dispatchclient.FSM.states.StateIncoming;
import com.bit.pmcrg.dispatchclient.MellowApp;
import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.dispatchclient.util.CallController;

/**
 * Accept work handed to fsm.transitionTo("StateIdle") by AcceptCallListener.
 */
class AcceptCallRunnable implements Runnable {
	final AcceptCallListener listener;

	AcceptCallRunnable(AcceptCallListener owner) {
		this.listener = owner;
	}

	@Override
	public void run() {
		// Call type 0: the call is built from the overlay payload, then the state machine moves to
		// StateConnect.
		if (listener.callType == 0) {
			StateIncoming.initIncomingCall(listener.callArgs, MessageService.fsm);
			MessageService.fsm.transitionTo("StateConnect", listener.callArgs);
			if (listener.isInitiator) {
				if (MessageService.fsm.stateVars.priority == 1) {

					// wait until the current screen changes
					while (true) {
						if (MellowApp.getInstance().getSplashActivity()
								.equals(MellowApp.getInstance().getSettingsActivity())) {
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
				CallController.sendGroupState(listener.callerSsi, listener.groupId);
			}
		} else {
			// Group call: the state is set up with this client's own ssi as groupId and the
			// listener's group as sessionId. This matches the check in startPendingCall.
			StateVars vars = MessageService.fsm.stateVars;
			vars.ready = false;
			vars.speaker = 1;
			vars.slot = 1;
			vars.priority = 0;
			vars.direction = 0;
			vars.connecting = true;
			vars.groupId = MessageService.sessionHolder.ssi;
			vars.sessionId = listener.groupId;
			vars.mode = 0;
			vars.idle = false;
			MessageService.fsm.changeState("StateSetup");
		}
	}
}
