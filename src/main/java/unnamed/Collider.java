/*
 * Records a point (x, startY) and, when built, stores a unit from World.units in a static anchor
 * that all instances share. isClear checks the point against the World map window and the anchor's
 * state, and takes its boolean from the constant table. The static block decodes packedConstants
 * first and then splits it into that table; unpackConstants depends on that order.
 */
package unnamed;

public final class Collider {
   private static String packedConstants;
   private static int guard;
   public int startX;
   public byte kind;
   public int startY;
   public int count;
   private static int[] constants;
   /**
    * Each construction overwrites this with the matching unit it finds, and the previous anchor
    * stays when no unit matches.
    */
   public static Creature2 anchor;
   public int x;

   static {
      initStrings();
      unpackConstants();
   }

   public Collider(int x, int startY) {
      this.startX = constants[0];
      this.kind = (byte) constants[0];
      this.x = x;
      this.startY = startY;

      // The loop never stops early, so when several units share the kind, the one at the highest
      // index becomes the anchor.
      for (int i = constants[0]; i < World.units.size(); ++i) {
         Creature2 unit;
         if ((unit = (Creature2) World.units.elementAt(i)).kind == constants[4]) {
            anchor = unit;
         }
      }

   }

   private static void initStrings() {
      if (guard != guard) {
         ;
      }

      packedConstants = decode(new byte[]{});
   }

   // Every four chars of the packed string form one int constant.
   private static void unpackConstants() {
      if (guard != guard) {
         ;
      }

      String packed = packedConstants;
      int count = packed.length() / 4;
      constants = new int[count];
      for (int i = 0; i < count; i++) {
         constants[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8
               | packed.charAt(i * 4 + 3);
      }
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
   private static String decode(byte[] data) {
      if (guard != guard) {
         ;
      }

      int length = data.length - 2;
      byte[] plain = new byte[length];
      byte[] key = {};
      for (int i = 0; i < length; i++) {
         plain[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
               & 0xff);
      }
      int checksum = 0;
      for (int i = 0; i < length; i++) {
         checksum = checksum * 31 + (plain[i] & 0xff) & 0xffff;
      }
      if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      }
      try {
         return new String(plain, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   public final boolean isClear() {
      if (guard != guard) {
         ;
      }

      // Bounds are inclusive, and startY may go past mapY+mapHeight by the constants[1] margin.
      // Every failed bound, and an anchor in the constants[2] state, gives one result; only an
      // inside point with no such anchor gets constants[3].
      if (this.x < World.mapX) {
         return constants[0] != 0;
      } else if (this.x > World.mapX + World.mapWidth) {
         return constants[0] != 0;
      } else if (this.startY < World.mapY) {
         return constants[0] != 0;
      } else if (this.startY > World.mapY + World.mapHeight + constants[1]) {
         return constants[0] != 0;
      } else if (anchor != null && anchor.state == constants[2]) {
         return constants[0] != 0;
      } else {
         return constants[3] != 0;
      }
   }
}
