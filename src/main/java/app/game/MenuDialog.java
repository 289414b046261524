/*
 * Shows a modal prompt with wrapped info text above two labelled text input fields, and only one
 * field is focused at a time. setLabels must run before show, because it sets the side offset that
 * show uses for wrapping and places both fields in a label column sized to the wider label. show
 * resets the fields, wraps the text, attaches the soft buttons, and installs the dialog as the
 * pending screen. Each frame, applyInputs moves focus from triggers or pointer presses, ticks only
 * the focused field, and ties the third soft button to that field's menu. handleKey routes keys to
 * the focused field.
 */
package app.game;

public final class MenuDialog extends Actor implements Listener {

	private int offset;
	private String[] lines;
	private int selected;
	private int labelWidth;
	/**
	 * Count of wrapped info lines; render uses it to grow the info box upward.
	 */
	private int lineCount;
	public TextInputField firstOption;
	public TextInputField secondOption;

	// Integer constants decoded at class load
	private static String encodedConstants;
	private static int[] constants;
	private static int opaqueFlag;

	static {
		initEncoded();
		initConstants();
	}

	public MenuDialog() {
		new Widget("", constants[0], null);
		firstOption = new TextInputField();
		secondOption = new TextInputField();
	}

	private static String decodeString(byte[] encoded) {
		if (opaqueFlag != opaqueFlag) {
		}

		int payloadLength = encoded.length - 2;
		byte[] payload = new byte[payloadLength];
		byte[] xorKey = new byte[0];

		for (int i = 0; i < payloadLength; i++) {
			int value = encoded[i] & 0xFF;
			value ^= (i * 13) & 0xFF;
			value ^= xorKey[(i * 7 + 3) & 0xF] & 0xFF;
			value -= xorKey[i & 0xF] & 0xFF;
			payload[i] = (byte) value;
		}

		int checksum = 0;
		for (int i = 0; i < payloadLength; i++) {
			int b = payload[i] & 0xFF;
			checksum = (checksum * 31 + b) & 0xFFFF;
		}

		int expected = ((encoded[payloadLength] & 0xFF) << 8) | (encoded[payloadLength + 1] & 0xFF);

		if (checksum != expected) {
			return "";
		}

		try {
			return new String(payload, 0, payloadLength, "UTF-8");
		} catch (Exception ignored) {
			return "";
		}
	}

	private static void initEncoded() {
		if (opaqueFlag != opaqueFlag) {

		}

		String decoded = decodeString(new byte[] { });
		encodedConstants = decoded;
	}
	
	private static void initConstants() {
		if (opaqueFlag != opaqueFlag) {
		}

		String s = encodedConstants;
		int length = s.length() / 4;
		constants = new int[length];
		for (int i = 0; i < length; i++) {
			constants[i] = ((int) s.charAt(i * 4) << 24)
					| ((int) s.charAt(i * 4 + 1) << 16)
					| ((int) s.charAt(i * 4 + 2) << 8)
					| (int) s.charAt(i * 4 + 3);
		}
	}

	public final void setLabels(String first, String second) {
		if (opaqueFlag != opaqueFlag) {
		}

		// The label column is as wide as the wider label, so both fields start at the same x.
		labelWidth = BitmapFont.iconFont.getStringWidth(first) > BitmapFont.iconFont.getStringWidth(second)
				? BitmapFont.iconFont.getStringWidth(first)
				: BitmapFont.iconFont.getStringWidth(second);

		offset = constants[1];
		selected = constants[2];

		// Narrow screens use a smaller side margin.
		if (GameScreen.screenWidth <= constants[3]) {
			offset = constants[4];
		}

		firstOption.x = offset + labelWidth + constants[4];
		// The first field sits one field height above the second, and both are anchored to the
		// bottom of the screen.
		firstOption.y = GameScreen.screenHeight - constants[5] * GameScreen3.baseX - constants[6];
		firstOption.width = GameScreen.screenWidth - constants[5] * offset - labelWidth - constants[7];
		firstOption.height = GameScreen3.baseX + constants[5];
		firstOption.active = constants[8] != 0;
		firstOption.text = first;

		secondOption.x = offset + labelWidth + constants[4];
		secondOption.y = GameScreen.screenHeight - GameScreen3.baseX - constants[9];
		secondOption.width = GameScreen.screenWidth - constants[5] * offset - labelWidth - constants[7];
		secondOption.height = GameScreen3.baseX + constants[5];
		secondOption.text = second;

		// The third soft button starts as the first field's menu, matching the first field's
		// initial focus.
		super.third = firstOption.menu;
	}

