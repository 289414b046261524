/*
 * A clickable menu item holding a position, a size, a label or icon, an action code and a payload.
 * press checks the pointer state kept in MainCanvas through hitTest and then fires the action.
 * fireAction sends the action to the entry's own listener or, without one, to the game's global
 * handler. paint draws the icon, or a background chosen by selection state together with the label
 * text. The static block builds the constants table that the field initializers and every method
 * read.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class MenuEntry {
   private static String encodedConst;
   private static int[] constants;
   private static int opaqueSeed;
   public Image icon;
   public String[] options;
   /**
    * Constructors that take no coordinates keep this default. Width and height are read from
    * GameScreen4 at construction time, so later size changes do not affect existing entries.
    */
   public int posX = constants[0];
   public int posY = constants[0];
   public int width = GameScreen4.buttonWidth;
   public int height = GameScreen4.buttonHeight;
   public boolean selected;
   public int action;
   public Object payload;
   public Callback listener;
   public String label;
   private Image iconCache;
   private Image cachedImage;

   public MenuEntry(String label, Callback listener, int action, Object payload, int posX, int posY) {
      // Booleans here and below come from testing a constants entry against zero.
      this.selected = constants[0] != 0;
      this.label = label;
      this.action = action;
      this.listener = listener;
      this.payload = payload;
      this.posX = posX;
      this.posY = posY;
      this.width = GameScreen4.buttonWidth;
      this.height = GameScreen4.buttonHeight;
      this.iconCache = null;
      this.cachedImage = null;
   }

   /**
    * Leaves the position at the field defaults and sets only the callback data.
    */
   public MenuEntry(String label, Callback listener, int action, Object payload) {
      this.selected = constants[0] != 0;
      this.label = label;
      this.action = action;
      this.listener = listener;
      this.payload = payload;
   }

   /**
    * Without a listener, fireAction sends the action to Game.getHandler().
    */
   public MenuEntry(String label, int action, Object payload) {
      this.selected = constants[0] != 0;
      this.label = label;
      this.action = action;
      this.payload = payload;
   }

   public MenuEntry(String label, int action) {
      this.selected = constants[0] != 0;
      this.label = label;
      this.action = action;
   }

   public MenuEntry(String label, int action, int posX, int posY) {
      this.selected = constants[0] != 0;
      this.label = label;
      this.action = action;
      this.posX = posX;
      this.posY = posY;
   }

   public final void press() {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      // Only entries with both coordinates positive can be pressed. After firing, the pointer and
      // the selection are reset so one press fires once.
      if (this.posX > 0 && this.posY > 0 && this.hitTest()) {
         this.fireAction();
         MainCanvas.pointerActive = constants[0] != 0;
         this.selected = constants[0] != 0;
      }
   }

   public final void fireAction() {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      // An action of zero or below does nothing.
      if (this.action > 0) {
         if (this.listener != null) {
            this.listener.onEvent(this.action, this.payload);
         } else {
            Game.getHandler().dispatch(this.action, this.payload);
         }
      }
   }

   public final boolean hitTest() {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      // Selection is cleared on each test and comes back only while an active pointer is inside
      // the enlarged rectangle.
      this.selected = constants[0] != 0;
      // The hit area starts constants[2] before the entry and is constants[4] larger. With margin
      // m and extra e, an entry at (10,20) sized 30x15 tests (10-m, 20-m, 30+e, 15+e).
      if (MainCanvas.isPointerInRect(
            this.posX - constants[2], this.posY - constants[2], this.width + constants[4], this.height + constants[4]
         )) {
         if (MainCanvas.pointerActive) {
            this.selected = constants[5] != 0;
         }

         // A hit counts only when the pointer is both held and moved inside the area.
         if (MainCanvas.pointerHeld && MainCanvas.pointerMoved) {
            return constants[5] != 0;
         }
      }

      return constants[0] != 0;
   }

   public final void paint(ScaledGraphics graphics) {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      if (this.icon != null) {
         graphics.drawScaledImage(
            this.icon,
            this.posX + ScaledGraphics.imageWidth(this.icon) / constants[1],
            this.posY + ScaledGraphics.imageHeight(this.icon) / constants[1],
            constants[2]
         );
      } else {
         // Entries whose label is the "" literal, as launch passes, get no background image but
         // still reach the text call.
         if (this.label != "") {
            if (!this.selected) {
               graphics.drawScaledImage(Game.normalImage, this.posX, this.posY, constants[0]);
            } else {
               graphics.drawScaledImage(Game.selectedImage, this.posX, this.posY, constants[0]);
            }
         }

         // The label is drawn at offsets constants[3] and constants[4] from the entry's corner.
         BitmapFont.defaultFont.drawText(graphics, this.label, this.posX + constants[3], this.posY + constants[4], constants[1]);
      }
   }

   // Packs every four chars of the encoded string into one int.
   private static void initConstants() {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      String encoded = encodedConst;
      int count = encoded.length() / 4;
      constants = new int[count];

      for (int i = 0; i < count; i++) {
         constants[i] = encoded.charAt(i * 4) << 24
            | encoded.charAt(i * 4 + 1) << 16
            | encoded.charAt(i * 4 + 2) << 8
            | encoded.charAt(i * 4 + 3);
      }
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
   private static String decodeString(byte[] data) {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for (int i = 0; i < length; i++) {
         decoded[i] = (byte)(((data[i] & 255) ^ (i * 13) & 255 ^ key[(i * 7 + 3) & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int hash = 0;

      for (int i = 0; i < length; i++) {
         hash = hash * 31 + (decoded[i] & 255) & 65535;
      }

      if (hash != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      encodedConst = decodeString(new byte[]{});
   }

   static {
      // Java runs this block before the first instance exists, so the field initializers that read
      // constants see the filled table.
      initStrings();
      initConstants();
   }
}
