/*
 * Derives a stable per-device identifier string and keeps it both in memory and in a small file.
 * The static initializer decodes the string constants first and then the integer table, since the
 * table is unpacked from one of those strings. getDeviceId first checks the in-memory copy, then
 * the file, and only then hashes system properties, environment variables, the host name, a shell
 * command's output and Android settings. The file stores the id next to a shorter device-info
 * string, and a later read drops the id when that info no longer matches. Every probe swallows its
 * own failure and yields null, so off-Android or sandboxed runs still produce an id.
 */
package game14;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.security.MessageDigest;

/**
 * Holds only static state and static methods, and the public entry point is getDeviceId.
 */
public final class DeviceIdentifier {

    private static int guardFlag;

    /**
     * Set on the first successful getDeviceId call and returned unchanged on every later call.
     */
    private static String cachedDeviceId;
    private static String cachedShellValue;
    /**
     * Tells getShellValueCached whether cachedShellValue already holds a result, so the external
     * command need not run again.
     */
    private static boolean shellValueLoaded;

    static {
        // initStrings must run before initNumericTable, because the table is decoded from
        // encodedNumericTable, which initStrings assigns.
        initStrings();
        initNumericTable();
        cachedDeviceId = null;
        cachedShellValue = null;
        // Comes after initNumericTable because it indexes numericTable, which would still be null
        // before that call.
        shellValueLoaded = DeviceIdentifier.numericTable[3] != 0;
    }

