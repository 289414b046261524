/*
 * Builds a device identifier by joining environment variables, system properties, the host name, a
 * serial parsed from a shell command's output, and Android settings and build fields read by
 * reflection, then hashing the joined text to hex. getDeviceId tries an in-memory value first. It
 * then tries a cache file whose first line is the id and whose second line is an info string; that
 * entry is dropped when the info no longer matches what buildDeviceInfo produces now. Lookup
 * names, the digest algorithm, the charset, file names and an integer table are set up by the
 * static initializer, and every other method depends on them. Each probe catches its own failures
 * and returns null, so a missing source only shortens the joined text.
 */
package game12;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.security.MessageDigest;

/**
 * 设备标识：对收集到的环境与设备信息拼接后做摘要，结果连同依据信息缓存到本地文件。
 */
public final class DeviceId {

    /**
     * Names, labels and prefixes filled in once by initStrings; the readers use them as lookup
     * keys, so changing one changes which value is read and therefore every hash.
     */
    private static String labelFieldA, propertyNameKey, valueUnknownLower,
            serviceIdMethodName, prefixServiceId, propertyNameB, labelFieldB,
            charsetName, settingsGetterName, valueNullLower, prefixHardware,
            markerSerial, envNameB, envNameC, fileNameSuffixA, prefixWifi,
            envNameD, constantsEncoded, fallbackDirProperty, fileNameSuffixB,
            labelFieldC, labelFieldD, labelFieldE, settingsKeyAndroidId,
            splitSeparator, digestAlgorithm, fieldKeyE, labelFieldF, envNameE,
            envNameF, activityThreadMethod, envNameG, propertyNameOs, labelFieldG,
            fallbackHash, envNamePrimary, fileNameCache, envNameH,
            shellMarkerLower, shellCommand, buildFieldNameA;

    /**
     * Filled from constantsEncoded, four chars per entry; entries serve as separators, array
     * indices, buffer sizes and character bounds across the class.
     */
    private static int[] intConstants;
    private static int opaqueFlag;
    /**
     * Once set, later getDeviceId calls skip both the file and the hashing.
     */
    private static String cachedDeviceId;
    /**
     * When true, getCachedSerial returns cachedSerial without running the shell command again,
     * even when that value is null.
     */
    private static boolean cachedSerialLoaded;
    private static String cachedSerial;

    static {
        // initStrings must run first, because initIntConstants reads constantsEncoded, which
        // initStrings sets.
        initStrings();
        initIntConstants();
        cachedDeviceId = null;
        cachedSerial = null;
        cachedSerialLoaded = intConstants[3] != 0;
    }

    /**
     * Returns the id from memory, then from the cache file, then from a fresh hash; a fresh hash
     * is written back together with buildDeviceInfo's string so that a later read can check it.
     */
    public static String getDeviceId() {
        if (opaqueFlag != opaqueFlag) opaqueFlag++;

        if (cachedDeviceId != null) return cachedDeviceId;
        // readCachedId already checks length, allowed characters and the stored info line, so
        // anything non-null can be used as is.
        String cached = readCachedId();
        if (cached != null) {
            cachedDeviceId = cached;
            return cachedDeviceId;
        }
        String id = computeHashedId();
        cachedDeviceId = id;
        // saveCache swallows its errors, so the id is still returned when it cannot be stored.
        saveCache(id, buildDeviceInfo());
        return cachedDeviceId;
    }

    /**
     * 拼接用于校验缓存的依据信息；没有任何可用信息时返回 null。
     */
    private static String buildDeviceInfo() {
        if (opaqueFlag != opaqueFlag) opaqueFlag++;

        // Uses fewer sources than computeHashedId; readCachedId compares this string with the
        // stored line, so changing what goes in here makes every existing cache file fail the
        // check and get deleted on the next read.
        StringBuffer sb = new StringBuffer();
        String androidId = getCachedSerial();
        if (androidId != null && androidId.length() > 0) {
            // No separator is added here, because the serial can only be the first part.
            sb.append(prefixServiceId).append(androidId);
        }
        // appendValue neither trims nor filters placeholder words, so any whitespace change in
        // these values also changes the info string.
        appendValue(sb, "", getEnvValue(envNameH));
        appendValue(sb, "", getEnvValue(envNameB));
        appendValue(sb, "", getEnvValue(envNameC));
        appendValue(sb, "", getHostName());
        String serial = getSecureAndroidId();
        if (serial != null && serial.length() > 0) {
            if (sb.length() > 0) sb.append((char) intConstants[0]);
            sb.append(prefixHardware).append(serial);
        }

        // Returns null rather than an empty string, which lets readCachedId skip the comparison
        // when nothing is available.
        return sb.length() > 0 ? sb.toString() : null;
    }

