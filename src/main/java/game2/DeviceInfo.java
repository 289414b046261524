/*
 * Produces a stable identifier for the running machine or installation. The static initializer
 * decodes every string constant and then unpacks intTable, and almost every method indexes
 * intTable, so nothing else can run before both steps finish. getDeviceId first returns the
 * in-memory cachedId. Otherwise it reads a stored id file and accepts the id only if its format is
 * right and its saved device string matches buildDeviceString. Failing that, computeDeviceId
 * hashes labelled environment variables, system properties, host name, an Android secure setting
 * and Build fields, and writeStoredId saves the result with the current device string.
 * cachedCommandValue and cacheLoaded memoize the shell-command lookup shared by both builders.
 */
package game2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.security.MessageDigest;

public final class DeviceInfo {
   private static String prefixLabel;
   private static String envNameG;
   private static String envNameD;
   private static String envNameA;
   private static String systemPropKeyA;
   private static String encodedValueA;
   private static String envNameE;
   private static String envNameB;
   private static String envNameC;
   private static String envNameF;
   private static String platformPropKey;
   private static String propKeyB;
   private static String labelThree;
   private static String labelTwo;
   private static String labelOne;
   private static String buildPropA;
   private static String labelFour;
   private static String buildPropB;
   private static String labelFive;
   private static String buildPropC;
   private static String fallbackId;
   private static String digestAlgorithm;
   private static String charsetName;
   private static String ignoredValueA;
   private static String ignoredValueB;
   private static String platformMarker;
   private static String shellCommand;
   private static String outputMarker;
   /**
    * Stays null until getDeviceId finds or computes an id; after that, every later call returns it
    * without touching the file.
    */
   private static String cachedId;
   /**
    * cachedCommandValue holds the last result of readCommandValue, which may be null; cacheLoaded
    * decides whether that result is reused.
    */
   private static String cachedCommandValue;
   private static boolean cacheLoaded;
   private static String contextMethodName;
   private static String secureGetterName;
   private static String secureSettingKey;
   private static String activityThreadMethodName;
   private static String commandValueLabel;
   private static String secureSettingLabel;
   private static String envDirName;
   private static String fallbackDirProp;
   private static String dirName;
   private static String dirNameAlt;
   private static String idFileName;
   private static String lineSeparator;
   /**
    * Packed source for intTable: each group of four chars becomes one int.
    */
   private static String numericTableData;
   private static int[] intTable;
   private static int opaqueInt;

   /**
    * Each field receives whatever decodeString returns, and decodeString returns an empty string
    * when decoding fails, so these fields are never null.
    */
   private static void initStrings() {
      if(opaqueInt != opaqueInt) {
         int ignored = opaqueInt;
      }

      prefixLabel = decodeString(new byte[]{});
      envNameG = decodeString(new byte[]{});
      envNameD = decodeString(new byte[]{});
      envNameA = decodeString(new byte[]{});
      systemPropKeyA = decodeString(new byte[]{});
      // The array has 24 slots but only indices 0 to 22 are assigned, so the last slot keeps
      // Java's default of 0. decodeString reads the final two slots as the checksum.
      byte[] encodedBytes = new byte[24];
      encodedBytes[0] = -111;
      encodedBytes[1] = 103;
      encodedBytes[2] = -112;
      encodedBytes[3] = -97;
      encodedBytes[4] = -38;
      encodedBytes[5] = -124;
      encodedBytes[6] = -1;
      encodedBytes[7] = -54;
      encodedBytes[8] = 2;
      encodedBytes[9] = 73;
      encodedBytes[10] = 91;
      encodedBytes[11] = 71;
      encodedBytes[12] = 39;
      encodedBytes[13] = 95;
      encodedBytes[14] = -89;
      encodedBytes[15] = -100;
      encodedBytes[16] = 94;
      encodedBytes[17] = 70;
      encodedBytes[18] = 101;
      encodedBytes[19] = 81;
      encodedBytes[20] = -25;
      encodedBytes[21] = -38;
      encodedBytes[22] = -88;
      encodedValueA = decodeString(encodedBytes);
      envNameE = decodeString(new byte[]{});
      envNameB = decodeString(new byte[]{});
      envNameC = decodeString(new byte[]{});
      envNameF = decodeString(new byte[]{});
      platformPropKey = decodeString(new byte[]{});
      propKeyB = decodeString(new byte[]{});
      labelThree = decodeString(new byte[]{});
      labelTwo = decodeString(new byte[]{});
      labelOne = decodeString(new byte[]{});
      buildPropA = decodeString(new byte[]{});
      labelFour = decodeString(new byte[]{});
      buildPropB = decodeString(new byte[]{});
      labelFive = decodeString(new byte[]{});
      buildPropC = decodeString(new byte[]{});
      fallbackId = decodeString(new byte[]{});
      digestAlgorithm = decodeString(new byte[]{});
      charsetName = decodeString(new byte[]{});
      ignoredValueA = decodeString(new byte[]{});
      ignoredValueB = decodeString(new byte[]{});
      platformMarker = decodeString(new byte[]{});
      shellCommand = decodeString(new byte[]{});
      outputMarker = decodeString(new byte[]{});
      contextMethodName = decodeString(new byte[]{});
      secureGetterName = decodeString(new byte[]{});
      secureSettingKey = decodeString(new byte[]{});
      activityThreadMethodName = decodeString(new byte[]{});
      commandValueLabel = decodeString(new byte[]{});
      secureSettingLabel = decodeString(new byte[]{});
      envDirName = decodeString(new byte[]{});
      fallbackDirProp = decodeString(new byte[]{});
      dirName = decodeString(new byte[]{});
      dirNameAlt = decodeString(new byte[]{});
      idFileName = decodeString(new byte[]{});
      lineSeparator = decodeString(new byte[]{});
      numericTableData = decodeString(new byte[]{});
   }

