/*
 * Produces an identifier string meant to stay the same across runs on one machine or device.
 * getDeviceId returns the value kept in memory, else an id read back from a file, else a digest of
 * environment variables, system properties, the host name, a value parsed from a child process's
 * output and Android values reached by reflection, which it then writes to that file. The file
 * holds the id, a newline and a shorter source string, and reads compare that source against a
 * fresh one. All strings and the shared numeric table are set up by the static initializer before
 * any method runs. Probe failures are caught and become null, so a missing input simply drops out.
 */
package game10;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.security.MessageDigest;

/**
 * Holds only static state. Nearly every method indexes numericConstants, so the class relies on
 * the static initializer having filled that table first.
 */
public final class DeviceId {

    /**
     * Unpacked from numericTableSource. Entries serve as separator characters, buffer sizes, array
     * indexes, lengths, character bounds and, through "!= 0", boolean flags.
     */
    private static int[] numericConstants;
    private static String numericTableSource;
    /**
     * Tells getCachedPlatformValue whether cachedValue already holds the child-process result.
     */
    private static boolean cacheLoaded;
    private static String digestAlgorithm;
    private static String charsetName;
    private static String outputMarker;
    private static String vendorMarker;
    private static String unknownValue1;
    private static String unknownValue2;
    private static String emptyFallback;
    private static String shellCommand;
    private static String platformPropertyKey;
    private static String systemPropertyKey1;
    private static String systemPropertyKey2;
    private static String buildFieldName1;
    private static String buildFieldName2;
    private static String buildFieldName3;
    private static String fallbackDirProperty;
    private static String envDirKey;
    private static String fileNameEnabled;
    private static String fileNameShort;
    private static String fileNameSuffix;
    private static String splitDelimiter;
    private static String labelPrefix;
    private static String labelTextHolder;
    private static String labelSerial;
    private static String labelBuildField1;
    private static String labelBuildField4;
    private static String labelBuildField5;
    private static String labelAndroidId;
    private static String idPrefix;
    private static String envKey8;
    private static String envKey1;
    private static String envKey5;
    private static String envKey4;
    private static String envKey6;
    private static String envKey2;
    private static String envKey3;
    private static String envKey7;
    private static String getContentResolverMethodName;
    private static String settingsGetterName;
    private static String settingsKey;
    private static String currentApplicationMethodName;

    /**
     * Memoized result of getDeviceId for the life of the class.
     */
    private static String cachedId;
    private static String cachedValue;

    /**
     * Catches Throwable, so a SecurityException or a null key yields null instead of propagating.
     */
    private static String getSystemProperty(String key) {
        String value = null;
        try {
            value = System.getProperty(key);
        } catch (Throwable ignored) {
            value = null;
        }
        return value;
    }