    private static String computeHashedId() {
        if (opaqueFlag != opaqueFlag) opaqueFlag++;

        // The order and set of appends define the id; reordering, adding or removing a source
        // yields different ids for the same device.
        StringBuffer sb = new StringBuffer();
        appendTrimmed(sb, prefixWifi, getCachedSerial());
        appendTrimmed(sb, "", getEnvValue(envNameH));
        appendTrimmed(sb, "", getEnvValue(envNameE));
        appendTrimmed(sb, "", getEnvValue(envNameB));
        appendTrimmed(sb, "", getSystemProperty(propertyNameKey));
        appendTrimmed(sb, "", getEnvValue(fieldKeyE));
        appendTrimmed(sb, "", getEnvValue(envNameF));
        appendTrimmed(sb, "", getEnvValue(envNameC));
        appendTrimmed(sb, "", getEnvValue(envNameD));
        appendTrimmed(sb, "", getEnvValue(envNameG));
        appendTrimmed(sb, "", getHostName());
        appendTrimmed(sb, "", getSystemProperty(propertyNameOs));
        appendTrimmed(sb, "", getSystemProperty(propertyNameB));
        appendTrimmed(sb, labelFieldE, TextHolder.getText());
        appendTrimmed(sb, labelFieldB, getSecureAndroidId());
        appendTrimmed(sb, labelFieldA, getBuildField(buildFieldNameA));
        appendTrimmed(sb, labelFieldF, getBuildField(labelFieldC));
        appendTrimmed(sb, labelFieldG, getBuildField(labelFieldD));

        String raw = sb.toString();
        // Gives the digest fixed input when every source was missing or filtered out.
        if (raw.length() == 0) raw = fallbackHash;
        String result;
        try {
            // MessageDigest.getInstance throws for an unknown algorithm name and getBytes throws
            // for an unknown charset; either case falls back to the hex of String.hashCode, which
            // has a different length from a digest.
            MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
            byte[] bytes = md.digest(raw.getBytes(charsetName));
            result = toHex(bytes);
        } catch (Exception e) {
            result = Integer.toHexString(raw.hashCode());
        }
        return result;
    }

    private static String getCachedSerial() {
        if (opaqueFlag != opaqueFlag) opaqueFlag++;

        // Runs readHardwareSerial at most once per process after the flag is set, so later calls
        // within a run see the same value.
        if (cachedSerialLoaded) return cachedSerial;
        cachedSerial = readHardwareSerial();
        cachedSerialLoaded = intConstants[7] != 0;
        return cachedSerial;
    }

    private static String readHardwareSerial() {
        if (opaqueFlag != opaqueFlag) opaqueFlag++;

        // The shell command only runs when the OS name contains shellMarkerLower, which is the
        // same test isAndroid uses.
        String os = getSystemProperty(propertyNameOs);
        if (os != null && os.toLowerCase().indexOf(shellMarkerLower) >= 0) {
            Process process = null;
            try {
                process = Runtime.getRuntime().exec(shellCommand);
                InputStream stream = process.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[intConstants[2]];
                int len;
                // Copies output until read returns end of stream (-1) or zero bytes.
                while ((len = stream.read(buffer)) > 0)
                    bos.write(buffer, intConstants[3], len);
                try { stream.close(); } catch (Exception e) { }
                // Waiting only after the output has been drained keeps the child from blocking on
                // a full pipe while the parent waits.
                try { process.waitFor(); } catch (Exception e) { }
                String out = bos.toString(charsetName);
                // The value starts a table-given offset past the marker, is trimmed, and is then
                // cut at the first occurrence of the character in entry 5 and then the one in
                // entry 6; an empty result becomes null.
                int idx = out.indexOf(markerSerial);
                if (idx < 0) return null;
                String serialPart = out.substring(idx + intConstants[4]).trim();
                int space = serialPart.indexOf(intConstants[5]);
                if (space >= 0)
                    serialPart = serialPart.substring(intConstants[3], space).trim();
                int colon = serialPart.indexOf(intConstants[6]);
                if (colon >= 0)
                    serialPart = serialPart.substring(intConstants[3], colon).trim();
                return serialPart.length() > 0 ? serialPart : null;
            } catch (Throwable t) {
                return null;
            } finally {
                // Ends the child process on every path, including early returns and exceptions.
                if (process != null) try { process.destroy(); } catch (Throwable t) { }
            }
        }
        return null;
    }

