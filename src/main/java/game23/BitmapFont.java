/*
 * Bitmap fonts that draw text by copying glyph rectangles out of one image per font. The static
 * initializer first fills a set of private strings and an integer code table, then builds the
 * shared fonts from an image path, a glyph-metrics resource and a character string; each font
 * loads its image and reads its rectangle table once, in its constructor. stringWidth measures
 * text and drives the alignment in drawString and drawStringOutlined and the line breaking in
 * wrapText, which splitLines turns into an array. The constructor and the drawing, measuring and
 * wrapping methods read charCodes for indices, offsets and sentinel values, so that table must be
 * filled before any font is built.
 */
package game23;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The constructor is private, so the only instances are the ones the static initializer creates,
 * most of them published in the public static fields.
 */
public final class BitmapFont {

	/**
	 * Shared fonts, assigned only in the static initializer within this class.
	 */
	public static BitmapFont outlineFont;
	public static BitmapFont dialogFont;
	public static BitmapFont monoFont;
	public static BitmapFont buttonFont;
	public static BitmapFont iconFont;
	public static BitmapFont statusFont;
	public static BitmapFont smallFont;
	public static BitmapFont pixelFont;
	public static BitmapFont labelFont;
	public static BitmapFont hintFont;
	public static BitmapFont titleFont;
	public static BitmapFont captionFont;
	public static BitmapFont bannerFont;
	public static BitmapFont scoreFont;
	public static BitmapFont menuFont;
	public static BitmapFont headerFont;
	public static BitmapFont debugFont;
	public static BitmapFont shadowFont;
	public static BitmapFont tooltipFont;
	/**
	 * One row per glyph, indexed by the character's position in the font's character string; slots
	 * charCodes[0], [2], [3] and [4] hold the four shorts read for that glyph and are passed in
	 * that order as the source region to drawRegion, and slot charCodes[3] also serves as the
	 * glyph's advance width.
	 */
	private int[][]     glyphRects;
	/**
	 * Overwritten for every row read, so it ends up as the charCodes[4] slot of the last glyph,
	 * not a maximum; it stays 0 if no row is read.
	 */
	private int         lineHeight;
	/**
	 * Extra advance added after every glyph, both when measuring and when drawing.
	 */
	private int         charSpacing;
	/**
	 * Holds the character string passed to the constructor; indexOf into it maps a character to
	 * its glyphRects row.
	 */
	private String      arraySeparator;
	/**
	 * Source image for every glyph of this font; null after clearImage until loadImage runs again.
	 */
	private Image       glyphImage;
	private String      imagePath;
	private static String defaultCharset;
	/**
	 * Integers unpacked by initCodeTable; the rest of the class reads entries by position, so
	 * their order must not change.
	 */
	private static int[] charCodes;
	/**
	 * Filled by initStrings through decodeString and read only by the static initializer to build
	 * the fonts.
	 */
	private static String charsetData;
	private static String codeTableData;
	private static String monoImagePath;
	private static String smallResource;
	private static String smallImagePath;
	private static String labelImagePath;
	private static String captionImagePath;
	private static String buttonImagePath;
	private static String unnamedImagePath;
	private static String headerImagePath;
	private static String largeResource;
	private static String hintImagePath;
	private static String titleImagePath;
	private static String menuImagePath;
	private static String scoreImagePath;
	private static String dialogImagePath;
	private static String tooltipImagePath;
	private static String statusImagePath;
	private static String iconImagePath;
	private static String iconResource;
	private static String resourcePrefix;
	private static String pixelImagePath;
	private static String resourceSuffix;
	private static String bannerImagePath;
	private static String outlineImagePath;
	private static String shadowImagePath;
	private static String debugImagePath;

