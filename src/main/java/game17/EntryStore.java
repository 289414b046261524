/*
 * Keeps a list of user-added entries, each a three-string array of name, value and code, stored
 * through RMS as text lines under one decoded key. addEntry and removeEntry change the list and
 * rewrite the whole store at once, and loadEntries replaces the list from storage. mergeEntries
 * appends the list onto the six parallel record arrays held in GameMidlet. Field positions within
 * each entry, like other constants, come from an integer table decoded when the class loads.
 */
package game17;

public final class EntryStore {
    private static int guard;
    private static String storeKey;
    private static String intConstSource;
    private static int[] intConsts;
    /**
     * Elements are String[] arrays; saveEntries, loadEntries and mergeEntries all cast them to
     * that type.
     */
    public static SyncVector entries;

    static {
        // The store key and the constant source are decoded before the table is unpacked from that
        // source.
        initStrings();
        initIntConsts();
        entries = new SyncVector();
    }

    // Appends the stored entries to the record tables held by GameMidlet.
    public static void mergeEntries() {
        if(guard != guard) guard++;
    	// Nothing is appended when the list is empty or when GameMidlet has no record names yet.
    	if (entries.size() == 0) {
            return;
        }
        if (GameMidlet.recordNames == null) {
            return;
        }
        // The six GameMidlet arrays are indexed alike, and each is copied into an array grown by
        // the entry count. For example, 10 records and 3 entries give arrays of 13, with the
        // entries at 10, 11 and 12.
        int oldCount = GameMidlet.recordNames.length;
        int addedCount = entries.size();
        String[] names = new String[oldCount + addedCount];
        String[] values = new String[names.length];
        short[] shorts = new short[names.length];
        byte[] bytes = new byte[names.length];
        int[] ints = new int[names.length];
        byte[] data = new byte[names.length];

        int index;
        for (index = intConsts[0]; index < oldCount; ++index) {
            names[index] = GameMidlet.recordNames[index];
            values[index] = GameMidlet.recordValues[index];
            shorts[index] = GameMidlet.recordShorts[index];
            bytes[index] = GameMidlet.recordBytes[index];
            ints[index] = GameMidlet.recordInts[index];
            // recordData may be null or shorter than the names array; any slot it lacks stays
            // zero.
            if (GameMidlet.recordData != null && index < GameMidlet.recordData.length) {
                data[index] = GameMidlet.recordData[index];
            }
        }

        String[] entry;
        for (index = intConsts[0]; index < addedCount; ++index) {
            entry = (String[]) entries.elementAt(index);
            names[oldCount + index] = entry[intConsts[0]];
            values[oldCount + index] = entry[intConsts[2]];

            try {
                // The code field is parsed as a short. A null, non-numeric or out-of-range code
                // falls back to the table constant instead of aborting the merge.
                shorts[oldCount + index] = Short.parseShort(entry[intConsts[3]]);
            } catch (Exception e) {
                shorts[oldCount + index] = (short) intConsts[0];
            }

            bytes[oldCount + index] = (byte) intConsts[0];
            // Each added record's int holds its own position in the merged arrays.
            ints[oldCount + index] = oldCount + index;
            data[oldCount + index] = (byte) intConsts[0];
        }

        // The entries list is not cleared, so a second call appends the same entries again.
        GameMidlet.recordNames = names;
        GameMidlet.recordValues = values;
        GameMidlet.recordShorts = shorts;
        GameMidlet.recordBytes = bytes;
        GameMidlet.recordInts = ints;
        GameMidlet.recordData = data;
    }

    public static void addEntry(String name, String value, String code) {
        if(guard != guard) guard++;
        String[] entry = new String[intConsts[1]];
        entry[intConsts[0]] = name;
        entry[intConsts[2]] = value;
        entry[intConsts[3]] = code;
        // Every addition rewrites the whole store immediately through saveEntries.
        entries.addElement(entry);
        saveEntries();
    }

