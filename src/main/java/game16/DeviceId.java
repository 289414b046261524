/*
 * Produces a per-machine identifier string, computed at most once per process and kept in a file
 * between runs. getDeviceId tries the in-memory cachedId, then the cache file through
 * readCachedId, and only then hashes environment variables, system properties, the host name, a
 * serial read from a shell command, and Android settings and Build fields in computeDeviceHash.
 * The hash is written together with a second, smaller fingerprint from buildRawId; on later runs
 * that fingerprint is rebuilt and compared, and a mismatch discards the stored hash. Each external
 * lookup catches its Throwable and yields null, so a missing platform class or permission only
 * drops that one part.
 */
package game16;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.security.MessageDigest;

/**
 * Everything is static: the class keeps no per-instance state, and all its settings live in the
 * static string fields and numericTable.
 */
public final class DeviceId {

    private static String labelSerialNo;
    private static String envKeyA;
    private static String envKeyD;
    private static String envKeyB;
    private static String sysPropKeyA;
    /**
     * Used in computeDeviceHash as an environment variable name, not as anything read from or
     * written to the cache file.
     */
    private static String cacheKey;
    private static String envKeyG;
    private static String envKeyC;
    private static String envKeyE;
    private static String envKeyF;
    private static String sysPropPlatform;
    private static String sysPropKeyB;
    private static String labelText;
    private static String labelAndroidId;
    private static String labelHardware;
    private static String buildFieldA;
    private static String labelManufacturer;
    private static String labelModel;
    private static String labelProduct;
    private static String labelBuildValue;
    private static String fallbackId;
    private static String digestAlgorithm;
    private static String charsetName;
    private static String unknownValueA;
    private static String unknownValueB;
    private static String platformMarker;
    private static String shellCommand;
    private static String shellOutputMarker;
    private static String getIdMethod;
    private static String secureGetStringMethod;
    private static String settingsKeyAndroidId;
    private static String activityThreadMethod;
    private static String serialPrefix;
    private static String labelSerial;
    private static String envKeyDir;
    private static String sysPropFallbackDir;
    private static String cacheFileNameB;
    private static String cacheFileNameA;
    private static String cacheFileExt;
    private static String cacheSplitRegex;
    private static String numericTableData;
    private static int opaqueZero = 0;
    /**
     * Unpacked integers used as separator characters, buffer sizes, offsets, character bounds and
     * flags; entries [3] and [7] serve both as array indices and, when compared with zero, as
     * booleans.
     */
    private static int[] numericTable;

    static {
        // The order matters: numericTable is unpacked from numericTableData, so initStrings must
        // run first, and both must finish before the serialLoaded initializer below reads
        // numericTable, because Java runs static initializers in textual order.
        initStrings();
        initNumericTable();
    }

    /**
     * While this flag is true, getOrLoadSerial returns cachedSerial and does not run the shell
     * command.
     */
    private static boolean serialLoaded = numericTable[3] != 0;
    private static String cachedSerial = null;
    private static String cachedId = null;

    public static String getDeviceId() {
        if (opaqueZero != opaqueZero) opaqueZero = 1;

        String id = cachedId;
        if (id != null) return id;

        // A cached id that is accepted here skips hashing and leaves the file untouched.
        id = readCachedId();
        if (id != null) {
            cachedId = id;
            return id;
        }

        id = computeDeviceHash();
        cachedId = id;
        // The hash is what callers get back; rawId is stored beside it only so that readCachedId
        // can later tell whether the machine has changed.
        String rawId = buildRawId();
        writeCache(id, rawId);
        return cachedId;
    }

