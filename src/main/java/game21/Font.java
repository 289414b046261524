/*
 * Bitmap fonts: each instance pairs a glyph-sheet image with a per-glyph table of four values read
 * from a resource, and finds a character's glyph by its position in a charset string. The static
 * initializer decodes the charsets, resource paths and an integer table from embedded byte arrays,
 * then builds the shared font instances. Every method indexes through that integer table instead
 * of literals, so it must be filled before any constructor or method runs. getStringWidth sums
 * glyph advances, splitText and wrapLines break text by that width, and drawText and
 * drawOutlinedText draw each glyph's region through ScaledGraphics.
 */
package game21;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class Font {
   /**
    * Sheet that glyph regions are drawn from; releaseImage sets it to null and loadImage fills it
    * again from imagePath.
    */
   private Image image;
   /**
    * One row per glyph, indexed by the character's position in charset; each row holds four shorts
    * read from the glyph file, and the entry at numbers[3] is the advance used for measuring and
    * drawing.
    */
   private int[][] glyphs;
   /**
    * A character's index in this string selects its row in glyphs, so the string's order must
    * match the glyph file's order.
    */
   private String charset;
   public static Font defaultFont;
   public static Font boldFont;
   public static Font smallFont;
   public static Font titleFont;
   public static Font largeFont;
   /**
    * Added after every glyph, the last one included, both when measuring and when drawing;
    * outlineFont is built with numbers[5] here while the other fonts get numbers[0].
    */
   private int charSpacing;
   /**
    * Kept after construction so loadImage can reload the sheet after releaseImage.
    */
   private String imagePath;
   /**
    * Taken from the numbers[4] entry of the glyph rows; the constructor's loop overwrites it on
    * every row, so the last row read sets it.
    */
   private int lineHeight;
   /**
    * Decoded in initData and copied into baseCharset by the static initializer.
    */
   private static String charsetData;
   private static String baseCharset;
   private static String defaultName;
   private static String pathPrefixA;
   private static String boldName;
   private static String smallName;
   private static String titleName;
   private static String largeName;
   private static String spareName;
   public static Font gameFont;
   public static Font hudFont;
   public static Font infoFont;
   public static Font jumpFont;
   public static Font keyFont;
   public static Font labelFont;
   public static Font menuFont;
   public static Font numberFont;
   public static Font outlineFont;
   public static Font pageFont;
   public static Font quoteFont;
   public static Font rowFont;
   public static Font selectFont;
   public static Font tipFont;
   private static String gameName;
   private static String pathPrefixE;
   private static String hudName;
   private static String infoName;
   private static String jumpName;
   private static String keyName;
   private static String labelName;
   private static String menuName;
   private static String numberName;
   private static String outlineName;
   private static String pathPrefixD;
   private static String fontFamily;
   private static String pathPrefixC;
   private static String pageName;
   private static String quoteName;
   private static String rowName;
   private static String selectName;
   private static String tipName;
   private static String numberTableData;
   /**
    * Integer table built by initNumbers from numberTableData; the constructor and every drawing
    * and measuring method read indices and constants from it.
    */
   private static int[] numbers;
   
   private static int zeroFlag;

   /**
    * Stores the fields, loads the image, then reads a short count followed by four shorts per
    * glyph from glyphPath. Both try blocks swallow every exception, so construction never throws.
    * A short or missing glyph file leaves later rows null and lineHeight at whatever the last read
    * row held. The byte parameter is not read.
    */
   private Font(String chars, String imgPath, String glyphPath, int spacing, byte unused) {
      try {
         this.charset = chars;
         this.charSpacing = spacing;
         this.imagePath = imgPath;
         DataInputStream dis = null;
         // The image is loaded before the stream is opened, so a failure while reading glyphs
         // still leaves the image set.
         this.loadImage();

         try {
            // The path is resolved by getResourceAsStream on Font's class, so it follows that
            // method's rules for relative and leading-slash paths.
            dis = new DataInputStream(this.getClass().getResourceAsStream(glyphPath));
            short gCount = dis.readShort();
            // Rows are allocated only as the loop reaches them, so an exception part-way leaves
            // the rest of the array null.
            this.glyphs = new int[gCount][];

            for(int i = numbers[0]; i < this.glyphs.length; ++i) {
               this.glyphs[i] = new int[numbers[1]];
               this.glyphs[i][numbers[0]] = dis.readShort();
               this.glyphs[i][numbers[2]] = dis.readShort();
               this.glyphs[i][numbers[3]] = dis.readShort();
               this.glyphs[i][numbers[4]] = dis.readShort();
               // Overwritten on every row, so the glyph read last sets the font's line height.
               this.lineHeight = this.glyphs[i][numbers[4]];
            }
         } catch (Exception e) {
            // a missing or short glyph table leaves the font partly loaded
         } finally {
            // If the stream was never created, dis is still null here and close throws
            // NullPointerException, which the outer catch absorbs.
            try {
               dis.close();
            } catch (IOException e) {
            }
         }
      } catch (Exception e) {
      }

   }

   /**
    * Drops the sheet reference so the image can be reclaimed. Call loadImage before drawing with
    * this font again, because drawText and drawOutlinedText pass this.image straight to
    * drawScaledRegion.
    */
   public final void releaseImage() {
      if (zeroFlag != zeroFlag) {
         int value = zeroFlag;
      }

      this.image = null;
   }

   /**
    * Returns the numbers[4] value of the last glyph row the constructor read, not a maximum over
    * all glyphs.
    */
   public final int getLineHeight() {
      if (zeroFlag != zeroFlag) {
         int value = zeroFlag;
      }

      return this.lineHeight;
   }

   /**
    * Breaks text into lines no wider than width, measured with getStringWidth. A character equal
    * to numbers[7] ends the line at once, so two in a row give an empty entry. When the line grows
    * too wide, it is cut at the last character equal to numbers[8], or forced near its end if
    * there is none, and the loop index is wound back so the cut-off characters are scanned again
    * into the next line.
    */
   public final SyncVector splitText(String text, int width) {
      if (zeroFlag != zeroFlag) {
         int value = zeroFlag;
      }

      SyncVector vector = new SyncVector();
      String line = "";

      for(int i = numbers[0]; i < text.length(); ++i) {
         // The forced-break character is not copied into any line; the current text is added even
         // when it is empty.
         if (text.charAt(i) == numbers[7]) {
            vector.addElement(line);
            line = "";
         } else {
            line += text.charAt(i);
            // The whole line is re-measured after every appended character, so the cost grows with
            // the square of the line length.
            if (this.getStringWidth(line) > width) {
               int j;
               // Scans backwards from line.length() - numbers[2] for a character equal to
               // numbers[8]; j ends on that character, or below zero if the line has none.
               for(j = line.length() - numbers[2]; j >= 0 && line.charAt(j) != numbers[8]; --j) {
               }

               // No break character was found, so the cut is forced at max(line.length() -
               // numbers[2], numbers[2]) and i is stepped back by numbers[2] so the character that
               // caused the overflow is scanned again.
               if (j < 0) {
                  j = Math.max(line.length() - numbers[2], numbers[2]);
                  i -= numbers[2];
               }

               // Only the text before j is added, so the break character itself is not at the end
               // of the emitted line.
               vector.addElement(line.substring(numbers[0], j));
               // Winds i back by the number of characters dropped after j, plus numbers[2]; with
               // the loop's ++i, scanning resumes inside the dropped part so it starts the next
               // line.
               i = i - (line.length() - j) + numbers[2];
               line = "";
            }

            // On the last character the remaining text is added only if it is not blank, so
            // trailing spaces alone never become a line.
            if (i == text.length() - numbers[2] && !line.trim().equals("")) {
               vector.addElement(line);
            }
         }
      }

      return vector;
   }

   /**
    * Called by the constructor, and again by callers after releaseImage; whatever Screen.loadImage
    * returns for imagePath replaces the current image.
    */
   public final void loadImage() {
      if (zeroFlag != zeroFlag) {
         int value = zeroFlag;
      }

      this.image = Screen.loadImage(this.imagePath);
   }

   /**
    * Copies splitText's vector into an array using each element's toString; empty text gives an
    * empty vector and so an array of length zero.
    */
   public final String[] wrapLines(String text, int width) {
      if (zeroFlag != zeroFlag) {
         int value = zeroFlag;
      }

      SyncVector vec = this.splitText(text, width);
      String[] lines = new String[vec.size()];

      for(int i = numbers[0]; i < vec.size(); ++i) {
         lines[i] = vec.elementAt(i).toString();
      }

      return lines;
   }

   /**
    * Picks the starting x from anchor: anchor 0 starts at x, anchor equal to numbers[2] ends the
    * text at x, and any other value subtracts the width shifted right by numbers[2]. For example,
    * with x = 100, a 40-wide string and the right-ending anchor, drawing starts at 60. Glyphs are
    * then drawn left to right, each moved on by its advance plus charSpacing.
    */
   public final void drawText(ScaledGraphics g, String text, int x, int y, int anchor) {
      if (zeroFlag != zeroFlag) {
         int value = zeroFlag;
      }

      int length = text.length();
      int startX;
      if (anchor == 0) {
         startX = x;
      } else if (anchor == numbers[2]) {
         startX = x - this.getStringWidth(text);
      } else {
         startX = x - (this.getStringWidth(text) >> numbers[2]);
      }

      for(int i = numbers[0]; i < length; ++i) {
         // The glyph row is the character's position in this font's charset; a lookup result equal
         // to numbers[5] is mapped to the row at numbers[0].
         int idx = this.charset.indexOf(text.charAt(i));
         if (idx == numbers[5]) {
            idx = numbers[0];
         }

         if (idx >= 0) {
            // The four glyph values are passed as the source region, followed by numbers[0], the
            // pen position and numbers[6].
            g.drawScaledRegion(this.image, this.glyphs[idx][numbers[0]], this.glyphs[idx][numbers[2]], this.glyphs[idx][numbers[3]], this.glyphs[idx][numbers[4]], numbers[0], startX, y, numbers[6]);
         }

         // The advance is read from the glyph row whether or not the glyph was drawn, so pen
         // movement always matches getStringWidth.
         startX += this.glyphs[idx][numbers[3]] + this.charSpacing;
      }

   }

   /**
    * Returns numbers[0] plus, for each character, its glyph's numbers[3] entry and charSpacing, so
    * trailing spacing is included. For example, glyphs with advances 5 and 3 and a spacing of 1
    * add 5+1+3+1 = 10. Characters are looked up and remapped exactly as in drawText, so measuring
    * and drawing stay in step.
    */
   public final int getStringWidth(String text) {
      if (zeroFlag != zeroFlag) {
         int value = zeroFlag;
      }

      int width = numbers[0];

      for(int i = numbers[0]; i < text.length(); ++i) {
         int idx = this.charset.indexOf(text.charAt(i));
         if (idx == numbers[5]) {
            idx = numbers[0];
         }

         width += this.glyphs[idx][numbers[3]] + this.charSpacing;
      }

      return width;
   }

   /**
    * Packs every four characters of numberTableData into one int, first character in the top byte,
    * so the characters with codes 0, 0, 1 and 2 give 258. Integer division drops any one to three
    * trailing characters. A character above 255 spills into the neighbouring byte through the OR.
    * The method reads numberTableData, so it must run after initData.
    */
   private static void initNumbers() {
      if (zeroFlag != zeroFlag) {
         int value = zeroFlag;
      }

      String s = numberTableData;
      int count = s.length() / 4;
      numbers = new int[count];

      for(int i = 0; i < count; ++i) {
         numbers[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
      }

   }

   /**
    * Decodes each embedded byte array with decodeString and stores the results in the static
    * charset, path and table strings. A string whose checksum does not match, or that fails UTF-8
    * decoding, is stored as "".
    */
   private static void initData() {
      if (zeroFlag != zeroFlag) {
         int value = zeroFlag;
      }

      byte[] data = new byte[450];
      data[0] = -70;
      data[1] = -60;
      data[2] = 5;
      data[3] = -74;
      data[4] = 99;
      data[5] = -101;
      data[6] = 90;
      data[7] = 100;
      data[8] = 125;
      data[9] = 3;
      data[10] = 44;
      data[11] = 51;
      data[12] = -72;
      data[13] = 67;
      data[14] = -118;
      data[15] = 108;
      data[16] = 45;
      data[17] = 7;
      data[18] = -118;
      data[19] = 108;
      data[20] = 72;
      data[21] = -47;
      data[23] = 51;
      data[24] = 11;
      data[25] = -4;
      data[26] = -72;
      data[27] = -11;
      data[28] = -75;
      data[29] = 106;
      data[30] = -125;
      data[31] = 58;
      data[32] = 92;
      data[33] = 110;
      data[34] = -34;
      data[35] = 32;
      data[36] = -75;
      data[37] = 61;
      data[38] = -58;
      data[39] = 91;
      data[40] = 119;
      data[41] = -12;
      data[42] = -21;
      data[43] = 69;
      data[44] = 107;
      data[45] = -38;
      data[46] = -20;
      data[47] = 72;
      data[48] = 11;
      data[49] = 34;
      data[50] = 101;
      data[51] = -105;
      data[52] = 66;
      data[53] = -44;
      data[54] = 47;
      data[55] = -123;
      data[56] = 103;
      data[57] = 29;
      data[58] = 50;
      data[59] = -107;
      data[60] = 91;
      data[61] = 112;
      data[62] = -2;
      data[63] = 1;
      data[64] = 97;
      data[65] = 53;
      data[66] = -50;
      data[67] = 125;
      data[68] = -80;
      data[69] = -118;
      data[70] = 38;
      data[71] = 32;
      data[72] = 37;
      data[73] = -86;
      data[74] = -19;
      data[75] = -11;
      data[76] = -92;
      data[77] = -109;
      data[78] = 124;
      data[79] = -42;
      data[80] = 64;
      data[81] = 73;
      data[82] = -123;
      data[83] = 62;
      data[84] = -105;
      data[85] = -75;
      data[86] = 116;
      data[87] = 106;
      data[88] = -32;
      data[89] = 42;
      data[90] = 16;
      data[91] = -37;
      data[92] = 12;
      data[93] = -54;
      data[94] = 71;
      data[95] = 6;
      data[96] = -80;
      data[97] = -77;
      data[98] = 85;
      data[99] = 14;
      data[100] = -39;
      data[101] = 68;
      data[102] = -65;
      data[103] = -127;
      data[104] = -47;
      data[105] = -99;
      data[106] = 100;
      data[107] = 92;
      data[108] = 38;
      data[109] = -40;
      data[110] = 36;
      data[111] = -42;
      data[112] = -53;
      data[113] = -29;
      data[114] = 7;
      data[115] = -7;
      data[116] = 43;
      data[117] = -8;
      data[118] = 86;
      data[119] = -77;
      data[120] = 125;
      data[121] = -95;
      data[122] = -78;
      data[123] = -34;
      data[124] = -84;
      data[125] = 42;
      data[126] = -22;
      data[127] = -72;
      data[128] = -82;
      data[129] = -11;
      data[130] = 15;
      data[131] = -31;
      data[132] = 112;
      data[133] = -20;
      data[134] = 102;
      data[135] = 99;
      data[136] = -119;
      data[137] = 125;
      data[138] = -98;
      data[139] = -14;
      data[140] = -8;
      data[141] = -113;
      data[142] = 120;
      data[143] = -120;
      data[144] = 121;
      data[145] = 59;
      data[146] = -10;
      data[147] = 89;
      data[148] = 75;
      data[149] = -90;
      data[150] = 20;
      data[151] = 21;
      data[152] = 7;
      data[153] = 60;
      data[154] = 40;
      data[155] = -101;
      data[156] = 65;
      data[157] = -88;
      data[158] = -76;
      data[159] = 22;
      data[160] = 91;
      data[161] = 115;
      data[162] = -57;
      data[163] = 105;
      data[164] = -101;
      data[165] = 88;
      data[166] = -58;
      data[167] = -61;
      data[168] = -3;
      data[169] = -118;
      data[170] = -114;
      data[171] = -67;
      data[172] = -1;
      data[173] = 88;
      data[174] = 14;
      data[175] = -48;
      data[176] = -63;
      data[177] = -123;
      data[178] = -97;
      data[179] = 125;
      data[180] = 13;
      data[181] = 114;
      data[182] = -48;
      data[183] = -55;
      data[184] = -55;
      data[185] = -70;
      data[186] = 116;
      data[187] = 51;
      data[188] = 50;
      data[189] = 57;
      data[190] = -18;
      data[191] = -55;
      data[192] = 41;
      data[193] = 88;
      data[194] = 1;
      data[195] = -25;
      data[196] = 58;
      data[197] = 74;
      data[198] = -98;
      data[199] = -103;
      data[200] = -71;
      data[201] = -16;
      data[202] = 96;
      data[203] = 109;
      data[204] = 36;
      data[205] = 18;
      data[206] = -14;
      data[207] = 77;
      data[208] = -70;
      data[209] = -27;
      data[210] = 63;
      data[211] = -47;
      data[212] = -19;
      data[213] = -110;
      data[214] = 60;
      data[215] = 105;
      data[216] = 105;
      data[217] = -50;
      data[218] = 20;
      data[219] = 83;
      data[220] = -122;
      data[221] = 104;
      data[222] = -12;
      data[223] = 118;
      data[224] = 116;
      data[225] = -4;
      data[226] = -83;
      data[227] = -121;
      data[228] = 89;
      data[229] = -60;
      data[230] = 60;
      data[231] = 11;
      data[232] = 119;
      data[233] = 44;
      data[234] = 50;
      data[235] = -123;
      data[236] = -86;
      data[237] = 112;
      data[238] = -50;
      data[239] = 16;
      data[240] = 103;
      data[241] = -94;
      data[242] = -109;
      data[243] = -39;
      data[244] = -93;
      data[245] = 116;
      data[246] = -12;
      data[247] = -18;
      data[248] = 39;
      data[249] = 93;
      data[250] = 117;
      data[251] = -5;
      data[252] = 82;
      data[253] = -120;
      data[254] = 85;
      data[255] = -25;
      data[256] = 70;
      data[257] = -86;
      data[258] = -75;
      data[259] = 46;
      data[260] = -20;
      data[261] = 36;
      data[262] = -33;
      data[263] = -20;
      data[264] = -41;
      data[265] = -115;
      data[266] = 85;
      data[267] = -27;
      data[268] = -53;
      data[269] = -43;
      data[270] = 110;
      data[271] = -15;
      data[272] = -124;
      data[273] = -69;
      data[274] = 38;
      data[275] = -39;
      data[276] = -54;
      data[277] = 59;
      data[278] = -74;
      data[279] = -112;
      data[280] = 66;
      data[281] = 90;
      data[282] = 125;
      data[283] = 126;
      data[284] = 20;
      data[285] = 3;
      data[286] = 5;
      data[287] = 70;
      data[288] = -16;
      data[289] = -32;
      data[290] = -74;
      data[291] = 71;
      data[292] = -112;
      data[293] = -85;
      data[294] = 17;
      data[295] = -43;
      data[296] = -111;
      data[297] = -78;
      data[298] = 6;
      data[299] = 46;
      data[300] = 68;
      data[301] = 51;
      data[302] = -27;
      data[303] = -74;
      data[304] = 32;
      data[305] = 32;
      data[306] = 37;
      data[307] = -98;
      data[308] = 116;
      data[309] = -6;
      data[310] = 127;
      data[311] = 73;
      data[312] = 78;
      data[313] = 25;
      data[314] = -12;
      data[315] = -77;
      data[316] = -107;
      data[317] = 72;
      data[318] = -108;
      data[319] = 57;
      data[320] = 59;
      data[321] = 19;
      data[322] = -112;
      data[323] = 73;
      data[324] = -69;
      data[325] = -119;
      data[326] = -117;
      data[327] = -73;
      data[328] = -116;
      data[329] = -46;
      data[330] = -26;
      data[331] = -47;
      data[332] = -126;
      data[333] = 109;
      data[334] = 46;
      data[335] = 48;
      data[336] = 18;
      data[337] = 120;
      data[338] = -52;
      data[339] = 25;
      data[340] = -117;
      data[341] = 93;
      data[342] = 95;
      data[343] = 67;
      data[344] = 88;
      data[345] = -18;
      data[346] = 41;
      data[347] = 71;
      data[348] = -14;
      data[349] = 58;
      data[350] = 124;
      data[351] = -55;
      data[352] = -101;
      data[353] = -77;
      data[354] = 58;
      data[355] = 7;
      data[356] = -31;
      data[357] = 68;
      data[358] = -68;
      data[359] = 82;
      data[360] = -47;
      data[361] = -121;
      data[362] = 100;
      data[363] = 35;
      data[364] = -11;
      data[365] = -40;
      data[366] = 36;
      data[367] = -71;
      data[368] = -53;
      data[369] = -29;
      data[370] = 48;
      data[371] = -7;
      data[372] = 43;
      data[373] = -55;
      data[374] = 86;
      data[375] = -77;
      data[376] = 108;
      data[377] = -63;
      data[378] = -5;
      data[379] = 85;
      data[380] = 26;
      data[381] = -61;
      data[382] = -66;
      data[383] = 64;
      data[384] = -66;
      data[385] = -11;
      data[386] = 15;
      data[387] = -54;
      data[388] = -99;
      data[389] = -126;
      data[390] = 33;
      data[391] = 89;
      data[392] = 121;
      data[393] = 53;
      data[394] = -69;
      data[395] = -43;
      data[396] = -45;
      data[397] = -22;
      data[398] = 99;
      data[399] = 26;
      data[400] = 9;
      data[401] = -30;
      data[402] = -25;
      data[403] = 1;
      data[404] = -83;
      data[405] = -46;
      data[406] = 123;
      data[407] = 5;
      data[408] = 60;
      data[409] = -38;
      data[410] = -2;
      data[411] = -6;
      data[412] = -81;
      data[413] = -98;
      data[414] = -34;
      data[415] = 32;
      data[416] = 2;
      data[417] = 85;
      data[418] = -81;
      data[419] = 94;
      data[420] = 125;
      data[421] = 34;
      data[422] = -115;
      data[423] = -7;
      data[424] = 25;
      data[425] = 89;
      data[426] = -92;
      data[427] = -29;
      data[428] = 21;
      data[429] = 23;
      data[430] = -121;
      data[431] = -66;
      data[432] = -87;
      data[433] = 65;
      data[434] = -91;
      data[435] = 31;
      data[436] = -14;
      data[437] = 84;
      data[438] = -84;
      data[439] = -12;
      data[440] = -25;
      data[441] = -100;
      data[442] = -93;
      data[443] = 21;
      data[444] = -38;
      data[445] = -27;
      data[446] = -11;
      data[447] = -20;
      data[448] = 24;
      data[449] = 1;
      // Becomes baseCharset, the charset shared by the fonts built with the pathPrefixA,
      // pathPrefixE and pathPrefixD glyph files.
      charsetData = decodeString(data);
      byte[] bname = new byte[0];
      defaultName = decodeString(bname);

      byte[] apath = new byte[0];
      pathPrefixA = decodeString(apath);

      bname = new byte[0];
      boldName = decodeString(bname);

      bname = new byte[0];
      smallName = decodeString(bname);

      bname = new byte[0];
      titleName = decodeString(bname);

      bname = new byte[0];
      largeName = decodeString(bname);

      bname = new byte[0];
      spareName = decodeString(bname);

      bname = new byte[0];
      gameName = decodeString(bname);

      bname = new byte[0];
      pathPrefixE = decodeString(bname);

      bname = new byte[0];
      hudName = decodeString(bname);

      bname = new byte[0];
      infoName = decodeString(bname);

      bname = new byte[0];
      jumpName = decodeString(bname);

      bname = new byte[0];
      keyName = decodeString(bname);

      bname = new byte[0];
      labelName = decodeString(bname);

      bname = new byte[0];
      menuName = decodeString(bname);

      bname = new byte[0];
      numberName = decodeString(bname);

      bname = new byte[0];
      outlineName = decodeString(bname);

      bname = new byte[0];
      pathPrefixD = decodeString(bname);

      bname = new byte[0];
      fontFamily = decodeString(bname);

      byte[] cpath = new byte[25];
      cpath[0] = -83;
      cpath[1] = -114;
      cpath[2] = 59;
      cpath[3] = 122;
      cpath[4] = -96;
      cpath[5] = -106;
      cpath[6] = -109;
      cpath[7] = 37;
      cpath[8] = 43;
      cpath[9] = -11;
      cpath[11] = 116;
      cpath[12] = 102;
      cpath[13] = 16;
      cpath[14] = -14;
      cpath[15] = -93;
      cpath[16] = 62;
      cpath[17] = 87;
      cpath[18] = 51;
      cpath[19] = 106;
      cpath[20] = -100;
      cpath[21] = 1;
      cpath[22] = 56;
      cpath[23] = 69;
      cpath[24] = -108;
      pageName = decodeString(cpath);

      byte[] cpref = new byte[14];
      cpref[0] = -83;
      cpref[1] = -114;
      cpref[2] = 59;
      cpref[3] = 122;
      cpref[4] = -96;
      cpref[5] = -106;
      cpref[6] = -109;
      cpref[7] = 37;
      cpref[8] = 43;
      cpref[9] = -11;
      cpref[11] = 116;
      cpref[12] = 101;
      cpref[13] = 122;
      pathPrefixC = decodeString(cpref);

      byte[] qbyte = new byte[22];
      qbyte[0] = -83;
      qbyte[1] = -114;
      qbyte[2] = 59;
      qbyte[3] = 122;
      qbyte[4] = -96;
      qbyte[5] = -106;
      qbyte[6] = -109;
      qbyte[7] = 37;
      qbyte[8] = 43;
      qbyte[9] = -11;
      qbyte[11] = 116;
      qbyte[12] = 102;
      qbyte[13] = 11;
      qbyte[14] = -14;
      qbyte[15] = -85;
      qbyte[16] = 124;
      qbyte[17] = 84;
      qbyte[18] = -54;
      qbyte[19] = 83;
      qbyte[20] = -107;
      qbyte[21] = -121;
      quoteName = decodeString(qbyte);

      qbyte = new byte[24];
      qbyte[0] = -83;
      qbyte[1] = -114;
      qbyte[2] = 59;
      qbyte[3] = 122;
      qbyte[4] = -96;
      qbyte[5] = -106;
      qbyte[6] = -109;
      qbyte[7] = 37;
      qbyte[8] = 43;
      qbyte[9] = -11;
      qbyte[11] = 116;
      qbyte[12] = 102;
      qbyte[13] = 6;
      qbyte[14] = -3;
      qbyte[15] = -86;
      qbyte[16] = 55;
      qbyte[17] = 86;
      qbyte[18] = -118;
      qbyte[19] = -88;
      qbyte[20] = -98;
      qbyte[21] = -2;
      qbyte[22] = -128;
      qbyte[23] = 57;
      rowName = decodeString(qbyte);

      qbyte = new byte[24];
      qbyte[0] = -83;
      qbyte[1] = -114;
      qbyte[2] = 59;
      qbyte[3] = 122;
      qbyte[4] = -96;
      qbyte[5] = -106;
      qbyte[6] = -109;
      qbyte[7] = 37;
      qbyte[8] = 43;
      qbyte[9] = -11;
      qbyte[11] = 116;
      qbyte[12] = 102;
      qbyte[13] = 22;
      qbyte[14] = -9;
      qbyte[15] = -82;
      qbyte[16] = -58;
      qbyte[17] = 89;
      qbyte[18] = -118;
      qbyte[19] = -88;
      qbyte[20] = -98;
      qbyte[21] = -2;
      qbyte[22] = 122;
      qbyte[23] = 95;
      selectName = decodeString(qbyte);

      qbyte = new byte[25];
      qbyte[0] = -83;
      qbyte[1] = -114;
      qbyte[2] = 59;
      qbyte[3] = 122;
      qbyte[4] = -96;
      qbyte[5] = -106;
      qbyte[6] = -109;
      qbyte[7] = 37;
      qbyte[8] = 43;
      qbyte[9] = -11;
      qbyte[11] = 116;
      qbyte[12] = 102;
      qbyte[13] = 14;
      qbyte[14] = -3;
      qbyte[15] = -106;
      qbyte[16] = 60;
      qbyte[17] = 95;
      qbyte[18] = -63;
      qbyte[19] = 106;
      qbyte[20] = -100;
      qbyte[21] = 1;
      qbyte[22] = 56;
      qbyte[23] = -102;
      qbyte[24] = 78;
      tipName = decodeString(qbyte);

      byte[] bars = new byte[0];
      // Decoded last; initNumbers reads it straight after this method returns.
      numberTableData = decodeString(bars);
   }

   /**
    * Uses the same anchor and glyph lookup as drawText, but draws three layers per glyph. First
    * come two copies from the outline font's image, shifted by numbers[2] right and then down, and
    * then this font's image on top at the pen position. The outline image is read with this font's
    * glyph regions, so both sheets must share one layout. Drawing the main glyph last is what
    * keeps it in front of the offsets.
    */
   public final void drawOutlinedText(ScaledGraphics g, String text, int x, int y, int anchor, Font outline) {
      if (zeroFlag != zeroFlag) {
         int value = zeroFlag;
      }

      int length = text.length();
      int startX;
      if (anchor == 0) {
         startX = x;
      } else if (anchor == numbers[2]) {
         startX = x - this.getStringWidth(text);
      } else {
         startX = x - (this.getStringWidth(text) >> numbers[2]);
      }

      for(int i = numbers[0]; i < length; ++i) {
         int idx = this.charset.indexOf(text.charAt(i));
         if (idx == numbers[5]) {
            idx = numbers[0];
         }

         if (idx >= 0) {
            // Draw outline offsets
            g.drawScaledRegion(outline.image, this.glyphs[idx][numbers[0]], this.glyphs[idx][numbers[2]], this.glyphs[idx][numbers[3]], this.glyphs[idx][numbers[4]], numbers[0], startX + numbers[2], y, numbers[6]);
            // The second offset copy is moved down instead of right; the main glyph is drawn after
            // both so it covers them.
            g.drawScaledRegion(outline.image, this.glyphs[idx][numbers[0]], this.glyphs[idx][numbers[2]], this.glyphs[idx][numbers[3]], this.glyphs[idx][numbers[4]], numbers[0], startX, y + numbers[2], numbers[6]);

            // Draw main font
            g.drawScaledRegion(this.image, this.glyphs[idx][numbers[0]], this.glyphs[idx][numbers[2]], this.glyphs[idx][numbers[3]], this.glyphs[idx][numbers[4]], numbers[0], startX, y, numbers[6]);
         }

         // The advance comes only from this font's glyphs and spacing, so the outline font's own
         // metrics never affect layout.
         startX += this.glyphs[idx][numbers[3]] + this.charSpacing;
      }

   }

   /**
    * Reverses a per-byte transform and checks a 16-bit checksum held in the last two bytes,
    * returning "" on a mismatch or a decoding error. Each byte is XORed with the low byte of i*13
    * and a key byte, then another key byte is subtracted modulo 256. The key positions come from
    * (i*7+3)&15 and i&15, since & binds tighter than + and ^ here.
    */
   private static String decodeString(byte[] data) {
      if (zeroFlag != zeroFlag) {
         int value = zeroFlag;
      }

      int len = data.length - 2;
      byte[] decoded = new byte[len];
      byte[] key = new byte[0];

      for(int i = 0; i < len; ++i) {
         // Each operand is masked to 0..255 before the XORs, because & binds tighter than ^, so
         // sign extension of negative bytes never reaches the result.
         int val = (data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) & 255;
         // Subtracting and masking with 255 wraps below zero, so 3 minus 5 becomes 254.
         decoded[i] = (byte)((val - (key[i & 15] & 255)) & 255);
      }

      int hash = 0;

      for(int i = 0; i < len; ++i) {
         // The sum is masked to 16 bits after each step, since & binds looser than +. For example,
         // decoded bytes 65 and 66 give 65, then 65*31+66 = 2081, which matches trailing bytes 8
         // and 33.
         hash = hash * 31 + (decoded[i] & 255) & 0xffff;
      }

      // the last two bytes hold a checksum of the decoded text
      int expectedHash = (data[len] & 255) << 8 | data[len + 1] & 255;
      // A mismatch makes the string "" rather than throwing, so a damaged array silently yields
      // empty names or charsets.
      if (hash != expectedHash) {
         return "";
      } else {
         try {
            // The bytes are read as UTF-8, so one character may take several decoded bytes.
            return new String(decoded, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   static {
      // initData must run first so that initNumbers can read numberTableData, and both must finish
      // before any Font is built, because the constructor indexes numbers.
      initData();
      initNumbers();
      baseCharset = charsetData;
      // The first group of fonts shares baseCharset and the glyph file at pathPrefixA and differs
      // only in the sheet image path.
      defaultFont = new Font(baseCharset, defaultName, pathPrefixA, numbers[0], (byte)numbers[0]);
      boldFont = new Font(baseCharset, boldName, pathPrefixA, numbers[0], (byte)numbers[0]);
      smallFont = new Font(baseCharset, smallName, pathPrefixA, numbers[0], (byte)numbers[0]);
      titleFont = new Font(baseCharset, titleName, pathPrefixA, numbers[0], (byte)numbers[0]);
      largeFont = new Font(baseCharset, largeName, pathPrefixA, numbers[0], (byte)numbers[0]);
      // This instance is built like the others but kept in no field.
      new Font(baseCharset, spareName, pathPrefixA, numbers[0], (byte)numbers[0]);
      // The next fonts share the pathPrefixE glyph file and baseCharset, each with its own sheet
      // image.
      gameFont = new Font(baseCharset, gameName, pathPrefixE, numbers[0], (byte)numbers[0]);
      hudFont = new Font(baseCharset, hudName, pathPrefixE, numbers[0], (byte)numbers[0]);
      infoFont = new Font(baseCharset, infoName, pathPrefixE, numbers[0], (byte)numbers[0]);
      jumpFont = new Font(baseCharset, jumpName, pathPrefixE, numbers[0], (byte)numbers[0]);
      keyFont = new Font(baseCharset, keyName, pathPrefixE, numbers[0], (byte)numbers[0]);
      labelFont = new Font(baseCharset, labelName, pathPrefixE, numbers[0], (byte)numbers[0]);
      menuFont = new Font(baseCharset, menuName, pathPrefixE, numbers[0], (byte)numbers[0]);
      numberFont = new Font(baseCharset, numberName, pathPrefixE, numbers[0], (byte)numbers[0]);
      // outlineFont has its own glyph file at pathPrefixD and is the only font given numbers[5] as
      // spacing.
      outlineFont = new Font(baseCharset, outlineName, pathPrefixD, numbers[5], (byte)numbers[0]);
      // The last fonts use the fontFamily charset with the pathPrefixC glyph file, so their glyph
      // rows follow a different character order from the others.
      pageFont = new Font(fontFamily, pageName, pathPrefixC, numbers[0], (byte)numbers[0]);
      quoteFont = new Font(fontFamily, quoteName, pathPrefixC, numbers[0], (byte)numbers[0]);
      rowFont = new Font(fontFamily, rowName, pathPrefixC, numbers[0], (byte)numbers[0]);
      selectFont = new Font(fontFamily, selectName, pathPrefixC, numbers[0], (byte)numbers[0]);
      tipFont = new Font(fontFamily, tipName, pathPrefixC, numbers[0], (byte)numbers[0]);
   }
}
