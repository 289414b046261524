/*
 * Renders text from bitmap fonts, where each instance pairs a character string with a glyph image
 * and a table of per-glyph rectangles read from a metrics resource. Drawing maps each character to
 * its index in that string and copies the matching rectangle out of the image with drawRegion,
 * then advances by the glyph width plus charSpacing. getTextWidth uses the same advance, so
 * anchoring in drawText and wrapping in splitLines agree with what is drawn. The static
 * initializer fills the string fields, then numberTable, then builds the shared font instances;
 * every method indexes numberTable, so that order must hold.
 */
package game20;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class BitmapFont {
   private static String resourceR;
   private static String numberEncoding;
   private String imagePath;
   private static String metricsPath;
   /**
    * Added after every glyph, the last one included, so measured widths carry one trailing
    * spacing.
    */
   private int charSpacing;
   /**
    * Filled once by initNumberTable during class initialization; every constructor and method
    * reads its slots, so nothing may run before it is set.
    */
   private static int[] numberTable;
   private static String resourceN;
   /**
    * Set by loadImage and cleared by releaseImage; the draw methods read it, and drawTextWithFont
    * also reads it from the font passed as shadowFont.
    */
   private Image image;
   private static String resourceE;
   private static String resourceMain;
   private static String resourceSmall;
   private static String sharedCharset;
   private static String charsetDefault;
   private static String resourceK;
   private static String charsetAlt;
   private static String resourceQ;
   private static String resourceG;
   private static String resourceI;
   private static String resourceS;
   private static String resourceB;
   private static String resourceEx;
   private String charset;
   private static String resourceJ;
   private static String resourceT;
   /**
    * One int array per glyph; the slot at numberTable[3] is the advance width used in measuring
    * and drawing, and the slot at numberTable[4] is copied into glyphHeight.
    */
   private int[][] glyphs;
   private static String resourceO;
   private static String resourceD;
   public static BitmapFont FONT_H;
   public static BitmapFont FONT_E;
   public static BitmapFont FONT_J;
   public static BitmapFont FONT_P;
   public static BitmapFont FONT_M;
   public static BitmapFont FONT_L;
   public static BitmapFont FONT_I;
   public static BitmapFont FONT_T;
   public static BitmapFont FONT_K;
   public static BitmapFont FONT_O;
   /**
    * Overwritten for each glyph record read, so it holds the last record's value, and stays 0 if
    * no record is read.
    */
   private int glyphHeight;
   public static BitmapFont FONT_G;
   public static BitmapFont FONT_B;
   public static BitmapFont FONT_S;
   private static String resourceOMetrics;
   public static BitmapFont FONT_D;
   private static String resourceF;
   public static BitmapFont FONT_F;
   public static BitmapFont FONT_C;
   public static BitmapFont FONT_R;
   private static String resourceP;
   public static BitmapFont FONT_N;
   private static String resourceM;
   private static String resourceH;
   private static String resourceC;
   private static String resourceL;
   public static BitmapFont FONT_Q;

   /**
    * The byte argument is never read. Every exception, including one from loadImage, is swallowed,
    * so a font can end up with a null image or glyph table.
    */
   private BitmapFont(String charset, String image, String metrics, int spacing, byte dummy) {
      try {
         this.charset = charset;
         this.charSpacing = spacing;
         this.imagePath = image;
         DataInputStream in = null;
         this.loadImage();

         try {
            in = new DataInputStream(this.getClass().getResourceAsStream(metrics));
            // The first short of the metrics stream is the glyph count; indexes into glyphs come
            // from positions in charset, so the count must cover the charset length.
            this.glyphs = new int[in.readShort()][];

            // Each glyph record holds four shorts; the last one is the glyph height.
            for(int i = numberTable[0]; i < this.glyphs.length; ++i) {
               // The array length numberTable[1] must exceed each of the slot indexes written
               // below.
               this.glyphs[i] = new int[numberTable[1]];
               this.glyphs[i][numberTable[0]] = in.readShort();
               this.glyphs[i][numberTable[2]] = in.readShort();
               this.glyphs[i][numberTable[3]] = in.readShort();
               this.glyphs[i][numberTable[4]] = in.readShort();
               this.glyphHeight = this.glyphs[i][numberTable[4]];
            }
         } catch (Exception readError) {
            // Reading stops at the first failure: records already read stay in glyphs, and later
            // entries stay null.
            try {
               in.close();
            } catch (IOException closeError) {
            }
         }
      } catch (Exception e) {
      }

   }

   /**
    * After this, loadImage must run again before any draw call, because the draw methods pass
    * this.image straight to drawRegion.
    */
   public final void releaseImage() {
      this.image = null;
   }

   public final int getGlyphHeight() {
      return this.glyphHeight;
   }

   /**
    * Builds the current line one character at a time. A character equal to numberTable[7] closes
    * the line, and that can add an empty string when two occur in a row. When the line grows wider
    * than maxWidth, it is cut at the last character equal to numberTable[8], and the index is
    * rewound so the rest is scanned again.
    */
   public final GuardedVector splitLines(String text, int maxWidth) {
      GuardedVector lines = new GuardedVector();
      String line = "";

      for(int i = numberTable[0]; i < text.length(); ++i) {
         if(text.charAt(i) == numberTable[7]) {
            lines.addElement(line);
            line = "";
         } else {
            line = line + text.charAt(i);
            if(this.getTextWidth(line) > maxWidth) {
               int breakAt;
               // Scans backwards from numberTable[2] places before the end, leaving breakAt
               // negative when no break character is present.
               for(breakAt = line.length() - numberTable[2]; breakAt >= 0 && line.charAt(breakAt) != numberTable[8]; --breakAt) {
               }

               // With no break character the cut falls at a fixed offset from the end, and i also
               // steps back so one more character is carried into the next line.
               if(breakAt < 0) {
                  breakAt = Math.max(line.length() - numberTable[2], numberTable[2]);
                  i -= numberTable[2];
               }

               lines.addElement(line.substring(numberTable[0], breakAt));
               // Moves i back by the count of characters from breakAt to the end of line, then
               // forward by numberTable[2], before the loop increments it. Since line is reset,
               // the next line is rebuilt from that point in text.
               i = i - (line.length() - breakAt) + numberTable[2];
               line = "";
            }

            // Checked after each appended character; the tail is added only at the final index and
            // only if it is not all whitespace, so trailing blank text produces no line.
            if(i == text.length() - numberTable[2] && !line.trim().equals("")) {
               lines.addElement(line);
            }
         }
      }

      return lines;
   }

   public final void loadImage() {
      this.image = GameCanvas.loadImage(this.imagePath);
   }

   /**
    * Same lines and order as splitLines, converted to a plain array through toString.
    */
   public final String[] wrapLines(String text, int maxWidth) {
      GuardedVector lines = this.splitLines(text, maxWidth);
      String[] result = new String[lines.size()];

      for(int i = numberTable[0]; i < lines.size(); ++i) {
         result[i] = lines.elementAt(i).toString();
      }

      return result;
   }

   /**
    * cursorX is the left edge of the first glyph. With anchor numberTable[2] it starts a full
    * getTextWidth left of x, so after the last advance the cursor lands exactly on x, trailing
    * spacing included.
    */
   public final void drawText(ScaledGraphics g, String text, int x, int y, int anchor) {
      int len = text.length();
      int cursorX;
      if(anchor == 0) {
         cursorX = x;
      } else if(anchor == numberTable[2]) {
         cursorX = x - this.getTextWidth(text);
      } else {
         cursorX = x - (this.getTextWidth(text) >> numberTable[2]);
      }

      for(int i = numberTable[0]; i < len; ++i) {
         int glyph;
         // A character whose indexOf result equals numberTable[5] is drawn and measured as glyph
         // numberTable[0] instead.
         if((glyph = this.charset.indexOf(text.charAt(i))) == numberTable[5]) {
            glyph = numberTable[0];
         }

         if(glyph >= 0) {
            // The glyph's four metric values give the source rectangle in the image, which is
            // drawn at the current cursor and y.
            g.drawRegion(this.image, this.glyphs[glyph][numberTable[0]], this.glyphs[glyph][numberTable[2]], this.glyphs[glyph][numberTable[3]], this.glyphs[glyph][numberTable[4]], numberTable[0], cursorX, y, numberTable[6]);
         }

         // The advance happens even when the glyph is not drawn, and it matches getTextWidth term
         // for term, so anchored text lands where it was measured.
         cursorX += this.glyphs[glyph][numberTable[3]] + this.charSpacing;
      }

   }

   /**
    * Sums advance plus charSpacing for every character, using the same fallback glyph as drawText.
    * Example: advances 5, 6 and 5 with charSpacing 1 give 6 + 7 + 6 = 19.
    */
   public final int getTextWidth(String text) {
      int width = numberTable[0];

      for(int i = numberTable[0]; i < text.length(); ++i) {
         int idx;
         if((idx = this.charset.indexOf(text.charAt(i))) == numberTable[5]) {
            idx = numberTable[0];
         }

         width += this.glyphs[idx][numberTable[3]] + this.charSpacing;
      }

      return width;
   }

   // Unpacks the numeric constants, four characters per int.
   private static void initNumberTable() {
      // Characters are packed big-endian, the first of each group into the top byte, and any
      // characters left over after the last full group of four are ignored. Example: char codes 0,
      // 0, 1, 2 give 1 << 8 | 2 = 258.
      String data = numberEncoding;
      int len = data.length() / 4;
      numberTable = new int[len];

      for(int i = 0; i < len; ++i) {
         numberTable[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
      }

   }

   /**
    * Must run before initNumberTable, which reads numberEncoding, and before the font
    * constructors, which read the charset and resource fields set here.
    */
   private static void initStrings() {
      byte[] encodedCharset = new byte[]{-70, -60, 5, -74, 99, -101, 90, 100, 125, 3, 44, 51, -72, 67, -118, 108, 45, 7, -118, 108, 72, -47, 0, 51, 11, -4, -72, -11, -75, 106, -125, 58, 92, 110, -34, 32, -75, 61, -58, 91, 119, -12, -21, 69, 107, -38, -20, 72, 11, 34, 101, -105, 66, -44, 47, -123, 103, 29, 50, -107, 91, 112, -2, 1, 97, 53, -50, 125, -80, -118, 38, 32, 37, -86, -19, -11, -92, -109, 124, -42, 64, 73, -123, 62, -105, -75, 116, 106, -32, 42, 16, -37, 12, -54, 71, 6, -80, -77, 85, 14, -39, 68, -65, -127, -47, -99, 100, 92, 38, -40, 36, -42, -53, -29, 7, -7, 43, -8, 86, -77, 125, -95, -78, -34, -84, 42, -22, -72, -82, -11, 15, -31, 112, -20, 102, 99, -119, 125, -98, -14, -8, -113, 120, -120, 121, 59, -10, 89, 75, -90, 20, 21, 7, 60, 40, -101, 65, -88, -76, 22, 91, 115, -57, 105, -101, 88, -58, -61, -3, -118, -114, -67, -1, 88, 14, -48, -63, -123, -97, 125, 13, 114, -48, -55, -55, -70, 116, 51, 50, 57, -18, -55, 41, 88, 1, -25, 58, 74, -98, -103, -71, -16, 96, 109, 36, 18, -14, 77, -70, -27, 63, -47, -19, -110, 60, 105, 105, -50, 20, 83, -122, 104, -12, 118, 116, -4, -83, -121, 89, -60, 60, 11, 119, 44, 50, -123, -86, 112, -50, 16, 103, -94, -109, -39, -93, 116, -12, -18, 39, 93, 117, -5, 82, -120, 85, -25, 70, -86, -75, 46, -20, 36, -33, -20, -41, -115, 85, -27, -53, -43, 110, -15, -124, -69, 38, -39, -54, 59, -74, -112, 66, 90, 125, 126, 20, 3, 5, 70, -16, -32, -74, 71, -112, -85, 17, -43, -111, -78, 6, 46, 68, 51, -27, -74, 32, 32, 37, -98, 116, -6, 127, 73, 78, 25, -12, -77, -107, 72, -108, 57, 59, 19, -112, 73, -69, -119, -117, -73, -116, -46, -26, -47, -126, 109, 46, 48, 18, 120, -52, 25, -117, 93, 95, 67, 88, -18, 41, 71, -14, 58, 124, -55, -101, -77, 58, 7, -31, 68, -68, 82, -47, -121, 100, 35, -11, -40, 36, -71, -53, -29, 48, -7, 43, -55, 86, -77, 108, -63, -5, 85, 26, -61, -66, 64, -66, -11, 15, -54, -99, -126, 33, 89, 121, 53, -69, -43, -45, -22, 99, 26, 9, -30, -25, 1, -83, -46, 123, 5, 60, -38, -2, -6, -81, -98, -34, 32, 2, 85, -81, 94, 125, 34, -115, -7, 25, 89, -92, -29, 21, 23, -121, -66, -87, 65, -91, 31, -14, 84, -84, -12, -25, -100, -93, 21, -38, -27, -11, -20, 24, 1};
      charsetDefault = decodeString(encodedCharset);
      resourceC = decodeString(new byte[]{});
      resourceMain = decodeString(new byte[]{});
      resourceB = decodeString(new byte[]{});
      resourceD = decodeString(new byte[]{});
      resourceE = decodeString(new byte[]{});
      resourceF = decodeString(new byte[]{});
      resourceEx = decodeString(new byte[]{});
      resourceG = decodeString(new byte[]{});
      resourceSmall = decodeString(new byte[]{});
      resourceH = decodeString(new byte[]{});
      resourceI = decodeString(new byte[]{});
      resourceJ = decodeString(new byte[]{});
      resourceK = decodeString(new byte[]{});
      resourceL = decodeString(new byte[]{});
      resourceM = decodeString(new byte[]{});
      resourceN = decodeString(new byte[]{});
      resourceO = decodeString(new byte[]{});
      resourceOMetrics = decodeString(new byte[]{});
      charsetAlt = decodeString(new byte[]{});
      byte[] encodedP = new byte[]{-83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 16, -14, -93, 62, 87, 51, 106, -100, 1, 56, 69, -108};
      resourceP = decodeString(encodedP);
      byte[] encodedMetrics = new byte[]{-83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 101, 122};
      metricsPath = decodeString(encodedMetrics);
      byte[] encodedQ = new byte[]{-83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 11, -14, -85, 124, 84, -54, 83, -107, -121};
      resourceQ = decodeString(encodedQ);
      byte[] encodedR = new byte[]{-83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 6, -3, -86, 55, 86, -118, -88, -98, -2, -128, 57};
      resourceR = decodeString(encodedR);
      byte[] encodedS = new byte[]{-83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 22, -9, -82, -58, 89, -118, -88, -98, -2, 122, 95};
      resourceS = decodeString(encodedS);
      byte[] encodedT = new byte[]{-83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 14, -3, -106, 60, 95, -63, 106, -100, 1, 56, -102, 78};
      resourceT = decodeString(encodedT);
      numberEncoding = decodeString(new byte[]{});
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
   private static String decodeString(byte[] data) {
      // The last two bytes are not payload; they form the checksum compared below.
      int len = data.length - 2;
      byte[] decoded = new byte[len];
      byte[] key = new byte[]{};

      for(int i = 0; i < len; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < len; ++i) {
         // Rolling hash with base 31 over the decoded bytes, kept to 16 bits. Example: decoded
         // bytes 1, 2 give 1 * 31 + 2 = 33, so the trailing bytes must be 0 and 33.
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      // The stored checksum is read high byte first from the two trailing bytes.
      if(checksum != ((data[len] & 255) << 8 | data[len + 1] & 255)) {
         return "";
      } else {
         try {
            // The decoded bytes are read as UTF-8, and a decoding failure gives "" like a checksum
            // mismatch.
            return new String(decoded, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   // Draws each glyph twice from the other font's image, offset one pixel right and down, then this font's glyph on top.
   public final void drawTextWithFont(ScaledGraphics g, String text, int x, int y, int anchor, BitmapFont shadowFont) {
      // Anchoring works as in drawText: the cursor starts at x, a full width left of x, or a
      // shifted width left of x.
      int len = text.length();
      int cursorX;
      if(anchor == 0) {
         cursorX = x;
      } else if(anchor == numberTable[2]) {
         cursorX = x - this.getTextWidth(text);
      } else {
         cursorX = x - (this.getTextWidth(text) >> numberTable[2]);
      }

      for(int i = numberTable[0]; i < len; ++i) {
         int glyph;
         if((glyph = this.charset.indexOf(text.charAt(i))) == numberTable[5]) {
            glyph = numberTable[0];
         }

         if(glyph >= 0) {
            // shadowFont contributes only its image, while the rectangles come from this font's
            // glyphs, so both images must lay out their glyphs the same way.
            g.drawRegion(shadowFont.image, this.glyphs[glyph][numberTable[0]], this.glyphs[glyph][numberTable[2]], this.glyphs[glyph][numberTable[3]], this.glyphs[glyph][numberTable[4]], numberTable[0], cursorX + numberTable[2], y, numberTable[6]);
            g.drawRegion(shadowFont.image, this.glyphs[glyph][numberTable[0]], this.glyphs[glyph][numberTable[2]], this.glyphs[glyph][numberTable[3]], this.glyphs[glyph][numberTable[4]], numberTable[0], cursorX, y + numberTable[2], numberTable[6]);
            g.drawRegion(this.image, this.glyphs[glyph][numberTable[0]], this.glyphs[glyph][numberTable[2]], this.glyphs[glyph][numberTable[3]], this.glyphs[glyph][numberTable[4]], numberTable[0], cursorX, y, numberTable[6]);
         }

         // The shadow draws do not change the advance, so width and anchoring match getTextWidth
         // of this font.
         cursorX += this.glyphs[glyph][numberTable[3]] + this.charSpacing;
      }

   }

   static {
      // The string fields must be filled before numberTable is unpacked, and both must come before
      // the first constructor, which indexes numberTable.
      initStrings();
      initNumberTable();
      sharedCharset = charsetDefault;
      // Constructing each font loads its image at once, so every image is in memory as soon as the
      // class initializes. This first group shares the default charset and one metrics resource.
      FONT_C = new BitmapFont(sharedCharset, resourceC, resourceMain, numberTable[0], (byte)numberTable[0]);
      FONT_B = new BitmapFont(sharedCharset, resourceB, resourceMain, numberTable[0], (byte)numberTable[0]);
      FONT_D = new BitmapFont(sharedCharset, resourceD, resourceMain, numberTable[0], (byte)numberTable[0]);
      FONT_E = new BitmapFont(sharedCharset, resourceE, resourceMain, numberTable[0], (byte)numberTable[0]);
      FONT_F = new BitmapFont(sharedCharset, resourceF, resourceMain, numberTable[0], (byte)numberTable[0]);
      new BitmapFont(sharedCharset, resourceEx, resourceMain, numberTable[0], (byte)numberTable[0]);
      // These fonts share the default charset but read the second metrics resource.
      FONT_G = new BitmapFont(sharedCharset, resourceG, resourceSmall, numberTable[0], (byte)numberTable[0]);
      FONT_H = new BitmapFont(sharedCharset, resourceH, resourceSmall, numberTable[0], (byte)numberTable[0]);
      FONT_I = new BitmapFont(sharedCharset, resourceI, resourceSmall, numberTable[0], (byte)numberTable[0]);
      FONT_J = new BitmapFont(sharedCharset, resourceJ, resourceSmall, numberTable[0], (byte)numberTable[0]);
      FONT_K = new BitmapFont(sharedCharset, resourceK, resourceSmall, numberTable[0], (byte)numberTable[0]);
      FONT_L = new BitmapFont(sharedCharset, resourceL, resourceSmall, numberTable[0], (byte)numberTable[0]);
      FONT_M = new BitmapFont(sharedCharset, resourceM, resourceSmall, numberTable[0], (byte)numberTable[0]);
      FONT_N = new BitmapFont(sharedCharset, resourceN, resourceSmall, numberTable[0], (byte)numberTable[0]);
      // Reads its own metrics and passes numberTable[5] as charSpacing, unlike every other font
      // here.
      FONT_O = new BitmapFont(sharedCharset, resourceO, resourceOMetrics, numberTable[5], (byte)numberTable[0]);
      // The remaining fonts use the alternate charset and all read metricsPath, so their images
      // must share one glyph layout.
      FONT_P = new BitmapFont(charsetAlt, resourceP, metricsPath, numberTable[0], (byte)numberTable[0]);
      FONT_Q = new BitmapFont(charsetAlt, resourceQ, metricsPath, numberTable[0], (byte)numberTable[0]);
      FONT_R = new BitmapFont(charsetAlt, resourceR, metricsPath, numberTable[0], (byte)numberTable[0]);
      FONT_S = new BitmapFont(charsetAlt, resourceS, metricsPath, numberTable[0], (byte)numberTable[0]);
      FONT_T = new BitmapFont(charsetAlt, resourceT, metricsPath, numberTable[0], (byte)numberTable[0]);
   }
}
