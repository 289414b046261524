/*
 * Keeps a list of server entries, each a string array of name, host and port, in the static
 * records vector. The list is persisted as one string under recordKey through RMS, with entries on
 * separate lines and fields joined by '|'. addRecord and removeRecord save at once, loadRecords
 * replaces the list from storage, and mergeIntoGame appends the entries to GameMidlet's parallel
 * server arrays.
 */
package game18;

public final class RecordStore3 {
	private static final String decode(byte[] data) {
		int guardValue = guard;
		int length = data.length - 2;
		byte[] output = new byte[length];
		byte[] key = {};

		int counter;
		for(counter = 0; counter < length; ++counter) {
			output[counter] = (byte)((data[counter] & 255 ^ counter * 13 & 255 ^ key[counter * 7 + 3 & 15] & 255) - (key[counter & 15] & 255) & 255);
		}

		counter = 0;

		for(int i = 0; i < length; ++i) {
			counter = counter * 31 + (output[i] & 255) & '\uffff';
		}

		// the last two bytes carry a checksum of the decoded text
		if (counter != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
			return "";
		} else {
			try {
				return new String(output, 0, length, "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
	}

	static {
		initStrings();
		initConstants();
		// The vector is created after the constants exist, because every method indexes records
		// through them.
		records = new SynchronizedVector();
	}

	/**
	 * Stores the three values at slots constants[0], constants[2] and constants[3] of an array of
	 * size constants[1], then rewrites the whole stored list.
	 */
	public static final void addRecord(String name, String host, String port) {
		int guardValue = guard;
		SynchronizedVector list = records;
		String[] record = new String[RecordStore3.constants[1]];
		record[RecordStore3.constants[0]] = name;
		record[RecordStore3.constants[2]] = host;
		record[RecordStore3.constants[3]] = port;
		list.addElement(record);
		saveRecords();
	}

	private static final void initConstants() {
		int guardValue = guard;
		String source = constantData;
		int count = source.length() / 4;
		constants = new int[count];

		for(int i = 0; i < count; ++i) {
			constants[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
		}

	}

	/**
	 * Splits on a literal separator and keeps empty pieces, for example "a||b" gives "a", "", "b"
	 * and "a|" gives "a", "". The loop ends when indexOf returns constants[4].
	 */
	private static final String[] split(String text, String separator) {
		int guardValue = guard;
		SynchronizedVector parts = new SynchronizedVector();
		int start = RecordStore3.constants[0];

		int found;
		while((found = text.indexOf(separator, start)) != RecordStore3.constants[4]) {
			parts.addElement(text.substring(start, found));
			start = found + separator.length();
		}

		if (start <= text.length()) {
			parts.addElement(text.substring(start));
		}

		String[] result = new String[parts.size()];

		for(found = RecordStore3.constants[0]; found < parts.size(); ++found) {
			result[found] = (String)parts.elementAt(found);
		}

		return result;
	}

	/**
	 * Clears the list first, so a missing or empty stored string leaves it empty. A line is kept
	 * only if it has at least constants[1] fields and non-empty name and host fields. The port may
	 * be empty, and extra fields are ignored.
	 */
	public static final void loadRecords() {
		int guardValue = guard;
		records.removeAllElements();
		String stored;
		if ((stored = RMS.loadString(recordKey)) != null && stored.length() != 0) {
			String[] lines = split(stored, "\n");

			for(int i = RecordStore3.constants[0]; i < lines.length; ++i) {
				String[] fields;
				if ((fields = split(lines[i], "|")).length >= RecordStore3.constants[1] && fields[RecordStore3.constants[0]].length() > 0 && fields[RecordStore3.constants[2]].length() > 0) {
					SynchronizedVector list = records;
					String[] record = new String[RecordStore3.constants[1]];
					record[RecordStore3.constants[0]] = fields[RecordStore3.constants[0]];
					record[RecordStore3.constants[2]] = fields[RecordStore3.constants[2]];
					record[RecordStore3.constants[3]] = fields[RecordStore3.constants[3]];
					list.addElement(record);
				}
			}

		}
	}

	/**
	 * Does nothing if there are no records or if GameMidlet has no server list. Otherwise it
	 * builds arrays of size old plus new, copies the old entries and appends the records. With 3
	 * existing entries and 2 records, the records land in slots 3 and 4 with ids 3 and 4. Nothing
	 * prevents duplicates, so a second call appends the records again.
	 */
	public static final void mergeIntoGame() {
		int guardValue = guard;
		if (records.size() == 0) {
			return;
		} else if (GameMidlet.serverNames == null) {
			return;
		} else {
			String[] oldNames = GameMidlet.serverNames;
			int oldCount = oldNames.length;
			int added = records.size();
			int total = oldCount + added;
			String[] names = new String[total];
			String[] hosts = new String[total];
			short[] ports = new short[total];
			byte[] flags = new byte[total];
			int[] ids = new int[total];
			byte[] data = new byte[total];

			int i;
			int slot;
			for(i = RecordStore3.constants[0]; i < oldCount; ++i) {
				names[i] = GameMidlet.serverNames[i];
				hosts[i] = GameMidlet.serverHosts[i];
				ports[i] = GameMidlet.serverPorts[i];
				flags[i] = GameMidlet.serverFlags[i];
				ids[i] = GameMidlet.serverIds[i];
				// dataBuffer may be null or shorter than the name list; bytes it lacks stay zero.
				if (GameMidlet.dataBuffer != null && i < GameMidlet.dataBuffer.length) {
					data[i] = GameMidlet.dataBuffer[i];
				}
			}

			for(i = RecordStore3.constants[0]; i < added; ++i) {
				String[] record = (String[])records.elementAt(i);
				slot = oldCount + i;
				names[slot] = record[RecordStore3.constants[0]];
				hosts[slot] = record[RecordStore3.constants[2]];

				// A port that Short.parseShort rejects, including values above 32767, falls back
				// to constants[0].
				try {
					ports[slot] = Short.parseShort(record[RecordStore3.constants[3]]);
				} catch (Exception e) {
					ports[slot] = (short)RecordStore3.constants[0];
				}

				flags[slot] = (byte)RecordStore3.constants[0];
				ids[slot] = slot;
				data[slot] = (byte)RecordStore3.constants[0];
			}

			// The GameMidlet arrays are replaced only after every new array is filled.
			GameMidlet.serverNames = names;
			GameMidlet.serverHosts = hosts;
			GameMidlet.serverPorts = ports;
			GameMidlet.serverFlags = flags;
			GameMidlet.serverIds = ids;
			GameMidlet.dataBuffer = data;
		}
	}

	/**
	 * An out-of-range index is ignored, and nothing is saved in that case.
	 */
	public static final void removeRecord(int index) {
		int guardValue = guard;
		if (index >= 0 && index < records.size()) {
			records.removeElementAt(index);
			saveRecords();
		}
	}

	private static final void initStrings() {
		int guardValue = guard;
		recordKey = decode(new byte[]{});
		constantData = decode(new byte[]{});
	}

	/**
	 * Writes one line per record with no trailing newline, so two records give "a|h|1\nb|g|2". An
	 * empty list saves an empty string, which loadRecords reads as no records.
	 */
	public static final void saveRecords() {
		int guardValue = guard;
		StringBuffer buffer = new StringBuffer();

		for(int i = RecordStore3.constants[0]; i < records.size(); ++i) {
			String[] record = (String[])records.elementAt(i);
			if (i > 0) {
				buffer.append("\n");
			}

			buffer.append(record[RecordStore3.constants[0]]).append("|").append(record[RecordStore3.constants[2]]).append("|").append(record[RecordStore3.constants[3]]);
		}

		RMS.saveString(recordKey, buffer.toString());
	}

	public static SynchronizedVector records;
	private static int[] constants;
	private static String recordKey;
	private static String constantData;
	private static int guard;
}
