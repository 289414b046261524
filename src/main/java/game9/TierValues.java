/*
 * Derives a minimum, maximum and default value for a task from TierTables arrays indexed by the
 * task's targetLevel. The state checks run in the order running, finished, active, and the first
 * true one picks the min/max pair; a task in none of these states gets numberTable[0] for both.
 * The default always comes from TierTables.defaultValues. Every table lookup goes through valueAt,
 * which clamps the index, and the static initializer must build numberTable before any instance is
 * created.
 */
package game9;

public final class TierValues {
    int minValue;
    int maxValue;
    int defaultValue;
    private static int opaqueFlag;
    private static int[] numberTable;
    private static String encodedString;
    static {
        initStrings();
        initNumbers();
    }

    public TierValues(Task task) {
        int level = task.targetLevel;
        // Order matters: a task reporting more than one state uses the first matching pair.
        if (task.isRunning()) {
            this.minValue = valueAt(TierTables.runningMinValues, level);
            this.maxValue = valueAt(TierTables.runningMaxValues, level);
        } else if (task.isFinished()) {
            this.minValue = valueAt(TierTables.finishedMinValues, level);
            this.maxValue = valueAt(TierTables.finishedMaxValues, level);
        } else if (task.isActive()) {
            this.minValue = valueAt(TierTables.activeMinValues, level);
            this.maxValue = valueAt(TierTables.activeMaxValues, level);
        } else {
            this.minValue = numberTable[0];
            this.maxValue = numberTable[0];
        }
        this.defaultValue = valueAt(TierTables.defaultValues, level);
    }

    // Looks up a table entry, clamping the index into range.
    private static int valueAt(int[] arr, int idx) {
    if (opaqueFlag != opaqueFlag) { int z = opaqueFlag; }
        // A null or empty table yields entry 0 as the value rather than throwing.
        if (arr == null || arr.length == 0) {
            return numberTable[0];
        }
        if (idx < 0) {
            // A negative level is replaced by entry 0 used as an index.
            idx = numberTable[0];
        }
        if (idx >= arr.length) {
            // A level past the end is replaced by the length minus entry 1: with five entries and
            // level 9, the index becomes 5 - numberTable[1].
            idx = arr.length - numberTable[1];
        }
        return arr[idx];
    }

    // Decodes an encoded string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] e) {
    if (opaqueFlag != opaqueFlag) { int z = opaqueFlag; }
        int l = e.length - 2;
        byte[] d = new byte[l];
        byte[] k = new byte[]{};
        for (int i = 0; i < l; i++) {
            int v = e[i] & 0xFF;
            v = v ^ ((i * 13) & 0xFF);
            v = v ^ (k[(7 * i + 3) & 0x0F] & 0xFF);
            v = (v - (k[i & 0x0F] & 0xFF)) & 0xFF;
            d[i] = (byte) v;
        }
        int c = 0;
        for (int i = 0; i < l; i++) {
            c = (c * 31 + (d[i] & 0xFF)) & 0xFFFF;
        }
        int s = ((e[l] & 0xFF) << 8) | (e[l + 1] & 0xFF);
        if (c != s) {
            return "";
        }
        try {
            return new String(d, 0, l, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initStrings() {
    if (opaqueFlag != opaqueFlag) { int z = opaqueFlag; }
        // Ten bytes give eight payload bytes plus the two-byte checksum; index 8 is never assigned
        // and keeps its default.
        byte[] enc = new byte[10];
        enc[0] = (byte) 201;
        enc[1] = (byte) 167;
        enc[2] = (byte) 119;
        enc[3] = (byte) 237;
        enc[4] = (byte) 100;
        enc[5] = (byte) 196;
        enc[6] = (byte) 128;
        enc[7] = (byte) 15;
        enc[9] = (byte) 1;
        encodedString = decodeString(enc);
    }

    // Packs every four chars of the decoded table into one int.
    private static void initNumbers() {
    if (opaqueFlag != opaqueFlag) { int z = opaqueFlag; }
        String enc = encodedString;
        // Table size is the decoded length divided by four, rounded down; each int packs four
        // chars high byte first.
        int count = enc.length() / 4;
        numberTable = new int[count];
        for (int i = 0; i < count; i++) {
            numberTable[i] = (enc.charAt(i * 4) << 24)
                    | (enc.charAt(i * 4 + 1) << 16)
                    | (enc.charAt(i * 4 + 2) << 8)
                    | enc.charAt(i * 4 + 3);
        }
    }
}