	static {
		// initStrings must run first because initCodeTable reads codeTableData, which initStrings
		// sets, and every constructor below reads both.
		initStrings();
		initCodeTable();

		defaultCharset = charsetData;

		// Fonts in this group share smallResource as their metrics, so they share glyph rectangles
		// and differ only in the image they draw from.
		monoFont    = new BitmapFont(defaultCharset, monoImagePath,  smallResource, charCodes[0], (byte)charCodes[0]);
		smallFont   = new BitmapFont(defaultCharset, smallImagePath, smallResource, charCodes[0], (byte)charCodes[0]);
		labelFont   = new BitmapFont(defaultCharset, labelImagePath, smallResource, charCodes[0], (byte)charCodes[0]);
		captionFont = new BitmapFont(defaultCharset, captionImagePath, smallResource, charCodes[0], (byte)charCodes[0]);
		buttonFont  = new BitmapFont(defaultCharset, buttonImagePath, smallResource, charCodes[0], (byte)charCodes[0]);
		
		new BitmapFont(defaultCharset, unnamedImagePath, smallResource, charCodes[0], (byte)charCodes[0]);

		// This group shares largeResource as its metrics in the same way.
		headerFont  = new BitmapFont(defaultCharset, headerImagePath,  largeResource, charCodes[0], (byte)charCodes[0]);
		hintFont    = new BitmapFont(defaultCharset, hintImagePath,    largeResource, charCodes[0], (byte)charCodes[0]);
		titleFont   = new BitmapFont(defaultCharset, titleImagePath,   largeResource, charCodes[0], (byte)charCodes[0]);
		menuFont    = new BitmapFont(defaultCharset, menuImagePath,    largeResource, charCodes[0], (byte)charCodes[0]);
		scoreFont   = new BitmapFont(defaultCharset, scoreImagePath,   largeResource, charCodes[0], (byte)charCodes[0]);
		dialogFont  = new BitmapFont(defaultCharset, dialogImagePath,  largeResource, charCodes[0], (byte)charCodes[0]);
		tooltipFont = new BitmapFont(defaultCharset, tooltipImagePath, largeResource, charCodes[0], (byte)charCodes[0]);
		statusFont  = new BitmapFont(defaultCharset, statusImagePath,  largeResource, charCodes[0], (byte)charCodes[0]);
		// Differs from its group in using its own metrics resource and charCodes[5] as its
		// spacing, the same entry the draw methods compare indexOf results against.
		iconFont    = new BitmapFont(defaultCharset, iconImagePath,    iconResource, charCodes[5], (byte)charCodes[0]);

		// This group uses resourcePrefix as its character string and resourceSuffix as its metrics
		// resource.
		pixelFont   = new BitmapFont(resourcePrefix, pixelImagePath,   resourceSuffix, charCodes[0], (byte)charCodes[0]);
		bannerFont  = new BitmapFont(resourcePrefix, bannerImagePath,  resourceSuffix, charCodes[0], (byte)charCodes[0]);
		outlineFont = new BitmapFont(resourcePrefix, outlineImagePath, resourceSuffix, charCodes[0], (byte)charCodes[0]);
		shadowFont  = new BitmapFont(resourcePrefix, shadowImagePath,  resourceSuffix, charCodes[0], (byte)charCodes[0]);
		debugFont   = new BitmapFont(resourcePrefix, debugImagePath,   resourceSuffix, charCodes[0], (byte)charCodes[0]);
	}

	/**
	 * Stores the parameters, loads the image, then reads a metrics resource laid out as one short
	 * glyph count followed by four shorts per glyph. Every exception is caught and ignored, so a
	 * failed read leaves glyphRects null or with rows from the failure onward unset.
	 */
	private BitmapFont(String charset, String imagePath, String resource, int charSpacing, byte dummy) {
		try {
			this.arraySeparator = charset;
			this.charSpacing    = charSpacing;
			this.imagePath      = imagePath;

			DataInputStream dataInputStream = null;

			// The image loads before the stream is opened, so a font keeps its image even when its
			// metrics fail to load.
			loadImage();

			try {
				dataInputStream = new DataInputStream(getClass().getResourceAsStream(resource));

				// The first short is the number of glyph rows; a negative count throws and is
				// caught below.
				glyphRects = new int[dataInputStream.readShort()][];

				for (int i = charCodes[0]; i < glyphRects.length; i++) {
					// Rows are sized from charCodes[1]; drawing and measuring read the same four
					// slots that are filled here.
					glyphRects[i] = new int[charCodes[1]];
					glyphRects[i][charCodes[0]] = dataInputStream.readShort();
					glyphRects[i][charCodes[2]] = dataInputStream.readShort();
					glyphRects[i][charCodes[3]] = dataInputStream.readShort();
					glyphRects[i][charCodes[4]] = dataInputStream.readShort();
					lineHeight = glyphRects[i][charCodes[4]];
				}

			} catch (Exception e) {
				// the stream is only closed when reading fails
				try {
					dataInputStream.close();
				} catch (IOException e1) {
					
				}
			}
		} catch (Exception e) {
			
		}
	}

