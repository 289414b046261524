/*
 * Runnable that walks Lookup's label list. For each key that Log recognizes, it picks a map id,
 * stores it under the player's display name, sends it through the Dispatcher and loads that map;
 * unrecognized keys are logged with a prefix and suffix. Clearing Settings2.dirtyFlag stops the
 * loop before the next entry, with stopMessage logged. A full pass logs doneMessage and resets
 * dirtyFlag from entry 0. The static block decodes the strings before building the int table from
 * tableSource.
 */
package game9;

public class SyncTask implements Runnable {

    private static String failurePrefix;
    private static String doneMessage;
    private static String failureSuffix;
    private static String stopMessage;
    /**
     * Decoded source of intTable, four chars per int.
     */
    private static String tableSource;
    private static int[] intTable;

    private static int opaqueFlag = 0;

    // Packs every four chars of the table string into one int.
    private static void initIntTable() {
        if (opaqueFlag != 0) opaqueFlag = 0;
        String s = tableSource;
        int n = s.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; i++) {
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) |
                           (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static int getInt(int i) { return intTable[i]; }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch gives "".
    private static String decodeString(byte[] data) {
        if (opaqueFlag != 0) opaqueFlag = 0;
        int textLen = data.length - 2;
        byte[] result = new byte[textLen];
        byte[] key = new byte[] {};
        for (int i = 0; i < textLen; i++) {
            int a = data[i] & 0xFF;
            int b = i * 13 & 0xFF;
            int c = key[i * 7 + 3 & 0x0F] & 0xFF;
            int d = key[i & 0x0F] & 0xFF;
            result[i] = (byte) ((a ^ b ^ c) - d & 0xFF);
        }
        int expected = 0;
        for (int j = 0; j < textLen; j++) {
            expected = (expected * 31 + (result[j] & 0xFF)) & 0xFFFF;
        }
        int cs0 = data[textLen] & 0xFF;
        int cs1 = data[textLen + 1] & 0xFF;
        int actual = (cs0 << 8) | cs1;
        if (expected != actual) return "";
        try { return new String(result, 0, textLen, "UTF-8"); }
        catch (Exception e) { return ""; }
    }

    private static void initStrings() {
        if (opaqueFlag != 0) opaqueFlag = 0;
        stopMessage = decodeString(new byte[]{});
        failurePrefix = decodeString(new byte[]{});
        failureSuffix = decodeString(new byte[]{});
        doneMessage = decodeString(new byte[]{});
        // The 22 bytes give 20 payload bytes and a two-byte checksum.
        byte[] d = new byte[22];
        d[0] = (byte) 115; d[1] = (byte) 196; d[2] = (byte) 78;
        d[3] = (byte) 43; d[4] = (byte) 55; d[5] = (byte) 215;
        d[6] = (byte) 178; d[7] = (byte) 186; d[8] = (byte) 81;
        d[9] = (byte) 83; d[10] = (byte) 57; d[11] = (byte) 194;
        d[12] = (byte) 35; d[13] = (byte) 117;
        d[15] = (byte) 150; d[16] = (byte) 163; d[17] = (byte) 20;
        d[18] = (byte) 190; d[19] = (byte) 99; d[20] = (byte) 52;
        d[21] = (byte) 137;
        tableSource = decodeString(d);
    }

    static {
        // initIntTable reads tableSource, so the strings are decoded first.
        initStrings();
        initIntTable();
    }

    @Override
    public void run() {
        if (opaqueFlag != 0) opaqueFlag = 0;
        ObjectList allTasks = Lookup.getLabels();
        for (int i = getInt(0); i < allTasks.size(); i++) {
            // The flag is checked before each entry, so a run stops at the next entry, not in the
            // middle of one.
            if (!Settings2.dirtyFlag) { Settings2.log(stopMessage); return; }
            String rawLine = (String) allTasks.elementAt(i);
            // The key is the text starting entry 1 past the first "." and then trimmed; without a
            // dot, indexOf returns -1 and the offset shifts back by one.
            String taskKey = rawLine.substring(rawLine.indexOf(".") + getInt(1)).trim();
            if (Log.findByName(taskKey) != null) {
                int mapId = Lookup.getInt(taskKey);
                // A map id equal to entry 2 is replaced by a random value between entries 3 and 4.
                if (mapId == getInt(2))
                    mapId = StringUtil2.randomBetween(getInt(3), getInt(4));
                // The value is stored locally before it is sent and before the map is loaded.
                StringUtil.getInstance().putProperty(taskKey, Player.current().getDisplayName(), String.valueOf(mapId));
                Dispatcher.getInstance().sendKeyValue(taskKey, String.valueOf(mapId));
                Settings2.loadMap(taskKey);
            } else Settings2.log(new StringBuilder(failurePrefix).append(taskKey).append(failureSuffix).toString());
        }
        Settings2.log(doneMessage);
        // Runs only after the whole list is processed, not on an early stop.
        Settings2.dirtyFlag = getInt(0) != 0;
    }
}