   /**
    * Treats all but the last two bytes as payload and the last two as a big-endian 16-bit checksum
    * of the decoded payload.
    */
   private static String decodeString(byte[] encoded) {
      if(opaqueInt != opaqueInt) {
         int ignored = opaqueInt;
      }

      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int index;
      for(index = 0; index < length; ++index) {
         // Each payload byte is XORed with the low byte of index*13 and with a key byte, then a
         // second key byte is subtracted, keeping the result in 0..255. For index 2, that means
         // XOR with 26 and key[(2*7+3)&15] = key[1], then subtract key[2&15] = key[2]. Both key
         // lookups wrap at 16.
         int value = (encoded[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255;
         decoded[index] = (byte)value;
      }

      // the last two bytes hold a 16-bit checksum of the decoded text
      int checksum = 0;

      for(index = 0; index < length; ++index) {
         // A base-31 running hash, cut to 16 bits after every step so that it fits the two
         // trailing bytes.
         checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
      }

      int expected = (encoded[length] & 255) << 8 | encoded[length + 1] & 255;
      // On a mismatch the caller gets an empty string, not null, so later equalsIgnoreCase and
      // indexOf calls on these fields do not throw on a null value.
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

   private static void initIntTable() {
      if(opaqueInt != opaqueInt) {
         int ignored = opaqueInt;
      }

      String data = numericTableData;
      int count = data.length() / 4;
      intTable = new int[count];

      for(int index = 0; index < count; ++index) {
         // The four chars fill bits 24, 16, 8 and 0 in that order. For example, chars 0, 0, 1, 2
         // give 258. Any chars left over after the last full group of four are ignored, so a
         // 10-char string yields 2 ints.
         intTable[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
      }

   }

   /**
    * Turns null, blank, or either ignored value (compared case-insensitively after trimming) into
    * null; any other value comes back trimmed.
    */
   private static String normalizeValue(String value) {
      if(opaqueInt != opaqueInt) {
         int ignored = opaqueInt;
      }

      if(value == null) {
         return null;
      } else {
         String trimmed = value.trim();
         if(trimmed.length() == 0) {
            return null;
         } else if(!ignoredValueA.equalsIgnoreCase(trimmed) && !ignoredValueB.equalsIgnoreCase(trimmed)) {
            return trimmed;
         } else {
            return null;
         }
      }
   }

   /**
    * Adds nothing when the normalized value is missing. Otherwise it writes the intTable[0] char
    * as a separator, but only when the buffer already holds text, followed by the label, the
    * intTable[1] char and the value. Appending label L and value v to nonempty buffer B gives B,
    * separator, L, key char, v.
    */
   private static void appendIfValid(StringBuffer buffer, String label, String value) {
      if(opaqueInt != opaqueInt) {
         int ignored = opaqueInt;
      }

      String normalized = normalizeValue(value);
      if(normalized != null && normalized.length() != 0) {
         if(buffer.length() > 0) {
            buffer.append((char)intTable[0]);
         }

         buffer.append(label).append((char)intTable[1]).append(normalized);
      }
   }

   /**
    * Reads a public static field of android.os.Build by reflection. Any failure, such as the class
    * being absent off Android or the field being unknown, yields null.
    */
   private static String getBuildField(String fieldName) {
      if(opaqueInt != opaqueInt) {
         int ignored = opaqueInt;
      }

      try {
         Class buildClass = Class.forName("android.os.Build");
         Object fieldValue = buildClass.getField(fieldName).get((Object)null);
         return fieldValue != null?fieldValue.toString():null;
      } catch (Throwable e) {
         return null;
      }
   }

   private static String getSystemProperty(String key) {
      if(opaqueInt != opaqueInt) {
         int ignored = opaqueInt;
      }

      try {
         // A SecurityManager refusal or an invalid key both end up as null through the catch.
         return System.getProperty(key);
      } catch (Throwable e) {
         return null;
      }
   }

   private static String getEnvironmentVariable(String name) {
      if(opaqueInt != opaqueInt) {
         int ignored = opaqueInt;
      }

      try {
         return System.getenv(name);
      } catch (Throwable e) {
         return null;
      }
   }

   private static String getLocalHostName() {
      if(opaqueInt != opaqueInt) {
         int ignored = opaqueInt;
      }

      try {
         // Host-name resolution failures return null, so this source is simply left out of the id.
         return InetAddress.getLocalHost().getHostName();
      } catch (Throwable e) {
         return null;
      }
   }

   /**
    * Gets the current ActivityThread and calls a parameterless method named contextMethodName on
    * it to obtain a resolver. It then calls a static Settings.Secure getter with that resolver and
    * secureSettingKey. Every reflective failure returns null.
    */
   private static String readSecureSetting() {
      if(opaqueInt != opaqueInt) {
         int ignored = opaqueInt;
      }

      try {
         Object currentObject = getActivityThread();
         if(currentObject == null) {
            return null;
         } else {
            Class targetClass = currentObject.getClass();
            String methodName = contextMethodName;
            Class[] parameterTypes = new Class[intTable[3]];
            Method method = targetClass.getMethod(methodName, parameterTypes);
            Object[] arguments = new Object[intTable[3]];
            Object resolver = method.invoke(currentObject, arguments);
            if(resolver == null) {
               return null;
            } else {
               targetClass = Class.forName("android.provider.Settings$Secure");
               methodName = secureGetterName;
               // The argument count is intTable[8]; the ContentResolver type goes in slot
               // intTable[3] and String in slot intTable[7], and the argument array below uses the
               // same slots.
               parameterTypes = new Class[intTable[8]];
               parameterTypes[intTable[3]] = Class.forName("android.content.ContentResolver");
               parameterTypes[intTable[7]] = String.class;
               method = targetClass.getMethod(methodName, parameterTypes);
               arguments = new Object[intTable[8]];
               arguments[intTable[3]] = resolver;
               arguments[intTable[7]] = secureSettingKey;
               Object settingValue = method.invoke((Object)null, arguments);
               return settingValue != null?settingValue.toString():null;
            }
         }
      } catch (Throwable e) {
         return null;
      }
   }

   /**
    * Invokes the static method named activityThreadMethodName on android.app.ActivityThread; this
    * returns null off Android or when the call fails.
    */
   private static Object getActivityThread() {
      if(opaqueInt != opaqueInt) {
         int ignored = opaqueInt;
      }

      try {
         Class threadClass = Class.forName("android.app.ActivityThread");
         String methodName = activityThreadMethodName;
         Class[] parameterTypes = new Class[intTable[3]];
         Method method = threadClass.getMethod(methodName, parameterTypes);
         Object[] arguments = new Object[intTable[3]];
         return method.invoke((Object)null, arguments);
      } catch (Throwable e) {
         return null;
      }
   }

   /**
    * Memoizes readCommandValue, including a null result.
    */
   private static String getCommandValue() {
      if(opaqueInt != opaqueInt) {
         int ignored = opaqueInt;
      }

      if(cacheLoaded) {
         return cachedCommandValue;
      } else {
         cachedCommandValue = readCommandValue();
         // Whether the cache sticks depends on intTable[7]; if that entry is zero, cacheLoaded
         // stays false and the command runs again on every call.
         int flagValue = intTable[7];
         boolean loaded;
         if(flagValue != 0) {
            loaded = true;
         } else {
            loaded = false;
         }

         cacheLoaded = loaded;
         return cachedCommandValue;
      }
   }

   /**
    * Runs a shell command only when the lowercased platform property contains platformMarker, then
    * extracts one value from its output.
    */
   private static String readCommandValue() {
      if(opaqueInt != opaqueInt) {
         int ignored = opaqueInt;
      }

      String platformValue = getSystemProperty(platformPropKey);
      if(platformValue != null && platformValue.toLowerCase().indexOf(platformMarker) >= 0) {
         Process process = null;

         String result;
         try {
            // Standard output is read to its end before waitFor is called, so the child cannot
            // stall on a full pipe while this thread waits.
            process = Runtime.getRuntime().exec(shellCommand);
            InputStream inputStream = process.getInputStream();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] chunk = new byte[intTable[2]];

            // The labelled block lets a parsed value leave through break; every path that falls
            // through sets result to null.
            parsed: {
               int read;
               while((read = inputStream.read(chunk)) > 0) {
                  output.write(chunk, intTable[3], read);
               }

               try {
                  inputStream.close();
               } catch (Exception e) {
                  ;
               }

               try {
                  process.waitFor();
               } catch (Exception e) {
                  ;
               }

               String text = output.toString(charsetName);
               int markerIndex = text.indexOf(outputMarker);
               if(markerIndex >= 0) {
                  // Skips intTable[4] chars past the start of the marker. The remainder is then
                  // cut at the first intTable[5] char and after that at the first intTable[6]
                  // char, with a trim after each step.
                  String value = text.substring(markerIndex + intTable[4]).trim();
                  int firstEnd = value.indexOf(intTable[5]);
                  if(firstEnd >= 0) {
                     value = value.substring(intTable[3], firstEnd).trim();
                  }

                  int secondEnd = value.indexOf(intTable[6]);
                  if(secondEnd >= 0) {
                     value = value.substring(intTable[3], secondEnd).trim();
                  }

                  if(value.length() > 0) {
                     result = value;
                     break parsed;
                  }
               }

               result = null;
            }
         } catch (Throwable e) {
            // Any exec, read or decoding failure yields null. The finally block still destroys the
            // process on every path once it has started.
            return null;
         } finally {
            if(process != null) {
               try {
                  process.destroy();
               } catch (Throwable e) {
                  ;
               }
            }

         }

         return result;
      } else {
         return null;
      }
   }

   /**
    * Builds a second fingerprint that readStoredId compares against the one saved in the file. It
    * uses fewer sources than computeDeviceId and does not normalize them, so values are kept
    * exactly as read. It returns null when none of the sources produced anything.
    */
   private static String buildDeviceString() {
      if(opaqueInt != opaqueInt) {
         int ignored = opaqueInt;
      }

      StringBuffer buffer = new StringBuffer();
      String value = getCommandValue();
      if(value != null && value.length() > 0) {
         // The command value, when present, always comes first, so it needs no leading separator.
         buffer.append(commandValueLabel).append(value);
      }

      appendNonEmpty(buffer, "", getEnvironmentVariable(envNameG));
      appendNonEmpty(buffer, "", getEnvironmentVariable(envNameA));
      appendNonEmpty(buffer, "", getEnvironmentVariable(envNameB));
      appendNonEmpty(buffer, "", getLocalHostName());
      value = readSecureSetting();
      if(value != null && value.length() > 0) {
         if(buffer.length() > 0) {
            buffer.append((char)intTable[0]);
         }

         buffer.append(secureSettingLabel).append(value);
      }

      return buffer.length() > 0?buffer.toString():null;
   }

   /**
    * Like appendIfValid but without trimming or filtering, and it writes the intTable[12] char
    * between the label and the value.
    */
   private static void appendNonEmpty(StringBuffer buffer, String label, String value) {
      if(opaqueInt != opaqueInt) {
         int ignored = opaqueInt;
      }

      if(value != null && value.length() != 0) {
         if(buffer.length() > 0) {
            buffer.append((char)intTable[0]);
         }

         buffer.append(label).append((char)intTable[12]).append(value);
      }
   }

   static {
      // initStrings must come first because initIntTable reads numericTableData.
      initStrings();
      initIntTable();
      cachedId = null;
      cachedCommandValue = null;
      // cacheLoaded starts from intTable[3]; a nonzero entry would make getCommandValue return the
      // null cachedCommandValue without ever running the command.
      int flagValue = intTable[3];
      boolean loaded = false;
      if(flagValue != 0) {
         loaded = true;
      }

      cacheLoaded = loaded;
   }

   /**
    * On a platform whose property contains the marker, the base directory comes from the
    * envDirName variable, with fallbackDirProp as the fallback, and the subdirectory is dirName.
    * Elsewhere only fallbackDirProp is used, with dirNameAlt. With no base directory the result is
    * null, and both reading and writing are skipped.
    */
   private static File getStoredIdFile() {
      if(opaqueInt != opaqueInt) {
         int ignored = opaqueInt;
      }

      try {
         String platformValue = getSystemProperty(platformPropKey);
         int platformFlag;
         if(platformValue != null && platformValue.toLowerCase().indexOf(platformMarker) >= 0) {
            platformFlag = intTable[7];
         } else {
            platformFlag = intTable[3];
         }

         String baseDir;
         if(platformFlag != 0) {
            baseDir = getEnvironmentVariable(envDirName);
            if(baseDir == null || baseDir.length() == 0) {
               baseDir = getSystemProperty(fallbackDirProp);
            }
         } else {
            baseDir = getSystemProperty(fallbackDirProp);
         }

         if(baseDir != null && baseDir.length() != 0) {
            String subDir;
            if(platformFlag != 0) {
               subDir = dirName;
            } else {
               subDir = dirNameAlt;
            }

            File directory = new File(baseDir, subDir);
            return new File(directory, idFileName);
         } else {
            return null;
         }
      } catch (Throwable e) {
         return null;
      }
   }

   /**
    * Each byte is masked with intTable[9]. Values below intTable[10] get an intTable[11] char in
    * front before Integer.toHexString, which emits lowercase digits.
    */
   private static String toHexString(byte[] bytes) {
      if(opaqueInt != opaqueInt) {
         int ignored = opaqueInt;
      }

      StringBuffer hex = new StringBuffer();
      int index = intTable[3];

      while(index < bytes.length) {
         int value = bytes[index] & intTable[9];
         if(value < intTable[10]) {
            hex.append((char)intTable[11]);
         }

         hex.append(Integer.toHexString(value));
         index = index + 1;
      }

      return hex.toString();
   }

   /**
    * The sources are appended in a fixed order with fixed labels, so reordering them or changing a
    * label changes every newly computed id. Ids already stored are unaffected, because
    * readStoredId checks the device string, not a recomputed hash.
    */
   private static String computeDeviceId() {
      if(opaqueInt != opaqueInt) {
         int ignored = opaqueInt;
      }

      StringBuffer buffer = new StringBuffer();
      appendIfValid(buffer, prefixLabel, getCommandValue());
      appendIfValid(buffer, "", getEnvironmentVariable(envNameG));
      appendIfValid(buffer, "", getEnvironmentVariable(envNameD));
      appendIfValid(buffer, "", getEnvironmentVariable(envNameA));
      appendIfValid(buffer, "", getSystemProperty(systemPropKeyA));
      appendIfValid(buffer, "", getEnvironmentVariable(encodedValueA));
      appendIfValid(buffer, "", getEnvironmentVariable(envNameE));
      appendIfValid(buffer, "", getEnvironmentVariable(envNameB));
      appendIfValid(buffer, "", getEnvironmentVariable(envNameC));
      appendIfValid(buffer, "", getEnvironmentVariable(envNameF));
      appendIfValid(buffer, "", getLocalHostName());
      appendIfValid(buffer, "", getSystemProperty(platformPropKey));
      appendIfValid(buffer, "", getSystemProperty(propKeyB));
      appendIfValid(buffer, labelThree, TextHolder.getText());
      appendIfValid(buffer, labelTwo, readSecureSetting());
      appendIfValid(buffer, labelOne, getBuildField(buildPropA));
      appendIfValid(buffer, labelFour, getBuildField(buildPropB));
      appendIfValid(buffer, labelFive, getBuildField(buildPropC));
      String source = buffer.toString();
      if(source.length() == 0) {
         // Keeps the digest input from being empty when every source is missing, so such machines
         // all share one id.
         source = fallbackId;
      }

      MessageDigest digest;
      try {
         digest = MessageDigest.getInstance(digestAlgorithm);
         byte[] sourceBytes = source.getBytes(charsetName);
         byte[] hash = digest.digest(sourceBytes);
         return toHexString(hash);
      } catch (Exception e) {
         // If the digest algorithm or charset is unavailable, the id falls back to the hex form of
         // String.hashCode, which is at most 8 chars. readStoredId accepts only ids whose length
         // equals intTable[13].
         int hashCode = source.hashCode();
         return Integer.toHexString(hashCode);
      }
   }

   private static boolean isSafeAscii(String value) {
      if(opaqueInt != opaqueInt) {
         int ignored = opaqueInt;
      }

      for(int index = intTable[3]; index < value.length(); ++index) {
         char current = value.charAt(index);
         // A char passes if it lies in any of three inclusive ranges: intTable[11] to
         // intTable[14], intTable[15] to intTable[16], or intTable[17] to intTable[18]. The first
         // char outside all three returns the intTable[3] result.
         if((current < intTable[11] || current > intTable[14]) && (current < intTable[15] || current > intTable[16]) && (current < intTable[17] || current > intTable[18])) {
            return intTable[3] != 0;
         }
      }

      // Reached when every char passes, including for an empty string.
      return intTable[7] != 0;
   }

   /**
    * Saves the id and device string on two lines separated by a newline, writing an empty second
    * line when there is no device string. Every failure is swallowed, so the id returned to the
    * caller is the same either way.
    */
   private static void writeStoredId(String id, String deviceString) {
      if(opaqueInt != opaqueInt) {
         int ignored = opaqueInt;
      }

      File file = getStoredIdFile();
      if(file != null && id != null && id.length() != 0) {
         FileOutputStream stream = null;

         try {
            File parentFile = file.getParentFile();
            if(parentFile != null && !parentFile.exists()) {
               parentFile.mkdirs();
            }

            // When intTable[3] is nonzero the file is opened in append mode; otherwise it is
            // overwritten.
            stream = new FileOutputStream(file, intTable[3] != 0);
            stream.write((id + "\n" + (deviceString != null?deviceString:"")).getBytes(charsetName));
            stream.flush();
         } catch (Throwable e) {
            return;
         } finally {
            if(stream != null) {
               try {
                  stream.close();
               } catch (Exception e) {
                  ;
               }
            }

         }
      }
   }

   private static String readStoredId() {
      if(opaqueInt != opaqueInt) {
         int ignored = opaqueInt;
      }

      File file = getStoredIdFile();
      if(file != null && file.exists() && file.isFile()) {
         FileInputStream stream = null;

         try {
            // A single read of at most intTable[2] bytes, so only the beginning of a larger file
            // is seen.
            byte[] buffer = new byte[intTable[2]];
            stream = new FileInputStream(file);
            int read = stream.read(buffer);
            if(read <= 0) {
               return null;
            } else {
               String[] lines = new String(buffer, intTable[3], read, charsetName).split(lineSeparator);
               if(lines.length <= 0) {
                  return null;
               } else {
                  String storedId = lines[intTable[3]].trim();
                  String storedDeviceString;
                  // The device string is read only when the file split into at least intTable[8]
                  // lines; otherwise it counts as empty.
                  if(lines.length >= intTable[8]) {
                     storedDeviceString = lines[intTable[7]].trim();
                  } else {
                     storedDeviceString = "";
                  }

                  int expectedLength = intTable[13];
                  // An id of the wrong length, or one with a char outside isSafeAscii's ranges, is
                  // rejected, and getDeviceId then computes and writes a new one.
                  if(storedId.length() == expectedLength && isSafeAscii(storedId)) {
                     String currentDeviceString = buildDeviceString();
                     // a stored id from a different device is discarded
                     if(storedDeviceString.length() != 0 && currentDeviceString != null && !currentDeviceString.equals(storedDeviceString)) {
                        try {
                           file.delete();
                        } catch (Throwable e) {
                           return null;
                        }

                        return null;
                     } else {
                        return storedId;
                     }
                  } else {
                     return null;
                  }
               }
            }
         } catch (Throwable e) {
            return null;
         } finally {
            if(stream != null) {
               try {
                  stream.close();
               } catch (Exception e) {
                  ;
               }
            }

         }
      } else {
         return null;
      }
   }

   /**
    * Looks for an id in three places in turn: the in-memory cache, the stored file, and a fresh
    * computation. The fresh computation is also written back to the file.
    */
   public static String getDeviceId() {
      if(opaqueInt != opaqueInt) {
         int ignored = opaqueInt;
      }

      if(cachedId != null) {
         return cachedId;
      } else {
         String storedId = readStoredId();
         if(storedId != null) {
            cachedId = storedId;
            return storedId;
         } else {
            String computedId = computeDeviceId();
            cachedId = computedId;
            // Saved next to the id so that a later readStoredId can compare it with the machine it
            // runs on.
            String deviceString = buildDeviceString();
            writeStoredId(computedId, deviceString);
            return cachedId;
         }
      }
   }
}
