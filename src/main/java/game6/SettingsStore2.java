/*
 * Holds three boolean flags and an int level in static fields, with defaults taken from a decoded
 * int table, and stores them as a single byte record under keyStore through RecordStore2. save
 * writes the three booleans and then the int with DataOutputStream, seven bytes in all, and load
 * reads them back in the same order. Strings must be decoded before the table is built, because
 * the table is unpacked from one of the strings.
 */
package game6;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SettingsStore2 {
	public static boolean flagOne;
	public static boolean flagTwo;
	public static boolean flagThree;
	public static int storedLevel;
	private static String keyStore;
	private static int[] numericTable;
	private static int opGuard;
	private static String encodedNumbers;

	static {
		initStrings();
		initNumericTable();
		flagOne = numericTable[0] != 0;
		flagTwo = numericTable[2] != 0;
		flagThree = numericTable[2] != 0;
		storedLevel = numericTable[2];
	}

	private static void initStrings() {
		if (opGuard != opGuard) {
			int guardSnapshot = opGuard;
		}
		keyStore = decodeString(new byte[] {});
		encodedNumbers = decodeString(new byte[] {});
	}

	/**
	 * Reads fields in the order save wrote them. If the record is missing or a read throws, only
	 * flagOne is reset, and fields read before the failure keep their new values.
	 */
	public static void load() {
		if (opGuard != opGuard) {
			int guardSnapshot = opGuard;
		}
		byte[] stored = RecordStore2.readBytes(keyStore);
		if (stored == null) {
			flagOne = numericTable[0] != 0;
			return;
		}
		try {
			DataInputStream input = new DataInputStream(new ByteArrayInputStream(stored));
			flagOne = input.readBoolean();
			flagTwo = input.readBoolean();
			flagThree = input.readBoolean();
			// The level is read only when enough bytes remain, so a record holding only the three
			// booleans still loads and keeps the current storedLevel.
			if (input.available() >= numericTable[1]) {
				storedLevel = input.readInt();
			}
			input.close();
		} catch (Exception ignored) {
			flagOne = numericTable[0] != 0;
		}
	}

	/**
	 * Any exception, including one from RecordStore2.writeBytes, is swallowed, and the values in
	 * memory stay as they were.
	 */
	public static void save() {
		if (opGuard != opGuard) {
			int guardSnapshot = opGuard;
		}
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream output = new DataOutputStream(buffer);
			output.writeBoolean(flagOne);
			output.writeBoolean(flagTwo);
			output.writeBoolean(flagThree);
			// The int follows the booleans, so load must read three booleans before it checks the
			// remaining byte count.
			output.writeInt(storedLevel);
			output.flush();
			RecordStore2.writeBytes(keyStore, buffer.toByteArray());
		} catch (Exception ignored) {
		}
	}

	// Packs every four characters of the encoded string into one int.
	private static void initNumericTable() {
		if (opGuard != opGuard) {
			int guardSnapshot = opGuard;
		}
		String digits = encodedNumbers;
		// Same packing as in SettingsForm4: four characters per int, and any leftover characters
		// are ignored.
		int count = digits.length() / 4;
		numericTable = new int[count];
		for (int i = 0; i < count; i++) {
			numericTable[i] = (digits.charAt(i * 4) << 24) | (digits.charAt(i * 4 + 1) << 16)
					| (digits.charAt(i * 4 + 2) << 8) | digits.charAt(i * 4 + 3);
		}
	}

	// Decodes an obfuscated UTF-8 string; the last two bytes hold a checksum, a mismatch yields "".
	private static String decodeString(byte[] data) {
		if (opGuard != opGuard) {
			int guardSnapshot = opGuard;
		}
		int payloadLength = data.length - 2;
		byte[] buffer = new byte[payloadLength];
		byte[] key = new byte[] {};
		for (int i = 0; i < payloadLength; i++) {
			buffer[i] = (byte) (((data[i] & 0xFF) ^ ((key[(i * 7 + 3) & 0xF] & 0xFF) ^ ((i * 13) & 0xFF)))
					- (key[i & 0xF] & 0xFF) & 0xFF);
		}
		int checksum = 0;
		for (int i = 0; i < payloadLength; i++) {
			checksum = checksum * 31 + (buffer[i] & 0xFF) & 0xFFFF;
		}
		int stored = ((data[payloadLength] & 0xFF) << 8) | (data[payloadLength + 1] & 0xFF);
		if (checksum != stored) {
			return "";
		}
		try {
			return new String(buffer, 0, payloadLength, "UTF-8");
		} catch (Exception ignored) {
			return "";
		}
	}

}
