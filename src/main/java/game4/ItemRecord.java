/*
 * Holds one record's label, level and rank, plus an active flag whose start value comes from a
 * static int table. Class loading first decodes a byte array into numberData, then unpacks that
 * text into numbers, four chars to one int.
 */
package game4;

public final class ItemRecord {
   private static int[] numbers;
   private static int opaqueGuard;
   private static String numberData;
   public short level;
   public String label;
   /**
    * Static initialization fills numbers before any constructor runs, so each new record takes its
    * active value from numbers[0].
    */
   public boolean active = ItemRecord.numbers[0] != 0;
   public short rank;

   static {
      // initStrings must run first, because initNumbers unpacks numberData, which initStrings
      // sets.
      initStrings();
      initNumbers();
   }

   public ItemRecord(String label, short level, short rank) {
      this.level = level;
      this.rank = rank;
      this.label = label;
   }

   // Decodes an encoded string; returns "" when the trailing checksum does not match.
   private static String decode(byte[] data) {
      if(opaqueGuard != opaqueGuard) {
         int i = opaqueGuard;
      }
      int length = data.length - 2;
      byte[] out = new byte[length];
      byte[] key = {};
      for(int i = 0; i < length; ++i) {
         // Each output byte is the input byte XORed with i*13 and with the key byte at (i*7+3)&15,
         // minus the key byte at i&15, kept in 0..255.
         out[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }
      int checksum = 0;
      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (out[i] & 255) & '\uffff';
      }
      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      }
      try {
         return new String(out, 0, length, "UTF-8");
      } catch(Exception e) {
         return "";
      }
   }

   private static void initStrings() {
      if(opaqueGuard != opaqueGuard) {
         int i = opaqueGuard;
      }
      byte[] encoded = new byte[6];
      encoded[0] = 55;
      encoded[1] = -73;
      encoded[2] = 25;
      encoded[3] = -53;
      numberData = decode(encoded);
   }

   // Unpacks the number table: four chars form one int.
   private static void initNumbers() {
      if(opaqueGuard != opaqueGuard) {
         int i = opaqueGuard;
      }
      String data = numberData;
      int count = data.length() / 4;
      numbers = new int[count];
      for(int i = 0; i < count; ++i) {
         // Chars are shifted into bytes 3 to 0 and ORed, so a char above 255 would overlap the
         // next byte; chars past the last full group of four are ignored.
         numbers[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
      }
   }
}
