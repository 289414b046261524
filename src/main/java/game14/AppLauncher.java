/*
 * Launches a session from the sign-in client's state. launchGame shows an error when the client is
 * inactive or has no token, and shows a dialog when a pending title is set. Otherwise it parses
 * the token into GameMidlet's item arrays and runs a fixed chain of loading and setup calls.
 * Static strings come from decodeString, and keyTable is filled by initKeyTable in the static
 * block. Its entries serve as field positions and constants. resetAndLaunch clears the pending
 * message first.
 */
package game14;

import java.nio.ByteBuffer;

public class AppLauncher implements Runnable {
   private static String urlPrefix = decodeString(new byte[]{});
   private static String urlSuffix = decodeString(new byte[]{});
   private static String charset = decodeString(new byte[]{});
   private static String defaultMessage = decodeString(new byte[]{});
   private static String separator = decodeString(new byte[]{});
   private static String errorPrefix = decodeString(new byte[]{});
   private static String reportKey = decodeString(new byte[]{});
   /**
    * Set by the static block, which comes after keyData's initializer in source order, so keyData
    * is assigned before initKeyTable reads it.
    */
   private static int[] keyTable;
   private static String keyData = decodeString(new byte[]{});
   public static AppLauncher instance = new AppLauncher();
   public static String statusText = null;
   public static String errorMessage = null;
   /**
    * When non-empty, launchGame shows this (plus pendingBody) instead of parsing the token.
    */
   public static String pendingTitle = null;
   public static String pendingBody = null;

   public void run() {
   }

   public void submitReport() {
      try {
         // Any exception from building or showing the dialog is swallowed.
         GameView.showDialog(reportKey, new UiElement("", GameView.instance, keyTable[5], (Object)null));
      } catch (Exception e) {
      }

   }

   public void computeChecksum() {
      try {
         ByteBuffer.wrap((new StringBuilder(urlPrefix)).append(AccountScreen.title).append("-").append((String)null).append(urlSuffix).toString().getBytes(charset));
         throw new NullPointerException();
      } catch (Exception e) {
      }

   }

   public static void launchGame() {
      // Short-circuit order keeps isEmpty from being called on a null token.
      if (AuthClient.active && AuthClient.token != null && !AuthClient.token.isEmpty()) {
         if (pendingTitle != null && pendingTitle.length() > 0) {
            String message = pendingTitle;
            if (pendingBody != null && pendingBody.length() > 0) {
               // With title "A" and body "B" the text is "A", then separator, then "B"; an empty
               // body leaves the title alone.
               message = message + separator + pendingBody;
            }

            GameView.showDialog(message, new UiElement("", GameView.instance, Navigator.exitAction, (Object)null));
         } else {
            String token = AuthClient.token;
            // Clears the view's text and any queued dialog before the item tables are rebuilt.
            GameView2.text = "";
            GameView.pendingDialog = null;

            try {
               String[] entries = GameLoop.split(token, ",");
               // Six parallel arrays sized to the entry count, so index i in each one refers to
               // the same item.
               GameMidlet.itemNames = new String[entries.length];
               GameMidlet.itemDescriptions = new String[entries.length];
               GameMidlet.itemTypes = new short[entries.length];
               GameMidlet.itemLevels = new byte[entries.length];
               GameMidlet.itemValues = new int[entries.length];
               GameMidlet.extraData = new byte[entries.length];

               // Each entry is a colon-separated record; the fifth field is optional.
               for(int i = keyTable[0]; i < entries.length; ++i) {
                  // Trimming lets entries written as "x, y" parse, because the space after each
                  // comma is removed. A record with too few fields or a non-numeric number field
                  // throws, and the catch below reports it.
                  String[] fields = GameLoop.split(entries[i].trim(), ":");
                  GameMidlet.itemNames[i] = fields[keyTable[0]];
                  GameMidlet.itemDescriptions[i] = fields[keyTable[1]];
                  GameMidlet.itemTypes[i] = Short.parseShort(fields[keyTable[2]]);
                  GameMidlet.itemLevels[i] = Byte.parseByte(fields[keyTable[3]]);
                  // A record without the optional field stores (byte)keyTable[0] instead.
                  GameMidlet.extraData[i] = fields.length > keyTable[4] ? Byte.parseByte(fields[keyTable[4]]) : (byte)keyTable[0];
                  // Each item's value is its position in the token.
                  GameMidlet.itemValues[i] = i;
               }

               // Reached only after every entry parsed, so one malformed entry skips this whole
               // save and setup chain.
               GameMidlet.saveItems();
               SaveList.load();
               SaveList.mergeEntries();
               SaveSlotScreen.restoreSelection();
               RMS.initialize();
               GameView.initSession();
               GameView.menuScreen.activate();
            } catch (Exception e) {
               // StringBuilder appends "null" when the exception has no message.
               GameView.showError((new StringBuilder(errorPrefix)).append(e.getMessage()).toString());
            }

         }
      } else {
         String reason;
         // The assignment inside the test picks the account name, and a null or empty name falls
         // back to defaultMessage.
         if ((reason = AuthClient.accountName) == null || reason.isEmpty()) {
            reason = defaultMessage;
         }

         GameView.showError(reason);
      }
   }

   // Decodes an encoded string; returns "" when the trailing checksum does not match.
   private static String decodeString(byte[] data) {
      // The last two bytes are a big-endian checksum, so only data.length - 2 bytes are payload.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int i;
      for(i = 0; i < length; ++i) {
         // Each byte is XORed with (i*13)&255 and a key byte, then a second key byte is subtracted
         // mod 256. Masking key indices with 15 keeps them in 0..15.
         decoded[i] = (byte)(((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255)) & 255);
      }

      int hash = 0;

      for(i = 0; i < length; ++i) {
         // A 16-bit rolling hash, h*31+b mod 65536: decoded bytes {1,2} give 1, then 33.
         hash = (hash * 31 + (decoded[i] & 255) & '\uffff') & '\uffff';
      }

      // For hash 33 the trailing bytes must be 0x00 and 0x21.
      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      if (hash != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   // Packs every four chars of keyData into one int.
   private static void initKeyTable() {
      String packed = keyData;
      // Leftover characters past a multiple of four are ignored: 10 characters give 2 ints.
      int count = packed.length() / 4;
      keyTable = new int[count];

      for(int i = 0; i < count; ++i) {
         // Chars are shifted and ORed, so the characters 0,0,1,2 give 258.
         keyTable[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
      }

   }

   public static void resetAndLaunch() {
      // With both cleared, launchGame takes the parse path or the error path, never the dialog.
      pendingTitle = null;
      pendingBody = null;
      launchGame();
   }

   static {
      initKeyTable();
   }
}
