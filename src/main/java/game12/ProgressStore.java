/*
 * Keeps the player's saved progress in static state: a saved level, an int array and a completed
 * flag, stored in two RMS records whose names come from decoded strings. The static initializer
 * decodes strings, then unpacks the constants table that every other method indexes, so that order
 * must hold. store validates input and calls save, and load reads the same layout back. restore
 * turns on a custom mode and reset turns it off. While that mode is on and the current screen is a
 * Screen2, getData, getLevel, setLevel and isCompleted use this class's own fields instead of
 * GameLoop's.
 */
package game12;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class ProgressStore {
   public static int savedLevel;
   private static int opaqueValue;
   private static boolean customEnabled;
   private static int[] customData;
   private static boolean ready;
   private static int customLevel;
   public static boolean completed;
   private static String invalidLevelMessage;
   private static boolean customLevels;
   private static String dataRecord;
   private static String noSaveMessage;
   private static String flagRecord;
   private static String constantsData;
   public static int[] values;
   private static String flagMessage;
   private static boolean customMode;
   private static int[] constants;

   static {
      // initStrings must run first because initConstants reads constantsData, which initStrings
      // sets, and every later line indexes constants.
      initStrings();
      initConstants();
      // These defaults match reset(), and completed is read from the flag record when the class
      // loads.
      savedLevel = constants[2];
      values = new int[constants[0]];
      values[constants[1]] = constants[2];
      ready = constants[0] != 0;
      completed = loadCompleted();
      customMode = constants[1] != 0;
      customEnabled = constants[1] != 0;
      customLevels = constants[1] != 0;
      customData = new int[constants[0]];
      customData[constants[1]] = constants[2];
      customLevel = constants[1];
   }

   public static void load() {
      opaqueCheck();
      byte[] data;
      if((data = RMS.read(dataRecord)) == null) {
         return;
      } else {
         try {
            ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
            DataInputStream dataStream = new DataInputStream(byteStream);
            // savedLevel is assigned before count is checked, so an early return or a read
            // exception leaves the new savedLevel but the old values and completed.
            savedLevel = dataStream.readInt();
            int count;
            // Bounding count by constants[3] stops a corrupt record from forcing a huge
            // allocation.
            if((count = dataStream.readInt()) < 0 || count > constants[3]) {
               return;
            }

            values = new int[count];
            for(int i = constants[1]; i < count; ++i) {
               values[i] = dataStream.readInt();
            }

            completed = dataStream.readBoolean();
            // ready is set only after the whole record has been read.
            ready = constants[0] != 0;
            dataStream.close();
            byteStream.close();
         } catch (Exception e) {
            // Unreadable save data is ignored.
            ;
         }

      }
   }

   public static boolean isEnabled() {
      opaqueCheck();
      // Outside custom mode the answer comes from Unit.alertWarm.
      return isCustomActive() && customEnabled?constants[0] != 0:Unit.alertWarm;
   }

   private static void initStrings() {
      opaqueCheck();
      flagRecord = decode(new byte[]{});
      dataRecord = decode(new byte[]{});
      noSaveMessage = decode(new byte[]{});
      invalidLevelMessage = decode(new byte[]{});
      flagMessage = decode(new byte[]{});
      constantsData = decode(new byte[]{104, -58, -8, -18, 115, -86, -100, -114, -99, -73, 85, -36, -46, -70, 0, 97, -72, 22, 8, 125, 29, -79});
   }

   /**
    * The fresh customData array has length constants[0], with slot constants[1] set to
    * constants[2]. The initializer, parseLevels and store build the same default shape.
    */
   public static void reset() {
      opaqueCheck();
      customMode = constants[1] != 0;
      customEnabled = constants[1] != 0;
      customLevels = constants[1] != 0;
      customData = new int[constants[0]];
      customData[constants[1]] = constants[2];
      customLevel = constants[1];
   }

   public static int[] getData() {
      opaqueCheck();
      // The custom array is returned by reference, so callers can change customData.
      return isCustomActive() && customLevels?customData:GameLoop.values;
   }

   // True only while custom mode is on and the current screen is a Screen2.
   private static boolean isCustomActive() {
      opaqueCheck();
      return customMode && GameLoop.currentScreen instanceof Screen2?constants[0] != 0:constants[1] != 0;
   }

   public static void restart() {
      opaqueCheck();
      // restart refuses, logging a message, when no data has been loaded or stored, or when the
      // saved level is out of range. The constants[2] value skips the range check.
      if(!ready) {
         GameLoop.log(noSaveMessage);
      } else if(savedLevel != constants[2] && !isValidLevel(savedLevel)) {
         GameLoop.log(invalidLevelMessage);
      } else {
         if(GameLoop.flagCt) {
            GameLoop.flagCt = constants[1] != 0;
            GameLoop.log(flagMessage);
         }

         Screen screen;
         (screen = new Screen()).init();
         GameLoop.currentScreen = screen;
      }
   }

   public static boolean isValidLevel(int levelNumber) {
      opaqueCheck();
      // If TileMap.levels is null, every level number is invalid.
      return TileMap.levels != null && levelNumber >= 0 && levelNumber < TileMap.levels.length?constants[0] != 0:constants[1] != 0;
   }

   // Packs every four characters of the decoded string into one int.
   private static void initConstants() {
      opaqueCheck();
      String encoded = constantsData;
      int len = encoded.length() / 4;
      constants = new int[len];

      for(int i = 0; i < len; ++i) {
         // Characters left over past a multiple of four are dropped. For example, the characters
         // 0, 0, 1, 2 give 1<<8|2 = 258. A character above 255 spills into the neighbouring byte's
         // bits.
         constants[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
      }

   }

   private static boolean loadCompleted() {
      opaqueCheck();
      byte[] data;
      if((data = RMS.read(flagRecord)) == null) {
         return constants[0] != 0;
      } else {
         // Only the first byte is compared. save writes constants[0] when the game is completed,
         // so the two sides match.
         return data[constants[1]] == constants[0]?constants[0] != 0:constants[1] != 0;
      }
   }

   /**
    * save writes the layout that load expects. The separate flag record lets loadCompleted read
    * completion without parsing the main record. Write errors are swallowed, so store still
    * reports success.
    */
   private static void save() {
      opaqueCheck();

      try {
         ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
         DataOutputStream dataStream = new DataOutputStream(byteStream);
         dataStream.writeInt(savedLevel);
         dataStream.writeInt(values.length);

         for(int i = constants[1]; i < values.length; ++i) {
            dataStream.writeInt(values[i]);
         }

         dataStream.writeBoolean(completed);
         dataStream.flush();
         RMS.write(dataRecord, byteStream.toByteArray());
         RMS.writeValue(flagRecord, completed?constants[0]:constants[2]);
         dataStream.close();
         byteStream.close();
      } catch (Exception e) {
         // Failed writes are ignored.
         ;
      }
   }

   public static void setLevel(int levelNumber) {
      opaqueCheck();
      // The branch test matches getLevel's, so a level set here is read back from the same place.
      if(isCustomActive() && customLevels) {
         customLevel = levelNumber;
      } else {
         GameLoop.zeroCount = levelNumber;
      }

   }

   public static int getLevel() {
      opaqueCheck();
      return isCustomActive() && customLevels?customLevel:GameLoop.zeroCount;
   }

   public static void restore() {
      opaqueCheck();
      int[] levelData;
      // Custom mode starts only when values is longer than constants[0]. customData then shares
      // the values array rather than copying it.
      if((levelData = values) != null && values.length > constants[0]) {
         customMode = constants[0] != 0;
         customEnabled = constants[0] != 0;
         customLevels = constants[0] != 0;
         customData = levelData;
         customLevel = constants[1];
      } else {
         reset();
      }
   }

   /**
    * Null or blank input gives the default array. Otherwise the text is split on commas and each
    * part is trimmed, so "3, 5,7" gives {3,5,7}. A part that is not a number throws
    * NumberFormatException to the caller.
    */
   public static int[] parseLevels(String currentLevels) {
      opaqueCheck();
      if(currentLevels == null) {
         int[] result = new int[constants[0]];
         result[constants[1]] = constants[2];
         return result;
      } else if((currentLevels = currentLevels.trim()).length() == 0) {
         int[] result = new int[constants[0]];
         result[constants[1]] = constants[2];
         return result;
      } else {
         String[] parts = GameLoop.split(currentLevels, ",");
         int[] result = new int[parts.length];

         // Slots below index constants[1] stay zero.
         for(int i = constants[1]; i < parts.length; ++i) {
            result[i] = Integer.parseInt(parts[i].trim());
         }

         return result;
      }
   }

   public static boolean store(int currentLevel, int[] levels, boolean isCompleted) {
      opaqueCheck();
      // The constants[2] value is accepted without checking that the level exists.
      if(currentLevel != constants[2] && !isValidLevel(currentLevel)) {
         return constants[1] != 0;
      } else {
         if(levels == null || levels.length == 0) {
            levels = new int[constants[0]];
            levels[constants[1]] = constants[2];
         }

         savedLevel = currentLevel;
         values = levels;
         completed = isCompleted;
         // Setting ready lets a later restart proceed.
         ready = constants[0] != 0;
         save();
         return constants[0] != 0;
      }
   }

   public static boolean isCompleted() {
      opaqueCheck();
      // This reads GameLoop.boolC, not the completed field, outside custom mode.
      return isCustomActive() && customLevels?constants[0] != 0:GameLoop.boolC;
   }

   // Returns an empty string when the trailing checksum does not match.
   private static String decode(byte[] encodedData) {
      opaqueCheck();
      // The last two input bytes hold a big-endian 16-bit checksum. The bytes before them are the
      // payload.
      int dataLength = encodedData.length - 2;
      byte[] decoded = new byte[dataLength];
      byte[] key = new byte[]{};

      for(int idx = 0; idx < dataLength; ++idx) {
         int key0 = key[idx & 15] & 255;
         int key1 = key[(idx * 7 + 3) & 15] & 255;
         int obfuscatedByte = encodedData[idx] & 255;
         // Each byte is XORed with a position step (idx*13 mod 256, for example 26 at idx 2) and
         // one key byte. Another key byte is then subtracted, modulo 256.
         int step = (idx * 13) & 255;
         int xorValue = obfuscatedByte ^ step ^ key1;
         int shift = xorValue - key0;
         decoded[idx] = (byte)(shift & 255);
      }

      int checksum = 0;

      for(int i = 0; i < dataLength; ++i) {
         // + binds tighter than &, so the mask applies to the whole sum and keeps checksum within
         // 0..65535 on every step.
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      int expected = (encodedData[dataLength] & 255) << 8 | encodedData[dataLength + 1] & 255;
      if(checksum != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, dataLength, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   // The condition never holds: the value always equals itself.
   private static void opaqueCheck() {
      if(opaqueValue != opaqueValue) {
         int copy = opaqueValue;
      }
   }
}
