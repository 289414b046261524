/*
 * Produces a device identifier: getDeviceId returns the value held in memory, then tries an
 * identifier stored in a cache file, and otherwise hashes a string built from environment
 * variables, system properties, the host name, android.os.Build fields, a secure-settings value
 * and a value parsed from a shell command's output. On that compute path it writes the new
 * identifier to the cache file along with a second description string from buildDeviceInfo; on the
 * read path that description is rebuilt and compared, and a mismatch discards the file. The string
 * and integer constants live in static fields that the static initializer fills before any other
 * method can use them. The lookup helpers catch Throwable and return null, so a source that is
 * missing just drops out of the assembled strings.
 */
package game5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.security.MessageDigest;

/** Provides a cached identifier for the running device, derived from a digest of environment and device properties. */
public final class DeviceIdProvider {

    /**
     * Each method begins by comparing this int with itself, and an int always equals itself, so
     * that check never throws.
     */
    private static int opaqueFlag;

    /**
     * getCommandValue returns this stored value without running the command again whenever
     * cachedFlag is true; cachedFlag is assigned from numberTable entries, so whether the caching
     * takes effect depends on that table.
     */
    private static String cachedCommandValue;
    private static boolean cachedFlag;

    // Integer constants unpacked from tableData, four chars per value.
    private static int[] numberTable;

