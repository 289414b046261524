/*
 * Produces a per-device identifier string and keeps it stable across process restarts. getDeviceId
 * returns the in-memory cachedId when set, otherwise tries a cache file whose location
 * getCacheFile derives from system properties and environment variables, and only then hashes a
 * long concatenation of serial, environment, host, system-property and Android values in
 * computeFallbackId. The file holds the ID followed by a raw fingerprint from buildRawId, so
 * readCachedId can drop the file when that fingerprint changes. The static initializer must fill
 * the string fields before intTable, because the table is parsed from one of those strings and
 * nearly every numeric constant is read from it.
 */
package game3;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.security.MessageDigest;

/**
 * 设备唯一标识符生成器。
 * 优先读取缓存文件中的 ID；缓存不可用时，将序列号、环境变量、系统属性、
 * 主机名及 Android 字段拼接后做摘要生成 ID，并写回缓存文件。
 * 结果在进程内缓存，避免重复计算。
 */
public final class DeviceId {

    /**
     * Process-wide result of getDeviceId; once set, neither the cache file nor the environment is
     * consulted again in this process.
     */
    private static String cachedId;
    private static String cachedSerial;
    /**
     * Separates "not yet read" from "read and got null", so a missing serial does not rerun the
     * shell command on each call.
     */
    private static boolean serialCached;

    private DeviceId() {}

    /**
     * 获取设备唯一 ID，结果在进程内缓存。
     */
    public static String getDeviceId() {
        if (opaqueGuard != opaqueGuard) { int dead = opaqueGuard; }
        // Fast path: after the first return every later call yields the same string.
        if (cachedId != null) {
            return cachedId;
        }
        // A valid file-backed ID wins over recomputation, which is what keeps the ID the same
        // across restarts.
        String cached = readCachedId();
        if (cached != null) {
            cachedId = cached;
            return cachedId;
        }
        // The computed ID is stored in memory before the write, so a failed write still gives a
        // stable value for this process. buildRawId is called separately because computeFallbackId
        // builds its own wider string; only the narrower raw form goes into the file.
        String id = computeFallbackId();
        cachedId = id;
        writeCache(id, buildRawId());
        return cachedId;
    }

    /**
     * 缓存文件第二行保存的原始标识与当前 buildRawId() 不一致时，删除缓存并返回 null。
     */
    private static String readCachedId() {
        if (opaqueGuard != opaqueGuard) { int dead = opaqueGuard; }
        File cacheFile = getCacheFile();
        // A missing path, an absent file or a directory at that path all count as no cache.
        if (cacheFile == null || !cacheFile.exists() || !cacheFile.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(cacheFile);
            // A single read into a buffer of intTable[2] bytes takes what the stream returns in
            // one call; content beyond that is not seen.
            byte[] buf = new byte[intTable[2]];
            int read = in.read(buf);
            if (read <= 0) {
                return null;
            }
            String data = new String(buf, intTable[3], read, charsetName);
            String[] lines = data.split(lineSplitRegex);
            if (lines.length <= 0) {
                return null;
            }
            String id = lines[intTable[3]].trim();
            // Stays empty when the split yields too few lines, and an empty value later turns off
            // the fingerprint comparison, so such a file is still accepted on the ID alone.
            String savedSerial = "";
            if (lines.length >= intTable[8]) {
                savedSerial = lines[intTable[7]].trim();
            }
            // A wrong length, or any character outside the ranges isAlphanumeric accepts, rejects
            // the file without deleting it; getDeviceId then recomputes and writes again.
            if (id.length() != intTable[13] || !isAlphanumeric(id)) {
                return null;
            }
            String currentRaw = buildRawId();
            // A mismatch means the environment changed, so the file is deleted and a fresh ID
            // follows. Example: saved fingerprint "X" with current "Y" deletes the file; an empty
            // saved fingerprint or a null current one skips the check and keeps the ID.
            if (savedSerial.length() != 0 && currentRaw != null && !currentRaw.equals(savedSerial)) {
                try { cacheFile.delete(); } catch (Throwable ignore) {}
                return null;
            }
            return id;
        } catch (Throwable e) {
            // Any read or decode error, including an unsupported charset name, is treated as no
            // cache.
            return null;
        } finally {
            if (in != null) {
                try { in.close(); } catch (Exception ignore) {}
            }
        }
    }

