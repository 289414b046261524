/*
 * Keeps a user-made list of entries, each a name, caps and times triple, in an RMS record, and
 * splices them onto the end of the game's entry tables in GameMidlet. addEntry and removeEntry
 * change the shared entries list and rewrite the whole record through saveEntries. loadEntries
 * rebuilds the list from that record. mergeIntoGame then copies base and user entries into new,
 * larger tables. The record name and the numeric constants used for indexes come from encoded
 * strings that are unpacked in the static initializer.
 */
package game20;

/**
 * Stores user-defined entries in RMS and merges them into the game's tables.
 */
public final class EntryStore {

    /**
     * RMS record name under which saveEntries writes and loadEntries reads the serialized list;
     * set once during static initialization.
     */
    private static String storageKey;
    private static String constantTable;
    /**
     * Integers unpacked from constantTable by initConstants; they serve as loop starts, entry
     * field indexes and the entry array length throughout this class.
     */
    private static int[] constants;
    /**
     * Each element is a String array of length constants[1], holding the name at index
     * constants[0], caps at constants[2] and times at constants[3].
     */
    public static GuardedVector entries;

    static {
        // initStrings must run first because initConstants unpacks constantTable, which
        // initStrings fills.
        initStrings();
        initConstants();
        entries = new GuardedVector();
    }

    /**
     * Appends the user-defined entries to the game's entry tables.
     */
    public static void mergeIntoGame() {
        if (entries.size() == 0) return;

        // Game tables must be loaded
        if (GameMidlet.entryNames == null) return;

        // Each call appends the whole entries list after whatever the tables hold now, so a second
        // call adds the same entries again; with 10 game entries and 2 user ones the new tables
        // have 12 slots.
        int baseCount = GameMidlet.entryNames.length;
        int userCount = entries.size();
        int totalCount = baseCount + userCount;

        // Create new arrays for unified game data
        String[] newNames = new String[totalCount];
        String[] newCaps = new String[totalCount];
        short[] newTimes = new short[totalCount];
        byte[] newFlags = new byte[totalCount];
        int[] newIds = new int[totalCount];
        byte[] newStates = new byte[totalCount];

        // Copy existing game data
        for (int i = constants[0]; i < baseCount; i++) {
            newNames[i] = GameMidlet.entryNames[i];
            newCaps[i] = GameMidlet.entryCaps[i];
            newTimes[i] = GameMidlet.entryTimes[i];
            newFlags[i] = GameMidlet.entryFlags[i];
            newIds[i] = GameMidlet.entryIds[i];
            // entryStates may be null or shorter than the other tables; slots not copied keep the
            // array default of zero.
            if (GameMidlet.entryStates != null && i < GameMidlet.entryStates.length)
                newStates[i] = GameMidlet.entryStates[i];
        }

        // Add user entries after the existing ones
        for (int i = constants[0]; i < userCount; i++) {
            String[] userEntry = (String[]) entries.elementAt(i);
            // User entries take ids equal to their slot, so with 10 base entries the first user
            // entry gets id 10.
            int idx = baseCount + i;
            newNames[idx] = userEntry[constants[0]];
            newCaps[idx] = userEntry[constants[2]];
            try {
                // Short.parseShort throws on text that is not numeric, is null or is out of range,
                // such as 40000, and the catch substitutes constants[0].
                newTimes[idx] = Short.parseShort(userEntry[constants[3]]);
            } catch (Exception e) {
                newTimes[idx] = (short) constants[0];
            }
            newFlags[idx] = (byte) constants[0];
            newIds[idx] = idx;
            newStates[idx] = (byte) constants[0];
        }

        // Update game arrays
        GameMidlet.entryNames = newNames;
        GameMidlet.entryCaps = newCaps;
        GameMidlet.entryTimes = newTimes;
        GameMidlet.entryFlags = newFlags;
        GameMidlet.entryIds = newIds;
        GameMidlet.entryStates = newStates;
    }

    /**
     * Adds a user-defined entry.
     */
    public static void addEntry(String name, String caps, String times) {
        String[] entry = new String[constants[1]];
        entry[constants[0]] = name;
        entry[constants[2]] = caps;
        entry[constants[3]] = times;
        entries.addElement(entry);
        // Every addition is written to RMS at once by rewriting the full list.
        saveEntries();
    }

