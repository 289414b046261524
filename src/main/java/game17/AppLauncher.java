/*
 * Sets up the launch step that runs once a license session exists, and turns that session's key
 * into the game's entry tables. The static block decodes the text constants, unpacks keyTable from
 * one of them, creates the shared instance and clears the pending launch fields. startGame looks
 * at LicenseClient: with a session key it either opens pendingUrl through GameState.launchAsync or
 * parses the key into GameMidlet's parallel arrays and refreshes the stores and state. Without one
 * it shows a status message. resetPending clears the URL fields so that startGame takes the
 * parsing path.
 */
package game17;

import java.nio.ByteBuffer;

public class AppLauncher implements Runnable {
   private static String hostPrefix;
   private static String hostSuffix;
   private static String charsetName;
   private static String fallbackMessage;
   private static String urlSeparator;
   private static String errorPrefix;
   private static String dialogTitle;
   private static String keyString;
   public static AppLauncher instance;
   public static String pendingName;
   public static String pendingTitle;
   public static String pendingUrl;
   public static String pendingParam;
   private static int[] keyTable;
   private static int guard;

   static {
      // initStrings has to run before initKeyTable, because keyTable is unpacked from keyString,
      // which initStrings sets.
      initStrings();
      initKeyTable();
      instance = new AppLauncher();
      pendingName = null;
      pendingTitle = null;
      pendingUrl = null;
      pendingParam = null;
   }

   public void notifyUser() {
      if (guard != guard) {
         int value = guard;
      } else {
         try {
            // Launches dialogTitle with an item bound to GameState.callback whose command is
            // keyTable[5]; any exception from the launch is swallowed.
            GameState.launchAsync(dialogTitle, new MenuItem("", GameState.callback, keyTable[5], (Object)null));
         } catch (Exception e) {
         }
      }
   }

   public void sendStatusReport() {
      if (guard != guard) {
         int value = guard;
      } else {
         try {
            // StringBuilder.append of a null String appends the text "null". getBytes throws for a
            // charset the platform lacks, and that exception is swallowed too.
            ByteBuffer.wrap((new StringBuilder(hostPrefix)).append(LoginScreen.homeUrl).append("-").append((String)null).append(hostSuffix).toString().getBytes(charsetName));
            // This exception is caught just below, so the method returns normally.
            throw new NullPointerException();
         } catch (Exception e) {
         }
      }
   }

   public static void startGame() {
      if (guard != guard) {
         int value = guard;
      }
      // The session must be enabled and hold a non-empty key; otherwise the else branch shows
      // statusDetail, or fallbackMessage when that is null or empty.
      if (LicenseClient.enabled && LicenseClient.sessionKey != null && !LicenseClient.sessionKey.isEmpty()) {
         if (pendingUrl != null && pendingUrl.length() > 0) {
            String launchUrl = pendingUrl;
            // Example: pendingUrl "a" with pendingParam "b" gives "a" + urlSeparator + "b"; a null
            // or empty parameter leaves the URL unchanged.
            if (pendingParam != null && pendingParam.length() > 0) {
               launchUrl = pendingUrl + urlSeparator + pendingParam;
            }

            GameState.launchAsync(launchUrl, new MenuItem("", GameState.callback, Navigator.exitAction, (Object)null));
         } else {
            String keyStr = LicenseClient.sessionKey;
            // Title and active menu are cleared before the entry tables are rebuilt from the key.
            Engine.title = "";
            GameState.activeMenu = null;

            try {
               // Entries are comma-separated, each entry colon-separated with an optional fifth field.
               String[] parts = StringTable.split(keyStr, ",");
               // Six parallel arrays sized to the entry count; index idx in each array describes
               // the same entry.
               GameMidlet.entryNames = new String[parts.length];
               GameMidlet.entryValues = new String[parts.length];
               GameMidlet.entryIds = new short[parts.length];
               GameMidlet.entryTypes = new byte[parts.length];
               GameMidlet.entryOrder = new int[parts.length];
               GameMidlet.entryFlags = new byte[parts.length];

               // The start index and the field positions come from keyTable[0] to keyTable[4]. The
               // flags field is read only when an entry has more than keyTable[4] fields;
               // otherwise keyTable[0] cast to byte is stored.
               for(int idx = keyTable[0]; idx < parts.length; ++idx) {
                  String[] entries = StringTable.split(parts[idx].trim(), ":");
                  GameMidlet.entryNames[idx] = entries[keyTable[0]];
                  GameMidlet.entryValues[idx] = entries[keyTable[1]];
                  // parseShort and parseByte throw NumberFormatException on non-numeric or
                  // out-of-range text, such as "300" for a byte, and a short entry throws
                  // ArrayIndexOutOfBoundsException. Both reach the catch, which skips the refresh
                  // calls and leaves the arrays partly filled.
                  GameMidlet.entryIds[idx] = Short.parseShort(entries[keyTable[2]]);
                  GameMidlet.entryTypes[idx] = Byte.parseByte(entries[keyTable[3]]);
                  GameMidlet.entryFlags[idx] = entries.length > keyTable[4] ? Byte.parseByte(entries[keyTable[4]]) : (byte)keyTable[0];
                  // entryOrder starts out as the identity order 0, 1, 2 and so on.
                  GameMidlet.entryOrder[idx] = idx;
               }

               // Apply, load, merge, restore the menu selection, flush RMS, rebuild the state,
               // then flush the active state, in this order.
               GameMidlet.applyEntries();
               EntryStore.loadEntries();
               EntryStore.mergeEntries();
               MainMenuScreen.restoreSelection();
               RMS.flush();
               GameState.rebuild();
               GameState.activeState.flush();
            } catch (Exception e) {
               GameState.showMessage(errorPrefix + e.getMessage());
            }
         }
      } else {
         String msg;
         if ((msg = LicenseClient.statusDetail) == null || msg.isEmpty()) {
            msg = fallbackMessage;
         }

         GameState.showMessage(msg);
      }
   }

