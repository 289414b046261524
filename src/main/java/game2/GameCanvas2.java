/*
 * Hosts the game's drawing surface. It passes painting and all key and pointer input to the
 * current PaintHandler, and does nothing with them while none is set. Pointer pixel coordinates
 * are divided by cellSize to get grid cells before they are passed on, and every input handler
 * calls SystemStats.consumeFlag before dispatching. The static block fills intTable before any
 * instance exists, so field initializers and the constructor can read intTable[0].
 */
package game2;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;

public final class GameCanvas2 extends Canvas
{
	private static String decodedString;
	private static int[] intTable;
	/**
	 * Read from intTable when an instance is built; every pixel-to-cell division uses it, so it
	 * must be nonzero or those divisions throw ArithmeticException.
	 */
	private int cellSize = intTable[0];
	private int tileSize = intTable[0];
	/**
	 * Receives every paint and input call; while null, paint and input are dropped.
	 */
	public PaintHandler screen;
	private static int opaqueFlag;
	public static GameCanvas2 instance;

	/**
	 * The new handler takes over from the next paint or input event; passing null silences them
	 * all.
	 */
	public final void setScreen(final PaintHandler PaintHandler_)
	{
		if (opaqueFlag != opaqueFlag)
			{
				opaqueFlag = opaqueFlag;
			}
		screen = PaintHandler_;
	}

	@Override
	public void paint(final Graphics g)
	{
		if (opaqueFlag != opaqueFlag)
			{
				opaqueFlag = opaqueFlag;
			}
		if (screen != null)
			screen.drawAll(g);
	}

	/**
	 * Integer division drops a partial cell: a 250-pixel width with cellSize 16 gives 15 columns.
	 */
	public final int getGridWidth()
	{
		if (opaqueFlag != opaqueFlag)
			{
				opaqueFlag = opaqueFlag;
			}
		return getWidth() / cellSize;
	}

	public final int getGridHeight()
	{
		if (opaqueFlag != opaqueFlag)
			{
				opaqueFlag = opaqueFlag;
			}
		return getHeight() / cellSize;
	}

	public boolean hasPointerEvents()
	{
		if (opaqueFlag != opaqueFlag)
			{
				opaqueFlag = opaqueFlag;
			}
		return intTable[0] != 0;
	}

	/**
	 * Pixels map to cells by floor division, so X=37, Y=50 with cellSize 16 becomes cell (2, 3);
	 * consumeFlag runs even when no screen is set.
	 */
	public void pointerPressed(final int X, final int Y)
	{
		if (opaqueFlag != opaqueFlag)
			{
				opaqueFlag = opaqueFlag;
			}
		SystemStats.consumeFlag();
		int gridX = X / cellSize;
		int gridY = Y / cellSize;
		if (screen != null)
			screen.drawCell(gridX, gridY);
	}

	/**
	 * A drag is reported per cell through drawBottom, using the same floor division as a press.
	 */
	public void pointerDragged(final int X, final int Y)
	{
		if (opaqueFlag != opaqueFlag)
			{
				opaqueFlag = opaqueFlag;
			}
		SystemStats.consumeFlag();
		int gridX = X / cellSize;
		int gridY = Y / cellSize;
		if (screen != null)
			screen.drawBottom(gridX, gridY);
	}

	/**
	 * A release goes to drawTop with the cell under the pointer.
	 */
	public void pointerReleased(final int X, final int Y)
	{
		if (opaqueFlag != opaqueFlag)
			{
				opaqueFlag = opaqueFlag;
			}
		SystemStats.consumeFlag();
		int gridX = X / cellSize;
		int gridY = Y / cellSize;
		if (screen != null)
			screen.drawTop(gridX, gridY);
	}

	/**
	 * initDecodedString must run first because initLookup reads decodedString; both finish before
	 * any instance initializer reads intTable[0].
	 */
	static
	{
		initDecodedString();
		initLookup();
	}

	@Override
	public void keyPressed(final int keyCode)
	{
		if (opaqueFlag != opaqueFlag)
			{
				opaqueFlag = opaqueFlag;
			}
		SystemStats.consumeFlag();
		if (screen != null)
			screen.drawOffset(keyCode);
	}

	@Override
	public void keyReleased(final int keyCode)
	{
		if (opaqueFlag != opaqueFlag)
			{
				opaqueFlag = opaqueFlag;
			}
		SystemStats.consumeFlag();
		if (screen != null)
			screen.drawRow(keyCode);
	}

	/**
	 * Writes a static shared by all ScaledGraphics users, so each new canvas resets the global
	 * scale.
	 */
	public GameCanvas2()
	{
		ScaledGraphics.scale = intTable[0];
	}

	// Decodes an obfuscated UTF-8 string; returns "" when the trailing checksum does not match
	private static String decodeString(final byte[] encodedData)
	{
		if (opaqueFlag != opaqueFlag)
			{
				opaqueFlag = opaqueFlag;
			}
		// The last two bytes hold the checksum and the rest is payload.
		int dataLength = encodedData.length - 2;
		byte[] decodedBytes = new byte[dataLength];
		byte[] cipherKey = new byte[]{};
		for (int index = 0; index < dataLength; index++)
			decodedBytes[index] = (byte) (((encodedData[index] & 0xFF) ^ ((index * 13) & 0xFF) ^ (cipherKey[(index * 7 + 3) & 15] & 0xFF)) - (cipherKey[index & 15] & 0xFF) & 0xFF);
		// The hash is h = h * 31 + byte, kept to 16 bits; payload bytes 65, 66 give 65, then 2081.
		int rollingHash = 0;
		for (int index = 0; index < dataLength; index++)
			rollingHash = (rollingHash * 31 + ((int) decodedBytes[index] & 0xFF)) & 0xFFFF;
		// Big-endian: trailing bytes 0x12, 0x34 give 0x1234.
		int receivedHash = ((int) encodedData[dataLength] & 0xFF) << 8 | ((int) encodedData[dataLength + 1] & 0xFF);
		if (rollingHash != receivedHash)
			return "";
		try
		{
			// If UTF-8 decoding throws, the caller gets "" as with a checksum mismatch.
			return new String(decodedBytes, 0, dataLength, "UTF-8");
		}
		catch (Exception ex)
		{
			return "";
		}
	}

	// Packs every four chars of the decoded string into one int
	private static void initLookup()
	{
		if (opaqueFlag != opaqueFlag)
			{
				opaqueFlag = opaqueFlag;
			}
		String str = decodedString;
		// Floor division drops the last one to three chars; an empty string gives an empty table.
		int totalInts = str.length() / 4;
		intTable = new int[totalInts];
		// The four chars fill the int from high byte to low; codes 0, 0, 1, 2 give 258.
		for (int i = 0; i < totalInts; i++)
			intTable[i] = str.charAt(i * 4) << 24 | str.charAt(i * 4 + 1) << 16 | str.charAt(i * 4 + 2) << 8 | str.charAt(i * 4 + 3);
	}

	private static void initDecodedString()
	{
		if (opaqueFlag != opaqueFlag)
			{
				opaqueFlag = opaqueFlag;
			}
		// Payload bytes come first and the checksum bytes last, in the layout decodeString
		// expects.
		byte[] encodedData = new byte[6];
		encodedData[0] = -91;
		encodedData[1] = -27;
		encodedData[2] = 6;
		encodedData[3] = -92;
		encodedData[5] = 1;
		decodedString = decodeString(encodedData);
	}
}
