/*
 * A dialog panel that shows a wrapped message above two labelled text inputs, with one input
 * focused at a time. setChoices measures the labels, picks the margin and lays out both fields.
 * open clears the fields, sets their input modes, wraps the message and stores the soft-key
 * elements. open reads margin, which only setChoices sets, so setChoices should run first.
 * updateSlots moves focus on key or touch input, ticks the focused field and positions the slots;
 * handleKey sends keys to the focused field; paint draws the message box, labels and fields.
 */
package game14;

public final class DualChoiceMenu extends Panel implements EventHandler
{
	/**
	 * Message wrapped by open and drawn by paint; lineCount comes from a separate wrapText call at
	 * the same width and sets the box height.
	 */
	private String[] lines;
	private static String encoded;
	public TextInput firstField;
	/**
	 * Width of the wider label; both fields start to the right of it, so their left edges line up.
	 */
	private int labelWidth;
	/**
	 * 0 selects firstField and any other value selects secondField, as tested in handleKey and
	 * updateSlots.
	 */
	private int focusIndex;
	private int lineCount;
	private int margin;
	private static int guard;
	/**
	 * Filled once by the static initializer from encoded; layout numbers in this class are read
	 * from it by index.
	 */
	private static int[] constants;
	public TextInput secondField;

	private static void initEncoded() {
		if (guard != guard) {
			final int unused = guard;
		}
		encoded = decode(new byte[0]);
	}

