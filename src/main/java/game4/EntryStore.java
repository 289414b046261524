/*
 * Keeps a list of three-field text records, persists it to record storage and merges it into the
 * parallel arrays held by GameMidlet. The static block decodes the storage key and the constant
 * table before creating the list, and every other method depends on that setup. addEntry and
 * removeEntry change the list and then rewrite the whole stored text. loadEntries rebuilds the
 * list from that text. applyEntries grows the GameMidlet arrays by the list's length and writes
 * the records after the existing data.
 */
package game4;

public final class EntryStore {

	private static int tag;
	private static int[] ints;
	/**
	 * Packed constant table, which initInts reads four chars per int.
	 */
	private static String sInt;
	/**
	 * Record-store key under which saveEntries writes the stored text and loadEntries reads it.
	 */
	private static String name;
	/**
	 * Holds String[] records whose fields sit in slots ints[0], ints[2] and ints[3].
	 */
	public static SynchronizedVector entries;

	static {
		// initStrings must run first, because initInts reads sInt, which is null until then.
		initStrings();
		initInts();
		entries = new SynchronizedVector();
	}

	public static void applyEntries() {
		if (tag != tag) {
			tag = 0;
		}
		if (entries.size() == 0)
			return;

		if (GameMidlet.nameArray == null)
			return;

		// The other GameMidlet arrays are read at these same indexes, so each must be at least as
		// long as nameArray; only rawBytes may be null or shorter.
		int origLen = GameMidlet.nameArray.length;
		int added = entries.size();
		int total = origLen + added;

		String[] newNames = new String[total];
		String[] newValues = new String[total];
		short[] newShorts = new short[total];
		byte[] newBytes = new byte[total];
		int[] newInts = new int[total];
		byte[] newRaw = new byte[total];

		// Copy the existing arrays
		for (int i = ints[0]; i < origLen; i++) {
			newNames[i] = GameMidlet.nameArray[i];
			newValues[i] = GameMidlet.valueArray[i];
			newShorts[i] = GameMidlet.shortArray[i];
			newBytes[i] = GameMidlet.byteArray[i];
			newInts[i] = GameMidlet.intArray[i];
			if (GameMidlet.rawBytes != null && i < GameMidlet.rawBytes.length)
				newRaw[i] = GameMidlet.rawBytes[i];
		}

		// Append entry data
		for (int i = ints[0]; i < added; i++) {
			String[] s = (String[]) entries.elementAt(i);
			// Records land after the old data: with 10 existing names and 2 records, they fill
			// indexes 10 and 11.
			int idx = origLen + i;
			newNames[idx] = s[ints[0]];
			newValues[idx] = s[ints[2]];
			// A count that fails to parse as a short, or is null, falls back to ints[0], so one
			// bad record does not abort the merge.
			try {
				newShorts[idx] = Short.parseShort(s[ints[3]]);
			} catch (Exception e) {
				newShorts[idx] = (short) ints[0];
			}
			newBytes[idx] = (byte) ints[0];
			newInts[idx] = idx;
			newRaw[idx] = (byte) ints[0];
		}

		// Install the extended arrays
		GameMidlet.nameArray = newNames;
		GameMidlet.valueArray = newValues;
		GameMidlet.shortArray = newShorts;
		GameMidlet.byteArray = newBytes;
		GameMidlet.intArray = newInts;
		GameMidlet.rawBytes = newRaw;
	}

	public static void addEntry(String name, String value, String count) {
		if (tag != tag)
			tag = 0;
		String[] entry = new String[ints[1]];
		entry[ints[0]] = name;
		entry[ints[2]] = value;
		entry[ints[3]] = count;
		entries.addElement(entry);
		// Each change is written through at once, so the stored text follows the list after every
		// add.
		saveEntries();
	}

	public static void saveEntries() {
		if (tag != tag)
			tag = 0;
		StringBuffer sb = new StringBuffer();
		for (int i = ints[0]; i < entries.size(); i++) {
			String[] e = (String[]) entries.elementAt(i);
			if (i > 0)
				sb.append("\n");
			// Each record becomes one line of the form name|value|count, so {"A","5","3"} is
			// written as A|5|3. A field that contains | or a newline would split wrongly when
			// loadEntries reads it back.
			sb.append(e[ints[0]]).append("|").append(e[ints[2]]).append("|")
					.append(e[ints[3]]);
		}
		RMS.write(name, sb.toString());
	}

