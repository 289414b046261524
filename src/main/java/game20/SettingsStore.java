/*
 * Keeps three boolean preferences and a best score in static fields and persists them as one
 * binary RMS record under a decoded key. The static initializer decodes the key and a packed
 * integer table and sets defaults from it. load overwrites those defaults from the record, and
 * save writes them back as three booleans followed by a 32-bit int; both methods must keep that
 * field order.
 */
package game20;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SettingsStore {
   public static boolean musicEnabled;
   public static boolean vibrationEnabled;
   public static boolean notificationsEnabled;
   public static int bestScore;
   private static String storageKey;
   private static int opaqueSeed;
   private static String tableSource;
   private static int[] flagTable;

   /**
    * A missing record resets only musicEnabled and leaves the other fields as they are. The best
    * score is read only when at least flagTable[1] bytes remain, so a three-boolean record still
    * loads.
    */
   public static void load() {
      byte[] payload = RMS.readBytes(storageKey);
      if(payload == null) {
         musicEnabled = (flagTable[0] != 0);
      } else {
         try {
            DataInputStream data = new DataInputStream(new ByteArrayInputStream(payload));
            musicEnabled = data.readBoolean();
            vibrationEnabled = data.readBoolean();
            notificationsEnabled = data.readBoolean();
            if(data.available() >= flagTable[1]) {
               bestScore = data.readInt();
            }

            data.close();
         } catch (Exception e) {
            musicEnabled = (flagTable[0] != 0);
         }

      }
   }

   /**
    * Writes seven bytes (three booleans and a four-byte int) in the order load expects; any
    * exception is swallowed, so the caller gets no sign of failure.
    */
   public static void save() {
      try {
         ByteArrayOutputStream output = new ByteArrayOutputStream();
         DataOutputStream data = new DataOutputStream(output);
         data.writeBoolean(musicEnabled);
         data.writeBoolean(vibrationEnabled);
         data.writeBoolean(notificationsEnabled);
         data.writeInt(bestScore);
         data.flush();
         RMS.writeBytes(storageKey, output.toByteArray());
      } catch (Exception e) {
         ;
      }

   }

   // Unpacks four chars per entry into the constant table.
   private static void initTable() {
      // Same packing as the settings form: four chars form one big-endian int, and trailing chars
      // are dropped.
      String source = tableSource;
      int length = source.length() / 4;
      flagTable = new int[length];

      for(int k = 0; k < length; ++k) {
         flagTable[k] = source.charAt(k * 4) << 24 | source.charAt(k * 4 + 1) << 16 | source.charAt(k * 4 + 2) << 8 | source.charAt(k * 4 + 3);
      }

   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
   private static String decodeString(byte[] data) {
      // Same scheme as the settings form: a per-byte XOR and subtraction, then a 16-bit sum*31
      // checksum compared with the last two bytes; a mismatch gives an empty string.
      int contentLength = data.length - 2;
      byte[] decoded = new byte[contentLength];
      byte[] key = new byte[]{};

      for(int i = 0; i < contentLength; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ (i * 13 & 255) ^ key[(i * 7 + 3) & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int sum = 0;

      for(int validate = 0; validate < contentLength; ++validate) {
         sum = ((sum * 31 + (decoded[validate] & 255)) & '\uffff');
      }

      int storedSum = (data[contentLength] & 255) << 8 | data[contentLength + 1] & 255;
      if(sum != storedSum) {
         return "";
      } else {
         try {
            return new String(decoded, 0, contentLength, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   static {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      // The key and the table source are decoded before initTable, and the defaults come from the
      // table: music from entry 0, while vibration, notifications and bestScore all come from
      // entry 2.
      byte[] encoded = new byte[]{};
      storageKey = decodeString(encoded);
      encoded = new byte[]{};
      tableSource = decodeString(encoded);
      initTable();
      musicEnabled = (flagTable[0] != 0);
      vibrationEnabled = (flagTable[2] != 0);
      notificationsEnabled = (flagTable[2] != 0);
      bestScore = flagTable[2];
   }
}
