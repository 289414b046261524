/*
 * Keeps a static list of three-field records (name, desc, cat). The list is stored through RMS as
 * newline-separated lines and can be appended to GameMidlet's parallel item arrays. addRecord and
 * removeRecord save the whole list after each change. loadRecords clears the list and rebuilds it
 * from storage, skipping lines with too few fields or an empty first or second field. The store
 * name and index constants are decoded in the static block, which must finish before records is
 * used.
 */
package game23;

public final class RecordList {
    private static String storeName;
    private static String tableData;
    private static int[] intTable;
    /**
     * Each element is a String[] of length intTable[1], with fields at intTable[0], intTable[2]
     * and intTable[3].
     */
    public static SyncVector records;

    static {
        initStrings();
        initIntTable();
        // Created after the tables are built, so the list starts empty on each class load.
        records = new SyncVector();
    }

    // Appends the stored records to the item tables held by GameMidlet.
    public static void syncToMidlet() {
        // Builds six new arrays longer by the record count and replaces all six GameMidlet arrays
        // together, so they keep equal lengths; for example, 10 items and 2 records give arrays of
        // 12, with the records placed after the existing entries.
        if (records.size() == 0) return;
        if (GameMidlet.itemNames == null) return;
        int i = GameMidlet.itemNames.length;
        int n = records.size();
        String[] nm = new String[i + n];
        String[] ds = new String[i + n];
        short[] id = new short[i + n];
        byte[] tp = new byte[i + n];
        int[] ct = new int[i + n];
        byte[] gf = new byte[i + n];
        int j = intTable[0];
        while (j < i) {
            nm[j] = GameMidlet.itemNames[j];
            ds[j] = GameMidlet.itemDescs[j];
            id[j] = GameMidlet.itemIds[j];
            tp[j] = GameMidlet.itemTypes[j];
            ct[j] = GameMidlet.itemCounts[j];
            // itemFlags may be null or shorter than itemNames; a missing flag keeps the array
            // default of 0.
            if (GameMidlet.itemFlags != null && j < GameMidlet.itemFlags.length) {
                gf[j] = GameMidlet.itemFlags[j];
            }
            j++;
        }
        int k = intTable[0];
        while (k < n) {
            String[] r = (String[]) records.elementAt(k);
            nm[i + k] = r[intTable[0]];
            ds[i + k] = r[intTable[2]];
            try {
                // An id that does not parse as a short falls back to intTable[0].
                id[i + k] = Short.parseShort(r[intTable[3]]);
            } catch (Exception e) {
                id[i + k] = (short) intTable[0];
            }
            tp[i + k] = (byte) intTable[0];
            // The count entry is set to the record's own index in the combined arrays.
            ct[i + k] = i + k;
            gf[i + k] = (byte) intTable[0];
            k++;
        }
        GameMidlet.itemNames = nm;
        GameMidlet.itemDescs = ds;
        GameMidlet.itemIds = id;
        GameMidlet.itemTypes = tp;
        GameMidlet.itemCounts = ct;
        GameMidlet.itemFlags = gf;
    }

    public static void addRecord(String name, String desc, String cat) {
        // The record is saved immediately, so storage always matches the list after an add.
        String[] r = new String[intTable[1]];
        r[intTable[0]] = name;
        r[intTable[2]] = desc;
        r[intTable[3]] = cat;
        records.addElement(r);
        saveRecords();
    }

    // Stores the records as lines of "name|desc|cat".
    public static void saveRecords() {
        StringBuffer sb = new StringBuffer();
        for (int i = intTable[0]; i < records.size(); i++) {
            String[] r = (String[]) records.elementAt(i);
            if (i > 0) sb.append("\n");
            sb.append(r[intTable[0]]).append("|").append(r[intTable[2]]).append("|").append(r[intTable[3]]);
        }
        RMS.save(storeName, sb.toString());
    }

    // Returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] b) {
        int len = b.length - 2;
        byte[] d = new byte[len];
        byte[] key = new byte[0];
        for (int i = 0; i < len; i++) {
            d[i] = (byte) ((b[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF) & 0xFF);
            d[i] = (byte) ((d[i] - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int ck = 0;
        for (int i = 0; i < len; i++) {
            ck = ((ck * 31 + (d[i] & 0xFF)) & 0xFFFF);
        }
        int stored = ((b[len] & 0xFF) << 8) | (b[len + 1] & 0xFF);
        if (ck != stored) return "";
        try {
            return new String(d, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Collects the pieces between occurrences of delim until indexOf returns intTable[4], then
     * adds the rest; a trailing delimiter yields a final empty piece because start then equals the
     * string length.
     */
    private static String[] split(String s, String delim) {
        SyncVector parts = new SyncVector();
        int start = intTable[0];
        int idx;
        while ((idx = s.indexOf(delim, start)) != intTable[4]) {
            parts.addElement(s.substring(start, idx));
            start = idx + delim.length();
        }
        if (start <= s.length()) {
            parts.addElement(s.substring(start));
        }
        String[] result = new String[parts.size()];
        for (int i = intTable[0]; i < parts.size(); i++) {
            result[i] = (String) parts.elementAt(i);
        }
        return result;
    }

    // Each group of four chars packs one int.
    private static void initIntTable() {
        String s = tableData;
        intTable = new int[s.length() / 4];
        for (int i = 0; i < intTable.length; i++) {
            intTable[i] = (s.charAt(i * 4) << 24) |
                          (s.charAt(i * 4 + 1) << 16) |
                          (s.charAt(i * 4 + 2) << 8) |
                          (s.charAt(i * 4 + 3));
        }
    }

    private static void initStrings() {
        byte[] d0 = new byte[] {};
        storeName = RecordList.decodeString(d0);
        byte[] d1 = new byte[] {};
        tableData = RecordList.decodeString(d1);
    }

    public static void loadRecords() {
        // Cleared first so a load replaces the list rather than merging into it.
        records.removeAllElements();
        String data = RMS.load(storeName);
        // Missing or empty storage leaves the list empty.
        if (data == null || data.length() == 0) return;
        String[] lines = split(data, "\n");
        for (int i = intTable[0]; i < lines.length; i++) {
            String[] parts = split(lines[i], "|");
            // Lines with fewer than intTable[1] parts or an empty name or desc are dropped.
            if (parts.length >= intTable[1] && parts[intTable[0]].length() > 0
                    && parts[intTable[2]].length() > 0) {
                String[] r = new String[intTable[1]];
                r[intTable[0]] = parts[intTable[0]];
                r[intTable[2]] = parts[intTable[2]];
                r[intTable[3]] = parts[intTable[3]];
                records.addElement(r);
            }
        }
    }

    public static void removeRecord(int index) {
        // An out-of-range index changes nothing and triggers no save.
        if (index >= 0 && index < records.size()) {
            records.removeElementAt(index);
            saveRecords();
        }
    }
}