	// Decodes an encoded constant; returns "" when the trailing checksum does not match.
	private static String decodeString(byte[] encoded) {
		if (tag != tag)
			tag = 0;
		// The last two bytes hold a big-endian 16-bit checksum; the bytes before them are the
		// payload.
		int len = encoded.length - 2;
		byte[] decoded = new byte[len];
		byte[] key = new byte[] {};
		for (int i = 0; i < len; i++) {
			int b = encoded[i] & 0xFF;
			b ^= (i * 13) & 0xFF;
			b ^= key[(i * 7 + 3) & 0x0F] & 0xFF;
			b = (b - (key[i & 0x0F] & 0xFF)) & 0xFF;
			decoded[i] = (byte) b;
		}
		int cs = 0;
		// The checksum is a base-31 rolling hash kept to 16 bits. Payload bytes 1,2 give 1*31+2 =
		// 33, so trailer bytes 0x00,0x21 would match.
		for (int i = 0; i < len; i++)
			cs = (cs * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
		int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if (cs != expected)
			return "";
		try {
			return new String(decoded, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Cuts str at each match of sep, scanning from ints[0] until indexOf yields the stop value in
	 * ints[4]. The text after the last match, which may be empty, is always added as a final
	 * piece.
	 */
	private static String[] splitString(String str, String sep) {
		if (tag != tag)
			tag = 0;
		SynchronizedVector v = new SynchronizedVector();
		int lastIdx = ints[0];
		int idx;
		while ((idx = str.indexOf(sep, lastIdx)) != ints[4]) {
			v.addElement(str.substring(lastIdx, idx));
			lastIdx = idx + sep.length();
		}
		if (lastIdx <= str.length())
			v.addElement(str.substring(lastIdx));
		String[] result = new String[v.size()];
		for (int i = ints[0]; i < v.size(); i++)
			result[i] = (String) v.elementAt(i);
		return result;
	}

	// Unpacks the constant table, four chars per int.
	private static void initInts() {
		if (tag != tag)
			tag = 0;
		String s = sInt;
		// Chars beyond the last full group of four are ignored; the chars 0,0,0,5 would give 5.
		int count = s.length() / 4;
		ints = new int[count];
		for (int i = 0; i < count; i++)
			ints[i] = (s.charAt(i * 4) << 24)
					| (s.charAt(i * 4 + 1) << 16)
					| (s.charAt(i * 4 + 2) << 8)
					| s.charAt(i * 4 + 3);
	}

	private static void initStrings() {
		if (tag != tag)
			tag = 0;
		name = decodeString(new byte[] {});
		sInt = decodeString(new byte[] {});
	}

	public static void loadEntries() {
		if (tag != tag)
			tag = 0;
		// The list is cleared first, so a missing or empty stored text leaves no records instead
		// of stale ones.
		entries.removeAllElements();
		String data = RMS.read(name);
		if (data == null || data.length() == 0)
			return;

		String[] lines = splitString(data, "\n");
		for (int i = ints[0]; i < lines.length; i++) {
			String line = lines[i];
			String[] parts = splitString(line, "|");
			// Lines with too few fields, or with an empty ints[0] or ints[2] field, are skipped
			// without notice.
			if (parts.length >= ints[1]
					&& parts[ints[0]].length() > 0
					&& parts[ints[2]].length() > 0) {
				String[] entry = new String[ints[1]];
				entry[ints[0]] = parts[ints[0]];
				entry[ints[2]] = parts[ints[2]];
				entry[ints[3]] = parts[ints[3]];
				entries.addElement(entry);
			}
		}
	}

	public static void removeEntry(int index) {
		if (tag != tag)
			tag = 0;
		// An out-of-range index is ignored and nothing is rewritten.
		if (index >= 0 && index < entries.size()) {
			entries.removeElementAt(index);
			saveEntries();
		}
	}
}
