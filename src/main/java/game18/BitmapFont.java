/*
 * Draws strings with a sprite-sheet font, where each character's position in a charset string
 * picks a row of glyphTable whose entries give the rectangle cut from the glyph image. The
 * constructor loads the image and then reads the table from a resource stream of shorts, and it
 * swallows any failure, so a font can be left with a null image or table. measureWidth sums glyph
 * widths plus letter spacing. wrapText and splitLines use it to break text into lines, and both
 * drawText overloads use it to shift the start point for alignment. A static initializer decodes
 * all strings, unpacks intTable first, and then builds the public static font instances.
 */
package game18;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Renders text with a bitmap font: glyph image plus per-char lookup table.
 * Loads the bitmap font image and its glyph table (and fails silently if missing).
 * Splits text into lines fitting the given pixel width.
 * Draws its glyphs left-aligned, right-aligned or centered at the given position.
 */
public final class BitmapFont {
	
	//************************************************************************** Fields

	
	private String
		charset,
		imagePath;
	/**
	 * Each row holds a glyph's source x, y, width and height in the glyph
	 * image.
	 */
	private int[][] glyphTable;
	/**
	 * Added after every glyph, the last one included, both in measureWidth and when drawText
	 * advances, so measured and drawn widths agree.
	 */
	private int letterSpacing;
	/**
	 * Set to null by unloadImage; loadImage must run again before drawing, because drawText passes
	 * this image straight to drawRegion.
	 */
	private Image glyphImage;
	/**
	 * Taken from the height slot of the last table row read, so it reflects a single glyph's
	 * height.
	 */
	private int glyphHeight;
	
	
	//************************************************************************** Constructors


	private BitmapFont(String cSet, String gLocation, String gAddress,
			int space, byte what) {
		// This outer catch silently absorbs any exception from the setup or from loadImage,
		// leaving the remaining fields at their defaults.
		try {
			charset = cSet;
			letterSpacing = space;
			imagePath = gLocation;
			DataInputStream m = null;

			// The image is loaded before the table, so a missing or broken table resource still
			// leaves the image in place.
			loadImage();

			try {
				// Resource layout: one short giving the row count, then four shorts per row,
				// written into the slots that drawText later passes as the source rectangle; slot
				// intTable[3] also serves as the advance width.
				m = new DataInputStream(getClass().getResourceAsStream(gAddress));
				final int c = m.readShort();
				glyphTable = new int[c][];
				for (int i = intTable[0]; i < glyphTable.length; ++i) {
					glyphTable[i] = new int[intTable[1]];
					glyphTable[i][intTable[0]] = m.readShort();
					glyphTable[i][intTable[2]] = m.readShort();
					glyphTable[i][intTable[3]] = m.readShort();
					glyphTable[i][intTable[4]] = m.readShort();
					// Overwritten on every row, so the final row's height is what getGlyphHeight
					// reports.
					glyphHeight = glyphTable[i][intTable[4]];
				}
			} catch (Exception ex) {
				// The stream is closed here only on the failure path, after a read or open has
				// thrown.
				try {
					m.close();
				} catch (IOException e) {
				}
			}
		} catch (Exception ex) {
		}
	}// end constructor


