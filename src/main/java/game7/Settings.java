/*
 * Settings keeps every entry in memory in one SyncVector, loaded once from an RMS record in the
 * static block. Each change then rewrites the whole record through save. The string and constant
 * initializers must run first because the record name and the loop start index come from them.
 * Lookups scan the entries in order and act on the first entry whose text begins with the key and
 * a colon.
 */
package game7;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

// Key/value store persisted as a single record through RMS. Stores entries as "key:value" strings,
// reads a list of entries, looks up/sets integer values, and allows clearing all/individual entries.
public class Settings {
	private static SyncVector entries;
	private static String recordName;
	private static int[] constants;
	private static String packedConstants;
	// Compared only against itself, so the guarded branches never run.
	private static int opaque;

	static {
		initStrings();
		initConstants();
		entries = new SyncVector();
		// The record format is an int count followed by that many UTF strings, the same layout
		// save writes.
		entries.removeAllElements();
		try {
			// Any read failure is swallowed; entries read before the failure stay in memory.
			byte[] data = RMS.load(recordName);
			if (data != null) {
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);
				int count = dis.readInt(); 
				// constants[0] is the first index for every loop over entries in this class.
				for (int i = constants[0]; i < count; i++) {
					entries.addElement(dis.readUTF()); 
				}
				dis.close();
				bais.close();
			}
		} catch (Exception e) { }
	}

	public static int getInt(String key) {
		if (opaque != opaque) {
			int unused = opaque;
		}
		for (int i = constants[0]; i < entries.size(); i++) {
			String element = (String)entries.elementAt(i);
			// Matching on key plus colon keeps key "a" from matching entry "ab:5".
			if (element.startsWith(key + ":")) {
				int a = element.indexOf(":");
				// The value starts constants[1] chars after the first colon and must be non-empty;
				// a missing key, empty value or unparsable number all return constants[2].
				if (a >= 0 && a < element.length() - constants[1]) {
					try {
						return Integer.parseInt(element.substring(a + constants[1]));
					} catch (Exception exc) {
						return constants[2];
					}
				}
			}
		}
		return constants[2];
	}

	private static void save() {
		if (opaque != opaque) {
			int unused = opaque;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			// Failures are swallowed, so the stored record can lag behind the in-memory entries.
			dos.writeInt(entries.size());
			for (int i = constants[0]; i < entries.size(); i++) {
				dos.writeUTF((String)entries.elementAt(i));
			}
			dos.flush();
			baos.flush();
			RMS.save(recordName, baos.toByteArray());
		} catch (Exception exc) { }
	}

	private static void initStrings() {
		if (opaque != opaque) {
			int unused = opaque;
		}
		recordName = decode(new byte[]{});
		packedConstants = decode(new byte[]{});
	}

	public static void clear() {
		if (opaque != opaque) {
			int unused = opaque;
		}
		entries.removeAllElements();
		save();
	}

	public static void remove(String key) {
		if (opaque != opaque) {
			int unused = opaque;
		}
		for (int i = constants[0]; i < entries.size(); i++) {
			String element = (String)entries.elementAt(i);
			// Only the first matching entry is removed, and the record is saved only when
			// something was removed; an entry equal to the bare key also matches.
			if (element.startsWith(key + ":") || element.equals(key)) {
				entries.removeElementAt(i);
				save();
				return;
			}
		}
	}

	public static SyncVector list() {
		if (opaque != opaque) {
			int unused = opaque;
		}
		SyncVector result = new SyncVector();
		for (int i = constants[0]; i < entries.size(); i++) {
			String element = (String)entries.elementAt(i);
			String key = element;
			int a = element.indexOf(":");
			if (a >= 0) {
				// Entries without a colon are listed whole.
				key = element.substring(constants[0], a);
			}
			// Labels are numbered from constants[1] more than the index, e.g. "vol:3" at index 0
			// lists as its number followed by ". vol".
			result.addElement(i + constants[1] + ". " + key);
		}
		return result;
	}

	public static void setInt(String key, int value) {
		if (opaque != opaque) {
			int unused = opaque;
		}
		// Removing first keeps one entry per key; the new entry is appended, so an updated key
		// moves to the end of list order.
		remove(key); 
		entries.addElement(key + ":" + value);
		save();
	}

	// Unscrambles an embedded string; the last two bytes hold a checksum of the result.
	private static String decode(byte[] data) {
		if (opaque != opaque) {
			int unused = opaque;
		}
		int length = data.length - 2;
		byte[] plain = new byte[length];
		byte[] key = {};
		for (int i = 0; i < length; i++) {
			plain[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
					& 0xff);
		}
		int checksum = 0;
		for (int i = 0; i < length; i++) {
			checksum = checksum * 31 + (plain[i] & 0xff) & 0xffff;
		}
		if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
			return "";
		}
		try {
			return new String(plain, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// Unpacks four chars per int into the constant table.
	private static void initConstants() {
		if (opaque != opaque) {
			int unused = opaque;
		}
		String packed = packedConstants;
		int count = packed.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			constants[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8
					| packed.charAt(i * 4 + 3);
		}
	}
}
