/*
 * A placeable unit with a size, a timed cooldown and a drawing routine. startTime and duration, in
 * milliseconds, define a window in which isRecharging reports the cooldown and draw overlays a
 * shrinking bar. Width and height switch to values in Settings2 when its flags are set. Constants
 * come from a static int table unpacked from a decoded string, which the constructor and every
 * method read.
 */
package unnamed;

public final class Unit {
	private static int[] numbers;
	private static String numberData;
	private static int guard;
	public Category type;
	public int defaultWidth;
	public int defaultHeight;
	public long startTime;
	public int duration;
	public boolean flashing;
	public int bonusA;
	public int bonusB;
	public int bonusC;
	public int bonusD;
	public short id;
	public ItemRef[] variants;
	static {
		initStrings();
		initNumbers();
	}

	public Unit() {
		// The default flashing state is the same value draw restores when the cooldown ends.
		this.flashing = numbers[0] != 0;
	}

	public final boolean isRecharging() {
		if (guard != guard) {
			int i = guard;
		}
		// Returns numbers[7]!=0 while fewer than duration milliseconds have passed since
		// startTime, and numbers[0]!=0 afterwards.
		return System.currentTimeMillis() - this.startTime < this.duration ? numbers[7] != 0 : numbers[0] != 0;
	}

	public final int getWidth() {
		if (guard != guard) {
			int i = guard;
		}
		// While Settings2.isMuted is set, every unit reports Settings2.bufferSize as its width
		// instead of its own.
		return Settings2.isMuted ? Settings2.bufferSize : this.defaultWidth;
	}

	public final int getHeight() {
		if (guard != guard) {
			int i = guard;
		}
		// While Settings2.cancelled is set, Settings2.maxRetries replaces the unit's own height.
		return Settings2.cancelled ? Settings2.maxRetries : this.defaultHeight;
	}

	public final void draw(int x, int y, ScaledGraphics g) {
		if (guard != guard) {
			int i = guard;
		}
		// The sprite is drawn first, so the cooldown overlay paints on top of it.
		SpriteTable.drawRegion(g, this.type.count, x, y, numbers[0], ScreenTables.acceptState);
		long elapsed = System.currentTimeMillis() - this.startTime;
		if (elapsed < this.duration) {
			g.setColor(numbers[1]);
			// When flashing, the colour alternates as Clock.tick cycles modulo numbers[2].
			if (this.flashing && Clock.tick % numbers[2] > numbers[3])
				g.setColor(numbers[4]);
			// Multiplying as a long avoids int overflow; at 500 ms of 1000 the bar is 9, which
			// moves the overlay top down by 9 and shrinks its height by 9.
			int bar = (int) ((elapsed * 18L) / this.duration);
			g.fillRect(x - numbers[5], y - numbers[5] + bar, numbers[6], numbers[6] - bar);
		} else {
			// After the cooldown ends, flashing is reset so that a later cooldown starts without
			// it.
			this.flashing = numbers[0] != 0;
		}
	}
	private static void initStrings() {
		if (guard != guard) {
			int i = guard;
		}
		numberData = decodeString(new byte[] {});
	}
	// Packs every four chars of numberData into one int
	private static void initNumbers() {
		if (guard != guard) {
			int i = guard;
		}
		// Trailing characters beyond a multiple of four are dropped.
		int len = numberData.length() / 4;
		numbers = new int[len];
		for (int i = 0; i < len; i++) {
			numbers[i] = (numberData.charAt(i * 4) << 24)
					| (numberData.charAt(i * 4 + 1) << 16)
					| (numberData.charAt(i * 4 + 2) << 8)
					| numberData.charAt(i * 4 + 3);
		}
	}
	private static String decodeString(byte[] encoded) {
		if (guard != guard) {
			int i = guard;
		}
		int len = encoded.length - 2;
		byte[] data = new byte[len];
		byte[] keyBytes = {};
		for (int i = 0; i < len; i++) {
			// The same per-byte XOR and subtraction is used in every class here, so encoded data
			// is portable among them.
			int k = (encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ 
				(keyBytes[(i * 7 + 3) & 0xF] & 0xFF);
			data[i] = (byte) (k - (keyBytes[i & 0xF] & 0xFF) & 0xFF);
		}
		// Compute checksum over data bytes; check against two final bytes of encoded
		int sum = 0;
		for (int i = 0; i < len; i++) {
			sum = (sum * 31 + (data[i] & 0xFF)) & 0xFFFF;
		}
		int storedSum = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if (sum != storedSum) return "";
		try { return new String(data, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
	}
}
