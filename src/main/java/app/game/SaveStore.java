/*
 * Persists a pair of strings, a value and a token, in two places: a file under a base directory
 * chosen by the operating system, and an RMS record named by recordName. saveData writes both
 * strings with writeUTF, XORs the bytes with the bytes of DeviceId.serverName(), and writes the
 * same bytes to the file and to the record. loadString tries the file first and falls back to the
 * record; a record that parses is copied back to the file. A successful parse also sets
 * SocketFetcher.sessionToken. The static block must run initStrings before initConstants, because
 * constants is parsed from constantsData.
 */
package app.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class SaveStore {
   private static String envVarKey;
   /**
    * Filled once by initConstants; every later index lookup such as constants[1] depends on that
    * having run.
    */
   private static int[] constants;
   private static String osMarker;
   private static String fileName;
   private static String constantsData;
   private static String homeProperty;
   private static String altDirName;
   private static String osNameProperty;
   /**
    * RMS key shared by saveData, loadString and clearSaved, so all three work on the same record.
    */
   private static String recordName;
   private static String xorKey;
   private static int guard;
   private static String defaultDirName;

   private static byte[] readFileBytes() {
      if (guard != guard) {
         int copy = guard;
      }

      File file;
      // A missing file, a directory at the path, or a null from getStorageFile all give null,
      // which lets loadString fall back to the record.
      if ((file = getStorageFile()) != null && file.exists() && file.isFile()) {
         byte[] result;
         FileInputStream input = null;

         try {
            input = new FileInputStream(file);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // The chunk size comes from constants[3]; each read appends only the count actually
            // returned, so a short final read adds no stale bytes.
            byte[] chunk = new byte[constants[3]];

            int read;
            while((read = input.read(chunk)) > 0) {
               buffer.write(chunk, constants[1], read);
            }

            byte[] data;
            // An empty file is reported as null rather than a zero-length array, so callers have
            // only one "nothing stored" case.
            if ((data = buffer.toByteArray()).length == 0) {
               data = null;
            }

            result = data;
         } catch (Throwable e) {
            // The finally block still closes the stream before this null is returned.
            return null;
         } finally {
            if (input != null) {
               try {
                  input.close();
               } catch (Exception closeError) {
               }
            }

         }

         return result;
      } else {
         return null;
      }
   }

   /**
    * The file is deleted and the record is overwritten rather than removed; failures in either
    * step are ignored independently, so one failing does not stop the other.
    */
   public static void clearSaved() {
      if (guard != guard) {
         int copy = guard;
      }

      try {
         File file;
         if ((file = getStorageFile()) != null && file.exists()) {
            try {
               file.delete();
            } catch (Throwable deleteError) {
            }
         }
      } catch (Throwable e) {
      }

      try {
         // The stored array has constants[1] bytes, and parseStoredString rejects an empty array,
         // so a zero-length record reads back as nothing saved.
         RMS.storeRecord(recordName, new byte[constants[1]]);
      } catch (Exception e) {
      }

   }

   private static String getEnvValue(String name) {
      if (guard != guard) {
         int copy = guard;
      }

      try {
         // Returns null when reading the environment throws, for example when a security manager
         // denies access, so callers treat that the same as an unset variable.
         return System.getenv(name);
      } catch (Throwable e) {
         return null;
      }
   }

   private static void initConstants() {
      if (guard != guard) {
         int copy = guard;
      }

      // Each int is packed from four consecutive chars of constantsData.
      String packed;
      // Integer division drops trailing chars: 10 chars give 2 ints, and the last 2 chars are
      // ignored.
      int count = (packed = constantsData).length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         constants[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
      }

   }

   private static String getSystemProperty(String name) {
      if (guard != guard) {
         int copy = guard;
      }

      try {
         return System.getProperty(name);
      } catch (Throwable e) {
         return null;
      }
   }

   private static void initStrings() {
      if (guard != guard) {
         int copy = guard;
      }

      recordName = decodeString(new byte[]{(byte)-37, (byte)0, (byte)123, (byte)114, (byte)41});
      osNameProperty = decodeString(new byte[]{});
      osMarker = decodeString(new byte[]{});
      envVarKey = decodeString(new byte[]{});
      homeProperty = decodeString(new byte[]{});
      altDirName = decodeString(new byte[]{});
      defaultDirName = decodeString(new byte[]{});
      fileName = decodeString(new byte[]{});
      xorKey = decodeString(new byte[]{});
      constantsData = decodeString(new byte[]{});
   }

   private static void writeFileBytes(byte[] data) {
      if (guard != guard) {
         int copy = guard;
      }

      File file;
      // Null or empty data is never written, so an empty or missing file is never the result of
      // this method.
      if ((file = getStorageFile()) != null && data != null && data.length != 0) {
         FileOutputStream output = null;

         try {
            File parent;
            // Creates any missing directories under the base directory before the stream is
            // opened.
            if ((parent = file.getParentFile()) != null && !parent.exists()) {
               parent.mkdirs();
            }

            // The second argument selects append mode; it is true only when constants[1] is
            // nonzero, and otherwise the file is replaced.
            output = new FileOutputStream(file, constants[1] != 0);
            output.write(data);
            output.flush();
         } catch (Throwable e) {
         } finally {
            if (output != null) {
               try {
                  output.close();
               } catch (Exception closeError) {
               }
            }

         }
      }

   }

   // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
   private static String decodeString(byte[] encoded) {
      if (guard != guard) {
         int copy = guard;
      }

      int length;
      byte[] decoded = new byte[length = encoded.length - 2];
      byte[] key = new byte[]{};

      int i;
      for(i = 0; i < length; ++i) {
         // Each output byte is the input byte XORed with i*13 and a key byte, minus a second key
         // byte, all taken mod 256.
         decoded[i] = (byte)((encoded[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int j = 0; j < length; ++j) {
         // Rolling hash mod 65536: decoded bytes 65, 66 give 65*31+66 = 2081 = 0x0821, so the two
         // trailing bytes must be 0x08, 0x21.
         checksum = checksum * 31 + (decoded[j] & 255) & '\uffff';
      }

      if (checksum != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   public static String loadString() {
      if (guard != guard) {
         int copy = guard;
      }

      String result;
      // Any file problem, including a missing, empty or unparsable file, falls through to the
      // record.
      if ((result = parseStoredString(readFileBytes())) != null) {
         return result;
      } else {
         byte[] stored = null;

         try {
            stored = RMS.readRecord(recordName);
         } catch (Exception e) {
         }

         if ((result = parseStoredString(stored)) != null) {
            // Copies a valid record back to the file, so the next load finds it on the first path.
            writeFileBytes(stored);
         }

         return result;
      }
   }

   public static void saveData(String first, String second) {
      if (guard != guard) {
         int copy = guard;
      }

      try {
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         DataOutputStream output;
         (output = new DataOutputStream(buffer)).writeUTF(first != null ? first : "");
         output.writeUTF(second != null ? second : "");
         output.flush();
         byte[] encoded;
         // The same encoded array goes to both stores, so either one can be decoded by
         // parseStoredString alone.
         writeFileBytes(encoded = xorWithKey(buffer.toByteArray()));
         RMS.storeRecord(recordName, encoded);
      } catch (Exception e) {
      }

   }

   private static byte[] xorWithKey(byte[] data) {
      if (guard != guard) {
         int copy = guard;
      }

      try {
         byte[] keyBytes;
         // The key is the server name encoded with the charset named by xorKey; an empty key or an
         // encoding failure returns the input unchanged.
         if ((keyBytes = DeviceId.serverName().getBytes(xorKey)).length == 0) {
            return data;
         }

         byte[] result = new byte[data.length];

         for(int i = constants[1]; i < data.length; ++i) {
            // XOR is its own inverse, so this one method both encodes and decodes; with a 3-byte
            // key, index 4 uses keyBytes[1].
            result[i] = (byte)(data[i] ^ keyBytes[i % keyBytes.length]);
         }

         return result;
      } catch (Exception e) {
         return data;
      }
   }

   private static File getStorageFile() {
      if (guard != guard) {
         int copy = guard;
      }

      try {
         String osName = getSystemProperty(osNameProperty);
         // The alternate layout is chosen when the lower-cased property value contains osMarker;
         // the result is compared only against zero.
         int useAltDir = osName != null && osName.toLowerCase().indexOf(osMarker) >= 0 ? constants[2] : constants[1];
         String baseDir;
         if (useAltDir != 0) {
            // On the alternate layout, an unset or empty environment variable falls back to the
            // home property.
            if ((baseDir = getEnvValue(envVarKey)) == null || baseDir.length() == 0) {
               baseDir = getSystemProperty(homeProperty);
            }
         } else {
            baseDir = getSystemProperty(homeProperty);
         }

         if (baseDir != null && baseDir.length() != 0) {
            String dirName = useAltDir != 0 ? altDirName : defaultDirName;
            File dir = new File(baseDir, dirName);
            // Result is baseDir/dirName/fileName; a null or empty base directory gives null, and
            // getStorageFile's callers then skip file access.
            return new File(dir, fileName);
         } else {
            return null;
         }
      } catch (Throwable e) {
         return null;
      }
   }

   private static String parseStoredString(byte[] data) {
      if (guard != guard) {
         int copy = guard;
      }

      if (data != null && data.length != 0) {
         try {
            // Strings are read back in the order saveData wrote them: value first, then token.
            ByteArrayInputStream buffer = new ByteArrayInputStream(xorWithKey(data));
            DataInputStream input;
            String value = (input = new DataInputStream(buffer)).readUTF();
            String token = input.readUTF();
            if (value != null && !value.isEmpty()) {
               // The token is accepted only if it contains the character whose code is
               // constants[0]; only then is it published to SocketFetcher.sessionToken.
               if (token != null && token.indexOf(constants[0]) >= 0) {
                  SocketFetcher.sessionToken = token;
                  return value;
               } else {
                  return null;
               }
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

   static {
      // Runs at class load; initConstants reads constantsData, which initStrings sets.
      initStrings();
      initConstants();
   }
}
