/*
 * Keeps a list of three-field string records in memory, each a String array, and stores them as
 * one text record through RMS. save joins records with newlines and fields with "|", load clears
 * the list and parses that text back, and addRecord and removeRecord write through to storage
 * immediately. applyToGame appends the records to GameMidlet's parallel arrays by building longer
 * copies, so it reflects whatever was loaded or added before it is called.
 */
package game15;

public final class EntryStore {

    /* ---- Decoded strings ---- */
    private static String storeName;
    private static String constantsText;

    /* ---- Encrypted integer constants (4 chars each → int) ---- */
    private static int[] intConstants;
    static {
        // initIntConstants reads constantsText, so strings are decoded first; every method below
        // indexes intConstants.
        initStrings();
        initIntConstants();
    }

    public static SynchronizedVector entries = new SynchronizedVector();

    /* ---------------------------------------------------------------- */

    public static void applyToGame() {
        // Nothing to merge, or no game arrays to extend, leaves GameMidlet untouched.
        if (entries.size() == 0) return;
        if (GameMidlet.names == null) return;

        int n1 = GameMidlet.names.length;
        int n2 = entries.size();
        int total = n1 + n2;

        // Six new parallel arrays sized for old plus stored entries; GameMidlet's fields are
        // replaced only after all are filled. Each call appends the current entries again, so
        // calling it twice adds them twice.
        String[] ne2 = new String[total];
        String[] ne3 = new String[total];
        short[]  ne4 = new short[total];
        byte[]   ne5 = new byte[total];
        int[]    ne6 = new int[total];
        byte[]   ne7 = new byte[total];

        for (int i = intConstants[0]; i < n1; i++) {
            ne2[i] = GameMidlet.names[i];
            ne3[i] = GameMidlet.titles[i];
            ne4[i] = GameMidlet.scores[i];
            ne5[i] = GameMidlet.flags[i];
            ne6[i] = GameMidlet.counts[i];
            // records may be missing or shorter than names; slots it cannot supply keep the
            // default 0.
            if (GameMidlet.records != null && i < GameMidlet.records.length) {
                ne7[i] = GameMidlet.records[i];
            }
        }

        for (int i = intConstants[0]; i < n2; i++) {
            String[] e = (String[]) entries.elementAt(i);
            int idx = n1 + i;
            ne2[idx] = e[intConstants[0]];
            ne3[idx] = e[intConstants[2]];
            // A score that is not a valid short, for example "abc" or "40000", falls back to
            // intConstants[0].
            try { ne4[idx] = Short.parseShort(e[intConstants[3]]); }
            catch (Exception ex) { ne4[idx] = (short) intConstants[0]; }
            ne5[idx] = (byte) intConstants[0];
            // counts gets the entry's position in the merged arrays, so with 5 existing names the
            // first stored entry gets 5.
            ne6[idx] = idx;
            ne7[idx] = (byte) intConstants[0];
        }

        GameMidlet.names   = ne2;
        GameMidlet.titles  = ne3;
        GameMidlet.scores  = ne4;
        GameMidlet.flags   = ne5;
        GameMidlet.counts  = ne6;
        GameMidlet.records = ne7;
    }

    /**
     * Stores a new record and persists the whole list at once, so a crash after this call keeps
     * it.
     */
    public static void addRecord(String name, String title, String score) {
        String[] rec = new String[intConstants[1]];
        rec[intConstants[0]] = name;
        rec[intConstants[2]] = title;
        rec[intConstants[3]] = score;
        entries.addElement(rec);
        save();
    }

    public static void save() {
        // Two records (a, b, 7) and (c, d, 9) become "a|b|7\nc|d|9"; a field that itself holds "|"
        // or a newline would split into different parts on load.
        StringBuffer sb = new StringBuffer();
        for (int i = intConstants[0]; i < entries.size(); i++) {
            String[] e = (String[]) entries.elementAt(i);
            if (i > 0) sb.append("\n");
            sb.append(e[intConstants[0]]).append("|")
              .append(e[intConstants[2]]).append("|")
              .append(e[intConstants[3]]);
        }
        RMS.writeRecord(storeName, sb.toString());
    }

    /* ---- Decrypt embedded string constants ---- */
    private static void initStrings() {
        byte[] e0 = {         };
        storeName = decryptString(e0);
        byte[] e1 = {                                  };
        constantsText = decryptString(e1);
    }

    /* ---- Unpack the integer constants (4 chars each) ---- */
    private static void initIntConstants() {
        // Packs each four chars into one int, high char first; extra trailing chars are ignored.
        String ds = constantsText;
        intConstants = new int[ds.length() / 4];
        for (int i = 0; i < intConstants.length; i++) {
            intConstants[i] = (ds.charAt(i * 4) << 24)
                         | (ds.charAt(i * 4 + 1) << 16)
                         | (ds.charAt(i * 4 + 2) << 8)
                         |  ds.charAt(i * 4 + 3);
        }
    }

    /* ---- Decrypt an encoded byte array back to a String ---- */
    private static String decryptString(byte[] data) {
        // Same scheme as the other decoders: key-mixed byte transform, then a 16-bit base-31
        // checksum against the last two bytes, returning an empty string on mismatch or encoding
        // failure.
        int len = data.length - 2;
        byte[] key = {                                                                                                       };
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            b = (byte) (((b & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
            out[i] = b;
        }
        int check = 0;
        for (int i = 0; i < len; i++) {
            check = (check * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (check != expected) return "";
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void load() {
        // Clearing first means a reload replaces the list instead of appending duplicates; a
        // missing or empty stored record leaves it empty.
        entries.removeAllElements();
        String raw = RMS.readRecord(storeName);
        if (raw == null || raw.length() == 0) return;
        String[] blocks = split(raw, "\n");
        for (int i = intConstants[0]; i < blocks.length; i++) {
            String[] parts = split(blocks[i], "|");
            // Lines with too few parts or an empty first or second field are skipped; parts beyond
            // the third are ignored.
            if (parts.length >= intConstants[1]
                    && parts[intConstants[0]].length() > 0
                    && parts[intConstants[2]].length() > 0) {
                String[] rec = new String[intConstants[1]];
                rec[intConstants[0]] = parts[intConstants[0]];
                rec[intConstants[2]] = parts[intConstants[2]];
                rec[intConstants[3]] = parts[intConstants[3]];
                entries.addElement(rec);
            }
        }
    }

    public static void removeRecord(int index) {
        // An out-of-range index is ignored and storage is not rewritten.
        if (index < 0 || index >= entries.size()) return;
        entries.removeElementAt(index);
        save();
    }

    /**
     * Each separator ends one piece and the text after the last one becomes a final piece, so
     * empty fields survive: "a||b" on "|" yields a, empty, b.
     */
    private static String[] split(String text, String sep) {
        SynchronizedVector pieces = new SynchronizedVector();
        int idx = intConstants[0], start = intConstants[0];
        while ((idx = text.indexOf(sep, start)) != intConstants[4]) {
            pieces.addElement(text.substring(start, idx));
            start = idx + sep.length();
        }
        // start never passes the text's length here, so the tail, even an empty one, is always
        // added, e.g. "a|" gives a and an empty string.
        if (start <= text.length()) {
            pieces.addElement(text.substring(start));
        }
        String[] out = new String[pieces.size()];
        for (int i = intConstants[0]; i < pieces.size(); i++) {
            out[i] = (String) pieces.elementAt(i);
        }
        return out;
    }
}