    /**
     * Entries are stored as: "name|caps|times\nname2|caps2|times2..."
     */
    public static void saveEntries() {
        StringBuffer sb = new StringBuffer();
        for (int i = constants[0]; i < entries.size(); i++) {
            String[] entry = (String[]) entries.elementAt(i);
            // Fields are joined with '|' and records with newlines, so a name or caps value
            // containing either character splits into extra fields when loadEntries reads it back.
            if (i > 0) sb.append("\n");
            sb.append(entry[constants[0]]).append("|").append(entry[constants[2]]).append("|").append(entry[constants[3]]);
        }
        RMS.write(storageKey, sb.toString());
    }

    /**
     * Loads the entries from RMS.
     */
    public static void loadEntries() {
        // The list is cleared first, so a missing or empty record leaves it empty rather than
        // keeping stale entries.
        entries.removeAllElements();
        String data = RMS.read(storageKey);
        if (data == null || data.length() == 0) return;

        String[] lines = splitString(data, "\n");
        for (int i = constants[0]; i < lines.length; i++) {
            String[] parts = splitString(lines[i], "|");
            // Lines with too few fields, and then those with an empty name or caps, are skipped
            // without notice; an empty times field is kept and later falls back to constants[0] in
            // mergeIntoGame.
            if (parts.length < constants[1]) continue;
            if (parts[constants[0]].length() > 0 && parts[constants[2]].length() > 0) {
                String[] entry = new String[constants[1]];
                entry[constants[0]] = parts[constants[0]];
                entry[constants[2]] = parts[constants[2]];
                entry[constants[3]] = parts[constants[3]];
                entries.addElement(entry);
            }
        }
    }

    /**
     * Removes an entry by index.
     */
    public static void removeEntry(int index) {
        // Out-of-range indexes are ignored and nothing is saved.
        if (index >= 0 && index < entries.size()) {
            entries.removeElementAt(index);
            saveEntries();
        }
    }

    // ---- String decoding ----
    private static String decodeString(byte[] data) {
        // The last two bytes of data hold a big-endian 16-bit checksum and the rest is the
        // payload; each payload byte is XORed with (i * 13) & 0xff and with the key byte at ((i *
        // 7) + 3) & 0x0F, then the key byte at i & 0x0F is subtracted modulo 256.
        int len = data.length - 2;
        byte[] res = new byte[len];
        byte[] key = getKeyBytes();
        for (int i = 0; i < len; i++) {
            int unmaskedByte = data[i] & 0xff;
            int mask1 = (i * 13) & 0xff;
            int mask2 = key[((i * 7) + 3) & 0x0F] & 0xff;
            int baseUnmasked = unmaskedByte ^ mask1 ^ mask2;
            int callKey = key[i & 0x0F] & 0xff;
            res[i] = (byte) ((baseUnmasked - callKey) & 0xff);
        }
        // Verify checksum
        int cs = 0;
        // The checksum folds each decoded byte in as cs * 31 + b modulo 65536, so bytes 1 then 2
        // give 1 and then 33; a mismatch or a failed UTF-8 conversion yields an empty string.
        for (int i = 0; i < len; i++) {
            cs = (cs * 31 + (res[i] & 0xff)) & 0xffff;
        }
        if (cs != (((data[len] & 0xff) << 8) | (data[len + 1] & 0xff))) {
            return "";
        }
        try {
            return new String(res, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static byte[] getKeyBytes() {
        return new byte[]{};
    }

    /**
     * Collects the text between delimiters until indexOf returns the constants[4] sentinel; the
     * rest after the last delimiter is always added, so a trailing delimiter yields an empty last
     * piece.
     */
    private static String[] splitString(String source, String delim) {
        GuardedVector v = new GuardedVector();
        int start = constants[0], end;
        while ((end = source.indexOf(delim, start)) != constants[4]) {
            v.addElement(source.substring(start, end));
            start = end + delim.length();
        }
        if (start <= source.length()) v.addElement(source.substring(start));
        String[] result = new String[v.size()];
        for (int i = constants[0]; i < v.size(); i++) result[i] = (String) v.elementAt(i);
        return result;
    }

    // ---- Initializers ----
    private static void initStrings() {
        storageKey = decodeString(new byte[]{});
        constantTable = decodeString(new byte[]{});
    }

    private static void initConstants() {
        String s = constantTable;
        // Each group of four characters packs into one int with the first character in the top
        // byte, so the characters 0, 0, 1, 2 give 258; characters left over after the last full
        // group are ignored.
        int len = s.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; i++) {
            constants[i] = (s.charAt(i * 4) << 24)
                         | (s.charAt(i * 4 + 1) << 16)
                         | (s.charAt(i * 4 + 2) << 8)
                         | (s.charAt(i * 4 + 3));
        }
    }
}