    /**
     * Returns null in place of an exception such as SecurityException, so callers treat a denied
     * property the same as an absent one.
     */
    private static String getSystemProperty(String key) {
        if (opaqueFlag != opaqueFlag) throw new Error();
        try {
            return System.getProperty(key);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Reads a public static field of android.os.Build by reflection; where that class does not
     * exist, Class.forName throws and null comes back, so the field is left out of the hash
     * material.
     */
    private static String getBuildField(String name) {
        if (opaqueFlag != opaqueFlag) throw new Error();
        try {
            Class cls = Class.forName("android.os.Build");
            Object value = cls.getField(name).get(null);
            return value != null ? value.toString() : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * The value passes through trimToValue first, so null, blank or placeholder values add
     * nothing, not even their label. The numberTable[0] separator goes only between entries, never
     * before the first; label and value are joined by numberTable[1]. For example, an empty buf
     * and a value of " x " give label, separator char, "x".
     */
    private static void appendField(StringBuffer buf, String label, String value) {
        if (opaqueFlag != opaqueFlag) throw new Error();
        String trimmed = trimToValue(value);
        if (trimmed == null || trimmed.length() == 0) return;
        if (buf.length() > 0) buf.append((char) numberTable[0]);
        buf.append(label).append((char) numberTable[1]).append(trimmed);
    }

    /**
     * Unlike appendField this neither trims nor filters the value, and it joins with
     * numberTable[12], so a whitespace-only value is still written; the result is compared for
     * exact equality against the cached copy.
     */
    private static void appendLabeledField(StringBuffer buf, String label, String value) {
        if (opaqueFlag != opaqueFlag) throw new Error();
        if (value != null && value.length() != 0) {
            if (buf.length() > 0) buf.append((char) numberTable[0]);
            buf.append(label).append((char) numberTable[12]).append(value);
        }
    }

    /**
     * Returns the trimmed text, or null for null input, all-whitespace input, or input that
     * matches either placeholder ignoring case.
     */
    private static String trimToValue(String value) {
        if (opaqueFlag != opaqueFlag) throw new Error();
        if (value == null) return null;
        String trimmed = value.trim();
        if (trimmed.length() == 0) return null;
        if (unknownValueA.equalsIgnoreCase(trimmed) || unknownValueB.equalsIgnoreCase(trimmed)) {
            return null;
        }
        return trimmed;
    }

    /**
     * The result is stored next to the identifier, and readCachedId rebuilds and compares it. A
     * change in the command value, the three environment variables, the host name or the secure
     * setting therefore discards the cache. When nothing is found it returns null, which makes
     * readCachedId skip the comparison.
     */
    private static String buildDeviceInfo() {
        if (opaqueFlag != opaqueFlag) throw new Error();
        StringBuffer buf = new StringBuffer();
        String hw = getCommandValue();
        if (hw != null && hw.length() > 0) {
            // The command value is always appended first, so it needs no separator before it.
            buf.append(prefixA).append(hw);
        }
        appendLabeledField(buf, "", getEnvironmentVariable(envVariableD));
        appendLabeledField(buf, "", getEnvironmentVariable(envVariableA));
        appendLabeledField(buf, "", getEnvironmentVariable(envVariableB));
        appendLabeledField(buf, "", getHostName());
        String secure = getSecureSetting();
        if (secure != null && secure.length() > 0) {
            if (buf.length() > 0) buf.append((char) numberTable[0]);
            // The secure setting follows labelSettings directly, with no joining char between
            // them.
            buf.append(labelSettings).append(secure);
        }
        return buf.length() > 0 ? buf.toString() : null;
    }

    /**
     * The identifier is the first part after splitting on splitPattern, and the description is the
     * second part, used only when there are at least numberTable[8] parts.
     */
    private static String readCachedId() {
        if (opaqueFlag != opaqueFlag) throw new Error();
        File file = getCacheFile();
        if (file == null || !file.exists() || !file.isFile()) return null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // A single read fills at most buf.length bytes and may return fewer; nothing past what
            // this one call returns is parsed.
            byte[] buf = new byte[numberTable[2]];
            int len = fis.read(buf);
            if (len <= 0) return null;
            String content = new String(buf, numberTable[3], len, charsetName);
            String[] parts = content.split(splitPattern);
            if (parts.length > 0) {
                String cachedId = parts[numberTable[3]].trim();
                String cachedBuildInfo = parts.length >= numberTable[8] ? parts[numberTable[7]].trim() : "";
                // A stored value of the wrong length or with a disallowed char yields null, so
                // getDeviceId computes a new one and overwrites the file.
                if (cachedId.length() == numberTable[13] && hasAllowedChars(cachedId)) {
                    // If there is no stored description or no current one, the cached identifier
                    // is kept without any comparison.
                    String currentBuildInfo = buildDeviceInfo();
                    // Stored info no longer matches this device: drop the cache file.
                    if (cachedBuildInfo.length() != 0 && currentBuildInfo != null && !currentBuildInfo.equals(cachedBuildInfo)) {
                        try {
                            // A failed delete is ignored; null is returned either way, and the
                            // file is rewritten by saveCachedId on the compute path.
                            file.delete();
                        } catch (Throwable t) {
                        }
                        return null;
                    }
                    return cachedId;
                }
            }
            return null;
        } catch (Throwable t) {
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Each group of four chars is ORed together big-endian, shifted by 24, 16, 8 and 0; chars
     * 0,0,0,65 give 65. Chars are 16 bits wide, so a char above 0xFF overlaps its neighbour's
     * bits. Chars left over after the last full group of four are ignored.
     */
    private static void initNumberTable() {
        if (opaqueFlag != opaqueFlag) throw new Error();
        String s = tableData;
        int count = s.length() / 4;
        numberTable = new int[count];
        for (int i = 0; i < count; i++) {
            numberTable[i] = (s.charAt(i * 4) << 24)
                | (s.charAt(i * 4 + 1) << 16)
                | (s.charAt(i * 4 + 2) << 8)
                | s.charAt(i * 4 + 3);
        }
    }

    private static String getCommandValue() {
        if (opaqueFlag != opaqueFlag) throw new Error();
        if (cachedFlag) return cachedCommandValue;

        cachedCommandValue = readCommandOutputValue();
        cachedFlag = numberTable[7] != 0;
        return cachedCommandValue;
    }

    /**
     * Gets the application context, calls its method named getMethodName with no arguments to
     * obtain a resolver, then calls the static Settings.Secure method named settingsGetterName
     * with (ContentResolver, String) and secureSettingKey. The parameter and argument arrays are
     * sized and indexed from numberTable, so those entries must agree with that two-parameter
     * signature.
     */
    private static String getSecureSetting() {
        if (opaqueFlag != opaqueFlag) throw new Error();
        try {
            Object context = getApplicationContext();
            if (context == null) return null;

            Class contextClass = context.getClass();
            Object resolver = contextClass.getMethod(getMethodName, new Class[numberTable[3]]).invoke(context, new Object[numberTable[3]]);
            if (resolver == null) return null;

            Class secureCls = Class.forName("android.provider.Settings$Secure");
            Class[] params = new Class[numberTable[8]];
            params[numberTable[3]] = Class.forName("android.content.ContentResolver");
            params[numberTable[7]] = String.class;
            Method method = secureCls.getMethod(settingsGetterName, params);
            Object[] args = new Object[numberTable[8]];
            args[numberTable[3]] = resolver;
            args[numberTable[7]] = secureSettingKey;
            Object value = method.invoke(null, args);
            return value != null ? value.toString() : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Calls the static method of android.app.ActivityThread named applicationGetterName by
     * reflection; the result is null on any failure, including where that class is absent.
     */
    private static Object getApplicationContext() {
        if (opaqueFlag != opaqueFlag) throw new Error();
        try {
            Class activityThread = Class.forName("android.app.ActivityThread");
            Method current = activityThread.getMethod(applicationGetterName, new Class[numberTable[3]]);
            return current.invoke(null, new Object[numberTable[3]]);
        } catch (Throwable t) {
            return null;
        }
    }

    private static File getCacheFile() {
        if (opaqueFlag != opaqueFlag) throw new Error();
        try {
            // Only the property value is lowercased, so genericMarker matches only if it is itself
            // lowercase. The same test gates the shell command in readCommandOutputValue.
            String propertyValue = getSystemProperty(markerPropertyKey);
            int markerFound = propertyValue != null && propertyValue.toLowerCase().indexOf(genericMarker) >= 0
                    ? numberTable[7] : numberTable[3];
            String baseDir;
            if (markerFound != 0) {
                // When the marker is present, the directory comes from the envDirectory variable
                // and falls back to the fallbackPropertyName property; without the marker, only
                // the property is used.
                baseDir = getEnvironmentVariable(envDirectory);
                if (baseDir == null || baseDir.length() == 0) {
                    baseDir = getSystemProperty(fallbackPropertyName);
                }
            } else {
                baseDir = getSystemProperty(fallbackPropertyName);
            }
            if (baseDir == null || baseDir.length() == 0) return null;

            // The subdirectory name also depends on the marker, so the two cases read and write
            // different files.
            String sep = markerFound != 0 ? fileNameB : fileNameA;
            File dir = new File(baseDir, sep);
            return new File(dir, cacheFileName);
        } catch (Throwable t) {
            return null;
        }
    }

    private static void saveCachedId(String deviceId, String buildInfo) {
        if (opaqueFlag != opaqueFlag) throw new Error();
        File file = getCacheFile();
        if (file == null || deviceId == null || deviceId.length() == 0) return;
        FileOutputStream fos = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Whether the stream appends or replaces comes from numberTable[3]; readCachedId
            // always parses from the start of the file.
            fos = new FileOutputStream(file, numberTable[3] != 0);
            // Writes identifier, newline, description, the layout that readCachedId splits back
            // apart.
            String content = deviceId + "\n" + (buildInfo != null ? buildInfo : "");
            fos.write(content.getBytes(charsetName));
            fos.flush();
        } catch (Throwable t) {
        } finally {
            if (fos != null) {
                try { fos.close(); } catch (Exception e) {}
            }
        }
    }

    /**
     * The order, labels and set of appended sources define the hash. Changing any of them changes
     * the identifier on every device that has no cache file yet.
     */
    private static String computeDeviceHash() {
        if (opaqueFlag != opaqueFlag) throw new Error();
        StringBuffer buf = new StringBuffer();
        appendField(buf, prefixB, getCommandValue());
        appendField(buf, "", getEnvironmentVariable(envVariableD));
        appendField(buf, "", getEnvironmentVariable(envVariableE));
        appendField(buf, "", getEnvironmentVariable(envVariableA));
        appendField(buf, "", getSystemProperty(systemPropertyA));
        appendField(buf, "", getEnvironmentVariable(envVariableH));
        appendField(buf, "", getEnvironmentVariable(envVariableF));
        appendField(buf, "", getEnvironmentVariable(envVariableB));
        appendField(buf, "", getEnvironmentVariable(envVariableC));
        appendField(buf, "", getEnvironmentVariable(envVariableG));
        appendField(buf, "", getHostName());

        appendField(buf, "", getSystemProperty(markerPropertyKey));
        appendField(buf, "", getSystemProperty(systemPropertyB));

        appendField(buf, labelA, Caption.getName());
        appendField(buf, labelSecure, getSecureSetting());
        appendField(buf, buildLabelA, getBuildField(buildFieldA));
        appendField(buf, buildLabelB, getBuildField(buildFieldB));
        appendField(buf, buildLabelC, getBuildField(buildFieldC));

        String material = buf.toString();
        // fallbackId keeps the digest input from being empty when every source is missing.
        if (material.length() == 0) material = fallbackId;

        String result;
        try {
            MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
            byte[] digest = md.digest(material.getBytes(charsetName));
            result = toHexString(digest);
        } catch (Exception e) {
            // Used if the algorithm or charset is unavailable; this gives at most eight hex digits
            // with no padding, a different length from the digest hex.
            result = Integer.toHexString(material.hashCode());
        }

        return result;
    }

    /**
     * The order is the in-memory value, then the cache file, then compute and persist.
     * computeDeviceHash never returns null, so after the first call every later call returns from
     * the first check without touching the file.
     */
    public static String getDeviceId() {
        if (opaqueFlag != opaqueFlag) throw new Error();
        if (cachedId != null) return cachedId;

        String cached = readCachedId();
        if (cached != null) {
            cachedId = cached;
            return cachedId;
        }

        cachedId = computeDeviceHash();

        // Stored alongside the identifier so that later reads can detect a changed environment.
        String buildInfo = buildDeviceInfo();
        saveCachedId(cachedId, buildInfo);

        return cachedId;
    }

    /**
     * Reset to null in the static initializer and filled by the first getDeviceId call.
     */
    private static String cachedId;

    /**
     * Each char must lie in one of three inclusive ranges, numberTable[11] to [14], [15] to [16],
     * or [17] to [18]. The first char outside all three ends the loop with the numberTable[3]
     * result. The loop starts at index numberTable[3], so chars before that index are not checked.
     */
    private static boolean hasAllowedChars(String s) {
        if (opaqueFlag != opaqueFlag) throw new Error();
        for (int i = numberTable[3]; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c < numberTable[11] || c > numberTable[14]) &&
                (c < numberTable[15] || c > numberTable[16]) &&
                (c < numberTable[17] || c > numberTable[18])) {
                return numberTable[3] != 0;
            }
        }
        return numberTable[7] != 0;
    }

    /**
     * Each byte is masked with numberTable[9] before Integer.toHexString. Values below
     * numberTable[10] get the char numberTable[11] prepended, which is also the lower bound of
     * hasAllowedChars' first range, so changing that entry affects both methods.
     */
    private static String toHexString(byte[] bytes) {
        if (opaqueFlag != opaqueFlag) throw new Error();
        StringBuffer sb = new StringBuffer();
        for (int i = numberTable[3]; i < bytes.length; i++) {
            int val = bytes[i] & numberTable[9];
            if (val < numberTable[10]) {
                sb.append((char) numberTable[11]);
            }
            sb.append(Integer.toHexString(val));
        }
        return sb.toString();
    }

    private static String getEnvironmentVariable(String name) {
        if (opaqueFlag != opaqueFlag) throw new Error();
        try {
            // Catches SecurityException and similar failures, turning them into null.
            return System.getenv(name);
        } catch (Throwable t) {
            return null;
        }
    }

    private static String getHostName() {
        if (opaqueFlag != opaqueFlag) throw new Error();
        try {
            // getLocalHost may perform a name lookup and so can block; any failure gives null.
            return InetAddress.getLocalHost().getHostName();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Runs shellCommand only when the marker property contains genericMarker; otherwise the result
     * is null without starting a process.
     */
    private static String readCommandOutputValue() {
        if (opaqueFlag != opaqueFlag) throw new Error();
        String propertyValue = getSystemProperty(markerPropertyKey);
        if (propertyValue == null || propertyValue.toLowerCase().indexOf(genericMarker) < 0) {
            return null;
        }
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(shellCommand);

            InputStream stdin = process.getInputStream();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[numberTable[2]];
            int count;
            // Stdout is read to the end before waitFor, so the child is not left blocked on a full
            // pipe; stderr is never read. The loop stops when read returns 0 or -1.
            while ((count = stdin.read(buffer)) > 0) {
                baos.write(buffer, numberTable[3], count);
            }
            try { stdin.close(); } catch (Exception e) {}

            try { process.waitFor(); } catch (Exception e) {}

            String output = baos.toString(charsetName);

            int idx = output.indexOf(outputMarker);
            if (idx < 0) return null;

            // Skips numberTable[4] chars past the start of outputMarker; for example, a marker at
            // index 10 with numberTable[4] equal to 5 starts the value at index 15. The value is
            // then cut at the first numberTable[5] char and then at the first numberTable[6] char.
            String after = output.substring(idx + numberTable[4]).trim();
            int nlIdx = after.indexOf(numberTable[5]);
            if (nlIdx >= 0) after = after.substring(numberTable[3], nlIdx).trim();
            int spIdx = after.indexOf(numberTable[6]);
            if (spIdx >= 0) after = after.substring(numberTable[3], spIdx).trim();

            return after.length() > 0 ? after : null;
        } catch (Throwable t) {
            return null;
        } finally {
            if (process != null) {
                // Destroyed in finally, so the process is ended even when parsing throws.
                try { process.destroy(); } catch (Throwable t) {}
            }
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        // The last two bytes of data hold a big-endian 16-bit checksum, and every byte before them
        // is decoded.
        if (opaqueFlag != opaqueFlag) throw new Error();
        int parityLen = data.length - 2;
        byte[] result = new byte[parityLen];
        byte[] key = {};
        // Each byte is XORed with (i*13)&0xFF and one key byte, then has a second key byte
        // subtracted; key positions are taken modulo 16 through & 0xF.
        for (int i = 0; i < parityLen; i++) {
            int b = data[i] & 0xFF;
            int k1 = (i * 13) & 0xFF;
            int k2 = key[(i * 7 + 3) & 0xF] & 0xFF;
            b = b ^ k1 ^ k2;
            int k3 = key[i & 0xF] & 0xFF;
            b = b - k3;
            result[i] = (byte)(b & 0xFF);
        }
        // A rolling hash, times 31 modulo 65536, over the decoded bytes; decoded bytes 1 and 2
        // give 1, then 1*31+2 = 33, which must equal the trailing pair 0x00, 0x21.
        int checksum = 0;
        for (int i = 0; i < parityLen; i++) {
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[parityLen] & 0xFF) << 8) | (data[parityLen + 1] & 0xFF);
        if (checksum != expected) return "";
        try {
            return new String(result, 0, parityLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Each of these is assigned once, by initEncodedStrings, and holds "" wherever decodeString
     * rejects its input.
     */
    private static String buildLabelA;
    private static String buildFieldA;
    private static String buildLabelB;
    private static String buildFieldB;
    private static String buildLabelC;
    private static String buildFieldC;
    private static String getMethodName;
    private static String settingsGetterName;
    private static String applicationGetterName;
    private static String secureSettingKey;
    private static String digestAlgorithm;
    private static String charsetName;
    private static String genericMarker;
    private static String splitPattern;
    private static String unknownValueA;
    private static String unknownValueB;
    private static String fallbackId;
    private static String labelA;
    private static String markerPropertyKey;
    private static String systemPropertyA;
    private static String systemPropertyB;
    private static String labelSecure;
    private static String envVariableA;
    private static String envVariableD;
    private static String envVariableH;
    private static String envVariableF;
    private static String envVariableG;
    private static String envVariableB;
    private static String envVariableC;
    private static String envVariableE;
    private static String prefixA;
    private static String shellCommand;
    private static String outputMarker;
    private static String prefixB;
    private static String labelSettings;
    private static String envDirectory;
    private static String fallbackPropertyName;
    private static String fileNameA;
    private static String fileNameB;
    private static String cacheFileName;
    private static String tableData;

    /**
     * tableData is decoded here, so this must run before initNumberTable unpacks it.
     */
    private static void initEncodedStrings() {
        if (opaqueFlag != opaqueFlag) throw new Error();
        prefixB = decodeString(new byte[] {});
        envVariableD = decodeString(new byte[] {});
        envVariableE = decodeString(new byte[] {});
        envVariableA = decodeString(new byte[] {});
        systemPropertyA = decodeString(new byte[] {});
        envVariableH = decodeString(new byte[] {-111, 103, -112, -97, -38, -124, -1, -54, 2, 73, 91, 71, 39, 95, -89, -100, 94, 70, 101, 81, -25, -38, -88, 0});
        envVariableF = decodeString(new byte[] {});
        envVariableB = decodeString(new byte[] {});
        envVariableC = decodeString(new byte[] {});
        envVariableG = decodeString(new byte[] {});
        markerPropertyKey = decodeString(new byte[] {});
        systemPropertyB = decodeString(new byte[] {});
        labelA = decodeString(new byte[] {});
        labelSecure = decodeString(new byte[] {});
        buildLabelA = decodeString(new byte[] {});
        buildFieldA = decodeString(new byte[] {});
        buildLabelB = decodeString(new byte[] {});
        buildFieldB = decodeString(new byte[] {});
        buildLabelC = decodeString(new byte[] {});
        buildFieldC = decodeString(new byte[] {});
        fallbackId = decodeString(new byte[] {});
        digestAlgorithm = decodeString(new byte[] {});
        charsetName = decodeString(new byte[] {});
        unknownValueA = decodeString(new byte[] {});
        unknownValueB = decodeString(new byte[] {});
        genericMarker = decodeString(new byte[] {});
        shellCommand = decodeString(new byte[] {});
        outputMarker = decodeString(new byte[] {});
        getMethodName = decodeString(new byte[] {});
        settingsGetterName = decodeString(new byte[] {});
        secureSettingKey = decodeString(new byte[] {});
        applicationGetterName = decodeString(new byte[] {});
        prefixA = decodeString(new byte[] {});
        labelSettings = decodeString(new byte[] {});
        envDirectory = decodeString(new byte[] {});
        fallbackPropertyName = decodeString(new byte[] {});
        fileNameB = decodeString(new byte[] {});
        fileNameA = decodeString(new byte[] {});
        cacheFileName = decodeString(new byte[] {});
        splitPattern = decodeString(new byte[] {});
        tableData = decodeString(new byte[] {});
    }

    static {
        // Strings are decoded first and the number table second; cachedFlag is read from
        // numberTable and so must be assigned after initNumberTable.
        initEncodedStrings();
        initNumberTable();
        cachedId = null;
        cachedCommandValue = null;
        cachedFlag = numberTable[3] != 0;
    }
}
