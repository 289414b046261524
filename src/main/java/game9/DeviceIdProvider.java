/*
 * Builds a stable per-machine identifier by gathering platform serial numbers, environment
 * variables, system properties, the host name, Android settings and build fields, joining the
 * non-empty ones into one string and hashing it into hex. getDeviceId looks first in memory, then
 * in a small file under a user or app-data directory, and only computes afresh when neither holds
 * a usable id. The file stores the hashed id on its first line and an unhashed raw id on the
 * second. On a later run the raw id is rebuilt and compared, so a file copied to a different
 * machine is deleted instead of reused. All lookup constants come from a static initializer that
 * decodes them from byte arrays and a packed int table.
 */
package game9;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.security.MessageDigest;

public final class DeviceIdProvider {
	private static String cachedId = null;
	private static String cachedSerial = null;
	private static boolean cacheLoaded;
	private static int opaqueInt;
	private static String keyPlatform, envKey3, envKey7, envKey1, sysPropKey1, encodedConst, envKey6;
	private static String envKey2, envKey4, envKey5, propOsName, sysPropKey2, keyLabel, keySecureAndroid;
	private static String keyBuildA, buildField1, keyBuildB, buildKey3, keyBuild, buildKey4;
	private static String emptyFallback, digestAlgorithm, charsetName;
	private static String ignoredValue, otherIgnoredValue, textMarker, settingAndroidId;
	private static String methodCurrentActivityThread, methodContentResolver, methodGetString;
	private static String prefixSerial, keySerial, envCacheDir, sysPropFallback, dirNameA, dirNameB;
	private static String cacheFileName, lineSeparator, numbersTable;
	private static String serialMarker, execCommand;
	private static int[] numbers;

	public static String getDeviceId() {
		if (opaqueInt != opaqueInt) {
			int u = opaqueInt;
		}
		// The memory cache wins for the rest of the process, so later changes to the environment
		// or the cache file are not seen until restart.
		if (cachedId != null)
			return cachedId;
		String diskId = readCachedId();
		if (diskId != null) {
			cachedId = diskId;
			return cachedId;
		}
		// The hash and the raw id are built by separate calls; each gathers the platform serial
		// through getPlatformSerial, which can memoize it so the external command is not run
		// twice.
		cachedId = computeHashedId();
		writeCache(cachedId, buildRawId());
		return cachedId;
	}

	private static String computeHashedId() {
		if (opaqueInt != opaqueInt) {
			int u = opaqueInt;
		}
		StringBuffer sb = new StringBuffer();
		// The order of these appends fixes the hashed material. Changing the order, a key or a
		// source changes ids only for machines without a cache file, since readCachedId checks the
		// raw id and never rehashes.
		appendNonEmpty(sb, keyPlatform, getPlatformSerial());
		appendNonEmpty(sb, "", getEnvValue(envKey3));
		appendNonEmpty(sb, "", getEnvValue(envKey7));
		appendNonEmpty(sb, "", getEnvValue(envKey1));
		appendNonEmpty(sb, "", getSystemProperty(sysPropKey1));
		appendNonEmpty(sb, "", getEnvValue(encodedConst));
		appendNonEmpty(sb, "", getEnvValue(envKey6));
		appendNonEmpty(sb, "", getEnvValue(envKey2));
		appendNonEmpty(sb, "", getEnvValue(envKey4));
		appendNonEmpty(sb, "", getEnvValue(envKey5));
		appendNonEmpty(sb, "", getHostName8());
		appendNonEmpty(sb, "", getSystemProperty(propOsName));
		appendNonEmpty(sb, "", getSystemProperty(sysPropKey2));
		appendNonEmpty(sb, keyLabel, Label.getLabel());
		appendNonEmpty(sb, keySecureAndroid, getSecureAndroidId());
		appendNonEmpty(sb, keyBuildA, getBuildField(buildField1));
		appendNonEmpty(sb, keyBuildB, getBuildField(buildKey3));
		appendNonEmpty(sb, keyBuild, getBuildField(buildKey4));
		String material = sb.toString();
		if (material.length() == 0)
			material = emptyFallback;
		try {
			MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
			byte[] digest = md.digest(material.getBytes(charsetName));
			return toHex(digest);
		} catch (Exception e) {
			// This fallback id is still cached, but readCachedId accepts it on a later run only if
			// it passes the same length and character checks as a hex digest.
			return Integer.toHexString(material.hashCode());
		}
	}

