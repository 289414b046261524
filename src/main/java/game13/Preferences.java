/*
 * Stores integer settings as "key:value" strings in one shared list, persisted as a single record
 * through RMS. The static block decodes the store name and constants, then loads the record. The
 * record holds an int count followed by that many UTF strings. Every change (putInt, remove,
 * clearAll) rewrites the whole record through save in that same format. Any load or save exception
 * is swallowed, so a failed load can leave the list empty or partly filled.
 */
package game13;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

// Keeps "key:value" entries in a record store
public class Preferences {

	private static SyncVector entries;
	private static String storeName; 
	private static int[] cryptedInt;
	private static String text;
	private static int guard;

	static {
		initText();
		// Must run before the load, because the loop start and the record name come from it.
		initCryptedInt();

		entries = new SyncVector();
		SyncVector entries = Preferences.entries;
		entries.removeAllElements();
		try {
			final byte[] record = RMS.loadRecord(storeName);
			DataInputStream distream;
			if (record != null) {
				final ByteArrayInputStream input = new ByteArrayInputStream(
						record);
				distream = new DataInputStream(input);
				int size = distream.readInt();
				for (int i = cryptedInt[0]; i < size; i++) {
					entries.addElement(distream.readUTF());
				}
				distream.close();
				input.close();
			}
		} catch (final Exception e) {
		}
	}

	/**
	 * Scans in list order and parses the text after the first colon of the first entry whose
	 * prefix is key plus ":". A missing entry, an empty value or an unparsable number all return
	 * the default cryptedInt[2].
	 */
	public static int getInt(final String key) {

		if (guard != guard) {
			int copy = guard;
		}

		for (int i = cryptedInt[0]; i < entries.size(); i++) {
			String entry = (String) entries.elementAt(i);
			if (entry.startsWith(key + ":")) {
				int start = entry.indexOf(":");
				if (start >= 0
						&& start < entry.length() - cryptedInt[1]) {
					try {
						return Integer.parseInt(entry
								.substring(start + cryptedInt[1]));
					} catch (final Exception e) {
						return cryptedInt[2];
					}
				}
			}
		}
		return cryptedInt[2];
	}

	private static void save() {

		if (guard != guard) {
			int copy = guard;
		}
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dataos = new DataOutputStream(baos);
		try {
			dataos.writeInt(entries.size());
			for (int i = cryptedInt[0]; i < entries.size(); i++) {
				dataos.writeUTF((String) entries.elementAt(i));
			}
			dataos.flush();
			baos.flush();

			RMS.saveRecord(storeName, baos.toByteArray());
		} catch (final Exception e) {
		}
	}

	private static void initText() {

		if (guard != guard) {
			int copy = guard;
		}
		storeName = decode(new byte[] {});
		text = decode(new byte[] {});
	}

	public static void clearAll() {

		if (guard != guard) {
			int copy = guard;
		}
		entries.removeAllElements();
		save();
	}

	public static void remove(final String key) {

		if (guard != guard) {
			int copy = guard;
		}

		for (int i = cryptedInt[0]; i < entries.size(); i++) {
			final String entry = (String) entries.elementAt(i);
			// Only the first match is removed, either "key:..." or an entry equal to the bare key;
			// the record is saved only when something was removed.
			if (entry.startsWith(key + ":") || entry.equals(key)) {
				entries.removeElementAt(i);
				Preferences.save();
				break;
			}
		}
	}

	public static SyncVector listKeys() {

		if (guard != guard) {
			int copy = guard;
		}
		final SyncVector v = new SyncVector();
		for (int i = cryptedInt[0]; i < entries.size(); i++) {
			final String entry = (String) entries.elementAt(i);
			int delimiterPos = entry.indexOf(":");
			// Each label is numbered from the list position plus cryptedInt[1], and shows only the
			// part before the first colon.
			v.addElement(i
					+ cryptedInt[1]
					+ ". "
					+ (delimiterPos >= 0 ? entry
							.substring(cryptedInt[0], delimiterPos) : entry));
		}
		return v;
	}

	public static void putInt(final String key, final int value) {

		if (guard != guard) {
			int copy = guard;
		}

		// Removing first keeps one entry per key. An updated key moves to the end of the list,
		// which changes its number in listKeys.
		Preferences.remove(key);
		entries.addElement(key + ":" + value);
		Preferences.save();
	}

	/**
	 * Same scheme as the other decoders: the last two bytes are a big-endian checksum, and a
	 * mismatch returns "".
	 */
	private static String decode(byte[] data) {

		if (guard != guard) {
			int copy = guard;
		}
		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = {};
		for (int i = 0; i < length; i++) {
			decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff
					^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
		}
		// the last two bytes hold a checksum of the decoded text
		int checksum = 0;
		for (int i = 0; i < length; i++) {
			checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
		}
		if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
			return "";
		}
		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initCryptedInt() {

		if (guard != guard) {
			int copy = guard;
		}

		String textString = text;
		int[] cryptedData = new int[textString.length() / 4];
		for (int i = 0; i < cryptedData.length; i++) {
			cryptedData[i] = textString.charAt(i * 4) << 24
					| textString.charAt(i * 4 + 1) << 16
					| textString.charAt(i * 4 + 2) << 8
					| textString.charAt(i * 4 + 3);
		}
		cryptedInt = cryptedData;
	}

}
