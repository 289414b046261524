/*
 * Draws and drives a centred menu panel with a title and a list of labels, one of them
 * highlighted, plus two on-screen buttons. enter sizes and places the panel from the screen size,
 * resets the selection and builds the buttons; handleInput updates the selection from keys or
 * pointer; paint draws the result. Choice 1000 in handle clears the current game, commits stored
 * records and moves to stage selection. All layout numbers come from a static int table unpacked
 * from a decoded string when the class loads, before any instance exists.
 */
package unnamed;

public final class GameMenuScreen extends PaintableScreen implements Handler2 {

	private int menuY;

	private static String storeKey;
	private int menuHeight;

	private int menuX;

	private static int opaqueMarker;

	private int menuWidth;

	/**
	 * Reading the table here is possible because the static block runs at class load, before any
	 * constructor.
	 */
	private int selectedIndex = constants[0];

	private static String packedTable;

	private static int[] constants;

	@Override
	public final void enter() {
		if (opaqueMarker != opaqueMarker)
			opaqueMarker = opaqueMarker;
		World.viewHeight = Clock.screenHeight;
		// The style is applied before Config2.styleIndex is re-rolled below, so a newly rolled
		// value only takes effect on a later enter.
		if (Clock.styleMode == constants[1])
			Clock.applyStyle(constants[2]);
		else {
			Clock.applyStyle(Config2.styleIndex);
		}
		super.enter();
		if (World.pendingObject != null)
			World.pendingObject = null;
		// Pick a pseudo-random style from the clock, skipping two values
		if ((Config2.styleIndex = (byte) (int) (System.currentTimeMillis() % 9L)) == constants[3]
				|| Config2.styleIndex == constants[4])
			Config2.styleIndex = (byte) constants[5];
		// Panel size starts from entries 8 and 9; the smaller entries 12 and 13 replace them when
		// the width matches entry 10 or the height is at most entry 11.
		World.setActive(constants[6] != 0);
		World.scrollOffset = constants[7];
		menuWidth = constants[8];
		menuHeight = constants[9];
		if (Clock.screenWidth == constants[10] || Clock.screenHeight <= constants[11]) {
			menuWidth = constants[12];
			menuHeight = constants[13];
		}
		// Screen size and panel size are each divided by entry 1 and then subtracted; paint uses
		// menuX and menuY as the origin for the box, title and rows.
		menuX = Clock.screenWidth / constants[1] - menuWidth / constants[1];
		menuY = Clock.screenHeight / constants[1] - menuHeight / constants[1];
		// Short screens move the panel up by entry 15.
		if (Clock.screenHeight <= constants[14])
			menuY -= constants[15];
		// On touch screens the down button has an empty label; its id, entry 16, is the same id
		// handleInput passes to handle on a pointer hit.
		downTarget = new Button(Clock.touchScreen ? ""
				: StringConstants.downButtonLabel, this,
				constants[16], null);
		// The right button reports to Clock.defaultHandler, not to this screen.
		rightTarget = new Button(StringConstants.rightButtonLabel, Clock.defaultHandler,
				constants[17], null);
		// Touch screens keep entry 0 as the selection; other devices start at entry 2.
		selectedIndex = constants[0];
		if (!Clock.touchScreen)
			selectedIndex = constants[2];
		// On wide touch screens the two buttons sit on either side of the horizontal middle, at
		// the same height above the bottom edge.
		if (Clock.touchScreen && Clock.screenWidth >= constants[18]) {
			downTarget.x = Clock.screenWidth / constants[1]
					- constants[19];
			rightTarget.x = Clock.screenWidth / constants[1]
					+ constants[20];
			downTarget.y = rightTarget.y = Clock.screenHeight
					- constants[21];
		}
	}

	/**
	 * Stores the value in RMS under the key decoded at class load.
	 */
	public static void saveSetting(int setting) {
		if (opaqueMarker != opaqueMarker)
			opaqueMarker = opaqueMarker;
		RMS.putInt(storeKey, setting);
	}

