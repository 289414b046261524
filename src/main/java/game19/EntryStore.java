/*
 * Keeps a list of entries, each a three-string array of name, code and timecode, and persists it
 * through RMS under recordKey as lines of name|code|timecode. addEntry and removeEntry change the
 * list and then rewrite the whole record. loadEntries rebuilds the list from the record, and
 * mergeEntries appends the list onto the parallel record arrays held in GameMidlet. The static
 * block decodes recordKey and the constants and creates the empty list before any method runs.
 */
package game19;

public final class EntryStore {
    private static int[] constants ;
    private static String recordKey ;
    /**
     * Elements are String[] of length constants[1]: index constants[0] holds the name,
     * constants[2] the code and constants[3] the timecode.
     */
    public static SyncVector entries;
    private static String encodedConstants ;
    
    static {
        initStrings();
        initConstants();
        entries = new SyncVector();
    }

    /**
     * Returns early when the list is empty or GameMidlet has no records. Otherwise it builds six
     * arrays, one slot per old record plus one per entry, and assigns all six at the end so the
     * parallel arrays keep equal lengths.
     */
    public static void mergeEntries() {
        if (entries.size() == 0) {
            return;
        }

        if (GameMidlet.recordNames == null) {
            return;
        }

        int oldLen = GameMidlet.recordNames.length;
        int newLen = entries.size();
        int totalLen = oldLen + newLen;

        String[] names = new String[totalLen];
        String[] values = new String[totalLen];
        short[] shorts = new short[totalLen];
        byte[] bytes = new byte[totalLen];
        int[] ints = new int[totalLen];
        byte[] flags = new byte[totalLen];

        // The other old arrays are read up to oldLen without a length check, so they must be at
        // least as long as recordNames. Only recordFlags may be null or shorter, and its missing
        // slots stay zero.
        for (int i = constants[0]; i < oldLen; i++) {
            names[i] = GameMidlet.recordNames[i];
            values[i] = GameMidlet.recordValues[i];
            shorts[i] = GameMidlet.recordShorts[i];
            bytes[i] = GameMidlet.recordBytes[i];
            ints[i] = GameMidlet.recordInts[i];

            if (GameMidlet.recordFlags != null && i < GameMidlet.recordFlags.length) {
                flags[i] = GameMidlet.recordFlags[i];
            }
        }

        // New records follow the old ones; with 5 old records and 2 entries they take indexes 5
        // and 6, and each ints slot holds its own index.
        for (int i = constants[0]; i < newLen; i++) {
            String[] entry = (String[]) entries.elementAt(i);
            int idx = oldLen + i;

            names[idx] = entry[constants[0]];
            values[idx] = entry[constants[2]];

            // A timecode that is not a valid short, such as 40000 or an empty string, falls back
            // to constants[0] instead of aborting the merge.
            try {
                shorts[idx] = Short.parseShort(entry[constants[3]]);
            } catch (Exception e) {
                shorts[idx] = (short) constants[0];
            }

            bytes[idx] = (byte) constants[0];
            ints[idx] = idx;
            flags[idx] = (byte) constants[0];
        }

        GameMidlet.recordNames = names;
        GameMidlet.recordValues = values;
        GameMidlet.recordShorts = shorts;
        GameMidlet.recordBytes = bytes;
        GameMidlet.recordInts = ints;
        GameMidlet.recordFlags = flags;
    }

    /**
     * Saves right after adding, so the stored record includes the new entry at once; each save
     * rewrites every entry.
     */
    public static void addEntry(String name, String code, String timecode) {
        String[] entry = new String[constants[1]];
        entry[constants[0]] = name;
        entry[constants[2]] = code;
        entry[constants[3]] = timecode;

        entries.addElement(entry);
        saveEntries();
    }

