/*
 * Renders text from bitmap sprite sheets, one glyph rectangle per character, and keeps a set of
 * shared font instances. The static initializer must run in order: initStrings decodes the
 * resource names, charsets and numberString, then initNumbers unpacks the int table that every
 * method indexes, and only then are the fonts built. Each constructor loads its sheet image and
 * reads glyph records from a data resource. stringWidth measures with the same per-glyph advance
 * that drawString and drawStringOutlined use, and wrapText relies on stringWidth to decide where
 * lines break.
 */
package game11;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Instances are built only by the static initializer, so callers use the public static fonts.
 */
public final class BitmapFont {
	/**
	 * Nulled by release and set again by loadImage, and it must be non-null when a draw method
	 * runs.
	 */
	private Image image;
	// One record per glyph: x, y, width, height in the sheet image.
	private int[][] glyphs;
	/**
	 * The position of a character in this string is the index of its record in glyphs.
	 */
	private String charset;
	private String imageName;
	/**
	 * Holds the height of the last glyph record read, not the tallest one.
	 */
	private int lineHeight;
	/**
	 * Added after every glyph width, including the last one, in both measuring and drawing, so
	 * stringWidth matches the distance drawString advances.
	 */
	private int charSpacing;
	/**
	 * Shared constant table that every method indexes, which is why it must be filled before any
	 * constructor or method runs.
	 */
	private static int[] numbers;
	private static String numberString;

	private static String charsetMain;
	private static String charsetSmall;
	private static String sheetC;
	private static String glyphDataA;
	private static String sheetB;
	private static String sheetD;
	private static String sheetE;
	private static String sheetF;
	private static String sheetUnused;
	private static String sheetG;
	private static String glyphDataB;
	private static String sheetH;
	private static String sheetI;
	private static String sheetJ;
	private static String sheetK;
	private static String sheetL;
	private static String sheetM;
	private static String sheetN;
	private static String sheetO;
	private static String glyphDataC;

	private static String sheetP;
	private static String glyphDataSmall;
	private static String sheetQ;
	private static String sheetR;
	private static String sheetS;

	private static String sheetT;
	private static String defaultCharset;
	public static BitmapFont fontPrimary;

	public static BitmapFont fontBold;
	public static BitmapFont fontDense;
	public static BitmapFont fontEmphasis;
	public static BitmapFont fontFooter;
	public static BitmapFont fontTitle;
	public static BitmapFont fontHeader;
	public static BitmapFont fontSmall;
	public static BitmapFont fontLarge;
	public static BitmapFont fontMono;
	public static BitmapFont fontNarrow;
	public static BitmapFont fontWide;
	public static BitmapFont fontItalic;
	public static BitmapFont fontOutline;
	public static BitmapFont fontPlain;
	public static BitmapFont fontShadow;
	public static BitmapFont fontCompact;
	public static BitmapFont fontHeavy;
	public static BitmapFont fontLight;

	static {
		// initStrings has to come first because it sets numberString, which initNumbers unpacks.
		initStrings();
		initNumbers();
		defaultCharset = charsetMain;
		// These fonts share glyphDataA for their glyph rectangles and differ only in sheet image,
		// so the sheets must use the same layout.
		fontPrimary = new BitmapFont(defaultCharset, sheetC, glyphDataA, numbers[0], (byte) numbers[0]);
		fontBold = new BitmapFont(defaultCharset, sheetB, glyphDataA, numbers[0], (byte) numbers[0]);
		fontDense = new BitmapFont(defaultCharset, sheetD, glyphDataA, numbers[0], (byte) numbers[0]);
		fontEmphasis = new BitmapFont(defaultCharset, sheetE, glyphDataA, numbers[0], (byte) numbers[0]);
		fontFooter = new BitmapFont(defaultCharset, sheetF, glyphDataA, numbers[0], (byte) numbers[0]);
		new BitmapFont(defaultCharset, sheetUnused, glyphDataA, numbers[0], (byte) numbers[0]);
		fontTitle = new BitmapFont(defaultCharset, sheetG, glyphDataB, numbers[0], (byte) numbers[0]);
		fontHeader = new BitmapFont(defaultCharset, sheetH, glyphDataB, numbers[0], (byte) numbers[0]);
		fontSmall = new BitmapFont(defaultCharset, sheetI, glyphDataB, numbers[0], (byte) numbers[0]);
		fontLarge = new BitmapFont(defaultCharset, sheetJ, glyphDataB, numbers[0], (byte) numbers[0]);
		fontMono = new BitmapFont(defaultCharset, sheetK, glyphDataB, numbers[0], (byte) numbers[0]);
		fontNarrow = new BitmapFont(defaultCharset, sheetL, glyphDataB, numbers[0], (byte) numbers[0]);
		fontWide = new BitmapFont(defaultCharset, sheetM, glyphDataB, numbers[0], (byte) numbers[0]);
		fontItalic = new BitmapFont(defaultCharset, sheetN, glyphDataB, numbers[0], (byte) numbers[0]);
		// Unlike the others, this font passes numbers[5] as its character spacing.
		fontOutline = new BitmapFont(defaultCharset, sheetO, glyphDataC, numbers[5], (byte) numbers[0]);
		// These fonts use the second charset with their own shared glyph records.
		fontPlain = new BitmapFont(charsetSmall, sheetP, glyphDataSmall, numbers[0], (byte) numbers[0]);
		fontShadow = new BitmapFont(charsetSmall, sheetQ, glyphDataSmall, numbers[0], (byte) numbers[0]);
		fontCompact = new BitmapFont(charsetSmall, sheetR, glyphDataSmall, numbers[0], (byte) numbers[0]);
		fontHeavy = new BitmapFont(charsetSmall, sheetS, glyphDataSmall, numbers[0], (byte) numbers[0]);
		fontLight = new BitmapFont(charsetSmall, sheetT, glyphDataSmall, numbers[0], (byte) numbers[0]);
	}

