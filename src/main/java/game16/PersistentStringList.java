/*
 * Keeps an in-memory list of "key:value" strings that is loaded once, when the class is first
 * used, from the record store named storeName through RMS.load. Every change is written back in
 * full through save(). The stored form is an int count followed by that many UTF strings, and save
 * writes exactly what the static loader reads. putInt removes any existing entry for its key
 * before appending, so writes through putInt leave one entry per key. Lookups scan the list in
 * order and return the first match.
 */
package game16;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class PersistentStringList{
	private static int guard;
	private static SafeVector entries;
	private static String storeName;
	private static int[] params;
	private static String paramText;

	static {
		initText();
		// initParams reads paramText, so initText must run first; the vector is created here so
		// the load below has somewhere to put entries.
		initParams();		(entries)=(new SafeVector());
		(entries).removeAllElements();
		try {
			// A null result leaves the list empty; an exception partway through is swallowed and
			// keeps whatever entries were already read.
			byte[] data = RMS.load(storeName);
			if (data != null) {
				ByteArrayInputStream bin = new ByteArrayInputStream(data);
				DataInputStream din = new DataInputStream(bin);
				// The count header comes from save; the loop reads strings from index params[0] up
				// to that count.
				int count = din.readInt();
				for (int i = params[0]; i < count; i++) {
					(entries).addElement(din.readUTF());
				}
				din.close();
				bin.close();
			}
		} catch (Exception e) {
		}
	}

	public static int getInt(String key) {
		if (guard != guard) {
			int copy = guard;
		}
		for (int i = params[0]; i < (entries).size(); i++) {
			String line = (String) (entries).elementAt(i);
			// Matching on key plus colon keeps key "a" from matching a line such as "ab:5".
			if (line.startsWith((key) + (":"))) {
				int idx = line.indexOf(":");
				// The bound uses params[1], the same offset added to idx below, so substring is
				// only taken when text follows that position.
				if ((idx >= 0) && (idx < (line.length()) - params[1])) {
					try {
						return Integer.parseInt(line.substring(idx + params[1]));
					} catch (Exception e) {
						// An unparseable value returns the same fallback, params[2], as a missing
						// key.
						return params[2];

					}
				}
			}
		}
		return params[2];
	}

	/**
	 * Write failures are ignored, so the in-memory list and the store can differ until a later
	 * save succeeds.
	 */
	private static void save() {
		if (guard != guard) {
			int copy = guard;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeInt((entries).size());
			for (int i = params[0]; i < (entries).size(); i++) {
				dos.writeUTF((String) (entries).elementAt(i));
			}
			dos.flush();
			bos.flush();
			RMS.save(storeName, bos.toByteArray());
		} catch (Exception e) {
		}
	}

	private static void initText() {
		if (guard != guard) {
			int copy = guard;
		}		storeName = decodeText(new byte[]{});
		paramText = decodeText(new byte[]{});
	}
	/**
	 * The list is emptied first, so the store is written as a zero count.
	 */
	public static void clear() {
		if (guard != guard) {
			int copy = guard;
		}		(entries).removeAllElements();
		save();
	}
	/**
	 * Only the first matching line is removed, whether it is "key:..." or a bare "key"; nothing is
	 * saved when no line matches.
	 */
	public static void remove(String key) {
		if (guard != guard) {
			int copy = guard;
		}
		for (int i = params[0]; i < (entries).size(); i++) {
			String line = (String) (entries).elementAt(i);
			if (line.startsWith((key) + (":")) || line.equals(key)) {
				((entries)).removeElementAt(i);
				save();

				return;
			}
		}
	}
	public static SafeVector keys() {
		if (guard != guard) {
			int copy = guard;
		}
		SafeVector out = new SafeVector();
		for (int i = params[0]; i < (entries).size(); i++) {
			String line = (String) (entries).elementAt(i);
			int idx = line.indexOf(":");
			// The label is the text before the first colon, or the whole line when it has no
			// colon.
			String label = idx >= 0 ? line.substring(params[0], idx) : line;

			// Entries are numbered from their index plus params[1].
			out.addElement((i + params[1]) + (". ") + label);
		}
		return out;
	}

	public static void putInt(String key, int value) {
		if (guard != guard) {
			int copy = guard;
		}
		// Because the old entry is removed and the new one appended, an updated key moves to the
		// end of the list and keys() numbers it last.
		remove(key);

		(entries).addElement((key) + (":") + value);
		save();
	}

	// Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
	private static String decodeText(byte[] _d) {
		if (guard != guard) {
			int copy = guard;
		}
		// The last two bytes are the checksum, not payload; a 10-byte array yields 8 decoded
		// bytes.
		int len = _d.length - 2;
		byte[] out = new byte[len];
		byte[] key = new byte[]{};
		for (int i = 0; i < len; i++) {
			out[i] = (byte)
					((((_d[i] & 0xFF) ^ ((
							(i * 13) & 0xFF))
							^ (key[((i * 7) + 3) & 15] & 0xFF))
							- (key[i & 15] & 0xFF)) & 0xFF);
		}
		int checksum = 0;
		for (int i = 0; i < len; i++) {
			// A 16-bit rolling hash: bytes 1 then 2 give 1, then 1*31+2 = 33.
			checksum = ((checksum * 31) + (out[i] & 0xFF)) & 0xFFFF;
		}
		// The stored checksum is big-endian, high byte first.
		if (checksum != ((((_d[ len] & 0xFF) << 8) | (_d[
				len + 1] & 0xFF)))) {
				return "";
		}
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// Packs each group of four chars of paramText into one int.
	private static void initParams() {
		if (guard != guard) {
			int copy = guard;
		}
		String s = paramText;
		// Chars beyond a multiple of four are dropped; a 10-char string gives 2 ints.
		int n = (s.length()) / 4;
		params = new int[n];
		for (int i = 0; i < n; i++) {
			// The first char of each group lands in the highest bits.
			params[i] = ((s.charAt(i * 4)) << 24) | ((s.charAt(((i * 4)) + 1)) << 16) | ((s.charAt(((i * 4)) + 2)) << 8) | (s.charAt(((i * 4)) + 3));
		}
	}



}
