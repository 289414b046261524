/*
 * Builds a stable device identifier by gathering platform values, joining them into one labelled
 * string and hashing it to hex. Those values are environment variables, system properties, the
 * host name, one line of a shell command's output, and an Android settings value and build fields
 * reached through reflection. getDeviceId keeps the result in a static field and first tries an ID
 * saved in a file, whose directory comes from a system property or environment variable. A freshly
 * computed ID is written there with a shorter device-info string, and on a later read a
 * mismatching info string causes the file to be deleted and the ID recomputed. All names, keys,
 * separators and numeric limits come from the static initializer, which decodes strings first and
 * then unpacks the integer table from the last of them.
 */
package game20;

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
 * Gathers platform-derived hints and produces a stable device identifier.
 * The implementation keeps a few cached values to avoid repeated
 * reflection/shell invocations.
 */
public final class DeviceIdProvider {

    // Encoded strings, decoded at class initialization
    private static String labelFirst;
    private static String labelPrefix;
    private static String labelSerial;
    private static String labelHolder;
    private static String labelSettings;
    private static String labelBuildA;
    private static String labelBuildB;
    private static String labelBuildC;
    /**
     * Passed to MessageDigest.getInstance; if no provider matches it, computeDeviceHash falls back
     * to the hex of String.hashCode, which gives a much shorter ID.
     */
    private static String digestAlgorithm;
    /**
     * Used to encode the hash payload and the stored file, and to decode the file and the shell
     * output; an unsupported name sends each of those paths into its catch block.
     */
    private static String charsetName;
    private static String shellCommand;
    private static String shellOutputMarker;
    private static String fileNameA;
    private static String fileNameB;
    private static String fileNameC;
    /**
     * Applied with String.split to the stored file's text; writeStoredId separates ID and info
     * with "\n", so this pattern must match that for the info line to be recovered.
     */
    private static String lineSeparatorRegex;
    private static String settingsKeyAndroidId;
    private static String contentResolverGetter;
    private static String settingsGetterName;
    private static String activityThreadMethod;
    private static String envKeyA;
    private static String envKeyC;
    private static String envKeyD;
    private static String envKeyF;
    private static String envKeyG;
    private static String envKeyH;
    private static String envKeyI;
    private static String envKeyB;
    private static String envKeyE;
    private static String systemPropKeyA;
    private static String systemPropKeyB;
    private static String systemPropKeyC;
    private static String buildFieldA;
    private static String buildFieldB;
    private static String buildFieldC;
    /**
     * Names the system property giving the storage base directory, used directly on most devices
     * and as the fallback on marker devices.
     */
    private static String fallbackDirProperty;
    private static String unknownValueA;
    private static String unknownValueB;
    private static String vendorMarker;
    /**
     * Substituted as the hash payload when no parameter contributed anything, so the digest input
     * is never the empty string from the builder.
     */
    private static String fallbackValue;

    // Integer constants packed as four chars per value
    private static String numericPackedString;

    // Obfuscated static state
    private static int opaqueZero;
    /**
     * Filled by initNumericConstants and indexed throughout as separator characters, buffer sizes,
     * loop start indices, boolean flags and character range bounds; any index at or past the
     * unpacked count throws.
     */
    private static int[] numericConstants;

    private static String cachedSerialValue;
    /**
     * Guards getPrimarySerial; after a shell read it is reset from a table entry, so whether later
     * calls reuse cachedSerialValue depends on that entry.
     */
    private static boolean serialCached;
    private static String cachedDeviceId;

    static {
        // initNumericConstants reads numericPackedString, which only this call assigns, so the two
        // calls cannot be swapped.
        initStringConstants();
        initNumericConstants();
        cachedSerialValue = null;
        // The starting flag comes from the table rather than a literal, so the first
        // getPrimarySerial call runs the shell read only when that entry is zero.
        serialCached = numericConstants[3] != 0;
        cachedDeviceId = null;
    }

    private static String getPrimarySerial() {
        // Junk branch
        if (opaqueZero != opaqueZero) { opaqueZero++; }

        // Runs the shell read at most while the flag is false; a null serial is cached like any
        // other value, so a failed read is not retried once the flag is set.
        if (!serialCached) {
            cachedSerialValue = readSerialFromShell();
            serialCached = numericConstants[7] != 0;
        }
        return cachedSerialValue;
    }

