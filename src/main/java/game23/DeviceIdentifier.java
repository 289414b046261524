/*
 * Builds one identifier string per device and reuses it. The class initializer decodes the string
 * constants first and then the int table, because the table is decoded from one of those strings.
 * `getDeviceId` first returns the in-memory value, then a cached file entry whose stored snapshot
 * still matches the device. Otherwise it hashes a fixed sequence of properties, environment
 * variables, host name, shell-read serial, Android settings value and Build fields, and writes the
 * new id with a fresh snapshot to the cache file. The serial read and the final id are both kept
 * in static fields after the first computation.
 */
package game23;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.security.MessageDigest;

// 生成设备唯一标识
public final class DeviceIdentifier {

    private static String charsetName;
    private static String cacheFileNameOne;
    private static String serialCommand;
    private static String unknownValueOne;
    private static String labelCaption;
    private static String settingsGetterName;
    private static String buildFieldNameOne;
    private static String labelSettingsPrefix;
    private static String cacheFileNameTwo;
    private static String unknownValueTwo;
    private static String getterNameOne;
    private static String labelBuildThree;
    private static String encodedKeyTwo;
    private static String labelPrefixOne;
    private static String envKeyThree;
    private static String lineSeparator;
    private static String labelBuildTwo;
    private static String labelBuildOne;
    private static String emptyFallbackValue;
    private static String fallbackDirProperty;
    private static String activityThreadMethodName;
    private static String serialMarker;
    private static String emulatorMarker;
    private static String envDirKey;
    private static String hashAlgorithmName;
    private static String androidIdSettingName;
    private static String labelHashPrefix;
    private static String cacheFileName;
    private static String encodedTableSource;
    private static String envKeyOne;
    private static String labelBuildFive;
    private static String labelBuildFour;
    /**
     * Holds the id once `getDeviceId` has produced or loaded it; while non-null, no file access or
     * hashing happens again.
     */
    private static String cachedDeviceId;
    private static String osPropertyKey;
    private static String sysPropKeyOne;
    /**
     * Numeric constants such as separator characters, buffer size, array indices and character
     * ranges are all read from this table, so it must be filled before any other method runs.
     */
    private static int[] intTable;
    private static String labelSourceOne;
    private static String sysPropKeyTwo;
    private static String envKeyTwo;
    private static String envKeyFour;
    private static int zeroGuard;
    /**
     * Result of the shell serial lookup; may be null, which is why `serialLoaded` is kept
     * separately instead of testing this field for null.
     */
    private static String cachedSerial;
    private static boolean serialLoaded;
    private static String envKeyFive;
    private static String envKeySeven;
    private static String envKeySix;
    static {
        // Order matters: `initIntTable` reads `encodedTableSource`, which only exists after
        // `initStrings` has run.
        initStrings();
        initIntTable();
        cachedDeviceId = null;
        cachedSerial = null;
        // The flag starts from a table entry, so the table must already be decoded here.
        serialLoaded = (intTable[3] != 0);
    }

    // 获取系统属性
    private static String getSystemProperty(String key) {
        if (zeroGuard != zeroGuard) {
            int guard = zeroGuard;
        }

        // Any `Throwable`, such as a `SecurityException`, becomes null, so callers treat a blocked
        // property exactly like an absent one.
        try {
            return System.getProperty(key);
        } catch (Throwable t) {
            return null;
        }
    }

    // 获取手机硬件相关属性
    private static String getBuildField(String fieldName) {
        if (zeroGuard != zeroGuard) {
            int guard = zeroGuard;
        }

        try {
            // Looked up by reflection so the class also loads on a JVM without Android classes;
            // there `Class.forName` throws and the method returns null.
            Class<?> build = Class.forName("android.os.Build");
            Field f = build.getField(fieldName);
            // Build fields are static, so `get` takes a null receiver.
            Object value = f.get(null);
            if (value == null) return null;
            return value.toString();
        } catch (Throwable t) {
            return null;
        }
    }