	@Override
	public final void handle(int choiceId, Object data) {
		if (opaqueMarker != opaqueMarker)
			opaqueMarker = opaqueMarker;
		// Only id 1000 has an effect; any other id is ignored. Records are committed before
		// Clock.reset, and the controller is updated after the level is chosen.
		switch (choiceId) {
		case 1000:
			Clock.currentGame = null;
			RMS.commit();
			Clock.reset();
			StageSelectScreen.chooseLevel(constants[2]);
			Clock.controller.update();
			break;
		}
	}

	@Override
	public final void onShow() {
		if (opaqueMarker != opaqueMarker)
			opaqueMarker = opaqueMarker;
		// Each call advances the scroll by entry 6; once past screenWidth times entry 32 plus
		// entry 7 it wraps back to entry 7, so the offset cycles.
		if ((World.scrollOffset += constants[6]) > (Clock.screenWidth * constants[32]
				+ constants[7]))
			World.scrollOffset = constants[7];
		super.onShow();
	}

	/**
	 * The last two bytes hold a big-endian 16-bit checksum. Each earlier byte is XORed with the
	 * low byte of i*13 and a key byte, then reduced by another key byte, with key indexes masked
	 * to 0..15. A checksum mismatch or encoding failure yields "".
	 */
	private static String decodeString(byte[] encoded) {
		if (opaqueMarker != opaqueMarker)
			opaqueMarker = opaqueMarker;
		// The input needs at least the two checksum bytes.
		int codedLength = encoded.length - 2;
		byte[] decoded = new byte[codedLength];
		byte[] key = new byte[] {
			
		};
		for (int i = 0; i < codedLength; i++) {
			decoded[i] = (byte) (((encoded[i] & 0xFF) ^ ((i
					* 13) & 0xFF) ^ ((key[((i * 7) + 3) & 15]) & 0xFF)) - ((key[i & 15]) & 0xFF));
		}
		int checksum = 0;
		for (int i = 0; i < codedLength; i++) {
			// Rolling hash kept to 16 bits: decoded bytes 1, 2 give 1, then 1*31+2 = 33, which
			// matches trailer bytes 0x00, 0x21.
			checksum = ((checksum * 31) + (decoded[i] & 0xFF)) & 0xFFFF;
		}
		if (checksum != (((encoded[codedLength] & 0xFF) << 8) | (encoded[codedLength + 1] & 0xFF)))
			return "";
		try {
			return new String(decoded, 0, codedLength, "UTF-8");
		}
		catch (Exception e) {}
		return "";
	}

