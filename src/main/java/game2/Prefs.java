/*
 * Keeps a list of "key:value" text entries that persists through RMS under a store name set at
 * class load. The static initializer reads a count and then that many UTF strings. Every call that
 * changes the list (putInt, clear, and remove when it finds a match) rewrites the whole list
 * through save in that same format. putInt replaces a key by removing the old entry and appending
 * a new one, so an updated key moves to the end. getInt parses the text after the first colon and
 * falls back to a default constant when the key is missing or unparsable.
 */
package game2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Prefs {
	private static String storeName;
	private static int[] recordConstants;
	private static SyncVector records;
	private static String spareString;

	static {
		// initStrings must run before initConstants, because the constants are unpacked from the
		// string it sets; both must finish before the loop below indexes recordConstants.
		initStrings();
		initConstants();
		records = new SyncVector();

		records.removeAllElements();

		// Any read error is swallowed, so a truncated store keeps the entries read before the
		// failure, and a null result from RMS.load leaves the list empty.
		try {
			byte[] stored = RMS.load(storeName);
			if (stored != null) {
				ByteArrayInputStream byteStream = new ByteArrayInputStream(stored);
				DataInputStream input = new DataInputStream(byteStream);

				int total = input.readInt();

				for (int i = recordConstants[0]; i < total; ++i) {
					records.addElement(input.readUTF());
				}

				input.close();
				byteStream.close();
			}
		} catch (Exception e) {
		}

	}

	public static int getInt(String key) {
		// Matching on the key plus a colon stops "a" from matching an entry for "ab"; the first
		// match wins, and the separator check keeps the substring start inside the entry.
		for (int i = recordConstants[0]; i < records.size(); ++i) {
			String entry = (String) records.elementAt(i);
			int separator;
			if (entry.startsWith(key + ":") && (separator = entry.indexOf(":")) >= 0
					&& separator < entry.length() - recordConstants[1]) {
				try {
					return Integer.parseInt(entry.substring(separator + recordConstants[1]));
				} catch (Exception e) {
					// A matching entry whose value is not numeric returns the same default as a
					// missing key, and the search does not go on to later entries.
					return recordConstants[2];
				}
			}
		}

		return recordConstants[2];
	}

	private static void save() {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream output = new DataOutputStream(byteStream);

		try {
			// The count is written first so that the loader knows how many writeUTF strings
			// follow.
			output.writeInt(records.size());
			int i = recordConstants[0];

			for (; i < records.size(); ++i) {
				output.writeUTF((String) records.elementAt(i));
			}

			output.flush();
			byteStream.flush();
			// Any exception here is ignored, so the in-memory list can differ from what is stored.
			RMS.save(storeName, byteStream.toByteArray());
		} catch (Exception e) {
		}

	}

	private static void initStrings() {
		storeName = decodeString(new byte[] {});
		spareString = decodeString(new byte[] {});
	}

	// Decodes a packed string; the last two bytes hold a checksum, and "" is returned on mismatch.
	private static String decodeString(byte[] data) {
		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = {};

		// Each byte is XORed with a term based on its position and with one key byte, then a
		// second key byte is subtracted, all modulo 256.
		for (int i = 0; i < length; i++) {
			decoded[i] = (byte) (((data[i] & 255) ^ (i * 13) & 255
					^ (key[(i * 7) + 3 & 15] & 255)) - (key[i & 15] & 255) & 255);
		}

		int l = 0;
		for (int i = 0; i < length; i++) {
			// Rolling hash with multiplier 31, kept to 16 bits; it is compared with the last two
			// data bytes read big-endian.
			l = (l * 31 + (decoded[i] & 255) & 65535);

		}

		if (l != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
			return "";
		}

		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static void clear() {
		records.removeAllElements();
		save();
	}

	public static void remove(String key) {
		for (int i = recordConstants[0]; i < records.size(); ++i) {
			String entry = (String) records.elementAt(i);
			// Matches either the "key:" prefix or an entry that equals the key; only the first
			// match is removed, and save runs only when something was removed.
			if (entry.startsWith(key + ":") || entry.equals(key)) {
				records.removeElementAt(i);
				save();
				return;
			}
		}
	}

	public static SyncVector listEntries() {
		SyncVector entries = new SyncVector();

		int i = recordConstants[0];

		for (; i < records.size(); ++i) {
			String entry = (String) records.elementAt(i);
			String name = entry;
			int separator = entry.indexOf(":");
			if (separator >= 0) {
				// An entry without a colon is listed whole; otherwise only the key part before the
				// first colon is shown.
				name = entry.substring(recordConstants[0], separator);
			}

			// The label number is the list position shifted by recordConstants[1], giving labels
			// of the form "N. score".
			entries.addElement((i + recordConstants[1] + ". " + name));

		}

		return entries;
	}

	public static void putInt(String key, int value) {
		// Removing first keeps at most one entry per key; a put of an existing key saves twice,
		// once inside remove and once below.
		remove(key);
		records.addElement(key + ":" + value);
		save();
	}

	// Unpacks four chars of the decoded string into each int constant.
	private static void initConstants() {
		String source = spareString;
		// Chars past the last full group of four are ignored.
		int total = source.length() / 4;
		recordConstants = new int[total];

		for (int i = 0; i < total; ++i) {
			int high = source.charAt(i * 4);
			recordConstants[i] = high << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8
					| source.charAt(i * 4 + 3);
		}
	}
}
