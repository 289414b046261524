/*
 * Produces a device identifier string that stays stable across runs. getDeviceId first checks an
 * in-memory cache, then an id file on disk, and otherwise hashes a payload built from environment
 * variables, system properties, the host name, optional shell output and reflective Android
 * lookups, then writes the result to that file. A device-info string is stored beside the id and
 * rebuilt on each read, so a change in those sources discards the stored id. All static state is
 * set up in the static initializer: the string fields first, then the int table sVals, which
 * nearly every method reads for sizes, indices, characters and flags.
 */
package game21;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.security.MessageDigest;

public final class DeviceFingerprint {

    private static int opaqueZero = 0;

    // Decodes an obfuscated string; the last two bytes carry a 16-bit checksum of the plain text.
    private static String decodeString(final byte[] enc) {
        if (opaqueZero != opaqueZero) {
        }

        // The payload length excludes the two trailing checksum bytes.
        final int len = enc.length - 2;

        final byte[] k = new byte[]{};
        final byte[] buf = new byte[len];
        for (int i = 0; i < len; i++) {
            buf[i] = (byte) ((enc[i] & 0xFF ^ ((i * 13) & 0xFF) ^ (k[((i * 7) + 3) & 0x0F] & 0xFF)) - (k[i & 0x0F] & 0xFF) & 0xFF);
        }

        // The checksum is a rolling h*31+b kept to 16 bits. For plain bytes 0x41,0x42: h=65, then
        // 65*31+66=2081=0x0821, so the trailing bytes must be 0x08 then 0x21.
        int h = 0;
        for (int i = 0; i < len; i++) {
            h = ((h * 31) + (buf[i] & 0xFF)) & 0xFFFF;
        }
        final int hH = enc[len] & 0xFF;
        final int hL = enc[len + 1] & 0xFF;
        // A checksum mismatch yields an empty string, not null, so callers that test only for null
        // still receive a usable String.
        if (h != ((hH << 8) | hL)) {
            return "";
        }

        try {
            // Bytes that cannot be decoded as UTF-8 also yield an empty string through the catch.
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fills every static string field used by the rest of the class. It must run before
     * initNumericTable, which parses encodedTable.
     */
    private static void initStrings() {
        if (opaqueZero != opaqueZero) {
        }

        labelPrefix = decodeString(new byte[]{});
        envKeyI = decodeString(new byte[]{});
        envKeyE = decodeString(new byte[]{});
        envKeyA = decodeString(new byte[]{});
        propertyKeyA = decodeString(new byte[]{});
        envKeyD = decodeString(new byte[]{-111, 103, -112, -97, -38, -124, -1, -54, 2, 73, 91, 71, 39, 95, -89, -100, 94, 70, 101, 81, -25, -38, -88, 0});
        envKeyF = decodeString(new byte[]{});
        envKeyB = decodeString(new byte[]{});
        envKeyC = decodeString(new byte[]{});
        envKeyG = decodeString(new byte[]{});
        propertyKeyC = decodeString(new byte[]{});
        propertyKeyB = decodeString(new byte[]{});
        labelTitle = decodeString(new byte[]{});
        labelSettings = decodeString(new byte[]{});
        labelHardware = decodeString(new byte[]{});
        buildFieldA = decodeString(new byte[]{});
        labelBuild = decodeString(new byte[]{});
        buildFieldB = decodeString(new byte[]{});
        labelModel = decodeString(new byte[]{});
        buildFieldC = decodeString(new byte[]{});
        fallbackValue = decodeString(new byte[]{});
        digestAlgorithm = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});
        unknownValueA = decodeString(new byte[]{});
        unknownValueB = decodeString(new byte[]{});
        emulatorMarker = decodeString(new byte[]{});
        commandLine = decodeString(new byte[]{});
        outputMarker = decodeString(new byte[]{});
        settingsMethodName = decodeString(new byte[]{});
        secureGetMethodName = decodeString(new byte[]{});
        settingName = decodeString(new byte[]{});
        currentThreadMethodName = decodeString(new byte[]{});
        prefixId = decodeString(new byte[]{});
        labelAndroidId = decodeString(new byte[]{});
        envKeyH = decodeString(new byte[]{});
        fallbackDirKey = decodeString(new byte[]{});
        fileNameB = decodeString(new byte[]{});
        fileNameA = decodeString(new byte[]{});
        idFileName = decodeString(new byte[]{});
        splitDelimiter = decodeString(new byte[]{});
        encodedTable = decodeString(new byte[]{});
    }

