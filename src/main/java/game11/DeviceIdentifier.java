/*
 * Derives a stable hexadecimal device id from environment variables, system properties, the host
 * name, the output of a shell command and, where Android classes are reachable by reflection, a
 * secure setting and Build fields. getDeviceId first returns the id held in memory, then tries an
 * id cached in a file, and only then hashes freshly collected values and writes the result to that
 * file together with a snapshot of device info. readCachedId compares the stored snapshot with
 * collectDeviceInfo to decide whether a cached id still holds. All names, labels and numeric
 * constants come from the static initializer, which must decode the strings before the numeric
 * table because the table is built from one of them.
 */
package game11;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;

/**
 * Every member is static and the class is final, so all callers share one set of cached values
 * held in static fields without any locking.
 */
public final class DeviceIdentifier {
    private static String commandValueLabel;
    private static String fifthHashEnvName;
    private static String firstSharedEnvName;
    private static String firstHashEnvName;
    private static String secondSharedEnvName;
    private static String firstHashPropertyName;
    private static String secondHashEnvName;
    private static String thirdHashEnvName;
    private static String thirdSharedEnvName;
    private static String fourthHashEnvName;
    private static String platformProperty;
    private static String secondHashPropertyName;
    private static String textHolderLabel;
    private static String secureSettingLabel;
    private static String firstBuildLabel;
    private static String firstBuildField;
    private static String secondBuildLabel;
    private static String secondBuildField;
    private static String thirdBuildLabel;
    private static String thirdBuildField;
    private static String emptyFallbackId;
    private static String digestAlgorithm;
    private static String charsetName;
    private static String firstIgnoredValue;
    private static String secondIgnoredValue;
    private static String platformMarker;
    private static String shellCommand;
    private static String outputMarker;
    private static String resolverGetterMethod;
    private static String secureLookupMethod;
    private static String secureSettingName;
    private static String activityThreadMethod;
    private static String commandValuePrefix;
    private static String secureSettingPrefix;
    private static String cacheDirEnvName;
    private static String fallbackDirProperty;
    private static String primaryCacheName;
    private static String fallbackCacheName;
    private static String cacheFileName;
    private static String cacheLineDelimiter;
    /**
     * Packed source of numericTable, read four chars per int by initNumericTable.
     */
    private static String encodedNumericTable;
    /**
     * Entries are used by position: [0] separates entries, [1] and [12] separate a label from its
     * value, [2] sizes read buffers, [13] is the required id length, and [11] to [18] bound the
     * accepted id characters.
     */
    private static int[] numericTable;
    private static int opaqueSeed;
    static {
        // initStrings must run first because initNumericTable reads encodedNumericTable, and every
        // later step reads numericTable.
        initStrings();
        initNumericTable();
        cachedDeviceId = null;
        cachedCommandValue = null;
        // When table entry 3 is zero, this flag starts false, so the first getCommandValue call
        // runs the shell command.
        commandValueLoaded = numericTable[3] != 0;
    }