	//************************************************************************** Public methods
	
	
	/**
	 * Releases the glyph image.
	 */
	public final void unloadImage() {
		glyphImage = null;
	}// end method
	
	
	/**
	 * @return glyph height.
	 */
	public final int getGlyphHeight() {
		return glyphHeight;
	}// end method
	
	
	/**
	 * Breaks text into lines no wider than maxp pixels and returns them as a
	 * vector of strings. A line break character in the text always starts a
	 * new line.
	 */
	public final SynchronizedVector wrapText(String s, int maxp) {
		SynchronizedVector svec = new SynchronizedVector();
		String fline = "", test;
		// The body moves i backward after a forced break, so characters after the break point are
		// visited again and start the next line.
		for (int i = intTable[0]; i < s.length(); ++i) {
			// A break character flushes the current line even when it is empty, so two breaks in a
			// row yield a blank line.
			if (s.charAt(i) == intTable[7]) {
				svec.addElement(fline);
				fline = "";
			} else {
				test = fline + s.charAt(i);
				// The candidate line is measured with the new character included; exceeding maxp
				// triggers a break somewhere inside it.
				if (measureWidth(test) > maxp) {
					// Scans backward for the break-candidate character intTable[8], starting
					// intTable[2] positions before the end of the candidate.
					int pIndex = test.length() - intTable[2];
					while (pIndex >= 0 && test.charAt(pIndex) != intTable[8]) {
						--pIndex;
					}// end while looking for break character
					// No break candidate was found, so the cut falls at max(length - intTable[2],
					// intTable[2]) and i steps back an extra intTable[2] positions.
					if (pIndex < 0) {
						pIndex = Math.max(test.length() - intTable[2], intTable[2]);
						i -= intTable[2];
					}
					// Emits everything before pIndex; the break-candidate character itself is not
					// part of the emitted line.
					svec.addElement(test.substring(intTable[0], pIndex));
					// Example: a candidate of length 10 cut at pIndex 6 moves i back by 4 and then
					// forward by intTable[2], so the text after the cut is re-read into the next
					// line.
					i = i - (test.length() - pIndex) + intTable[2];
					fline = "";
				} else {
					fline = test;
				}
				// The remainder is flushed only when this is the last character and the line is
				// non-blank, so a trailing whitespace-only tail is dropped.
				if (i == s.length() - intTable[2] && !fline.trim().equals("")) {
					svec.addElement(fline);
				}
			}
		}// end String-deconstruct loop
		return svec;
	}// end method


	public final void loadImage() {
		glyphImage = GameCanvas.loadImage(imagePath);	
	}// end method
	
	
	/**
	 * Same lines as wrapText, copied into an array of the vector's size through each element's
	 * toString.
	 */
	public final String[] splitLines(final String s, final int maxp) {
		final SynchronizedVector sv;
		final String[] retArray
			= new String[(sv = wrapText(s, maxp)).size()];
		for (int i = intTable[0]; i < sv.size(); ++i) {
			retArray[i] = sv.elementAt(i).toString();
		}
		return retArray;
	}// end method


	/**
	 * Draws the String <code>s</code> starting from <code>x</code> and
	 * <code>y</code> using the specified alignment.
	 * 
	 * @param sg
	 *            The graphics to draw on.
	 * @param s
	 *            The text to draw.
	 * @param x
	 *            The x position to draw the text.
	 * @param y
	 *            The y position to draw the text.
	 * @param a
	 *            The alignment of the text.
	 */
	public final void drawText(final ScaledGraphics sg, String s, int x, int y,
			int a) {
		final int len = s.length();
		int deltaX;
		// a == 0 starts the text at x; a == intTable[2] subtracts the full width so the text ends
		// at x; any other value subtracts the width shifted right by intTable[2].
		if (a == 0) {
			deltaX = x;
		} else {
			if (a == intTable[2]) {
				deltaX = x - measureWidth(s);
			} else {
				deltaX = x - (measureWidth(s) >> intTable[2]);
			}
		}
		int cvalue;
		for (int i = intTable[0]; i < len; ++i) {
			// A character's index in charset selects its glyphTable row.
			cvalue = charset.indexOf(s.charAt(i));
			// An indexOf result equal to intTable[5] is replaced by row intTable[0]; only
			// non-negative indices are drawn.
			if (cvalue == intTable[5]) {
				cvalue = intTable[0];
			}
			if (cvalue >= 0) {
				sg.drawRegion(glyphImage, glyphTable[cvalue][intTable[0]], glyphTable[cvalue][intTable[2]],
						glyphTable[cvalue][intTable[3]],
						glyphTable[cvalue][intTable[4]], intTable[0], deltaX, y,
						intTable[6]);
			}
			// Advances by the glyph's width slot plus letterSpacing, matching measureWidth so the
			// alignment offset above lines up.
			deltaX += glyphTable[cvalue][intTable[3]] + letterSpacing;
		}
	}// end method
	
	
	/**
	 * Draws the String <code>s</code> starting from <code>x</code> and
	 * <code>y</code> using the specified alignment. Draws the shadowFont
	 * behind the font for purposes of casting a shadow.
	 * 
	 * @param sg
	 *            The graphics to draw on.
	 * @param s
	 *            The text to draw.
	 * @param x
	 *            The x position to draw the text.
	 * @param y
	 *            The y position to draw the text.
	 * @param a
	 *            The alignment of the text.
	 */
	public final void drawText(final ScaledGraphics sg, String s, int x,
			int y, int a, final BitmapFont shadowFont) {
		final int len = s.length();
		int deltaX;
		if (a == 0) {
			deltaX = x;
		} else {
			if (a == intTable[2]) {
				deltaX = x - measureWidth(s);
			} else {
				deltaX = x - (measureWidth(s) >> intTable[2]);
			}
		}
		int cvalue;
		for (int i = intTable[0]; i < len; ++i) {
			cvalue = charset.indexOf(s.charAt(i));
			if (cvalue == intTable[5]) {
				cvalue = intTable[0];
			}
			if (cvalue >= 0) {
				// The shadow uses shadowFont's image but this font's rectangles, so both images
				// need the same glyph layout. It is drawn first, shifted intTable[2] right, then
				// intTable[2] down, so the main glyph drawn last covers it.
				sg.drawRegion(shadowFont.glyphImage, glyphTable[cvalue][intTable[0]],
						glyphTable[cvalue][intTable[2]],
						glyphTable[cvalue][intTable[3]],
						glyphTable[cvalue][intTable[4]], intTable[0], deltaX
								+ intTable[2], y, intTable[6]);
				sg.drawRegion(shadowFont.glyphImage, glyphTable[cvalue][intTable[0]],
						glyphTable[cvalue][intTable[2]],
						glyphTable[cvalue][intTable[3]],
						glyphTable[cvalue][intTable[4]], intTable[0], deltaX,
						y + intTable[2], intTable[6]);
				sg.drawRegion(glyphImage, glyphTable[cvalue][intTable[0]], glyphTable[cvalue][intTable[2]],
						glyphTable[cvalue][intTable[3]],
						glyphTable[cvalue][intTable[4]], intTable[0], deltaX, y,
						intTable[6]);
			}
			deltaX += glyphTable[cvalue][intTable[3]] + letterSpacing;
		}
	}// end method


