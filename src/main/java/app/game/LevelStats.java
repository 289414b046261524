/*
 * Builds a record of three ints for a task by choosing a pair of Game tables according to whether
 * the task is pending, blocked or started, and reading each at the task's tier with index
 * clamping. The substitute values for a missing table, a negative index, the past-the-end offset
 * and the no-state case all come from numericTable3. initDecodedText has to run before
 * initNumericTable3, because the table is parsed from decodedText.
 */
package app.game;

/**
 * Per-tier values looked up from the game tables according to the task's state.
 */
public final class LevelStats {
    int primaryValue;
    int secondaryValue;
    int fallbackValue;

    private static String decodedText;
    private static int[] numericTable3;

    static {
        initDecodedText();
        initNumericTable3();
    }

    /**
     * The states are tested in the order pending, blocked, started, so a task that reports more
     * than one uses the first match. fallbackValue is read from Game.fallbackTable in every
     * branch.
     */
    public LevelStats(Task task) {
        int tier = task.tier;
        if (task.isPending()) {
            primaryValue = lookupClamped(Game.pendingPrimaryTable, tier);
            secondaryValue = lookupClamped(Game.pendingSecondaryTable, tier);
        } else if (task.isBlocked()) {
            primaryValue = lookupClamped(Game.blockedPrimaryTable, tier);
            secondaryValue = lookupClamped(Game.blockedSecondaryTable, tier);
        } else if (task.isStarted()) {
            primaryValue = lookupClamped(Game.startedPrimaryTable, tier);
            secondaryValue = lookupClamped(Game.startedSecondaryTable, tier);
        } else {
            primaryValue = numericTable3[0];
            secondaryValue = numericTable3[0];
        }
        fallbackValue = lookupClamped(Game.fallbackTable, tier);
    }

    /**
     * A null or empty table returns numericTable3[0] without indexing. A negative index becomes
     * numericTable3[0], and an index at or past the end becomes table.length - numericTable3[1].
     * For example, with a table of length 5, index 9 reads entry 5 - numericTable3[1].
     */
    private static int lookupClamped(int[] table, int index) {
        if (table == null || table.length == 0) {
            return numericTable3[0];
        }
        if (index < 0) {
            index = numericTable3[0];
        }
        if (index >= table.length) {
            index = table.length - numericTable3[1];
        }
        return table[index];
    }

    /**
     * The last two input bytes are a big-endian checksum and are not part of the text. The result
     * is "" when a 16-bit rolling hash of the decoded bytes (hash * 31 + byte, masked to 0xFFFF)
     * does not match that checksum, or when UTF-8 conversion fails.
     */
    private static String decodeText(byte[] encoded) {
        int n = encoded.length - 2;
        byte[] decoded = new byte[n];
        byte[] key = {};
        for (int j = 0; j < n; j++) {
            decoded[j] = (byte) ((((encoded[j] & 0xFF) ^ ((j * 13) & 0xFF)) ^ (key[((j * 7) + 3) & 0x0F] & 0xFF))
                - (key[j & 0x0F] & 0xFF));
        }
        int hash = 0;
        for (int k = 0; k < n; k++) {
            hash = ((hash * 31) + (decoded[k] & 0xFF)) & 0xFFFF;
        }
        if (hash != (((encoded[n] & 0xFF) << 8) | (encoded[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, n, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initDecodedText() {
        byte[] encoded = new byte[10];
        encoded[0] = -55; encoded[1] = -89; encoded[2] = 119; encoded[3] = -19; encoded[4] = 100; encoded[5] = -60; encoded[6] = -128; encoded[7] = 15; encoded[9] = 1;
        decodedText = decodeText(encoded);
    }

    /**
     * Packs each group of four chars into one int, with the first char shifted highest. Chars
     * beyond the last full group are dropped, so 10 chars give 2 ints.
     */
    private static void initNumericTable3() {
        String text = decodedText;
        int count = text.length() / 4;
        numericTable3 = new int[count];
        for (int idx = 0; idx < count; idx++) {
            numericTable3[idx] = (text.charAt(idx * 4) << 24)
                | (text.charAt(idx * 4 + 1) << 16)
                | (text.charAt(idx * 4 + 2) << 8)
                | text.charAt(idx * 4 + 3);
        }
    }
}