	public final void clearImage() {
		this.glyphImage = null;
	}

	public final int getLineHeight() {
		return lineHeight;
	}

	/**
	 * Breaks source into lines no wider than maxWidth by adding one character at a time and
	 * measuring the growing line with stringWidth; a character equal to charCodes[7] ends the line
	 * at once without being kept.
	 */
	public final SyncVector wrapText(String source, int maxWidth) {
		SyncVector lines = new SyncVector();
		String currentLine = "";

		for (int i = charCodes[0]; i < source.length(); i++) {
			if (source.charAt(i) == charCodes[7]) {
				lines.addElement(currentLine);
				currentLine = "";
			} else {
				currentLine += source.charAt(i);

				if (stringWidth(currentLine) > maxWidth) {
					int j;
					// On overflow, scans backward from charCodes[2] before the line's end for a
					// character equal to charCodes[8] to break at.
					for (j = currentLine.length() - charCodes[2]; j >= 0 && currentLine.charAt(j) != charCodes[8]; j--) {
						// continue scanning backward for break point
					}

					// No break character was found, so the cut falls at the larger of the line
					// length less charCodes[2] and charCodes[2], and i is moved back an extra
					// charCodes[2].
					if (j < 0) {
						j = Math.max(currentLine.length() - charCodes[2], charCodes[2]);
						i -= charCodes[2];
					}

					// The kept text stops just before the cut position j.
					lines.addElement(currentLine.substring(charCodes[0], j));
					// Rewinds i so the next character read sits charCodes[2] past the cut; in the
					// no-break case the extra rewind above brings reading back to the cut itself,
					// so nothing after the cut is lost.
					i -= (currentLine.length() - j) - charCodes[2];
					currentLine = "";
				}

				// Emits the last partial line once the final character has been consumed; a line
				// that trims to empty is dropped, and a trailing charCodes[7] character is already
				// handled by the first branch.
				if (i == source.length() - charCodes[2] && !currentLine.trim().equals("")) {
					lines.addElement(currentLine);
				}
			}
		}

		return lines;
	}

	/**
	 * Reloads through GameScreen.loadImage from the stored path; the constructor calls it, and it
	 * is public so an image dropped by clearImage can be restored.
	 */
	public final void loadImage() {
		this.glyphImage = GameScreen.loadImage(this.imagePath);
	}

	/**
	 * Copies wrapText's lines into an array, converting each element with toString.
	 */
	public final String[] splitLines(String source, int maxWidth) {
		SyncVector lineVec = this.wrapText(source, maxWidth);
		String[] result = new String[lineVec.size()];
		for (int i = charCodes[0]; i < lineVec.size(); i++) {
			result[i] = lineVec.elementAt(i).toString();
		}
		return result;
	}

