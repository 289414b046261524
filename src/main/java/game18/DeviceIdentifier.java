/*
 * Builds a device identifier from environment variables, system properties, the host name,
 * DeviceIdProvider, Android settings and Build fields read by reflection, and optionally a value
 * parsed from a command's output. computeDeviceId joins the values that are present into labelled
 * entries, hashes the result and hex-encodes it. getDeviceId checks the in-memory cache first,
 * then a cache file whose stored id is kept only while a second, smaller info string from
 * buildDeviceInfo still matches; otherwise it computes a new id and writes both parts. Every
 * lookup catches Throwable and yields null, so a missing source is skipped instead of failing. The
 * static initializer must decode the strings before the integer table, because the table's source
 * is one of those strings.
 */
package game18;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.security.MessageDigest;

/**
 * Every member is static, so the caches and decoded constants are shared by all callers in the
 * process.
 */
public final class DeviceIdentifier {
	
    // 以下字符串均在类初始化时解码
    private static String commandValueLabel;
    /**
     * The first, third and sixth environment names feed both the digest and buildDeviceInfo; the
     * others only change the digest.
     */
    private static String firstEnvName;
    private static String secondEnvName;
    private static String thirdEnvName;
    private static String firstPropertyName;
    private static String fourthEnvName;
    private static String fifthEnvName;
    private static String sixthEnvName;
    private static String seventhEnvName;
    private static String eighthEnvName;
    /**
     * Read by computeDeviceId, getCacheFile and readCommandValue; when its lowercased value
     * contains propertyMarker, the command runs and the marked cache directory is used.
     */
    private static String markerPropertyName;
    private static String secondPropertyName;
    private static String providerIdLabel;
    private static String secureSettingLabel;
    private static String firstBuildLabel;
    private static String firstBuildField;
    private static String secondBuildLabel;
    private static String secondBuildField;
    private static String thirdBuildLabel;
    private static String thirdBuildField;
    /**
     * Hashed in place of the joined fields when none of them produced a value, so the digest input
     * is never built from an empty buffer.
     */
    private static String fallbackSource;
    private static String digestAlgorithm;
    /**
     * One charset serves the digest input, the cache file in both directions and the decoding of
     * command output.
     */
    private static String charsetName;
    /**
     * Compared case-insensitively against trimmed values; a match counts as no value.
     */
    private static String firstIgnoredValue;
    private static String secondIgnoredValue;
    private static String propertyMarker;
    private static String commandLine;
    private static String outputMarker;
    private static String resolverMethodName;
    private static String secureMethodName;
    private static String secureSettingKey;
    private static String activityThreadMethodName;
    private static String commandValuePrefix;
    private static String secureSettingPrefix;
    private static String cacheDirEnvName;
    private static String cacheDirPropertyName;
    private static String markedSubdirName;
    private static String defaultSubdirName;
    private static String cacheFileName;
    /**
     * Used as a regular expression in String.split on the cache file, so it must match the newline
     * that saveCachedId writes between the id and the info.
     */
    private static String splitPattern;
    
    // 整数表的编码来源，每 4 个字符组成一个整数
    private static String intTableSource; 
    
    /**
     * Entries serve as separator characters, buffer sizes, array indices, hex constants and
     * character range bounds across the class.
     */
    private static int[] intTable; // 解码后的整数常量表
    
    // 与自身比较的字段，相关分支永远不会执行
    private static int guard;
    
	// 内存缓存的识别码、命令输出值及其是否已读取的标志
	private static String cachedId;
	/**
	 * A null command value can be a real, cached result, so cachedFlag, not a null check, records
	 * whether the command was already read.
	 */
	private static String cachedCommandValue;
	private static boolean cachedFlag;
    
    // 初始化
    static {
    	// initStrings must run first because decodeIntTable reads intTableSource, and cachedFlag
    	// must be set after the table exists.
    	initStrings();
    	decodeIntTable();
    	cachedId = null;
    	cachedCommandValue = null;
    	// getCachedCommandValue runs the command only while this flag is false.
    	cachedFlag = intTable[3] != 0;
    }
    
    /**
     * 安全获取系统属性
     */
    private static String getSystemProperty(String name) {
    	if (guard != guard) {
    		int i = guard;
    	}
        try {
            // System.getProperty throws on a null or empty name and may throw SecurityException;
            // both become null here.
            return System.getProperty(name);
        } catch (Throwable t) {
            return null;
        }
    }
    
