/*
 * Holds game settings and runtime counters as static fields. save persists them as one RMS record
 * under settingsKey, joining nine fields with the character intConstants[2]. load splits that
 * record on ";" and assigns the fields in the same order. getUnitIds and getItemIds turn the
 * stored comma lists into int arrays through parseIntList. The static initializer decodes the
 * strings, unpacks intConstants and then assigns the defaults, so every default that reads the
 * table depends on that order.
 */
package game12;

public class GameSettings {
   public static boolean soundEnabled;
   public static String playerName;
   public static String unitIdList;
   public static String itemIdList;
   public static boolean vibrationEnabled;
   public static int highScore;
   public static int coins;
   public static int lives;
   public static int soundLevel;
   public static int unsavedChanges;
   /**
    * Counters and the screen reference below are volatile so writes from one thread become visible
    * to others. resetRuntimeState and the static block reset loadRevision and the two pending
    * counters.
    */
   public static volatile int saveRevision;
   public static volatile int loadRevision;
   public static volatile int pendingLoads;
   public static volatile int pendingSaves;
   public static volatile int retryCount;
   public static volatile long lastActionTime;
   public static volatile int pendingRequests;
   public static volatile BotTask currentScreen;
   private static String settingsKey;
   private static String trueToken;
   private static int[] intConstants;
   private static String packedConstantsSource;
   private static int opaqueGuard;

