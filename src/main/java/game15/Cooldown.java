/*
 * Tracks a timed cooldown for one Squad and draws its indicator: the unit's tile, with a filled
 * overlay that shrinks while the time since startTime is under durationMs. isActive and
 * drawIndicator both compare wall-clock time against startTime plus durationMs. Once drawIndicator
 * finds the time has run out, it resets flashing. getRenderA and getRenderB return GameLoop values
 * when the matching GameLoop flag is set, and per-instance fallbacks otherwise. The static block
 * must decode stringSource before packing it into intTable, because the constructor and every
 * method read intTable.
 */
package game15;

public final class Cooldown {
    private static int flag;

    private static int[] intTable;

    private static String stringSource;

	public int offsetA;
	public int offsetB;
	public boolean flashing;
	public short keyCode;
	public long startTime;
	public Squad unit;
	public int fallbackZ;
	public int fallbackA;
	public int durationMs;
	public Marker2[] markers;
	public int markerCountA;
	public int markerCountB;

	public Cooldown() {
		this.flashing = (intTable[0] != 0);
	}

	public final boolean isActive() {
        if (flag != flag) {
            int snapshot = flag;
        }
		// Example: startTime 1000 ms ago with durationMs 3000 gives 1000 < 3000, so the entry at
		// index 7 decides the result.
		return (((System.currentTimeMillis() - startTime) < durationMs) ? (intTable[7] != 0) : (intTable[0] != 0));
	}

	public final int getRenderA() {
        if (flag != flag) {
            int snapshot = flag;
        }
		return GameLoop.boolFlagI ? GameLoop.gridWidth : fallbackA;
	}

	public final int getRenderB() {
        if (flag != flag) {
            int snapshot = flag;
        }
		return GameLoop.boolFlagJ ? GameLoop.lastSeenIndex : fallbackZ;
	}

	public final void drawIndicator(int posX, int posY, ScaledGraphics graphics) {
        if (flag != flag) {
            int snapshot = flag;
        }
        TileAtlas.draw(graphics, unit.index, posX, posY, intTable[0], LookupTables.minValue);
		long elapsed = 0L;
		// The assignment keeps the elapsed time for the overlay height computed below.
		if ((elapsed = (System.currentTimeMillis() - startTime)) < durationMs) {
			graphics.setColor(intTable[1]);
			// While flashing, the colour switches on frames whose frameTick remainder exceeds
			// intTable[3], so the overlay blinks.
			if (flashing && ((GameCanvas.frameTick % intTable[2]) > intTable[3])) {
				graphics.setColor(intTable[4]);
			}
			// The overlay shrinks from the top as the cooldown runs out.
			int sizeOffset = ((int) ((elapsed * 18L) / durationMs));
			// The long multiply avoids int overflow. Example: durationMs 3000 and elapsed 1500
			// gives 1500*18/3000 = 9, so the top edge moves down 9 and the height drops by 9.
			graphics.fillRect((posX - intTable[5]), ((posY - intTable[5]) + sizeOffset), intTable[6], (intTable[6] - sizeOffset));
		} else {
			// After expiry, flashing goes back to the value the constructor gives it.
			flashing = (intTable[0] != 0);
		}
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
        // Trailing characters past a multiple of four are dropped; a 10-character source gives 2
        // ints.
        for (int i = 0; i < count; i++) tbl[i] = src.charAt(i*4) << 24 | src.charAt(i*4+1) << 16 | src.charAt(i*4+2) << 8 | src.charAt(i*4+3);
        intTable = tbl;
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
			// The position mask wraps at 256, so i=20 gives 260 & 0xFF = 4. Key indexes wrap at
			// 16.
			decrypted[i] = (byte) (((p[i] & 0xFF) ^ ((i*13) & 0xFF) ^ (key[((i*7)+3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
		}

		int expectedChecksum = 0;

		for (i = 0; i < dataLen; i++) {
			// This is a base-31 rolling sum kept to 16 bits; bytes 1 then 2 give 1, then 1*31+2 =
			// 33.
			expectedChecksum = (expectedChecksum * 31 + (decrypted[i] & 0xFF)) & 0xFFFF;
		}

		// The stored checksum is big-endian: the first of the two trailing bytes is the high byte.
		int actualChecksum = ((p[dataLen] & 0xFF) << 8) | (p[dataLen+1] & 0xFF);
        if (actualChecksum != expectedChecksum) {
			return "";
		}

		try {
			return new String(decrypted, 0, dataLen, "UTF-8");

		} catch (Exception e) {}

		return "";
	}

	private static void initStrings() {
		if (flag != flag) {
			int snapshot = flag;
		}

		stringSource = decodeString(new byte[] {});
	}

    static {
		// stringSource must be decoded before initIntTable reads it.
		initStrings();
        initIntTable();
    }
}
