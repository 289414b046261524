/*
 * Holds one ticker message: its text, the font to draw it with and how long it stays. The
 * one-argument constructor uses the caption font and a default time from packedTable. The static
 * initializer builds packedTable by decoding a byte array and unpacking it four chars per int.
 */
package game17;

public final class MessageEntry {
   /**
    * text and displayTime are public and can change after queuing; MessageTicker appends merged
    * text to a queued or current entry in place.
    */
   public int displayTime;
   private static int[] packedTable;
   private static String packedSource;
   BitmapFont font;
   public String text;

   public MessageEntry(String text) {
      this.font = BitmapFont.fontCaption;
      this.text = text;
      // Depends on the static initializer having filled packedTable.
      this.displayTime = packedTable[0];
   }

   public MessageEntry(String text, BitmapFont font, int displayTime) {
      this.font = font;
      this.text = text;
      this.displayTime = displayTime;
   }

   // Unpacks four chars per int from the decoded source string.
   private static void decodeIntTable() {
      String source = packedSource;
      int count = source.length() / 4;
      packedTable = new int[count];

      for(int index = 0; index < count; ++index) {
         packedTable[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }

   }

   private static void initSource() {
      // decodeString treats the final two bytes as the checksum to compare.
      byte[] data = new byte[]{27, -115, -116, 95, 0, 20};
      packedSource = decodeString(data);
   }

   // Decodes the data with the key and checks the trailing 16-bit checksum.
   private static String decodeString(byte[] data) {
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

      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   static {
      // packedSource must be set before decodeIntTable reads it.
      initSource();
      decodeIntTable();
   }
}
