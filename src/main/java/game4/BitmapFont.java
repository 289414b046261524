/*
 * Draws and measures text with bitmap fonts: each font pairs a charset string with a glyph image
 * and a metrics resource, and finds a character's glyph by that character's position in the
 * charset. The static initializer first decodes the resource strings, then unpacks numericTable,
 * and only then builds the shared font instances, because the constructor needs the decoded paths
 * and most methods index numericTable. measureWidth sums each glyph's advance plus charSpacing.
 * drawText and drawTextOutlined use that sum to place the text by anchor, then step across by the
 * same advances. wrapText and splitLines use measureWidth to break text into lines that fit a
 * width limit.
 */
package game4;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Only the static initializer creates instances, since the constructor is private. The glyph image
 * can be dropped and reloaded separately from the metrics, which are read once.
 */
public final class BitmapFont {
	private String charset;
	private Image glyphImage;
	/**
	 * One array per glyph, in charset order, filled from shorts in the metrics stream. Slot
	 * numericTable[3] is added to the pen position after each character, so it acts as the glyph's
	 * advance.
	 */
	private int[][] glyphRects;
	private int charSpacing;
	/**
	 * Taken from slot numericTable[4] of the last glyph read, so the last glyph's value wins. It
	 * stays at its default if metrics loading fails before any glyph is read.
	 */
	private int lineHeight;
	/**
	 * Kept so that loadGlyphImage can fetch the image again after clearGlyphImage has released it.
	 */
	private String imagePath;

	/**
	 * Loads the glyph image first, then reads a short glyph count followed by one record per
	 * glyph. The outer catch swallows any exception, so the font object is still built with
	 * whatever fields were set before the failure.
	 */
	private BitmapFont(String charset, String imagePath, String metricsPath, int charSpacing, byte dummy) {
		try{
			this.charset = charset;
			this.charSpacing = charSpacing;
			this.imagePath = imagePath;
			DataInputStream metricsInput = null;
			loadGlyphImage();
			try {
				metricsInput = new DataInputStream(getClass().getResourceAsStream(metricsPath));
				// The first short sizes the table. Lookups use charset.indexOf as the row index,
				// so the charset must not have more characters than this count.
				glyphRects = new int[metricsInput.readShort()][];
				for (int i = numericTable[0]; i < glyphRects.length; i++) {
					glyphRects[i] = new int[numericTable[1]];
					glyphRects[i][numericTable[0]] = (int) metricsInput.readShort();
					glyphRects[i][numericTable[2]] = (int) metricsInput.readShort();
					glyphRects[i][numericTable[3]] = (int) metricsInput.readShort();
					glyphRects[i][numericTable[4]] = (int) metricsInput.readShort();
					// Overwritten on every pass, so after the loop it holds the last glyph's
					// value.
					lineHeight = glyphRects[i][numericTable[4]];
				}
			}
			catch (Exception exception1) {
				try {
					metricsInput.close();
				}
				catch (IOException exception2) {
				}
			}
		}catch(Exception e){}
	}

	/**
	 * Frees the image. Until loadGlyphImage runs again, the draw methods pass a null image to
	 * drawRegion.
	 */
	public final void clearGlyphImage() {
		glyphImage = null;
	}

	public final int getLineHeight() {
		return lineHeight;
	}

