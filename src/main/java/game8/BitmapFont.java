/*
 * Loads bitmap fonts, each pairing an image with a binary table of glyph rectangles, and uses them
 * to measure, wrap and draw text. The static initializer first decodes its text constants and an
 * integer table, then builds a fixed set of shared font instances, each from a character set, an
 * image path and a glyph resource. Every text operation turns a character into its position in the
 * font's charset and uses that position to pick a rectangle from glyphRects. drawString and
 * drawStringShadow copy that region of the image to a ScaledCanvas, while measureWidth sums
 * rectangle widths plus letterSpacing. wrapText splits text into lines by repeatedly calling
 * measureWidth. releaseImage drops the image and loadImage reads it again from imagePath.
 */
package game8;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Instances exist only as the static fields below, because the only constructor is private and is
 * called from the static initializer alone.
 */
public final class BitmapFont {
  /**
   * Assigned once by the static initializer; the set-one fonts share defaultCharset and
   * setOneGlyphPath and differ only in the image they load.
   */
  public static BitmapFont setOneFirstFont;
  public static BitmapFont setOneSecondFont;
  public static BitmapFont setOneThirdFont;
  public static BitmapFont setOneFourthFont;
  public static BitmapFont setOneFifthFont;
  /**
   * The set-two fonts share defaultCharset and setTwoGlyphPath, so their images are read with one
   * common rectangle table layout.
   */
  public static BitmapFont setTwoFirstFont;
  public static BitmapFont setTwoSecondFont;
  public static BitmapFont setTwoThirdFont;
  public static BitmapFont setTwoFourthFont;
  public static BitmapFont setTwoFifthFont;
  public static BitmapFont setTwoSixthFont;
  public static BitmapFont setTwoSeventhFont;
  public static BitmapFont setTwoEighthFont;
  /**
   * Unlike the other fonts, this one is built with numbers[5] as its letter spacing and has its
   * own glyph resource.
   */
  public static BitmapFont spacedFont;
  /**
   * These fonts look characters up in altCharset rather than defaultCharset, so the same text maps
   * to different glyph positions than in the other fonts.
   */
  public static BitmapFont altCharsetFirstFont;
  public static BitmapFont altCharsetSecondFont;
  public static BitmapFont altCharsetThirdFont;
  public static BitmapFont altCharsetFourthFont;
  public static BitmapFont altCharsetFifthFont;

  /**
   * Integer table unpacked from packedNumbers by initIntTable; every index and constant the
   * methods use is read from it, so it must be filled before any font is constructed.
   */
  private static int[] numbers;
  private static int opaqueValue;

  /**
   * Text decoded by initStrings from the large byte array; the static initializer copies it into
   * defaultCharset.
   */
  private static String charsetText;
  private static String defaultCharset;
  /**
   * Glyph resource paths and image paths, each decoded by initStrings and handed to the
   * constructor by the static initializer.
   */
  private static String setOneGlyphPath;
  private static String setOneFirstImage;
  private static String setOneSecondImage;
  private static String setOneThirdImage;
  private static String setOneFourthImage;
  private static String setOneFifthImage;
  private static String setOneSixthImage;
  private static String setTwoGlyphPath;
  private static String setTwoFirstImage;
  private static String setTwoSecondImage;
  private static String setTwoThirdImage;
  private static String setTwoFourthImage;
  private static String setTwoFifthImage;
  private static String setTwoSixthImage;
  private static String setTwoSeventhImage;
  private static String setTwoEighthImage;
  private static String spacedImage;
  private static String spacedGlyphPath;
  /**
   * Character set used by the alt fonts in place of defaultCharset.
   */
  private static String altCharset;
  private static String altGlyphPath;
  private static String altFirstImage;
  private static String altSecondImage;
  private static String altThirdImage;
  private static String altFourthImage;
  private static String altFifthImage;
  /**
   * Source text for numbers; initIntTable reads it four characters per int.
   */
  private static String packedNumbers;

  /**
   * The position of a character in this string is the index into glyphRects for that character.
   */
  private String charset;
  /**
   * Added after every glyph in both measureWidth and the draw methods, so a measured width always
   * matches the drawn advance.
   */
  private int letterSpacing;
  /**
   * Kept after construction so that loadImage can reload the image after releaseImage has cleared
   * it.
   */
  private String imagePath;
  private Image image;
  /**
   * Overwritten by each pass of the constructor's read loop, so it holds the height slot of the
   * last rectangle read; it stays 0 when the resource declares no glyphs.
   */
  private int glyphHeight;
  // one rectangle per charset character, read from the glyph resource
  private int[][] glyphRects;

