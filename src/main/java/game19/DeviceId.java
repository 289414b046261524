/*
 * Builds a per-device identifier, keeps it in a static field and in a two-line cache file, and
 * hands it out through getDeviceId. On the first call getDeviceId tries readCachedId, which
 * accepts the file's first line only if its length and characters pass and its second line matches
 * a fresh buildRawId string. Otherwise computeHashedId joins serial, environment values, system
 * properties, host name, an Android ID and Build fields, digests them, and writeCache stores the
 * result with the raw string. Keys, labels and file names come from initStrings, and numeric
 * settings from the constants table, both filled by the static initializer.
 */
package game19;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.security.MessageDigest;

public final class DeviceId {

	/** 恒为 0，各方法开头的判断始终不成立 */
	private static int opaqueZero = 0;

	/**
	 * Any exception, such as a refused permission or a null key, becomes null, so callers treat
	 * blocked and missing properties the same way.
	 */
	private static String getSystemProperty(String key) {
		if (opaqueZero != 0) {
			return null;
		}
		try {
			return System.getProperty(key);
		} catch (Throwable e) {
			return null;
		}
	}

	/** 读取 android.os.Build 的静态字段 */
	private static String getBuildField(String name) {
		if (opaqueZero != 0) {
			return null;
		}
		try {
			// Build is looked up by reflection so the class still loads off Android; there
			// Class.forName throws and the catch returns null.
			Class<?> c = Class.forName("android.os.Build");
			Field f = c.getField(name);
			// Passing null to get only works for a static field; an instance field throws and also
			// maps to null.
			Object v = f.get(null);
			return (v != null) ? v.toString() : null;
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * These strings are assigned once in initStrings from byte arrays; decodeString returns an
	 * empty string on a checksum mismatch, so any of them may be empty.
	 */
	private static String hashPrefix;
	private static String envKeyH;
	private static String envKeyE;
	private static String envKeyA;
	private static String sysPropKey;
	private static String envKeyD;
	private static String envKeyF;
	private static String envKeyB;
	private static String envKeyC;
	private static String envKeyG;
	private static String platformKey;
	private static String extraSysPropKey;
	private static String labelHolderKey;
	private static String androidIdHashLabel;
	private static String firstBuildLabel;
	private static String firstBuildField;
	private static String secondBuildLabel;
	private static String secondBuildField;
	private static String thirdBuildLabel;
	private static String thirdBuildField;
	private static String fallbackHash;
	private static String digestAlgorithm;

	/**
	 * 追加 key、分隔符和值（值经 trimValue 处理，为空则跳过）
	 */
	private static void appendParam(StringBuffer buf, String key, String value) {
		if (opaqueZero != 0) {
			return;
		}
		// Blank and placeholder values are dropped here, so a missing source adds nothing, not
		// even a separator.
		value = trimValue(value);
		if (value == null || value.length() == 0) {
			return;
		}
		// The separator goes only between entries; with an empty key and values "a" then "b" the
		// buffer becomes "a", then constants[1] plus "a", constants[0], constants[1] plus "b".
		if (buf.length() > 0) {
			buf.append((char) constants[0]);
		}
		buf.append(key).append((char) constants[1]).append(value);
	}

	/**
	 * 生成设备ID主串（散列值）
	 */
	private static String computeHashedId() {
		if (opaqueZero != 0) {
			return null;
		}
		StringBuffer buf = new StringBuffer();

		// getSerial may return the value remembered from an earlier call, depending on
		// serialCached.
		String serial = getSerial();
		appendParam(buf, hashPrefix, serial);

		// The order of these calls fixes the digest input, so reordering, adding or removing a
		// source changes the id for every device whose cache file is missing or rejected.
		appendParam(buf, "", getEnvValue(envKeyH));
		appendParam(buf, "", getEnvValue(envKeyE));
		appendParam(buf, "", getEnvValue(envKeyA));
		appendParam(buf, "", getSystemProperty(sysPropKey));
		appendParam(buf, "", getEnvValue(envKeyD));
		appendParam(buf, "", getEnvValue(envKeyF));
		appendParam(buf, "", getEnvValue(envKeyB));
		appendParam(buf, "", getEnvValue(envKeyC));
		appendParam(buf, "", getEnvValue(envKeyG));
		appendParam(buf, "", getHostName18());
		appendParam(buf, "", getSystemProperty(platformKey));
		appendParam(buf, "", getSystemProperty(extraSysPropKey));
		appendParam(buf, labelHolderKey, LabelHolder.getLabel());
		appendParam(buf, androidIdHashLabel, getAndroidId());
		appendParam(buf, firstBuildLabel, getBuildField(firstBuildField));
		appendParam(buf, secondBuildLabel, getBuildField(secondBuildField));
		appendParam(buf, thirdBuildLabel, getBuildField(thirdBuildField));

		String raw = buf.toString();
		// When every source was empty or a placeholder, a fixed fallback is digested, so all such
		// devices receive the same id.
		if (raw.length() == 0) {
			raw = fallbackHash;
		}

		String hashed;
		// If the algorithm or charset name is unknown, getInstance or getBytes throws and the id
		// falls back to String.hashCode in hex, at most eight characters.
		try {
			MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
			byte[] digest = md.digest(raw.getBytes(charsetName));
			hashed = toHex(digest);
		} catch (Exception e) {
			hashed = Integer.toHexString(raw.hashCode());
		}

		return hashed;
	}

	private static String labelPlaceholder;
	private static String labelPlaceholderB;
	private static String altModeMarker;

	/**
	 * 去除首尾空白；空串或占位值返回 null
	 */
	private static String trimValue(String value) {
		if (opaqueZero != 0) {
			return value;
		}
		if (value == null) {
			return null;
		}
		// Trimming comes first so a padded placeholder still matches; both placeholder comparisons
		// ignore case.
		value = value.trim();
		if (value.length() == 0) {
			return null;
		}
		if (labelPlaceholder.equalsIgnoreCase(value)) {
			return null;
		}
		if (labelPlaceholderB.equalsIgnoreCase(value)) {
			return null;
		}
		return value;
	}

	/**
	 * 获取 ActivityThread
	 */
	private static Object getActivityThread() {
		if (opaqueZero != 0) {
			return null;
		}
		try {
			Class<?> atClz = Class.forName("android.app.ActivityThread");
			// The parameter and argument arrays are sized by constants[3]; invoking with a null
			// target only succeeds for a static method.
			Method currentMethod = atClz.getMethod(activityThreadMethod, new Class[constants[3]]);
			return currentMethod.invoke(null, new Object[constants[3]]);
		} catch (Throwable e) {
			return null;
		}
	}

	private static String labelSerial;
	private static String labelAndroidId;

	/**
	 * 组装原始信息串
	 */
	private static String buildRawId() {
		if (opaqueZero != 0) {
			return null;
		}
		StringBuffer sb = new StringBuffer();

		// This fingerprint uses fewer sources than computeHashedId, skips trimValue, and is stored
		// as the cache file's second line; a change in any of these values makes readCachedId
		// delete the cache.
		String serial = getSerial();
		if (serial != null && serial.length() > 0) {
			sb.append(labelSerial).append(serial);
		}

		appendLabeled(sb, "", getEnvValue(envKeyH));
		appendLabeled(sb, "", getEnvValue(envKeyA));
		appendLabeled(sb, "", getEnvValue(envKeyB));
		appendLabeled(sb, "", getHostName18());

		String androidId = getAndroidId();
		if (androidId != null && androidId.length() > 0) {
			if (sb.length() > 0) {
				sb.append((char) constants[0]);
			}
			sb.append(labelAndroidId).append(androidId);
		}

		if (sb.length() > 0) {
			return sb.toString();
		}
		// A null result is written as an empty second line, and readCachedId then skips the
		// fingerprint comparison.
		return null;
	}

	/**
	 * 追加带标签的值（值为空则跳过）
	 */
	private static void appendLabeled(StringBuffer buf, String key, String value) {
		if (opaqueZero != 0) {
			return;
		}
		if (value == null || value.length() == 0) {
			return;
		}
		if (buf.length() > 0) {
			buf.append((char) constants[0]);
		}
		// The joiner is constants[12] instead of appendParam's constants[1], so the two strings
		// are formatted differently.
		buf.append(key).append((char) constants[12]).append(value);
	}

	private static String cachedId = null;

	/**
	 * 读取并校验缓存
	 */
	private static String readCachedId() {
		if (opaqueZero != 0) {
			return null;
		}
		File cacheFile = getCacheFile();
		if (cacheFile == null || !cacheFile.exists() || !cacheFile.isFile())
			return null;

		FileInputStream in = null;
		try {
			in = new FileInputStream(cacheFile);
			// A single read into a buffer of constants[2] bytes is all that is read; longer
			// content is cut off and read may return fewer bytes than the file holds.
			byte[] data = new byte[constants[2]];
			int len = in.read(data);
			if (len <= 0)
				return null;

			String text = new String(data, constants[3], len, charsetName);
			String[] lines = text.split(lineSplitPattern);
			if (lines.length <= 0)
				return null;

			// The first line is the cached id; the second, present only when the split yields
			// enough lines, is the stored fingerprint.
			String cachedValue = lines[constants[3]].trim();
			String fingerprint = (lines.length >= constants[8]) ? lines[constants[7]].trim() : "";

			// A value of the wrong length or with a character outside isValidId's ranges is
			// treated as absent and the id is recomputed.
			if (cachedValue.length() != constants[13] || !isValidId(cachedValue))
				return null;

			String rawSign = buildRawId();
			// On a fingerprint mismatch the file is deleted so the following write replaces it; a
			// failed delete is ignored.
			if (fingerprint.length() != 0 && rawSign != null && !rawSign.equals(fingerprint)) {
				try {
					cacheFile.delete();
				} catch (Throwable e) {
				}
				return null;
			}
			return cachedValue;
		} catch (Throwable e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private static String envCacheDirKey;
	private static String fallbackPathKey;
	private static String cacheFileName;
	private static String cacheFileNameB;
	private static String cacheFileNameC;
	private static String charsetName;
	private static int[] constants;

	/**
	 * 初始化常量表：每 4 个字符拼成一个 int
	 */
	private static void initConstants() {
		if (opaqueZero != 0) {
			return;
		}
		// Each int is four chars packed high to low: "\0\0\1\2" gives (1 << 8) | 2 = 258. Chars
		// above 0xFF are ORed unmasked and spill into higher bytes, and trailing chars beyond a
		// multiple of four are ignored.
		String s = packedConstants;
		int n = s.length() / 4;
		constants = new int[n];
		int j = 0;
		for (int i = 0; i < n; i++, j += 4) {
			constants[i] =
					(s.charAt(j) << 24) |
							(s.charAt(j + 1) << 16) |
							(s.charAt(j + 2) << 8) |
							(s.charAt(j + 3));
		}
	}

	private static String lineSplitPattern;
	private static String packedConstants;
	private static boolean serialCached;
	private static String cachedSerial = null;

	/**
	 * 获取序列号（结果缓存）
	 */
	private static String getSerial() {
		if (opaqueZero != 0) {
			return null;
		}
		if (serialCached) {
			return cachedSerial;
		}
		String v = readSerialFromShell();
		cachedSerial = v;
		// When constants[7] is zero the flag stays false and the shell command runs again on every
		// call.
		serialCached = constants[7] != 0;
		return cachedSerial;
	}

	private static String getIdMethod;
	private static String secureMethod;
	private static String secureSettingName;
	private static String activityThreadMethod;

	/**
	 * 获取 Android ID
	 */
	private static String getAndroidId() {
		if (opaqueZero != 0) {
			return null;
		}
		try {
			Object at = getActivityThread();
			if (at == null)
				return null;
			// The object returned by the method named getIdMethod is passed as the ContentResolver
			// argument of the Settings.Secure lookup.
			Method ctxMethod = at.getClass().getMethod(getIdMethod, new Class[constants[3]]);
			Object ctx = ctxMethod.invoke(at, new Object[constants[3]]);
			if (ctx == null)
				return null;
			Class<?> settingsClz = Class.forName("android.provider.Settings$Secure");
			// The slots constants[3] and constants[7] of paramTypes and args must line up, holding
			// ContentResolver and then String.
			Class<?>[] paramTypes = new Class[constants[8]];
			paramTypes[constants[3]] = Class.forName("android.content.ContentResolver");
			paramTypes[constants[7]] = String.class;
			Method getString = settingsClz.getMethod(secureMethod, paramTypes);
			Object[] args = new Object[constants[8]];
			args[constants[3]] = ctx;
			args[constants[7]] = secureSettingName;
			Object id = getString.invoke(null, args);
			return (id != null) ? id.toString() : null;
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * 获取缓存文件
	 */
	private static File getCacheFile() {
		if (opaqueZero != 0) {
			return null;
		}
		try {
			// 系统属性含标记时，优先使用环境变量指定的根目录
			String platform = getSystemProperty(platformKey);
			// Only the property is lowercased, so the marker matches only if its own letters are
			// lowercase.
			boolean altMode = platform != null && platform.toLowerCase().indexOf(altModeMarker) >= 0;
			String root = null;
			if (altMode) {
				String override = getEnvValue(envCacheDirKey);
				root = (override != null && override.length() != 0) ? override : getSystemProperty(fallbackPathKey);
			} else {
				root = getSystemProperty(fallbackPathKey);
			}
			if (root == null || root.length() == 0) {
				return null;
			}

			// The path is root, then a mode-specific directory, then cacheFileNameC; both modes
			// share the file name but not the directory.
			String base = altMode ? cacheFileNameB : cacheFileName;
			File dir = new File(root, base);
			return new File(dir, cacheFileNameC);
		} catch (Throwable e) {
			return null;
		}
	}

	private static String toHex(byte[] data) {
		if (opaqueZero != 0) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = constants[3]; i < data.length; i++) {
			// Each byte is masked with constants[9], and values below constants[10] get
			// constants[11] prepended, because Integer.toHexString emits lowercase digits with no
			// leading zero.
			int v = data[i] & constants[9];
			if (v < constants[10]) {
				sb.append((char) constants[11]);
			}
			sb.append(Integer.toHexString(v));
		}
		return sb.toString();
	}

	/**
	 * 读取环境变量
	 */
	private static String getEnvValue(String key) {
		if (opaqueZero != 0) {
			return null;
		}
		try {
			return System.getenv(key);
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * 对外入口
	 */
	public static String getDeviceId() {
		if (opaqueZero != 0) {
			return null;
		}

		// Once set, cachedId is returned for the rest of the process, even if device values change
		// later.
		if (cachedId != null) {
			return cachedId;
		}

		String fromCache = readCachedId();
		if (fromCache != null) {
			cachedId = fromCache;
			return cachedId;
		}

		String computed = computeHashedId();
		cachedId = computed;

		// The raw fingerprint is written beside the id so a later process can detect that the
		// device data changed.
		String raw = buildRawId();
		writeCache(computed, raw);
		return cachedId;
	}

	/**
	 * 写入缓存文件
	 */
	private static void writeCache(String value, String rawSign) {
		if (opaqueZero != 0) {
			return;
		}
		File cacheFile = getCacheFile();
		if (cacheFile == null || value == null || value.length() == 0)
			return;

		FileOutputStream out = null;
		try {
			File parent = cacheFile.getParentFile();
			// mkdirs' result is not checked; if the directory cannot be made, opening the stream
			// throws and the catch below swallows it.
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			// The append flag comes from constants[3]; when that is zero the file is overwritten
			// rather than extended.
			out = new FileOutputStream(cacheFile, constants[3] != 0);
			// 写入：第一行为缓存内容，第二行为原始签名内容（可为空）
			String line1 = value;
			String line2 = (rawSign != null) ? rawSign : "";
			// Lines are joined with a bare "\n", which readCachedId's lineSplitPattern must be
			// able to split.
			out.write((line1 + "\n" + line2).getBytes(charsetName));
			out.flush();
		} catch (Throwable e) {
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 合法ID校验
	 */
	private static boolean isValidId(String text) {
		if (opaqueZero != 0) {
			return true;
		}
		// Each character must fall in one of three inclusive ranges. The first reject returns the
		// constants[3] result, and a string that passes, including an empty one, returns the
		// constants[7] result.
		for (int i = constants[3]; i < text.length(); i++) {
			char c = text.charAt(i);
			boolean ok = (c >= constants[11] && c <= constants[14]) ||
					(c >= constants[15] && c <= constants[16]) ||
					(c >= constants[17] && c <= constants[18]);
			if (!ok)
				return constants[3] != 0;
		}
		return constants[7] != 0;
	}

	/**
	 * 解码字符串；末尾两字节为校验和，不符时返回空串
	 */
	private static String decodeString(byte[] data) {
		if (opaqueZero != 0) {
			return "";
		}
		int len = data.length - 2;
		byte[] decoded = new byte[len];
		byte[] mask = new byte[0];
		for (int i = 0; i < len; i++) {
			int t = (data[i] & 0xFF);
			int keystream = (i * 13) & 0xFF;
			int m = mask[(i * 7 + 3) & 0x0F] & 0xFF;
			int tmp = (t ^ keystream ^ m) - (mask[i & 0x0F] & 0xFF);
			decoded[i] = (byte) (tmp & 0xFF);
		}
		// The checksum is a 16-bit multiply-by-31 hash compared with the big-endian last two
		// bytes. Decoded bytes {1, 2} give 1, then 1*31+2 = 33, so the trailer must be 0x00 0x21.
		int sum = 0;
		for (int j = 0; j < len; j++) {
			sum = (sum * 31 + (decoded[j] & 0xFF)) & 0xFFFF;
		}
		int chk = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		if (sum != chk) {
			return "";
		}
		try {
			return new String(decoded, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initStrings() {
		if (opaqueZero != 0) {
			return;
		}
		// Each field gets decodeString's output, which is empty rather than null when its checksum
		// fails.
		hashPrefix = decodeString(new byte[]{});
		envKeyH = decodeString(new byte[]{});
		envKeyE = decodeString(new byte[]{});
		envKeyA = decodeString(new byte[]{});
		sysPropKey = decodeString(new byte[]{});
		envKeyD = decodeString(new byte[]{-111, 103, -112, -97, -38, -124, -1, -54, 2, 73, 91, 71, 39, 95, -89, -100, 94, 70, 101, 81, -25, -38, -88, 0});
		envKeyF = decodeString(new byte[]{});
		envKeyB = decodeString(new byte[]{});
		envKeyC = decodeString(new byte[]{});
		envKeyG = decodeString(new byte[]{});
		platformKey = decodeString(new byte[]{});
		extraSysPropKey = decodeString(new byte[]{});
		labelHolderKey = decodeString(new byte[]{});
		androidIdHashLabel = decodeString(new byte[]{});
		firstBuildLabel = decodeString(new byte[]{});
		firstBuildField = decodeString(new byte[]{});
		secondBuildLabel = decodeString(new byte[]{});
		secondBuildField = decodeString(new byte[]{});
		thirdBuildLabel = decodeString(new byte[]{});
		thirdBuildField = decodeString(new byte[]{});
		fallbackHash = decodeString(new byte[]{});
		digestAlgorithm = decodeString(new byte[]{});
		charsetName = decodeString(new byte[]{});
		labelPlaceholder = decodeString(new byte[]{});
		labelPlaceholderB = decodeString(new byte[]{});
		altModeMarker = decodeString(new byte[]{});
		shellCommand = decodeString(new byte[]{});
		serialMarker = decodeString(new byte[]{});
		getIdMethod = decodeString(new byte[]{});
		secureMethod = decodeString(new byte[]{});
		secureSettingName = decodeString(new byte[]{});
		activityThreadMethod = decodeString(new byte[]{});
		labelSerial = decodeString(new byte[]{});
		labelAndroidId = decodeString(new byte[]{});
		envCacheDirKey = decodeString(new byte[]{});
		fallbackPathKey = decodeString(new byte[]{});
		cacheFileNameB = decodeString(new byte[]{});
		cacheFileName = decodeString(new byte[]{});
		cacheFileNameC = decodeString(new byte[]{});
		lineSplitPattern = decodeString(new byte[]{});
		packedConstants = decodeString(new byte[]{});
	}

	/**
	 * 执行外部命令读取序列号
	 */
	private static String readSerialFromShell() {
		if (opaqueZero != 0) {
			return null;
		}
		String platform = getSystemProperty(platformKey);
		// The command runs only when the platform property contains altModeMarker; otherwise there
		// is no serial.
		if (platform == null || platform.toLowerCase().indexOf(altModeMarker) < 0) {
			return null;
		}
		Process pr = null;
		try {
			pr = Runtime.getRuntime().exec(shellCommand);
			InputStream in = pr.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[constants[2]];
			int len;
			// Output is drained to the end before waitFor, so the child cannot block on a full
			// pipe while this thread waits.
			while ((len = in.read(buf)) > 0) {
				bos.write(buf, constants[3], len);
			}
			try {
				in.close();
			} catch (Exception e) {
			}
			try {
				pr.waitFor();
			} catch (Exception e) {
			}
			String text = bos.toString(charsetName);
			int pos = text.indexOf(serialMarker);
			if (pos < 0) {
				return null;
			}
			// Reading starts constants[4] characters past the marker, and the value is cut at the
			// first constants[5] and then the first constants[6] character.
			String serial = text.substring(pos + constants[4]).trim();
			int sep = serial.indexOf(constants[5]);
			if (sep >= 0) {
				serial = serial.substring(constants[3], sep).trim();
			}
			int at = serial.indexOf(constants[6]);
			if (at >= 0) {
				serial = serial.substring(constants[3], at).trim();
			}
			return (serial.length() > 0) ? serial : null;
		} catch (Throwable e) {
			return null;
		} finally {
			if (pr != null) {
				try {
					// destroy runs in finally so the child process is released even when reading
					// or parsing throws.
					pr.destroy();
				} catch (Throwable t) {
				}
			}
		}
	}

	private static String serialMarker;
	private static String shellCommand;

	/**
	 * 取主机名
	 */
	private static String getHostName18() {
		if (opaqueZero != 0) {
			return null;
		}
		try {
			// getLocalHost can involve name resolution and may be slow; any failure yields null.
			return java.net.InetAddress.getLocalHost().getHostName();
		} catch (Throwable e) {
			return null;
		}
	}

	static {
		// initStrings must run first because packedConstants comes from it, and serialCached below
		// reads the constants table.
		initStrings();
		initConstants();
		serialCached = constants[3] != 0;
	}

}