    /**
     * Entries are joined by newlines with no trailing one. An empty list writes an empty string,
     * which loadEntries treats as no entries.
     */
    public static void saveEntries() {
        StringBuffer sb = new StringBuffer();

        for (int i = constants[0]; i < entries.size(); i++) {
            String[] entry = (String[]) entries.elementAt(i);
            if (i > 0) {
                sb.append("\n");
            }
            sb.append(entry[constants[0]])
              .append("|")
              .append(entry[constants[2]])
              .append("|")
              .append(entry[constants[3]]);
        }

        RMS.writeRecord(recordKey, sb.toString());
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the result.
    private static String decodeStringFromBytes(byte[] encoded) {
        int decodedLen = encoded.length - 2;

        byte[] temp = new byte[decodedLen];
        byte[] mask = new byte[]{};

        for (int i = 0; i < decodedLen; i++) {
            int masked = encoded[i] & 0xFF;

            masked ^= (i * 13) & 0xFF;
            masked ^= mask[(i * 7 + 3) & 0x0F] & 0xFF;
            masked -= mask[i & 0x0F] & 0xFF;

            temp[i] = (byte) (masked & 0xFF);
        }
        
        int checksum = 0;
        for (int i = 0; i < decodedLen; i++) {
            checksum = (checksum * 31 + (temp[i] & 0xFF)) & 0xFFFF;
        }

        int storedChecksum =
            ((encoded[decodedLen] & 0xFF) << 8) |
            (encoded[decodedLen + 1] & 0xFF);

        if (checksum != storedChecksum) {
            return "";
        }

        try {
            return new String(temp, 0, decodedLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Splits at every delimiter until indexOf returns constants[4], then adds the tail, which
     * always happens because start never passes the input length. "a|b|" gives a, b and an empty
     * string, and input with no delimiter gives one part.
     */
    private static String[] splitString(String input, String delimiter) {
        SyncVector vec = new SyncVector();
        
        int start = constants[0];
        int index;
        while ((index = input.indexOf(delimiter, start)) != constants[4]) {
            vec.addElement(input.substring(start, index));
            start = index + delimiter.length();
        }
        
        if (start <= input.length()) {
            vec.addElement(input.substring(start));
        }
        
        String[] result = new String[vec.size()];
        for (int i = constants[0]; i < vec.size(); i++) {
            result[i] = (String) vec.elementAt(i);
        }
        
        return result;
    }


	// Packs every four characters of the decoded string into one int.
	private static void initConstants() {
		String fragment = encodedConstants;
		int count = fragment.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			constants[i] = (fragment.charAt(i * 4) << 24)
					| (fragment.charAt(i * 4 + 1) << 16)
					| (fragment.charAt(i * 4 + 2) << 8)
					| fragment.charAt(i * 4 + 3);
		}
	}

	private static void initStrings() {
		recordKey = decodeStringFromBytes(new byte[]{});
		encodedConstants = decodeStringFromBytes(new byte[]{});
	}

    /**
     * Clears the list first so that repeated loads do not duplicate entries; a missing or empty
     * record leaves the list empty.
     */
    public static void loadEntries() {
        entries.removeAllElements();

        String data = RMS.readRecord(recordKey);

        if (data == null || data.length() == 0) {
            return;
        }

        String[] lines = splitString(data, "\n");

        for (int i = constants[0]; i < lines.length; i++) {
            String[] parts = splitString(lines[i], "|");

            // Lines with fewer than constants[1] fields, or with an empty name or code, are
            // dropped; an empty timecode is kept.
            if (parts.length >= constants[1]) {
                if (parts[constants[0]].length() > 0 && parts[constants[2]].length() > 0) {
                    String[] entry = new String[constants[1]];
                    entry[constants[0]] = parts[constants[0]];
                    entry[constants[2]] = parts[constants[2]];
                    entry[constants[3]] = parts[constants[3]];
                    entries.addElement(entry);
                }
            }
        }
    }

    /**
     * An index outside the list is ignored and triggers no save.
     */
    public static void removeEntry(int index) {
        if (index >= 0 && index < entries.size()) {
            entries.removeElementAt(index);
            saveEntries();
        }
    }
}
