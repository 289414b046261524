/*
 * Runs a menu scene that centers a box with a footer badge and a column of rows taken from
 * StringTable.menuItems. It tracks the highlighted row from keys or pointer input and wires up two
 * soft keys. show() resets shared World, Screen and Config state and computes the layout that
 * paint and updateSelection then read. onHide advances the world timer with wraparound. All
 * numeric settings come from a static int table packed from a decoded string four chars per entry,
 * so initStrings must run before initConstants.
 */
package game21;

public final class OptionsScreen extends GameScene implements Listener {
	private static String labelData;
	private static int[] constants;
	private int selectedRow;
	private int columnX;
	private int scrollY;
	private int columnWidth;
	private int rowHeight;
	private static String recordKey;
	private static int opaqueFlag14;

	static {
		initStrings();
		initConstants();
	}

	public OptionsScreen() {
		// show() overwrites this value again whenever the scene is shown.
		this.selectedRow = constants[0];
	}

	@Override
	public final void show() {
		if (opaqueFlag14 != opaqueFlag14) { int v13 = opaqueFlag14; }
		World.viewHeight = Screen.height;
		// setState reads Config.seed here, before the seed is replaced further down, so the state
		// set reflects the previous seed.
		if (Screen.returnState == constants[1]) {
			Screen.setState(constants[2]);
		} else {
			Screen.setState(Config.seed);
		}
		super.show();
		if (World.overlay != null) {
			World.overlay = null;
		}
		// The current time modulo 9 gives a seed from 0 to 8. Two table values are remapped to a
		// third, so those two can never remain.
		Config.seed = (byte)((int)(System.currentTimeMillis() % 9L));
		if (Config.seed == constants[3] || Config.seed == constants[4]) {
			Config.seed = (byte)constants[5];
		}
		World.setTicking(constants[6] != 0);
		World.timer = constants[7];
		// These default box dimensions are replaced with alternates when the screen width equals
		// one table value or the height is at most another.
		this.columnWidth = constants[8];
		this.rowHeight = constants[9];
		if (Screen.width == constants[10] || Screen.height <= constants[11]) {
			this.columnWidth = constants[12];
			this.rowHeight = constants[13];
		}
		// Screen size and box size are both divided by the same table entry, so the box sits
		// symmetrically: x = W/d − w/d, and likewise for y.
		this.columnX = Screen.width / constants[1] - this.columnWidth / constants[1];
		this.scrollY = Screen.height / constants[1] - this.rowHeight / constants[1];
		if (Screen.height <= constants[14]) {
			this.scrollY -= constants[15];
		}
		// When a save exists, the primary key gets an empty label; otherwise it gets the continue
		// label.
		primaryTarget = new SoftKey(Screen.hasSave ? "" : StringTable.continueLabel, this, constants[16], null);
		secondaryTarget = new SoftKey(StringTable.backLabel, Screen.backListener, constants[17], null);
		// The starting row is table entry 0, or entry 2 when no save exists.
		this.selectedRow = constants[0];
		if (!Screen.hasSave) {
			this.selectedRow = constants[2];
		}
		// With a save and a wide enough screen, the two soft keys are placed on either side of the
		// horizontal center and share one Y near the bottom edge.
		if (Screen.hasSave && Screen.width >= constants[18]) {
			primaryTarget.posX = Screen.width / constants[1] - constants[19];
			secondaryTarget.posX = Screen.width / constants[1] + constants[20];
			primaryTarget.posY = secondaryTarget.posY = Screen.height - constants[21];
		}
	}

	public static void saveIndex(int index) {
		if (opaqueFlag14 != opaqueFlag14) { int v7 = opaqueFlag14; }
		RMS.saveInt(recordKey, index);
	}

	@Override
	public final void onHide() {
		if (opaqueFlag14 != opaqueFlag14) { int v8 = opaqueFlag14; }
		// Each hide adds entry 6 to the timer. Once the timer passes width × entry 32 + entry 7,
		// it returns to entry 7, the same start value show() sets.
		if ((World.timer += constants[6]) > Screen.width * constants[32] + constants[7]) {
			World.timer = constants[7];
		}
		super.onHide();
	}