    /**
     * Reflection keeps the class loadable on non-Android JVMs; there Class.forName throws and the
     * method returns null.
     */
    private static Object getActivityThread() {
        if (opaqueFlag != opaqueFlag) opaqueFlag++;

        try {
            Class at = Class.forName("android.app.ActivityThread");
            Method cur = at.getMethod(activityThreadMethod, new Class[intConstants[3]]);
            return cur.invoke(null, new Object[intConstants[3]]);
        } catch (Throwable ignore) {
            return null;
        }
    }

    /**
     * Gets an object from the ActivityThread through serviceIdMethodName, then calls
     * Settings.Secure's getter named settingsGetterName with that object and settingsKeyAndroidId;
     * any reflection or invocation failure yields null.
     */
    private static String getSecureAndroidId() {
        if (opaqueFlag != opaqueFlag) opaqueFlag++;

        try {
            Object at = getActivityThread();
            if (at == null) return null;
            Object context = at.getClass().getMethod(serviceIdMethodName,
                    new Class[intConstants[3]]).invoke(at, new Object[intConstants[3]]);
            if (context == null) return null;
            Class secure = Class.forName("android.provider.Settings$Secure");
            Class[] paramTypes = new Class[intConstants[8]];
            paramTypes[intConstants[3]] = Class.forName("android.content.ContentResolver");
            paramTypes[intConstants[7]] = String.class;
            Method getStr = secure.getMethod(settingsGetterName, paramTypes);
            Object[] args = new Object[intConstants[8]];
            args[intConstants[3]] = context;
            args[intConstants[7]] = settingsKeyAndroidId;
            Object value = getStr.invoke(null, args);
            return value != null ? value.toString() : null;
        } catch (Throwable ignore) {
            return null;
        }
    }

    /**
     * Packs each group of four chars big-endian into one int, for example chars 0x00, 0x00, 0x01,
     * 0x00 give 256; trailing chars beyond a multiple of four are ignored.
     */
    private static void initIntConstants() {
        if (opaqueFlag != opaqueFlag) opaqueFlag++;

        String s = constantsEncoded;
        intConstants = new int[s.length() / 4];
        for (int i = 0; i < intConstants.length; i++)
            intConstants[i] = (s.charAt(i * 4) << 24) |
                    (s.charAt(i * 4 + 1) << 16) |
                    (s.charAt(i * 4 + 2) << 8) |
                    s.charAt(i * 4 + 3);
    }

