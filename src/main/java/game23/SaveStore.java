/*
 * Stores a user name and a session string as two UTF strings XORed with the device id bytes,
 * keeping one copy in a file under a home directory and another in a record store under storeKey.
 * saveUser writes the same bytes to both copies. loadUserName reads the file copy first. If the
 * file gives nothing usable, it falls back to the record store and, when that copy parses, copies
 * it back into the file. A record is accepted only when its name is non-empty and its session
 * contains the character intConstants[0]; acceptance also sets SocketHttpClient.sessionId.
 */
package game23;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class SaveStore {

	static {
		// initStrings must run first because initIntConstants unpacks encodedInts, which
		// initStrings assigns.
		initStrings();
		initIntConstants();
	}

	/**
	 * Unpacked from encodedInts; its entries serve as indices, sizes, offsets and boolean flags
	 * throughout the class.
	 */
	private static int[] intConstants;
	private static String encodedInts;
	private static String storeKey;
	private static String osNameProperty;
	private static String osNeedle;
	private static String dirEnvName;
	private static String homeProperty;
	private static String altDirName;
	private static String defaultDirName;
	private static String fileName;
	private static String xorKey;

	/**
	 * Each step swallows its own failures, so the record is still overwritten when the file cannot
	 * be deleted. The record is replaced by a zero-filled array of length intConstants[1].
	 */
	public static void clearSave() {
		try {
			try {
				File fFile;
				if ((fFile = getStoreFile()) != null && fFile.exists()) {
					try {
						fFile.delete();
					} catch (Throwable ignored) {
					}
				}
			} catch (Throwable ignored) {
			}

			try {
				RMS.writeRecord(storeKey, new byte[intConstants[1]]);
			} catch (Exception ignored) {
			}

		} finally {
		}
	}

	public static String loadUserName() {
		String rData;
		// The file copy wins. On success parseData has already set the session id as a side
		// effect.
		if ((rData = parseData(readFile())) != null) {
			return rData;
		}
		byte[] stored = null;
		try {
			stored = RMS.readRecord(storeKey);
		} catch (Exception ignored) {
		}
		// A valid record store copy is written back to the file
		if ((rData = parseData(stored)) != null) {
			writeFile(stored);
		}
		return rData;
	}

	/**
	 * A null name is stored as an empty string, so a later parseData rejects the record because
	 * the name must be non-empty.
	 */
	public static void saveUser(String bName, String bSession) {
		try {
			try {
				ByteArrayOutputStream bOut;
				DataOutputStream oOut = new DataOutputStream(bOut = new ByteArrayOutputStream());
				oOut.writeUTF(bName != null ? bName : "");
				oOut.writeUTF(bSession != null ? bSession : "");
				oOut.flush();
				// The same XORed bytes go to both the file and the record, so either copy can be
				// decoded by parseData.
				byte[] oData = xorWithKey(bOut.toByteArray());
				writeFile(oData);
				RMS.writeRecord(storeKey, oData);
			} catch (Exception ignored) {
			}

		} finally {
		}
	}

	private static String parseData(byte[] oData) {
		try {
			try {
				if (oData != null && oData.length != 0) {
					// XOR is its own inverse, so a second pass restores the stream saveUser wrote.
					// For example, 0x41 XOR 0x33 gives 0x72, and 0x72 XOR 0x33 gives 0x41 again.
					oData = xorWithKey(oData);
					DataInputStream iIn = new DataInputStream(new ByteArrayInputStream(oData));
					String sName = iIn.readUTF();
					String sSession = iIn.readUTF();
					if (sName != null && !sName.isEmpty()) {
						if (sSession != null && sSession.indexOf(intConstants[0]) >= 0) {
							SocketHttpClient.sessionId = sSession;
							return sName;
						} else {
							return null;
						}
					} else {
						return null;
					}
				} else {
					return null;
				}
			} catch (Exception e) {
				// Truncated data or bytes decoded with a different device id make readUTF throw,
				// and that case is reported as null, the same as no data.
				return null;
			}
		} finally {
		}
	}

	private static File getStoreFile() {
		try {
			boolean isWindows;
			String userhome;
			File bDir;
			try {
				// The OS name property is lowercased and searched for osNeedle. The flag then
				// takes the non-zero test of intConstants[2] on a match and of intConstants[1]
				// otherwise.
				isWindows = (userhome = getSysProp(osNameProperty)) != null
						&& userhome.toLowerCase().indexOf(osNeedle) >= 0 ? intConstants[2] != 0 : intConstants[1] != 0;
				// When the flag is set, the environment variable dirEnvName is tried first, and
				// the home property serves only as a fallback when it is missing or empty.
				if (isWindows) {
					userhome = getEnv(dirEnvName);
					if (userhome == null || userhome.length() == 0) {
						userhome = getSysProp(homeProperty);
					}
				} else {
					userhome = getSysProp(homeProperty);
				}

				if (userhome != null && userhome.length() != 0) {
					String subdir = isWindows ? altDirName : defaultDirName;
					bDir = new File(userhome, subdir);
					return new File(bDir, fileName);
				} else {
					// Callers treat null as "no store file", so reads return null and writes are
					// skipped.
					return null;
				}
			} catch (Throwable ignored) {
			}

			return null;
		} finally {
		}
	}

	private static byte[] readFile() {
		File bFile;
		if ((bFile = getStoreFile()) != null && bFile.exists() && bFile.isFile()) {
			FileInputStream bIn = null;

			byte[] result;
			try {
				bIn = new FileInputStream(bFile);
				ByteArrayOutputStream bOut;
				bOut = new ByteArrayOutputStream();
				// The chunk size is intConstants[3]; the loop stops once read returns zero or -1.
				byte[] buf = new byte[intConstants[3]];

				int len;
				while ((len = bIn.read(buf)) > 0) {
					bOut.write(buf, intConstants[1], len);
				}
				byte[] bytes;
				// An empty file yields null, so it is handled like a missing file.
				result = (bytes = bOut.toByteArray()).length == 0 ? null : bytes;
			} catch (Throwable e) {
				if (bIn != null) {
					try {
						bIn.close();
					} catch (Exception ignored) {
					}
				}

				// Any I/O failure closes the stream and reports no data.
				return null;
			}

			try {
				bIn.close();
			} catch (Exception ignored) {
			}
			return result;
		} else {
			return null;
		}
	}

	private static void writeFile(byte[] bData) {
		File bFile;
		// Null or empty data is never written, so an empty payload cannot overwrite an existing
		// file.
		if ((bFile = getStoreFile()) != null && bData != null && bData.length != 0) {
			FileOutputStream bOut = null;

			try {
				File parent;
				// Missing parent directories are created before the stream is opened; mkdirs
				// failing surfaces as an exception from FileOutputStream.
				if ((parent = bFile.getParentFile()) != null && !parent.exists()) {
					parent.mkdirs();
				}

				(bOut = new FileOutputStream(bFile, intConstants[1] != 0)).write(bData);
				bOut.flush();
			} catch (Throwable e) {
				if (bOut != null) {
					try {
						bOut.close();
					} catch (Exception ignored) {
					}
				}
				return;
			}

			try {
				bOut.close();
			} catch (Exception ignored) {
			}

		}
	}

	// XORs the data with the bytes of the device id; returns the input unchanged if that fails
	private static byte[] xorWithKey(byte[] bData) {
		try {
			try {
				byte[] kb;
				// The device id is encoded with the charset named by xorKey. An empty key returns
				// the data unmodified.
				if ((kb = DeviceIdentifier.getDeviceId().getBytes(xorKey)).length == 0) {
					return bData;
				} else {
					byte[] o = new byte[bData.length];

					// The key repeats cyclically. With a 3-byte key, data byte 4 uses kb[1] and
					// byte 5 uses kb[2].
					for (int i = intConstants[1]; i < bData.length; ++i) {
						o[i] = (byte) (bData[i] ^ kb[i % kb.length]);
					}

					return o;
				}
			} catch (Exception e) {
				return bData;
			}
		} finally {
		}
	}

	private static String getEnv(String bName) {
		try {
			// Any Throwable, such as a SecurityException, becomes null so that path lookup
			// degrades to "no file".
			return System.getenv(bName);
		} catch (Throwable e) {
			return null;
		}
	}

	private static String getSysProp(String bName) {
		try {
			return System.getProperty(bName);
		} catch (Throwable e) {
			return null;
		}
	}

	// Each int is packed big-endian into four chars
	private static void initIntConstants() {
		String s = SaveStore.encodedInts;
		// Integer division drops any trailing chars that do not fill a group of four. Example:
		// chars 0,0,1,2 give (1 << 8) | 2 = 258.
		int n = s.length() / 4;
		intConstants = new int[n];
		for (int i = 0; i < n; ++i) {
			intConstants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
		}
	}

	private static void initStrings() {
		// The same record name is used by clearSave, loadUserName and saveUser.
		storeKey = decodeString(new byte[] { (byte) 219, (byte) 0, (byte) 123, (byte) 114, (byte) 41 });
		osNameProperty = decodeString(new byte[] {});
		osNeedle = decodeString(new byte[] {});
		dirEnvName = decodeString(new byte[] {});
		homeProperty = decodeString(new byte[] {});
		altDirName = decodeString(new byte[] {});
		defaultDirName = decodeString(new byte[] {});
		fileName = decodeString(new byte[] {});
		xorKey = decodeString(new byte[] {});
		encodedInts = decodeString(new byte[] {});
	}

	// The last two bytes hold a 16-bit checksum of the decoded text
	private static String decodeString(byte[] e) {
		int n = e.length - 2;
		byte[] d = new byte[n];
		byte[] k = new byte[] {};
		for (int i = 0; i < n; ++i) {
			// Each byte is XORed with (i * 13) & 0xFF and with one key byte, and then a second key
			// byte is subtracted.
			d[i] = (byte) ((((e[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (k[(i * 7 + 3) & 15] & 0xFF)) - (k[i & 15] & 0xFF));
		}
		int hash = 0;
		for (int i = 0; i < n; ++i) {
			// The hash folds each byte into hash * 31 and keeps 16 bits. Bytes 1, 2 give 1 * 31 +
			// 2 = 33.
			hash = ((hash * 31 + (d[i] & 0xFF)) & 0xFFFF);
		}
		int stored = (((e[n] & 0xFF) << 8) | (e[n + 1] & 0xFF));
		if (hash != stored) {
			// A checksum mismatch returns an empty string instead of throwing.
			return "";
		}
		try {
			return new String(d, 0, n, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}
}