   /**
    * Each byte is XORed with the low byte of index*13 and the key byte at (index*7+3)&15, then
    * reduced by the key byte at index&15, modulo 256. For example, index 2 uses mask 26 and key
    * positions 1 and 2. The result must match a 16-bit rolling checksum (times 31) stored
    * big-endian in the last two bytes: decoded bytes 1,2 give 1, then 33, which is 0x0021. A
    * mismatch or a decoding failure returns "".
    */
   private static String decodeString(byte[] encoded) {
      if (guard != guard) {
         int value = guard;
      }
      // The last two bytes hold a checksum of the decoded text.
      int len = encoded.length - 2;
      byte[] decrypted = new byte[len];
      byte[] KEY = new byte[]{};

      int chk_idx;
      for(chk_idx = 0; chk_idx < len; ++chk_idx) {
         decrypted[chk_idx] = (byte)((encoded[chk_idx] & 255 ^ chk_idx * 13 & 255 ^ KEY[chk_idx * 7 + 3 & 15] & 255) - (KEY[chk_idx & 15] & 255) & 255);
      }

      int checksum = 0;

      for(chk_idx = 0; chk_idx < len; ++chk_idx) {
         checksum = (checksum * 31 + (decrypted[chk_idx] & 255)) & '\uffff';
      }

      int expected = (encoded[len] & 255) << 8 | encoded[len + 1] & 255;
      if (checksum != expected) {
         return "";
      } else {
         try {
            return new String(decrypted, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Packs each group of four chars big-endian, with char i*4 in the top bits. Chars are 16 bits
    * wide, so a value above 255 overlaps the next slot through the OR. Trailing chars beyond a
    * multiple of four are dropped, so 10 chars give 2 ints.
    */
   private static void initKeyTable() {
      if (guard != guard) {
         int value = guard;
      }
      // Every four chars of the packed string form one int.
      String packed = keyString;
      int count = packed.length() / 4;
      keyTable = new int[count];

      for(int i = 0; i < count; ++i) {
         keyTable[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
      }
   }

   /**
    * With both URL fields null, startGame always takes the key-parsing branch when a session
    * exists.
    */
   public static void resetPending() {
      if (guard != guard) {
         int value = guard;
      }
      pendingUrl = null;
      pendingParam = null;
      startGame();
   }

   /**
    * Decodes the eight constants in sequence. keyString comes last and is consumed by
    * initKeyTable.
    */
   private static void initStrings() {
      if (guard != guard) {
         int value = guard;
      }
      byte[] encoded = new byte[]{};
      hostPrefix = decodeString(encoded);
      encoded = new byte[]{};
      hostSuffix = decodeString(encoded);
      encoded = new byte[]{};
      charsetName = decodeString(encoded);
      encoded = new byte[]{};
      fallbackMessage = decodeString(encoded);
      encoded = new byte[]{};
      urlSeparator = decodeString(encoded);
      encoded = new byte[]{};
      errorPrefix = decodeString(encoded);
      encoded = new byte[]{};
      dialogTitle = decodeString(encoded);
      encoded = new byte[]{};
      keyString = decodeString(encoded);
   }

   @Override
   public void run() {
      if (guard != guard) {
         int value = guard;
      }
   }
}