    /**
     * Reads a public static field of android.os.Build by name and returns its toString, or null
     * when the class or field is absent.
     */
    private static String getBuildField(String name) {
        if (opaqueFlag != opaqueFlag) opaqueFlag++;

        try {
            Object val = Class.forName("android.os.Build")
                    .getField(name).get(null);
            return val != null ? val.toString() : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Only the placement of constantsEncoded matters to other code: it must be set before
     * initIntConstants, which the static block ensures.
     */
    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) opaqueFlag++;

        prefixWifi = decodeString(new byte[]{});
        envNameH = decodeString(new byte[]{});
        envNameE = decodeString(new byte[]{});
        envNameB = decodeString(new byte[]{});
        propertyNameKey = decodeString(new byte[]{});
        fieldKeyE = decodeString(new byte[]{(byte) 0x91,(byte) 0x67,(byte) 0x90,(byte) 0x9F,(byte) 0xDA,(byte) 0x84,(byte) 0xFF,(byte) 0xCA,(byte) 0x2,(byte) 0x49,(byte) 0x5B,(byte) 0x47,(byte) 0x27,(byte) 0x5F,(byte) 0xA7,(byte) 0x9C,(byte) 0x5E,(byte) 0x46,(byte) 0x65,(byte) 0x51,(byte) 0xE7,(byte) 0xDA,(byte) 0xA8,(byte) 0x0});
        envNameF = decodeString(new byte[]{});
        envNameC = decodeString(new byte[]{});
        envNameD = decodeString(new byte[]{});
        envNameG = decodeString(new byte[]{});
        propertyNameOs = decodeString(new byte[]{});
        propertyNameB = decodeString(new byte[]{});
        labelFieldE = decodeString(new byte[]{});
        labelFieldB = decodeString(new byte[]{});
        labelFieldA = decodeString(new byte[]{});
        buildFieldNameA = decodeString(new byte[]{});
        labelFieldF = decodeString(new byte[]{});
        labelFieldC = decodeString(new byte[]{});
        labelFieldG = decodeString(new byte[]{});
        labelFieldD = decodeString(new byte[]{});
        fallbackHash = decodeString(new byte[]{});
        digestAlgorithm = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});
        valueUnknownLower = decodeString(new byte[]{});
        valueNullLower = decodeString(new byte[]{});
        shellMarkerLower = decodeString(new byte[]{});
        shellCommand = decodeString(new byte[]{});
        markerSerial = decodeString(new byte[]{});
        serviceIdMethodName = decodeString(new byte[]{});
        settingsGetterName = decodeString(new byte[]{});
        settingsKeyAndroidId = decodeString(new byte[]{});
        activityThreadMethod = decodeString(new byte[]{});
        prefixServiceId = decodeString(new byte[]{});
        prefixHardware = decodeString(new byte[]{});
        envNamePrimary = decodeString(new byte[]{});
        fallbackDirProperty = decodeString(new byte[]{});
        fileNameSuffixB = decodeString(new byte[]{});
        fileNameSuffixA = decodeString(new byte[]{});
        fileNameCache = decodeString(new byte[]{});
        splitSeparator = decodeString(new byte[]{});
        constantsEncoded = decodeString(new byte[]{});
    }

    /**
     * System.getenv returns null for an undefined variable; a SecurityException is also turned
     * into null.
     */
    private static String getEnvValue(String name) {
        if (opaqueFlag != opaqueFlag) opaqueFlag++;

        try {
            return System.getenv(name);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Masks each byte with a table entry, prefixes a table character when the masked value is
     * below another entry, then appends Integer.toHexString, so each byte's digits keep a fixed
     * width.
     */
    private static String toHex(byte[] bytes) {
        if (opaqueFlag != opaqueFlag) opaqueFlag++;

        StringBuffer sb = new StringBuffer();
        for (int i = intConstants[3]; i < bytes.length; i++) {
            int v = bytes[i] & intConstants[9];
            if (v < intConstants[10]) sb.append((char) intConstants[11]);
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }

    /**
     * Returns the table's true value only when every char lies in one of three inclusive ranges
     * from the table; an empty string passes the loop.
     */
    private static boolean isValidId(String s) {
        if (opaqueFlag != opaqueFlag) opaqueFlag++;

        for (int i = intConstants[3]; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!((c >= intConstants[11] && c <= intConstants[14]) ||
                    (c >= intConstants[15] && c <= intConstants[16]) ||
                    (c >= intConstants[17] && c <= intConstants[18])))
                return intConstants[3] != 0;
        }
        return intConstants[7] != 0;
    }

    /**
     * Reads only what one read call fills into a table-sized buffer, so content beyond that is
     * ignored.
     */
    private static String readCachedId() {
        if (opaqueFlag != opaqueFlag) opaqueFlag++;

        File f = getCacheFile();
        if (f == null || !f.exists() || !f.isFile()) return null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            byte[] buf = new byte[intConstants[2]];
            int len = in.read(buf);
            if (len <= 0) return null;
            String content = new String(buf, intConstants[3], len, charsetName);
            // The first piece is the id; the second, when present, is the info string saved with
            // it, otherwise the info is empty.
            String[] lines = content.split(splitSeparator);
            if (lines.length <= 0) return null;
            String id = lines[intConstants[3]].trim();
            String storedInfo = lines.length >= intConstants[8] ? lines[intConstants[7]].trim() : "";
            // A wrong length or a disallowed character rejects the entry without deleting the
            // file.
            if (id.length() != intConstants[13] || !isValidId(id)) return null;
            // 依据信息变化时丢弃旧缓存
            String currentInfo = buildDeviceInfo();
            // Deletes the file only when both sides are present and differ; an empty stored info
            // or a null current info keeps the id.
            if (storedInfo.length() != 0 && currentInfo != null && !currentInfo.equals(storedInfo)) {
                try { f.delete(); } catch (Throwable t) { }
                return null;
            }
            return id;
        } catch (Throwable t) {
            return null;
        } finally {
            if (in != null) try { in.close(); } catch (Exception e) { }
        }
    }

    /**
     * Writes the id, a newline and the info (empty when null); parent directories are created
     * first, and every failure is ignored.
     */
    private static void saveCache(String id, String info) {
        if (opaqueFlag != opaqueFlag) opaqueFlag++;

        File f = getCacheFile();
        if (f == null || id == null || id.length() == 0) return;
        FileOutputStream out = null;
        try {
            File parent = f.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            // The append-or-overwrite flag for FileOutputStream comes from the table.
            out = new FileOutputStream(f, intConstants[3] != 0);
            out.write((id + "\n" + (info != null ? info : "")).getBytes(charsetName));
            out.flush();
        } catch (Throwable t) {
        } finally {
            if (out != null) try { out.close(); } catch (Exception e) { }
        }
    }

    /**
     * On Android the base directory is an environment variable with a system property as fallback;
     * elsewhere only the property is used. Each case then has its own subdirectory, and an empty
     * or missing base gives null, which disables caching.
     */
    private static File getCacheFile() {
        if (opaqueFlag != opaqueFlag) opaqueFlag++;

        try {
            int android = isAndroid() ? intConstants[7] : intConstants[3];
            String base;
            if (android != 0) {
                base = getEnvValue(envNamePrimary);
                if (base == null || base.length() == 0)
                    base = getSystemProperty(fallbackDirProperty);
            } else {
                base = getSystemProperty(fallbackDirProperty);
            }
            if (base == null || base.length() == 0) return null;
            String sub = android != 0 ? fileNameSuffixB : fileNameSuffixA;
            File dir = new File(base, sub);
            return new File(dir, fileNameCache);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Same OS-name test as readHardwareSerial, so the cache location and the shell probe follow
     * the same platform decision.
     */
    private static boolean isAndroid() {
        String os = getSystemProperty(propertyNameOs);
        return os != null && os.toLowerCase().indexOf(shellMarkerLower) >= 0;
    }

    private static String getSystemProperty(String name) {
        if (opaqueFlag != opaqueFlag) opaqueFlag++;

        try {
            return System.getProperty(name);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Adds the table's first separator when the buffer is not empty, then the label, a second
     * table separator and the trimmed value; for example label L and value " x " add sep1 L sep2
     * x.
     */
    private static void appendTrimmed(StringBuffer sb, String label, String value) {
        if (opaqueFlag != opaqueFlag) opaqueFlag++;

        String trimmed = trimValue(value);
        if (trimmed == null || trimmed.length() == 0) return;
        if (sb.length() > 0) sb.append((char) intConstants[0]);
        sb.append(label).append((char) intConstants[1]).append(trimmed);
    }

    private static void appendValue(StringBuffer sb, String label, String value) {
        if (opaqueFlag != opaqueFlag) opaqueFlag++;

        if (value == null || value.length() == 0) return;
        if (sb.length() > 0) sb.append((char) intConstants[0]);
        sb.append(label).append((char) intConstants[12]).append(value);
    }

    /**
     * Treats blank values and the two placeholder words, compared ignoring case, as missing, so
     * they never reach the hash.
     */
    private static String trimValue(String value) {
        if (opaqueFlag != opaqueFlag) opaqueFlag++;

        if (value == null) return null;
        String trimmed = value.trim();
        if (trimmed.length() == 0) return null;
        if (valueUnknownLower.equalsIgnoreCase(trimmed)) return null;
        if (valueNullLower.equalsIgnoreCase(trimmed)) return null;
        return trimmed;
    }

    /**
     * InetAddress.getLocalHost can throw when the local name cannot be resolved; that case becomes
     * null.
     */
    private static String getHostName() {
        if (opaqueFlag != opaqueFlag) opaqueFlag++;

        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Decodes the bytes before the last two, then checks a 16-bit checksum over the result against
     * those two bytes (high then low); a mismatch or bad charset gives an empty string.
     */
    private static String decodeString(byte[] c) {
        if (opaqueFlag != opaqueFlag) opaqueFlag++;

        int n = c.length - 2;
        byte[] buf = new byte[n];
        byte[] key = {};
        for (int i = 0; i < n; i++) {
            int w = (c[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF);
            buf[i] = (byte) ((w - (key[i & 15] & 0xFF)) & 0xFF);
        }
        int ck = 0;
        for (int i = 0; i < n; i++)
            ck = (ck * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        if (ck != (((c[n] & 0xFF) << 8) | (c[n + 1] & 0xFF))) return "";
        try {
            return new String(buf, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