	@Override
	public final void onEvent(int eventId, Object param) {
		if (opaqueFlag14 != opaqueFlag14) { int v11 = opaqueFlag14; }
		// Only id 1000 is handled; any other id does nothing.
		switch (eventId) {
			case 1000: {
				// The level is saved only after RMS.clear and Screen.clearAll, so the cleared
				// store still ends up holding that level value.
				Screen.pendingDialog = null;
				RMS.clear();
				Screen.clearAll();
				MenuScreen2.saveLevel(constants[2]);
				Screen.sound.reset();
				break;
			}
		}
	}

	@Override
	public final void updateSelection() {
		if (opaqueFlag14 != opaqueFlag14) { int v14 = opaqueFlag14; }
		// Any of four key slots toggles between two rows: row 0 moves to entry 6, and any other
		// row moves to entry 2.
		if (Screen.keyStates[constants[1]] || Screen.keyStates[constants[5]] || Screen.keyStates[constants[4]] || Screen.keyStates[constants[31]]) {
			this.selectedRow = this.selectedRow == 0 ? constants[6] : constants[2];
		}
		// The hit rectangle uses the same left inset as paint. A drag picks the row by dividing
		// the pointer's offset from the list top by entry 19, the row pitch paint uses.
		if (Screen.pointerPressed && Screen.isPointerIn(this.columnX + constants[15], this.scrollY + constants[33], this.columnWidth - constants[15], constants[34])) {
			if (Screen.pointerDragged) {
				this.selectedRow = (Screen.pointerY - (this.scrollY + constants[33])) / constants[19];
			}
			// The id sent is entry 16, the same id given to the primary soft key.
			this.onEvent(constants[16], null);
		}
		super.updateSelection();
		Screen.refreshInput();
	}

