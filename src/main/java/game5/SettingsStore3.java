/*
 * Persists a name and session token as two UTF strings, XORed with bytes of the device id. Each
 * save goes both to a file under a per-OS base directory and to an RMS record. loadData prefers
 * the file and falls back to the record; a record that parses is copied back into the file. A
 * successful parse also sets ServerClient.sessionId as a side effect. Errors are swallowed
 * throughout and surface only as a null result.
 */
package game5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class SettingsStore3 {
   private static String recordStoreName;
   private static String intTableSource;
   private static String xorKeySource;
   private static String osNameKey;
   private static String osMatchText;
   private static String userHomeKey;
   private static String envSaveKey;
   private static String saveDirNameA;
   private static String saveDirNameB;
   private static String saveFileName;
   private static int[] intConstants;
   private static int opaqueFlag;

   /**
    * Returns the stored name, or null when neither the file nor the record holds a valid entry.
    * RMS exceptions are ignored and treated like a missing record.
    */
   public static String loadData() {
      if(opaqueFlag!=0){
         opaqueFlag=0;
      }
      String result;
      if((result = parseSave(readSaveBytes())) != null) {
         return result;
      } else {
         byte[] stored = null;

         try {
            stored = RMS.readRecord(recordStoreName);
         } catch (Exception e) {
            ;
         }

         if((result = parseSave(stored)) != null) {
            // Writes the still-encoded record bytes, so the file gets the same layout that
            // saveRecord writes.
            writeSaveFile(stored);
         }

         return result;
      }
   }

   /**
    * A null name or token is saved as an empty string. The encoded bytes go to the file first,
    * then to RMS. A failure in the file write is swallowed inside writeSaveFile and does not stop
    * the RMS write.
    */
   public static void saveRecord(String name, String token) {
      if(opaqueFlag!=0){
         opaqueFlag=0;
      }

      try {
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(buffer);
         out.writeUTF(name == null?"":name);
         out.writeUTF(token == null?"":token);
         out.flush();
         byte[] encoded = applyXorKey(buffer.toByteArray());
         writeSaveFile(encoded);
         RMS.writeRecord(recordStoreName, encoded);
      } catch (Exception e) {
         ;
      }
   }

   /**
    * Deletes the file when present, then overwrites the record with a zero-filled array whose
    * length is table entry 1. Each step's errors are ignored independently.
    */
   public static void clearSave() {
      if(opaqueFlag!=0){
         opaqueFlag=0;
      }

      try {
         File saveFile;
         if((saveFile = getSaveFile()) != null && saveFile.exists()) {
            try {
               saveFile.delete();
            } catch (Throwable e) {
               ;
            }
         }
      } catch (Throwable e) {
         ;
      }

      try {
         RMS.writeRecord(recordStoreName, new byte[intConstants[1]]);
      } catch (Exception e) {
         ;
      }
   }

   /**
    * Reads only an existing regular file, in chunks sized by table entry 3. An empty file or any
    * error while reading returns null, and the stream is closed on both paths.
    */
   private static byte[] readSaveBytes() {
      if(opaqueFlag!=0){
         opaqueFlag=0;
      }

      File saveFile;
      if((saveFile = getSaveFile()) != null && saveFile.exists() && saveFile.isFile()) {
         FileInputStream input = null;

         byte[] result;
         try {
            input = new FileInputStream(saveFile);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[intConstants[3]];

            int count;
            while((count = input.read(chunk)) > 0) {
               buffer.write(chunk, intConstants[1], count);
            }

            byte[] data;
            result = (data = buffer.toByteArray()).length == 0?null:data;
         } catch (Throwable e) {
            if(input != null) {
               try {
                  input.close();
               } catch (Exception closeError) {
                  ;
               }
            }

            return null;
         }

         try {
            input.close();
         } catch (Exception e) {
            ;
         }

         return result;
      } else {
         return null;
      }
   }

   /**
    * Applying the XOR again with the same key at the same positions restores the plain bytes. For
    * example, 0x41 XOR 0x03 gives 0x42, and XOR 0x03 again gives 0x41.
    */
   private static String parseSave(byte[] data) {
      if(opaqueFlag!=0){
         opaqueFlag=0;
      }

      if(data != null && data.length != 0) {
         try {
            data = applyXorKey(data);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            String name = in.readUTF();
            String token = in.readUTF();
            // Accepts the entry only if the name is non-empty and the token contains the char
            // whose code is table entry 0. Short or malformed data makes readUTF throw, and the
            // method returns null.
            if(name != null && !name.isEmpty()) {
               if(token != null && token.indexOf(intConstants[0]) >= 0) {
                  // The session id is set before the name is returned, so a later parse of the
                  // other source never overwrites it once this one succeeds.
                  ServerClient.sessionId = (token);
                  return name;
               }
            }

            return null;
         } catch (Exception e) {
            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * Skips null or empty data and creates missing parent directories. The append-or-overwrite mode
    * comes from table entry 1. Failures close the stream and return silently.
    */
   private static void writeSaveFile(byte[] data) {
      if(opaqueFlag!=0){
         opaqueFlag=0;
      }

      File saveFile;
      if((saveFile = getSaveFile()) != null && data != null && data.length != 0) {
         FileOutputStream output = null;

         try {
            File parentDir;
            if((parentDir = saveFile.getParentFile()) != null && !parentDir.exists()) {
               parentDir.mkdirs();
            }

            output = new FileOutputStream(saveFile, intConstants[1]!=0);
            output.write(data);
            output.flush();
         } catch (Throwable e) {
            if(output == null) {
               return;
            }

            try {
               output.close();
            } catch (Exception closeError) {
               ;
            }
            return;
         }

         try {
            output.close();
         } catch (Exception e) {
            ;
         }
      }
   }

   /**
    * The key is the device id encoded in the charset named by xorKeySource and repeated cyclically
    * over the data. Bytes saved on another device id therefore decode differently. An empty key or
    * any exception returns the input unchanged.
    */
   private static byte[] applyXorKey(byte[] data) {
      if(opaqueFlag!=0){
         opaqueFlag=0;
      }

      try {
         byte[] key;
         if((key = DeviceIdProvider.getDeviceId().getBytes(xorKeySource)).length == 0) {
            return data;
         } else {
            byte[] result = new byte[data.length];

            for(int i = intConstants[1]; i < data.length; ++i) {
               result[i] = (byte)(data[i] ^ key[i % key.length]);
            }

            return result;
         }
      } catch (Exception e) {
         return data;
      }
   }

   // Chooses the base directory by operating system and builds the save file path under it.
   private static File getSaveFile() {
      if(opaqueFlag!=0){
         opaqueFlag=0;
      }

      try {
         String osName;
         // Compares the lowercased OS name with osMatchText. A match uses the environment variable
         // and falls back to the user home, plus the first directory name; otherwise it uses the
         // user home and the second directory name.
         int osMatches = (osName = getSystemProperty(osNameKey)) != null && osName.toLowerCase().indexOf(osMatchText) >= 0 ? intConstants[2] : intConstants[1];
         String baseDir;
         if(osMatches != 0) {
            baseDir = getEnv(envSaveKey);
            if(baseDir == null || baseDir.length() == 0) {
               baseDir = getSystemProperty(userHomeKey);
            }
         } else {
            baseDir = getSystemProperty(userHomeKey);
         }

         if(baseDir != null && baseDir.length() != 0) {
            String dirName = osMatches != 0?saveDirNameA:saveDirNameB;
            File dir = new File(baseDir, dirName);
            return new File(dir, saveFileName);
         } else {
            return null;
         }
      } catch (Throwable e) {
         return null;
      }
   }

   /**
    * System.getProperty can throw SecurityException under a security manager; catching Throwable
    * turns that into null.
    */
   private static String getSystemProperty(String key) {
      if(opaqueFlag!=0){
         opaqueFlag=0;
      }

      try {
         return System.getProperty(key);
      } catch (Throwable e) {
         return null;
      }
   }

   /**
    * System.getenv can likewise throw SecurityException; it returns null for an unset variable,
    * which getSaveFile treats like an empty one.
    */
   private static String getEnv(String key) {
      if(opaqueFlag!=0){
         opaqueFlag=0;
      }

      try {
         return System.getenv(key);
      } catch (Throwable e) {
         return null;
      }
   }

   // Decodes an encoded string; the last two bytes hold a checksum of the decoded bytes.
   private static String decodeString(byte[] encoded) {
      if(opaqueFlag!=0){
         opaqueFlag=0;
      }

      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int i;
      for(i = 0; i < length; ++i) {
         decoded[i] = (byte)(((encoded[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255)) & 255);
      }

      // Keeps the same 16-bit running hash as the other decoder: multiply by 31, add each decoded
      // byte, and mask to 65535.
      int checksum = 0;

      for(i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      int expected = (encoded[length] & 255) << 8 | encoded[length + 1] & 255;
      if(checksum != expected) {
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
    * Must run before initIntTable, which reads intTableSource.
    */
   private static void initStrings() {
      if(opaqueFlag!=0){
         opaqueFlag=0;
      }

      byte[] nameBytes = new byte[5];
      nameBytes[0] = (byte)-37;
      nameBytes[2] = (byte)123;
      nameBytes[3] = (byte)114;
      nameBytes[4] = (byte)41;
      recordStoreName = decodeString(nameBytes);
      intTableSource = decodeString(new byte[]{});
      xorKeySource = decodeString(new byte[]{});
      saveFileName = decodeString(new byte[]{});
      osMatchText = decodeString(new byte[]{});
      userHomeKey = decodeString(new byte[]{});
      saveDirNameA = decodeString(new byte[]{});
      saveDirNameB = decodeString(new byte[]{});
      osNameKey = decodeString(new byte[]{});
      envSaveKey = decodeString(new byte[]{});
   }

   // Packs every four chars of the source string into one int.
   private static void initIntTable() {
      if(opaqueFlag!=0){
         opaqueFlag=0;
      }

      // Each int is built from four chars, high one first; for example, chars 0, 0, 0, 7 give 7.
      String source = intTableSource;
      int[] table = new int[source.length() / 4];
      intConstants = table;

      for(int i = 0; i < table.length; ++i) {
         table[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }

   }

   static {
      // Strings first, then the table, since the table source is one of the decoded strings and
      // every method indexes intConstants.
      initStrings();
      initIntTable();
   }
}
