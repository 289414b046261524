/*
 * Renders text from a glyph sheet image: each instance pairs a charset string, whose character
 * positions index rows of a glyph metrics table, with an image whose regions hold the glyphs. The
 * static initializer first decodes string constants, then builds the numeric table from one of
 * them, and only then constructs the shared font instances, because every constructor argument and
 * most index constants come from those two steps. The constructor loads the image, then reads a
 * binary metrics resource holding a glyph count followed by four shorts per glyph. stringWidth,
 * wrapText and both draw methods advance by glyph width plus letterSpacing in the same way, so
 * measured and drawn widths agree.
 */
package game14;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

// Bitmap font for custom rendering
public final class BitmapFont {
   // Font instances
   public static BitmapFont defaultFont;
   /**
    * Each of these shared instances is assigned once in the static initializer and is not
    * reassigned anywhere else in this class.
    */
   public static BitmapFont boldFont;
   public static BitmapFont italicFont;
   public static BitmapFont smallFont;
   public static BitmapFont largeFont;
   public static BitmapFont titleFont;
   public static BitmapFont subtitleFont;
   public static BitmapFont headerFont;
   public static BitmapFont captionFont;
   public static BitmapFont labelFont;
   public static BitmapFont infoFont;
   public static BitmapFont hintFont;
   public static BitmapFont menuFont;
   public static BitmapFont buttonFont;
   public static BitmapFont tooltipFont;
   public static BitmapFont errorFont;
   public static BitmapFont warningFont;
   public static BitmapFont statusFont;
   public static BitmapFont monoFont;

   // Font resources
   private Image glyphImage;
   /**
    * The row index is a character's position in charset; the outer length is the glyph count read
    * from the metrics resource.
    */
   private int[][] glyphMetrics; // x, y, width, height per glyph
   /**
    * Looked up with indexOf, so if a character appears twice only its first position selects a
    * glyph.
    */
   private String charset;
   /**
    * Added after every glyph's width, the last one included, both when measuring and when drawing.
    */
   private int letterSpacing;
   /**
    * Set to each glyph's height as it is read, so it ends as the last glyph's height; it stays 0
    * if the metrics are never read.
    */
   private int lineHeight;

   // Integer constants decoded at class load
   private static int[] numericTable;
   /**
    * Alias of encodedText23, assigned in the static initializer and passed as the charset of most
    * instances.
    */
   private static String emptyText;

   // Decoded string constants
   private static String encodedText01;
   /**
    * Assigned only by initEncodedStrings; they supply the charset, image and metrics arguments of
    * the font instances and, through encodedText26, the source of the numeric table.
    */
   private static String encodedText02;
   private static String encodedText03;
   private static String encodedText04;
   private static String encodedText05;
   private static String encodedText06;
   private static String encodedText07;
   private static String encodedText08;
   private static String encodedText09;
   private static String encodedText10;
   private static String encodedText11;
   private static String encodedText12;
   private static String encodedText13;
   private static String encodedText15;
   private static String encodedText16;
   private static String encodedText17;
   private static String encodedText18;
   private static String encodedText19;
   private static String encodedText20;
   private static String encodedText21;
   private static String encodedText22;
   private static String encodedText23;
   private static String encodedText24;
   private static String encodedText25;
   private static String encodedText26;
   private static String encodedText27;
   private static String encodedText28;

   // Image path
   private String imagePath;

