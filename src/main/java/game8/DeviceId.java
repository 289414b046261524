/*
 * Computes a hexadecimal device identifier by hashing labelled values taken from system
 * properties, environment variables, the host name, reflected android.os.Build fields and an
 * Android secure setting, and caches it both in memory and in a file. getDeviceId is the only
 * public method: it returns the in-memory value, or else a file entry whose stored raw string
 * still matches a freshly built one from buildRawId, or else a new digest from buildDeviceHash,
 * which writeCache then saves. The output of an external command feeds both the digest and the raw
 * string, is started only when a system property contains a marker, and is held by
 * getCachedCommandValue. Every string and integer the class uses comes from decodeString and
 * initConstants in the static initializer, so these must be set before any other method runs.
 */
package game8;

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
 * 设备标识生成类。
 *
 * <p>生成的标识是一个十六进制字符串, 由系统属性、环境变量、主机名、
 * android.os.Build 字段等信息计算得到。</p>
 *
 * <p>首次生成后会缓存到固定文件中, 以后直接读取。</p>
 */
public final class DeviceId {

    /* 缓存的设备 ID (内存中) */
    private static String cachedDeviceId  = null;
    /* 缓存的外部命令输出值 (内存中) */
    private static String cachedCommandValue = null;
    /* 由编码字符串解码得到的整数常量 */
    private static int[]  constants;
    /* 为 true 时 cachedCommandValue 已读取过 */
    private static boolean constantsReady = false;

