/*
 * Keeps a list of three-field string records and persists it through RMS under recordsKey as
 * newline-separated "a|b|c" lines. add and remove save the whole list after every change. load
 * rebuilds the list from the stored text with split, and mergeIntoMidlet appends the records to
 * GameMidlet's six parallel roster arrays. Field positions come from numericTable, so the static
 * block runs initKeys, which loads recordsKey and numericSource, before initNumericTable.
 */
package game5;

public final class RecordList {
    /**
     * Each element is a String[] of length numericTable[1], with its fields at positions
     * numericTable[0], [2] and [3].
     */
    public static SyncVector records = new SyncVector();
    private static String recordsKey;
    private static int[] numericTable;
    private static String numericSource;
    private static int opaqueGuard;

    static {
        initKeys();
        initNumericTable();
    }

    public static void mergeIntoMidlet() {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        // With no records or no roster, GameMidlet is left untouched.
        if (records.size() == 0) {
            return;
        }
        if (GameMidlet.rosterNames == null) {
            return;
        }
        int existing = GameMidlet.rosterNames.length;
        int extra = records.size();
        // For example, 10 roster entries and 3 records give arrays of 13, with the records at
        // indices 10 to 12.
        int total = existing + extra;

        String[] names = new String[total];
        String[] titles = new String[total];
        short[] scores = new short[total];
        byte[] levels = new byte[total];
        int[] ids = new int[total];
        byte[] ec = new byte[total];

        for (int i = numericTable[0]; i < existing; i++) {
            names[i] = GameMidlet.rosterNames[i];
            titles[i] = GameMidlet.rosterTitles[i];
            scores[i] = GameMidlet.rosterScores[i];
            levels[i] = GameMidlet.rosterLevels[i];
            ids[i] = GameMidlet.rosterIds[i];
            // rosterExtra may be null or shorter than the roster; entries it does not cover keep
            // the byte default 0.
            if (GameMidlet.rosterExtra != null && i < GameMidlet.rosterExtra.length) {
                ec[i] = GameMidlet.rosterExtra[i];
            }
        }
        for (int i = numericTable[0]; i < extra; i++) {
            String[] entry = (String[]) records.elementAt(i);
            int idx = existing + i;
            names[idx] = entry[numericTable[0]];
            titles[idx] = entry[numericTable[2]];
            try {
                // A null, non-numeric or out-of-range value such as "40000" makes parseShort
                // throw, and the score falls back to the table default.
                scores[idx] = Short.parseShort(entry[numericTable[3]]);
            } catch (Exception e) {
                scores[idx] = (short) numericTable[0];
            }
            levels[idx] = (byte) numericTable[0];
            // The id is the record's position in the merged arrays.
            ids[idx] = idx;
            ec[idx] = (byte) numericTable[0];
        }

        // All six arrays are replaced only after they are fully built, so the roster arrays never
        // have different lengths from one another.
        GameMidlet.rosterNames = names;
        GameMidlet.rosterTitles = titles;
        GameMidlet.rosterScores = scores;
        GameMidlet.rosterLevels = levels;
        GameMidlet.rosterIds = ids;
        GameMidlet.rosterExtra = ec;
    }

    public static void add(String principalHex, String category, String value) {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        String[] entry = new String[numericTable[1]];
        entry[numericTable[0]] = principalHex;
        entry[numericTable[2]] = category;
        entry[numericTable[3]] = value;
        records.addElement(entry);
        save();
    }

    public static void save() {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = numericTable[0]; i < records.size(); i++) {
            String[] entry = (String[]) records.elementAt(i);
            // A separator goes only between entries, so two records give "a|b|1\nc|d|2" with no
            // trailing newline.
            if (i > 0) sb.append("\n");
            sb.append(entry[numericTable[0]]).append("|").append(entry[numericTable[2]]).append("|").append(entry[numericTable[3]]);
        }
        RMS.saveString(recordsKey, sb.toString());
    }

    // Decodes an embedded string; yields "" when the trailing checksum does not match.
    private static String decodeText(byte[] blob) {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        int textLen = blob.length - 2;
        byte[] scrambled = new byte[textLen];
        byte[] ks = {};
        for (int i = 0; i < textLen; i++) {
            scrambled[i] = (byte) ((blob[i] & 0xff ^ i * 13 & 0xff ^ ks[i * 7 + 3 & 0xf] & 0xff) - (ks[i & 0xf] & 0xff)
                    & 0xff);
        }
        int ck = 0;
        for (int i = 0; i < textLen; i++) {
            ck = ck * 31 + (scrambled[i] & 0xff) & 0xffff;
        }
        int expected = (blob[textLen] & 0xff) << 8 | blob[textLen + 1] & 0xff;
        if (ck != expected) return "";
        try {
            return new String(scrambled, 0, textLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four characters of the source string into one int.
    private static void initNumericTable() {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        String enc = numericSource;
        int count = enc.length() / 4;
        numericTable = new int[count];
        for (int i = 0; i < count; i++) {
            int b0 = enc.charAt(i * 4);
            int b1 = enc.charAt(i * 4 + 1);
            int b2 = enc.charAt(i * 4 + 2);
            int b3 = enc.charAt(i * 4 + 3);
            numericTable[i] = (b0 << 24) | (b1 << 16)
                    | (b2 << 8) | b3;
        }
    }

    private static void initKeys() {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        recordsKey = decodeText(new byte[]{});
        numericSource = decodeText(new byte[]{});
    }

    public static void load() {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        // The list is emptied first, so missing or empty stored data leaves it empty.
        records.removeAllElements();
        String data = RMS.loadString(recordsKey);
        if (data == null || data.length() == 0) return;
        String[] lines = split(data, "\n");
        for (int i = numericTable[0]; i < lines.length; i++) {
            String[] parts;
            // Lines with fewer than numericTable[1] parts are skipped, and any parts past the
            // three used fields are ignored.
            if ((parts = split(lines[i], "|")).length >= numericTable[1]) {
                // The first two fields must be non-empty; the value field may be empty.
                if (parts[numericTable[0]].length() > 0 && parts[numericTable[2]].length() > 0) {
                    String[] entry = new String[numericTable[1]];
                    entry[numericTable[0]] = parts[numericTable[0]];
                    entry[numericTable[2]] = parts[numericTable[2]];
                    entry[numericTable[3]] = parts[numericTable[3]];
                    records.addElement(entry);
                }
            }
        }
    }

    public static void remove(int index) {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        // An out-of-range index is ignored and nothing is saved.
        if (index >= 0 && index < records.size()) {
            records.removeElementAt(index);
            save();
        }
    }

    private static String[] split(String str, String delim) {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        SyncVector vec = new SyncVector();
        int start = numericTable[0];
        // The loop stops when indexOf stops matching, which for String.indexOf is -1. Tracing "a|"
        // gives "a" and then the remainder "", and an empty string gives one empty part.
        for (int idx; (idx = str.indexOf(delim, start)) != numericTable[4]; ) {
            vec.addElement(str.substring(start, idx));
            start = idx + delim.length();
        }
        // start is at most the length after any match, so the remainder, even if empty, is added
        // as the final part.
        if (start <= str.length()) {
            vec.addElement(str.substring(start));
        }
        String[] result = new String[vec.size()];
        for (int i = numericTable[0]; i < vec.size(); i++) {
            result[i] = (String) vec.elementAt(i);
        }
        return result;
    }
}
