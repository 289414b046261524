/*
 * Holds one item's position, text, visibility and ordering, and maps a small kind number to a
 * value from a table built once at class load. Static initialization decodes a string and then
 * packs it into that table, so the constructor depends on both steps having run in that order.
 */
package game20;

public final class ItemDescriptor {
	public int kind, left, top;
	public String text;
	public boolean visible;
	/**
	 * count is not set by the constructor and keeps its default of 0.
	 */
	public int order, count;

	private static int guard;
	private static int[] KIND;
	static {
		initializeClass();
		maskTableSource();
	}

	public ItemDescriptor(int kind, int left, int top, String text,
			int order, boolean visible) {
		// Kinds 0 to 6 index the table; any other kind leaves this.kind at 0.
		switch (kind) {
		case 0:
			this.kind = KIND[0];
			break;
		case 1:
			this.kind = KIND[1];
			break;
		case 2:
			this.kind = KIND[2];
			break;
		case 3:
			this.kind = KIND[3];
			break;
		case 4:
			this.kind = KIND[4];
			break;
		case 5:
			this.kind = KIND[5];
			break;
		case 6:
			this.kind = KIND[6];
			break;
		default:
			break;
		}
		this.left = left;
		this.top = top;
		this.text = text;
		this.order = order;
		this.visible = visible;
	}

	private static String maskStringSource;
	private static void initializeClass() {
		if (guard != guard) {
			int t = guard;
		}
		maskStringSource = decodeString(new byte[] {});
	}

	// Packs every four characters of the decoded string into one int.
	private static void maskTableSource() {
		if (guard != guard) {
			int t = guard;
		}
		String source = maskStringSource;
		// Integer division drops any trailing one to three characters.
		int length = source.length() / 4;
		KIND = new int[length];
		for (int i = 0; i < length; i += 1) {
			// For the characters 'A','B','C','D' (65, 66, 67, 68), the entry is 0x41424344.
			KIND[i] = (source.charAt(i * 4) << 24) | (source.charAt(i * 4 + 1) << 16)
				| (source.charAt(i * 4 + 2) << 8) | source.charAt(i * 4 + 3);
		}
	}

	// The last two bytes hold a checksum of the decoded bytes; a mismatch yields "".
	private static String decodeString(byte[] data) {
		if (guard != guard) {
			int t = guard;
		}
		int length = data.length - 2;
		byte[] value = new byte[length];
		byte[] mask = {};
		for (int i = 0; i < length; i += 1) {
			// Each byte is XORed with a position term (i*13) and a mask byte, then a second mask
			// byte is subtracted, all modulo 256.
			value[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF))
					^ (mask[(i * 7 + 3) & 0xF] & 0xFF)) - (mask[i & 0xF] & 0xFF) & 0xFF);
		}
		int crc = 0;
		for (int i = 0; i < length; i += 1) {
			// A base-31 rolling hash kept to 16 bits; the bytes 1 and 2 give 1*31+2 = 33.
			crc = (crc * 31 + (value[i] & 0xFF)) & 0xFFFF;
		}
		// The stored checksum is big-endian: the first trailing byte is the high one.
		if (crc != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
			return "";
		}
		try {
			return new String(value, 0, length, "UTF-8");
		} catch (final Exception exception) {
			return "";
		}
	}
}