	/**
	 * flags chooses alignment: 0 draws from x; a value equal to charCodes[2] starts at x minus the
	 * full width so the text ends at x; any other value subtracts the width shifted right by
	 * charCodes[2].
	 */
	public final void drawString(ScaledGraphics scaledGraphics, String source, int x, int y, int flags) {
		int charIndex;
		int charX;
		int charCount   = source.length();
		
		if (flags == 0) {
			charX = x;
		} else if (flags == charCodes[2]) {
			charX = x - this.stringWidth(source);
		} else {
			charX = x - (this.stringWidth(source) >> charCodes[2]);
		}

		for (int i = charCodes[0]; i < charCount; i++) {
			// indexOf gives -1 for a character not in the charset; a result equal to charCodes[5]
			// is replaced with charCodes[0], and only a non-negative index is drawn.
			charIndex = arraySeparator.indexOf(source.charAt(i));

			if (charIndex == charCodes[5]) {
				charIndex = charCodes[0];
			}

			if (charIndex >= 0) {
				scaledGraphics.drawRegion(this.glyphImage,
						this.glyphRects[charIndex][charCodes[0]],
						this.glyphRects[charIndex][charCodes[2]],
						this.glyphRects[charIndex][charCodes[3]],
						this.glyphRects[charIndex][charCodes[4]],
						charCodes[0], charX, y, charCodes[6]);
			}

			// The pen advances by the width slot plus charSpacing, the same amount stringWidth
			// adds, so the alignment computed above matches what is drawn.
			charX += this.glyphRects[charIndex][charCodes[3]] + this.charSpacing;
		}
	}

	/**
	 * Starts from charCodes[0] and adds each character's width slot plus charSpacing, with the
	 * same charCodes[5] substitution as drawString; spacing follows the last glyph too, so widths
	 * 5, 6 and 5 with spacing 1 add 19.
	 */
	public final int stringWidth(String text) {
		int totalWidth = charCodes[0];
		int charIndex;

		for (int i = charCodes[0]; i < text.length(); i++) {
			charIndex = this.arraySeparator.indexOf(text.charAt(i));
			if (charIndex == charCodes[5]) {
				charIndex = charCodes[0];
			}

			totalWidth += this.glyphRects[charIndex][charCodes[3]] + this.charSpacing;
		}

		return totalWidth;
	}

	/**
	 * Packs each group of four chars into one int, first char highest: chars 0, 0, 1, 2 give 1<<8
	 * | 2 = 258. Chars are ORed without masking, so a value above 0xFF spills into the
	 * neighbouring byte, and leftover chars beyond a multiple of four are ignored.
	 */
	private static void initCodeTable() {
		String table = codeTableData;
		int numEntries = table.length() / 4;
		charCodes = new int[numEntries];

		for (int i = 0; i < numEntries; i++) {
			charCodes[i] = (table.charAt(i * 4) << 24)
					| (table.charAt(i * 4 + 1) << 16)
					| (table.charAt(i * 4 + 2) << 8)
					| table.charAt(i * 4 + 3);
		}
	}

