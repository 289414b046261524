/*
 * Represents a tappable screen element with a label or icon, a rectangle, a command number and an
 * optional data object and listener. Every constructor first sets the size from GameScreen3's cell
 * dimensions and the position and focus from intTable[0], then applies its arguments. trigger
 * fires only for an item at a positive position whose padded rectangle is hit while GameState
 * reports hover and drag. fireCommand sends the command and data to the listener, or else to the
 * current World screen. The static block decodes encodedTable before unpacking intTable, and every
 * constructor reads intTable.
 */
package game17;

import javax.microedition.lcdui.Image;

public final class MenuItem {
   private static String encodedTable;
   private static int guard;
   private static int[] intTable;
   private Image selectedIcon;
   private Image altIcon;
   public String label;
   public String[] labels;
   public Image icon;
   public int x;
   public int y;
   public int width;
   public int height;
   public Object data;
   public int command;
   public boolean focused;
   public Callback listener;

   static {
      initEncoded();
      initIntTable();
   }

   /**
    * The defaults for x and y are overwritten by the arguments; width and height stay at one grid
    * cell.
    */
   public MenuItem(String label, int command, int x, int y) {
      this.x = intTable[0];
      this.y = intTable[0];
      this.width = GameScreen3.cellWidth;
      this.height = GameScreen3.cellHeight;
      this.focused = intTable[0] != 0;
      this.label = label;
      this.command = command;
      this.x = x;
      this.y = y;
   }

   public MenuItem(String label, int command) {
      this.x = intTable[0];
      this.y = intTable[0];
      this.width = GameScreen3.cellWidth;
      this.height = GameScreen3.cellHeight;
      this.focused = intTable[0] != 0;
      this.label = label;
      this.command = command;
   }

   public MenuItem(String label, int command, Object data) {
      this.x = intTable[0];
      this.y = intTable[0];
      this.width = GameScreen3.cellWidth;
      this.height = GameScreen3.cellHeight;
      this.focused = intTable[0] != 0;
      this.label = label;
      this.command = command;
      this.data = data;
   }

   /**
    * When a listener is supplied, fireCommand sends the command to it instead of to the current
    * screen.
    */
   public MenuItem(String label, Callback listener, int command, Object data) {
      this.x = intTable[0];
      this.y = intTable[0];
      this.width = GameScreen3.cellWidth;
      this.height = GameScreen3.cellHeight;
      this.focused = intTable[0] != 0;
      this.label = label;
      this.command = command;
      this.listener = listener;
      this.data = data;
   }

   public MenuItem(String label, Callback listener, int command, Object data, int x, int y) {
      this.x = intTable[0];
      this.y = intTable[0];
      this.width = GameScreen3.cellWidth;
      this.height = GameScreen3.cellHeight;
      this.focused = intTable[0] != 0;
      this.label = label;
      this.command = command;
      this.listener = listener;
      this.data = data;
      this.x = x;
      this.y = y;
      this.width = GameScreen3.cellWidth;
      this.height = GameScreen3.cellHeight;
      this.selectedIcon = null;
      this.altIcon = null;
   }

   /**
    * Only items with positive x and y can fire. After firing, the global pressed flag and this
    * item's focus are reset to intTable[0] != 0.
    */
   public final void trigger() {
      if (guard != guard) {
         int value = guard;
      }
      if (this.x > 0 && this.y > 0 && this.checkBounds()) {
         this.fireCommand();
         GameState.pressed = intTable[0] != 0;
         this.focused = intTable[0] != 0;
      }
   }

   /**
    * A command of zero or below does nothing, so such items work as plain labels.
    */
   public final void fireCommand() {
      if (guard != guard) {
         int value = guard;
      }
      if (this.command > 0) {
         if (this.listener != null) {
            this.listener.onResult(this.command, this.data);
         } else {
            World.getScreen().onResult(this.command, this.data);
         }
      }
   }

   /**
    * Focus is cleared first. The hit rectangle is moved up and left by intTable[2] and enlarged by
    * intTable[4]. Inside it, a press sets focus to intTable[5] != 0, and the method returns that
    * value only while GameState is both hovered and dragging. Every other case returns intTable[0]
    * != 0.
    */
   public final boolean checkBounds() {
      if (guard != guard) {
         int value = guard;
      }
      this.focused = intTable[0] != 0;
      if (GameState.inBounds(this.x - intTable[2], this.y - intTable[2], this.width + intTable[4], this.height + intTable[4])) {
         if (GameState.pressed) {
            this.focused = intTable[5] != 0;
         }

         if (GameState.hovered && GameState.dragging) {
            return intTable[5] != 0;
         }
      }

      return intTable[0] != 0;
   }

   public final void paint(ScaledGraphics g) {
      if (guard != guard) {
         int value = guard;
      }
      if (this.icon != null) {
         // Offsets the icon by its scaled size divided by intTable[1] and uses intTable[2] as the
         // anchor.
         g.drawImage(this.icon, this.x + ScaledGraphics.getScaledWidth(this.icon) / intTable[1], this.y + ScaledGraphics.getScaledHeight(this.icon) / intTable[1], intTable[2]);
      } else {
         // != compares references, so the checkbox is skipped only when label is the same String
         // object as the literal "".
         if (this.label != "") {
            if (!this.focused) {
               g.drawImage(World.checkboxOff, this.x, this.y, intTable[0]);
            } else {
               g.drawImage(World.checkboxOn, this.x, this.y, intTable[0]);
            }
         }

         // The label text is drawn even when an empty label skips the checkbox, at offsets
         // intTable[3] and intTable[4] with anchor intTable[1].
         Fonts.TextFont.drawText(g, this.label, this.x + intTable[3], this.y + intTable[4], intTable[1]);
      }
   }

   /**
    * Uses the same four-chars-per-int big-endian packing as the launcher's table; trailing chars
    * beyond a multiple of four are ignored.
    */
   private static void initIntTable() {
      if (guard != guard) {
         int value = guard;
      }
      // Every four chars of the packed string form one int.
      String packed = encodedTable;
      int count = packed.length() / 4;
      intTable = new int[count];

      for(int i = 0; i < count; ++i) {
         intTable[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
      }
   }

   /**
    * Reverses the per-byte XOR and subtraction and checks the 16-bit checksum in the last two
    * bytes; a mismatch or decoding failure returns "".
    */
   private static String decodeString(byte[] encoded) {
      if (guard != guard) {
         int value = guard;
      }
      // The last two bytes hold a checksum of the decoded text.
      int len = encoded.length - 2;
      byte[] decrypted = new byte[len];
      byte[] KEY = new byte[]{};

      int chk_idx;
      for(chk_idx = 0; chk_idx < len; ++chk_idx) {
         decrypted[chk_idx] = (byte)((encoded[chk_idx] & 255 ^ chk_idx * 13 & 255 ^ KEY[chk_idx * 7 + 3 & 15] & 255) - (KEY[chk_idx & 15] & 255) & 255);
      }

      int checksum = 0;

      for(chk_idx = 0; chk_idx < len; ++chk_idx) {
         checksum = (checksum * 31 + (decrypted[chk_idx] & 255)) & '\uffff';
      }

      int expected = (encoded[len] & 255) << 8 | encoded[len + 1] & 255;
      if (checksum != expected) {
         return "";
      } else {
         try {
            return new String(decrypted, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Has to run before initIntTable, which reads encodedTable.
    */
   private static void initEncoded() {
      if (guard != guard) {
         int value = guard;
      }
      byte[] b = new byte[]{};
      encodedTable = decodeString(b);
   }
}