	private static String decode(byte[] data) {
		if (guard != guard) {
			final int unused = guard;
		}
		// The last two bytes are the checksum, so only the first length bytes carry text.
		int length = data.length - 2;
		byte[] output = new byte[length];
		byte[] key = new byte[]{ };
		for (int index = 0; index < length; index++) {
			// Each byte is XORed with index*13 and the key byte at (index*7+3)&15, then the key
			// byte at index&15 is subtracted, keeping the low eight bits.
			output[index] = (byte) ((data[index] & 255 ^ (index * 13) & 255 ^ key[((index * 7 + 3) & 15)] & 255) - (key[index & 15] & 255) & 255);
		}
		int checksum = 0;
		for (int index = 0; index < length; index++) {
			// Rolling hash kept to 16 bits: for decoded bytes 65 and 66 it goes 65, then 65*31+66
			// = 2081.
			checksum = ((checksum * 31 + (output[index] & 255)) & 65535);
		}
		// The last two bytes hold a checksum of the decoded text.
		if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
			return "";
		}
		try {
			return new String(output, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// Each constant is packed as four chars of the decoded string.
	private static void unpackConstants() {
		if (guard != guard) {
			final int unused = guard;
		}
		String source = encoded;
		int count = source.length() / 4;
		constants = new int[count];
		for (int index = 0; index < count; index++) {
			// The four chars fill the int from high byte to low, e.g. chars 0, 0, 1, 44 give
			// 256+44 = 300.
			constants[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
		}
	}

	/**
	 * Both fields are reset to empty with their own input modes, and the message is wrapped to the
	 * screen width minus margin times constants[10]. pendingDialog is assigned last, so GameView
	 * gets the panel only after its state is set.
	 */
	public final void open(final String message, final UiElement rightSlot, final UiElement leftSlot, final int firstMode, final int secondMode) {
		if (guard != guard) {
			final int unused = guard;
		}
		firstField.setText("");
		firstField.setInputMode(firstMode);
		secondField.setText("");
		secondField.setInputMode(secondMode);
		lines = BitmapFont.monoFont.wrapLines(message, GameView.screenWidth - margin * constants[10]);
		lineCount = BitmapFont.monoFont.wrapText(message, GameView.screenWidth - margin * constants[10]).size();
		super.rightSlot = rightSlot;
		super.leftSlot = leftSlot;
		GameView.pendingDialog = this;
	}

	@Override
	public final void handleEvent(final int eventId, final Object data) {
		if (guard != guard) {
			final int unused = guard;
		}
	}

	@Override
	public final void handleKey(final int key) {
		if (guard != guard) {
			final int unused = guard;
		}
		// Only the field selected by focusIndex sees the key; the Panel base handler then gets it
		// as well.
		if (focusIndex == 0) {
			firstField.handleKey(key);
		}
		else {
			secondField.handleKey(key);
		}
		super.handleKey(key);
	}

	@Override
	public final void updateSlots() {
		if (guard != guard) {
			final int unused = guard;
		}
		// The keys at keyPressed indices constants[5] and constants[15] set focusIndex to
		// constants[2] and constants[8]; if both are down in one update, the second one wins.
		if (GameView.keyPressed[constants[5]]) {
			focusIndex = constants[2];
		}
		if (GameView.keyPressed[constants[15]]) {
			focusIndex = constants[8];
		}
		// The branch sets both fields' focused flags from constants[8] and constants[2], shows the
		// selected field's painter in the center slot and ticks only that field.
		if (focusIndex == 0) {
			final TextInput field = firstField;
			boolean focused;
			if (constants[8] != 0) {
				focused = true;
			}
			else {
				focused = false;
			}
			field.focused = focused;
			secondField.focused = (constants[2] != 0);
			super.centerSlot = firstField.painter;
			firstField.tick();
		}
		else {
			firstField.focused = (constants[2] != 0);
			final TextInput field = secondField;
			boolean focused2;
			if (constants[8] != 0) {
				focused2 = true;
			}
			else {
				focused2 = false;
			}
			field.focused = focused2;
			super.centerSlot = secondField.painter;
			secondField.tick();
		}
		// Touch selection needs touch support, a drag and an active touch together; when the
		// pointer lies in both rectangles, the second test wins.
		if (GameView.hasTouch && GameView.pointerDragged && GameView.touchActive) {
			if (GameView.isPointerInRectRaw(firstField.x, firstField.y, firstField.width, firstField.height)) {
				focusIndex = constants[2];
			}
			if (GameView.isPointerInRectRaw(secondField.x, secondField.y, secondField.width, secondField.height)) {
				focusIndex = constants[8];
			}
		}
		// All three slots sit constants[17] above the bottom; x is measured from screenWidth
		// divided by constants[5], left of it for the right and left slots and right of it for the
		// center slot.
		if (super.rightSlot != null) {
			super.rightSlot.x = GameView.screenWidth / constants[5] - constants[16];
			super.rightSlot.y = GameView.screenHeight - constants[17];
		}
		if (super.leftSlot != null) {
			super.leftSlot.x = GameView.screenWidth / constants[5] - constants[18];
			super.leftSlot.y = GameView.screenHeight - constants[17];
		}
		if (super.centerSlot != null) {
			super.centerSlot.x = GameView.screenWidth / constants[5] + constants[19];
			super.centerSlot.y = GameView.screenHeight - constants[17];
		}
		super.updateSlots();
	}

	public final void setChoices(final String firstLabel, final String secondLabel) {
		if (guard != guard) {
			final int unused = guard;
		}
		// Both label widths are measured and the larger is kept.
		labelWidth = ((BitmapFont.monoFont.stringWidth(firstLabel) > BitmapFont.monoFont.stringWidth(secondLabel)) ? BitmapFont.monoFont.stringWidth(firstLabel) : BitmapFont.monoFont.stringWidth(secondLabel));
		margin = constants[1];
		focusIndex = constants[2];
		// Screens no wider than constants[3] use margin constants[4] in place of constants[1].
		if (GameView.screenWidth <= constants[3]) {
			margin = constants[4];
		}
		// Both fields share x, width and height, and only y differs. Width is the screen minus
		// constants[5] margins, the label width and constants[7].
		firstField.x = margin + labelWidth + constants[4];
		firstField.y = GameView.screenHeight - constants[5] * GameScreen3.menuOffset - constants[6];
		firstField.width = GameView.screenWidth - constants[5] * margin - labelWidth - constants[7];
		firstField.height = GameScreen3.menuOffset + constants[5];
		final TextInput field = firstField;
		boolean focused;
		if (constants[8] != 0) {
			focused = true;
		}
		else {
			focused = false;
		}
		field.focused = focused;
		firstField.hint = firstLabel;
		secondField.x = margin + labelWidth + constants[4];
		secondField.y = GameView.screenHeight - GameScreen3.menuOffset - constants[9];
		secondField.width = GameView.screenWidth - constants[5] * margin - labelWidth - constants[7];
		secondField.height = GameScreen3.menuOffset + constants[5];
		secondField.hint = secondLabel;
		super.centerSlot = firstField.painter;
	}

	public DualChoiceMenu() {
		new UiElement("", constants[0], null);
		firstField = new TextInput();
		secondField = new TextInput();
	}

	static {
		// encoded must be set before unpackConstants reads it, and both run before the constructor
		// reads constants[0].
		initEncoded();
		unpackConstants();
	}

	@Override
	public final void paint(final Painter painter) {
		if (guard != guard) {
			final int unused = guard;
		}
		// The box is raised by constants[11], itemHeight and constants[12] per wrapped line, and
		// it grows by the same per-line amount, so longer messages extend it upward.
		GameView.uiPainter.drawTextList(painter, margin, GameView.screenHeight - constants[11] - GameScreen3.itemHeight - lineCount * constants[12], GameView.screenWidth - (margin << constants[8]), constants[13] + lineCount * constants[12], lines, null);
		// Each label is drawn as its hint followed by ": ", to the left of its field, offset by
		// labelWidth and constants[14].
		BitmapFont.monoFont.drawString(painter, new StringBuffer(String.valueOf(firstField.hint)).append(": ").toString(), firstField.x - labelWidth - constants[14], firstField.y + constants[14], constants[2]);
		firstField.paintFocused(painter);
		// The clip is reset to the full screen after the first field paints and before the second
		// label is drawn.
		painter.setClip(constants[2], constants[2], GameView.screenWidth, GameView.screenHeight);
		BitmapFont.monoFont.drawString(painter, new StringBuffer(String.valueOf(secondField.hint)).append(": ").toString(), secondField.x - labelWidth - constants[14], secondField.y + constants[14], constants[2]);
		secondField.paintFocused(painter);
		super.paint(painter);
	}
}
