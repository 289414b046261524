/*
 * A two-field text-entry dialog: a wrapped message block sits above two TextInputField rows, and
 * each row has its label drawn to its left. setLabels sizes and places both fields from the screen
 * size and the wider label. open clears the fields, sets their input modes, wraps the message and
 * makes this the active dialog. Each frame updateState picks the focused field from keys or
 * touches and moves the soft buttons, and handleKey sends keys to that field. open reads columnX,
 * which only setLabels sets, so setLabels should run first; before that columnX is zero.
 */
package game19;

public final class ChoiceDialog extends SpriteController implements EventListener {
   public TextInputField topOption;
   private int selected;
   private int labelWidth;
   private String[] lines;
   private int columnX;
   private static int[] constants;
   public TextInputField bottomOption;
   private static String encodedString;
   private static int opaqueGuard;
   private int lineCount;

   /**
    * Reverses a per-byte transform on all but the last two input bytes: XOR with an index mask and
    * a key byte, then subtract a second key byte, all modulo 256. A 16-bit hash of the result must
    * match the last two bytes. On a mismatch or a failed UTF-8 decode it returns an empty string
    * instead of throwing.
    */
   private static String decodeString(byte[] data) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[0];

      for(int i = 0; i < length; ++i) {
         int source = data[i] & 255;
         // The index mask wraps at 256, e.g. i = 20 gives 260 & 255 = 4.
         int indexMask = i * 13 & 255;
         // Addition binds tighter than &, so this is (i*7+3) & 15, always one of 16 key slots; i =
         // 2 gives 17 & 15 = 1.
         int xorKey = key[i * 7 + 3 & 15] & 255;
         int subKey = key[i & 15] & 255;
         int mixed = source ^ indexMask ^ xorKey;
         // The difference can be negative, and the mask wraps it back into a byte, e.g. 5 - 10 =
         // -5 becomes 251.
         int difference = mixed - subKey;
         int value = difference & 255;
         value &= 255;
         decoded[i] = (byte)value;
      }