   static {
        // Must run first: initNumericTable reads encodedText26, which this call assigns.
        initEncodedStrings();
        // The constructors below index numericTable, so the table must exist before any instance
        // is built.
        initNumericTable();

        emptyText = encodedText23;

        // Create font instances
        defaultFont = new BitmapFont(emptyText, encodedText19, encodedText07, numericTable[0], (byte)numericTable[0]);
        boldFont = new BitmapFont(emptyText, encodedText15, encodedText07, numericTable[0], (byte)numericTable[0]);
        italicFont = new BitmapFont(emptyText, encodedText16, encodedText07, numericTable[0], (byte)numericTable[0]);
        smallFont = new BitmapFont(emptyText, encodedText03, encodedText07, numericTable[0], (byte)numericTable[0]);
        largeFont = new BitmapFont(emptyText, encodedText08, encodedText07, numericTable[0], (byte)numericTable[0]);
        new BitmapFont(emptyText, encodedText21, encodedText07, numericTable[0], (byte)numericTable[0]);
        titleFont = new BitmapFont(emptyText, encodedText18, encodedText12, numericTable[0], (byte)numericTable[0]);
        headerFont = new BitmapFont(emptyText, encodedText27, encodedText12, numericTable[0], (byte)numericTable[0]);
        infoFont = new BitmapFont(emptyText, encodedText04, encodedText12, numericTable[0], (byte)numericTable[0]);
        subtitleFont = new BitmapFont(emptyText, encodedText05, encodedText12, numericTable[0], (byte)numericTable[0]);
        hintFont = new BitmapFont(emptyText, encodedText24, encodedText12, numericTable[0], (byte)numericTable[0]);
        menuFont = new BitmapFont(emptyText, encodedText01, encodedText12, numericTable[0], (byte)numericTable[0]);
        buttonFont = new BitmapFont(emptyText, encodedText25, encodedText12, numericTable[0], (byte)numericTable[0]);
        tooltipFont = new BitmapFont(emptyText, encodedText10, encodedText12, numericTable[0], (byte)numericTable[0]);
        // monoFont alone takes numericTable[5] as its letter spacing.
        monoFont = new BitmapFont(emptyText, encodedText09, encodedText02, numericTable[5], (byte)numericTable[0]);
        // These five take encodedText11 as charset and encodedText06 as metrics, in place of
        // emptyText and the metrics used above.
        errorFont = new BitmapFont(encodedText11, encodedText17, encodedText06, numericTable[0], (byte)numericTable[0]);
        captionFont = new BitmapFont(encodedText11, encodedText20, encodedText06, numericTable[0], (byte)numericTable[0]);
        warningFont = new BitmapFont(encodedText11, encodedText22, encodedText06, numericTable[0], (byte)numericTable[0]);
        labelFont = new BitmapFont(encodedText11, encodedText13, encodedText06, numericTable[0], (byte)numericTable[0]);
        statusFont = new BitmapFont(encodedText11, encodedText28, encodedText06, numericTable[0], (byte)numericTable[0]);
    }

   // Constructor
   private BitmapFont(String charsetText, String imageName, String metricsPath, int letterSpacing, byte _notUsed) {
      // Any exception is swallowed, so a failed load still yields an instance whose unset fields
      // stay null or 0; the image is loaded before the metrics, so a bad metrics resource still
      // leaves glyphImage set.
      try {
         this.charset = charsetText;
         this.letterSpacing = letterSpacing;

         // Store image path used by loadGlyphImage
         this.imagePath = imageName;

         DataInputStream dis = null;
         // Relies on imagePath having been assigned just above.
         loadGlyphImage();

         try {
            // Class.getResourceAsStream resolves metricsPath relative to this class's package
            // unless it begins with a slash.
            dis = new DataInputStream(getClass().getResourceAsStream(metricsPath));

            // Read number of glyphs
            glyphMetrics = new int[dis.readShort()][];

            // Read glyph data
            for(int i = numericTable[0]; i < glyphMetrics.length; ++i) {
               // Each row holds numericTable[1] entries; the next four reads fill the slots at
               // numericTable[0], [2], [3] and [4] in the order the resource stores them.
               glyphMetrics[i] = new int[numericTable[1]];
               glyphMetrics[i][numericTable[0]] = dis.readShort(); // x
               glyphMetrics[i][numericTable[2]] = dis.readShort(); // y
               glyphMetrics[i][numericTable[3]] = dis.readShort(); // width
               glyphMetrics[i][numericTable[4]] = dis.readShort(); // height
               lineHeight = glyphMetrics[i][numericTable[4]];
            }
         } catch (Exception e) {
            // The stream is closed only when reading failed
            try {
               dis.close();
            } catch (IOException e1) {
               // Ignore closing exceptions
            }
         }
      } catch (Exception e) {
         // Silently continue if initialization fails
      }
   }

