/*
 * Builds media-request packets whose byte 0 is 0x04 and unpacks two kinds of reply into positional
 * Object arrays. Requests carry the SSI either as four big-endian bytes from
 * SmsPacketBuilder.intToBytes or as a 17-byte BCD id from ByteUtils.encodeIdBcd.
 * parseMediaResponse mixes packet fields with the media gateway address from LoginParams and the
 * local port from PunchingHole, so its result depends on the state held there.
 */
package com.bit.dispatchclient.util;

import com.bit.pmcrg.dispatchclient.entity.LoginParams;
import com.bit.pmcrg.dispatchclient.media.PunchingHole;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class MediaPacketBuilder {

	public static byte[] buildStatusRequest(int SSI, byte mode) {
		// Twelve bytes of type 0x08: SSI at 6–9, mode at 10.
		byte[] buffer = {

				0x04, 0x08, 0x00, 
				0x0C, 0x00, 0x00,
				0x00, 0x00, 0x00, 
				0x00, mode,	0x00, 
		};
		
		System.arraycopy(SmsPacketBuilder.intToBytes(SSI), 0, buffer, 6, 4);
				

		return buffer;
	}
	
	public static byte[] buildTwoByteRequest(int SSI, byte var, byte mode) {
		// Same layout as buildStatusRequest but type 0x15, with var at 10 and mode at 11.
		byte[] buffer = {
				0x04, 0x15, 0x00, 
				0x0C, 0x00, 0x00,
				0x00, 0x00, 0x00, 
				0x00, var, mode,
		};
		
		System.arraycopy(SmsPacketBuilder.intToBytes(SSI), 0, buffer, 6, 4);
				
		return buffer;
	}
	
	public static byte[] buildLongRequest(int SSI, byte varibile, byte i, byte j, byte k, byte l) {
		// Thirty-four bytes (0x22) of type 0x03: i and j at 6–7, k at 9, l at 12, a fixed 0x01 at
		// 14, and varibile at 32.
		byte[] buffer = {
				0x04, 0x03, 0x00, 
				0x22, 0x00, 0x00,
				i, j, 0x00,
				k, 0x00, 0x00,
				l, 0x00, 0x01,
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, // SSI
				varibile, 0x00,
		};
				
		byte[] bcdId = ByteUtils.encodeIdBcd(SSI);
		// The 17-byte id goes to 15–31, right after the 0x01 flag and just before varibile.
		System.arraycopy(bcdId, 0, buffer, 0x0f, 17);
		
		return buffer;
	}
	
	public static byte[] buildMultiRequest(int GSSI, byte i, byte j, byte k, byte l, byte m, byte n) {
		// Seventeen bytes of type 0x0A: GSSI at 6–9, i and j at 10–11, a zero at 12, and k to n at
		// 13–16.
		byte[] buffer = {
				0x04, 0x0A, 0x00, 
				0x11, 0x00, 0x00,
				0x00, 0x00, 0x00, 
				0x00, i, j,
				0x00, 
				k, l, m, n,
		};
		
		System.arraycopy(SmsPacketBuilder.intToBytes(GSSI), 0, buffer, 0x06, 4);
		
		return buffer;
	}
	
	public static Object[] parseMediaResponse(byte[] packet) {
		Object[] res = null;
		
		try {
			// getByName may perform a name lookup. A failure ends in the UnknownHostException
			// handler, and the method then returns null.
			InetAddress ip = InetAddress.getByName(LoginParams.getInstance().getMediaGatewayIp());
			
			byte[] tmp = ByteUtils.copyBytes(packet, 0x24, 2);
			Integer RTPPort = PunchingHole.getLocalPort();
			
			tmp = ByteUtils.copyBytes(packet, 0x26, 2);
			// The remote RTP port is big-endian and unsigned in bytes 0x26–0x27; for example, 0x1F
			// 0x40 gives 8000.
			Integer remoteRTPPort = (tmp[0] & 0xff) * 256 + (tmp[1] & 0xff);
			
			byte[] sourceSSI = ByteUtils.copyBytes(packet, 6, 4);
			Integer SSI = ByteUtils.bytesToInt(sourceSSI);
			
			byte linkType = packet[13];
			
			byte[] target = ByteUtils.copyBytes(packet, 14, 17);
			Integer BCD = (int)ByteUtils.decodeBcdChecked(target);
			
			byte ack = packet[10];
			byte encrypt = packet[40];
			byte accept = packet[49];
			
			byte pri = 0;
			// A 50-byte packet has no priority byte, so the exception is caught and pri stays 0. A
			// packet shorter than 50 bytes fails earlier, at the accept byte, and that exception
			// is not caught.
			try {
				pri = packet[50];
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Callers depend on this slot order: ip, local port, remote port, SSI, link type,
			// target id, ack, accept, priority, a zero byte, null, encrypt flag.
			res = new Object[] {
				ip, 
				RTPPort,
				remoteRTPPort,
				SSI,
				linkType, 
				BCD, 
				ack,
				accept,
				pri,
				(byte)0,
				null,
				encrypt
			};
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
				
		return res;
	}
	
	public static Object[] parseLinkResponse(byte[] packet) {
		Object[] res;
		
		// Fields in packet order: transaction id 6–9, ack 10, connected 11, priority 12, repeater
		// 13, two BCD ids at 14–30 and 31–47, and call type at 48.
		int transID = ByteUtils.bytesToInt(ByteUtils.copyBytes(packet,6,4));
		byte ack = ByteUtils.copyBytes(packet, 0x0a, 1)[0];
		byte connected1 = ByteUtils.copyBytes(packet, 0x0b, 1)[0];
		byte priority = ByteUtils.copyBytes(packet, 0x0c, 1)[0];
		byte repeater = ByteUtils.copyBytes(packet,0x0d, 1)[0];
		int first = ByteUtils.decodeBcdChecked(ByteUtils.copyBytes(packet, 0x0e, 17));
		int second = ByteUtils.decodeBcdChecked(ByteUtils.copyBytes(packet, 0x1f, 17));
		byte callType = ByteUtils.copyBytes(packet, 0x30, 1)[0];
		boolean imhMode = false;
		boolean DGNAMode = false;
		boolean otak = ByteUtils.isVersion4(packet);
		
		// In the result, priority moves to slot 10, after otak, and both mode flags are always
		// false.
		res = new Object[] {
			transID, 
			ack,
			connected1, 
			repeater,
			first, 
			second,
			callType,
			imhMode, 
			DGNAMode, 
			otak,
			priority, 
			null
		};
		
		return res;
	}
}
