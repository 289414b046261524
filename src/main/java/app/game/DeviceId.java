/*
 * Produces a per-device identifier string. It gathers environment variables, system properties,
 * the host name, a serial read from a shell command, and Android settings and Build fields read
 * via reflection. These are joined into a labeled key, hashed with a MessageDigest and
 * hex-encoded. The result is memoized in a static field and persisted to a cache file together
 * with a shorter raw description of the device. Later runs reuse the cached id unless the raw
 * description stored in the file differs from the current one. Every probe swallows its failures
 * and returns null, so a missing source simply drops out of the key.
 */
package app.game;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.security.MessageDigest;

public final class DeviceId
{
	/**
	 * Memoized result of getDeviceId; once set, every later call returns it without touching the
	 * cache file.
	 */
	private static String cachedId = null;
	private static String cachedSerial = null;
	/**
	 * Controls whether getSerial runs the shell command again or returns cachedSerial; set in the
	 * static block and again after each read.
	 */
	private static boolean serialCached;

	// Decodes an encoded string literal; the last two bytes hold a 16-bit checksum of the decoded text.
	private static String decodeString(byte[] encoded)
	{
		// The checksum is a base-31 rolling hash kept to 16 bits; for decoded bytes {65, 66} it
		// goes 65, then 65*31+66 = 2081 = 0x0821, so the trailing bytes would have to be 0x08,
		// 0x21.
		int contentLen = encoded.length - 2;
		byte[] decoded = new byte[contentLen];
		byte[] mask = {};
		for (int i = 0; i < contentLen; i++)
		{
			int maskByte = mask[i * 7 + 3 & 0xF] & 0xFF;
			// Since & binds tighter than ^, and - tighter than &, this is ((b ^ (i*13 & 0xFF) ^
			// maskByte) - mask[i & 0xF]) & 0xFF, keeping each result in one byte.
			decoded[i] = (byte)((encoded[i] & 0xFF ^ i * 13 & 0xFF ^ maskByte) - (mask[i & 0xF] & 0xFF) & 0xFF);
		}
		int calculated = 0;
		for (int i = 0; i < contentLen; i++)
		{
			calculated = calculated * 31 + (decoded[i] & 0xFF) & 0xFFFF;
		}
		// The stored checksum is big-endian: the first trailing byte is the high half.
		int checkVal = (encoded[contentLen] & 0xFF) << 8 | encoded[(contentLen + 1)] & 0xFF;
		// A mismatch yields an empty string rather than null, so fields later used with
		// equalsIgnoreCase or indexOf stay non-null.
		if (calculated != checkVal) {
			return "";
		}
		try
		{
			return new String(decoded, 0, contentLen, "UTF-8");
		}
		catch (Exception ignored) {}
		return "";
	}

	private static void initStrings()
	{
		prefixSerialLabel = decodeString(new byte[0]);envVarName1 = decodeString(new byte[0]);envVarName2 = decodeString(new byte[0]);envVarName3 = decodeString(new byte[0]);systemPropertyName1 = decodeString(new byte[0]);
		// Despite its name, computeId passes this value to getEnv, so it serves as an environment
		// variable name.
		secureSettingsSalt = decodeString(new byte[] { -111, 103, -112, -97, -38, -124, -1, -54, 2, 73, 91, 71, 39, 95, -89, -100, 94, 70, 101, 81, -25, -38, -88, 0 });
		envVarName4 = decodeString(new byte[0]);envVarName5 = decodeString(new byte[0]);envVarName6 = decodeString(new byte[0]);envVarName7 = decodeString(new byte[0]);osNamePropertyKey = decodeString(new byte[0]);systemPropertyName2 = decodeString(new byte[0]);labelCaption = decodeString(new byte[0]);labelAndroidId = decodeString(new byte[0]);labelBrand = decodeString(new byte[0]);buildFieldName1 = decodeString(new byte[0]);labelModel = decodeString(new byte[0]);buildFieldName2 = decodeString(new byte[0]);labelManufacturer = decodeString(new byte[0]);buildFieldName3 = decodeString(new byte[0]);
		fallbackDeviceKey = decodeString(new byte[0]);digestAlgorithm = decodeString(new byte[0]);charsetName = decodeString(new byte[0]);unknownValueA = decodeString(new byte[0]);unknownValueB = decodeString(new byte[0]);emulatorMarker = decodeString(new byte[0]);serialCommand = decodeString(new byte[0]);
		serialOutputMarker = decodeString(new byte[0]);getApplicationMethodName = decodeString(new byte[0]);secureSettingsGetter = decodeString(new byte[0]);androidIdSettingName = decodeString(new byte[0]);activityThreadMethodName = decodeString(new byte[0]);serialLabelPrefix = decodeString(new byte[0]);androidIdLabelPrefix = decodeString(new byte[0]);
		cacheDirPropertyKey = decodeString(new byte[0]);cacheDirFallbackKey = decodeString(new byte[0]);cacheSubdirOn = decodeString(new byte[0]);cacheSubdirOff = decodeString(new byte[0]);cacheFileName = decodeString(new byte[0]);cacheLineSeparator = decodeString(new byte[0]);
		// Must be assigned here because initIntConstants reads it next in the static block.
		intConstantsEncoded = decodeString(new byte[0]);
	}