   // Clears the glyph image to save memory
   public final void clearGlyphImage() {
      // Metrics, charset and lineHeight stay intact, so stringWidth and wrapText still work;
      // drawing needs loadGlyphImage first to restore the image from imagePath.
      glyphImage = null; // Allow GC to collect the image
   }
   
   // Returns the line height for multi-line text rendering
   public final int getLineHeight() {
      // This is the last glyph's height from the metrics resource, not the tallest one; it is 0 if
      // the metrics were never read.
      return lineHeight;
   }

   // Wraps text and returns the lines as an array of strings
   public final String[] wrapLines(String text, int width) {
      // Lines keep the order wrapText produced, and each element is turned into a String with
      // toString.
      SyncVector lines = wrapText(text, width);
      String[] result = new String[lines.size()];
      for (int i = numericTable[0]; i < lines.size(); i++) {
         result[i] = lines.elementAt(i).toString();
      }
      return result;
   }

   // Wraps text to fit within a specified width
   public final SyncVector wrapText(String text, int width) {
      // Greedy wrap: characters are appended one at a time and the whole line is measured after
      // each append. Empty text gives an empty result, and null text throws from text.length().
      SyncVector lines = new SyncVector();
      String currentLine = "";

      for (int i = numericTable[0]; i < text.length(); i++) {
         // Two adjacent break characters push an empty line, since currentLine is still empty when
         // the second one arrives.
         if (text.charAt(i) == numericTable[7]) { // Explicit break character ends the current line
            lines.addElement(currentLine);
            currentLine = "";
         } else {
            currentLine += text.charAt(i);

            // Check if current line exceeds width
            if (stringWidth(currentLine) > width) {
               // The backward search starts numericTable[2] positions before the end of the line
               // and stops on a character equal to numericTable[8].
               int lastSpace = currentLine.length() - numericTable[2];

               // Search backwards for the separator character
               while (lastSpace >= 0 && currentLine.charAt(lastSpace) != numericTable[8]) {
                  lastSpace--;
               }

               if (lastSpace < 0) {
                  // Not found, break before the last character
                  lastSpace = Math.max(currentLine.length() - numericTable[2], numericTable[2]);
                  i -= numericTable[2];
               }

               // Add line up to the break position
               lines.addElement(currentLine.substring(numericTable[0], lastSpace));

               // Reset index to continue after the break position
               i -= (currentLine.length() - lastSpace) - numericTable[2];
               // By this point i has moved back by the count of characters after lastSpace minus
               // numericTable[2], so after the loop's increment those characters are scanned again
               // into the next line; for a 10-character line with the separator at position 6, i
               // moves back by 4 minus numericTable[2].
               currentLine = "";
            }

            // If this is the last character and we have leftover text
            if (i == text.length() - numericTable[2] && !currentLine.trim().equals("")) {
               // Only the final character triggers this flush, and whitespace-only leftovers are
               // dropped; a final break character never reaches this check because it takes the
               // other branch.
               lines.addElement(currentLine);
            }
         }
      }

      return lines;
   }

