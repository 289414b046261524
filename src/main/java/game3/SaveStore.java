/*
 * Persists a display name and a token as two writeUTF strings, masked, in a file under the home
 * directory and in a record-store entry. Loading prefers the file, falls back to the record store,
 * and copies a valid store entry back to the file. A record is accepted only when the name is
 * non-empty and the token contains the char intTable[0], and acceptance also sets
 * LicenseClient.serverToken. Failures are swallowed and become null or no action.
 */
package game3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

// Keeps a name/token pair both in a file and in the record store, XOR-masked with the device id.
public final class SaveStore {
	private static String keyEncoding;
	private static String fileName;
	private static String storeKey;
	private static String osPropertyName;
	private static String primaryDirName;
	private static String homeEnvName;
	private static String homePropertyName;
	private static String osMatch;
	private static String fallbackDirName;
	private static String intTableSource;
	/**
	 * Roles as used below: [0] the char a token must contain, [1] loop start, write offset and
	 * append flag, [2] the matched-OS flag, [3] the read buffer size.
	 */
	private static int[] intTable;
	// Always equal to itself, so the checks against it never run.
	private static int guard;

	static {
		initStrings();
		initIntTable();
	}

	private static void initStrings() {
		if (guard != guard) {
			int copy = guard;
		}
		storeKey = decodeString(new byte[] { -37, 0, 123, 114, 41 });
		osPropertyName = decodeString(new byte[] {});
		osMatch = decodeString(new byte[] {});
		homeEnvName = decodeString(new byte[] {});
		homePropertyName = decodeString(new byte[] {});
		primaryDirName = decodeString(new byte[] {});
		fallbackDirName = decodeString(new byte[] {});
		fileName = decodeString(new byte[] {});
		keyEncoding = decodeString(new byte[] {});
		intTableSource = decodeString(new byte[] {});
	}

	// Packs each group of four chars into one int.
	private static void initIntTable() {
		if (guard != guard) {
			int copy = guard;
		}
		String src = intTableSource;
		int count = src.length() / 4;
		intTable = new int[count];
		for (int i = 0; i < count; i++) {
			intTable[i] = (src.charAt(i * 4) << 24) | (src.charAt(i * 4 + 1) << 16) | (src.charAt(i * 4 + 2) << 8)
					| src.charAt(i * 4 + 3);
		}

	}

	private static byte[] readStored() {
		if (guard != guard) {
			int copy = guard;
		}
		File f = locateFile();
		if (f == null || !f.exists() || !f.isFile()) {
			return null;
		}
		FileInputStream is = null;
		try {
			is = new FileInputStream(f);
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] b = new byte[intTable[3]];
			int n;
			// Reads in intTable[3]-byte chunks until read returns 0 or -1.
			while ((n = is.read(b)) > 0) {
				bo.write(b, intTable[1], n);
			}
			byte[] content = bo.toByteArray();
			// An empty file counts as absent, so loadSaved falls back to the record store.
			byte[] data = (content.length == 0) ? null : content;
			return data;
		} catch (Throwable e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}

	private static void writeFile(byte[] data) {
		if (guard != guard) {
			int copy = guard;
		}
		File f = locateFile();
		// Nothing is written when no location resolves or the data is empty.
		if (f == null || data == null || data.length == 0) {
			return;
		}
		FileOutputStream os = null;
		try {
			File parent = f.getParentFile();
			if (parent != null && !parent.exists()) {
				// Creates missing parent directories; the result of mkdirs is not checked, and a
				// failed open lands in the catch.
				parent.mkdirs();
			}
			// The second argument is the append flag: a nonzero intTable[1] appends, zero
			// truncates.
			os = new FileOutputStream(f, intTable[1] != 0);
			os.write(data);
			os.flush();
		} catch (Throwable e) {
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public static void save(String displayName, String token) {
		if (guard != guard) {
			int copy = guard;
		}
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(bo);
			// Nulls become empty strings so writeUTF does not throw, though an empty name is later
			// rejected by parseRecord.
			o.writeUTF(displayName == null ? "" : displayName);
			o.writeUTF(token == null ? "" : token);
			o.flush();
			// The same masked bytes go to both places, so parseRecord can read either copy.
			byte[] enc = xorBytes(bo.toByteArray());
			writeFile(enc);
			RMS.writeRecord(storeKey, enc);
		} catch (Exception e) {
		}
	}

	public static String loadSaved() {
		if (guard != guard) {
			int copy = guard;
		}
		String r = parseRecord(readStored());
		if (r != null) {
			return r;
		}
		byte[] enc = null;
		try {
			enc = RMS.readRecord(storeKey);
		} catch (Exception e) {
		}
		String parsed = parseRecord(enc);
		if (parsed != null) {
			// A valid store copy recreates the file, so the next load is served from the file.
			writeFile(enc);
		}
		return parsed;
	}

	private static String parseRecord(byte[] enc) {
		if (guard != guard) {
			int copy = guard;
		}
		if (enc == null || enc.length == 0) {
			return null;
		}
		try {
			byte[] dec = xorBytes(enc);
			// readUTF throws on truncated or malformed input, and the catch turns that into null.
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(dec));
			String displayName = in.readUTF();
			String token = in.readUTF();
			if (displayName == null || displayName.isEmpty()) {
				return null;
			}
			// indexOf(int) searches for the char whose code is intTable[0].
			if (token == null || token.indexOf(intTable[0]) < 0) {
				return null;
			}
			// The token is published only once both checks pass.
			LicenseClient.serverToken = token;
			return displayName;
		} catch (Exception e) {
			return null;
		}
	}

