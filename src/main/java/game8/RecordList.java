/*
 * Keeps a shared list of saved records, each a string array, and stores them as one text blob
 * under storeName through RMS. loadRecords parses that blob, while addRecord and removeRecord
 * change the list and save it at once. mergeRecords appends the records onto GameMidlet's parallel
 * route arrays. In the text each record takes one line, with its name, target and cost fields
 * joined by '|'. records is a single static vector created in the static initializer, so every
 * caller works on the same list.
 */
package game8;

public final class RecordList {

    private static int[] indexTable;
    private static String storeName;
    private static String seedText;

    public static SynchronizedVector records;

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        int len = encoded.length - 2; byte[] decoded = new byte[len]; byte[] key = {};
        for (int i = 0; i < len; i++) decoded[i] = (byte)(((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF);
        int sum = 0; for (int j = 0; j < len; j++) sum = (sum * 31 + (decoded[j] & 0xFF)) & 0xFFFF;
        if (sum != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) return "";
        try { return new String(decoded, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static String createDec() {
        return decodeString(new byte[] {});

    }

    private static String createDecode() {
        return decodeString(new byte[] {});

    }

    // Packs every four chars of the seed text into one int.
    private static int[] createDecodeInt() {
        String s = seedText;
        int[] arr = new int[s.length() / 4];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
        }
        return arr;
    }

    static {
        // storeName and seedText are both set before createDecodeInt, which reads seedText.
        storeName = createDecode();
        seedText = createDec();

        indexTable = createDecodeInt();
        records = new SynchronizedVector();
    }

    /**
     * Clearing first means a missing or empty store leaves the list empty rather than stale. A
     * line is kept only when it splits into enough fields and its name and target are non-empty;
     * any fields past the three that are copied are ignored.
     */
    public static void loadRecords() {
        records.removeAllElements();

        String s = RMS.load(storeName);
        if (s == null || s.length() == 0) {
            return;
        }

        String[] arr = splitText(s, "\n");
        for (int i = indexTable[0]; i < arr.length; i++) {
            String[] o;
            if ((o = splitText(arr[i], "|")).length >= indexTable[1]
                    && o[indexTable[0]].length() > 0
                    && o[indexTable[2]].length() > 0) {
                String[] entry = new String[indexTable[1]];
                entry[indexTable[0]] = o[indexTable[0]];
                entry[indexTable[2]] = o[indexTable[2]];
                entry[indexTable[3]] = o[indexTable[3]];
                records.addElement(entry);
            }
        }
    }

    /**
     * Writes the same line and field layout that loadRecords reads, putting newlines only between
     * records. An empty list saves an empty string, which loadRecords treats as having no records.
     */
    public static void saveRecords() {
        StringBuffer sb = new StringBuffer();
        for (int i = indexTable[0]; i < records.size(); i++) {
            String[] arr = (String[]) records.elementAt(i);
            if (i > 0) sb.append("\n");
            sb.append(arr[indexTable[0]]).append("|").append(arr[indexTable[2]]).append("|").append(arr[indexTable[3]]);
        }
        RMS.save(storeName, sb.toString());
    }

    /**
     * Every add rewrites the whole store, not just the new line.
     */
    public static void addRecord(String name, String target, String cost) {
        String[] entry = new String[indexTable[1]];
        entry[indexTable[0]] = name;
        entry[indexTable[2]] = target;
        entry[indexTable[3]] = cost;
        records.addElement(entry);
        saveRecords();
    }

    /**
     * Builds new parallel arrays sized base count plus record count, copies the existing route
     * entries, appends one entry per record, then swaps all six arrays into GameMidlet. Example: 5
     * routes and 2 records give arrays of length 7, with the records at indexes 5 and 6. A second
     * call appends the records again, because the base then already contains them.
     */
    public static void mergeRecords() {
        if (records.size() == 0 || GameMidlet.routeNames == null) return;
        int baseSize = GameMidlet.routeNames.length;
        int recSize = records.size();
        String[] newNames = new String[baseSize + recSize];
        String[] newTargets = new String[baseSize + recSize];
        short[] newCosts = new short[baseSize + recSize];
        byte[] newTypes = new byte[baseSize + recSize];
        int[] newIds = new int[baseSize + recSize];
        byte[] newData = new byte[baseSize + recSize];

        for (int i = indexTable[0]; i < baseSize; i++) {
            newNames[i] = GameMidlet.routeNames[i];
            newTargets[i] = GameMidlet.routeTargets[i];
            newCosts[i] = GameMidlet.routeCosts[i];
            newTypes[i] = GameMidlet.routeTypes[i];
            newIds[i] = GameMidlet.routeIds[i];
            // routeData may be null or shorter than routeNames; any slot it does not cover stays
            // 0.
            if (GameMidlet.routeData != null && i < GameMidlet.routeData.length) newData[i] = GameMidlet.routeData[i];
        }

        for (int i = indexTable[0]; i < recSize; i++) {
            String[] arr = (String[]) records.elementAt(i);
            int idx = baseSize + i;
            newNames[idx] = arr[indexTable[0]];
            newTargets[idx] = arr[indexTable[2]];
            // A cost that does not parse as a short, such as "abc" or "40000", falls back to the
            // table's first entry.
            try { newCosts[idx] = Short.parseShort(arr[indexTable[3]]); } catch (Exception e) { newCosts[idx] = (short)indexTable[0]; }
            newTypes[idx] = (byte)indexTable[0];
            // Each appended record's id is its own index in the merged arrays.
            newIds[idx] = idx;
            newData[idx] = (byte)indexTable[0];
        }

        GameMidlet.routeNames = newNames;
        GameMidlet.routeTargets = newTargets;
        GameMidlet.routeCosts = newCosts;
        GameMidlet.routeTypes = newTypes;
        GameMidlet.routeIds = newIds;
        GameMidlet.routeData = newData;
    }

    /**
     * An out-of-range index is ignored and nothing is saved.
     */
    public static void removeRecord(int index) {
        if (index >= 0 && index < records.size()) {
            records.removeElementAt(index);
            saveRecords();
        }
    }

    /**
     * Collects the text between matches of delim, keeping empty pieces, until indexOf returns the
     * table entry used as the end marker. It then adds whatever follows the last match. The loop
     * moves past the whole delimiter, so a delimiter longer than one character also works.
     */
    private static String[] splitText(String text, String delim) {
        SynchronizedVector v = new SynchronizedVector();
        int start = indexTable[0];
        int idx;
        while ((idx = text.indexOf(delim, start)) != indexTable[4]) {
            v.addElement(text.substring(start, idx));
            start = idx + delim.length();
        }
        if (start <= text.length()) {
            v.addElement(text.substring(start));
        }
        String[] arr = new String[v.size()];
        for (int i = indexTable[0]; i < v.size(); i++) {
            arr[i] = (String) v.elementAt(i);
        }
        return arr;
    }

}