	/**
	 * Sums width slot plus letterSpacing per character. Example: three glyphs of width 5 with
	 * spacing 1 give 18, spacing after the last glyph included.
	 */
	public final int measureWidth(String s) {
		int value = intTable[0], cvalue;
		for (int i = intTable[0]; i < s.length(); ++i) {
			cvalue = charset.indexOf(s.charAt(i));
			if (cvalue == intTable[5]) {
				cvalue = intTable[0];
			}
			value += glyphTable[cvalue][intTable[3]] + letterSpacing;
		}
		return value;
	}// end method


	/**
	 * Integer constants used throughout the class, unpacked from
	 * intTableSource.
	 */
	private static int[] intTable;

	/**
	 * Decoded in the first static block, which runs before the block that builds fonts. They
	 * supply charsets, image paths, glyph-table resource paths and the packed source of intTable.
	 */
	private static String
			glyphCharsLiteral, glyphChars, stringSetDefault, emptyPathA, stringSetB,
			stringSetD, stringSetE, stringSetF, stringSetExtra,
			stringSetG, resourceGroupB, stringSetH, stringSetI,
			stringSetJ, stringSetK, stringSetL, stringSetM,
			stringSetN, stringSetO, resourceGroupO, fontPrefix,
			resourceP, resourceBasic, resourceQ, resourceR, resourceS,
			stringSetT, intTableSource;
    static {

        glyphCharsLiteral = decodeString(new byte[]{
                (byte) 0xba, (byte) 0xc4, (byte) 0x5, (byte) 0xb6, (byte) 0x63, (byte) 0x9b, (byte) 0x5a, (byte) 0x64, 
                (byte) 0x7d, (byte) 0x3, (byte) 0x2c, (byte) 0x33, (byte) 0xb8, (byte) 0x43, (byte) 0x8a, (byte) 0x6c, 
                (byte) 0x2d, (byte) 0x7, (byte) 0x8a, (byte) 0x6c, (byte) 0x48, (byte) 0xd1, (byte) 0x0, (byte) 0x33, 
                (byte) 0xb, (byte) 0xfc, (byte) 0xb8, (byte) 0xf5, (byte) 0xb5, (byte) 0x6a, (byte) 0x83, (byte) 0x3a, 
                (byte) 0x5c, (byte) 0x6e, (byte) 0xde, (byte) 0x20, (byte) 0xb5, (byte) 0x3d, (byte) 0xc6, (byte) 0x5b, 
                (byte) 0x77, (byte) 0xf4, (byte) 0xeb, (byte) 0x45, (byte) 0x6b, (byte) 0xda, (byte) 0xec, (byte) 0x48, 
                (byte) 0xb, (byte) 0x22, (byte) 0x65, (byte) 0x97, (byte) 0x42, (byte) 0xd4, (byte) 0x2f, (byte) 0x85, 
                (byte) 0x67, (byte) 0x1d, (byte) 0x32, (byte) 0x95, (byte) 0x5b, (byte) 0x70, (byte) 0xfe, (byte) 0x1, 
                (byte) 0x61, (byte) 0x35, (byte) 0xce, (byte) 0x7d, (byte) 0xb0, (byte) 0x8a, (byte) 0x26, (byte) 0x20,  
                (byte) 0x25, (byte) 0xaa, (byte) 0xed, (byte) 0xf5, (byte) 0xa4, (byte) 0x93, (byte) 0x7c, (byte) 0xd6,
                (byte) 0x40, (byte) 0x49, (byte) 0x85, (byte) 0x3e, (byte) 0x97, (byte) 0xb5, (byte) 0x74, (byte) 0x6a,
                (byte) 0xe0, (byte) 0x2a, (byte) 0x10, (byte) 0xdb, (byte) 0xc, (byte) 0xca, (byte) 0x47, (byte) 0x6, 
                (byte) 0xb0, (byte) 0xb3, (byte) 0x55, (byte) 0xe, (byte) 0xd9, (byte) 0x44, (byte) 0xbf, (byte) 0x81,
                (byte) 0xd1, (byte) 0x9d, (byte) 0x64, (byte) 0x5c, (byte) 0x26, (byte) 0xd8, (byte) 0x24, (byte) 0xd6,
                (byte) 0xcb, (byte) 0xe3, (byte) 0x7, (byte) 0xf9, (byte) 0x2b, (byte) 0xf8, (byte) 0x56, (byte) 0xb3, 
                (byte) 0x7d, (byte) 0xa1, (byte) 0xb2, (byte) 0xde, (byte) 0xac, (byte) 0x2a, (byte) 0xea, (byte) 0xb8, 
                (byte) 0xae, (byte) 0xf5, (byte) 0xf, (byte) 0xe1, (byte) 0x70, (byte) 0xec, (byte) 0x66, (byte) 0x63, 
                (byte) 0x89, (byte) 0x7d, (byte) 0x9e, (byte) 0xf2, (byte) 0xf8, (byte) 0x8f, (byte) 0x78, (byte) 0x88, 
                (byte) 0x79, (byte) 0x3b, (byte) 0xf6, (byte) 0x59, (byte) 0x4b, (byte) 0xa6, (byte) 0x14, (byte) 0x15, 
                (byte) 0x7, (byte) 0x3c, (byte) 0x28, (byte) 0x9b, (byte) 0x41, (byte) 0xa8, (byte) 0xb4, (byte) 0x16, 
                (byte) 0x5b, (byte) 0x73, (byte) 0xc7, (byte) 0x69, (byte) 0x9b, (byte) 0x58, (byte) 0xc6, (byte) 0xc3, 
                (byte) 0xfd, (byte) 0x8a, (byte) 0x8e, (byte) 0xbd, (byte) 0xff, (byte) 0x58, (byte) 0xe, (byte) 0xd0, 
                (byte) 0xc1, (byte) 0x85, (byte) 0x9f, (byte) 0x7d, (byte) 0xd, (byte) 0x72, (byte) 0xd0, (byte) 0xc9, 
                (byte) 0xc9, (byte) 0xba, (byte) 0x74, (byte) 0x33, (byte) 0x32, (byte) 0x39, (byte) 0xee, (byte) 0xc9, 
                (byte) 0x29, (byte) 0x58, (byte) 0x1, (byte) 0xe7, (byte) 0x3a, (byte) 0x4a, (byte) 0x9e, (byte) 0x99, 
                (byte) 0xb9, (byte) 0xf0, (byte) 0x60, (byte) 0x6d, (byte) 0x24, (byte) 0x12, (byte) 0xf2, (byte) 0x4d, 
                (byte) 0xba, (byte) 0xe5, (byte) 0x3f, (byte) 0xd1, (byte) 0xed, (byte) 0x92, (byte) 0x3c, (byte) 0x69, 
                (byte) 0x69, (byte) 0xce, (byte) 0x14, (byte) 0x53, (byte) 0x86, (byte) 0x68, (byte) 0xf4, (byte) 0x76, 
                (byte) 0x74, (byte) 0xfc, (byte) 0xad, (byte) 0x87, (byte) 0x59, (byte) 0xc4, (byte) 0x3c, (byte) 0xb, 
                (byte) 0x77, (byte) 0x2c, (byte) 0x32, (byte) 0x85, (byte) 0xaa, (byte) 0x70, (byte) 0xce, (byte) 0x10, 
                (byte) 0x67, (byte) 0xa2, (byte) 0x93, (byte) 0xd9, (byte) 0xa3, (byte) 0x74, (byte) 0xf4, (byte) 0xee, 
                (byte) 0x27, (byte) 0x5d, (byte) 0x75, (byte) 0xfb, (byte) 0x52, (byte) 0x88, (byte) 0x55, (byte) 0xe7, 
                (byte) 0x46, (byte) 0xaa, (byte) 0xb5, (byte) 0x2e, (byte) 0xec, (byte) 0x24, (byte) 0xdf, (byte) 0xec, 
                (byte) 0xd7, (byte) 0x8d, (byte) 0x55, (byte) 0xe5, (byte) 0xcb, (byte) 0xd5, (byte) 0x6e, (byte) 0xf1, 
                (byte) 0x84, (byte) 0xbb, (byte) 0x26, (byte) 0xd9, (byte) 0xca, (byte) 0x3b, (byte) 0xb6, (byte) 0x90, 
                (byte) 0x42, (byte) 0x5a, (byte) 0x7d, (byte) 0x7e, (byte) 0x14, (byte) 0x3, (byte) 0x5, (byte) 0x46,
                (byte) 0xf0, (byte) 0xe0, (byte) 0xb6, (byte) 0x47, (byte) 0x90, (byte) 0xab, (byte) 0x11, (byte) 0xd5, 
                (byte) 0x91, (byte) 0xb2, (byte) 0x6, (byte) 0x2e, (byte) 0x44, (byte) 0x33, (byte) 0xe5, (byte) 0xb6, 
                (byte) 0x20, (byte) 0x20, (byte) 0x25, (byte) 0x9e, (byte) 0x74, (byte) 0xfa, (byte) 0x7f, (byte) 0x49,
                (byte) 0x4e, (byte) 0x19, (byte) 0xf4, (byte) 0xb3, (byte) 0x95, (byte) 0x48, (byte) 0x94, (byte) 0x39,
                (byte) 0x3b, (byte) 0x13, (byte) 0x90, (byte) 0x49, (byte) 0xbb, (byte) 0x89, (byte) 0x8b, (byte) 0xb7,
                (byte) 0x8c, (byte) 0xd2, (byte) 0xe6, (byte) 0xd1, (byte) 0x82, (byte) 0x6d, (byte) 0x2e, (byte) 0x30, 
                (byte) 0x12, (byte) 0x78, (byte) 0xcc, (byte) 0x19, (byte) 0x8b, (byte) 0x5d, (byte) 0x5f, (byte) 0x43, 
                (byte) 0x58, (byte) 0xee, (byte) 0x29, (byte) 0x47, (byte) 0xf2, (byte) 0x3a, (byte) 0x7c, (byte) 0xc9, 
                (byte) 0x9b, (byte) 0xb3, (byte) 0x3a, (byte) 0x7, (byte) 0xe1, (byte) 0x44, (byte) 0xbc, (byte) 0x52, 
                (byte) 0xd1, (byte) 0x87, (byte) 0x64, (byte) 0x23, (byte) 0xf5, (byte) 0xd8, (byte) 0x24, (byte) 0xb9, 
                (byte) 0xcb, (byte) 0xe3, (byte) 0x30, (byte) 0xf9, (byte) 0x2b, (byte) 0xc9, (byte) 0x56, (byte) 0xb3, 
                (byte) 0x6c, (byte) 0xc1, (byte) 0xfb, (byte) 0x55, (byte) 0x1a, (byte) 0xc3, (byte) 0xbe, (byte) 0x40, 
                (byte) 0xbe, (byte) 0xf5, (byte) 0xf, (byte) 0xca, (byte) 0x9d, (byte) 0x82, (byte) 0x21, (byte) 0x59, 
                (byte) 0x79, (byte) 0x35, (byte) 0xbb, (byte) 0xd5, (byte) 0xd3, (byte) 0xea, (byte) 0x63, (byte) 0x1a, 
                (byte) 0x9, (byte) 0xe2, (byte) 0xe7, (byte) 0x1, (byte) 0xad, (byte) 0xd2, (byte) 0x7b, (byte) 0x5, 
                (byte) 0x3c, (byte) 0xda, (byte) 0xfe, (byte) 0xfa, (byte) 0xaf, (byte) 0x9e, (byte) 0xde, (byte) 0x20, 
                (byte) 0x2, (byte) 0x55, (byte) 0xaf, (byte) 0x5e, (byte) 0x7d, (byte) 0x22, (byte) 0x8d, (byte) 0xf9, 
                (byte) 0x19, (byte) 0x59, (byte) 0xa4, (byte) 0xe3, (byte) 0x15, (byte) 0x17, (byte) 0x87, (byte) 0xbe, 
                (byte) 0xa9, (byte) 0x41, (byte) 0xa5, (byte) 0x1f, (byte) 0xf2, (byte) 0x54, (byte) 0xac, (byte) 0xf4, 
                (byte) 0xe7, (byte) 0x9c, (byte) 0xa3, (byte) 0x15, (byte) 0xda, (byte) 0xe5, (byte) 0xf5, (byte) 0xec, 
                (byte) 0x18, (byte) 0x1, 
		});
		stringSetDefault = decodeString(new byte[]{});
		emptyPathA = decodeString(new byte[]{});
		stringSetB = decodeString(new byte[]{});
		stringSetD = decodeString(new byte[]{});
		stringSetE = decodeString(new byte[]{});
		stringSetF = decodeString(new byte[]{});
		stringSetExtra = decodeString(new byte[]{});
		stringSetG = decodeString(new byte[]{});		
		resourceGroupB = decodeString(new byte[]{});
		stringSetH = decodeString(new byte[]{});		
		stringSetI = decodeString(new byte[]{});
		stringSetJ = decodeString(new byte[]{});
		stringSetK = decodeString(new byte[]{});
		stringSetL = decodeString(new byte[]{});
		stringSetM = decodeString(new byte[]{});
		stringSetN = decodeString(new byte[]{});
		stringSetO = decodeString(new byte[]{});
		resourceGroupO = decodeString(new byte[]{});
		fontPrefix = decodeString(new byte[]{});

		// Image paths for the fonts that use fontPrefix as their charset.
		resourceP = decodeString(new byte[]{
				(byte) 0xad, (byte) 0x8e, (byte) 0x3b, (byte) 0x7a, (byte) 0xa0, (byte) 0x96, (byte) 0x93, (byte) 0x25, (byte) 0x2b, (byte) 0xf5,
				(byte) 0x0, (byte) 0x74, (byte) 0x66, (byte) 0x10, (byte) 0xf2, (byte) 0xa3, (byte) 0x3e, (byte) 0x57, (byte) 0x33, (byte) 0x6a,
				(byte) 0x9c, (byte) 0x1, (byte) 0x38, (byte) 0x45, (byte) 0x94
		});
		// Glyph-table resource shared by every fontPrefix-based font.
		resourceBasic = decodeString(new byte[]{
				(byte) 0xad, (byte) 0x8e, (byte) 0x3b, (byte) 0x7a, (byte) 0xa0, (byte) 0x96, (byte) 0x93, (byte) 0x25, (byte) 0x2b, (byte) 0xf5,
				(byte) 0x0, (byte) 0x74, (byte) 0x65, (byte) 0x7a
		});
		resourceQ = decodeString(new byte[]{
				(byte) 0xad, (byte) 0x8e, (byte) 0x3b, (byte) 0x7a, (byte) 0xa0, (byte) 0x96, (byte) 0x93, (byte) 0x25, (byte) 0x2b, (byte) 0xf5,
				(byte) 0x0, (byte) 0x74, (byte) 0x66, (byte) 0xb, (byte) 0xf2, (byte) 0xab, (byte) 0x7c, (byte) 0x54, (byte) 0xca, (byte) 0x53,
				(byte) 0x95, (byte) 0x87
		});
		resourceR = decodeString(new byte[]{
				(byte) 0xad, (byte) 0x8e, (byte) 0x3b, (byte) 0x7a, (byte) 0xa0, (byte) 0x96, (byte) 0x93, (byte) 0x25, (byte) 0x2b, (byte) 0xf5,
				(byte) 0x0, (byte) 0x74, (byte) 0x66, (byte) 0x6, (byte) 0xfd, (byte) 0xaa, (byte) 0x37, (byte) 0x56, (byte) 0x8a, (byte) 0xa8,
				(byte) 0x9e, (byte) 0xfe, (byte) 0x80, (byte) 0x39
		});
		resourceS = decodeString(new byte[] {
				(byte) 0xad, (byte) 0x8e, (byte) 0x3b, (byte) 0x7a, (byte) 0xa0, (byte) 0x96, (byte) 0x93, (byte) 0x25, (byte) 0x2b, (byte) 0xf5,
				(byte) 0x0, (byte) 0x74, (byte) 0x66, (byte) 0x16, (byte) 0xf7, (byte) 0xae, (byte) 0xc6, (byte) 0x59, (byte) 0x8a, (byte) 0xa8,
				(byte) 0x9e, (byte) 0xfe, (byte) 0x7a, (byte) 0x5f
		});
		stringSetT = decodeString(new byte[]{
				(byte) 0xad, (byte) 0x8e, (byte) 0x3b, (byte) 0x7a, (byte) 0xa0, (byte) 0x96, (byte) 0x93, (byte) 0x25, (byte) 0x2b, (byte) 0xf5,
				(byte) 0x0, (byte) 0x74, (byte) 0x66, (byte) 0xe, (byte) 0xfd, (byte) 0x96, (byte) 0x3c, (byte) 0x5f, (byte) 0xc1, (byte) 0x6a,
				(byte) 0x9c, (byte) 0x1, (byte) 0x38, (byte) 0x9a, (byte) 0x4e
		});
		// Decoded before initIntTable reads it in the later static block, as static blocks run in
		// textual order.
		intTableSource = decodeString(new byte[]{});
	}// end static init
	