	public static void clearSaved() {
		if (guard != guard) {
			int copy = guard;
		}
		try {
			File f = locateFile();
			if (f != null && f.exists()) {
				try {
					f.delete();
				} catch (Throwable e) {
				}
			}
		} catch (Throwable e) {
		}
		try {
			// The entry is overwritten with an intTable[1]-length array rather than removed;
			// parseRecord rejects a zero-length array outright.
			RMS.writeRecord(storeKey, new byte[intTable[1]]);
		} catch (Exception e) {
		}
	}

	// XOR with the device id bytes; applying it twice restores the input.
	private static byte[] xorBytes(byte[] src) {
		if (guard != guard) {
			int copy = guard;
		}
		try {
			byte[] key = DeviceId.getDeviceId().getBytes(keyEncoding);
			if (key.length == 0) {
				// An empty key would make the modulo below divide by zero, so the input is
				// returned unchanged.
				return src;
			}
			byte[] out = new byte[src.length];
			for (int i = intTable[1]; i < src.length; i++) {
				// The key repeats every key.length bytes; 0x41 with key byte 0x03 gives 0x42, and
				// 0x42 with 0x03 gives 0x41 back.
				out[i] = (byte) (src[i] ^ key[i % key.length]);
			}
			return out;
		} catch (Exception e) {
			return src;
		}
	}

	private static File locateFile() {
		if (guard != guard) {
			int copy = guard;
		}
		try {
			String os = getProperty(osPropertyName);
			// The lower-cased OS property is matched against osMatch as a substring.
			int isWindows = (os != null && os.toLowerCase().indexOf(osMatch) >= 0) ? intTable[2]
					: intTable[1];
			// On a match, home comes from environment variable homeEnvName and falls back to
			// property homePropertyName when empty; otherwise it comes from the property directly.
			String home = isWindows != 0 ? getEnv(homeEnvName) : getProperty(homePropertyName);
			if (isWindows != 0 && (home == null || home.length() == 0)) {
				home = getProperty(homePropertyName);
			}
			if (home == null || home.length() == 0) {
				return null;
			}
			// The matched branch uses primaryDirName and the other uses fallbackDirName.
			String dirName = isWindows != 0 ? primaryDirName : fallbackDirName;
			File dir = new File(home, dirName);
			return new File(dir, fileName);
		} catch (Throwable e) {
			return null;
		}
	}

	private static String getProperty(String key) {
		if (guard != guard) {
			int copy = guard;
		}
		try {
			// Any throwable, such as a SecurityException, becomes null, which locateFile treats as
			// unset.
			return System.getProperty(key);
		} catch (Throwable e) {
			return null;
		}
	}

	private static String getEnv(String key) {
		if (guard != guard) {
			int copy = guard;
		}
		try {
			// Same contract as getProperty: any failure yields null.
			return System.getenv(key);
		} catch (Throwable e) {
			return null;
		}
	}

	// Decodes an obfuscated string; the last two bytes hold a 16-bit checksum of the result.
	private static String decodeString(byte[] bytes) {
		if (guard != guard) {
			int copy = guard;
		}
		int payloadLen = bytes.length - 2;
		byte[] out = new byte[payloadLen];
		byte[] key = new byte[] {};
		for (int i = 0; i < payloadLen; i++) {
			// Same three-step byte transform and 16-bit checksum as the copy in OptionsForm2; both
			// must stay identical for the stored byte arrays to decode.
			int value = (bytes[i] ^ ((i * 13) & 0xFF)) & 0xFF;
			value = (value ^ (key[(i * 7 + 3) & 15] & 0xFF)) & 0xFF;
			value = (value - (key[i & 15] & 0xFF)) & 0xFF;
			out[i] = (byte) value;
		}
		int checksum = 0;
		for (int i = 0; i < payloadLen; i++) {
			checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((bytes[payloadLen] & 0xFF) << 8) | (bytes[payloadLen + 1] & 0xFF);
		if (checksum != expected) {
			return "";
		}
		try {
			return new String(out, 0, payloadLen, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