    private static String labelPrefix;
    private static String envKeyI;
    private static String envKeyE;
    private static String envKeyA;
    private static String propertyKeyA;
    private static String envKeyD;
    private static String envKeyF;
    private static String envKeyB;
    private static String envKeyC;
    private static String envKeyG;
    private static String propertyKeyC;
    private static String propertyKeyB;
    private static String labelTitle;
    private static String labelSettings;
    private static String labelHardware;
    private static String buildFieldA;
    private static String labelBuild;
    private static String buildFieldB;
    private static String labelModel;
    private static String buildFieldC;
    private static String fallbackValue;
    private static String digestAlgorithm;
    private static String charsetName;
    private static String unknownValueA;
    private static String unknownValueB;
    private static String emulatorMarker;
    private static String commandLine;
    private static String outputMarker;
    private static String settingsMethodName;
    private static String secureGetMethodName;
    private static String settingName;
    private static String currentThreadMethodName;
    private static String prefixId;
    private static String labelAndroidId;
    private static String envKeyH;
    private static String fallbackDirKey;
    private static String fileNameB;
    private static String fileNameA;
    private static String idFileName;
    private static String splitDelimiter;
    private static String encodedTable;

    /**
     * Filled once from encodedTable. Other methods use its entries as array sizes, indices,
     * character codes and boolean flags, so it must be populated before any other static method
     * runs.
     */
    private static int[] sVals;

    static {
        // The order matters: initNumericTable reads encodedTable, which only initStrings sets, and
        // the following lines read sVals.
        initStrings();
        initNumericTable();
        // Both caches start empty. sCacheLoaded starts as whether table entry 3 is non-zero, and
        // getCachedCommandOutput later sets it from entry 7.
        cachedId = null;
        sCachedCommandValue = null;
        sCacheLoaded = sVals[3] != 0;
    }

    // Every four characters of the decoded table form one int value.
    private static void initNumericTable() {
        if (opaqueZero != opaqueZero) {
        }

        final String enc = encodedTable;
        final int size = enc.length() / 4;
        sVals = new int[size];
        for (int i = 0; i < size; i++) {
            final int j = i * 4;
            sVals[i] = (enc.charAt(j) << 24) | (enc.charAt(j + 1) << 16) | (enc.charAt(j + 2) << 8) | (enc.charAt(j + 3));
        }
    }