	public static BitmapFont fontDefault;
	public static BitmapFont fontSetB;
	public static BitmapFont fontSetD;
	public static BitmapFont fontSetE;
	public static BitmapFont fontSetF;
	public static BitmapFont fontSetG;
	public static BitmapFont fontSetH;
	public static BitmapFont fontSetI;
	public static BitmapFont fontSetJ;
	public static BitmapFont fontSetK;
	public static BitmapFont fontSetL;
	public static BitmapFont fontSetM;
	public static BitmapFont fontSetN;
	public static BitmapFont fontSetO;
	public static BitmapFont fontSetP;
	public static BitmapFont fontSetQ;
	public static BitmapFont fontSetR;
	public static BitmapFont fontSetS;
	public static BitmapFont fontSetT;
	
	static {
		// Must run before any constructor, since the constructors and every text method index into
		// intTable.
		initIntTable();
		glyphChars = glyphCharsLiteral;
		// Arguments map to charset, image path, glyph-table resource, letter spacing and an unused
		// byte.
		fontDefault = 
			new BitmapFont(glyphChars, stringSetDefault, emptyPathA, intTable[0], (byte)intTable[0]);
		fontSetB =
			new BitmapFont(glyphChars, stringSetB, emptyPathA, intTable[0], (byte)intTable[0]);
		fontSetD =
			new BitmapFont(glyphChars, stringSetD, emptyPathA, intTable[0], (byte)intTable[0]);
		fontSetE =
			new BitmapFont(glyphChars, stringSetE, emptyPathA, intTable[0], (byte)intTable[0]);
		fontSetF =
			new BitmapFont(glyphChars, stringSetF, emptyPathA, intTable[0], (byte)intTable[0]);
		new BitmapFont(glyphChars, stringSetExtra, emptyPathA, intTable[0], (byte)intTable[0]);
		fontSetG =
			new BitmapFont(glyphChars, stringSetG, resourceGroupB, intTable[0], (byte)intTable[0]);
		fontSetH =
			new BitmapFont(glyphChars, stringSetH, resourceGroupB, intTable[0], (byte)intTable[0]);
		fontSetI =
			new BitmapFont(glyphChars, stringSetI, resourceGroupB, intTable[0], (byte)intTable[0]);
		fontSetJ =
			new BitmapFont(glyphChars, stringSetJ, resourceGroupB, intTable[0], (byte)intTable[0]);
		fontSetK =
			new BitmapFont(glyphChars, stringSetK, resourceGroupB, intTable[0], (byte)intTable[0]);
		fontSetL =
			new BitmapFont(glyphChars, stringSetL, resourceGroupB, intTable[0], (byte)intTable[0]);
		fontSetM =
			new BitmapFont(glyphChars, stringSetM, resourceGroupB, intTable[0], (byte)intTable[0]);
		fontSetN =
			new BitmapFont(glyphChars, stringSetN, resourceGroupB, intTable[0], (byte)intTable[0]);
		// Unlike the fonts above it, this one gets letterSpacing intTable[5] and its own
		// glyph-table resource.
		fontSetO =
			new BitmapFont(glyphChars, stringSetO, resourceGroupO, intTable[5], (byte)intTable[0]);
		// Fonts from here to fontSetT share one charset and one glyph table and differ only in
		// their image.
		fontSetP =
			new BitmapFont(fontPrefix, resourceP, resourceBasic, intTable[0], (byte)intTable[0]);
		fontSetQ =
			new BitmapFont(fontPrefix, resourceQ, resourceBasic, intTable[0], (byte)intTable[0]);
		fontSetR =
			new BitmapFont(fontPrefix, resourceR, resourceBasic, intTable[0], (byte)intTable[0]);
		fontSetS =
			new BitmapFont(fontPrefix, resourceS, resourceBasic, intTable[0], (byte)intTable[0]);
		fontSetT =
			new BitmapFont(fontPrefix, stringSetT, resourceBasic, intTable[0], (byte)intTable[0]);

	}// end static init
	/**
	 * Packs each run of four chars big-endian into one int. Example: chars 0, 0, 1, 2 give (1 <<
	 * 8) | 2 = 258. The packing keeps bytes apart only when each char is below 256.
	 */
	private static void initIntTable() {
		String decoded = intTableSource;
		// Leftover chars beyond a multiple of four are ignored.
		intTable = new int[decoded.length() / 4];
		for (int i = 0; i < intTable.length; ++i) {
			intTable[i] = (decoded.charAt((i * 4)) << 24)
					| ((decoded.charAt((i * 4) + 1)) << 16)
					| ((decoded.charAt((i * 4) + 2)) << 8)
					| (decoded.charAt((i * 4) + 3));
		}
	}

