/*
 * A bot task that applies the current selection one step per update call. run records the world's
 * anchorZ as the round; each later update aborts with a logged message and a cleared screen if
 * that round changed or no valid selection exists. Otherwise it first moves to the selected index
 * with moveTo, and once Config.currentIndex matches it selects the position, sends it over the
 * network and waits for a signal.
 */
package game4;

public class StatusUpdater extends BotTask {

    private static String roundChangedMessage;
    private static String noSelectionMessage;
    private static String taskName;
    private static String packedConstants;

    /**
     * All four strings are decoded once when the class loads; packedConstants must be set before
     * initConstTable3 reads it.
     */
    private static void initEncodedStrings() {
        roundChangedMessage = decodeString(new byte[]{});
        noSelectionMessage = decodeString(new byte[]{});
        taskName = decodeString(new byte[]{});
        packedConstants = decodeString(new byte[]{});
    }

    static {
        initEncodedStrings();
        initConstTable3();
    }

    /**
     * Round seen when run was called; it stays at its default until run executes, so run must
     * precede the updates.
     */
    private int lastRound;

    /** Stops when the round changed; otherwise moves to the selected slot or applies the selection. */
    @Override
    protected void update() {
        // A changed round makes the stored selection stale, so the task stops by clearing the
        // current screen.
        if (World.getInstance().anchorZ != lastRound) {
            GameController.logMessage(roundChangedMessage);
            GameController.currentScreen = null;
            return;
        }
        if (isDone()) {
            finish(CT[0] != 0);
            return;
        }

        final byte trIdx = Selection.selectedIndex();
        final byte pos = Selection.selectedPosition();

        // Either value being negative means nothing usable is selected.
        if (trIdx < 0 || pos < 0) {
            GameController.logMessage(noSelectionMessage);
            GameController.currentScreen = null;
            return;
        }

        // Moving and applying happen on separate update calls: this call only starts the move, and
        // a later call sees the matching index.
        if (Config.currentIndex != trIdx) {
            moveTo(trIdx, CT[1], CT[2], CT[2]);
            return;
        }

        // Once the index matches, the position is selected locally, the same position is sent to
        // the network client, and the task blocks until the signal arrives.
        Selection.select(pos, CT[0], CT[0]);
        NetworkClient.getInstance().sendTwoBytes(pos, CT[0], CT[2]);
        Waiter.waitForSignalD();

    }

    @Override
    public String toString() {
        // Returns the decoded task name.
        return taskName;
    }

    public void run() {
        super.prepare();
        lastRound = World.getInstance().anchorZ;
    }

    private static int[] CT;

    /**
     * Each group of four chars becomes one int, first char in the top byte.
     */
    private static void initConstTable3() {
        final String s = packedConstants;
        final int n = s.length() / 4;
        CT = new int[n];
        for (int i = 0; i < n; i++) {
            CT[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static String decodeString(final byte[] data) {
        final byte[] key = { 40, 73, 113, -77, -108, -127, 97, -112, -17, -43, 0, -106, 51, -34, -66, 104 };
        final int len = data.length - 2;
        final byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            // Byte i is XORed with (i * 13) & 0xFF and key[(i * 7 + 3) & 15], then key[i & 15] is
            // subtracted modulo 256; i = 2 uses key slots 1 and 2.
            final int k1 = (data[i] & 0xFF) ^ ((i * 13) & 0xFF);
            final int k2 = key[(i * 7 + 3) & 15] & 0xFF;
            final int dec = k1 ^ k2;
            final int k3 = key[i & 15] & 0xFF;
            result[i] = (byte) ((dec - k3) & 0xFF);
        }
        // The 16-bit rolling checksum must equal the last two bytes, high byte first, or an empty
        // string is returned.
        int cs = 0;
        for (int i = 0; i < len; i++) {
            cs = (cs * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        final int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (cs != stored) return "";
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
