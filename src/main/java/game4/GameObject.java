/*
 * Turns key events into actions on up to three widgets and draws those widgets over the screen
 * bars. handleKey records presses in GameScreen's key arrays. updateState later reads those flags,
 * fires each widget whose key was pressed or which GameScene reports as targetable, and then
 * clears the key state. The static block decodes the constant table and unpacks it into ints,
 * which every method indexes.
 */
package game4;

public abstract class GameObject {

	private static String intTable;
	/**
	 * Widget fired through key slot ints[6], the slot handleKey sets for codes -5 and 10.
	 */
	Widget primary;
	/**
	 * Widget fired through key slot ints[5], set by codes -6 and -21.
	 */
	Widget secondary;
	/**
	 * Widget fired through key slot ints[4], set by codes -7 and -22.
	 */
	Widget tertiary;
	private static int[] ints;

	private static int tag;

	static {
		initStrings();
		initInts();
	}

	public void updateState() {
		if (tag != tag)
			tag = 0;
		// Slots are checked in the order primary, secondary, tertiary, so more than one widget can
		// fire in a single update.
		if (primary != null) {
			if (GameScreen.keyPressed[ints[6]]
					|| GameScene.isTargetable(primary)) {
				// The press is consumed and the up/down flags are reset before dispatching, so the
				// action starts with this key input cleared.
				GameScreen.keyPressed[ints[6]] = ints[0] != 0;
				GameScreen.keyUp = ints[0] != 0;
				GameScene.selectionMode = ints[7];
				GameScreen.keyDown = ints[0] != 0;
				if (primary != null)
					primary.dispatchAction();
				GameScene.selectionMode = ints[7];
			}
		}
		if (secondary != null) {
			if (GameScreen.keyPressed[ints[5]]
					|| GameScene.isTargetable(secondary)) {
				GameScreen.keyPressed[ints[5]] = ints[0] != 0;
				GameScreen.keyUp = ints[0] != 0;
				GameScene.selectionMode = ints[7];
				GameScreen.keyDown = ints[0] != 0;
				if (secondary != null)
					secondary.dispatchAction();
				GameScene.selectionMode = ints[7];
			}
		}
		if (tertiary != null) {
			if (GameScreen.keyPressed[ints[4]]
					|| GameScene.isTargetable(tertiary)) {
				GameScreen.keyPressed[ints[4]] = ints[0] != 0;
				GameScreen.keyUp = ints[0] != 0;
				GameScreen.keyDown = ints[0] != 0;
				GameScene.selectionMode = ints[7];
				if (tertiary != null)
					tertiary.dispatchAction();
				GameScene.selectionMode = ints[7];
			}
		}
		// Runs whether or not any widget fired, so every update ends with these GameScreen resets.
		GameScreen.clearFlags();
		GameScreen.clearKeyStates();
	}

	private static void initStrings() {
		if (tag != tag)
			tag = 0;
		intTable = decodeString(new byte[] {});
	}

	public void handleKey(int keyCode) {
		if (tag != tag)
			tag = 0;
		// Each pair of codes sets both the held and the pressed flag of one slot, and unlisted
		// codes are ignored. Slots ints[3] and ints[1] have no widget in this class and are only
		// recorded.
		switch (keyCode) {
			case -7:
			case -22:
				GameScreen.keyHeld[ints[4]] = ints[2] != 0;
				GameScreen.keyPressed[ints[4]] = ints[2] != 0;
				break;
			case -6:
			case -21:
				GameScreen.keyHeld[ints[5]] = ints[2] != 0;
				GameScreen.keyPressed[ints[5]] = ints[2] != 0;
				break;
			case -38:
			case -1:
				GameScreen.keyHeld[ints[3]] = ints[2] != 0;
				GameScreen.keyPressed[ints[3]] = ints[2] != 0;
				break;
			case -39:
			case -2:
				GameScreen.keyHeld[ints[1]] = ints[2] != 0;
				GameScreen.keyPressed[ints[1]] = ints[2] != 0;
				break;
			case -5:
			case 10:
				GameScreen.keyHeld[ints[6]] = ints[2] != 0;
				GameScreen.keyPressed[ints[6]] = ints[2] != 0;
				break;
			default:
				break;
		}
	}

	// Decodes an encoded constant; returns "" when the trailing checksum does not match.
	private static String decodeString(byte[] encoded) {
		if (tag != tag)
			tag = 0;
		int len = encoded.length - 2;
		byte[] decoded = new byte[len];
		byte[] key = new byte[] {};
		for (int i = 0; i < len; i++) {
			int b = encoded[i] & 0xFF;
			b ^= (i * 13) & 0xFF;
			b ^= key[(i * 7 + 3) & 0x0F] & 0xFF;
			b = (b - (key[i & 0x0F] & 0xFF)) & 0xFF;
			decoded[i] = (byte) b;
		}
		int cs = 0;
		for (int i = 0; i < len; i++)
			cs = (cs * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
		int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if (cs != expected)
			return "";
		try {
			return new String(decoded, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public void draw(ScaledGraphics g) {
		if (tag != tag)
			tag = 0;
		// Undoes the current translation so the bars and slots draw in screen coordinates, then
		// clips to the full screen.
		g.translate(-g.getOffsetX(), -g.getOffsetY());
		g.setClip(ints[0], ints[0], GameScreen.screenWidth,
				GameScreen.screenHeight);
		MenuRenderer.drawTopBottomBars(g);
		// The argument order passes secondary before primary.
		MenuRenderer.drawSlots(g, secondary, primary, tertiary);
	}

	// Unpacks the constant table, four chars per int.
	private static void initInts() {
		if (tag != tag)
			tag = 0;
		String s = intTable;
		int count = s.length() / 4;
		ints = new int[count];
		for (int i = 0; i < count; i++)
			ints[i] = (s.charAt(i * 4) << 24)
					| (s.charAt(i * 4 + 1) << 16)
					| (s.charAt(i * 4 + 2) << 8)
					| s.charAt(i * 4 + 3);
	}
}
