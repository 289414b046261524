/*
 * Keeps a list of three-field string records in memory and persists it to RMS under storeKey as
 * newline-separated lines of '|'-separated fields. load replaces the list from storage, addRecord
 * and removeRecord change it and save straight away, and syncGameData appends the list to
 * GameMidlet's parallel record arrays. Each record is a String array of length numConsts[1], read
 * and written at indices numConsts[0], [2] and [3].
 */
package game13;

public final class RecordStore3 {
	private static String storeKey;
	/**
	 * Each element is a String array holding name, value and number at indices numConsts[0], [2]
	 * and [3].
	 */
	public static SyncVector records;

	static {
		initStrings();
		initNumConsts();
		// Created after the constants are decoded, since every other method indexes records
		// through numConsts.
		records = new SyncVector();
	}

	/**
	 * Builds new parallel arrays sized to the old length plus the record count, copies the old
	 * entries, then appends the records. With 5 existing entries and 2 records, the new arrays
	 * have length 7 and the records land at 5 and 6. records is not cleared here, so each call
	 * appends the whole list again.
	 */
	public static void syncGameData() {
		if (records.size() == 0) {
			return;
		}
		// Without existing names there is nothing to extend, so all GameMidlet arrays stay as they
		// were.
		if (GameMidlet.recordNames == null) {
			return;
		}
		final int n = GameMidlet.recordNames.length;
		final int n2 = records.size();
		final String[] newNames = new String[n + n2];
		final String[] newValues = new String[newNames.length];
		final short[] newShorts = new short[newNames.length];
		final byte[] newBytes = new byte[newNames.length];
		final int[] newInts = new int[newNames.length];
		final byte[] newFlags = new byte[newNames.length];
		for (int i = RecordStore3.numConsts[0]; i < n; ++i) {
			newNames[i] = GameMidlet.recordNames[i];
			newValues[i] = GameMidlet.recordValues[i];
			newShorts[i] = GameMidlet.recordShorts[i];
			newBytes[i] = GameMidlet.recordBytes[i];
			newInts[i] = GameMidlet.recordInts[i];
			// recordFlags may be null or shorter than recordNames; uncopied flags keep Java's
			// default of 0.
			if (GameMidlet.recordFlags != null
					&& i < GameMidlet.recordFlags.length) {
				newFlags[i] = GameMidlet.recordFlags[i];
			}
		}
		for (int i = RecordStore3.numConsts[0]; i < n2; ++i) {
			final String[] array = (String[]) RecordStore3.records
					.elementAt(i);
			newNames[n + i] = array[RecordStore3.numConsts[0]];
			newValues[n + i] = array[RecordStore3.numConsts[2]];
			try {
				// A null or non-numeric number field makes parseShort throw, and the entry falls
				// back to numConsts[0].
				newShorts[n + i] = Short.parseShort(array[RecordStore3.numConsts[3]]);
			} catch (Exception ex) {
				newShorts[n + i] = (short) RecordStore3.numConsts[0];
			}
			newBytes[n + i] = (byte) RecordStore3.numConsts[0];
			// Each appended entry stores its own position in the combined arrays.
			newInts[n + i] = n + i;
			newFlags[n + i] = (byte) RecordStore3.numConsts[0];
		}
		// All six arrays are replaced together so they keep the same length.
		GameMidlet.recordNames = newNames;
		GameMidlet.recordValues = newValues;
		GameMidlet.recordShorts = newShorts;
		GameMidlet.recordBytes = newBytes;
		GameMidlet.recordInts = newInts;
		GameMidlet.recordFlags = newFlags;
	}

	/**
	 * Saving on every add keeps storage in step with the in-memory list.
	 */
	public static void addRecord(final String name, final String value, final String number) {
		final String[] entry = new String[RecordStore3.numConsts[1]];
		entry[RecordStore3.numConsts[0]] = name;
		entry[RecordStore3.numConsts[2]] = value;
		entry[RecordStore3.numConsts[3]] = number;
		RecordStore3.records.addElement(entry);
		save();
	}

