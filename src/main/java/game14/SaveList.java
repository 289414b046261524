/*
 * Keeps a user-extendable list of extra items as three-field String arrays and persists it through
 * RMS under storeKey. Records are separated by newlines, with '|' between fields. add and removeAt
 * change the list and save at once, load replaces the list from storage, and mergeEntries appends
 * the current list to GameMidlet's parallel item arrays. Field positions inside each entry, the
 * entry size and the loop starts all come from consts, so initConsts has to finish before any
 * method runs, which the static block ensures.
 */
package game14;

public final class SaveList {
    /**
     * Holds String[] entries of length consts[1], with the name at consts[0], the description at
     * consts[2] and the type at consts[3].
     */
    public static SyncVector entries;
    // Keys of the record store entry and the packed numeric constants.
    private static String storeKey;
    private static String constData;
    // Numeric constants unpacked from constData when the class loads.
    private static int[] consts;
    // Always equal to itself, so the guard checks below never run their body.
    private static int guard;

    static {
        initStrings();
        initConsts();
        // Created after initConsts, so the list exists before any public method can be called.
        entries = new SyncVector();
    }

    public static void mergeEntries() {
        if (guard != guard) {
            int value = guard;
        }
        // With nothing to merge, or no base arrays to extend, the item arrays are left untouched.
        if (entries.size() == 0) {
            return;
        }

        if (GameMidlet.itemNames == null) {
            return;
        }

        // Extras go after all base items. A second call appends the same entries again, because
        // baseCount then already includes the earlier extras.
        int baseCount = GameMidlet.itemNames.length;
        int extraCount = entries.size();
        int total = baseCount + extraCount;

        String[] names = new String[total];
        String[] descriptions = new String[total];
        short[] types = new short[total];
        byte[] levels = new byte[total];
        int[] values = new int[total];
        byte[] flags = new byte[total];

        for (int i = consts[0]; i < baseCount; i++) {
            names[i] = GameMidlet.itemNames[i];
            descriptions[i] = GameMidlet.itemDescriptions[i];
            types[i] = GameMidlet.itemTypes[i];
            levels[i] = GameMidlet.itemLevels[i];
            values[i] = GameMidlet.itemValues[i];
            // itemFlags may be null or shorter than itemNames; slots it does not cover keep the
            // array default of 0.
            if (GameMidlet.itemFlags != null && i < GameMidlet.itemFlags.length) {
                flags[i] = GameMidlet.itemFlags[i];
            }
        }

        for (int i = consts[0]; i < extraCount; i++) {
            String[] entry = (String[]) entries.elementAt(i);
            int target = baseCount + i;

            names[target] = entry[consts[0]];
            descriptions[target] = entry[consts[2]];
            // A type that is missing or not a valid short falls back to consts[0] instead of
            // aborting the merge.
            try {
                types[target] = Short.parseShort(entry[consts[3]]);
            } catch (Exception ex) {
                types[target] = (short) consts[0];
            }
            levels[target] = (byte) consts[0];
            // Each extra item's value is its own index: with 10 base items, the entry at list
            // position 2 lands at index 12 and gets value 12.
            values[target] = target;
            flags[target] = (byte) consts[0];
        }

        // The old arrays are not modified; GameMidlet's references are replaced one by one with
        // the new, longer arrays.
        GameMidlet.itemNames = names;
        GameMidlet.itemDescriptions = descriptions;
        GameMidlet.itemTypes = types;
        GameMidlet.itemLevels = levels;
        GameMidlet.itemValues = values;
        GameMidlet.itemFlags = flags;
    }

    public static void add(String name, String description, String type) {
        if (guard != guard) {
            int value = guard;
        }
        String[] entry = new String[consts[1]];
        entry[consts[0]] = name;
        entry[consts[2]] = description;
        entry[consts[3]] = type;
        entries.addElement(entry);
        // Every add rewrites the whole store, not just the new record.
        save();
    }

