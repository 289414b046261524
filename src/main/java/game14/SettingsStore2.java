/*
 * Keeps a list of "name:value" strings in memory and mirrors it to one RMS record. The record is
 * loaded once when the class initializes and rewritten in full by `save` after each change. The
 * record holds an int count followed by that many UTF strings. `setInt` replaces a name by
 * removing its old entry and appending a new one, so an updated name moves to the end of the order
 * that `list` reports.
 */
package game14;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SettingsStore2 {

	private static int[] constants;

	private static SyncVector entries;

	private static String constantData;

	private static String recordName;

	private static int guard;

	static {
		// `initStrings` runs first so that `initConstants` and the record lookup both have their
		// strings.
		initStrings();
		initConstants();
		entries = new SyncVector();
		entries.removeAllElements();
		// A missing record leaves the list empty. A read failure partway through is swallowed and
		// keeps only the entries read before it.
		try {
			byte data[] = RMS.readRecord(recordName);
			if (data != null) {
				ByteArrayInputStream byteInput = new ByteArrayInputStream(
						data);
				DataInputStream dataInput = new DataInputStream(
						byteInput);
				int j = dataInput.readInt();
				int table[] = constants;
				for (int k = table[0]; k < j; k++)
					entries.addElement(dataInput.readUTF());

				dataInput.close();
				byteInput.close();
			}
		} catch (Exception exception) {
		}
	}

	private static void initStrings() {
		if (guard != guard) {
			int i = guard;
		}
		byte data[] = new byte[0];
		recordName = decode(data);
		data = new byte[0];
		constantData = decode(data);
	}

	// Unpacks four chars per int into the constants table.
	private static void initConstants() {
		if (guard != guard) {
			int i = guard;
		}
		String s = constantData;
		int j = s.length() / 4;
		int table[] = new int[j];
		for (int k = 0; k < j; k++)
			table[k] = s.charAt(k * 4) << 24
					| s.charAt(k * 4 + 1) << 16
					| s.charAt(k * 4 + 2) << 8
					| s.charAt(k * 4 + 3);

		constants = table;
	}

	// Decodes an encoded string; the last two bytes hold a checksum, and "" is returned on mismatch.
	private static String decode(byte data[]) {
		if (guard != guard) {
			int i = guard;
		}
		int i = data.length - 2;
		byte decoded[] = new byte[i];
		byte key[] = {};
		for (i = 0; i < decoded.length; i++) {
			int j = data[i] & 0xff;
			j ^= i * 13 & 0xff;
			j ^= key[i * 7 + 3 & 0xf] & 0xff;
			j -= key[i & 0xf] & 0xff;
			decoded[i] = (byte) j;
		}

		int k = 0;
		for (i = 0; i < decoded.length; i++)
			k = k * 31 + (decoded[i] & 0xff) & 0xffff;

		i = (data[decoded.length] & 0xff) << 8
				| data[decoded.length + 1] & 0xff;
		if (k != i)
			return "";
		try {
			return new String(decoded, 0, decoded.length, "UTF-8");
		} catch (Exception exception) {
			return "";
		}
	}

	public static int getInt(String s) {
		if (guard != guard) {
			int i = guard;
		}
		int table[] = constants;
		for (int j = table[0]; j < entries.size(); j++) {
			String s1 = (String) entries.elementAt(j);
			// Only the first entry with the prefix "name:" counts. A match with no text after the
			// colon, a value that does not parse, or no match at all all return the default
			// `table[2]`.
			if (s1.startsWith(s + ":")) {
				int k = s1.indexOf(":");
				if (k >= 0 && k < s1.length() - table[1])
					try {
						return Integer.parseInt(s1.substring(k + table[1]));
					} catch (Exception exception) {
						return table[2];
					}
			}
		}

		return table[2];
	}

	/**
	 * Writes the count and then each string, in the same layout the static initializer reads. Any
	 * write error is silently dropped, so the in-memory list can get ahead of the stored record.
	 */
	private static void save() {
		if (guard != guard) {
			int i = guard;
		}
		int table[] = constants;
		ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
		DataOutputStream dataOutput = new DataOutputStream(
				byteOutput);
		try {
			dataOutput.writeInt(entries.size());
			for (int j = table[0]; j < entries.size(); j++)
				dataOutput.writeUTF((String) entries.elementAt(j));

			dataOutput.flush();
			byteOutput.flush();
			RMS.writeRecord(recordName,
					byteOutput.toByteArray());
		} catch (Exception exception) {
		}
	}

	public static void clear() {
		if (guard != guard) {
			int i = guard;
		}
		entries.removeAllElements();
		save();
	}

	/**
	 * Removes only the first entry named s, whether stored as "s:value" or as a bare "s", and
	 * saves only when something was removed.
	 */
	public static void remove(String s) {
		if (guard != guard) {
			int i = guard;
		}
		int table[] = constants;
		for (int j = table[0]; j < entries.size(); j++) {
			String s1 = (String) entries.elementAt(j);
			if (s1.startsWith(s + ":") || s1.equals(s)) {
				entries.removeElementAt(j);
				save();
				return;
			}
		}

	}

	/**
	 * Returns display lines holding the name part of each entry (the text before the first colon),
	 * numbered from the index plus `table[1]`, in stored order.
	 */
	public static SyncVector list() {
		if (guard != guard) {
			int i = guard;
		}
		int table[] = constants;
		SyncVector result = new SyncVector();
		for (int j = table[0]; j < SettingsStore2.entries.size(); j++) {
			String s = (String) SettingsStore2.entries.elementAt(j);
			String s1;
			int k;
			if ((k = s.indexOf(":")) >= 0)
				s1 = s.substring(table[0], k);
			else
				s1 = s;
			result.addElement(j + table[1] + ". " + s1);
		}

		return result;
	}

	public static void setInt(String s, int j) {
		if (guard != guard) {
			int i = guard;
		}
		remove(s);
		entries.addElement(s + ":" + j);
		save();
	}
}