	/**
	 * Every exception is caught, so a failed load leaves a font whose glyphs or image may be null,
	 * and the failure only shows when it is drawn.
	 */
	private BitmapFont(String chars, String image, String glyphDataResource, int spacing, byte format) {
		try {
			charset = chars;
			charSpacing = spacing;
			imageName = image;
			DataInputStream glyphDataStream = null;
			// The image loads before the glyph data, so a missing data resource still leaves the
			// sheet loaded.
			loadImage();
			try {
				glyphDataStream = new DataInputStream(getClass().getResourceAsStream(glyphDataResource));
				// The first short in the resource is the record count, and the records follow it.
				glyphs = new int[glyphDataStream.readShort()][];
				for (int glyphIndex = numbers[0]; glyphIndex < glyphs.length; ++glyphIndex) {
					// Four fields are read into slots numbers[0], numbers[2], numbers[3] and
					// numbers[4], in the x, y, width, height order given above.
					glyphs[glyphIndex] = new int[numbers[1]];
					glyphs[glyphIndex][numbers[0]] = glyphDataStream.readShort();
					glyphs[glyphIndex][numbers[2]] = glyphDataStream.readShort();
					glyphs[glyphIndex][numbers[3]] = glyphDataStream.readShort();
					glyphs[glyphIndex][numbers[4]] = glyphDataStream.readShort();
					// Overwritten for each record, so the final value comes from the last glyph.
					lineHeight = glyphs[glyphIndex][numbers[4]];
				}

			} catch (Exception readError) {
				try {
					glyphDataStream.close();
				} catch (IOException closeError) {
				}

			}
		} catch (Exception e) {
		}
	}

	/**
	 * Frees the sheet, and loadImage must be called before this font is drawn again.
	 */
	public final void release() {
		image = null;
	}

	public final int getLineHeight() {
		return lineHeight;
	}

	/**
	 * Builds lines one character at a time and re-measures the whole line after each append. A
	 * character equal to numbers[7] ends the line at once. If the text is empty, the result is an
	 * empty vector.
	 */
	public final SyncVector wrapText(String text, int wrapWidth) {
		SyncVector lines = new SyncVector();
		String currentLine = "";

		for (int charIndex = numbers[0]; charIndex < text.length(); ++charIndex) {
			char ch = text.charAt(charIndex);
			if (ch == numbers[7]) {
				lines.addElement(currentLine);
				currentLine = "";
			} else {
				currentLine = currentLine + text.charAt(charIndex);
				// When the line overflows, text up to breakIndex is emitted, and charIndex is
				// rewound so the characters after the break are read again into the next line.
				if (stringWidth(currentLine) > wrapWidth) {
					// Break at the last separator, or just before the overflowing character.
					int breakIndex;
					// The search scans backward from the character before the one just added,
					// looking for a character equal to numbers[8].
					for (breakIndex = currentLine.length() - numbers[2]; breakIndex >= 0
							&& currentLine.charAt(breakIndex) != numbers[8]; --breakIndex) {
					}

					// If no separator is found, the line is cut near its end, and charIndex is
					// stepped back an extra place.
					if (breakIndex < 0) {
						breakIndex = Math.max(currentLine.length() - numbers[2], numbers[2]);
						charIndex -= numbers[2];
					}

					lines.addElement(currentLine.substring(numbers[0], breakIndex));
					int savedIndex = charIndex - (currentLine.length() - breakIndex) + numbers[2];
					charIndex = savedIndex;
					currentLine = "";
				}

				// Flushes the unfinished line at the last character. A line that is blank after
				// trimming is dropped, so trailing spaces add no line. This test sees charIndex
				// after any rewind above.
				if (charIndex == text.length() - numbers[2] && !currentLine.trim().equals("")) {
					lines.addElement(currentLine);
				}
			}
		}

		return lines;
	}