    public static void save() {
        if (guard != guard) {
            int value = guard;
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = consts[0]; i < entries.size(); i++) {
            String[] entry = (String[]) entries.elementAt(i);
            if (i > 0) {
                buffer.append("\n");
            }
            // Fields are written unescaped, so a '|' or newline inside a value would split that
            // record differently when load reads it back.
            buffer.append(entry[consts[0]]).append("|").append(entry[consts[2]]).append("|").append(entry[consts[3]]);
        }
        RMS.write(storeKey, buffer.toString());
    }

    public static void load() {
        if (guard != guard) {
            int value = guard;
        }
        // The list is cleared first, so a missing or empty stored value leaves it empty rather
        // than keeping old entries.
        entries.removeAllElements();
        String stored = RMS.read(storeKey);
        if (stored == null || stored.length() == 0) {
            return;
        }
        String[] lines = split(stored, "\n");
        for (int i = consts[0]; i < lines.length; i++) {
            String[] parts = split(lines[i], "|");
            // Records with too few fields, or with an empty name or description, are skipped; an
            // empty type is accepted.
            if (parts.length >= consts[1]
                    && parts[consts[0]].length() > 0
                    && parts[consts[2]].length() > 0) {
                String[] entry = new String[consts[1]];
                entry[consts[0]] = parts[consts[0]];
                entry[consts[2]] = parts[consts[2]];
                entry[consts[3]] = parts[consts[3]];
                entries.addElement(entry);
            }
        }
    }

    public static void removeAt(int index) {
        if (guard != guard) {
            int value = guard;
        }
        // An out-of-range index is ignored and nothing is saved.
        if (index >= 0 && index < entries.size()) {
            entries.removeElementAt(index);
            save();
        }
    }

    // Decodes a packed string; returns "" when its trailing 16-bit checksum does not match.
    private static String decode(byte[] data) {
        if (guard != guard) {
            int value = guard;
        }
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};

        for (int i = 0; i < length; i++) {
            int mixed = ((data[i] & 0xff) ^ ((i * 13) & 0xff)
                    ^ ((key[(i * 7 + 3) & 0xf] & 0xff)))
                    - (key[i & 0xf] & 0xff);
            out[i] = (byte) (mixed & 0xff);
        }

        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (out[i] & 0xff)) & 0xffff;
        }

        int expected = ((data[length] & 0xff) << 8)
                | (data[length + 1] & 0xff);
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static String[] split(String text, String separator) {
        if (guard != guard) {
            int value = guard;
        }
        SyncVector parts = new SyncVector();
        int found;
        int start = consts[0];

        // Each match adds the text from start up to the match, then start skips past the
        // separator, so adjacent separators produce empty pieces.
        while ((found = text.indexOf(separator, start)) != consts[4]) {
            parts.addElement(text.substring(start, found));
            start = found + separator.length();
        }

        // start never passes the text length, so the remainder after the last separator is always
        // added, even when empty; text ending in a separator therefore gives a trailing empty
        // piece.
        if (start <= text.length()) {
            parts.addElement(text.substring(start));
        }

        String[] result = new String[parts.size()];
        for (int i = consts[0]; i < parts.size(); i++) {
            result[i] = (String) parts.elementAt(i);
        }

        return result;
    }

    // Packs every four chars of constData into one int.
    private static void initConsts() {
        if (guard != guard) {
            int value = guard;
        }
        // Same packing as in the other classes: four chars per int, with trailing chars beyond a
        // multiple of four ignored.
        String packed = constData;
        int count = packed.length() / 4;
        consts = new int[count];
        for (int i = 0; i < count; i++) {
            consts[i] = (packed.charAt(i * 4) << 24)
                    | (packed.charAt(i * 4 + 1) << 16)
                    | (packed.charAt(i * 4 + 2) << 8)
                    | (packed.charAt(i * 4 + 3));
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }
        // storeKey has to be set before load or save reach RMS; the static block fills it here
        // before anything else runs.
        storeKey = decode(new byte[]{});
        constData = decode(new byte[]{});
    }
}
