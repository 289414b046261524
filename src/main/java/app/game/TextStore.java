/*
 * Keeps an in-memory list of three-field text entries and mirrors it to RMS storage under
 * itemName. Both add and remove save the whole list immediately. load clears the list and rebuilds
 * it from storage, skipping malformed lines. applyToGame appends the entries to GameMidlet's
 * parallel arrays by building new arrays that are each one entry longer per stored entry, then
 * swapping them in.
 */
package app.game;

public final class TextStore {

	private static String tableSource;

	private static int[] numbers;

	static {
		initStrings();
		initNumbers();
	}

	/**
	 * Each element is a String[] of length numbers[1], with name at numbers[0], description at
	 * numbers[2] and level at numbers[3].
	 */
	public static SynchronizedVector entries = new SynchronizedVector();

	// Appends the stored entries to the tables held by GameMidlet.
	public static void applyToGame() {
		if (entries.size() == 0)
			return;
		if (GameMidlet.names == null)
			return;
		int oldCount = GameMidlet.names.length;
		int addedCount = entries.size();
		String[] names = new String[oldCount + addedCount];
		String[] descriptions = new String[oldCount + addedCount];
		short[] levels = new short[oldCount + addedCount];
		byte[] kinds = new byte[oldCount + addedCount];
		int[] values = new int[oldCount + addedCount];
		byte[] extraData = new byte[oldCount + addedCount];
		for (int i = numbers[0]; i < oldCount; i++) {
			names[i] = GameMidlet.names[i];
			descriptions[i] = GameMidlet.descriptions[i];
			levels[i] = GameMidlet.levels[i];
			kinds[i] = GameMidlet.kinds[i];
			values[i] = GameMidlet.values[i];
			// extraData may be null or shorter than names; old slots it lacks are left 0.
			if (GameMidlet.extraData != null)
				if (i < GameMidlet.extraData.length)
					extraData[i] = GameMidlet.extraData[i];
		}
		for (int i = numbers[0]; i < addedCount; i++) {
			String[] entry = (String[]) entries.elementAt(i);
			names[oldCount + i] = entry[numbers[0]];
			descriptions[oldCount + i] = entry[numbers[2]];
			try {
				// A level that is not a valid short falls back to numbers[0] and does not stop the
				// merge.
				levels[oldCount + i] = Short.parseShort(entry[numbers[3]]);
			} catch (Exception e) {
				levels[oldCount + i] = (short) numbers[0];
			}
			kinds[oldCount + i] = (byte) numbers[0];
			// Each added entry's value is its index in the combined table; with oldCount 10, the
			// first added entry gets 10.
			values[oldCount + i] = oldCount + i;
			extraData[oldCount + i] = (byte) numbers[0];
		}
		GameMidlet.names = names;
		GameMidlet.descriptions = descriptions;
		GameMidlet.levels = levels;
		GameMidlet.kinds = kinds;
		GameMidlet.values = values;
		GameMidlet.extraData = extraData;
	}

	public static void add(String name, String description, String level) {
		String[] entry;
		(entry = new String[numbers[1]])[numbers[0]] = name;
		entry[numbers[2]] = description;
		entry[numbers[3]] = level;
		entries.addElement(entry);
		save();
	}

	// Stores the entries one per line, fields separated by '|'.
	public static void save() {
		StringBuffer stringBuffer = new StringBuffer();
		int i = numbers[0];
		while (i < entries.size()) {
			String[] entry = (String[]) entries.elementAt(i);
			if (i > 0)
				stringBuffer.append("\n");
			stringBuffer.append(entry[numbers[0]]).append("|").append(
					entry[numbers[2]]).append("|")
					.append(entry[numbers[3]]);
			i++;
		}
		RMS.saveString(TextStore.itemName, stringBuffer.toString());
	}

	// Decodes an obfuscated string; returns "" when the trailing checksum does not match.
	private static String decodeString(byte[] rawData) {
		int i = rawData.length - 2;
		byte[] bs = new byte[i];
		byte[] key = {};
		for (int j = 0; j < i; j++) {
			int k = (rawData[j] & 0xff) ^ (j * 13 & 0xff);
			k ^= key[(j * 7 + 3) & 0x0f] & 0xff;
			bs[j] = (byte) ((k - (key[j & 0x0f] & 0xff)) & 0xff);
		}
		int cs = 0;
		for (int j = 0; j < i; j++)
			cs = (cs * 31 + (bs[j] & 0xff)) & 0xffff;
		int storedCs = ((rawData[i] & 0xff) << 8) | (rawData[i + 1] & 0xff);
		if (cs != storedCs)
			return "";
		try {
			return new String(bs, 0, i, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * After the last match the remainder is always appended, because i never passes text.length();
	 * text that ends with the separator therefore gives a final empty element.
	 */
	private static String[] split(String text, String separator) {
		SynchronizedVector parts = new SynchronizedVector();
		int i = numbers[0];
		while (true) {
			int i1;
			if ((i1 = text.indexOf(separator, i)) == numbers[4])
				break;
			parts.addElement(text.substring(i, i1));
			i = i1 + separator.length();
		}
		if (i <= text.length())
			parts.addElement(text.substring(i));
		String[] result = new String[parts.size()];
		for (int i2 = numbers[0]; i2 < parts.size(); i2++)
			result[i2] = (String) parts.elementAt(i2);
		return result;
	}

	// Builds the constant table, four chars per int.
	private static void initNumbers() {
		String s = tableSource;
		numbers = new int[s.length() / 4];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
					| (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
		}
	}

	private static void initStrings() {
		itemName = decodeString(new byte[] {});
		tableSource = decodeString(new byte[] {});
	}

	private static String itemName;

	/**
	 * Clears entries even when storage holds nothing, so a missing or empty record leaves the list
	 * empty.
	 */
	public static void load() {
		entries.removeAllElements();
		String string;
		if ((string = RMS.loadString(itemName)) != null
				&& string.length() != 0) {
			String[] lines = split(string, "\n");
			int i = numbers[0];
			while (i < lines.length) {
				String[] fields;
				// A line is kept only if it has at least numbers[1] fields and a non-empty name
				// and description; the level may be empty.
				if ((fields = split(lines[i], "|")).length >= numbers[1]
						&& fields[numbers[0]]
								.length() > 0
						&& fields[numbers[2]]
								.length() > 0) {
					String[] entry;
					(entry = new String[numbers[1]])[numbers[0]] = fields[numbers[0]];
					entry[numbers[2]] = fields[numbers[2]];
					entry[numbers[3]] = fields[numbers[3]];
					entries.addElement(entry);
				}
				i++;
			}
		}
	}

	/**
	 * An index out of range is ignored and nothing is saved.
	 */
	public static void remove(int i) {
		if (i >= 0 && i < entries.size()) {
			entries.removeElementAt(i);
			save();
		}
	}

}
