/*
 * Shows an in-game menu box over the painted scene. init sizes and centres the box and builds two
 * widgets. render draws the scene, the frame, a title plate and one row per option label,
 * highlighting the selected row. handleSelection moves the selection from key flags or a pointer
 * press and dispatches to handleEvent, where event 1000 wipes storage, restarts the game and
 * saves. Layout numbers come from NUMERIC_CONSTANTS, which the static block unpacks from a
 * checksummed byte string, and the box fields stay zero until init runs.
 */
package app.game;

public final class MenuScreen extends GameScreen3 implements Listener {
	/**
	 * This initializer can read NUMERIC_CONSTANTS only because class initialization has filled the
	 * array before any instance is built.
	 */
	private int selectedIndex = NUMERIC_CONSTANTS[0];
	/**
	 * Box position and size in screen coordinates. init sets them, and render and handleSelection
	 * read them.
	 */
	private int menuX;
	private int menuY;
	private int menuWidth;
	private int menuHeight;

	/**
	 * Key under which storeSetting writes its value through RMS.
	 */
	private static String saveKey;
	private static String keyTableSource;
	/**
	 * Each entry is packed from four characters of keyTableSource.
	 */
	private static int[] NUMERIC_CONSTANTS;
	private static int opaqueZero;
	static {
		// initSaveKey must run first because it sets keyTableSource, which initKeyTable reads. In
		// the other order, initKeyTable would find a null string.
		initSaveKey();

		initKeyTable();
	}

	/**
	 * Lays out the menu box and its buttons.
	 */
	@Override
	public final void init() {
		if (opaqueZero != opaqueZero) {
			int ignored = opaqueZero;
		}

		Game.viewHeight = GameScreen.screenHeight;
		// When levelId equals entry [1], level [2] is set; otherwise the level stored in
		// TileMap.variant is set. Either way this happens before super.init.
		if (GameScreen.levelId == NUMERIC_CONSTANTS[1]) {
			GameScreen.setLevel(NUMERIC_CONSTANTS[2]);
		} else {
			GameScreen.setLevel(TileMap.variant);
		}

		super.init();
		// Any dialog still queued is discarded after the base setup.
		if (Game.pendingDialog != null) {
			Game.pendingDialog = null;
		}

		// currentTimeMillis is positive, so the remainder is 0 to 8 and fits in a byte; 1000 ms,
		// for example, would give 1. The values [3] and [4] are then replaced by [5].
		TileMap.variant = (byte) (int) (System.currentTimeMillis() % 9L);
		if (TileMap.variant == NUMERIC_CONSTANTS[3]
				|| TileMap.variant == NUMERIC_CONSTANTS[4]) {
			TileMap.variant = (byte) NUMERIC_CONSTANTS[5];
		}

		Game.setFlag(NUMERIC_CONSTANTS[6] != 0);
		// Starts at entry [7], the same value onEnter wraps back to.
		Game.scrollOffset = NUMERIC_CONSTANTS[7];
		this.menuWidth = NUMERIC_CONSTANTS[8];
		this.menuHeight = NUMERIC_CONSTANTS[9];
		// The smaller size [12] by [13] is used when the width equals [10] exactly or the height
		// is at most [11].
		if (GameScreen.screenWidth == NUMERIC_CONSTANTS[10]
				|| GameScreen.screenHeight <= NUMERIC_CONSTANTS[11]) {
			this.menuWidth = NUMERIC_CONSTANTS[12];
			this.menuHeight = NUMERIC_CONSTANTS[13];
		}

		// Centres the box by subtracting the box size from the screen size, each divided by entry
		// [1]. Integer division truncates both terms.
		this.menuX = GameScreen.screenWidth / NUMERIC_CONSTANTS[1]
				- this.menuWidth / NUMERIC_CONSTANTS[1];
		this.menuY = GameScreen.screenHeight / NUMERIC_CONSTANTS[1]
				- this.menuHeight / NUMERIC_CONSTANTS[1];
		// Short screens, with height at most [14], lift the box by [15].
		if (GameScreen.screenHeight <= NUMERIC_CONSTANTS[14]) {
			this.menuY -= NUMERIC_CONSTANTS[15];
		}

		// On pointer devices the first widget gets an empty label. It sends to this screen, while
		// the back widget sends to GameScreen.instance.
		this.secondUnit = new Widget(
				GameScreen.hasPointer ? "" : StringTable.resumeLabel, this,
				NUMERIC_CONSTANTS[16], null);
		this.thirdUnit = new Widget(StringTable.backLabel, GameScreen.instance,
				NUMERIC_CONSTANTS[17], null);
		// Pointer devices keep the default selection [0]; other devices start on entry [2].
		this.selectedIndex = NUMERIC_CONSTANTS[0];
		if (!GameScreen.hasPointer) {
			this.selectedIndex = NUMERIC_CONSTANTS[2];
		}

		// Only pointer screens at least [18] wide move the widgets. They sit on one row [21] above
		// the bottom, [19] left and [20] right of centre.
		if (GameScreen.hasPointer
				&& GameScreen.screenWidth >= NUMERIC_CONSTANTS[18]) {
			this.secondUnit.x = GameScreen.screenWidth / NUMERIC_CONSTANTS[1]
					- NUMERIC_CONSTANTS[19];
			this.thirdUnit.x = GameScreen.screenWidth / NUMERIC_CONSTANTS[1]
					+ NUMERIC_CONSTANTS[20];
			this.secondUnit.y = this.thirdUnit.y = GameScreen.screenHeight
					- NUMERIC_CONSTANTS[21];
		}
	}

