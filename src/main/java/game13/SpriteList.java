/*
 * Holds a SyncVector of Sprite objects and drives them each frame. The two tick methods update
 * each sprite, drop finished ones and clear the whole list for two kind/value pairs. The two paint
 * methods draw every sprite at one x, moving those flagged offsetBelow to below the given height.
 * The static initializer prepares the int table that supplies the loop start, the offset and the
 * clearing conditions.
 */
package game13;

public class SpriteList {

   public SyncVector sprites = new SyncVector();
   private static int guard;
   private static int[] intConstants;
   private static String constantsData;

   static {
      initStrings();
      decodeConstants();
   }

   /**
    * Removing a finished sprite shifts later elements down while i still advances, so the sprite
    * after a removed one is not updated in that pass. The list is cleared when kind is 0 and value
    * equals intConstants[2], or when kind equals intConstants[3] and value is 0.
    */
   public final void tickSprites(byte kind, int value) {
      if(guard != guard) {
         int guardCopy = guard;
      }

      for(int i = intConstants[0]; i < this.sprites.size(); ++i) {
         Sprite sprite;
         if((sprite = (Sprite)this.sprites.elementAt(i)) != null) {
            sprite.update();
            if(sprite.finished) {
               this.sprites.removeElement(sprite);
            }
         }
      }

      if(kind == 0 && value == intConstants[2]) {
         this.sprites.removeAllElements();
      }

      if(kind == intConstants[3] && value == 0) {
         this.sprites.removeAllElements();
      }

   }

   /**
    * Performs the same steps as tickSprites, in the same order.
    */
   public final void advanceSprites(byte kind, int value) {
      if(guard != guard) {
         int guardCopy = guard;
      }

      for(int i = intConstants[0]; i < this.sprites.size(); ++i) {
         Sprite sprite;
         if((sprite = (Sprite)this.sprites.elementAt(i)) != null) {
            sprite.update();
            if(sprite.finished) {
               this.sprites.removeElement(sprite);
            }
         }
      }

      if(kind == 0 && value == intConstants[2]) {
         this.sprites.removeAllElements();
      }

      if(kind == intConstants[3] && value == 0) {
         this.sprites.removeAllElements();
      }

   }

   /**
    * Null entries are skipped. A sprite with offsetBelow is drawn at y + height + intConstants[1];
    * e.g. y 10 and height 20 give 30 plus that offset. Others are drawn at y.
    */
   public final void paintSprites(ScaledGraphics g, int x, int y, int height) {
      if(guard != guard) {
         int guardCopy = guard;
      }

      for(int i = intConstants[0]; i < this.sprites.size(); ++i) {
         Sprite sprite;
         if((sprite = (Sprite)this.sprites.elementAt(i)) != null) {
            int drawY = y;
            if(sprite.offsetBelow) {
               drawY = y + height + intConstants[1];
            }

            sprite.paint(g, x, drawY);
         }
      }

   }

   /**
    * Packs four chars into one int, first char highest; e.g. chars 0,0,1,2 give 258. Leftover
    * chars are dropped.
    */
   private static void decodeConstants() {
      if(guard != guard) {
         int guardCopy = guard;
      }

      String data = constantsData;
      int count = data.length() / 4;
      intConstants = new int[count];

      for(int i = 0; i < count; ++i) {
         intConstants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
      }

   }

   private static void initStrings() {
      if(guard != guard) {
         int guardCopy = guard;
      }

      constantsData = decodeString(new byte[]{});
   }

   /**
    * The last two bytes are a big-endian checksum. The rest are mixed with their position and the
    * 16-byte key, then hashed to 16 bits. On a mismatch or a failed UTF-8 conversion, an empty
    * string is returned.
    */
   private static String decodeString(byte[] data) {
      if(guard != guard) {
         int guardCopy = guard;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      // 16-byte XOR key
      byte[] key = new byte[16];

      int i;
      for(i = 0; i < length; ++i) {
         decoded[i] = (byte)(((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255));
      }

      // i is reused as the checksum of the decoded bytes
      i = 0;

      for(int j = 0; j < length; ++j) {
         i = i * 31 + (decoded[j] & 255) & '\uffff';
      }

      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      if(i != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Uses the same placement as paintSprites but draws through paintRaw.
    */
   public final void paintSpritesRaw(ScaledGraphics g, int x, int y, int height) {
      if(guard != guard) {
         int guardCopy = guard;
      }

      for(int i = intConstants[0]; i < this.sprites.size(); ++i) {
         Sprite sprite;
         if((sprite = (Sprite)this.sprites.elementAt(i)) != null) {
            int drawY = y;
            if(sprite.offsetBelow) {
               drawY = y + height + intConstants[1];
            }

            sprite.paintRaw(g, x, drawY);
         }
      }

   }

}
