/*
 * Sends item-use requests for the task's height value while the current screen is a World, spacing
 * them by GameMenu.timeLimit. The static initializer decodes timingKey first and then packs it
 * into timingTable, whose first entry is the starting value of the turn counter in run. The loop
 * stops when the screen stops being a World, when the counter reaches game.kind, when
 * GameEngine.countFree() returns zero or less, or when the sleep is interrupted.
 */
package game13;

// Runnable that repeats a timed request while the world screen is active.
public class FrameTicker implements Runnable {

    private Task game;
    /**
     * Time in milliseconds when the last request finished; it starts at 0, so the first check in
     * run passes at once.
     */
    private long lastTickTime;

    private static String timingKey;
    private static int[] timingTable;
    private static int unusedGuard;

    static {
        // The table is built from the decoded key, so the key must be decoded first.
        initTimingKey();
        initTimingTable();
    }

    FrameTicker(Task game) {
        this.game = game;
    }

    private static void initTimingKey() {
        if (unusedGuard != unusedGuard) {
            int ignored = unusedGuard;
        }
        byte[] cipher = new byte[] { 75, 52, -89, 110, 0, 0 };
        timingKey = decodeString(cipher);
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (unusedGuard != unusedGuard) {
            int ignored = unusedGuard;
        }
        byte[] mask = new byte[] {};
        // The last two bytes are a big-endian 16-bit checksum, not payload.
        int len = data.length - 2;
        byte[] out = new byte[len];
        int i = 0;
        while (i < len) {
            // Each byte is XORed with (i*13)&255 and with the mask byte at ((i*7)+3)&15, then
            // reduced by the mask byte at i&15 and kept to 8 bits; for i = 1 the mask indices are
            // 10 and 1.
            out[i] = (byte) (((data[i] & 255) ^ ((i * 13) & 255) ^ (mask[((i * 7) + 3) & 15] & 255))
                    - (mask[i & 15] & 255) & 255);
            i++;
        }
        int checksum = 0;
        i = 0;
        while (i < len) {
            // Rolling hash: times 31 plus the byte, truncated to 16 bits.
            checksum = ((checksum * 31) + (out[i] & 255)) & 65535;
            i++;
        }
        int encoded = ((data[len] & 255) << 8) | (data[len + 1] & 255);
        if (checksum != encoded) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void run() {
        if (unusedGuard != unusedGuard) {
            int ignored = unusedGuard;
        }
        try {
            int turns = timingTable[0];
            do {
                if (!(GameScreen.currentScreen instanceof World)) {
                    return;
                }
                // Because lastTickTime is reset after the sleep, the next send waits a further
                // full timeLimit, so requests are about two timeLimits apart; while it waits, the
                // loop keeps polling countFree.
                if (System.currentTimeMillis() - lastTickTime >= GameMenu.timeLimit) {
                    PacketSender.getInstance().sendItemUse(game.height);
                    Thread.sleep(GameMenu.timeLimit);
                    lastTickTime = System.currentTimeMillis();
                    turns++;
                    // Only sent requests advance the counter.
                    if (turns >= game.kind) {
                        return;
                    }
                }
            } while (GameEngine.countFree() > 0);
            return;
        } catch (InterruptedException e) {
            return;
        }
    }

    // Packs each group of four key characters into one int.
    private static void initTimingTable() {
        if (unusedGuard != unusedGuard) {
            int ignored = unusedGuard;
        }
        String key = timingKey;
        int len = key.length() / 4;
        timingTable = new int[len];
        int i = 0;
        while (i < len) {
            // Four chars make one int, the first char in the top byte; leftover chars beyond a
            // multiple of four are dropped, so 9 chars give 2 ints.
            timingTable[i] = (key.charAt(i * 4) << 24) | (key.charAt((i * 4) + 1) << 16)
                    | (key.charAt((i * 4) + 2) << 8) | key.charAt((i * 4) + 3);
            i++;
        }
    }
}