    /**
     * Any Throwable, such as a security refusal or a null name, becomes null, so callers only ever
     * test for null.
     */
    private static String getSystemProperty(String name) {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        try {
            return System.getProperty(name);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Reads a public static field of android.os.Build by reflection, so the class still loads on a
     * JVM without Android; a missing class or field, or a null field value, all yield null.
     */
    private static String getBuildField(String field) {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        try {
            Object o;
            if ((o = Class.forName("android.os.Build").getField(field).get(null)) != null) {
                return o.toString();
            }
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The value first goes through trimToNull, so blank or ignored placeholder values add nothing.
     * A separator is written only when the buffer already holds text, so there is never a leading
     * separator. Example: buffer "a", label "", value " x " gives "a", the entry 0 char, the entry
     * 1 char, then "x".
     */
    private static void appendIfPresent(StringBuffer buffer, String label, String value) {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        if ((value = trimToNull(value)) == null || value.length() == 0) {
            return;
        }
        if (buffer.length() > 0) {
            buffer.append((char) numericTable[0]);
        }
        buffer.append(label).append((char) numericTable[1]).append(value);
    }

    /**
     * Builds the smaller snapshot that is stored beside the cached id and later compared against
     * it. Unlike computeDeviceHash, it neither trims nor filters ignored values, and it uses the
     * entry 12 label separator. Returns null when no source answered, which readCachedId treats as
     * unknown and therefore keeps the cached id.
     */
    private static String collectDeviceInfo() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        StringBuffer buffer = new StringBuffer();
        String commandValue;
        // The command value, when present, always comes first, so it is written without a leading
        // separator.
        if ((commandValue = getCommandValue()) != null && commandValue.length() > 0) {
            buffer.append(commandValuePrefix).append(commandValue);
        }
        appendSection(buffer, "", getEnvironmentVariable(firstSharedEnvName));
        appendSection(buffer, "", getEnvironmentVariable(secondSharedEnvName));
        appendSection(buffer, "", getEnvironmentVariable(thirdSharedEnvName));
        appendSection(buffer, "", getHostName10());
        String secureSetting;
        // The secure setting is appended directly rather than through appendSection, so it writes
        // its own separator and prefix.
        if ((secureSetting = getSecureSetting()) != null && secureSetting.length() > 0) {
            if (buffer.length() > 0) {
                buffer.append((char) numericTable[0]);
            }
            buffer.append(secureSettingPrefix).append(secureSetting);
        }
        return buffer.length() > 0 ? buffer.toString() : null;
    }

    /**
     * Calls a static method of android.app.ActivityThread by reflection. The parameter-type array
     * and the argument array are both sized by table entry 3, so they stay matched. Any failure
     * yields null.
     */
    private static Object getActivityThread() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        try {
            return Class.forName("android.app.ActivityThread").getMethod(activityThreadMethod, new Class[numericTable[3]]).invoke(null, new Object[numericTable[3]]);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Unlike appendIfPresent, this helper skips only null or empty values; whitespace and
     * placeholder values are kept as they are.
     */
    private static void appendSection(StringBuffer buffer, String label, String value) {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        if (value == null || value.length() == 0) {
            return;
        }
        if (buffer.length() > 0) {
            buffer.append((char) numericTable[0]);
        }
        buffer.append(label).append((char) numericTable[12]).append(value);
    }

    /**
     * Returns null for null, whitespace-only text, or either ignored value (compared without
     * regard to case), and otherwise returns the trimmed text. For example, "  abc " becomes
     * "abc".
     */
    private static String trimToNull(String value) {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        if (trimmed.length() == 0) {
            return null;
        }
        if (firstIgnoredValue.equalsIgnoreCase(trimmed) || secondIgnoredValue.equalsIgnoreCase(trimmed)) {
            return null;
        }
        return trimmed;
    }

    // The cached id is dropped when the stored device info no longer matches the current one.
    private static String readCachedId() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        File file;
        // A missing path, a directory, or an unresolvable cache location all return null, which
        // makes getDeviceId recompute the id.
        if ((file = getCacheFile()) == null || !file.exists() || !file.isFile()) {
            return null;
        }
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
            byte[] buffer = new byte[numericTable[2]];
            // A single read fills at most the buffer length, so bytes beyond that length are not
            // parsed.
            int length = stream.read(buffer);
            if (length <= 0) {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception e) {}
                }
                return null;
            }
            String content = new String(buffer, numericTable[3], length, charsetName);
            String[] parts;
            // After splitting, the first part is the id and the second part, present only when
            // there are at least entry 8 parts, is the stored snapshot; otherwise the snapshot
            // counts as empty.
            if ((parts = content.split(cacheLineDelimiter)).length <= 0) {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception e) {}
                }
                return null;
            }
            String cachedId;
            String cachedInfo;
            cachedId = parts[numericTable[3]].trim();
            cachedInfo = parts.length >= numericTable[8] ? parts[numericTable[7]].trim() : "";
            // The id must have exactly the entry 13 length and pass isValidId, so a truncated or
            // hand-edited file is rejected and the id is recomputed.
            if (cachedId.length() != numericTable[13] || !isValidId(cachedId)) {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception e) {}
                }
                return null;
            }
            String currentInfo;
            boolean isStale;
            currentInfo = collectDeviceInfo();
            // The id counts as stale only when both snapshots are non-empty and differ. If the
            // stored snapshot is "", or the current one is null, the cached id is kept; stored X
            // against current Y deletes the file and returns null.
            isStale = cachedInfo.length() != 0 && currentInfo != null && !currentInfo.equals(cachedInfo);
            String result = null;
            if (isStale) {
                try {
                    // Once the file is deleted, getDeviceId goes on to compute a new id and writes
                    // a fresh file.
                    file.delete();
                } catch (Throwable e) {}
            } else {
                result = cachedId;
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {}
            }
            return result;
        } catch (Throwable e) {
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {}
            }
        }
    }

    // Every four chars of the encoded table form one int.
    private static void initNumericTable() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        String encoded = encodedNumericTable;
        // Characters left over after the last full group of four are ignored.
        int count = encoded.length() / 4;
        numericTable = new int[count];
        for (int i = 0; i < count; i++) {
            // The four chars are placed at bit offsets 24, 16, 8 and 0 and ORed together. For
            // example, the chars 0, 0, 1, 2 give 0x0102, which is 258.
            numericTable[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8) | (encoded.charAt(i * 4 + 3));
        }
    }

    /**
     * The result, including null, is memoized: after the first load the flag is set from entry 7,
     * and the command is not run again.
     */
    private static String getCommandValue() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        if (commandValueLoaded) {
            return cachedCommandValue;
        }
        cachedCommandValue = readCommandValue();
        commandValueLoaded = numericTable[7] != 0;
        return cachedCommandValue;
    }

    /**
     * Walks a reflective chain: ActivityThread, then its content resolver through a named
     * no-argument method, then a static lookup on Settings.Secure taking a resolver and a setting
     * name. A null at any step, or any exception, yields null.
     */
    private static String getSecureSetting() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        try {
            Object activityThread;
            Object contentResolver;
            if ((activityThread = getActivityThread()) == null) {
                return null;
            }
            Method resolverGetter = activityThread.getClass().getMethod(resolverGetterMethod, new Class[numericTable[3]]);
            if ((contentResolver = resolverGetter.invoke(activityThread, new Object[numericTable[3]])) == null) {
                return null;
            }
            Class settingsClass = Class.forName("android.provider.Settings$Secure");
            // Both arrays are sized by entry 8 and filled at entries 3 and 7, so the parameter
            // types and the arguments line up by position.
            Class[] parameterTypes = new Class[numericTable[8]];
            parameterTypes[numericTable[3]] = Class.forName("android.content.ContentResolver");
            parameterTypes[numericTable[7]] = String.class;
            Method secureLookup = settingsClass.getMethod(secureLookupMethod, parameterTypes);
            Object[] arguments = new Object[numericTable[8]];
            arguments[numericTable[3]] = contentResolver;
            arguments[numericTable[7]] = secureSettingName;
            Object value;
            if ((value = secureLookup.invoke(null, arguments)) != null) {
                return value.toString();
            }
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    private static File getCacheFile() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        try {
            String platform;
            String baseDir;
            String fileName;
            // On the marked platform, the base directory comes from an environment variable and
            // falls back to a system property; elsewhere only the property is used. The marker is
            // matched against the lower-cased property value.
            int platformMatches
                = (platform = getSystemProperty(platformProperty)) != null && platform.toLowerCase().indexOf(platformMarker) >= 0 ? numericTable[7] : numericTable[3];
            if (platformMatches != 0) {
                if ((baseDir = getEnvironmentVariable(cacheDirEnvName)) == null || baseDir.length() == 0) {
                    baseDir = getSystemProperty(fallbackDirProperty);
                }
            } else {
                baseDir = getSystemProperty(fallbackDirProperty);
            }
            if (baseDir == null || baseDir.length() == 0) {
                return null;
            }
            // The result is base/subdirectory/file. Nothing is created here; writeCachedId creates
            // the missing parent directories.
            fileName = platformMatches != 0 ? primaryCacheName : fallbackCacheName;
            File cacheDir = new File(baseDir, fileName);
            return new File(cacheDir, cacheFileName);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Each byte is masked with entry 9. Values below entry 10 get the entry 11 char in front, so
     * short hex forms are padded before Integer.toHexString output is appended.
     */
    private static String toHexString(byte[] bytes) {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = numericTable[3]; i < bytes.length; i++) {
            int value;
            if ((value = bytes[i] & numericTable[9]) < numericTable[10]) {
                buffer.append((char) numericTable[11]);
            }
            buffer.append(Integer.toHexString(value));
        }
        return buffer.toString();
    }

    /**
     * An unset variable returns null, the same as a failed lookup.
     */
    private static String getEnvironmentVariable(String name) {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        try {
            return System.getenv(name);
        } catch (Throwable e) {
            return null;
        }
    }

    // Hashes the collected device values; falls back to the string's hash code when digesting fails.
    private static String computeDeviceHash() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        StringBuffer buffer;
        // The order and labels of these inputs decide the id. Reordering them, or adding or
        // removing a source, changes every id, and an already cached id is still returned until
        // its snapshot stops matching.
        appendIfPresent(buffer = new StringBuffer(), commandValueLabel, getCommandValue());
        appendIfPresent(buffer, "", getEnvironmentVariable(firstSharedEnvName));
        appendIfPresent(buffer, "", getEnvironmentVariable(firstHashEnvName));
        appendIfPresent(buffer, "", getEnvironmentVariable(secondSharedEnvName));
        appendIfPresent(buffer, "", getSystemProperty(firstHashPropertyName));
        appendIfPresent(buffer, "", getEnvironmentVariable(secondHashEnvName));
        appendIfPresent(buffer, "", getEnvironmentVariable(thirdHashEnvName));
        appendIfPresent(buffer, "", getEnvironmentVariable(thirdSharedEnvName));
        appendIfPresent(buffer, "", getEnvironmentVariable(fourthHashEnvName));
        appendIfPresent(buffer, "", getEnvironmentVariable(fifthHashEnvName));
        appendIfPresent(buffer, "", getHostName10());
        appendIfPresent(buffer, "", getSystemProperty(platformProperty));
        appendIfPresent(buffer, "", getSystemProperty(secondHashPropertyName));
        appendIfPresent(buffer, textHolderLabel, TextHolder.getText());
        appendIfPresent(buffer, secureSettingLabel, getSecureSetting());
        appendIfPresent(buffer, firstBuildLabel, getBuildField(firstBuildField));
        appendIfPresent(buffer, secondBuildLabel, getBuildField(secondBuildField));
        appendIfPresent(buffer, thirdBuildLabel, getBuildField(thirdBuildField));
        String raw;
        // An empty collection is replaced by a fixed fallback, so the digest always has the same
        // input when no source answered.
        if ((raw = buffer.toString()).length() == 0) {
            raw = emptyFallbackId;
        }
        try {
            String hex;
            // The algorithm and charset names come from the decoded strings. If either is
            // unavailable, the fallback returns only one to eight hex digits of hashCode, so the
            // form of the id depends on which path ran.
            java.security.MessageDigest messageDigest = java.security.MessageDigest.getInstance(digestAlgorithm);
            byte[] digest = messageDigest.digest(raw.getBytes(charsetName));
            hex = toHexString(digest);
            return hex;
        } catch (Exception e) {
            return java.lang.Integer.toHexString(raw.hashCode());
        }
    }

    /**
     * Lookup order is: the value in memory, then a valid and non-stale file cache, then a fresh
     * hash, which is also written to the file.
     */
    public static String getDeviceId() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        if (cachedDeviceId != null) {
            return cachedDeviceId;
        }
        String cached;
        if ((cached = readCachedId()) != null) {
            cachedDeviceId = cached;
            return cachedDeviceId;
        }
        cachedDeviceId = computeDeviceHash();
        // The file stores the collectDeviceInfo snapshot, not the hash input. The command value is
        // memoized, but the host name and secure setting are queried again here.
        writeCachedId(cachedDeviceId, collectDeviceInfo());
        return cachedDeviceId;
    }

    /**
     * Does nothing when no cache path resolves or the id is empty. The append flag comes from
     * entry 3. Every write failure is swallowed, so getDeviceId still returns the computed id.
     */
    private static void writeCachedId(String id, String info) {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        File file;
        if ((file = getCacheFile()) == null || id == null || id.length() == 0) {
            return;
        }
        FileOutputStream stream = null;
        try {
            File parentDir;
            if ((parentDir = file.getParentFile()) != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }
            stream = new FileOutputStream(file, numericTable[3] != 0);
            // The newline separates the id from the snapshot; readCachedId splits on
            // cacheLineDelimiter, so the two must agree, or the snapshot is not found and
            // staleness is never detected.
            stream.write((id + "\n" + (info != null ? info : "")).getBytes(charsetName));
            stream.flush();
        } catch (Throwable e) {
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {}
            }
        }
    }

    /**
     * Each char must fall in one of three inclusive ranges taken from table pairs 11/14, 15/16 and
     * 17/18. The first char outside them returns the entry 3 result. An empty string skips the
     * loop and returns the entry 7 result.
     */
    private static boolean isValidId(String id) {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        for (int i = numericTable[3]; i < id.length(); i++) {
            char c;
            if ((c = id.charAt(i)) >= numericTable[11] && c <= numericTable[14]) {
                continue;
            } else if (c >= numericTable[15] && c <= numericTable[16]) {
                continue;
            } else if (c >= numericTable[17] && c <= numericTable[18]) {
                continue;
            } else {
                return numericTable[3] != 0;
            }
        }
        return numericTable[7] != 0;
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int v = (data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF);
            decoded[i] = (byte)((v - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int sum = 0;
        // The checksum is sum times 31 plus each byte, kept to 16 bits, and is compared with the
        // last two input bytes read big-endian. For example, decoded bytes 1 and 2 give 1, then
        // 33, so the trailing bytes must be 0x00 0x21.
        for (int i = 0; i < len; i++) sum = (sum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        int ck = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (sum != ck) return "";
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        commandValueLabel = decodeString(new byte[]{});
        firstSharedEnvName = decodeString(new byte[]{});
        firstHashEnvName = decodeString(new byte[]{});
        secondSharedEnvName = decodeString(new byte[]{});
        firstHashPropertyName = decodeString(new byte[]{});
        // This input is filled byte by byte into a 24-byte array; only indices 0 to 22 are set, so
        // the last byte stays zero.
        byte[] fp = new byte[24];
        fp[0] = -111; fp[1] = 103; fp[2] = -112; fp[3] = -97; fp[4] = -38; fp[5] = -124;
        fp[6] = -1; fp[7] = -54; fp[8] = 2; fp[9] = 73; fp[10] = 91; fp[11] = 71; fp[12] = 39;
        fp[13] = 95; fp[14] = -89; fp[15] = -100; fp[16] = 94; fp[17] = 70; fp[18] = 101; fp[19] = 81;
        fp[20] = -25; fp[21] = -38; fp[22] = -88;
        secondHashEnvName = decodeString(fp);
        thirdHashEnvName = decodeString(new byte[]{});
        thirdSharedEnvName = decodeString(new byte[]{});
        fourthHashEnvName = decodeString(new byte[]{});
        fifthHashEnvName = decodeString(new byte[]{});
        platformProperty = decodeString(new byte[]{});
        secondHashPropertyName = decodeString(new byte[]{});
        textHolderLabel = decodeString(new byte[]{});
        secureSettingLabel = decodeString(new byte[]{});
        firstBuildLabel = decodeString(new byte[]{});
        firstBuildField = decodeString(new byte[]{});
        secondBuildLabel = decodeString(new byte[]{});
        secondBuildField = decodeString(new byte[]{});
        thirdBuildLabel = decodeString(new byte[]{});
        thirdBuildField = decodeString(new byte[]{});
        emptyFallbackId = decodeString(new byte[]{});
        digestAlgorithm = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});
        firstIgnoredValue = decodeString(new byte[]{});
        secondIgnoredValue = decodeString(new byte[]{});
        platformMarker = decodeString(new byte[]{});
        shellCommand = decodeString(new byte[]{});
        outputMarker = decodeString(new byte[]{});
        resolverGetterMethod = decodeString(new byte[]{});
        secureLookupMethod = decodeString(new byte[]{});
        secureSettingName = decodeString(new byte[]{});
        activityThreadMethod = decodeString(new byte[]{});
        commandValuePrefix = decodeString(new byte[]{});
        secureSettingPrefix = decodeString(new byte[]{});
        cacheDirEnvName = decodeString(new byte[]{});
        fallbackDirProperty = decodeString(new byte[]{});
        primaryCacheName = decodeString(new byte[]{});
        fallbackCacheName = decodeString(new byte[]{});
        cacheFileName = decodeString(new byte[]{});
        cacheLineDelimiter = decodeString(new byte[]{});
        encodedNumericTable = decodeString(new byte[]{});
    }

    // Runs the shell command and returns the text that follows the output marker.
    private static String readCommandValue() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        String platform;
        // The command runs only when the platform property contains the marker; otherwise null is
        // returned, and getCommandValue memoizes that null.
        if ((platform = getSystemProperty(platformProperty)) == null || platform.toLowerCase().indexOf(platformMarker) < 0) {
            return null;
        }
        Process process = null;
        try {
            String value;
            process = Runtime.getRuntime().exec(shellCommand);
            InputStream inputStream = process.getInputStream();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[numericTable[2]];
            int length;
            // Standard output is drained until end of stream before waitFor, so the process does
            // not stall on a full pipe; standard error is not read.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, numericTable[3], length);
            }
            try { inputStream.close(); } catch (Exception e) {}
            try { process.waitFor(); } catch (Exception e) {}
            String line;
            int idx;
            if ((idx = (line = outputStream.toString(charsetName)).indexOf(outputMarker)) < 0) {
                return null;
            }
            // Skips entry 4 chars from where the marker starts, then trims. The text is then cut
            // at the first entry 5 char and at the first entry 6 char, trimming again each time.
            value = line.substring(idx + numericTable[4]).trim();
            int c;
            if ((c = value.indexOf(numericTable[5])) >= 0) value = value.substring(numericTable[3], c).trim();
            if ((c = value.indexOf(numericTable[6])) >= 0) value = value.substring(numericTable[3], c).trim();
            return value.length() > 0 ? value : null;
        } catch (Throwable e) {
            return null;
        } finally {
            // The process is destroyed on every path, including early returns and exceptions.
            if (process != null) try { process.destroy(); } catch (Throwable e) {}
        }
    }

    /**
     * Any resolution failure returns null, so the host name simply drops out of both the hash
     * input and the snapshot.
     */
    private static String getHostName10() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Kept separate from cachedCommandValue so that a null command result still counts as loaded.
     */
    private static boolean commandValueLoaded;
    private static String cachedCommandValue;
    /**
     * Once set by getDeviceId, this value is returned for the rest of the process, and the cache
     * file is not consulted again.
     */
    private static String cachedDeviceId;
}
