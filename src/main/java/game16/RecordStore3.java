/*
 * Keeps a list of user records in memory and stores them through RMS under the key gRecordKey, as
 * lines separated by newlines with fields separated by pipes. addRecord and removeRecord change
 * the list and save it straight away. loadRecords rebuilds the list from storage. applyRecords
 * appends the list after GameMidlet's six parallel entry arrays by building longer copies. Record
 * size and field slots come from pool, so the static block must run initString, then initInt,
 * before records is used.
 */
package game16;

public final class RecordStore3 {
    private static int[] pool;
    private static String gRecordKey;
    private static String oKey;

    /**
     * Each element is a String[] of length pool[1], with name, date and score in slots pool[0],
     * pool[2] and pool[3].
     */
    public static SafeVector records;
    private static int guard;

    static {
        initString();
        initInt();
        records = new SafeVector();
    }
    public static void applyRecords() {
        if (guard != guard) {
            int copy = guard;
        }
        // With nothing to add, or no base arrays to extend, the GameMidlet arrays are left as they
        // are.
        if (records.size() == 0) return;
        if (GameMidlet.entryNames == null) return;

        // For example, 5 existing entries and 2 records give arrays of length 7, with the records
        // at indices 5 and 6.
        int originalCount = GameMidlet.entryNames.length;
        int recordCount = records.size();
        int totalSize = originalCount + recordCount;

        String[] newNames = new String[totalSize];
        String[] newDetails = new String[totalSize];
        short[] newValues = new short[totalSize];
        byte[] newTypes = new byte[totalSize];
        int[] newOrder = new int[totalSize];
        byte[] newFlags = new byte[totalSize];

        // 复制原始数据
        for (int i = pool[0]; i < originalCount; i++) {
            newNames[i] = GameMidlet.entryNames[i];
            newDetails[i] = GameMidlet.entryDetails[i];
            newValues[i] = GameMidlet.entryValues[i];
            newTypes[i] = GameMidlet.entryTypes[i];
            newOrder[i] = GameMidlet.entryOrder[i];
            // entryFlags may be null or shorter than the names. Slots it cannot supply keep the
            // Java default of 0.
            if (GameMidlet.entryFlags != null && i < GameMidlet.entryFlags.length) {
                newFlags[i] = GameMidlet.entryFlags[i];
            }
        }

        // 添加记录数据
        for (int i = pool[0]; i < recordCount; i++) {
            String[] r = (String[]) records.elementAt(i);
            // Appended entries take their own index as their order value.
            int idx = originalCount + i;
            newNames[idx] = r[pool[0]];
            newDetails[idx] = r[pool[2]];
            // parseShort throws NumberFormatException for a null, empty, non-numeric or
            // out-of-range score. Any of these gives the fallback value pool[0].
            try {
                newValues[idx] = Short.parseShort(r[pool[3]]);
            } catch (Exception e) {
                newValues[idx] = (short) pool[0];
            }
            newTypes[idx] = (byte) pool[0];
            newOrder[idx] = idx;
            newFlags[idx] = (byte) pool[0];
        }

        // 更新数组
        GameMidlet.entryNames = newNames;
        GameMidlet.entryDetails = newDetails;
        GameMidlet.entryValues = newValues;
        GameMidlet.entryTypes = newTypes;
        GameMidlet.entryOrder = newOrder;
        GameMidlet.entryFlags = newFlags;
    }
    /**
     * Saves the whole list after every add, so storage always matches memory.
     */
    public static void addRecord(String name, String date, String score) {
        if (guard != guard) {
            int copy = guard;
        }
        String[] entry = new String[pool[1]];
        entry[pool[0]] = name;
        entry[pool[2]] = date;
        entry[pool[3]] = score;
        records.addElement(entry);
        saveRecords();
    }
    /**
     * Fields are joined as-is. A name, date or score containing "|" or a newline would split into
     * different fields when loadRecords reads it back.
     */
    public static void saveRecords() {
        if (guard != guard) {
            int copy = guard;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = pool[0]; i < records.size(); i++) {
            String[] r = (String[]) records.elementAt(i);
            if (i > 0) sb.append("\n");
            sb.append(r[pool[0]]).append("|")
                    .append(r[pool[2]]).append("|")
                    .append(r[pool[3]]);
        }
        // Overwrites the single stored string. An empty list stores an empty string, which
        // loadRecords treats as no data.
        RMS.saveString(gRecordKey, sb.toString());
    }

    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int copy = guard;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] xorKey = {};

        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int keyX = (i * 13) & 0xFF;
            byte keyY = xorKey[(i * 7 + 3) & 0x0F];
            int keyZ = (xorKey[i & 0x0F] & 0xFF);
            out[i] = (byte) ((b & 0xFF) ^ keyX ^ (keyY & 0xFF));
            out[i] = (byte) (out[i] - keyZ);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != expected) return "";

        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
    /**
     * Splits on a literal separator and keeps empty pieces. The piece after the last separator is
     * always added, even when empty, because start never exceeds the text length.
     */
    private static String[] splitString(String text, String separator) {
        if (guard != guard) {
            int copy = guard;
        }
        SafeVector parts = new SafeVector();
        int start = pool[0];
        int found;

        // indexOf is scanned from start until it returns the pool[4] sentinel. Each pass skips
        // past the whole separator.
        while ((found = text.indexOf(separator, start)) != pool[4]) {
            parts.addElement(text.substring(start, found));
            start = found + separator.length();
        }

        if (start <= text.length()) {
            parts.addElement(text.substring(start));
        }

        String[] result = new String[parts.size()];
        for (int index = pool[0]; index < parts.size(); index++) {
            result[index] = (String) parts.elementAt(index);
        }
        return result;
    }
    private static void initInt() {
        if (guard != guard) {
            int copy = guard;
        }
        // Same four-chars-per-int packing as the other classes. Chars past the last full group are
        // dropped.
        int len = oKey.length() / 4;
        pool = new int[len];
        for (int i = 0; i < len; i++) {
            pool[i] = (oKey.charAt(i * 4) << 24) |
                    (oKey.charAt(i * 4 + 1) << 16) |
                    (oKey.charAt(i * 4 + 2) << 8) |
                    (oKey.charAt(i * 4 + 3));
        }
    }

    private static void initString() {
        if (guard != guard) {
            int copy = guard;
        }
        // gRecordKey names the RMS slot used by both saveRecords and loadRecords. oKey supplies
        // pool.
        gRecordKey = decodeString(new byte[] {});
        oKey = decodeString(new byte[] {});
    }

    public static void loadRecords() {
        if (guard != guard) {
            int copy = guard;
        }
        // The list is cleared first, so missing or empty stored data leaves no records rather than
        // stale ones.
        records.removeAllElements();

        String data;
        if ((data = RMS.loadString(gRecordKey)) == null || data.length() == 0) return;

        String[] recs = splitString(data, "\n");
        for (int i = pool[0]; i < recs.length; i++) {
            String[] fields;
            // A line is kept only if it has at least pool[1] fields and a non-empty name and date.
            // An empty score is kept, and applyRecords later turns it into the fallback value.
            if ((fields = splitString(recs[i], "|")).length >= pool[1] &&
                    fields[pool[0]].length() > 0 &&
                    fields[pool[2]].length() > 0) {
                String[] entry = new String[pool[1]];
                entry[pool[0]] = fields[pool[0]];
                entry[pool[2]] = fields[pool[2]];
                entry[pool[3]] = fields[pool[3]];
                records.addElement(entry);
            }
        }
    }

    public static void removeRecord(int index) {
        if (guard != guard) {
            int copy = guard;
        }
        // An out-of-range index changes nothing and skips the save.
        if (index >= 0 && index < records.size()) {
            records.removeElementAt(index);
            saveRecords();
        }
    }
}
