/*
 * Shows a modal message panel near the bottom of the screen, made of wrapped lines of text plus up
 * to three buttons. layout wraps the text and places the buttons, render draws the panel and lines
 * before the base widget's own drawing, and update runs an optional countdown that clears all
 * dialogs. Every size and offset comes from a static int table, which a static initializer builds
 * from a byte table before any instance exists. This matters because the slot field's initializer
 * already reads that table.
 */
package game15;

public final class MessageBox extends Widget
{

	/**
	 * Must run before render, since render reads lines and boxHeight. Button x positions are
	 * offsets from the screen centre, and all buttons share one row at constants[7] above the
	 * bottom.
	 */
	public void layout(String message, MenuItem next, MenuItem close, MenuItem skip)
	{
		if (tag != tag)
		{
			int copy = tag;
		}
		// The wrap width shrinks with the side margin slot, scaled by the shift constants[3], plus
		// the extra padding constants[4].
		this.lines = BitmapFont.fontOmega.wrap(message, GameCanvas.screenWidth - ((this.slot << MessageBox.constants[3]) + MessageBox.constants[4]));
		this.secondary = next;
		this.primary = close;
		this.tertiary = skip;
		// With a close button present, next and skip sit at offsets constants[8] and constants[9]
		// around it. Without one, the pair spreads to offsets constants[10] and constants[2]
		// instead.
		if (close != null)
		{
			this.primary.x = GameCanvas.screenWidth / MessageBox.constants[5] - MessageBox.constants[6];
			this.primary.y = GameCanvas.screenHeight - MessageBox.constants[7];
			if (next != null)
			{
				this.secondary.x = GameCanvas.screenWidth / MessageBox.constants[5] - MessageBox.constants[8];
				this.secondary.y = GameCanvas.screenHeight - MessageBox.constants[7];
			}
			if (skip != null)
			{
				this.tertiary.x = GameCanvas.screenWidth / MessageBox.constants[5] + MessageBox.constants[9];
				this.tertiary.y = GameCanvas.screenHeight - MessageBox.constants[7];
			}
		} else
		{
			if (next != null)
			{
				this.secondary.x = GameCanvas.screenWidth / MessageBox.constants[5] - MessageBox.constants[10];
				this.secondary.y = GameCanvas.screenHeight - MessageBox.constants[7];
			}
			if (skip != null)
			{
				this.tertiary.x = GameCanvas.screenWidth / MessageBox.constants[5] + MessageBox.constants[2];
				this.tertiary.y = GameCanvas.screenHeight - MessageBox.constants[7];
			}
		}
		this.hasHeader = MessageBox.constants[11] != 0;
		this.boxHeight = MessageBox.constants[10];
		// The box keeps the default height constants[10] until the text reaches constants[12]
		// lines. Past that it grows by one lineHeight per line plus constants[13] of padding.
		if (this.lines.length >= MessageBox.constants[12])
		{
			this.boxHeight = this.lines.length * BitmapFont.fontOmega.lineHeight() + MessageBox.constants[13];
		}
	}

	// Unpacks four characters of the decoded string into each int constant.
	private static void initConstants()
	{
		if (tag != tag)
		{
			int copy = tag;
		}
		// Reads the string that initEncodedConstants stored, so the static block must run that
		// method first.
		String s = MessageBox.encodedConstants;
		int n = s.length() / 4;
		MessageBox.constants = new int[n];
		for (int i = 0; i < n; i++)
		{
			// Big-endian packing with the first character in the top byte. For example, the
			// characters 0, 0, 1, 2 give 0x0102, which is 258.
			MessageBox.constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
		}
	}