    private static void initNumericTable() {
        if (opaqueZero != opaqueZero) opaqueZero = 1;
        // Each table entry packs four chars of the data string into one int.
        String data = numericTableData;
        // Integer division drops any leftover characters: a 10-character string gives 2 entries
        // and its last 2 characters are ignored.
        int count = data.length() / 4;
        numericTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Each character is shifted into its own byte lane, so characters with codes 0, 0, 1,
            // 0 produce 256; a character code of 256 or more would spill into the next lane.
            numericTable[i] = (data.charAt(i * 4) << 24)
                            | (data.charAt(i * 4 + 1) << 16)
                            | (data.charAt(i * 4 + 2) << 8)
                            | data.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opaqueZero != opaqueZero) opaqueZero = 1;
        labelSerialNo         = decodeString(new byte[]{});
        envKeyA               = decodeString(new byte[]{});
        envKeyD               = decodeString(new byte[]{});
        envKeyB               = decodeString(new byte[]{});
        sysPropKeyA           = decodeString(new byte[]{});
        cacheKey              = decodeString(new byte[]{-111, 103, -112, -97, -38, -124, -1, -54, 2, 73, 91, 71, 39, 95, -89, -100, 94, 70, 101, 81, -25, -38, -88, 0});
        envKeyG               = decodeString(new byte[]{});
        envKeyC               = decodeString(new byte[]{});
        envKeyE               = decodeString(new byte[]{});
        envKeyF               = decodeString(new byte[]{});
        sysPropPlatform       = decodeString(new byte[]{});
        sysPropKeyB           = decodeString(new byte[]{});
        labelText             = decodeString(new byte[]{});
        labelAndroidId        = decodeString(new byte[]{});
        labelHardware         = decodeString(new byte[]{});
        buildFieldA           = decodeString(new byte[]{});
        labelManufacturer     = decodeString(new byte[]{});
        labelModel            = decodeString(new byte[]{});
        labelProduct          = decodeString(new byte[]{});
        labelBuildValue       = decodeString(new byte[]{});
        fallbackId            = decodeString(new byte[]{});
        digestAlgorithm       = decodeString(new byte[]{});
        charsetName           = decodeString(new byte[]{});
        unknownValueA         = decodeString(new byte[]{});
        unknownValueB         = decodeString(new byte[]{});
        platformMarker        = decodeString(new byte[]{});
        shellCommand          = decodeString(new byte[]{});
        shellOutputMarker     = decodeString(new byte[]{});
        getIdMethod           = decodeString(new byte[]{});
        secureGetStringMethod = decodeString(new byte[]{});
        settingsKeyAndroidId  = decodeString(new byte[]{});
        activityThreadMethod  = decodeString(new byte[]{});
        serialPrefix          = decodeString(new byte[]{});
        labelSerial           = decodeString(new byte[]{});
        envKeyDir             = decodeString(new byte[]{});
        sysPropFallbackDir    = decodeString(new byte[]{});
        cacheFileNameB        = decodeString(new byte[]{});
        cacheFileNameA        = decodeString(new byte[]{});
        cacheFileExt          = decodeString(new byte[]{});
        cacheSplitRegex       = decodeString(new byte[]{});
        numericTableData      = decodeString(new byte[]{});
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the result.
    private static String decodeString(byte[] s) {
        if (opaqueZero != opaqueZero) opaqueZero = 1;
        byte[] key = new byte[0];
        byte[] raw = s;
        // The result has two fewer bytes than the input because the trailing pair is kept for the
        // checksum.
        int len = raw.length - 2;
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Both key indices are masked with 0x0F, so they wrap within 0 to 15; the position i
            // also enters through the low byte of i*13.
            int k = ((int) key[(i * 7 + 3) & 0x0F] & 0xFF) ^ ((i * 13) & 0xFF);
            // Subtraction binds tighter than &, so the 0xFF mask applies to the difference and the
            // result wraps modulo 256.
            out[i] = (byte) (((int)(raw[i] & 0xFF) ^ k) - (int)(key[i & 0x0F] & 0xFF) & 0xFF);
        }
        int cs = 0;
        for (int i = 0; i < len; i++) {
            // A rolling hash with multiplier 31, kept to 16 bits; for decoded bytes 1 and 2 it
            // gives 1, then 1*31+2 = 33.
            cs = (int)(cs * 31 + (int)(out[i] & 0xFF) & 0xFFFF);
        }
        // The trailer is read big-endian, so for the example above the last two bytes must be 0x00
        // and 0x21; any mismatch yields an empty string.
        int expect = ((raw[len] & 0xFF) << 8) | (raw[len + 1] & 0xFF);
        if (cs != expect) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String readShellSerial() {
        if (opaqueZero != opaqueZero) opaqueZero = 1;

        String platform = getSystemProperty(sysPropPlatform);
        // The command runs only when the platform system property, lowercased, contains
        // platformMarker; on other platforms the serial is null.
        if (platform == null || platform.toLowerCase().indexOf(platformMarker) < 0) {
            return null;
        }
        Process p = null;
        try {
            p = Runtime.getRuntime().exec(shellCommand);
            InputStream is = p.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[numericTable[2]];
            int n;

            // Reads until read returns 0 or -1, collecting all of the process output in memory
            // before it is parsed.
            while ((n = is.read(buf)) > 0) {
                bos.write(buf, numericTable[3], n);
            }
            try {
                is.close();
            } catch (Exception e) {
            }
            try {
                // Waiting only after stdout has been drained keeps the process from stalling on a
                // full output pipe.
                p.waitFor();
            } catch (Exception e) {
            }

            String output = bos.toString(charsetName);
            int start = output.indexOf(shellOutputMarker);
            if (start < 0) {
                return null;
            }
            // Skips numericTable[4] characters counted from where the marker starts, then trims.
            String result = output.substring(start + numericTable[4]).trim();
            // indexOf(int) treats the table value as a character code; the value is cut at that
            // character, and then again at the character numericTable[6].
            int end = result.indexOf(numericTable[5]);
            if (end >= 0) {
                result = result.substring(numericTable[3], end).trim();
            }
            int bracket = result.indexOf(numericTable[6]);
            if (bracket >= 0) {
                result = result.substring(numericTable[3], bracket).trim();
            }
            // Output that has the marker but nothing after it gives null, not an empty string.
            return result.length() > 0 ? result : null;
        } catch (Throwable t) {
            return null;
        } finally {
            // Runs on every path, including exceptions, so a started process is always destroyed.
            if (p != null) {
                try {
                    p.destroy();
                } catch (Throwable t) {
                }
            }
        }
    }

