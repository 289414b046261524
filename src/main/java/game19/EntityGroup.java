/*
 * Holds a shared vector of Sprite objects and drives them each frame. The two step methods call
 * update on every entity, drop those whose finished flag is set, and then clear the whole group
 * for two mode and value pairs. The two paint methods draw every entity, moving shifted ones to y
 * + height + constants[1]. All loops start at constants[0], so the static block must fill
 * constants before any instance method runs.
 */
package game19;

public class EntityGroup {
   /**
    * Shared by all four loops; null slots are skipped.
    */
   public SyncVector entities = new SyncVector();
   private static String encodedConstants;
   private static int[] constants;
   private static int opaqueInt = 0;

   static {
      // initEncoded must run first because initConstants reads encodedConstants to build the table
      // that every method indexes.
      initEncoded();
      initConstants();
   }

   public final void stepAndPrune(byte mode, int value) {
      int guard = opaqueInt;

      // update is called before finished is checked, so an entity that finishes during this update
      // is removed in the same pass.
      for(int i = constants[0]; i < this.entities.size(); ++i) {
         Sprite entity;
         if((entity = (Sprite)this.entities.elementAt(i)) != null) {
            entity.update();
            if(entity.finished) {
               this.entities.removeElement(entity);
            }
         }
      }

      // The clear checks run after the loop, so every entity still gets this frame's update before
      // a clear; either match (mode 0 with value equal to constants[2], or mode equal to
      // constants[3] with value 0) empties the group.
      if(mode == 0 && value == constants[2]) {
         this.entities.removeAllElements();
      }

      if(mode == constants[3] && value == 0) {
         this.entities.removeAllElements();
      }

   }

   /**
    * Same update-and-remove pass and the same two clear conditions as stepAndPrune; changing one
    * without the other makes their callers behave differently.
    */
   public final void stepEntities(byte mode, int value) {
      int guard = opaqueInt;

      for(int i = constants[0]; i < this.entities.size(); ++i) {
         Sprite entity;
         if((entity = (Sprite)this.entities.elementAt(i)) != null) {
            entity.update();
            if(entity.finished) {
               this.entities.removeElement(entity);
            }
         }
      }

      if(mode == 0 && value == constants[2]) {
         this.entities.removeAllElements();
      }

      if(mode == constants[3] && value == 0) {
         this.entities.removeAllElements();
      }

   }

   public final void paintEntities(ScaledGraphics graphics, int x, int y, int height) {
      int guard = opaqueInt;

      for(int i = constants[0]; i < this.entities.size(); ++i) {
         Sprite entity;
         if((entity = (Sprite)this.entities.elementAt(i)) != null) {
            int drawY = y;
            if(entity.shifted) {
               // For example, with y 40 and height 16 a shifted entity is drawn at 56 +
               // constants[1], while an unshifted one stays at 40; x passes through unchanged.
               drawY = y + height + constants[1];
            }

            entity.paint(graphics, x, drawY);
         }
      }

   }

   // packs every four chars of the encoded string into one int
   private static void initConstants() {
      int guard = opaqueInt;
      String encoded = encodedConstants;
      // Chars beyond a multiple of four are ignored: a 10-char string gives count 2 and drops the
      // last two chars.
      int count = encoded.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         // Each char fills one byte position from high to low, so char codes 0, 0, 1, 2 give 258.
         constants[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
      }

   }

   private static void initEncoded() {
      int guard = opaqueInt;
      byte[] data = new byte[0];
      encodedConstants = decodeString(data);
   }

   // decodes an obfuscated string; returns "" when the trailing checksum does not match
   private static String decodeString(byte[] data) {
      int guard = opaqueInt;
      // The last two bytes of data hold the stored checksum, so only the first length bytes are
      // decoded.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      // placeholder key
      byte[] key = new byte[16];

      int i;
      for(i = 0; i < length; ++i) {
         // Each byte is XORed with the low byte of i * 13 and with key byte (i * 7 + 3) & 15, then
         // key byte i & 15 is subtracted modulo 256; both key indices wrap within 16 entries.
         decoded[i] = (byte)(((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255)) & 255);
      }

      int checksum = 0;

      for(i = 0; i < length; ++i) {
         // A 16-bit rolling hash: multiply by 31, add the unsigned byte, keep the low 16 bits, so
         // decoded bytes 1 then 2 give 1 * 31 + 2 = 33.
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      // The two trailing bytes are read big-endian, high byte first.
      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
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
    * Uses the same placement rule as paintEntities but draws through paintOverlay, so the two
    * passes put each entity at the same point.
    */
   public final void paintEntitiesWithOffset(ScaledGraphics graphics, int x, int y, int height) {
      int guard = opaqueInt;

      for(int i = constants[0]; i < this.entities.size(); ++i) {
         Sprite entity;
         if((entity = (Sprite)this.entities.elementAt(i)) != null) {
            int drawY = y;
            if(entity.shifted) {
               drawY = y + height + constants[1];
            }

            entity.paintOverlay(graphics, x, drawY);
         }
      }

   }
}
