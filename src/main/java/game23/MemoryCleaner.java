/*
 * A Runnable that, for its slot, logs a message when the map reports the slot not ready. It then
 * requests garbage collection, flushes the world dispatcher when config allows, clears dialogs and
 * sets the pause flag from the first table entry. Its message and number table come from static
 * initialisation, strings first because the table is unpacked from one of them.
 */
package game23;

public class MemoryCleaner implements Runnable {
    /**
     * The slot passed to Map.isSlotReady each time run() executes.
     */
    private final int slot;
    private static int[] numberTable;
    private static String logMessage;
    private static String encodedNumbers;

    private static int guardFlag;

    static {
        initStrings();
        initNumberTable();
    }

    MemoryCleaner(int slot) {
        this.slot = slot;
    }

    private static void initStrings() {
        if (guardFlag != guardFlag) {
            int copy = guardFlag;
        }

        MemoryCleaner.logMessage = decodeString(new byte[]{});

        final String s1 = decodeString(new byte[]{32, -98, -25, -73, 0, 0});
        MemoryCleaner.encodedNumbers = s1;
    }

    @Override
    public final void run() {

        if (guardFlag != guardFlag) {
            int copy = guardFlag;
        }

        // Failures in the readiness check or the logging are caught and dropped, so the cleanup
        // below still runs.
        try {
            if (!Map.isSlotReady(this.slot)) {
                if (Map.shouldLog()) {
                    GameLoop.log(MemoryCleaner.logMessage);
                }
            }
        } catch (Exception ex) {
        }

        System.gc();

        if (Config.instance().flushEnabled) {
            World.getDispatcher().flush();
        }

        // Table entry 0 is read as a boolean, and any non-zero value leaves the game paused.
        int flagValue = MemoryCleaner.numberTable[0];
        boolean stopFlag = (flagValue != 0);

        GameState.clearDialogs();
        GameState.paused = stopFlag;
    }

    // Unpacks the constant table, four chars per int.
    private static void initNumberTable() {
        if (guardFlag != guardFlag) {
            int copy = guardFlag;
        }

        // This relies on initStrings() having set encodedNumbers, which the static block's order
        // ensures; a partial group of chars at the end is ignored.
        final String s = MemoryCleaner.encodedNumbers;
        final int len = s.length() / 4;
        MemoryCleaner.numberTable = new int[len];

        int i = 0;

        while (i < len) {
            int idx1 = (i * 4);

            int val1 = s.charAt(idx1) << 24;
            int val2 = s.charAt(idx1 + 1) << 16;
            int val3 = s.charAt(idx1 + 2) << 8;
            int val4 = s.charAt(idx1 + 3);

            val1 = val1 | val2;
            val1 = val1 | val3;
            val1 = val1 | val4;
            numberTable[i] = val1;

            i = i + 1;
        }
    }

    // Decodes an obfuscated string; yields an empty string when the checksum does not match.
    private static String decodeString(final byte[] data) {

        if (guardFlag != guardFlag) {
            int copy = guardFlag;
        }

        // The final two bytes are the big-endian check value, so the payload is length minus two.
        final int len = data.length - 2;
        final int mask = 0xFF;

        final byte[] decoded = new byte[len];
        byte[] keyData = new byte[]{};

        for (int i = 0; i < len; i++) {
            int val = data[i];
            val = val & mask;

            int scramble1 = i * 13;
            scramble1 = scramble1 & mask;
            val = val ^ scramble1;

            int keyIdx1 = ((i * 7) + 3) & 0xF;
            int keyVal1 = keyData[keyIdx1] & mask;

            val = val ^ keyVal1;

            int keyIdx2 = i & 0xF;
            int keyVal2 = keyData[keyIdx2] & mask;

            val = val - keyVal2;

            val = val & 0xFF;
            decoded[i] = (byte) val;
        }

        int hash = 0;

        // Same 16-bit running hash of hash*31 plus each byte; a mismatch with the stored value
        // returns an empty string.
        for (int i = 0; i < len; i++) {
            int b = decoded[i];
            b = 0xFF & b;

            hash = hash * 31;
            hash = hash + b;

            hash = hash & 0xFFFF;
        }

        int storedHash = data[len] & 0xFF;
        storedHash = storedHash << 8;

        int lowBytePart = data[len + 1] & 0xFF;
        storedHash = storedHash | lowBytePart;

        if (hash != storedHash) {
            return "";
        }

        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
