/*
 * Abstract base for an object that owns three Widget slots and ties them to the trigger flags on
 * GameScreen. handleKey turns key codes into set flags; applyInputs later consumes those flags, or
 * a slot's selectability, to fire each slot's action and then resets idle and trigger state.
 * render clips to the full screen and draws the bottom bar with the three slot icons. Every method
 * reads the int table that the static block builds once, when the class loads.
 */
package app.game;

public abstract class Actor {

	private static String tableSource;

	private static int[] numbers;

	Widget second;
	Widget third;

	Widget first;

	static {
		// initStrings must run first, because initNumbers reads tableSource, which stays null
		// until initStrings assigns it.
		initStrings();
		initNumbers();
	}

	// Decodes an obfuscated string; returns "" when the trailing checksum does not match.
	private static String decodeString(byte[] rawData) {
		int i = rawData.length - 2;
		byte[] bs = new byte[i];
		byte[] key = {};
		for (int j = 0; j < i; j++) {
			int k = (rawData[j] & 0xff) ^ (j * 13 & 0xff);
			k ^= key[(j * 7 + 3) & 0x0f] & 0xff;
			bs[j] = (byte) ((k - (key[j & 0x0f] & 0xff)) & 0xff);
		}
		// Rolling hash that keeps 16 bits, compared with the big-endian pair in the last two
		// bytes; for example, payload bytes 1, 2 give 1*31+2 = 33.
		int cs = 0;
		for (int j = 0; j < i; j++)
			cs = (cs * 31 + (bs[j] & 0xff)) & 0xffff;
		int storedCs = ((rawData[i] & 0xff) << 8) | (rawData[i + 1] & 0xff);
		if (cs != storedCs)
			return "";
		try {
			return new String(bs, 0, i, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// Builds the constant table, four chars per int.
	private static void initNumbers() {
		String s = tableSource;
		numbers = new int[s.length() / 4];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
					| (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
		}
	}

	private static void initStrings() {
		tableSource = decodeString(new byte[] {});
	}

	/**
	 * Slots are handled in the order first, second, third, each with its own trigger index. A slot
	 * fires when its copied trigger flag is set or GameScreen3 reports it selectable, so several
	 * slots can fire in one call.
	 */
	public void applyInputs() {
		if (first != null)
			if (GameScreen.triggerFlagsCopy[numbers[6]]
					|| GameScreen3.isSelectable(first)) {
				// Flag and pointer state are written before fireAction runs, and selectedSlot is
				// written again after it, so any change the action makes to selectedSlot is
				// overwritten.
				GameScreen.triggerFlagsCopy[numbers[6]] = numbers[0] != 0;
				GameScreen.pointerMoved = numbers[0] != 0;
				GameScreen3.selectedSlot = numbers[7];
				GameScreen.pointerActive = numbers[0] != 0;
				if (first != null)
					first.fireAction();
				GameScreen3.selectedSlot = numbers[7];
			}
		if (second != null)
			if (GameScreen.triggerFlagsCopy[numbers[5]]
					|| GameScreen3.isSelectable(second)) {
				GameScreen.triggerFlagsCopy[numbers[5]] = numbers[0] != 0;
				GameScreen.pointerMoved = numbers[0] != 0;
				GameScreen3.selectedSlot = numbers[7];
				GameScreen.pointerActive = numbers[0] != 0;
				if (second != null)
					second.fireAction();
				GameScreen3.selectedSlot = numbers[7];
			}
		if (third != null)
			if (GameScreen.triggerFlagsCopy[numbers[4]]
					|| GameScreen3.isSelectable(third)) {
				GameScreen.triggerFlagsCopy[numbers[4]] = numbers[0] != 0;
				GameScreen.pointerMoved = numbers[0] != 0;
				GameScreen.pointerActive = numbers[0] != 0;
				GameScreen3.selectedSlot = numbers[7];
				if (third != null)
					third.fireAction();
				GameScreen3.selectedSlot = numbers[7];
			}
		// Runs whether or not any slot fired, so every call resets the idle and trigger state.
		GameScreen.resetIdle();
		GameScreen.clearTriggers();
	}

	/**
	 * Each trigger index has two key codes, and both triggerFlags and triggerFlagsCopy are set;
	 * applyInputs reads only the copy. Any other code leaves both arrays unchanged.
	 */
	public void handleKey(int keyCode) {
		switch (keyCode) {
		case -39:
		case -2:
			GameScreen.triggerFlags[numbers[1]] = numbers[2] != 0;
			GameScreen.triggerFlagsCopy[numbers[1]] = numbers[2] != 0;
			return;
		case -38:
		case -1:
			GameScreen.triggerFlags[numbers[3]] = numbers[2] != 0;
			GameScreen.triggerFlagsCopy[numbers[3]] = numbers[2] != 0;
			return;
		case -22:
		case -7:
			GameScreen.triggerFlags[numbers[4]] = numbers[2] != 0;
			GameScreen.triggerFlagsCopy[numbers[4]] = numbers[2] != 0;
			return;
		case -21:
		case -6:
			GameScreen.triggerFlags[numbers[5]] = numbers[2] != 0;
			GameScreen.triggerFlagsCopy[numbers[5]] = numbers[2] != 0;
			return;
		case -5:
		case 10:
			GameScreen.triggerFlags[numbers[6]] = numbers[2] != 0;
			GameScreen.triggerFlagsCopy[numbers[6]] = numbers[2] != 0;
			return;
		default:
			return;
		}
	}

	public void render(ScaledGraphics g) {
		// Undoing the current origin first means the clip and the bar are placed in untranslated
		// screen coordinates, whatever translation a caller left behind.
		g.translate(-g.getOriginX(), -g.getOriginY());
		g.setClip(numbers[0],new Integer( numbers[0]).intValue(),
				new Integer( GameScreen.screenWidth).intValue(), 
				new Integer( GameScreen.screenHeight).intValue());
		Painter2.drawBottomBar(g);
		Painter2.drawSlotIcons(g, second, first, third);
	}
}
