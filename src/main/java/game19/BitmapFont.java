/*
 * Draws text from image sheets. Each instance pairs a table of glyph rectangles, read from a
 * resource stream, with a sheet image, and maps a character to a glyph by its position in a
 * character string. The static initializer builds the strings first, then the int table
 * `constants` that every method indexes, and only then creates the shared font instances.
 * `stringWidth` sums glyph advances, `wrapText` uses it to break text into lines against a width
 * limit, and `splitLines` turns those lines into an array. `drawString` and `drawOutlined` place
 * glyphs through `ScaledGraphics.drawRegion`, starting from an x position set by the alignment.
 * `unloadImage` drops the sheet and `loadImage` brings it back.
 */
package game19;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class BitmapFont
{
	private static int  guard;
	/**
	 * One entry per glyph, each an int array of length constants[1] holding four shorts from the
	 * data stream at indexes constants[0], [2], [3] and [4], passed in that order to drawRegion;
	 * the [3] value is also the horizontal advance used for widths.
	 */
	private int [][]    glyphs;
	private Image       sheet;
	/**
	 * A character's glyph index is its position in this string, found with indexOf, so the string
	 * order must match the glyph order in the data stream.
	 */
	private String      charset;
	/**
	 * Added after every glyph's advance, including the last one, both when measuring and when
	 * drawing.
	 */
	private int         spacing;
	/**
	 * Overwritten as each glyph is read, so it ends up holding the constants[4] field of the last
	 * glyph in the table.
	 */
	private int         lineHeight;

	public static BitmapFont FONT_DEFAULT;
	public static BitmapFont FONT_SMALL;
	public static BitmapFont FONT_LARGE;
	public static BitmapFont FONT_TITLE;
	public static BitmapFont FONT_HEADER;
	public static BitmapFont FONT_BIG;
    public static BitmapFont FONT_BUTTON;
	public static BitmapFont FONT_HINT;
	public static BitmapFont FONT_NOTE;
	public static BitmapFont FONT_LABEL;
	public static BitmapFont FONT_TEXT;
	public static BitmapFont FONT_MENU;
	public static BitmapFont FONT_FOOTER;
	public static BitmapFont FONT_DIGITS;
	public static BitmapFont FONT_ALERT;
	public static BitmapFont FONT_CAPTION;
	public static BitmapFont FONT_TOOLTIP;
	public static BitmapFont FONT_STATUS;
	public static BitmapFont FONT_TINY;

	/**
	 * Kept so loadImage can fetch the same sheet again after unloadImage has cleared it.
	 */
	private String           imageName;

	/**
	 * Filled by initConstants and indexed by every method and constructor, so it must exist before
	 * the first font is created in the static block.
	 */
	private static int []    constants;

	/**
	 * Copy of charsetSource, given as the character string to every font built before FONT_ALERT.
	 */
	private static String charsetKey;
	private static String charsetSource;
	private static String imageNameC;
	private static String dataPathDefault;
	private static String imageNameB;
	private static String imageNameD;
	private static String imageNameE;
	private static String imageNameF;
	private static String imageNameUnused;
	private static String imageNameG;
	private static String imagePathDefault;
	private static String imageNameH;
	private static String imageNameI;
	private static String imageNameJ;
	private static String imageNameK;
	private static String imageNameL;
	private static String imageNameM;
	private static String imageNameN;
	private static String imageNameDigits;
	private static String imagePathDigits;
	private static String fontPathPrefix;
	private static String constantsSource;
	private static String fontNameP;
	private static String fontPathSuffix;
	private static String fontNameQ;
	private static String fontNameR;
	private static String fontNameS;
	private static String fontNameTiny;

	// Packs every four characters of the source string into one int.
	private static void initConstants() {
		String src = constantsSource;
		// Integer division drops any one to three characters left over after the last full group
		// of four.
		int count = src.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			// Packs the characters high byte first, so the codes 0x01, 0x02, 0x03, 0x04 give
			// 0x01020304. Each char is widened to int before the shift, so a code above 0xFF
			// spills into the neighbouring byte positions.
			constants[i] = (src.charAt(i * 4) << 24) |
			               (src.charAt(i * 4 + 1) << 16) |
			               (src.charAt(i * 4 + 2) << 8) |
			               (src.charAt(i * 4 + 3));
		}
	}

	/**
	 * Sets every static string through decodeString, including constantsSource, which
	 * initConstants reads next.
	 */
	private static void initStrings() {
		charsetSource = decodeString(new byte[] { (byte) 0xBA, (byte) 0xC4, (byte) 0x05, (byte) 0xB6, (byte) 0x63, (byte) 0x9B, (byte) 0x5A, (byte) 0x64, (byte) 0x7D, (byte) 0x03, (byte) 0x2C, (byte) 0x33, (byte) 0xB8, (byte) 0x43, (byte) 0x8A, (byte) 0x6C, (byte) 0x2D, (byte) 0x07, (byte) 0x8A, (byte) 0x6C, (byte) 0x48, (byte) 0xD1, (byte) 0x00, (byte) 0x33, (byte) 0x0B, (byte) 0xFC, (byte) 0xB8, (byte) 0xF5, (byte) 0xB5, (byte) 0x6A, (byte) 0x83, (byte) 0x3A, (byte) 0x5C, (byte) 0x6E, (byte) 0xDE, (byte) 0x20, (byte) 0xB5, (byte) 0x3D, (byte) 0xC6, (byte) 0x5B, (byte) 0x77, (byte) 0xF4, (byte) 0xEB, (byte) 0x45, (byte) 0x6B, (byte) 0xDA, (byte) 0xEC, (byte) 0x48, (byte) 0x0B, (byte) 0x22, (byte) 0x65, (byte) 0x97, (byte) 0x42, (byte) 0xD4, (byte) 0x2F, (byte) 0x85, (byte) 0x67, (byte) 0x1D, (byte) 0x32, (byte) 0x95, (byte) 0x5B, (byte) 0x70, (byte) 0xFE, (byte) 0x01, (byte) 0x61, (byte) 0x35, (byte) 0xCE, (byte) 0x7D, (byte) 0xB0, (byte) 0x8A, (byte) 0x26, (byte) 0x20, (byte) 0x25, (byte) 0xAA, (byte) 0xED, (byte) 0xF5, (byte) 0xA4, (byte) 0x93, (byte) 0x7C, (byte) 0xD6, (byte) 0x40, (byte) 0x49, (byte) 0x85, (byte) 0x3E, (byte) 0x97, (byte) 0xB5, (byte) 0x74, (byte) 0x6A, (byte) 0xE0, (byte) 0x2A, (byte) 0x10, (byte) 0xDB, (byte) 0x0C, (byte) 0xCA, (byte) 0x47, (byte) 0x06, (byte) 0xB0, (byte) 0xB3, (byte) 0x55, (byte) 0x0E, (byte) 0xD9, (byte) 0x44, (byte) 0xBF, (byte) 0x81, (byte) 0xD1, (byte) 0x9D, (byte) 0x64, (byte) 0x5C, (byte) 0x26, (byte) 0xD8, (byte) 0x24, (byte) 0xD6, (byte) 0xCB, (byte) 0xE3, (byte) 0x07, (byte) 0xF9, (byte) 0x2B, (byte) 0xF8, (byte) 0x56, (byte) 0xB3, (byte) 0x7D, (byte) 0xA1, (byte) 0xB2, (byte) 0xDE, (byte) 0xAC, (byte) 0x2A, (byte) 0xEA, (byte) 0xB8, (byte) 0xAE, (byte) 0xF5, (byte) 0x0F, (byte) 0xE1, (byte) 0x70, (byte) 0xEC, (byte) 0x66, (byte) 0x63, (byte) 0x89, (byte) 0x7D, (byte) 0x9E, (byte) 0xF2, (byte) 0xF8, (byte) 0x8F, (byte) 0x78, (byte) 0x88, (byte) 0x79, (byte) 0x3B, (byte) 0xF6, (byte) 0x59, (byte) 0x4B, (byte) 0xA6, (byte) 0x14, (byte) 0x15, (byte) 0x07, (byte) 0x3C, (byte) 0x28, (byte) 0x9B, (byte) 0x41, (byte) 0xA8, (byte) 0xB4, (byte) 0x16, (byte) 0x5B, (byte) 0x73, (byte) 0xC7, (byte) 0x69, (byte) 0x9B, (byte) 0x58, (byte) 0xC6, (byte) 0xC3, (byte) 0xFD, (byte) 0x8A, (byte) 0x8E, (byte) 0xBD, (byte) 0xFF, (byte) 0x58, (byte) 0x0E, (byte) 0xD0, (byte) 0xC1, (byte) 0x85, (byte) 0x9F, (byte) 0x7D, (byte) 0x0D, (byte) 0x72, (byte) 0xD0, (byte) 0xC9, (byte) 0xC9, (byte) 0xBA, (byte) 0x74, (byte) 0x33, (byte) 0x32, (byte) 0x39, (byte) 0xEE, (byte) 0xC9, (byte) 0x29, (byte) 0x58, (byte) 0x01, (byte) 0xE7, (byte) 0x3A, (byte) 0x4A, (byte) 0x9E, (byte) 0x99, (byte) 0xB9, (byte) 0xF0, (byte) 0x60, (byte) 0x6D, (byte) 0x24, (byte) 0x12, (byte) 0xF2, (byte) 0x4D, (byte) 0xBA, (byte) 0xE5, (byte) 0x3F, (byte) 0xD1, (byte) 0xED, (byte) 0x92, (byte) 0x3C, (byte) 0x69, (byte) 0x69, (byte) 0xCE, (byte) 0x14, (byte) 0x53, (byte) 0x86, (byte) 0x68, (byte) 0xF4, (byte) 0x76, (byte) 0x74, (byte) 0xFC, (byte) 0xAD, (byte) 0x87, (byte) 0x59, (byte) 0xC4, (byte) 0x3C, (byte) 0x0B, (byte) 0x77, (byte) 0x2C, (byte) 0x32, (byte) 0x85, (byte) 0xAA, (byte) 0x70, (byte) 0xCE, (byte) 0x10, (byte) 0x67, (byte) 0xA2, (byte) 0x93, (byte) 0xD9, (byte) 0xA3, (byte) 0x74, (byte) 0xF4, (byte) 0xEE, (byte) 0x27, (byte) 0x5D, (byte) 0x75, (byte) 0xFB, (byte) 0x52, (byte) 0x88, (byte) 0x55, (byte) 0xE7, (byte) 0x46, (byte) 0xAA, (byte) 0xB5, (byte) 0x2E, (byte) 0xEC, (byte) 0x24, (byte) 0xDF, (byte) 0xEC, (byte) 0xD7, (byte) 0x8D, (byte) 0x55, (byte) 0xE5, (byte) 0xCB, (byte) 0xD5, (byte) 0x6E, (byte) 0xF1, (byte) 0x84, (byte) 0xBB, (byte) 0x26, (byte) 0xD9, (byte) 0xCA, (byte) 0x3B, (byte) 0xB6, (byte) 0x90, (byte) 0x42, (byte) 0x5A, (byte) 0x7D, (byte) 0x7E, (byte) 0x14, (byte) 0x03, (byte) 0x05, (byte) 0x46, (byte) 0xF0, (byte) 0xE0, (byte) 0xB6, (byte) 0x47, (byte) 0x90, (byte) 0xAB, (byte) 0x11, (byte) 0xD5, (byte) 0x91, (byte) 0xB2, (byte) 0x06, (byte) 0x2E, (byte) 0x44, (byte) 0x33, (byte) 0xE5, (byte) 0xB6, (byte) 0x20, (byte) 0x20, (byte) 0x25, (byte) 0x9E, (byte) 0x74, (byte) 0xFA, (byte) 0x7F, (byte) 0x49, (byte) 0x4E, (byte) 0x19, (byte) 0xF4, (byte) 0xB3, (byte) 0x95, (byte) 0x48, (byte) 0x94, (byte) 0x39, (byte) 0x3B, (byte) 0x13, (byte) 0x90, (byte) 0x49, (byte) 0xBB, (byte) 0x89, (byte) 0x8B, (byte) 0xB7, (byte) 0x8C, (byte) 0xD2, (byte) 0xE6, (byte) 0xD1, (byte) 0x82, (byte) 0x6D, (byte) 0x2E, (byte) 0x30, (byte) 0x12, (byte) 0x78, (byte) 0xCC, (byte) 0x19, (byte) 0x8B, (byte) 0x5D, (byte) 0x5F, (byte) 0x43, (byte) 0x58, (byte) 0xEE, (byte) 0x29, (byte) 0x47, (byte) 0xF2, (byte) 0x3A, (byte) 0x7C, (byte) 0xC9, (byte) 0x9B, (byte) 0xB3, (byte) 0x3A, (byte) 0x07, (byte) 0xE1, (byte) 0x44, (byte) 0xBC, (byte) 0x52, (byte) 0xD1, (byte) 0x87, (byte) 0x64, (byte) 0x23, (byte) 0xF5, (byte) 0xD8, (byte) 0x24, (byte) 0xB9, (byte) 0xCB, (byte) 0xE3, (byte) 0x30, (byte) 0xF9, (byte) 0x2B, (byte) 0xC9, (byte) 0x56, (byte) 0xB3, (byte) 0x6C, (byte) 0xC1, (byte) 0xFB, (byte) 0x55, (byte) 0x1A, (byte) 0xC3, (byte) 0xBE, (byte) 0x40, (byte) 0xBE, (byte) 0xF5, (byte) 0x0F, (byte) 0xCA, (byte) 0x9D, (byte) 0x82, (byte) 0x21, (byte) 0x59, (byte) 0x79, (byte) 0x35, (byte) 0xBB, (byte) 0xD5, (byte) 0xD3, (byte) 0xEA, (byte) 0x63, (byte) 0x1A, (byte) 0x09, (byte) 0xE2, (byte) 0xE7, (byte) 0x01, (byte) 0xAD, (byte) 0xD2, (byte) 0x7B, (byte) 0x05, (byte) 0x3C, (byte) 0xDA, (byte) 0xFE, (byte) 0xFA, (byte) 0xAF, (byte) 0x9E, (byte) 0xDE, (byte) 0x20, (byte) 0x02, (byte) 0x55, (byte) 0xAF, (byte) 0x5E, (byte) 0x7D, (byte) 0x22, (byte) 0x8D, (byte) 0xF9, (byte) 0x19, (byte) 0x59, (byte) 0xA4, (byte) 0xE3, (byte) 0x15, (byte) 0x17, (byte) 0x87, (byte) 0xBE, (byte) 0xA9, (byte) 0x41, (byte) 0xA5, (byte) 0x1F, (byte) 0xF2, (byte) 0x54, (byte) 0xAC, (byte) 0xF4, (byte) 0xE7, (byte) 0x9C, (byte) 0xA3, (byte) 0x15, (byte) 0xDA, (byte) 0xE5, (byte) 0xF5, (byte) 0xEC, (byte) 0x18, (byte) 0x01 });
		imageNameC = decodeString(new byte[] {});
		dataPathDefault = decodeString(new byte[] {});
		imageNameB = decodeString(new byte[] {});
		imageNameD = decodeString(new byte[] {});
		imageNameE = decodeString(new byte[] {});
		imageNameF = decodeString(new byte[] {});
		imageNameUnused = decodeString(new byte[] {});
		imageNameG = decodeString(new byte[] {});
		imagePathDefault = decodeString(new byte[] {});
		imageNameH = decodeString(new byte[] {});
		imageNameI = decodeString(new byte[] {});
		imageNameJ = decodeString(new byte[] {});
		imageNameK = decodeString(new byte[] {});
		imageNameL = decodeString(new byte[] {});
		imageNameM = decodeString(new byte[] {});
		imageNameN = decodeString(new byte[] {});
		imageNameDigits = decodeString(new byte[] {});
		imagePathDigits = decodeString(new byte[] {});
		fontPathPrefix = decodeString(new byte[] {});
		fontNameP = decodeString(new byte[] { (byte) 0xAD, (byte) 0x8E, (byte) 0x3B, (byte) 0x7A, (byte) 0xA0, (byte) 0x96, (byte) 0x93, (byte) 0x25, (byte) 0x2B, (byte) 0xF5, (byte) 0x00, (byte) 0x74, (byte) 0x66, (byte) 0x10, (byte) 0xF2, (byte) 0xA3, (byte) 0x3E, (byte) 0x57, (byte) 0x33, (byte) 0x6A, (byte) 0x9C, (byte) 0x01, (byte) 0x38, (byte) 0x45, (byte) 0x94 });
		fontPathSuffix = decodeString(new byte[] { (byte) 0xAD, (byte) 0x8E, (byte) 0x3B, (byte) 0x7A, (byte) 0xA0, (byte) 0x96, (byte) 0x93, (byte) 0x25, (byte) 0x2B, (byte) 0xF5, (byte) 0x00, (byte) 0x74, (byte) 0x65, (byte) 0x7A });
		fontNameQ = decodeString(new byte[] { (byte) 0xAD, (byte) 0x8E, (byte) 0x3B, (byte) 0x7A, (byte) 0xA0, (byte) 0x96, (byte) 0x93, (byte) 0x25, (byte) 0x2B, (byte) 0xF5, (byte) 0x00, (byte) 0x74, (byte) 0x66, (byte) 0x0B, (byte) 0xF2, (byte) 0xAB, (byte) 0x7C, (byte) 0x54, (byte) 0xCA, (byte) 0x53, (byte) 0x95, (byte) 0x87 });
		fontNameR = decodeString(new byte[] { (byte) 0xAD, (byte) 0x8E, (byte) 0x3B, (byte) 0x7A, (byte) 0xA0, (byte) 0x96, (byte) 0x93, (byte) 0x25, (byte) 0x2B, (byte) 0xF5, (byte) 0x00, (byte) 0x74, (byte) 0x66, (byte) 0x06, (byte) 0xFD, (byte) 0xAA, (byte) 0x37, (byte) 0x56, (byte) 0x8A, (byte) 0xA8, (byte) 0x9E, (byte) 0xFE, (byte) 0x80, (byte) 0x39 });
		fontNameS = decodeString(new byte[] { (byte) 0xAD, (byte) 0x8E, (byte) 0x3B, (byte) 0x7A, (byte) 0xA0, (byte) 0x96, (byte) 0x93, (byte) 0x25, (byte) 0x2B, (byte) 0xF5, (byte) 0x00, (byte) 0x74, (byte) 0x66, (byte) 0x16, (byte) 0xF7, (byte) 0xAE, (byte) 0xC6, (byte) 0x59, (byte) 0x8A, (byte) 0xA8, (byte) 0x9E, (byte) 0xFE, (byte) 0x7A, (byte) 0x5F });
		fontNameTiny = decodeString(new byte[] { (byte) 0xAD, (byte) 0x8E, (byte) 0x3B, (byte) 0x7A, (byte) 0xA0, (byte) 0x96, (byte) 0x93, (byte) 0x25, (byte) 0x2B, (byte) 0xF5, (byte) 0x00, (byte) 0x74, (byte) 0x66, (byte) 0x0E, (byte) 0xFD, (byte) 0x96, (byte) 0x3C, (byte) 0x5F, (byte) 0xC1, (byte) 0x6A, (byte) 0x9C, (byte) 0x01, (byte) 0x38, (byte) 0x9A, (byte) 0x4E });
		constantsSource = decodeString(new byte[] {});
	}

	/**
	 * Builds one font from a character string, a sheet name, a glyph data resource path and a
	 * per-glyph spacing.
	 */
	private BitmapFont(String chars, String imgName, String dataPath, int sp, byte guardUnused) {
		try {
			charset   = chars;
			spacing   = sp;
			imageName = imgName;

			DataInputStream ds = null;
			// The sheet is loaded before the data stream is opened, so the image is already set
			// even if reading the glyph table fails.
			loadImage();

			try {
				// Several fonts pass the same path, so they share one glyph layout and differ only
				// in their sheet image.
				ds = new DataInputStream(getClass().getResourceAsStream(dataPath));
				// The first short in the stream is the glyph count. DataInputStream reads it
				// big-endian and signed.
				glyphs = new int[ds.readShort()][];

				// Each glyph takes the next four shorts in order, so the stream must hold exactly
				// four values per glyph after the count.
				for (int i = constants[0]; i < glyphs.length; i++) {
					glyphs[i] = new int[constants[1]];
					glyphs[i][constants[0]] = ds.readShort();
					glyphs[i][constants[2]] = ds.readShort();
					glyphs[i][constants[3]] = ds.readShort();
					glyphs[i][constants[4]] = ds.readShort();
					// Assigned on every pass, so the final value comes from the last glyph read.
					lineHeight = glyphs[i][constants[4]];
				}
			} catch (Exception e) {
				// the stream is only closed when reading fails
				try {
					ds.close();
				} catch (IOException ioe) {
				}
			}
		} catch (Exception e) {
		}
	}

	public final void unloadImage() {
		if (guard != guard) {
			return;
		}
		// After this, loadImage must run again before drawing with this font, since the draw
		// methods pass sheet to drawRegion.
		sheet = null;
	}

	public final int getLineHeight() {
		if (guard != guard) {
			return constants[0];
		}
		return lineHeight;
	}

	/**
	 * Returns a SyncVector of String lines. Each line is built one character at a time and
	 * measured with stringWidth after every append.
	 */
	public final SyncVector wrapText(String text, int maxWidth) {
		if (guard != guard) {
			return null;
		}
		SyncVector lines = new SyncVector();
		String line = "";

		for (int i = constants[0]; i < text.length(); i++) {
			// A constants[7] character ends the current line at once and adds it, even when it is
			// empty.
			if (text.charAt(i) == constants[7]) {
				lines.addElement(line);
				line = "";
			} else {
				line = line + text.charAt(i);
				if (stringWidth(line) > maxWidth) {
					// break at the last separator, or before the last character if there is none
					int idx = line.length() - constants[2];
					// Scans backward from the end of the over-wide line for a constants[8]
					// character to break at.
					while (idx >= 0 && line.charAt(idx) != constants[8]) {
						idx--;
					}
					// When no break character is found, the break index is recomputed from the
					// line length and i is stepped back by constants[2].
					if (idx < 0) {
						idx = Math.max(line.length() - constants[2], constants[2]);
						i -= constants[2];
					}
					// Only the text before idx is added; the character at idx is not put in this
					// line.
					lines.addElement(line.substring(constants[0], idx));
					// Rewinds i by the number of characters cut off after idx, so those characters
					// are scanned again into the next line.
					i = i - (line.length() - idx) + constants[2];
					line = "";
				}
				// On reaching the last character, a non-blank pending line is added. A trailing
				// run of whitespace is dropped, and nothing more is added when the text ends right
				// after a constants[7] character.
				if (i == text.length() - constants[2] &&
						!line.trim().equals("")) {
					lines.addElement(line);
				}
			}
		}
		return lines;
	}

	public final void loadImage() {
		if (guard != guard) {
			return;
		}
		// Reloads the sheet by the name stored in the constructor, through GameCanvas.loadImage.
		sheet = GameCanvas.loadImage(imageName);
	}

	public final String[] splitLines(String text, int maxWidth) {
		if (guard != guard) {
			return null;
		}
		SyncVector v = wrapText(text, maxWidth);
		String[] arr;
		// The array is sized to the vector, and each element, a String added by wrapText, is
		// copied with toString.
		arr = new String[v.size()];

		for (int i = constants[0]; i < v.size(); i++) {
			arr[i] = v.elementAt(i).toString();
		}
		return arr;
	}

	public final void drawString(ScaledGraphics w3d, String text, int x, int y, int align) {
		if (guard != guard) {
			return;
		}
		int len = text.length();
		int startX;
		// An align of 0 puts the left edge of the text at x.
		if (align == 0) {
			startX = x;
		} else if (align == constants[2]) {
			startX = x - stringWidth(text);
		} else {
			startX = x - (stringWidth(text) >> constants[2]);
		}

		for (int i = constants[0]; i < len; i++) {
			int ch;
			ch = charset.indexOf(text.charAt(i));
			// An indexOf result equal to constants[5] is replaced by constants[0]. Only a
			// non-negative index is drawn below.
			if (ch == constants[5]) {
				ch = constants[0];
			}
			if (ch >= 0) {
				w3d.drawRegion(sheet, glyphs[ch][constants[0]],
					glyphs[ch][constants[2]],
					glyphs[ch][constants[3]],
					glyphs[ch][constants[4]],
					constants[0], startX, y,
					constants[6]);
			}
			// The pen moves by the glyph's advance plus spacing, the same amount stringWidth adds
			// for each character.
			startX += glyphs[ch][constants[3]] + spacing;
		}
	}

	/**
	 * Sums advance plus spacing for every character. Three glyphs with advances 5, 6 and 5 and a
	 * spacing of 1 give 19.
	 */
	public final int stringWidth(String text) {
		if (guard != guard) {
			return constants[0];
		}
		int w = constants[0];

		for (int i = constants[0]; i < text.length(); i++) {
			int ch;
			ch = charset.indexOf(text.charAt(i));
			// Uses the same character mapping as drawString, so the measured width matches where
			// the glyphs are drawn.
			if (ch == constants[5]) {
				ch = constants[0];
			}
			w += glyphs[ch][constants[3]] + spacing;
		}
		return w;
	}

	/**
	 * Draws each glyph three times: twice from the outline font's sheet at small offsets, then
	 * from this font's sheet on top.
	 */
	public final void drawOutlined(ScaledGraphics w3d, String text, int x, int y, int align, BitmapFont outline) {
		if (guard != guard) {
			return;
		}
		int len = text.length();
		int startX;
		if (align == 0) {
			startX = x;
		} else if (align == constants[2]) {
			startX = x - stringWidth(text);
		} else {
			startX = x - (stringWidth(text) >> constants[2]);
		}

		for (int i = constants[0]; i < len; i++) {
			int ch;
			ch = charset.indexOf(text.charAt(i));
			if (ch == constants[5]) {
				ch = constants[0];
			}
			if (ch >= 0) {
				// The outline sheet is cut with this font's glyph table, so the two sheets must
				// place their glyphs at the same rectangles.
				w3d.drawRegion(outline.sheet, glyphs[ch][constants[0]],
					glyphs[ch][constants[2]],
					glyphs[ch][constants[3]],
					glyphs[ch][constants[4]],
					constants[0], startX + constants[2], y,
					constants[6]);
				// The second outline copy is offset in y rather than x. The two copies together
				// shadow the glyph on two sides.
				w3d.drawRegion(outline.sheet, glyphs[ch][constants[0]],
					glyphs[ch][constants[2]],
					glyphs[ch][constants[3]],
					glyphs[ch][constants[4]],
					constants[0], startX, y + constants[2],
					constants[6]);
				// The main glyph is drawn last so it covers the outline copies at its own
				// position.
				w3d.drawRegion(sheet, glyphs[ch][constants[0]],
					glyphs[ch][constants[2]],
					glyphs[ch][constants[3]],
					glyphs[ch][constants[4]],
					constants[0], startX, y,
					constants[6]);
			}
			startX += glyphs[ch][constants[3]] + spacing;
		}
	}

	static {
		// initStrings must run first because initConstants reads constantsSource, and every
		// constructor below indexes constants.
		initStrings();
		initConstants();
		charsetKey = charsetSource;

		// These fonts share dataPathDefault and so one glyph layout, differing only in their sheet
		// image.
		FONT_DEFAULT = new BitmapFont(charsetKey, imageNameC, dataPathDefault, constants[0], (byte)constants[0]);

		FONT_SMALL   = new BitmapFont(charsetKey, imageNameB, dataPathDefault, constants[0], (byte)constants[0]);
		FONT_LARGE   = new BitmapFont(charsetKey, imageNameD, dataPathDefault, constants[0], (byte)constants[0]);
		FONT_TITLE   = new BitmapFont(charsetKey, imageNameE, dataPathDefault, constants[0], (byte)constants[0]);
		FONT_HEADER  = new BitmapFont(charsetKey, imageNameF, dataPathDefault, constants[0], (byte)constants[0]);
		// loads its image and glyph data, but the instance is not kept
		new BitmapFont(charsetKey, imageNameUnused, dataPathDefault, constants[0], (byte)constants[0]);

		// This group reads its glyph table from imagePathDefault instead.
		FONT_BIG           = new BitmapFont(charsetKey, imageNameG, imagePathDefault, constants[0], (byte)constants[0]);
		FONT_BUTTON        = new BitmapFont(charsetKey, imageNameH, imagePathDefault, constants[0], (byte)constants[0]);
		FONT_HINT          = new BitmapFont(charsetKey, imageNameI, imagePathDefault, constants[0], (byte)constants[0]);
		FONT_NOTE          = new BitmapFont(charsetKey, imageNameJ, imagePathDefault, constants[0], (byte)constants[0]);
		FONT_LABEL         = new BitmapFont(charsetKey, imageNameK, imagePathDefault, constants[0], (byte)constants[0]);
		FONT_TEXT          = new BitmapFont(charsetKey, imageNameL, imagePathDefault, constants[0], (byte)constants[0]);
		FONT_MENU          = new BitmapFont(charsetKey, imageNameM, imagePathDefault, constants[0], (byte)constants[0]);
		FONT_FOOTER        = new BitmapFont(charsetKey, imageNameN, imagePathDefault, constants[0], (byte)constants[0]);

		// The only font built with spacing constants[5] instead of constants[0], and with its own
		// data path.
		FONT_DIGITS   = new BitmapFont(charsetKey, imageNameDigits, imagePathDigits, constants[5], (byte)constants[0]);
		// These fonts use fontPathPrefix as their character string and fontPathSuffix as their
		// glyph data path.
		FONT_ALERT    = new BitmapFont(fontPathPrefix, fontNameP, fontPathSuffix, constants[0], (byte)constants[0]);
		FONT_CAPTION  = new BitmapFont(fontPathPrefix, fontNameQ, fontPathSuffix, constants[0], (byte)constants[0]);
		FONT_TOOLTIP  = new BitmapFont(fontPathPrefix, fontNameR, fontPathSuffix, constants[0], (byte)constants[0]);
		FONT_STATUS   = new BitmapFont(fontPathPrefix, fontNameS, fontPathSuffix, constants[0], (byte)constants[0]);
		FONT_TINY     = new BitmapFont(fontPathPrefix, fontNameTiny, fontPathSuffix, constants[0], (byte)constants[0]);
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch gives "".
	private static String decodeString(byte[] encoded) {
		// The last two bytes of the input are the check value, so only the bytes before them are
		// decoded.
		int encLen = encoded.length - 2;
		byte[] buf = new byte[encLen];
		byte[] k = {};
		for (int i = 0; i < encLen; i++) {
			int a = encoded[i] & 0xFF;
			int b = (i * 13) & 0xFF;
			int c = k[((i * 7 + 3) & 15)] & 0xFF;
			int d = k[(i & 15)] & 0xFF;
			// Each output byte is the input byte XORed with (i * 13) & 0xFF and one key byte,
			// minus another key byte, masked to eight bits; the key indexes are masked with 15.
			buf[i] = (byte)(((a ^ b ^ c) - d) & 0xFF);
		}
		int hash = 0;
		for (int i = 0; i < encLen; i++) {
			// A 16-bit rolling hash over the decoded bytes, multiplying by 31 and adding each byte
			// as an unsigned value.
			hash = (hash * 31 + (buf[i] & 0xFF)) & 0xFFFF;
		}
		// The stored check value is read high byte first from the two trailing bytes.
		int expect = ((encoded[encLen] & 0xFF) << 8) | (encoded[encLen + 1] & 0xFF);
		if (hash != expect) {
			return "";
		}
		try {
			// The decoded bytes are read as UTF-8. If the encoding is not available, the method
			// returns "".
			return new String(buf, 0, encLen, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