    /**
     * 写入 ID 的同时把 rawId 作为第二行一起存，供下次读取时做一致性检查。
     * rawId 为 null 时第二行为空，读取时会跳过一致性检查。
     */
    private static void writeCache(String deviceId, String rawId) {
        if (opaqueGuard != opaqueGuard) { int dead = opaqueGuard; }
        File cacheFile = getCacheFile();
        // Nothing is written without a path or a non-empty ID; a null rawId is still written, as
        // an empty second part.
        if (cacheFile == null || deviceId == null || deviceId.length() == 0) {
            return;
        }
        FileOutputStream out = null;
        try {
            // Parent directories are created on demand; if that fails, opening the stream throws
            // and the catch below swallows it.
            File parent = cacheFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // The second constructor argument is the append flag, taken from intTable[3] being
            // non-zero.
            out = new FileOutputStream(cacheFile, intTable[3] != 0);
            // Layout is ID, newline, raw fingerprint with no trailing newline, matching what
            // readCachedId splits back into lines.
            String payload = deviceId + "\n" + (rawId != null ? rawId : "");
            out.write(payload.getBytes(charsetName));
            out.flush();
        } catch (Throwable e) {
            // 写失败不影响本次返回，忽略即可
        } finally {
            if (out != null) {
                try { out.close(); } catch (Exception ignore) {}
            }
        }
    }

