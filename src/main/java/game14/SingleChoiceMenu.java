/*
 * A dialog panel that shows a wrapped message above one text input, with an OK soft key on the
 * right. The constructor picks the margin from the screen width and lays out the field once. open
 * clears the field, sets its input mode, wraps the message, builds the OK element, positions the
 * slots and then registers the panel as GameView.pendingDialog. updateSlots ticks the field,
 * handleKey forwards keys to it, and paint draws the message box and the field before the base
 * Panel paint.
 */
package game14;

public final class SingleChoiceMenu extends Panel
{
	private static String encoded;
	public TextInput inputField;
	private static int[] constants;
	private static int guard;
	private String[] lines;
	private int margin;

	public SingleChoiceMenu() {
		super();
		// Screens no wider than constants[1] use constants[2] in place of constants[0] as the
		// margin.
		this.margin = SingleChoiceMenu.constants[0];
		if (GameView.screenWidth <= SingleChoiceMenu.constants[1]) {
			this.margin = SingleChoiceMenu.constants[2];
		}
		(this.inputField = new TextInput()).x = this.margin + SingleChoiceMenu.constants[2];
		// The field sits menuOffset plus constants[3] above the screen bottom and is constants[4]
		// taller than menuOffset.
		this.inputField.y = GameView.screenHeight - GameScreen3.menuOffset - SingleChoiceMenu.constants[3];
		// The left inset is margin plus constants[2], and the width subtracts constants[4] times
		// that same inset.
		this.inputField.width = GameView.screenWidth - SingleChoiceMenu.constants[4] * (this.margin + SingleChoiceMenu.constants[2]);
		this.inputField.height = GameScreen3.menuOffset + SingleChoiceMenu.constants[4];
		final TextInput field = this.inputField;
		final boolean focused = SingleChoiceMenu.constants[5] != 0;
		field.focused = focused;
		// The center slot shows the field's painter from construction on, so open can position it.
		super.centerSlot = this.inputField.painter;
	}

	private static void initEncoded() {
		if (SingleChoiceMenu.guard != SingleChoiceMenu.guard) {
			final int unused = SingleChoiceMenu.guard;
		}
		SingleChoiceMenu.encoded = decode(new byte[0]);
	}

	// Each constant is packed as four chars of the decoded string.
	private static void unpackConstants() {
		if (SingleChoiceMenu.guard != SingleChoiceMenu.guard) {
			final int unused = SingleChoiceMenu.guard;
		}
		final String source = SingleChoiceMenu.encoded;
		final int count = source.length() / 4;
		SingleChoiceMenu.constants = new int[count];
		for (int index = 0; index < count; index++)
		{
			SingleChoiceMenu.constants[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
		}
	}

	private static String decode(final byte[] array) {
		if (SingleChoiceMenu.guard != SingleChoiceMenu.guard) {
			final int unused = SingleChoiceMenu.guard;
		}
		// The last two bytes hold the checksum, so the text is everything before them.
		final int length = array.length - 2;
		final byte[] output = new byte[length];
		final byte[] key = new byte[0];
		for (int index = 0; index < length; index++)
		{
			// Same per-byte mix as the other decoders: XOR with index*13 and a key byte, minus a
			// second key byte, masked to eight bits.
			output[index] = (byte)(((array[index] & 0xFF) ^ (index * 13) & 0xFF ^ (key[(index * 7 + 3) & 0xF] & 0xFF)) - (key[index & 0xF] & 0xFF) & 0xFF);
		}
		int checksum = 0;
		for (int index = 0; index < length; index++)
		{
			checksum = (checksum * 31 + (output[index] & 0xFF) & 0xFFFF);
		}
		// The last two bytes hold a checksum of the decoded text.
		if (checksum != ((array[length] & 0xFF) << 8 | (array[length + 1] & 0xFF)))
		{
			return "";
		}
		try
		{
			return new String(output, 0, length, "UTF-8");
		}
		catch (Exception e)
		{
			return "";
		}
	}

	@Override
	public final void paint(final Painter painter) {
		if (SingleChoiceMenu.guard != SingleChoiceMenu.guard) {
			final int unused = SingleChoiceMenu.guard;
		}
		// The box height is the fixed constants[12] and is not scaled by the line count. Its
		// width, screen minus margin shifted by constants[5], matches the width open wraps to.
		GameView.uiPainter.drawTextList(painter, this.margin, GameView.screenHeight - SingleChoiceMenu.constants[11] - GameScreen3.itemHeight, GameView.screenWidth - (this.margin << SingleChoiceMenu.constants[5]), SingleChoiceMenu.constants[12], this.lines, null);
		this.inputField.paintFocused(painter);
		super.paint(painter);
	}

	@Override
	public final void handleKey(final int n) {
		if (SingleChoiceMenu.guard != SingleChoiceMenu.guard) {
			final int unused = SingleChoiceMenu.guard;
		}
		this.inputField.handleKey(n);
		super.handleKey(n);
	}

	@Override
	public final void updateSlots() {
		if (SingleChoiceMenu.guard != SingleChoiceMenu.guard) {
			final int unused = SingleChoiceMenu.guard;
		}
		// The field ticks before the base Panel update each time.
		this.inputField.tick();
		super.updateSlots();
	}

	/**
	 * Any exception during setup is swallowed, so pendingDialog is set only when every earlier
	 * step completes.
	 */
	public final void open(final String str, final UiElement leftSlot, final int i) {
		if (SingleChoiceMenu.guard != SingleChoiceMenu.guard) {
			final int unused = SingleChoiceMenu.guard;
		}
		try
		{
			this.inputField.setText("");
			this.inputField.setInputMode(i);
			this.lines = BitmapFont.monoFont.wrapLines(str, GameView.screenWidth - (this.margin << SingleChoiceMenu.constants[5]));
			// The right slot is always a new OK element built with the GameView instance and
			// constants[6]; callers choose only the left slot.
			super.rightSlot = new UiElement(StringConstants.okText, GameView.getInstance(), SingleChoiceMenu.constants[6], null);
			super.leftSlot = leftSlot;
			if (super.rightSlot != null) {
				super.rightSlot.x = GameView.screenWidth / SingleChoiceMenu.constants[4] - SingleChoiceMenu.constants[7];
				super.rightSlot.y = GameView.screenHeight - SingleChoiceMenu.constants[8];
			}
			if (super.leftSlot != null) {
				super.leftSlot.x = GameView.screenWidth / SingleChoiceMenu.constants[4] - SingleChoiceMenu.constants[9];
				super.leftSlot.y = GameView.screenHeight - SingleChoiceMenu.constants[8];
			}
			// centerSlot holds the painter set by the constructor, so it gets the same bottom
			// offset constants[8] as the soft keys.
			if (super.centerSlot != null) {
				super.centerSlot.x = GameView.screenWidth / SingleChoiceMenu.constants[4] + SingleChoiceMenu.constants[10];
				super.centerSlot.y = GameView.screenHeight - SingleChoiceMenu.constants[8];
			}
			GameView.pendingDialog = this;
		}
		catch (Exception ex) {}
	}

	static {
		// constants must be unpacked here before any constructor runs, since the constructor reads
		// it.
		initEncoded();
		unpackConstants();
	}
}
