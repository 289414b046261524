/*
 * Holds a key, a kind, two short sizes, a slot, a label, a vector of extra data, a limit and a
 * value, stamped with its creation time. The constructor first sets fields to indexTable[0], an
 * empty label and a new SyncVector, then overwrites each of them with the arguments, so only the
 * argument values remain. The static block fills indexTable before any record can be built.
 */
package game3;

public final class TimestampedRecord {
	public TimestampedRecord(String __player, byte __board, short __metersRun, short __metersWeb, int __abs, String __x,
			SyncVector __y, int __shoot, int __hpActual) {
		slot = indexTable[0];
		label = "";
		extra = new SyncVector();
		limit = indexTable[0];
		value = indexTable[0];
		// Parameters land in differently named fields: __player to key, __metersRun to width,
		// __metersWeb to height, __abs to slot, __x to label, __y to extra, __shoot to limit,
		// __hpActual to value, __board to kind.
		key = __player;
		width = __metersRun;
		height = __metersWeb;
		slot = __abs;
		label = __x;
		extra = __y;
		limit = __shoot;
		value = __hpActual;
		// Creation time in milliseconds since the epoch, taken when the constructor runs.
		createdAt = System.currentTimeMillis();
		kind = __board;
	}

	public long createdAt;

	public String key = "";

	public int slot;
	public String label;
	public SyncVector extra;
	public int limit;
	public int value;
	public short width, height;
	public byte kind;
	private static String encodedEmpty;

	private static int guard;

	private static int[] indexTable;

	private static void initStrings() {
		if (guard != guard)
			;
		encodedEmpty = decode(new byte[] {});
	}

	// Packs every four characters of the decoded string into one int.
	private static void initIndexTable() {
		if (guard != guard)
			;
		String packed;
		// The division floors, so leftover chars fewer than four are dropped.
		int length = (indexTable = new int[(packed = encodedEmpty).length() / 4]).length;
		for (int i = 0; i < length; i++) {
			TimestampedRecord.indexTable[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16
					| packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
		}
	}

	static {
		initStrings();
		initIndexTable();
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum of the result.
	private static String decode(byte[] obfuscated) {
		if (guard != guard)
			;
		byte[] content;
		int contentLength = obfuscated.length - 2;
		content = new byte[contentLength];
		byte[] stringKeyBytes = new byte[] {};

		int checksum = 0;
		for (int i = 0; i < contentLength; i++)

		{
			content[i] = (byte) ((obfuscated[i] & 0xFF ^ i * 13 & 0xFF ^ stringKeyBytes[i * 7 + 3 & 0xF] & 0xFF)
					- (stringKeyBytes[i & 0xF] & 0xFF) & 0xFF);
		}

		for (int j = 0; j < contentLength; j++)

		{
			checksum = checksum * 31 + (content[j] & 0xFF) & 0xFFFF;
		}
		// On a mismatch the method returns an empty string.
		if (checksum != ((obfuscated[contentLength] & 0xFF) << 8 | obfuscated[contentLength + 1] & 0xFF))

		{
			return "";
		}
		try {
			return new String(content, 0, contentLength, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

}
