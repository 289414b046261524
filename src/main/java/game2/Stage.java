/*
 * Holds one stage's data in public fields that this class allocates but does not interpret. The
 * constructor sets speed and creates frames and durations with stageConstants[1] slots each. The
 * static block decodes a packed string and unpacks it into stageConstants, which must happen
 * before any Stage is built.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class Stage {
   public ChunkData[] tiles;
   public byte depth;
   public String title;
   private static int[] stageConstants;
   public byte[][] frames;
   public byte[][] masks;
   public byte[] durations;
   public Body[] layers;
   public byte count;
   public short scale;
   public int offset;
   public Image[] images;
   public byte[] data;
   public byte[] palette;
   public byte speed;

   private static String decodedKey;
   public byte flags;

   public Stage() {
      this.speed = (byte)stageConstants[0];
      // Only the outer array is created; each frames[i] stays null until assigned.
      this.frames = new byte[stageConstants[1]][];
      this.durations = new byte[stageConstants[1]];
   }

   static {
      // The key string must be decoded before initConstants reads it.
      initDecodedKey();
      initConstants();
   }

   private static void initDecodedKey() {
      decodedKey = decodeString(new byte[]{-127, -109, -110, 126, -105, -18, 17, -122, 0, 4});
   }

   // Decodes a packed string; the last two bytes hold a checksum, and "" is returned on mismatch.
   private static String decodeString(byte[] data) {
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};

      for(int i = 0; i < length; ++i) {
         // Each byte is XORed with a term based on its position and with one key byte, then a
         // second key byte is subtracted, modulo 256.
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;
      for(int i = 0; i < length; ++i) {
         // Rolling 16-bit hash with multiplier 31, compared with the last two data bytes read
         // big-endian.
         checksum = checksum * 31 + (decoded[i] & 255) & 65535;
      }

      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      }

      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   // Unpacks four chars of the decoded string into each int constant.
   private static void initConstants() {
      String source = decodedKey;
      // Trailing chars that do not fill a group of four are ignored.
      int total = source.length() / 4;
      stageConstants = new int[total];

      for(int i = 0; i < total; ++i) {
         int high = source.charAt(i * 4);
         // Each group of four chars is packed big-endian, with the first char in the top byte.
         stageConstants[i] = high << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }
   }
}
