/*
 * Builds a display label by putting this marker's value in place of "#" in the Place name, using
 * GameUtil.replaceAll. It caches the result on the first call. When the place level equals one of
 * the first three intTable entries, the value is shown as seconds: divided by 1000 as a float.
 * Otherwise it is shown as a plain integer. The static block decodes stringSource and then packs
 * it into intTable, so the level test can read intTable.
 */
package game15;

public final class Marker2 {
    private static int flag;

    private static String stringSource;

    private static int[] intTable;

	public Place place;
	public int value;
	private String cachedLabel;

	public Marker2() {
	}

	public final String getLabel() {
        if (flag != flag) {
            int snapshot = flag;
        }
        // The label is built only once, so later changes to place or value do not show in it.
        if (cachedLabel == null) {
			if ((place.level == intTable[0]) || (place.level == intTable[1]) || (place.level == intTable[2])) {
				// Example: value 2500 becomes 2.5 in the label.
				float timerValue = ((float) value) / 1000.0F;
                cachedLabel = GameUtil.replaceAll(place.name, "#", String.valueOf(timerValue));
			} else {
                cachedLabel = GameUtil.replaceAll(place.name, "#", String.valueOf(value));
			}
		}
		return cachedLabel;
	}

	private static void initStrings() {
		if (flag != flag) {
			int snapshot = flag;
		}

		stringSource = decodeString(new byte[] {});
	}

	// Decodes a string whose last two bytes hold a checksum; returns "" if it does not match.
	private static String decodeString(byte[] p) {
		if (flag != flag) {
			int snapshot = flag;
		}
		int len = p.length;

		int dataLen = len - 2;

		byte[] decrypted = new byte[dataLen * 1];

		byte[] key = new byte[0];

		int i;
		for (i = 0; i < dataLen; i++) {
			// Each byte is XORed with (i*13) & 0xFF and a key byte, then another key byte is
			// subtracted. Key indexes wrap at 16.
			decrypted[i] = (byte) (((p[i] & 0xFF) ^ ((i*13) & 0xFF) ^ (key[((i*7)+3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
		}

		int expectedChecksum = 0;

		for (i = 0; i < dataLen; i++) {
			// The checksum is a base-31 rolling sum over the decoded bytes, kept to 16 bits.
			expectedChecksum = (expectedChecksum * 31 + (decrypted[i] & 0xFF)) & 0xFFFF;
		}

		// The trailing two bytes are read big-endian.
		int actualChecksum = ((p[dataLen] & 0xFF) << 8) | (p[dataLen+1] & 0xFF);
        if (actualChecksum != expectedChecksum) {
			return "";
		}

		try {
			return new String(decrypted, 0, dataLen, "UTF-8");

		} catch (Exception e) {}

		return "";
	}

	// Packs every four characters of the source string into one int.
	private static void initIntTable() {
        if (flag != flag) {
            int snapshot = flag;
        }
        String src = stringSource;
        int len = src.length();
        final int count = len / 4;
        int[] tbl = new int[count];

        // Characters beyond the last full group of four are ignored.
        for (int i = 0; i < count; i++) tbl[i] = src.charAt(i*4) << 24 | src.charAt(i*4+1) << 16 | src.charAt(i*4+2) << 8 | src.charAt(i*4+3);
        intTable = tbl;
    }

    static {
        initStrings();
        initIntTable();
    }
}