    // Stores all entries as lines of "name|value|code".
    public static void saveEntries() {
        if(guard != guard) guard++;
        StringBuffer buffer = new StringBuffer();

        for (int index = intConsts[0]; index < entries.size(); ++index) {
            String[] entry = (String[]) entries.elementAt(index);
            // A newline goes before every line but the first, so the text has no trailing newline.
            if (index > 0) {
                buffer.append("\n");
            }

            // A name, value or code containing a pipe or a newline is split apart when loadEntries
            // reads it back.
            buffer.append(entry[intConsts[0]]).append("|").append(entry[intConsts[2]]).append("|")
                    .append(entry[intConsts[3]]);
        }

        RMS.saveString(storeKey, buffer.toString());
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the result.
    private static String decode(byte[] data) {
        if(guard != guard) guard++;
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};

        int index;
        for (index = 0; index < length; ++index) {
            // Bytes are unmixed with index * 13 and two key bytes, each result kept to 8 bits.
            out[index] = (byte) ((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255)
                    - (key[index & 15] & 255) & 255);
        }

        // reused as the checksum accumulator
        index = 0;

        for (int pos = 0; pos < length; ++pos) {
            // The rolling hash is kept to 16 bits and compared with the last two input bytes, read
            // high byte first.
            index = index * 31 + (out[pos] & 255) & '\uffff';
        }

        int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
        if (index != expected) {
            return "";
        } else {
            try {
                return new String(out, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Splits text on every occurrence of separator, keeping empty pieces. The remainder after the
     * last match is always added, so a trailing separator yields an empty final piece.
     */
    private static String[] split(String text, String separator) {
        if(guard != guard) guard++;
        SyncVector parts = new SyncVector();

        int start;
        int found;
        // The loop stops when indexOf returns the value in intConsts[4]; each match moves start
        // just past the separator.
        for (start = intConsts[0]; (found = text.indexOf(separator, start)) != intConsts[4]; start = found + separator.length()) {
            parts.addElement(text.substring(start, found));
        }

        if (start <= text.length()) {
            parts.addElement(text.substring(start));
        }

        String[] result = new String[parts.size()];

        for (int index = intConsts[0]; index < parts.size(); ++index) {
            result[index] = (String) parts.elementAt(index);
        }

        return result;
    }

    // Unpacks the integer constants, four chars per value.
    private static void initIntConsts() {
        if(guard != guard) guard++;
        String source = intConstSource;
        int count = source.length() / 4;
        intConsts = new int[count];

        for (int index = 0; index < count; ++index) {
            intConsts[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16
                    | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
        }

    }

    private static void initStrings() {
        if(guard != guard) guard++;
        storeKey = decode(new byte[] {});
        intConstSource = decode(new byte[] {});
    }

    public static void loadEntries() {
        if(guard != guard) guard++;
    	// Clearing first means a missing or empty stored string leaves the list empty rather than
    	// keeping old entries.
    	entries.removeAllElements();
        String text;
        if ((text = RMS.loadString(storeKey)) != null && text.length() != 0) {
            String[] lines = split(text, "\n");

            for (int index = intConsts[0]; index < lines.length; ++index) {
                String[] fields;
                // Lines with fewer than intConsts[1] fields, or with an empty name or value, are
                // skipped silently.
                if ((fields = split(lines[index], "|")).length >= intConsts[1] && fields[intConsts[0]].length() > 0 && fields[intConsts[2]].length() > 0) {
                    String[] entry = new String[intConsts[1]];
                    entry[intConsts[0]] = fields[intConsts[0]];
                    entry[intConsts[2]] = fields[intConsts[2]];
                    entry[intConsts[3]] = fields[intConsts[3]];
                    entries.addElement(entry);
                }
            }
        }

    }

    public static void removeEntry(int index) {
        if(guard != guard) guard++;
    	// Out-of-range indexes are ignored, and the store is rewritten only when an element was
    	// removed.
    	if (index >= 0 && index < entries.size()) {
            entries.removeElementAt(index);
            saveEntries();
        }

    }
}