	/**
	 * Turns each byte array into the static string field of the matching name through
	 * decodeString; the static initializer runs it before anything else reads those fields.
	 */
	private static void initStrings() {
		byte[] encodedCharset = {
				(byte)0xba, (byte)0xc4, (byte)0x05, (byte)0xb6,
				(byte)0x63, (byte)0x9b, (byte)0x5a, (byte)0x64,
				(byte)0x7d, 3,
				(byte)0x2c, (byte)0x33, (byte)0xb8, (byte)0x43,
				(byte)0x8a, 0x6c, 0x2d, 7,
				(byte)0x8a, 0x6c, 0x48, (byte)0xd1,
				0x00, (byte)0x33, 11, (byte)0xfc,
				(byte)0xb8, (byte)0xf5, (byte)0xb5, 0x6a,
				(byte)0x83, 0x3a, 0x5c, 0x6e,
				(byte)0xde, 0x20, (byte)0xb5, 0x3d,
				(byte)0xc6, 0x5b, 0x77, (byte)0xf4,
				(byte)0xeb, 0x45, 0x6b, (byte)0xda,
				(byte)0xec, 0x48, 11, 0x22,
				0x65, (byte)0x97, 0x42, (byte)0xd4,
				0x2f, (byte)0x85, 0x67, 0x1d,
				0x32, (byte)0x95, 0x5b, 0x70,
				(byte)0xfe, 1, 0x61, 0x35,
				(byte)0xce, 0x7d, (byte)0xb0, (byte)0x8a,
				0x26, 0x20, 0x25, (byte)0xaa,
				(byte)0xed, (byte)0xf5, (byte)0xa4, (byte)0x93,
				0x7c, (byte)0xd6, 0x40, 0x49,
				(byte)0x85, 0x3e, (byte)0x97, (byte)0xb5,
				0x74, 0x6a, (byte)0xe0, 0x2a,
				0x10, (byte)0xdb, 0x0c, (byte)0xca,
				0x47, 0x06, (byte)0xb0, (byte)0xb3,
				0x55, 0x0e, (byte)0xd9, 0x44,
				(byte)0xbf, (byte)0x81, (byte)0xd1, (byte)0x9d,
				0x64, 0x5c, 0x26, (byte)0xd8,
				0x24, (byte)0xd6, (byte)0xcb, (byte)0xe3,
				0x07, (byte)0xf9, 0x2b, (byte)0xf8,
				0x56, (byte)0xb3, 0x7d, (byte)0xa1,
				(byte)0xb2, (byte)0xde, (byte)0xac, 0x2a,
				(byte)0xea, (byte)0xb8, (byte)0xae, (byte)0xf5,
				0x0f, (byte)0xe1, 0x70, (byte)0xec,
				0x66, 0x63, (byte)0x89, 0x7d,
				(byte)0x9e, (byte)0xf2, (byte)0xf8, (byte)0x8f,
				0x78, (byte)0x88, 0x79, 0x3b,
				(byte)0xf6, 0x59, 0x4b, (byte)0xa6,
				0x14, 0x15, 0x07, 0x3c,
				0x28, (byte)0x9b, 0x41, (byte)0xa8,
				(byte)0xb4, 0x16, 0x5b, 0x73,
				(byte)0xc7, 0x69, (byte)0x9b, 0x58,
				(byte)0xc6, (byte)0xc3, (byte)0xfd, (byte)0x8a,
				(byte)0x8e, (byte)0xbd, (byte)0xff, 0x58,
				0x0e, (byte)0xd0, (byte)0xc1, (byte)0x85,
				(byte)0x9f, 0x7d, 0x0d, 0x72,
				(byte)0xd0, (byte)0xc9, (byte)0xc9, (byte)0xba,
				0x74, 0x33, 0x32, 0x39,
				(byte)0xee, (byte)0xc9, 0x29, 0x58,
				0x01, (byte)0xe7, 0x3a, 0x4a,
				(byte)0x9e, (byte)0x99, (byte)0xb9, (byte)0xf0,
				0x60, 0x6d, 0x24, 0x12,
				(byte)0xf2, 0x4d, (byte)0xba, (byte)0xe5,
				0x3f, (byte)0xd1, (byte)0xed, (byte)0x92,
				0x3c, 0x69, 0x69, (byte)0xce,
				0x14, 0x53, (byte)0x86, 0x68,
				(byte)0xf4, 0x76, 0x74, (byte)0xfc,
				(byte)0xad, (byte)0x87, 0x59, (byte)0xc4,
				0x3c, 0x0b, 0x77, 0x2c,
				0x32, (byte)0x85, (byte)0xaa, 0x70,
				(byte)0xce, 0x10, 0x67, (byte)0xa2,
				(byte)0x93, (byte)0xd9, (byte)0xa3, 0x74,
				(byte)0xf4, (byte)0xee, 0x27, 0x5d,
				0x75, (byte)0xfb, 0x52, (byte)0x88,
				0x55, (byte)0xe7, 0x46, (byte)0xaa,
				(byte)0xb5, 0x2e, (byte)0xec, 0x24,
				(byte)0xdf, (byte)0xec, (byte)0xd7, (byte)0x8d,
				0x55, (byte)0xe5, (byte)0xcb, (byte)0xd5,
				0x6e, (byte)0xf1, (byte)0x84, (byte)0xbb,
				0x26, (byte)0xd9, (byte)0xca, 0x3b,
				(byte)0xb6, (byte)0x90, 0x42, 0x5a,
				0x7d, 0x7e, 0x14, 0x03,
				0x05, 0x46, (byte)0xf0, (byte)0xe0,
				(byte)0xb6, 0x47, (byte)0x90, (byte)0xab,
				0x11, (byte)0xd5, (byte)0x91, (byte)0xb2,
				0x06, 0x2e, 0x44, 0x33,
				(byte)0xe5, (byte)0xb6, 0x20, 0x20,
				0x25, (byte)0x9e, 0x74, (byte)0xfa,
				0x7f, 0x49, 0x4e, 0x19,
				(byte)0xf4, (byte)0xb3, (byte)0x95, 0x48,
				(byte)0x94, 0x39, 0x3b, 0x13,
				(byte)0x90, 0x49, (byte)0xbb, (byte)0x89,
				(byte)0x8b, (byte)0xb7, (byte)0x8c, (byte)0xd2,
				(byte)0xe6, (byte)0xd1, (byte)0x82, 0x6d,
				0x2e, 0x30, 0x12, 0x78,
				(byte)0xcc, 0x19, (byte)0x8b, 0x5d,
				0x5f, 0x43, 0x58, (byte)0xee,
				0x29, 0x47, (byte)0xf2, 0x3a,
				0x7c, (byte)0xc9, (byte)0x9b, (byte)0xb3,
				0x3a, 0x07, (byte)0xe1, 0x44,
				(byte)0xbc, 0x52, (byte)0xd1, (byte)0x87,
				0x64, 0x23, (byte)0xf5, (byte)0xd8,
				0x24, (byte)0xb9, (byte)0xcb, (byte)0xe3,
				0x30, (byte)0xf9, 0x2b, (byte)0xc9,
				0x56, (byte)0xb3, 0x6c, (byte)0xc1,
				(byte)0xfb, 0x55, 0x1a, (byte)0xc3,
				(byte)0xbe, 0x40, (byte)0xbe, (byte)0xf5,
				0x0f, (byte)0xca, (byte)0x9d, (byte)0x82,
				0x21, 0x59, 0x79, 0x35,
				(byte)0xbb, (byte)0xd5, (byte)0xd3, (byte)0xea,
				0x63, 0x1a, 0x09, (byte)0xe2,
				(byte)0xe7, 0x01, (byte)0xad, (byte)0xd2,
				0x7b, 0x05, 0x3c, (byte)0xda,
				(byte)0xfe, (byte)0xfa, (byte)0xaf, (byte)0x9e,
				(byte)0xde, 0x20, 0x02, 0x55,
				(byte)0xaf, 0x5e, 0x7d, 0x22,
				(byte)0x8d, (byte)0xf9, 0x19, 0x59,
				(byte)0xa4, (byte)0xe3, 0x15, 0x17,
				(byte)0x87, (byte)0xbe, (byte)0xa9, 0x41,
				(byte)0xa5, 0x1f, (byte)0xf4, 0x54,
				(byte)0xac, (byte)0xf4, (byte)0xe7, (byte)0x9c,
				(byte)0xa3, 0x15, (byte)0xda, (byte)0xe5,
				(byte)0xf5, (byte)0xec,
				0x18, 0x01
		};

		byte[] encodedMonoImagePath = {};
		byte[] encodedSmallResource = {};
		byte[] encodedSmallImagePath = {};
		byte[] encodedLabelImagePath = {};
		byte[] encodedCaptionImagePath = {};
		byte[] encodedButtonImagePath = {};
		byte[] encodedUnnamedImagePath = {};
		byte[] encodedHeaderImagePath = {};
		byte[] encodedLargeResource = {};
		byte[] encodedHintImagePath = {};
		byte[] encodedTitleImagePath = {};
		byte[] encodedMenuImagePath = {};
		byte[] encodedScoreImagePath = {};
		byte[] encodedDialogImagePath = {};
		byte[] encodedTooltipImagePath = {};
		byte[] encodedStatusImagePath = {};
		byte[] encodedIconImagePath = {};
		byte[] encodedIconResource = {};
		byte[] encodedResourcePrefix = {};

		byte[] encodedPixelImagePath = {
				(byte)0xad, (byte)0x8e, 0x3b, 0x7a,
				(byte)0xa0, (byte)0x96, (byte)0x93, 0x25,
				0x2b, (byte)0xf5, 0x00, 0x74,
				0x66, 0x10, (byte)0xf2, (byte)0xa3,
				0x3e, 0x57, 0x33, 0x6a,
				(byte)0x9c, 0x01, 0x38, 0x45,
				(byte)0x94
		};

		byte[] encodedResourceSuffix = {
				(byte)0xad, (byte)0x8e, 0x3b, 0x7a,
				(byte)0xa0, (byte)0x96, (byte)0x93, 0x25,
				0x2b, (byte)0xf5, 0x00, 0x74,
				0x65, 0x7a
		};

		byte[] encodedBannerImagePath = {
				(byte)0xad, (byte)0x8e, 0x3b, 0x7a,
				(byte)0xa0, (byte)0x96, (byte)0x93, 0x25,
				0x2b, (byte)0xf5, 0x00, 0x74,
				0x66, 0x0b, (byte)0xf2, (byte)0xab,
				0x7c, 0x54, (byte)0xca, 0x53,
				(byte)0x95, (byte)0x87
		};

		byte[] encodedOutlineImagePath = {
				(byte)0xad, (byte)0x8e, 0x3b, 0x7a,
				(byte)0xa0, (byte)0x96, (byte)0x93, 0x25,
				0x2b, (byte)0xf5, 0x00, 0x74,
				0x66, 0x06, (byte)0xfd, (byte)0xaa,
				0x37, 0x56, (byte)0x8a, (byte)0xa8,
				(byte)0x9e, (byte)0xfe, (byte)0x80, 0x39
		};

		byte[] encodedShadowImagePath = {
				(byte)0xad, (byte)0x8e, 0x3b, 0x7a,
				(byte)0xa0, (byte)0x96, (byte)0x93, 0x25,
				0x2b, (byte)0xf5, 0x00, 0x74,
				0x66, 0x16, (byte)0xf7, (byte)0xae,
				(byte)0xc6, 0x59, (byte)0x8a, (byte)0xa8,
				(byte)0x9e, (byte)0xfe, 0x7a, 0x5f
		};

		byte[] encodedDebugImagePath = {
				(byte)0xad, (byte)0x8e, 0x3b, 0x7a,
				(byte)0xa0, (byte)0x96, (byte)0x93, 0x25,
				0x2b, (byte)0xf5, 0x00, 0x74,
				0x66, 0x0e, (byte)0xfd, (byte)0x96,
				0x3c, 0x5f, (byte)0xc1, 0x6a,
				(byte)0x9c, 0x01, 0x38, (byte)0x9a,
				0x4e
		};

		byte[] encodedCodeTableData = {};

		// Each decodeString call is independent, so a failed check gives an empty string only for
		// that field.
		charsetData = decodeString(encodedCharset);

		monoImagePath = decodeString(encodedMonoImagePath);
		smallResource = decodeString(encodedSmallResource);
		smallImagePath = decodeString(encodedSmallImagePath);
		labelImagePath = decodeString(encodedLabelImagePath);
		captionImagePath = decodeString(encodedCaptionImagePath);
		buttonImagePath = decodeString(encodedButtonImagePath);
		unnamedImagePath = decodeString(encodedUnnamedImagePath);
		headerImagePath = decodeString(encodedHeaderImagePath);
		largeResource = decodeString(encodedLargeResource);
		hintImagePath = decodeString(encodedHintImagePath);
		titleImagePath = decodeString(encodedTitleImagePath);
		menuImagePath = decodeString(encodedMenuImagePath);
		scoreImagePath = decodeString(encodedScoreImagePath);
		dialogImagePath = decodeString(encodedDialogImagePath);
		tooltipImagePath = decodeString(encodedTooltipImagePath);
		statusImagePath = decodeString(encodedStatusImagePath);
		iconImagePath = decodeString(encodedIconImagePath);
		iconResource = decodeString(encodedIconResource);
		resourcePrefix = decodeString(encodedResourcePrefix);
		pixelImagePath = decodeString(encodedPixelImagePath);
		resourceSuffix = decodeString(encodedResourceSuffix);
		bannerImagePath = decodeString(encodedBannerImagePath);
		outlineImagePath = decodeString(encodedOutlineImagePath);
		shadowImagePath = decodeString(encodedShadowImagePath);
		debugImagePath = decodeString(encodedDebugImagePath);
		codeTableData = decodeString(encodedCodeTableData);
	}

