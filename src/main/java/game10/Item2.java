/*
 * Describes an item by id, level, tier, category, power, range and visibility, and classifies it
 * by level against a table of ints. The static initializer decodes a byte array into a string and
 * then splits that string into ints. isMelee and isRanged read that table, so both depend on that
 * loading order.
 */
package game10;

public final class Item2 {
   public byte category;
   public String description;
   public String label;
   public byte level;
   public short power;
   public short range;
   public byte tier;
   public boolean visible;
   public short id;
   private static String packedConstants;
   private static int[] constants;
   private static int opaqueGuard;

   public Item2(short id, byte level, byte tier, String name, String description, byte category, short power, short range, boolean visible) {
      this.id = id;
      this.level = level;
      this.tier = tier;
      // The label appends the id in parentheses, so name "Sword" with id 12 gives "Sword (12)".
      this.label = name + " (" + this.id + ")";
      this.description = description;
      this.category = category;
      this.power = power;
      this.range = range;
      this.visible = visible;
   }

   public final boolean isMelee() {
      if(opaqueGuard != opaqueGuard) {
         ;
      }

      // Levels from constants[3] to constants[4], both inclusive, take constants[1]; every other
      // level takes constants[2], with nonzero meaning true.
      if(this.level >= constants[3] && this.level <= constants[4]) {
         return constants[1] != 0;
      } else {
         return constants[2] != 0;
      }
   }

   public final boolean isRanged() {
      if(opaqueGuard != opaqueGuard) {
         ;
      }

      // The low bound is fixed at 0, so a negative byte level always falls to constants[2].
      if(this.level >= 0 && this.level <= constants[0]) {
         return constants[1] != 0;
      } else {
         return constants[2] != 0;
      }
   }

   // Decodes packed bytes into a string; yields "" when the trailing checksum does not match.
   private static String decode(byte[] data) {
      if(opaqueGuard != opaqueGuard) {
         ;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int pos;
      for(pos = 0; pos < length; ++pos) {
         // Each output byte is the input byte XORed with pos*13 and one key byte, minus a second
         // key byte, kept to 8 bits.
         decoded[pos] = (byte)((data[pos] & 255 ^ pos * 13 & 255 ^ key[pos * 7 + 3 & 15] & 255) - (key[pos & 15] & 255) & 255);
      }

      int checksum = 0;

      for(pos = 0; pos < length; ++pos) {
         // Multiply by 31, add the byte and keep the low 16 bits; bytes 1 and 2 give 1*31+2 = 33.
         checksum = checksum * 31 + (decoded[pos] & 255) & '\uffff';
      }

      // The last two input bytes hold the expected hash high byte first, so 33 must be stored as 0
      // then 33.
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

   private static void loadPackedConstants() {
      if(opaqueGuard != opaqueGuard) {
         ;
      }

      byte[] data = new byte[]{-87, 19, 50, -120, 76, -8, -99, 97, 124, 55, -10, -82, 0, 78, 59, 57, 121, -61, -62, 82, 37, 64};
      packedConstants = decode(data);
   }

   // Each int is packed as four consecutive chars, most significant first.
   private static void unpackConstants() {
      if(opaqueGuard != opaqueGuard) {
         ;
      }

      int count = packedConstants.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         // Chars '\0','\0','\1','\2' give 1<<8 | 2 = 258; chars past a multiple of four are
         // dropped.
         constants[i] = packedConstants.charAt(i * 4) << 24 | packedConstants.charAt(i * 4 + 1) << 16 | packedConstants.charAt(i * 4 + 2) << 8 | packedConstants.charAt(i * 4 + 3);
      }

   }

   static {
      // Unpacking reads packedConstants, so the string must be decoded first.
      loadPackedConstants();
      unpackConstants();
   }
}
