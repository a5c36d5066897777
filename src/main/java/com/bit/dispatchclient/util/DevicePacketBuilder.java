/*
 * Builds and reads fixed-layout device packets as plain byte arrays. Every builder writes the
 * packet type in byte 1 and the total length, big-endian, in bytes 2–3. buildSsiPacket,
 * buildStringPacket, buildBinaryPacket and buildExtendedStringPacket put the target SSI into bytes
 * 6–11 through encodeSsi. encodeSsi throws IllegalArgumentException for a non-positive SSI before
 * any packet is returned. The parse methods only slice fixed offsets and return the pieces in an
 * Object array whose slot order the caller must know. The only state is the shared default packet.
 */
package com.bit.dispatchclient.util;

public class DevicePacketBuilder {

	private static final byte[] defaultPacket = new byte[] {
		0x00, 0x04, 0x00, 
		0x06, 0x00, 0x00,
	};

	/*********************************************
	 * 功能：获取包类型 
	 * 返回：包类型，长度不足时返回-1
	 *********************************************/
	public static int getPacketType(byte[] packet, int length) {
		// packet[1] is widened as a signed byte, so a type of 0x80 or above comes back negative. A
		// type of 0xFF returns -1, the same value as for a packet shorter than two bytes or than
		// the expected length.
		if (packet.length >= 2 && packet.length >= length)
			return (int) packet[1];
		else
			return -1;
	}

	/*********************************************
	 * 功能：获取缺省包 
	 * 返回：默认包
	 *********************************************/
	public static byte[] getDefaultPacket() {
		// The same static array is returned on every call, so a caller that writes into it changes
		// the packet every later caller gets.
		return defaultPacket;
	}

	/**********************************************
	 * 功能：创建调度台控制基站指令 
	 * 参数：cmd指令 
	 * 返回：命令包
	 **********************************************/
	public static byte[] buildCommandPacket(byte cmd) {

		// Seven bytes: type 0x0A, length 0x0007, and the command byte at offset 6.
		byte[] res = new byte[] { 
				0x00, 0x0A, 0x00, 
				0x07, 0x00, 0x00, 
				cmd, }; // cmd

		return res;
	}

	/**********************************************
	 *
	 * 功能：创建condition包
	 *
	 * 参数：ssi:选中目标的ssi
	 * 返回: 包
	 **********************************************/
	public static byte[] buildSsiPacket(int ssi) {

		// Type 0x02, length 12; offsets 6–11 stay zero until the encoded SSI is copied in.
		byte[] res = new byte[] { 

				0x00, 0x02, 0x00,
				0x0C, 0x00, 0x00, 
				0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, };

		byte[] temp = {};
		temp = encodeSsi(ssi);

		// encodeSsi returns exactly six bytes, which fill offsets 6–11.
		System.arraycopy(temp, 0, res, 6, 6);

		return res;
	}

	/**********************************************
	 * 功能：创建string包 
	 * 参数：ssi:选中目标的ssi,state0/1显示状态，state2/3显示状态，time秒数
	 * 返回：命令包
	 **********************************************/
	public static byte[] buildStringPacket(int ssi, String state01, String state23, int time) {

		// Fifty-three bytes (0x35) of type 0x00: SSI at 6–11, state01 in the 20-byte slot 12–31,
		// state23 in the 20-byte slot 32–51 and time at 52.
		byte[] res = new byte[] { 
				0x00, 0x00, 0x00, 0x35,
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 
				0x00, // time
		};

		byte[] temp = {};

		temp = encodeSsi(ssi);
		System.arraycopy(temp, 0, res, 6, 6);

		// getBytes() uses the platform default charset, and the copy has no length check. Text
		// longer than its 20-byte slot spills into the next field, and running past the array end
		// makes arraycopy throw IndexOutOfBoundsException.
		temp = state01.getBytes();
		System.arraycopy(temp, 0, res, 12, temp.length);

		temp = state23.getBytes();
		System.arraycopy(temp, 0, res, 32, temp.length);

		// Only the low 8 bits of time are kept, so 300 seconds is stored as 44.
		res[52] = (byte) time;

		return res;
	}

	/**********************************************
	 *
	 * 功能：创建binary包
	 *
	 * 参数：ssi:选中目标的ssi,scan0扫描命令，scan1扫描命令
	 * 
	 * 返回: 包
	 **********************************************/
	public static byte[] buildBinaryPacket(int ssi, byte[] scan0, byte[] scan1) {

		// Type 0x08, length 0x1A (26): SSI at 6–11, four bytes of scan0 at 12–15 and ten bytes of
		// scan1 at 16–25.
		byte[] res = new byte[] {

				0x00, 0x08, 0x00,
				0x1A, 0x00, 0x00, 
				0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 

				0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 
				0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 
				0x00, 0x00, };

		byte[] temp = {};
		temp = encodeSsi(ssi);
		System.arraycopy(temp, 0, res, 6, 6);

		// scan0 needs at least 4 bytes and scan1 at least 10, or arraycopy throws
		// IndexOutOfBoundsException; extra bytes are ignored.
		System.arraycopy(scan0, 0, res, 12, 4);
		System.arraycopy(scan1, 0, res, 16, 10);

		return res;
	}