	/**
	 * Aligns like drawString, then for each glyph draws the same rectangle twice from the outline
	 * font's image, shifted charCodes[2] right and then charCodes[2] down, and finally this font's
	 * own glyph on top at the pen position. The parameter shadows the static outlineFont field, so
	 * the caller's font is used, but only its image: rectangles and advance come from this font,
	 * so both images need the same glyph layout.
	 */
	public final void drawStringOutlined(ScaledGraphics scaledGraphics, String source, int x, int y, int flags, BitmapFont outlineFont) {
		int charIndex;
		int charX;
		int charCount   = source.length();

		if (flags == 0) {
			charX = x;
		} else if (flags == charCodes[2]) {
			charX = x - this.stringWidth(source);
		} else {
			charX = x - (this.stringWidth(source) >> charCodes[2]);
		}

		for (int i = charCodes[0]; i < charCount; i++) {
			charIndex = arraySeparator.indexOf(source.charAt(i));

			if (charIndex == charCodes[5]) {
				charIndex = charCodes[0];
			}

			if (charIndex >= 0) {
				scaledGraphics.drawRegion(outlineFont.glyphImage,
						this.glyphRects[charIndex][charCodes[0]],
						this.glyphRects[charIndex][charCodes[2]],
						this.glyphRects[charIndex][charCodes[3]],
						this.glyphRects[charIndex][charCodes[4]],
						charCodes[0], charX + charCodes[2], y, charCodes[6]);

				scaledGraphics.drawRegion(outlineFont.glyphImage,
						this.glyphRects[charIndex][charCodes[0]],
						this.glyphRects[charIndex][charCodes[2]],
						this.glyphRects[charIndex][charCodes[3]],
						this.glyphRects[charIndex][charCodes[4]],
						charCodes[0], charX, y + charCodes[2], charCodes[6]);

				scaledGraphics.drawRegion(this.glyphImage,
						this.glyphRects[charIndex][charCodes[0]],
						this.glyphRects[charIndex][charCodes[2]],
						this.glyphRects[charIndex][charCodes[3]],
						this.glyphRects[charIndex][charCodes[4]],
						charCodes[0], charX, y, charCodes[6]);
			}

			charX += this.glyphRects[charIndex][charCodes[3]] + this.charSpacing;
		}
	}