   // Draws a string with the specified alignment
   public final void drawString(Painter p, String text, int x, int y, int alignment) {
      // Alignment is computed from stringWidth, which sums the same width plus spacing that the
      // loop below adds to startX, so the placement matches what is drawn.
      int length = text.length();
      int startX;

      // Calculate starting X position based on alignment
      if (alignment == 0) { // Left alignment
         // Alignment value 0 draws the text starting at x.
         startX = x;
      } else if (alignment == numericTable[2]) { // Right alignment
         // The text ends at x: text 40 pixels wide, right-aligned at x 100, starts at 60.
         startX = x - stringWidth(text);
      } else { // Otherwise offset by a fraction of the width
         // Any alignment value not matched above lands here, unexpected ones included, shifting
         // left by stringWidth >> numericTable[2].
         startX = x - (stringWidth(text) >> numericTable[2]);
      }

      // Draw each character
      for (int i = numericTable[0]; i < length; i++) {
         // indexOf gives -1 for a character absent from charset; a found position selects the
         // glyph's metrics row.
         int charIndex = charset.indexOf(text.charAt(i));

         // Only the single value numericTable[5] is remapped, to glyph numericTable[0].
         if (charIndex == numericTable[5]) {
            charIndex = numericTable[0];
         }

         // Draw character if it exists in the charset
         if (charIndex >= 0) {
            p.drawRegion(glyphImage,
                  glyphMetrics[charIndex][numericTable[0]], // x
                  glyphMetrics[charIndex][numericTable[2]], // y
                  glyphMetrics[charIndex][numericTable[3]], // width
                  glyphMetrics[charIndex][numericTable[4]], // height
                  numericTable[0], // transform
                  startX, y, // destination
                  numericTable[6] // anchor
            );
         }

         // Advance X position
         startX += glyphMetrics[charIndex][numericTable[3]] + letterSpacing;
      }
   }

   // Returns the width of the specified string in pixels
   public final int stringWidth(String text) {
      // Characters are mapped exactly as in drawString, so measured and drawn advances match.
      int width = numericTable[0];

      for (int i = numericTable[0]; i < text.length(); i++) {
         // Null text throws here from text.length() before any lookup.
         int charIndex = charset.indexOf(text.charAt(i));

         if (charIndex == numericTable[5]) {
            charIndex = numericTable[0];
         }

         // Trailing spacing is included: glyph widths 5 and 6 with letterSpacing 1 add 13 to the
         // total.
         width += glyphMetrics[charIndex][numericTable[3]] + letterSpacing;
      }

      return width;
   }

   // Draws a string with an outline in the specified alignment
   public final void drawOutlinedString(Painter p, String text, int x, int y, int alignment, BitmapFont outlineFont) {
      // Alignment and advance match drawString and use only this font's widths. The outline is two
      // copies from outlineFont's image, shifted numericTable[2] right and then numericTable[2]
      // down, and this font's glyph is drawn last so it stays on top. Source rectangles come from
      // this font's glyphMetrics, so outlineFont's image must hold each glyph where this font's
      // metrics place it.
      int length = text.length();
      int startX;

      // Calculate starting X position based on alignment
      if (alignment == 0) { // Left alignment
         startX = x;
      } else if (alignment == numericTable[2]) { // Right alignment
         startX = x - stringWidth(text);
      } else { // Otherwise offset by a fraction of the width
         startX = x - (stringWidth(text) >> numericTable[2]);
      }

      // Draw each character with outline
      for (int i = numericTable[0]; i < length; i++) {
         int charIndex = charset.indexOf(text.charAt(i));

         if (charIndex == numericTable[5]) {
            charIndex = numericTable[0];
         }

         // Draw character if it exists in the charset
         if (charIndex >= 0) {
            // Draw outline from the outline font's image, first shifted right
            p.drawRegion(outlineFont.glyphImage,
                  glyphMetrics[charIndex][numericTable[0]], // x
                  glyphMetrics[charIndex][numericTable[2]], // y
                  glyphMetrics[charIndex][numericTable[3]], // width
                  glyphMetrics[charIndex][numericTable[4]], // height
                  numericTable[0], // transform
                  startX + numericTable[2], y, // destination
                  numericTable[6] // anchor
            );
            
            // Then shifted down
            p.drawRegion(outlineFont.glyphImage,
                  glyphMetrics[charIndex][numericTable[0]], // x
                  glyphMetrics[charIndex][numericTable[2]], // y
                  glyphMetrics[charIndex][numericTable[3]], // width
                  glyphMetrics[charIndex][numericTable[4]], // height
                  numericTable[0], // transform
                  startX, y + numericTable[2], // destination
                  numericTable[6] // anchor
            );
            
            // Draw main text
            p.drawRegion(glyphImage,
                  glyphMetrics[charIndex][numericTable[0]], // x
                  glyphMetrics[charIndex][numericTable[2]], // y
                  glyphMetrics[charIndex][numericTable[3]], // width
                  glyphMetrics[charIndex][numericTable[4]], // height
                  numericTable[0], // transform
                  startX, y, // destination
                  numericTable[6] // anchor
            );
         }

         // Advance X position
         startX += glyphMetrics[charIndex][numericTable[3]] + letterSpacing;
      }
   }

