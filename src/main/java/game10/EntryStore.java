/*
 * Keeps a list of name, address and timestamp entries in memory, saves it to an RMS record as
 * newline-separated lines with fields joined by '|', and can append it to GameMidlet's parallel
 * entry arrays. load replaces the list from the record, add and remove change the list and save at
 * once, and mergeEntries grows the GameMidlet arrays by copying them. Index constants come from a
 * pool that the static block decodes, and split is the parser that load uses.
 */
package game10;

/**
 * 条目列表：保存在 RMS 中，并可追加到 GameMidlet 的列表数组
 */
public final class EntryStore {
    // 所有条目 [name, address, timestamp]
    public static SyncVector entries = new SyncVector();

    public static void load() {
        // Clearing first means a missing or empty record leaves an empty list rather than the old
        // entries.
        entries.removeAllElements();
        String data = RMS.loadString(recordName);
        if (data == null || data.length() == 0) return;

        String[] lines = split(data, "\n");
        for (int i = numberPool[0]; i < lines.length; i++) {
            String[] parts = split(lines[i], "|");
            // Lines with too few fields, or with an empty name or address, are skipped without any
            // error.
            if (parts.length >= numberPool[1] && parts[numberPool[0]].length() > 0 && parts[numberPool[2]].length() > 0) {
                String[] entry = new String[numberPool[1]];
                entry[numberPool[0]] = parts[numberPool[0]];
                entry[numberPool[2]] = parts[numberPool[2]];
                entry[numberPool[3]] = parts[numberPool[3]];
                entries.addElement(entry);
            }
        }
    }

    public static void save() {
        StringBuffer sb = new StringBuffer();
        for (int i = numberPool[0]; i < entries.size(); i++) {
            String[] e = (String[]) entries.elementAt(i);
            // The separator goes only between lines, so load's split gets exactly one line per
            // entry; fields must not contain '|' or newlines, because save writes them unescaped
            // and load splits on them.
            if (i > 0) sb.append("\n");
            sb.append(e[numberPool[0]]).append("|").append(e[numberPool[2]]).append("|").append(e[numberPool[3]]);
        }
        RMS.saveString(recordName, sb.toString());
    }

    public static void add(String name, String address, String timestamp) {
        String[] entry = new String[numberPool[1]];
        entry[numberPool[0]] = name;
        entry[numberPool[2]] = address;
        entry[numberPool[3]] = timestamp;
        entries.addElement(entry);
        // Each add rewrites the whole record.
        save();
    }

    public static void remove(int idx) {
        // An out-of-range index is ignored and does not trigger a save.
        if (idx >= 0 && idx < entries.size()) {
            entries.removeElementAt(idx);
            save();
        }
    }

    /** 将保存的条目追加到 GameMidlet 的列表数组中 */
    public static void mergeEntries() {
        if (entries.size() == 0) return;
        // The other GameMidlet arrays are read up to entryNames' length, so they must be at least
        // that long.
        if (GameMidlet.entryNames == null) return;

        int baseCount = GameMidlet.entryNames.length;
        int extra = entries.size();
        int total = baseCount + extra;

        String[] names = new String[total];
        String[] addrs = new String[total];
        short[] levels = new short[total];
        byte[] races = new byte[total];
        int[] ids = new int[total];
        byte[] phase = new byte[total];

        // 复制原始条目
        for (int i = numberPool[0]; i < baseCount; i++) {
            names[i] = GameMidlet.entryNames[i];
            addrs[i] = GameMidlet.entryAddresses[i];
            levels[i] = GameMidlet.entryLevels[i];
            races[i] = GameMidlet.entryRaces[i];
            ids[i] = GameMidlet.entryIds[i];
            // entryPhases may be missing or shorter than the names; those positions keep the new
            // array's default zero.
            if (GameMidlet.entryPhases != null && i < GameMidlet.entryPhases.length) {
                phase[i] = GameMidlet.entryPhases[i];
            }
        }

        // 添加保存的条目
        for (int i = numberPool[0]; i < extra; i++) {
            String[] e = (String[]) entries.elementAt(i);
            int idx = baseCount + i;
            names[idx] = e[numberPool[0]];
            addrs[idx] = e[numberPool[2]];
            try {
                // The stored timestamp field is parsed into the level slot: "12" gives 12, while
                // "abc" or a value outside the short range falls back to a pool constant.
                levels[idx] = Short.parseShort(e[numberPool[3]]);
            } catch (Exception ex) {
                levels[idx] = (short) numberPool[0];
            }
            races[idx] = (byte) numberPool[0];
            // Each saved entry's id is its position in the merged arrays; with 5 base entries, the
            // first saved entry gets id 5.
            ids[idx] = idx;
            phase[idx] = (byte) numberPool[0];
        }

        // All six arrays are swapped in together; a second call appends the saved entries again,
        // since the grown entryNames becomes the new base.
        GameMidlet.entryNames = names;
        GameMidlet.entryAddresses = addrs;
        GameMidlet.entryLevels = levels;
        GameMidlet.entryRaces = races;
        GameMidlet.entryIds = ids;
        GameMidlet.entryPhases = phase;
    }

    private static String[] split(String s, String token) {
        SyncVector v = new SyncVector();
        int start = numberPool[0], end;
        // Each match cuts the text before it into a piece and moves start past the token, so
        // adjacent tokens yield empty pieces; the text after the last match becomes the final
        // piece.
        while ((end = s.indexOf(token, start)) != numberPool[4]) {
            v.addElement(s.substring(start, end));
            start = end + token.length();
        }
        if (start <= s.length()) v.addElement(s.substring(start));
        String[] result = new String[v.size()];
        for (int i = numberPool[0]; i < v.size(); i++) {
            result[i] = (String) v.elementAt(i);
        }
        return result;
    }
    static {

        initStrings();

        initConstants();
    }

    // 解码内置字符串，末两字节为校验和
    private static String decodeString(byte[] data) {

        int len = data.length - 2;

        byte[] out = new byte[len];

        byte[] key = {};

        for (int i = 0; i < len; i++) {

            out[i] = (byte)((data[i] & 0xFF ^ (i * 13) & 0xFF ^ key[(i * 7 + 3) & 15] & 0xFF) - (key[i & 15] & 0xFF) & 0xFF);

        }

        int cs = 0;

        for (int i = 0; i < len; i++) {

            cs = (cs * 31 + (out[i] & 0xFF)) & 0xFFFF;

        }

        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);

        if (cs != stored) {

            return "";

        }

        try {

            return new String(out, 0, len, "UTF-8");

        } catch (Exception e) {

            return "";

        }

    }

    private static void initStrings() {

        recordName = decodeString(new byte[] {});

        poolData = decodeString(new byte[] {});

    }

    // 每四个字符组成一个整数常量
    private static void initConstants() {

        String s = poolData;

        int count = s.length() / 4;

        numberPool = new int[count];

        for (int i = 0; i < count; i++) {

            numberPool[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);

        }

    }

    private static String recordName;

    private static String poolData;

    private static int[] numberPool;

}
