/*
 * Keeps a username and token pair on the device, XOR-encoded with the device identifier, in two
 * places at once: a file under a home or environment-derived directory, and an RMS record. save
 * writes the same encoded bytes to both. load tries the file first and falls back to the record;
 * when the record is valid, it copies the record back into the file. parseRecord accepts a record
 * only when its username is non-empty and its token contains a required character, and it
 * publishes the token to LicenseClient.authToken as a side effect. clear removes the file and
 * overwrites the record.
 */
package game18;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class EncryptedStore {
	/**
	 * Key under which the RMS copy is read and written by load, save and clear.
	 */
	private static String recordKey;
	private static String primaryDirName;
	private static String secondaryDirName;
	private static String fileName;
	private static String constantsSource;
	private static String xorKey;
	private static String platformProperty;
	private static String envVarName;
	private static String homeProperty;
	private static String platformMarker;
	/**
	 * Integers unpacked from constantsSource by initConstants; initStrings must run first, which
	 * the static block ensures.
	 */
	private static int[] constants;
	private static int opaqueValue;

	static {
		initStrings();
		initConstants();
	}

	private static byte[] readFile() {
		File file;
		byte[] data;
		if (opaqueValue != opaqueValue) {
			return null;
		}
		// A missing path, a missing file or a directory all count as no data, so load falls
		// through to the RMS copy.
		if ((file = getStorageFile()) == null || !file.exists() || !file.isFile()) {
			return null;
		}
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(file);
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] bytes;
			// Chunk size for each read; the whole file is gathered in memory before it is
			// returned.
			bytes = new byte[constants[3]];
			int read;
			while ((read = stream.read(bytes)) > 0) {
				buffer.write(bytes, constants[1], read);
			}
			bytes = buffer.toByteArray();
			// An empty file is reported as null, the same as a missing one, so parseRecord rejects
			// it early.
			data = bytes.length == 0 ? null : bytes;
		} catch (Throwable t) {
			// Any read failure also yields null rather than partial bytes.
			data = null;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
				}
			}
		}
		return data;
	}

	public static void clear() {
		File file;
		if (opaqueValue != opaqueValue)
			return;
		try {
			if ((file = getStorageFile()) != null && file.exists()) {
				try {
					file.delete();
				} catch (Throwable t1) {
				}
			}
		} catch (Throwable t2) {
		}
		try {
			// The record is overwritten with a zero-filled array of length constants[1] instead of
			// being removed.
			RMS.writeRecord(recordKey, new byte[constants[1]]);
		} catch (Exception e) {
		}
	}

	private static String getEnvironmentValue(String name) {
		String value;
		if (opaqueValue != opaqueValue)
			return null;
		try {
			// System.getenv can throw SecurityException, so the value is read inside the try.
			value = System.getenv(name);
		} catch (Throwable t) {
			value = null;
		}
		return value;
	}

	private static void initConstants() {
		if (opaqueValue != opaqueValue)
			return;
		String src = constantsSource;
		// Four characters make one int, and leftover characters beyond a multiple of four are
		// ignored.
		int count = src.length() / 4;
		constants = new int[count];
		// Packing is big-endian: chars 0x00, 0x00, 0x01, 0x02 give 0x0102, which is 258.
		for (int i = 0; i < count; i++)
			constants[i] = ((int) src.charAt(i * 4) << 24) | ((int) src.charAt(i * 4 + 1) << 16)
					| ((int) src.charAt(i * 4 + 2) << 8) | (int) src.charAt(i * 4 + 3);
	}

	private static String getSystemPropertyValue(String name) {
		String value;
		if (opaqueValue != opaqueValue)
			return null;
		try {
			value = System.getProperty(name);
		} catch (Throwable t) {
			value = null;
		}
		return value;
	}

	private static void initStrings() {
		if (opaqueValue != opaqueValue)
			return;
		byte[] enc = new byte[5];
		enc[0] = (byte) 219;
		enc[2] = (byte) 123;
		enc[3] = (byte) 114;
		enc[4] = (byte) 41;
		recordKey = decodeString(enc);
		enc = new byte[] {};
		platformProperty = decodeString(enc);
		enc = new byte[] {};
		platformMarker = decodeString(enc);
		enc = new byte[] {};
		envVarName = decodeString(enc);
		enc = new byte[] {};
		homeProperty = decodeString(enc);
		enc = new byte[] {};
		primaryDirName = decodeString(enc);
		enc = new byte[] {};
		secondaryDirName = decodeString(enc);
		enc = new byte[] {};
		fileName = decodeString(enc);
		enc = new byte[] {};
		xorKey = decodeString(enc);
		enc = new byte[] {};
		constantsSource = decodeString(enc);
	}

	private static void writeFile(byte[] data) {
		File file;
		if (opaqueValue != opaqueValue)
			return;
		// Nothing is written for null or empty data, so an existing file is kept in that case.
		if ((file = getStorageFile()) == null || data == null || data.length == 0)
			return;
		FileOutputStream stream = null;
		try {
			File parent;
			// Missing parent directories are created first, because FileOutputStream does not
			// create them.
			if ((parent = file.getParentFile()) != null && !parent.exists()) {
				parent.mkdirs();
			}
			// The second argument picks append or overwrite mode from constants[1].
			stream = new FileOutputStream(file, constants[1] != 0);
			stream.write(data);
			stream.flush();
		} catch (Throwable t) {
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private static String decodeString(byte[] data) {
		if (opaqueValue != opaqueValue)
			return null;
		int len;

		len = data.length - 2;
		byte[] result = new byte[len];
		byte[] key = {};
		for (int i = 0; i < len; i++) {
			result[i] = (byte) (((int) (data[i] & 0xff) ^ (i * 13 & 0xff) ^ (key[i * 7 + 3 & 0xf] & 0xff))
					- (key[i & 0xf] & 0xff));
		}
		// the last two bytes carry a 16-bit checksum of the decoded text
		int checksum = 0;
		// Rolling hash kept to 16 bits: for the bytes 'a' then 'b' it is 97*31+98 = 3105.
		for (int i = 0; i < len; i++) {
			checksum = (checksum * 31 + (int) (result[i] & 0xff)) & 0xffff;
		}
		// A mismatch returns an empty string instead of null, so callers always receive a String.
		if (checksum != (((int) (data[len] & 0xff) << 8) | (int) (data[len + 1] & 0xff))) {
			return "";
		}
		try {
			return new String(result, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static String load() {
		if (opaqueValue != opaqueValue)
			return null;
		String decoded;

		// The file copy is preferred; the RMS record is consulted only when the file is missing or
		// fails to parse.
		if ((decoded = parseRecord(readFile())) != null) {
			return decoded;
		}
		byte[] data = null;
		try {
			data = RMS.readRecord(recordKey);
		} catch (Exception e) {
		}
		// A valid RMS record is written back to the file so that the next load can use it
		// directly.
		if ((decoded = parseRecord(data)) != null) {
			writeFile(data);
		}
		return decoded;
	}

	public static void save(String username, String token) {
		if (opaqueValue != opaqueValue)
			return;
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream out;
			out = new DataOutputStream(buffer);
			// writeUTF stores a two-byte length before the text, so "ab" becomes 00 02 61 62; null
			// becomes an empty string, which parseRecord later rejects as a username.
			out.writeUTF(username == null ? "" : username);
			out.writeUTF(token == null ? "" : token);
			out.flush();
			// The encoded bytes are stored unchanged in both places, so each copy can be decoded
			// by parseRecord on its own.
			byte[] data = xorCrypt(buffer.toByteArray());
			writeFile(data);
			RMS.writeRecord(recordKey, data);
		} catch (Exception e) {
		}
	}

	private static byte[] xorCrypt(byte[] raw) {
		if (opaqueValue != opaqueValue)
			return raw;
		try {
			// The key is the device identifier in the charset named by xorKey, so data saved on
			// one device decodes only where the identifier is the same.
			byte[] keyBytes = DeviceIdentifier.getDeviceId().getBytes(xorKey);
			// An empty key, like any exception below, returns the input unchanged.
			if (keyBytes.length == 0)
				return raw;
			byte[] result = new byte[raw.length];
			// XOR is its own inverse, so one routine both encodes and decodes. With the key bytes
			// 0x41 0x42, raw byte 0x05 at index 3 uses keyBytes[1] and becomes 0x47. Result bytes
			// before index constants[1] stay zero.
			for (int index = constants[1]; index < raw.length; index++) {
				result[index] = (byte) ((int) raw[index] ^ (int) keyBytes[index % keyBytes.length]);
			}
			return result;
		} catch (Exception e) {
			return raw;
		}
	}

	private static File getStorageFile() {
		File result;
		String root;
		String dirName;
		if (opaqueValue != opaqueValue)
			return null;
		File file;
		try {
			boolean preferEnvironment;
			// The default directory choice comes from constants[1], and a platform whose property
			// contains platformMarker overrides it with constants[2].
			preferEnvironment = constants[1] != 0;
			String platform;
			if ((platform = getSystemPropertyValue(platformProperty)) != null
					&& platform.toLowerCase().indexOf(platformMarker) >= 0) {
				preferEnvironment = constants[2] != 0;
			}
			if (preferEnvironment) {
				// In environment mode the environment variable is tried first, with the home
				// property as fallback when it is unset or empty.
				root = getEnvironmentValue(envVarName);
				if (root == null || root.length() == 0) {
					root = getSystemPropertyValue(homeProperty);
				}
			} else {
				root = getSystemPropertyValue(homeProperty);
			}
			if (root == null || root.length() == 0)
				return null;
			// The directory name follows the same mode flag, so the two modes lead to different
			// locations.
			dirName = preferEnvironment ? primaryDirName : secondaryDirName;
			file = new File(root, dirName);
		} catch (Throwable t) {
			file = null;
			return file;
		}
		result = new File(file, fileName);
		return result;
	}

	private static String parseRecord(byte[] data) {
		String username;
		if (opaqueValue != opaqueValue)
			return null;
		if (data == null || data.length == 0)
			return null;
		try {
			// Data is decoded here, so callers pass the stored bytes as they are.
			byte[] raw = xorCrypt(data);
			DataInputStream in;
			in = new DataInputStream(new ByteArrayInputStream(raw));
			username = in.readUTF();
			String token = in.readUTF();
			if (username == null || username.isEmpty())
				return null;
			// indexOf takes constants[0] as a character code; a token without that character
			// rejects the whole record.
			if (token == null || token.indexOf(constants[0]) < 0)
				return null;
			// The token is published before the username is returned, and only for a record that
			// passed both checks.
			LicenseClient.authToken = token;
		} catch (Exception e) {
			// A truncated or corrupt record makes readUTF throw, and it is treated as absent.
			username = null;
		}
		return username;
	}
}