  static {
    // initStrings must run first because initIntTable reads packedNumbers, which initStrings sets,
    // and both must finish before any constructor reads numbers.
    initStrings();
    initIntTable();
    defaultCharset = charsetText;
    // Each constructor call loads its image and reads its glyph resource right away, so all of
    // this loading happens when the class is initialized.
    setOneFirstFont = new BitmapFont(defaultCharset, setOneFirstImage, setOneGlyphPath, numbers[0], (byte) numbers[0]);
    setOneSecondFont = new BitmapFont(defaultCharset, setOneSecondImage, setOneGlyphPath, numbers[0], (byte) numbers[0]);
    setOneThirdFont = new BitmapFont(defaultCharset, setOneThirdImage, setOneGlyphPath, numbers[0], (byte) numbers[0]);
    setOneFourthFont = new BitmapFont(defaultCharset, setOneFourthImage, setOneGlyphPath, numbers[0], (byte) numbers[0]);
    setOneFifthFont = new BitmapFont(defaultCharset, setOneFifthImage, setOneGlyphPath, numbers[0], (byte) numbers[0]);
    new BitmapFont(defaultCharset, setOneSixthImage, setOneGlyphPath, numbers[0], (byte) numbers[0]);
    setTwoFirstFont = new BitmapFont(defaultCharset, setTwoFirstImage, setTwoGlyphPath, numbers[0], (byte) numbers[0]);
    setTwoSecondFont = new BitmapFont(defaultCharset, setTwoSecondImage, setTwoGlyphPath, numbers[0], (byte) numbers[0]);
    setTwoThirdFont = new BitmapFont(defaultCharset, setTwoThirdImage, setTwoGlyphPath, numbers[0], (byte) numbers[0]);
    setTwoFourthFont = new BitmapFont(defaultCharset, setTwoFourthImage, setTwoGlyphPath, numbers[0], (byte) numbers[0]);
    setTwoFifthFont = new BitmapFont(defaultCharset, setTwoFifthImage, setTwoGlyphPath, numbers[0], (byte) numbers[0]);
    setTwoSixthFont = new BitmapFont(defaultCharset, setTwoSixthImage, setTwoGlyphPath, numbers[0], (byte) numbers[0]);
    setTwoSeventhFont = new BitmapFont(defaultCharset, setTwoSeventhImage, setTwoGlyphPath, numbers[0], (byte) numbers[0]);
    setTwoEighthFont = new BitmapFont(defaultCharset, setTwoEighthImage, setTwoGlyphPath, numbers[0], (byte) numbers[0]);
    // The fourth argument is the letter spacing, which is why this font is the only one passing
    // numbers[5] there.
    spacedFont = new BitmapFont(defaultCharset, spacedImage, spacedGlyphPath, numbers[5], (byte) numbers[0]);
    altCharsetFirstFont = new BitmapFont(altCharset, altFirstImage, altGlyphPath, numbers[0], (byte) numbers[0]);
    altCharsetSecondFont = new BitmapFont(altCharset, altSecondImage, altGlyphPath, numbers[0], (byte) numbers[0]);
    altCharsetThirdFont = new BitmapFont(altCharset, altThirdImage, altGlyphPath, numbers[0], (byte) numbers[0]);
    altCharsetFourthFont = new BitmapFont(altCharset, altFourthImage, altGlyphPath, numbers[0], (byte) numbers[0]);
    altCharsetFifthFont = new BitmapFont(altCharset, altFifthImage, altGlyphPath, numbers[0], (byte) numbers[0]);
  }

  /**
   * Loads the image first and then reads the glyph resource: a short giving the glyph count,
   * followed by four shorts per glyph in the order the draw methods pass them to drawRegion.
   */
  private BitmapFont(String charset, String imagePath, String resourcePath, int letterSpacing, byte ignored) {
    try {
      this.charset = charset;
      this.letterSpacing = letterSpacing;
      this.imagePath = imagePath;
      DataInputStream stream = null;
      // Runs before the resource is opened, so the image is set even when the glyph data fails to
      // load.
      this.loadImage();
      try {
        // Resource lookup is relative to this class, through Class.getResourceAsStream.
        stream = new DataInputStream(getClass().getResourceAsStream(resourcePath));
        // The array length comes straight from the resource; a negative count throws here, and the
        // catch below leaves glyphRects null.
        this.glyphRects = new int[stream.readShort()][];
        // Each glyph gets its own small array; its width slot (numbers[3]) and height slot
        // (numbers[4]) are the ones measureWidth and getGlyphHeight read later.
        for (int glyph = numbers[0]; glyph < this.glyphRects.length; glyph++) {
          this.glyphRects[glyph] = new int[numbers[1]];
          this.glyphRects[glyph][numbers[0]] = stream.readShort();
          this.glyphRects[glyph][numbers[2]] = stream.readShort();
          this.glyphRects[glyph][numbers[3]] = stream.readShort();
          this.glyphRects[glyph][numbers[4]] = stream.readShort();
          // Each glyph overwrites this value, so after the loop it reflects the final glyph only.
          this.glyphHeight = this.glyphRects[glyph][numbers[4]];
        }
        // The successful path returns here without entering the catch.
        return;
      } catch (Exception exc) {
        try {
          stream.close();
          return;
        } catch (IOException ignored2) {
          return;
        }
      }
    } catch (Exception exc) {
      // Any exception ends construction without an error, and the instance is still assigned to
      // its static field with whatever state it had reached.
      return;
    }
  }

  /**
   * Only the image reference is cleared; charset, glyphRects and letterSpacing remain, so
   * measureWidth and wrapText keep working, but drawing needs loadImage to run first.
   */
  public final void releaseImage() {
    if (opaqueValue != opaqueValue) {
      int copy = opaqueValue;
    }
    image = null;
  }

  /**
   * Returns the value the constructor left, which is the height slot of the last glyph in the
   * resource.
   */
  public final int getGlyphHeight() {
    if (opaqueValue != opaqueValue) {
      int copy = opaqueValue;
    }
    return glyphHeight;
  }

