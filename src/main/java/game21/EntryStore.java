/*
 * Keeps a list of three-string entries, saves it as one RMS record and appends it to GameMidlet's
 * parallel list arrays. addEntry and removeEntry save after each change, and load rebuilds the
 * list from the stored text. mergeEntries needs GameMidlet.listNames set first. Each call appends
 * every entry after whatever the arrays already hold.
 */
package game21;

public final class EntryStore {
    private static String saveKey;
    public static ObjectList entries;
    private static int[] constants;
    private static String constantText;
    static { initStrings(); initConstants(); entries = new ObjectList(); }
    public static void addEntry(String k, String v, String h) {
        // Each entry is a String array of length constants[1], holding its fields at indexes
        // constants[0], constants[2] and constants[3].
        String[] n = new String[constants[1]];
        n[constants[0]] = k; n[constants[2]] = v; n[constants[3]] = h;
        entries.addElement(n);
        save();
    }
    public static void removeEntry(int i) {
        // An index outside the list leaves entries and the saved record unchanged.
        if (i < 0 || i >= entries.size()) return;
        entries.removeElementAt(i);
        save();
    }
    public static void mergeEntries() {
        // With no entries, or no base list yet, the GameMidlet arrays stay as they are.
        if (entries.size() == 0) return;
        if (GameMidlet.listNames == null) return;
        int mLen = GameMidlet.listNames.length, eLen = entries.size();
        // Base items keep their indexes 0 to mLen-1, and entry i lands at mLen+i in all six
        // arrays.
        String[] newK = new String[mLen + eLen];
        String[] newV = new String[mLen + eLen];
        short[] newF = new short[mLen + eLen];
        byte[] newM = new byte[mLen + eLen];
        int[] newH = new int[mLen + eLen];
        byte[] newSF = new byte[mLen + eLen];
        for (int i = constants[0]; i < mLen; i++) {
            newK[i] = GameMidlet.listNames[i]; newV[i] = GameMidlet.listValues[i];
            newF[i] = GameMidlet.listNumbers[i];
            newM[i] = GameMidlet.listKinds[i];
            newH[i] = GameMidlet.listIndices[i];
            // the flag array may be missing or shorter than the others
            if (GameMidlet.listFlags != null && i < GameMidlet.listFlags.length) newSF[i] = GameMidlet.listFlags[i];
        }
        for (int i = constants[0]; i < eLen; i++) {
            String[] n = (String[]) entries.elementAt(i);
            int idx = mLen + i;
            newK[idx] = n[constants[0]]; newV[idx] = n[constants[2]];
            // Text that does not parse as a short falls back to constants[0], e.g. "70000" or
            // "abc".
            try { newF[idx] = Short.parseShort(n[constants[3]]); }
            catch (Exception ex) { newF[idx] = (short) constants[0]; }
            // The index array points each appended item at its own position.
            newM[idx] = (byte) constants[0]; newH[idx] = idx; newSF[idx] = (byte) constants[0];
        }
        // The six arrays are swapped in only after all of them are fully built, so their lengths
        // stay equal.
        GameMidlet.listNames = newK;
        GameMidlet.listValues = newV;
        GameMidlet.listNumbers = newF;
        GameMidlet.listKinds = newM;
        GameMidlet.listIndices = newH;
        GameMidlet.listFlags = newSF;
    }
    public static void save() {
        StringBuffer sb = new StringBuffer();
        for (int i = constants[0]; i < entries.size(); i++) {
            String[] n = (String[]) entries.elementAt(i);
            if (i > 0) sb.append("\n");
            // Fields are joined by | and entries by newline, so fields must not contain either
            // character or load will split them differently.
            sb.append(n[constants[0]]).append("|").append(n[constants[2]]).append("|").append(n[constants[3]]);
        }
        // The whole list is written each time, replacing the previous record.
        RMS.writeRecord(saveKey, sb.toString());
    }
    public static void load() {
        // Clearing first makes load replace the list rather than add to it.
        entries.removeAllElements();
        String d = RMS.readRecord(saveKey);
        // A missing or empty record leaves the list empty.
        if (d == null || d.length() == 0) return;
        String[] lines = split(d, "\n");
        for (int i = constants[0]; i < lines.length; i++) {
            String[] p = split(lines[i], "|");
            // Lines with too few parts, or an empty first or second field, are skipped.
            if (p.length < constants[1] || p[constants[0]].length() <= 0 || p[constants[2]].length() <= 0) continue;
            String[] n = new String[constants[1]];
            n[constants[0]] = p[constants[0]]; n[constants[2]] = p[constants[2]]; n[constants[3]] = p[constants[3]];
            entries.addElement(n);
        }
    }
    private static String[] split(String src, String sep) {
        ObjectList r = new ObjectList(); int p = constants[0], q;
        // Collects each piece that lies before the separator and moves past it.
        while ((q = src.indexOf(sep, p)) != constants[4]) { r.addElement(src.substring(p, q)); p = q + sep.length(); }
        // The text after the last separator is kept even when empty, e.g. "a|b|" gives "a", "b"
        // and "".
        if (p <= src.length()) r.addElement(src.substring(p));
        String[] a = new String[r.size()];
        for (int i = constants[0]; i < r.size(); i++) a[i] = (String) r.elementAt(i);
        return a;
    }

    private static void initStrings() {
        saveKey = decodeString(new byte[]{});
        constantText = decodeString(new byte[]{});
    }
    // Packs each group of four chars into one int.
    private static void initConstants() {
        int[] c = new int[constantText.length() / 4];
        for (int i = 0; i < c.length; i++)
            c[i] = constantText.charAt(i*4) << 24 | constantText.charAt(i*4+1) << 16 | constantText.charAt(i*4+2) << 8 | constantText.charAt(i*4+3);
        constants = c;
    }
    // Decodes a string whose last two bytes hold a checksum; returns "" if it does not match.
    private static String decodeString(byte[] s) {
        int L = s.length - 2; byte[] j = new byte[L]; byte[] k = {};
        for (int i = 0; i < L; i++) j[i] = (byte)(((s[i] & 255) ^ (i * 13 & 255) ^ (k[i * 7 + 3 & 15] & 255)) - (k[i & 15] & 255) & 255);
        int h = 0; for (int i = 0; i < L; i++) h = (h * 31 + (j[i] & 255)) & 65535;
        if (h != ((s[L] & 255) << 8 | s[L+1] & 255)) return ""; try { return new String(j, 0, L, "UTF-8"); } catch (Exception ex) { return ""; }
    }
}
