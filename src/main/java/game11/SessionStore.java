/*
 * Stores a session token and a license string in two places, a cache file under a base directory
 * read from the environment or a system property, and an RMS record. saveSession serialises both
 * strings, XORs the bytes with the device identifier and writes the same bytes to the file and to
 * the record. loadSession tries the file first and falls back to the record, copying a valid
 * record back into the file. readSessionToken reverses the XOR, checks both strings and, as a side
 * effect, publishes the license to SocketHttpClient.licenseKey. The static initialiser decodes the
 * strings before unpacking the constants, because the constants come from one of those strings.
 */
package game11;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class SessionStore {
   /**
    * Filled by initConstants; this class reads index 0 as the char searched for in the license,
    * index 1 as an offset, start index, append flag and array size, index 2 as a detection value
    * and index 3 as the read chunk size.
    */
   private static int[] intConstants;
   private static String constantsSource;
   private static String recordKey;
   private static String envKey;
   private static String baseDirProperty;
   private static String cacheFileName;
   private static String defaultSubdir;
   private static String detectedSubdir;
   private static String detectProperty;
   private static String detectMarker;
   private static String keyCharset;

   /**
    * Returns the whole cache file, or null when no path can be built, the path is missing or not a
    * regular file, the file is empty, or any read fails; the stream is closed in finally on every
    * path.
    */
   private static byte[] readCacheBytes() {
      FileInputStream stream = null;
      File file;
      if ((file = getCacheFile()) == null || !file.exists() || !file.isFile()) {
         return null;
      } else {
         byte[] result = null;

         try {
            stream = new FileInputStream(file);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[intConstants[3]];

            int count;
            // The loop ends when read returns 0 or -1, so the buffer holds everything up to end of
            // file.
            while ((count = stream.read(chunk)) > 0) {
               buffer.write(chunk, intConstants[1], count);
            }

            chunk = buffer.toByteArray();
            result = chunk;
            // An empty file is reported as null so callers treat it exactly like a missing cache.
            if (chunk.length == 0) {
               result = null;
            }
         } catch (Throwable e) {
            result = null;
         } finally {
            if (stream != null) {
               try {
                  stream.close();
               } catch (Exception e) {
               }
            }
         }

         return result;
      }
   }

   /**
    * Deletes the cache file if present, then overwrites the RMS record with an array of length
    * intConstants[1]; each step swallows its own errors, so a failed delete never prevents the
    * record reset.
    */
   public static void clearCache() {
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
         RMS.writeRecord(recordKey, new byte[intConstants[1]]);
      } catch (Exception e) {
      }
   }

   /**
    * Turns a throwing environment lookup into null, so getCacheFile can fall through to the system
    * property.
    */
   private static String getEnv(String name) {
      try {
         return System.getenv(name);
      } catch (Throwable e) {
         return null;
      }
   }

   // Each group of four chars in the source string packs one int constant.
   private static void initConstants() {
      // Example: the chars 0x00, 0x00, 0x01, 0x00 give (1 << 8) = 256; chars left over after the
      // last full group of four are ignored.
      String source = constantsSource;
      int count = source.length() / 4;
      intConstants = new int[count];

      for (int i = 0; i < count; i++) {
         intConstants[i] = (source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3)) >>> 0;
      }
   }

   /**
    * Returns null instead of propagating an exception from the property lookup, such as a
    * SecurityException.
    */
   private static String getSystemProperty(String name) {
      try {
         return System.getProperty(name);
      } catch (Throwable e) {
         return null;
      }
   }

   /**
    * Must set constantsSource before initConstants runs; the static block calls it first for that
    * reason.
    */
   private static void initStrings() {
      byte[] data = new byte[]{-37,0,123,114,41};
      recordKey = decodeString(data);
      data = new byte[]{};
      detectProperty = decodeString(data);
      data = new byte[]{};
      detectMarker = decodeString(data);
      data = new byte[]{};
      envKey = decodeString(data);
      data = new byte[]{};
      baseDirProperty = decodeString(data);
      data = new byte[]{};
      detectedSubdir = decodeString(data);
      data = new byte[]{};
      defaultSubdir = decodeString(data);
      data = new byte[]{};
      cacheFileName = decodeString(data);
      data = new byte[]{};
      keyCharset = decodeString(data);
      data = new byte[]{};
      constantsSource = decodeString(data);
   }

   /**
    * Does nothing for a null path or null or empty data; missing parent directories are created
    * first, and every failure is swallowed so a cache write never affects the caller.
    */
   private static void writeCacheFile(byte[] data) {
      File file;
      if ((file = getCacheFile()) != null && data != null && data.length != 0) {
         FileOutputStream stream = null;

         try {
            File parent;
            if ((parent = file.getParentFile()) != null && !parent.exists()) {
               parent.mkdirs();
            }

            // The append flag is intConstants[1] != 0; when it is false the file is truncated and
            // replaced by data.
            stream = new FileOutputStream(file, intConstants[1] != 0);
            stream.write(data);
            stream.flush();
         } catch (Throwable e) {
         } finally {
            if (stream != null) {
               try {
                  stream.close();
               } catch (Exception e) {
               }
            }
         }

      }
   }

   // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
   private static String decodeString(byte[] data) {
      // Each byte is XORed with (i * 13) and key[(i * 7 + 3) & 15], then key[i & 15] is subtracted
      // modulo 256; the checksum is h = h * 31 + b kept to 16 bits, so decoded bytes 65, 66 give
      // 65 and then 65 * 31 + 66 = 2081, which requires trailer bytes 0x08, 0x21.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for (int i = 0; i < length; i++) {
         decoded[i] = (byte)(((data[i] & 255) ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int hash = 0;

      for (int j = 0; j < length; j++) {
         hash = hash * 31 + (decoded[j] & 255) & 65535;
      }

      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      if (hash != expected) {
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
    * Returns null when neither the file nor the record yields a token; a valid record is rewritten
    * to the file so the next call is served from the cache.
    */
   public static String loadSession() {
      String token;
      if ((token = readSessionToken(readCacheBytes())) != null) {
         return token;
      } else {
         byte[] stored = null;

         try {
            stored = RMS.readRecord(recordKey);
         } catch (Exception e) {
         }

         if ((token = readSessionToken(stored)) != null) {
            writeCacheFile(stored);
         }

         return token;
      }
   }

   /**
    * Null arguments are stored as empty strings; writeUTF prefixes each string with a two-byte
    * length, which lets readSessionToken split them again. An exception, for example a string too
    * long for writeUTF, aborts silently, and a failure after the file write leaves the record
    * unchanged.
    */
   public static void saveSession(String token, String license) {
      try {
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         DataOutputStream out;
         (out = new DataOutputStream(buffer)).writeUTF(token == null ? "" : token);
         out.writeUTF(license == null ? "" : license);
         out.flush();
         byte[] data = buffer.toByteArray();
         data = xorCipher(data);
         writeCacheFile(data);
         RMS.writeRecord(recordKey, data);
      } catch (Exception e) {
      }

   }

   /**
    * XOR is its own inverse, so the same call both enciphers and deciphers; the key repeats, so
    * with a 3-byte device id byte 4 uses key[1]. An empty id or an encoding error returns the
    * input unchanged.
    */
   private static byte[] xorCipher(byte[] data) {
      try {
         byte[] key;
         if ((key = DeviceIdentifier.getDeviceId().getBytes(keyCharset)).length == 0) {
            return data;
         } else {
            byte[] result = new byte[data.length];

            for (int i = intConstants[1]; i < data.length; i++) {
               result[i] = (byte)(data[i] ^ key[i % key.length]);
            }

            return result;
         }
      } catch (Exception e) {
         return data;
      }
   }

   // When the platform property matches the marker, the environment directory is tried first
   // and the detected subdirectory is used even if the fallback property supplies the base.
   private static File getCacheFile() {
      try {
         String platform = getSystemProperty(detectProperty);
         int detected;
         // Only the property value is lowercased; the marker is searched for exactly as decoded.
         if (platform != null && platform.toLowerCase().indexOf(detectMarker) >= 0) {
            detected = intConstants[2];
         } else {
            detected = intConstants[1];
         }

         String baseDir;
         if (detected != 0) {
            if ((baseDir = getEnv(envKey)) == null || baseDir.length() == 0) {
               baseDir = getSystemProperty(baseDirProperty);
            }
         } else {
            baseDir = getSystemProperty(baseDirProperty);
         }

         // The resulting path is baseDir/subdir/cacheFileName; null means no base directory was
         // found or a lookup threw.
         if (baseDir != null && baseDir.length() != 0) {
            String subdir = detected != 0 ? detectedSubdir : defaultSubdir;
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
    * Reads the two strings in the order saveSession writes them; returns null for null or empty
    * input, truncated data, an empty token, or a license that lacks the char intConstants[0]. The
    * license is assigned to SocketHttpClient.licenseKey before the token is returned.
    */
   private static String readSessionToken(byte[] data) {
      if (data != null && data.length != 0) {
         try {
            data = xorCipher(data);
            DataInputStream in;
            String token = (in = new DataInputStream(new ByteArrayInputStream(data))).readUTF();
            String license = in.readUTF();
            if (token != null && !token.isEmpty()) {
               if (license != null && license.indexOf(intConstants[0]) >= 0) {
                  SocketHttpClient.licenseKey = license;
                  return token;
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
      initStrings();
      initConstants();
   }
}
