/*
 * A one-field text-entry panel: a wrapped message block sits above a single TextInputField. The
 * constructor places the field from the screen size. open clears the field, sets its input mode,
 * wraps the message, builds a right soft button with the default label, stores the left one,
 * places both and makes this the active dialog. updateState and handleKey go to the field first,
 * then to the superclass. open swallows any exception, so a failure before its last step leaves
 * the panel not made active.
 */
package game19;

public final class TextPanel extends SpriteController {
   private static String encodedString;
   private static int[] constants;
   private String[] lines;
   public TextInputField button;
   private int labelX;
   private static int opaqueGuard;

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

   /**
    * Reverses the byte transform and checks the 16-bit hash in the last two bytes, returning an
    * empty string on a mismatch or a failed UTF-8 decode.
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
         int indexMask = i * 13 & 255;
         int xorKey = key[i * 7 + 3 & 15] & 255;
         int subKey = key[i & 15] & 255;
         int mixed = source ^ indexMask ^ xorKey;
         int difference = mixed - subKey;
         int value = difference & 255;
         value &= 255;
         decoded[i] = (byte)value;
      }

      // The last two input bytes hold a checksum of the decoded bytes.
      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         int scaled = checksum * 31;
         int current = decoded[i] & 255;
         int sum = scaled + current;
         checksum = sum & '\uffff';
         checksum &= '\uffff';
      }

      int highIndex = data.length - 2;
      int high = (data[highIndex] & 255) << 8;
      int lowIndex = data.length - 1;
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

   @Override
   public final void updateState() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // The field updates before the superclass handles its soft buttons.
      this.button.update();
      super.updateState();
   }

   public final void open(String text, UiElement leftButton, int inputMode) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      try {
         this.button.setText("");
         this.button.setInputMode(inputMode);
         // The wrap width is the screen width minus the labelX margin doubled by shifting it left
         // by constants[5].
         this.lines = BitmapFont.metrics.splitLines(text, GameCanvas.screenWidth - (this.labelX << constants[5]));
         // Each open builds a fresh right button from StringTable.defaultLabel and the GameCanvas
         // instance, replacing any earlier one.
         this.right = new UiElement(StringTable.defaultLabel, GameCanvas.getInstance(), constants[6], null);
         this.left = leftButton;
         if (this.right != null) {
            // Buttons are placed at fixed offsets from screen centre (width / constants[4]) and a
            // fixed distance above the bottom.
            this.right.posX = GameCanvas.screenWidth / constants[4] - constants[7];
            this.right.posY = GameCanvas.screenHeight - constants[8];
         }

         if (this.left != null) {
            this.left.posX = GameCanvas.screenWidth / constants[4] - constants[9];
            this.left.posY = GameCanvas.screenHeight - constants[8];
         }

         if (super.top != null) {
            super.top.posX = GameCanvas.screenWidth / constants[4] + constants[10];
            super.top.posY = GameCanvas.screenHeight - constants[8];
         }

         GameCanvas.activeDialog = this;
      } catch (Exception e) {
      }
   }

   @Override
   public final void draw(ScaledGraphics g) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // The message block has a fixed height of constants[12], whatever the number of wrapped
      // lines.
      GameCanvas.menuScreen.drawTextBlock(g, this.labelX, GameCanvas.screenHeight - constants[11] - GameScreen2.cellHeight, GameCanvas.screenWidth - (this.labelX << constants[5]), constants[12], this.lines, null);
      this.button.paintWithClip(g);
      super.draw(g);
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

      this.button.handleKey(key);
      super.handleKey(key);
   }

   static {
      initEncoded();
      initConstants();
   }

   public TextPanel() {
      // Screens no wider than constants[1] use the narrower margin constants[2].
      this.labelX = constants[0];
      if (GameCanvas.screenWidth <= constants[1]) {
         this.labelX = constants[2];
      }

      this.button = new TextInputField();
      this.button.x = this.labelX + constants[2];
      this.button.y = GameCanvas.screenHeight - GameScreen2.offsetX - constants[3];
      // The field's width leaves the margin plus constants[2] on each side, scaled by
      // constants[4].
      this.button.width = GameCanvas.screenWidth - constants[4] * (this.labelX + constants[2]);
      this.button.height = GameScreen2.offsetX + constants[4];
      this.button.highlighted = constants[5] != 0;
      // The top soft-key slot shows the field's item view.
      super.top = this.button.itemView;
   }
}
