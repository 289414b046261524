/*
 * Keeps a list of user-added entries, each a String array holding two text fields and a short
 * number stored as text, and persists it as one string under storageKey. addEntry and removeEntry
 * change the list and save at once; save joins fields with | and entries with newlines, and load
 * splits that back, dropping malformed lines. mergeIntoGame appends the list onto GameMidlet's
 * parallel entry arrays by building new arrays of the combined length. The static block decodes
 * the key and constants before creating the list.
 */
package game9;

public final class EntryStore {
    private static int opaqueGuard;
    private static int[] constants;
    private static String constantsData;
    private static String storageKey;
    /**
     * Each element is a String[] of length constants[1] with fields at indices constants[0],
     * constants[2] and constants[3]; load replaces the contents and the add and remove methods
     * edit it.
     */
    public static SyncVector entries;

    static {
        initStrings();
        initConstants();
        entries = new SyncVector();
    }

    public static void mergeIntoGame() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        // With no stored entries or no base arrays to extend, GameMidlet's arrays are left
        // untouched.
        if (entries.size() == 0) {
            return;
        }
        if (GameMidlet.entryNames == null) {
            return;
        }
        // All base arrays are read up to entryNames' length, so entryValues, entryNumbers,
        // entryFlags and entryIds must be at least that long; only entryMarks may be null or
        // shorter, its missing slots staying 0.
        final int length = GameMidlet.entryNames.length;
        final int size = entries.size();
        final int n2 = length + size;
        final String[] names = new String[n2];
        final String[] values = new String[n2];
        final short[] numbers = new short[n2];
        final byte[] flags = new byte[n2];
        final int[] ids = new int[n2];
        final byte[] marks = new byte[n2];
        for (int i = EntryStore.constants[0]; i < length; ++i) {
            names[i] = GameMidlet.entryNames[i];
            values[i] = GameMidlet.entryValues[i];
            numbers[i] = GameMidlet.entryNumbers[i];
            flags[i] = GameMidlet.entryFlags[i];
            ids[i] = GameMidlet.entryIds[i];
            if (GameMidlet.entryMarks != null && i < GameMidlet.entryMarks.length) {
                marks[i] = GameMidlet.entryMarks[i];
            }
        }
        for (int j = EntryStore.constants[0]; j < size; ++j) {
            final String[] array = (String[]) EntryStore.entries.elementAt(j);
            // Appended entries follow the base ones; e.g. with 5 base entries and 2 stored ones,
            // they land at indices 5 and 6 and get ids 5 and 6.
            final int index = length + j;
            names[index] = array[EntryStore.constants[0]];
            values[index] = array[EntryStore.constants[2]];
            try {
                // A missing, non-numeric or out-of-range number field falls back to constants[0]
                // instead of ending the merge.
                numbers[index] = Short.parseShort(array[EntryStore.constants[3]]);
            }
            catch (Exception e) {
                numbers[index] = (short) EntryStore.constants[0];
            }
            flags[index] = (byte) EntryStore.constants[0];
            ids[index] = index;
            marks[index] = (byte) EntryStore.constants[0];
        }
        // The list itself is not cleared, so a second call appends the same entries again after
        // the ones already merged.
        GameMidlet.entryNames = names;
        GameMidlet.entryValues = values;
        GameMidlet.entryNumbers = numbers;
        GameMidlet.entryFlags = flags;
        GameMidlet.entryIds = ids;
        GameMidlet.entryMarks = marks;
    }

    public static void addEntry(String p0, String p1, String p2) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        // Fields go at constants[0], [2] and [3], the same layout save writes and load reads.
        final String[] entry = new String[EntryStore.constants[1]];
        entry[EntryStore.constants[0]] = p0;
        entry[EntryStore.constants[2]] = p1;
        entry[EntryStore.constants[3]] = p2;
        entries.addElement(entry);
        // Rewrites the whole stored string on each add rather than appending to it.
        save();
    }

    public static void save() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        // Fields are written as they are, so a | or newline inside a field splits differently on
        // load, and a null field is written as the text null.
        final StringBuffer sb = new StringBuffer();
        for (int i = EntryStore.constants[0]; i < EntryStore.entries.size(); ++i) {
            final String[] array = (String[]) EntryStore.entries.elementAt(i);
            if (i > 0) {
                sb.append("\n");
            }
            sb.append(array[EntryStore.constants[0]]).append("|").append(array[EntryStore.constants[2]]).append("|").append(array[EntryStore.constants[3]]);
        }
        RMS.saveString(EntryStore.storageKey, sb.toString());
    }

    /**
     * Same byte transform and 16-bit checksum check as the other classes; a mismatch or an
     * exception while building the String returns an empty string.
     */
    private static String decodeString(final byte[] array) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] key = {};
        for (int i = 0; i < n; ++i) {
            array2[i] = (byte) ((array[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
        }
        // the last two bytes hold a checksum of the decoded text
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            n2 = n2 * 31 + (array2[j] & 0xff) & 0xffff;
        }
        if (n2 != ((array[n] & 0xff) << 8 | array[n + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * Splits on each occurrence of a literal separator and keeps empty pieces; e.g. splitting a||b
     * on | gives a, an empty string and b, and a trailing separator adds a trailing empty piece.
     */
    private static String[] split(final String s, final String s2) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        final SyncVector vector = new SyncVector();
        int i = EntryStore.constants[0];
        int index;
        while ((index = s.indexOf(s2, i)) != EntryStore.constants[4]) {
            vector.addElement(s.substring(i, index));
            i = index + s2.length();
        }
        // After the last separator i is at most s.length(), so the tail, possibly empty, is added.
        if (i <= s.length()) {
            vector.addElement(s.substring(i));
        }
        final String[] array = new String[vector.size()];
        for (int j = EntryStore.constants[0]; j < vector.size(); ++j) {
            array[j] = (String) vector.elementAt(j);
        }
        return array;
    }

    private static void initConstants() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        final String s = constantsData;
        final int count = s.length() / 4;
        constants = new int[count];
        // each constant is packed into four characters
        for (int i = 0; i < count; i++) {
            constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        // storageKey is decoded before constantsData, which initConstants reads next.
        storageKey = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    /**
     * Replaces the list instead of merging into it; a missing or empty stored string leaves it
     * empty.
     */
    public static void load() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        EntryStore.entries.removeAllElements();
        final String stored;
        if ((stored = RMS.loadString(EntryStore.storageKey)) != null && stored.length() != 0) {
            final String[] lines = split(stored, "\n");
            for (int i = EntryStore.constants[0]; i < lines.length; ++i) {
                final String[] parts;
                // A line is kept only with at least constants[1] parts and non-empty fields at
                // constants[0] and constants[2]; the number field may be empty, and parts past the
                // used indices are ignored.
                if ((parts = split(lines[i], "|")).length >= EntryStore.constants[1]
                        && parts[EntryStore.constants[0]].length() > 0
                        && parts[EntryStore.constants[2]].length() > 0) {
                    final String[] entry = new String[EntryStore.constants[1]];
                    entry[EntryStore.constants[0]] = parts[EntryStore.constants[0]];
                    entry[EntryStore.constants[2]] = parts[EntryStore.constants[2]];
                    entry[EntryStore.constants[3]] = parts[EntryStore.constants[3]];
                    EntryStore.entries.addElement(entry);
                }
            }
        }
    }

    /**
     * Indices outside the list are ignored and nothing is saved.
     */
    public static void removeEntry(final int n) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        if (n >= 0 && n < entries.size()) {
            entries.removeElementAt(n);
            save();
        }
    }
}