	public static void storeSetting(int value) {
		if (opaqueZero != opaqueZero) {
			int ignored = opaqueZero;
		}

		// The value is written as given, with no range check.
		RMS.save(saveKey, value);
	}

	@Override
	public final void handleEvent(int code, Object data) {
		if (opaqueZero != opaqueZero) {
			int ignored = opaqueZero;
		}

		switch (code) {
		// Order: drop the pending screen, wipe storage, rebuild game state, select entry [2]
		// through MenuScreen2, then write the save so the rebuilt state is stored. Any other code
		// falls into the empty default and does nothing.
		case 1000:
			GameScreen.pendingScreen = null;
			RMS.reset();
			GameScreen.initGame();
			MenuScreen2.selectAndSave(NUMERIC_CONSTANTS[2]);
			GameScreen.saveManager.save();
		default:
		}
	}

	@Override
	public final void onEnter() {
		if (opaqueZero != opaqueZero) {
			int ignored = opaqueZero;
		}

		// Each call advances the offset by [6]. Once it passes screenWidth*[32]+[7], it returns to
		// [7], keeping it between [7] and that limit.
		if ((Game.scrollOffset += NUMERIC_CONSTANTS[6]) > GameScreen.screenWidth
				* NUMERIC_CONSTANTS[32] + NUMERIC_CONSTANTS[7]) {
			Game.scrollOffset = NUMERIC_CONSTANTS[7];
		}

		super.onEnter();
	}

