/*
 * Builds display text for a level by substituting it into the "#" placeholder of a LevelInfo
 * prefix taken from the shared World.levelInfos table. Depending on the info's kind, the text may
 * also get a bracketed range that ends at the level; its start is the level minus one table entry
 * plus entry 3. When no range applies, a tier match formats the level as a decimal through
 * formatLevel. The static initializer loads the packed string before unpacking it into the int
 * table these checks read.
 */
package game8;

public final class LevelDisplay {
      public LevelInfo info;
      public int      level;
      public byte     flags;
      
      // Integer constants, stored four chars to a value
      private static String packedConstants;
      private static int[]  constants;
      
      static {
            loadPackedConstants();
            unpackConstants();
      }
      
      public LevelDisplay() {
      }
      
      /**
       * The slot must be a valid index of World.levelInfos. The no-argument constructor leaves
       * info null, so describe or describeRange on such an object throws NullPointerException.
       */
      public LevelDisplay(int slot, int level) {
            this.level = level;
            info = World.levelInfos[slot];
      }
      
      public final String describeRange() {
            String desc;
            // Kinds are tested in groups, and each range group subtracts a different entry to find
            // the range start. This first group uses entry 27.
            if(info.kind == 0 || info.kind == constants[3] || info.kind == constants[4] || info.kind == constants[5]
                        || info.kind == constants[6] || info.kind == constants[7] || info.kind == constants[8]
                        || info.kind == constants[9]) {
                  // With level 20, entry 27 of 10 and entry 3 of 1, the text ends in " (11-20)".
                  String start = String.valueOf(level - constants[27] + constants[3]);
                  desc = GameUtils.replaceAll(info.prefix, "#", String.valueOf(level)) + " (" + start + "-" + level
                              + ")";
            } else if(info.kind == constants[10] || info.kind == constants[11] || info.kind == constants[12]
                        || info.kind == constants[0] || info.kind == constants[13]) {
                  // The second group uses entry 2 as the span instead.
                  String start = String.valueOf(level - constants[2] + constants[3]);
                  desc = GameUtils.replaceAll(info.prefix, "#", String.valueOf(level)) + " (" + start + "-" + level
                              + ")";
            } else if(info.kind != constants[14] && info.kind != constants[15] && info.kind != constants[16]
                        && info.kind != constants[17] && info.kind != constants[2] && info.kind != constants[18]
                        && info.kind != constants[19] && info.kind != constants[20] && info.kind != constants[21]
                        && info.kind != constants[22] && info.kind != constants[23] && info.kind != constants[24]
                        && info.kind != constants[25]) {
                  // A single kind, entry 26, still gets a range, built from entry 15.
                  if(info.kind == constants[26]) {
                        String start = String.valueOf(level - constants[15] + constants[3]);
                        desc = GameUtils.replaceAll(info.prefix, "#", String.valueOf(level)) + " (" + start + "-" + level
                                    + ")";
                  } else if(info.tier == constants[0]) {
                        String formatted = formatLevel(level);
                        desc = GameUtils.replaceAll(info.prefix, "#", formatted);
                  } else {
                        desc = GameUtils.replaceAll(info.prefix, "#", String.valueOf(level));
                  }
            } else {
                  String start = String.valueOf(level - constants[17] + constants[3]);
                  desc = GameUtils.replaceAll(info.prefix, "#", String.valueOf(level)) + " (" + start + "-" + level
                              + ")";
            }
            
            return desc;
      }
      
      /**
       * Applies the same tier rule as the tail of describeRange but never adds a range.
       */
      public final String describe() {
            return info.tier == constants[0] ? GameUtils.replaceAll(info.prefix, "#", formatLevel(level)) : GameUtils.replaceAll(info.prefix, "#", String.valueOf(level));
      }
      
      private static void unpackConstants() {
            String s = packedConstants;
            int count = s.length() / 4;
            constants = new int[count];
            for(int i = 0; i < count; i++) {
                  // Unpacks four chars per int, the first char supplying the highest byte, exactly
                  // as ItemDef2 does.
                  constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                              | s.charAt(i * 4 + 3);
            }
      }
      
      private static void loadPackedConstants() {
            packedConstants = decode(new byte[]{});
      }
      
      /**
       * Applies the same checksum-guarded decoding as ItemDef2, returning the empty string on a
       * hash mismatch or a UTF-8 failure.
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
      
      /**
       * Divides by entry 1: exact multiples print only the quotient. Otherwise the remainder
       * divided by entry 2 supplies the digit after the point, and any remainder by entry 2 is
       * appended as text. With entries 1 = 100 and 2 = 10, 250 gives "2.5" and 253 gives "2.53".
       */
      private static String formatLevel(int mib) {
            if(mib % constants[1] == 0) {
                  return String.valueOf(mib / constants[1]);
            } else {
                  return mib % constants[2] == 0 ? mib / constants[1] + "." + mib % constants[1] / constants[2] :
                              mib / constants[1] + "." + mib % constants[1] / constants[2] + mib % constants[2];
            }
      }
}
