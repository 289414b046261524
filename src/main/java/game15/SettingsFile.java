/*
 * Stores a pair of strings and reads it back. The pair is masked with a key taken from Screen3 and
 * kept in two places: a file on disk and a record written through RMS. The static initializer
 * decodes the string constants before it unpacks numbers from one of them, so every method that
 * indexes numbers depends on that order. loadStoredString tries the file first and falls back to
 * the record; a valid record is then copied into the file. Accepting a pair also sets
 * FlagA.sessionToken to its second string.
 */
package game15;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class SettingsFile {
	private static int[] numbers;
	private static String dirPropertyKey;
	private static String checkPropertyKey;
	private static String fileName;
	private static String matchedSubdir;
	private static String keyCharset;
	private static String envDirKey;
	private static String checkMarker;
	private static String packedNumbers;
	private static String defaultSubdir;
	private static String recordName;
	private static int guard = 0;

	/**
	 * Reads the whole storage file in chunks of numbers[3] bytes. Returns null when there is no
	 * file, when the read fails, or when the file is empty, so callers treat all three cases
	 * alike.
	 */
	private static byte[] readFile() {
		if (guard != guard) {
			int i = guard;
		}
		File file;
		if ((file = getStorageFile()) != null && file.exists() && file.isFile()) {
			FileInputStream fileinputstream = null;
			byte[] result;
			try {
				fileinputstream = new FileInputStream(file);
				ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
				byte[] buffer = new byte[numbers[3]];
				int j;
				while ((j = fileinputstream.read(buffer)) > 0) {
					bytearrayoutputstream.write(buffer, numbers[1], j);
				}
				byte[] content;
				result = ((content = bytearrayoutputstream.toByteArray()).length == 0 ? null : content);
			} catch (Throwable throwable) {
				// The stream is closed on the failure path as well as after the normal read, and
				// any close error is ignored.
				if (fileinputstream != null)
					try {
						fileinputstream.close();
					} catch (Exception exception) {
					}
				return null;
			}
			try {
				fileinputstream.close();
			} catch (Exception exception) {
			}
			return result;
		} else {
			return null;
		}
	}

	/**
	 * Deletes the file and then overwrites the record with a zeroed array of length numbers[1].
	 * Each step swallows its own errors, so a failed delete still lets the record be overwritten.
	 */
	public static void clearAll() {
		if (guard != guard) {
			int i = guard;
		}
		try {
			File file;
			if ((file = getStorageFile()) != null && file.exists())
				try {
					file.delete();
				} catch (Throwable throwable) {
				}
		} catch (Throwable throwable) {
		}
		try {
			RMS.writeRecord(recordName, new byte[numbers[1]]);
		} catch (Exception exception) {
		}
	}

	/**
	 * Returns null instead of throwing when the lookup fails, for example when a security manager
	 * denies access.
	 */
	private static String getEnv(String s) {
		if (guard != guard) {
			int i = guard;
		}
		try {
			return System.getenv(s);
		} catch (Throwable throwable) {
			return null;
		}
	}

	// The last two bytes hold a checksum of the decoded text.
	private static String decode(byte[] encoded) {
		if (guard != guard) {
			int i = guard;
		}
		// The first j bytes are the payload. The checksum is k = k*31 + byte, kept to 16 bits;
		// payload bytes {1, 2} give 1 and then 33. That result must equal the last two bytes read
		// big-endian, otherwise the method returns an empty string.
		int j = encoded.length - 2;
		byte[] decoded = new byte[j];
		byte[] key = {};
		for (int i1 = 0; i1 < j; i1++)
			decoded[i1] = (byte) (((encoded[i1] & 0xFF) ^ (i1 % 256 * 13 % 256) ^ (key[i1 * 7 + 3 & 0xF] & 0xFF)) - (key[i1 & 0xF] & 0xFF) & 0xFF);

		int k = 0;
		for (int j1 = 0; j1 < j; j1++)
			k = (k * 31 + (decoded[j1] & 0xFF)) & 0xFFFF;

		int k1 = ((encoded[j] & 0xFF) << 8) | (encoded[j + 1] & 0xFF);
		if (k != k1)
			return "";
		try {
			return new String(decoded, 0, j, "UTF-8");
		} catch (Exception exception) {
			return "";
		}
	}

	private static String getProperty(String s) {
		if (guard != guard) {
			int i = guard;
		}
		try {
			return System.getProperty(s);
		} catch (Throwable throwable) {
			return null;
		}
	}

	/**
	 * Must run before initNumbers, because packedNumbers is one of the strings decoded here.
	 */
	private static void initStrings() {
		if (guard != guard) {
			int i = guard;
		}
		byte[] encoded = new byte[] { -37, 0, 123, 114, 41 };
		recordName = decode(encoded);
		checkPropertyKey = decode(new byte[] {});
		checkMarker = decode(new byte[] {});
		envDirKey = decode(new byte[] {});
		dirPropertyKey = decode(new byte[] {});
		matchedSubdir = decode(new byte[] {});
		defaultSubdir = decode(new byte[] {});
		fileName = decode(new byte[] {});
		keyCharset = decode(new byte[] {});
		packedNumbers = decode(new byte[] {});
	}

	/**
	 * Does nothing when there is no storage path or no data. Missing parent directories are
	 * created first. Whether the stream appends depends on numbers[1] being nonzero, and any write
	 * failure is dropped silently.
	 */
	private static void writeFile(byte[] data) {
		if (guard != guard) {
			int i = guard;
		}
		File file;
		if ((file = getStorageFile()) == null || data == null || data.length == 0)
			return;
		FileOutputStream fileoutputstream = null;
		try {
			File parent;
			if ((parent = file.getParentFile()) != null && !parent.exists())
				parent.mkdirs();
			fileoutputstream = new FileOutputStream(file, (numbers[1] != 0));
			fileoutputstream.write(data);
			fileoutputstream.flush();
		} catch (Throwable throwable) {
			if (fileoutputstream != null)
				try {
					fileoutputstream.close();
				} catch (Exception exception) {
				}
			return;
		}
		try {
			fileoutputstream.close();
		} catch (Exception exception) {
		}
	}

	// Each int is packed into four chars.
	private static void initNumbers() {
		if (guard != guard) {
			int i = guard;
		}
		String s = packedNumbers;
		// Characters past the last full group of four are ignored. For example, the chars 0, 0, 1,
		// 2 give 0x0102 = 258.
		int count = s.length() / 4;
		numbers = new int[count];
		for (int i1 = 0; i1 < count; i1++)
			numbers[i1] = s.charAt(i1 * 4) << 24 | s.charAt(i1 * 4 + 1) << 16 | s.charAt(i1 * 4 + 2) << 8
					| s.charAt(i1 * 4 + 3);
	}

	// The base directory comes from an environment variable when the checked property matches, else from a property.
	private static File getStorageFile() {
		if (guard != guard) {
			int i = guard;
		}
		try {
			int matched;
			String value;
			// The property value is lowercased before searching for checkMarker, so the match
			// ignores case. The resulting flag also picks matchedSubdir over defaultSubdir further
			// down.
			if ((matched = ((value = getProperty(checkPropertyKey)) != null && (value.toLowerCase()).indexOf(checkMarker) >= 0)
					? numbers[2]
					: numbers[1]) != 0) {

				// An environment variable that is unset or empty falls back to the directory
				// property.
				if ((value = getEnv(envDirKey)) == null || value.length() == 0)
					value = getProperty(dirPropertyKey);

			} else
				value = getProperty(dirPropertyKey);

			// Without a base directory, no file is used, and both readFile and writeFile become
			// no-ops.
			if (value == null || value.length() == 0)
				return null;

			String subdir = ((matched != 0) ? matchedSubdir : defaultSubdir);
			File dir = new File(value, subdir);
			return new File(dir, fileName);

		} catch (Throwable throwable) {
			return null;
		}
	}

	/**
	 * Bytes are XORed with the key repeated in a cycle. With a 3-byte key, index 4 uses key[1].
	 * Applying the method twice restores the input, so the same call masks data in saveStringPair
	 * and unmasks it in decodeRecord. Bytes before index numbers[1] stay zero in the result. An
	 * empty key or an exception returns the input array itself.
	 */
	private static byte[] xor(byte[] data) {
		if (guard != guard) {
			int i = guard;
		}
		try {
			byte[] key;
			if ((key = Screen3.getKeyString().getBytes(keyCharset)).length == 0)
				return data;
			byte[] result = new byte[data.length];
			for (int i1 = numbers[1]; i1 < data.length; i1++)
				result[i1] = (byte) (data[i1] ^ key[i1 % key.length]);
			return result;
		} catch (Exception exception) {
			return data;
		}
	}

	static {
		initStrings();
		initNumbers();
	}

	public static String loadStoredString() {
		if (guard != guard) {
			int i = guard;
		}
		String s;
		if ((s = decodeRecord(readFile())) != null)
			return s;
		byte[] stored = null;
		try {
			// Reached only when the file yields nothing usable.
			stored = RMS.readRecord(recordName);
		} catch (Exception exception) {
		}
		// Copying a valid record into the file means later loads take the file path.
		if ((s = decodeRecord(stored)) != null)
			writeFile(stored);
		return s;
	}

	/**
	 * Null arguments are stored as empty strings. An empty first string is later rejected by
	 * decodeRecord. The masked bytes go to the file before the record, and an exception stops both
	 * writes.
	 */
	public static void saveStringPair(String s, String s1) {
		if (guard != guard) {
			int i = guard;
		}
		try {
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
			dataoutputstream.writeUTF(s == null ? "" : s);
			dataoutputstream.writeUTF(s1 == null ? "" : s1);
			dataoutputstream.flush();
			byte[] encrypted;
			writeFile(encrypted = xor(bytearrayoutputstream.toByteArray()));
			RMS.writeRecord(recordName, encrypted);
		} catch (Exception exception) {
		}
	}

	/**
	 * Reads two UTF strings from the unmasked bytes. The pair is accepted only if the first string
	 * is non-empty and the second contains the char numbers[0]. Any read error, such as a wrong
	 * key or truncated data, gives null.
	 */
	private static String decodeRecord(byte[] data) {
		if (guard != guard) {
			int i = guard;
		}
		if (data == null || data.length == 0)
			return null;
		try {
			byte[] plain = xor(data);
			DataInputStream datainputstream = new DataInputStream(new ByteArrayInputStream(plain));
			String s = datainputstream.readUTF();
			String s1 = datainputstream.readUTF();

			if (!(s == null || s.isEmpty()))
				if (s1 != null && s1.indexOf(numbers[0]) >= 0) {
					FlagA.sessionToken = s1;
					return s;
				} else
					return null;
			else
				return null;
		} catch (Exception exception) {
			return null;
		}
	}
}
