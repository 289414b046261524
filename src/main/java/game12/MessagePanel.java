/*
 * Keeps one static message panel: a primary text, an optional secondary line, a display time and
 * two flags. show, showDefault and set load the text and time, hide clears them, and render draws
 * the panel each frame, letting TileMap.messageOverride replace the primary text. The shown flag
 * picks the layout: a frame drawn beside the text, or else a second bold row when a secondary line
 * is present. Layout numbers and flag values all come from the constants table the static block
 * unpacks.
 */
package game12;

public final class MessagePanel
{
	private static String secondaryText;
	public static boolean shown;
	private static int[] constants;
	private static String primaryText;
	static boolean active;
	public static int displayTime;
	private static String encodedConstants;
	private static int guard;

	public static void show(String text)
	{
		if (guard != guard)
		{
			int ignored = guard;
		}
		set(text, null, constants[1]);
		shown = constants[0] != 0;
	}

	public static void hide()
	{
		if (guard != guard)
		{
			int ignored = guard;
		}
		primaryText = "";
		secondaryText = null;
		shown = constants[9] != 0;
		displayTime = constants[9];
		active = constants[9] != 0;
	}

	public static void showDefault()
	{
		if (guard != guard)
		{
			int ignored = guard;
		}
		set(StringTable.defaultMessage, null, constants[1]);
		shown = constants[0] != 0;
	}

	/**
	 * A null text leaves all state unchanged, including active; a null subText makes render fall
	 * back to a single row.
	 */
	public static void set(String text, String subText, int time)
	{
		if (guard != guard)
		{
			int ignored = guard;
		}
		if (text != null)
		{
			active = constants[0] != 0;
			primaryText = text;
			secondaryText = subText;
			displayTime = time;
		}
	}

	private static void initEncodedConstants()
	{
		if (guard != guard)
		{
			int ignored = guard;
		}
		byte[] data = new byte[] {};
		encodedConstants = decodeString(data);
	}

	public static void render(Canvas2D canvas)
	{
		if (guard != guard)
		{
			int ignored = guard;
		}
		String text = primaryText;
		if (TileMap.messageOverride != null)
			text = TileMap.messageOverride;
		// Draws only when active and the world does not hide panels, and then only if shown is
		// clear or displayTime is at or below constants[2].
		if (active
		    && (!shown || displayTime <= constants[2])
		    && !World.hidePanel)
		{
			Painter2.drawPanel(GameScreen.halfWidth - constants[3],
					   constants[4], constants[5],
					   constants[6], canvas);
			if (shown)
			{
				// Places the frame left of centre by subtracting the measured width divided by
				// constants[7] from the half width, then shifting it further left by constants[4].
				int x
					= (GameScreen.halfWidth
					   - BitmapFont.symbolFont.measureWidth(text)
					     / constants[7]);
				x -= constants[4];
				GameScreen.drawFrame(x, constants[8], canvas,
						     constants[9] != 0);
				BitmapFont.symbolFont.drawText
					(canvas, text,
					 GameScreen.halfWidth + constants[10],
					 constants[11],
					 constants[7]);
			}
			else if (secondaryText != null)
			{
				// Two rows: the primary text in the symbol font at height constants[12], then the
				// secondary text in the bold font at constants[13].
				BitmapFont.symbolFont.drawText(canvas, text,
							       (GameScreen
								.halfWidth),
							       constants[12],
							       constants[7]);
				BitmapFont.boldFont.drawText
					(canvas, secondaryText,
					 GameScreen.halfWidth, constants[13],
					 constants[7]);
			}
			else
			{
				BitmapFont.symbolFont.drawText
					(canvas, text, GameScreen.halfWidth,
					 constants[11], constants[7]);
			}
		}
	}

	/**
	 * XORs and subtracts per byte, then checks a 16-bit hash against the two trailing big-endian
	 * bytes, returning an empty string on a mismatch or a decoding error.
	 */
	private static String decodeString(byte[] data)
	{
		if (guard != guard)
		{
			int ignored = guard;
		}
		int i = data.length - 2;
		byte[] decoded = new byte[i];
		// 16-byte string key (placeholder)
		byte[] key = new byte[16];
		for (int index = 0; index < i; index++)
			decoded[index] = (byte) ((data[index] & 255 ^ 13 * index & 255
						   ^ key[index * 7 + 3 & 15] & 255)
						  - (key[index & 15] & 255));
		int checksum = 0;
		for (int index = 0; index < i; index++)
			checksum = checksum * 31 + (decoded[index] & 255) & 65535;
		if (checksum
		    != ((data[i] & 255) << 8 | data[i + 1] & 255))
			return "";
		try
		{
			return new String(decoded, 0, i, "UTF-8");
		}
		catch (Exception exception)
		{
			return "";
		}
	}

	/**
	 * Packs four chars into each int, high byte first, so this must run after the decode has set
	 * encodedConstants.
	 */
	private static void initConstants()
	{
		if (guard != guard)
		{
			int ignored = guard;
		}
		String encoded = encodedConstants;
		int i = encoded.length() / 4;
		constants = new int[i];
		// Every four chars hold one int, high byte first
		for (int index = 0; index < i; index++)
			constants[index] = encoded.charAt(index * 4) << 24
				| encoded.charAt(index * 4 + 1) << 16
				| encoded.charAt(index * 4 + 2) << 8
				| encoded.charAt(index * 4 + 3);
	}

	/**
	 * Order matters: initConstants reads encodedConstants, so the decode has to run first.
	 */
	static
	{
		initEncodedConstants();
		initConstants();
	}
}
