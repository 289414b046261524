/*
 * Runnable that cleans up when run. It may first pass a decoded text to Settings2.rowCounts, and
 * then requests garbage collection. If the Connection instance is enabled, it resets the World
 * battle state. It then clears the GameState caches and sets GameState.ready from the first packed
 * number. The static initializer fills emptyText, constantsData and numbers before any instance
 * can run.
 */
package game21;

public class CleanupTask implements Runnable {
   /**
    * Slot id that run looks up in Config; rowCounts is called only when Config lacks this slot and
    * Config is enabled.
    */
   private final int slot;

   CleanupTask(int slot) {
      this.slot = slot;
   }
   // Decodes an obfuscated string; yields empty text when the checksum does not match.
   private static String decodeString(byte[] data) {
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         // Each byte is XORed with the low byte of index*13 and with one key byte, then a second
         // key byte is subtracted, and the result is masked to 8 bits.
         decoded[index] = (byte)((data[index] & 255 ^ index * '\r' & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         // Rolling hash: multiply by 31, add the byte, keep the low 16 bits. It is compared with
         // the last two input bytes read big-endian.
         checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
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
   static {
      // initStrings must come first, because initNumbers reads constantsData, which initStrings
      // assigns.
      initStrings();
      initNumbers();
   }
   private static void initStrings() {
      emptyText = decodeString(new byte[] {});
      byte[] constantsBytes = new byte[6];
      constantsBytes[0] = 32;
      constantsBytes[1] = -98;
      constantsBytes[2] = -25;
      constantsBytes[3] = -73;
      constantsData = decodeString(constantsBytes);
   }

   private static String emptyText;
   private static String constantsData;
   private static int opaqueFlag;
   private static int[] numbers;

   // Packs every four chars of the decoded text into one int.
   private static void initNumbers() {
      String source = constantsData;
      int count = source.length() / 4;
      numbers = new int[count];

      for(int index = 0; index < count; ++index) {
         // Integer division drops leftover chars. For example, a 10-char text yields 2 ints, and
         // the last 2 chars are ignored.
         numbers[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }

   }

   @Override
   public final void run() {
      try {
         if(!Config.hasSlot(this.slot) && Config.isEnabled()) {
            Settings2.rowCounts(emptyText);
         }
      } catch (Exception e) {
         // Any exception from the slot check or rowCounts is swallowed, so the cleanup steps below
         // still run.
         ;
      }

      System.gc();
      if(Connection.instance().enabled) {
         World.battleState().reset();
      }

      GameState.clearCaches();
      // ready is true only when the first packed number is nonzero.
      GameState.ready = numbers[0] != 0;
   }
}
