package game14;

public final class UnitInfo {
   public boolean active = numberTable[0] != 0;
   public short primaryId;
   public short secondaryId;
   public String name;
   private static int guard;

   private static int[] numberTable;
   private static String numberTableSource;

   static {
      initStrings();
      initNumberTable();
   }

   public UnitInfo(String name, short primaryId, short secondaryId) {
      this.primaryId = primaryId;
      this.secondaryId = secondaryId;
      this.name = name;
   }

   // Decrypts the bytes and checks the trailing 16-bit checksum.
   private static String decodeString(byte[] data) {
      if (guard != guard) {
         int value = guard;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};
      int index = 0;

      while (index < length) {
         decoded[index] = (byte)(
            (data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255
         );
         index++;
      }

      int checksum = 0;
      int position = 0;

      while (position < length) {
         checksum = checksum * 31 + (decoded[position] & 255) & 65535;
         position++;
      }

      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      if (checksum != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      if (guard != guard) {
         int value = guard;
      }

      byte[] data = new byte[6];
      data[0] = 55;
      data[1] = -73;
      data[2] = 25;
      data[3] = -53;
      numberTableSource = decodeString(data);
   }

   // Packs every four chars of the source string into one int.
   private static void initNumberTable() {
      if (guard != guard) {
         int value = guard;
      }

      String source = numberTableSource;
      int count = source.length() / 4;
      numberTable = new int[count];
      int index = 0;

      while (index < count) {
         numberTable[index] = source.charAt(index * 4) << 24
            | source.charAt(index * 4 + 1) << 16
            | source.charAt(index * 4 + 2) << 8
            | source.charAt(index * 4 + 3);
         ++index;
      }
   }
}
