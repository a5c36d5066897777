/*
 * Builds and parses group-management packets whose byte 0 is 0x03 and byte 1 the type. Assign and
 * de-assign requests are sized from the group count and carry one 17-byte BCD id per group from
 * ByteUtils.encodeIdBcd. The assign reply is walked record by record, each record's own
 * little-endian length field giving the step to the next. Results come back in
 * AssignDeAssignEntity or ParsedStatus; no state is kept.
 */
package com.bit.dispatchclient.util;

import com.bit.pmcrg.dispatchclient.entity.AssignDeAssignEntity;

import java.util.List;

public class GroupPacketBuilder {
	
	public static int parseId(byte[] packet) {
		// A zero status byte at offset 12 means the id in bytes 6–11 is used; any other value
		// yields -1.
		if (packet[12] == 0)
			return (int)ByteUtils.decodeBcd(ByteUtils.copyBytes(packet, 6, 6));
		else
			return -1;
	}

	/**
	 * Nine bytes of type 0x13. The one-byte SSI is written at offsets 6 and 7, so only 8 bits of
	 * an id can be sent.
	 */
	public static byte[] buildSelectPacket(byte SSI) {
		byte[] buffer = {
				0x03, 0x13, 0x00, 
				0x09, 0x00, 0x00,
				SSI, SSI, 0x00,
		};
		return buffer;
	}
	
	public static byte[] buildModePacket(int GSSI, boolean toMute) {
		// Thirteen bytes of type 0x0B; byte 12 is 0 to mute and 1 otherwise.
		byte[] buffer = {
				0x03, 0x0B, 0x00, 
				0x0D, 0x00, 0x00,
				0x00, 0x00, 0x00, // GSSI
				0x00, 0x00, 0x00, // reservered
				
				(byte)(toMute ? 0x00 : 0x01), // Enable/disable seize
		};
		
		// The encodeGssi output fills offsets 6–11.
		byte[] gssc = ByteUtils.encodeGssi(GSSI);
		System.arraycopy(gssc, 0, buffer, 6, 6);
		
		return buffer;
	}

	/**
	 * 组包
	 * @param total	<p/>群组总数个数
	 * @param gssiList <p/>群组列表
	 */
	public static byte[] buildAssignPacket(Byte total, List<Integer> gssiList) {
		// Seven header bytes plus 19 per group. For total=2 that is 45 bytes, length field 0x00
		// 0x2D, with entries at 7–25 and 26–44. A null total throws NullPointerException on
		// unboxing, and gssiList needs at least total entries.
		byte[] buffer = new byte[0x07 + 19 * total];

		buffer[0] = (byte) 0x03;
		buffer[1] = (byte) 0x10;
		buffer[2] = (byte) (buffer.length / 256);
		buffer[3] = (byte) (buffer.length % 256);

		buffer[6] = total;

		int offset = 0;
		for (int i = 0; i < total; i++) {
			byte[] gssi = ByteUtils.encodeIdBcd((int) gssiList.get(i));
			// Each entry holds 17 id bytes at offset+7, then the select and default-selected flags
			// at offset+24 and offset+25.
			for (int j = 0; j < 17; j++)
				buffer[j + 7 + offset] = gssi[j];

			// select
			buffer[offset + 24] = 0x01;
			// default selected
			buffer[offset + 25] = 0x01;

			offset += 19;
		}

		return buffer;
	}

	/**
	 * 功能：解析列表应答
	 * @param data:回执包
	 * @return
	 * 包含属性：AcknowledgeRequest（=0应答列表！=0非应答列表），GroupNumbers(群组个数),GroupList,
	 */
	public static AssignDeAssignEntity parseAssignResponse(byte[] data) {
		AssignDeAssignEntity res = new AssignDeAssignEntity();

		// AcknowledgeRequest（=0应答列表！=0非应答列表）
		res.acknowledgeRequest = data[6];

		byte copyBytes[] = {};
		// 获取群组个数
		copyBytes = ByteUtils.copyBytes(data, 8, 2);
		// The group count is little-endian in bytes 8–9.
		res.groupNumbers = ByteUtils.readShortLittleEndian(copyBytes, 0);

		// 群组列表
		int offset = 0; // offset:标记群组列表的位置
		for (int i = 0; i < res.groupNumbers; i++) {
			// A record needs bytes through offset+29: the id at offset+10..26 and the selection
			// flag. The offset < 0 test stops the walk if a length field ever drives it negative.
			if (offset < 0 || offset + 30 > data.length)
				break;

			// 获取群组gssi
			int gssi = (int) ByteUtils.decodeBcdChecked(ByteUtils.copyBytes(data, offset + 10, 17));
			// A record whose byte offset+29 is 0x04 becomes selectedGssi; if several match, the
			// last one read wins.
			res.groups.add(gssi);

			// 获取选中群组gssi
			if (data[offset + 29] == 0x04)
				res.selectedGssi = gssi;

			// 偏移数据
			if (offset + 32 > data.length)
				break;
			// A record is 42 bytes plus the variable length stored little-endian at offset+30. A
			// first record with length 0 puts the next id at byte 52.
			offset += 42 + ByteUtils.readShortLittleEndian(data, offset + 30);
		}

		return res;
	}

	public static byte[] buildDeAssignPacket(Byte total, List<Integer> gssiList) {
		// Eighteen bytes per group: the 17-byte id and one flag at offset+24. total=1 gives 25
		// bytes.
		byte[] buffer = new byte[0x07 + 18 * total];
		buffer[0] = (byte) 0x03;
		buffer[1] = (byte) 0x11;
		buffer[2] = (byte) (buffer.length / 0x0100);
		buffer[3] = (byte) (buffer.length % 0x100);

		buffer[6] = total;

		int offset = 0;
		for (int i = 0; i < total; i++) {
			byte[] gssi = ByteUtils.encodeIdBcd((int) gssiList.get(i));
			for (int j = 0; j < 17; j++)
				buffer[j + 7 + offset] = gssi[j];

			buffer[offset + 24] = 0x01;

			offset += 18;
		}

		return buffer;
	}

	/**
	 * 功能：解析列表请求
	 * @param data:回执包
	 */
	public static AssignDeAssignEntity parseGroupList(byte[] data) {
		AssignDeAssignEntity res = new AssignDeAssignEntity();

		res.acknowledgeRequest = data[6];

		// Here the count sits in bytes 7–8, and fixed 18-byte records start at 9. The guard
		// requires the whole id, which ends at offset+26.
		res.groupNumbers = ByteUtils.readShortLittleEndian(ByteUtils.copyBytes(data, 7, 2), 0);

		int offset = 0;
		for (int i = 0; i < res.groupNumbers; i++) {
			if (offset + 26 > data.length)
				break;
			res.groups.add((int) ByteUtils.decodeBcdChecked(ByteUtils.copyBytes(data, offset + 9, 17)));

			offset += 18;
		}

		return res;
	}

	public static ParsedStatus parseStatus(byte[] data) {
		ParsedStatus res = new ParsedStatus();
		// Offsets 6 and 7 hold the error code and sub-code.
		res.errorCode = (byte)data[6];
		res.errorSubCode = (byte)data[7];
		return res;
	}
}
