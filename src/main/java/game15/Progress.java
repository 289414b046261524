/*
 * Progress keeps the game's saved progress in static fields: a level number, an int array of
 * values and a flag, stored through RMS as one data record plus a separate flag record. The static
 * initializer decodes its string keys, then builds an int table from one decoded string, and every
 * later default and boolean is read from that table, so initStrings must run before initConstants.
 * setState validates and saves new progress, loadFromStore reads it back in the same layout, and
 * begin uses the stored level to start a TaskRunner screen. A second set of accessors sends reads
 * and writes either to a local cache buffer or to GameLoop fields, depending on whether cache mode
 * is on and the current screen is an AttackScreen.
 */
package game15;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Progress {
   public static int level;
   private static int tickCounter;
   private static boolean hasCache;
   private static int[] cacheBuffer;
   private static boolean ready;
   private static int cachedIndex;
   public static boolean flagged;
   private static String errBadLevel;
   private static boolean usingCache;
   private static String dataKey;
   private static String errNotReady;
   private static String flagKey;
   private static String tableSource;
   public static int[] values;
   private static String msgReset;
   private static boolean active;
   private static int[] constants;

   static {
      initStrings();
      initConstants();
      level = constants[2];
      // Default values array sized by constants[0] with only the slot at constants[1] set;
      // setState, parseValues and resetDefaults build their defaults the same way.
      int[] values = new int[constants[0]];
      values[constants[1]] = constants[2];
      Progress.values = values;
      ready = constants[0] != 0;
      // The flag is taken from its own record under flagKey, separate from the data record that
      // loadFromStore parses.
      flagged = readFlagFromStore();
      active = constants[1] != 0;
      hasCache = constants[1] != 0;
      usingCache = constants[1] != 0;
      int[] cacheBuffer = new int[constants[0]];
      cacheBuffer[constants[1]] = constants[2];
      Progress.cacheBuffer = cacheBuffer;
      cachedIndex = constants[1];
   }

   /**
    * Reads the layout saveToStore writes: level, count, count ints, then the flag. A missing
    * record changes nothing; an exception, such as a record shorter than its count, is caught and
    * keeps the fields assigned so far.
    */
   public static void loadFromStore() {
      byte[] data;
      if((data = RMS.load(dataKey)) == null) {
         return;
      }
      try {
         ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
         DataInputStream input = new DataInputStream(byteStream);
         level = input.readInt();
         int count;
         // A count outside 0..constants[3] leaves level updated but values, flag and ready
         // unchanged, and no oversized array is allocated.
         if((count = input.readInt()) >= 0 && count <= constants[3]) {
            values = new int[count];

            for(int i = constants[1]; i < count; ++i) {
               values[i] = input.readInt();
            }

            flagged = input.readBoolean();
            ready = constants[0] != 0;
            input.close();
            byteStream.close();
         }
      } catch (Exception e) {
         ;
      }
   }

   /**
    * Writes level, values length, each value and the flag, then stores the flag a second time as
    * an int under flagKey.
    */
   private static void saveToStore() {
      try {
         ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
         DataOutputStream output = new DataOutputStream(byteStream);
         output.writeInt(level);
         output.writeInt(values.length);

         for(int i = constants[1]; i < values.length; ++i) {
            output.writeInt(values[i]);
         }

         output.writeBoolean(flagged);
         output.flush();
         RMS.save(dataKey, byteStream.toByteArray());
         // readFlagFromStore later compares the first byte of this record with constants[0].
         RMS.saveInt(flagKey, flagged?constants[0]:constants[2]);
         output.close();
         byteStream.close();
      } catch (Exception e) {
         ;
      }
   }

   private static void initStrings() {
      flagKey = decodeString(new byte[]{});
      dataKey = decodeString(new byte[]{});
      errNotReady = decodeString(new byte[]{});
      errBadLevel = decodeString(new byte[]{});
      msgReset = decodeString(new byte[]{});
      tableSource = decodeString(new byte[]{(byte)104, (byte)198, (byte)248, (byte)238, (byte)115, (byte)170, (byte)156, (byte)142, (byte)157, (byte)183, (byte)85, (byte)220, (byte)210, (byte)186, (byte)0, (byte)97, (byte)184, (byte)22, (byte)8, (byte)125, (byte)29, (byte)177});
   }

   // Packs every four characters of the decoded table into one int
   private static void initConstants() {
      String source = tableSource;
      // Characters past the last full group of four are dropped; a 10-character source gives count
      // 2.
      int count = source.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         constants[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }
   }

   private static boolean readFlagFromStore() {
      byte[] data;
      // With no record, the result is constants[0] != 0.
      return (data = RMS.load(flagKey)) == null?constants[0] != 0:(data[constants[1]] == constants[0]);
   }

   public static boolean setState(int newLevel, int[] newValues, boolean newFlag) {
      // The level must be the constants[2] sentinel or an index into Level2.levels; otherwise
      // nothing changes and nothing is saved.
      if(newLevel != constants[2] && !isValidIndex(newLevel)) {
         return constants[1] != 0;
      } else {
         // A null or empty array is replaced by the default array, so values never ends up empty
         // here.
         if(newValues == null || newValues.length == 0) {
            newValues = new int[constants[0]];
            newValues[constants[1]] = constants[2];
         }

         level = newLevel;
         values = newValues;
         flagged = newFlag;
         ready = constants[0] != 0;
         saveToStore();
         return constants[0] != 0;
      }
   }

   /**
    * Null or blank text gives the default array. Each part is trimmed and parsed; if splitString
    * yields "3" and " 5", the result is [3, 5], and a non-numeric part throws
    * NumberFormatException.
    */
   public static int[] parseValues(String text) {
      if(text == null) {
         int[] defaults = new int[constants[0]];
         defaults[constants[1]] = constants[2];
         return defaults;
      }
      String trimmed;
      if((trimmed = text.trim()).length() == 0) {
         int[] defaults = new int[constants[0]];
         defaults[constants[1]] = constants[2];
         return defaults;
      }
      String[] parts;
      int[] result = new int[(parts = GameLoop.splitString(trimmed, ",")).length];

      for(int i = constants[1]; i < parts.length; ++i) {
         result[i] = Integer.parseInt(parts[i].trim());
      }

      return result;
   }

   public static boolean isValidIndex(int index) {
      // A null Level2.levels makes every index invalid.
      return Level2.levels != null && index >= 0 && index < Level2.levels.length?constants[0] != 0:constants[1] != 0;
   }

   public static void begin() {
      // Checks run in order: readiness, then level validity, and each failure only logs its
      // message.
      if(!ready) {
         GameLoop.log(errNotReady);
      } else if(level == constants[2] || isValidIndex(level)) {
         if(GameLoop.debugMode) {
            GameLoop.debugMode = constants[1] != 0;
            GameLoop.log(msgReset);
         }

         TaskRunner runner;
         (runner = new TaskRunner()).prepare();
         GameLoop.currentScreen = runner;
      } else {
         GameLoop.log(errBadLevel);
      }
   }

   public static void resetDefaults() {
      active = constants[1] != 0;
      hasCache = constants[1] != 0;
      usingCache = constants[1] != 0;
      int[] cacheBuffer = new int[constants[0]];
      cacheBuffer[constants[1]] = constants[2];
      Progress.cacheBuffer = cacheBuffer;
      cachedIndex = constants[1];
   }

   private static boolean isCacheActive() {
      // Cache mode applies only while active and the current screen is an AttackScreen; on any
      // other screen the accessors below fall back to GameLoop.
      return active && GameLoop.currentScreen instanceof AttackScreen?constants[0] != 0:constants[1] != 0;
   }

   public static int getIndex() {
      return isCacheActive() && usingCache?cachedIndex:GameLoop.pendingCount;
   }

   public static void setIndex(int index) {
      // Uses the same test as getIndex, so a write lands where the next read looks.
      if(isCacheActive() && usingCache) {
         cachedIndex = index;
      } else {
         GameLoop.pendingCount = index;
      }
   }

   public static int[] getValues() {
      return isCacheActive() && usingCache?cacheBuffer:GameLoop.values;
   }

   public static void restoreFromCache() {
      int[] stored;
      // Only a values array longer than constants[0] is used; it becomes the cache buffer by
      // reference.
      if((stored = Progress.values) != null && stored.length > constants[0]) {
         active = constants[0] != 0;
         hasCache = constants[0] != 0;
         usingCache = constants[0] != 0;
         cacheBuffer = stored;
         cachedIndex = constants[1];
      } else {
         resetDefaults();
      }
   }

   public static boolean isFlagged() {
      return isCacheActive() && usingCache?constants[0] != 0:GameLoop.boolFlagC;
   }

   // The last two bytes of the input hold a 16-bit checksum of the decoded text
   private static String decodeString(byte[] data) {
      // The final two bytes are excluded from decoding and read as a big-endian checksum.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         // Rolling hash kept to 16 bits: decoded bytes 1 then 2 give 1, then 1*31+2 = 33, so the
         // trailing bytes must be 0 and 33.
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      // A mismatch yields an empty string instead of an exception.
      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      }

      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   public static boolean isEnabled() {
      return isCacheActive() && hasCache?constants[0] != 0:Actor.flagSigmaThree;
   }
}