	@Override
	public final void paint(ScaledGraphics g) {
		if (opaqueMarker != opaqueMarker)
			opaqueMarker = opaqueMarker;
		g.setColor(constants[2]);
		g.fillRect(constants[2], constants[2],
				Clock.screenWidth, Clock.screenHeight);
		Clock.drawBackground(g);
		UiDrawer.drawBox(menuX, menuY, menuWidth,
				menuHeight, g);
		g
				.setColor(UiDrawer.panelX);
		// The title pill's width is the title width plus entry 24, and it starts half the title
		// width plus entry 22 left of Clock.centerX, so it is centred on the text; the fill and
		// the outline use the same rectangle.
		g
				.fillRoundRect(
						Clock.centerX
								- BitmapFont.fontSymbols
										.measureText(StringConstants.menuTitle)
								/ constants[1]
								- constants[22],
						menuY
								+ constants[23],
						BitmapFont.fontSymbols
								.measureText(StringConstants.menuTitle)
								+ constants[24],
						constants[25],
						constants[4],
						constants[4]);
		g
				.setColor(UiDrawer.normalColor);
		g
				.drawRoundRect(
						Clock.centerX
								- BitmapFont.fontSymbols
										.measureText(StringConstants.menuTitle)
								/ constants[1]
								- constants[22],
						menuY
								+ constants[23],
						BitmapFont.fontSymbols
								.measureText(StringConstants.menuTitle)
								+ constants[24],
						constants[25],
						constants[4],
						constants[4]);
		BitmapFont.fontSymbols
				.drawText(
						g,
						StringConstants.menuTitle,
						Clock.centerX,
						menuY
								+ constants[22],
						constants[1]);
		String[] labels = StringConstants.menuLabels;
		// Row i sits at rowY + i*entry 19; handleInput uses the same stride to turn a pointer
		// position into a row index.
		int rowY = menuY + constants[26];
		for (int i = constants[2]; i < labels.length; i++) {
			g
					.setColor(UiDrawer.panelX);
			g.fillRect(menuX + constants[15], rowY
					+ (i * constants[19]), menuWidth
					- constants[27],
					constants[28]);
			g
					.setColor(constants[29]);
			g.drawRect(menuX + constants[15], rowY
					+ (i * constants[19]), menuWidth
					- constants[27],
					constants[28]);
			// The selected row is painted over with the highlight colours.
			if (i == selectedIndex) {
				g
						.setColor(UiDrawer.normalColor);
				g.fillRect(menuX + constants[15], rowY
						+ (i * constants[19]),
						menuWidth - constants[27],
						constants[28]);
				g
						.setColor(constants[30]);
				g.drawRect(menuX + constants[15], rowY
						+ (i * constants[19]),
						menuWidth - constants[27],
						constants[28]);
			}
			BitmapFont.fontGreen.drawText(g, labels[i],
					menuX + menuWidth / constants[1], rowY
							+ (i * constants[19])
							+ constants[31], constants[1]);
		}
		// Parent content is drawn after the menu, and the item icons last, on top of everything.
		super.paint(g);
		UiDrawer.drawItemIcons(g, leftTarget, downTarget,
				rightTarget);
	}

	@Override
	public final void handleInput() {
		if (opaqueMarker != opaqueMarker)
			opaqueMarker = opaqueMarker;
		// Any of four keys changes the selection: from 0 it becomes entry 6, from any other value
		// it becomes entry 2.
		if (Clock.keyStates[constants[1]]
				|| Clock.keyStates[constants[5]]
				|| Clock.keyStates[constants[4]]
				|| Clock.keyStates[constants[31]])
			selectedIndex =
					selectedIndex == 0 ? constants[6]
							: constants[2];
		if (Clock.pointerActive
				&& Clock.isPointerIn(menuX + constants[15],
						menuY + constants[33], menuWidth
								- constants[15],
						constants[34])) {
			// With a stride of 30, a press 70 pixels below the list top selects row 70 / 30 = 2.
			if (Clock.pointerPressed)
				selectedIndex =
						(Clock.pointerY - (menuY + constants[33]))
								/ constants[19];
			// This is reached whenever the pointer is inside the list area, whether or not it is
			// pressed.
			handle(constants[16], null);
		}
		// Input is cleared after the parent has handled it, so each event is acted on in one frame
		// only.
		super.handleInput();
		Clock.clearInput();
	}

	/**
	 * This must run before initConstants, which reads packedTable.
	 */
	private static void initEncodedStrings() {
		if (opaqueMarker != opaqueMarker)
			opaqueMarker = opaqueMarker;
		storeKey = decodeString(new byte[] {
				
		});
		packedTable = decodeString(new byte[] {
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

	private static void initConstants() {
		if (opaqueMarker != opaqueMarker)
			opaqueMarker = opaqueMarker;
		String packed = packedTable;
		int count = packed.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			// Each four chars form one big-endian int: chars 0, 0, 1, 44 give 256 + 44 = 300.
			// Chars left over after the last full group of four are ignored.
			constants[i] = (packed.charAt(i * 4) << 24)
					| (packed.charAt(i * 4 + 1) << 16)
					| (packed.charAt(i * 4 + 2) << 8)
					| packed.charAt(i * 4 + 3);
		}
	}

	static {
		// The strings are decoded first because the table is unpacked from them.
		initEncodedStrings();
		initConstants();
	}
}
