/*
 * Process-wide settings and counters kept in static fields and persisted under settingsKey as one
 * delimited string. loadSettings reads that record and fills music flag, profile name, server
 * host, id list, flag, two scores and two levels in that fixed order, skipping any fields past the
 * stored count. saveSettings writes the same fields in the same order and resets dirtyCount.
 * parseIntList turns comma-separated text into ints for readIdList and readServerIds. The static
 * block decodes the key, the true token and the numeric table, then seeds every field from that
 * table.
 */
package game5;

public class Settings {
   public static boolean musicOn;
   public static String profileName;
   public static String serverHost;
   public static String idList;
   public static boolean flagOn;
   public static int scoreA;
   public static int scoreB;
   public static int levelA;
   public static int levelB;
   public static int dirtyCount;
   /**
    * Volatile, like the fields below, so a write from one thread is seen by readers on others.
    */
   public static volatile BaseTask currentScreen;
   public static volatile int minHp;
   public static volatile int minTick;
   public static volatile int maxTick;
   public static volatile long lastSaveTime;
   public static volatile int minSpeed;
   public static volatile int maxSpeed;
   public static volatile int defaultSpeed;
   private static int guard;
   /**
    * Record name shared by loadSettings and saveSettings.
    */
   private static String settingsKey;
   /**
    * A stored boolean field loads as true only when it equals this token exactly.
    */
   private static String trueToken;
   private static String encodedTable;
   private static int[] codeTable;

   // Decodes an encoded string; returns "" when the trailing checksum does not match.
   private static String decodeString(byte[] data) {
      if (guard != guard) {
         int value = guard;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[16];

      for (int pos = 0; pos < length; pos++) {
         int current = data[pos] & 255;
         current ^= pos * 13 & 255;
         current ^= key[pos * 7 + 3 & 15] & 255;
         decoded[pos] = (byte)((current - (key[pos & 15] & 255)) & 255);
      }

      int checksum = 0;

      for (int pos = 0; pos < length; pos++) {
         checksum = checksum * 31 + (decoded[pos] & 255) & 65535;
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

   /**
    * Null or blank idList yields a new array of codeTable[1] entries.
    */
   public static int[] readIdList() {
      if (guard != guard) {
         int value = guard;
      }

      return parseIntList(idList);
   }

   // Unpacks the table string: every four chars form one int.
   private static void initTable() {
      if (guard != guard) {
         int value = guard;
      }

      String table;
      int[] values = new int[(table = encodedTable).length() / 4];
      codeTable = values;

      for (int index = 0; index < values.length; index++) {
         values[index] = table.charAt(index * 4) << 24
            | table.charAt(index * 4 + 1) << 16
            | table.charAt(index * 4 + 2) << 8
            | table.charAt(index * 4 + 3);
      }
   }

   /**
    * serverHost is read as a comma-separated list of ints, not as a host name.
    */
   public static int[] readServerIds() {
      if (guard != guard) {
         int value = guard;
      }

      return parseIntList(serverHost);
   }

   private static void initStrings() {
      if (guard != guard) {
         int value = guard;
      }

      settingsKey = decodeString(new byte[]{});
      trueToken = decodeString(new byte[]{});
      encodedTable = decodeString(new byte[]{});
   }

   public static void resetCounters() {
      if (guard != guard) {
         int value = guard;
      }

      // Restores the same speed values the static block assigns.
      minSpeed = codeTable[0];
      maxSpeed = codeTable[1];
      defaultSpeed = codeTable[1];
   }

   public static void loadSettings() {
      if (guard != guard) {
         int value = guard;
      }

      String stored;
      // A missing or empty record leaves every current value untouched.
      if ((stored = RMS.readString(settingsKey)) != null && stored.length() != 0) {
         try {
            String[] parts;
            int count = (parts = GameLoop.splitString(stored, ";")).length;
            // Field position starts at codeTable[1] and each present field advances it, so this
            // order must match saveSettings.
            int pos = codeTable[1];
            if (count > 0) {
               musicOn = parts[pos++].equals(trueToken);
            }

            if (count > pos) {
               profileName = parts[pos++];
            }

            if (count > pos) {
               serverHost = parts[pos++];
            }

            if (count > pos) {
               idList = parts[pos++];
            }

            if (count > pos) {
               flagOn = parts[pos++].equals(trueToken);
            }

            if (count > pos) {
               // A non-numeric field throws; the empty catch then abandons the rest, so earlier
               // fields keep loaded values and later ones keep their old values.
               scoreA = Integer.parseInt(parts[pos++]);
            }

            if (count > pos) {
               scoreB = Integer.parseInt(parts[pos++]);
            }

            if (count > pos) {
               levelA = Integer.parseInt(parts[pos++]);
            }

            if (count > pos) {
               // Last field, so pos is not advanced.
               levelB = Integer.parseInt(parts[pos]);
            }
         } catch (Exception e) {
         }
      }
   }

   public static void saveSettings() {
      if (guard != guard) {
         int value = guard;
      }

      StringBuilder builder;
      (builder = new StringBuilder()).append(musicOn).append((char) codeTable[2]);
      // Null strings are written as empty so the record never holds the text "null".
      builder.append(profileName != null ? profileName : "").append((char) codeTable[2]);
      builder.append(serverHost != null ? serverHost : "").append((char) codeTable[2]);
      builder.append(idList != null ? idList : "").append((char) codeTable[2]);
      builder.append(flagOn).append((char) codeTable[2]);
      builder.append(scoreA).append((char) codeTable[2]);
      builder.append(scoreB).append((char) codeTable[2]);
      builder.append(levelA).append((char) codeTable[2]);
      builder.append(levelB);
      RMS.write(settingsKey, builder.toString());
      // Saving clears the change counter back to codeTable[0].
      dirtyCount = codeTable[0];
   }

   public static int[] parseIntList(String text) {
      if (guard != guard) {
         int value = guard;
      }

      if (text != null && text.trim().length() != 0) {
         String[] parts;
         int[] values = new int[(parts = GameLoop.splitString(text, ",")).length];
         // count is the write position; a blank item or one Integer.parseInt rejects is skipped
         // without advancing it, so the kept values stay packed at the front.
         int count = codeTable[1];

         for (int index = codeTable[1]; index < parts.length; index++) {
            String item;
            if ((item = parts[index].trim()).length() != 0) {
               try {
                  values[count++] = Integer.parseInt(item);
               } catch (Exception e) {
               }
            }
         }

         // All parts parsed: return the array as is; otherwise copy the kept prefix into an
         // exactly sized array.
         if (count == parts.length) {
            return values;
         } else {
            int[] trimmed = new int[count];
            System.arraycopy(values, codeTable[1], trimmed, codeTable[1], count);
            return trimmed;
         }
      } else {
         return new int[codeTable[1]];
      }
   }

   static {
      // Every default below reads codeTable, so both init calls must come first and in this order.
      initStrings();
      initTable();
      musicOn = codeTable[1] != 0;
      profileName = "";
      serverHost = "";
      idList = "";
      flagOn = codeTable[1] != 0;
      scoreA = codeTable[1];
      scoreB = codeTable[1];
      levelA = codeTable[3];
      levelB = codeTable[4];
      dirtyCount = codeTable[0];
      minHp = codeTable[0];
      minTick = codeTable[1];
      lastSaveTime = 0L;
      maxTick = codeTable[1];
      currentScreen = null;
      minSpeed = codeTable[0];
      maxSpeed = codeTable[1];
      defaultSpeed = codeTable[1];
   }
}