	/**
	 * Builds lines one character at a time. Whenever the line grows wider than maxWidth, it cuts
	 * at the last break character, or hard-cuts when there is none, and rewinds i so the cut-off
	 * characters are read again into the next line. Empty text gives an empty vector.
	 */
	public final SynchronizedVector wrapText(String text, int maxWidth) {
		SynchronizedVector lines = new SynchronizedVector();
		String currentLine = "";
		for (int i = numericTable[0]; i < text.length(); i++) {
			// A character equal to numericTable[7] forces a line end. The line so far is emitted
			// even when empty, and the character itself is dropped.
			if (text.charAt(i) == numericTable[7]) {
				lines.addElement(currentLine);
				currentLine = "";
			}
			else {
				currentLine = currentLine + text.charAt(i);
				if (measureWidth(currentLine) > maxWidth) {
					int breakAt;
					// Scans backward from index length minus numericTable[2] for a character equal
					// to numericTable[8]. breakAt ends below zero if there is none.
					for (breakAt = currentLine.length() - numericTable[2]; breakAt >= 0 && currentLine.charAt(breakAt) != numericTable[8]; breakAt--);
					// With no break character, the line is cut near its end instead. The extra
					// step back on i makes the last character start the next line.
					if (breakAt < 0) {
						breakAt = Math.max(currentLine.length() - numericTable[2], numericTable[2]);
						i -= numericTable[2];
					}
					lines.addElement(currentLine.substring(numericTable[0], breakAt));
					// Rewinds i by the number of characters after breakAt, then steps forward. For
					// example, a 10-character line cut at 6 moves i back 4 before the step, so
					// those characters are rescanned.
					i = i - (currentLine.length() - breakAt) + numericTable[2];
					currentLine = "";
				}
				// Only the final character flushes the pending line, and a line that is blank
				// after trim is dropped.
				if (i == text.length() - numericTable[2] && !currentLine.trim().equals("")) {
					lines.addElement(currentLine);
				}
			}
		}
		return lines;
	}

	public final void loadGlyphImage() {
		glyphImage = GameScreen.loadImage(imagePath);
	}

	/**
	 * Turns wrapText's vector into an array of the same size, in the same order.
	 */
	public final String[] splitLines(String text, int maxWidth) {
		SynchronizedVector lines;
		String[] result = new String[(lines = wrapText(text, maxWidth)).size()];
		for (int i = numericTable[0]; i < lines.size(); i++) {
			result[i] = lines.elementAt(i).toString();
		}
		return result;
	}

	/**
	 * An anchor of 0 starts the text at x. An anchor equal to numericTable[2] ends it at x. Any
	 * other anchor subtracts measureWidth shifted right by numericTable[2].
	 */
	public final void drawText(ScaledGraphics graphics, String text, int x, int y, int anchor) {
		int length = text.length();
		int startX;
		if (anchor == 0) {
			startX = x;
		}
		else if (anchor == numericTable[2]) {
			startX = x - measureWidth(text);
		}
		else {
			startX = x - (measureWidth(text) >> numericTable[2]);
		}
		for (int i = numericTable[0]; i < length; i++) {
			int glyphIdx;
			// When indexOf's result equals numericTable[5], the glyph at index numericTable[0] is
			// used in its place.
			if ((glyphIdx = charset.indexOf(text.charAt(i))) == numericTable[5]) {
				glyphIdx = numericTable[0];
			}
			if (glyphIdx >= 0) {
				graphics.drawRegion(glyphImage, glyphRects[glyphIdx][numericTable[0]], glyphRects[glyphIdx][numericTable[2]], glyphRects[glyphIdx][numericTable[3]], glyphRects[glyphIdx][numericTable[4]], numericTable[0], startX, y, numericTable[6]);
			}
			// Steps by the glyph's advance plus charSpacing, matching the sum in measureWidth, so
			// the anchored text lines up with its measured width.
			startX += glyphRects[glyphIdx][numericTable[3]] + charSpacing;
		}
	}

	/**
	 * Includes charSpacing after the last character too. For example, advances of 5 and 7 with
	 * charSpacing 1 give numericTable[0] + 14. Empty text returns numericTable[0].
	 */
	public final int measureWidth(String text) {
		int width = numericTable[0];
		for (int i = numericTable[0]; i < text.length(); i++) {
			int glyphIdx;
			if ((glyphIdx = charset.indexOf(text.charAt(i))) == numericTable[5]) {
				glyphIdx = numericTable[0];
			}
			width = width + glyphRects[glyphIdx][numericTable[3]] + charSpacing;
		}
		return width;
	}

