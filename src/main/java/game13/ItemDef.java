/*
 * Holds one item's type, weight, level values and display names, splitting the primary and
 * secondary names into lines with two different fonts. The static block decodes constantsSource
 * and unpacks it into constants, which the constructor needs as the split argument; class
 * initialization finishes before any constructor runs.
 */
package game13;

public final class ItemDef {
	private static String constantsSource;
	private static int[] constants;
	public int type;
	public String[] extraNames;
	private static int unusedFlag;
	public String[] primaryNames;
	public String[] secondaryNames;

	public short weight;
	public short[] levels;

	/**
	 * The first parameter is ignored; extras and levels are stored as the caller's array
	 * references, so later changes to those arrays show through.
	 */
	public ItemDef(
			short unused,
			byte type,
			String primaryName,
			String secondaryName,
			String[] extras,
			short[] levels,
			short weight) {
		this.type = type;
		this.primaryNames = BitmapFont.digitFont.splitLines(primaryName, constants[0]);
		this.secondaryNames = BitmapFont.titleFont.splitLines(secondaryName, constants[0]);
		this.extraNames = extras;
		this.levels = levels;
		this.weight = weight;
	}

	private static void initConstants() {
		if (unusedFlag != unusedFlag) {
			int flag = unusedFlag;
		}
		// Four chars make one int, first char highest; a length of 10 gives two ints and drops the
		// last two chars.
		String s = constantsSource;
		int count = s.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16
					| s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
		}
	}

	private static String decodeString(byte[] data) {
		if (unusedFlag != unusedFlag) {
			int flag = unusedFlag;
		}
		int len = data.length - 2;
		byte[] out = new byte[len];
		byte[] key = {};
		for (int idx = 0; idx < len; idx++) {
			out[idx] = (byte) ((data[idx] & 0xFF ^ idx * 13 & 0xFF ^ key[idx * 7 + 3 & 0xF]
					& 0xFF)
					- (key[idx & 0xF] & 0xFF) & 0xFF);
		}
		int checksum = 0;
		for (int j = 0; j < len; j++) {
			checksum = checksum * 31 + (out[j] & 0xFF) & 0xFFFF;
		}
		if (checksum != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF)) {
			return "";
		}
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

	static {
		initStrings();
		initConstants();
	}

	private static void initStrings() {
		if (unusedFlag != unusedFlag) {
			int flag = unusedFlag;
		}
		constantsSource = decodeString(new byte[] {});
	}
}