	/**
	 * Writes one line per record as name|value|number, so records ("a","b","7") and ("c","d","8")
	 * become "a|b|7\nc|d|8"; an empty list saves an empty string.
	 */
	public static void save() {
		StringBuffer sb = new StringBuffer();
		for (int i = RecordStore3.numConsts[0]; i < RecordStore3.records
				.size(); ++i) {
			final String[] array = (String[]) RecordStore3.records
					.elementAt(i);
			if (i > 0) {
				sb.append("\n");
			}
			sb.append(array[RecordStore3.numConsts[0]]).append("|")
					.append(array[RecordStore3.numConsts[2]]).append("|")
					.append(array[RecordStore3.numConsts[3]]);
		}
		RMS.saveString(RecordStore3.storeKey, sb.toString());
	}

	private static String decodeString(final byte[] array) {
		final int n = array.length - 2;
		final byte[] array2 = new byte[n];
		final byte[] array3 = new byte[] {

		};
		for (int i = 0; i < n; ++i) {
			array2[i] = (byte) (((array[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (array3[(i * 7 + 3) & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
		}
		int n2 = 0;
		for (int j = 0; j < n; ++j) {
			n2 = (n2 * 31 + (array2[j] & 0xFF) & 0xFFFF);
		}
		final int n3 = (array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF);
		if (n2 != n3) {
			return "";
		}
		String substring;
		try {
			substring = new String(array2, 0, n, "UTF-8");
		} catch (Exception ex) {
			substring = "";
		}
		return substring;
	}

	/**
	 * Splits on the literal separator and keeps empty pieces between separators; the text after
	 * the last separator is added as the final piece.
	 */
	private static String[] split(final String s, final String s2) {
		int i = RecordStore3.numConsts[0];
		final SyncVector syncVector = new SyncVector();
		int n;
		for (i = RecordStore3.numConsts[0]; (n = s.indexOf(s2, i)) != RecordStore3.numConsts[4]; i = n
				+ s2.length()) {
			syncVector.addElement(s.substring(i, n));
		}
		if (i <= s.length()) {
			syncVector.addElement(s.substring(i));
		}
		final String[] array = new String[syncVector.size()];
		for (int j = RecordStore3.numConsts[0]; j < syncVector
				.size(); ++j) {
			array[j] = (String) syncVector.elementAt(j);
		}
		return array;
	}

	private static int[] numConsts;
	private static String numConstsSource;

	private static void initNumConsts() {
		final String s = RecordStore3.numConstsSource;
		final int n = s.length() / 4;
		RecordStore3.numConsts = new int[n];
		for (int i = 0; i < n; ++i) {
			RecordStore3.numConsts[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1)
					<< 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
		}
	}

	private static void initStrings() {
		RecordStore3.storeKey = decodeString(new byte[] {

		});
		RecordStore3.numConstsSource = decodeString(new byte[] {

		});
	}

	/**
	 * Clears the list first, so a missing or empty stored string leaves it empty.
	 */
	public static void load() {
		RecordStore3.records.removeAllElements();
		String stored;
		if ((stored = RMS.loadString(RecordStore3.storeKey)) == null
				|| stored.length() == 0) {
			return;
		}
		final String[] split = split(stored,
				"\n");
		for (int i = RecordStore3.numConsts[0]; i < split.length; ++i) {
			final String[] split2;
			// Lines with too few fields or an empty name or value are skipped instead of failing
			// the whole load.
			if ((split2 = split(split[i],
					"|")).length >= RecordStore3.numConsts[1]
					&& split2[RecordStore3.numConsts[0]].length() > 0
					&& split2[RecordStore3.numConsts[2]].length() > 0) {
				final String[] entry = new String[RecordStore3.numConsts[1]];
				entry[RecordStore3.numConsts[0]] = split2[RecordStore3.numConsts[0]];
				entry[RecordStore3.numConsts[2]] = split2[RecordStore3.numConsts[2]];
				entry[RecordStore3.numConsts[3]] = split2[RecordStore3.numConsts[3]];
				RecordStore3.records.addElement(entry);
			}
		}
	}

	/**
	 * An out-of-range index is ignored and nothing is saved.
	 */
	public static void removeRecord(final int n) {
		if (n < 0 || n >= RecordStore3.records.size()) {
			return;
		}
		RecordStore3.records.removeElementAt(n);
		save();
	}
}
