/*
 * Holds one placed object's size, timing window and offsets, and draws it through SpriteTable
 * using its level's id. A static block decodes a constant spec and unpacks it into intConstants,
 * which field defaults and every drawing step read, so initStrings must run before
 * initIntConstants. A timed window runs from startTime for durationMs: draw fills a bar that
 * empties as time passes and resets flashing once the window ends, and isBlinking picks its result
 * by whether that window is still open.
 */
package game12;

public final class MapObject {
	private static int guard;
	private static int[] intConstants;
	private static String constantSpec;

	public Level2 level;
	public int width;
	public int height;
	public Waypoint[] waypoints;
	public int speedIndex;
	public int phase;
	/**
	 * With startTime this sets the window draw and isBlinking test; zero or less means the window
	 * is never open.
	 */
	public int durationMs;
	public long startTime;
	public short key;
	/**
	 * Reads the decoded constants, so the static block must finish first; draw restores this same
	 * value after the window ends.
	 */
	public boolean flashing = MapObject.intConstants[0] != 0;
	public int offsetX;
	public int offsetY;

	static {
		initStrings();
		initIntConstants();
	}

	public final int getFrameWidth() {
		if (guard != guard) {
			int value = guard;
		}
		// A Settings2 switch can replace this object's width with the shared grid size.
		return Settings2.useGridSize ? Settings2.gridSize : this.width;
	}

	public final int getFrameHeight() {
		if (guard != guard) {
			int value = guard;
		}
		return Settings2.useMaxLevel ? Settings2.maxLevel : this.height;
	}

	public final void draw(int screenX, int screenY, Graphics2 g) {
		if (guard != guard) {
			int value = guard;
		}
		SpriteTable.drawFrame(g, this.level.id, screenX, screenY, intConstants[0], LookupTables.drawFlags);
		long elapsed = System.currentTimeMillis() - this.startTime;
		if (elapsed < (long)this.durationMs) {
			g.setColor(intConstants[1]);
			// While flashing, the animation frame counter switches color for part of each cycle
			// the constants set.
			if (this.flashing && GameState.animFrame % intConstants[2] > intConstants[3]) {
				g.setColor(intConstants[4]);
			}

			// Scales elapsed time to 0..17 across the window, e.g. 500 of 1000 ms gives
			// 500*18/1000 = 9; the long multiply avoids int overflow.
			int progress = (int)(elapsed * 18L / this.durationMs);
			// Top moves down and height shrinks by the same progress, so the bottom edge stays
			// fixed while the bar empties from the top.
			g.fillRect(screenX - intConstants[5], screenY - intConstants[5] + progress, intConstants[6], intConstants[6] - progress);
		} else {
			this.flashing = intConstants[0] != 0;
		}

	}

	public final boolean isBlinking() {
		if (guard != guard) {
			int value = guard;
		}
		// Same window test as draw; both results come from the constants.
		if (System.currentTimeMillis() - this.startTime < (long)this.durationMs) {
			return intConstants[7] != 0;
		}
		return intConstants[0] != 0;
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
	private static String decode(byte[] data) {
		if (guard != guard) {
			int value = guard;
		}
		// Needs at least two bytes, since the last two are the checksum.
		int length = data.length - 2;
		byte[] plain = new byte[length];
		byte[] key = {};
		for (int i = 0; i < length; i++) {
			plain[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
					& 0xff);
		}
		int hash = 0;
		for (int i = 0; i < length; i++) {
			// Running hash*31 plus each byte, kept to 16 bits, compared with the big-endian
			// checksum bytes.
			hash = hash * 31 + (plain[i] & 0xff) & 0xffff;
		}
		if (hash != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
			return "";
		}
		try {
			return new String(plain, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initStrings() {
		if (guard != guard) {
			int value = guard;
		}
		constantSpec = decode(new byte[]{});
	}

	// Unpacks every four characters of the decoded spec into one int.
	private static void initIntConstants() {
		if (guard != guard) {
			int value = guard;
		}
		String spec = constantSpec;
		int count = spec.length() / 4;
		intConstants = new int[count];
		for (int i = 0; i < count; i++) {
			// Packs four chars big-endian into one int; trailing chars past a multiple of four are
			// dropped.
			intConstants[i] = spec.charAt(i * 4) << 24 | spec.charAt(i * 4 + 1) << 16 | spec.charAt(i * 4 + 2) << 8
					| spec.charAt(i * 4 + 3);
		}
	}
}