	@Override
	public final void paint(ScaledGraphics g) {
		if (opaqueFlag14 != opaqueFlag14) { int v12 = opaqueFlag14; }
		// The whole screen is filled before the background so nothing from the previous frame
		// shows through.
		g.setColor(constants[2]);
		g.fillScaledRect(constants[2], constants[2], Screen.width, Screen.height);
		Screen.paintBackground(g);
		HudRenderer.drawHighlightBox(this.columnX, this.scrollY, this.columnWidth, this.rowHeight, g);
		g.setColor(HudRenderer.borderWidth);
		// The badge width follows the footer label width; it is placed half that width left of
		// rightEdge, filled and then outlined with identical geometry.
		g.fillScaledRoundRect(Screen.rightEdge - Font.outlineFont.getStringWidth(StringTable.footerLabel) / constants[1] - constants[22], this.scrollY + constants[23], Font.outlineFont.getStringWidth(StringTable.footerLabel) + constants[24], constants[25], constants[4], constants[4]);
		g.setColor(HudRenderer.textColor);
		g.drawScaledRoundRect(Screen.rightEdge - Font.outlineFont.getStringWidth(StringTable.footerLabel) / constants[1] - constants[22], this.scrollY + constants[23], Font.outlineFont.getStringWidth(StringTable.footerLabel) + constants[24], constants[25], constants[4], constants[4]);
		Font.outlineFont.drawText(g, StringTable.footerLabel, Screen.rightEdge, this.scrollY + constants[22], constants[1]);
		String[] menuItems = StringTable.menuItems;
		int startY = this.scrollY + constants[26];
		// Row i is drawn at startY + i × pitch. The selected row is overdrawn after its base fill
		// so the highlight sits on top; a selectedRow outside the list highlights nothing.
		for (int i = constants[2]; i < menuItems.length; i++) {
			g.setColor(HudRenderer.borderWidth);
			g.fillScaledRect(this.columnX + constants[15], startY + i * constants[19], this.columnWidth - constants[27], constants[28]);
			g.setColor(constants[29]);
			g.drawScaledRect(this.columnX + constants[15], startY + i * constants[19], this.columnWidth - constants[27], constants[28]);
			if (i == this.selectedRow) {
				g.setColor(HudRenderer.textColor);
				g.fillScaledRect(this.columnX + constants[15], startY + i * constants[19], this.columnWidth - constants[27], constants[28]);
				g.setColor(constants[30]);
				g.drawScaledRect(this.columnX + constants[15], startY + i * constants[19], this.columnWidth - constants[27], constants[28]);
			}
			// The label is centered horizontally in the column.
			Font.largeFont.drawText(g, menuItems[i], this.columnX + this.columnWidth / constants[1], startY + i * constants[19] + constants[31], constants[1]);
		}
		super.paint(g);
		// Soft keys are drawn last so they appear over the menu.
		HudRenderer.drawItemSlots(g, tertiaryTarget, primaryTarget, secondaryTarget);
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
	private static String decodeString142(byte[] enc) {
		if (opaqueFlag14 != opaqueFlag14) { int v12 = opaqueFlag14; }
		{
			{
				{
					// Works like Cell2.decodeString: the last two bytes are excluded from
					// decoding.
					int length = enc.length - 2;
					byte[] out = new byte[length];
					byte[] permTable = new byte[0];
					{
						int i = 0;
						while (i < length) {
							int maskA = i * 13 & 0xFF;
							int t = (enc[i] & 0xFF) ^ maskA;
							maskA = permTable[(i * 7 + 3) & 0xF] & 0xFF;
							t ^= maskA;
							maskA = permTable[i & 0xF] & 0xFF;
							t = (t - maskA) & 0xFF;
							out[i] = (byte) t;
							i++;
						}
					}
					int checksum = 0;
					{
						int i = 0;
						while (i < length) {
							checksum = checksum * 31 + (out[i] & 0xFF) & 0xFFFF;
							i++;
						}
					}
					// The stored checksum is big-endian; a mismatch returns an empty string.
					int expectedChecksum = ((enc[length] & 0xFF) << 8) | (enc[length + 1] & 0xFF);
					if (checksum != expectedChecksum) {
						return "";
					}
					try {
						int off = 0;
						int len = length;
						return new String(out, off, len, "UTF-8");
					} catch (Exception e) {
						return "";
					}
				}
			}
		}
	}

	private static void initStrings() {
		if (opaqueFlag14 != opaqueFlag14) { int v58 = opaqueFlag14; }
		recordKey = decodeString142(new byte[] {});
		// This decoded text feeds initConstants, so it must be assigned first.
		labelData = decodeString142(new byte[] {
				-63, 116, -26, -39, 115, -106, -89, -65, 84, -105,
				-21, 14, 124, -21, 54, -114, 46, 101, -39, -77,
				14, 7, -54, -122, 4, -89, 59, -96, -116, 59,
				6, -31, 94, 21, -119, 98, -34, -9, 58, 26,
				-98, -9, 75, -84, 26, 122, -42, 46, -114, 7,
				57, -42, -82, -89, 87, 28, -28, 7, -101, -6,
				-20, 91, -90, 0, 94, -11, 105, 38, 51, 93,
				90, 60, -108, 93, -85, 76, 59, -18, -114, 78,
				-18, -57, -41, -61, 78, 71, -11, 12, 68, 103,
				-5, 65, 76, -5, 70, 118, 30, 85, -55, 92,
				30, 55, -6, -112, 116, -73, 11, -107, -100, -53,
				22, -60, 78, 5, -7, -114, -18, -25, 42, 122,
				36, -57, 91, -48, -84, 27, -26, 26, 126, 108,
				-32, 47, -66, 21, -62, 58, 124, 85, -77, -116,
				-4, 107, -82, 14, -82, -27, 86, 54, -114, -121,
				25, 12, -124, 39, -59, 72, -70
		});
	}

	// Packs every four chars of the decoded string into one int constant.
	private static void initConstants() {
		if (opaqueFlag14 != opaqueFlag14) { int v5 = opaqueFlag14; }
		{
			String s = labelData;
			int count = s.length() / 4;
			constants = new int[count];
			{
				for (int i = 0; i < count; i++) {
					// Each entry packs four 8-bit chars high to low, and any leftover chars are
					// ignored.
					constants[i] = (s.charAt(i * 4) << 24)
							| (s.charAt(i * 4 + 1) << 16)
							| (s.charAt(i * 4 + 2) << 8)
							| s.charAt(i * 4 + 3);
				}
			}
		}
	}
}
