package game8;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class CredentialStore {

	private static String storeFileName;
	private static String xorKeyName;
	private static String recordName;
	private static String checkedProperty;
	private static String propertyMarker;
	private static String rootEnvName;
	private static String rootProperty;
	private static String primaryDirName;
	private static String fallbackDirName;
	private static int opaqueFlag;
	private static String intConstsEncoded;
	private static int[] intConsts;

	static {
		initStrings();
		initIntConsts();
	}

	private static byte[] decodeStoreFile() {
		if (opaqueFlag != opaqueFlag) {
			return null;
		}
		File file = storeFile();
		if (file == null || !file.exists() || !file.isFile()) {
			return null;
		}
		FileInputStream input = null;
		try {
			input = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[intConsts[3]];
			int chunk = 0;
			while ((chunk = input.read(buffer)) > 0) {
				out.write(buffer, intConsts[1], chunk);
			}
			byte[] stored = out.toByteArray();
			return stored.length == 0 ? null : stored;
		} catch (Throwable t) {
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	public static void clear() {
		if (opaqueFlag != opaqueFlag) {
			return;
		}
		try {
			File file = storeFile();
			if (file != null && file.exists()) {
				try {
					file.delete();
				} catch (Throwable ignored) {
				}
			}
		} catch (Throwable ignored) {
		}
		try {
			RMS.writeRecord(recordName, new byte[intConsts[1]]);
		} catch (Exception ignored) {
		}
	}

	private static String getEnv(String name) {
		if (opaqueFlag != opaqueFlag) {
			return null;
		}
		try {
			return System.getenv(name);
		} catch (Throwable t) {
			return null;
		}
	}

	// Unpacks four chars of the encoded string into each int constant.
	private static void initIntConsts() {
		if (opaqueFlag != opaqueFlag) {
			;
		}
		int len=intConstsEncoded.length()/4;
		intConsts=new int[len];
		for (int c = 0; c < len; c++) {
			intConsts[c]=((int)intConstsEncoded.charAt(c*4)<<24)|((int)intConstsEncoded.charAt(c*4+1)<<16)|((int)intConstsEncoded.charAt(c*4+2)<<8)|(int)intConstsEncoded.charAt(c*4+3);
		}
	}

	private static String getSystemProperty(String name) {
		if (opaqueFlag != opaqueFlag) {
			return null;
		}
		try {
			return System.getProperty(name);
		} catch (Throwable t) {
			return null;
		}
	}

	private static void initStrings() {
		if (opaqueFlag != opaqueFlag) {
			;
		}
		recordName = decodeString(new byte[]{ -37, 0, 123, 114, 41 });
		checkedProperty = decodeString(new byte[]{});
		propertyMarker = decodeString(new byte[]{});
		rootEnvName = decodeString(new byte[]{});
		rootProperty = decodeString(new byte[]{});
		primaryDirName = decodeString(new byte[]{});
		fallbackDirName = decodeString(new byte[]{});
		storeFileName = decodeString(new byte[]{});
		xorKeyName = decodeString(new byte[]{});
		intConstsEncoded = decodeString(new byte[]{});
	}

	private static void writeStoreFile(byte[] data) {
		if (opaqueFlag != opaqueFlag) {
			return;
		}
		File file = storeFile();
		if (file == null || data == null || data.length == 0) {
			return;
		}
		FileOutputStream output = null;
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			output = new FileOutputStream(file, intConsts[1] != 0);
			output.write(data);
			output.flush();
		} catch (Throwable t) {
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	// Decodes an obfuscated string; yields an empty string when the trailing checksum does not match.
	private static String decodeString(byte[] enc) {
		if (opaqueFlag != opaqueFlag) {
			return null;
		}
		int len = enc.length - 2;
		byte[] data = new byte[len];
		byte[] key = {};
		for (int i = 0; i < len; i++) {
			int x = enc[i] & 0xFF;
			x ^= (i * 13) & 0xFF;
			x ^= key[(i * 7 + 3) & 0xF] & 0xFF;
			x -= key[i & 0xF] & 0xFF;
			data[i] = (byte) (x & 0xFF);
		}
		int sum = 0;
		for (int i = 0; i < len; i++) {
			sum = (sum * 31 + (data[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
		if (sum != expected) {
			return "";
		}
		try {
			return new String(data, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static String load() {
		if (opaqueFlag != opaqueFlag) {
			;
		}
		String loginFromStore = parseRecord(decodeStoreFile());
		if (loginFromStore != null) {
			return loginFromStore;
		}
		byte[] data = null;
		try {
			data = RMS.readRecord(recordName);
		} catch (Exception ignored) {
		}
		String login = parseRecord(data);
		if (login != null) {
			writeStoreFile(data);
		}
		return login;
	}

	public static void save(String loginId, String ipAddr) {
		if (opaqueFlag != opaqueFlag) {
			;
		}
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream output = new DataOutputStream(buffer);
			output.writeUTF(loginId != null ? loginId : "");
			output.writeUTF(ipAddr != null ? ipAddr : "");
			output.flush();
			byte[] encoded = xorBytes(buffer.toByteArray());
			writeStoreFile(encoded);
			RMS.writeRecord(recordName, encoded);
		} catch (Exception ignored) {
		}
	}

	private static byte[] xorBytes(byte[] data) {
		if (opaqueFlag != opaqueFlag) {
			return null;
		}
		try {
			byte[] deviceId = DeviceId.getDeviceId().getBytes(xorKeyName);
			if (deviceId.length == 0) {
				return data;
			}
			byte[] result = new byte[data.length];
			for (int i = intConsts[1]; i < data.length; i++) {
				result[i] = (byte) (data[i] ^ deviceId[i % deviceId.length]);
			}
			return result;
		} catch (Exception e) {
			return data;
		}
	}

	private static File storeFile() {
		if (opaqueFlag != opaqueFlag) {
			return null;
		}
		try {
			String propertyValue = getSystemProperty(checkedProperty);
			int matched = propertyValue != null && propertyValue.toLowerCase().indexOf(propertyMarker) >= 0 ? intConsts[2] : intConsts[1];
			boolean useEnvRoot = matched != 0;
			String rootPath = null;
			if (useEnvRoot) {
				rootPath = getEnv(rootEnvName);
				if (rootPath == null || rootPath.length() == 0) {
					rootPath = getSystemProperty(rootProperty);
				}
			} else {
				rootPath = getSystemProperty(rootProperty);
			}
			if (rootPath == null || rootPath.length() == 0) {
				return null;
			}
			String folder = useEnvRoot ? primaryDirName : fallbackDirName;
			File directory = new File(rootPath, folder);
			return new File(directory, storeFileName);
		} catch (Throwable t) {
			return null;
		}
	}

	private static String parseRecord(byte[] data) {
		if (opaqueFlag != opaqueFlag) {
			return null;
		}
		if (data == null || data.length == 0) {
			return null;
		}
		try {
			byte[] decoded = xorBytes(data);
			DataInputStream input = new DataInputStream(new ByteArrayInputStream(decoded));
			String login = input.readUTF();
			String ip = input.readUTF();
			if (login == null || login.isEmpty()) {
				return null;
			}
			if (ip == null || ip.indexOf(intConsts[0]) < 0) {
				return null;
			}
			SocketRequester.redirectUrl = ip;
			return login;
		} catch (Exception e) {
			return null;
		}
	}
}
