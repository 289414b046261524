/*
 * A clickable element with text or an icon, a position, a size taken from GameScreen3, an action
 * id, and an optional handler and payload. handlePress checks the pointer with checkHover before
 * fireAction sends the action to the element's handler or to World's handler. render draws the
 * icon, or a check image beside the text. Constants come from keyTable, which is built from
 * keyData when the class loads.
 */
package game14;

import javax.microedition.lcdui.Image;

public final class UiElement {
   public String text;
   /**
    * Read from keyTable at construction, after the static block has filled it.
    */
   public int x = keyTable[0];
   public int y = keyTable[0];
   public int width = GameScreen3.itemWidth;
   public int height = GameScreen3.itemHeight;
   public EventHandler handler;
   public int actionId;
   public boolean hovered;
   public Object payload;
   public String[] lines;
   public Image icon;
   private Image cachedImage;
   private Image altImage;
   private static String keyData = decodeString(new byte[]{});
   private static int[] keyTable;

   public UiElement(String text, EventHandler handler, int actionId, Object payload) {
      // Each constructor sets hovered the same way: from whether keyTable[0] is non-zero.
      this.hovered = keyTable[0] != 0;
      this.text = text;
      this.actionId = actionId;
      this.handler = handler;
      this.payload = payload;
   }

   /**
    * With no handler set, fireAction sends to World.getHandler().
    */
   public UiElement(String text, int actionId, Object payload) {
      this.hovered = keyTable[0] != 0;
      this.text = text;
      this.actionId = actionId;
      this.payload = payload;
   }

   public UiElement(String text, int actionId) {
      this.hovered = keyTable[0] != 0;
      this.text = text;
      this.actionId = actionId;
   }

   /**
    * Width and height are read again from GameScreen3 at construction time.
    */
   public UiElement(String text, EventHandler handler, int actionId, Object payload, int x, int y) {
      this.hovered = keyTable[0] != 0;
      this.text = text;
      this.actionId = actionId;
      this.handler = handler;
      this.payload = payload;
      this.x = x;
      this.y = y;
      this.width = GameScreen3.itemWidth;
      this.height = GameScreen3.itemHeight;
      this.cachedImage = null;
      this.altImage = null;
   }

   public UiElement(String text, int actionId, int x, int y) {
      this.hovered = keyTable[0] != 0;
      this.text = text;
      this.actionId = actionId;
      this.x = x;
      this.y = y;
   }

   public final void handlePress() {
      // Elements whose x or y is zero or less never respond to a press.
      if (this.x > 0 && this.y > 0 && this.checkHover()) {
         this.fireAction();
         // Writes the same pointerDown flag that checkHover reads, and resets hovered after the
         // action fires.
         GameView.pointerDown = keyTable[0] != 0;
         this.hovered = keyTable[0] != 0;
      }

   }

   public final void fireAction() {
      // An action id of zero or less does nothing.
      if (this.actionId > 0) {
         if (this.handler != null) {
            this.handler.handleAction(this.actionId, this.payload);
         } else {
            World.getHandler().dispatch(this.actionId, this.payload);
         }
      }

   }

   public final boolean checkHover() {
      this.hovered = keyTable[0] != 0;
      // The hit area is grown around the element: its origin moves back by keyTable[2] and its
      // size grows by keyTable[4].
      if (GameView.isPointerInRectRaw(this.x - keyTable[2], this.y - keyTable[2], this.width + keyTable[4], this.height + keyTable[4])) {
         if (GameView.pointerDown) {
            // Pointer held inside the area marks the element hovered.
            this.hovered = keyTable[5] != 0;
         }

         if (GameView.pointerDragged && GameView.touchActive) {
            // A hit is reported only while a touch drag is active inside the area.
            return keyTable[5] != 0;
         }
      }

      return keyTable[0] != 0;
   }

   public final void render(Painter painter) {
      if (this.icon != null) {
         // The icon's position is offset by its size divided by keyTable[1], and anchor
         // keyTable[2] is used.
         painter.drawImage(this.icon, this.x + Painter.getImageWidth(this.icon) / keyTable[1], this.y + Painter.getImageHeight(this.icon) / keyTable[1], keyTable[2]);
      } else {
         if (this.text != "") {
            if (!this.hovered) {
               painter.drawImage(World.checkOff, this.x, this.y, keyTable[0]);
            } else {
               painter.drawImage(World.checkOn, this.x, this.y, keyTable[0]);
            }
         }

         // Text is drawn at offsets keyTable[3] and keyTable[4] whether or not a check image was
         // drawn.
         BitmapFont.smallFont.drawString(painter, this.text, this.x + keyTable[3], this.y + keyTable[4], keyTable[1]);
      }
   }

   // Packs every four chars of keyData into one int.
   private static void initKeyTable() {
      String packed = keyData;
      // A keyData length that is not a multiple of four drops its trailing characters.
      int count = packed.length() / 4;
      keyTable = new int[count];

      for(int i = 0; i < count; ++i) {
         keyTable[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
      }

   }

   // Decodes an encoded string; returns "" when the trailing checksum does not match.
   private static String decodeString(byte[] data) {
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int i;
      for(i = 0; i < length; ++i) {
         // Same transform as AppLauncher.decodeString: two key bytes per position with wrapped
         // indices, and a position-based XOR.
         decoded[i] = (byte)(((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255)) & 255);
      }

      int hash = 0;

      for(i = 0; i < length; ++i) {
         hash = (hash * 31 + (decoded[i] & 255) & '\uffff') & '\uffff';
      }

      // The trailing two bytes, read big-endian, must equal the h*31+b mod 65536 hash.
      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      if (hash != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   static {
      initKeyTable();
   }
}
