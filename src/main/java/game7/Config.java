/*
 * Gives each instance an int array whose length is the first entry of a static table. That table
 * is unpacked at class load, four characters per int, from a string recovered by getString with
 * the same checksum check used in the task classes.
 */
package game7;

public final class Config {

	private static int[] table;

	public int[] values = new int[table[0]];

	// region 构造 System

	private static byte[] info1;

	static {
		// This block comes before the one calling decodeIntTable, and static initializers run in
		// textual order, so info1 is filled before it is read.
		info1 = new byte[6];
		info1[0] = (byte)0xCF;
		info1[1] = (byte)0x9A;
		info1[2] = 0x7B;
		info1[3] = 0x1C;
		info1[5] = 0x03;
	}

	// endregion 构造 System

	static {
		decodeIntTable();
	}

	/**
	 * Each int packs four characters, first character in the highest position; leftover characters
	 * are dropped.
	 */
	private static void decodeIntTable() {
		String src = getString(info1);
		int len = src.length() / 4;
		table = new int[len];
		for (int i = 0; i < len; i++) {
			table[i] = (src.charAt(i * 4) << 24)
					| (src.charAt(i * 4 + 1) << 16)
					| (src.charAt(i * 4 + 2) << 8)
					| src.charAt(i * 4 + 3);
		}
	}

	/**
	 * 通用字符串解码函数，末尾两字节为校验和，校验失败返回空串
	 */
	private static String getString(byte[] obfuscated) {
		int dataLen = obfuscated.length - 2;
		byte[] decoded = new byte[dataLen];
		byte[] key = {};
		for (int i = 0; i < dataLen; i++) {
			int k = obfuscated[i] & 0xFF;
			int m = (i * 13) & 0xFF;
			int s = key[(i * 7 + 3) & 15] & 0xFF;
			decoded[i] = (byte)(((k ^ m ^ s) - (key[i & 15] & 0xFF)) & 0xFF);
		}
		int checksum = 0;
		for (int i = 0; i < dataLen; i++) {
			checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
		}
		int expectedChecksum = ((obfuscated[dataLen] & 0xFF) << 8) | (obfuscated[dataLen + 1] & 0xFF);
		if (checksum != expectedChecksum) {
			return "";
		}
		try {
			return new String(decoded, 0, dataLen, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

}