   // Loads the glyph image for this font
   public final void loadGlyphImage() {
      // Called by the constructor after imagePath is set, and public so a caller can restore the
      // image after clearGlyphImage.
      glyphImage = GameView.loadImage(imagePath);
   }

   // Decodes all encoded strings at initialization
   private static void initEncodedStrings() {
      // The final two bytes of each array are the big-endian checksum that decodeString compares
      // against; the bytes before them are the encoded text.
      byte[] data23 = new byte[]{(byte)-70, (byte)-60, (byte)5, (byte)-74, (byte)99, (byte)-101, (byte)90, (byte)100, (byte)125, (byte)3,
            (byte)44, (byte)51, (byte)-72, (byte)67, (byte)-118, (byte)108, (byte)45, (byte)7, (byte)-118, (byte)108,
            (byte)72, (byte)-47, (byte)0, (byte)51, (byte)11, (byte)-4, (byte)-72, (byte)-11, (byte)-75, (byte)106,
            (byte)-125, (byte)58, (byte)92, (byte)110, (byte)-34, (byte)32, (byte)-75, (byte)61, (byte)-58, (byte)91,
            (byte)119, (byte)-12, (byte)-21, (byte)69, (byte)107, (byte)-38, (byte)-20, (byte)72, (byte)11, (byte)34,
            (byte)101, (byte)-105, (byte)66, (byte)-44, (byte)47, (byte)-123, (byte)103, (byte)29, (byte)50, (byte)-107,
            (byte)91, (byte)112, (byte)-2, (byte)1, (byte)97, (byte)53, (byte)-50, (byte)125, (byte)-80, (byte)-118,
            (byte)38, (byte)32, (byte)37, (byte)-86, (byte)-19, (byte)-11, (byte)-92, (byte)-109, (byte)124, (byte)-42,
            (byte)64, (byte)73, (byte)-123, (byte)62, (byte)-105, (byte)-75, (byte)116, (byte)106, (byte)-32, (byte)42,
            (byte)16, (byte)-37, (byte)12, (byte)-54, (byte)71, (byte)6, (byte)-80, (byte)-77, (byte)85, (byte)14,
            (byte)-39, (byte)68, (byte)-65, (byte)-127, (byte)-47, (byte)-99, (byte)100, (byte)92, (byte)38, (byte)-40,
            (byte)36, (byte)-42, (byte)-53, (byte)-29, (byte)7, (byte)-7, (byte)43, (byte)-8, (byte)86, (byte)-77,
            (byte)125, (byte)-95, (byte)-78, (byte)-34, (byte)-84, (byte)42, (byte)-22, (byte)-72, (byte)-82, (byte)-11,
            (byte)15, (byte)-31, (byte)112, (byte)-20, (byte)102, (byte)99, (byte)-119, (byte)125, (byte)-98, (byte)-14,
            (byte)-8, (byte)-113, (byte)120, (byte)-120, (byte)121, (byte)59, (byte)-10, (byte)89, (byte)75, (byte)-90,
            (byte)20, (byte)21, (byte)7, (byte)60, (byte)40, (byte)-101, (byte)65, (byte)-88, (byte)-76, (byte)22,
            (byte)91, (byte)115, (byte)-57, (byte)105, (byte)-101, (byte)88, (byte)-58, (byte)-61, (byte)-3, (byte)-118,
            (byte)-114, (byte)-67, (byte)-1, (byte)88, (byte)14, (byte)-48, (byte)-63, (byte)-123, (byte)-97, (byte)125,
            (byte)13, (byte)114, (byte)-48, (byte)-55, (byte)-55, (byte)-70, (byte)116, (byte)51, (byte)50, (byte)57,
            (byte)-18, (byte)-55, (byte)41, (byte)88, (byte)1, (byte)-25, (byte)58, (byte)74, (byte)-98, (byte)-103,
            (byte)-71, (byte)-16, (byte)96, (byte)109, (byte)36, (byte)18, (byte)-14, (byte)77, (byte)-70, (byte)-27,
            (byte)63, (byte)-47, (byte)-19, (byte)-110, (byte)60, (byte)105, (byte)105, (byte)-50, (byte)20, (byte)83,
            (byte)-122, (byte)104, (byte)-12, (byte)118, (byte)116, (byte)-4, (byte)-83, (byte)-121, (byte)89, (byte)-60,
            (byte)60, (byte)11, (byte)119, (byte)44, (byte)50, (byte)-123, (byte)-86, (byte)112, (byte)-50, (byte)16,
            (byte)103, (byte)-94, (byte)-109, (byte)-39, (byte)-93, (byte)116, (byte)-12, (byte)-18, (byte)39, (byte)93,
            (byte)117, (byte)-5, (byte)82, (byte)-120, (byte)85, (byte)-25, (byte)70, (byte)-86, (byte)-75, (byte)46,
            (byte)-20, (byte)36, (byte)-33, (byte)-20, (byte)-41, (byte)-115, (byte)85, (byte)-27, (byte)-53, (byte)-43,
            (byte)110, (byte)-15, (byte)-124, (byte)-69, (byte)38, (byte)-39, (byte)-54, (byte)59, (byte)-74, (byte)-112,
            (byte)66, (byte)90, (byte)125, (byte)126, (byte)20, (byte)3, (byte)5, (byte)70, (byte)-16, (byte)-32,
            (byte)-74, (byte)71, (byte)-112, (byte)-85, (byte)17, (byte)-43, (byte)-111, (byte)-78, (byte)6, (byte)46,
            (byte)68, (byte)51, (byte)-27, (byte)-74, (byte)32, (byte)32, (byte)37, (byte)-98, (byte)116, (byte)-6,
            (byte)127, (byte)73, (byte)78, (byte)25, (byte)-12, (byte)-77, (byte)-107, (byte)72, (byte)-108, (byte)57,
            (byte)59, (byte)19, (byte)-112, (byte)73, (byte)-69, (byte)-119, (byte)-117, (byte)-73, (byte)-116, (byte)-46,
            (byte)-26, (byte)-47, (byte)-126, (byte)109, (byte)46, (byte)48, (byte)18, (byte)120, (byte)-52, (byte)25,
            (byte)-117, (byte)93, (byte)95, (byte)67, (byte)88, (byte)-18, (byte)41, (byte)71, (byte)-14, (byte)58,
            (byte)124, (byte)-55, (byte)-101, (byte)-77, (byte)58, (byte)7, (byte)-31, (byte)68, (byte)-68, (byte)82,
            (byte)-47, (byte)-121, (byte)100, (byte)35, (byte)-11, (byte)-40, (byte)36, (byte)-71, (byte)-53, (byte)-29,
            (byte)48, (byte)-7, (byte)43, (byte)-55, (byte)86, (byte)-77, (byte)108, (byte)-63, (byte)-5, (byte)85,
            (byte)26, (byte)-61, (byte)-66, (byte)64, (byte)-66, (byte)-11, (byte)15, (byte)-54, (byte)-99, (byte)-126,
            (byte)33, (byte)89, (byte)121, (byte)53, (byte)-69, (byte)-43, (byte)-45, (byte)-22, (byte)99, (byte)26,
            (byte)9, (byte)-30, (byte)-25, (byte)1, (byte)-83, (byte)-46, (byte)123, (byte)5, (byte)60, (byte)-38,
            (byte)-2, (byte)-6, (byte)-81, (byte)-98, (byte)-34, (byte)32, (byte)2, (byte)85, (byte)-81, (byte)94,
            (byte)125, (byte)34, (byte)-115, (byte)-7, (byte)25, (byte)89, (byte)-92, (byte)-29, (byte)21, (byte)23,
            (byte)-121, (byte)-66, (byte)-87, (byte)65, (byte)-91, (byte)31, (byte)-14, (byte)84, (byte)-84, (byte)-12,
            (byte)-25, (byte)-100, (byte)-93, (byte)21, (byte)-38, (byte)-27, (byte)-11, (byte)-20, (byte)24, (byte)1};
      encodedText23 = decodeString(data23);

      encodedText19 = decodeString(new byte[]{});
      encodedText07 = decodeString(new byte[]{});
      encodedText15 = decodeString(new byte[]{});
      encodedText16 = decodeString(new byte[]{});
      encodedText03 = decodeString(new byte[]{});
      encodedText08 = decodeString(new byte[]{});
      encodedText21 = decodeString(new byte[]{});
      encodedText18 = decodeString(new byte[]{});
      encodedText12 = decodeString(new byte[]{});
      encodedText27 = decodeString(new byte[]{});
      encodedText04 = decodeString(new byte[]{});
      encodedText05 = decodeString(new byte[]{});
      encodedText24 = decodeString(new byte[]{});
      encodedText01 = decodeString(new byte[]{});
      encodedText25 = decodeString(new byte[]{});
      encodedText10 = decodeString(new byte[]{});
      encodedText09 = decodeString(new byte[]{});
      encodedText02 = decodeString(new byte[]{});
      encodedText11 = decodeString(new byte[]{});

      byte[] data17 = new byte[]{(byte)-83, (byte)-114, (byte)59, (byte)122, (byte)-96, (byte)-106, (byte)-109, (byte)37, (byte)43, (byte)-11, (byte)0, (byte)116, (byte)102, (byte)16, (byte)-14, 
            (byte)-93, (byte)62, (byte)87, (byte)51, (byte)106, (byte)-100, (byte)1, (byte)56, (byte)69, (byte)-108};
      encodedText17 = decodeString(data17);

      byte[] data6 = new byte[]{(byte)-83, (byte)-114, (byte)59, (byte)122, (byte)-96, (byte)-106, (byte)-109, (byte)37, (byte)43, (byte)-11, (byte)0, (byte)116, (byte)101, (byte)122};
      encodedText06 = decodeString(data6);

      byte[] data20 = new byte[]{(byte)-83, (byte)-114, (byte)59, (byte)122, (byte)-96, (byte)-106, (byte)-109, (byte)37, (byte)43, (byte)-11, (byte)0, (byte)116, (byte)102, (byte)11, (byte)-14, 
            (byte)-85, (byte)124, (byte)84, (byte)-54, (byte)83, (byte)-107, (byte)-121};
      encodedText20 = decodeString(data20);

      byte[] data22 = new byte[]{(byte)-83, (byte)-114, (byte)59, (byte)122, (byte)-96, (byte)-106, (byte)-109, (byte)37, (byte)43, (byte)-11, (byte)0, (byte)116, (byte)102, (byte)6, (byte)-3, 
            (byte)-86, (byte)55, (byte)86, (byte)-118, (byte)-88, (byte)-98, (byte)-2, (byte)-128, (byte)57};
      encodedText22 = decodeString(data22);

      byte[] data13 = new byte[]{(byte)-83, (byte)-114, (byte)59, (byte)122, (byte)-96, (byte)-106, (byte)-109, (byte)37, (byte)43, (byte)-11, (byte)0, (byte)116, (byte)102, (byte)22, (byte)-9, 
            (byte)-82, (byte)-58, (byte)89, (byte)-118, (byte)-88, (byte)-98, (byte)-2, (byte)122, (byte)95};
      encodedText13 = decodeString(data13);

      byte[] data28 = new byte[]{(byte)-83, (byte)-114, (byte)59, (byte)122, (byte)-96, (byte)-106, (byte)-109, (byte)37, (byte)43, (byte)-11, (byte)0, (byte)116, (byte)102, (byte)14, (byte)-3, 
            (byte)-106, (byte)60, (byte)95, (byte)-63, (byte)106, (byte)-100, (byte)1, (byte)56, (byte)-102, (byte)78};
      encodedText28 = decodeString(data28);

      // Assigned last here, yet still before initNumericTable reads it, because the static block
      // calls this method first.
      encodedText26 = decodeString(new byte[]{});
   }

