/*
 * Keeps the saved settings and a set of runtime counters in static fields. load reads one record
 * from RMS under storeKey, splits it on ';' and assigns the fields in a fixed order. save writes
 * the same order joined by the character numericTable[2], so a record round-trips only when that
 * character is ';'. parseIntList turns the two comma-separated id lists into int arrays. The
 * static initializer decodes the strings, unpacks numericTable and then sets every default from
 * it, so that order must be kept.
 */
package game11;

public class GameSettings {
   private static int[] numericTable;
   private static String storeKey;
   private static String trueToken;
   private static String encodedTable;
   public static boolean soundEnabled;
   public static String playerName;
   public static String backupIdList;
   public static String idList;
   public static boolean musicEnabled;
   public static int savedScore;
   public static int savedLives;
   public static int savedLevel;
   public static int savedRank;
   public static int saveCounter;
   public static volatile long lastSaveTime;
   public static volatile int retryCount;
   public static volatile int pauseCount;
   public static volatile int retryDelay;
   public static volatile BaseTask activeAction;
   public static volatile int pollCount;
   public static volatile int idleCounter;
   public static volatile int refreshCounter;

   public static void load() {
      String stored = null;
      // A missing or empty record leaves every field at its current value.
      if ((stored = RMS.read(storeKey)) != null && stored.length() != 0) {
         try {
            String[] parts = GameLoop.split(stored, ";");
            int pos = numericTable[1];
            if (parts.length > 0) {
               // A flag becomes true only when the stored text equals trueToken exactly; any other
               // text reads as false.
               soundEnabled = parts[pos++].equals(trueToken);
            }

            if (parts.length > pos) {
               playerName = parts[pos++];
            }

            if (parts.length > pos) {
               backupIdList = parts[pos++];
            }

            if (parts.length > pos) {
               idList = parts[pos++];
            }

            if (parts.length > pos) {
               musicEnabled = parts[pos++].equals(trueToken);
            }

            // A number that fails to parse jumps to the empty catch. Fields already read keep
            // their new values and all later ones keep their old values, so a non-number in the
            // score position leaves savedScore and every field after it unchanged.
            if (parts.length > pos) {
               savedScore = Integer.parseInt(parts[pos++]);
            }

            if (parts.length > pos) {
               savedLives = Integer.parseInt(parts[pos++]);
            }

            if (parts.length > pos) {
               savedLevel = Integer.parseInt(parts[pos++]);
            }

            if (parts.length > pos) {
               savedRank = Integer.parseInt(parts[pos]);
            }

         } catch (Exception e) {
         }
      }
   }

   public static void save() {
      StringBuilder builder;
      (builder = new StringBuilder()).append(soundEnabled).append((char)numericTable[2]);
      builder.append(playerName == null ? "" : playerName).append((char)numericTable[2]);
      builder.append(backupIdList == null ? "" : backupIdList).append((char)numericTable[2]);
      builder.append(idList == null ? "" : idList).append((char)numericTable[2]);
      builder.append(musicEnabled).append((char)numericTable[2]);
      builder.append(savedScore).append((char)numericTable[2]);
      builder.append(savedLives).append((char)numericTable[2]);
      builder.append(savedLevel).append((char)numericTable[2]);
      builder.append(savedRank);
      RMS.write(storeKey, builder.toString());
      // saveCounter goes back to its static default after every write.
      saveCounter = numericTable[0];
   }

   public static int[] getUnlockedLevels() {
      return parseIntList(backupIdList);
   }

   public static int[] getStageIds() {
      return parseIntList(idList);
   }

   /**
    * Null or blank text gives a new array of size numericTable[1]. Otherwise blank or non-numeric
    * parts are skipped and the kept values are packed to the front. If the scan and count start at
    * zero, "1, ,x,4" keeps 1 and 4; count 2 differs from 4 parts, so a two-element copy is
    * returned.
    */
   public static int[] parseIntList(String text) {
      if (text != null && text.trim().length() != 0) {
         String[] parts;
         int[] values = new int[(parts = GameLoop.split(text, ",")).length];
         int count = numericTable[1];

         for(int index = numericTable[1]; index < parts.length; ++index) {
            String part;
            if ((part = parts[index].trim()).length() != 0) {
               try {
                  values[count++] = Integer.parseInt(part);
               } catch (Exception e) {
               }
            }
         }

         // The array is returned as is only when no part was skipped.
         if (count == parts.length) {
            return values;
         } else {
            int[] trimmed = new int[count];
            System.arraycopy(values, numericTable[1], trimmed, numericTable[1], count);
            return trimmed;
         }
      } else {
         return new int[numericTable[1]];
      }
   }

   /**
    * Puts the three poll counters back to the values the static initializer gives them.
    */
   public static void resetCounters() {
      pollCount = numericTable[0];
      idleCounter = numericTable[1];
      refreshCounter = numericTable[1];
   }

   private static void initIntTable() {
      String packed = encodedTable;
      int[] table = new int[packed.length() / 4];

      // every four chars pack one int, high byte first
      for(int index = 0; index < table.length; ++index) {
         table[index] = packed.charAt(index * 4) << 24 | packed.charAt(index * 4 + 1) << 16 | packed.charAt(index * 4 + 2) << 8 | packed.charAt(index * 4 + 3);
      }

      numericTable = table;
   }

   /**
    * Uses the same scheme as the other classes: a per-byte XOR and subtract against the key, then
    * a 16-bit h * 31 + byte hash checked against the trailing two bytes, with an empty string on a
    * mismatch.
    */
   private static String decodeString(byte[] data) {
      int hash = 0;
      int length = data.length - 2;
      byte[] plain = new byte[length];
      byte[] keyBytes = new byte[16]; // placeholder key
      byte[] key = keyBytes;

      int pos;
      for(pos = 0; pos < length; ++pos) {
         plain[pos] = (byte)((data[pos] & 255 ^ pos * 13 & 255 ^ key[pos * 7 + 3 & 15] & 255) - (key[pos & 15] & 255) & 255);
      }

      byte[] decoded = plain;

      for(pos = 0; pos < length; ++pos) {
         hash = hash * 31 + (decoded[pos] & 255) & '\uffff';
      }

      // the last two bytes hold a 16-bit checksum of the decoded text
      if (hash != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(plain, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      storeKey = decodeString(new byte[]{});
      trueToken = decodeString(new byte[]{});
      encodedTable = decodeString(new byte[]{});
   }

   static {
      // initIntTable reads encodedTable, so the strings must be decoded first, and the defaults
      // below read numericTable, so they come last.
      initStrings();
      initIntTable();
      soundEnabled = numericTable[1] != 0;
      playerName = "";
      backupIdList = "";
      idList = "";
      musicEnabled = numericTable[1] != 0;
      savedScore = numericTable[1];
      savedLives = numericTable[1];
      // savedLevel and savedRank take their defaults from their own table entries instead of the
      // entry shared by the other fields.
      savedLevel = numericTable[3];
      savedRank = numericTable[4];
      saveCounter = numericTable[0];
      lastSaveTime = 0L;
      retryCount = numericTable[0];
      pauseCount = numericTable[1];
      retryDelay = numericTable[1];
      activeAction = null;
      pollCount = numericTable[0];
      idleCounter = numericTable[1];
      refreshCounter = numericTable[1];
   }
}