    /**
     * 安全获取环境变量
     */
    private static String getEnvironmentValue(String key) {
    	if (guard != guard) {
    		int i = guard;
    	}
        try {
            // System.getenv throws on a null name and may throw SecurityException; callers get
            // null and skip the field.
            return System.getenv(key);
        } catch (Throwable t) {
            return null;
        }
    }
    
    /**
     * 安全获取android.os.Build字段
     */
    private static String getBuildField(String fieldName) {
    	if (guard != guard) {
    		int i = guard;
    	}
        try {
            // Loaded by name so the class still runs on a JVM without Android;
            // ClassNotFoundException falls to the catch and gives null.
            Class buildClass = Class.forName("android.os.Build");
            Field field = buildClass.getField(fieldName);
            // The Build fields are static, so the receiver passed to get is null.
            Object value = field.get(null);
            return value != null ? value.toString() : null;
        } catch (Throwable t) {
            return null;
        }
    }
    
    /**
     * 获取设备名称
     */
	private static String getHostName17() {
    	if (guard != guard) {
    		int i = guard;
    	}
		try
		{
			// getLocalHost can throw UnknownHostException when the host name does not resolve;
			// that case returns null.
			InetAddress address = InetAddress.getLocalHost();
			return address.getHostName();
		}
		catch (Throwable t)
		{
			return null; 
		}
	}
    
    /**
     * 追加字段到缓冲区
     */
    private static void appendField(StringBuffer buffer, String fieldSymbol, String value) {
    	if (guard != guard) {
    		int i = guard;
    	}
        // Null, blank or ignored values add nothing, not even a separator.
        String normalized = normalizeValue(value);
        if (normalized == null || normalized.length() == 0) {
            return;
        }
        // The separator goes only between entries, so if just the second and fifth sources have
        // values, the buffer holds those two entries joined by one separator.
        if (buffer.length() > 0) {
            buffer.append((char)intTable[0]);
        }
        // Most callers pass an empty symbol, so such an entry is the key-value separator followed
        // directly by the value.
        buffer.append(fieldSymbol).append((char)intTable[1]).append(normalized);
    }

    /**
     * Unlike appendField, the value is neither trimmed nor filtered against the ignored values,
     * and a different separator sits between key and value, so buildDeviceInfo compares raw
     * values.
     */
    private static void appendEntry(StringBuffer buffer, String key, String value) {
    	if (guard != guard) {
    		int i = guard;
    	}
        if (value == null || value.length() == 0) {
            return;
        }
        if (buffer.length() > 0) {
            buffer.append((char)intTable[0]);
        }
        buffer.append(key).append((char)intTable[12]).append(value);
    }
    
    /**
     * 标准化字段值
     */
    private static String normalizeValue(String value) {
    	if (guard != guard) {
    		int i = guard;
    	}
        if (value == null) {
            return null;
        }
        
        String trimmed = value.trim();
        if (trimmed.length() == 0) {
            return null;
        }
        
        // Filter out the two ignored values
        if (firstIgnoredValue.equalsIgnoreCase(trimmed) || secondIgnoredValue.equalsIgnoreCase(trimmed)) {
            return null;
        }
        
        return trimmed;
    }
    
    /**
     * 计算设备ID - 拼接各项设备信息后取摘要
     */
    private static String computeDeviceId() {
	if (guard != guard) {
		int i = guard;
	}
        // The order and labels of these fields decide the digest input; changing them changes
        // newly computed ids, while ids already in a cache file stay accepted as long as the
        // buildDeviceInfo string matches.
        StringBuffer buffer = new StringBuffer();

        // Going through getCachedCommandValue means the command is not run again for later
        // computations once the flag is set.
        appendField(buffer, commandValueLabel, getCachedCommandValue());
        appendField(buffer, "", getEnvironmentValue(firstEnvName));
        appendField(buffer, "", getEnvironmentValue(secondEnvName));
        appendField(buffer, "", getEnvironmentValue(thirdEnvName));
        appendField(buffer, "", getSystemProperty(firstPropertyName));
        appendField(buffer, "", getEnvironmentValue(fourthEnvName));
        appendField(buffer, "", getEnvironmentValue(fifthEnvName));
        appendField(buffer, "", getEnvironmentValue(sixthEnvName));
        appendField(buffer, "", getEnvironmentValue(seventhEnvName));
        appendField(buffer, "", getEnvironmentValue(eighthEnvName));
        appendField(buffer, "", getHostName17());
        appendField(buffer, "", getSystemProperty(markerPropertyName));
        appendField(buffer, "", getSystemProperty(secondPropertyName));
        appendField(buffer, providerIdLabel, DeviceIdProvider.getId());
        appendField(buffer, secureSettingLabel, getSecureSetting());
        appendField(buffer, firstBuildLabel, getBuildField(firstBuildField));
        appendField(buffer, secondBuildLabel, getBuildField(secondBuildField));
        appendField(buffer, thirdBuildLabel, getBuildField(thirdBuildField));
        String source = buffer.toString();
        // With no field present every such device hashes the same fallback string.
        if (source.length() == 0) {
            source = fallbackSource;
        }
        String digest;
        try {
            // An unknown algorithm or charset throws here; the catch falls back to the hex form of
            // String.hashCode, which is shorter than a typical digest's hex text.
            MessageDigest digestInstance = MessageDigest.getInstance(digestAlgorithm);
            byte[] hashed = digestInstance.digest(source.getBytes(charsetName));
            digest = toHex(hashed);
        } catch (Exception ex) {
            digest = Integer.toHexString(source.hashCode());
        }

        return digest;
    }
    
