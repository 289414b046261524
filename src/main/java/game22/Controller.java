/*
 * Abstract base for screens that offer up to three action slots. onKey turns device key codes into
 * flags in GameScreen's shared static key arrays. updateSlots consumes those flags, or a focus
 * test from GameScreen3, to fire the matching slot's action. paint draws the slots over the full
 * screen. Calls are expected in the order onKey as keys arrive, then updateSlots, which clears the
 * key and screen flags when it ends.
 */
package game22;

public abstract class Controller {
	private static String encodedConstants;
	private static int[] constants;
	/**
	 * Package-visible so subclasses can assign them. A null slot is skipped by updateSlots and
	 * still handed to HudPainter.
	 */
	Widget upSlot;
	Widget downSlot;
	Widget fireSlot;

	static {
		initStrings();
		initConstants();
	}

	public void updateSlots() {
		// The up slot reads the flag at constants[6], the index onKey sets for codes -5 and 10.
		if (upSlot != null && (GameScreen.keyPressedArr[constants[6]] || 
				GameScreen3.isFocusable(upSlot))) {
			// The key flag, touch, focus and HUD state are reset before fireAction runs.
			// focusIndex is set again afterwards in case the action changed it.
			GameScreen.keyPressedArr[constants[6]] = constants[0] != 0;
			GameScreen.touchActive = constants[0] != 0;
			GameScreen3.focusIndex = constants[7];
			GameScreen.showHud = constants[0] != 0;
			if (upSlot != null) {
				upSlot.fireAction();
			}
			GameScreen3.focusIndex = constants[7];
		}
		// The down slot reads the flag at constants[5], which codes -21 and -6 set.
		if (downSlot != null && (GameScreen.keyPressedArr[constants[5]] || 
				GameScreen3.isFocusable(downSlot))) {
			GameScreen.keyPressedArr[constants[5]] = constants[0] != 0;
			GameScreen.touchActive = constants[0] != 0;
			GameScreen3.focusIndex = constants[7];
			GameScreen.showHud = constants[0] != 0;
			if (downSlot != null) {
				downSlot.fireAction();
			}
			GameScreen3.focusIndex = constants[7];
		}
		// The fire slot reads constants[4], set by codes -22 and -7. If several flags are set in
		// one pass, every matching slot fires, in up, down, fire order.
		if (fireSlot != null && (GameScreen.keyPressedArr[constants[4]] || 
				GameScreen3.isFocusable(fireSlot))) {
			GameScreen.keyPressedArr[constants[4]] = constants[0] != 0;
			GameScreen.touchActive = constants[0] != 0;
			GameScreen.showHud = constants[0] != 0;
			GameScreen3.focusIndex = constants[7];
			if (fireSlot != null) {
				fireSlot.fireAction();
			}
			GameScreen3.focusIndex = constants[7];
		}
		// Clearing only after all three checks means a press is consumed by a single updateSlots
		// call.
		GameScreen.clearKeys();
		GameScreen.clearFlags();
	}

	/**
	 * Each case maps two key codes to one index and sets both its held and pressed flag to the
	 * same value. Codes not listed are ignored.
	 */
	public void onKey(int keyCode) {
		switch (keyCode) {
			// Codes -39 and -2 use index constants[1], which updateSlots never reads.
			case -39:
			case -2:
				GameScreen.keyHeld[constants[1]] = constants[2] != 0;
				GameScreen.keyPressedArr[constants[1]] = constants[2] != 0;
				break;
			case -38:
			case -1:
				GameScreen.keyHeld[constants[3]] = constants[2] != 0;
				GameScreen.keyPressedArr[constants[3]] = constants[2] != 0;
				break;
			case -22:
			case -7:
				GameScreen.keyHeld[constants[4]] = constants[2] != 0;
				GameScreen.keyPressedArr[constants[4]] = constants[2] != 0;
				break;
			case -21:
			case -6:
				GameScreen.keyHeld[constants[5]] = constants[2] != 0;
				GameScreen.keyPressedArr[constants[5]] = constants[2] != 0;
				break;
			case -5:
			case 10:
				GameScreen.keyHeld[constants[6]] = constants[2] != 0;
				GameScreen.keyPressedArr[constants[6]] = constants[2] != 0;
				break;
		}
	}

	public void paint(ScaledGraphics g) {
		// Undoing the current translation and clipping to the whole screen lets the HUD draw in
		// screen coordinates, whatever state the caller left.
		g.translate(-g.getOffsetX(), -g.getOffsetY());
		g.setClip(constants[0], constants[0], GameScreen.screenWidth, GameScreen.screenHeight);
		HudPainter.drawSeparator(g);
		// The slots are passed in the order down, up, fire.
		HudPainter.drawItemSlots(g, downSlot, upSlot, fireSlot);
	}

	// The last two bytes hold a 16-bit checksum of the decoded text.
	private static String decodeString(byte[] src) {
		int len = src.length - 2;
		byte[] decoded = new byte[len];
		byte[] mask = {};
		for (int i = 0; i < len; i++) {
			int keyByte = mask[(i * 7 + 3) & 0x0F] & 0xFF;
			decoded[i] = (byte) (((src[i] & 0xFF) ^ (i * 13 & 0xFF) ^ keyByte) - (mask[i & 0x0F] & 0xFF));
		}
		int checksum = 0;
		for (int i = 0; i < len; i++) {
			checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
		}
		// The stored sum is high byte first, so bytes 0x08 and 0x21 give 2081.
		int expected = ((src[len] & 0xFF) << 8) | 
				(src[len + 1] & 0xFF);
		if (checksum != expected) return "";
		try {
			return new String(decoded, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// Unpacks the constant table, four chars per int.
	private static void initConstants() {
		String encoded = encodedConstants;
		int[] arr = new int[encoded.length() / 4];
		// The array is published before it is filled, so the loop writes straight into the table
		// the class reads.
		constants = arr;
		for (int i = 0; i < arr.length; i++) {
			arr[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) 
					| (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
		}
	}

	private static void initStrings() {
		encodedConstants = decodeString(new byte[] {});
	}
}
