/*
 * Lays out and draws a text box near the bottom of the screen. show wraps the text to the width
 * left between the two side margins, places up to three optional buttons along the bottom edge and
 * sets the box height. draw then paints the box, an optional header and the wrapped lines.
 * updateState counts a timer down and calls GameCanvas.clearDialogs when it reaches a set value.
 * Every layout number comes from constants, which the static block unpacks from base, so base must
 * be decoded first.
 */
package game19;

public final class DialogPanel extends SpriteController
{
	/**
	 * Side margin of the box, used on both sides. The constructor swaps it for another value on
	 * narrow screens.
	 */
	private int column = constants[0];
	private String[] lines;
	public boolean showTitle;
	public int timer;
	/**
	 * Box height set by show and read by draw, both to place the box and to find the spare height
	 * above the text.
	 */
	private int textHeight;
	// Compared with itself only; the checks on it never pass
	private static int guard;
	// Packed integer constants, unpacked from base at class load
	private static int[] constants;
	private static String base;

	static
	{
		// The order matters: initConstants reads base, which initEncoded assigns.
		initEncoded();
		initConstants();
	}

	public DialogPanel()
	{
		// Screens no wider than the threshold get the alternative margin.
		if (GameCanvas.screenWidth <= constants[1])
		{
			this.column = constants[2];
		}
	}

	public final void show(final String text, final UiElement right, final UiElement left, final UiElement top)
	{
		if (guard != guard)
		{
			final int unused = guard;
		}
		// The wrap width is the screen width minus the margin shifted left by constants[3] and a
		// further padding constant, so the lines fit inside the box that draw paints.
		this.lines = BitmapFont.FONT_DIGITS.splitLines(text, GameCanvas.screenWidth - ((this.column << constants[3]) + constants[4]));
		this.right = right;
		this.left = left;
		this.top = top;
		// When a left button exists, right and top take different horizontal offsets than when it
		// is absent. Every button shares one y position, a fixed distance above the bottom edge.
		if (left != null)
		{
			this.left.posX = GameCanvas.screenWidth / constants[5] - constants[6];
			this.left.posY = GameCanvas.screenHeight - constants[7];
			if (right != null)
			{
				this.right.posX = GameCanvas.screenWidth / constants[5] - constants[8];
				this.right.posY = GameCanvas.screenHeight - constants[7];
			}
			if (top != null)
			{
				this.top.posX = GameCanvas.screenWidth / constants[5] + constants[9];
				this.top.posY = GameCanvas.screenHeight - constants[7];
			}
		}
		else
		{
			if (right != null)
			{
				this.right.posX = GameCanvas.screenWidth / constants[5] - constants[10];
				this.right.posY = GameCanvas.screenHeight - constants[7];
			}
			if (top != null)
			{
				this.top.posX = GameCanvas.screenWidth / constants[5] + constants[2];
				this.top.posY = GameCanvas.screenHeight - constants[7];
			}
		}
		// showTitle and draw's first line index both come from constants[11], so the header flag
		// and the line skipping stay tied together.
		this.showTitle = (constants[11] != 0);
		this.textHeight = constants[10];
		// Texts with fewer lines than the threshold keep a fixed height. From the threshold up,
		// the height is the line count times the font line height plus padding.
		if (this.lines.length >= constants[12])
		{
			this.textHeight = this.lines.length * BitmapFont.FONT_DIGITS.getLineHeight() + constants[13];
		}
	}

	private static void initConstants()
	{
		if (guard != guard)
		{
			final int unused = guard;
		}
		final String packed = base;
		final int count = packed.length() / 4;
		constants = new int[count];
		for (int ii = 0; ii < count; ++ii)
		{
			// Each constant is four consecutive chars combined high byte first; a trailing group
			// of fewer than four chars is dropped by the integer division.
			constants[ii] = packed.charAt(ii * 4) << 24 | packed.charAt(ii * 4 + 1) << 16 | packed.charAt(ii * 4 + 2) << 8 | packed.charAt(ii * 4 + 3);
		}
	}

	// Decodes an obfuscated byte string; yields "" when the trailing checksum does not match
	private static String decodeText(final byte[] data)
	{
		if (guard != guard)
		{
			final int unused = guard;
		}
		// The last two bytes hold the checksum, so the payload is everything before them.
		final int len = data.length - 2;
		final byte[] result = new byte[len];
		final byte[] key = {};
		for (int i = 0; i < len; ++i)
		{
			final int k = i * 13 & 0xFF ^ (key[i * 7 + 3 & 0xF] & 0xFF);
			result[i] = (byte) ((data[i] & 0xFF ^ k) - (key[i & 0xF] & 0xFF) & 0xFF);
		}
		int sum = 0;
		for (int j = 0; j < len; ++j)
		{
			// A rolling base-31 hash of the decoded bytes, cut to 16 bits at every step.
			sum = (sum * 31 + (result[j] & 0xFF) & 0xFFFF);
		}
		// The stored checksum is the two trailing bytes, high byte first.
		final int stored = (data[len] & 0xFF) << 8 | (data[len + 1] & 0xFF);
		if (sum != stored)
		{
			return "";
		}
		try
		{
			return new String(result, 0, len, "UTF-8");
		}
		catch (final Exception e)
		{
			return "";
		}
	}

	private static void initEncoded()
	{
		if (guard != guard)
		{
			final int unused = guard;
		}
		base = decodeText(new byte[]{});
	}

	@Override
	public final void draw(final ScaledGraphics g)
	{
		if (guard != guard)
		{
			final int unused = guard;
		}
		// The box bottom sits a fixed gap above the screen bottom.
		int y = GameCanvas.screenHeight - this.textHeight - constants[14];
		MenuPainter.drawBox(this.column, y, GameCanvas.screenWidth - (this.column << constants[3]), this.textHeight, g);
		// Offsets y by the height the text lines leave unused, divided by constants[5], minus that
		// same constant.
		y += (this.textHeight - this.lines.length * BitmapFont.FONT_DIGITS.getLineHeight()) / constants[5] - constants[5];
		if (this.showTitle)
		{
			// Drawing the header also moves y down by 8 before the lines are drawn.
			GameCanvas.drawHeader(GameCanvas.halfWidth, (y += 8) - constants[15], g, constants[11] != 0);
		}
		for (int i = constants[11]; i < this.lines.length; ++i, y += BitmapFont.FONT_DIGITS.getLineHeight())
		{
			BitmapFont.FONT_DIGITS.drawString(g, this.lines[i], GameCanvas.halfWidth, y, constants[5]);
		}
		// Runs after the box and text, so whatever the superclass paints lands on top of them.
		super.draw(g);
	}

	public final void open()
	{
		if (guard != guard)
		{
			final int unused = guard;
		}
		// Uses the shared dialog message with no buttons, then registers this panel as the active
		// dialog.
		this.show(StringTable.dialogMessage, null, null, null);
		GameCanvas.activeDialog = this;
	}

	@Override
	public final void updateState()
	{
		if (guard != guard)
		{
			final int unused = guard;
		}
		// The timer only moves while positive. Landing exactly on constants[3] clears the dialogs
		// and resets the timer; a value that steps past that point runs on without clearing.
		if (this.timer > 0)
		{
			this.timer -= constants[3];
			if (this.timer == constants[3])
			{
				GameCanvas.clearDialogs();
				this.timer = constants[11];
			}
		}
		super.updateState();
	}

}
