/*
 * Keeps the program's settings and shared run state as static fields, with defaults taken from a
 * decoded int table during class loading. loadSettings reads one ';'-separated record stored under
 * storeKey through RMS, and saveSettings writes the same nine fields back in the same order.
 * parseIntList turns comma-separated text into ints; parseLevelList and parseServerHost apply it
 * to the stored levelList and serverHost text. resetCounters puts phase, cycle and pvpMode back to
 * their start values.
 */
package game4;

public class Settings {
   private static String storeKey;
   /**
    * The volatile fields are read and written without locks; volatile makes each write visible to
    * other threads at once.
    */
   public static volatile long timestamp;
   public static int pet;
   public static volatile int status;
   public static volatile int phase;
   public static boolean enabled;
   private static int[] numbers;
   public static volatile int stage;
   public static volatile int pvpMode;
   public static String levelList;
   public static int saveState;
   public static int autoMode;
   public static int delay;
   private static String matchToken;
   public static int lives;
   public static String playerName;
   private static String numberData;
   public static volatile int step;
   public static String serverHost;
   public static boolean vibration;
   public static volatile BotTask currentTask;
   public static volatile int cycle;
   private static int opaqueGuard;

   static {
      initStrings();
      initNumbers();
      // Defaults are set only after initNumbers has run, because every numeric default is read
      // from numbers.
      enabled = numbers[1] != 0;
      playerName = "";
      serverHost = "";
      levelList = "";
      vibration = numbers[1] != 0;
      autoMode = numbers[1];
      delay = numbers[1];
      lives = numbers[3];
      pet = numbers[4];
      saveState = numbers[0];
      status = numbers[0];
      stage = numbers[1];
      timestamp = 0L;
      step = numbers[1];
      currentTask = null;
      phase = numbers[0];
      cycle = numbers[1];
      pvpMode = numbers[1];
   }

   // Decodes an encoded string; returns "" when the trailing checksum does not match.
   private static String decode(byte[] data) {
      if(opaqueGuard != opaqueGuard) {
         int i = opaqueGuard;
      }
      int length = data.length - 2;
      byte[] out = new byte[length];
      // 16-byte decoding key
      byte[] key = new byte[16];
      for(int i = 0; i < length; ++i) {
         out[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }
      int checksum = 0;
      for(int i = 0; i < length; ++i) {
         // Rolling hash kept to 16 bits and compared with the last two input bytes, high byte
         // first: output bytes {1, 2} give 0*31+1 = 1, then 1*31+2 = 33, so the trailing bytes
         // must be 0 and 33.
         checksum = checksum * 31 + (out[i] & 255) & '\uffff';
      }
      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      }
      try {
         return new String(out, 0, length, "UTF-8");
      } catch(Exception e) {
         return "";
      }
   }

   public static int[] parseLevelList() {
      if(opaqueGuard != opaqueGuard) {
         int i = opaqueGuard;
      }
      return parseIntList(levelList);
   }