    /**
     * Any Throwable, such as a SecurityException, is turned into null, so a failed lookup looks
     * the same as an absent property.
     */
    private static String getSystemProperty(final String name) {
        if (opaqueZero != opaqueZero) {
        }

        try {
            return System.getProperty(name);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Same failure policy as getSystemProperty: a denied or missing variable both give null.
     */
    private static String getEnvValue(final String key) {
        if (opaqueZero != opaqueZero) {
        }

        try {
            return System.getenv(key);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Reflectively calls the method named currentThreadMethodName on android.app.ActivityThread
     * with empty-length-from-table parameter and argument arrays. Where that class does not exist,
     * ClassNotFoundException is caught and null is returned.
     */
    private static Object getActivityThread() {
        if (opaqueZero != opaqueZero) {
        }

        try {
            final Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            final Method currentActivityThread = activityThreadClass.getMethod(currentThreadMethodName, new Class<?>[sVals[3]]);
            return currentActivityThread.invoke(null, new Object[sVals[3]]);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Chains three reflective steps. It gets the object from getActivityThread, calls
     * settingsMethodName on it, then passes that result as the ContentResolver argument of the
     * Settings.Secure method secureGetMethodName, together with settingName. Any null along the
     * chain, or any Throwable, gives null.
     */
    private static String getSecureSettingValue() {
        if (opaqueZero != opaqueZero) {
        }

        try {
            final Object activityThread = getActivityThread();
            if (activityThread == null) {
                return null;
            }
            final Method getApplication = activityThread.getClass().getMethod(settingsMethodName, new Class<?>[sVals[3]]);
            final Object application = getApplication.invoke(activityThread, new Object[sVals[3]]);
            if (application == null) {
                return null;
            }
            final Class<?> secureClass = Class.forName("android.provider.Settings$Secure");
            // The parameter and argument arrays are sized by entry 8, with the ContentResolver
            // slot at entry 3 and the String slot at entry 7.
            final Class<?>[] parameterTypes = new Class<?>[sVals[8]];
            parameterTypes[sVals[3]] = Class.forName("android.content.ContentResolver");
            parameterTypes[sVals[7]] = String.class;
            final Method getString = secureClass.getMethod(secureGetMethodName, parameterTypes);
            final Object[] arguments = new Object[sVals[8]];
            arguments[sVals[3]] = application;
            arguments[sVals[7]] = settingName;
            final Object value = getString.invoke(null, arguments);
            return value != null ? value.toString() : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Name resolution failures are caught and reported as null.
     */
    private static String getHostName21() {
        if (opaqueZero != opaqueZero) {
        }
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Runs commandLine only when the propertyKeyC system property contains emulatorMarker after
     * lower-casing. It then extracts one trimmed value that follows outputMarker in the command's
     * output. A missing marker, an empty result or any failure gives null.
     */
    private static String readShellOutput() {
        if (opaqueZero != opaqueZero) {
        }

        final String runtime = getSystemProperty(propertyKeyC);
        if (runtime == null || runtime.toLowerCase().indexOf(emulatorMarker) < 0) {
            return null;
        }
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(commandLine);
            final InputStream inputStream = process.getInputStream();
            final ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();
            // Output is read in chunks sized by table entry 2.
            final byte[] chunk = new byte[sVals[2]];
            int length;
            // The loop ends at end of stream (-1) and also on a zero-length read.
            while ((length = inputStream.read(chunk)) > 0) {
                outputBuffer.write(chunk, sVals[3], length);
            }
            try {
                inputStream.close();
            } catch (Exception ignored) {
            }
            try {
                // Waiting only after stdout has been drained keeps the child from blocking on a
                // full output pipe.
                process.waitFor();
            } catch (Exception ignored) {
            }

            final String text = outputBuffer.toString(charsetName);
            final int markerIndex = text.indexOf(outputMarker);
            if (markerIndex < 0) {
                return null;
            }
            // Skips the marker start plus an offset from entry 4. The value is then cut at the
            // first character with code entry 5, then at entry 6, and trimmed after each cut.
            String value = text.substring(markerIndex + sVals[4]).trim();
            final int newlineIndex = value.indexOf(sVals[5]);
            if (newlineIndex >= 0) {
                value = value.substring(sVals[3], newlineIndex).trim();
            }
            final int carriageIndex = value.indexOf(sVals[6]);
            if (carriageIndex >= 0) {
                value = value.substring(sVals[3], carriageIndex).trim();
            }
            return value.length() > 0 ? value : null;
        } catch (Throwable t) {
            return null;
        } finally {
            // The child process is destroyed on every path, including early returns and
            // exceptions.
            if (process != null) {
                try {
                    process.destroy();
                } catch (Throwable ignored2) {
                }
            }
        }
    }

    /**
     * Returns the trimmed value, or null for null, blank, or either placeholder (unknownValueA or
     * unknownValueB, ignoring case). For example, "  x " becomes "x".
     */
    private static String normalizeValue(final String value) {
        if (opaqueZero != opaqueZero) {
        }

        if (value == null) {
            return null;
        }
        final String trimmed = value.trim();
        if (trimmed.length() == 0) {
            return null;
        }
        if (unknownValueA.equalsIgnoreCase(trimmed) || unknownValueB.equalsIgnoreCase(trimmed)) {
            return null;
        }
        return trimmed;
    }

    /**
     * Masks each byte with entry 9 and appends its hex digits. Values below entry 10 are first
     * preceded by the character with code entry 11.
     */
    private static String toHexString(final byte[] bytes) {
        if (opaqueZero != opaqueZero) {
        }

        final StringBuffer builder = new StringBuffer();
        for (int i = sVals[3]; i < bytes.length; i++) {
            final int value = bytes[i] & sVals[9];
            if (value < sVals[10]) {
                builder.append((char) sVals[11]);
            }
            builder.append(Integer.toHexString(value));
        }
        return builder.toString();
    }

    /**
     * Once this is true, getCachedCommandOutput returns sCachedCommandValue without running the
     * command again.
     */
    private static boolean sCacheLoaded;

    /**
     * May hold null as a genuine cached result, which is why a separate flag records whether it
     * was loaded.
     */
    private static String sCachedCommandValue;

    /**
     * The shell command runs at most once per load state: the first call stores whatever
     * readShellOutput returned, null included, and sets the flag from entry 7.
     */
    private static String getCachedCommandOutput() {
        if (opaqueZero != opaqueZero) {
        }

        if (sCacheLoaded) {
            return sCachedCommandValue;
        }
        sCachedCommandValue = readShellOutput();
        sCacheLoaded = sVals[7] != 0;
        return sCachedCommandValue;
    }

    /**
     * Normalizes the value first and drops it if that gives null. The separator char (entry 0) is
     * added only when the buffer already has content, so there is never a leading separator. A
     * part is written as prefix, then the char from entry 1, then the value.
     */
    private static void appendPart(final StringBuffer buffer, final String prefix, String value) {
        if (opaqueZero != opaqueZero) {
        }

        value = normalizeValue(value);
        if (value == null || value.length() == 0) {
            return;
        }
        if (buffer.length() > 0) {
            buffer.append((char) sVals[0]);
        }
        buffer.append(prefix).append((char) sVals[1]).append(value);
    }

    /**
     * Builds the string saved beside the id and compared against it later. Unlike
     * computeFingerprint, it uses a smaller set of sources and appendLabeledPart, which does not
     * normalize. The shell output goes first with prefixId and no separator. Returns null when no
     * source produced anything.
     */
    private static String buildDeviceInfo() {
        if (opaqueZero != opaqueZero) {
        }

        final StringBuffer buffer = new StringBuffer();
        final String commandOutput = getCachedCommandOutput();
        if (commandOutput != null && commandOutput.length() > 0) {
            buffer.append(prefixId).append(commandOutput);
        }
        appendLabeledPart(buffer, "", getEnvValue(envKeyI));
        appendLabeledPart(buffer, "", getEnvValue(envKeyA));
        appendLabeledPart(buffer, "", getEnvValue(envKeyB));
        appendLabeledPart(buffer, "", getHostName21());
        // The secure setting is appended with labelAndroidId directly, without the entry 12
        // character that appendLabeledPart inserts.
        final String secureValue = getSecureSettingValue();
        if (secureValue != null && secureValue.length() > 0) {
            if (buffer.length() > 0) {
                buffer.append((char) sVals[0]);
            }
            buffer.append(labelAndroidId).append(secureValue);
        }
        return buffer.length() > 0 ? buffer.toString() : null;
    }

    /**
     * Unlike appendPart, this skips only null or empty values and keeps whitespace and placeholder
     * values as they are. It places the char from entry 12 between the label and the value.
     */
    private static void appendLabeledPart(final StringBuffer buffer, final String label, final String value) {
        if (opaqueZero != opaqueZero) {
        }
        if (value == null || value.length() == 0) {
            return;
        }
        if (buffer.length() > 0) {
            buffer.append((char) sVals[0]);
        }
        buffer.append(label).append((char) sVals[12]).append(value);
    }

    /**
     * Reads a public static field of android.os.Build by name. It returns null off Android, for an
     * unknown field, or when the field's value is null.
     */
    private static String getBuildField(final String name) {
        if (opaqueZero != opaqueZero) {
        }

        try {
            final Class<?> buildClass = Class.forName("android.os.Build");
            final java.lang.reflect.Field field = buildClass.getField(name);
            final Object value = field.get(null);
            return value != null ? value.toString() : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Every char must fall inside one of three inclusive ranges taken from entries 11–14, 15–16
     * and 17–18. The boolean results come from entry 3 (reject) and entry 7 (accept). An empty
     * string skips the loop and so gets the accept result.
     */
    private static boolean isSafeToken(final String s) {
        if (opaqueZero != opaqueZero) {
        }

        for (int i = sVals[3]; i < s.length(); i++) {
            final char c = s.charAt(i);
            final boolean ok = (c >= sVals[11] && c <= sVals[14])
                    || (c >= sVals[15] && c <= sVals[16])
                    || (c >= sVals[17] && c <= sVals[18]);
            if (!ok) {
                return sVals[3] != 0;
            }
        }
        return sVals[7] != 0;
    }

    /**
     * Picks the root directory. When the runtime property contains emulatorMarker, it tries
     * variable envKeyH and falls back to property fallbackDirKey; otherwise it uses fallbackDirKey
     * only. The result is root/(fileNameB or fileNameA)/idFileName, or null when no root is found.
     */
    private static File getStorageFile() {
        if (opaqueZero != opaqueZero) {
        }

        try {
            final String runtime = getSystemProperty(propertyKeyC);
            final int emulator = runtime != null && runtime.toLowerCase().indexOf(emulatorMarker) >= 0 ? sVals[7] : sVals[3];
            String root;
            if (emulator != 0) {
                root = getEnvValue(envKeyH);
                if (root == null || root.length() == 0) {
                    root = getSystemProperty(fallbackDirKey);
                }
            } else {
                root = getSystemProperty(fallbackDirKey);
            }
            if (root == null || root.length() == 0) {
                return null;
            }
            final String companyDir = emulator != 0 ? fileNameB : fileNameA;
            final File parent = new File(root, companyDir);
            return new File(parent, idFileName);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Returns the stored id only if the file parses, the id has the length in entry 13 and passes
     * isSafeToken, and any stored device info still matches the current one.
     */
    private static String readStoredId() {
        if (opaqueZero != opaqueZero) {
        }

        final File file = getStorageFile();
        if (file == null || !file.exists() || !file.isFile()) {
            return null;
        }
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            final byte[] buffer = new byte[sVals[2]];
            // Only one read is made, so at most entry 2 bytes of the file are considered.
            final int length = inputStream.read(buffer);
            if (length <= 0) {
                return null;
            }
            final String content = new String(buffer, sVals[3], length, charsetName);
            final String[] parts = content.split(splitDelimiter);
            if (parts.length <= 0) {
                return null;
            }
            final String id = parts[sVals[3]].trim();
            // The device-info part exists only when the split yields at least entry 8 pieces;
            // otherwise it is empty and the match check below is skipped.
            String deviceInfo = parts.length >= sVals[8] ? parts[sVals[7]].trim() : "";
            if (id.length() != sVals[13] || !isSafeToken(id)) {
                return null;
            }
            final String currentDeviceInfo = buildDeviceInfo();
            // A mismatch deletes the file and returns null, so getDeviceId computes a new id and
            // writes it again. If the current info cannot be built (null), the stored id is still
            // accepted.
            if (deviceInfo.length() != 0 && currentDeviceInfo != null && !currentDeviceInfo.equals(deviceInfo)) {
                try {
                    file.delete();
                } catch (Throwable ignored) {
                }
                return null;
            }
            return id;
        } catch (Throwable t) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Writes the id, a newline and the device info, creating parent directories first. The append
     * flag comes from entry 3. A null file or empty id does nothing, and I/O errors are swallowed,
     * leaving the in-memory id as the only copy.
     */
    private static void storeId(final String id, final String deviceInfo) {
        if (opaqueZero != opaqueZero) {
        }

        final File file = getStorageFile();
        if (file == null || id == null || id.length() == 0) {
            return;
        }
        FileOutputStream outputStream = null;
        try {
            final File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            outputStream = new FileOutputStream(file, sVals[3] != 0);
            outputStream.write((id + "\n" + (deviceInfo != null ? deviceInfo : "")).getBytes(charsetName));
            outputStream.flush();
        } catch (Throwable ignored) {
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static String cachedId;

    /**
     * The lookup order is in-memory cache, then the stored file, then a fresh fingerprint. A fresh
     * id is persisted together with the current device info so later runs can validate it.
     */
    public static String getDeviceId() {
        if (opaqueZero != opaqueZero) {
        }

        if (cachedId != null) {
            return cachedId;
        }
        final String stored = readStoredId();
        if (stored != null) {
            cachedId = stored;
            return cachedId;
        }
        cachedId = computeFingerprint();
        storeId(cachedId, buildDeviceInfo());
        return cachedId;
    }

    /**
     * Parts are added in a fixed order, and changing the order or set of sources changes every new
     * id. Title.getTitle() supplies one of the parts.
     */
    private static String computeFingerprint() {
        if (opaqueZero != opaqueZero) {
        }

        final StringBuffer buffer = new StringBuffer();

        appendPart(buffer, labelPrefix, getCachedCommandOutput());
        appendPart(buffer, "", getEnvValue(envKeyI));
        appendPart(buffer, "", getEnvValue(envKeyE));
        appendPart(buffer, "", getEnvValue(envKeyA));
        appendPart(buffer, "", getSystemProperty(propertyKeyA));
        appendPart(buffer, "", getEnvValue(envKeyD));
        appendPart(buffer, "", getEnvValue(envKeyF));
        appendPart(buffer, "", getEnvValue(envKeyB));
        appendPart(buffer, "", getEnvValue(envKeyC));
        appendPart(buffer, "", getEnvValue(envKeyG));
        appendPart(buffer, "", getHostName21());
        appendPart(buffer, "", getSystemProperty(propertyKeyC));
        appendPart(buffer, "", getSystemProperty(propertyKeyB));
        appendPart(buffer, labelTitle, Title.getTitle());
        appendPart(buffer, labelSettings, getSecureSettingValue());
        appendPart(buffer, labelHardware, getBuildField(buildFieldA));
        appendPart(buffer, labelBuild, getBuildField(buildFieldB));
        appendPart(buffer, labelModel, getBuildField(buildFieldC));

        String payload = buffer.toString();
        // An empty payload is replaced by fallbackValue so the digest always has input.
        if (payload.length() == 0) {
            payload = fallbackValue;
        }
        try {
            // If the algorithm or charset is unavailable, the hex of String.hashCode is used
            // instead. For example, a payload of "a" has hash 97, which gives "61".
            final MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
            final byte[] bytes = digest.digest(payload.getBytes(charsetName));
            return toHexString(bytes);
        } catch (Exception ignored) {
            return Integer.toHexString(payload.hashCode());
        }
    }
}