    /**
     * Reads a public static field of android.os.Build by name. On a plain JVM, Class.forName
     * throws and the result is null.
     */
    private static String getAndroidBuildField(String name) {
        try {
            Class<?> buildClass = Class.forName("android.os.Build");
            Object value = buildClass.getField(name).get(null);
            return value != null ? value.toString() : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Input helper for computeDeviceHash. It normalizes first, so blank or placeholder values add
     * nothing. Example: on an empty builder, value " abc " appends key, the numericConstants[1]
     * character and "abc". A later call first adds the numericConstants[0] character.
     */
    private static void appendPart(StringBuffer builder, String key, String value) {
        value = normalizeValue(value);
        if (value == null || value.length() == 0) {
            return;
        }
        if (builder.length() > 0) {
            builder.append((char) numericConstants[0]);
        }
        builder.append(key).append((char) numericConstants[1]).append(value);
    }

    /**
     * Builds the short fingerprint stored beside the id and compared in readCachedId. Unlike
     * computeDeviceHash, it does not normalize values and joins keys with numericConstants[12].
     * Its output must stay stable between runs or stored ids are discarded. It returns null when
     * no input was found.
     */
    private static String buildIdSource() {
        StringBuffer builder = new StringBuffer();
        String prefix = getCachedPlatformValue();
        if (prefix != null && prefix.length() > 0) {
            builder.append(idPrefix).append(prefix);
        }
        appendKeyValue(builder, "", getEnvironmentValue(envKey8));
        appendKeyValue(builder, "", getEnvironmentValue(envKey1));
        appendKeyValue(builder, "", getEnvironmentValue(envKey2));
        appendKeyValue(builder, "", getHostName());
        String androidId = getAndroidIdFromSettings();
        if (androidId != null && androidId.length() > 0) {
            if (builder.length() > 0) {
                builder.append((char) numericConstants[0]);
            }
            // The Android id follows its label directly, with no joiner character, unlike the
            // other entries.
            builder.append(labelAndroidId).append(androidId);
        }
        return builder.length() > 0 ? builder.toString() : null;
    }

    /**
     * Calls the static method of android.app.ActivityThread named by currentApplicationMethodName.
     * Parameter and argument arrays are sized by numericConstants[3]. It returns null off Android
     * or on any reflective failure.
     */
    private static Object getCurrentApplication() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            return activityThreadClass.getMethod(currentApplicationMethodName, new Class[numericConstants[3]])
                    .invoke(null, new Object[numericConstants[3]]);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Same layout as appendPart, but it skips only null or empty values, with no trimming or
     * placeholder check, and uses numericConstants[12] as the joiner.
     */
    private static void appendKeyValue(StringBuffer builder, String key, String value) {
        if (value == null || value.length() == 0) {
            return;
        }
        if (builder.length() > 0) {
            builder.append((char) numericConstants[0]);
        }
        builder.append(key).append((char) numericConstants[12]).append(value);
    }

    /**
     * Trims, then maps empty text and either placeholder (compared case-insensitively) to null, so
     * such values count as absent.
     */
    private static String normalizeValue(String value) {
        String trimmed;
        if (value == null)
            return null;
        trimmed = value.trim();
        if (trimmed.length() == 0)
            return null;
        if (unknownValue1.equalsIgnoreCase(trimmed) || unknownValue2.equalsIgnoreCase(trimmed))
            return null;
        return trimmed;
    }

    /**
     * Returns null on any problem, which makes getDeviceId regenerate the id. The file is read
     * with a single read call into one buffer, so anything past numericConstants[2] bytes is
     * ignored.
     */
    private static String readCachedId() {
        File file = getIdFile();
        if (file == null || !file.exists() || !file.isFile()) {
            return null;
        } else {
            FileInputStream stream = null;

            String fallback;
            try {
                stream = new FileInputStream(file);
                byte[] buffer = new byte[numericConstants[2]];
                int read = stream.read(buffer);
                if (read <= 0) {
                    return null;
                }
                // Decodes only the bytes actually read, then splits the text into id and source
                // parts.
                String[] parts = new String(buffer, numericConstants[3], read, charsetName).split(splitDelimiter);
                if (parts.length <= 0) {
                    return null;
                }
                String id = parts[numericConstants[3]].trim();
                // The source part exists only when the split gave at least numericConstants[8]
                // pieces. Otherwise it is treated as empty, which skips the source comparison
                // below.
                String storedSource = parts.length >= numericConstants[8] ? parts[numericConstants[7]].trim() : "";
                // Rejects ids of the wrong length or with characters outside the ranges accepted
                // by isAlphanumeric.
                if (id.length() != numericConstants[13] || !isAlphanumeric(id)) {
                    return null;
                }
                // A stored id whose recorded source no longer matches is discarded
                String currentSource = buildIdSource();
                // The id is kept when no source was stored or none can be computed now. Only a
                // real mismatch deletes the file.
                if (storedSource.length() != 0 && currentSource != null && !currentSource.equals(storedSource)) {
                    try {
                        file.delete();
                    } catch (Throwable ignored) {
                    }
                    return null;
                }
                return id;
            } catch (Throwable err) {
                // Any exception, including an unsupported charset, ends as null once finally has
                // closed the stream.
                fallback = null;
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception ignored) {
                    }
                }
            }

            return fallback;
        }
    }