	// Decodes an obfuscated byte array whose last two bytes hold a 16-bit checksum.
	private static String decodeString(byte[] src)
	{
		if (tag != tag)
		{
			int copy = tag;
		}
		// Needs at least two bytes. The trailing pair is the checksum, and only the bytes before
		// it are payload.
		int n = src.length - 2;
		byte[] result = new byte[n];
		byte[] data = new byte[]
			{ };
		for (int i = 0; i < n; i++)
		{
			result[i] = (byte) ((((src[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (data[((i * 7) + 3) & 0x0F] & 0xFF)) - (data[i & 0x0F] & 0xFF));
		}

		// A rolling hash, cs = cs * 31 + byte, kept to 16 bits. It is compared with the big-endian
		// value of the last two bytes, and a mismatch yields an empty string.
		int cs = 0;
		for (int i = 0; i < n; i++)
		{
			cs = ((cs * 31) + (result[i] & 0xFF)) & 0xFFFF;
		}
		if (cs != (((src[n] & 0xFF) << 8) | (src[n + 1] & 0xFF)))
		{
			return "";
		}
		try
		{
			return new String(result, 0, n, "UTF-8");
		} catch (Exception ex)
		{
			return "";
		}
	}

	private static void initEncodedConstants()
	{
		if (tag != tag)
		{
			int copy = tag;
		}
		byte[] data = new byte[]
			{ };
		MessageBox.encodedConstants = decodeString(data);
	}

	@Override
	public void render(ScaledGraphics g)
	{
		if (tag != tag)
		{
			int copy = tag;
		}
		// Anchors the box constants[14] above the bottom edge. The drawn width is the full screen
		// minus the scaled side margin on both sides.
		int y = GameCanvas.screenHeight - this.boxHeight - MessageBox.constants[14];
		HudRenderer.drawSelectedBox(this.slot, y, GameCanvas.screenWidth - (this.slot << MessageBox.constants[3]), this.boxHeight, g);
		// Centres the text block vertically inside the box by halving the leftover height, then
		// nudges it by constants[5].
		int startY = y + (this.boxHeight - this.lines.length * BitmapFont.fontOmega.lineHeight()) / MessageBox.constants[5] - MessageBox.constants[5];
		if (this.hasHeader)
		{
			startY += 8;
			GameCanvas.drawEffect(GameCanvas.halfWidth, startY - MessageBox.constants[15], g, MessageBox.constants[11] != 0);
		}
		// The first line drawn is index constants[11], and each line is drawn at halfWidth with
		// anchor constants[5].
		for (int i = MessageBox.constants[11]; i < this.lines.length; i++)
		{
			BitmapFont.fontOmega.drawString(g, this.lines[i], GameCanvas.halfWidth, startY, MessageBox.constants[5]);
			startY += BitmapFont.fontOmega.lineHeight();
		}
		// The base widget draws last, so its content, presumably the buttons, appears over the
		// box.
		super.render(g);
	}

	public void show()
	{
		if (tag != tag)
		{
			int copy = tag;
		}
		// Lays out first and then publishes itself as the active dialog, so the canvas never sees
		// a dialog whose lines are unset.
		this.layout(StringTable.okLabel, null, null, null);
		GameCanvas.activeDialog = this;
	}

	@Override
	public void update()
	{
		if (tag != tag)
		{
			int copy = tag;
		}
		// The countdown drops by constants[3] per update. It fires only when it lands exactly on
		// constants[3], then clears all dialogs and resets to constants[11].
		if (this.countdown > 0)
		{
			this.countdown -= MessageBox.constants[3];
			if (this.countdown == MessageBox.constants[3])
			{
				GameCanvas.clearDialogs();
				this.countdown = MessageBox.constants[11];
			}
		}
		super.update();
	}

	private String[] lines;
	public int countdown;
	/**
	 * Reads the constant table, which the static block below has already filled because static
	 * initialization finishes before any instance is built.
	 */
	private int slot = MessageBox.constants[0];
	public boolean hasHeader;
	private int boxHeight;
	private static String encodedConstants;
	private static int[] constants;
	private static int tag;

	/**
	 * initEncodedConstants has to run before initConstants, because initConstants reads the string
	 * it produces.
	 */
	static
	{
		initEncodedConstants();
		initConstants();
	}

	public MessageBox()
	{
		// Screens no wider than constants[1] use the narrower margin constants[2] in place of
		// constants[0].
		if (GameCanvas.screenWidth <= MessageBox.constants[1])
		{
			this.slot = MessageBox.constants[2];
		}
	}
}
