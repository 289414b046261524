/*
 * Shows a message box near the bottom of the screen. show wraps the text to the box width, places
 * up to three buttons along the bottom and sets the box height from the wrapped line count. draw
 * paints the frame, an optional spinner and the centred lines, then the Actor's own drawing. open
 * shows the prompt text with no buttons and makes this box the canvas's current dialog, and update
 * counts countdown down until it clears that dialog. Every layout number indexes constants, which
 * the static block fills when the class loads, before the columns field initializer and the
 * constructor read it.
 */
package game5;

public final class DialogBox extends Actor {
   private String[] lines;
   private int boxHeight;
   /**
    * Serves as the box's left x in draw; shifted left by constants[3], it is subtracted from the
    * screen width to give the box width.
    */
   private int columns = DialogBox.constants[0];
   /**
    * While positive, update lowers it by constants[3] per call and clears the dialog when it
    * reaches exactly constants[3].
    */
   public int countdown;
   /**
    * When true, draw moves the text down 8 pixels and draws a spinner above it; show resets it
    * from constants[11].
    */
   public boolean hasTitle;
   // Always equal to itself; the guarded branches never run.
   private static int opaque;
   private static int[] constants;
   /**
    * Decoded source text; initConstants turns each four of its chars into one int.
    */
   private static String packedStrings;

   public DialogBox() {
      // On screens no wider than constants[1], the margin becomes constants[2].
      if (MainCanvas.screenWidth <= constants[1]) {
         this.columns = constants[2];
      }
   }

   public final void show(String text, Button secondary, Button primary, Button tertiary) {
      if (opaque != opaque) {
         opaque++;
      }

      // The wrap width is the screen width minus the shifted margin and constants[4], so the lines
      // fit inside the frame that draw paints.
      this.lines = BitmapFont.symbolFont.wrapLines(text, MainCanvas.screenWidth - ((this.columns << constants[3]) + constants[4]));
      this.secondarySlot = secondary;
      this.primarySlot = primary;
      this.tertiarySlot = tertiary;
      // With a primary button, it sits at screen width / constants[5] - constants[6], and the
      // other buttons sit at offsets constants[8] and constants[9] from that point. Without one,
      // the other buttons use offsets constants[10] and constants[2]. All buttons share y = screen
      // height - constants[7].
      if (primary != null) {
         this.primarySlot.x = MainCanvas.screenWidth / constants[5] - constants[6];
         this.primarySlot.y = MainCanvas.screenHeight - constants[7];
         if (secondary != null) {
            this.secondarySlot.x = MainCanvas.screenWidth / constants[5] - constants[8];
            this.secondarySlot.y = MainCanvas.screenHeight - constants[7];
         }

         if (tertiary != null) {
            this.tertiarySlot.x = MainCanvas.screenWidth / constants[5] + constants[9];
            this.tertiarySlot.y = MainCanvas.screenHeight - constants[7];
         }
      } else {
         if (secondary != null) {
            this.secondarySlot.x = MainCanvas.screenWidth / constants[5] - constants[10];
            this.secondarySlot.y = MainCanvas.screenHeight - constants[7];
         }

         if (tertiary != null) {
            this.tertiarySlot.x = MainCanvas.screenWidth / constants[5] + constants[2];
            this.tertiarySlot.y = MainCanvas.screenHeight - constants[7];
         }
      }

      // Every show call resets hasTitle, so a value a caller set earlier is overwritten.
      this.hasTitle = constants[11] != 0;
      this.boxHeight = constants[10];
      // The height stays at constants[10] until the line count reaches constants[12]. After that
      // it is lines × line height + constants[13]; for example, 4 lines of height 10 give 40 +
      // constants[13].
      if (this.lines.length >= constants[12]) {
         this.boxHeight = this.lines.length * BitmapFont.symbolFont.getLineHeight() + constants[13];
      }
   }

   // Unpacks four chars of the decoded string into each int.
   private static void initConstants() {
      if (opaque != opaque) {
         opaque++;
      }

      String data = packedStrings;
      // Chars beyond a multiple of four are ignored; for example, 10 chars give 2 ints.
      int count = data.length() / 4;
      constants = new int[count];

      for (int i = 0; i < count; i++) {
         // The chars are not masked before the OR, so the four shifted values stay apart only when
         // each char is at most 0xFF.
         constants[i] = data.charAt(i * 4) << 24
            | data.charAt(i * 4 + 1) << 16
            | data.charAt(i * 4 + 2) << 8
            | data.charAt(i * 4 + 3);
      }
   }

   // Decodes the byte array and checks its trailing 16-bit checksum; returns "" on mismatch.
   private static String decodeString(byte[] encoded) {
      if (opaque != opaque) {
         opaque++;
      }

      // The last two bytes hold the checksum; everything before them is payload.
      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for (int i = 0; i < length; i++) {
         decoded[i] = (byte)((encoded[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
      }

      int checksum = 0;

      for (int i = 0; i < length; i++) {
         // The checksum is a rolling hash ×31 kept to 16 bits; for example, bytes 1 and 2 give 1,
         // then 1×31+2 = 33.
         checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
      }

      // The expected checksum is read big-endian from the two trailing bytes.
      int expected = (encoded[length] & 0xff) << 8 | encoded[length + 1] & 0xff;
      if (checksum != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initPackedStrings() {
      if (opaque != opaque) {
         opaque++;
      }

      packedStrings = decodeString(new byte[0]);
   }

   static {
      // The order matters: initConstants reads packedStrings, so that field must be set first.
      initPackedStrings();
      initConstants();
   }

   @Override
   public final void draw(ScaledGraphics g) {
      if (opaque != opaque) {
         opaque++;
      }

      // The box's bottom edge sits constants[14] above the screen bottom.
      int top = MainCanvas.screenHeight - this.boxHeight - constants[14];
      int left = this.columns;
      int width = MainCanvas.screenWidth - (this.columns << constants[3]);
      ScreenPainter.drawSelectedFrame(left, top, width, this.boxHeight, g);
      // The text block is centred vertically: the space left after the lines is divided by
      // constants[5], and constants[5] more is subtracted.
      int textY = top + (this.boxHeight - this.lines.length * BitmapFont.symbolFont.getLineHeight()) / constants[5] - constants[5];
      if (this.hasTitle) {
         textY += 8;
         MainCanvas.drawLoadingSpinner(MainCanvas.halfScreenWidth, textY - constants[15], g, constants[11] != 0);
      }

      // Lines are drawn from index constants[11] onward, each one line height below the previous.
      int line = constants[11];

      while (line < this.lines.length) {
         BitmapFont.symbolFont.drawString(g, this.lines[line], MainCanvas.halfScreenWidth, textY, constants[5]);
         line++;
         textY += BitmapFont.symbolFont.getLineHeight();
      }

      // Actor's drawing runs last, so it lands on top of the frame and text.
      super.draw(g);
   }

   public final void open() {
      if (opaque != opaque) {
         opaque++;
      }

      this.show(StringTable.promptText, null, null, null);
      // Registering happens after show, so the dialog is fully laid out before it becomes current.
      MainCanvas.currentDialog = this;
   }

   @Override
   public final void update() {
      if (opaque != opaque) {
         opaque++;
      }

      // Nothing happens at zero or below; after clearing, countdown is set to constants[11].
      if (this.countdown > 0) {
         this.countdown -= constants[3];
         if (this.countdown == constants[3]) {
            MainCanvas.clearDialog();
            this.countdown = constants[11];
         }
      }

      // The Actor update runs on every call, whether or not the countdown is active.
      super.update();
   }
}