  /**
   * Greedy line wrap: characters are appended one at a time, and when the line measures wider than
   * maxWidth it is cut at the last break character, or near its end if there is none. The cut-off
   * characters are then read again to start the next line. A null text throws NullPointerException
   * at text.length(), and an empty text returns an empty vector.
   */
  public final SynchronizedVector wrapText(String text, int maxWidth) {
    if (opaqueValue != opaqueValue) {
      int copy = opaqueValue;
    }
    SynchronizedVector lines = new SynchronizedVector();
    // Holds the line being built; it is reset to empty each time a line is emitted.
    String line = "";
    for (int pos = numbers[0]; pos < text.length(); pos++) {
      // A character equal to numbers[7] ends the line unconditionally, so two of them in a row add
      // an empty line.
      if (text.charAt(pos) == numbers[7]) {
        lines.addElement(line);
        line = "";
      } else {
        line += String.valueOf(text.charAt(pos));

        // The width is checked after the append, so the overflow is caught at the very character
        // that causes it.
        if (measureWidth(line) > maxWidth) {
          // step back to the last break character, or cut at the overflow
          int breakAt;
          // Scans backward from length minus numbers[2] for a character equal to numbers[8];
          // breakAt ends below 0 when the line has none.
          for (breakAt = line.length() - numbers[2]; (breakAt >= 0) && (line.charAt(breakAt) != numbers[8]); breakAt--) {}
          // With no break character the line is cut close to its end instead. Math.max keeps the
          // cut at least numbers[2] characters in, and pos is pulled back once more to match.
          if (breakAt < 0) {
            breakAt = Math.max(line.length() - numbers[2], numbers[2]);
            pos -= numbers[2];
          }
          // The emitted line stops before breakAt, so the break character and everything after it
          // are left out.
          lines.addElement(line.substring(numbers[0], breakAt));
          // Moves pos back by the length of the cut-off tail and then forward by numbers[2]. With
          // the loop's own increment, this sets where reading resumes for the next line.
          pos = pos - (line.length() - breakAt) + numbers[2];

          // Cleared so that the characters read again after the rewind build the next line from
          // scratch.
          line = "";
        }
        // On the last character the remaining text is flushed, but only if trim leaves something,
        // so trailing spaces never produce an extra line. When the last character is the
        // line-break character, the earlier branch has already added the line.
        if ((pos == text.length() - numbers[2]) && (!line.trim().equals(""))) {
          lines.addElement(line);
        }
      }
    }

    return lines;
  }

  /**
   * Called by the constructor, and again by callers after releaseImage; GameState.loadImage does
   * the actual loading from imagePath.
   */
  public final void loadImage() {
    if (opaqueValue != opaqueValue) {
      int copy = opaqueValue;
    }
    image = GameState.loadImage(imagePath);
  }

  /**
   * Copies the lines from wrapText into an array of the same size and order, converting each
   * element with toString.
   */
  public final String[] wrapTextToArray(String text, int maxWidth) {
    if (opaqueValue != opaqueValue) {
      int copy = opaqueValue;
    }
    SynchronizedVector lines;
    String[] result = new String[(lines = wrapText(text, maxWidth)).size()];
    for (int pos = numbers[0]; pos < lines.size(); pos++) {
      result[pos] = lines.elementAt(pos).toString();
    }
    return result;
  }

  /**
   * Draws text left-anchored at x when align is 0, and ending at x when align equals numbers[2].
   * Any other align value takes the third branch. The offsets come from measureWidth, which sums
   * the same per-glyph advance the loop below adds, so the drawn extent matches the measured one.
   */
  public final void drawString(ScaledCanvas canvas, String text, int x, int y, int align) {
    if (opaqueValue != opaqueValue) {
      int copy = opaqueValue;
    }
    int length = text.length();

    int drawX;
    if (align == 0) {
      drawX = x;
    }
    else if (align == numbers[2]) {
      drawX = x - measureWidth(text);
    }
    else {
      // Every align value other than 0 and numbers[2] lands here, subtracting the width shifted
      // right by numbers[2].
      drawX = x - (measureWidth(text) >> numbers[2]);
    }

    for (int pos = numbers[0]; pos < length; pos++) {
      int index;
      // An indexOf result equal to numbers[5] is replaced with glyph numbers[0], so such
      // characters draw as that glyph.
      if ((index = charset.indexOf(text.charAt(pos))) == numbers[5]) {
        index = numbers[0];
      }
      // A negative index draws nothing for that character.
      if (index >= 0) {
        canvas.drawRegion(image, this.glyphRects[index][numbers[0]], this.glyphRects[index][numbers[2]], this.glyphRects[index][numbers[3]], this.glyphRects[index][numbers[4]], numbers[0], drawX, y, numbers[6]);
      }

      // The advance is the glyph's width slot plus letterSpacing, the same sum measureWidth uses.
      drawX += this.glyphRects[index][numbers[3]] + letterSpacing;
    }
  }

  /**
   * Adds each character's glyph width plus letterSpacing, so the total includes spacing after the
   * last character too. For example, widths 5 and 6 with spacing 1 give 13. Characters are
   * remapped exactly as in drawString, so measured and drawn widths agree.
   */
  public final int measureWidth(String text) {
    if (opaqueValue != opaqueValue) {
      int copy = opaqueValue;
    }
    int width = numbers[0];
    for (int pos = numbers[0]; pos < text.length(); pos++) {
      int index;
      if ((index = charset.indexOf(text.charAt(pos))) == numbers[5]) {
        index = numbers[0];
      }
      width += this.glyphRects[index][numbers[3]] + letterSpacing;
    }
    return width;
  }

  /**
   * Unpacks packedNumbers into numbers. Any characters left over when the length is not a multiple
   * of four are dropped by the integer division.
   */
  private static void initIntTable() {
    if (opaqueValue != opaqueValue) {
      int copy = opaqueValue;
    }
    String packed = packedNumbers;
    int count = packed.length() / 4;
    numbers = new int[count];
    // every four characters hold one int, highest byte first
    for (int pos = 0; pos < count; pos++) {
      // Example: the characters 0x00, 0x00, 0x01, 0x2C give 0x0000012C = 300. Only character
      // values up to 0xFF keep the four bytes apart; larger values spill into neighbouring bytes
      // through the OR.
      numbers[pos] = packed.charAt(pos * 4) << 24 | packed.charAt(pos * 4 + 1) << 16 | packed.charAt(pos * 4 + 2) << 8
          | packed.charAt(pos * 4 + 3);
    }
  }

