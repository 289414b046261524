/*
 * Keeps settings as "key:value" strings in an in-memory list, loaded once from RMS under storeName
 * when the class loads. Every change (setInt, remove, clear) writes the full list back through
 * save(). getInt returns the first record whose key matches and falls back to constants[2]. list()
 * builds numbered labels from the record keys. The static initializer must decode storeName and
 * constantText before constants and the load can be used.
 */
package app.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SettingsStore2 {
	private static int guard;
	private static String storeName;
	private static String constantText;
	private static int[] constants;
	private static SynchronizedVector records;

	static {
		// decodeConstants reads constantText, so initStrings must come first.
		initStrings();
		decodeConstants();

		SettingsStore2.records = new SynchronizedVector();
		SettingsStore2.records.removeAllElements();
		try {
			byte[] data;

			// The stored layout is an int count followed by that many UTF strings, the same layout
			// save writes; a read error stops loading silently and keeps the records already read.
			if ((data = RMS.load(SettingsStore2.storeName)) != null) {
				ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
				DataInputStream in = new DataInputStream(byteIn);
				int count = in.readInt();
				for (int i = SettingsStore2.constants[0]; i < count; i++) {
					SettingsStore2.records.addElement(in.readUTF());
				}
				in.close();
				byteIn.close();
			}
		} catch (Exception exception) {
		}
	}

	public static int getInt(String key) {
		if (guard != guard) {
			int sink = guard;
		}
		for (int i = constants[0]; i < SettingsStore2.records.size(); i++) {
			String record = (String) SettingsStore2.records.elementAt(i);
			if (record.startsWith(key + ":")) {
				int sep = record.indexOf(":");
				// The value text starts constants[1] characters past the first colon, and this
				// check keeps that start inside the record.
				if ((sep >= 0) && (sep < record.length() - constants[1])) {
					try {
						return Integer.parseInt(record.substring(sep + constants[1]));
					} catch (Exception e) {
						// A value that does not parse returns the same default as a missing key,
						// so callers cannot tell the two apart.
						return constants[2];
					}
				}
			}
		}

		return constants[2];
	}

	/**
	 * Rewrites the whole store from records in the loader's layout; any failure is ignored, so
	 * memory can then differ from storage.
	 */
	private static void save() {
		if (guard != guard) {
			int sink = guard;
		}
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(byteOut);
		try {
			out.writeInt(SettingsStore2.records.size());

			for (int r = constants[0]; r < SettingsStore2.records.size(); r++) {
				out.writeUTF((String) SettingsStore2.records.elementAt(r));
			}

			out.flush();
			byteOut.flush();
			RMS.save(SettingsStore2.storeName, byteOut.toByteArray());
		} catch (Exception ignored) {
		}
	}

	private static void initStrings() {
		if (guard != guard) {
			int sink = guard;
		}

		SettingsStore2.storeName = decodeText(new byte[] {

		});
		SettingsStore2.constantText = decodeText(new byte[] {

		});
	}

	// Unmasks the packed bytes and checks them against the trailing 16-bit checksum.
	private static String decodeText(byte[] packed) {
		if (guard != guard) {
			int sink = guard;
		}

		int len = packed.length - 2;
		byte[] unmasked = new byte[len];
		byte[] lookup = new byte[] {

		};

		for (int i = 0; i < len; i++) {
			int value = packed[i] & 0xff;

			value = value ^ ((i * 13) & 0xff);
			value = value ^ (lookup[((i * 7) + 3) & 0xf] & 0xff);
			value = (value - (lookup[i & 0xf] & 0xff)) & 0xff;

			unmasked[i] = (byte) value;
		}

		int checksum = 0;

		for (int i = 0; i < len; i++) {
			checksum = (checksum * 31 + (unmasked[i] & 0xff)) & 0xffff;
		}

		int expected = ((packed[len] & 0xff) << 8) | (packed[len + 1] & 0xff);

		if (checksum != expected) {
			return "";
		}
		try {
			return new String(unmasked, 0, len, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

	public static void remove(String key) {
		if (guard != guard) {
			int sink = guard;
		}

		for (int i = constants[0]; i < SettingsStore2.records.size(); i++) {
			String record = (String) SettingsStore2.records.elementAt(i);
			// Matches a key:value record or the bare key and removes only the first match; nothing
			// is saved when no record matches.
			if ((record.startsWith(key + ":")) || (record.equals(key))) {
				SettingsStore2.records.removeElementAt(i);
				save();
				return;
			}
		}

	}

	// Packs each group of four chars into one int.
	private static void decodeConstants() {
		if (guard != guard) {
			int sink = guard;
		}

		String src = constantText;
		SettingsStore2.constants = new int[src.length() / 4];
		for (int i = 0; i < SettingsStore2.constants.length; i++) {
			SettingsStore2.constants[i] = (src.charAt(i * 4) << 24) | (src.charAt(i * 4 + 1) << 16)
					| (src.charAt(i * 4 + 2) << 8) | src.charAt(i * 4 + 3);
		}
	}

	public static void clear() {
		if (guard != guard) {
			int sink = guard;
		}

		SettingsStore2.records.removeAllElements();
		save();
	}

	public static SynchronizedVector list() {
		if (guard != guard) {
			int sink = guard;
		}

		SynchronizedVector result = new SynchronizedVector();

		for (int i = constants[0]; i < SettingsStore2.records.size(); i++) {
			String record = (String) SettingsStore2.records.elementAt(i);
			int sep = record.indexOf(":");
			// The label is the text before the first colon, or the whole record if there is none,
			// numbered from i + constants[1].
			String name = (sep >= 0) ? record.substring(constants[0], sep) : record;
			result.addElement((i + constants[1]) + ". " + name);
		}

		return result;
	}

	public static void setInt(String key, int value) {
		if (guard != guard) {
			int sink = guard;
		}
		// Removing and then appending moves the key to the end of the list; if the key already
		// existed, remove has already saved once.
		remove(key);
		SettingsStore2.records.addElement(key + ":" + value);
		save();
	}
}
