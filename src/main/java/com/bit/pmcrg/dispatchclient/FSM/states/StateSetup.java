/*
 * State that sends a call setup request and waits for the answer. enter creates a random cookie,
 * drops any call still alerting, arms a 12000 ms StateDisconnect deadline and sends one of two
 * setup commands. onMessage matches replies against that cookie and the stored encryption level to
 * move on to StateProceeding, StateConnected or StateDisconnected, and forwards other traffic to
 * VoiceFSM.dispatchStateMessage. entries records ignored groups for the current attempt only and
 * is cleared on exit.
 */
package com.bit.pmcrg.dispatchclient.FSM.states;

import com.bit.pmcrg.dispatchclient.FSM.StateVars;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.media.AudioPlayer;
import com.bit.dispatchclient.util.ByteUtils;
import com.bit.dispatchclient.util.SmsPacketBuilder;
import com.bit.dispatchclient.util.SignalPacket;
import com.bit.dispatchclient.util.PttButton;
import com.bit.dispatchclient.util.CallController;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StateSetup extends BaseState {
	private static final Logger log = LoggerFactory.getLogger(StateSetup.class);

	public StateSetup(VoiceFSM fsm) {
		super(fsm);
	}
	
	@Override
	public void onMessage(byte[] message, int len) {
		int code = SmsPacketBuilder.getPacketType(message, len);
		
		switch (code) {
		
			case 4: {
				Object[] params = SignalPacket.parseCallIdFrame(message);
				byte proceedingCookie = (Byte) params[1];
				// A proceeding is accepted only when its cookie equals the one enter sent;
				// reasonCode is null before enter runs. A mismatch is only logged and the state
				// does not change.
				if (callStatus.reasonCode != null && proceedingCookie == callStatus.reasonCode) {
					this.fsm.callStatus.callId = (Integer) params[0];
					this.fsm.changeToState("StateProceeding");
				} else {
					log.info("proceeding不匹配，callStatus.cookie：{},thecookie:{}",callStatus.reasonCode,proceedingCookie);
				}
				break;
			}
			
			case 7: {
				Object[] params = SignalPacket.resolveMediaGateway(message);
				if (params != null) {
					Integer group = (Integer) params[3];
					byte thecookie = (Byte) params[9];
					// level holds the encryption flag sent with the setup. A reply whose params[9]
					// differs sets state 4 and disconnects. A matching reply connects unless its
					// group is recorded in entries.
					if (this.fsm.callStatus.level != thecookie) {
						this.fsm.callStatus.state = 4;
						this.fsm.changeState("StateDisconnect", SignalPacket.resolveMediaGateway(message));
					} else if (!callStatus.entries.containsKey(group))
							this.fsm.changeState("StateConnected", SignalPacket.resolveMediaGateway(message));
				}
				break;
			}
			
			case 9: {
				//监听组的来电，不响铃不接听
				int groupissi = ByteUtils.bytesToInt(ByteUtils.copyBytes(message,6, 4)); 
				int sessionId = ByteUtils.decodeBcdChecked(ByteUtils.copyBytes(message,14, 17));
				// A group is recorded only when it is not yet in entries and its BCD-decoded
				// session differs from ours. Every code 9 frame is still forwarded.
				if(!callStatus.entries.containsKey(groupissi) && sessionId != callStatus.sessionId) {
					callStatus.entries.put(groupissi, sessionId);				
					log.debug("INCOMING_ignore:{},incomingGssi:{}",groupissi,sessionId);
				}
				this.fsm.dispatchStateMessage(message);	
				break;
			}			
				
			case 22: {
				Object[] params = SignalPacket.parseSetupResponse(message);
				int id = (Integer) params[0];
				callStatus.cause = (Byte) params[2];
				byte cookiee = (Byte) params[3];
				
				// Only a release carrying our cookie ends this setup. Any other release is
				// forwarded and reported as event 36878 with its id.
				if(callStatus.reasonCode != null && cookiee == callStatus.reasonCode) {
					this.fsm.changeState("StateDisconnected", params);
					if (callStatus.cause == 4) {
						this.fsm.changeState("StateDisconnected", params);
					}
				} else {
					this.fsm.dispatchStateMessage(message);
					EventDispatcher.getInstance().dispatch(Integer.valueOf(36878), id, 0);
				}
				break;	
			}
			
			default: {
				this.fsm.dispatchStateMessage(message);
				break;
			}
			}
		}

	@Override
	public void enter() {
		StateVars callStatus = fsm.callStatus;
		// Math.random() * 254 truncates to 0..253, so the cookie is 1..254 and never 0. For
		// example, 0.5 gives 127 + 1 = 128, which the byte cast stores as -128.
		byte cookie = (byte)(1 + (int)(Math.random() * 254));
		callStatus.reasonCode = cookie;
		
		// A call still alerting is dropped before the new setup: its callId is cleared, audio
		// stops, and command 1 is sent for that id.
		if (callStatus.alerted) {
			callStatus.alerted = false;
			callStatus.connecting = false;
			Integer callId = callStatus.callId;
			if (callId != null) {
				callStatus.callId = null;
				AudioPlayer.getInstance().stop();
				CallController.sendCommandWithParam(callId, (byte)1);
			}
		}
		
		// The setup targets sessionId, not groupId.
		int groupId = callStatus.sessionId;
		callStatus.connecting = true;		
		PttButton.setEnabled(true);		
		byte speaker = callStatus.direction;
		byte reserved = callStatus.priority;
		byte slot = callStatus.slot;
		byte hasExtra = (byte) (callStatus.idle ? 0 : 1);
		byte encryptSetting = (byte) (SettingParams.getInstance().getEncryptCallSms() ? 1 : 0);
		
		callStatus.level = encryptSetting;	

		// The StateDisconnect deadline is armed before the request is sent, so it also covers a
		// reply that never comes.
		this.fsm.changeStateDelayed(12000, "StateDisconnect");

		// Entries mapped to our own session are removed, so the replies for it are not held back
		// by the entries check in case 7.
		if(callStatus.entries.containsValue(groupId)) {
			for (Map.Entry<Integer, Integer> entry : callStatus.entries.entrySet()) {
			    log.debug("ENTER_ignore:remove:{},group:{}",entry.getKey(),entry.getValue());
			    if(entry.getValue().equals(groupId)) {
			    	callStatus.entries.remove(entry.getKey());
			    }
			}
		}
		// With ready set, payload5 is sent without the encryption flag or mode. Otherwise payload7
		// carries both, and a mode of -1 or 255 is first logged and replaced with 0.
		if (callStatus.ready)
			CallController.sendTxPayload5(groupId, cookie, reserved, speaker, slot, hasExtra);
		else {
			if (callStatus.mode == -1 || callStatus.mode == 255) {
				log.error("callStatus.priority:{}", callStatus.mode);
				callStatus.mode = 0;
			}
			CallController.sendCommandPayload7(groupId, cookie, reserved, speaker, encryptSetting, slot, callStatus.mode, hasExtra);
		} 

	}

	@Override
	public void exit() {
		// Ignored-group records last for one setup attempt only.
		callStatus.entries.clear();
	}
}
