/*
 * Builds the SMS-channel packets, each with 0x02 in byte 0, the type in byte 1 and the big-endian
 * length in bytes 2–3, and decodes message bodies. splitSmsPackets cuts a text into parts,
 * converts each to little-endian UTF-16, optionally encrypts it through AumsClient, and wraps it
 * with buildPacket, taking cookies from the shared ChatHolder.counter. encodeLocation packs a
 * position into a 10-byte payload and sends it through the same buildPacket. The short, status and
 * data builders put the sender's 17-byte BCD id at offset 6, while buildAckPacket only echoes a
 * sequence number.
 */
package com.bit.dispatchclient.util;

import android.util.Log;

import com.bit.pmcrg.dispatchclient.aums.AumsClient;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class SmsPacketBuilder {
	/**
	 * 2^25/360 equals 2^24/180, so both scales are about 93206.76 units per degree; latitude 1.0
	 * rounds to 93207.
	 */
	private static final double latScale = Math.pow(2, 25) / 360;
	private static final double lonScale = Math.pow(2, 24) / 180;

	/**
	 * The same signed widening applies: types of 0x80 and above come back negative.
	 */
	public static int getPacketType(byte[] packet, int length) {
		if (packet.length >= 2 && packet.length >= length)
			return (int) packet[1];
		else
			return -1;
	}

	// 将文本消息转换成多个LMP短信包
	public static ArrayList<byte[]> splitSmsPackets(int SSI, boolean inGroupMode, ChatMsgEntity msgEntity) {
		// The entity is stored in ChatHolder.chatMessages under the counter value before any
		// increment, which is the cookie of the first part.
		String text = msgEntity.content;
		// 生成一个包的列表
		ArrayList<byte[]> packetList = new ArrayList<>();

		// 保存分包信息
		ChatHolder.chatMessages.put(String.valueOf(ChatHolder.counter), msgEntity);
		
		byte encryptCall = 0;
		if(SettingParams.getInstance().getEncryptCallSms()){
			encryptCall = 0x10;
		}
		
		try {
			int size = text.length();

			// 短信是否需要拆分
			boolean splitMessage = size > 70;

			// Length is counted in UTF-16 units. A 150-unit text gives count 3 and the parts
			// "[1/3]"+70, "[2/3]"+70 and "[3/3]"+10.
			int count = 0;
			if (splitMessage)
				count = (int) Math.ceil(size / 70.0);

			// 一个序列号写一条短信
			int index = 1;
			boolean done = false;

			while (!done) {
				// 取一个合适的cookie
				int cookie = ChatHolder.counter;
				Log.i("Cookie", "Add:" + ChatHolder.counter);

				// The post-increment wraps from 255 back to 1, so once in range the cookies cycle
				// through 1–255.
				if (ChatHolder.counter++ == 255)
					ChatHolder.counter = 1;

				if (size > 70)
					size = 70;

				String prefix = "";
				if (splitMessage) {
					prefix = "[" + index++ + "/" + count + "]";
				}

				String content = prefix + text;

				// Each part holds its prefix plus at most 70 characters of text. An empty text
				// still produces one packet with an empty body.
				int head = size + prefix.length();
				String msg = content.substring(0, head);

				// 包内的短信内容填充
				// "UTF-16" writes a big-endian BOM first, on Android as on the JVM (which has no "UCS-2").
				byte[] bytes = msg.getBytes("UTF-16");
				// 跳过编码结果的前两个字节，并交换每个字符的高低字节
				byte[] newBytes = new byte[2 * msg.length()];
				// Even slots take the low byte at i+3 and odd slots the high byte at i+1, so 'A',
				// encoded as FE FF 00 41, is written as 41 00.
				for (int i = 0; i < 2 * msg.length(); i++) {
					if (i % 2 == 0)
						newBytes[i] = bytes[i + 3];
					else
						newBytes[i] = bytes[i + 1];
				}

				// 加密
				byte[] encode = newBytes;
				// If encryption fails, all packets built so far are discarded and an empty list is
				// returned. The consumed cookies and the stored entity are not rolled back. On
				// success, the bit count passed on is the encrypted length times eight.
				if(encryptCall == 0x10){
					try {
						encode = AumsClient.getInstance().encryptBytes(newBytes);
					} catch (Exception e) {
						ByteUtils.logger.error("encrypt message error");
						e.printStackTrace();
						packetList.clear();
						return packetList;
					}
				}
				
				// 填充包内的各个字段
				byte[] packet = buildPacket(encryptCall,SSI, inGroupMode, encode, encode.length*8, cookie);

				packetList.add(packet);

				// The unsent tail of content, counted after the prefix, becomes the text for the
				// next part.
				text = content.substring(head);
				size = text.length();

				// 是否还有剩余的短信内容
				done = size <= 0;
			}

		} catch (UnsupportedEncodingException ex) {
			// On this path the list holds the parts built before the exception.
			Log.i("Charset", "不提供UCS-2编码");
		}

		return packetList;
	}

	public static byte[] encodeLocation(byte flags, double lat, double lon, float accuracy, float speed, float course) {
		byte[] payload = new byte[10];

		// Latitude keeps 25 bits: bits 21–24 go in the low nibble of byte 0, 13–20 in byte 1, 5–12
		// in byte 2, and 0–4 in the top of byte 3. Longitude keeps 24 bits: 21–23 in the low 3
		// bits of byte 3, 13–20 in byte 4, 5–12 in byte 5, and 0–4 in the top of byte 6. Negative
		// values go in as two's complement.
		int ret_lat = (int) Math.round(latScale * lat);
		int ret_lon = (int) Math.round(lonScale * lon);

		// flags is added, not ORed, so its low nibble must be zero to keep the latitude bits
		// intact.
		payload[0] = (byte) (flags + ((ret_lat >>> 21) & 0x0f));
		payload[1] = (byte) (ret_lat >>> 13);
		payload[2] = (byte) (ret_lat >>> 5);
		payload[3] = (byte) (((ret_lat & 0x1f) << 3) + ((ret_lon >>> 21) & 0x07));
		payload[4] = (byte) (ret_lon >>> 13);
		payload[5] = (byte) (ret_lon >>> 5);

		byte speedEncoded;
		if (speed < 0) {
			speedEncoded = (byte) 0x7F;
		} else {
			// Below 28 the level is the speed itself; from 28 on it is logarithmic, where 16 maps
			// to level 13 and each level is 3.8% faster; 32 gives 13 + 18.58, truncated to 31.
			// Levels are capped at 126, leaving 0x7F for negative input.
			int speedLevel = speed < 28 ? (int) speed : (int) (13 + (Math.log(speed / 16.0) / Math.log(1.038)));
			if (speedLevel > 126)
				speedLevel = 126;
			speedEncoded = (byte) speedLevel;
		}

		// Course is split into sixteen 22.5° sectors centred on 0°. 350° gives
		// floor(361.25/22.5)=16, masked to 0, and 90° gives 4.
		byte courseEncoded;
		if (course < 0)
			courseEncoded = (byte) 0x0F;
		else
			courseEncoded = (byte) ((int) Math.floor((course + 11.25) / 22.5) & 0x0f);

		// There is one level per decade: below 2 gives 0, below 20 gives 1, and so on up to 6 from
		// 200000; negative input gives 7.
		byte accuracyEncoded = 0;
		if (accuracy < 0)
			accuracyEncoded += 0x07;
		else if (accuracy < 2f)
			accuracyEncoded += 0x00;
		else if (accuracy < 20f)
			accuracyEncoded += 0x01;
		else if (accuracy < 200f)
			accuracyEncoded += 0x02;
		else if (accuracy < 2000f)
			accuracyEncoded += 0x03;
		else if (accuracy < 20000f)
			accuracyEncoded += 0x04;
		else if (accuracy < 200000f)
			accuracyEncoded += 0x05;
		else
			accuracyEncoded += 0x06;

		// The accuracy level fills the low 3 bits, and longitude bits 0–4 fill the upper 5.
		payload[6] = (byte) (accuracyEncoded + ((ret_lon & 0x1f) << 3));
		// 7 speed bits, then the 4 direction bits across bytes 7 and 8.
		payload[7] = (byte) ((speedEncoded << 1) + (courseEncoded >>> 3));
		payload[8] = (byte) ((courseEncoded & 0x07) << 5);
		payload[9] = 0;

		// The encryptCall byte is 0x05 here, the SSI is 999, and the 10-byte payload declares 76
		// bits. The cookie is 1–254, because (int)(random·254) is 0–253.
		return buildPacket((byte) 0x05, 999, false, payload, 76, (int) (Math.random() * 0xfe) + 1);
	}

	/**
	 * 短信包组装逻辑
	 * @param encryptCall 	<p/>是否加密
	 * @param SSI			<p/>服调用方的SSI
	 * @param inGroupMode	<p/>对讲组模式
	 * @param newBytes		<p/>LMP包内容
	 * @param bitNum		<p/>LMP包内容的bit数
	 * @param cookie 		<p/>短信包标记
	 * @return 返回byte[] 
	 */
	private static byte[] buildPacket(byte encryptCall,int SSI, boolean inGroupMode, byte[] newBytes,
			int bitNum, int cookie) {
		// Fifty fixed bytes plus the payload. For the location payload that is 60 bytes, length
		// field 0x00 0x3C and bit count 0x00 0x4C.
		byte[] buffer = new byte[0x32 + newBytes.length];
		buffer[0] = (byte) 0x02;
		buffer[1] = (byte) 0x03;
		buffer[2] = (byte) (buffer.length / 0x0100);
		buffer[3] = (byte) (buffer.length % 0x100);
		// 源SSI
		byte[] bcdId = ByteUtils.encodeIdBcd(SSI);
		System.arraycopy(bcdId, 0, buffer, 6, 17);
		// 是否加密
		buffer[23] = encryptCall;
		// 是否终端请求
		buffer[24] = (byte) (inGroupMode ? 0x01 : 0x00);
		// 是否短信请求
		buffer[26] = (byte) 0x00;
		// 填充对方SSI
		for (int i = 0; i < 16; i++) {
			// Sixteen bytes, 0x1E–0x2D, are filled with 0xFF.
			buffer[0x1E + i] = (byte) 0xFF;
		}
		
		buffer[0x2E] = (byte)(bitNum >>> 8);
		buffer[0x2F] = (byte)(bitNum % 256);
		
		// The last two bytes lie after the payload, which runs from 0x30 to length-3, so the later
		// arraycopy leaves the cookie intact.
		buffer[buffer.length - 2] = 0;
		// cookie
		buffer[buffer.length - 1] = (byte) cookie;
		// 填充实际内容
		System.arraycopy(newBytes, 0, buffer, 0x30, newBytes.length);
		return buffer;
	}

	/**
	 * intToBytes
	 * @param intNum		<p/>一个INT
	 * @return byte[] 
	 */
	static byte[] intToBytes(int intNum) {
		byte[] result = new byte[4];

		// Big-endian for non-negative input: 1000 gives 00 00 03 E8.
		result[3] = (byte) (intNum % 256);
		result[2] = (byte) (intNum / 256 % 256);
		result[1] = (byte) (intNum / 256 / 256 % 256);
		result[0] = (byte) (intNum / 256 / 256 / 256);

		return result;
	}

	// 创建一个短信包
	public static byte[] buildShortPacket(int selfSSI, int state, int msgState) {
		// Twenty-six bytes of type 0x00.
		byte[] buffer = { 0x02, 0x00, 0x00, 0x1A, // B0:报头0x02；B1:数据包类型；B2~B3:数据长度
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
		};// 定义默认值
		// state goes big-endian into 23–24, so 0x1234 becomes 0x12 0x34. The id copy at 6–22 ends
		// just before it.
		buffer[25] = (byte) msgState; // B25:短消息状态
		buffer[24] = (byte) (state % 256); // B24:状态低位字节
		buffer[23] = (byte) (state / 256); // B23:状态高位字节

		byte[] bcdId = ByteUtils.encodeIdBcd(selfSSI);
		System.arraycopy(bcdId, 0, buffer, 6, 17);
		return buffer;
	}

	/**
	 * 构建心跳包
	 * 
	 * @param selfSSI
	 *            源SSI
	 * @param inGroupMode
	 *            对讲模式
	 * @param cookie
	 *            包序列号
	 */
	public static byte[] buildStatusPacket(int selfSSI, boolean inGroupMode, byte[] cookie) {
		// Twenty-eight bytes of type 0x05: id at 6–22, cookie bytes at 24–27, so cookie needs at
		// least four bytes. Byte 23 is 0 in group mode, the opposite of the 1 that buildPacket
		// writes at byte 24.
		byte[] buffer = { 0x02, 0x05, 0x00, 0x1C, // B0:报头0x02；B1:数据包类型；B2~B3:数据长度
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
		};// 定义默认值

		// 填充源SSI
		byte[] bcdId = ByteUtils.encodeIdBcd(selfSSI);
		System.arraycopy(bcdId, 0, buffer, 6, 17);

		// 填充包编号
		System.arraycopy(cookie, 0, buffer, 0x18, 4);

		// 对讲模式
		buffer[23] = (byte) (inGroupMode ? 0x00 : 0x01);

		return buffer;
	}

	/**
	 * 构建保有数据包
	 * 
	 * @param SSI
	 *            源SSI/目标SSI
	 * @param newBytes
	 *            数据内容
	 */
	public static byte[] buildDataPacket(int SSI, byte[] newBytes) {
		// The 27-byte header leaves 23–26 zero, and the data starts at 0x1B.
		byte[] buffer = new byte[0x1B + newBytes.length];

		buffer[0] = (byte) 0x02;
		buffer[1] = (byte) 0x07;
		buffer[2] = (byte) ((buffer.length) / 0x0100);
		buffer[3] = (byte) ((buffer.length) % 0x100);

		// 填充SSI
		byte[] bybcd = ByteUtils.encodeIdBcd(SSI);
		System.arraycopy(bybcd, 0, buffer, 6, 17);

		// 填充数据内容
		System.arraycopy(newBytes, 0, buffer, 0x1B, newBytes.length);

		return buffer;
	}

	/**
	 * 构建应答包
	 * 
	 * @param seg
	 *            包序列号
	 */
	public static byte[] buildAckPacket(byte[] seg) {

		// Ten bytes of type 0x09 echoing the sequence number at 6–9; seg needs at least four
		// bytes.
		byte[] buffer = { 0x02, 0x09, 0x00, 0x0A, // B0:报头0x02；B1:数据包类型；B2~B3:数据长度
				0x00, 0x00, // B4、B5
				0x00, 0x00, 0x00, 0x00, // B6~B9:包序号
				};// 定义默认值

		// 填充包编号
		System.arraycopy(seg, 0, buffer, 6, 4);
		return buffer;
	}

	/**
	 * UCS-2解码，编码不可用时返回null
	 */
	public static String decodeUcs2(byte[] newBytes) {

		// Each character takes two bytes, so an odd length is rejected before any decoding.
		if (newBytes.length % 2 == 1) {

			throw new IllegalArgumentException();

		}

		String s = null;
		try {
			// Message bodies are UTF-16LE, the byte order splitSmsPackets writes.
			s = new String(newBytes, "UTF-16LE");
		} catch (UnsupportedEncodingException e) {

			Log.i("Charset", "不提供UCS-2编码");
		}

		return s;

	}

}