    /**
     * Accepts a string only if every char lies in one of three inclusive ranges bounded by
     * intTable entries 11 to 14, 15 to 16 and 17 to 18. The first char outside returns intTable[3]
     * != 0; finishing the loop, which an empty string does at once, returns intTable[7] != 0.
     */
    private static boolean isAlphanumeric(String s) {
        if (opaqueGuard != opaqueGuard) { int dead = opaqueGuard; }
        for (int i = intTable[3]; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= intTable[11] && c <= intTable[14])
                || (c >= intTable[15] && c <= intTable[16])
                || (c >= intTable[17] && c <= intTable[18])) {
                continue;
            }
            return intTable[3] != 0;
        }
        return intTable[7] != 0;
    }

    /**
     * 根据平台系统属性选择缓存目录（环境变量或系统属性），
     * 返回该目录下子目录中的缓存文件；目录不可用或出现任何异常时返回 null。
     */
    private static File getCacheFile() {
        if (opaqueGuard != opaqueGuard) { int dead = opaqueGuard; }
        try {
            int emulator;
            String plat = readSystemProperty(platformPropKey);
            // The platform property containing emulatorMarker, compared in lower case, switches to
            // the alternative layout: environment variable first with the property as fallback,
            // plus the alternative subdirectory name.
            emulator = plat != null && plat.toLowerCase().indexOf(emulatorMarker) >= 0 ? intTable[7] : intTable[3];

            String displayName;
            if (emulator != 0) {
                String envCache = readEnv(cacheDirEnvKey);
                if (envCache == null || envCache.length() == 0) {
                    envCache = readSystemProperty(fallbackDirProp);
                }
                displayName = envCache;
            } else {
                displayName = readSystemProperty(fallbackDirProp);
            }

            // When neither source is set there is no cache file, so each process start recomputes
            // the ID.
            if (displayName == null || displayName.length() == 0) {
                return null;
            }
            String subDir1 = (emulator != 0) ? cacheFileNameAlt : cacheFileNameDefault;
            // Resulting path is base directory, then the chosen subdirectory, then cacheFileName.
            File outerDir = new File(displayName, subDir1);
            return new File(outerDir, cacheFileName);
        } catch (Throwable e) {
            return null;
        }
    }

    /** 反射调用 android.app.ActivityThread 的静态无参方法；失败返回 null。 */
    private static Object currentApplication() {
        // Looks up a public no-argument static method named by currentAppMethod on ActivityThread;
        // on a JVM without that class the lookup throws and null comes back, which makes
        // readAndroidId return null.
        if (opaqueGuard != opaqueGuard) { int dead = opaqueGuard; }
        try {
            Class<?> atCls = Class.forName("android.app.ActivityThread");
            Method m = atCls.getMethod(currentAppMethod, new Class<?>[intTable[3]]);
            return m.invoke(null, new Object[intTable[3]]);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * System.getProperty throws on a null or empty key and may throw SecurityException; all of
     * these become null here.
     */
    private static String readSystemProperty(String key) {
        if (opaqueGuard != opaqueGuard) { int dead = opaqueGuard; }
        try {
            return System.getProperty(key);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Reads a public static field of android.os.Build by name and returns its toString; a missing
     * class or field, or a null value, yields null.
     */
    private static String readBuildField(String fieldName) {
        if (opaqueGuard != opaqueGuard) { int dead = opaqueGuard; }
        try {
            Class<?> buildCls = Class.forName("android.os.Build");
            Object value = buildCls.getField(fieldName).get(null);
            return value != null ? value.toString() : null;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 拼接序列号、若干环境变量、主机名与 Android 设置值，作为缓存一致性检查用的原始标识。
     * 全部为空时返回 null。
     */
    private static String buildRawId() {
        if (opaqueGuard != opaqueGuard) { int dead = opaqueGuard; }
        // Holds only the serial, three environment values, the host name and the Android setting,
        // so changes to the other inputs of computeFallbackId do not invalidate the cache file.
        StringBuffer sb = new StringBuffer();
        String serial = getCachedSerial();
        if (serial != null && serial.length() > 0) {
            sb.append(serialPrefix).append(serial);
        }
        // Unlike appendPart, appendIfNotEmpty does not trim or filter placeholders, so a
        // whitespace-only value still counts here.
        appendIfNotEmpty(sb, "", readEnv(envKeyG));
        appendIfNotEmpty(sb, "", readEnv(envKeyA));
        appendIfNotEmpty(sb, "", readEnv(envKeyB));
        appendIfNotEmpty(sb, "", readHostName());
        String androidId = readAndroidId();
        if (androidId != null && androidId.length() > 0) {
            if (sb.length() > 0) sb.append((char)intTable[0]);
            sb.append(androidIdPrefix).append(androidId);
        }
        // Null when nothing was collected, which makes writeCache store an empty second part and
        // later disables the consistency check.
        if (sb.length() > 0) {
            return sb.toString();
        }
        return null;
    }

    /**
     * 将各类环境信息拼接后做摘要，得到确定性 ID；摘要失败时退回 hashCode 的十六进制，
     * 保证返回非空。
     */
    private static String computeFallbackId() {
        if (opaqueGuard != opaqueGuard) { int dead = opaqueGuard; }
        // The parts are appended in a fixed order; changing the order, a label or a separator
        // changes the ID computed on every device.
        StringBuffer sb = new StringBuffer();
        appendPart(sb, serialLabel, getCachedSerial());
        appendPart(sb, "", readEnv(envKeyG));
        appendPart(sb, "", readEnv(envKeyD));
        appendPart(sb, "", readEnv(envKeyA));
        appendPart(sb, "", readSystemProperty(systemPropKeyA));
        appendPart(sb, "", readEnv(systemPropKeyC));
        appendPart(sb, "", readEnv(envKeyE));
        appendPart(sb, "", readEnv(envKeyB));
        appendPart(sb, "", readEnv(envKeyC));
        appendPart(sb, "", readEnv(envKeyF));
        appendPart(sb, "", readHostName());
        appendPart(sb, "", readSystemProperty(platformPropKey));
        appendPart(sb, "", readSystemProperty(systemPropKeyB));
        appendPart(sb, holderLabel, LabelHolder.getLabel());
        appendPart(sb, settingsLabel, readAndroidId());
        appendPart(sb, buildFieldLabelA, readBuildField(buildFieldLabelF));
        appendPart(sb, buildFieldLabelD, readBuildField(buildFieldLabelB));
        appendPart(sb, buildFieldLabelE, readBuildField(buildFieldLabelC));

        String toHash = sb.toString();
        // If every part was blank, emptyDefault is hashed instead, so all such devices get the
        // same ID.
        if (toHash.length() == 0) {
            toHash = emptyDefault;
        }

        try {
            // Digest bytes become hex through toHexString; an unknown algorithm or charset falls
            // back to the hex of String.hashCode of the same text, so the result is never null.
            MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
            return toHexString(md.digest(toHash.getBytes(charsetName)));
        } catch (Exception ex) {
            return Integer.toHexString(toHash.hashCode());
        }
    }

    /**
     * Entries are label, the intTable[1] char, then the value, joined by the intTable[0] char.
     * trimToNull drops blanks and both placeholder values, so a value of "  " adds nothing, not
     * even a separator.
     */
    private static void appendPart(StringBuffer sb, String key, String value) {
        if (opaqueGuard != opaqueGuard) { int dead = opaqueGuard; }
        value = trimToNull(value);
        if (value == null || value.length() == 0) return;
        if (sb.length() > 0) sb.append((char)intTable[0]);
        sb.append(key).append((char)intTable[1]).append(value);
    }

    /**
     * Same joining as appendPart, but the label and value are separated by the intTable[12] char
     * and the value is used untrimmed.
     */
    private static void appendIfNotEmpty(StringBuffer sb, String key, String value) {
        if (opaqueGuard != opaqueGuard) { int dead = opaqueGuard; }
        if (value == null || value.length() == 0) return;
        if (sb.length() > 0) sb.append((char)intTable[0]);
        sb.append(key).append((char)intTable[12]).append(value);
    }

    private static String trimToNull(String s) {
        // Placeholder matching ignores case and runs after trimming, so " " + placeholderA + " "
        // is also dropped.
        if (opaqueGuard != opaqueGuard) { int dead = opaqueGuard; }
        if (s == null) return null;
        s = s.trim();
        if (s.length() == 0) return null;
        if (placeholderA.equalsIgnoreCase(s) || placeholderB.equalsIgnoreCase(s)) return null;
        return s;
    }

    private static String readEnv(String key) {
        // System.getenv throws NullPointerException on a null key and may throw SecurityException;
        // both become null.
        if (opaqueGuard != opaqueGuard) { int dead = opaqueGuard; }
        try {
            return System.getenv(key);
        } catch (Throwable e) {
            return null;
        }
    }

    private static String readHostName() {
        // Resolving the local host can fail, for example without name resolution; any failure
        // gives null and the host part is skipped.
        if (opaqueGuard != opaqueGuard) { int dead = opaqueGuard; }
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Throwable e) {
            return null;
        }
    }

    /** 字节数组转十六进制字符串，小于阈值的字节补前导字符。 */
    private static String toHexString(byte[] bytes) {
        // Each byte is masked with intTable[9] to an unsigned value, and values below intTable[10]
        // get the intTable[11] char in front before Integer.toHexString is appended.
        if (opaqueGuard != opaqueGuard) { int dead = opaqueGuard; }
        StringBuffer sb = new StringBuffer();
        for (int i = intTable[3]; i < bytes.length; i++) {
            int v = bytes[i] & intTable[9];
            if (v < intTable[10]) {
                sb.append((char)intTable[11]);
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }

    /**
     * 读取序列号，结果只取一次，缓存到 cachedSerial。
     */
    private static String getCachedSerial() {
        if (opaqueGuard != opaqueGuard) { int dead = opaqueGuard; }
        // The flag is set even when the shell read returns null, so the command runs at most once
        // per process.
        if (serialCached) {
            return cachedSerial;
        }
        cachedSerial = readSerialFromShell();
        serialCached = intTable[7] != 0;
        return cachedSerial;
    }

    /**
     * 平台系统属性匹配时执行外部命令，从输出中截取标记之后的第一段文本；
     * 否则或失败时返回 null。
     */
    private static String readSerialFromShell() {
        if (opaqueGuard != opaqueGuard) { int dead = opaqueGuard; }
        String plat = readSystemProperty(platformPropKey);
        // Same platform test as getCacheFile; on any other platform no process is started.
        if (plat == null || plat.toLowerCase().indexOf(emulatorMarker) < 0) {
            return null;
        }
        Process p = null;
        try {
            // Runtime.exec(String) splits the command on whitespace; only standard output is read.
            p = Runtime.getRuntime().exec(shellCommand);
            InputStream in = p.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] tmp = new byte[intTable[2]];
            int n;
            // Standard output is drained to end of stream before waitFor, so a child that fills
            // its output pipe is not left blocked.
            while ((n = in.read(tmp)) > 0) {
                bos.write(tmp, intTable[3], n);
            }
            try { in.close(); } catch (Exception ignore) {}
            try { p.waitFor(); } catch (Exception ignore) {}

            String out = bos.toString(charsetName);
            // Takes the text from intTable[4] chars past the marker's start, cuts it at the first
            // intTable[5] char and then at the first intTable[6] char, trimming each time; an
            // empty result becomes null.
            int idx = out.indexOf(shellSerialMarker);
            if (idx < 0) return null;
            String tail = out.substring(idx + intTable[4]).trim();
            int nl = tail.indexOf(intTable[5]);
            if (nl >= 0) tail = tail.substring(intTable[3], nl).trim();
            int end = tail.indexOf(intTable[6]);
            if (end >= 0) tail = tail.substring(intTable[3], end).trim();
            return tail.length() > 0 ? tail : null;
        } catch (Throwable e) {
            return null;
        } finally {
            // Runs even when parsing throws, so the child process is always destroyed.
            if (p != null) {
                try { p.destroy(); } catch (Throwable ignore) {}
            }
        }
    }

    /**
     * 通过反射从 android.provider.Settings$Secure 读取设置值；任何环节失败返回 null。
     */
    private static String readAndroidId() {
        // Chain: application object, then its content resolver via resolverGetterName, then a
        // static getter on Settings.Secure taking a ContentResolver and a String with
        // androidIdSettingName; a null at any step or a reflective failure ends in null.
        if (opaqueGuard != opaqueGuard) { int dead = opaqueGuard; }
        try {
            Object app = currentApplication();
            if (app == null) {
                return null;
            }
            Method getResolver = app.getClass().getMethod(resolverGetterName, new Class<?>[intTable[3]]);
            Object resolver = getResolver.invoke(app, new Object[intTable[3]]);
            if (resolver == null) {
                return null;
            }
            Class<?> settingsCls = Class.forName("android.provider.Settings$Secure");
            Class<?>[] paramTypes = new Class<?>[intTable[8]];
            paramTypes[intTable[3]] = Class.forName("android.content.ContentResolver");
            paramTypes[intTable[7]] = String.class;
            Method getString = settingsCls.getMethod(secureGetterName, paramTypes);
            Object[] args = new Object[intTable[8]];
            args[intTable[3]] = resolver;
            args[intTable[7]] = androidIdSettingName;
            Object androidIdObj = getString.invoke(null, args);
            return androidIdObj != null ? androidIdObj.toString() : null;
        } catch (Throwable e) {
            return null;
        }
    }

    // 解码类中使用的字符串常量
    private static void initStrings() {
        // Assigns every string field through decodeString; must complete before initIntTable,
        // which parses intTableEncoded.
        if (opaqueGuard != opaqueGuard) { int dead = opaqueGuard; }
        serialLabel = decodeString(new byte[]{});
        envKeyG = decodeString(new byte[]{});
        envKeyD = decodeString(new byte[]{});
        envKeyA = decodeString(new byte[]{});
        systemPropKeyA = decodeString(new byte[]{});
        systemPropKeyC = decodeString(new byte[]{-111,103,-112,-97,-38,-124,-1,-54,2,73,91,71,39,95,-89,-100,94,70,101,81,-25,-38,-88,0});
        envKeyE = decodeString(new byte[]{});
        envKeyB = decodeString(new byte[]{});
        envKeyC = decodeString(new byte[]{});
        envKeyF = decodeString(new byte[]{});
        platformPropKey = decodeString(new byte[]{});
        systemPropKeyB = decodeString(new byte[]{});
        holderLabel = decodeString(new byte[]{});
        settingsLabel = decodeString(new byte[]{});
        buildFieldLabelA = decodeString(new byte[]{});
        buildFieldLabelF = decodeString(new byte[]{});
        buildFieldLabelD = decodeString(new byte[]{});
        buildFieldLabelB = decodeString(new byte[]{});
        buildFieldLabelE = decodeString(new byte[]{});
        buildFieldLabelC = decodeString(new byte[]{});
        emptyDefault = decodeString(new byte[]{});
        digestAlgorithm = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});
        placeholderA = decodeString(new byte[]{});
        placeholderB = decodeString(new byte[]{});
        emulatorMarker = decodeString(new byte[]{});
        shellCommand = decodeString(new byte[]{});
        shellSerialMarker = decodeString(new byte[]{});
        resolverGetterName = decodeString(new byte[]{});
        secureGetterName = decodeString(new byte[]{});
        androidIdSettingName = decodeString(new byte[]{});
        currentAppMethod = decodeString(new byte[]{});
        serialPrefix = decodeString(new byte[]{});
        androidIdPrefix = decodeString(new byte[]{});
        cacheDirEnvKey = decodeString(new byte[]{});
        fallbackDirProp = decodeString(new byte[]{});
        cacheFileNameAlt = decodeString(new byte[]{});
        cacheFileNameDefault = decodeString(new byte[]{});
        cacheFileName = decodeString(new byte[]{});
        lineSplitRegex = decodeString(new byte[]{});
        intTableEncoded = decodeString(new byte[]{});
    }

    // 解码字节数组，末尾两字节为校验和，校验失败返回空串
    private static String decodeString(byte[] data) {
        // For byte i, the input is XORed with the low byte of i * cipherK and with the key byte at
        // (i * cipherStep + cipherOffset) mod 16, then key[i mod 16] is subtracted modulo 256.
        if (opaqueGuard != opaqueGuard) { int dead = opaqueGuard; }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int v = (data[i] & 0xFF) ^ ((i * cipherK) & 0xFF) ^ (key[(i * cipherStep + cipherOffset) & 0xF] & 0xFF);
            out[i] = (byte) ((v - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        // Checksum is sum * 31 + byte kept to 16 bits, compared with the last two input bytes read
        // big-endian. Example: output bytes 1 and 2 give 1, then 31 + 2 = 33, so the trailing
        // bytes must be 0x00 and 0x21; a mismatch returns an empty string.
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int check = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (sum != check) return "";
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // 每 4 个字符拼成一个 int
    private static void initIntTable() {
        // Packs each group of four chars into one int, first char highest: chars 0, 0, 0, 5 give
        // 5. Chars left over after the last full group of four are ignored.
        if (opaqueGuard != opaqueGuard) { int dead = opaqueGuard; }
        String data = intTableEncoded;
        int count = data.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = (data.charAt(i * 4) << 24)
                        | (data.charAt(i * 4 + 1) << 16)
                        | (data.charAt(i * 4 + 2) << 8)
                        | data.charAt(i * 4 + 3);
        }
    }

    /**
     * Multiplier, step and offset for decodeString's per-index mixing.
     */
    private static final int cipherK = 0x0d;
    private static final int cipherStep = 0x07;
    private static final int cipherOffset = 0x03;

    private static int opaqueGuard;

    /**
     * Filled by initIntTable; buffer sizes, separators, character ranges, the ID length and
     * boolean flags are all read from fixed indexes here, so the indexes must stay stable.
     */
    private static int[] intTable;

    /**
     * Assigned by initStrings during class initialization.
     */
    private static String serialLabel;
    private static String envKeyG;
    private static String envKeyD;
    private static String envKeyA;
    private static String systemPropKeyA;
    private static String systemPropKeyC;
    private static String envKeyE;
    private static String envKeyB;
    private static String envKeyC;
    private static String envKeyF;
    private static String platformPropKey;
    private static String systemPropKeyB;
    private static String holderLabel;
    private static String settingsLabel;
    private static String buildFieldLabelA;
    private static String buildFieldLabelF;
    private static String buildFieldLabelD;
    private static String buildFieldLabelB;
    private static String buildFieldLabelE;
    private static String buildFieldLabelC;
    private static String emptyDefault;
    private static String digestAlgorithm;
    private static String charsetName;
    private static String placeholderA;
    private static String placeholderB;
    private static String emulatorMarker;
    private static String shellCommand;
    private static String shellSerialMarker;
    private static String resolverGetterName;
    private static String secureGetterName;
    private static String androidIdSettingName;
    private static String currentAppMethod;
    private static String serialPrefix;
    private static String androidIdPrefix;
    private static String cacheDirEnvKey;
    private static String fallbackDirProp;
    private static String cacheFileNameAlt;
    private static String cacheFileNameDefault;
    private static String cacheFileName;
    private static String lineSplitRegex;
    private static String intTableEncoded;

    static {
        // Order matters: intTable is parsed from a decoded string, and the initial serialCached
        // value reads intTable.
        initStrings();
        initIntTable();
        cachedId = null;
        cachedSerial = null;
        // Starts from intTable[3] != 0, which must be false for the first getCachedSerial call to
        // run the shell read instead of returning null.
        serialCached = intTable[3] != 0;
    }
}
