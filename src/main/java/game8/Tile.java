/*
 * Places a sprite on a fixed grid and draws it. The constructor converts a column and row into
 * drawing coordinates using the unpacked int table. render fetches the image from the shared
 * World2.sprites map, keyed by the sprite id as a string. It skips drawing while
 * Clock.suppressDraw is set or when no sprite is found.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class Tile {
      private int     x;
      public int      spriteId;
      private int     y;
      
      // Integer constants, stored four chars to a value
      private static String packedConstants;
      private static int[]  constants;
      
      static {
            loadPackedConstants();
            unpackConstants();
      }
      
      public Tile(int col, int row) {
            // Each cell spans entry 0 on both axes, and x adds entry 1 as an offset. y adds one
            // whole extra cell plus entry 2, so with entry 0 = 16, row 2 gives y = 48 + entry 2.
            x = col * constants[0] + constants[1];
            y = row * constants[0] + constants[0] + constants[2];
      }
      
      private static void loadPackedConstants() {
            packedConstants = decode(new byte[]{});
      }
      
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
       * Looks up the decimal string of spriteId, so id 7 uses key "7", and yields null when the
       * map has no entry for it.
       */
      private Object lookupSprite() {
            Object sprite;
            return (sprite = World2.sprites.get(String.valueOf(spriteId))) != null ? sprite : null;
      }
      
      private static void unpackConstants() {
            String s = packedConstants;
            int count = s.length() / 4;
            constants = new int[count];
            for(int i = 0; i < count; i++) {
                  // Rebuilds each int from four chars, the first char being the highest byte, in
                  // the same way as the other classes.
                  constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                              | s.charAt(i * 4 + 3);
            }
      }
      
      public final void render(ScaledCanvas output) {
            // The sprite is looked up twice, once for the null test and once to draw. The stored
            // object must be an Image for the cast to succeed, and the anchor argument comes from
            // entry 3.
            if(!Clock.suppressDraw && lookupSprite() != null) {
                  output.drawImage((Image)lookupSprite(), x, y, constants[3]);
            }
      }
}