	// Unpacks the numeric constant table, four chars per big-endian int
	private static void initNumericTable() {
	// Runs after initEncodedStrings has set numericData. Every value is built from four
	// consecutive chars, and a trailing group of fewer than four is ignored.
	String data = numericData;
	int count = data.length() / 4;
	numericTable = new int[count];
	for (int i = 0; i < count; i++) {
		// The first char fills the top byte. For example, chars 0, 0, 1, 2 pack to 1·256 + 2 =
		// 258.
		numericTable[i] = (((int)data.charAt(i*4)) << 24) |
			(((int)data.charAt(i*4 + 1)) << 16) |
			(((int)data.charAt(i*4 + 2)) << 8) |
			((int)data.charAt(i*4 + 3));
	}
}

	// String decoder
	private static String decodeString(byte[] encoded) {
		// The last two bytes are a checksum and are not part of the payload.
		int payloadLen = encoded.length - 2;
		byte[] result = new byte[payloadLen];
		byte[] key = {};
		for (int i = 0; i < payloadLen; i++) {
			result[i] = (byte)(((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
		}
		// compute checksum
		int chk = 0;
		for (int i = 0; i < payloadLen; i++) {
			// A polynomial hash with multiplier 31 over the decoded bytes, kept to 16 bits by the
			// mask.
			chk = (chk * 31 + (result[i] & 0xFF)) & 0xFFFF;
		}
		// The stored checksum is big-endian: the high byte comes first.
		int expected = ((encoded[payloadLen] & 0xFF) << 8) | (encoded[payloadLen + 1] & 0xFF);
		// On a checksum mismatch, an empty string is returned instead of the bytes.
		if (chk != expected) return "";
		try {
			// The payload is read as UTF-8, and any decoding exception also yields an empty
			// string.
			return new String(result, 0, payloadLen, "UTF-8");
		}
		catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Shared font instances, set once by the static initializer and read by the rest of the
	 * program.
	 */
	public static BitmapFont defaultFont;
	public static BitmapFont boldFont;
	public static BitmapFont smallFont;
	public static BitmapFont largeFont;
	public static BitmapFont italicFont;
	public static BitmapFont fontStatusG;
	public static BitmapFont titleFont;
	public static BitmapFont headerFont;
	public static BitmapFont footerFont;
	public static BitmapFont labelFont;
	public static BitmapFont captionFont;
	public static BitmapFont buttonFont;
	public static BitmapFont menuFont;
	public static BitmapFont hintFont;
	public static BitmapFont scoreFont;
	public static BitmapFont timerFont;
	public static BitmapFont messageFont;
	public static BitmapFont statusFont;
	public static BitmapFont warningFont;

	/**
	 * Filled by initNumericTable. It must be ready before any instance method or constructor runs,
	 * since they index it.
	 */
	private static int[] numericTable;
private static String numericData;
private static String defaultCharset;
private static String encodedFontC;
private static String encodedEmpty;
private static String encodedFontB;
private static String encodedFontD;
private static String encodedFontE;
private static String encodedFontF;
private static String encodedFontX;
private static String encodedFontG;
private static String encodedPathAlt;
private static String encodedFontH;
private static String encodedFontI;
private static String encodedFontJ;
private static String encodedFontK;
private static String encodedResourceL;
private static String encodedFontM;
private static String encodedFontN;
private static String encodedFontO;
private static String encodedResourceO;
private static String encodedPrefix;
private static String encodedFontP;
private static String encodedPathSuffix;
private static String encodedFontQ;
private static String encodedFontR;
private static String encodedFontS;
private static String encodedFontT;
private static String charsetData;
	/**
	 * Decodes the charsets, resource paths and numericData. It must run before initNumericTable,
	 * which reads numericData.
	 */
	private static void initEncodedStrings() {
		charsetData = decodeString(new byte[] {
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
			-25, -100, -93, 21, -38, -27, -11, -20, 24, 1 });
		encodedFontC = decodeString(new byte[] {});
		encodedEmpty = decodeString(new byte[] {});
		encodedFontB = decodeString(new byte[] {});
		encodedFontD = decodeString(new byte[] {});
		encodedFontE = decodeString(new byte[] {});
		encodedFontF = decodeString(new byte[] {});
		encodedFontX = decodeString(new byte[] {});
		encodedFontG = decodeString(new byte[] {});
		encodedPathAlt = decodeString(new byte[] {});
		encodedFontH = decodeString(new byte[] {});
		encodedFontI = decodeString(new byte[] {});
		encodedFontJ = decodeString(new byte[] {});
		encodedFontK = decodeString(new byte[] {});
		encodedResourceL = decodeString(new byte[] {});
		encodedFontM = decodeString(new byte[] {});
		encodedFontN = decodeString(new byte[] {});
		encodedFontO = decodeString(new byte[] {});
		encodedResourceO = decodeString(new byte[] {});
		encodedPrefix = decodeString(new byte[] {});
		encodedFontP = decodeString(new byte[] {
			-83, -114, 59, 122, -96, -106, -109, 37, 43, -11,
			0, 116, 102, 16, -14, -93, 62, 87, 51, 106,
			-100, 1, 56, 69, -108 });
		encodedPathSuffix = decodeString(new byte[] {
			-83, -114, 59, 122, -96, -106, -109, 37, 43, -11,
			0, 116, 101, 122 });
		encodedFontQ = decodeString(new byte[] {
			-83, -114, 59, 122, -96, -106, -109, 37, 43, -11,
			0, 116, 102, 11, -14, -85, 124, 84, -54, 83,
			-107, -121 });
		encodedFontR = decodeString(new byte[] {
			-83, -114, 59, 122, -96, -106, -109, 37, 43, -11,
			0, 116, 102, 6, -3, -86, 55, 86, -118, -88,
			-98, -2, -128, 57 });
		encodedFontS = decodeString(new byte[] {
			-83, -114, 59, 122, -96, -106, -109, 37, 43, -11,
			0, 116, 102, 22, -9, -82, -58, 89, -118, -88,
			-98, -2, 122, 95 });
		encodedFontT = decodeString(new byte[] {
			-83, -114, 59, 122, -96, -106, -109, 37, 43, -11,
			0, 116, 102, 14, -3, -106, 60, 95, -63, 106,
			-100, 1, 56, -102, 78 });
		numericData = decodeString(new byte[] {});
	}

	/**
	 * For each glyph, draws outlineFont's image shifted by numericTable[2] in x, then in y, and
	 * finally this font's image on top. Both images are cut with this font's glyphRects, so the
	 * two fonts need matching glyph layouts.
	 */
	public final void drawTextOutlined(ScaledGraphics graphics, String text, int x, int y, int anchor, BitmapFont outlineFont) {
		int length = text.length();
		int startX;
		if (anchor == 0) {
			startX = x;
		}
		else if (anchor == numericTable[2]) {
			startX = x - measureWidth(text);
		}
		else {
			startX = x - (measureWidth(text) >> numericTable[2]);
		}
		for (int i = numericTable[0]; i < length; i++) {
			int glyphIdx;
			if ((glyphIdx = charset.indexOf(text.charAt(i))) == numericTable[5]) {
				glyphIdx = numericTable[0];
			}
			// Same lookup and skip rule as drawText. Only the image source and the two offset
			// draws differ.
			if (glyphIdx >= 0) {
				graphics.drawRegion(outlineFont.glyphImage, glyphRects[glyphIdx][numericTable[0]], glyphRects[glyphIdx][numericTable[2]], glyphRects[glyphIdx][numericTable[3]], glyphRects[glyphIdx][numericTable[4]], numericTable[0], startX + numericTable[2], y, numericTable[6]);
				graphics.drawRegion(outlineFont.glyphImage, glyphRects[glyphIdx][numericTable[0]], glyphRects[glyphIdx][numericTable[2]], glyphRects[glyphIdx][numericTable[3]], glyphRects[glyphIdx][numericTable[4]], numericTable[0], startX, y + numericTable[2], numericTable[6]);
				graphics.drawRegion(glyphImage, glyphRects[glyphIdx][numericTable[0]], glyphRects[glyphIdx][numericTable[2]], glyphRects[glyphIdx][numericTable[3]], glyphRects[glyphIdx][numericTable[4]], numericTable[0], startX, y, numericTable[6]);
			}
			startX += glyphRects[glyphIdx][numericTable[3]] + charSpacing;
		}
	}

	static {
		// The order matters: strings are decoded first, then numericTable, and only then are fonts
		// constructed, since every constructor call below reads both.
		initEncodedStrings();
		initNumericTable();
		defaultCharset = charsetData;
		defaultFont = new BitmapFont(defaultCharset, encodedFontC, encodedEmpty, numericTable[0], (byte)numericTable[0]);
		boldFont = new BitmapFont(defaultCharset, encodedFontB, encodedEmpty, numericTable[0], (byte)numericTable[0]);
		smallFont = new BitmapFont(defaultCharset, encodedFontD, encodedEmpty, numericTable[0], (byte)numericTable[0]);
		largeFont = new BitmapFont(defaultCharset, encodedFontE, encodedEmpty, numericTable[0], (byte)numericTable[0]);
		italicFont = new BitmapFont(defaultCharset, encodedFontF, encodedEmpty, numericTable[0], (byte)numericTable[0]);
		new BitmapFont(defaultCharset, encodedFontX, encodedEmpty, numericTable[0], (byte)numericTable[0]);
		fontStatusG = new BitmapFont(defaultCharset, encodedFontG, encodedPathAlt, numericTable[0], (byte)numericTable[0]);
		titleFont = new BitmapFont(defaultCharset, encodedFontH, encodedPathAlt, numericTable[0], (byte)numericTable[0]);
		headerFont = new BitmapFont(defaultCharset, encodedFontI, encodedPathAlt, numericTable[0], (byte)numericTable[0]);
		footerFont = new BitmapFont(defaultCharset, encodedFontJ, encodedPathAlt, numericTable[0], (byte)numericTable[0]);
		labelFont = new BitmapFont(defaultCharset, encodedFontK, encodedPathAlt, numericTable[0], (byte)numericTable[0]);
		captionFont = new BitmapFont(defaultCharset, encodedResourceL, encodedPathAlt, numericTable[0], (byte)numericTable[0]);
		buttonFont = new BitmapFont(defaultCharset, encodedFontM, encodedPathAlt, numericTable[0], (byte)numericTable[0]);
		menuFont = new BitmapFont(defaultCharset, encodedFontN, encodedPathAlt, numericTable[0], (byte)numericTable[0]);
		// hintFont is built with numericTable[5] as its charSpacing. The fonts above it use
		// numericTable[0].
		hintFont = new BitmapFont(defaultCharset, encodedFontO, encodedResourceO, numericTable[5], (byte)numericTable[0]);
		// The fonts from here down use a different charset, encodedPrefix, and a different metrics
		// resource, encodedPathSuffix, from the fonts above.
		scoreFont = new BitmapFont(encodedPrefix, encodedFontP, encodedPathSuffix, numericTable[0], (byte)numericTable[0]);
		timerFont = new BitmapFont(encodedPrefix, encodedFontQ, encodedPathSuffix, numericTable[0], (byte)numericTable[0]);
		messageFont = new BitmapFont(encodedPrefix, encodedFontR, encodedPathSuffix, numericTable[0], (byte)numericTable[0]);
		statusFont = new BitmapFont(encodedPrefix, encodedFontS, encodedPathSuffix, numericTable[0], (byte)numericTable[0]);
		warningFont = new BitmapFont(encodedPrefix, encodedFontT, encodedPathSuffix, numericTable[0], (byte)numericTable[0]);
	}

	
}
