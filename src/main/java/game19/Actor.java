/*
 * Holds one actor's sheet, phase, tick count and speed, using a shared static sheet table. The
 * static block decodes a packed string and then splits it into an int table. That order matters
 * because initLookup reads the text that initPackedText stores. The constructor divides a duration
 * by the table's first entry to get ticks.
 */
package game19;

public final class Actor {
   public Slot sheet;
   public int phase;
   public int ticks;
   public short speed;
   /**
    * Shared by all actors and indexed by the sheetIndex byte, so it must be filled before any
    * Actor is built.
    */
   public static Slot[] sheets;
   private static int[] lookupTable;
   private static int guard;
   private static String packedText;

   public Actor(byte sheetIndex, int phase, int duration, short speed) {
      this.sheet = sheets[sheetIndex];
      this.phase = phase;
      // Integer division truncates: a duration of 10 with a first table entry of 4 gives 2 ticks.
      this.ticks = duration / lookupTable[0];
      this.speed = speed;
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
   private static String decodeText(byte[] data) {
      if(guard != guard) {
         int value = guard;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[0];

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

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

   // Packs every four characters of the decoded text into one int.
   private static void initLookup() {
      if(guard != guard) {
         int value = guard;
      }

      String text = packedText;
      int count = text.length() / 4;
      lookupTable = new int[count];

      for(int i = 0; i < count; ++i) {
         lookupTable[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
      }

   }

   private static void initPackedText() {
      if(guard != guard) {
         int value = guard;
      }

      packedText = decodeText(new byte[0]);
   }

    static {
        initPackedText();
        initLookup();
    }
}
