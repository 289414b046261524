/*
 * Builds three indices for a unit by reading its position out of arrays held in World. The unit's
 * state picks which pair of arrays supplies the primary and secondary index, and one array always
 * supplies indexX. The static block decodes a packed string and unpacks it into an int table. That
 * table gives the fallback index and the end-of-array offset used by pickIndex.
 */
package game10;

public final class LayoutSlots {
	int indexPrimary;
	int indexSecondary;
	int indexX;

	private static int[] intTable;
	private static String packedTable;

	static {
		// initStrings must run first because initIntTable reads the packedTable it sets.
		initStrings();
		initIntTable();
	}

	public LayoutSlots(Unit2 unit) {
		int position = unit.position;
		// States are checked in this order, so a unit that reports both moving and finished uses
		// the moving arrays. A unit in none of the three states gets the table's first entry for
		// both indices, with no array lookup.
		if (unit.isMoving()) {
			indexPrimary = pickIndex(World.movingPrimary, position);
			indexSecondary = pickIndex(World.movingSecondary, position);
		} else if (unit.isFinished()) {
			indexPrimary = pickIndex(World.finishedPrimary, position);
			indexSecondary = pickIndex(World.finishedSecondary, position);
		} else if (unit.isActive()) {
			indexPrimary = pickIndex(World.activePrimary, position);
			indexSecondary = pickIndex(World.activeSecondary, position);
		} else {
			indexPrimary = intTable[0];
			indexSecondary = intTable[0];
		}

		// indexX is taken from the same array whatever the unit's state.
		indexX = pickIndex(World.xIndices, position);
	}

	// Clamps the position into the array's bounds.
	private static int pickIndex(int[] values, int position) {
		// A null or empty array is never indexed; the table's first entry is returned instead.
		if (values != null && values.length != 0) {
			if (position < 0) {
				position = intTable[0];
			}

			// Positions at or past the end are pulled back to the length minus the table's second
			// entry.
			if (position >= values.length) {
				position = values.length - intTable[1];
			}

			return values[position];
		} else {
			return intTable[0];
		}
	}

	// Returns an empty string when the trailing checksum does not match.
	private static String decodeString(byte[] b) { int len = b.length - 2; byte[] out = new byte[len]; byte[] key = new byte[] {}; for (int i = 0; i < len; i++) { out[i] = (byte) ((((b[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF)) & 0xFF); } int chk = 0; for (int i = 0; i < len; i++) { chk = (chk * 31 + (out[i] & 0xFF)) & 0xFFFF; } if (chk != (((b[len] & 0xFF) << 8) | (b[len + 1] & 0xFF))) { return ""; } try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; } }
	private static void initStrings() {
		byte[] data = new byte[] { -55, -89, 119, -19, 100, -60, -128, 15, 0, 1 };
		packedTable = decodeString(data);
	}

	// Each int is packed as four consecutive characters, high byte first.
	private static void initIntTable() {
		String s = packedTable;
		// Integer division drops any trailing characters that don't fill a group of four; for
		// example, 10 characters give 2 ints and the last 2 characters are ignored.
		int len = s.length() / 4;
		intTable = new int[len];
		for (int i = 0; i < len; i++) {
			intTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
					| s.charAt(i * 4 + 3);
		}
	}
}
