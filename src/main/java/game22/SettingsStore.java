/*
 * Keeps three boolean flags and an int version as static fields and persists them as one byte
 * record through RMS. The static initializer decodes the storage key and the lookup table, then
 * sets defaults from that table. load overwrites the fields from the stored record, and save
 * writes them back in the same order: three booleans, then one int.
 */
package game22;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SettingsStore {
	public static boolean soundEnabled;
	public static boolean vibrateEnabled;
	public static boolean flagThree;
	public static int version;
	private static String storageKeyData;
	private static String intTableSource;
	private static int[] intTable;
	// Always equal to itself, so the blocks guarded by it never run.
	private static int opaqueSeed;

	static {
		initStrings();
		initIntTable();
		// soundEnabled defaults from intTable[0]; the other two flags and version all default from
		// intTable[2].
		soundEnabled = intTable[0] != 0;
		vibrateEnabled = intTable[2] != 0;
		flagThree = intTable[2] != 0;
		version = intTable[2];
	}

	private static void initStrings() {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		storageKeyData = decodeString(new byte[] {});
		intTableSource = decodeString(new byte[] {});
	}

	public static void load() {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		byte[] data = RMS.readBytes(storageKeyData);
		// With no stored record only soundEnabled is reset; the other fields keep their current
		// values.
		if (data == null) {
			soundEnabled = intTable[0] != 0;
			return;
		}
		try {
			DataInputStream inputStream = new DataInputStream(new ByteArrayInputStream(data));
			soundEnabled = inputStream.readBoolean();
			vibrateEnabled = inputStream.readBoolean();
			flagThree = inputStream.readBoolean();
			// version is read only when at least intTable[1] bytes remain. A record holding just
			// the three flags still loads, and version keeps its value.
			if (inputStream.available() >= intTable[1]) {
				version = inputStream.readInt();
			}
			inputStream.close();
		} catch (Exception e) {
			// Flags read before the failure keep their new values; only soundEnabled is reset.
			soundEnabled = intTable[0] != 0;
		}
	}

	public static void save() {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
			dataOutputStream.writeBoolean(soundEnabled);
			dataOutputStream.writeBoolean(vibrateEnabled);
			dataOutputStream.writeBoolean(flagThree);
			// version is always written, so records saved here always carry the int that load
			// checks for.
			dataOutputStream.writeInt(version);
			dataOutputStream.flush();
			RMS.writeBytes(storageKeyData, outputStream.toByteArray());
		} catch (Exception e) {
		}
	}

	// Unpacks the int table, four chars per value.
	private static void initIntTable() {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		String source = intTableSource;
		// Four chars form one value, high char first, and leftover chars are dropped.
		int count = source.length() / 4;
		intTable = new int[count];
		for (int index = 0; index < count; index++) {
			intTable[index] = (source.charAt(index * 4) << 24) | (source.charAt(index * 4 + 1) << 16)
					| (source.charAt(index * 4 + 2) << 8) | source.charAt(index * 4 + 3);
				}
	}

	// Decodes an encoded string; the last two bytes hold a checksum, on mismatch "" is returned.
	private static String decodeString(byte[] data) {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		// The last two bytes hold a big-endian 16-bit base-31 checksum of the decoded bytes.
		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = new byte[] {};
		for (int i = 0; i < length; i++) {
			decoded[i] = (byte) (((data[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(i * 7 + 3) & 0x0f] & 0xff))
					- (key[i & 0x0f] & 0xff) & 0xff);
		}
		int sum = 0;
		for (int i = 0; i < length; i++) {
			sum = sum * 31 + (decoded[i] & 0xff);
			sum &= 0xffff;
		}
		// On a mismatch an empty string is returned, so a bad key or table source becomes empty
		// rather than failing.
		if (sum != (((data[length] & 0xff) << 8) | (data[length + 1] & 0xff))) {
			return "";
		}
		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