	/**
	 * GameCanvas resolves the stored name to an image, and the constructor calls this before
	 * reading glyph data.
	 */
	public final void loadImage() {
		image = GameCanvas.loadImage(imageName);
	}

	/**
	 * Copies wrapText's vector into an array of the same length, converting each element with
	 * toString.
	 */
	public final String[] wrapToArray(String text, int wrapWidth) {
		SyncVector lineVector = wrapText(text, wrapWidth);
		String[] lineArray = new String[lineVector.size()];

		for (int lineIndex = numbers[0]; lineIndex < lineVector.size(); ++lineIndex) {
			lineArray[lineIndex] = lineVector.elementAt(lineIndex).toString();
		}

		return lineArray;
	}

	/**
	 * With anchor 0 the text starts at x. With an anchor equal to numbers[2] it ends at x, since
	 * the full width is subtracted. Any other anchor subtracts the width shifted right by
	 * numbers[2].
	 */
	public final void drawString(ScaledGraphics graphics, String text, int x, int y, int anchor) {
		int charCount = text.length();
		int currentX;
		if (anchor == 0) {
			currentX = x;
		} else if (anchor == numbers[2]) {
			currentX = x - stringWidth(text);
		} else {
			currentX = x - (stringWidth(text) >> numbers[2]);
		}

		int charIndex;
		for (charIndex = numbers[0]; charIndex < charCount; ++charIndex) {
			char ch = text.charAt(charIndex);
			int glyphIndex;
			// String.indexOf gives -1 for a character not in the charset. A result equal to
			// numbers[5] is replaced with the record at numbers[0].
			if ((glyphIndex = charset.indexOf(ch)) == numbers[5]) {
				glyphIndex = numbers[0];
			}

			if (glyphIndex >= 0) {
				// The glyph rectangle is copied from the sheet with transform numbers[0] and
				// anchor numbers[6] at the current pen position.
				graphics.drawRegion(image, glyphs[glyphIndex][numbers[0]],
						glyphs[glyphIndex][numbers[2]], glyphs[glyphIndex][numbers[3]],
						glyphs[glyphIndex][numbers[4]], numbers[0], currentX, y, numbers[6]);
			}

			// The pen advances by the glyph width plus spacing, the same amount stringWidth adds.
			currentX += glyphs[glyphIndex][numbers[3]] + charSpacing;
		}
	}

	/**
	 * Sums width plus spacing for every character, including after the last one, using the same
	 * fallback record lookup as drawString. For an empty string it returns numbers[0].
	 */
	public final int stringWidth(String text) {
		int totalWidth = numbers[0];

		for (int charIndex = numbers[0]; charIndex < text.length(); ++charIndex) {
			char ch = text.charAt(charIndex);
			int glyphIndex;
			if ((glyphIndex = charset.indexOf(ch)) == numbers[5]) {
				glyphIndex = numbers[0];
			}

			totalWidth += glyphs[glyphIndex][numbers[3]] + charSpacing;
		}

		return totalWidth;
	}

	// Each group of four characters packs one int, high byte first.
	private static void initNumbers() {
		String s = numberString;
		numbers = new int[s.length() / 4];
		for (int n = 0; n < numbers.length; ++n)
			numbers[n] = ((s.charAt(n * 4) << 24) | (s.charAt(n * 4 + 1) << 16) | (s.charAt(n * 4 + 2) << 8)
					| s.charAt(n * 4 + 3));
	}

