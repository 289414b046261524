/*
 * Keeps a list of user-added goods, each entry a name, description and price, stored as one text
 * record through RMS under recordKey. addRecord and removeRecord change the list and save at once.
 * loadRecords replaces the list with what is stored. syncTables appends the list to the parallel
 * item tables held in GameMidlet. The static block decodes the record key and the int table that
 * supplies the indexes and sizes used here.
 */
package game22;

public final class ServerStore {
	private static String recordKey;
	private static String encodedConstants;
	private static int[] constants;
	/**
	 * Each element is a String[] of constants[1] slots: name at constants[0], description at
	 * constants[2], price at constants[3].
	 */
	public static SyncVector records = new SyncVector();
	
	static {
		initStrings();
		initConstants();
	}

	/**
	 * Returns without change when there are no records or GameMidlet.names is unset.
	 */
	public static void syncTables() {
		if (records.size() == 0) return;
		if (GameMidlet.names == null) return;
		
		int originalSize = GameMidlet.names.length;
		int goodsSize = records.size();
		// Example: 10 existing items and 2 records give tables of length 12, with the records at
		// indexes 10 and 11 and their scores set to 10 and 11.
		String[] names = new String[originalSize + goodsSize];
		String[] descriptions = new String[originalSize + goodsSize];
		short[] costs = new short[originalSize + goodsSize];
		byte[] levels = new byte[originalSize + goodsSize];
		int[] scores = new int[originalSize + goodsSize];
		byte[] rawData3 = new byte[originalSize + goodsSize];
		
		for (int i = constants[0]; i < originalSize; i++) {
			names[i] = GameMidlet.names[i];
			descriptions[i] = GameMidlet.descriptions[i];
			costs[i] = GameMidlet.costs[i];
			levels[i] = GameMidlet.levels[i];
			scores[i] = GameMidlet.scores[i];
			// rawData may be missing or shorter than names. Positions it lacks stay 0 from array
			// creation.
			if (GameMidlet.rawData != null && i < GameMidlet.rawData.length) {
				rawData3[i] = GameMidlet.rawData[i];
			}
		}
		for (int i = constants[0]; i < goodsSize; i++) {
			String[] item = (String[]) records.elementAt(i);
			int idx = originalSize + i;
			names[idx] = item[constants[0]];
			descriptions[idx] = item[constants[2]];
			try {
				// A price that is not a valid short, such as "40000" or an empty string, falls
				// back to constants[0] instead of ending the sync.
				costs[idx] = Short.parseShort(item[constants[3]]);
			} catch (Exception e) {
				costs[idx] = (short) constants[0];
			}
			levels[idx] = (byte) constants[0];
			scores[idx] = idx;
			rawData3[idx] = (byte) constants[0];
		}
		// The originals are copied on every call, so calling this again appends the same records a
		// second time.
		GameMidlet.names = names;
		GameMidlet.descriptions = descriptions;
		GameMidlet.costs = costs;
		GameMidlet.levels = levels;
		GameMidlet.scores = scores;
		GameMidlet.rawData = rawData3;
	}

	public static void addRecord(String name, String desc, String price) {
		String[] entry = new String[constants[1]];
		entry[constants[0]] = name;
		entry[constants[2]] = desc;
		entry[constants[3]] = price;
		records.addElement(entry);
		saveRecords();
	}

	/**
	 * Entries are joined by a newline and fields by "|", as in "Axe|Sharp|50\nBow|Long|80". A
	 * field holding either separator loads back split differently.
	 */
	public static void saveRecords() {
		StringBuffer buf = new StringBuffer();
		for (int i = constants[0]; i < records.size(); i++) {
			String[] item = (String[]) records.elementAt(i);
			if (i > 0) {
				buf.append("\n");
			}
			buf.append(item[constants[0]]).append("|").append(item[constants[2]])
				.append("|").append(item[constants[3]]);
		}
		RMS.saveString(recordKey, buf.toString());
	}

	/**
	 * The list is cleared first, so afterwards it mirrors the store. An absent or empty record
	 * leaves it empty.
	 */
	public static void loadRecords() {
		records.removeAllElements();
		String data = RMS.loadString(recordKey);
		if (data == null || data.length() == 0) return;
		String[] entries = split(data, "\n");
		for (int i = constants[0]; i < entries.length; i++) {
			String[] fields = split(entries[i], "|");
			// Entries with too few fields, or with an empty name or description, are dropped. An
			// empty price is kept.
			if (fields.length >= constants[1] && fields[constants[0]].length() > 0 && fields[constants[2]].length() > 0) {
				String[] entry = new String[constants[1]];
				entry[constants[0]] = fields[constants[0]];
				entry[constants[2]] = fields[constants[2]];
				entry[constants[3]] = fields[constants[3]];
				records.addElement(entry);
			}
		}
	}

	/**
	 * An out-of-range index changes nothing and skips the save.
	 */
	public static void removeRecord(int index) {
		if (index >= 0 && index < records.size()) {
			records.removeElementAt(index);
			saveRecords();
		}
	}

	// The last two bytes hold a 16-bit checksum of the decoded text.
	private static String decodeString(byte[] src) {
		int len = src.length - 2;
		byte[] decoded = new byte[len];
		byte[] mask = {};
		for (int i = 0; i < len; i++) {
			int keyByte = mask[(i * 7 + 3) & 0x0F] & 0xFF;
			decoded[i] = (byte) (((src[i] & 0xFF) ^ (i * 13 & 0xFF) ^ keyByte) - (mask[i & 0x0F] & 0xFF));
		}
		int checksum = 0;
		for (int i = 0; i < len; i++) {
			checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
		}
		int expected = ((src[len] & 0xFF) << 8) | 
				(src[len + 1] & 0xFF);
		// Example: bytes 65 then 66 sum to 65*31+66 = 2081, to match the stored pair 0x08, 0x21.
		if (checksum != expected) return "";
		try {
			return new String(decoded, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Empty pieces are kept, because adjacent delimiters give substring(start, pos) with start
	 * equal to pos. So "a||b" yields "a", "", "b". Text after the last delimiter is added after
	 * the loop.
	 */
	private static String[] split(String input, String delimiter) {
		SyncVector parts = new SyncVector();
		int start = constants[0];
		int pos;
		while ((pos = input.indexOf(delimiter, start)) != constants[4]) {
			parts.addElement(input.substring(start, pos));
			start = pos + delimiter.length();
		}
		if (start <= input.length()) {
			parts.addElement(input.substring(start));
		}
		String[] result = new String[parts.size()];
		for (int i = constants[0]; i < parts.size(); i++) {
			result[i] = (String) parts.elementAt(i);
		}
		return result;
	}

	// Unpacks the constant table, four chars per int.
	private static void initConstants() {
		String encoded = encodedConstants;
		// A 9-char string gives two ints, and the ninth char is ignored.
		int[] arr = new int[encoded.length() / 4];
		constants = arr;
		for (int i = 0; i < arr.length; i++) {
			arr[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) 
					| (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
		}
	}

	private static void initStrings() {
		recordKey = decodeString(new byte[] {});
		encodedConstants = decodeString(new byte[] {});
	}
}
