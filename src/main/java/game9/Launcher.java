/*
 * Launches the game session once a socket request has finished. If the request is not ready or has
 * no token, it shows a notice. If a pending name is set, it shows that name in a popup. Otherwise
 * it splits the token into per-entry arrays on GameMidlet and runs the start-up sequence. The
 * static block decodes every string field first, then unpacks those strings into the integer table
 * that launch and submitEntry index.
 */
package game9;

import java.nio.ByteBuffer;

public class Launcher implements Runnable {
   /**
    * Filled by initConstants. launch uses entries 0 to 4 as part positions inside one token entry,
    * and entry 0 also as the loop start and the default level.
    */
   private static int[] constants;
   private static int opaqueSeed;
   private static String entryMessage;
   private static String keyPrefix;
   private static String keySuffix;
   private static String encodedConstants;
   private static String errorPrefix;
   private static String defaultNotice;
   private static String nameSeparator;
   /**
    * When this is non-empty, launch shows a popup instead of parsing the token; reset clears it
    * together with pendingSuffix.
    */
   public static String pendingName;
   public static String pendingSuffix;
   private static String encodingName;
   public static Launcher instance;
   public static String cachedRef;
   public static String cachedValue;

   /**
    * Shows entryMessage with an entry that routes action constants[5] to MainCanvas.instance. Any
    * exception from the popup is swallowed.
    */
   public void submitEntry() {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      try {
         MainCanvas.showPopup(entryMessage, new MenuEntry("", MainCanvas.instance, constants[5], null));
      } catch (Exception e) {
      }
   }

   public void checkKey() {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      try {
         // Appending a null String makes StringBuilder add the text "null". The result is encoded
         // with the decoded encoding name, and every exception raised here is caught below.
         ByteBuffer.wrap(
            new StringBuilder(keyPrefix)
               .append(MenuScreen.title)
               .append("-")
               .append((String)null)
               .append(keySuffix)
               .toString()
               .getBytes(encodingName)
         );
         throw new NullPointerException();
      } catch (Exception e) {
      }
   }

   public static void launch() {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      // A missing, empty or not-ready token means there is nothing to parse. The notice falls back
      // to defaultNotice when the requester left no message.
      if (!SocketRequester.ready || SocketRequester.token == null || SocketRequester.token.isEmpty()) {
         String message = SocketRequester.message;
         if (message == null || message.isEmpty()) {
            message = defaultNotice;
         }

         MainCanvas.showNotice(message);
      } else {
         if (pendingName != null && pendingName.length() > 0) {
            String text = pendingName;
            if (pendingSuffix != null && pendingSuffix.length() > 0) {
               // The suffix is joined to the name with nameSeparator only when it is non-empty.
               text = text + nameSeparator + pendingSuffix;
            }

            MainCanvas.showPopup(text, new MenuEntry("", MainCanvas.instance, Navigator.exitAction, null));
         } else {
            String token = SocketRequester.token;
            // Clears the version text and the active menu before the screens are rebuilt below.
            MainScreen.versionText = "";
            MainCanvas.activeMenu = null;

            try {
               // Each comma-separated entry is "name:key:id:kind[:level]".
               String[] entries = GameController.splitByDelimiter(token, ",");
               // Six parallel arrays, one slot per entry; index i in each array describes the same
               // entry.
               GameMidlet.names = new String[entries.length];
               GameMidlet.keys = new String[entries.length];
               GameMidlet.ids = new short[entries.length];
               GameMidlet.kinds = new byte[entries.length];
               GameMidlet.orders = new int[entries.length];
               GameMidlet.levels = new byte[entries.length];

               for (int i = constants[0]; i < entries.length; i++) {
                  int defaultLevel = constants[0];
                  String[] parts = GameController.splitByDelimiter(entries[i].trim(), ":");
                  GameMidlet.names[i] = parts[constants[0]];
                  GameMidlet.keys[i] = parts[constants[1]];
                  GameMidlet.ids[i] = Short.parseShort(parts[constants[2]]);
                  GameMidlet.kinds[i] = Byte.parseByte(parts[constants[3]]);
                  // The level part is optional. An entry with no part at index constants[4] gets
                  // defaultLevel.
                  GameMidlet.levels[i] = (byte)(parts.length > constants[4] ? Byte.parseByte(parts[constants[4]]) : defaultLevel);
                  // The display order starts as the identity, so entry i is listed in position i.
                  GameMidlet.orders[i] = i;
               }

               // These steps run in this order only after all arrays are filled. A short entry
               // (ArrayIndexOutOfBoundsException) or a non-numeric id, kind or level
               // (NumberFormatException) skips them all and reaches the catch.
               GameMidlet.initialize();
               EntryStore.loadEntries();
               EntryStore.mergeEntries();
               MainMenuScreen.restoreSelection();
               RMS.open();
               MainCanvas.initScreens();
               MainCanvas.saveManager.save();
            } catch (Exception e) {
               // A null exception message is appended as the text "null".
               MainCanvas.showNotice(new StringBuilder(errorPrefix).append(e.getMessage()).toString());
            }
         }
      }
   }

   @Override
   public void run() {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
   private static String decodeString(byte[] data) {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      // The input must hold at least two bytes; otherwise the array size is negative and
      // allocation throws.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for (int i = 0; i < length; i++) {
         // Each byte is XORed with the low byte of i*13 and with key[(i*7+3)&15], then key[i&15]
         // is subtracted mod 256. For i=2 that is XOR 26, XOR key[1], minus key[2].
         decoded[i] = (byte)(((data[i] & 255) ^ (i * 13) & 255 ^ key[(i * 7 + 3) & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int hash = 0;

      for (int i = 0; i < length; i++) {
         // A 16-bit rolling hash. Decoded bytes 1,2 give 1, then 1*31+2 = 33.
         hash = hash * 31 + (decoded[i] & 255) & 65535;
      }

      // The stored checksum is big-endian: the first trailing byte is the high byte.
      if (hash != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   // Packs every four chars of the encoded string into one int.
   private static void initConstants() {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      String encoded = encodedConstants;
      // Characters left over beyond a multiple of four are ignored. Chars 0,0,1,2 pack to 258. A
      // char above 255 overlaps the neighbouring bits through the OR.
      int count = encoded.length() / 4;
      constants = new int[count];

      for (int i = 0; i < count; i++) {
         constants[i] = encoded.charAt(i * 4) << 24
            | encoded.charAt(i * 4 + 1) << 16
            | encoded.charAt(i * 4 + 2) << 8
            | encoded.charAt(i * 4 + 3);
      }
   }

   /**
    * Clearing the pending name makes launch skip the popup and take the token path when the
    * request is ready.
    */
   public static void reset() {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      pendingName = null;
      pendingSuffix = null;
      launch();
   }

   private static void initStrings() {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      // A field whose checksum does not match is left as "".
      keyPrefix = decodeString(new byte[]{});
      keySuffix = decodeString(new byte[]{});
      encodingName = decodeString(new byte[]{});
      defaultNotice = decodeString(new byte[]{});
      nameSeparator = decodeString(new byte[]{});
      errorPrefix = decodeString(new byte[]{});
      entryMessage = decodeString(new byte[]{});
      encodedConstants = decodeString(new byte[]{});
   }

   static {
      // Strings must be decoded first, because initConstants reads encodedConstants.
      initStrings();
      initConstants();
      instance = new Launcher();
      cachedRef = null;
      cachedValue = null;
      pendingName = null;
      pendingSuffix = null;
   }
}