    // 追加有效字段到缓冲区
    private static void appendPart(StringBuffer sb, String label, String value) {
        if (zeroGuard != zeroGuard) {
            int guard = zeroGuard;
        }

        // Values are trimmed and placeholder strings dropped before appending, so a field that is
        // blank or a placeholder contributes nothing to the hash input.
        if ((value = normalizeValue(value)) == null || value.length() == 0) return;
        // A separator goes in only when something is already there, so the joined string never
        // starts with one.
        if (sb.length() > 0) sb.append((char) intTable[0]);
        sb.append(label).append((char) intTable[1]).append(value);
    }

    // 采集设备信息用于变更检测
    private static String collectDeviceInfo() {
        if (zeroGuard != zeroGuard) {
            int guard = zeroGuard;
        }

        // Produces the snapshot stored next to the id in the cache file. It is compared as an
        // exact string later, so it must be built identically on every call.
        StringBuffer sb = new StringBuffer();
        String serial = getSerial();
        if (serial != null && serial.length() > 0) {
            // The serial entry is appended without a separator check because it is always first.
            sb.append(labelPrefixOne).append(serial);
        }
        // Unlike `computeHashId`, these values go through `appendField`, which keeps them
        // untrimmed and unfiltered.
        appendField(sb, "", getEnv(envKeySeven));
        appendField(sb, "", getEnv(envKeyOne));
        appendField(sb, "", getEnv(envKeyTwo));
        appendField(sb, "", getHostName23());
        String androidId = getSecureAndroidId();
        if (androidId != null && androidId.length() > 0) {
            if (sb.length() > 0) sb.append((char) intTable[0]);
            sb.append(labelSettingsPrefix).append(androidId);
        }
        // Null rather than an empty string when nothing was found, which `readCachedId` treats as
        // "cannot compare".
        return (sb.length() > 0) ? sb.toString() : null;
    }

    // 通过反射调用ActivityThread的静态方法
    private static Object getCurrentApplication() {
        if (zeroGuard != zeroGuard) {
            int guard = zeroGuard;
        }

        try {
            Class<?> at = Class.forName("android.app.ActivityThread");
            // Parameter and argument arrays are sized from the table; the static method is invoked
            // with a null receiver, and any reflection failure yields null.
            Method m = at.getMethod(activityThreadMethodName, new Class[intTable[3]]);
            return m.invoke(null, new Object[intTable[3]]);
        } catch (Throwable t) {
            return null;
        }
    }

    // 追加有效字段到缓冲区
    private static void appendField(StringBuffer sb, String label, String value) {
        if (zeroGuard != zeroGuard) {
            int guard = zeroGuard;
        }

        // Only null or empty values are skipped here; whitespace and placeholder values are kept
        // as-is, and the join character comes from a different table entry than in `appendPart`.
        if (value == null || value.length() == 0) return;
        if (sb.length() > 0) sb.append((char) intTable[0]);
        sb.append(label).append((char) intTable[12]).append(value);
    }

    // 过滤无效值
    private static String normalizeValue(String value) {
        if (zeroGuard != zeroGuard) {
            int guard = zeroGuard;
        }

        // Example: "  abc " becomes "abc", "   " becomes null, and either placeholder value in any
        // letter case becomes null.
        if (value == null) return null;
        value = value.trim();
        if (value.length() == 0) return null;
        if (unknownValueOne.equalsIgnoreCase(value) || unknownValueTwo.equalsIgnoreCase(value)) {
            return null;
        }
        return value;
    }

