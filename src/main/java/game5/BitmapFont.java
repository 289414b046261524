/*
 * Draws text with bitmap fonts, where each font pairs a glyph image with a table of per-glyph
 * rectangles read from a resource stream. The static initializer first fills the private string
 * fields through initStrings and decode, then unpacks intTable from one of them, and only then
 * builds the shared font instances, because every constructor and method indexes intTable. A
 * character is turned into a glyph index by its position in the font's charset string.
 * getStringWidth sums glyph advances, and drawString, drawStringOutlined and wrapText all build on
 * it. loadImage and unloadImage let callers drop and later restore the glyph image.
 */
package game5;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class BitmapFont {

  /**
   * Integers unpacked by buildIntTable and used for every array index, glyph field offset,
   * fallback value and special character in this class, so it must be filled before any font is
   * constructed or used.
   */
  private static int[] intTable;

  /**
   * Characters this font can draw: a character's indexOf position in this string is its row in
   * glyphTable, so the two must be in the same order.
   */
  private String charset;
  /**
   * Image that glyph rectangles are cut from; null after unloadImage until loadImage runs again.
   */
  private Image glyphImage;
  /**
   * Extra pixels added after every glyph's advance, trailing spacing included, in both width
   * measurement and drawing.
   */
  private int charSpacing;
  /**
   * One row per glyph, each holding the four shorts read in order from the resource; drawRegion
   * gets them as its source values, the third is also the advance width and the fourth becomes
   * lineHeight.
   */
  private int[][] glyphTable;
  /**
   * Set from the fourth value of each glyph as it is read, so it ends up holding the last glyph's
   * value, not a maximum.
   */
  private int lineHeight;
  /**
   * Resource path handed to MainCanvas.loadImage, kept so the image can be reloaded after
   * unloadImage.
   */
  private String imagePath;

  /**
   * Shared font instances created once in the static initializer; callers use these fields and
   * never construct fonts themselves, since the constructor is private.
   */
  public static BitmapFont defaultFont;
  public static BitmapFont boldFont;
  public static BitmapFont headerFont;
  public static BitmapFont mediumFont;
  public static BitmapFont italicFont;
  public static BitmapFont smallFont;
  public static BitmapFont titleFont;
  public static BitmapFont tooltipFont;
  public static BitmapFont menuFont;
  public static BitmapFont footerFont;
  public static BitmapFont digitFont;
  public static BitmapFont captionFont;
  public static BitmapFont hintFont;
  public static BitmapFont symbolFont;
  public static BitmapFont bodyFont;
  public static BitmapFont errorFont;
  public static BitmapFont statusFont;
  public static BitmapFont largeFont;
  public static BitmapFont labelFont;
  /**
   * Packed source for intTable, four characters per int, assigned at the end of initStrings.
   */
  private static String intTableSource;
  private static String fontBasePath;
  private static String defaultKey;
  private static String emptyResource;
  private static String boldKey;
  private static String headerKey;
  private static String mediumKey;
  private static String mediumFontKey;
  private static String hintKey;
  private static String smallFontKey;
  private static String fontResource;
  private static String titleKey;
  private static String italicKey;
  private static String menuKey;
  private static String footerKey;
  private static String digitsKey;
  private static String captionKey;
  private static String hintTextKey;
  private static String symbolFontKey;
  private static String symbolsKey;
  private static String statusBasePath;
  private static String resourceSuffix;
  private static String bodyKey;
  private static String errorKey;
  private static String statusKey;
  private static String tooltipKey;
  private static String infoKey;
  private static String fontBaseKey;
  private static int zeroConstant;

  static {
    // Order matters: initStrings sets intTableSource and the key fields, buildIntTable then reads
    // intTableSource, and the constructors below index intTable.
    initStrings();
    buildIntTable();
    // The value copied here is passed as the first constructor argument, so for the fonts that use
    // it, it becomes the charset string.
    fontBasePath = fontBaseKey;
    // Arguments by position are charset, image path, glyph-data resource, spacing and a variant
    // byte that the constructor does not read.
    defaultFont = new BitmapFont(fontBasePath, defaultKey, emptyResource, intTable[0], (byte) intTable[0]);
    boldFont = new BitmapFont(fontBasePath, boldKey, emptyResource, intTable[0], (byte) intTable[0]);
    headerFont = new BitmapFont(fontBasePath, headerKey, emptyResource, intTable[0], (byte) intTable[0]);
    mediumFont = new BitmapFont(fontBasePath, mediumKey, emptyResource, intTable[0], (byte) intTable[0]);
    largeFont = new BitmapFont(fontBasePath, mediumFontKey, emptyResource, intTable[0], (byte) intTable[0]);
    // Built but not kept, so its image load and resource read still happen, but nothing in this
    // class can reach the instance afterwards.
    new BitmapFont(fontBasePath, hintKey, emptyResource, intTable[0], (byte) intTable[0]);
    smallFont = new BitmapFont(fontBasePath, smallFontKey, fontResource, intTable[0], (byte) intTable[0]);
    titleFont = new BitmapFont(fontBasePath, titleKey, fontResource, intTable[0], (byte) intTable[0]);
    italicFont = new BitmapFont(fontBasePath, italicKey, fontResource, intTable[0], (byte) intTable[0]);
    menuFont = new BitmapFont(fontBasePath, menuKey, fontResource, intTable[0], (byte) intTable[0]);
    footerFont = new BitmapFont(fontBasePath, footerKey, fontResource, intTable[0], (byte) intTable[0]);
    digitFont = new BitmapFont(fontBasePath, digitsKey, fontResource, intTable[0], (byte) intTable[0]);
    captionFont = new BitmapFont(fontBasePath, captionKey, fontResource, intTable[0], (byte) intTable[0]);
    hintFont = new BitmapFont(fontBasePath, hintTextKey, fontResource, intTable[0], (byte) intTable[0]);
    // Differs from its siblings only in spacing, intTable[5] instead of intTable[0], and in its
    // own glyph-data resource.
    symbolFont = new BitmapFont(fontBasePath, symbolFontKey, symbolsKey, intTable[5], (byte) intTable[0]);
    // These fonts take a different charset, statusBasePath, and share the resourceSuffix glyph
    // data while each has its own image path.
    bodyFont = new BitmapFont(statusBasePath, bodyKey, resourceSuffix, intTable[0], (byte) intTable[0]);
    errorFont = new BitmapFont(statusBasePath, errorKey, resourceSuffix, intTable[0], (byte) intTable[0]);
    statusFont = new BitmapFont(statusBasePath, statusKey, resourceSuffix, intTable[0], (byte) intTable[0]);
    tooltipFont = new BitmapFont(statusBasePath, tooltipKey, resourceSuffix, intTable[0], (byte) intTable[0]);
    labelFont = new BitmapFont(statusBasePath, infoKey, resourceSuffix, intTable[0], (byte) intTable[0]);
  }

  /**
   * Stores charset, spacing and image path, loads the image, then reads the glyph table as a short
   * count followed by four shorts per glyph. Every exception is swallowed, so a missing or short
   * resource leaves glyphTable null or partly filled and lineHeight at its last read value, with
   * no error reported to the caller.
   */
  private BitmapFont(String charset, String imagePath, String resourcePath, int charSpacing, byte variant) {
    try {
      this.charset = charset;
      this.charSpacing = charSpacing;
      this.imagePath = imagePath;
      DataInputStream stream = null;
      // Runs before the glyph data is read, and it needs imagePath, which is why imagePath is
      // assigned first.
      this.loadImage();
      try {
        // getResourceAsStream resolves the path relative to this class's package unless it starts
        // with a slash.
        stream = new DataInputStream(this.getClass().getResourceAsStream(resourcePath));
        // readShort is signed, so a count above 32767 in the file would come back negative.
        int glyphCount = stream.readShort();
        this.glyphTable = new int[glyphCount][];
        // Each row is allocated with intTable[1] slots, so that value must exceed every offset
        // used below.
        for (int glyph = intTable[0]; glyph < this.glyphTable.length; ++glyph) {
          this.glyphTable[glyph] = new int[intTable[1]];
          this.glyphTable[glyph][intTable[0]] = stream.readShort();
          this.glyphTable[glyph][intTable[2]] = stream.readShort();
          this.glyphTable[glyph][intTable[3]] = stream.readShort();
          this.glyphTable[glyph][intTable[4]] = stream.readShort();
          // Overwritten on every pass, so only the last glyph's value survives.
          this.lineHeight = this.glyphTable[glyph][intTable[4]];
        }
      } catch (Exception e) {
        // Only reached on failure, and a stream that was never opened makes close throw, which the
        // outer catch then absorbs.
        try {
          stream.close();
        } catch (IOException closeError) {
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * Frees the glyph image reference; any drawing call before the next loadImage would pass a null
   * image to drawRegion.
   */
  public final void unloadImage() {
    if (BitmapFont.zeroConstant != BitmapFont.zeroConstant) {
      int opaque = BitmapFont.zeroConstant;
    }
    this.glyphImage = null;
  }

  /**
   * Returns the value fixed in the constructor from the last glyph row, not a measure of any
   * string.
   */
  public final int getLineHeight() {
    if (BitmapFont.zeroConstant != BitmapFont.zeroConstant) {
      int opaque = BitmapFont.zeroConstant;
    }
    return this.lineHeight;
  }

  /**
   * Breaks text into lines that fit maxWidth by getStringWidth. A character equal to intTable[7]
   * ends a line at once. When the growing line gets too wide, the line is cut at the last
   * character equal to intTable[8], and the scan position is rewound so the characters after the
   * cut are read again for the next line.
   */
  public final SyncVector wrapText(String text, int maxWidth) {
    if (BitmapFont.zeroConstant != BitmapFont.zeroConstant) {
      int opaque = BitmapFont.zeroConstant;
    }
    SyncVector lines = new SyncVector();
    // Lines are rebuilt by string concatenation, and each character re-measures the whole line, so
    // cost grows with the square of the line length.
    String line = "";
    for (int pos = intTable[0]; pos < text.length(); ++pos) {
      // Forced break: the current line is added as is, even when empty, so two break characters in
      // a row give an empty line.
      if (text.charAt(pos) == intTable[7]) {
        lines.addElement(line);
        line = "";
      } else {
        line += text.charAt(pos);
        // Overflow is tested only after the character has been appended, so the cut always has at
        // least one character to move off the line.
        if (this.getStringWidth(line) > maxWidth) {
          int breakAt;
          // Scans backward from index line.length() minus intTable[2] for a separator; breakAt
          // ends below zero when none is found.
          for (breakAt = line.length() - intTable[2]; breakAt >= 0 && line.charAt(breakAt) != intTable[8]; --breakAt) {
          }
          // No separator: the cut falls at max(length minus intTable[2], intTable[2]), so a single
          // long word is split mid-word, and pos is moved back once more to make up for it.
          if (breakAt < 0) {
            breakAt = Math.max(line.length() - intTable[2], intTable[2]);
            pos -= intTable[2];
          }
          // The kept part is the prefix before breakAt, so the separator itself starts the
          // remainder, which is re-read.
          lines.addElement(line.substring(intTable[0], breakAt));
          // Rewinds pos by the characters after the cut. For example, a line of length 10 cut at
          // index 6 moves pos back 4, then forward intTable[2] before the loop's increment, so
          // scanning resumes at the cut.
          pos = pos - (line.length() - breakAt) + intTable[2];
          line = "";
        }
        // At the last index the leftover text is added only if it is not blank, so trailing
        // separators add no empty final line.
        if (pos == text.length() - intTable[2]) {
          if (!line.trim().equals("")) {
            lines.addElement(line);
          }
        }
      }
    }
    return lines;
  }

  public final void loadImage() {
    if (BitmapFont.zeroConstant != BitmapFont.zeroConstant) {
      int opaque = BitmapFont.zeroConstant;
    }
    this.glyphImage = MainCanvas.loadImage(this.imagePath);
  }

  /**
   * Same result as wrapText, copied into an array sized to the line count, so empty text gives an
   * empty array.
   */
  public final String[] wrapLines(String text, int maxWidth) {
    if (BitmapFont.zeroConstant != BitmapFont.zeroConstant) {
      int opaque = BitmapFont.zeroConstant;
    }
    SyncVector lines = this.wrapText(text, maxWidth);
    String[] result = new String[lines.size()];
    for (int pos = intTable[0]; pos < lines.size(); ++pos) {
      // Elements are read back through toString, which yields the same strings wrapText stored.
      result[pos] = lines.elementAt(pos).toString();
    }
    return result;
  }

  /**
   * Draws text starting at a pen position chosen by align: 0 starts at x, intTable[2] ends the
   * text at x, and any other value uses the width shifted right by intTable[2]. Each glyph is cut
   * from glyphImage by its stored rectangle and the pen then advances by its width plus
   * charSpacing.
   */
  public final void drawString(ScaledGraphics graphics, String text, int x, int y, int align) {
    if (BitmapFont.zeroConstant != BitmapFont.zeroConstant) {
      int opaque = BitmapFont.zeroConstant;
    }
    int length = text.length();
    int drawX;
    // getStringWidth is called only for the non-zero cases, so left alignment never measures the
    // text.
    if (align == 0) {
      drawX = x;
    } else if (align == intTable[2]) {
      drawX = x - this.getStringWidth(text);
    } else {
      // Shift rather than divide, so the measured width is rounded down before it is subtracted.
      drawX = x - (this.getStringWidth(text) >> intTable[2]);
    }
    for (int pos = intTable[0]; pos < length; ++pos) {
      int glyph;
      // Characters whose indexOf result equals intTable[5] are drawn as glyph intTable[0] instead
      // of being skipped.
      if ((glyph = this.charset.indexOf(text.charAt(pos))) == intTable[5]) {
        glyph = intTable[0];
      }
      // Guards only the draw; the advance below still indexes glyphTable with the same value.
      if (glyph >= 0) {
        graphics.drawRegion(this.glyphImage, this.glyphTable[glyph][intTable[0]], this.glyphTable[glyph][intTable[2]],
          this.glyphTable[glyph][intTable[3]], this.glyphTable[glyph][intTable[4]], intTable[0], drawX, y, intTable[6]);
      }
      // The pen moves by the same amount getStringWidth adds per character, so alignment and
      // drawing stay consistent.
      drawX += this.glyphTable[glyph][intTable[3]] + this.charSpacing;
    }
  }

  /**
   * Sums, for each character, its glyph's third stored value plus charSpacing. For example, glyph
   * widths 5 and 6 with spacing 1 give 5 + 1 + 6 + 1 = 13, so the total includes one trailing
   * spacing.
   */
  public final int getStringWidth(String text) {
    if (BitmapFont.zeroConstant != BitmapFont.zeroConstant) {
      int opaque = BitmapFont.zeroConstant;
    }
    // Empty text returns this start value, since the loop body never runs.
    int width = intTable[0];
    for (int pos = intTable[0]; pos < text.length(); ++pos) {
      int glyph;
      if ((glyph = this.charset.indexOf(text.charAt(pos))) == intTable[5]) {
        glyph = intTable[0];
      }
      // Uses the same character-to-glyph fallback as drawString, so a measured width matches the
      // drawn width.
      width += this.glyphTable[glyph][intTable[3]] + this.charSpacing;
    }
    return width;
  }

  // Each int is packed big-endian from four chars of intTableSource.
  private static void buildIntTable() {
    if (BitmapFont.zeroConstant != BitmapFont.zeroConstant) {
      int opaque = BitmapFont.zeroConstant;
    }
    String source = intTableSource;
    // Integer division drops any trailing characters that do not fill a whole group of four.
    int count = source.length() / 4;
    intTable = new int[count];
    for (int pos = 0; pos < count; pos++) {
      // For example, characters 0x00, 0x01, 0x02, 0x03 pack to 0x00010203, which is 66051; each
      // char is assumed to fit in eight bits, since wider values would overlap the neighbouring
      // byte.
      intTable[pos] = source.charAt(pos * 4) << 24 | source.charAt(pos * 4 + 1) << 16 | source.charAt(pos * 4 + 2) << 8
        | source.charAt(pos * 4 + 3);
    }
  }

  /**
   * Sets each private string field from a byte array through decode; the fields set here feed the
   * static initializer and buildIntTable, so this must run first.
   */
  private static void initStrings() {
    if (BitmapFont.zeroConstant != BitmapFont.zeroConstant) {
      int opaque = BitmapFont.zeroConstant;
    }
    byte[] baseData = new byte[450];
    baseData[0] = -70;
    baseData[1] = -60;
    baseData[2] = 5;
    baseData[3] = -74;
    baseData[4] = 99;
    baseData[5] = -101;
    baseData[6] = 90;
    baseData[7] = 100;
    baseData[8] = 125;
    baseData[9] = 3;
    baseData[10] = 44;
    baseData[11] = 51;
    baseData[12] = -72;
    baseData[13] = 67;
    baseData[14] = -118;
    baseData[15] = 108;
    baseData[16] = 45;
    baseData[17] = 7;
    baseData[18] = -118;
    baseData[19] = 108;
    baseData[20] = 72;
    baseData[21] = -47;
    baseData[23] = 51;
    baseData[24] = 11;
    baseData[25] = -4;
    baseData[26] = -72;
    baseData[27] = -11;
    baseData[28] = -75;
    baseData[29] = 106;
    baseData[30] = -125;
    baseData[31] = 58;
    baseData[32] = 92;
    baseData[33] = 110;
    baseData[34] = -34;
    baseData[35] = 32;
    baseData[36] = -75;
    baseData[37] = 61;
    baseData[38] = -58;
    baseData[39] = 91;
    baseData[40] = 119;
    baseData[41] = -12;
    baseData[42] = -21;
    baseData[43] = 69;
    baseData[44] = 107;
    baseData[45] = -38;
    baseData[46] = -20;
    baseData[47] = 72;
    baseData[48] = 11;
    baseData[49] = 34;
    baseData[50] = 101;
    baseData[51] = -105;
    baseData[52] = 66;
    baseData[53] = -44;
    baseData[54] = 47;
    baseData[55] = -123;
    baseData[56] = 103;
    baseData[57] = 29;
    baseData[58] = 50;
    baseData[59] = -107;
    baseData[60] = 91;
    baseData[61] = 112;
    baseData[62] = -2;
    baseData[63] = 1;
    baseData[64] = 97;
    baseData[65] = 53;
    baseData[66] = -50;
    baseData[67] = 125;
    baseData[68] = -80;
    baseData[69] = -118;
    baseData[70] = 38;
    baseData[71] = 32;
    baseData[72] = 37;
    baseData[73] = -86;
    baseData[74] = -19;
    baseData[75] = -11;
    baseData[76] = -92;
    baseData[77] = -109;
    baseData[78] = 124;
    baseData[79] = -42;
    baseData[80] = 64;
    baseData[81] = 73;
    baseData[82] = -123;
    baseData[83] = 62;
    baseData[84] = -105;
    baseData[85] = -75;
    baseData[86] = 116;
    baseData[87] = 106;
    baseData[88] = -32;
    baseData[89] = 42;
    baseData[90] = 16;
    baseData[91] = -37;
    baseData[92] = 12;
    baseData[93] = -54;
    baseData[94] = 71;
    baseData[95] = 6;
    baseData[96] = -80;
    baseData[97] = -77;
    baseData[98] = 85;
    baseData[99] = 14;
    baseData[100] = -39;
    baseData[101] = 68;
    baseData[102] = -65;
    baseData[103] = -127;
    baseData[104] = -47;
    baseData[105] = -99;
    baseData[106] = 100;
    baseData[107] = 92;
    baseData[108] = 38;
    baseData[109] = -40;
    baseData[110] = 36;
    baseData[111] = -42;
    baseData[112] = -53;
    baseData[113] = -29;
    baseData[114] = 7;
    baseData[115] = -7;
    baseData[116] = 43;
    baseData[117] = -8;
    baseData[118] = 86;
    baseData[119] = -77;
    baseData[120] = 125;
    baseData[121] = -95;
    baseData[122] = -78;
    baseData[123] = -34;
    baseData[124] = -84;
    baseData[125] = 42;
    baseData[126] = -22;
    baseData[127] = -72;
    baseData[128] = -82;
    baseData[129] = -11;
    baseData[130] = 15;
    baseData[131] = -31;
    baseData[132] = 112;
    baseData[133] = -20;
    baseData[134] = 102;
    baseData[135] = 99;
    baseData[136] = -119;
    baseData[137] = 125;
    baseData[138] = -98;
    baseData[139] = -14;
    baseData[140] = -8;
    baseData[141] = -113;
    baseData[142] = 120;
    baseData[143] = -120;
    baseData[144] = 121;
    baseData[145] = 59;
    baseData[146] = -10;
    baseData[147] = 89;
    baseData[148] = 75;
    baseData[149] = -90;
    baseData[150] = 20;
    baseData[151] = 21;
    baseData[152] = 7;
    baseData[153] = 60;
    baseData[154] = 40;
    baseData[155] = -101;
    baseData[156] = 65;
    baseData[157] = -88;
    baseData[158] = -76;
    baseData[159] = 22;
    baseData[160] = 91;
    baseData[161] = 115;
    baseData[162] = -57;
    baseData[163] = 105;
    baseData[164] = -101;
    baseData[165] = 88;
    baseData[166] = -58;
    baseData[167] = -61;
    baseData[168] = -3;
    baseData[169] = -118;
    baseData[170] = -114;
    baseData[171] = -67;
    baseData[172] = -1;
    baseData[173] = 88;
    baseData[174] = 14;
    baseData[175] = -48;
    baseData[176] = -63;
    baseData[177] = -123;
    baseData[178] = -97;
    baseData[179] = 125;
    baseData[180] = 13;
    baseData[181] = 114;
    baseData[182] = -48;
    baseData[183] = -55;
    baseData[184] = -55;
    baseData[185] = -70;
    baseData[186] = 116;
    baseData[187] = 51;
    baseData[188] = 50;
    baseData[189] = 57;
    baseData[190] = -18;
    baseData[191] = -55;
    baseData[192] = 41;
    baseData[193] = 88;
    baseData[194] = 1;
    baseData[195] = -25;
    baseData[196] = 58;
    baseData[197] = 74;
    baseData[198] = -98;
    baseData[199] = -103;
    baseData[200] = -71;
    baseData[201] = -16;
    baseData[202] = 96;
    baseData[203] = 109;
    baseData[204] = 36;
    baseData[205] = 18;
    baseData[206] = -14;
    baseData[207] = 77;
    baseData[208] = -70;
    baseData[209] = -27;
    baseData[210] = 63;
    baseData[211] = -47;
    baseData[212] = -19;
    baseData[213] = -110;
    baseData[214] = 60;
    baseData[215] = 105;
    baseData[216] = 105;
    baseData[217] = -50;
    baseData[218] = 20;
    baseData[219] = 83;
    baseData[220] = -122;
    baseData[221] = 104;
    baseData[222] = -12;
    baseData[223] = 118;
    baseData[224] = 116;
    baseData[225] = -4;
    baseData[226] = -83;
    baseData[227] = -121;
    baseData[228] = 89;
    baseData[229] = -60;
    baseData[230] = 60;
    baseData[231] = 11;
    baseData[232] = 119;
    baseData[233] = 44;
    baseData[234] = 50;
    baseData[235] = -123;
    baseData[236] = -86;
    baseData[237] = 112;
    baseData[238] = -50;
    baseData[239] = 16;
    baseData[240] = 103;
    baseData[241] = -94;
    baseData[242] = -109;
    baseData[243] = -39;
    baseData[244] = -93;
    baseData[245] = 116;
    baseData[246] = -12;
    baseData[247] = -18;
    baseData[248] = 39;
    baseData[249] = 93;
    baseData[250] = 117;
    baseData[251] = -5;
    baseData[252] = 82;
    baseData[253] = -120;
    baseData[254] = 85;
    baseData[255] = -25;
    baseData[256] = 70;
    baseData[257] = -86;
    baseData[258] = -75;
    baseData[259] = 46;
    baseData[260] = -20;
    baseData[261] = 36;
    baseData[262] = -33;
    baseData[263] = -20;
    baseData[264] = -41;
    baseData[265] = -115;
    baseData[266] = 85;
    baseData[267] = -27;
    baseData[268] = -53;
    baseData[269] = -43;
    baseData[270] = 110;
    baseData[271] = -15;
    baseData[272] = -124;
    baseData[273] = -69;
    baseData[274] = 38;
    baseData[275] = -39;
    baseData[276] = -54;
    baseData[277] = 59;
    baseData[278] = -74;
    baseData[279] = -112;
    baseData[280] = 66;
    baseData[281] = 90;
    baseData[282] = 125;
    baseData[283] = 126;
    baseData[284] = 20;
    baseData[285] = 3;
    baseData[286] = 5;
    baseData[287] = 70;
    baseData[288] = -16;
    baseData[289] = -32;
    baseData[290] = -74;
    baseData[291] = 71;
    baseData[292] = -112;
    baseData[293] = -85;
    baseData[294] = 17;
    baseData[295] = -43;
    baseData[296] = -111;
    baseData[297] = -78;
    baseData[298] = 6;
    baseData[299] = 46;
    baseData[300] = 68;
    baseData[301] = 51;
    baseData[302] = -27;
    baseData[303] = -74;
    baseData[304] = 32;
    baseData[305] = 32;
    baseData[306] = 37;
    baseData[307] = -98;
    baseData[308] = 116;
    baseData[309] = -6;
    baseData[310] = 127;
    baseData[311] = 73;
    baseData[312] = 78;
    baseData[313] = 25;
    baseData[314] = -12;
    baseData[315] = -77;
    baseData[316] = -107;
    baseData[317] = 72;
    baseData[318] = -108;
    baseData[319] = 57;
    baseData[320] = 59;
    baseData[321] = 19;
    baseData[322] = -112;
    baseData[323] = 73;
    baseData[324] = -69;
    baseData[325] = -119;
    baseData[326] = -117;
    baseData[327] = -73;
    baseData[328] = -116;
    baseData[329] = -46;
    baseData[330] = -26;
    baseData[331] = -47;
    baseData[332] = -126;
    baseData[333] = 109;
    baseData[334] = 46;
    baseData[335] = 48;
    baseData[336] = 18;
    baseData[337] = 120;
    baseData[338] = -52;
    baseData[339] = 25;
    baseData[340] = -117;
    baseData[341] = 93;
    baseData[342] = 95;
    baseData[343] = 67;
    baseData[344] = 88;
    baseData[345] = -18;
    baseData[346] = 41;
    baseData[347] = 71;
    baseData[348] = -14;
    baseData[349] = 58;
    baseData[350] = 124;
    baseData[351] = -55;
    baseData[352] = -101;
    baseData[353] = -77;
    baseData[354] = 58;
    baseData[355] = 7;
    baseData[356] = -31;
    baseData[357] = 68;
    baseData[358] = -68;
    baseData[359] = 82;
    baseData[360] = -47;
    baseData[361] = -121;
    baseData[362] = 100;
    baseData[363] = 35;
    baseData[364] = -11;
    baseData[365] = -40;
    baseData[366] = 36;
    baseData[367] = -71;
    baseData[368] = -53;
    baseData[369] = -29;
    baseData[370] = 48;
    baseData[371] = -7;
    baseData[372] = 43;
    baseData[373] = -55;
    baseData[374] = 86;
    baseData[375] = -77;
    baseData[376] = 108;
    baseData[377] = -63;
    baseData[378] = -5;
    baseData[379] = 85;
    baseData[380] = 26;
    baseData[381] = -61;
    baseData[382] = -66;
    baseData[383] = 64;
    baseData[384] = -66;
    baseData[385] = -11;
    baseData[386] = 15;
    baseData[387] = -54;
    baseData[388] = -99;
    baseData[389] = -126;
    baseData[390] = 33;
    baseData[391] = 89;
    baseData[392] = 121;
    baseData[393] = 53;
    baseData[394] = -69;
    baseData[395] = -43;
    baseData[396] = -45;
    baseData[397] = -22;
    baseData[398] = 99;
    baseData[399] = 26;
    baseData[400] = 9;
    baseData[401] = -30;
    baseData[402] = -25;
    baseData[403] = 1;
    baseData[404] = -83;
    baseData[405] = -46;
    baseData[406] = 123;
    baseData[407] = 5;
    baseData[408] = 60;
    baseData[409] = -38;
    baseData[410] = -2;
    baseData[411] = -6;
    baseData[412] = -81;
    baseData[413] = -98;
    baseData[414] = -34;
    baseData[415] = 32;
    baseData[416] = 2;
    baseData[417] = 85;
    baseData[418] = -81;
    baseData[419] = 94;
    baseData[420] = 125;
    baseData[421] = 34;
    baseData[422] = -115;
    baseData[423] = -7;
    baseData[424] = 25;
    baseData[425] = 89;
    baseData[426] = -92;
    baseData[427] = -29;
    baseData[428] = 21;
    baseData[429] = 23;
    baseData[430] = -121;
    baseData[431] = -66;
    baseData[432] = -87;
    baseData[433] = 65;
    baseData[434] = -91;
    baseData[435] = 31;
    baseData[436] = -14;
    baseData[437] = 84;
    baseData[438] = -84;
    baseData[439] = -12;
    baseData[440] = -25;
    baseData[441] = -100;
    baseData[442] = -93;
    baseData[443] = 21;
    baseData[444] = -38;
    baseData[445] = -27;
    baseData[446] = -11;
    baseData[447] = -20;
    baseData[448] = 24;
    baseData[449] = 1;
    // decode returns an empty string instead of failing when its checksum does not match.
    BitmapFont.fontBaseKey = decode(baseData);
    BitmapFont.defaultKey = decode(new byte[]{});
    BitmapFont.emptyResource = decode(new byte[]{});
    BitmapFont.boldKey = decode(new byte[]{});
    BitmapFont.headerKey = decode(new byte[]{});
    BitmapFont.mediumKey = decode(new byte[]{});
    BitmapFont.mediumFontKey = decode(new byte[]{});
    BitmapFont.hintKey = decode(new byte[]{});
    BitmapFont.smallFontKey = decode(new byte[]{});
    BitmapFont.fontResource = decode(new byte[]{});
    BitmapFont.titleKey = decode(new byte[]{});
    BitmapFont.italicKey = decode(new byte[]{});
    BitmapFont.menuKey = decode(new byte[]{});
    BitmapFont.footerKey = decode(new byte[]{});
    BitmapFont.digitsKey = decode(new byte[]{});
    BitmapFont.captionKey = decode(new byte[]{});
    BitmapFont.hintTextKey = decode(new byte[]{});
    BitmapFont.symbolFontKey = decode(new byte[]{});
    BitmapFont.symbolsKey = decode(new byte[]{});
    BitmapFont.statusBasePath = decode(new byte[]{});
    byte[] bodyData = new byte[25];
    bodyData[0] = -83;
    bodyData[1] = -114;
    bodyData[2] = 59;
    bodyData[3] = 122;
    bodyData[4] = -96;
    bodyData[5] = -106;
    bodyData[6] = -109;
    bodyData[7] = 37;
    bodyData[8] = 43;
    bodyData[9] = -11;
    bodyData[11] = 116;
    bodyData[12] = 102;
    bodyData[13] = 16;
    bodyData[14] = -14;
    bodyData[15] = -93;
    bodyData[16] = 62;
    bodyData[17] = 87;
    bodyData[18] = 51;
    bodyData[19] = 106;
    bodyData[20] = -100;
    bodyData[21] = 1;
    bodyData[22] = 56;
    bodyData[23] = 69;
    bodyData[24] = -108;
    BitmapFont.bodyKey = decode(bodyData);
    byte[] suffixData = new byte[14];
    suffixData[0] = -83;
    suffixData[1] = -114;
    suffixData[2] = 59;
    suffixData[3] = 122;
    suffixData[4] = -96;
    suffixData[5] = -106;
    suffixData[6] = -109;
    suffixData[7] = 37;
    suffixData[8] = 43;
    suffixData[9] = -11;
    suffixData[11] = 116;
    suffixData[12] = 101;
    suffixData[13] = 122;
    BitmapFont.resourceSuffix = decode(suffixData);
    byte[] errorData = new byte[22];
    errorData[0] = -83;
    errorData[1] = -114;
    errorData[2] = 59;
    errorData[3] = 122;
    errorData[4] = -96;
    errorData[5] = -106;
    errorData[6] = -109;
    errorData[7] = 37;
    errorData[8] = 43;
    errorData[9] = -11;
    errorData[11] = 116;
    errorData[12] = 102;
    errorData[13] = 11;
    errorData[14] = -14;
    errorData[15] = -85;
    errorData[16] = 124;
    errorData[17] = 84;
    errorData[18] = -54;
    errorData[19] = 83;
    errorData[20] = -107;
    errorData[21] = -121;
    BitmapFont.errorKey = decode(errorData);
    byte[] statusData = new byte[24];
    statusData[0] = -83;
    statusData[1] = -114;
    statusData[2] = 59;
    statusData[3] = 122;
    statusData[4] = -96;
    statusData[5] = -106;
    statusData[6] = -109;
    statusData[7] = 37;
    statusData[8] = 43;
    statusData[9] = -11;
    statusData[11] = 116;
    statusData[12] = 102;
    statusData[13] = 6;
    statusData[14] = -3;
    statusData[15] = -86;
    statusData[16] = 55;
    statusData[17] = 86;
    statusData[18] = -118;
    statusData[19] = -88;
    statusData[20] = -98;
    statusData[21] = -2;
    statusData[22] = -128;
    statusData[23] = 57;
    BitmapFont.statusKey = decode(statusData);
    byte[] tooltipData = new byte[24];
    tooltipData[0] = -83;
    tooltipData[1] = -114;
    tooltipData[2] = 59;
    tooltipData[3] = 122;
    tooltipData[4] = -96;
    tooltipData[5] = -106;
    tooltipData[6] = -109;
    tooltipData[7] = 37;
    tooltipData[8] = 43;
    tooltipData[9] = -11;
    tooltipData[11] = 116;
    tooltipData[12] = 102;
    tooltipData[13] = 22;
    tooltipData[14] = -9;
    tooltipData[15] = -82;
    tooltipData[16] = -58;
    tooltipData[17] = 89;
    tooltipData[18] = -118;
    tooltipData[19] = -88;
    tooltipData[20] = -98;
    tooltipData[21] = -2;
    tooltipData[22] = 122;
    tooltipData[23] = 95;
    BitmapFont.tooltipKey = decode(tooltipData);
    byte[] infoData = new byte[25];
    infoData[0] = -83;
    infoData[1] = -114;
    infoData[2] = 59;
    infoData[3] = 122;
    infoData[4] = -96;
    infoData[5] = -106;
    infoData[6] = -109;
    infoData[7] = 37;
    infoData[8] = 43;
    infoData[9] = -11;
    infoData[11] = 116;
    infoData[12] = 102;
    infoData[13] = 14;
    infoData[14] = -3;
    infoData[15] = -106;
    infoData[16] = 60;
    infoData[17] = 95;
    infoData[18] = -63;
    infoData[19] = 106;
    infoData[20] = -100;
    infoData[21] = 1;
    infoData[22] = 56;
    infoData[23] = -102;
    infoData[24] = 78;
    BitmapFont.infoKey = decode(infoData);
    // Assigned last, and buildIntTable reads it right after initStrings returns.
    BitmapFont.intTableSource = decode(new byte[]{});
  }

  /**
   * Like drawString, but each glyph is first drawn twice from outlineFont's image, offset by
   * intTable[2] to the right and then downward, before this font's image is drawn on top. The
   * rectangles come from this font's glyphTable, so both images must use the same glyph layout.
   */
  public final void drawStringOutlined(ScaledGraphics graphics, String text, int x, int y, int align,
                                       BitmapFont outlineFont) {
    if (BitmapFont.zeroConstant != BitmapFont.zeroConstant) {
      int opaque = BitmapFont.zeroConstant;
    }
    int length = text.length();
    int drawX;
    // Alignment is measured on this font only, so the offset copies extend past the computed width
    // by intTable[2] pixels.
    if (align == 0) {
      drawX = x;
    } else if (align == intTable[2]) {
      drawX = x - this.getStringWidth(text);
    } else {
      drawX = x - (this.getStringWidth(text) >> intTable[2]);
    }
    for (int pos = intTable[0]; pos < length; ++pos) {
      int glyph;
      if ((glyph = this.charset.indexOf(text.charAt(pos))) == intTable[5]) {
        glyph = intTable[0];
      }
      if (glyph >= 0) {
        // outlineFont's image must be loaded, since its glyphImage field is read directly with no
        // null check.
        graphics.drawRegion(outlineFont.glyphImage, this.glyphTable[glyph][intTable[0]], this.glyphTable[glyph][intTable[2]],
          this.glyphTable[glyph][intTable[3]], this.glyphTable[glyph][intTable[4]], intTable[0], drawX + intTable[2], y, intTable[6]);
        graphics.drawRegion(outlineFont.glyphImage, this.glyphTable[glyph][intTable[0]], this.glyphTable[glyph][intTable[2]],
          this.glyphTable[glyph][intTable[3]], this.glyphTable[glyph][intTable[4]], intTable[0], drawX, y + intTable[2], intTable[6]);
        // Drawn last so the main glyph sits over both offset copies.
        graphics.drawRegion(this.glyphImage, this.glyphTable[glyph][intTable[0]], this.glyphTable[glyph][intTable[2]],
          this.glyphTable[glyph][intTable[3]], this.glyphTable[glyph][intTable[4]], intTable[0], drawX, y, intTable[6]);
      }
      // The advance ignores the outline offset, so spacing matches drawString exactly.
      drawX += this.glyphTable[glyph][intTable[3]] + this.charSpacing;
    }
  }

  // Returns "" when the checksum in the last two bytes does not match the decoded text.
  private static String decode(byte[] data) {
    if (BitmapFont.zeroConstant != BitmapFont.zeroConstant) {
      int opaque = BitmapFont.zeroConstant;
    }
    // The last two bytes hold the checksum, so everything before them is the encoded text.
    int length = data.length - 2;
    byte[] decoded = new byte[length];
    byte[] key = {};
    // Each output byte XORs the input byte with the low byte of pos times 13 and with the key byte
    // at (pos times 7 plus 3) masked to 15, then subtracts the key byte at pos masked to 15, all
    // kept to eight bits.
    for (int pos = 0; pos < length; ++pos) {
      int index = pos;
      int mixed = pos * 13;
      int keyByte = key[(index * 7 + 3) & 15];
      // Key indices are masked with 15, so the key must have at least 16 bytes.
      decoded[pos] = (byte) (((data[pos] & 255) ^ (mixed & 255) ^ (keyByte & 255)) - (key[pos & 15] & 255) & 255);
    }
    int checksum = 0;
    for (int pos = 0; pos < length; ++pos) {
      // Runs over the decoded bytes, kept to 16 bits. For example, bytes 65 and 66 give 65 times
      // 31 plus 66 = 2081, which is 0x0821.
      checksum = checksum * 31 + (decoded[pos] & 255) & 65535;
    }
    byte high = data[length];
    byte low = data[length + 1];
    // The two trailing bytes form the expected value, high byte first; for 2081 they would be 8
    // and 33.
    if (checksum != ((high & 255) << 8 | low & 255)) {
      return "";
    }
    try {
      // Decoded bytes are read as UTF-8, and any conversion failure also yields an empty string.
      return new String(decoded, 0, length, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }
}
