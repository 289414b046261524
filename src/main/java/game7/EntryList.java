/*
 * Keeps extra entries as three-slot String arrays in a shared SyncVector and persists them as one
 * record-store string under storeName, one entry per line with its fields joined by "|". load
 * replaces the list from the store. addEntry and removeEntry change the list and immediately
 * rewrite the whole store. mergeIntoGame appends the entries to GameMidlet's six parallel tables
 * by reallocating each of them. Array sizes and field slots come from the constants table, which
 * is built after the strings it reads are decoded.
 */
package game7;

// Extra entries kept in the record store as "key|value|id" lines and appended to the game tables
public final class EntryList {
	public static SyncVector entries;
	private static String storeName;
	private static String encodedConstants;
	private static int[] constants;
	static {
		initStrings();
		initConstants();
		// The list starts empty and is filled from storage only when load is called.
		entries = new SyncVector();
	}
	/**
	 * Returns unchanged when there are no entries or GameMidlet.keys is null. Each call appends
	 * again, so a second call duplicates the entries in the tables.
	 */
	public static void mergeIntoGame() {
		if (entries.size() == 0) return;
		if (GameMidlet.keys == null) return;
		int oldCount = GameMidlet.keys.length;
		int addCount = entries.size();
		int total = oldCount + addCount;
		String[] mergedKeys = new String[total];
		String[] mergedValues = new String[total];
		short[] mergedIds = new short[total];
		byte[] mergedCosts = new byte[total];
		int[] mergedPrices = new int[total];
		byte[] mergedMinLevels = new byte[total];
		// Existing rows are copied by index. If extra is null or shorter, the rows it lacks keep
		// 0.
		for (int i = constants[0]; i < oldCount; i++) {
			mergedKeys[i] = GameMidlet.keys[i];
			mergedValues[i] = GameMidlet.values[i];
			mergedIds[i] = GameMidlet.levels[i];
			mergedCosts[i] = GameMidlet.flags[i];
			mergedPrices[i] = GameMidlet.counts[i];
			if (GameMidlet.extra != null && i < GameMidlet.extra.length) {
				mergedMinLevels[i] = GameMidlet.extra[i];
			}
		}
		// New rows follow the old ones. With 5 old rows and 2 entries, they land at indices 5 and
		// 6.
		for (int i = constants[0]; i < addCount; i++) {
			String[] entry = (String[]) entries.elementAt(i);
			int idx = oldCount + i;
			mergedKeys[idx] = entry[constants[0]];
			mergedValues[idx] = entry[constants[2]];
			try {
				// An id that is empty, non-numeric or outside the short range falls back to the
				// default from the constants table.
				mergedIds[idx] = Short.parseShort(entry[constants[3]]);
			} catch (Exception e) {
				mergedIds[idx] = (short) constants[0];
			}
			mergedCosts[idx] = (byte) constants[0];
			// The price slot of a new row holds the row's own index, e.g. 5 and 6 in the example
			// above.
			mergedPrices[idx] = idx;
			mergedMinLevels[idx] = (byte) constants[0];
		}
		// All six arrays are replaced together and have the same length, total, so the tables stay
		// parallel.
		GameMidlet.keys = mergedKeys;
		GameMidlet.values = mergedValues;
		GameMidlet.levels = mergedIds;
		GameMidlet.flags = mergedCosts;
		GameMidlet.counts = mergedPrices;
		GameMidlet.extra = mergedMinLevels;
	}
	/**
	 * Every add writes the whole store, and duplicates are kept. A field containing "|" or a
	 * newline is written as is, so the next load splits it differently.
	 */
	public static void addEntry(String key, String value, String id) {
		String[] entry = new String[constants[1]];
		entry[constants[0]] = key;
		entry[constants[2]] = value;
		entry[constants[3]] = id;
		entries.addElement(entry);
		save();
	}
	public static void load() {
		// Clearing first means a missing or empty record leaves the list empty instead of stale.
		entries.removeAllElements();
		String data = RMS.readString(storeName);
		if (data == null || data.length() == 0) return;
		String[] lines = split(data, "\n");
		for (int i = constants[0]; i < lines.length; i++) {
			String[] parts = split(lines[i], "|");
			// Lines with too few parts, or with an empty key or value, are dropped. The id may be
			// empty.
			if (parts.length >= constants[1] && parts[constants[0]].length() > 0
					&& parts[constants[2]].length() > 0) {
				String[] entry = new String[constants[1]];
				entry[constants[0]] = parts[constants[0]];
				entry[constants[2]] = parts[constants[2]];
				entry[constants[3]] = parts[constants[3]];
				entries.addElement(entry);
			}
		}
	}
	/**
	 * An out-of-range index is ignored and nothing is saved.
	 */
	public static void removeEntry(int index) {
		if (index < 0 || index >= entries.size()) return;
		entries.removeElementAt(index);
		save();
	}
	/**
	 * An empty list writes an empty string, which load treats as no entries.
	 */
	public static void save() {
		StringBuffer buf = new StringBuffer();
		for (int i = constants[0]; i < entries.size(); i++) {
			String[] entry = (String[]) entries.elementAt(i);
			if (i > 0) buf.append("\n");
			buf.append(entry[constants[0]]).append("|").append(entry[constants[2]])
				.append("|").append(entry[constants[3]]);
		}
		RMS.writeString(storeName, buf.toString());
	}
	/**
	 * Unlike a regex split, this keeps empty pieces: "a||b" gives "a", "", "b", and "a|" gives
	 * "a", "". After the loop start never exceeds the length, so the last piece is always added.
	 */
	private static String[] split(String s, String delim) {
		SyncVector parts = new SyncVector();
		int start = constants[0];
		int idx;
		while ((idx = s.indexOf(delim, start)) != constants[4]) {
			parts.addElement(s.substring(start, idx));
			start = idx + delim.length();
		}
		if (start <= s.length()) {
			parts.addElement(s.substring(start));
		}
		String[] result = new String[parts.size()];
		for (int i = constants[0]; i < parts.size(); i++) {
			result[i] = (String) parts.elementAt(i);
		}
		return result;
	}
	// Decodes an obfuscated string; an empty result means the checksum did not match
	private static String decodeString(byte[] enc) {
		int len = enc.length - 2;
		byte[] out = new byte[len];
		byte[] key = {};
		for (int i = 0; i < len; i++) {
			out[i] = (byte)(((enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF);
		}
		int chk = 0;
		for (int i = 0; i < len; i++) chk = (chk * 31 + (out[i] & 0xFF)) & 0xFFFF;
		int stored = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
		if (chk != stored) return "";
		try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
	}
	// Packs every four chars of the decoded string into one int
	private static void initConstants() {
		String enc = encodedConstants;
		int n = enc.length() / 4;
		constants = new int[n];
		for (int i = 0; i < n; i++) {
			constants[i] = (enc.charAt(i * 4)     << 24)
			             | (enc.charAt(i * 4 + 1) << 16)
			             | (enc.charAt(i * 4 + 2) << 8)
			             | enc.charAt(i * 4 + 3);
		}
	}
	private static void initStrings() {
		storeName = decodeString(new byte[] {});
		encodedConstants = decodeString(new byte[] {});
	}
}
