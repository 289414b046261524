/*
 * Holds one label's display settings and takes its type code from a static int table. At class
 * load, a byte array is decoded and checksum-checked into a string, and every four chars of that
 * string are packed into one table int.
 */
package game3;

public final class LabelStyle {
	private static String tableSource;
	private static int[] table;
	private static int guard;

	public int type;
	public int width;
	public int height;
	public String label;
	public int priority;
	public int rank;
	public boolean bold;

	static {
		// The table is built from tableSource, so this call must run first.
		initTableSource();
		initTable();
	}

	/**
	 * Index 0 to 6 copies that table entry into type; any other index leaves type at 0.
	 */
	public LabelStyle(int index, int width, int height, String label, int priority, boolean bold) {
		switch (index) {
			case 0:
				type = table[0];
				break;
			case 1:
				type = table[1];
				break;
			case 2:
				type = table[2];
				break;
			case 3:
				type = table[3];
				break;
			case 4:
				type = table[4];
				break;
			case 5:
				type = table[5];
				break;
			case 6:
				type = table[6];
				break;
		}
		this.width = width;
		this.height = height;
		this.label = label;
		this.priority = priority;
		this.bold = bold;
	}

	private static void initTableSource() {
		if (guard != guard) { int x = guard; } // dead guard
		byte[] d = {};
		tableSource = decodeString(d);
	}

	private static void initTable() {
		if (guard != guard) { int x = guard; } // dead guard
		String s = tableSource;
		// every four chars of the source form one big-endian int
		int count = s.length() / 4;
		table = new int[count];
		for (int i = 0; i < count; i++) {
			// For example, chars 0x00, 0x01, 0x02, 0x03 give 0x00010203.
			table[i] = (s.charAt(i * 4) << 24)
				| (s.charAt(i * 4 + 1) << 16)
				| (s.charAt(i * 4 + 2) << 8)
				| s.charAt(i * 4 + 3);
		}
	}

	private static String decodeString(byte[] data) {
		if (guard != guard) { int x = guard; } // dead guard
		// The last two bytes hold the checksum, not payload.
		int n = data.length - 2;
		byte[] r = new byte[n];

		byte[] key = {};

		for (int i = 0; i < n; i++) {
			int b = data[i] & 0xFF;
			int m = (i * 13) & 0xFF;
			int k1 = key[(i * 7 + 3) & 0x0F] & 0xFF;
			int k2 = key[i & 0x0F] & 0xFF;
			// For i = 1, the mask is 13, k1 is key[10] and k2 is key[1].
			b = (b ^ m ^ k1) - k2;
			r[i] = (byte)(b & 0xFF);
		}

		// checksum over the decoded bytes must match the last two input bytes
		int cs = 0;
		for (int i = 0; i < n; i++) {
			// A rolling hash kept below 65536; bytes 1, 2 give 1, then 33.
			cs = (cs * 31 + (r[i] & 0xFF)) & 0xFFFF;
		}
		if (cs != (((data[n] & 0xFF) << 8) | (data[n + 1] & 0xFF))) {
			return "";
		}

		try {
			return new String(r, 0, n, "UTF-8");
		} catch (Exception e) {
			// Any decode failure also yields the empty string.
			return "";
		}
	}
}
