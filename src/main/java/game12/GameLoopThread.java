/*
 * Runs a timed loop that dispatches one event index from its TaskItem through the Dispatcher while
 * the current scene is a World. Each dispatch raises a counter seeded from a static int table, and
 * the loop stops once it reaches settings.turnCount, when the scene stops being a World, when
 * GameLoop reports no free slots, or on interruption.
 */
package game12;

public class GameLoopThread implements Runnable {
    /**
     * Supplies both the index passed to dispatch and the turnCount limit.
     */
    private TaskItem settings;
    private long lastTickTime; /** timestamp of last tick */

    GameLoopThread(TaskItem cfg) {
        this.settings = cfg;
    }

    @Override
    public final void run() {
        try {
            int ticks = intTable[0]; /** counter for accumulated refresh cycles */

            do {
                if (!(GameScreen.currentScene instanceof World)) {
                    return;
                }
                long now = System.currentTimeMillis();
                // lastTickTime starts at 0, so the first pass dispatches at once; the stamp is
                // taken after the sleep, so a further full interval must pass before the next
                // dispatch.
                if (now - lastTickTime >= CommandHandler.refreshInterval) {
                    Dispatcher.getInstance().dispatch(settings.lastIndex); /** fire the event */
                    Thread.sleep(CommandHandler.refreshInterval);
                    lastTickTime = System.currentTimeMillis();
                    ticks++;
                    if (ticks >= settings.turnCount) return; /** all ticks complete */
                }
            } while (GameLoop.countFreeSlots() > 0);
        } catch (InterruptedException e) {
        }
    }

    private static int[] intTable;
    private static String encodedStrings;
    private static int opaqueGuard = 0;

    private static final byte[] DATA_1 = new byte[] {75, 52, -89, 110, 0, 0};
    private static final byte[] KEY = new byte[] {};

    static {
        // encodedStrings must be filled before initIntTable reads it.
        initEncodedStrings();
        initIntTable();
    }

    private static void initEncodedStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        encodedStrings = decodeString(DATA_1);
    }

    /** Packs every four chars of the decoded string into one int. */
    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String src = encodedStrings;
        // Each int takes four chars, first char in the top byte; chars beyond a multiple of four
        // are dropped, so 10 chars give 2 ints.
        int count = src.length() / 4;
        intTable = new int[count];
        for (int s = 0; s < count; s++) {
            intTable[s] = (src.charAt(s * 4) << 24)
                | (src.charAt(s * 4 + 1) << 16)
                | (src.charAt(s * 4 + 2) << 8)
                | src.charAt(s * 4 + 3);
        }
    }

    /** Decodes the bytes; returns an empty string when the trailing two-byte checksum does not match. */
    private static String decodeString(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        int len = encoded.length - 2;
        byte[] res = new byte[len];
        for (int m = 0; m < len; m++) {
            res[m] = (byte)(((encoded[m] & 0xFF ^ (m * 13 & 0xFF)
                ^ (KEY[(m*7+3) & 0xF] & 0xFF)) - (KEY[m & 0xF] & 0xFF)) & 0xFF);
        }

        int checksum = 0;
        for (int l = 0; l < len; l++) {
            checksum = ((checksum * 31 + (res[l] & 0xFF)) & 0xFFFF);
        }

        // The last two input bytes hold the expected checksum, high byte first; decoded bytes 1, 2
        // hash to 1*31+2 = 33, so they match trailing bytes 0 and 33.
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(res, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
}