    // Each constant is packed into four characters of the source string
    private static void initNumericConstants() {
        String source = numericTableSource;
        int entries = source.length() / 4;
        numericConstants = new int[entries];

        for (int i = 0; i < entries; i++) {
            numericConstants[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
        }
    }

    /**
     * Runs the child-process probe lazily. Whether later calls reuse the result depends on
     * numericConstants[7] being nonzero. Both buildIdSource and computeDeviceHash call this during
     * one getDeviceId.
     */
    private static String getCachedPlatformValue() {
        if (cacheLoaded) {
            return cachedValue;
        } else {
            cachedValue = readProcessOutputProperty();
            cacheLoaded = numericConstants[7] != 0;
            return cachedValue;
        }
    }

    /**
     * Chain: current application, then its resolver via the method named
     * getContentResolverMethodName, then a static getter on Settings.Secure taking a
     * ContentResolver and a String, called with settingsKey. Any null step or exception yields
     * null.
     */
    private static String getAndroidIdFromSettings() {
        try {
            Object app = getCurrentApplication();
            if (app == null) {
                return null;
            } else {
                Method m = app.getClass().getMethod(getContentResolverMethodName, new Class[numericConstants[3]]);
                Object resolver = m.invoke(app, new Object[numericConstants[3]]);
                if (resolver == null) {
                    return null;
                } else {
                    Class<?> settings = Class.forName("android.provider.Settings$Secure");
                    // The two slots use numericConstants[3] and [7] as positions in arrays sized
                    // by numericConstants[8]. The args array below must mirror these positions.
                    Class[] paramTypes = new Class[numericConstants[8]];
                    paramTypes[numericConstants[3]] = Class.forName("android.content.ContentResolver");
                    paramTypes[numericConstants[7]] = String.class;
                    Method method = settings.getMethod(settingsGetterName, paramTypes);
                    Object[] args = new Object[numericConstants[8]];
                    args[numericConstants[3]] = resolver;
                    args[numericConstants[7]] = settingsKey;
                    Object value = method.invoke(null, args);
                    return value != null ? value.toString() : null;
                }
            }
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Picks the file location. The flag starts from numericConstants[3] and switches to
     * numericConstants[7] when the lowercased platform property contains vendorMarker. The result
     * is directory/sub-folder/fileNameSuffix, or null when no directory is known.
     */
    private static File getIdFile() {
        try {
            boolean useArtifactFolder = numericConstants[3] != 0;
            String directory = null;
            String os = getSystemProperty(platformPropertyKey);
            if (os != null && os.toLowerCase().indexOf(vendorMarker) >= 0) {
                useArtifactFolder = numericConstants[7] != 0;
            }
            if (useArtifactFolder) {
                // When the flag is set, the environment directory is preferred, and
                // fallbackDirProperty is used only if it is missing or empty.
                directory = getEnvironmentValue(envDirKey);
                if (directory == null || directory.length() == 0) {
                    directory = getSystemProperty(fallbackDirProperty);
                }
            } else {
                directory = getSystemProperty(fallbackDirProperty);
            }
            if (directory == null || directory.length() == 0) {
                return null;
            } else {
                // The sub-folder name also depends on the flag, so the two modes never share a
                // file.
                String sub = useArtifactFolder ? fileNameEnabled : fileNameShort;
                File folder = new File(directory, sub);
                return new File(folder, fileNameSuffix);
            }
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Masks each byte with numericConstants[9] so negative bytes give non-negative values. Values
     * below numericConstants[10] get the numericConstants[11] character in front.
     */
    private static String toHex(byte[] bytes) {
        StringBuffer hex = new StringBuffer();

        for (int i = numericConstants[3]; i < bytes.length; i++) {
            int current;
            if ((current = bytes[i] & numericConstants[9]) < numericConstants[10]) {
                hex.append((char)numericConstants[11]);
            }

            hex.append(Integer.toHexString(current));
        }

        return hex.toString();
    }

    /**
     * A SecurityException or a null name becomes null.
     */
    private static String getEnvironmentValue(String name) {
        try {
            return System.getenv(name);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Each part's label and position feed the digest, so reordering or relabelling changes every
     * newly computed id. Parts normalized to null are skipped entirely, without leaving an empty
     * slot.
     */
    private static String computeDeviceHash() {
        StringBuffer source = new StringBuffer();
        appendPart(source, labelPrefix, getCachedPlatformValue());
        appendPart(source, "", getEnvironmentValue(envKey8));
        appendPart(source, "", getEnvironmentValue(envKey5));
        appendPart(source, "", getEnvironmentValue(envKey1));
        appendPart(source, "", getSystemProperty(systemPropertyKey1));
        appendPart(source, "", getEnvironmentValue(envKey4));
        appendPart(source, "", getEnvironmentValue(envKey6));
        appendPart(source, "", getEnvironmentValue(envKey2));
        appendPart(source, "", getEnvironmentValue(envKey3));
        appendPart(source, "", getEnvironmentValue(envKey7));
        appendPart(source, "", getHostName());
        appendPart(source, "", getSystemProperty(platformPropertyKey));
        appendPart(source, "", getSystemProperty(systemPropertyKey2));
        // The text from TextHolder is one more hashed input, added under its own label.
        appendPart(source, labelTextHolder, TextHolder.getText());
        appendPart(source, labelSerial, getAndroidIdFromSettings());
        appendPart(source, labelBuildField1, getAndroidBuildField(buildFieldName1));
        appendPart(source, labelBuildField4, getAndroidBuildField(buildFieldName2));
        appendPart(source, labelBuildField5, getAndroidBuildField(buildFieldName3));
        String input;
        if ((input = source.toString()).length() == 0) {
            // Substitutes emptyFallback when every probe came back empty, so something is always
            // digested.
            input = emptyFallback;
        }

        try {
            MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
            byte[] hash = digest.digest(input.getBytes(charsetName));
            return toHex(hash);
        } catch (Exception e) {
            // Used when the digest algorithm or the charset is unavailable.
            return Integer.toHexString(input.hashCode());
        }
    }

    /**
     * Three tiers: memory, file, fresh computation. The file stores the computed hash together
     * with buildIdSource, so later runs check the source string, not the hash inputs.
     */
    public static String getDeviceId() {
        if (cachedId != null) {
            return cachedId;
        } else {
            String fromFile = readCachedId();
            if (fromFile != null) {
                cachedId = fromFile;
                return cachedId;
            } else {
                String newId = computeDeviceHash();
                cachedId = newId;
                String source = buildIdSource();
                // Saving happens after cachedId is set, so a failed write still leaves this run
                // with an id.
                saveId(newId, source);
                return cachedId;
            }
        }
    }

    /**
     * Does nothing without a location or an id. Every I/O error is swallowed, and finally closes
     * the stream.
     */
    private static void saveId(String deviceId, String source) {
        File file = getIdFile();
        if (file == null || deviceId == null || deviceId.length() == 0) {
            return;
        }
        FileOutputStream stream = null;

        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // Creates missing folders, since getIdFile only names the path.
                parent.mkdirs();
            }

            // The append flag comes from numericConstants[3].
            stream = new FileOutputStream(file, numericConstants[3] != 0);
            // The layout here must match what readCachedId expects: the id, then the source.
            String content = deviceId + "\n" + (source != null ? source : "");
            stream.write(content.getBytes(charsetName));
            stream.flush();
        } catch (Throwable ignored) {
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Accepts characters in three inclusive ranges: numericConstants[11] to [14], [15] to [16],
     * and [17] to [18]. The first character outside all three returns the numericConstants[3]
     * flag. Otherwise, including for an empty string, it returns the numericConstants[7] flag.
     */
    private static boolean isAlphanumeric(String s) {
        for (int i = numericConstants[3]; i < s.length(); i++) {
            char ch;
            if ((ch = s.charAt(i)) < numericConstants[11] || ch > numericConstants[14]) {
                if (ch >= numericConstants[15] && ch <= numericConstants[16]) {
                    continue;
                }

                if (ch >= numericConstants[17] && ch <= numericConstants[18]) {
                    continue;
                }

                return numericConstants[3] != 0;
            }
        }

        return numericConstants[7] != 0;
    }

    // The last two bytes of the input hold a checksum of the decoded text
    private static String decodeString(byte[] data) {
        // Input must hold at least the two checksum bytes.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] mask = new byte[0];
        for (int i = 0; i < len; i++) {
            out[i] = (byte)(((int)data[i] & 255 ^ (i * 13 & 255) ^ ((int)mask[(i * 7 + 3) & 15] & 255)) - ((int)mask[i & 15] & 255) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + ((int)out[i] & 255)) & 65535;
        }
        if (checksum != (((int)data[len] & 255) << 8 | ((int)data[len + 1] & 255))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fills every configuration string. numericTableSource is set here and read by
     * initNumericConstants, so this must run first.
     */
    private static void initEncodedStrings() {
        labelPrefix = decodeString(new byte[]{});
        envKey8 = decodeString(new byte[]{});
        envKey5 = decodeString(new byte[]{});
        envKey1 = decodeString(new byte[]{});
        systemPropertyKey1 = decodeString(new byte[]{});
        envKey4 = decodeString(new byte[]{(byte)-111, (byte)103, (byte)-112, (byte)-97, (byte)-38, (byte)-124, (byte)-1, (byte)-54, (byte)2, (byte)73, (byte)91, (byte)71, (byte)39, (byte)95, (byte)-89, (byte)-100, (byte)94, (byte)70, (byte)101, (byte)81, (byte)-25, (byte)-38, (byte)-88, (byte)0});
        envKey6 = decodeString(new byte[]{});
        envKey2 = decodeString(new byte[]{});
        envKey3 = decodeString(new byte[]{});
        envKey7 = decodeString(new byte[]{});
        platformPropertyKey = decodeString(new byte[]{});
        systemPropertyKey2 = decodeString(new byte[]{});
        labelTextHolder = decodeString(new byte[]{});
        labelSerial = decodeString(new byte[]{});
        labelBuildField1 = decodeString(new byte[]{});
        buildFieldName1 = decodeString(new byte[]{});
        labelBuildField4 = decodeString(new byte[]{});
        buildFieldName2 = decodeString(new byte[]{});
        labelBuildField5 = decodeString(new byte[]{});
        buildFieldName3 = decodeString(new byte[]{});
        emptyFallback = decodeString(new byte[]{});
        digestAlgorithm = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});
        unknownValue1 = decodeString(new byte[]{});
        unknownValue2 = decodeString(new byte[]{});
        vendorMarker = decodeString(new byte[]{});
        shellCommand = decodeString(new byte[]{});
        outputMarker = decodeString(new byte[]{});
        getContentResolverMethodName = decodeString(new byte[]{});
        settingsGetterName = decodeString(new byte[]{});
        settingsKey = decodeString(new byte[]{});
        currentApplicationMethodName = decodeString(new byte[]{});
        idPrefix = decodeString(new byte[]{});
        labelAndroidId = decodeString(new byte[]{});
        envDirKey = decodeString(new byte[]{});
        fallbackDirProperty = decodeString(new byte[]{});
        fileNameEnabled = decodeString(new byte[]{});
        fileNameShort = decodeString(new byte[]{});
        fileNameSuffix = decodeString(new byte[]{});
        splitDelimiter = decodeString(new byte[]{});
        numericTableSource = decodeString(new byte[]{});
    }

    /**
     * Runs only when the lowercased platform property contains vendorMarker. Otherwise, or on
     * failure, it returns null.
     */
    private static String readProcessOutputProperty() {
        String os = getSystemProperty(platformPropertyKey);
        if (os != null && os.toLowerCase().indexOf(vendorMarker) >= 0) {
            Process process = null;

            String fallback;
            try {
                InputStream input = (process = Runtime.getRuntime().exec(shellCommand)).getInputStream();
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[numericConstants[2]];

                int read;
                // The output is drained before waitFor so the child cannot stall on a full pipe.
                while ((read = input.read(buffer)) > 0) {
                    output.write(buffer, numericConstants[3], read);
                }

                try {
                    input.close();
                } catch (Exception ignored) {
                }

                try {
                    process.waitFor();
                } catch (Exception ignored) {
                }

                String result = output.toString(charsetName);
                int index;
                if ((index = result.indexOf(outputMarker)) < 0) {
                    return null;
                }

                // Keep only the value after the marker, cut at the first terminator
                result = result.substring(index + numericConstants[4]).trim();
                // Two terminator characters, numericConstants[5] and [6], are cut in turn. Each
                // shortens the value and trims it.
                if ((index = result.indexOf(numericConstants[5])) >= 0) {
                    result = result.substring(numericConstants[3], index).trim();
                }

                if ((index = result.indexOf(numericConstants[6])) >= 0) {
                    result = result.substring(numericConstants[3], index).trim();
                }

                return result.length() > 0 ? result : null;
            } catch (Throwable ignored) {
                fallback = null;
            } finally {
                // The process is destroyed on every path, including early returns and exceptions.
                if (process != null) {
                    try {
                        process.destroy();
                    } catch (Throwable ignored) {
                    }
                }
            }

            return fallback;
        }
        return null;
    }

    /**
     * Any lookup failure, such as an unresolvable local name, becomes null and drops out of the id
     * inputs.
     */
    private static String getHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Throwable ignored) {
            return null;
        }
    }

    static {
        // Order matters: the strings must exist before the numeric table is unpacked from one of
        // them. cacheLoaded starts from numericConstants[3], so the table must be unpacked before
        // that line runs.
        initEncodedStrings();
        initNumericConstants();
        cachedId = null;
        cachedValue = null;
        cacheLoaded = numericConstants[3] != 0;
    }
}