    private static String getEnvironmentVariable(String name) {
        // Junk branch
        if (opaqueZero != opaqueZero) { opaqueZero++; }

        // Throwable is caught so that a SecurityException or any other failure reads as an absent
        // variable rather than aborting the ID computation.
        try {
            return System.getenv(name);
        } catch (Throwable t) {
            return null;
        }
    }

    private static String getSystemProperty(String key) {
        // Junk branch
        if (opaqueZero != opaqueZero) { opaqueZero++; }

        // Same contract as getEnvironmentVariable: any failure becomes null, which appendParam and
        // appendEntry then skip.
        try {
            return System.getProperty(key);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Resolves in three tiers: the in-memory value, then the stored file, then a fresh hash that
     * is also persisted. Callers in one process therefore see the same string after the first
     * success.
     */
    public static String getDeviceId() {
        // Junk branch
        if (opaqueZero != opaqueZero) { opaqueZero++; }

        if (cachedDeviceId != null) {
            return cachedDeviceId;
        }
        // A valid stored ID wins over hashing, so the ID survives restarts even if some hashed
        // inputs change, as long as buildDeviceInfo still matches the saved info.
        String storedId = readStoredId();
        if (storedId != null) {
            cachedDeviceId = storedId;
            return cachedDeviceId;
        }
        cachedDeviceId = computeDeviceHash();
        // The info string is saved beside the ID so readStoredId can later notice a different
        // device and discard the file.
        writeStoredId(cachedDeviceId, buildDeviceInfo());
        return cachedDeviceId;
    }

    private static String computeDeviceHash() {
        // Junk branch
        if (opaqueZero != opaqueZero) { opaqueZero++; }

        // The order and labels of the appendParam calls define the digest input; reordering them
        // changes the ID for every device without a stored file.
        StringBuffer builder = new StringBuffer();
        appendParam(builder, labelFirst, getPrimarySerial());
        appendParam(builder, "", getEnvironmentVariable(envKeyA));
        appendParam(builder, "", getEnvironmentVariable(envKeyF));
        appendParam(builder, "", getEnvironmentVariable(envKeyC));
        appendParam(builder, "", getSystemProperty(systemPropKeyA));
        appendParam(builder, "", getEnvironmentVariable(envKeyB));
        appendParam(builder, "", getEnvironmentVariable(envKeyG));
        appendParam(builder, "", getEnvironmentVariable(envKeyD));
        appendParam(builder, "", getEnvironmentVariable(envKeyE));
        appendParam(builder, "", getEnvironmentVariable(envKeyH));
        appendParam(builder, "", getLocalHostName());
        appendParam(builder, "", getSystemProperty(systemPropKeyC));
        appendParam(builder, "", getSystemProperty(systemPropKeyB));
        appendParam(builder, labelHolder, TextHolder.getText());
        appendParam(builder, labelSettings, getSettingsAndroidId());
        appendParam(builder, labelBuildA, getAndroidBuildField(buildFieldA));
        appendParam(builder, labelBuildB, getAndroidBuildField(buildFieldB));
        appendParam(builder, labelBuildC, getAndroidBuildField(buildFieldC));
        String payload = builder.toString();
        // The payload is empty only when every source was null, blank or a placeholder value.
        if (payload.length() == 0) {
            payload = fallbackValue;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
            byte[] hashed = digest.digest(payload.getBytes(charsetName));
            return toHex(hashed);
        } catch (Exception e) {
            // Reached when the algorithm or charset is unavailable; the result is the unpadded hex
            // of a 32-bit hash.
            return Integer.toHexString(payload.hashCode());
        }
    }

    /**
     * Skips values that normalize to null. Between items it adds the separator from table entry 0,
     * and between label and value the character from entry 1. An empty label therefore yields just
     * that character followed by the value.
     */
    private static void appendParam(StringBuffer buffer, String label, String value) {
        // Junk branch
        if (opaqueZero != opaqueZero) { opaqueZero++; }

        String normalized = normalizeValue(value);
        if (normalized == null || normalized.length() == 0) {
            return;
        }
        if (buffer.length() > 0) {
            buffer.append((char) numericConstants[0]);
        }
        buffer.append(label).append((char) numericConstants[1]).append(normalized);
    }

    /**
     * Trims the value and treats blank strings and the two placeholder constants, compared
     * case-insensitively, as missing so they never reach the hash.
     */
    private static String normalizeValue(String value) {
        // Junk branch
        if (opaqueZero != opaqueZero) { opaqueZero++; }

        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        if (trimmed.length() == 0) {
            return null;
        }
        if (unknownValueA.equalsIgnoreCase(trimmed) || unknownValueB.equalsIgnoreCase(trimmed)) {
            return null;
        }
        return trimmed;
    }

    /**
     * Chooses the location from the same vendor-marker test used for the shell serial. Marker
     * devices prefer an environment variable and fall back to the property; others use the
     * property only. Each branch also picks its own folder name, and the file name is the same for
     * both.
     */
    private static File getStorageFile() {
        // Junk branch
        if (opaqueZero != opaqueZero) { opaqueZero++; }

        try {
            String deviceName = getSystemProperty(systemPropKeyC);
            // The flag is an int taken from two table entries, not a boolean; only whether it is
            // non-zero matters below.
            int weirdDevice = deviceName != null && (deviceName.toLowerCase().indexOf(vendorMarker) >= 0)
                    ? numericConstants[7] : numericConstants[3];
            String targetDir;
            if (weirdDevice != 0) {
                targetDir = getEnvironmentVariable(envKeyI);
                if (targetDir == null || targetDir.length() == 0) {
                    targetDir = getSystemProperty(fallbackDirProperty);
                }
            } else {
                targetDir = getSystemProperty(fallbackDirProperty);
            }
            // With no usable directory there is no file, and both readStoredId and writeStoredId
            // then do nothing.
            if (targetDir == null || targetDir.length() == 0) {
                return null;
            }
            String folderName = weirdDevice != 0 ? fileNameA : fileNameB;
            File targetFolder = new File(targetDir, folderName);
            return new File(targetFolder, fileNameC);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Returns a saved ID only when the file exists, its first line has the expected length and
     * passes isValidId, and any saved info equals the current buildDeviceInfo. Otherwise it
     * returns null, so the caller recomputes.
     */
    private static String readStoredId() {
        // Junk branch
        if (opaqueZero != opaqueZero) { opaqueZero++; }

        File target = getStorageFile();
        if (target == null || !target.exists() || !target.isFile()) {
            return null;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(target);
            byte[] buffer = new byte[numericConstants[2]];
            // A single read into a fixed-size buffer; content beyond what this read returns is
            // ignored.
            int read = fis.read(buffer);
            if (read <= 0) {
                return null;
            }
            String[] parts = new String(buffer, numericConstants[3], read, charsetName).split(lineSeparatorRegex);
            if (parts.length <= 0) {
                return null;
            }
            String rawId = parts[numericConstants[3]].trim();
            // The info line is taken only when split produced enough parts; a file holding just
            // the ID yields an empty info string.
            String savedInfo = parts.length >= numericConstants[8] ? parts[numericConstants[7]].trim() : "";
            if (rawId.length() != numericConstants[13] || !isValidId(rawId)) {
                return null;
            }
            String currentInfo = buildDeviceInfo();
            // An empty saved info or a null current info skips the comparison and accepts the ID.
            // A real mismatch deletes the file so the next write starts fresh.
            if (savedInfo.length() != 0 && currentInfo != null && !currentInfo.equals(savedInfo)) {
                try {
                    target.delete();
                } catch (Throwable ignored) {
                }
                return null;
            }
            return rawId;
        } catch (Throwable t) {
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Writes the ID, a newline and the info (or nothing when info is null). Whether it appends or
     * overwrites depends on a table flag. All I/O failures are swallowed, leaving the in-memory
     * cache as the only copy.
     */
    private static void writeStoredId(String value, String info) {
        // Junk branch
        if (opaqueZero != opaqueZero) { opaqueZero++; }

        File target = getStorageFile();
        if (target == null || value == null || value.length() == 0) {
            return;
        }
        FileOutputStream fos = null;
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                // The result of mkdirs is not checked; if the folder still does not exist, the
                // FileOutputStream constructor throws and the catch below absorbs it.
                parent.mkdirs();
            }
            fos = new FileOutputStream(target, numericConstants[3] != 0);
            String payload = value + "\n" + (info != null ? info : "");
            fos.write(payload.getBytes(charsetName));
            fos.flush();
        } catch (Throwable ignored) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Accepts the string only if every character lies in one of three inclusive ranges whose
     * bounds come from the table. The true and false results are themselves table flags.
     */
    private static boolean isValidId(String value) {
        // Junk branch
        if (opaqueZero != opaqueZero) { opaqueZero++; }

        for (int i = numericConstants[3]; i < value.length(); i++) {
            char ch = value.charAt(i);
            if ((ch < numericConstants[11] || ch > numericConstants[14])
                    && (ch < numericConstants[15] || ch > numericConstants[16])
                    && (ch < numericConstants[17] || ch > numericConstants[18])) {
                return numericConstants[3] != 0;
            }
        }
        return numericConstants[7] != 0;
    }

    /**
     * Builds a smaller fingerprint than computeDeviceHash, without normalizeValue, so values are
     * kept untrimmed. readStoredId compares it with equals, and any whitespace or order change
     * counts as a different device.
     */
    private static String buildDeviceInfo() {
        // Junk branch
        if (opaqueZero != opaqueZero) { opaqueZero++; }

        StringBuffer builder = new StringBuffer();

        String serial = getPrimarySerial();
        if (serial != null && serial.length() > 0) {
            // The serial is added without the separator because it is always the first possible
            // entry.
            builder.append(labelPrefix).append(serial);
        }

        appendEntry(builder, "", getEnvironmentVariable(envKeyA));
        appendEntry(builder, "", getEnvironmentVariable(envKeyC));
        appendEntry(builder, "", getEnvironmentVariable(envKeyD));
        appendEntry(builder, "", getLocalHostName());

        String androidId = getSettingsAndroidId();
        if (androidId != null && androidId.length() > 0) {
            if (builder.length() > 0) {
                builder.append((char) numericConstants[0]);
            }
            // Android ID entries use their own label and are preceded by the entry-0 separator
            // only when something came before.
            builder.append(labelSerial).append(androidId);
        }

        if (builder.length() > 0) {
            return builder.toString();
        }
        return null;
    }

    /**
     * Like appendParam but skips only null or empty values, with no trimming, and joins label and
     * value with the character from entry 12 instead of entry 1.
     */
    private static void appendEntry(StringBuffer buffer, String label, String value) {
        // Junk branch
        if (opaqueZero != opaqueZero) { opaqueZero++; }

        if (value == null || value.length() == 0) {
            return;
        }
        if (buffer.length() > 0) {
            buffer.append((char) numericConstants[0]);
        }
        buffer.append(label).append((char) numericConstants[12]).append(value);
    }

    /**
     * Runs only when the vendor marker appears in the lower-cased property value. It captures all
     * standard output, finds the marker, skips a table-given number of characters past it, and
     * cuts the rest at the first of two table-given characters.
     */
    private static String readSerialFromShell() {
        // Junk branch
        if (opaqueZero != opaqueZero) { opaqueZero++; }

        String deviceName = getSystemProperty(systemPropKeyC);
        boolean weirdDevice = deviceName != null && (deviceName.toLowerCase().indexOf(vendorMarker) >= 0);
        if (!weirdDevice) {
            return null;
        }
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(shellCommand);
            InputStream input = process.getInputStream();
            ByteArrayOutputStream payload = new ByteArrayOutputStream();
            byte[] chunk = new byte[numericConstants[2]];
            int read;
            // The loop stops when read returns -1 at end of stream, or 0.
            while ((read = input.read(chunk)) > 0) {
                payload.write(chunk, numericConstants[3], read);
            }
            try {
                input.close();
            } catch (Exception ignored) {
            }
            try {
                // Output is drained before waiting because a child blocked on a full pipe would
                // never exit and waitFor would hang.
                process.waitFor();
            } catch (Exception ignored) {
            }
            String dump = payload.toString(charsetName);
            int pos = dump.indexOf(shellOutputMarker);
            // Without the marker in the output there is no serial, and null is returned so the
            // caller skips this entry.
            if (pos < 0) {
                return null;
            }
            String serial = dump.substring(pos + numericConstants[4]).trim();
            int newline = serial.indexOf(numericConstants[5]);
            if (newline >= 0) {
                serial = serial.substring(numericConstants[3], newline).trim();
            }
            int space = serial.indexOf(numericConstants[6]);
            if (space >= 0) {
                serial = serial.substring(numericConstants[3], space).trim();
            }
            return serial.length() > 0 ? serial : null;
        } catch (Throwable t) {
            return null;
        } finally {
            // Destroying the process in finally ends it even when parsing threw midway.
            if (process != null) {
                try {
                    process.destroy();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * May perform a name lookup; a failure or missing resolver yields null, and the host name is
     * simply left out of the payload.
     */
    private static String getLocalHostName() {
        // Junk branch
        if (opaqueZero != opaqueZero) { opaqueZero++; }

        try {
            InetAddress address = InetAddress.getLocalHost();
            return address.getHostName();
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Calls a no-argument static method on ActivityThread found by name. On a non-Android JVM,
     * Class.forName throws and this returns null.
     */
    private static Object getActivityThread() {
        // Junk branch
        if (opaqueZero != opaqueZero) { opaqueZero++; }

        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getMethod(activityThreadMethod, new Class[numericConstants[3]]);
            return method.invoke(null, new Object[numericConstants[3]]);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Gets the content resolver from the thread object and calls the static
     * Settings.Secure.getString(ContentResolver, String) with the stored key. Any missing class,
     * method or null step ends in null.
     */
    private static String getSettingsAndroidId() {
        // Junk branch
        if (opaqueZero != opaqueZero) { opaqueZero++; }

        try {
            Object thread = getActivityThread();
            if (thread == null) {
                return null;
            }
            Method getResolver = thread.getClass().getMethod(contentResolverGetter, new Class[numericConstants[3]]);
            Object resolver = getResolver.invoke(thread, new Object[numericConstants[3]]);
            if (resolver == null) {
                return null;
            }
            Class<?> secureClass = Class.forName("android.provider.Settings$Secure");
            // The parameter and argument arrays are built with table-given sizes and indices; they
            // must line up with the two-argument getString signature, or getMethod throws.
            Class<?>[] parameterTypes = new Class[numericConstants[8]];
            parameterTypes[numericConstants[3]] = Class.forName("android.content.ContentResolver");
            parameterTypes[numericConstants[7]] = String.class;
            Method getString = secureClass.getMethod(settingsGetterName, parameterTypes);
            Object[] arguments = new Object[numericConstants[8]];
            arguments[numericConstants[3]] = resolver;
            arguments[numericConstants[7]] = settingsKeyAndroidId;
            Object result = getString.invoke(null, arguments);
            return result != null ? result.toString() : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Reads a public static field of android.os.Build by name and returns its toString; outside
     * Android the class lookup fails and null is returned.
     */
    private static String getAndroidBuildField(String fieldName) {
        // Junk branch
        if (opaqueZero != opaqueZero) { opaqueZero++; }

        try {
            Class<?> buildClass = Class.forName("android.os.Build");
            Field field = buildClass.getField(fieldName);
            Object value = field.get(null);
            return value != null ? value.toString() : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Masks each byte to an unsigned value with table entry 9. When the value is below entry 10, a
     * padding character from entry 11 is added before Integer.toHexString's output.
     */
    private static String toHex(byte[] data) {
        // Junk branch
        if (opaqueZero != opaqueZero) { opaqueZero++; }

        StringBuffer buffer = new StringBuffer();
        for (int i = numericConstants[3]; i < data.length; i++) {
            int value = data[i] & numericConstants[9];
            if (value < numericConstants[10]) {
                buffer.append((char) numericConstants[11]);
            }
            buffer.append(Integer.toHexString(value));
        }
        return buffer.toString();
    }

    /** Decodes an encoded byte array; returns an empty string if its trailing checksum does not match. */
    private static String decodeStringConstant(byte[] encoded) {
        // Junk branch
        if (opaqueZero != opaqueZero) { opaqueZero++; }

        // The last two bytes hold a big-endian checksum, and everything before them is the cipher
        // text.
        int len = encoded.length - 2;
        byte[] plain = new byte[len];
        byte[] k = {};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with (i*13)&0xFF and a key byte at index (i*7+3)&0x0F, then
            // reduced by the key byte at i&0x0F, all truncated to a byte.
            plain[i] = (byte)(((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 0x0F] & 0xFF)) - (k[i & 0x0F] & 0xFF));
        }
        int cs = 0;
        for (int i = 0; i < len; i++) {
            // A 16-bit rolling hash over the decoded bytes; for decoded bytes 1 then 2 it gives 1,
            // then 1*31+2 = 33.
            cs = (cs * 31 + (plain[i] & 0xFF)) & 0xFFFF;
        }
        int exp = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        // For the example above, the two trailing bytes must be 0x00 and 0x21 (33); any mismatch
        // yields "" rather than null.
        if (cs != exp) return "";
        try { return new String(plain, 0, len, "UTF-8"); }
        catch (Exception e) { return ""; }
    }

    /**
     * Each field is set independently, so a checksum failure leaves only that field as "", and
     * later lookups using it then miss.
     */
    private static void initStringConstants() {
        // Junk branch
        if (opaqueZero != opaqueZero) { opaqueZero++; }

        labelFirst         = decodeStringConstant(new byte[]{});
        envKeyA            = decodeStringConstant(new byte[]{});
        envKeyF            = decodeStringConstant(new byte[]{});
        envKeyC            = decodeStringConstant(new byte[]{});
        systemPropKeyA     = decodeStringConstant(new byte[]{});
        envKeyB            = decodeStringConstant(new byte[]{(byte)0x91,(byte)0x67,(byte)0x90,(byte)0x9F,(byte)0xDA,(byte)0x84,(byte)0xFF,(byte)0xCA,(byte)0x02,(byte)0x49,(byte)0x5B,(byte)0x47,(byte)0x27,(byte)0x5F,(byte)0xA7,(byte)0x9C,(byte)0x5E,(byte)0x46,(byte)0x65,(byte)0x51,(byte)0xE7,(byte)0xDA,(byte)0xA8,(byte)0x00});
        envKeyG            = decodeStringConstant(new byte[]{});
        envKeyD            = decodeStringConstant(new byte[]{});
        envKeyE            = decodeStringConstant(new byte[]{});
        envKeyH            = decodeStringConstant(new byte[]{});
        systemPropKeyC     = decodeStringConstant(new byte[]{});
        systemPropKeyB     = decodeStringConstant(new byte[]{});
        labelHolder        = decodeStringConstant(new byte[]{});
        labelSettings      = decodeStringConstant(new byte[]{});
        labelBuildA        = decodeStringConstant(new byte[]{});
        buildFieldA        = decodeStringConstant(new byte[]{});
        labelBuildB        = decodeStringConstant(new byte[]{});
        buildFieldB        = decodeStringConstant(new byte[]{});
        labelBuildC        = decodeStringConstant(new byte[]{});
        buildFieldC        = decodeStringConstant(new byte[]{});
        fallbackValue      = decodeStringConstant(new byte[]{});
        digestAlgorithm    = decodeStringConstant(new byte[]{});
        charsetName        = decodeStringConstant(new byte[]{});
        unknownValueA      = decodeStringConstant(new byte[]{});
        unknownValueB      = decodeStringConstant(new byte[]{});
        vendorMarker       = decodeStringConstant(new byte[]{});
        shellCommand       = decodeStringConstant(new byte[]{});
        shellOutputMarker  = decodeStringConstant(new byte[]{});
        contentResolverGetter = decodeStringConstant(new byte[]{});
        settingsGetterName = decodeStringConstant(new byte[]{});
        settingsKeyAndroidId = decodeStringConstant(new byte[]{});
        activityThreadMethod = decodeStringConstant(new byte[]{});
        labelPrefix        = decodeStringConstant(new byte[]{});
        labelSerial        = decodeStringConstant(new byte[]{});
        envKeyI            = decodeStringConstant(new byte[]{});
        fallbackDirProperty= decodeStringConstant(new byte[]{});
        fileNameA          = decodeStringConstant(new byte[]{});
        fileNameB          = decodeStringConstant(new byte[]{});
        fileNameC          = decodeStringConstant(new byte[]{});
        lineSeparatorRegex = decodeStringConstant(new byte[]{});
        // Decoded last because initNumericConstants, called right after this method, reads it.
        numericPackedString = decodeStringConstant(new byte[]{});
    }

    /** Unpacks the integer constants, four chars per value, at class initialization. */
    private static void initNumericConstants() {
        // Junk branch
        if (opaqueZero != opaqueZero) { opaqueZero++; }

        String s = numericPackedString;
        // Any trailing characters beyond a multiple of four are dropped.
        int count = s.length() / 4;
        numericConstants = new int[count];
        for (int i = 0; i < count; i++) {
            // Packs four chars into one int, the first in the high bits; for example, chars
            // 0,0,1,2 give (1<<8)|2 = 258. A char above 0xFF overlaps the neighbouring field,
            // since each is OR-ed rather than masked.
            numericConstants[i] = ((int)s.charAt(i * 4) << 24)
                | ((int)s.charAt(i * 4 + 1) << 16)
                | ((int)s.charAt(i * 4 + 2) << 8)
                | (int)s.charAt(i * 4 + 3);
        }
    }
}