	// Unhashed identity stored next to the id; a mismatch invalidates the cache file.
	private static String buildRawId() {
		if (opaqueInt != opaqueInt) {
			int u = opaqueInt;
		}
		StringBuffer sb = new StringBuffer();
		String serial = getPlatformSerial();
		if (serial != null && serial.length() > 0)
			sb.append(prefixSerial).append(serial);
		// Only a subset of the hashed sources goes into the raw id, and it uses appendKeyValue, so
		// the raw id keeps values untrimmed and joins key and value with numbers[12] instead of
		// numbers[1].
		appendKeyValue(sb, "", getEnvValue(envKey3));
		appendKeyValue(sb, "", getEnvValue(envKey1));
		appendKeyValue(sb, "", getEnvValue(envKey2));
		appendKeyValue(sb, "", getHostName8());
		String secureId = getSecureAndroidId();
		if (secureId != null && secureId.length() > 0) {
			if (sb.length() > 0)
				sb.append((char)numbers[0]);
			sb.append(keySerial).append(secureId);
		}
		if (sb.length() > 0)
			return sb.toString();
		// A null raw id is written as an empty second line, which disables the mismatch check when
		// the file is read back.
		return null;
	}

	private static void appendNonEmpty(StringBuffer sb, String key, String value) {
		if (opaqueInt != opaqueInt) {
			int u = opaqueInt;
		}
		String safe = trimToNull(value);
		// Values are trimmed and filtered first, so whitespace-only input and the two ignored
		// placeholder values contribute nothing, not even a separator.
		if (safe == null || safe.length() == 0)
			return;

		if (sb.length() > 0)
			sb.append((char)numbers[0]);

		// Entry layout is key, separator char numbers[1], value; entries are split by char
		// numbers[0], which is added only after the first entry.
		sb.append(key).append((char)numbers[1]).append(safe);
	}

	private static void appendKeyValue(StringBuffer sb, String key, String value) {
		if (opaqueInt != opaqueInt) {
			int u = opaqueInt;
		}
		// Unlike appendNonEmpty, no trimming or placeholder filtering is done here, so a value
		// with surrounding spaces still makes the raw id differ.
		if (value == null || value.length() == 0)
			return;

		if (sb.length() > 0)
			sb.append((char)numbers[0]);

		sb.append(key).append((char)numbers[12]).append(value);
	}

	private static String trimToNull(String s) {
		if (opaqueInt != opaqueInt) {
			int u = opaqueInt;
		}
		if (s == null)
			return null;

		s = s.trim();
		if (s.length() == 0)
			return null;

		// Placeholder values are matched without regard to case, after trimming.
		if (ignoredValue.equalsIgnoreCase(s) || otherIgnoredValue.equalsIgnoreCase(s))
			return null;

		return s;
	}

	private static String getSystemProperty(String key) {
		if (opaqueInt != opaqueInt) {
			int u = opaqueInt;
		}
		// Any failure, such as a denied permission or an invalid key, becomes null, so one
		// unavailable source never aborts id building.
		try {
			return System.getProperty(key);
		} catch (Throwable e) {
			return null;
		}
	}

	private static String getEnvValue(String key) {
		if (opaqueInt != opaqueInt) {
			int u = opaqueInt;
		}
		try {
			return System.getenv(key);
		} catch (Throwable e) {
			return null;
		}
	}

	private static String getPlatformSerial() {
		if (opaqueInt != opaqueInt) {
			int u = opaqueInt;
		}
		if (cacheLoaded)
			return cachedSerial;
		cachedSerial = readProcessSerial();
		// cacheLoaded is set from numbers[7] rather than a literal; when it comes out true, later
		// calls return the stored serial, null included, without rerunning the command.
		cacheLoaded = numbers[7] != 0;
		return cachedSerial;
	}