	/**
	 * Transforms all but the last two bytes, then checks them against a 16-bit hash stored
	 * big-endian in those two bytes; a mismatch or a failed UTF-8 conversion returns an empty
	 * string instead of throwing.
	 */
	private static String decodeString(byte[] encoded) {
		int payloadLen = encoded.length - 2;
		byte[] decoded = new byte[payloadLen];
		byte[] keyStream = {};

		for (int i = 0; i < payloadLen; i++) {
			int k = keyStream[i & 0x0f] & 0xFF;
			int v = encoded[i] & 0xFF;
			// The position mask is i times 13 kept to one byte, so i = 20 gives 260 & 0xFF = 4.
			int mask = (i * 13) & 0xFF;
			// By Java precedence this is ((v ^ mask ^ (key byte at (i*7+3) & 0x0f)) - k) & 0xFF,
			// where k is the key byte at i & 0x0f, so both key lookups wrap every 16 positions.
			decoded[i] = (byte)((v ^ mask ^ keyStream[((i * 7 + 3) & 0x0f)&0xFF]&0xFF) - k&0xFF);
		}

		int checksum = 0;
		for (int i = 0; i < payloadLen; i++) {
			int v = decoded[i] & 0xFF;
			// Hash of 31 times the running value plus each byte, kept to 16 bits: bytes 65 then 66
			// give 65 * 31 + 66 = 2081.
			checksum = (checksum * 31 + v)&0xFFFF;
		}

		// The first trailing byte is the high byte and the second is the low byte.
		int storedSum = ((encoded[payloadLen] & 0xFF) << 8) | (encoded[payloadLen + 1] & 0xFF);

		if (checksum != storedSum) {
			return "";
		}

		try {
			return new String(decoded, 0, payloadLen, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