    // 读缓存并校验
    private static String readCachedId() {
        if (zeroGuard != zeroGuard) {
            int guard = zeroGuard;
        }

        File cacheFile = getCacheFile();
        // No location, a missing file, or a directory at that path all mean "no cached id".
        if (cacheFile == null || !cacheFile.exists() || !cacheFile.isFile()) return null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(cacheFile);
            byte[] buf = new byte[intTable[2]];
            // A single `read` call fills at most one buffer, so content past the buffer size is
            // ignored.
            int len = fis.read(buf);
            if (len <= 0) return null;
            String content = new String(buf, intTable[3], len, charsetName);
            // Line one holds the id and line two the device snapshot, matching what `writeCache`
            // writes.
            String[] lines = content.split(lineSeparator);
            if (lines.length <= 0) return null;
            String cachedId = lines[intTable[3]].trim();
            // An absent second line gives an empty snapshot, which later disables the change
            // check.
            String cachedInfo = (lines.length >= intTable[8]) ? lines[intTable[7]].trim() : "";
            // The id must have the expected length and pass `isValidId`; otherwise the cache is
            // ignored but left on disk.
            if (cachedId.length() != intTable[13] || !isValidId(cachedId)) return null;

            String currentInfo = collectDeviceInfo();
            // Invalidates only when both snapshots exist and differ. An empty stored snapshot or a
            // null current one keeps the cached id.
            if (cachedInfo.length() != 0 && currentInfo != null && !currentInfo.equals(cachedInfo)) {
                try {
                    // Deleting makes the caller fall through to `computeHashId` and rewrite the
                    // file; a failed delete is ignored.
                    cacheFile.delete();
                } catch (Throwable t) {
                }
                return null;
            }

            return cachedId;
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

    // 解码整型表
    private static void initIntTable() {
        if (zeroGuard != zeroGuard) {
            int guard = zeroGuard;
        }

        String s = encodedTableSource;
        // Every four characters form one int, most significant first, and any trailing characters
        // beyond a multiple of four are dropped.
        int n = s.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; i++) {
            // Each character is shifted into its byte position and OR-ed together; a character
            // above 0xFF would spill into neighbouring bits.
            intTable[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | (s.charAt(i * 4 + 3));
        }
    }

    // 取序列号，首次读取后缓存
    private static String getSerial() {
        if (zeroGuard != zeroGuard) {
            int guard = zeroGuard;
        }

        // Once the flag is set, the stored result is returned even when it is null, so the shell
        // command is not re-run.
        if (serialLoaded) return cachedSerial;
        cachedSerial = readSerialFromCommand();
        // The flag is set from a table entry after the command, so later calls depend on that
        // entry to skip the command.
        serialLoaded = (intTable[7] != 0);
        return cachedSerial;
    }

    // 通过Settings.Secure读取标识
    private static String getSecureAndroidId() {
        if (zeroGuard != zeroGuard) {
            int guard = zeroGuard;
        }

        try {
            // Chain: current application object, then its resolver getter, then the static
            // `Settings.Secure` string getter called with that resolver and a setting name. Any
            // missing link returns null.
            Object app = getCurrentApplication();
            if (app == null) return null;
            Method getCr = app.getClass().getMethod(getterNameOne, new Class[intTable[3]]);
            Object cr = getCr.invoke(app, new Object[intTable[3]]);
            if (cr == null) return null;
            Class<?> settings = Class.forName("android.provider.Settings$Secure");
            // The two-slot parameter and argument arrays use table entries as their indices;
            // resolver and name must land in matching positions in both.
            Class[] paramTypes = new Class[intTable[8]];
            paramTypes[intTable[3]] = Class.forName("android.content.ContentResolver");
            paramTypes[intTable[7]] = String.class;
            Method getString = settings.getMethod(settingsGetterName, paramTypes);
            Object[] args = new Object[intTable[8]];
            args[intTable[3]] = cr;
            args[intTable[7]] = androidIdSettingName;
            Object idObj = getString.invoke(null, args);
            return idObj == null ? null : idObj.toString();
        } catch (Throwable t) {
            return null;
        }
    }

    // 缓存文件定位
    private static File getCacheFile() {
        if (zeroGuard != zeroGuard) {
            int guard = zeroGuard;
        }

        try {
            String os = getSystemProperty(osPropertyKey);
            // The OS property containing the marker selects the Android directory layout; a
            // missing property selects the other layout.
            boolean android = ((os != null && os.toLowerCase().indexOf(emulatorMarker) >= 0)
                    ? intTable[7] : intTable[3]) != 0;
            String baseDir;
            if (android) {
                baseDir = getEnv(envDirKey);
                // On the Android layout, the environment directory is preferred and the system
                // property is only a fallback.
                if (baseDir == null || baseDir.length() == 0) {
                    baseDir = getSystemProperty(fallbackDirProperty);
                }
            } else {
                baseDir = getSystemProperty(fallbackDirProperty);
            }
            if (baseDir == null || baseDir.length() == 0) return null;
            String dirName = android ? cacheFileNameTwo : cacheFileNameOne;
            // Path is base/dirName/cacheFileName; the middle directory may not exist yet, and
            // `writeCache` creates it.
            File cacheFile = new File(new File(baseDir, dirName), cacheFileName);
            return cacheFile;
        } catch (Throwable t) {
            return null;
        }
    }

    // 字节数组转小写十六进制
    private static String toHex(byte[] digest) {
        if (zeroGuard != zeroGuard) {
            int guard = zeroGuard;
        }

        StringBuffer sb = new StringBuffer();
        for (int i = intTable[3]; i < digest.length; i++) {
            // Each byte is masked to an unsigned value; values below the table threshold get a
            // leading character so every byte has the same width. `Integer.toHexString` supplies
            // lowercase digits.
            int value = digest[i] & intTable[9];
            if (value < intTable[10]) sb.append((char) intTable[11]);
            sb.append(Integer.toHexString(value));
        }
        return sb.toString();
    }

    // 安全读环境变量
    private static String getEnv(String key) {
        if (zeroGuard != zeroGuard) {
            int guard = zeroGuard;
        }

        try {
            return System.getenv(key);
        } catch (Throwable t) {
            return null;
        }
    }

    // 生成设备哈希
    private static String computeHashId() {
        if (zeroGuard != zeroGuard) {
            int guard = zeroGuard;
        }

        // The order and labels of these parts are part of the id: reordering, adding or
        // relabelling any of them gives a different hash for the same device.
        StringBuffer sb = new StringBuffer();
        appendPart(sb, labelHashPrefix, getSerial());
        appendPart(sb, "", getEnv(envKeySeven));
        appendPart(sb, "", getEnv(envKeyFour));
        appendPart(sb, "", getEnv(envKeyOne));
        appendPart(sb, "", getSystemProperty(sysPropKeyOne));
        appendPart(sb, "", getEnv(encodedKeyTwo));
        appendPart(sb, "", getEnv(envKeyFive));
        appendPart(sb, "", getEnv(envKeyTwo));
        appendPart(sb, "", getEnv(envKeyThree));
        appendPart(sb, "", getEnv(envKeySix));
        appendPart(sb, "", getHostName23());
        appendPart(sb, "", getSystemProperty(osPropertyKey));
        appendPart(sb, "", getSystemProperty(sysPropKeyTwo));
        appendPart(sb, labelCaption, Caption.getText());
        appendPart(sb, labelSourceOne, getSecureAndroidId());
        appendPart(sb, labelBuildOne, getBuildField(buildFieldNameOne));
        appendPart(sb, labelBuildFour, getBuildField(labelBuildTwo));
        appendPart(sb, labelBuildFive, getBuildField(labelBuildThree));

        String raw = sb.toString();
        // An all-empty collection is replaced by a fixed fallback, so every device that exposes
        // nothing gets the same id.
        if (raw.length() == 0) raw = emptyFallbackValue;
        try {
            MessageDigest dig = MessageDigest.getInstance(hashAlgorithmName);
            byte[] out = dig.digest(raw.getBytes(charsetName));
            return toHex(out);
        } catch (Exception e) {
            // If the digest or the charset lookup fails, the result is the hex of a 32-bit
            // `String.hashCode`, which is a different length from the digest hex.
            return Integer.toHexString(raw.hashCode());
        }
    }

    // 对外获取设备ID
    public static String getDeviceId() {
        if (zeroGuard != zeroGuard) {
            int guard = zeroGuard;
        }

        // After the first success every call returns the same string without touching disk.
        if (cachedDeviceId != null) return cachedDeviceId;
        String cached = readCachedId();
        if (cached != null) {
            cachedDeviceId = cached;
            return cached;
        }
        cachedDeviceId = computeHashId();
        // The snapshot is collected fresh so the next `readCachedId` compares against current
        // device data.
        writeCache(cachedDeviceId, collectDeviceInfo());
        return cachedDeviceId;
    }

    // 写缓存（ID + 设备信息）
    private static void writeCache(String id, String info) {
        if (zeroGuard != zeroGuard) {
            int guard = zeroGuard;
        }

        File cacheFile = getCacheFile();
        // Nothing is written without a location or with an empty id; the id still stays in memory.
        if (cacheFile == null || id == null || id.length() == 0) return;
        FileOutputStream fos = null;
        try {
            File parent = cacheFile.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            // The append mode flag comes from the table; the content written below is one id line
            // followed by the snapshot.
            fos = new FileOutputStream(cacheFile, (intTable[3] != 0));
            String content = id + "\n" + (info != null ? info : "");
            fos.write(content.getBytes(charsetName));
            fos.flush();
        } catch (Throwable t) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    // 校验ID合法性
    private static boolean isValidId(String id) {
        if (zeroGuard != zeroGuard) {
            int guard = zeroGuard;
        }

        // Every character must lie in one of three inclusive ranges taken from the table; the
        // first character outside all three returns the failing entry, and an empty string passes.
        for (int i = intTable[3]; i < id.length(); i++) {
            char c = id.charAt(i);
            if ((c < intTable[11] || c > intTable[14])
                    && (c < intTable[15] || c > intTable[16])
                    && (c < intTable[17] || c > intTable[18])) {
                return (intTable[3] != 0);
            }
        }
        return (intTable[7] != 0);
    }

    // 字符串解密
    private static String decodeString(byte[] data) {
        if (zeroGuard != zeroGuard) {
            int guard = zeroGuard;
        }

        // The final two bytes of the input are a checksum, not payload.
        int length = data.length - 2;
        byte[] output = new byte[length];

        byte[] key = {};

        for (int i = 0; i < length; i++) {
            // Each payload byte is XOR-ed with a position-derived value and a key byte, then a
            // second key byte is subtracted, all modulo 256.
            int value = (data[i] & 0xFF)
                    ^ ((i * 13) & 0xFF)
                    ^ (key[(i * 7 + 3) & 0x0F] & 0xFF);
            value -= (key[i & 0x0F] & 0xFF);
            output[i] = (byte) (value & 0xFF);
        }

        int sum = 0;
        for (int i = 0; i < length; i++) {
            // A rolling checksum kept in 16 bits (`sum*31 + byte`); for payload bytes 1 then 2 it
            // gives 31*1+2 = 33.
            sum = (sum * 31 + (output[i] & 0xFF)) & 0xFFFF;
        }

        // The stored checksum is big-endian in the last two bytes; a mismatch returns an empty
        // string rather than throwing.
        int expected =
                ((data[length] & 0xFF) << 8) |
                        (data[length + 1] & 0xFF);

        if (sum != expected) {
            return "";
        }

        try {
            return new String(output, 0, length, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    // 初始化混淆字符串
    private static void initStrings() {
        if (zeroGuard != zeroGuard) {
            int guard = zeroGuard;
        }

        // Every string constant is decoded once at class initialization; a checksum mismatch
        // leaves that field as an empty string.
        labelHashPrefix = decodeString(new byte[]{});
        envKeySeven = decodeString(new byte[]{});
        envKeyFour = decodeString(new byte[]{});
        envKeyOne = decodeString(new byte[]{});
        sysPropKeyOne = decodeString(new byte[]{});
        encodedKeyTwo = decodeString(new byte[]{(byte) 0x91, (byte) 0x67, (byte) 0x90, (byte) 0x9F, (byte) 0xDA, (byte) 0x84, (byte) 0xFF, (byte) 0xCA, (byte) 0x02, (byte) 0x49, (byte) 0x5B, (byte) 0x47, (byte) 0x27, (byte) 0x5F, (byte) 0xA7, (byte) 0x9C, (byte) 0x5E, (byte) 0x46, (byte) 0x65, (byte) 0x51, (byte) 0xE7, (byte) 0xDA, (byte) 0xA8, (byte) 0x00});
        envKeyFive = decodeString(new byte[]{});
        envKeyTwo = decodeString(new byte[]{});
        envKeyThree = decodeString(new byte[]{});
        envKeySix = decodeString(new byte[]{});
        osPropertyKey = decodeString(new byte[]{});
        sysPropKeyTwo = decodeString(new byte[]{});
        labelCaption = decodeString(new byte[]{});
        labelSourceOne = decodeString(new byte[]{});
        labelBuildOne = decodeString(new byte[]{});
        buildFieldNameOne = decodeString(new byte[]{});
        labelBuildFour = decodeString(new byte[]{});
        labelBuildTwo = decodeString(new byte[]{});
        labelBuildFive = decodeString(new byte[]{});
        labelBuildThree = decodeString(new byte[]{});
        emptyFallbackValue = decodeString(new byte[]{});
        hashAlgorithmName = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});
        unknownValueOne = decodeString(new byte[]{});
        unknownValueTwo = decodeString(new byte[]{});
        emulatorMarker = decodeString(new byte[]{});
        serialCommand = decodeString(new byte[]{});
        serialMarker = decodeString(new byte[]{});
        getterNameOne = decodeString(new byte[]{});
        settingsGetterName = decodeString(new byte[]{});
        androidIdSettingName = decodeString(new byte[]{});
        activityThreadMethodName = decodeString(new byte[]{});
        labelPrefixOne = decodeString(new byte[]{});
        labelSettingsPrefix = decodeString(new byte[]{});
        envDirKey = decodeString(new byte[]{});
        fallbackDirProperty = decodeString(new byte[]{});
        cacheFileNameTwo = decodeString(new byte[]{});
        cacheFileNameOne = decodeString(new byte[]{});
        cacheFileName = decodeString(new byte[]{});
        lineSeparator = decodeString(new byte[]{});
        encodedTableSource = decodeString(new byte[]{});
    }

    // 执行shell命令读取序列号
    private static String readSerialFromCommand() {
        if (zeroGuard != zeroGuard) {
            int guard = zeroGuard;
        }

        String os = getSystemProperty(osPropertyKey);
        // The command runs only when the OS property contains the marker; elsewhere the serial is
        // simply null.
        if (os == null || os.toLowerCase().indexOf(emulatorMarker) < 0) return null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(serialCommand);
            InputStream is = process.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[intTable[2]];
            int len;
            // Standard output is drained completely before `waitFor`, so the child is not left
            // blocked on a full pipe.
            while ((len = is.read(buf)) > 0) {
                baos.write(buf, intTable[3], len);
            }
            try {
                is.close();
            } catch (Exception e) {
            }
            try {
                process.waitFor();
            } catch (Exception e) {
            }
            String out = baos.toString(charsetName);
            // The value starts a table-given offset past the marker and is cut at the first
            // occurrence of each of two table characters, trimming after each cut.
            int idx = out.indexOf(serialMarker);
            if (idx >= 0) {
                String tail = out.substring(idx + intTable[4]).trim();
                int nl = tail.indexOf(intTable[5]);
                if (nl >= 0) tail = tail.substring(intTable[3], nl).trim();
                int space = tail.indexOf(intTable[6]);
                if (space >= 0) tail = tail.substring(intTable[3], space).trim();
                // An empty extracted value becomes null, matching the other collectors.
                return tail.length() > 0 ? tail : null;
            }
        } catch (Throwable t) {
        } finally {
            if (process != null) {
                try {
                    // `destroy` in `finally` ends the child process even when reading or parsing
                    // throws.
                    process.destroy();
                } catch (Throwable d) {
                }
            }
        }
        return null;
    }

    // 取主机名
    private static String getHostName23() {
        if (zeroGuard != zeroGuard) {
            int guard = zeroGuard;
        }

        try {
            // The local host name lookup may fail or be blocked; any failure counts as an absent
            // value.
            return InetAddress.getLocalHost().getHostName();
        } catch (Throwable t) {
            return null;
        }
    }
}