	/**
	 * Fills every static name, charset and numberString before initNumbers and the font
	 * constructors read them.
	 */
	private static void initStrings() {
		charsetMain = decodeString(new byte[] { -70, -60, 5, -74, 99, -101, 90, 100, 125, 3, 44, 51, -72, 67, -118,
				108, 45, 7, -118, 108, 72, -47, 0, 51, 11, -4, -72, -11, -75, 106, -125, 58, 92, 110, -34, 32, -75,
				61, -58, 91, 119, -12, -21, 69, 107, -38, -20, 72, 11, 34, 101, -105, 66, -44, 47, -123, 103, 29, 50,
				-107, 91, 112, -2, 1, 97, 53, -50, 125, -80, -118, 38, 32, 37, -86, -19, -11, -92, -109, 124, -42, 64,
				73, -123, 62, -105, -75, 116, 106, -32, 42, 16, -37, 12, -54, 71, 6, -80, -77, 85, 14, -39, 68, -65,
				-127, -47, -99, 100, 92, 38, -40, 36, -42, -53, -29, 7, -7, 43, -8, 86, -77, 125, -95, -78, -34, -84,
				42, -22, -72, -82, -11, 15, -31, 112, -20, 102, 99, -119, 125, -98, -14, -8, -113, 120, -120, 121, 59,
				-10, 89, 75, -90, 20, 21, 7, 60, 40, -101, 65, -88, -76, 22, 91, 115, -57, 105, -101, 88, -58, -61, -3,
				-118, -114, -67, -1, 88, 14, -48, -63, -123, -97, 125, 13, 114, -48, -55, -55, -70, 116, 51, 50, 57,
				-18, -55, 41, 88, 1, -25, 58, 74, -98, -103, -71, -16, 96, 109, 36, 18, -14, 77, -70, -27, 63, -47,
				-19, -110, 60, 105, 105, -50, 20, 83, -122, 104, -12, 118, 116, -4, -83, -121, 89, -60, 60, 11, 119,
				44, 50, -123, -86, 112, -50, 16, 103, -94, -109, -39, -93, 116, -12, -18, 39, 93, 117, -5, 82, -120,
				85, -25, 70, -86, -75, 46, -20, 36, -33, -20, -41, -115, 85, -27, -53, -43, 110, -15, -124, -69, 38,
				-39, -54, 59, -74, -112, 66, 90, 125, 126, 20, 3, 5, 70, -16, -32, -74, 71, -112, -85, 17, -43, -111,
				-78, 6, 46, 68, 51, -27, -74, 32, 32, 37, -98, 116, -6, 127, 73, 78, 25, -12, -77, -107, 72, -108, 57,
				59, 19, -112, 73, -69, -119, -117, -73, -116, -46, -26, -47, -126, 109, 46, 48, 18, 120, -52, 25, -117,
				93, 95, 67, 88, -18, 41, 71, -14, 58, 124, -55, -101, -77, 58, 7, -31, 68, -68, 82, -47, -121, 100, 35,
				-11, -40, 36, -71, -53, -29, 48, -7, 43, -55, 86, -77, 108, -63, -5, 85, 26, -61, -66, 64, -66, -11,
				15, -54, -99, -126, 33, 89, 121, 53, -69, -43, -45, -22, 99, 26, 9, -30, -25, 1, -83, -46, 123, 5, 60,
				-38, -2, -6, -81, -98, -34, 32, 2, 85, -81, 94, 125, 34, -115, -7, 25, 89, -92, -29, 21, 23, -121,
				-66, -87, 65, -91, 31, -14, 84, -84, -12, -25, -100, -93, 21, -38, -27, -11, -20, 24, 1 });
		sheetC = decodeString(new byte[] {});
		glyphDataA = decodeString(new byte[] {});
		sheetB = decodeString(new byte[] {});
		sheetD = decodeString(new byte[] {});
		sheetE = decodeString(new byte[] {});
		sheetF = decodeString(new byte[] {});
		sheetUnused = decodeString(new byte[] {});
		sheetG = decodeString(new byte[] {});
		glyphDataB = decodeString(new byte[] {});
		sheetH = decodeString(new byte[] {});
		sheetI = decodeString(new byte[] {});
		sheetJ = decodeString(new byte[] {});
		sheetK = decodeString(new byte[] {});
		sheetL = decodeString(new byte[] {});
		sheetM = decodeString(new byte[] {});
		sheetN = decodeString(new byte[] {});
		sheetO = decodeString(new byte[] {});
		glyphDataC = decodeString(new byte[] {});
		charsetSmall = decodeString(new byte[] {});
		sheetP = decodeString(new byte[] { -83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 16, -14,
				-93, 62, 87, 51, 106, -100, 1, 56, 69, -108 });
		glyphDataSmall = decodeString(new byte[] { -83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 101,
				122 });
		sheetQ = decodeString(new byte[] { -83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 11, -14,
				-85, 124, 84, -54, 83, -107, -121 });
		sheetR = decodeString(new byte[] { -83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 6, -3,
				-86, 55, 86, -118, -88, -98, -2, -128, 57 });
		sheetS = decodeString(new byte[] { -83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 22, -9,
				-82, -58, 89, -118, -88, -98, -2, 122, 95 });
		sheetT = decodeString(new byte[] { -83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 14, -3,
				-106, 60, 95, -63, 106, -100, 1, 56, -102, 78 });
		numberString = decodeString(new byte[] {});
	}