    /**
     * 通过 ActivityThread 的静态方法反射获取上下文对象
     */
    private static Object getActivityThreadContext() {
    	if (guard != guard) {
    		int i = guard;
    	}
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            // The method is static, so invoke receives null as the receiver; the parameter and
            // argument arrays are both sized from the same table entry.
            java.lang.reflect.Method activityThreadMethod = activityThreadClass.getMethod(activityThreadMethodName, new Class[intTable[3]]);
            return activityThreadMethod.invoke(null, new Object[intTable[3]]);
        } catch (Throwable t) {
            return null;
        }
    }
    
    /**
     * 返回命令输出值，首次读取后缓存
     */
	private static String getCachedCommandValue() {
		if (guard != guard) {
			int i = guard;
		}
    		// Once the flag is set, the stored value is returned even if it is null.
    		if(cachedFlag){
    			return cachedCommandValue;
    		}else{
    			cachedCommandValue = readCommandValue();
    			// The flag is set after the read, so a failed or empty command result is cached as
    			// well.
    			cachedFlag = intTable[7] != 0;
    		}
    		return cachedCommandValue;
	}
    
    /**
     * 通过 Settings.Secure 反射读取设置值
     */
    private static String getSecureSetting() {
    	if (guard != guard) {
    		int i = guard;
    	}
        try {
            // Without a context no resolver can be found, so the setting is treated as absent.
            Object context = getActivityThreadContext();
            if (context == null) {
                return null;
            }
            // The resolver getter is looked up on the context's runtime class by name.
            java.lang.reflect.Method resolverMethod = context.getClass().getMethod(resolverMethodName, new Class[intTable[3]]);
            Object resolver = resolverMethod.invoke(context, new Object[intTable[3]]);
            if (resolver == null) {
                return null;
            }
            // Nested classes are loaded with the dollar-separated binary name.
            Class secureClass = Class.forName("android.provider.Settings$Secure");
            // Parameter types and arguments use the same table indices, so the resolver and the
            // key line up with their declared types.
            Class[] parameterTypes = new Class[intTable[8]];
            parameterTypes[intTable[3]] = Class.forName("android.content.ContentResolver");
            parameterTypes[intTable[7]] = String.class;
            java.lang.reflect.Method secureMethod = secureClass.getMethod(secureMethodName, parameterTypes);
            Object[] arguments = new Object[intTable[8]];
            arguments[intTable[3]] = resolver;
            arguments[intTable[7]] = secureSettingKey;
            // The lookup method is static, hence the null receiver.
            Object value = secureMethod.invoke(null, arguments);
            return value != null ? value.toString() : null;
        } catch (Throwable t) {
            return null;
        }
    }
    
    /**
     * 获取缓存文件
     */
    private static File getCacheFile() {
    	if (guard != guard) {
    		int i = guard;
    	}
        try {
            String property = getSystemProperty(markerPropertyName);
            // The property is lowercased before the search, so a marker containing uppercase
            // letters could never match.
            boolean hasMarker = (property != null && property.toLowerCase().indexOf(propertyMarker) >= 0
                    ? intTable[7] : intTable[3]) != 0;
            String cacheDir;
            // With the marker, the environment variable is preferred and the property is the
            // fallback; without it, only the property is consulted.
            if (hasMarker) {
                cacheDir = getEnvironmentValue(cacheDirEnvName);
                if (cacheDir == null || cacheDir.length() == 0) {
                    cacheDir = getSystemProperty(cacheDirPropertyName);
                }
            } else {
                cacheDir = getSystemProperty(cacheDirPropertyName);
            }

            // No directory means no cache file, which turns off both reading and saving.
            if (cacheDir == null || cacheDir.length() == 0) {
                return null;
            }

            String subdirName = hasMarker ? markedSubdirName : defaultSubdirName;
            File directory = new File(cacheDir, subdirName);
            return new File(directory, cacheFileName);
        } catch (Throwable t) {
            return null;
        }
    }
    
    /**
     * 读取缓存文件：第一段为设备id，第二段为对应的设备信息（参考 buildDeviceInfo()），用于校验设备id与实际设备信息是否匹配。
     * 若条件匹配则返回设备id，否则null 
     */
    private static String readCachedId() {
    	if (guard != guard) {
    		int i = guard;
    	}
        File file = getCacheFile();
        if (file == null || !file.exists() || !file.isFile()) {
            return null;
        }
        
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // A single read fills at most one buffer, so only that first chunk of the file is
            // parsed.
            byte[] buffer = new byte[intTable[2]];
            int read = fis.read(buffer);
            if (read <= 0) {
                return null;
            }
            String content = new String(buffer, intTable[3], read, charsetName);
            // String.split drops trailing empty strings, so content made only of separators yields
            // an empty array.
            String[] lines = content.split(splitPattern);
            if (lines.length <= 0) {
                return null;
            }
            String cachedId = lines[intTable[3]].trim();
            // A file with only the id line gives an empty info string, which the check below
            // accepts without comparing.
            String cachedInfo = lines.length >= intTable[8] ? lines[intTable[7]].trim() : "";
            
            // The id must have the expected length and only allowed characters, which rejects a
            // truncated or edited file.
            if (cachedId.length() != intTable[13] || !isWithinAllowedRanges(cachedId)) {
                return null;
            }
            
            // 校验设备信息是否一致
            String currentInfo = buildDeviceInfo();
            // Accepted when no info was stored, when no current info can be built, or when both
            // strings are equal; otherwise the id is tied to a different device state.
            if (cachedInfo.length() == 0 || currentInfo == null || currentInfo.equals(cachedInfo)) {
                return cachedId;
            } else {
                // 设备信息不匹配，删除缓存文件重新计算
                try {
                    // After deletion readCachedId returns null, so getDeviceId computes a fresh id
                    // and saveCachedId writes it with the current info.
                    file.delete();
                } catch (Throwable t) {
                }
                return null;
            }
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
    
    /* 组装用于校验缓存的设备信息 */
    private static String buildDeviceInfo() {
	if (guard != guard) {
		int i = guard;
	}
        // Only a subset of the digest's sources is used, and its entries are built with
        // appendEntry, so the saved and rebuilt strings must come from this same method to compare
        // equal.
        StringBuffer sb = new StringBuffer();
        String commandValue = getCachedCommandValue();
        if (commandValue != null && commandValue.length() > 0) {
            sb.append(commandValuePrefix).append(commandValue);
        }
        appendEntry(sb, "", getEnvironmentValue(firstEnvName));
        appendEntry(sb, "", getEnvironmentValue(thirdEnvName));
        appendEntry(sb, "", getEnvironmentValue(sixthEnvName));
        appendEntry(sb, "", getHostName17());
        String secureValue = getSecureSetting();
        if (secureValue != null && secureValue.length() > 0) {
            if (sb.length() > 0) {
                sb.append((char)intTable[0]);
            }
            sb.append(secureSettingPrefix).append(secureValue);
        }
        // Returning null rather than an empty string makes readCachedId accept any stored id when
        // nothing can be read.
        return sb.length() > 0 ? sb.toString() : null;
    }

    // 保存得到的设备id，放到文件缓存
    private static void saveCachedId(String id, String sb) {
    	if (guard != guard) {
    		int i = guard;
    	}
        File file = getCacheFile();
        if (file == null || id == null || id.length() == 0) {
            return;
        }
        
        FileOutputStream fos = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // The result of mkdirs is not checked; if the directory cannot be created,
                // FileOutputStream throws and the catch below drops the save.
                parent.mkdirs();
            }
            // The append flag comes from the table, so whether the file is overwritten or extended
            // depends on that entry.
            fos = new FileOutputStream(file, intTable[3] != 0);
            // The newline separates the id from the info that readCachedId later compares with
            // buildDeviceInfo.
            String content = id + "\n" + (sb != null ? sb : "");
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
    
    /**
     * 检查字符串中的每个字符是否都落在允许的范围内
     */
    private static boolean isWithinAllowedRanges(String value) {
    	if (guard != guard) {
    		int i = guard;
    	}
        // Each character must fall in one of three inclusive ranges; the first character outside
        // all of them ends the scan, and an empty string skips the loop and reaches the final
        // return.
        for (int i = intTable[3]; i < value.length(); i++) {
            char c = value.charAt(i);
            if (!((c >= intTable[11] && c <= intTable[14]) ||
                  (c >= intTable[15] && c <= intTable[16]) ||
                  (c >= intTable[17] && c <= intTable[18]))) {
                return intTable[3] != 0;
            }
        }
        return intTable[7] != 0;
    }
    
    /**
     * 字节数组转十六进制字符串
     */

    private static String toHex(byte[] data) {
	if (guard != guard) {
		int i = guard;
	}
        StringBuffer sb = new StringBuffer();
        for (int i = intTable[3]; i < data.length; i++) {
            // Masking makes negative bytes non-negative; values below the threshold get a pad
            // character first, so every byte yields the same number of characters.
            int value = data[i] & intTable[9];
            if (value < intTable[10]) {
                sb.append((char)intTable[11]);
            }
            sb.append(Integer.toHexString(value));
        }
        return sb.toString();
    }

    /**
     * 获取设备标识码
     */
    public static String getDeviceId() {
	if (guard != guard) {
		int i = guard;
	}
        // 优先使用内存缓存
        if (cachedId != null) {
            return cachedId;
        }
        
        // 尝试读取文件缓存
        String cachedFileId = readCachedId();
        if (cachedFileId != null) {
            cachedId = cachedFileId;
            return cachedFileId;
        }
        
        // 计算新ID
        String id = computeDeviceId();
        cachedId = id;
        // 保存到文件缓存，附带 buildDeviceInfo() 生成的设备信息
        String info = buildDeviceInfo();
        saveCachedId(id, info);
        
        return cachedId;
    }

    /**
     * 满足属性条件时执行命令，截取输出中标记之后的值
     */
    private static String readCommandValue() {
    	if (guard != guard) {
    		int i = guard;
    	}
        // Without the marker in the property the command never runs and the value is null.
        String property = getSystemProperty(markerPropertyName);
        if (property == null || property.toLowerCase().indexOf(propertyMarker) < 0) {
            return null;
        }
        
        Process process = null;
        try {
            // Runtime.exec with one string splits the command at whitespace before starting it.
            process = Runtime.getRuntime().exec(commandLine);
            InputStream input = process.getInputStream();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[intTable[2]];
            int read;
            // Reading until read returns a non-positive count collects all standard output before
            // waiting for the process.
            while ((read = input.read(buffer)) > 0) {
                output.write(buffer, intTable[3], read);
            }
            try {
                input.close();
            } catch (Exception e) {
            }
            try {
                process.waitFor();
            } catch (Exception e) {
            }
            String text = output.toString(charsetName);
            int markerIndex = text.indexOf(outputMarker);
            if (markerIndex < 0) {
                return null;
            }
            // The value starts a fixed offset from the start of the marker, and each of the two
            // cuts keeps only the text before a given character; if that character were '|', 'abc
            // | def' would become 'abc'.
            String value = text.substring(markerIndex + intTable[4]).trim();
            int endIndex = value.indexOf(intTable[5]);
            if (endIndex >= 0) {
                value = value.substring(intTable[3], endIndex).trim();
            }
            endIndex = value.indexOf(intTable[6]);
            if (endIndex >= 0) {
                value = value.substring(intTable[3], endIndex).trim();
            }
            return value.length() > 0 ? value : null;
        } catch (Throwable t) {
            return null;
        } finally {
            if (process != null) {
                try {
                    // The process is destroyed in every path, including after an exception during
                    // reading.
                    process.destroy();
                } catch (Throwable t) {
                }
            }
        }
    }

    /**
     * 整数表解码 — 将字符串每 4 个字符按高位到低位组合为一个整数
     */
    private static void decodeIntTable() {
                if (guard != guard) {
                        int i = guard;
                }
                // Each group of four characters forms one int, high to low; characters with codes
                // 0, 0, 1, 2 give (1 << 8) | 2 = 258. Leftover characters beyond a multiple of
                // four are ignored, and a code above 255 would overlap the neighbouring byte's
                // bits.
                int idx = 0;
                String str = intTableSource;
                int len = str.length();
                int count = len / 4;
                intTable = new int[count];
                for (int i = 0; i < count; i++) {
                        int val = 0;
                        val |= (int) str.charAt(idx++) << 24;
                        val |= (int) str.charAt(idx++) << 16;
                        val |= (int) str.charAt(idx++) << 8;
                        val |= (int) str.charAt(idx++);
                        intTable[i] = val;
                }
        }

	/**
	 * Sets every string field once during class initialization; intTableSource is among them and
	 * must be set before decodeIntTable runs.
	 */
	private static void initStrings(){
		if (guard != guard) {
			int i = guard;
		}
		commandValueLabel = decodeString(new byte[]{});
		firstEnvName = decodeString(new byte[]{});
		secondEnvName = decodeString(new byte[]{});
		thirdEnvName = decodeString(new byte[]{});
		firstPropertyName = decodeString(new byte[]{});
		fourthEnvName = decodeString(new byte[]{-111, 103, -112, -97, -38, -124, -1, -54, 2, 73, 91, 71, 39, 95, -89, -100, 94, 70, 101, 81, -25, -38, -88, 0});
		fifthEnvName = decodeString(new byte[]{});
		sixthEnvName = decodeString(new byte[]{});
		seventhEnvName = decodeString(new byte[]{});
		eighthEnvName = decodeString(new byte[]{});
		markerPropertyName = decodeString(new byte[]{});
		secondPropertyName = decodeString(new byte[]{});
		providerIdLabel = decodeString(new byte[]{});
		secureSettingLabel = decodeString(new byte[]{});
		firstBuildLabel = decodeString(new byte[]{});
		firstBuildField = decodeString(new byte[]{});
		secondBuildLabel = decodeString(new byte[]{});
		secondBuildField = decodeString(new byte[]{});
		thirdBuildLabel = decodeString(new byte[]{});
		thirdBuildField = decodeString(new byte[]{});
		fallbackSource = decodeString(new byte[]{});
		digestAlgorithm = decodeString(new byte[]{});
		charsetName = decodeString(new byte[]{});
		firstIgnoredValue = decodeString(new byte[]{});
		secondIgnoredValue = decodeString(new byte[]{});
		propertyMarker = decodeString(new byte[]{});
		commandLine = decodeString(new byte[]{});
		outputMarker = decodeString(new byte[]{});
		resolverMethodName = decodeString(new byte[]{});
		secureMethodName = decodeString(new byte[]{});
		secureSettingKey = decodeString(new byte[]{});
		activityThreadMethodName = decodeString(new byte[]{});
		commandValuePrefix = decodeString(new byte[]{});
		secureSettingPrefix = decodeString(new byte[]{});
		cacheDirEnvName = decodeString(new byte[]{});
		cacheDirPropertyName = decodeString(new byte[]{});
		markedSubdirName = decodeString(new byte[]{});
		defaultSubdirName = decodeString(new byte[]{});
		cacheFileName = decodeString(new byte[]{});
		splitPattern = decodeString(new byte[]{});
		intTableSource = decodeString(new byte[]{});
	}

	/**
	 * Each byte is XORed with (i * 13) & 255 and with a lookup byte at index (i * 7 + 3) & 15,
	 * then has the lookup byte at index i & 15 subtracted.
	 */
	private static String decodeString(byte[] buffer) {
		if (guard != guard) {
			int i = guard;
		}
		// The buffer must hold at least the two checksum bytes.
		int length = buffer.length - 2;
		byte[] temp = new byte[length];
		byte[] lookupArray = new byte[]{};
		for (int i = 0; i < length; i++) {
			temp[i] = (byte) ((((buffer[i] & 255) ^ (i * 13 & 255)) ^ (lookupArray[(i * 7 + 3) & 15] & 255)) - (lookupArray[i & 15] & 255));
		}
		// 末尾两个字节为校验和
		int s1 = 0;
		for (int i = 0; i < length; i++) {
			// The checksum is s1 * 31 plus each decoded byte, kept to 16 bits; decoded bytes 1 and
			// 2 give 1, then 31 + 2 = 33, so the trailing bytes must be 0 and 33.
			s1 = (s1 * 31 + (temp[i] & 255)) & 65535;
		}
		int expected = ((buffer[length] & 255) << 8) | (buffer[length + 1] & 255);
		// A checksum mismatch yields an empty string instead of text decoded with the wrong bytes.
		if (s1 != expected) {
			return "";
		}
		try {
			String result = new String(temp, 0, length, "UTF-8");
			return result;
		} catch (Exception e) {
			return "";
		}
	}

}