    /**
     * 读取系统属性。无法访问时返回 null。
     */
    private static String getSystemProperty(String key) {
        // Catching Throwable turns a security refusal or a null key into a null result, so callers
        // only ever test for null.
        try {
            return System.getProperty(key);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * 通过反射读取 android.os.Build 中的公开字段。无法访问时返回 null。
     */
    private static String getBuildField(String fieldName) {
        try {
            // Off Android, Class.forName throws here and the catch returns null, so the Build
            // values are simply left out.
            Class<?> buildClass = Class.forName("android.os.Build");
            Field field = buildClass.getField(fieldName);
            // The null receiver reads a static field; an instance field would throw and also end
            // in null.
            Object value = field.get(null);
            return value != null ? value.toString() : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * 将一个字段追加到 DeviceId 构建器中, 并加上标签。
     * 如果值为空或 null 则跳过。
     */
    private static void appendPart(StringBuffer sb, String label, String part) {
        // Values pass through trimValid first, so whitespace-only input and the two ignored values
        // add nothing, not even a separator.
        String trimmed = trimValid(part);
        if (trimmed == null || trimmed.length() == 0) {
            return;
        }
        // The separator goes only between parts; e.g. two kept parts give label1, constants[1],
        // value1, constants[0], label2, constants[1], value2.
        if (sb.length() > 0) {
            sb.append((char) constants[0]); /* 字段分隔符 */
        }
        sb.append(label).append((char) constants[1]).append(trimmed);
    }

    /**
     * 构建写入缓存文件的原始 ID 字符串, 用于之后判断环境是否改变。
     * 没有任何内容时返回 null。
     */
    private static String buildRawId() {
        // Unlike buildDeviceHash, values here are neither trimmed nor filtered, and only the
        // command output, three environment variables, the host name and the secure setting are
        // used; readCachedId compares this string with the file's second line to notice a changed
        // environment.
        StringBuffer sb = new StringBuffer();

        String commandValue = getCachedCommandValue();
        if (commandValue != null && commandValue.length() > 0) {
            // The command value needs no separator because it is always the first piece.
            sb.append(commandValueLabel).append(commandValue);
        }

        appendSeparated(sb, "", getEnvironmentVariable(envKeyI));
        appendSeparated(sb, "", getEnvironmentVariable(envKeyB));
        appendSeparated(sb, "", getEnvironmentVariable(envKeyC));
        appendSeparated(sb, "", getHostName());

        // The secure setting is appended by hand rather than through appendSeparated, so it gets
        // its own label but no constants[12] character.
        String secureSetting = getSecureSetting();
        if (secureSetting != null && secureSetting.length() > 0) {
            if (sb.length() > 0) {
                sb.append((char) constants[0]);
            }
            sb.append(secureSettingLabel).append(secureSetting);
        }

        // Null instead of an empty string lets readCachedId skip its comparison, and makes
        // writeCache store an empty second line.
        return sb.length() > 0 ? sb.toString() : null;
    }

    /**
     * 通过反射访问 android.app.ActivityThread。
     */
    private static Object getActivityThread() {
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            // The method name and the length of both reflection arrays come from decoded data; the
            // null receiver in invoke means the named method must be static.
            Method method = threadClass.getMethod(activityThreadMethod, new Class[constants[3]]);
            return method.invoke(null, new Object[constants[3]]);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * 带分隔符的追加, 不做清理 (用于构建原始 ID)。
     */
    private static void appendSeparated(StringBuffer sb, String label, String value) {
        // Null and empty values are dropped but whitespace is kept, so a host name with a trailing
        // space gives a raw string that differs from the trimmed value hashed in buildDeviceHash.
        if (value == null || value.length() == 0) {
            return;
        }
        if (sb.length() > 0) {
            sb.append((char) constants[0]);
        }
        // Each part is label, then the constants[12] character, then the value; with the empty
        // labels used by buildRawId a part is just that character followed by the value.
        sb.append(label).append((char) constants[12]).append(value);
    }

    /**
     * 对字符串进行清理和过滤。传入 null 或被忽略的值时返回 null。
     */
    private static String trimValid(String value) {
        if (value == null) return null;
        value = value.trim();
        if (value.length() == 0) return null;
        /* 过滤两个被忽略的值 */
        if (ignoredValueA.equalsIgnoreCase(value) || ignoredValueB.equalsIgnoreCase(value)) {
            // Null here makes appendPart skip the value; the comparison above ignores case, so any
            // capitalisation of either ignored value is dropped.
            return null;
        }
        return value;
    }

    /**
     * 确定缓存文件的位置。无法确定时返回 null。
     */
    private static File getCacheFile() {
        try {
            // The same marker test as readCommandValue picks the location; the property is
            // lower-cased before propertyMarker is searched for.
            String propertyValue = getSystemProperty(markerPropertyKey);
            // The marker result is mapped to constants[7] or constants[3] and compared with zero
            // to get the flag.
            boolean markerFound = (propertyValue != null
                    && propertyValue.toLowerCase().indexOf(propertyMarker) >= 0
                    ? constants[7] : constants[3]) != 0;

            String baseDir = null;
            // With the marker, the directory comes from the envKeyH variable and falls back to the
            // fallbackDirProperty property; without it only the property is tried.
            if (markerFound) {
                baseDir = getEnvironmentVariable(envKeyH);
                if (baseDir == null || baseDir.length() == 0) {
                    baseDir = getSystemProperty(fallbackDirProperty);
                }
            } else {
                baseDir = getSystemProperty(fallbackDirProperty);
            }

            if (baseDir == null || baseDir.length() == 0) {
                // With no directory there is no cache file: readCachedId always misses and
                // writeCache does nothing, so each new process recomputes the id.
                return null;
            }

            // The marker also picks which subdirectory name is used, so the two cases keep
            // separate files, each named cacheFileSuffix inside its subdirectory.
            String subDir = markerFound ? cacheFileNameAlt : cacheFileNameDefault;
            File dir = new File(baseDir, subDir);
            return new File(dir, cacheFileSuffix);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * 从缓存文件读取之前保存的 DeviceId。
     * 文件格式: 第一行为 DeviceId, 第二行为原始 ID 字符串。
     * 如果保存的原始 ID 与当前原始 ID 不匹配, 则删除缓存文件并返回 null。
     */
    private static String readCachedId() {
        File file = getCacheFile();
        // A null path, a missing file or a directory at the path all count as no cache.
        if (file == null || !file.exists() || !file.isFile()) {
            return null;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // Only one read of up to constants[2] bytes is made, so the text parsed is whatever
            // that single call returned.
            byte[] buf = new byte[constants[2]];
            int len = fis.read(buf);
            if (len <= 0) return null;

            String content = new String(buf, constants[3], len, charsetName);
            // split treats splitDelimiter as a regular expression; writeCache separates the two
            // lines with a newline.
            String[] lines = content.split(splitDelimiter);
            if (lines.length <= 0) return null;

            /* 第一行: DeviceId */
            String storedId = lines[constants[3]].trim();
            /* 第二行: 原始 ID 字符串 (如果存在) */
            String storedRaw = "";
            // A second line is read only when the split gives at least constants[8] pieces;
            // otherwise storedRaw stays empty and the environment check below is skipped.
            if (lines.length >= constants[8]) {
                storedRaw = lines[constants[7]].trim();
            }

            /* 验证格式 */
            if (storedId.length() != constants[13]) {
                // A stored id of the wrong length is rejected without deleting the file, and
                // getDeviceId computes a fresh one.
                return null;
            }
            // isValidId accepts only characters inside three ranges set by constants.
            if (!isValidId(storedId)) {
                return null;
            }

            /* 验证原始 ID 是否与缓存文件匹配 */
            String currentRaw = buildRawId();
            // The check runs only when both strings exist: an empty stored raw string or a null
            // current one accepts the stored id unchanged.
            if (storedRaw.length() > 0 && currentRaw != null) {
                // Any difference, e.g. a new host name, deletes the file so getDeviceId rebuilds
                // the id and writes it again.
                if (!currentRaw.equals(storedRaw)) {
                    /* 原始 ID 已改变, 删除缓存文件 */
                    try { file.delete(); } catch (Throwable t) {}
                    return null;
                }
            }

            return storedId;
        } catch (Throwable t) {
            // Read, charset or split errors all lead to recomputing the id.
            return null;
        } finally {
            if (fis != null) {
                try { fis.close(); } catch (Exception e) {}
            }
        }
    }

    /**
     * 返回外部命令的输出值。
     * 结果会被缓存, 后续调用直接返回缓存值。
     */
    private static String getCachedCommandValue() {
        // constantsReady starts as constants[3] != 0 and becomes constants[7] != 0 after the first
        // fetch, so whether later calls reuse the value depends on those decoded numbers.
        if (constantsReady) {
            return cachedCommandValue;
        }
        cachedCommandValue = readCommandValue();
        constantsReady = constants[7] != 0;
        return cachedCommandValue;
    }

    /**
     * 系统属性包含指定标记时执行外部命令, 并从输出中提取标记之后的值。
     */
    private static String readCommandValue() {
        String propertyValue = getSystemProperty(markerPropertyKey);
        // Without the marker in the property no process is started and the result is null.
        if (propertyValue == null || propertyValue.toLowerCase().indexOf(propertyMarker) < 0) {
            return null;
        }
        Process process = null;
        try {
            // Runtime.exec splits externalCommand on whitespace into the program and its
            // arguments.
            process = Runtime.getRuntime().exec(externalCommand);
            InputStream is = process.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[constants[2]];
            int len;
            // Standard output is drained until read returns zero or less, and only then does
            // waitFor run; standard error is never read.
            while ((len = is.read(buf)) > 0) {
                out.write(buf, constants[3], len);
            }
            try { is.close(); } catch (Exception e) {}
            try { process.waitFor(); } catch (Exception e) {}

            String output = out.toString(charsetName);
            int idx = output.indexOf(outputMarker);
            if (idx < 0) return null;
            // The value starts constants[4] characters past the start of outputMarker and is
            // trimmed.
            String value = output.substring(idx + constants[4]).trim();
            /* 截断到两个结束字符之前 */
            int end = value.indexOf(constants[5]);
            // indexOf takes constants[5] and then constants[6] as character codes; each cut keeps
            // the text before the first occurrence, and an absent character leaves the value as it
            // is.
            if (end >= 0) value = value.substring(constants[3], end).trim();
            end = value.indexOf(constants[6]);
            if (end >= 0) value = value.substring(constants[3], end).trim();
            return value.length() > 0 ? value : null;
        } catch (Throwable t) {
            return null;
        } finally {
            if (process != null) {
                // destroy in finally ends the process even when reading or decoding threw.
                try { process.destroy(); } catch (Throwable t) {}
            }
        }
    }

    /**
     * 通过反射调用 android.provider.Settings$Secure 的方法读取一项设置。
     */
    private static String getSecureSetting() {
        try {
            // The object from getActivityThread is the receiver for getContentResolverMethod, so
            // any failure along this chain yields null.
            Object ctx = getActivityThread();
            if (ctx == null) return null;

            Method getCr = ctx.getClass().getMethod(getContentResolverMethod, new Class[constants[3]]);
            Object resolver = getCr.invoke(ctx, new Object[constants[3]]);
            if (resolver == null) return null;

            Class<?> secureClass = Class.forName("android.provider.Settings$Secure");
            // The signature pairs ContentResolver with String, using constants[3] and constants[7]
            // as slots and constants[8] as length; the argument array mirrors it.
            Class<?>[] paramTypes = new Class<?>[constants[8]];
            paramTypes[constants[3]] = Class.forName("android.content.ContentResolver");
            paramTypes[constants[7]] = String.class;
            Method lookup = secureClass.getMethod(secureMethodName, paramTypes);
            Object[] args = new Object[constants[8]];
            args[constants[3]] = resolver;
            args[constants[7]] = secureSettingName;
            // The null receiver requires a static method; a null result stays null rather than
            // becoming text.
            Object result = lookup.invoke(null, args);

            return result != null ? result.toString() : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * 读取环境变量。无法访问时返回 null。
     */
    private static String getEnvironmentVariable(String name) {
        try {
            // A null name or a security refusal is caught and reported as null.
            return System.getenv(name);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * 获取本机主机名。
     */
    private static String getHostName() {
        try {
            // getLocalHost may need a name lookup; any failure, such as an unknown host, gives
            // null and the host name is left out of both strings.
            String name = InetAddress.getLocalHost().getHostName();
            return name;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * 将字节数组转换为十六进制字符串。
     */
    private static String toHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = constants[3]; i < bytes.length; i++) {
            // Integer.toHexString writes no leading zeros, so values below constants[10] get the
            // constants[11] character in front.
            int val = bytes[i] & constants[9];
            if (val < constants[10]) {
                sb.append((char) constants[11]); /* 补零 */
            }
            sb.append(Integer.toHexString(val));
        }
        return sb.toString();
    }

    /**
     * 收集各项信息并计算设备 ID 的摘要。
     */
    private static String buildDeviceHash() {
        StringBuffer sb = new StringBuffer();
        // This is the same cached value buildRawId uses, so both builders see one command result.
        String commandValue = getCachedCommandValue();

        // Every value passes through appendPart and is trimmed and filtered; the order of these
        // calls fixes the digest input, so reordering or adding parts changes every new id, while
        // old ids in cache files still pass as long as the raw string is unchanged.
        appendPart(sb, hashPrefix, commandValue);

        /* 环境变量与系统属性 */
        appendPart(sb, "", getEnvironmentVariable(envKeyI));
        appendPart(sb, "", getEnvironmentVariable(envKeyE));
        appendPart(sb, "", getEnvironmentVariable(envKeyB));
        appendPart(sb, "", getSystemProperty(settingsKeyA));
        appendPart(sb, "", getEnvironmentVariable(keyTable));
        appendPart(sb, "", getEnvironmentVariable(envKeyF));
        appendPart(sb, "", getEnvironmentVariable(envKeyC));
        appendPart(sb, "", getEnvironmentVariable(envKeyD));
        appendPart(sb, "", getEnvironmentVariable(envKeyG));

        /* 主机名 */
        appendPart(sb, "", getHostName());

        /* 系统属性 */
        appendPart(sb, "", getSystemProperty(markerPropertyKey));
        appendPart(sb, "", getSystemProperty(sysPropKeyB));

        /* 带标签的部分 */
        appendPart(sb, labelTwo, TextHolder.getText());
        appendPart(sb, labelFour, getSecureSetting());

        /* android.os.Build 字段 */
        appendPart(sb, labelOne, getBuildField(buildFieldE));
        appendPart(sb, labelThree, getBuildField(buildFieldC));
        appendPart(sb, labelFive, getBuildField(buildFieldD));

        String source = sb.toString();
        if (source.length() == 0) {
            // With nothing collected the digest input is emptyFallback, so every such environment
            // gets the same id.
            source = emptyFallback;
        }

        /* 计算摘要并转换为十六进制字符串 */
        String idStr;
        try {
            // digestAlgorithm and charsetName are decoded strings; an unknown algorithm or charset
            // throws and is caught below.
            MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
            byte[] digest = md.digest(source.getBytes(charsetName));
            idStr = toHex(digest);
        } catch (Exception e) {
            /* 摘要失败时使用 hashCode 的十六进制 */
            idStr = Integer.toHexString(source.hashCode());
        }

        // The fallback is String.hashCode in unpadded hex, at most eight digits, and readCachedId
        // checks a stored id's length against constants[13].
        return idStr;
    }

    /**
     * 验证 DeviceId 字符串的每个字符是否都在允许的字符范围内。
     */
    private static boolean isValidId(String id) {
        // The allowed characters are three inclusive ranges given by the pairs constants[11] to
        // constants[14], constants[15] to constants[16] and constants[17] to constants[18].
        for (int i = constants[3]; i < id.length(); i++) {
            char c = id.charAt(i);
            if (!((c >= constants[11] && c <= constants[14]) ||
                  (c >= constants[15] && c <= constants[16]) ||
                  (c >= constants[17] && c <= constants[18]))) {
                // Both results come from constants[3] != 0 and constants[7] != 0; an empty id
                // skips the loop and returns the second.
                return constants[3] != 0;
            }
        }
        return constants[7] != 0;
    }

    /**
     * 获取当前设备的唯一 ID 字符串。
     *
     * <p>如果缓存文件中存在有效的 ID 则直接返回; 否则通过收集多种
     * 系统信息计算生成。生成的 ID 将被保存到缓存文件中。</p>
     *
     * @return 十六进制字符串格式的设备 ID
     */
    public static String getDeviceId() {
        /* 已缓存则直接返回 */
        if (cachedDeviceId != null) {
            // Once set, the in-memory id is returned for the life of the class without checking
            // the file or environment again.
            return cachedDeviceId;
        }

        /* 尝试从缓存读取 (同时验证原始 ID 是否与缓存匹配) */
        String cached = readCachedId();
        if (cached != null) {
            cachedDeviceId = cached;
            return cachedDeviceId;
        }

        /* 生成新的 DeviceId */
        cachedDeviceId = buildDeviceHash();

        /* 生成原始 ID 字符串用于写入缓存文件 */
        String rawId = buildRawId();
        /* 尝试保存到缓存文件 */
        writeCache(cachedDeviceId, rawId);

        // The id is returned even if saving it failed, because writeCache swallows its errors.
        return cachedDeviceId;
    }

    /**
     * 将 DeviceId 和原始 ID 字符串写入缓存文件。
     *
     * @param id  十六进制编码的 DeviceId
     * @param rawId 原始 ID 信息字符串 (用于后续比对)
     */
    private static void writeCache(String id, String rawId) {
        File file = getCacheFile();
        // Without a cache location or an id nothing is written.
        if (file == null || id == null || id.length() == 0) {
            return;
        }
        FileOutputStream fos = null;
        try {
            File parent = file.getParentFile();
            // If creating the directories fails, opening the stream throws and the catch below
            // drops the write.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // The second argument is the append flag, taken from constants[3] != 0; when it is
            // false the file is replaced.
            fos = new FileOutputStream(file, constants[3] != 0);
            /* 文件内容: 第一行 DeviceId, 第二行原始 ID 字符串 */
            String content = id + "\n" + (rawId != null ? rawId : "");
            // A null rawId becomes an empty second line, which readCachedId treats as no
            // environment check.
            fos.write(content.getBytes(charsetName));
            fos.flush();
        } catch (Throwable t) {
        } finally {
            if (fos != null) {
                try { fos.close(); } catch (Exception e) {}
            }
        }
    }

    static {
        /* 先解码字符串, 常量数组由其中一个编码字符串生成 */
        initStrings();
        // initStrings must run first because initConstants reads constantsEncoded, and most
        // methods index into constants.
        initConstants();
        cachedDeviceId = null;
        cachedCommandValue = null;
        // This value decides whether getCachedCommandValue runs the command on its first call.
        constantsReady = constants[3] != 0;
    }

    /**
     * These declarations have no initializers, so the values assigned by initStrings in the static
     * block above stay in place; an initializer here would overwrite them.
     */
    private static String hashPrefix;
    private static String envKeyI;
    private static String envKeyE;
    private static String envKeyB;
    private static String settingsKeyA;
    private static String keyTable;
    private static String envKeyF;
    private static String envKeyC;
    private static String envKeyD;
    private static String envKeyG;
    private static String markerPropertyKey;
    private static String sysPropKeyB;
    private static String labelTwo;
    private static String labelFour;
    private static String labelOne;
    private static String buildFieldE;
    private static String labelThree;
    private static String buildFieldC;
    private static String labelFive;
    private static String buildFieldD;
    private static String emptyFallback;
    private static String digestAlgorithm;
    private static String charsetName;
    private static String ignoredValueA;
    private static String ignoredValueB;
    private static String propertyMarker;
    private static String externalCommand;
    private static String outputMarker;
    private static String activityThreadMethod;
    private static String getContentResolverMethod;
    private static String secureMethodName;
    private static String secureSettingName;
    private static String commandValueLabel;
    private static String secureSettingLabel;
    private static String envKeyH;
    private static String fallbackDirProperty;
    private static String cacheFileNameAlt;
    private static String cacheFileNameDefault;
    private static String cacheFileSuffix;
    private static String splitDelimiter;
    private static String constantsEncoded;

    /**
     * 将编码后的常量字符串解码为整数数组。
     */
    private static void initConstants() {
        /* 按 4 个字符为一组解码为整数 */
        String encoded = constantsEncoded;
        // Each integer packs four chars, most significant first, and a trailing group of fewer
        // than four is ignored; e.g. chars 0x00, 0x00, 0x01, 0x02 give 0x0102, which is 258, and a
        // char above 0xFF would overlap its neighbour's bits since the shifts step by eight.
        int count = encoded.length() / 4;
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = (encoded.charAt(i * 4) << 24)
                    | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8)
                    | (encoded.charAt(i * 4 + 3));
            result[i] = value;
        }
        constants = result;
    }

    /**
     * 从编码字节数组解码 UTF-8 字符串, 包含简单的校验位。
     * 最后 2 个字节为校验值, 校验不通过时返回空字符串。
     */
    private static String decodeString(byte[] data) {
        // The last two bytes hold the checksum, so the payload is two bytes shorter than the
        // array.
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] mask = {};
        // Each byte is XORed with (i * 13) & 0xFF and with the mask entry at (i * 7 + 3) & 0x0F,
        // then the mask entry at i & 0x0F is subtracted, modulo 256.
        for (int i = 0; i < len; i++) {
            result[i] = (byte) ((
                ((data[i] & 0xFF) ^ ((i * 13) & 0xFF))
                ^ (mask[(i * 7 + 3) & 0x0F] & 0xFF)
            ) - (mask[i & 0x0F] & 0xFF) & 0xFF);
        }
        /* 校验检查 */
        int calcCheck = 0;
        // The checksum is a base-31 rolling hash kept to 16 bits; e.g. payload bytes 1 and 2 give
        // 1 after the first step and 1 * 31 + 2 = 33 after the second.
        for (int i = 0; i < len; i++) {
            calcCheck = (calcCheck * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian: data[len] is the high byte.
        int storedCheck = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (calcCheck != storedCheck) {
            // A mismatch returns an empty string instead of throwing.
            return "";
        }
        try {
            // Decoding here always uses UTF-8, not charsetName, which is itself one of the decoded
            // strings.
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Each field is decoded once from its own byte array; the only order rule is that
     * constantsEncoded is set before initConstants runs, which the static block ensures.
     */
    private static void initStrings() {
        hashPrefix = decodeString(new byte[]{});
        envKeyI = decodeString(new byte[]{});
        envKeyE = decodeString(new byte[]{});
        envKeyB = decodeString(new byte[]{});
        settingsKeyA = decodeString(new byte[]{});
        keyTable = decodeString(new byte[]{(byte)0x91, (byte)0x67, (byte)0x90, (byte)0x9F, (byte)0xDA, (byte)0x84, (byte)0xFF, (byte)0xCA, (byte)0x02, (byte)0x49, (byte)0x5B, (byte)0x47, (byte)0x27, (byte)0x5F, (byte)0xA7, (byte)0x9C, (byte)0x5E, (byte)0x46, (byte)0x65, (byte)0x51, (byte)0xE7, (byte)0xDA, (byte)0xA8, (byte)0x00});
        envKeyF = decodeString(new byte[]{});
        envKeyC = decodeString(new byte[]{});
        envKeyD = decodeString(new byte[]{});
        envKeyG = decodeString(new byte[]{});
        markerPropertyKey = decodeString(new byte[]{});
        sysPropKeyB = decodeString(new byte[]{});
        labelTwo = decodeString(new byte[]{});
        labelFour = decodeString(new byte[]{});
        labelOne = decodeString(new byte[]{});
        buildFieldE = decodeString(new byte[]{});
        labelThree = decodeString(new byte[]{});
        buildFieldC = decodeString(new byte[]{});
        labelFive = decodeString(new byte[]{});
        buildFieldD = decodeString(new byte[]{});
        emptyFallback = decodeString(new byte[]{});
        digestAlgorithm = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});
        ignoredValueA = decodeString(new byte[]{});
        ignoredValueB = decodeString(new byte[]{});
        propertyMarker = decodeString(new byte[]{});
        externalCommand = decodeString(new byte[]{});
        outputMarker = decodeString(new byte[]{});
        getContentResolverMethod = decodeString(new byte[]{});
        secureMethodName = decodeString(new byte[]{});
        secureSettingName = decodeString(new byte[]{});
        activityThreadMethod = decodeString(new byte[]{});
        commandValueLabel = decodeString(new byte[]{});
        secureSettingLabel = decodeString(new byte[]{});
        envKeyH = decodeString(new byte[]{});
        fallbackDirProperty = decodeString(new byte[]{});
        cacheFileNameAlt = decodeString(new byte[]{});
        cacheFileNameDefault = decodeString(new byte[]{});
        cacheFileSuffix = decodeString(new byte[]{});
        splitDelimiter = decodeString(new byte[]{});
        constantsEncoded = decodeString(new byte[]{});
    }
}
