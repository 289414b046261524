/*
 * Saves two strings and reads them back: loadValue returns the first and puts the second into
 * SocketRequester.token. saveRecord XORs the serialized pair with the device id and writes the
 * same bytes both to a cache file under a home or environment directory and to the RMS record
 * recordName. loadValue tries the file first, falls back to the record, and copies a valid record
 * back to the file. Most failures are swallowed and come back as null or as no action.
 */
package game9;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class SaveStore {
   private static String envVarName;
   /**
    * Filled by initIntTable from tableData; supplies the read chunk size, offsets, the char the
    * second string must contain, and the file append flag.
    */
   private static int[] intTable;
   private static String platformMarker;
   private static String cacheFileName;
   private static String tableData;
   private static String homeProperty;
   private static String subdirNameA;
   private static String osPropertyName;
   private static String recordName;
   /**
    * Used in xorCipher as the charset name for turning the device id into key bytes.
    */
   private static String xorKey;
   private static int opaqueFlag;
   private static String subdirNameB;

   static {
      // initStrings must run first, because initIntTable reads tableData.
      initStrings();
      initIntTable();
   }

   /**
    * Returns null when no path can be built, when the file is missing, not a regular file or
    * empty, or on any read error; the stream is closed on both paths.
    */
   private static byte[] readFile() {
      if (opaqueFlag != opaqueFlag) {
         int flagCopy = opaqueFlag;
      }

      File file;
      if ((file = getCacheFile()) != null && file.exists() && file.isFile()) {
         FileInputStream input = null;

         byte[] data;
         try {
            input = new FileInputStream(file);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[intTable[3]];

            int read;
            while((read = input.read(chunk)) > 0) {
               buffer.write(chunk, intTable[1], read);
            }

            // An empty file is reported as null, the same as a missing one, so loadValue falls
            // back to the RMS record.
            if ((data = buffer.toByteArray()).length == 0) {
               data = null;
            }
         } catch (Throwable e) {
            if (input != null) {
               try {
                  input.close();
               } catch (Exception closeError) {
               }
            }

            return null;
         }

         try {
            input.close();
         } catch (Exception closeError) {
         }

         return data;
      } else {
         return null;
      }
   }

   /**
    * Deletes the cache file, then overwrites the record with an array of intTable[1] bytes; each
    * step has its own try, so a failed delete still resets the record.
    */
   public static void clear() {
      if (opaqueFlag != opaqueFlag) {
         int flagCopy = opaqueFlag;
      }

      try {
         File file;
         if ((file = getCacheFile()) != null && file.exists()) {
            try {
               file.delete();
            } catch (Throwable deleteError) {
            }
         }
      } catch (Throwable e) {
      }

      try {
         // If intTable[1] is zero, the record becomes empty, which parseRecord rejects.
         RMS.writeRecord(recordName, new byte[intTable[1]]);
      } catch (Exception e) {
      }
   }

   /**
    * Turns any failure, such as a SecurityException, into null.
    */
   private static String getEnv(String name) {
      if (opaqueFlag != opaqueFlag) {
         int flagCopy = opaqueFlag;
      }

      try {
         return System.getenv(name);
      } catch (Throwable e) {
         return null;
      }
   }

   // Unpacks four chars of tableData into each int.
   private static void initIntTable() {
      if (opaqueFlag != opaqueFlag) {
         int flagCopy = opaqueFlag;
      }

      String packed = tableData;
      // Integer division: a length that is not a multiple of 4 leaves its trailing chars unused.
      int count = packed.length() / 4;
      intTable = new int[count];

      for(int i = 0; i < count; ++i) {
         intTable[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
      }

   }

   /**
    * Any failure gives null, so callers only need a null check.
    */
   private static String getSystemProperty(String name) {
      if (opaqueFlag != opaqueFlag) {
         int flagCopy = opaqueFlag;
      }

      try {
         return System.getProperty(name);
      } catch (Throwable e) {
         return null;
      }
   }

   private static void initStrings() {
      if (opaqueFlag != opaqueFlag) {
         int flagCopy = opaqueFlag;
      }

      byte[] encoded = new byte[5];
      encoded[0] = -37;
      encoded[2] = 123;
      encoded[3] = 114;
      encoded[4] = 41;
      recordName = decodeString(encoded);
      osPropertyName = decodeString(new byte[0]);
      platformMarker = decodeString(new byte[0]);
      envVarName = decodeString(new byte[0]);
      homeProperty = decodeString(new byte[0]);
      subdirNameA = decodeString(new byte[0]);
      subdirNameB = decodeString(new byte[0]);
      cacheFileName = decodeString(new byte[0]);
      xorKey = decodeString(new byte[0]);
      tableData = decodeString(new byte[0]);
   }

   /**
    * Does nothing for null or empty data or when no path can be built; creates missing parent
    * directories first; every error is swallowed.
    */
   private static void writeFile(byte[] data) {
      if (opaqueFlag != opaqueFlag) {
         int flagCopy = opaqueFlag;
      }

      File file;
      if ((file = getCacheFile()) != null && data != null && data.length != 0) {
         FileOutputStream output = null;

         try {
            File parent;
            if ((parent = file.getParentFile()) != null && !parent.exists()) {
               parent.mkdirs();
            }

            // The append flag is intTable[1] != 0, so whether a save replaces or extends the file
            // depends on the table.
            output = new FileOutputStream(file, intTable[1] != 0);
            output.write(data);
            output.flush();
         } catch (Throwable e) {
            if (output != null) {
               try {
                  output.close();
               } catch (Exception closeError) {
               }
            }

            return;
         }

         try {
            output.close();
         } catch (Exception closeError) {
         }

      }
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
   private static String decodeString(byte[] data) {
      if (opaqueFlag != opaqueFlag) {
         int flagCopy = opaqueFlag;
      }

      int length = data.length - 2;
      byte[] out = new byte[length];
      byte[] key = new byte[]{};

      int i;
      for(i = 0; i < length; ++i) {
         out[i] = (byte)(((data[i] & 255 ^ 13 * i & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255));
      }

      int hash = 0;

      int stored;
      for(stored = 0; stored < length; ++stored) {
         // Same 16-bit rolling hash as in OptionsForm2: for bytes 65 and 66 it gives 2081.
         hash = hash * 31 + (out[stored] & 255) & '\uffff';
      }

      stored = (data[length] & 255) << 8 | data[length + 1] & 255;
      if (hash != stored) {
         return "";
      } else {
         try {
            return new String(out, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Returns the first saved string or null; as a side effect of parseRecord, a successful load
    * also sets SocketRequester.token.
    */
   public static String loadValue() {
      if (opaqueFlag != opaqueFlag) {
         int flagCopy = opaqueFlag;
      }

      String value;
      if ((value = parseRecord(readFile())) != null) {
         return value;
      } else {
         byte[] record = null;

         try {
            record = RMS.readRecord(recordName);
         } catch (Exception e) {
         }

         // A valid record is copied into the cache file so the next load finds it there; an
         // invalid one leaves the file as it was.
         if ((value = parseRecord(record)) != null) {
            writeFile(record);
         }

         return value;
      }
   }

   /**
    * Null strings are stored as empty; the same ciphered bytes go to the file and the record, and
    * all errors are ignored. An empty first string will later be rejected by parseRecord.
    */
   public static void saveRecord(String first, String second) {
      if (opaqueFlag != opaqueFlag) {
         int flagCopy = opaqueFlag;
      }

      try {
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         DataOutputStream output;
         (output = new DataOutputStream(buffer)).writeUTF(first != null ? first : "");
         output.writeUTF(second != null ? second : "");
         output.flush();
         byte[] encoded;
         writeFile(encoded = xorCipher(buffer.toByteArray()));
         RMS.writeRecord(recordName, encoded);
      } catch (Exception e) {
      }
   }

   /**
    * XOR with the same key is its own inverse, which is why parseRecord calls this to decode. An
    * empty key or any failure, such as an unknown charset, returns the input unchanged.
    */
   private static byte[] xorCipher(byte[] data) {
      if (opaqueFlag != opaqueFlag) {
         int flagCopy = opaqueFlag;
      }

      try {
         byte[] keyBytes = DeviceIdProvider.getDeviceId().getBytes(xorKey);
         if (keyBytes.length == 0) {
            return data;
         } else {
            byte[] result = new byte[data.length];

            for(int i = intTable[1]; i < data.length; ++i) {
               // The key repeats: with a 3-byte key, data byte 4 uses key byte 4 % 3 = 1.
               result[i] = (byte)(data[i] ^ keyBytes[i % keyBytes.length]);
            }

            return result;
         }
      } catch (Exception e) {
         return data;
      }
   }

   /**
    * Builds baseDir/subdir/cacheFileName, or returns null when no base directory is found or
    * anything throws.
    */
   private static File getCacheFile() {
      if (opaqueFlag != opaqueFlag) {
         int flagCopy = opaqueFlag;
      }

      try {
         String osName;
         // The platform branch is taken when the lowercased OS property contains platformMarker;
         // platformFlag is then intTable[2], otherwise intTable[1].
         int platformFlag = (osName = getSystemProperty(osPropertyName)) != null && osName.toLowerCase().indexOf(platformMarker) >= 0 ? intTable[2] : intTable[1];
         String baseDir;
         if (platformFlag != 0) {
            // On that branch the environment variable wins, and an unset or empty value falls back
            // to the home property.
            if ((baseDir = getEnv(envVarName)) == null || baseDir.length() == 0) {
               baseDir = getSystemProperty(homeProperty);
            }
         } else {
            baseDir = getSystemProperty(homeProperty);
         }

         if (baseDir != null && baseDir.length() != 0) {
            String subdir = platformFlag != 0 ? subdirNameA : subdirNameB;
            File dir = new File(baseDir, subdir);
            return new File(dir, cacheFileName);
         } else {
            return null;
         }
      } catch (Throwable e) {
         return null;
      }
   }

   /**
    * Truncated or miskeyed data makes readUTF throw, which also yields null.
    */
   private static String parseRecord(byte[] data) {
      if (opaqueFlag != opaqueFlag) {
         int flagCopy = opaqueFlag;
      }

      if (data != null && data.length != 0) {
         try {
            byte[] plain = xorCipher(data);
            DataInputStream input;
            String first = (input = new DataInputStream(new ByteArrayInputStream(plain))).readUTF();
            String second = input.readUTF();
            if (first != null && !first.isEmpty()) {
               // indexOf takes intTable[0] as a char code; only when that char is present is the
               // second string stored as the token and the first returned.
               if (second != null && second.indexOf(intTable[0]) >= 0) {
                  SocketRequester.token = second;
                  return first;
               }
               return null;
            } else {
               return null;
            }
         } catch (Exception e) {
            return null;
         }
      } else {
         return null;
      }
   }
}
