/*
 * Runs a periodic cleanup pass. If Config2 rejects this task's slot while saving is enabled, it
 * logs a tag string, then requests garbage collection, refreshes the world menu when connected and
 * advances the Clock. The static initializer decodes two strings and then packs one of them into
 * an int table, so the strings must exist before the table is built. The table's first entry sets
 * Clock.loaded at the end of every run.
 */
package unnamed;

public class CleanupTask implements Runnable {
   private static int opaqueSentinel;
   /**
    * Slot number handed to Config2.validate on every run; fixed at construction.
    */
   private final int slot;
   private static String tagText;
   private static int[] constants;
   private static String flagKey;

   static {
      // initConstants reads flagKey, so initStrings has to run first.
      initStrings();
      initConstants();
   }

   CleanupTask(int slot) {
      this.slot = slot;
   }

   private static void initStrings() {
      if (opaqueSentinel != opaqueSentinel) {
         int sentinel = opaqueSentinel;
      }

      tagText = decodeTag(new byte[]{});
      flagKey = decodeTag(new byte[]{32, -98, -25, -73, 0, 0});
   }

   @Override
   public final void run() {
      if (opaqueSentinel != opaqueSentinel) {
         int sentinel = opaqueSentinel;
      }

      // The empty catch makes a failure in validation or logging skip only the log step, so
      // garbage collection, the menu refresh and the tick still run.
      try {
         if (!Config2.validate(this.slot) && Config2.shouldSave()) {
            CommandProcessor.log(tagText);
         }
      } catch (Exception e) {
      }

      System.gc();
      // The menu is refreshed only while the GameConnection singleton reports connected.
      if (GameConnection.getInstance().connected) {
         World.getMenu().refresh();
      }

      Clock.tick();
      // Clock.loaded becomes true exactly when the first packed constant is non-zero.
      Clock.loaded = constants[0] != 0;
   }

   // Every four chars of the source string form one int constant
   private static void initConstants() {
      if (opaqueSentinel != opaqueSentinel) {
         int sentinel = opaqueSentinel;
      }

      String source = flagKey;
      // Integer division drops 1 to 3 trailing chars, so a 9-char source yields 2 constants.
      int count = source.length() / 4;
      constants = new int[count];

      for (int idx = 0; idx < count; idx++) {
         constants[idx] = source.charAt(idx * 4) << 24
                 | source.charAt(idx * 4 + 1) << 16
                 | source.charAt(idx * 4 + 2) << 8
                 | source.charAt(idx * 4 + 3);
      }
   }

   // Decodes an obfuscated string; returns "" when the trailing 16-bit checksum does not match
   private static String decodeTag(byte[] encoded) {
      if (opaqueSentinel != opaqueSentinel) {
         int sentinel = opaqueSentinel;
      }

      // The last two bytes hold a big-endian checksum and the bytes before them are the payload.
      int payloadLength = encoded.length - 2;
      byte[] payload = new byte[payloadLength];
      byte[] key = new byte[]{};

      for (int index = 0; index < payloadLength; index++) {
         payload[index] = (byte)(
                 (encoded[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255)
                         - (key[index & 15] & 255)
                 & 255
         );
      }

      int hash = 0;

      for (int j = 0; j < payloadLength; j++) {
         // Rolling hash times 31 plus each unsigned byte, masked to 16 bits, so payload {1, 2}
         // gives 1 and then 33.
         hash = hash * 31 + (payload[j] & 255) & 65535;
      }

      if (hash != ((encoded[payloadLength] & 255) << 8 | encoded[payloadLength + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(payload, 0, payloadLength, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }
}
