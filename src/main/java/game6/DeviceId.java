/*
 * Computes a device identifier once per process and keeps it in memory and in a small file. getId
 * first returns the memory copy, then tries readCachedId, which accepts the stored id only if its
 * format is valid and its stored device info still matches collectDeviceInfo. Otherwise
 * computeFingerprint hashes labelled values from environment variables, system properties, the
 * host name, shell output, an Android secure setting and Build fields, and writeIdFile stores the
 * id with the current info. Every routine reads the strings and numericConstants that the static
 * initializer fills, so those must exist before any other call.
 */
package game6;

import java.io.File;
import java.net.InetAddress;

public final class DeviceId {

	/**
	 * Each of these string fields is assigned exactly once by initStrings, from the result of
	 * decodeString on its own byte array.
	 */
	private static String shellValueLabel;

	private static String firstEnvKey;

	private static String secondEnvKey;

	private static String thirdEnvKey;

	private static String firstPropertyKey;

	private static String encodedKeyBlob;

	private static String fourthEnvKey;

	private static String fifthEnvKey;

	private static String sixthEnvKey;

	private static String seventhEnvKey;

	private static String modePropertyKey;

	private static String secondPropertyKey;

	private static String labelHolderPrefix;

	private static String secureSettingLabel;

	private static String firstBuildFieldLabel;

	private static String firstBuildFieldName;

	private static String secondBuildFieldLabel;

	private static String secondBuildFieldName;

	private static String thirdBuildFieldLabel;

	private static String thirdBuildFieldName;

	private static String fallbackFingerprintText;

	private static String digestAlgorithmName;

	private static String charsetName;

	private static String ignoredValue;

	private static String otherIgnoredValue;

	private static String modeMarker;

	private static String shellCommandText;

	private static String outputMarkerText;

	private static String resolverGetterName;

	private static String secureSettingsGetterName;

	private static String secureSettingsKey;

	private static String activityThreadMethodName;

	private static String shellValuePrefix;

	private static String secureSettingPrefix;

	private static String baseDirEnvKey;

	private static String baseDirPropertyKey;

	private static String idFileNameAlt;

	private static String idFileNameDefault;

	private static String idFileName;

	private static String lineSplitPattern;

	private static String encodedConstantsData;

	/**
	 * Filled by initNumericConstants, four characters per element. The indices stand in for
	 * separators, buffer sizes, loop starts, array lengths and boolean results throughout the
	 * class.
	 */
	private static int[] numericConstants;

	/**
	 * デバイス ID キャッシュ
	 */
	private static String _cachedId = null;

	/**
	 * シェル値を取得済みかどうか
	 */
	private static boolean _shellReady;

	/**
	 * シェル値キャッシュ
	 */
	private static String _cachedShellValue = null;

	private static int opaqueZero;

	static {
		// initStrings must run first, because initNumericConstants reads encodedConstantsData,
		// which initStrings sets. The _shellReady assignment below reads numericConstants, so it
		// must come after both calls.
		initStrings();
		initNumericConstants();
		_shellReady = numericConstants[3] != 0;
	}

	/**
	 * Any Throwable, such as a SecurityException, becomes null, so callers treat a property they
	 * cannot read the same as an absent one.
	 */
	private static String getSystemProperty(String value) {
		if (opaqueZero != opaqueZero)
			opaqueZero = 1;

		String prop;
		try {
			prop = System.getProperty(value);
		} catch (Throwable e) {
			prop = null;
		}
		return prop;
	}

