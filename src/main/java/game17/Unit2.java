/*
 * Represents a placed unit with a timed cooldown that it can report and draw. startMs and
 * durationMs define the window, and isCoolingDown and drawCooldown both compare the elapsed time
 * against durationMs. drawCooldown draws the level frame and, while the window is open, fills an
 * overlay that shrinks over time and may switch colour with GameState.blinkTick. Once the window
 * has passed, it resets flashing. Width and height use the per-unit defaults unless Settings2
 * flags select shared values.
 */
package game17;

public final class Unit2 {
	
	public UnitType type;
	public int x, y;
	
	public short typeId;
	public long startMs;
	public int durationMs;
	public int gaugeX;
	public int defaultWidth;
	public int gaugeY;
	public int defaultHeight;
	
	public Mark[] frames;
	
	public boolean flashing = numberTable[0] != 0;
	
	/**
	 * Returns the flag of one table entry while the elapsed time is under durationMs, and of
	 * another entry afterwards.
	 */
	public final boolean isCoolingDown() {
		return (System.currentTimeMillis() - startMs) < durationMs ?
				(numberTable[7] != 0) :
				(numberTable[0] != 0);
	}
	
	public final int effectiveWidth() {
		return Settings2.hiddenFlag ? Settings2.boardWidth : defaultWidth;
	}
	
	/**
	 * Height depends on Settings2.aborted rather than hiddenFlag, and uses itemCount when that
	 * flag is set.
	 */
	public final int effectiveHeight() {
		return Settings2.aborted ? Settings2.itemCount : defaultHeight;
	}
	
	public final void drawCooldown(int avX, int avY, ScaledGraphics outGfx) {
		TileSprites.drawFrame(outGfx, this.type.level, avX, avY, numberTable[0], Tables.levels);
		
		long elapsed;
		if ((elapsed = System.currentTimeMillis() - this.startMs) < this.durationMs) {
			outGfx.setColor(numberTable[1]);
			// When flashing, the second colour is used while the blink tick modulo one table entry
			// is above another.
			if (flashing && (GameState.blinkTick % numberTable[2]) > numberTable[3]) {
				outGfx.setColor(numberTable[4]);
			}
			
			// Scales elapsed time to the range 0 to 17. For example, 500 ms into a 1000 ms window
			// gives 500*18/1000 = 9, so the top edge moves down 9 and the height shrinks by 9.
			// Multiplying as a long keeps elapsed*18 from overflowing.
			int elapsedInt = (int) (elapsed * 18L / this.durationMs);
			outGfx.fillRect(avX - numberTable[5], avY - numberTable[5]
					+ elapsedInt, numberTable[6], numberTable[6] - elapsedInt);
		} else {
			// Once the cooldown ends, flashing goes back to the same table value as the field
			// initializer.
			flashing = numberTable[0] != 0;
		}
	}
	
	private static int[] numberTable;
	private static java.lang.String encodedText;
	static {
		// The text must be decoded before numberTable is packed from it.
		initStrings();
		initNumberTable();
	}
	
	// Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch
	private static java.lang.String decodeString(byte[] data) {
		byte[] shuffle = {};
		int len = data.length - 2;
		byte[] out = new byte[len];
		for (int i = 0; i < len; i++) {
			int b = data[i] & 0xFF;
			b ^= (i * 13) & 0xFF;
			b ^= shuffle[(i * 7 + 3) & 15] & 0xFF;
			b -= shuffle[i & 15] & 0xFF;
			out[i] = (byte)(b & 0xFF);
		}
		int cks = 0;
		for (int i = 0; i < len; i++) {
			cks = ((cks * 31) + (out[i] & 0xFF)) & 0xFFFF;
		}
		int stored = (((data[len] & 0xFF) << 8) | (data[len+1] & 0xFF));
		if (cks != stored) return "";
			try { return new java.lang.String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
	}
	
	private static void initStrings() {
		encodedText = decodeString(new byte[] {});
	}
	
	// Packs every four chars of the decoded string into one int
	private static void initNumberTable() {
		java.lang.String data = encodedText;
		int count = data.length() / 4;
		numberTable = new int[count];
		for (int i = 0; i < count; i++) {
			numberTable[i] =
				(data.charAt(i*4) << 24)
				| (data.charAt(i*4+1) << 16)
				| (data.charAt(i*4+2) << 8)
				| data.charAt(i*4+3);
		}
	}
	
}
