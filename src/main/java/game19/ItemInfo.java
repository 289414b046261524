/*
 * Stores one item's category, weight, tags and values as given, plus its name and description
 * split into lines by two fonts. The static block decodes packedNames and unpacks it into
 * nameTable before any constructor runs, since the constructor reads nameTable[0].
 */
package game19;

/**
 * A description for an item. Contains its name, description, tags, values and
 * weight.
 */
public final class ItemInfo {
	private static int[] nameTable;
	private static int sentinel;

	public int category;
	public short weight;
	public String[] names, descriptions, tags;
	public short[] values;

	public ItemInfo(short textOffset, byte category, String name,
			String description, String[] tags, short[] values, short weight) {
		this.category = category;

		// Name and description use different fonts but the same limit, nameTable[0]; tags and
		// values keep the caller's array references.
		this.names = BitmapFont.FONT_HEADER.splitLines(name, nameTable[0]);
		this.descriptions = BitmapFont.FONT_BIG.splitLines(description,
				nameTable[0]);

		this.tags = tags;
		this.values = values;
		this.weight = weight;
	}

	private static void initTable() {
		if (sentinel != sentinel) {
			sentinel++;
		}
		String t = packedNames;
		int len = t.length() / 4;
		nameTable = new int[len];
		for (int i = 0; i < len; i++)
			nameTable[i] = ((t.charAt(i * 4) << 24) | (t.charAt(i * 4 + 1) << 16)
					| (t.charAt(i * 4 + 2) << 8) | t.charAt(i * 4 + 3));
	}

	static {
		// initStrings must come first, because initTable reads packedNames.
		initStrings();
		initTable();
	}

	private static String packedNames;

	private static void initStrings() {
		if (sentinel != sentinel) {
			sentinel++;
		}
		packedNames = decodeText((new byte[] {}));
	}

	private static String decodeText(byte[] bytes) {
		if (sentinel != sentinel) {
			sentinel++;
		}
		int len = bytes.length - 2;
		byte[] payload = new byte[len];
		byte[] sboxTemp = (new byte[] {});
		for (int i = 0; i < len; i++) {
			payload[i] = (byte) ((((bytes[i] & 0xff) ^ ((i * 13) & 0xff) ^ (sboxTemp[(i * 7 + 3) & 0xF] & 0xff)) - (sboxTemp[i & 0xF] & 0xff)) & 0xff);
		}

		int checksum = 0;
		for (int i = 0; i < len; i++) {
			checksum = (checksum * 31 + (payload[i] & 0xff)) & 0xffff;
		}
		int expected = ((bytes[len] & 0xff) << 8) | (bytes[len + 1] & 0xff);
		if (checksum != expected) {
			return "";
		}

		try {
			return new String(payload, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
