package game14;

public class GameSettings {
   private static String settingsKey;
   private static String trueToken;
   public static boolean soundOn;
   public static String playerName;
   public static String altLevelCodes;
   public static String levelCodes;
   public static boolean hasSavedData;
   public static int musicVolume;
   public static int difficulty;
   public static int lastLevel;
   public static int soundVolume;
   public static int dirtyCount;
   public static volatile int stateA;
   public static volatile int pendingCodeA;
   public static volatile int stateB;
   public static volatile long lastTick;
   public static volatile int stateC;
   public static volatile int stateD;
   public static volatile int stateE;
   public static volatile BaseTask currentScreen;
   private static String numberTableSource;
   private static int[] numberTable;
   private static int guard;
   static {
      initStrings();
      initNumberTable();
      soundOn = numberTable[1] != 0;
      playerName = "";
      altLevelCodes = "";
      levelCodes = "";
      hasSavedData = numberTable[1] != 0;
      musicVolume = numberTable[1];
      difficulty = numberTable[1];
      lastLevel = numberTable[3];
      soundVolume = numberTable[4];
      dirtyCount = numberTable[0];
      pendingCodeA = numberTable[0];
      stateB = numberTable[1];
      lastTick = 0L;
      stateD = numberTable[1];
      currentScreen = null;
      stateA = numberTable[0];
      stateE = numberTable[1];
      stateC = numberTable[1];
   }

   // Decrypts the bytes and checks the trailing 16-bit checksum.
   private static String decodeString(byte[] data) {
      if (guard != guard) {
         int value = guard;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      // 16-byte key
      byte[] key = new byte[16];
      int index = 0;

      while (index < length) {
         decoded[index] = (byte)(
            (data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255
         );
         index++;
      }

      int checksum = 0;
      int position = 0;

      while (position < length) {
         checksum = checksum * 31 + (decoded[position] & 255) & 65535;
         position++;
      }

      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      if (checksum != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   public static int[] getLevelIds() {
      if (guard != guard) {
         int value = guard;
      }

      return parseIntList(levelCodes);
   }

   // Packs every four chars of the source string into one int.
   private static void initNumberTable() {
      if (guard != guard) {
         int value = guard;
      }

      String source = numberTableSource;
      int count = source.length() / 4;
      numberTable = new int[count];
      int index = 0;

      while (index < count) {
         numberTable[index] = source.charAt(index * 4) << 24
            | source.charAt(index * 4 + 1) << 16
            | source.charAt(index * 4 + 2) << 8
            | source.charAt(index * 4 + 3);
         ++index;
      }
   }

   public static int[] getAltLevelIds() {
      if (guard != guard) {
         int value = guard;
      }

      return parseIntList(altLevelCodes);
   }

   private static void initStrings() {
      if (guard != guard) {
         int value = guard;
      }

      settingsKey = decodeString(new byte[]{});
      trueToken = decodeString(new byte[]{});
      numberTableSource = decodeString(new byte[]{});
   }

   public static void resetCounters() {
      if (guard != guard) {
         int value = guard;
      }

      stateA = numberTable[0];
      stateE = numberTable[1];
      stateC = numberTable[1];
   }

   public static void loadSettings() {
      if (guard != guard) {
         int value = guard;
      }

      String stored = RMS.read(settingsKey);
      if (stored != null && stored.length() != 0) {
         try {
            String[] parts = GameLoop.split(stored, ";");
            int index = numberTable[1];
            if (parts.length > 0) {
               soundOn = parts[index++].equals(trueToken);
            }

            if (parts.length > index) {
               playerName = parts[index++];
            }

            if (parts.length > index) {
               altLevelCodes = parts[index++];
            }

            if (parts.length > index) {
               levelCodes = parts[index++];
            }

            if (parts.length > index) {
               hasSavedData = parts[index++].equals(trueToken);
            }

            if (parts.length > index) {
               musicVolume = Integer.parseInt(parts[index++]);
            }

            if (parts.length > index) {
               difficulty = Integer.parseInt(parts[index++]);
            }

            if (parts.length > index) {
               lastLevel = Integer.parseInt(parts[index++]);
            }

            if (parts.length > index) {
               soundVolume = Integer.parseInt(parts[index]);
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
      (builder = new StringBuilder()).append(soundOn).append((char)numberTable[2]);
      builder.append(playerName == null ? "" : playerName).append((char)numberTable[2]);
      builder.append(altLevelCodes == null ? "" : altLevelCodes).append((char)numberTable[2]);
      builder.append(levelCodes == null ? "" : levelCodes).append((char)numberTable[2]);
      builder.append(hasSavedData).append((char)numberTable[2]);
      builder.append(musicVolume).append((char)numberTable[2]);
      builder.append(difficulty).append((char)numberTable[2]);
      builder.append(lastLevel).append((char)numberTable[2]);
      builder.append(soundVolume);
      RMS.write(settingsKey, builder.toString());
      dirtyCount = numberTable[0];
   }

   public static int[] parseIntList(String text) {
      if (guard != guard) {
         int value = guard;
      }

      if (text != null && text.trim().length() != 0) {
         String[] parts = GameLoop.split(text, ",");
         int[] values = new int[parts.length];
         int count = numberTable[1];

         for (int index = numberTable[1]; index < parts.length; index++) {
            String part;
            if ((part = parts[index].trim()).length() != 0) {
               try {
                  values[count++] = Integer.parseInt(part);
               } catch (Exception e) {
               }
            }
         }

         if (count == parts.length) {
            return values;
         } else {
            int[] trimmed = new int[count];
            System.arraycopy(values, numberTable[1], trimmed, numberTable[1], count);
            return trimmed;
         }
      } else {
         return new int[numberTable[1]];
      }
   }
}
