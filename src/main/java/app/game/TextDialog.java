/*
 * Shows a modal prompt with wrapped info text above one text input field. The constructor lays out
 * the field from the screen size at construction time and ties the third soft button to the
 * field's menu. show clears the field, wraps the text, builds the soft buttons and installs the
 * dialog as the pending screen. Input, key and render calls pass through the field before the base
 * class.
 */
package app.game;

public final class TextDialog extends Actor {

	public TextInputField option;
	private String[] lines;

	// Integer constants decoded at class load
	private static String encodedConstants;
	private static int[] constants;
	private static int opaqueFlag;
	private int offset;

	static {
		initEncoded();
		initConstants();
	}

	public TextDialog() {
		offset = constants[0];

		// Narrow screens use a smaller side margin.
		if (GameScreen.screenWidth <= constants[1]) {
			offset = constants[2];
		}

		option = new TextInputField();
		option.x = offset + constants[2];
		option.y = GameScreen.screenHeight - GameScreen3.baseX - constants[3];
		option.width = GameScreen.screenWidth - constants[4] * (offset + constants[2]);
		option.height = GameScreen3.baseX + constants[4];
		option.active = constants[5] != 0;
		super.third = option.menu;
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

	public final void show(String infoText, Widget confirmButton, int inputMode) {
		if (opaqueFlag != opaqueFlag) {
		}

		try {
			option.setContent("");
			option.setInputMode(inputMode);
			// Wraps to the screen width minus a shifted offset on each side, matching the width of
			// the info box in render.
			lines = BitmapFont.iconFont.wrapTextLines(infoText, GameScreen.screenWidth - (offset << constants[5]));

			// A fresh second button is built on every show, with the game screen as its target.
			second = new Widget(
					StringTable.loadingLabel,
					GameScreen.getInstance(),
					constants[6],
					null
			);
			super.first = confirmButton;

			if (super.second != null) {
				super.second.x = GameScreen.screenWidth / constants[4] - constants[7];
				super.second.y = GameScreen.screenHeight - constants[8];
			}

			if (super.first != null) {
				super.first.x = GameScreen.screenWidth / constants[4] - constants[9];
				super.first.y = GameScreen.screenHeight - constants[8];
			}

			if (super.third != null) {
				super.third.x = GameScreen.screenWidth / constants[4] + constants[10];
				super.third.y = GameScreen.screenHeight - constants[8];
			}

			// Set last, so an exception earlier in the try leaves the pending screen as it was;
			// the catch then drops the failure silently.
			GameScreen.pendingScreen = this;
		} catch (Exception ignored) {
		}
	}

	@Override
	public final void handleKey(int keyCode) {
		if (opaqueFlag != opaqueFlag) {
		
		}

		option.handleKey(keyCode);
		super.handleKey(keyCode);
	}

	@Override
	public final void applyInputs() {
		if (opaqueFlag != opaqueFlag) {

		}

		option.tick();
		super.applyInputs();
	}

	@Override
	public final void render(ScaledGraphics g) {
		if (opaqueFlag != opaqueFlag) {
		}

		// The info box has a fixed height here, unlike the two-field dialog, whose box grows with
		// the line count.
		GameScreen.hud.drawList(
				g,
				offset,
				GameScreen.screenHeight - constants[11] - GameScreen3.cellHeight,
				GameScreen.screenWidth - (offset << constants[5]),
				constants[12],
				lines,
				null
		);
		option.paint(g);
		super.render(g);
	}
}
