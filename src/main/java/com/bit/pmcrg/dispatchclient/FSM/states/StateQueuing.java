/*
 * State for a call waiting for its media answer. Entering it arms a 60000 ms delayed change to
 * StateDisconnect. A release for this call moves it to StateDisconnected, a media reply moves it
 * to StateConnected, and a release for another call only raises an event.
 */
package com.bit.pmcrg.dispatchclient.FSM.states;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.dispatchclient.util.SmsPacketBuilder;
import com.bit.dispatchclient.util.MediaPacketBuilder;
import com.bit.dispatchclient.util.SignalPacket;

public class StateQueuing extends BaseState {
	
	public StateQueuing(VoiceFSM fsm) {
		super(fsm);
	}
	
	@Override
	public void onMessage(byte[] message, int len) {
		int code = SmsPacketBuilder.getPacketType(message, len);
		
		switch (code) {
		
			case 22: {
				Object[] params = SignalPacket.parseSetupResponse(message);
				int id = (Integer) params[0];
				callStatus.cause = (Byte) params[2];

				// The null check must come first, because comparing id with callStatus.callId
				// unboxes it. A release for a different or unknown call only dispatches event
				// 36878 with that id.
				if (callStatus.callId == null || id != callStatus.callId) {
					EventDispatcher.getInstance().dispatch(Integer.valueOf(36878), id, 0);
				} else {
					this.fsm.changeState("StateDisconnected", params);
				}
				break;
			}
			
			case 7: {
				// ready selects the parser: the media-response format when set, the media-gateway
				// format otherwise. Both lead to StateConnected.
				if (callStatus.ready) {
					Object[] params = MediaPacketBuilder.parseMediaResponse(message);
					this.fsm.changeState("StateConnected", params);
				} else {
					Object[] params = SignalPacket.resolveMediaGateway(message);
					this.fsm.changeState("StateConnected", params);
				}
				break;
			}
			
			default: {
				break;
			}
		}
	}

	@Override
	public void enter() {
		this.fsm.changeStateDelayed(60000, "StateDisconnect");
	}

	@Override
	public void exit() {		
	}
}
