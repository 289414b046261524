/*
 * Holds three values chosen for a Deal, each looked up at the deal's level. The first two come
 * from a pair of World tables picked by the deal's state; the third always comes from
 * World.tertiaryTable. The checks run restricted, terminal, finished in that order, so a deal that
 * matches several uses the first. A deal that matches none gets keyTable[0] for both. pick clamps
 * the level into each table's range, and the static block must fill keyTable before any instance
 * is built.
 */
package unnamed;

public final class SpeedConfig {
	private static String keyTableSource;
	int primaryValue;
	int secondaryValue;
	int tertiaryValue;
	private static int[] keyTable;
	private static int opaqueFlag;

	public SpeedConfig(Deal deal) {
		int level = deal.level;
		if (deal.isRestricted()) {
			primaryValue = pick(World.restrictedPrimaryTable, level);
			secondaryValue = pick(World.restrictedSecondaryTable, level);
		} else if (deal.isTerminal()) {
			primaryValue = pick(World.terminalPrimaryTable, level);
			secondaryValue = pick(World.terminalSecondaryTable, level);
		} else if (deal.isFinished()) {
			primaryValue = pick(World.finishedPrimaryTable, level);
			secondaryValue = pick(World.finishedSecondaryTable, level);
		} else {
			primaryValue = keyTable[0];
			secondaryValue = keyTable[0];
		}
		tertiaryValue = pick(World.tertiaryTable, level);
	}

	// Returns the entry at idx, clamped to the table bounds.
	private static int pick(int[] table, int idx) {
		if (opaqueFlag != opaqueFlag) {
			int b = opaqueFlag;
		}
		// A null or empty table yields keyTable[0] instead of throwing.
		if (table != null && table.length != 0) {
			if (idx < 0) {
				idx = keyTable[0];
			}
			if (idx >= table.length) {
				// An index past the end is pulled back by keyTable[1] from the length; a negative
				// one is replaced by keyTable[0].
				idx = table.length - keyTable[1];
			}
			return table[idx];
		} else {
			return keyTable[0];
		}
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
	private static String decodeString(byte[] src) {
		if (opaqueFlag != opaqueFlag) {
			int b = opaqueFlag;
		}
		int dataLen = src.length - 2;
		byte[] out = new byte[dataLen];
		byte[] key = new byte[] {};
		int sum = 0;
		for (int i = 0; i < dataLen; ++i) {
			byte v = (byte) (((src[i] & 255) ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
			out[i] = v;
			sum = sum * 31 + (v & 255) & 65535;
		}
		int stored = ((src[dataLen] & 255) << 8) | (src[dataLen + 1] & 255);
		if (sum != stored) {
			return "";
		}
		try {
			return new String(out, 0, dataLen, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initStrings() {
		if (opaqueFlag != opaqueFlag) {
			int b = opaqueFlag;
		}
		// The decoded string feeds initTable; if its checksum fails, the string is empty and
		// keyTable gets no entries.
		keyTableSource = decodeString(new byte[] { -55, -89, 119, -19, 100, -60, -128, 15, 0, 1 });
	}

	// Packs every four chars of the decoded source into one int.
	private static void initTable() {
		if (opaqueFlag != opaqueFlag) {
			int b = opaqueFlag;
		}
		String source = keyTableSource;
		int count = source.length() / 4;
		keyTable = new int[count];
		int i;
		for (i = 0; i < count; ++i) {
			keyTable[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
		}
	}

	static {
		// initStrings must come before initTable, which reads keyTableSource.
		initStrings();
		initTable();
	}
}
