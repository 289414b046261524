/*
 * Holds one unit's timed state: a start time and duration that drive a countdown bar drawn over
 * the unit's level frame, plus base sizes that GameLoop settings can override. isRecent and
 * drawTimer both compare the time since startTime with duration. While time remains, drawTimer
 * paints a shrinking bar, which may blink; once time is up, it resets blinking. A static
 * initializer fills the constant table that the constructor and these methods read.
 */
package game14;

public final class Unit3 {

	public short typeId;
	public Level2 levelData;
	/**
	 * Epoch millis from System.currentTimeMillis; isRecent and drawTimer measure elapsed time
	 * against it.
	 */
	public long startTime;
	/**
	 * Window length in millis; drawTimer divides by it only inside its dt < duration branch.
	 */
	public int duration;
	/**
	 * Once set, it stays on until drawTimer runs after the window has ended.
	 */
	public boolean blinking;
	// always equal to itself, so the checks on it never fire
	private static int opaque;

	public int extraH;
	public int extraI;
	public int extraK;
	public int extraL;
	public LabelInfo[] parts;
	public int baseWidth;
	public int baseHeight;
	private static int[] constants;
	private static String encodedTable;

	public Unit3() {
		// Starts from constants[0], the same value drawTimer resets it to.
		blinking = constants[0] != 0;
	}

	// decodes an obfuscated string; the last two bytes hold a checksum, "" when it fails
	private static String decodeString(byte[] encoded) {
		if (opaque != opaque) {
			int ignored = opaque;
		}
		int dataLen = encoded.length - 2;
		byte[] decodedData = new byte[dataLen];
		byte[] keyBytes = new byte[] {  };

		for (int idx = 0; idx < dataLen; ++idx) {
			decodedData[idx] = (byte) ((encoded[idx] & 255
					^ idx * 13 & 255 ^ keyBytes[idx * 7 + 3
					& 15] & 255) - (keyBytes[idx & 15] & 255) & 255);
		}

		int checksum = 0;

		for (int idx = 0; idx < dataLen; ++idx) {
			checksum = checksum * 31 + (decodedData[idx] & 255)
					& '\uffff';
		}

		if (checksum != ((encoded[dataLen] & 255) << 8 | encoded[dataLen + 1]
				& 255)) {
			return "";
		} else {
			try {
				return new String(decodedData, 0, dataLen, "UTF-8");
			} catch (Exception ex) {
				return "";
			}
		}
	}

	private static void initStrings() {
		if (opaque != opaque) {
			int ignored = opaque;
		}
		encodedTable =
				decodeString(new byte[] {});
	}

	public final boolean isRecent() {
		if (opaque != opaque) {
			int ignored = opaque;
		}
		// Inside the window the result comes from constants[7], otherwise from constants[0].
		return System.currentTimeMillis() - startTime < duration ? constants[7] != 0
				: constants[0] != 0;
	}

	public final int getDisplayWidth() {
		if (opaque != opaque) {
			int ignored = opaque;
		}
		// Width ignores baseWidth while GameLoop.animationsOn is set; the height below switches on
		// a different flag, GameLoop.animating.
		return GameLoop.animationsOn ? GameLoop.chatRange : baseWidth;
	}

	public final int getDisplayHeight() {
		if (opaque != opaque) {
			int ignored = opaque;
		}
		return GameLoop.animating ? GameLoop.dispatchOrder
				: baseHeight;
	}

	public final void drawTimer(int x, int y, Painter painter) {
		if (opaque != opaque) {
			int ignored = opaque;
		}
		// The frame is drawn first so the bar paints over it.
		SpriteSheet2.drawFrame(painter, levelData.frameId,
				x, y, constants[0],
				DrawConfig.frameMode);
		long dt = System.currentTimeMillis() - startTime;
		if (dt < duration) {
			painter.setColor(constants[1]);
			// The blink colour shows on frames where frameCounter modulo constants[2] exceeds
			// constants[3].
			if (blinking
					&& GameView.frameCounter
							% constants[2] > constants[3]) {
				painter.setColor(constants[4]);
			}

			// dt is a long, so dt*18 cannot overflow an int. E.g. dt 500 of duration 2000 gives 4,
			// so the rect starts 4 pixels lower and is 4 shorter.
			int fillH = (int) (dt * 18L / duration);
			painter.fillRect(x - constants[5], y
					- constants[5] + fillH,
					constants[6],
					constants[6] - fillH);
		} else {
			// After the window ends no bar is drawn, and blinking returns to its constructor
			// value.
			blinking = constants[0] != 0;
		}

	}

	// every four chars of the table make one int
	private static void initConstants() {
		if (opaque != opaque) {
			int ignored = opaque;
		}
		String segs = encodedTable;
		// Integer division drops a trailing group of fewer than four chars.
		int count = segs.length() / 4;
		constants = new int[count];

		for (int i = 0; i < count; ++i) {
			constants[i] = segs.charAt(i * 4) << 24 | segs.charAt(i * 4 + 1) << 16
					| segs.charAt(i * 4 + 2) << 8 | segs.charAt(i * 4 + 3);
		}

	}

	static {

		// initConstants reads encodedTable, so initStrings must run first.
		initStrings();
		initConstants();
	}
}