   // Unpacks the number table: four chars form one int.
   private static void initNumbers() {
      if(opaqueGuard != opaqueGuard) {
         int i = opaqueGuard;
      }
      String data = numberData;
      int count = data.length() / 4;
      numbers = new int[count];
      for(int i = 0; i < count; ++i) {
         numbers[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
      }
   }

   public static int[] parseServerHost() {
      if(opaqueGuard != opaqueGuard) {
         int i = opaqueGuard;
      }
      return parseIntList(serverHost);
   }

   private static void initStrings() {
      if(opaqueGuard != opaqueGuard) {
         int i = opaqueGuard;
      }
      storeKey = decode(new byte[]{});
      matchToken = decode(new byte[]{});
      numberData = decode(new byte[]{});
   }

   public static void resetCounters() {
      if(opaqueGuard != opaqueGuard) {
         int i = opaqueGuard;
      }
      // Same values the static initializer gives these three fields.
      phase = numbers[0];
      cycle = numbers[1];
      pvpMode = numbers[1];
   }

   public static void loadSettings() {
      if(opaqueGuard != opaqueGuard) {
         int i = opaqueGuard;
      }
      String stored;
      // A missing or empty record leaves every field at its current value.
      if((stored = RMS.read(storeKey)) != null && stored.length() != 0) {
         try {
            String[] parts = GameController.splitString(stored, ";");
            // index always points at the next unread part; the first part is read at numbers[1]
            // and index moves one past it.
            int index = numbers[1];
            if(parts.length > 0) {
               int first = numbers[1];
               ++index;
               // Booleans are stored as text and are true only when the part equals matchToken
               // exactly.
               enabled = parts[first].equals(matchToken);
            }
            // Each later field is read only if the record has that many parts, so a shorter record
            // sets the leading fields and keeps the rest.
            if(parts.length > index) {
               playerName = parts[index++];
            }
            if(parts.length > index) {
               serverHost = parts[index++];
            }
            if(parts.length > index) {
               levelList = parts[index++];
            }
            if(parts.length > index) {
               vibration = parts[index++].equals(matchToken);
            }
            if(parts.length > index) {
               autoMode = Integer.parseInt(parts[index++]);
            }
            if(parts.length > index) {
               delay = Integer.parseInt(parts[index++]);
            }
            if(parts.length > index) {
               lives = Integer.parseInt(parts[index++]);
            }
            if(parts.length > index) {
               // pet is the last field, so index is not advanced past it.
               pet = Integer.parseInt(parts[index]);
            }
            return;
         } catch(Exception e) {
            // A bad number stops loading at that field; the fields already assigned keep their new
            // values.
            return;
         }
      }
   }

   public static void saveSettings() {
      if(opaqueGuard != opaqueGuard) {
         int i = opaqueGuard;
      }
      StringBuilder builder;
      (builder = new StringBuilder()).append(enabled).append((char)numbers[2]);
      // Null strings are written as empty text, so a null field never appears in the stored
      // record.
      builder.append(playerName == null?"":playerName).append((char)numbers[2]);
      builder.append(serverHost == null?"":serverHost).append((char)numbers[2]);
      builder.append(levelList == null?"":levelList).append((char)numbers[2]);
      // StringBuilder writes the boolean as its text form, which loadSettings compares with
      // matchToken on the way back in.
      builder.append(vibration).append((char)numbers[2]);
      builder.append(autoMode).append((char)numbers[2]);
      builder.append(delay).append((char)numbers[2]);
      builder.append(lives).append((char)numbers[2]);
      builder.append(pet);
      RMS.write(storeKey, builder.toString());
      // saveState is reset only after RMS.write returns, so an exception from the write leaves it
      // unchanged.
      saveState = numbers[0];
   }

   public static int[] parseIntList(String text) {
      if(opaqueGuard != opaqueGuard) {
         int i = opaqueGuard;
      }
      // Null, empty and whitespace-only text all take the empty-result path at the end.
      if(text != null && text.trim().length() != 0) {
         String[] parts;
         int[] values = new int[(parts = GameController.splitString(text, ",")).length];
         int count = numbers[1];
         for(int i = numbers[1]; i < parts.length; ++i) {
            String part;
            // Blank parts and parts that fail Integer.parseInt are skipped without error, so count
            // can end below parts.length.
            if((part = parts[i].trim()).length() != 0) {
               try {
                  values[count++] = Integer.parseInt(part);
               } catch(Exception e) {
               }
            }
         }
         // When every part parsed, the array is returned as is; otherwise the parsed values are
         // copied into an array sized to count.
         if(count == parts.length) {
            return values;
         }
         int[] trimmed = new int[count];
         System.arraycopy(values, numbers[1], trimmed, numbers[1], count);
         return trimmed;
      }
      return new int[numbers[1]];
   }
}
