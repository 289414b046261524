/*
 * Shows wrapped text in a framed box near the bottom of the screen, with up to three buttons
 * placed below it. setMessage wraps the text, places the buttons and sizes the box. render draws
 * the frame, an optional label and the lines, then defers to Entity. update counts displayTicks
 * down and calls Clock.onTimeout. Every layout number comes from keys, an int table filled once at
 * class initialisation from encodedText.
 */
package game10;

public final class MessageBox extends Entity {

   /**
    * Horizontal margin of the box. Reading keys here relies on the static block having filled the
    * table, which class initialisation ensures before any constructor runs.
    */
   private int widthUnits = keys[0];
   private static int guard;
   public int displayTicks;
   private String[] lines;
   private static int[] keys;
   private static String encodedText;
   public boolean showTitle;
   private int textHeight;

   static {
      // Must run before initKeys, because initKeys reads encodedText.
      initEncodedText();
      initKeys();
   }

   public MessageBox() {
      // Screens no wider than keys[1] get the narrower margin keys[2].
      if(Clock.screenWidth <= keys[1]) {
         this.widthUnits = keys[2];
      }

   }

   public final void setMessage(String text, Button second, Button first, Button third) {
      if(guard != guard) {
         ;
      }

      // The wrap width is the screen width minus the margin shifted left by keys[3], minus
      // keys[4].
      this.lines = BitmapFont.FONT_DIGITS.wrapLines(text, Clock.screenWidth - ((this.widthUnits << keys[3]) + keys[4]));
      // All three slots are replaced, so passing null clears a button set by an earlier call.
      this.second = second;
      this.first = first;
      this.third = third;
      // When a first button exists, the other two are placed at offsets from the horizontal centre
      // around it. Without one, second and third use their own offsets from the centre.
      if(first != null) {
         this.first.x = Clock.screenWidth / keys[5] - keys[6];
         this.first.y = Clock.screenHeight - keys[7];
         if(second != null) {
            this.second.x = Clock.screenWidth / keys[5] - keys[8];
            this.second.y = Clock.screenHeight - keys[7];
         }

         if(third != null) {
            this.third.x = Clock.screenWidth / keys[5] + keys[9];
            this.third.y = Clock.screenHeight - keys[7];
         }
      } else {
         if(second != null) {
            this.second.x = Clock.screenWidth / keys[5] - keys[10];
            this.second.y = Clock.screenHeight - keys[7];
         }

         if(third != null) {
            this.third.x = Clock.screenWidth / keys[5] + keys[2];
            this.third.y = Clock.screenHeight - keys[7];
         }
      }

      this.showTitle = keys[11] != 0;
      this.textHeight = keys[10];
      // Messages with fewer than keys[12] lines keep the fixed height keys[10]. Longer ones grow
      // by one font line height per line, plus keys[13].
      if(this.lines.length >= keys[12]) {
         this.textHeight = this.lines.length * BitmapFont.FONT_DIGITS.getLineHeight() + keys[13];
      }

   }

   // Packs every four characters of the decoded text into one int
   private static void initKeys() {
      if(guard != guard) {
         ;
      }

      String text = encodedText;
      // Integer division drops up to three trailing characters. Each character is assumed to fit
      // in eight bits, since wider ones would overlap neighbouring bytes in the OR.
      int count = text.length() / 4;
      keys = new int[count];

      for(int i = 0; i < count; ++i) {
         keys[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
      }

   }

   // Decodes a byte array and verifies its trailing 16-bit checksum
   private static String decodeString(byte[] data) {
      if(guard != guard) {
         ;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};
      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)(((data[i] & 255) ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int hash = 0;

      for(int i = 0; i < length; ++i) {
         hash = hash * 31 + (decoded[i] & 255) & '\uffff';
      }

      if(hash != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initEncodedText() {
      if(guard != guard) {
         ;
      }

      encodedText = decodeString(new byte[]{});
   }

   @Override
   public final void render(ScaledGraphics graphics) {
      if(guard != guard) {
         ;
      }

      // The box bottom sits keys[14] above the screen bottom, and its top sits textHeight higher.
      int top = Clock.screenHeight - this.textHeight - keys[14];
      MenuRenderer.drawFramedBox(this.widthUnits, top, Clock.screenWidth - (this.widthUnits << keys[3]), this.textHeight, graphics);
      // The height left over after the lines is divided by keys[5] to centre them, and then the
      // start is raised by keys[5].
      int lineY = top + (this.textHeight - this.lines.length * BitmapFont.FONT_DIGITS.getLineHeight()) / keys[5] - keys[5];
      if(this.showTitle) {
         lineY += 8;
         Clock.drawLabel(Clock.textX, lineY - keys[15], graphics, keys[11] != 0);
      }

      int i = keys[11];
      while(i < this.lines.length) {
         BitmapFont.FONT_DIGITS.drawString(graphics, this.lines[i], Clock.textX, lineY, keys[5]);
         ++i;
         lineY += BitmapFont.FONT_DIGITS.getLineHeight();
      }

      super.render(graphics);
   }

   public final void showDialog() {
      if(guard != guard) {
         ;
      }

      this.setMessage(DialogText.okText, (Button)null, (Button)null, (Button)null);
      Clock.activeDialog = this;
   }

   @Override
   public final void update() {
      if(guard != guard) {
         ;
      }

      if(this.displayTicks > 0) {
         // The timeout fires only when the countdown lands exactly on keys[3]. The counter is then
         // set to keys[11].
         this.displayTicks -= keys[3];
         if(this.displayTicks == keys[3]) {
            Clock.onTimeout();
            this.displayTicks = keys[11];
         }
      }

      super.update();
   }
}
