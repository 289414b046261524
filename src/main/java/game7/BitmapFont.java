/*
 * Loads and draws bitmap fonts, where each font pairs a glyph image with a table of per-glyph
 * rectangles read from a resource stream, and a charset string whose character positions pick the
 * row for each character. The static initializer decodes its resource names and a table of integer
 * constants, then builds the shared font instances; every method indexes that constant table, so
 * it must be filled before any font is made. Drawing measures the text for alignment, then copies
 * each glyph's region through ScaledGraphics and moves right by the glyph's width plus the font's
 * spacing. wrapText breaks a string into lines no wider than a limit using measureWidth, and
 * splitLines turns that result into an array.
 */
package game7;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class BitmapFont
{

	/**
	 * Shared instances, each assigned once in the static initializer; a failure while loading
	 * leaves the object in place with whatever rectangles were read before the failure.
	 */
	public static BitmapFont fontRegular;
	public static BitmapFont fontSmall;
	public static BitmapFont fontBold;
	public static BitmapFont fontAlt;
	public static BitmapFont fontLarge;
	public static BitmapFont fontHeavy;

	public static BitmapFont fontSmallBold;
	public static BitmapFont fontOutlined;
	public static BitmapFont fontShadow;
	public static BitmapFont fontMono;
	public static BitmapFont fontWide;
	public static BitmapFont fontCompact;
	public static BitmapFont fontNarrow;

	public static BitmapFont fontSpecial;

	public static BitmapFont fontPlainA;
	public static BitmapFont fontPlainB;
	public static BitmapFont fontPlainC;
	public static BitmapFont fontPlainD;
	public static BitmapFont fontPlainE;

	/**
	 * Charset given to most of the shared fonts, copied from glyphCharsetData after decoding.
	 */
	private static String glyphCharset;
	private static String glyphCharsetData;
	private static String fontNameB;
	private static String fontNameC;
	private static String fontNameD;
	private static String fontNameE;
	private static String fontNameF;
	private static String fontNameG;
	private static String fontNameH;
	private static String fontNameI;
	private static String fontNameJ;
	private static String fontNameK;
	private static String fontNameL;
	private static String fontNameM;
	private static String fontNameN;
	private static String fontNameO;
	private static String fontNameP;
	private static String metricsPathA;
	private static String metricsPathB;
	private static String metricsPathC;
	private static String specialBase;
	private static String specialNameA;
	private static String specialNameB;
	private static String specialNameC;
	private static String specialNameD;
	private static String specialNameE;
	private static String specialMetrics;
	private static String intTableData;

	/**
	 * A character's position in this string is its row in glyphRects; drawing and measuring both
	 * rely on that mapping.
	 */
	private String charset;
	/**
	 * Added after every glyph's width when advancing the pen, so measureWidth counts it once per
	 * character, including after the last one.
	 */
	private int spacing;
	/**
	 * One row per glyph with four shorts from the metrics stream stored at intTable[0], [2], [3]
	 * and [4]; the entry at intTable[3] is what the pen advances by, so it serves as the glyph
	 * width.
	 */
	private int[][] glyphRects;
	/**
	 * Set from the intTable[4] entry of each row in turn, so it ends up holding the last glyph's
	 * value, not the largest.
	 */
	private int height;
	private Image glyphImage;
	/**
	 * Integer constants used as indices, offsets and markers by every method; filled by
	 * initIntTable before any instance is built.
	 */
	private static int[] intTable;
	/**
	 * Kept so loadImage can reload the image after clearImage has dropped it.
	 */
	private String imagePath;

	private BitmapFont(String charset, String imagePath, String dataPath, int spacing, byte b)
	{
		try
		{
			this.charset = charset;
			this.spacing = spacing;
			this.imagePath = imagePath;
			DataInputStream dataInputStream = null;
			// Needs imagePath already set, which is why the fields are assigned before this call.
			loadImage();
			try
			{
				dataInputStream = new DataInputStream(getClass().getResourceAsStream(dataPath));
				// The first short in the stream gives the glyph count; four shorts per glyph
				// follow.
				this.glyphRects = new int[dataInputStream.readShort()][];
				for (int n = intTable[0]; n < this.glyphRects.length; ++n)
				{
					this.glyphRects[n] = new int[intTable[1]];
					this.glyphRects[n][intTable[0]] = dataInputStream.readShort();
					this.glyphRects[n][intTable[2]] = dataInputStream.readShort();
					this.glyphRects[n][intTable[3]] = dataInputStream.readShort();
					this.glyphRects[n][intTable[4]] = dataInputStream.readShort();
					this.height = this.glyphRects[n][intTable[4]];
				}
			}
			catch (Exception ex)
			{
				// When reading fails, the stream is closed here and the error is swallowed, so the
				// font keeps the rows filled so far.
				try
				{
					dataInputStream.close();
				}
				catch (IOException closeEx)
				{
				}
			}
		}
		catch (Exception outerEx)
		{
		}
	}

	/**
	 * Frees the glyph image; loadImage must be called again before this font draws.
	 */
	public final void clearImage()
	{
		this.glyphImage = null;
	}

	public final int getHeight()
	{
		return this.height;
	}

	/**
	 * Builds lines one character at a time, so width is rechecked after each character is added.
	 */
	public final SyncVector wrapText(final String text, final int maxWidth)
	{
		final SyncVector lines = new SyncVector();
		String substring = "";
		for (int i = intTable[0]; i < text.length(); ++i)
		{
			// A character equal to intTable[7] ends the current line at once, even if the line is
			// empty.
			if (text.charAt(i) == intTable[7])
			{
				lines.addElement(substring);
				substring = "";
			}
			else
			{
				substring += text.charAt(i);
				if (this.measureWidth(substring) > maxWidth)
				{
					// Break at the last separator, or just before the overflowing char if there is none
					int breakIndex = substring.length() - intTable[2];
					// Searches back for the intTable[8] character, starting intTable[2] places
					// before the end of the current text.
					while (breakIndex >= 0 && substring.charAt(breakIndex) != intTable[8])
					{
						--breakIndex;
					}
					if (breakIndex < 0)
					{
						breakIndex = Math.max(substring.length() - intTable[2], intTable[2]);
						// With no separator found, the index also moves back so the character that
						// overflowed is read again for the next line.
						i -= intTable[2];
					}
					lines.addElement(substring.substring(intTable[0], breakIndex));
					// Rewinds the index to the break point: with text length L and break at k, it
					// moves back L-k places, then forward intTable[2], so reading resumes just
					// after the break.
					i = i - (substring.length() - breakIndex) + intTable[2];
					substring = "";
				}
				// On the last character, any remaining text that is not blank is added as the
				// final line.
				if (i != text.length() - intTable[2] || substring.trim().equals(""))
				{
					continue;
				}
				lines.addElement(substring);
			}
		}
		return lines;
	}

	/**
	 * The image comes from GameCanvasScreen.loadImage using the stored path.
	 */
	public final void loadImage()
	{
		this.glyphImage = GameCanvasScreen.loadImage(this.imagePath);
	}

	/**
	 * Copies the lines from wrapText into an array in the same order, turning each one into a
	 * string.
	 */
	public final String[] splitLines(final String text, final int maxWidth)
	{
		final SyncVector wrapText = this.wrapText(text, maxWidth);
		final String[] lines = new String[wrapText.size()];
		for (int i = intTable[0]; i < wrapText.size(); ++i)
		{
			lines[i] = wrapText.elementAt(i).toString();
		}
		return lines;
	}

	public final void drawText(final ScaledGraphics scaledGraphics, final String text, int x, final int y, final int align)
	{
		final int length = text.length();
		int drawX = 0;
		// Align 0 starts the text at x; align equal to intTable[2] subtracts the full width so the
		// text ends at x; any other value subtracts the width shifted right by intTable[2] bits.
		if (align == 0)
		{
			drawX = x;
		}
		else if (align == intTable[2])
		{
			drawX = x - this.measureWidth(text);
		}
		else
		{
			drawX = x - (this.measureWidth(text) >> intTable[2]);
		}
		for (int i = intTable[0]; i < length; ++i)
		{
			int index = this.charset.indexOf(text.charAt(i));
			// A charset position equal to intTable[5] is replaced by the glyph at intTable[0], so
			// characters are drawn with that glyph instead.
			if (index == intTable[5])
			{
				index = intTable[0];
			}
			if (index >= 0)
			{
				scaledGraphics.drawRegion(this.glyphImage, this.glyphRects[index][intTable[0]], this.glyphRects[index][intTable[2]], this.glyphRects[index][intTable[3]], this.glyphRects[index][intTable[4]], intTable[0], drawX, y, intTable[6]);
			}
			// The pen moves by this glyph's width plus spacing, the same amount measureWidth adds,
			// so the alignment offset matches what is drawn.
			drawX += this.glyphRects[index][intTable[3]] + this.spacing;
		}
	}

	/**
	 * Uses this font's rectangles to read from outlineFont's image, so the two images must share a
	 * glyph layout.
	 */
	public final void drawTextOutlined(final ScaledGraphics scaledGraphics, final String text, int x, final int y, final int align, final BitmapFont outlineFont)
	{
		final int length = text.length();
		int drawX = 0;
		if (align == 0)
		{
			drawX = x;
		}
		else if (align == intTable[2])
		{
			drawX = x - this.measureWidth(text);
		}
		else
		{
			drawX = x - (this.measureWidth(text) >> intTable[2]);
		}
		for (int i = intTable[0]; i < length; ++i)
		{
			int index = this.charset.indexOf(text.charAt(i));
			if (index == intTable[5])
			{
				index = intTable[0];
			}
			if (index >= 0)
			{
				// Two offset copies from the outline font's image, then the glyph itself on top
				scaledGraphics.drawRegion(outlineFont.glyphImage, this.glyphRects[index][intTable[0]], this.glyphRects[index][intTable[2]], this.glyphRects[index][intTable[3]], this.glyphRects[index][intTable[4]], intTable[0], drawX + intTable[2], y, intTable[6]);
				scaledGraphics.drawRegion(outlineFont.glyphImage, this.glyphRects[index][intTable[0]], this.glyphRects[index][intTable[2]], this.glyphRects[index][intTable[3]], this.glyphRects[index][intTable[4]], intTable[0], drawX, y + intTable[2], intTable[6]);
				scaledGraphics.drawRegion(this.glyphImage, this.glyphRects[index][intTable[0]], this.glyphRects[index][intTable[2]], this.glyphRects[index][intTable[3]], this.glyphRects[index][intTable[4]], intTable[0], drawX, y, intTable[6]);
			}
			drawX += this.glyphRects[index][intTable[3]] + this.spacing;
		}
	}

	/**
	 * Sums width plus spacing for each character, mapping characters by the same rule the draw
	 * methods use; an empty string gives intTable[0].
	 */
	public final int measureWidth(final String text)
	{
		int width = intTable[0];
		for (int i = intTable[0]; i < text.length(); ++i)
		{
			int index = this.charset.indexOf(text.charAt(i));
			if (index == intTable[5])
			{
				index = intTable[0];
			}
			width += this.glyphRects[index][intTable[3]] + this.spacing;
		}
		return width;
	}

	// Packs every four chars of the encoded data into one int
	private static void initIntTable()
	{
		int i = 0;
		final String data = intTableData;
		// The length is divided with integer division, so trailing characters beyond a multiple of
		// four are ignored.
		BitmapFont.intTable = new int[data.length() / 4];
		while (i < BitmapFont.intTable.length)
		{
			// Puts the four characters into one int, first character in the highest bits.
			BitmapFont.intTable[i] = (data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3));
			++i;
		}
	}

	/**
	 * Fills every static name, path and charset field from an encoded byte array; it must run
	 * before initIntTable, which reads intTableData.
	 */
	private static void initStrings()
	{
		BitmapFont.glyphCharsetData = decryptString(new byte[]{
				-70, -60, 5, -74, 99, -101, 90, 100, 125, 3,
				44, 51, -72, 67, -118, 108, 45, 7, -118, 108,
				72, -47, 0, 51, 11, -4, -72, -11, -75, 106,
				-125, 58, 92, 110, -34, 32, -75, 61, -58, 91,
				119, -12, -21, 69, 107, -38, -20, 72, 11, 34,
				101, -105, 66, -44, 47, -123, 103, 29, 50, -107,
				91, 112, -2, 1, 97, 53, -50, 125, -80, -118,
				38, 32, 37, -86, -19, -11, -92, -109, 124, -42,
				64, 73, -123, 62, -105, -75, 116, 106, -32, 42,
				16, -37, 12, -54, 71, 6, -80, -77, 85, 14,
				-39, 68, -65, -127, -47, -99, 100, 92, 38, -40,
				36, -42, -53, -29, 7, -7, 43, -8, 86, -77,
				125, -95, -78, -34, -84, 42, -22, -72, -82, -11,
				15, -31, 112, -20, 102, 99, -119, 125, -98, -14,
				-8, -113, 120, -120, 121, 59, -10, 89, 75, -90,
				20, 21, 7, 60, 40, -101, 65, -88, -76, 22,
				91, 115, -57, 105, -101, 88, -58, -61, -3, -118,
				-114, -67, -1, 88, 14, -48, -63, -123, -97, 125,
				13, 114, -48, -55, -55, -70, 116, 51, 50, 57,
				-18, -55, 41, 88, 1, -25, 58, 74, -98, -103,
				-71, -16, 96, 109, 36, 18, -14, 77, -70, -27,
				63, -47, -19, -110, 60, 105, 105, -50, 20, 83,
				-122, 104, -12, 118, 116, -4, -83, -121, 89, -60,
				60, 11, 119, 44, 50, -123, -86, 112, -50, 16,
				103, -94, -109, -39, -93, 116, -12, -18, 39, 93,
				117, -5, 82, -120, 85, -25, 70, -86, -75, 46,
				-20, 36, -33, -20, -41, -115, 85, -27, -53, -43,
				110, -15, -124, -69, 38, -39, -54, 59, -74, -112,
				66, 90, 125, 126, 20, 3, 5, 70, -16, -32,
				-74, 71, -112, -85, 17, -43, -111, -78, 6, 46,
				68, 51, -27, -74, 32, 32, 37, -98, 116, -6,
				127, 73, 78, 25, -12, -77, -107, 72, -108, 57,
				59, 19, -112, 73, -69, -119, -117, -73, -116, -46,
				-26, -47, -126, 109, 46, 48, 18, 120, -52, 25,
				-117, 93, 95, 67, 88, -18, 41, 71, -14, 58,
				124, -55, -101, -77, 58, 7, -31, 68, -68, 82,
				-47, -121, 100, 35, -11, -40, 36, -71, -53, -29,
				48, -7, 43, -55, 86, -77, 108, -63, -5, 85,
				26, -61, -66, 64, -66, -11, 15, -54, -99, -126,
				33, 89, 121, 53, -69, -43, -45, -22, 99, 26,
				9, -30, -25, 1, -83, -46, 123, 5, 60, -38,
				-2, -6, -81, -98, -34, 32, 2, 85, -81, 94,
				125, 34, -115, -7, 25, 89, -92, -29, 21, 23,
				-121, -66, -87, 65, -91, 31, -14, 84, -84, -12,
				-25, -100, -93, 21, -38, -27, -11, -20, 24, 1});
		BitmapFont.fontNameC = decryptString(new byte[]{});
		BitmapFont.metricsPathA = decryptString(new byte[]{});
		BitmapFont.fontNameB = decryptString(new byte[]{});
		BitmapFont.fontNameD = decryptString(new byte[]{});
		BitmapFont.fontNameE = decryptString(new byte[]{});
		BitmapFont.fontNameF = decryptString(new byte[]{});
		BitmapFont.fontNameG = decryptString(new byte[]{});
		BitmapFont.fontNameH = decryptString(new byte[]{});
		BitmapFont.metricsPathB = decryptString(new byte[]{});
		BitmapFont.fontNameI = decryptString(new byte[]{});
		BitmapFont.fontNameJ = decryptString(new byte[]{});
		BitmapFont.fontNameK = decryptString(new byte[]{});
		BitmapFont.fontNameL = decryptString(new byte[]{});
		BitmapFont.fontNameM = decryptString(new byte[]{});
		BitmapFont.fontNameN = decryptString(new byte[]{});
		BitmapFont.fontNameO = decryptString(new byte[]{});
		BitmapFont.fontNameP = decryptString(new byte[]{});
		BitmapFont.metricsPathC = decryptString(new byte[]{});
		BitmapFont.specialBase = decryptString(new byte[]{});
		BitmapFont.specialNameA = decryptString(new byte[]{-83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 16, -14, -93, 62, 87, 51, 106, -100, 1, 56, 69, -108});
		BitmapFont.specialMetrics = decryptString(new byte[]{-83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 101, 122});
		BitmapFont.specialNameB = decryptString(new byte[]{-83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 11, -14, -85, 124, 84, -54, 83, -107, -121});
		BitmapFont.specialNameC = decryptString(new byte[]{-83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 6, -3, -86, 55, 86, -118, -88, -98, -2, -128, 57});
		BitmapFont.specialNameD = decryptString(new byte[]{-83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 22, -9, -82, -58, 89, -118, -88, -98, -2, 122, 95});
		BitmapFont.specialNameE = decryptString(new byte[]{-83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 14, -3, -106, 60, 95, -63, 106, -100, 1, 56, -102, 78});
		BitmapFont.intTableData = decryptString(new byte[]{});
	}

	// Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields ""
	private static String decryptString(final byte[] data)
	{
		final int length = data.length - 2;
		final byte[] decoded = new byte[length];
		final byte[] key = {};
		for (int i = 0; i < length; ++i)
		{
			// Each byte is XORed with (i*13 & 0xFF) and with the key byte at (i*7+3) & 0xF, then
			// the key byte at i & 0xF is subtracted, with the result kept to eight bits.
			decoded[i] = (byte)((((int)data[i] & 0xFF) ^ i * 13 & 0xFF ^ ((int)key[i * 7 + 3 & 0xF] & 0xFF)) - ((int)key[i & 0xF] & 0xFF) & 0xFF);
		}
		int hash = 0;
		for (int j = 0; j < length; ++j)
		{
			// A rolling hash with multiplier 31, kept to 16 bits; for decoded bytes 1 and 2 it
			// gives 1, then 31+2 = 33.
			hash = hash * 31 + ((int)decoded[j] & 0xFF) & '\uffff';
		}
		// Reads the last two bytes as a big-endian 16-bit value; bytes 0x00 and 0x21 give 33,
		// which would match the hash above.
		final int checksum = ((int)data[length] & 0xFF) << 8 | ((int)data[length + 1] & 0xFF);
		if (hash != checksum)
		{
			return "";
		}
		try
		{
			// Decodes as UTF-8; if that fails, the empty string is returned.
			return new String(decoded, 0, length, "UTF-8");
		}
		catch (final Exception ex)
		{
			return "";
		}
	}

	static
	{
		// Order matters: strings first, then the constant table built from one of them, then the
		// fonts, which index that table.
		initStrings();
		initIntTable();
		BitmapFont.glyphCharset = BitmapFont.glyphCharsetData;
		BitmapFont.fontRegular = new BitmapFont(BitmapFont.glyphCharset, BitmapFont.fontNameC, BitmapFont.metricsPathA, BitmapFont.intTable[0], (byte)BitmapFont.intTable[0]);
		BitmapFont.fontSmall = new BitmapFont(BitmapFont.glyphCharset, BitmapFont.fontNameB, BitmapFont.metricsPathA, BitmapFont.intTable[0], (byte)BitmapFont.intTable[0]);
		BitmapFont.fontBold = new BitmapFont(BitmapFont.glyphCharset, BitmapFont.fontNameD, BitmapFont.metricsPathA, BitmapFont.intTable[0], (byte)BitmapFont.intTable[0]);
		BitmapFont.fontAlt = new BitmapFont(BitmapFont.glyphCharset, BitmapFont.fontNameE, BitmapFont.metricsPathA, BitmapFont.intTable[0], (byte)BitmapFont.intTable[0]);
		BitmapFont.fontLarge = new BitmapFont(BitmapFont.glyphCharset, BitmapFont.fontNameF, BitmapFont.metricsPathA, BitmapFont.intTable[0], (byte)BitmapFont.intTable[0]);
		new BitmapFont(BitmapFont.glyphCharset, BitmapFont.fontNameG, BitmapFont.metricsPathA, BitmapFont.intTable[0], (byte)BitmapFont.intTable[0]);
		// Fonts from here through fontNarrow share metricsPathB, so they share a glyph layout in
		// their different images.
		BitmapFont.fontSmallBold = new BitmapFont(BitmapFont.glyphCharset, BitmapFont.fontNameH, BitmapFont.metricsPathB, BitmapFont.intTable[0], (byte)BitmapFont.intTable[0]);
		BitmapFont.fontOutlined = new BitmapFont(BitmapFont.glyphCharset, BitmapFont.fontNameI, BitmapFont.metricsPathB, BitmapFont.intTable[0], (byte)BitmapFont.intTable[0]);
		BitmapFont.fontShadow = new BitmapFont(BitmapFont.glyphCharset, BitmapFont.fontNameJ, BitmapFont.metricsPathB, BitmapFont.intTable[0], (byte)BitmapFont.intTable[0]);
		BitmapFont.fontMono = new BitmapFont(BitmapFont.glyphCharset, BitmapFont.fontNameK, BitmapFont.metricsPathB, BitmapFont.intTable[0], (byte)BitmapFont.intTable[0]);
		BitmapFont.fontWide = new BitmapFont(BitmapFont.glyphCharset, BitmapFont.fontNameL, BitmapFont.metricsPathB, BitmapFont.intTable[0], (byte)BitmapFont.intTable[0]);
		BitmapFont.fontHeavy = new BitmapFont(BitmapFont.glyphCharset, BitmapFont.fontNameM, BitmapFont.metricsPathB, BitmapFont.intTable[0], (byte)BitmapFont.intTable[0]);
		BitmapFont.fontCompact = new BitmapFont(BitmapFont.glyphCharset, BitmapFont.fontNameN, BitmapFont.metricsPathB, BitmapFont.intTable[0], (byte)BitmapFont.intTable[0]);
		BitmapFont.fontNarrow = new BitmapFont(BitmapFont.glyphCharset, BitmapFont.fontNameO, BitmapFont.metricsPathB, BitmapFont.intTable[0], (byte)BitmapFont.intTable[0]);
		// The only shared font that takes its spacing from intTable[5] and its rectangles from
		// metricsPathC.
		BitmapFont.fontSpecial = new BitmapFont(BitmapFont.glyphCharset, BitmapFont.fontNameP, BitmapFont.metricsPathC, BitmapFont.intTable[5], (byte)BitmapFont.intTable[0]);
		// These five fonts share the specialBase charset and one metrics resource, and differ only
		// in their images.
		BitmapFont.fontPlainC = new BitmapFont(BitmapFont.specialBase, BitmapFont.specialNameA, BitmapFont.specialMetrics, BitmapFont.intTable[0], (byte)BitmapFont.intTable[0]);
		BitmapFont.fontPlainA = new BitmapFont(BitmapFont.specialBase, BitmapFont.specialNameB, BitmapFont.specialMetrics, BitmapFont.intTable[0], (byte)BitmapFont.intTable[0]);
		BitmapFont.fontPlainD = new BitmapFont(BitmapFont.specialBase, BitmapFont.specialNameC, BitmapFont.specialMetrics, BitmapFont.intTable[0], (byte)BitmapFont.intTable[0]);
		BitmapFont.fontPlainB = new BitmapFont(BitmapFont.specialBase, BitmapFont.specialNameD, BitmapFont.specialMetrics, BitmapFont.intTable[0], (byte)BitmapFont.intTable[0]);
		BitmapFont.fontPlainE = new BitmapFont(BitmapFont.specialBase, BitmapFont.specialNameE, BitmapFont.specialMetrics, BitmapFont.intTable[0], (byte)BitmapFont.intTable[0]);
	}
}
