/*
 * Keeps a persistent list of "key:value" strings in entries and mirrors it to the RMS record named
 * by storeName. The static initializer decodes the names, builds intTable from keyName, then loads
 * the record as an int count followed by that many UTF strings. If reading fails, the entries read
 * so far stay. setValue, remove and clear each rewrite the whole record through save in that same
 * format.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Preferences {
	private static SyncVector entries;
	
	private static int[] intTable;
private static String storeName;
	private static String keyName;
	
public static void clear() {
		entries.removeAllElements();
		save();
	}
/**
 * Scans for the first entry starting with key plus colon and parses the text after the first
 * colon. It returns intTable[2] when the key is absent, the value is missing or the value is not
 * an integer.
 */
public static int getValue(String key) {
		for (int i = intTable[0]; i < entries.size(); i++) {
			String entry = (String)entries.elementAt(i);
			if (entry.startsWith(key + ":")) {
				int idx = entry.indexOf(":");
				if (idx >= 0 && idx < entry.length() - intTable[1]) {
					try {
						return Integer.parseInt(entry.substring(idx + intTable[1]));
					} catch (Exception e) {
						return intTable[2];
					}
				}
			}
		}
		return intTable[2];
	}
public static void remove(String key) {
		for (int i = intTable[0]; i < entries.size(); i++) {
			String entry = (String)entries.elementAt(i);
			// Matches "key:…" or a bare entry equal to key, removes only the first match and
			// saves. Nothing is saved when no entry matches.
			if (entry.startsWith(key + ":") || entry.equals(key)) {
				entries.removeElementAt(i);
				save();
				return;
			}
		}
	}
	private static void save() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			// Format must match the loader in the static block. Errors are swallowed, so after a
			// failed write the store can differ from memory.
			dos.writeInt(entries.size());
			for (int i = intTable[0]; i < entries.size(); i++) {
				dos.writeUTF((String)entries.elementAt(i));
			}
			dos.flush();
			bos.flush();
			RMS.writeRecord(storeName, bos.toByteArray());
		} catch (Exception e) {}
	}
public static void setValue(String key, int value) {
		// Removing first keeps one entry per key. The new entry is appended at the end, so
		// updating a key moves it last.
		remove(key);
		entries.addElement(key + ":" + value);
		save();
	}
public static SyncVector listEntries() {
		SyncVector result = new SyncVector();
		for (int i = intTable[0]; i < entries.size(); i++) {
			String entry = (String)entries.elementAt(i);
			int idx = entry.indexOf(":");
			// Shows the text before the first colon, or the whole entry if it has none, numbered
			// from intTable[1].
			String currentValue = (idx >= 0) ? entry.substring(intTable[0], idx) : entry;
			result.addElement((i + intTable[1]) + ". " + currentValue);
		}
		return result;
	}
	static {
		// intTable is unpacked from keyName and is indexed by the loader loop, so both must be
		// ready before the record is read.
		initNames();
		initIntTable();
		entries = new SyncVector();
		entries.removeAllElements();
		try {
			byte[] data = RMS.readRecord(storeName);
			if (data != null) {
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream r = new DataInputStream(bais);
				int count = r.readInt();
				for (int i = intTable[0]; i < count; i++) {
					entries.addElement(r.readUTF());
				}
				r.close();
				bais.close();
			}
		} catch (Exception e) {}
	}
private static void initNames() {
		storeName = decryptString(new byte[]{});
		keyName = decryptString(new byte[]{});
	}
	// decodes the payload; the last two bytes hold its checksum
	private static String decryptString(byte[] raw) {
		int dataLen = raw.length - 2;
		byte[] buf = new byte[dataLen];
		byte[] key = new byte[0];
		for (int i = 0; i < dataLen; i++) {
			buf[i] = (byte) ((((raw[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(i * 7 + 3) & 15] & 0xff)) - (key[i & 15] & 0xff)) & 0xff);
		}
		int checksum = 0;
		for (int i = 0; i < dataLen; i++) {
			checksum = (int)(((checksum * 31 + (buf[i] & 0xff)) & 0xFFFF));
		}
		int expected = ((raw[dataLen] & 0xff) << 8) | (raw[dataLen + 1] & 0xff);
		if (checksum != expected) return "";
		try {
			return new String(buf, 0, dataLen, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
	// unpacks four chars per int from the decoded string
private static void initIntTable() {
		String data = keyName;
		int[] table = new int[data.length() / 4];
		for (int i = 0; i < table.length; i++) {
			table[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
		}
		intTable = table;
	}
}