    private static String getOrLoadSerial() {
        if (opaqueZero != opaqueZero) opaqueZero = 1;
        // A null result is memoized too, so a failed shell read is not retried while the flag
        // stays set.
        if (serialLoaded) {
            return cachedSerial;
        }
        String s = readShellSerial();
        cachedSerial = s;
        serialLoaded = numericTable[7] != 0;
        return s;
    }

    /**
     * Builds the fingerprint stored in the cache file: the serial, three environment values, the
     * host name and the Android id. Unlike computeDeviceHash it does not pass values through
     * trimToNull, so placeholder values stay in; it returns null when nothing was found.
     */
    private static String buildRawId() {
        if (opaqueZero != opaqueZero) opaqueZero = 1;
        StringBuffer sb = new StringBuffer();

        String serial = getOrLoadSerial();
        if (serial != null && serial.length() > 0) {
            // The serial is appended without a separator because it can only be the first part.
            sb.append(serialPrefix).append(serial);
        }
        appendKeyValue(sb, "", getEnvironmentValue(envKeyA));

        appendKeyValue(sb, "", getEnvironmentValue(envKeyB));
        appendKeyValue(sb, "", getEnvironmentValue(envKeyC));
        appendKeyValue(sb, "", getHostName15());

        String androidId = getAndroidId();
        if (androidId != null && androidId.length() > 0) {
            if (sb.length() > 0) sb.append((char) numericTable[0]);
            sb.append(labelSerial).append(androidId);
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    private static String getAndroidId() {
        if (opaqueZero != opaqueZero) opaqueZero = 1;
        try {
            Object app = currentApplication();
            if (app == null) return null;

            // The application object's method named getIdMethod is looked up and called with
            // parameter and argument arrays sized from numericTable; its result is then passed as
            // the ContentResolver argument.
            Method getResolverMethod = app.getClass().getMethod(getIdMethod, new Class[numericTable[3]]);
            Object resolver = getResolverMethod.invoke(app, new Object[numericTable[3]]);
            if (resolver == null) return null;

            Class secureClass = Class.forName("android.provider.Settings$Secure");
            Class[] paramTypes = new Class[numericTable[8]];
            paramTypes[numericTable[3]] = Class.forName("android.content.ContentResolver");
            paramTypes[numericTable[7]] = String.class;
            // Settings.Secure is reached by reflection, so this class still loads on a JVM without
            // Android classes; there, Class.forName throws and the catch returns null.
            Method m = secureClass.getMethod(secureGetStringMethod, paramTypes);
            Object[] args = new Object[numericTable[8]];
            args[numericTable[3]] = resolver;
            args[numericTable[7]] = settingsKeyAndroidId;
            // A null target is passed because the method is invoked as a static method.
            Object val = m.invoke(null, args);
            return val != null ? val.toString() : null;
        } catch (Throwable t) {
            return null;
        }
    }

    private static Object currentApplication() {
        if (opaqueZero != opaqueZero) opaqueZero = 1;
        try {
            // On a standard JVM this class does not exist, so the call ends in the catch and
            // returns null, and getAndroidId returns null with it.
            Class atClass = Class.forName("android.app.ActivityThread");
            Method m = atClass.getMethod(activityThreadMethod, new Class[numericTable[3]]);
            return m.invoke(null, new Object[numericTable[3]]);
        } catch (Throwable t) {
            return null;
        }
    }

    private static String getHostName15() {
        if (opaqueZero != opaqueZero) opaqueZero = 1;
        try {
            // Failures such as an unresolvable local host give null, so the host name is simply
            // left out.
            return InetAddress.getLocalHost().getHostName();
        } catch (Throwable t) {
            return null;
        }
    }

    private static String getEnvironmentValue(String key) {
        if (opaqueZero != opaqueZero) opaqueZero = 1;
        try {
            // A SecurityException, or a NullPointerException for a null key, is caught and
            // reported as a missing value.
            return System.getenv(key);
        } catch (Throwable t) {
            return null;
        }
    }

    private static String getSystemProperty(String key) {
        if (opaqueZero != opaqueZero) opaqueZero = 1;
        try {
            // Same contract as getEnvironmentValue: any failure gives null.
            return System.getProperty(key);
        } catch (Throwable t) {
            return null;
        }
    }

    private static String getBuildField(String fieldName) {
        if (opaqueZero != opaqueZero) opaqueZero = 1;
        try {
            Class buildClass = Class.forName("android.os.Build");
            // getField finds only public fields; get(null) works because the Build fields it reads
            // are static.
            Field f = buildClass.getField(fieldName);
            Object v = f.get(null);
            return v != null ? v.toString() : null;
        } catch (Throwable t) {
            return null;
        }
    }

    private static String trimToNull(String s) {
        if (opaqueZero != opaqueZero) opaqueZero = 1;
        if (s == null) return null;
        s = s.trim();
        if (s.length() == 0) return null;
        // The two placeholder values are compared ignoring case and treated as absent, so they do
        // not change the hash.
        if (unknownValueA.equalsIgnoreCase(s) || unknownValueB.equalsIgnoreCase(s)) {
            return null;
        }
        return s;
    }

    private static void appendPart(StringBuffer sb, String label, String value) {
        if (opaqueZero != opaqueZero) opaqueZero = 1;
        value = trimToNull(value);
        if (value == null || value.length() == 0) return;
        // The separator goes only between parts, never before the first one.
        if (sb.length() > 0) sb.append((char) numericTable[0]);
        // Each part is label, the character numericTable[1], then the value.
        sb.append(label).append((char) numericTable[1]).append(value);
    }

    private static void appendKeyValue(StringBuffer sb, String key, String value) {
        if (opaqueZero != opaqueZero) opaqueZero = 1;
        if (value == null || value.length() == 0) return;
        if (sb.length() > 0) sb.append((char) numericTable[0]);
        // Uses the character numericTable[12] between key and value, where appendPart uses
        // numericTable[1], and it neither trims nor filters its value.
        sb.append(key).append((char) numericTable[12]).append(value);
    }

    private static String computeDeviceHash() {
        if (opaqueZero != opaqueZero) opaqueZero = 1;
        StringBuffer sb = new StringBuffer();

        // The serial comes from getOrLoadSerial, so when readCachedId has already called
        // buildRawId, the shell result is reused here.
        appendPart(sb, labelSerialNo, getOrLoadSerial());
        appendPart(sb, "", getEnvironmentValue(envKeyA));
        appendPart(sb, "", getEnvironmentValue(envKeyD));
        appendPart(sb, "", getEnvironmentValue(envKeyB));
        appendPart(sb, "", getSystemProperty(sysPropKeyA));
        appendPart(sb, "", getEnvironmentValue(cacheKey));
        appendPart(sb, "", getEnvironmentValue(envKeyG));
        appendPart(sb, "", getEnvironmentValue(envKeyC));
        appendPart(sb, "", getEnvironmentValue(envKeyE));
        appendPart(sb, "", getEnvironmentValue(envKeyF));
        appendPart(sb, "", getHostName15());
        appendPart(sb, "", getSystemProperty(sysPropPlatform));
        appendPart(sb, "", getSystemProperty(sysPropKeyB));
        appendPart(sb, labelText, TextConstants.getText());
        appendPart(sb, labelAndroidId, getAndroidId());
        appendPart(sb, labelHardware, getBuildField(buildFieldA));
        // The Build field names are taken from labelModel and labelBuildValue, while the labels
        // come from other fields.
        appendPart(sb, labelManufacturer, getBuildField(labelModel));
        appendPart(sb, labelProduct, getBuildField(labelBuildValue));
        // With no parts at all, fallbackId is hashed instead, so the result is still the same on
        // every call.
        String raw = sb.length() > 0 ? sb.toString() : fallbackId;

        try {
            return toHex(MessageDigest.getInstance(digestAlgorithm).digest(raw.getBytes(charsetName)));
        } catch (Exception e) {
            // When the digest algorithm or charset is unavailable, the id falls back to
            // String.hashCode in hex, which is at most eight characters long.
            return Integer.toHexString(raw.hashCode());
        }
    }

    private static String toHex(byte[] b) {
        if (opaqueZero != opaqueZero) opaqueZero = 1;
        StringBuffer sb = new StringBuffer();
        for (int i = numericTable[3]; i < b.length; i++) {
            // Each byte is masked with numericTable[9] before formatting; values below
            // numericTable[10] get the character numericTable[11] in front to keep each byte the
            // same width.
            int v = b[i] & numericTable[9];
            if (v < numericTable[10]) sb.append((char) numericTable[11]);
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }

    private static File getCacheFile() {
        if (opaqueZero != opaqueZero) opaqueZero = 1;
        try {
            String osName = getSystemProperty(sysPropPlatform);
            // The platform test is the same one readShellSerial uses, so the cache location and
            // the shell serial lookup switch on the same condition.
            int isWindows = (osName != null && osName.toLowerCase().indexOf(platformMarker) >= 0)
                    ? numericTable[7] : numericTable[3];
            String dir = null;
            if (isWindows != 0) {
                // On the marker platform the directory comes from an environment variable first
                // and falls back to a system property; elsewhere only the property is read.
                dir = getEnvironmentValue(envKeyDir);
                if (dir == null || dir.length() == 0) {
                    dir = getSystemProperty(sysPropFallbackDir);
                }
            } else {
                dir = getSystemProperty(sysPropFallbackDir);
            }
            // A null return makes both readCachedId and writeCache skip caching without error.
            if (dir == null || dir.length() == 0) return null;

            String folder = isWindows != 0 ? cacheFileNameB : cacheFileNameA;
            // The folder name depends on the platform branch, while the file name inside it is
            // always cacheFileExt.
            return new File(new File(dir, folder), cacheFileExt);
        } catch (Throwable t) {
            return null;
        }
    }

    private static String readCachedId() {
        if (opaqueZero != opaqueZero) opaqueZero = 1;
        File f = getCacheFile();
        if (f == null || !f.exists() || !f.isFile()) return null;

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            // A single read call fills at most numericTable[2] bytes, so anything after that in
            // the file is ignored.
            byte[] buf = new byte[numericTable[2]];
            int n = fis.read(buf);
            if (n > 0) {
                String content = new String(buf, numericTable[3], n, charsetName);
                // Part one is the hash and part two the raw fingerprint, matching the
                // newline-separated layout that writeCache writes.
                String[] parts = content.split(cacheSplitRegex);
                if (parts.length > 0) {
                    // This local shadows the static cachedId, so assigning it here does not update
                    // the in-memory cache.
                    String cachedId = parts[numericTable[3]].trim();
                    String cachedRaw = parts.length >= numericTable[8] ? parts[numericTable[7]].trim() : "";

                    // An id whose length differs from numericTable[13] or that fails
                    // isAlphanumeric falls through to return null, which makes getDeviceId compute
                    // a new one.
                    if (cachedId.length() != numericTable[13] || !isAlphanumeric(cachedId)) {
                    } else {
                        // Rebuilding the fingerprint here runs the shell serial lookup and the
                        // Android lookups even when the cached id is accepted.
                        String currentRaw = buildRawId();
                        boolean invalidated = false;
                        // The cached id is dropped only when both fingerprints are non-empty and
                        // differ; an empty stored fingerprint or a null current one keeps it.
                        if (cachedRaw != null && cachedRaw.length() != 0
                                && currentRaw != null && !currentRaw.equals(cachedRaw)) {
                            invalidated = true;
                            try {
                                // The file is deleted so that the following writeCache starts from
                                // a fresh file.
                                f.delete();
                            } catch (Throwable t) {
                            }
                        }
                        if (!invalidated) {
                            return cachedId;
                        }
                    }
                }
            }
        } catch (Throwable t) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    private static boolean isAlphanumeric(String s) {
        if (opaqueZero != opaqueZero) opaqueZero = 1;
        for (int i = numericTable[3]; i < s.length(); i++) {
            char c = s.charAt(i);
            // A character passes if it lies in any of three inclusive ranges taken from
            // numericTable; the first one outside all of them ends the loop.
            if ((c < numericTable[11] || c > numericTable[14])
                    && (c < numericTable[15] || c > numericTable[16])
                    && (c < numericTable[17] || c > numericTable[18])) {
                return numericTable[3] != 0;
            }
        }
        // An empty string passes, but readCachedId rejects that case earlier with its length
        // check.
        return numericTable[7] != 0;
    }

    private static void writeCache(String id, String rawId) {
        if (opaqueZero != opaqueZero) opaqueZero = 1;
        File f = getCacheFile();
        if (f == null || id == null || id.length() == 0) return;

        FileOutputStream fos = null;
        try {
            File parent = f.getParentFile();
            if (parent != null && !parent.exists()) {
                // A failed mkdirs is not checked; the FileOutputStream constructor then throws,
                // and the catch below ignores it.
                parent.mkdirs();
            }
            // The append flag comes from numericTable[3] compared with zero.
            fos = new FileOutputStream(f, numericTable[3] != 0);
            // A null rawId is written as an empty second line, which readCachedId reads as an
            // empty fingerprint and so never invalidates.
            String content = id + "\n" + (rawId != null ? rawId : "");
            fos.write(content.getBytes(charsetName));
            fos.flush();
        } catch (Throwable t) {
            // ignore cache write failure
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

}