   // Decodes the encoded strings using an XOR key and checksum verification
   private static String decodeString(byte[] encoded) {
      // The final two bytes are the checksum, so only length minus 2 bytes are decoded.
      int strLength = encoded.length - 2;
      byte[] resultBytes = new byte[strLength];
      byte[] key = new byte[]{};

      // Decode
      for(int i = 0; i < strLength; ++i) {
         // Each byte is XORed with the low 8 bits of i*13 and with a key byte at (i*7+3)&15, then
         // the key byte at i&15 is subtracted modulo 256; & binds tighter than ^, and - binds
         // tighter than &.
         resultBytes[i] = (byte)((encoded[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - 
            (key[i & 15] & 255) & 255);
      }

      // Verify checksum
      int sum = 0;
      for(int i = 0; i < strLength; ++i) {
         // A rolling hash kept to 16 bits: bytes 65 and 66 give 65, then 65*31+66 = 2081.
         sum = (sum * 31 + (resultBytes[i] & 255) & 65535);
      }

      // Check if checksums match
      if (sum != (((encoded[strLength] & 255) << 8) | (encoded[strLength + 1] & 255))) {
          // A mismatch yields an empty string instead of partly decoded text.
          return "";
      }

      // Convert to String
      try {
         // The bytes are read as UTF-8, so one character may span several decoded bytes.
         return new String(resultBytes, 0, strLength, "UTF-8");
      } catch (Exception e) {
         // A conversion failure also yields an empty string rather than an exception.
         return "";
      }
   }

   // Initializes the numeric table with encoded values
   private static void initNumericTable() {
      // Numeric data stored as encoded string
      String encodedNumbers = encodedText26;

      // Convert the string into numeric values
      int count = encodedNumbers.length() / 4;
      // count is the length divided by 4 and rounded down, so trailing characters that do not fill
      // a group are ignored, and an empty source gives an empty table.
      numericTable = new int[count];

      // Construct int values from char sequences
      for (int i = 0; i < count; i++) {
        // Combine 4 chars into an integer
        int value = (encodedNumbers.charAt(i * 4) << 24) |
                   (encodedNumbers.charAt(i * 4 + 1) << 16) |
                   (encodedNumbers.charAt(i * 4 + 2) << 8) |
                   (encodedNumbers.charAt(i * 4 + 3));
        // Characters are combined big-endian, with the first of each group of four shifted into
        // the top byte.
        numericTable[i] = value;
      }
   }
}
