/*
 * RTP packet whose payload starts with a 4-byte big-endian session id taken from the current call
 * status. appendPayload writes that prefix ahead of the caller's bytes, and getSessionId reads it
 * back from the payload's first four bytes.
 */
package com.bit.pmcrg.dispatchclient.media.audio;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.media.RtpPacket;

public class SessionPacket extends RtpPacket{
	
	public SessionPacket(byte[] buf, int size) {
		super(buf, size);
	}
	
	@Override
	public void appendPayload(byte[] payload, int nLength) {
		// prefix the payload with the 4-byte big-endian session id
		byte[] buf = new byte[4+nLength];
		System.arraycopy(getSessionHeader(), 0, buf, 0, 4);
		System.arraycopy(payload, 0, buf, 4, nLength);
		super.appendPayload(buf, nLength+4);
	}
	
	
	 /**
	  * A null session id is encoded as 0. Example: 70000 gives bytes 0, 1, 17, 112, since 70000 =
	  * 1*65536 + 17*256 + 112.
	  */
	 public byte[] getSessionHeader() {
		 	int sessionId = 0;
		 	if(MessageService.voiceFsm.callStatus.sessionId != null){
		 		sessionId =  MessageService.voiceFsm.callStatus.sessionId;
		 	}
	        byte[] data = new byte[4];
	        data[3] = (byte)(sessionId % 256);
	        data[2] = (byte)(sessionId / 256 % 256);
	        data[1] = (byte)(sessionId / 65536 % 256);
	        data[0] = (byte)(sessionId / 65536 / 256);

	        return data;
	       
	 }
	 /**
	  * Rebuilds the id from the first four payload bytes, most significant first, so the payload
	  * must hold at least 4 bytes.
	  */
	 public Integer getSessionId(){
		 	byte[] bytes = new byte[4];
	        System.arraycopy(super.getPayload(), 0, bytes, 0, 4);
	        if (bytes.length != 4) {
	            throw new IllegalArgumentException();
	        }
	        int x = ((bytes[0] & 0xff) * 65536) * 256;
	        x += (bytes[1] & 0xff) * 65536;
	        x += (bytes[2] & 0xff) * 256;
	        x += (bytes[3] & 0xff);
	        return x;
	 }
}