	/**********************************************
	 *
	 * 功能：解析包
	 *
	 * 参数：packet：包
	 * 
	 * 返回: scan0扫描命令，scan1扫描命令
	 *
	 **********************************************/
	public static Object[] parseFields(byte[] packet) {

		byte[] scan0 = {};
		byte[] scan1 = {};

		// Two consecutive 10-byte blocks are read, offsets 12–21 and 22–31.
		scan0 = ByteUtils.copyBytes(packet, 12, 10);
		scan1 = ByteUtils.copyBytes(packet, 22, 10);

		return new Object[] { scan0, scan1 };
	}

	/**********************************************
	 *
	 * 功能：创建空包
	 *
	 * 返回: 包
	 **********************************************/
	public static byte[] buildEmptyPacket() {
		// Seven bytes of type 0x0B with a single zero payload byte at offset 6.
		byte[] res = { 
				0x00, 0x0B, 0x00, 
				0x07, 0x00, 0x00, 
				0x00, // 0
		};
		return res;
	}

	/**********************************************
	 *
	 * 功能：填充ssi
	 *
	 * 参数：ssi:目标的ssi
	 * 返回: SSI(BCD格式)
	 *
	 **********************************************/
	private static byte[] encodeSsi(int ssi) {

		if (ssi <= 0)
			throw new IllegalArgumentException("SSI must great than 0");

		byte[] result = new byte[6];

		// The decimal digits become values 0–9. An int has at most ten digits, so they always fit
		// the eleven nibble slots of num, and unused slots stay 0x0F.
		byte[] temp = String.valueOf(ssi).getBytes();
		byte[] num = { 0x0f, 0x0f, 0x0f, 0x0f, 0x0f, 0x0f, 0x0f, 0x0f, 0x0f, 0x0f, 0x0f, };

		for (int i = 0; i < temp.length; i++) {
			temp[i] = (byte) (temp[i] - '0');
			num[i] = temp[i];
		}

		// Nibble 0 goes to the low half of byte 0, then each pair fills one byte high-then-low:
		// nibbles 1 and 2 form byte 1, up to nibbles 9 and 10 in byte 5. Compound += narrows back
		// to byte, so 0xF0 + 0x0F gives 0xFF.
		for (int i = 0; i < num.length; i++) {
			if (i % 2 == 0)
				result[i / 2] += num[i];
			else
				result[(i + 1) / 2] += (num[i] << 4);
		}

		// The digit count fills the high nibble of byte 0. Example ssi=123: num is 1,2,3,F…, byte
		// 0 is 0x31, byte 1 is 0x23 and bytes 2–5 are 0xFF.
		result[0] += (temp.length << 4);

		return result;
	}

	/**********************************************
	 *
	 * 功能：创建扩展string包
	 *
	 * 参数：ssi:选中目标的ssi,state0/1显示状态，state2/3显示状态，time秒数
	 * 
	 * 返回: 包
	 **********************************************/
	public static byte[] buildExtendedStringPacket(int ssi, String state01, String state23, int time) {

		// Eighty-three bytes (0x53) of type 0x0C: SSI at 6–11, state01 in the 50-byte slot 12–61,
		// state23 in the 20-byte slot 62–81 and time at 82. The same overflow and 8-bit truncation
		// apply as in buildStringPacket.
		byte[] res = new byte[] { 
				0x00, 0x0C, 0x00,
				0x53, 0x00, 0x00, 
				0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 

				0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
				0x00, // time
		};

		byte[] temp = {};

		temp = encodeSsi(ssi);
		System.arraycopy(temp, 0, res, 6, 6);

		temp = state01.getBytes();
		System.arraycopy(temp, 0, res, 12, temp.length);

		temp = state23.getBytes();
		System.arraycopy(temp, 0, res, 62, temp.length);

		res[82] = (byte) time;

		return res;
	}

	/**********************************************
	 * 
	 * 功能：解析列表请求
	 * 
	 * 参数：data:回执包
	 * 
	 * 返回: 包
	 **********************************************/
	public static Object[] parseResponse(byte[] data) {

		byte ack = 0;

		byte[] temp = {};

		byte[] result = {};

		// Byte 12 is the ack, boxed to Byte in slot 0; bytes 13–16 come back as a four-byte array
		// in slot 1.
		temp = ByteUtils.copyBytes(data, 12, 1);
		ack = temp[0];

		result = ByteUtils.copyBytes(data, 13, 4);

		return new Object[] { ack, result };
	}

}