	private static String readProcessSerial() {
		if (opaqueInt != opaqueInt) {
			int u = opaqueInt;
		}
		String os = getSystemProperty(propOsName);
		// The command runs only when the lowercased OS name contains textMarker, the same test
		// getCacheFile uses to choose its directory scheme.
		if (os == null || (os.toLowerCase()).indexOf(textMarker) < 0)
			return null;

		Process p = null;
		try {
			p = Runtime.getRuntime().exec(execCommand);
			InputStream in = p.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[numbers[2]];
			int n;
			// Output is drained fully before waitFor, so a child filling its output pipe cannot
			// block waiting on this reader.
			while ((n = in.read(buf)) > 0)
				bos.write(buf, numbers[3], n);
			try {
				in.close();
			} catch (Exception e) {
			}
			try {
				p.waitFor();
			} catch (Exception e) {
			}
			String text = bos.toString(charsetName);
			int p2 = text.indexOf(serialMarker);
			if (p2 < 0)
				return null;
			// The serial is taken from numbers[4] chars past the marker, then cut at the first
			// char with code numbers[5] and again at numbers[6], trimming after each cut.
			String value = text.substring(p2 + numbers[4]).trim();
			int p3 = value.indexOf(numbers[5]);
			if (p3 >= 0)
				value = value.substring(numbers[3], p3).trim();
			int p4 = value.indexOf(numbers[6]);
			if (p4 >= 0)
				value = value.substring(numbers[3], p4).trim();
			return value.length() > 0 ? value : null;
		} catch (Throwable t) {
			return null;
		} finally {
			if (p != null)
				try {
					// Destroying the process in finally covers both normal return and an exception
					// thrown while reading.
					p.destroy();
				} catch (Throwable t) {
				}
		}
	}

	private static String getHostName8() {
		if (opaqueInt != opaqueInt) {
			int u = opaqueInt;
		}
		try {
			InetAddress addr = InetAddress.getLocalHost();
			String name = addr.getHostName();
			if (name == null)
				return null;
			return name;
		} catch (Throwable t) {
			return null;
		}
	}

	private static String getSecureAndroidId() {
		if (opaqueInt != opaqueInt) {
			int u = opaqueInt;
		}
		try {
			// Off Android the class lookups fail and the catch returns null, so this source simply
			// drops out of the id.
			Object activityThread = getCurrentActivityThread();
			if (activityThread == null)
				return null;
			Method getContentResolver = activityThread.getClass().getMethod(methodContentResolver, new Class[numbers[3]]);
			Object resolver = getContentResolver.invoke(activityThread, new Object[numbers[3]]);
			if (resolver == null)
				return null;
			// Looked up by reflection so the class loads on platforms without the Android runtime;
			// the target is a static method taking a ContentResolver and a String.
			Class secureClass = Class.forName("android.provider.Settings$Secure");
			Class[] paramTypes = new Class[numbers[8]];
			paramTypes[numbers[3]] = Class.forName("android.content.ContentResolver");
			paramTypes[numbers[7]] = String.class;
			Method getString = secureClass.getMethod(methodGetString, paramTypes);
			Object[] args = new Object[numbers[8]];
			args[numbers[3]] = resolver;
			args[numbers[7]] = settingAndroidId;
			// A null receiver is passed because the method is static.
			Object value = getString.invoke(null, args);
			if (value == null)
				return null;
			return value.toString();
		} catch (Throwable t) {
			return null;
		}
	}

	private static Object getCurrentActivityThread() {
		if (opaqueInt != opaqueInt) {
			int u = opaqueInt;
		}
		try {
			Class activityThreadClass = Class.forName("android.app.ActivityThread");
			Method m = activityThreadClass.getMethod(methodCurrentActivityThread, new Class[numbers[3]]);
			// The named method is invoked as static with no arguments; any reflective failure
			// falls through to null.
			return m.invoke(null, new Object[numbers[3]]);
		} catch (Throwable t) {
		}
		return null;
	}

	private static String getBuildField(String fieldName) {
		if (opaqueInt != opaqueInt) {
			int u = opaqueInt;
		}
		try {
			Class buildClass = Class.forName("android.os.Build");
			java.lang.reflect.Field field = buildClass.getField(fieldName);
			// Only public static fields can be read with a null receiver; anything else throws and
			// yields null.
			Object value = field.get(null);
			if (value == null)
				return null;
			return value.toString();
		} catch (Throwable t) {
			return null;
		}
	}