  /**
   * Fills byte arrays slot by slot and passes each one to decodeString to produce the class's text
   * constants; slots that are never assigned keep Java's default of zero.
   */
  private static void initStrings() {
    if (opaqueValue != opaqueValue) {
      int copy = opaqueValue;
    }
    byte[] charsetBytes = new byte[450];
    charsetBytes[0] = -70;
    charsetBytes[1] = -60;
    charsetBytes[2] = 5;
    charsetBytes[3] = -74;
    charsetBytes[4] = 99;
    charsetBytes[5] = -101;
    charsetBytes[6] = 90;
    charsetBytes[7] = 100;
    charsetBytes[8] = 125;
    charsetBytes[9] = 3;
    charsetBytes[10] = 44;
    charsetBytes[11] = 51;
    charsetBytes[12] = -72;
    charsetBytes[13] = 67;
    charsetBytes[14] = -118;
    charsetBytes[15] = 108;
    charsetBytes[16] = 45;
    charsetBytes[17] = 7;
    charsetBytes[18] = -118;
    charsetBytes[19] = 108;
    charsetBytes[20] = 72;
    charsetBytes[21] = -47;
    charsetBytes[23] = 51;
    charsetBytes[24] = 11;
    charsetBytes[25] = -4;
    charsetBytes[26] = -72;
    charsetBytes[27] = -11;
    charsetBytes[28] = -75;
    charsetBytes[29] = 106;
    charsetBytes[30] = -125;
    charsetBytes[31] = 58;
    charsetBytes[32] = 92;
    charsetBytes[33] = 110;
    charsetBytes[34] = -34;
    charsetBytes[35] = 32;
    charsetBytes[36] = -75;
    charsetBytes[37] = 61;
    charsetBytes[38] = -58;
    charsetBytes[39] = 91;
    charsetBytes[40] = 119;
    charsetBytes[41] = -12;
    charsetBytes[42] = -21;
    charsetBytes[43] = 69;
    charsetBytes[44] = 107;
    charsetBytes[45] = -38;
    charsetBytes[46] = -20;
    charsetBytes[47] = 72;
    charsetBytes[48] = 11;
    charsetBytes[49] = 34;
    charsetBytes[50] = 101;
    charsetBytes[51] = -105;
    charsetBytes[52] = 66;
    charsetBytes[53] = -44;
    charsetBytes[54] = 47;
    charsetBytes[55] = -123;
    charsetBytes[56] = 103;
    charsetBytes[57] = 29;
    charsetBytes[58] = 50;
    charsetBytes[59] = -107;
    charsetBytes[60] = 91;
    charsetBytes[61] = 112;
    charsetBytes[62] = -2;
    charsetBytes[63] = 1;
    charsetBytes[64] = 97;
    charsetBytes[65] = 53;
    charsetBytes[66] = -50;
    charsetBytes[67] = 125;
    charsetBytes[68] = -80;
    charsetBytes[69] = -118;
    charsetBytes[70] = 38;
    charsetBytes[71] = 32;
    charsetBytes[72] = 37;
    charsetBytes[73] = -86;
    charsetBytes[74] = -19;
    charsetBytes[75] = -11;
    charsetBytes[76] = -92;
    charsetBytes[77] = -109;
    charsetBytes[78] = 124;
    charsetBytes[79] = -42;
    charsetBytes[80] = 64;
    charsetBytes[81] = 73;
    charsetBytes[82] = -123;
    charsetBytes[83] = 62;
    charsetBytes[84] = -105;
    charsetBytes[85] = -75;
    charsetBytes[86] = 116;
    charsetBytes[87] = 106;
    charsetBytes[88] = -32;
    charsetBytes[89] = 42;
    charsetBytes[90] = 16;
    charsetBytes[91] = -37;
    charsetBytes[92] = 12;
    charsetBytes[93] = -54;
    charsetBytes[94] = 71;
    charsetBytes[95] = 6;
    charsetBytes[96] = -80;
    charsetBytes[97] = -77;
    charsetBytes[98] = 85;
    charsetBytes[99] = 14;
    charsetBytes[100] = -39;
    charsetBytes[101] = 68;
    charsetBytes[102] = -65;
    charsetBytes[103] = -127;
    charsetBytes[104] = -47;
    charsetBytes[105] = -99;
    charsetBytes[106] = 100;
    charsetBytes[107] = 92;
    charsetBytes[108] = 38;
    charsetBytes[109] = -40;
    charsetBytes[110] = 36;
    charsetBytes[111] = -42;
    charsetBytes[112] = -53;
    charsetBytes[113] = -29;
    charsetBytes[114] = 7;
    charsetBytes[115] = -7;
    charsetBytes[116] = 43;
    charsetBytes[117] = -8;
    charsetBytes[118] = 86;
    charsetBytes[119] = -77;
    charsetBytes[120] = 125;
    charsetBytes[121] = -95;
    charsetBytes[122] = -78;
    charsetBytes[123] = -34;
    charsetBytes[124] = -84;
    charsetBytes[125] = 42;
    charsetBytes[126] = -22;
    charsetBytes[127] = -72;
    charsetBytes[128] = -82;
    charsetBytes[129] = -11;
    charsetBytes[130] = 15;
    charsetBytes[131] = -31;
    charsetBytes[132] = 112;
    charsetBytes[133] = -20;
    charsetBytes[134] = 102;
    charsetBytes[135] = 99;
    charsetBytes[136] = -119;
    charsetBytes[137] = 125;
    charsetBytes[138] = -98;
    charsetBytes[139] = -14;
    charsetBytes[140] = -8;
    charsetBytes[141] = -113;
    charsetBytes[142] = 120;
    charsetBytes[143] = -120;
    charsetBytes[144] = 121;
    charsetBytes[145] = 59;
    charsetBytes[146] = -10;
    charsetBytes[147] = 89;
    charsetBytes[148] = 75;
    charsetBytes[149] = -90;
    charsetBytes[150] = 20;
    charsetBytes[151] = 21;
    charsetBytes[152] = 7;
    charsetBytes[153] = 60;
    charsetBytes[154] = 40;
    charsetBytes[155] = -101;
    charsetBytes[156] = 65;
    charsetBytes[157] = -88;
    charsetBytes[158] = -76;
    charsetBytes[159] = 22;
    charsetBytes[160] = 91;
    charsetBytes[161] = 115;
    charsetBytes[162] = -57;
    charsetBytes[163] = 105;
    charsetBytes[164] = -101;
    charsetBytes[165] = 88;
    charsetBytes[166] = -58;
    charsetBytes[167] = -61;
    charsetBytes[168] = -3;
    charsetBytes[169] = -118;
    charsetBytes[170] = -114;
    charsetBytes[171] = -67;
    charsetBytes[172] = -1;
    charsetBytes[173] = 88;
    charsetBytes[174] = 14;
    charsetBytes[175] = -48;
    charsetBytes[176] = -63;
    charsetBytes[177] = -123;
    charsetBytes[178] = -97;
    charsetBytes[179] = 125;
    charsetBytes[180] = 13;
    charsetBytes[181] = 114;
    charsetBytes[182] = -48;
    charsetBytes[183] = -55;
    charsetBytes[184] = -55;
    charsetBytes[185] = -70;
    charsetBytes[186] = 116;
    charsetBytes[187] = 51;
    charsetBytes[188] = 50;
    charsetBytes[189] = 57;
    charsetBytes[190] = -18;
    charsetBytes[191] = -55;
    charsetBytes[192] = 41;
    charsetBytes[193] = 88;
    charsetBytes[194] = 1;
    charsetBytes[195] = -25;
    charsetBytes[196] = 58;
    charsetBytes[197] = 74;
    charsetBytes[198] = -98;
    charsetBytes[199] = -103;
    charsetBytes[200] = -71;
    charsetBytes[201] = -16;
    charsetBytes[202] = 96;
    charsetBytes[203] = 109;
    charsetBytes[204] = 36;
    charsetBytes[205] = 18;
    charsetBytes[206] = -14;
    charsetBytes[207] = 77;
    charsetBytes[208] = -70;
    charsetBytes[209] = -27;
    charsetBytes[210] = 63;
    charsetBytes[211] = -47;
    charsetBytes[212] = -19;
    charsetBytes[213] = -110;
    charsetBytes[214] = 60;
    charsetBytes[215] = 105;
    charsetBytes[216] = 105;
    charsetBytes[217] = -50;
    charsetBytes[218] = 20;
    charsetBytes[219] = 83;
    charsetBytes[220] = -122;
    charsetBytes[221] = 104;
    charsetBytes[222] = -12;
    charsetBytes[223] = 118;
    charsetBytes[224] = 116;
    charsetBytes[225] = -4;
    charsetBytes[226] = -83;
    charsetBytes[227] = -121;
    charsetBytes[228] = 89;
    charsetBytes[229] = -60;
    charsetBytes[230] = 60;
    charsetBytes[231] = 11;
    charsetBytes[232] = 119;
    charsetBytes[233] = 44;
    charsetBytes[234] = 50;
    charsetBytes[235] = -123;
    charsetBytes[236] = -86;
    charsetBytes[237] = 112;
    charsetBytes[238] = -50;
    charsetBytes[239] = 16;
    charsetBytes[240] = 103;
    charsetBytes[241] = -94;
    charsetBytes[242] = -109;
    charsetBytes[243] = -39;
    charsetBytes[244] = -93;
    charsetBytes[245] = 116;
    charsetBytes[246] = -12;
    charsetBytes[247] = -18;
    charsetBytes[248] = 39;
    charsetBytes[249] = 93;
    charsetBytes[250] = 117;
    charsetBytes[251] = -5;
    charsetBytes[252] = 82;
    charsetBytes[253] = -120;
    charsetBytes[254] = 85;
    charsetBytes[255] = -25;
    charsetBytes[256] = 70;
    charsetBytes[257] = -86;
    charsetBytes[258] = -75;
    charsetBytes[259] = 46;
    charsetBytes[260] = -20;
    charsetBytes[261] = 36;
    charsetBytes[262] = -33;
    charsetBytes[263] = -20;
    charsetBytes[264] = -41;
    charsetBytes[265] = -115;
    charsetBytes[266] = 85;
    charsetBytes[267] = -27;
    charsetBytes[268] = -53;
    charsetBytes[269] = -43;
    charsetBytes[270] = 110;
    charsetBytes[271] = -15;
    charsetBytes[272] = -124;
    charsetBytes[273] = -69;
    charsetBytes[274] = 38;
    charsetBytes[275] = -39;
    charsetBytes[276] = -54;
    charsetBytes[277] = 59;
    charsetBytes[278] = -74;
    charsetBytes[279] = -112;
    charsetBytes[280] = 66;
    charsetBytes[281] = 90;
    charsetBytes[282] = 125;
    charsetBytes[283] = 126;
    charsetBytes[284] = 20;
    charsetBytes[285] = 3;
    charsetBytes[286] = 5;
    charsetBytes[287] = 70;
    charsetBytes[288] = -16;
    charsetBytes[289] = -32;
    charsetBytes[290] = -74;
    charsetBytes[291] = 71;
    charsetBytes[292] = -112;
    charsetBytes[293] = -85;
    charsetBytes[294] = 17;
    charsetBytes[295] = -43;
    charsetBytes[296] = -111;
    charsetBytes[297] = -78;
    charsetBytes[298] = 6;
    charsetBytes[299] = 46;
    charsetBytes[300] = 68;
    charsetBytes[301] = 51;
    charsetBytes[302] = -27;
    charsetBytes[303] = -74;
    charsetBytes[304] = 32;
    charsetBytes[305] = 32;
    charsetBytes[306] = 37;
    charsetBytes[307] = -98;
    charsetBytes[308] = 116;
    charsetBytes[309] = -6;
    charsetBytes[310] = 127;
    charsetBytes[311] = 73;
    charsetBytes[312] = 78;
    charsetBytes[313] = 25;
    charsetBytes[314] = -12;
    charsetBytes[315] = -77;
    charsetBytes[316] = -107;
    charsetBytes[317] = 72;
    charsetBytes[318] = -108;
    charsetBytes[319] = 57;
    charsetBytes[320] = 59;
    charsetBytes[321] = 19;
    charsetBytes[322] = -112;
    charsetBytes[323] = 73;
    charsetBytes[324] = -69;
    charsetBytes[325] = -119;
    charsetBytes[326] = -117;
    charsetBytes[327] = -73;
    charsetBytes[328] = -116;
    charsetBytes[329] = -46;
    charsetBytes[330] = -26;
    charsetBytes[331] = -47;
    charsetBytes[332] = -126;
    charsetBytes[333] = 109;
    charsetBytes[334] = 46;
    charsetBytes[335] = 48;
    charsetBytes[336] = 18;
    charsetBytes[337] = 120;
    charsetBytes[338] = -52;
    charsetBytes[339] = 25;
    charsetBytes[340] = -117;
    charsetBytes[341] = 93;
    charsetBytes[342] = 95;
    charsetBytes[343] = 67;
    charsetBytes[344] = 88;
    charsetBytes[345] = -18;
    charsetBytes[346] = 41;
    charsetBytes[347] = 71;
    charsetBytes[348] = -14;
    charsetBytes[349] = 58;
    charsetBytes[350] = 124;
    charsetBytes[351] = -55;
    charsetBytes[352] = -101;
    charsetBytes[353] = -77;
    charsetBytes[354] = 58;
    charsetBytes[355] = 7;
    charsetBytes[356] = -31;
    charsetBytes[357] = 68;
    charsetBytes[358] = -68;
    charsetBytes[359] = 82;
    charsetBytes[360] = -47;
    charsetBytes[361] = -121;
    charsetBytes[362] = 100;
    charsetBytes[363] = 35;
    charsetBytes[364] = -11;
    charsetBytes[365] = -40;
    charsetBytes[366] = 36;
    charsetBytes[367] = -71;
    charsetBytes[368] = -53;
    charsetBytes[369] = -29;
    charsetBytes[370] = 48;
    charsetBytes[371] = -7;
    charsetBytes[372] = 43;
    charsetBytes[373] = -55;
    charsetBytes[374] = 86;
    charsetBytes[375] = -77;
    charsetBytes[376] = 108;
    charsetBytes[377] = -63;
    charsetBytes[378] = -5;
    charsetBytes[379] = 85;
    charsetBytes[380] = 26;
    charsetBytes[381] = -61;
    charsetBytes[382] = -66;
    charsetBytes[383] = 64;
    charsetBytes[384] = -66;
    charsetBytes[385] = -11;
    charsetBytes[386] = 15;
    charsetBytes[387] = -54;
    charsetBytes[388] = -99;
    charsetBytes[389] = -126;
    charsetBytes[390] = 33;
    charsetBytes[391] = 89;
    charsetBytes[392] = 121;
    charsetBytes[393] = 53;
    charsetBytes[394] = -69;
    charsetBytes[395] = -43;
    charsetBytes[396] = -45;
    charsetBytes[397] = -22;
    charsetBytes[398] = 99;
    charsetBytes[399] = 26;
    charsetBytes[400] = 9;
    charsetBytes[401] = -30;
    charsetBytes[402] = -25;
    charsetBytes[403] = 1;
    charsetBytes[404] = -83;
    charsetBytes[405] = -46;
    charsetBytes[406] = 123;
    charsetBytes[407] = 5;
    charsetBytes[408] = 60;
    charsetBytes[409] = -38;
    charsetBytes[410] = -2;
    charsetBytes[411] = -6;
    charsetBytes[412] = -81;
    charsetBytes[413] = -98;
    charsetBytes[414] = -34;
    charsetBytes[415] = 32;
    charsetBytes[416] = 2;
    charsetBytes[417] = 85;
    charsetBytes[418] = -81;
    charsetBytes[419] = 94;
    charsetBytes[420] = 125;
    charsetBytes[421] = 34;
    charsetBytes[422] = -115;
    charsetBytes[423] = -7;
    charsetBytes[424] = 25;
    charsetBytes[425] = 89;
    charsetBytes[426] = -92;
    charsetBytes[427] = -29;
    charsetBytes[428] = 21;
    charsetBytes[429] = 23;
    charsetBytes[430] = -121;
    charsetBytes[431] = -66;
    charsetBytes[432] = -87;
    charsetBytes[433] = 65;
    charsetBytes[434] = -91;
    charsetBytes[435] = 31;
    charsetBytes[436] = -14;
    charsetBytes[437] = 84;
    charsetBytes[438] = -84;
    charsetBytes[439] = -12;
    charsetBytes[440] = -25;
    charsetBytes[441] = -100;
    charsetBytes[442] = -93;
    charsetBytes[443] = 21;
    charsetBytes[444] = -38;
    charsetBytes[445] = -27;
    charsetBytes[446] = -11;
    charsetBytes[447] = -20;
    charsetBytes[448] = 24;
    charsetBytes[449] = 1;
    // The result becomes defaultCharset in the static initializer, so its character order fixes
    // the glyph index of every character for the non-alt fonts.
    charsetText = decodeString(charsetBytes);
    setOneFirstImage = decodeString(new byte[]{});
    setOneGlyphPath = decodeString(new byte[]{});
    setOneSecondImage = decodeString(new byte[]{});
    setOneThirdImage = decodeString(new byte[]{});
    setOneFourthImage = decodeString(new byte[]{});
    setOneFifthImage = decodeString(new byte[]{});
    setOneSixthImage = decodeString(new byte[]{});
    setTwoFirstImage = decodeString(new byte[]{});
    setTwoGlyphPath = decodeString(new byte[]{});
    setTwoSecondImage = decodeString(new byte[]{});
    setTwoThirdImage = decodeString(new byte[]{});
    setTwoFourthImage = decodeString(new byte[]{});
    setTwoFifthImage = decodeString(new byte[]{});
    setTwoSixthImage = decodeString(new byte[]{});
    setTwoSeventhImage = decodeString(new byte[]{});
    setTwoEighthImage = decodeString(new byte[]{});
    spacedImage = decodeString(new byte[]{});
    spacedGlyphPath = decodeString(new byte[]{});
    altCharset = decodeString(new byte[]{});
    // Each alt array is built the same way as charsetBytes, and its length includes the two
    // trailing checksum bytes that decodeString reads.
    byte[] altFirstBytes = new byte[25];
    altFirstBytes[0] = -83;
    altFirstBytes[1] = -114;
    altFirstBytes[2] = 59;
    altFirstBytes[3] = 122;
    altFirstBytes[4] = -96;
    altFirstBytes[5] = -106;
    altFirstBytes[6] = -109;
    altFirstBytes[7] = 37;
    altFirstBytes[8] = 43;
    altFirstBytes[9] = -11;
    altFirstBytes[11] = 116;
    altFirstBytes[12] = 102;
    altFirstBytes[13] = 16;
    altFirstBytes[14] = -14;
    altFirstBytes[15] = -93;
    altFirstBytes[16] = 62;
    altFirstBytes[17] = 87;
    altFirstBytes[18] = 51;
    altFirstBytes[19] = 106;
    altFirstBytes[20] = -100;
    altFirstBytes[21] = 1;
    altFirstBytes[22] = 56;
    altFirstBytes[23] = 69;
    altFirstBytes[24] = -108;
    altFirstImage = decodeString(altFirstBytes);
    byte[] altGlyphBytes = new byte[14];
    altGlyphBytes[0] = -83;
    altGlyphBytes[1] = -114;
    altGlyphBytes[2] = 59;
    altGlyphBytes[3] = 122;
    altGlyphBytes[4] = -96;
    altGlyphBytes[5] = -106;
    altGlyphBytes[6] = -109;
    altGlyphBytes[7] = 37;
    altGlyphBytes[8] = 43;
    altGlyphBytes[9] = -11;
    altGlyphBytes[11] = 116;
    altGlyphBytes[12] = 101;
    altGlyphBytes[13] = 122;
    altGlyphPath = decodeString(altGlyphBytes);
    byte[] altSecondBytes = new byte[22];
    altSecondBytes[0] = -83;
    altSecondBytes[1] = -114;
    altSecondBytes[2] = 59;
    altSecondBytes[3] = 122;
    altSecondBytes[4] = -96;
    altSecondBytes[5] = -106;
    altSecondBytes[6] = -109;
    altSecondBytes[7] = 37;
    altSecondBytes[8] = 43;
    altSecondBytes[9] = -11;
    altSecondBytes[11] = 116;
    altSecondBytes[12] = 102;
    altSecondBytes[13] = 11;
    altSecondBytes[14] = -14;
    altSecondBytes[15] = -85;
    altSecondBytes[16] = 124;
    altSecondBytes[17] = 84;
    altSecondBytes[18] = -54;
    altSecondBytes[19] = 83;
    altSecondBytes[20] = -107;
    altSecondBytes[21] = -121;
    altSecondImage = decodeString(altSecondBytes);
    byte[] altThirdBytes = new byte[24];
    altThirdBytes[0] = -83;
    altThirdBytes[1] = -114;
    altThirdBytes[2] = 59;
    altThirdBytes[3] = 122;
    altThirdBytes[4] = -96;
    altThirdBytes[5] = -106;
    altThirdBytes[6] = -109;
    altThirdBytes[7] = 37;
    altThirdBytes[8] = 43;
    altThirdBytes[9] = -11;
    altThirdBytes[11] = 116;
    altThirdBytes[12] = 102;
    altThirdBytes[13] = 6;
    altThirdBytes[14] = -3;
    altThirdBytes[15] = -86;
    altThirdBytes[16] = 55;
    altThirdBytes[17] = 86;
    altThirdBytes[18] = -118;
    altThirdBytes[19] = -88;
    altThirdBytes[20] = -98;
    altThirdBytes[21] = -2;
    altThirdBytes[22] = -128;
    altThirdBytes[23] = 57;
    altThirdImage = decodeString(altThirdBytes);
    byte[] altFourthBytes = new byte[24];
    altFourthBytes[0] = -83;
    altFourthBytes[1] = -114;
    altFourthBytes[2] = 59;
    altFourthBytes[3] = 122;
    altFourthBytes[4] = -96;
    altFourthBytes[5] = -106;
    altFourthBytes[6] = -109;
    altFourthBytes[7] = 37;
    altFourthBytes[8] = 43;
    altFourthBytes[9] = -11;
    altFourthBytes[11] = 116;
    altFourthBytes[12] = 102;
    altFourthBytes[13] = 22;
    altFourthBytes[14] = -9;
    altFourthBytes[15] = -82;
    altFourthBytes[16] = -58;
    altFourthBytes[17] = 89;
    altFourthBytes[18] = -118;
    altFourthBytes[19] = -88;
    altFourthBytes[20] = -98;
    altFourthBytes[21] = -2;
    altFourthBytes[22] = 122;
    altFourthBytes[23] = 95;
    altFourthImage = decodeString(altFourthBytes);
    byte[] altFifthBytes = new byte[25];
    altFifthBytes[0] = -83;
    altFifthBytes[1] = -114;
    altFifthBytes[2] = 59;
    altFifthBytes[3] = 122;
    altFifthBytes[4] = -96;
    altFifthBytes[5] = -106;
    altFifthBytes[6] = -109;
    altFifthBytes[7] = 37;
    altFifthBytes[8] = 43;
    altFifthBytes[9] = -11;
    altFifthBytes[11] = 116;
    altFifthBytes[12] = 102;
    altFifthBytes[13] = 14;
    altFifthBytes[14] = -3;
    altFifthBytes[15] = -106;
    altFifthBytes[16] = 60;
    altFifthBytes[17] = 95;
    altFifthBytes[18] = -63;
    altFifthBytes[19] = 106;
    altFifthBytes[20] = -100;
    altFifthBytes[21] = 1;
    altFifthBytes[22] = 56;
    altFifthBytes[23] = -102;
    altFifthBytes[24] = 78;
    altFifthImage = decodeString(altFifthBytes);
    // Assigned last, but initIntTable only runs after initStrings returns, so the order within
    // this method does not matter for numbers.
    packedNumbers = decodeString(new byte[]{});
  }