      // The last two input bytes hold a checksum of the decoded bytes.
      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         // Rolling hash h = h*31 + byte, kept to 16 bits: bytes 65 then 66 give 65, then 65*31 +
         // 66 = 2081.
         int scaled = checksum * 31;
         int current = decoded[i] & 255;
         int sum = scaled + current;
         checksum = sum & '\uffff';
         checksum &= '\uffff';
      }

      int highIndex = data.length - 2;
      int high = (data[highIndex] & 255) << 8;
      int lowIndex = data.length - 1;
      // The stored hash is big-endian, so the high byte comes first: 0x08 then 0x21 give 2081.
      int expected = data[lowIndex] & 255 | high;
      if (checksum != expected) {
         return "";
      } else {
         try {
            String text = new String(decoded, 0, length, "UTF-8");
            return text;
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Builds one int from each full group of four chars and ignores any leftover chars. Char values
    * are OR'd without masking, so a char above 255 would spill into the neighbouring byte.
    */
   private static void initConstants() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // Each constant is packed big-endian into four chars of the decoded string.
      String source = encodedString;
      int count = source.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         constants[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }

   }

   static {
      // initEncoded must run first because initConstants reads encodedString, and both must finish
      // before any constructor reads constants.
      initEncoded();
      initConstants();
   }

   public ChoiceDialog() {
      new UiElement("", constants[0], null);
      // Both fields start unplaced; setLabels gives them their position and size.
      this.topOption = new TextInputField();
      this.bottomOption = new TextInputField();
   }

   public final void setLabels(String topLabel, String bottomLabel) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // Both fields share one x taken from the wider label, so they line up in a single column
      // whatever the two label lengths are.
      this.labelWidth = BitmapFont.metrics.stringWidth(topLabel) > BitmapFont.metrics.stringWidth(bottomLabel) ? BitmapFont.metrics.stringWidth(topLabel) : BitmapFont.metrics.stringWidth(bottomLabel);
      this.columnX = constants[1];
      this.selected = constants[2];
      // Narrow screens (width at most constants[3]) switch to the smaller margin constants[4].
      if (GameCanvas.screenWidth <= constants[3]) {
         this.columnX = constants[4];
      }

      this.topOption.x = this.columnX + this.labelWidth + constants[4];
      // Both rows are measured up from the screen bottom in units of the row height offsetX: the
      // top field is offsetX*constants[5] plus constants[6] up, the bottom field is one offsetX
      // plus constants[9] up.
      this.topOption.y = GameCanvas.screenHeight - constants[5] * GameScreen2.offsetX - constants[6];
      // The width formula is the same for both fields, so they always have equal widths.
      this.topOption.width = GameCanvas.screenWidth - constants[5] * this.columnX - this.labelWidth - constants[7];
      this.topOption.height = GameScreen2.offsetX + constants[5];
      this.topOption.highlighted = constants[8] != 0;
      this.topOption.text = topLabel;
      this.bottomOption.x = this.columnX + this.labelWidth + constants[4];
      this.bottomOption.y = GameCanvas.screenHeight - GameScreen2.offsetX - constants[9];
      this.bottomOption.width = GameCanvas.screenWidth - constants[5] * this.columnX - this.labelWidth - constants[7];
      this.bottomOption.height = GameScreen2.offsetX + constants[5];
      this.bottomOption.text = bottomLabel;
      // The top soft-key slot shows the top field's item view until updateState changes the focus.
      super.top = this.topOption.itemView;
   }

   @Override
   public final void draw(ScaledGraphics g) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // The message block's top moves up by constants[12] for each wrapped line while its height
      // grows by the same amount, so its bottom edge stays at a fixed distance above cellHeight.
      GameCanvas.menuScreen.drawTextBlock(g, this.columnX, GameCanvas.screenHeight - constants[11] - GameScreen2.cellHeight - this.lineCount * constants[12], GameCanvas.screenWidth - (this.columnX << constants[8]), constants[13] + this.lineCount * constants[12], this.lines, null);
      BitmapFont.metrics.drawString(g, this.topOption.text + ": ", this.topOption.x - this.labelWidth - constants[14], this.topOption.y + constants[14], constants[2]);
      this.topOption.paintWithClip(g);
      // Resets the clip to a screen-sized rectangle before the bottom label, so that label does
      // not depend on whatever clip was in effect after the top field painted.
      g.setClip(constants[2], constants[2], GameCanvas.screenWidth, GameCanvas.screenHeight);
      BitmapFont.metrics.drawString(g, this.bottomOption.text + ": ", this.bottomOption.x - this.labelWidth - constants[14], this.bottomOption.y + constants[14], constants[2]);
      this.bottomOption.paintWithClip(g);
      // The superclass draws after the fields, so its output lies on top of them.
      super.draw(g);
   }

   public final void open(String text, UiElement rightButton, UiElement leftButton, int topMode, int bottomMode) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      this.topOption.setText("");
      this.topOption.setInputMode(topMode);
      this.bottomOption.setText("");
      this.bottomOption.setInputMode(bottomMode);
      // lines and lineCount come from the same wrap width but through two calls: lines is the text
      // that gets drawn, and lineCount sets the block's height in draw.
      this.lines = BitmapFont.metrics.splitLines(text, GameCanvas.screenWidth - this.columnX * constants[10]);
      this.lineCount = BitmapFont.metrics.wrapText(text, GameCanvas.screenWidth - this.columnX * constants[10]).size();
      this.right = rightButton;
      this.left = leftButton;
      GameCanvas.activeDialog = this;
   }

   @Override
   public final void updateState() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // Key selection runs before the focus branch below, so a pressed key moves the focus in the
      // same frame.
      if (GameCanvas.keyPressed[constants[5]]) {
         this.selected = constants[2];
      }

      if (GameCanvas.keyPressed[constants[15]]) {
         this.selected = constants[8];
      }

      // Only the focused field gets update(), and its item view becomes the top soft key.
      if (this.selected == 0) {
         this.topOption.highlighted = constants[8] != 0;
         this.bottomOption.highlighted = constants[2] != 0;
         super.top = this.topOption.itemView;
         this.topOption.update();
      } else {
         this.topOption.highlighted = constants[2] != 0;
         this.bottomOption.highlighted = constants[8] != 0;
         super.top = this.bottomOption.itemView;
         this.bottomOption.update();
      }

      // Touch selection needs all three flags and runs after the focus branch, so a touch changes
      // the focus on the next frame.
      if (GameCanvas.hasTouch && GameCanvas.pointerHeld && GameCanvas.saveGame) {
         if (GameCanvas.isTouchedIn(this.topOption.x, this.topOption.y, this.topOption.width, this.topOption.height)) {
            this.selected = constants[2];
         }

         if (GameCanvas.isTouchedIn(this.bottomOption.x, this.bottomOption.y, this.bottomOption.width, this.bottomOption.height)) {
            this.selected = constants[8];
         }
      }

      // Each frame, soft buttons are placed at fixed offsets from screen centre (width /
      // constants[5]) and a fixed distance above the bottom; open may have stored null buttons,
      // hence the checks.
      if (this.right != null) {
         this.right.posX = GameCanvas.screenWidth / constants[5] - constants[16];
         this.right.posY = GameCanvas.screenHeight - constants[17];
      }

      if (this.left != null) {
         this.left.posX = GameCanvas.screenWidth / constants[5] - constants[18];
         this.left.posY = GameCanvas.screenHeight - constants[17];
      }

      if (super.top != null) {
         super.top.posX = GameCanvas.screenWidth / constants[5] + constants[19];
         super.top.posY = GameCanvas.screenHeight - constants[17];
      }

      super.updateState();
   }

   @Override
   public final void handleEvent(int event, Object data) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

   }

   private static void initEncoded() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      encodedString = decodeString(new byte[0]);
   }

   @Override
   public final void handleKey(int key) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // Keys go only to the field with focus, chosen by the same selected == 0 test as
      // updateState, and then to the superclass.
      if (this.selected == 0) {
         this.topOption.handleKey(key);
      } else {
         this.bottomOption.handleKey(key);
      }

      super.handleKey(key);
   }
}
