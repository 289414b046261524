/*
 * Runs a cleanup pass as a Runnable: it may log a message about tile state, requests garbage
 * collection, flushes the display when configuration is ready, clears dialogs and sets the paused
 * flag from a packed constant. Its static setup decodes strings first and then unpacks integer
 * flags from one of them, so the two init steps must keep that order.
 */
package game12;

public class BackgroundCleanup implements Runnable {
   private static String flagsSource;
   private static String logTag;
   private static int[] flags;
   private static int opaqueSeed;
   private final int mode;

   static {
      initStrings();
      initConstants();
   }

   /**
    * mode selects which tile run asks TileMap.isTileLoaded about.
    */
   BackgroundCleanup(int mode) {
      this.mode = mode;
   }

   private static void initStrings() {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      logTag = decodeString(new byte[]{});
      byte[] flagBytes = new byte[]{32, -98, -25, -73, 0, 0};
      flagsSource = decodeString(flagBytes);
   }

   @Override
   public final void run() {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      try {
         // Logs only when the tile for this mode is not loaded while tiles exist; any exception
         // from these calls is swallowed so the rest of the cleanup still runs.
         if (!TileMap.isTileLoaded(this.mode) && TileMap.hasTiles()) {
            GameLoop.log(logTag);
         }
      } catch (Exception e) {
      }

      System.gc();
      if (Config.instance().ready) {
         World.getDisplay().flush();
      }

      GameScreen.clearDialogs();
      // paused becomes true for any nonzero first flag, so flags must hold at least one entry.
      GameScreen.paused = flags[0] != 0;
   }

   private static void initConstants() {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      String source = flagsSource;
      // Each int takes four chars, so a source of length 10 yields two ints and its last two chars
      // are dropped.
      int count = source.length() / 4;
      flags = new int[count];

      for(int index = 0; index < count; ++index) {
         // Chars are shifted left by 24, 16, 8 and 0 and ORed, so chars 0,0,1,2 give 258.
         flags[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }
   }

   // Decrypts an obfuscated string; yields "" when the trailing checksum does not match.
   private static String decodeString(byte[] data) {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};

      for(int index = 0; index < length; ++index) {
         decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         // The checksum is a 16-bit rolling hash: decoded bytes 1 and 2 give 1, then 1*31+2 = 33,
         // so the last two input bytes must be 0 and 33.
         checksum = checksum * 31 + (decoded[index] & 255) & 65535;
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
}