  /**
   * Positions the text exactly like drawString, then draws each glyph three times: twice from
   * shadowFont's image, offset by numbers[2] to the right and downward, and once from this font's
   * own image on top. The shadow regions use this font's glyphRects, so shadowFont's image must
   * have its glyphs at the same rectangles. A null shadowFont throws only when a glyph is actually
   * drawn.
   */
  public final void drawStringShadow(ScaledCanvas canvas, String text, int x, int y, int align, BitmapFont shadowFont) {
    if (opaqueValue != opaqueValue) {
      int copy = opaqueValue;
    }
    int length = text.length();

    int drawX;
    if (align == 0) {
      drawX = x;
    }
    else if (align == numbers[2]) {
      drawX = x - measureWidth(text);
    }
    else {
      drawX = x - (measureWidth(text) >> numbers[2]);
    }

    for (int pos = numbers[0]; pos < length; pos++) {
      int index;
      // The same remapping as drawString, so both methods advance identically for the same text.
      if ((index = charset.indexOf(text.charAt(pos))) == numbers[5]) {
        index = numbers[0];
      }
      if (index >= 0) {
        // two offset copies from the shadow font's image, then the glyph itself on top
        canvas.drawRegion(shadowFont.image, this.glyphRects[index][numbers[0]], this.glyphRects[index][numbers[2]], this.glyphRects[index][numbers[3]], this.glyphRects[index][numbers[4]], numbers[0], drawX + numbers[2], y, numbers[6]);

        canvas.drawRegion(shadowFont.image, this.glyphRects[index][numbers[0]], this.glyphRects[index][numbers[2]], this.glyphRects[index][numbers[3]], this.glyphRects[index][numbers[4]], numbers[0], drawX, y + numbers[2], numbers[6]);

        canvas.drawRegion(image, this.glyphRects[index][numbers[0]], this.glyphRects[index][numbers[2]], this.glyphRects[index][numbers[3]], this.glyphRects[index][numbers[4]], numbers[0], drawX, y, numbers[6]);
      }

      // Only the main glyph's width sets the advance; the shadow offsets do not widen the text.
      drawX += this.glyphRects[index][numbers[3]] + letterSpacing;
    }
  }