   public static void load() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      String stored;
      // A missing or empty record leaves every field at its current value.
      if ((stored = RMS.readRecord(settingsKey)) != null && stored.length() != 0) {
         try {
            String[] parts = GameLoop.split(stored, ";");
            // Reading starts at index intConstants[1]; each later field is read only when the
            // split produced enough parts, so a short record fills a prefix of the fields.
            int index = intConstants[1];
            if (parts.length > 0) {
               int first = intConstants[1];
               index++;
               // soundEnabled becomes true only when the part equals trueToken exactly.
               soundEnabled = parts[first].equals(trueToken);
            }

            if (parts.length > index) {
               playerName = parts[index++];
            }

            if (parts.length > index) {
               unitIdList = parts[index++];
            }

            if (parts.length > index) {
               itemIdList = parts[index++];
            }

            if (parts.length > index) {
               vibrationEnabled = parts[index++].equals(trueToken);
            }

            if (parts.length > index) {
               // A NumberFormatException here jumps to the empty catch below. Fields assigned
               // before it keep their new values and later ones keep their old values.
               highScore = Integer.parseInt(parts[index++]);
            }

            if (parts.length > index) {
               coins = Integer.parseInt(parts[index++]);
            }

            if (parts.length > index) {
               lives = Integer.parseInt(parts[index++]);
            }

            if (parts.length > index) {
               // This is the final field, so index is not advanced.
               soundLevel = Integer.parseInt(parts[index]);
            }

         } catch (Exception e) {
         }
      }
   }

   public static void save() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // The field order must match the order load reads; changing one without the other shifts
      // every later field.
      StringBuilder builder = new StringBuilder();
      builder.append(soundEnabled).append((char)intConstants[2]);
      // A null string is written as empty, so the separator count stays fixed at eight.
      builder.append(playerName != null ? playerName : "").append((char)intConstants[2]);
      builder.append(unitIdList != null ? unitIdList : "").append((char)intConstants[2]);
      builder.append(itemIdList != null ? itemIdList : "").append((char)intConstants[2]);
      builder.append(vibrationEnabled).append((char)intConstants[2]);
      builder.append(highScore).append((char)intConstants[2]);
      builder.append(coins).append((char)intConstants[2]);
      builder.append(lives).append((char)intConstants[2]);
      builder.append(soundLevel);
      RMS.writeRecord(settingsKey, builder.toString());
      // unsavedChanges is cleared only after writeRecord returns; if the write throws, it stays
      // unchanged.
      unsavedChanges = intConstants[0];
   }

   public static int[] getUnitIds() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      return parseIntList(unitIdList);
   }

   public static int[] getItemIds() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      return parseIntList(itemIdList);
   }

   public static int[] parseIntList(String list) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // A null or whitespace-only list returns an array of length intConstants[1] without
      // splitting.
      if (list != null && list.trim().length() != 0) {
         String[] items = GameLoop.split(list, ",");
         int[] values = new int[items.length];
         int count = intConstants[1];

         for(int i = intConstants[1]; i < items.length; ++i) {
            String item;
            // Blank items and items Integer.parseInt rejects are skipped; count advances once for
            // each parsed value, from its start of intConstants[1].
            if ((item = items[i].trim()).length() != 0) {
               try {
                  int value = Integer.parseInt(item);
                  values[count++] = value;
               } catch (Exception e) {
               }
            }
         }

         // The array is returned as is only when count equals items.length; otherwise the first
         // count entries are copied into an exact-size array.
         if (count == items.length) {
            return values;
         } else {
            int[] trimmed = new int[count];
            System.arraycopy(values, intConstants[1], trimmed, intConstants[1], count);
            return trimmed;
         }
      } else {
         return new int[intConstants[1]];
      }
   }

   // every four chars of the source form one big-endian int
   private static void unpackConstants() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      String source = packedConstantsSource;
      intConstants = new int[source.length() / 4];

      for(int i = 0; i < intConstants.length; ++i) {
         intConstants[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }

   }

   // the last two bytes hold a checksum of the decoded text
   private static String decodeString(byte[] encoded) {
      if (opaqueGuard != opaqueGuard) {
         int seedOffset = opaqueGuard;
      }

      // Same scheme as the other decoders: the trailing two bytes carry a 16-bit checksum of the
      // decoded payload.
      int payloadLen = encoded.length - 2;
      byte[] decrypted = new byte[payloadLen];
      // placeholder key
      byte[] key = new byte[16];

      for(int i = 0; i < payloadLen; ++i) {
         int c = encoded[i] & 255;
         int posMod = i * 13 & 255;
         int kee = key[i * 7 + 3 & 15] & 255;
         int decrypted1 = c ^ posMod ^ kee;
         int decrypted2 = decrypted1 - (key[i & 15] & 255) & 255;
         decrypted[i] = (byte)decrypted2;
      }

      int checksum = 0;

      for(int i = 0; i < payloadLen; ++i) {
         // Times 31 plus each byte, kept to 16 bits by the 0xFFFF mask.
         checksum = checksum * 31 + (decrypted[i] & 255) & '\uffff';
      }

      int expected = (encoded[payloadLen] & 255) << 8 | encoded[payloadLen + 1] & 255;
      if (checksum != expected) {
         return "";
      }

      try {
         return new String(decrypted, 0, payloadLen, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   public static void resetRuntimeState() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // Only loadRevision and the two pending counters are reset; the other runtime counters keep
      // their values.
      loadRevision = intConstants[0];
      pendingLoads = intConstants[1];
      pendingSaves = intConstants[1];
   }

   private static void initStrings() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      settingsKey = decodeString(new byte[0]);
      trueToken = decodeString(new byte[0]);
      packedConstantsSource = decodeString(new byte[0]);
   }

   static {
      initStrings();
      unpackConstants();
      // Defaults for when no record exists. lives and soundLevel take their values from
      // intConstants[3] and [4].
      soundEnabled = intConstants[1] != 0;
      playerName = "";
      unitIdList = "";
      itemIdList = "";
      vibrationEnabled = intConstants[1] != 0;
      highScore = intConstants[1];
      coins = intConstants[1];
      lives = intConstants[3];
      soundLevel = intConstants[4];
      unsavedChanges = intConstants[0];
      saveRevision = intConstants[0];
      retryCount = intConstants[1];
      lastActionTime = 0L;
      pendingRequests = intConstants[1];
      currentScreen = null;
      loadRevision = intConstants[0];
      pendingLoads = intConstants[1];
      pendingSaves = intConstants[1];
   }
}
