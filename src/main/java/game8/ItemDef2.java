/*
 * Holds one item's definition: numeric stats, a stack flag, a description and a display label
 * built from the name and id. The static initializer first decodes an embedded byte array into a
 * string, then packs that string into an int table. The order matters because unpacking reads the
 * string the first step sets. Both level checks compare the item's level against entries of that
 * table and return one of two table-driven flags.
 */
package game8;

public final class ItemDef2 {
      public short  id;
      public byte   level;
      public byte   category;
      public byte   rarity;
      public short  power;
      public short  guard;
      public boolean stackable;
      public String  label;
      public String  description;

      // Integer constants, stored four chars to a value
      private static String packedConstants;
      private static int[]  constants;

      static {
            loadPackedConstants();
            unpackConstants();
      }

      public ItemDef2(short id, byte level, byte category, String name, String description, byte rarity,
                  short power, short guard, boolean stackable) {
            this.id = id;
            this.level = level;
            this.category = category;
            // The label appends the id in parentheses, so a name "Sword" with id 12 becomes "Sword
            // (12)".
            label = name + " (" + this.id + ")";
            this.description = description;
            this.rarity = rarity;
            this.power = power;
            this.guard = guard;
            this.stackable = stackable;
      }

      private static void unpackConstants() {
            String s = packedConstants;
            int count = s.length() / 4;
            constants = new int[count];
            for(int i = 0; i < count; i++) {
                  // Each int is rebuilt from four consecutive chars, the first becoming the top
                  // eight bits, so chars 0, 0, 1, 2 give 258. A trailing group of fewer than four
                  // chars is dropped by the integer division above.
                  constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                              | s.charAt(i * 4 + 3);
            }
      }

      /**
       * Each output byte undoes an XOR with its position times 13 and a key lookup, then subtracts
       * another key byte. The result is kept only if its 16-bit hash matches the two trailing
       * bytes; a mismatch or a UTF-8 failure returns the empty string, which unpacks to an empty
       * table.
       */
      private static String decode(byte[] data) {
            int length = data.length - 2;
            byte[] out = new byte[length];
            byte[] key = {};
            for(int i = 0; i < length; i++) {
                  out[i] = (byte)((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                              & 0xff);
            }
            int hash = 0;
            for(int i = 0; i < length; i++) {
                  // The hash is multiplied by 31, the byte is added, and the sum is masked to 16
                  // bits at every step, so bytes 1, 2 give 1*31+2 = 33.
                  hash = hash * 31 + (out[i] & 0xff) & 0xffff;
            }
            // the last two bytes carry a checksum of the decoded text
            if(hash != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
                  return "";
            }
            try {
                  return new String(out, 0, length, "UTF-8");
            } catch(Exception e) {
                  return "";
            }
      }

      private static void loadPackedConstants() {
            packedConstants = decode(new byte[]{-87, 19, 50, -120, 76, -8, -99, 97, 124, 55, -10, -82, 0, 78, 59, 57,
                        121, -61, -62, 82, 37, 64});
      }

      public final boolean isLowLevel() {
            // Levels from zero up to entry 0, inclusive, take entry 1's truth value; every other
            // level, negatives included, takes entry 2's.
            return level >= 0 && level <= constants[0] ? constants[1] != 0 : constants[2] != 0;
      }

      public final boolean isMidLevel() {
            // This uses the same shape as isLowLevel, with the inclusive range bounded by entries
            // 3 and 4 and no separate check for negative levels.
            return level >= constants[3] && level <= constants[4] ? constants[1] != 0 : constants[2] != 0;
      }
}