	/**
	 * Draws each glyph from outlineFont's sheet twice, offset by numbers[2] to the right and
	 * numbers[2] down, then draws this font's glyph on top at the base position. Only this font's
	 * charset, glyph records and spacing are used, so outlineFont's sheet must share this font's
	 * layout.
	 */
	public final void drawStringOutlined(ScaledGraphics graphics, String text, int x, int y, int anchor,
			BitmapFont outlineFont) {
		int charCount = text.length();
		int currentX;
		if (anchor == 0) {
			currentX = x;
		} else if (anchor == numbers[2]) {
			currentX = x - stringWidth(text);
		} else {
			currentX = x - (stringWidth(text) >> numbers[2]);
		}

		for (int charIndex = numbers[0]; charIndex < charCount; ++charIndex) {
			char ch = text.charAt(charIndex);
			int glyphIndex;
			if ((glyphIndex = charset.indexOf(ch)) == numbers[5]) {
				glyphIndex = numbers[0];
			}

			if (glyphIndex >= 0) {
				graphics.drawRegion(outlineFont.image, glyphs[glyphIndex][numbers[0]],
						glyphs[glyphIndex][numbers[2]], glyphs[glyphIndex][numbers[3]],
						glyphs[glyphIndex][numbers[4]], numbers[0], currentX + numbers[2], y, numbers[6]);
				graphics.drawRegion(outlineFont.image, glyphs[glyphIndex][numbers[0]],
						glyphs[glyphIndex][numbers[2]], glyphs[glyphIndex][numbers[3]],
						glyphs[glyphIndex][numbers[4]], numbers[0], currentX, y + numbers[2], numbers[6]);
				graphics.drawRegion(image, glyphs[glyphIndex][numbers[0]],
						glyphs[glyphIndex][numbers[2]], glyphs[glyphIndex][numbers[3]],
						glyphs[glyphIndex][numbers[4]], numbers[0], currentX, y, numbers[6]);
			}

			// The advance matches stringWidth, so the offset copies do not widen the measured
			// text.
			currentX += glyphs[glyphIndex][numbers[3]] + charSpacing;
		}
	}

	// The last two bytes hold a checksum of the decoded payload; a mismatch yields "".
	private static String decodeString(byte[] data) {
		// The last two bytes are the checksum, and the rest is the payload.
		int payloadLength = data.length - 2;
		byte[] payload = new byte[payloadLength];
		byte[] key = new byte[] {};

		for (int i = 0; i < payloadLength; ++i) {
			// Each payload byte is XORed with (i * 13) & 255 and with the key byte at (i * 7 + 3)
			// & 15. The key byte at i & 15 is then subtracted, keeping the low eight bits.
			payload[i] = (byte) (((data[i] & 255) ^ (i * 13 & 255) ^ (key[i * 7 + 3 & 15] & 255)) - (key[i & 15] & 255)
					& 255);
		}

		int sum = 0;
		for (int j = 0; j < payloadLength; ++j) {
			// A rolling hash over the decoded bytes, multiplying by 31 and keeping 16 bits at each
			// step.
			sum = (sum * 31 + (payload[j] & 255)) & 65535;
		}

		// The stored checksum is read big-endian from the two trailing bytes.
		int expected = ((data[payloadLength] & 255) << 8) | (data[payloadLength + 1] & 255);
		if (sum != expected) {
			return "";
		}

		try {
			// The payload is decoded as UTF-8, and any decoding exception also yields an empty
			// string.
			return new String(payload, 0, payloadLength, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

}