	/**
	 * android.os.Build のstaticフィールド値を取得
	 * 
	 * @param name
	 *            android.os.Build フィールド名
	 * @return フィールド値（取得できない場合は null）
	 */
	private static String getBuildField(String name) {
		if (opaqueZero != opaqueZero)
			opaqueZero = 1;

		try {

			// Loaded by name, so the class still loads where android.os.Build does not exist; the
			// catch then yields null.
			Class cls = Class.forName("android.os.Build");
			// get(null) reads a static field; a missing field or denied access falls through to
			// the catch.
			Object val = cls.getField(name).get(null);
			if (val != null)
				return val.toString();
			return null;
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * ラベル付きで情報を追記
	 */
	private static void appendField(StringBuffer sb, String label, String value) {
		if (opaqueZero != opaqueZero)
			opaqueZero = 1;

		// Cleaning runs before the separator check, so a blank or ignored value adds neither an
		// entry nor a separator.
		value = cleanValue(value);
		if (value == null || value.length() == 0)
			return;
		// The separator goes only between entries, so the result never starts with one.
		if (sb.length() > 0)
			sb.append((char) numericConstants[0]);
		// Produces label, then the char numericConstants[1], then value; the labels used with ""
		// still add that joining char.
		sb.append(label).append((char) numericConstants[1]).append(value);
	}

	/**
	 * キャッシュファイルの照合用に端末情報を収集
	 * 
	 * @return 収集した情報（何もない場合は null）
	 */
	private static String collectDeviceInfo() {
		if (opaqueZero != opaqueZero)
			opaqueZero = 1;

		// Collects a subset of the fingerprint inputs. writeIdFile stores this text after the id,
		// and readCachedId compares it with a fresh copy to find out whether the cached id still
		// belongs to this environment.
		StringBuffer info = new StringBuffer();

		String shellVal = getCachedShellValue();
		if (shellVal != null && shellVal.length() > 0) {
			// Appended first and without a separator, since the buffer is still empty at this
			// point.
			info.append(shellValuePrefix).append(shellVal);
		}

		// appendEntry does not clean its value, so whitespace or ignored values are kept here even
		// though computeFingerprint drops them.
		appendEntry(info, "", getEnvironmentVariable(firstEnvKey));
		appendEntry(info, "", getEnvironmentVariable(thirdEnvKey));
		appendEntry(info, "", getEnvironmentVariable(fifthEnvKey));
		appendEntry(info, "", getHostName5());

		String secureVal = getSecureSetting();
		if (secureVal != null && secureVal.length() > 0) {
			// Adds the separator by hand, because this entry bypasses appendEntry.
			if (info.length() > 0)
				info.append((char) numericConstants[0]);
			info.append(secureSettingPrefix).append(secureVal);
		}

		// A null result makes readCachedId skip the comparison and makes writeIdFile store an
		// empty second line.
		return info.length() > 0 ? info.toString() : null;
	}

	/**
	 * ActivityThread の取得（リフレクション経由）
	 */
	private static Object getActivityThread() {
		if (opaqueZero != opaqueZero)
			opaqueZero = 1;

		try {
			// Found through reflection and called as a static method with an empty argument array;
			// any failure, including a missing class, returns null.
			Class activityThreadCls = Class
					.forName("android.app.ActivityThread");
			java.lang.reflect.Method currentThreadMethod = activityThreadCls
					.getMethod(
							activityThreadMethodName,
							new Class[numericConstants[3]]);
			return currentThreadMethod.invoke(null,
					new Object[numericConstants[3]]);
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * キー＝バリュー形式で追記（値が null / 空の場合はスキップ）
	 */
	private static void appendEntry(StringBuffer sb, String label, String value) {
		if (opaqueZero != opaqueZero)
			opaqueZero = 1;

		// Unlike appendField, this performs no trimming or filtering, so only null or zero-length
		// values are skipped.
		if (value == null || value.length() == 0)
			return;
		if (sb.length() > 0)
			sb.append((char) numericConstants[0]);
		sb.append(label).append((char) numericConstants[12]).append(value);
	}

	/**
	 * 値の正規化（null / 空白 / 無効値を除去、トリム）
	 */
	private static String cleanValue(String value) {
		if (opaqueZero != opaqueZero)
			opaqueZero = 1;

		if (value == null)
			return null;
		value = value.trim();
		if (value.length() == 0)
			return null;
		// Both comparisons ignore case, so any casing of the two ignored values is treated as
		// absent.
		if (ignoredValue.equalsIgnoreCase(value)
				|| otherIgnoredValue.equalsIgnoreCase(value))
			return null;
		return value;
	}

	/**
	 * ファイルからキャッシュ済みデバイスIDを読み込み
	 */
	private static String readCachedId() {
		if (opaqueZero != opaqueZero)
			opaqueZero = 1;

		File idFile = getIdFile();
		// Returns null, which makes getId regenerate, when no path can be built or the path is not
		// a regular file.
		if (idFile == null || !idFile.exists() || !idFile.isFile())
			return null;

		java.io.FileInputStream fis = null;
		try {
			fis = new java.io.FileInputStream(idFile);
			// A single read into a buffer of numericConstants[2] bytes; content beyond what this
			// read returns is not seen.
			byte[] buf = new byte[numericConstants[2]];
			int len = fis.read(buf);
			if (len <= 0)
				return null;

			// Decodes only the len bytes actually read, not the whole buffer.
			String content = new String(buf, numericConstants[3], len, charsetName);
			// lineSplitPattern is a regular expression passed to String.split. The first piece is
			// the id, and the second piece, if enough pieces exist, is the stored device info.
			String[] lines = content.split(lineSplitPattern);
			if (lines.length <= 0)
				return null;

			String cached = lines[numericConstants[3]].trim();
			String cachedInfo = lines.length >= numericConstants[8] ? lines[numericConstants[7]]
					.trim() : "";

			// 形式検証
			if (cached.length() != numericConstants[13] || !hasOnlyAllowedChars(cached))
				return null;

			// 情報の一致確認（一致しなければファイルを削除）
			String currentInfo = collectDeviceInfo();
			// The check runs only when both the stored info and the current info exist. On a
			// mismatch the file is deleted and null is returned, so getId computes and writes a
			// new id.
			if (cachedInfo.length() != 0 && currentInfo != null
					&& !currentInfo.equals(cachedInfo)) {
				try {
					idFile.delete();
				} catch (Throwable ignored) {
				}
				return null;
			}

			return cached;
		} catch (Throwable e) {
			// Any failure here, such as an unknown charset or an I/O error, also ends in
			// regeneration.
			return null;
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (Exception ignored) {
				}
		}
	}

	/**
	 * int型定数をデコード（4文字で1つの値）
	 */
	private static void initNumericConstants() {
		if (opaqueZero != opaqueZero)
			opaqueZero = 1;

		String data = encodedConstantsData;
		// Integer division, so one to three trailing characters past the last full group are
		// ignored.
		int count = data.length() / 4;
		numericConstants = new int[count];
		for (int i = 0; i < count; i++) {
			int c0 = data.charAt(i * 4);
			int c1 = data.charAt(i * 4 + 1);
			int c2 = data.charAt(i * 4 + 2);
			int c3 = data.charAt(i * 4 + 3);
			// Packs the four char codes big-endian; for example, codes 0, 0, 1, 2 give (1 << 8) |
			// 2 = 258.
			numericConstants[i] = (c0 << 24) | (c1 << 16) | (c2 << 8) | c3;
		}
	}

	/**
	 * シェルコマンド実行（一度だけ）
	 */
	private static String getCachedShellValue() {
		if (opaqueZero != opaqueZero)
			opaqueZero = 1;

		// _shellReady starts from numericConstants[3] at class init. After the first call it is
		// taken from numericConstants[7], and a null result is cached like any other value.
		if (_shellReady)
			return _cachedShellValue;
		_cachedShellValue = readShellProperty();
		_shellReady = numericConstants[7] != 0;
		return _cachedShellValue;
	}

	/**
	 * Settings.Secure の値を取得（フレームワーク経由）
	 */
	private static String getSecureSetting() {
		if (opaqueZero != opaqueZero)
			opaqueZero = 1;

		try {
			Object activityThread = getActivityThread();
			if (activityThread == null)
				return null;

			// The resolver comes from the method named by resolverGetterName, called on the
			// ActivityThread object with no arguments.
			Object resolver = activityThread
					.getClass()
					.getMethod(resolverGetterName,
							new Class[numericConstants[3]]).invoke(
							activityThread,
							new Object[numericConstants[3]]);
			if (resolver == null)
				return null;

			Class secureCls = Class.forName("android.provider.Settings$Secure");
			// The array length and slots come from numericConstants. The method is looked up by
			// the parameter types ContentResolver and String, and the arguments below fill the
			// same slots.
			Class[] paramTypes = new Class[numericConstants[8]];
			paramTypes[numericConstants[3]] = Class.forName("android.content.ContentResolver");
			paramTypes[numericConstants[7]] = String.class;
			java.lang.reflect.Method getString = secureCls.getMethod(
					secureSettingsGetterName, paramTypes);
			Object[] args = new Object[numericConstants[8]];
			args[numericConstants[3]] = resolver;
			args[numericConstants[7]] = secureSettingsKey;
			// A static call, hence the null receiver; a null result is passed on as null.
			Object id = getString.invoke(null, args);
			return id != null ? id.toString() : null;
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * デバイス ID ファイルの取得
	 */
	private static File getIdFile() {
		if (opaqueZero != opaqueZero)
			opaqueZero = 1;

		try {
			String basePath;
			boolean markerFound;
			// The mode is chosen by a case-insensitive substring search for modeMarker in this
			// property. It decides both where the base directory comes from and which subdirectory
			// is used.
			String modeValue = getSystemProperty(modePropertyKey);
			if (modeValue != null
					&& modeValue.toLowerCase().indexOf(modeMarker) >= 0) {
				markerFound = numericConstants[7] != 0;
			} else {
				markerFound = numericConstants[3] != 0;
			}
			// With the marker, the environment variable is preferred and the property is the
			// fallback; without it, only the property is consulted.
			if (markerFound) {
				basePath = getEnvironmentVariable(baseDirEnvKey);
				if (basePath == null || basePath.length() == 0) {
					basePath = getSystemProperty(baseDirPropertyKey);
				}
			} else {
				basePath = getSystemProperty(baseDirPropertyKey);
			}

			if (basePath == null || basePath.length() == 0)
				return null;

			// The resulting path is base/subdirectory/idFileName, and the subdirectory differs by
			// mode.
			String distSegment = markerFound ? idFileNameAlt
					: idFileNameDefault;
			File baseDir = new File(basePath, distSegment);
			return new File(baseDir, idFileName);
		} catch (Throwable e) {
			// A null result disables the file cache: readCachedId returns null and writeIdFile
			// does nothing.
			return null;
		}
	}

	// Hex encoding
	private static String toHexString(byte[] bytes) {
		if (opaqueZero != opaqueZero)
			opaqueZero = 1;

		StringBuffer sb = new StringBuffer();
		for (int i = numericConstants[3]; i < bytes.length; i++) {
			// Masking turns the signed byte into an unsigned value before formatting. Values below
			// numericConstants[10] get the char numericConstants[11] in front of their hex digits.
			int v = bytes[i] & numericConstants[9];
			if (v < numericConstants[10])
				sb.append((char) numericConstants[11]);
			sb.append(Integer.toHexString(v));
		}
		return sb.toString();
	}

	private static String getEnvironmentVariable(String name) {
		if (opaqueZero != opaqueZero)
			opaqueZero = 1;

		String value;
		try {
			// As with system properties, a SecurityException or any other Throwable reads as null.
			value = System.getenv(name);
		} catch (Throwable e) {
			value = null;
		}
		return value;
	}

	/**
	 * 端末情報からフィンガープリントを算出
	 */
	private static String computeFingerprint() {
		if (opaqueZero != opaqueZero)
			opaqueZero = 1;

		StringBuffer rawInfo = new StringBuffer();

		// The order and labels of these appends define the hash input. Reordering or relabelling
		// them changes the id on every device and invalidates stored ids through the format check
		// only if the length changes.
		appendField(rawInfo, shellValueLabel, getCachedShellValue());
		appendField(rawInfo, "", getEnvironmentVariable(firstEnvKey));
		appendField(rawInfo, "", getEnvironmentVariable(secondEnvKey));
		appendField(rawInfo, "", getEnvironmentVariable(thirdEnvKey));
		appendField(rawInfo, "", getSystemProperty(firstPropertyKey));
		appendField(rawInfo, "", getEnvironmentVariable(encodedKeyBlob));
		appendField(rawInfo, "", getEnvironmentVariable(fourthEnvKey));
		appendField(rawInfo, "", getEnvironmentVariable(fifthEnvKey));
		appendField(rawInfo, "", getEnvironmentVariable(sixthEnvKey));
		appendField(rawInfo, "", getEnvironmentVariable(seventhEnvKey));
		appendField(rawInfo, "", getHostName5());
		appendField(rawInfo, "", getSystemProperty(modePropertyKey));
		appendField(rawInfo, "", getSystemProperty(secondPropertyKey));

		appendField(rawInfo, labelHolderPrefix, LabelHolder.getLabel());
		appendField(rawInfo, secureSettingLabel, getSecureSetting());
		appendField(rawInfo, firstBuildFieldLabel,
				getBuildField(firstBuildFieldName));
		appendField(rawInfo, secondBuildFieldLabel,
				getBuildField(secondBuildFieldName));
		appendField(rawInfo, thirdBuildFieldLabel,
				getBuildField(thirdBuildFieldName));

		String hashInput = rawInfo.toString();
		// Replaces empty input so the digest always receives a fixed, non-empty text.
		if (hashInput.length() == 0)
			hashInput = fallbackFingerprintText;

		try {
			java.security.MessageDigest md = java.security.MessageDigest
					.getInstance(digestAlgorithmName);
			// The digest is taken over the bytes in charsetName, and toHexString formats it.
			byte[] digest = md.digest(hashInput.getBytes(charsetName));
			return toHexString(digest);
		} catch (Exception e) {
			// If the algorithm or charset is unavailable, the id falls back to the hex form of
			// String.hashCode.
			return Integer.toHexString(hashInput.hashCode());
		}
	}

	public static String getId() {
		if (opaqueZero != opaqueZero)
			opaqueZero = 1;

		// 1. メモリキャッシュ
		if (_cachedId != null)
			return _cachedId;

		// 2. ファイルキャッシュの検証
		String cached = readCachedId();
		if (cached != null) {
			// Stored in memory so later calls skip the file read and the device info checks.
			_cachedId = cached;
			return _cachedId;
		}

		// 3. 新規生成してファイルに保存
		_cachedId = computeFingerprint();
		String info = collectDeviceInfo();
		writeIdFile(_cachedId, info);
		return _cachedId;
	}

	/**
	 * キャッシュファイルに書き込み
	 */
	private static void writeIdFile(String id, String info) {
		if (opaqueZero != opaqueZero)
			opaqueZero = 1;

		File idFile = getIdFile();
		// Does nothing when no path can be built or the id is null or empty.
		if (idFile == null || id == null || id.length() == 0)
			return;

		java.io.FileOutputStream fos = null;
		try {
			File parent = idFile.getParentFile();
			if (parent != null && !parent.exists()) {
				// The result of mkdirs is not checked; if the directory cannot be created, opening
				// the stream throws and the catch below ignores it.
				parent.mkdirs();
			}
			// Whether the file is appended to or overwritten depends on numericConstants[3].
			fos = new java.io.FileOutputStream(idFile,
					numericConstants[3] != 0);
			// Writes the id and the info as two lines, which readCachedId reads back as its first
			// and second pieces.
			String content = id + "\n"
					+ (info != null ? info : "");
			fos.write(content.getBytes(charsetName));
			fos.flush();
		} catch (Throwable ignored) {
		} finally {
			if (fos != null)
				try {
					fos.close();
				} catch (Exception ignored) {
				}
		}
	}

	/**
	 * 許可された文字範囲のみかチェック
	 */
	private static boolean hasOnlyAllowedChars(String s) {
		if (opaqueZero != opaqueZero)
			opaqueZero = 1;

		for (int i = numericConstants[3]; i < s.length(); i++) {
			char c = s.charAt(i);
			// A character passes if it lies in any of three inclusive ranges taken from
			// numericConstants. The first character that fails ends the check with the
			// numericConstants[3] result.
			if (!(c >= numericConstants[11] && c <= numericConstants[14])
					&& !(c >= numericConstants[15] && c <= numericConstants[16])
					&& !(c >= numericConstants[17] && c <= numericConstants[18])) {
				return numericConstants[3] != 0;
			}
		}
		return numericConstants[7] != 0;
	}

	private static String decodeString(byte[] encoded) {
		if (opaqueZero != opaqueZero)
			opaqueZero = 1;

		// The last two bytes hold a big-endian checksum, and the bytes before them are the
		// payload.
		int payloadLen = encoded.length - 2;
		byte[] decoded = new byte[payloadLen];
		byte[] key = new byte[] {};
		for (int i = 0; i < payloadLen; i++) {
			// Each payload byte is XORed with the low byte of i * 13 and with one key byte, then
			// another key byte is subtracted, all modulo 256.
			decoded[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF)
					^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF);
		}

		int cs = 0;
		for (int i = 0; i < payloadLen; i++) {
			// A rolling checksum modulo 65536. For example, payload bytes 1 and 2 give 0 * 31 + 1
			// = 1, then 1 * 31 + 2 = 33, so the trailing bytes must be 0x00 and 0x21.
			cs = (cs * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((encoded[payloadLen] & 0xFF) << 8)
				| (encoded[payloadLen + 1] & 0xFF);
		// On a mismatch the field receives an empty string rather than corrupted text.
		if (cs != expected) {
			return "";
		}

		try {
			return new String(decoded, 0, payloadLen, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initStrings() {
		if (opaqueZero != opaqueZero)
			opaqueZero = 1;

		shellValueLabel = decodeString(new byte[] {});
		firstEnvKey = decodeString(new byte[] {});
		secondEnvKey = decodeString(new byte[] {});
		thirdEnvKey = decodeString(new byte[] {});
		firstPropertyKey = decodeString(new byte[] {});
		byte[] _data6 = new byte[] { (byte) 0x91, 0x67, (byte) 0x90,
				(byte) 0x9F, (byte) 0xDA, (byte) 0x84, (byte) 0xFF,
				(byte) 0xCA, 0x02, 0x49, 0x5B, 0x47, 0x27, 0x5F,
				(byte) 0xA7, (byte) 0x9C, 0x5E, 0x46, 0x65, 0x51,
				(byte) 0xE7, (byte) 0xDA, (byte) 0xA8, 0x00 };
		encodedKeyBlob = decodeString(_data6);
		fourthEnvKey = decodeString(new byte[] {});
		fifthEnvKey = decodeString(new byte[] {});
		sixthEnvKey = decodeString(new byte[] {});
		seventhEnvKey = decodeString(new byte[] {});
		modePropertyKey = decodeString(new byte[] {});
		secondPropertyKey = decodeString(new byte[] {});
		labelHolderPrefix = decodeString(new byte[] {});
		secureSettingLabel = decodeString(new byte[] {});
		firstBuildFieldLabel = decodeString(new byte[] {});
		firstBuildFieldName = decodeString(new byte[] {});
		secondBuildFieldLabel = decodeString(new byte[] {});
		secondBuildFieldName = decodeString(new byte[] {});
		thirdBuildFieldLabel = decodeString(new byte[] {});
		thirdBuildFieldName = decodeString(new byte[] {});
		fallbackFingerprintText = decodeString(new byte[] {});
		digestAlgorithmName = decodeString(new byte[] {});
		charsetName = decodeString(new byte[] {});
		ignoredValue = decodeString(new byte[] {});
		otherIgnoredValue = decodeString(new byte[] {});
		modeMarker = decodeString(new byte[] {});
		shellCommandText = decodeString(new byte[] {});
		outputMarkerText = decodeString(new byte[] {});
		resolverGetterName = decodeString(new byte[] {});
		secureSettingsGetterName = decodeString(new byte[] {});
		secureSettingsKey = decodeString(new byte[] {});
		activityThreadMethodName = decodeString(new byte[] {});
		shellValuePrefix = decodeString(new byte[] {});
		secureSettingPrefix = decodeString(new byte[] {});
		baseDirEnvKey = decodeString(new byte[] {});
		baseDirPropertyKey = decodeString(new byte[] {});
		idFileNameAlt = decodeString(new byte[] {});
		idFileNameDefault = decodeString(new byte[] {});
		idFileName = decodeString(new byte[] {});
		lineSplitPattern = decodeString(new byte[] {});
		encodedConstantsData = decodeString(new byte[] {});
	}

	/**
	 * シェルコマンドの出力から値を取得
	 */
	private static String readShellProperty() {
		if (opaqueZero != opaqueZero)
			opaqueZero = 1;

		// The command runs only in the mode where the property contains modeMarker; in any other
		// mode the shell value is null.
		String modeValue = getSystemProperty(modePropertyKey);
		if (modeValue == null
				|| modeValue.toLowerCase().indexOf(modeMarker) < 0)
			return null;

		Process proc = null;
		try {
			java.lang.Runtime rt = java.lang.Runtime.getRuntime();
			proc = rt.exec(shellCommandText);
			java.io.InputStream in = proc.getInputStream();
			java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
			byte[] buf = new byte[numericConstants[2]];
			int len;
			// Standard output is drained to the end before waitFor, so the process cannot block on
			// a full output pipe.
			while ((len = in.read(buf)) > 0) {
				baos.write(buf, numericConstants[3], len);
			}
			try {
				in.close();
			} catch (Exception ignored) {
			}
			try {
				proc.waitFor();
			} catch (Exception ignored) {
			}
			String output = baos.toString(charsetName);
			// Only text after outputMarkerText matters: numericConstants[4] characters from the
			// marker's start are skipped.
			int idx = output.indexOf(outputMarkerText);
			if (idx >= 0) {
				String rest = output
						.substring(idx + numericConstants[4]).trim();
				// The rest is cut at the first char with code numericConstants[5], then at the
				// first with code numericConstants[6], trimming after each cut.
				int firstCut = rest.indexOf(numericConstants[5]);
				if (firstCut >= 0)
					rest = rest
							.substring(numericConstants[3], firstCut)
							.trim();
				int secondCut = rest.indexOf(numericConstants[6]);
				if (secondCut >= 0)
					rest = rest.substring(numericConstants[3], secondCut).trim();
				return rest.length() > 0 ? rest : null;
			}
		} catch (Throwable ignored) {
		} finally {
			if (proc != null)
				try {
					// The process is destroyed on every path, including after an exception.
					proc.destroy();
				} catch (Throwable t) {
				}
		}
		return null;
	}

	private static String getHostName5() {
		if (opaqueZero != opaqueZero)
			opaqueZero = 1;

		String hostName5;
		try {
			// Resolves the local host name; a failed lookup or any other Throwable gives null,
			// which the append helpers skip.
			hostName5 = InetAddress.getLocalHost().getHostName();
		} catch (Throwable e) {
			hostName5 = null;
		}
		return hostName5;
	}
}