    /**
     * Any failure, such as a SecurityException, becomes null, so callers test for null or empty
     * values only.
     */
    private static String getSystemProperty(String name) {
        if (guardFlag != guardFlag) {
            int g = guardFlag;
        }
        try {
            return System.getProperty(name);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Reads a public static field of android.os.Build by reflection, so the same code runs on
     * non-Android JVMs and returns null there.
     */
    private static String getBuildProperty(String fieldName) {
        if (guardFlag != guardFlag) {
            int g = guardFlag;
        }
        try {
            Class buildCls = Class.forName("android.os.Build");
            Object value = buildCls.getField(fieldName).get(null);
            return value == null ? null : value.toString();
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Used by computeDeviceHash: it trims the value, skips it when it is empty or matches either
     * placeholder, and puts the table-0 separator character only between entries, never before the
     * first one.
     */
    private static void appendIfPresent(StringBuffer out, String label, String value) {
        if (guardFlag != guardFlag) {
            int g = guardFlag;
        }
        String v = normalizeValue(value);
        if (v == null || v.length() == 0) {
            return;
        }
        if (out.length() > 0) {
            out.append((char) numericTable[0]);
        }
        // The table-1 character sits between the label and the value, so an entry reads as label,
        // separator character, value.
        out.append(label).append((char) numericTable[1]).append(v);
    }

    /**
     * Builds the info string that writeIdFile stores beside the id, and that readCachedId later
     * compares with to spot a changed device. It draws on fewer sources than computeDeviceHash and
     * uses appendEntry, so the values are not normalized. It returns null rather than an empty
     * string when nothing is found.
     */
    private static String buildDeviceInfo() {
        if (guardFlag != guardFlag) {
            int g = guardFlag;
        }
        StringBuffer sb = new StringBuffer();
        String shellValue = getShellValueCached();
        if (shellValue != null && shellValue.length() > 0) {
            sb.append(labelInfoShellValue).append(shellValue);
        }
        // The order of these appends must stay the same between writes and reads, because
        // readCachedId compares the stored and rebuilt strings with equals.
        appendEntry(sb, "", getEnvironmentVariable(envKeyD));
        appendEntry(sb, "", getEnvironmentVariable(envKeyA));
        appendEntry(sb, "", getEnvironmentVariable(envKeyB));
        appendEntry(sb, "", getLocalHostName());
        String secureSetting = readSecureSetting();
        if (secureSetting != null && secureSetting.length() > 0) {
            if (sb.length() > 0) {
                sb.append((char) numericTable[0]);
            }
            sb.append(labelInfoSecureSetting).append(secureSetting);
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    /**
     * Calls the named static method on android.app.ActivityThread by reflection, and any missing
     * class or method gives null.
     */
    private static Object getActivityThread() {
        if (guardFlag != guardFlag) {
            int g = guardFlag;
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method m = cls.getMethod(activityThreadMethodName, new Class[numericTable[3]]);
            return m.invoke(null, new Object[numericTable[3]]);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Works like appendIfPresent but adds the raw value without trimming or placeholder checks,
     * and puts the table-12 character between label and value.
     */
    private static void appendEntry(StringBuffer out, String label, String value) {
        if (guardFlag != guardFlag) {
            int g = guardFlag;
        }
        if (value == null || value.length() == 0) {
            return;
        }
        if (out.length() > 0) {
            out.append((char) numericTable[0]);
        }
        out.append(label).append((char) numericTable[12]).append(value);
    }

    /**
     * Trims the value, then maps empty text and the two placeholder strings (compared ignoring
     * case) to null, so that uninformative values never feed the hash.
     */
    private static String normalizeValue(String value) {
        if (guardFlag != guardFlag) {
            int g = guardFlag;
        }
        if (value == null) {
            return null;
        }
        String v = value.trim();
        if (v.length() == 0) {
            return null;
        }
        if (placeholderValueA.equalsIgnoreCase(v) || placeholderValueB.equalsIgnoreCase(v)) {
            return null;
        }
        return v;
    }

    /**
     * Returns the stored id only when it has the expected length, uses only the allowed
     * characters, and carries device info that is missing or still matches. In every other case it
     * returns null and getDeviceId recomputes the id.
     */
    private static String readCachedId() {
        if (guardFlag != guardFlag) {
            int g = guardFlag;
        }
        File file = getIdFile();
        if (file == null || !file.exists() || !file.isFile()) {
            return null;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // Only a single read of up to table-2 bytes is decoded, so any content past that first
            // chunk is ignored.
            byte[] buf = new byte[numericTable[2]];
            int n = fis.read(buf);
            if (n <= 0) {
                return null;
            }
            String content = new String(buf, numericTable[3], n, charsetName);
            String[] parts = content.split(fieldSeparator);
            if (parts.length <= 0) {
                return null;
            }
            String id = parts[numericTable[3]].trim();
            // The info part is optional: with fewer than table-8 parts it is left empty, and the
            // mismatch check below is then skipped.
            String storedInfo = parts.length >= numericTable[8] ? parts[numericTable[7]].trim() : "";
            if (id.length() == numericTable[13] && isPrintableId(id)) {
                String currentInfo = buildDeviceInfo();
                // the stored id is dropped when the device info it was written with has changed
                if (storedInfo.length() != 0 && currentInfo != null && !currentInfo.equals(storedInfo)) {
                    try {
                        file.delete();
                    } catch (Throwable t) {
                        // ignore
                    }
                    return null;
                }
                return id;
            }
        } catch (Throwable t) {
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return null;
    }

    /**
     * Unpacks four chars at a time into one big-endian int. For example, chars with codes 0, 0, 1,
     * 2 give (1<<8)|2 = 258. Any trailing chars beyond a multiple of four are dropped by the
     * integer division.
     */
    private static void initNumericTable() {
        if (guardFlag != guardFlag) {
            int g = guardFlag;
        }
        String s = encodedNumericTable;
        int len = s.length();
        numericTable = new int[len / 4];
        for (int i = 0; i < numericTable.length; i++) {
            int v = (s.charAt(i * 4) << 24)
                | (s.charAt(i * 4 + 1) << 16)
                | (s.charAt(i * 4 + 2) << 8)
                | s.charAt(i * 4 + 3);
            numericTable[i] = v;
        }
    }

    /**
     * Runs readShellValue at most once per load while shellValueLoaded stays true. A null result
     * is cached just as any other value would be.
     */
    private static String getShellValueCached() {
        if (guardFlag != guardFlag) {
            int g = guardFlag;
        }
        if (shellValueLoaded) {
            return cachedShellValue;
        }
        cachedShellValue = readShellValue();
        // Whether later calls reuse this result depends on table entry 7 being nonzero.
        shellValueLoaded = numericTable[7] != 0;
        return cachedShellValue;
    }

    /**
     * Reaches the Android secure settings store by reflection. It gets a content resolver from the
     * current activity thread, then calls a static Settings.Secure method that takes a
     * ContentResolver and a String key. Any step that is missing or throws returns null.
     */
    private static String readSecureSetting() {
        if (guardFlag != guardFlag) {
            int g = guardFlag;
        }
        try {
            Object activityThread = getActivityThread();
            if (activityThread == null) {
                return null;
            }
            Object resolver = activityThread.getClass().getMethod(resolverMethodName, new Class[numericTable[3]]).invoke(activityThread, new Object[numericTable[3]]);
            if (resolver == null) {
                return null;
            }
            Class secureCls = Class.forName("android.provider.Settings$Secure");
            // The parameter and argument arrays are sized and indexed from table entries, so the
            // resolver and key slots must match the method's parameter order.
            Class[] paramTypes = new Class[numericTable[8]];
            paramTypes[numericTable[3]] = Class.forName("android.content.ContentResolver");
            paramTypes[numericTable[7]] = String.class;
            Method m = secureCls.getMethod(settingsGetterName, paramTypes);
            Object[] args = new Object[numericTable[8]];
            args[numericTable[3]] = resolver;
            args[numericTable[7]] = secureSettingKey;
            Object value = m.invoke(null, args);
            return value == null ? null : value.toString();
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Chooses where the id file lives. When the mode property contains the match token, the base
     * directory comes from an environment variable and falls back to a system property. Otherwise
     * only the property is used. The sub-directory name also depends on which branch was taken.
     */
    private static File getIdFile() {
        if (guardFlag != guardFlag) {
            int g = guardFlag;
        }
        try {
            String mode = getSystemProperty(modePropertyKey);
            // preferEnv is the same test readShellValue uses to decide whether to run the shell
            // command.
            int preferEnv = mode != null && mode.toLowerCase().indexOf(modeMatchToken) >= 0 ? numericTable[7] : numericTable[3];
            String base;
            if (preferEnv != 0) {
                base = getEnvironmentVariable(baseDirEnvKey);
                if (base == null || base.length() == 0) {
                    base = getSystemProperty(fallbackDirProperty);
                }
            } else {
                base = getSystemProperty(fallbackDirProperty);
            }
            // Without a base directory there is no file, so readCachedId returns null and
            // writeIdFile does nothing.
            if (base == null || base.length() == 0) {
                return null;
            }
            String dirName = preferEnv != 0 ? altFileName : legacyFileName;
            File dir = new File(base, dirName);
            return new File(dir, idFileName);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Turns each byte into hex text. The byte is masked with table entry 9, and values below table
     * entry 10 get the table-11 character in front, so that each byte keeps a fixed width.
     */
    private static String toHex(byte[] bytes) {
        if (guardFlag != guardFlag) {
            int g = guardFlag;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = numericTable[3]; i < bytes.length; i++) {
            int v = bytes[i] & numericTable[9];
            if (v < numericTable[10]) {
                sb.append((char) numericTable[11]);
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }

    /**
     * As with getSystemProperty, a denied or failed lookup yields null.
     */
    private static String getEnvironmentVariable(String name) {
        if (guardFlag != guardFlag) {
            int g = guardFlag;
        }
        try {
            return System.getenv(name);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Joins every available source in a fixed order and hashes the result with the configured
     * digest. Changing the order, a label or a source changes every id that has not yet been
     * cached in the file.
     */
    private static String computeDeviceHash() {
        if (guardFlag != guardFlag) {
            int g = guardFlag;
        }
        StringBuffer sb = new StringBuffer();
        appendIfPresent(sb, labelPrefixA, getShellValueCached());
        appendIfPresent(sb, "", getEnvironmentVariable(envKeyD));
        appendIfPresent(sb, "", getEnvironmentVariable(envKeyE));
        appendIfPresent(sb, "", getEnvironmentVariable(envKeyA));
        appendIfPresent(sb, "", getSystemProperty(propertyNameA));
        appendIfPresent(sb, "", getEnvironmentVariable(envKeyH));
        appendIfPresent(sb, "", getEnvironmentVariable(envKeyF));
        appendIfPresent(sb, "", getEnvironmentVariable(envKeyB));
        appendIfPresent(sb, "", getEnvironmentVariable(envKeyC));
        appendIfPresent(sb, "", getEnvironmentVariable(envKeyG));
        appendIfPresent(sb, "", getLocalHostName());
        appendIfPresent(sb, "", getSystemProperty(modePropertyKey));
        appendIfPresent(sb, "", getSystemProperty(propertyNameB));
        appendIfPresent(sb, labelBanner, Banner.getLabel());
        appendIfPresent(sb, labelSecureSetting, readSecureSetting());
        appendIfPresent(sb, labelBuildPropertyA, getBuildProperty(buildPropertyA));
        appendIfPresent(sb, labelBuildPropertyB, getBuildProperty(buildPropertyB));
        appendIfPresent(sb, labelBuildPropertyC, getBuildProperty(buildPropertyC));
        String raw = sb.toString();
        // If no source gave anything, a fixed fallback string is hashed, so every such device gets
        // the same id.
        if (raw.length() == 0) {
            raw = fallbackIdValue;
        }
        try {
            MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
            byte[] digest = md.digest(raw.getBytes(charsetName));
            return toHex(digest);
        } catch (Exception e) {
            // When the digest or charset is unavailable, the id falls back to the hex form of
            // String.hashCode, which is much shorter than a digest.
            return Integer.toHexString(raw.hashCode());
        }
    }

    /**
     * Resolves the id in three tiers: memory, then the file, then a fresh hash that is written
     * back. There is no locking, so two threads that both start before the cache is set may each
     * compute and write an id.
     */
    public static String getDeviceId() {
        if (guardFlag != guardFlag) {
            int g = guardFlag;
        }
        if (cachedDeviceId != null) {
            return cachedDeviceId;
        }
        String cached = readCachedId();
        if (cached != null) {
            cachedDeviceId = cached;
            return cachedDeviceId;
        }
        cachedDeviceId = computeDeviceHash();
        // A write failure is ignored, so the freshly computed id is still returned and cached in
        // memory.
        writeIdFile(cachedDeviceId, buildDeviceInfo());
        return cachedDeviceId;
    }

    /**
     * Writes the id, a newline, then the info string (or nothing when info is null), creating
     * missing parent directories first. Whether it appends or overwrites depends on table entry 3.
     */
    private static void writeIdFile(String id, String info) {
        if (guardFlag != guardFlag) {
            int g = guardFlag;
        }
        File file = getIdFile();
        if (file == null || id == null || id.length() == 0) {
            return;
        }
        FileOutputStream fos = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            fos = new FileOutputStream(file, numericTable[3] != 0);
            String payload = id + "\n" + (info == null ? "" : info);
            fos.write(payload.getBytes(charsetName));
            fos.flush();
        } catch (Throwable t) {
            // ignore
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Every character must fall within one of three inclusive ranges taken from the table, and the
     * first character outside all of them rejects the id. An empty id passes the loop.
     */
    private static boolean isPrintableId(String id) {
        if (guardFlag != guardFlag) {
            int g = guardFlag;
        }
        for (int i = numericTable[3]; i < id.length(); i++) {
            char c = id.charAt(i);
            if ((c < numericTable[11] || c > numericTable[14])
                && (c < numericTable[15] || c > numericTable[16])
                && (c < numericTable[17] || c > numericTable[18])) {
                return numericTable[3] != 0;
            }
        }
        return numericTable[7] != 0;
    }

    /**
     * Reverses the string encoding for each payload byte: it XORs with (i*13)&0xFF, XORs with the
     * key byte at (i*7+3)&15, then subtracts the key byte at i&15.
     */
    private static String decryptString(byte[] data) {
        if (guardFlag != guardFlag) {
            int g = guardFlag;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int b = data[i] & 0xFF;
            int k1 = key[(i * 7 + 3) & 0x0F] & 0xFF;
            int k2 = key[i & 0x0F] & 0xFF;
            out[i] = (byte) (((b ^ ((i * 13) & 0xFF)) ^ k1) - k2);
        }
        // the last two bytes hold a checksum of the decoded text
        int chk = 0;
        for (int i = 0; i < len; i++) {
            // The checksum is a rolling base-31 sum kept to 16 bits. For decoded bytes 1 and 2 it
            // goes 1, then 1*31+2 = 33, which must equal the big-endian value of the final two
            // bytes.
            chk = (chk * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (chk != stored) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Assigns every string constant that the other methods use, so it must finish before any of
     * them runs.
     */
    private static void initStrings() {
        if (guardFlag != guardFlag) {
            int g = guardFlag;
        }
        labelPrefixA = decryptString(new byte[]{});
        envKeyD = decryptString(new byte[]{});
        envKeyE = decryptString(new byte[]{});
        envKeyA = decryptString(new byte[]{});
        propertyNameA = decryptString(new byte[]{});
        envKeyH = decryptString(new byte[]{-111, 103, -112, -97, -38, -124, -1, -54, 2, 73, 91, 71, 39, 95, -89, -100, 94, 70, 101, 81, -25, -38, -88, 0});
        envKeyF = decryptString(new byte[]{});
        envKeyB = decryptString(new byte[]{});
        envKeyC = decryptString(new byte[]{});
        envKeyG = decryptString(new byte[]{});
        modePropertyKey = decryptString(new byte[]{});
        propertyNameB = decryptString(new byte[]{});
        labelBanner = decryptString(new byte[]{});
        labelSecureSetting = decryptString(new byte[]{});
        labelBuildPropertyA = decryptString(new byte[]{});
        buildPropertyA = decryptString(new byte[]{});
        labelBuildPropertyB = decryptString(new byte[]{});
        buildPropertyB = decryptString(new byte[]{});
        labelBuildPropertyC = decryptString(new byte[]{});
        buildPropertyC = decryptString(new byte[]{});
        fallbackIdValue = decryptString(new byte[]{});
        digestAlgorithm = decryptString(new byte[]{});
        charsetName = decryptString(new byte[]{});
        placeholderValueA = decryptString(new byte[]{});
        placeholderValueB = decryptString(new byte[]{});
        modeMatchToken = decryptString(new byte[]{});
        shellCommand = decryptString(new byte[]{});
        shellOutputMarker = decryptString(new byte[]{});
        resolverMethodName = decryptString(new byte[]{});
        settingsGetterName = decryptString(new byte[]{});
        secureSettingKey = decryptString(new byte[]{});
        activityThreadMethodName = decryptString(new byte[]{});
        labelInfoShellValue = decryptString(new byte[]{});
        labelInfoSecureSetting = decryptString(new byte[]{});
        baseDirEnvKey = decryptString(new byte[]{});
        fallbackDirProperty = decryptString(new byte[]{});
        altFileName = decryptString(new byte[]{});
        legacyFileName = decryptString(new byte[]{});
        idFileName = decryptString(new byte[]{});
        fieldSeparator = decryptString(new byte[]{});
        encodedNumericTable = decryptString(new byte[]{});
    }

    /**
     * Runs only when the mode property contains the match token. It runs a command, collects all
     * of its standard output, and returns the trimmed text after a marker, up to the first of two
     * cut characters.
     */
    private static String readShellValue() {
        if (guardFlag != guardFlag) {
            int g = guardFlag;
        }
        String mode = getSystemProperty(modePropertyKey);
        if (mode == null || mode.toLowerCase().indexOf(modeMatchToken) < 0) {
            return null;
        }
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(shellCommand);
            InputStream in = process.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[numericTable[2]];
            int n;
            // The whole stream is drained before waitFor, so the child process does not block on a
            // full output pipe.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, numericTable[3], n);
            }
            try {
                in.close();
            } catch (Exception e) {
                // ignore
            }
            try {
                process.waitFor();
            } catch (Exception e) {
                // ignore
            }
            String output = out.toString(charsetName);
            int markerIndex = output.indexOf(shellOutputMarker);
            if (markerIndex < 0) {
                return null;
            }
            // Skips table-entry-4 characters from where the marker starts. For example, a marker
            // found at index 10 with a skip of 4 leaves the value starting at index 14.
            String value = output.substring(markerIndex + numericTable[4]).trim();
            // indexOf with an int searches for that character code, and the text is cut at it and
            // then trimmed again.
            int cut = value.indexOf(numericTable[5]);
            if (cut >= 0) {
                value = value.substring(numericTable[3], cut).trim();
            }
            cut = value.indexOf(numericTable[6]);
            if (cut >= 0) {
                value = value.substring(numericTable[3], cut).trim();
            }
            return value.length() > 0 ? value : null;
        } catch (Throwable t) {
            return null;
        } finally {
            // destroy runs in every case, including after an exception, so no child process is
            // left running.
            if (process != null) {
                try {
                    process.destroy();
                } catch (Throwable t) {
                    // ignore
                }
            }
        }
    }

    /**
     * Name lookup can fail or hang on hosts with broken DNS, and any exception is turned into
     * null.
     */
    private static String getLocalHostName() {
        if (guardFlag != guardFlag) {
            int g = guardFlag;
        }
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Filled by initNumericTable, and its entries serve as separators, sizes, indexes, bounds and
     * boolean sources throughout the class.
     */
    private static int[] numericTable;

    /**
     * All assigned once by initStrings during static initialization and never changed afterwards.
     */
    private static String labelPrefixA; private static String envKeyD; private static String envKeyA; private static String envKeyB; private static String envKeyC; private static String envKeyE; private static String envKeyF; private static String envKeyG; private static String envKeyH; private static String modePropertyKey; private static String labelSecureSetting; private static String labelBanner; private static String labelBuildPropertyA; private static String labelBuildPropertyB; private static String labelBuildPropertyC; private static String labelInfoShellValue; private static String labelInfoSecureSetting; private static String propertyNameA; private static String propertyNameB; private static String buildPropertyA; private static String buildPropertyB; private static String buildPropertyC; private static String encodedNumericTable; private static String digestAlgorithm; private static String charsetName; private static String fieldSeparator; private static String idFileName; private static String legacyFileName; private static String altFileName; private static String shellCommand; private static String shellOutputMarker; private static String resolverMethodName; private static String settingsGetterName; private static String baseDirEnvKey; private static String fallbackDirProperty; private static String modeMatchToken; private static String fallbackIdValue; private static String placeholderValueA; private static String placeholderValueB; private static String secureSettingKey; private static String activityThreadMethodName;
}
