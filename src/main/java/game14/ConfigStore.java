/*
 * Keeps a session string and token across runs, stored in both a cache file under a
 * platform-dependent directory and a record store entry named by recordName. saveSession packs
 * both strings, XORs them with device id bytes and writes the same bytes to both places.
 * loadSession tries the cache file first and falls back to the record, copying a usable record
 * back into the file. parseSession validates the unpacked strings and, as a side effect, puts the
 * token into AuthClient.token. The static initializer must run initStrings before initConstants,
 * because the constants are unpacked from a decoded string.
 */
package game14;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class ConfigStore {
   /**
    * Source text for constants, four chars per int, unpacked by initConstants.
    */
   private static String packedConstants;
   private static String cacheFileName;
   private static String homeDirProperty;
   private static String envDirVariable;
   private static String matchedSubdir;
   private static String defaultSubdir;
   private static String keyCharset;
   private static String recordName;
   private static String osNameProperty;
   private static String osMatchToken;
   private static int[] constants;

   static {
      initStrings();
      initConstants();
   }

   /**
    * Returns null when neither source yields a session that passes parseSession.
    */
   public static String loadSession() {
      String session;
      if ((session = parseSession(readCacheFile())) != null) {
         return session;
      }

      byte[] stored = null;

      // A failing record read leaves stored null, which parseSession turns into null.
      try {
         stored = RMS.readRecord(recordName);
      } catch (Exception e) {
      }

      String restored;
      if ((restored = parseSession(stored)) != null) {
         // Mirror the record store copy into the cache file.
         writeCacheFile(stored);
      }

      return restored;
   }

   /**
    * Null arguments are stored as empty strings. parseSession later rejects an empty session, so
    * saving a null session makes later loads return null. Any failure, including during the record
    * write, is swallowed without a signal to the caller.
    */
   public static void saveSession(String session, String token) {
      try {
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(buffer);
         out.writeUTF(session == null ? "" : session);
         out.writeUTF(token == null ? "" : token);
         out.flush();
         byte[] data;
         // The cache write is attempted first, and its failure does not stop the record write,
         // because writeCacheFile catches everything itself.
         writeCacheFile(data = xorWithDeviceId(buffer.toByteArray()));
         RMS.writeRecord(recordName, data);
      } catch (Exception e) {
      }
   }

   /**
    * Each step has its own try block, so a failure deleting the file still lets the record be
    * overwritten.
    */
   public static void clearStorage() {
      try {
         File file;
         if ((file = getCacheFile()) != null && file.exists()) {
            try {
               file.delete();
            } catch (Throwable e) {
            }
         }
      } catch (Throwable e) {
      }

      try {
         // The record is overwritten with a zero-filled array sized by constants[1] rather than
         // removed.
         RMS.writeRecord(recordName, new byte[constants[1]]);
      } catch (Exception e) {
      }
   }

   // XORs the data with the device id bytes; applying it twice restores the input.
   private static byte[] xorWithDeviceId(byte[] data) {
      try {
         byte[] key;
         if ((key = DeviceIdentifier.getDeviceId().getBytes(keyCharset)).length == 0) {
            return data;
         }

         byte[] result = new byte[data.length];

         for (int i = constants[1]; i < data.length; i++) {
            result[i] = (byte)(data[i] ^ key[i % key.length]);
         }

         return result;
      } catch (Exception e) {
         return data;
      }
   }

   private static void initStrings() {
      recordName = decodeString(new byte[]{-37, 0, 123, 114, 41});
      osNameProperty = decodeString(new byte[]{});
      osMatchToken = decodeString(new byte[]{});
      envDirVariable = decodeString(new byte[]{});
      homeDirProperty = decodeString(new byte[]{});
      matchedSubdir = decodeString(new byte[]{});
      defaultSubdir = decodeString(new byte[]{});
      cacheFileName = decodeString(new byte[]{});
      keyCharset = decodeString(new byte[]{});
      packedConstants = decodeString(new byte[]{});
   }

   // Decodes an encoded string; the last two bytes hold a checksum of the decoded text.
   private static String decodeString(byte[] encoded) {
      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for (int i = 0; i < length; i++) {
         decoded[i] = (byte)(
            ((encoded[i] & 255) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 15] & 255)) - (key[i & 15] & 255) & 255
         );
      }

      int checksum = 0;

      for (int i = 0; i < length; i++) {
         checksum = checksum * 31 + (decoded[i] & 255) & 65535;
      }

      if (checksum != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
         return "";
      }

      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   /**
    * The data must unpack into two UTF strings, in the order that saveSession writes them. The
    * session must be non-empty, and the token must contain the char whose code is constants[0].
    * Any read error, such as data that is too short, gives null, and in that case AuthClient.token
    * is left untouched.
    */
   private static String parseSession(byte[] data) {
      if (data != null && data.length != 0) {
         try {
            byte[] plain = xorWithDeviceId(data);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(plain));
            String session = in.readUTF();
            String token = in.readUTF();
            if (session == null || session.isEmpty()) {
               return null;
            }

            if (token == null || token.indexOf(constants[0]) < 0) {
               return null;
            }

            AuthClient.token = token;
            return session;
         } catch (Exception e) {
            return null;
         }
      }

      return null;
   }

   /**
    * Reads the whole file in chunks of constants[3] bytes. An empty file, a missing file or any
    * error gives null, and the stream is closed on both paths.
    */
   private static byte[] readCacheFile() {
      File file;
      if ((file = getCacheFile()) != null && file.exists() && file.isFile()) {
         FileInputStream in = null;
         byte[] result;

         try {
            in = new FileInputStream(file);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[constants[3]];
            int read;

            while ((read = in.read(chunk)) > 0) {
               buffer.write(chunk, constants[1], read);
            }

            byte[] data;
            result = (data = buffer.toByteArray()).length == 0 ? null : data;
         } catch (Throwable e) {
            if (in != null) {
               try {
                  in.close();
               } catch (Exception closeError) {
               }
            }

            return null;
         }

         try {
            in.close();
         } catch (Exception e) {
         }

         return result;
      }

      return null;
   }

   /**
    * Does nothing for null or empty data, or when no cache location can be resolved. Errors are
    * swallowed.
    */
   private static void writeCacheFile(byte[] data) {
      File file;
      if ((file = getCacheFile()) != null && data != null && data.length != 0) {
         FileOutputStream out = null;

         try {
            File parent;
            if ((parent = file.getParentFile()) != null && !parent.exists()) {
               // Creates missing parent directories so that opening the stream does not fail on a
               // fresh install.
               parent.mkdirs();
            }

            // Appends when constants[1] is nonzero and overwrites otherwise.
            out = new FileOutputStream(file, constants[1] != 0);
            out.write(data);
            out.flush();
         } catch (Throwable e) {
            if (out != null) {
               try {
                  out.close();
               } catch (Exception closeError) {
               }
            }

            return;
         }

         try {
            out.close();
         } catch (Exception e) {
         }
      }
   }

   /**
    * When the lowercased OS name contains osMatchToken, the base comes from envDirVariable, or
    * from homeDirProperty if that is unset or empty, and matchedSubdir is used. Otherwise
    * homeDirProperty and defaultSubdir are used. A missing base returns null, which turns off
    * every file operation.
    */
   private static File getCacheFile() {
      try {
         String osName;
         int matched = (osName = getSystemProperty(osNameProperty)) != null && osName.toLowerCase().indexOf(osMatchToken) >= 0
            ? constants[2]
            : constants[1];
         String baseDir;
         if (matched != 0) {
            if ((baseDir = getEnvVar(envDirVariable)) == null || baseDir.length() == 0) {
               baseDir = getSystemProperty(homeDirProperty);
            }
         } else {
            baseDir = getSystemProperty(homeDirProperty);
         }

         if (baseDir == null || baseDir.length() == 0) {
            return null;
         }

         String subdir = matched != 0 ? matchedSubdir : defaultSubdir;
         File dir = new File(baseDir, subdir);
         return new File(dir, cacheFileName);
      } catch (Throwable e) {
         return null;
      }
   }

   private static String getSystemProperty(String name) {
      try {
         return System.getProperty(name);
      } catch (Throwable e) {
         return null;
      }
   }

   private static String getEnvVar(String name) {
      try {
         return System.getenv(name);
      } catch (Throwable e) {
         return null;
      }
   }

   // Unpacks four characters per int from the packed constants string.
   private static void initConstants() {
      String packed = packedConstants;
      int count = packed.length() / 4;
      constants = new int[count];

      for (int i = 0; i < count; i++) {
         constants[i] = packed.charAt(i * 4) << 24
            | packed.charAt(i * 4 + 1) << 16
            | packed.charAt(i * 4 + 2) << 8
            | packed.charAt(i * 4 + 3);
      }
   }
}
