/*
 * Holds up to three UI slot items, turns key presses into per-slot flags in GameScreen, and on
 * each update fires the action of any slot whose flag is set or which GameScreen2.isTargetable
 * accepts, then draws the slots along the footer. onKeyPressed only writes GameScreen's keyHeld
 * and keyPressedFlags arrays, while update reads those flags, rewrites them and the pointer state
 * before each action, and finally calls the shared reset methods. Every array index and flag value
 * comes from the static numConsts table, which the static initializer fills before any instance
 * method can run.
 */
package game13;

public abstract class Actor2 {
	UiItem primary;
	UiItem secondary;
	UiItem tertiary;

	public void update() {
		if (primary != null) {
			// A slot fires either on its own key flag or when GameScreen2.isTargetable accepts the
			// item, so a pointer target and a key press lead to the same action.
			if (GameScreen.keyPressedFlags[Actor2.numConsts[6]] || GameScreen2.isTargetable(primary)) {
				// The key flag and pointer state are rewritten before fireAction, so the action
				// already sees them in their post-press values.
				GameScreen.keyPressedFlags[Actor2.numConsts[6]] = Actor2.numConsts[0] != 0;
				GameScreen.pointerMoved = Actor2.numConsts[0] != 0;
				// hitType is assigned both before and after fireAction, so any value the action
				// leaves in it is overwritten once it returns.
				GameScreen2.hitType = Actor2.numConsts[7];
				GameScreen.pointerHeld = Actor2.numConsts[0] != 0;
				if (primary != null) {
					primary.fireAction();
				}
				GameScreen2.hitType = Actor2.numConsts[7];
			}
		}
		if (secondary != null) {
			if (GameScreen.keyPressedFlags[Actor2.numConsts[5]]
					|| GameScreen2.isTargetable(secondary)) {
				GameScreen.keyPressedFlags[Actor2.numConsts[5]] = Actor2.numConsts[0] != 0;
				GameScreen.pointerMoved = Actor2.numConsts[0] != 0;
				GameScreen2.hitType = Actor2.numConsts[7];
				GameScreen.pointerHeld = Actor2.numConsts[0] != 0;
				if (secondary != null) {
					secondary.fireAction();
				}
				GameScreen2.hitType = Actor2.numConsts[7];
			}
		}
		if (tertiary != null) {
			if (GameScreen.keyPressedFlags[Actor2.numConsts[4]]
					|| GameScreen2.isTargetable(tertiary)) {
				GameScreen.keyPressedFlags[Actor2.numConsts[4]] = Actor2.numConsts[0] != 0;
				GameScreen.pointerMoved = Actor2.numConsts[0] != 0;
				// Here pointerHeld is written before hitType; these assignments don't read each
				// other, so the order differs from the other slots without effect.
				GameScreen.pointerHeld = Actor2.numConsts[0] != 0;
				GameScreen2.hitType = Actor2.numConsts[7];
				if (tertiary != null) {
					tertiary.fireAction();
				}
				GameScreen2.hitType = Actor2.numConsts[7];
			}
		}
		// The shared key flags are reset through GameScreen after all three slots, whether or not
		// any slot fired.
		GameScreen.resetKeyFlags();
		GameScreen.clearKeyFlags();
	}

	private static String numConstsSource;

	/**
	 * Must run before initNumConsts, which reads numConstsSource.
	 */
	private static void initStrings() {
		Actor2.numConstsSource = decodeString(new byte[] {

		});
	}

	private static int[] numConsts;

	/**
	 * Each slot has two accepted key codes: 10 or -5 set index numConsts[6] (read for primary), -6
	 * or -21 set numConsts[5] (secondary), -7 or -22 set numConsts[4] (tertiary). Codes -1/-38 and
	 * -2/-39 set indices numConsts[3] and numConsts[1], which update does not read; any other code
	 * changes nothing.
	 */
	public void onKeyPressed(final int n) {
		switch (n) {
		case 10:
		case -5: {
			GameScreen.keyHeld[Actor2.numConsts[6]] = Actor2.numConsts[2] != 0;
			GameScreen.keyPressedFlags[Actor2.numConsts[6]] = Actor2.numConsts[2] != 0;
			break;
		}
		case -6:
		case -21: {
			GameScreen.keyHeld[Actor2.numConsts[5]] = Actor2.numConsts[2] != 0;
			GameScreen.keyPressedFlags[Actor2.numConsts[5]] = Actor2.numConsts[2] != 0;
			break;
		}
		case -1:
		case -38: {
			GameScreen.keyHeld[Actor2.numConsts[3]] = Actor2.numConsts[2] != 0;
			GameScreen.keyPressedFlags[Actor2.numConsts[3]] = Actor2.numConsts[2] != 0;
			break;
		}
		case -2:
		case -39: {
			GameScreen.keyHeld[Actor2.numConsts[1]] = Actor2.numConsts[2] != 0;
			GameScreen.keyPressedFlags[Actor2.numConsts[1]] = Actor2.numConsts[2] != 0;
			break;
		}
		case -7:
		case -22: {
			GameScreen.keyHeld[Actor2.numConsts[4]] = Actor2.numConsts[2] != 0;
			GameScreen.keyPressedFlags[Actor2.numConsts[4]] = Actor2.numConsts[2] != 0;
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Unmasks each byte with a position-based XOR and subtraction against a 16-entry table, then
	 * checks a 16-bit rolling hash (h = h*31 + byte, masked to 0xFFFF) against the last two input
	 * bytes read big-endian. A hash mismatch or a UTF-8 decoding failure returns an empty string
	 * instead of throwing.
	 */
	private static String decodeString(final byte[] array) {
		final int n = array.length - 2;
		final byte[] array2 = new byte[n];
		final byte[] array3 = new byte[] {

		};
		for (int i = 0; i < n; ++i) {
			array2[i] = (byte) (((array[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (array3[(i * 7 + 3) & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
		}
		int n2 = 0;
		for (int j = 0; j < n; ++j) {
			n2 = (n2 * 31 + (array2[j] & 0xFF) & 0xFFFF);
		}
		final int n3 = (array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF);
		if (n2 != n3) {
			return "";
		}
		String substring;
		try {
			substring = new String(array2, 0, n, "UTF-8");
		} catch (Exception ex) {
			substring = "";
		}
		return substring;
	}

	public void render(final ScaledGraphics gfx) {
		// Undoes the translation reported by getTranslatedX/Y and clips to the full screen, so
		// earlier drawing state can't shift or cut the footer.
		gfx.translate(-gfx.getTranslatedX(), -gfx.getTranslatedY());
		gfx.setClip(Actor2.numConsts[0], Actor2.numConsts[0], GameScreen.screenWidth,
				GameScreen.screenHeight);
		MenuPainter.drawFooterLine(gfx);
		// drawSlots takes secondary first, then primary, then tertiary.
		MenuPainter.drawSlots(gfx, secondary, primary, tertiary);
	}

	/**
	 * Packs every four chars into one int, most significant first: chars 0x00, 0x00, 0x01, 0x02
	 * give 0x0102 = 258. Leftover chars past a multiple of four are ignored.
	 */
	private static void initNumConsts() {
		final String s = Actor2.numConstsSource;
		final int n = s.length() / 4;
		Actor2.numConsts = new int[n];
		for (int i = 0; i < n; ++i) {
			Actor2.numConsts[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1)
					<< 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
		}
	}

	static {
		// initStrings has to come first, because initNumConsts parses the string it sets.
		initStrings();
		initNumConsts();
	}
}