	public final void show(String infoText, Widget firstButton, Widget secondButton, int firstInputMode, int secondInputMode) {
		if (opaqueFlag != opaqueFlag) {

		}

		firstOption.setContent("");
		firstOption.setInputMode(firstInputMode);
		secondOption.setContent("");
		secondOption.setInputMode(secondInputMode);

		// The wrap width depends on offset, which only setLabels assigns.
		int wrapWidth = GameScreen.screenWidth - offset * constants[10];

		lines = BitmapFont.iconFont.wrapTextLines(infoText, wrapWidth);
		// The line count comes from a second wrapping pass rather than from lines.length.
		lineCount = BitmapFont.iconFont.wrapText(infoText, wrapWidth).size();

		super.second = firstButton;
		super.first = secondButton;
		// Registering as pending is what makes the dialog take over input and drawing.
		GameScreen.pendingScreen = this;
	}

	@Override
	public final void applyInputs() {
		if (opaqueFlag != opaqueFlag) {
		}

		// Two trigger slots jump focus to the first or the second field; the branch below treats
		// selected == 0 as the first field.
		if (GameScreen.triggerFlagsCopy[constants[5]]) {
			selected = constants[2];
		}

		if (GameScreen.triggerFlagsCopy[constants[15]]) {
			selected = constants[8];
		}

		if (selected == 0) {
			firstOption.active = constants[8] != 0;
			secondOption.active = constants[2] != 0;
			// The third soft button follows focus, so its menu always belongs to the field being
			// edited.
			super.third = firstOption.menu;
			firstOption.tick();
		} else {
			firstOption.active = constants[2] != 0;
			secondOption.active = constants[8] != 0;
			super.third = secondOption.menu;
			secondOption.tick();
		}

		// Pointer presses are read after the tick, so a focus change by pointer takes effect from
		// the next frame.
		if (GameScreen.hasPointer && GameScreen.pointerActive && GameScreen.pointerMoved) {
			if (GameScreen.isPressedIn(firstOption.x, firstOption.y, firstOption.width, firstOption.height)) {
				selected = constants[2];
			}

			if (GameScreen.isPressedIn(secondOption.x, secondOption.y, secondOption.width, secondOption.height)) {
				selected = constants[8];
			}
		}

		// The buttons are repositioned every frame from the current screen size, so a resize
		// between frames is picked up.
		if (super.second != null) {
			super.second.x = GameScreen.screenWidth / constants[5] - constants[16];
			super.second.y = GameScreen.screenHeight - constants[17];
		}

		if (super.first != null) {
			super.first.x = GameScreen.screenWidth / constants[5] - constants[18];
			super.first.y = GameScreen.screenHeight - constants[17];
		}

		if (super.third != null) {
			super.third.x = GameScreen.screenWidth / constants[5] + constants[19];
			super.third.y = GameScreen.screenHeight - constants[17];
		}

		super.applyInputs();
	}

	@Override
	public final void handleKey(int keyCode) {
		if (opaqueFlag != opaqueFlag) {
		}

		// Keys reach only the focused field before the base class sees them.
		if (selected == 0) {
			firstOption.handleKey(keyCode);
		} else {
			secondOption.handleKey(keyCode);
		}

		super.handleKey(keyCode);
	}

	@Override
	public final void handleEvent(int eventType, Object source) {
		if (opaqueFlag != opaqueFlag) {
		}
	}

	@Override
	public final void render(ScaledGraphics g) {
		if (opaqueFlag != opaqueFlag) {
		}

		// The info box grows by constants[12] per wrapped line and sits above the input fields.
		GameScreen.hud.drawList(
				g,
				offset,
				GameScreen.screenHeight - constants[11] - GameScreen3.cellHeight - lineCount * constants[12],
				GameScreen.screenWidth - (offset << constants[8]),
				constants[13] + lineCount * constants[12],
				lines,
				null
		);

		BitmapFont.iconFont.drawText(
				g,
				firstOption.text + ": ",
				firstOption.x - labelWidth - constants[14],
				firstOption.y + constants[14],
				constants[2]
		);
		firstOption.paint(g);

		// The clip is reset to the whole screen so that the clip left by the first field's
		// painting doesn't cut off the second label.
		g.setClip(
				constants[2],
				constants[2],
				GameScreen.screenWidth,
				GameScreen.screenHeight
		);
		BitmapFont.iconFont.drawText(
				g,
				secondOption.text + ": ",
				secondOption.x - labelWidth - constants[14],
				secondOption.y + constants[14],
				constants[2]
		);
		secondOption.paint(g);

		super.render(g);
	}
}