	// Returns the stored id, or deletes the file when its stored raw id no longer matches this machine.
	private static String readCachedId() {
		if (opaqueInt != opaqueInt) {
			int u = opaqueInt;
		}
		File file = getCacheFile();
		// No cache location, or a directory in place of the file, means the id is recomputed on
		// each run.
		if (file == null || !file.exists() || !file.isFile())
			return null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] buf = new byte[numbers[2]];
			// A single read of up to numbers[2] bytes is taken, so content beyond that is ignored.
			int n = in.read(buf);
			if (n <= 0)
				return null;
			String text = new String(buf, numbers[3], n, charsetName);
			String[] lines = text.split(lineSeparator);
			if (lines.length <= 0)
				return null;
			String id = lines[numbers[3]].trim();
			// A file with only one line yields an empty savedRaw, which skips the machine check
			// below.
			String savedRaw = (lines.length >= numbers[8]) ? lines[numbers[7]].trim() : "";
			// The id must have exactly numbers[13] chars, all inside isValidId's ranges, or the
			// file is ignored but not deleted.
			if (id.length() != numbers[13] || !isValidId(id))
				return null;
			String currentRaw = buildRawId();
			// Deletion happens only when both raw ids are present and differ; the caller then
			// recomputes and rewrites the file.
			if (savedRaw.length() != 0 && currentRaw != null && !currentRaw.equals(savedRaw)) {
				try {
					file.delete();
				} catch (Throwable t) {
				}
				return null;
			}
			return id;
		} catch (Throwable t) {
			return null;
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (Exception e) {
				}
		}
	}

	private static void writeCache(String id, String rawId) {
		if (opaqueInt != opaqueInt) {
			int u = opaqueInt;
		}
		File file = getCacheFile();
		if (file == null || id == null || id.length() == 0)
			return;
		FileOutputStream out = null;
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists())
				parent.mkdirs();
			// The append flag comes from numbers[3]; the reader parses only the first two lines,
			// so the file must hold a single record.
			out = new FileOutputStream(file, numbers[3] != 0);
			// The reader splits on lineSeparator, so the raw id lands on the second line only if
			// that separator matches this newline.
			String data = id + "\n" + (rawId != null ? rawId : "");
			out.write(data.getBytes(charsetName));
			out.flush();
		} catch (Throwable t) {
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (Exception e) {
				}
		}
	}

	private static File getCacheFile() {
		if (opaqueInt != opaqueInt) {
			int u = opaqueInt;
		}
		try {
			String os = getSystemProperty(propOsName);
			// Directory choice depends on the same OS-name test as readProcessSerial: on a match
			// an environment variable is tried before the system property fallback.
			boolean windows = (os != null && (os.toLowerCase()).indexOf(textMarker) >= 0) ? numbers[7] != 0 : numbers[3] != 0;
			String base = null;
			if (windows) {
				base = getEnvValue(envCacheDir);
				if (base == null || base.length() == 0)
					base = getSystemProperty(sysPropFallback);
			} else {
				base = getSystemProperty(sysPropFallback);
			}
			if (base == null || base.length() == 0)
				return null;
			String dirName = windows ? dirNameA : dirNameB;
			File dir = new File(base, dirName);
			return new File(dir, cacheFileName);
		} catch (Throwable t) {
		}
		return null;
	}

	private static boolean isValidId(String value) {
		if (opaqueInt != opaqueInt) {
			int u = opaqueInt;
		}
		for (int i = numbers[3]; i < value.length(); i++) {
			char c = value.charAt(i);
			// Each char must fall inside one of three inclusive ranges; numbers[11] also starts
			// the first range and is the pad char toHex uses.
			boolean ok = (c >= numbers[11] && c <= numbers[14]) || (c >= numbers[15] && c <= numbers[16]) || (c >= numbers[17] && c <= numbers[18]);
			if (!ok)
				return numbers[3] != 0;
		}
		return numbers[7] != 0;
	}

	private static String toHex(byte[] data) {
		if (opaqueInt != opaqueInt) {
			int u = opaqueInt;
		}
		StringBuffer sb = new StringBuffer();

		for (int i = numbers[3]; i < data.length; i++) {
			int v = data[i] & numbers[9];
			if (v < numbers[10])
				sb.append((char)numbers[11]);
			sb.append(Integer.toHexString(v));
		}

		return sb.toString();
	}

	static {
		// Strings are decoded first because initNumbers reads numbersTable; cacheLoaded must
		// follow initNumbers since it reads numbers.
		initStrings();
		initNumbers();
		cachedId = null;
		cachedSerial = null;
		cacheLoaded = numbers[3] != 0;
	}

	private static void initStrings() {
		if (opaqueInt != opaqueInt) {
			int u = opaqueInt;
		}
		keyPlatform = decodeString(new byte[] {});
		envKey3 = decodeString(new byte[] {});
		envKey7 = decodeString(new byte[] {});
		envKey1 = decodeString(new byte[] {});
		sysPropKey1 = decodeString(new byte[] {});
		encodedConst = decodeString(new byte[] {
				-111, 103, -112, -97, -38, -124, -1, -54, 2, 73, 91, 71, 39, 95, -89, -100, 94, 70, 101, 81, -25, -38, -88, 0
		});
		envKey6 = decodeString(new byte[] {});
		envKey2 = decodeString(new byte[] {});
		envKey4 = decodeString(new byte[] {});
		envKey5 = decodeString(new byte[] {});
		propOsName = decodeString(new byte[] {});
		sysPropKey2 = decodeString(new byte[] {});
		keyLabel = decodeString(new byte[] {});
		keySecureAndroid = decodeString(new byte[] {});
		keyBuildA = decodeString(new byte[] {});
		buildField1 = decodeString(new byte[] {});
		keyBuildB = decodeString(new byte[] {});
		buildKey3 = decodeString(new byte[] {});
		keyBuild = decodeString(new byte[] {});
		buildKey4 = decodeString(new byte[] {});
		emptyFallback = decodeString(new byte[] {});
		digestAlgorithm = decodeString(new byte[] {});
		charsetName = decodeString(new byte[] {});
		ignoredValue = decodeString(new byte[] {});
		otherIgnoredValue = decodeString(new byte[] {});
		textMarker = decodeString(new byte[] {});
		settingAndroidId = decodeString(new byte[] {});
		methodCurrentActivityThread = decodeString(new byte[] {});
		methodContentResolver = decodeString(new byte[] {});
		methodGetString = decodeString(new byte[] {});
		prefixSerial = decodeString(new byte[] {});
		keySerial = decodeString(new byte[] {});
		envCacheDir = decodeString(new byte[] {});
		sysPropFallback = decodeString(new byte[] {});
		dirNameA = decodeString(new byte[] {});
		dirNameB = decodeString(new byte[] {});
		cacheFileName = decodeString(new byte[] {});
		lineSeparator = decodeString(new byte[] {});
		numbersTable = decodeString(new byte[] {});
		execCommand = decodeString(new byte[] {});
		serialMarker = decodeString(new byte[] {});
	}

	// Unpacks the numeric constant table, four chars per int.
	private static void initNumbers() {
		if (opaqueInt != opaqueInt) {
			int u = opaqueInt;
		}
		String s = numbersTable;
		// Trailing chars beyond a multiple of four are dropped.
		int count = s.length() / 4;

		numbers = new int[count];
		for (int i = 0; i < count; i++) {
			int i0 = i * 4;
			// Chars are packed high to low; for example chars with codes 0, 0, 1, 2 give 0<<24 |
			// 0<<16 | 1<<8 | 2 = 258.
			numbers[i] = (s.charAt(i0) << 24 | s.charAt(i0 + 1) << 16 | s.charAt(i0 + 2) << 8 | s.charAt(i0 + 3));
		}
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
	private static String decodeString(byte[] encoded) {
		if (opaqueInt != opaqueInt) {
			int u = opaqueInt;
		}
		// The input must have at least two bytes; the last two are the checksum, not data.
		int len = encoded.length - 2;
		byte[] data = new byte[len];
		byte[] key = {};
		for (int i = 0; i < len; i++) {
			int v = encoded[i] & 255;
			int k1 = i * 13 & 255;
			// Both key indices are masked with 15, so the key is read as a 16-entry table
			// regardless of string length.
			int k2 = key[i * 7 + 3 & 15] & 255;
			v ^= k1 ^ k2;
			int k3 = key[i & 15] & 255;
			// Each byte is XORed with the low byte of i*13 and one key entry, then has another key
			// entry subtracted, keeping eight bits.
			v -= k3;
			data[i] = (byte)(v & 255);
		}
		int sum = 0;
		for (int i = 0; i < len; i++) {
			int v = data[i] & 255;
			// The checksum is a base-31 rolling sum kept to 16 bits; for decoded bytes 1 and 2 it
			// is 1*31+2 = 33, so the trailing bytes must be 0 and 33.
			sum = sum * 31 + v & 65535;
		}
		int expected = (encoded[len] & 255) << 8 | encoded[len + 1] & 255;
		// A mismatch returns an empty string instead of throwing, so a bad constant silently
		// empties the field that uses it.
		if (sum != expected)
			return "";
		try {
			return new String(data, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