	// Each int is packed into four consecutive chars, most significant first.
	private static void initIntConstants()
	{
		String encoded = intConstantsEncoded;
		// Characters past the last full group of four are ignored; a length of 10 gives 2 ints.
		int count = encoded.length() / 4;
		intConstants = new int[count];
		for (int i = 0; i < count; i++) {
			// Chars 0, 0, 1, 2 give 0x00000102 = 258; chars are 16 bits wide, so a char above 0xFF
			// would overlap the next slot through the OR.
			intConstants[i] = (encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3));
		}
	}

	private static String getSystemProperty(String key)
	{
		try
		{
			// Throwable is caught so that a SecurityException or similar turns into null, like a
			// missing key.
			return System.getProperty(key);
		}
		catch (Throwable t) {}
		return null;
	}

	private static String getBuildField(String fieldName)
	{
		try
		{
			// Looked up by name so the class still loads and runs on a plain JVM, where the lookup
			// fails and null is returned.
			Class<?> buildClass = Class.forName("android.os.Build");
			Field field = buildClass.getField(fieldName);
			Object value = field.get(null);
			String s = value != null ? value.toString() : null;return s;
		}
		catch (Throwable t) {}
		return null;
	}

	private static String getEnv(String name)
	{
		try
		{
			return System.getenv(name);
		}
		catch (Throwable t) {}
		return null;
	}

	private static String getHostName()
	{
		try
		{
			return InetAddress.getLocalHost().getHostName();
		}
		catch (Throwable t) {}
		return null;
	}

	/**
	 * Whether a result, including null, is reused on later calls depends on intConstants[7].
	 */
	private static String getSerial()
	{
		if (serialCached) {
			return cachedSerial;
		}
		cachedSerial = readSerialFromShell();
		serialCached = intConstants[7] != 0;
		return cachedSerial;
	}

	private static String readSerialFromShell()
	{
		String os = getSystemProperty(osNamePropertyKey);
		// The shell is only queried when the OS name property, lowercased, contains
		// emulatorMarker; otherwise no process is started.
		if ((os == null) || (os.toLowerCase().indexOf(emulatorMarker) < 0)) {
			return null;
		}
		Process process = null;
		try
		{
			process = Runtime.getRuntime().exec(serialCommand);
			InputStream in = process.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();byte[] buf = new byte[intConstants[2]];
			int read;
			// Reads stdout until read returns 0 or -1, copying each chunk into bos.
			while ((read = in.read(buf)) > 0) {
				bos.write(buf, intConstants[3], read);
			}
			try
			{
				in.close();
			}
			catch (Exception ignored) {}
			try
			{
				// Output is drained before waitFor, since a child that writes more than the pipe
				// holds would otherwise block and never exit.
				process.waitFor();
			}
			catch (Exception ignored) {}
			String output = bos.toString(charsetName);
			int idx = output.indexOf(serialOutputMarker);
			if (idx < 0) {
				return null;
			}
			// Keeps the text after the marker, then cuts it at the first occurrence of char
			// intConstants[5] and then of char intConstants[6], trimming each time.
			String value = output.substring(idx + intConstants[4]).trim();
			int end = value.indexOf(intConstants[5]);
			if (end >= 0) {
				value = value.substring(intConstants[3], end).trim();
			}
			end = value.indexOf(intConstants[6]);
			if (end >= 0) {
				value = value.substring(intConstants[3], end).trim();
			}
			if (value.length() > 0) {
				return value;
			}
		}
		catch (Throwable ignored) {}
		finally
		{
			// Runs on every path, including the early null returns, so no child process is left
			// behind.
			if (process != null) {
				try {
					process.destroy();
				} catch (Throwable ignored) {}
			}
		}
		return null;
	}

	/**
	 * Fetches the process-wide thread object through a static method named by
	 * activityThreadMethodName, so an application context can be reached without one being passed
	 * in.
	 */
	private static Object getActivityThread()
	{
		try
		{
			Class<?> atClass = Class.forName("android.app.ActivityThread");
			Method currentMethod = atClass.getMethod(activityThreadMethodName, new Class[intConstants[3]]);
			Object thread = currentMethod.invoke(null, new Object[intConstants[3]]);return thread;
		}
		catch (Throwable t) {}
		return null;
	}

	/**
	 * Chains three reflective calls: thread object, then its application via
	 * getApplicationMethodName, then a static Settings.Secure getter queried for
	 * androidIdSettingName; any failure along the chain yields null.
	 */
	private static String getAndroidId()
	{
		try
		{
			Object at = getActivityThread();
			if (at == null) {
				return null;
			}
			Method getAppMethod = at.getClass().getMethod(getApplicationMethodName, new Class[intConstants[3]]);
			Object context = getAppMethod.invoke(at, new Object[intConstants[3]]);
			if (context == null) {
				return null;
			}
			Class<?> settingsClass = Class.forName("android.provider.Settings$Secure");
			// Parameter types and arguments use the same two slot indices, so the lookup signature
			// and the invoke arguments line up.
			Class<?>[] paramTypes = new Class[intConstants[8]];
			paramTypes[intConstants[3]] = Class.forName("android.content.ContentResolver");
			paramTypes[intConstants[7]] = String.class;
			Method getStringMethod = settingsClass.getMethod(secureSettingsGetter, paramTypes);
			Object[] args = new Object[intConstants[8]];
			args[intConstants[3]] = context;
			args[intConstants[7]] = androidIdSettingName;
			Object value = getStringMethod.invoke(null, args);
			String str = value != null ? value.toString() : null;return str;
		}
		catch (Throwable t) {}
		return null;
	}

	/**
	 * Returns false-valued intConstants[3] at the first char outside all three inclusive ranges;
	 * an empty id never enters the loop and passes.
	 */
	private static boolean isValidId(String id)
	{
		for (int i = intConstants[3]; i < id.length(); i++)
		{
			char c = id.charAt(i);
			if (((c < intConstants[11]) || (c > intConstants[14])) && ((c < intConstants[15]) || (c > intConstants[16])) && ((c < intConstants[17]) || (c > intConstants[18]))) {
				return intConstants[3] != 0;
			}
		}
		return intConstants[7] != 0;
	}

	/**
	 * Only builds the path; nothing is created or checked on disk here, which readCachedId and
	 * writeCache do themselves.
	 */
	private static File getCacheFile()
	{
		try
		{
			String osName = getSystemProperty(osNamePropertyKey);
			boolean isEmulator = ((osName != null) && (osName.toLowerCase().indexOf(emulatorMarker) >= 0) ? intConstants[7] : intConstants[3]) != 0;
			String baseDir = null;
			// With the emulator marker, an environment variable is tried first and the system
			// property is the fallback; without it, only the property is used, and the
			// subdirectory differs between the two cases.
			if (isEmulator)
			{
				baseDir = getEnv(cacheDirPropertyKey);
				if ((baseDir == null) || (baseDir.length() == 0)) {
					baseDir = getSystemProperty(cacheDirFallbackKey);
				}
			}
			else
			{
				baseDir = getSystemProperty(cacheDirFallbackKey);
			}
			if ((baseDir == null) || (baseDir.length() == 0)) {
				return null;
			}
			String subdir = isEmulator ? cacheSubdirOn : cacheSubdirOff;
			File dir = new File(baseDir, subdir);
			return new File(dir, cacheFileName);
		}
		catch (Throwable t) {}
		return null;
	}

	/**
	 * Filled once in the static block; the methods below read fixed indices from it.
	 */
	private static int[] intConstants;
	private static String prefixSerialLabel;
	private static String envVarName1;
	private static String envVarName2;
	private static String envVarName3;
	private static String systemPropertyName1;
	private static String secureSettingsSalt;
	private static String envVarName4;
	private static String envVarName5;
	private static String envVarName6;
	private static String envVarName7;
	private static String osNamePropertyKey;
	private static String systemPropertyName2;
	private static String labelCaption;
	private static String labelAndroidId;
	private static String labelBrand;
	private static String buildFieldName1;
	private static String labelModel;
	private static String buildFieldName2;
	private static String labelManufacturer;
	private static String buildFieldName3;
	private static String fallbackDeviceKey;
	private static String digestAlgorithm;
	private static String charsetName;
	private static String unknownValueA;
	private static String unknownValueB;
	private static String emulatorMarker;
	private static String serialCommand;
	private static String getApplicationMethodName;
	private static String secureSettingsGetter;
	private static String androidIdSettingName;
	private static String activityThreadMethodName;
	private static String serialLabelPrefix;
	private static String androidIdLabelPrefix;
	private static String cacheDirPropertyKey;
	private static String cacheDirFallbackKey;
	private static String cacheSubdirOn;
	private static String cacheSubdirOff;
	private static String cacheFileName;
	private static String cacheLineSeparator;
	private static String serialOutputMarker;
	private static String intConstantsEncoded;
	/**
	 * initStrings must run before initIntConstants, because intConstantsEncoded is only set by
	 * initStrings.
	 */
	static
	{
		initStrings();
		initIntConstants();
		serialCached = intConstants[3] != 0;
	}

	/**
	 * Integer.toHexString drops leading zeros (10 becomes "a"), so values below intConstants[10]
	 * get char intConstants[11] prepended first.
	 */
	private static String toHex(byte[] buf)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = intConstants[3]; i < buf.length; i++)
		{
			int v = buf[i] & intConstants[9];
			if (v < intConstants[10]) {
				sb.append((char)intConstants[11]);
			}
			sb.append(Integer.toHexString(v));
		}
		return sb.toString();
	}

	// The cache file holds the id followed by the raw device description it was computed from.
	private static String readCachedId()
	{
		File file = getCacheFile();
		if ((file == null) || (!file.exists()) || (!file.isFile())) {
			return null;
		}
		FileInputStream in = null;
		try
		{
			in = new FileInputStream(file);
			byte[] buf = new byte[intConstants[2]];
			int read = in.read(buf);
			if (read <= 0) {
				return null;
			}
			String content = new String(buf, intConstants[3], read, charsetName);
			// split takes a regex and drops trailing empty strings, so content made only of
			// separators gives an empty array, which the next check catches.
			String[] parts = content.split(cacheLineSeparator);
			if (parts.length <= 0) {
				return null;
			}
			String cachedId = parts[intConstants[3]].trim();
			String cachedRawId = parts.length >= intConstants[8] ? parts[intConstants[7]].trim() : "";
			// The id must have exactly intConstants[13] chars and pass isValidId; anything else is
			// treated as no cache.
			if ((cachedId.length() != intConstants[13]) || (!isValidId(cachedId))) {
				return null;
			}
			String currentRawId = buildRawId();
			// A stale file is deleted only when both raw descriptions exist and differ; if either
			// is missing, the stored id is accepted as is.
			if ((cachedRawId.length() > 0) && (currentRawId != null) && (!currentRawId.equals(cachedRawId)))
			{
				try
				{
					file.delete();
				}
				catch (Throwable ignored) {}
				return null;
			}
			return cachedId;
		}
		catch (Throwable ignored) {}finally
		{
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {}
			}
		}
		return null;
	}

	/**
	 * Directory and write failures are swallowed, so getDeviceId still returns the computed id
	 * when nothing can be stored.
	 */
	private static void writeCache(String id, String rawId)
	{
		File file = getCacheFile();
		if ((file == null) || (id == null) || (id.length() == 0)) {
			return;
		}
		FileOutputStream out = null;
		try
		{
			File parent = file.getParentFile();
			if ((parent != null) && (!parent.exists())) {
				parent.mkdirs();
			}
			out = new FileOutputStream(file, intConstants[3] != 0);
			// The id goes on the first line and the raw description after it, matching the two
			// parts readCachedId expects.
			String content = id + "\n" + (rawId != null ? rawId : "");
			out.write(content.getBytes(charsetName));
			out.flush();
		}
		catch (Throwable ignored) {}
		finally
		{
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {}
			}
		}
	}

	/**
	 * Values go through trimValid first. The separator intConstants[0] is placed only between
	 * entries, so an empty buffer plus label L and value " x " becomes L, char intConstants[1], x.
	 */
	private static void appendField(StringBuffer buffer, String label, String value)
	{
		String trimmed = trimValid(value);
		if ((trimmed == null) || (trimmed.length() == 0)) {
			return;
		}
		if (buffer.length() > 0) {
			buffer.append((char)intConstants[0]);
		}
		buffer.append(label).append((char)intConstants[1]).append(trimmed);
	}

	/**
	 * Unlike appendField, values are neither trimmed nor filtered, and the joiner is char
	 * intConstants[12].
	 */
	private static void appendKeyValue(StringBuffer buffer, String key, String value)
	{
		if ((value == null) || (value.length() == 0)) {
			return;
		}
		if (buffer.length() > 0) {
			buffer.append((char)intConstants[0]);
		}
		buffer.append(key).append((char)intConstants[12]).append(value);
	}

	private static String trimValid(String value)
	{
		if (value == null) {
			return null;
		}
		String trimmed = value.trim();
		if (trimmed.length() == 0) {
			return null;
		}
		// Values equal to either placeholder, ignoring case, are dropped like blanks.
		if ((unknownValueA.equalsIgnoreCase(trimmed)) || (unknownValueB.equalsIgnoreCase(trimmed))) {
			return null;
		}
		return trimmed;
	}

	/**
	 * Covers a narrower set of sources than computeId: serial, three environment variables, host
	 * name and the Android setting. So only changes in these invalidate the cached id, and null is
	 * returned when none are found.
	 */
	private static String buildRawId()
	{
		StringBuffer buffer = new StringBuffer();

		String serial = getSerial();
		if ((serial != null) && (serial.length() > 0)) {
			buffer.append(serialLabelPrefix).append(serial);
		}
		appendKeyValue(buffer, "", getEnv(envVarName1));
		appendKeyValue(buffer, "", getEnv(envVarName3));
		appendKeyValue(buffer, "", getEnv(envVarName5));
		appendKeyValue(buffer, "", getHostName());

		String androidId = getAndroidId();
		if ((androidId != null) && (androidId.length() > 0))
		{
			if (buffer.length() > 0) {
				buffer.append((char)intConstants[0]);
			}
			buffer.append(androidIdLabelPrefix).append(androidId);
		}
		if (buffer.length() > 0) {
			return buffer.toString();
		}
		return null;
	}

	/**
	 * The order and labels of these calls fix the hashed key. Changing them alters fresh ids,
	 * while devices with a matching cache file keep their stored ones.
	 */
	private static String computeId()
	{
		StringBuffer buffer = new StringBuffer();
		appendField(buffer, prefixSerialLabel, getSerial());
		appendField(buffer, "", getEnv(envVarName1));
		appendField(buffer, "", getEnv(envVarName2));
		appendField(buffer, "", getEnv(envVarName3));
		appendField(buffer, "", getSystemProperty(systemPropertyName1));
		appendField(buffer, "", getEnv(secureSettingsSalt));
		appendField(buffer, "", getEnv(envVarName4));
		appendField(buffer, "", getEnv(envVarName5));
		appendField(buffer, "", getEnv(envVarName6));
		appendField(buffer, "", getEnv(envVarName7));
		appendField(buffer, "", getHostName());
		appendField(buffer, "", getSystemProperty(osNamePropertyKey));
		appendField(buffer, "", getSystemProperty(systemPropertyName2));
		appendField(buffer, labelCaption, Caption.getLabel());
		appendField(buffer, labelAndroidId, getAndroidId());
		appendField(buffer, labelBrand, getBuildField(buildFieldName1));
		appendField(buffer, labelModel, getBuildField(buildFieldName2));
		appendField(buffer, labelManufacturer, getBuildField(buildFieldName3));

		String key = buffer.toString();
		// An empty key falls back to fallbackDeviceKey, so the digest always gets input.
		if (key.length() == 0) {
			key = fallbackDeviceKey;
		}
		try
		{
			MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
			byte[] digest = md.digest(key.getBytes(charsetName));
			return toHex(digest);
		}
		catch (Exception e) {}
		// Used when the algorithm or charset is unavailable; toHexString treats the int as
		// unsigned, so "a" (hash 97) gives "61" and a negative hash gives eight digits.
		return Integer.toHexString(key.hashCode());
	}

	public static String getDeviceId()
	{
		if (cachedId != null) {
			return cachedId;
		}
		// Order is memo, then file, then compute; computing calls buildRawId again for the cache,
		// which repeats the shell and reflection probes.
		String cached = readCachedId();
		if (cached != null)
		{
			cachedId = cached;
			return cachedId;
		}
		cachedId = computeId();
		writeCache(cachedId, buildRawId());
		return cachedId;
	}
}