  /**
   * Turns the leading bytes of data into text, then checks them against a 16-bit checksum stored
   * big-endian in the last two bytes. It returns an empty string when the checksum does not match
   * or the bytes cannot be decoded as UTF-8.
   */
  private static String decodeString(byte[] data) {
    if (opaqueValue != opaqueValue) {
      int copy = opaqueValue;
    }
    // The final two bytes hold the checksum and are not part of the decoded text.
    int length = data.length - 2;
    byte[] decoded = new byte[length];
    byte[] key = {};
    for (int pos = 0; pos < length; pos++) {
      // Java's & binds tighter than ^, so each input byte is XORed with (pos * 13) mod 256 and
      // with the key byte at (pos * 7 + 3) mod 16. The key byte at pos mod 16 is then subtracted,
      // and the result is kept to 8 bits.
      decoded[pos] = (byte) ((data[pos] & 0xff ^ pos * 13 & 0xff ^ key[pos * 7 + 3 & 0xf] & 0xff) - (key[pos & 0xf] & 0xff)
          & 0xff);
    }
    int checksum = 0;
    for (int pos = 0; pos < length; pos++) {
      // A rolling hash kept to 16 bits. Example: decoded bytes 0x41 and 0x42 give 65, then 65 * 31
      // + 66 = 2081 = 0x0821, so the last two input bytes would have to be 0x08 and 0x21.
      checksum = checksum * 31 + (decoded[pos] & 0xff) & 0xffff;
    }
    // the last two bytes carry the checksum of the decoded text
    if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
      return "";
    }
    try {
      // The decoded bytes are read as UTF-8; a failure is caught below and yields an empty string.
      return new String(decoded, 0, length, "UTF-8");
    } catch (Exception exc) {
      return "";
    }
  }
}