	private static String decodeString(byte[] bytes)
	{
		// The last two bytes are a checksum, so the payload is the length minus two.
		int len = bytes.length - 2;
		byte [] data = new byte[len];
		byte [] gvs = {};
		for (int idx = 0; idx < len; idx++) {
			// Each byte is XORed with (idx * 13) & 0xFF and with the gvs byte at (idx * 7 + 3) mod
			// 16, then reduced by the gvs byte at idx mod 16.
			data[idx]=(byte) (((bytes[idx]&0xFF)^((idx*0xD)&0xFF)^(gvs[(idx*7+3)&0xF]&0xFF))-(gvs[idx&0xF]&0xFF));
		}
		// the last two bytes carry a checksum of the decoded data
		int acc = (bytes[len]&0xFF)<<8 | (bytes[len + 1]&0xFF);
		int act = 0;
		for (int idx = 0; idx < len; idx++)
		{
			// Rolling hash kept to 16 bits. Example: data 1, 2 gives 0 * 31 + 1 = 1, then 1 * 31 +
			// 2 = 33.
			act = act*31+(data[idx]&0xFF);
			act = act&0xFFFF;
		}
		// A mismatch yields an empty string instead of an exception, so callers cannot tell a bad
		// table from genuinely empty text.
		if (act != acc) {
			return new String("");
		}

		String decodedString;
		try {
			// The payload is read as UTF-8; a decoding failure also falls back to an empty string.
			decodedString = new String(data, 0, len, "UTF-8");
		} catch (Exception e) {
			return new String("");
		}
		return decodedString;
	}
	
	
}// end class