	private static String decodeString21(byte[] input) {
		if (opaqueZero != opaqueZero) {
			int ignored = opaqueZero;
		}

		// The last two bytes are a big-endian checksum of the decoded payload.
		int length = input.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = new byte[0];

		int k;
		for (k = 0; k < length; ++k) {
			// Both key positions, k*7+3 and k, are masked with 15, so they index 0 to 15. The
			// subtraction is masked back to one byte.
			decoded[k] = (byte) ((input[k] & 255 ^ k * 13 & 255
					^ key[k * 7 + 3 & 15] & 255) - (key[k & 15] & 255) & 255);
		}

		k = 0;

		int m;
		for (m = 0; m < length; ++m) {
			// 16-bit rolling hash. For example, decoded bytes 1, 2 give 1*31+2 = 33, which matches
			// trailer bytes 0, 33.
			k = k * 31 + (decoded[m] & 255) & '\uffff';
		}

		m = (input[length] & 255) << 8 | input[length + 1] & 255;
		// A checksum mismatch returns an empty string, and so does a failed UTF-8 conversion.
		if (k != m) {
			return "";
		} else {
			try {
				return new String(decoded, 0, length, "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
	}

	@Override
	public final void render(ScaledGraphics g) {
		if (opaqueZero != opaqueZero) {
			int ignored = opaqueZero;
		}

		// Clears the whole screen before the scene is painted.
		g.setColor(NUMERIC_CONSTANTS[2]);
		g.fillRect(NUMERIC_CONSTANTS[2], NUMERIC_CONSTANTS[2],
				GameScreen.screenWidth, GameScreen.screenHeight);
		GameScreen.paintScene(g);
		Painter2.drawSelectedFrame(this.menuX, this.menuY, this.menuWidth,
				this.menuHeight, g);
		g.setColor(Painter2.leftInset);
		// The plate is the title's width plus [24], shifted left of halfWidth by half that width
		// and [22]. It is filled and then outlined with the same geometry, so both calls must
		// change together.
		g.fillRoundRect(
				GameScreen.halfWidth
						- BitmapFont.iconFont.getStringWidth(StringTable.titleText)
								/ NUMERIC_CONSTANTS[1] - NUMERIC_CONSTANTS[22],
				this.menuY + NUMERIC_CONSTANTS[23],
				BitmapFont.iconFont.getStringWidth(StringTable.titleText)
						+ NUMERIC_CONSTANTS[24], NUMERIC_CONSTANTS[25],
				NUMERIC_CONSTANTS[4], NUMERIC_CONSTANTS[4]);
		g.setColor(Painter2.normalColor);
		g.drawRoundRect(
				GameScreen.halfWidth
						- BitmapFont.iconFont.getStringWidth(StringTable.titleText)
								/ NUMERIC_CONSTANTS[1] - NUMERIC_CONSTANTS[22],
				this.menuY + NUMERIC_CONSTANTS[23],
				BitmapFont.iconFont.getStringWidth(StringTable.titleText)
						+ NUMERIC_CONSTANTS[24], NUMERIC_CONSTANTS[25],
				NUMERIC_CONSTANTS[4], NUMERIC_CONSTANTS[4]);
		BitmapFont.iconFont.drawText(g, StringTable.titleText,
				GameScreen.halfWidth, this.menuY + NUMERIC_CONSTANTS[22],
				NUMERIC_CONSTANTS[1]);
		String[] optionLabels = StringTable.optionLabels;
		// Row i starts at baseY + i*[19], the same pitch handleSelection uses to turn a pointer y
		// into an index.
		int baseY = this.menuY + NUMERIC_CONSTANTS[26];

		for (int i = NUMERIC_CONSTANTS[2]; i < optionLabels.length; ++i) {
			g.setColor(Painter2.leftInset);
			g.fillRect(this.menuX + NUMERIC_CONSTANTS[15], baseY + i
					* NUMERIC_CONSTANTS[19], this.menuWidth
					- NUMERIC_CONSTANTS[27], NUMERIC_CONSTANTS[28]);
			g.setColor(NUMERIC_CONSTANTS[29]);
			g.drawRect(this.menuX + NUMERIC_CONSTANTS[15], baseY + i
					* NUMERIC_CONSTANTS[19], this.menuWidth
					- NUMERIC_CONSTANTS[27], NUMERIC_CONSTANTS[28]);
			// The selected row is painted again over its plain fill, in normalColor with a [30]
			// outline. Each label is drawn after its row's boxes so the text stays on top.
			if (i == this.selectedIndex) {
				g.setColor(Painter2.normalColor);
				g.fillRect(this.menuX + NUMERIC_CONSTANTS[15], baseY + i
						* NUMERIC_CONSTANTS[19], this.menuWidth
						- NUMERIC_CONSTANTS[27], NUMERIC_CONSTANTS[28]);
				g.setColor(NUMERIC_CONSTANTS[30]);
				g.drawRect(this.menuX + NUMERIC_CONSTANTS[15], baseY + i
						* NUMERIC_CONSTANTS[19], this.menuWidth
						- NUMERIC_CONSTANTS[27], NUMERIC_CONSTANTS[28]);
			}

			BitmapFont.captionFont.drawText(g, optionLabels[i], this.menuX
					+ this.menuWidth / NUMERIC_CONSTANTS[1], baseY + i
					* NUMERIC_CONSTANTS[19] + NUMERIC_CONSTANTS[31],
					NUMERIC_CONSTANTS[1]);
		}

		// Base-class content and the three slot icons are drawn after the rows, so they appear
		// above the menu.
		super.render(g);
		Painter2.drawSlotIcons(g, this.firstUnit, this.secondUnit,
				this.thirdUnit);
	}

	@Override
	public final void handleSelection() {
		if (opaqueZero != opaqueZero) {
			int ignored = opaqueZero;
		}

		// If any of the four trigger flags is set, index 0 jumps to [6] and any other index jumps
		// to [2]. This runs before the pointer check, so a press in the same pass can override it.
		if (GameScreen.triggerFlagsCopy[NUMERIC_CONSTANTS[1]]
				|| GameScreen.triggerFlagsCopy[NUMERIC_CONSTANTS[5]]
				|| GameScreen.triggerFlagsCopy[NUMERIC_CONSTANTS[4]]
				|| GameScreen.triggerFlagsCopy[NUMERIC_CONSTANTS[31]]) {
			this.selectedIndex = this.selectedIndex == 0 ? NUMERIC_CONSTANTS[6]
					: NUMERIC_CONSTANTS[2];
		}

		// The hit area starts [33] below menuY, is menuWidth-[15] wide and [34] tall. Integer
		// division by [19] turns the pointer's offset from its top into a row index.
		if (GameScreen.pointerActive
				&& GameScreen.isPressedIn(
						this.menuX + NUMERIC_CONSTANTS[15], this.menuY
								+ NUMERIC_CONSTANTS[33], this.menuWidth
								- NUMERIC_CONSTANTS[15],
						NUMERIC_CONSTANTS[34])) {
			if (GameScreen.pointerMoved) {
				this.selectedIndex = (GameScreen.pointerY - (this.menuY + NUMERIC_CONSTANTS[33]))
						/ NUMERIC_CONSTANTS[19];
			}

			// Any press inside the area dispatches, even without movement; in that case the
			// previous selection is kept.
			this.handleEvent(NUMERIC_CONSTANTS[16], null);
		}

		super.handleSelection();
		GameScreen.resetIdle();
	}

	private static void initSaveKey() {
		if (opaqueZero != opaqueZero) {
			int ignored = opaqueZero;
		}

		saveKey = decodeString21(new byte[0]);
		// 157 bytes hold 155 payload bytes plus the 2 checksum bytes.
		byte[] keyTable = new byte[157];
		keyTable[0] = -63;
		keyTable[1] = 116;
		keyTable[2] = -26;
		keyTable[3] = -39;
		keyTable[4] = 115;
		keyTable[5] = -106;
		keyTable[6] = -89;
		keyTable[7] = -65;
		keyTable[8] = 84;
		keyTable[9] = -105;
		keyTable[10] = -21;
		keyTable[11] = 14;
		keyTable[12] = 124;
		keyTable[13] = -21;
		keyTable[14] = 54;
		keyTable[15] = -114;
		keyTable[16] = 46;
		keyTable[17] = 101;
		keyTable[18] = -39;
		keyTable[19] = -77;
		keyTable[20] = 14;
		keyTable[21] = 7;
		keyTable[22] = -54;
		keyTable[23] = -122;
		keyTable[24] = 4;
		keyTable[25] = -89;
		keyTable[26] = 59;
		keyTable[27] = -96;
		keyTable[28] = -116;
		keyTable[29] = 59;
		keyTable[30] = 6;
		keyTable[31] = -31;
		keyTable[32] = 94;
		keyTable[33] = 21;
		keyTable[34] = -119;
		keyTable[35] = 98;
		keyTable[36] = -34;
		keyTable[37] = -9;
		keyTable[38] = 58;
		keyTable[39] = 26;
		keyTable[40] = -98;
		keyTable[41] = -9;
		keyTable[42] = 75;
		keyTable[43] = -84;
		keyTable[44] = 26;
		keyTable[45] = 122;
		keyTable[46] = -42;
		keyTable[47] = 46;
		keyTable[48] = -114;
		keyTable[49] = 7;
		keyTable[50] = 57;
		keyTable[51] = -42;
		keyTable[52] = -82;
		keyTable[53] = -89;
		keyTable[54] = 87;
		keyTable[55] = 28;
		keyTable[56] = -28;
		keyTable[57] = 7;
		keyTable[58] = -101;
		keyTable[59] = -6;
		keyTable[60] = -20;
		keyTable[61] = 91;
		keyTable[62] = -90;
		keyTable[64] = 94;
		keyTable[65] = -11;
		keyTable[66] = 105;
		keyTable[67] = 38;
		keyTable[68] = 51;
		keyTable[69] = 93;
		keyTable[70] = 90;
		keyTable[71] = 60;
		keyTable[72] = -108;
		keyTable[73] = 93;
		keyTable[74] = -85;
		keyTable[75] = 76;
		keyTable[76] = 59;
		keyTable[77] = -18;
		keyTable[78] = -114;
		keyTable[79] = 78;
		keyTable[80] = -18;
		keyTable[81] = -57;
		keyTable[82] = -41;
		keyTable[83] = -61;
		keyTable[84] = 78;
		keyTable[85] = 71;
		keyTable[86] = -11;
		keyTable[87] = 12;
		keyTable[88] = 68;
		keyTable[89] = 103;
		keyTable[90] = -5;
		keyTable[91] = 65;
		keyTable[92] = 76;
		keyTable[93] = -5;
		keyTable[94] = 70;
		keyTable[95] = 118;
		keyTable[96] = 30;
		keyTable[97] = 85;
		keyTable[98] = -55;
		keyTable[99] = 92;
		keyTable[100] = 30;
		keyTable[101] = 55;
		keyTable[102] = -6;
		keyTable[103] = -112;
		keyTable[104] = 116;
		keyTable[105] = -73;
		keyTable[106] = 11;
		keyTable[107] = -107;
		keyTable[108] = -100;
		keyTable[109] = -53;
		keyTable[110] = 22;
		keyTable[111] = -60;
		keyTable[112] = 78;
		keyTable[113] = 5;
		keyTable[114] = -7;
		keyTable[115] = -114;
		keyTable[116] = -18;
		keyTable[117] = -25;
		keyTable[118] = 42;
		keyTable[119] = 122;
		keyTable[120] = 36;
		keyTable[121] = -57;
		keyTable[122] = 91;
		keyTable[123] = -48;
		keyTable[124] = -84;
		keyTable[125] = 27;
		keyTable[126] = -26;
		keyTable[127] = 26;
		keyTable[128] = 126;
		keyTable[129] = 108;
		keyTable[130] = -32;
		keyTable[131] = 47;
		keyTable[132] = -66;
		keyTable[133] = 21;
		keyTable[134] = -62;
		keyTable[135] = 58;
		keyTable[136] = 124;
		keyTable[137] = 85;
		keyTable[138] = -77;
		keyTable[139] = -116;
		keyTable[140] = -4;
		keyTable[141] = 107;
		keyTable[142] = -82;
		keyTable[143] = 14;
		keyTable[144] = -82;
		keyTable[145] = -27;
		keyTable[146] = 86;
		keyTable[147] = 54;
		keyTable[148] = -114;
		keyTable[149] = -121;
		keyTable[150] = 25;
		keyTable[151] = 12;
		keyTable[152] = -124;
		keyTable[153] = 39;
		keyTable[154] = -59;
		keyTable[155] = 72;
		keyTable[156] = -70;
		// The decoded text is the source that initKeyTable unpacks into NUMERIC_CONSTANTS.
		keyTableSource = decodeString21(keyTable);
	}

	private static void initKeyTable() {
		if (opaqueZero != opaqueZero) {
			int ignored = opaqueZero;
		}

		String s = keyTableSource;
		// Four characters form each big-endian int, and leftover characters are dropped. For
		// example, codes 0, 0, 1, 2 give 258.
		int length = s.length() / 4;
		NUMERIC_CONSTANTS = new int[length];

		for (int i = 0; i < length; ++i) {
			NUMERIC_CONSTANTS[i] = s.charAt(i * 4) << 24
					| s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
					| s.charAt(i * 4 + 3);
		}
	}
}
