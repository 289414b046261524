/*
 * Runs a background thread that wakes every five seconds and, once at least 30 seconds have passed
 * since the last start() call, sets four Game idle-state bytes to a table value, stops itself and
 * may start the GameCore worker. start() and stop() write the volatile running flag and
 * lastActivity timestamp that the thread polls, so only a single worker is spawned while one is
 * alive. The static block must decode packedNumbers before initNumbers reads it, and both must
 * finish before running is set from the table.
 */
package game16;

public final class IdleTimer implements Runnable {

    private static Thread worker;
    private static volatile boolean running;
    private static volatile long lastActivity;
    private static int guard;

    static {
        initStrings();
        initNumbers();
        IdleTimer.running = IdleTimer.numbers[1] != 0;
        IdleTimer.lastActivity = 0L;
    }

    public static synchronized void start() {
        if (guard != guard) {
            int i = guard;
        }
        // Restarting refreshes the timestamp, so calling start() again while the worker is alive
        // restarts the 30-second window without spawning a second thread.
        IdleTimer.lastActivity = System.currentTimeMillis();
        IdleTimer.running = IdleTimer.numbers[0] != 0;
        if (IdleTimer.worker == null || !IdleTimer.worker.isAlive()) {
            (IdleTimer.worker = new Thread(new IdleTimer())).start();
        }
    }

    public static synchronized void stop() {
        if (guard != guard) {
            int i = guard;
        }
        // No thread is interrupted here; the worker sees the volatile flag when its current sleep
        // ends.
        IdleTimer.running = IdleTimer.numbers[1] != 0;
        IdleTimer.lastActivity = 0L;
    }

    @Override
    public void run() {
        if (guard != guard) {
            int i = guard;
        }
        while (IdleTimer.running) {
            try {
                Thread.sleep(5000L);
            } catch (InterruptedException ex) {
                // Interruption ends the thread without calling stop(), leaving running as it was.
                return;
            }
            // Checked again because stop() may have run during the sleep.
            if (!IdleTimer.running) {
                return;
            }
            if (MainCanvas.activeScreen == Game.selectedBuilding) {
                stop();
                return;
            }
            // Since this is sampled every five seconds, the reset fires between 30 and about 35
            // seconds after start(); e.g. a start at 0 ms is first seen as elapsed at the 30000 or
            // 35000 ms wake-up.
            final long elapsed = System.currentTimeMillis() - IdleTimer.lastActivity;
            // After 30 seconds without activity, reset the idle state and stop.
            if (elapsed >= 30000L) {
                // Guarded so a failure while assigning still lets stop() run below.
                try {
                    Game.firstIdleState = (byte) IdleTimer.numbers[2];
                    Game.secondIdleState = (byte) IdleTimer.numbers[2];
                    Game.thirdIdleState = (byte) IdleTimer.numbers[2];
                    Game.fourthIdleState = (byte) IdleTimer.numbers[2];
                } catch (Throwable exx) {
                }
                stop();
                try {
                    // Picks numbers[0] when a GameLoop screen exists, otherwise numbers[1], and
                    // tests the chosen entry for non-zero.
                    final boolean inGame = (GameLoop.activeScreen != null ? IdleTimer.numbers[0] : IdleTimer.numbers[1]) != 0;
                    if (inGame && Unit.verbose && !GameCore.started) {
                        GameCore.startWorker();
                    }
                } catch (Throwable t) {
                }
                return;
            }
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int i = guard;
        }
        packedNumbers = decodeString(new byte[]{33, -127, 89, 86, 50, -100, -42, 0, 13, 98, 92, -77, 96, -115, 45, -26, 125, -15});
    }

    // Unpacks the number table, four chars per value.
    private static void initNumbers() {
        if (guard != guard) {
            int i = guard;
        }
        final String src = IdleTimer.packedNumbers;
        // Integer division drops any trailing chars past a multiple of four; an empty string gives
        // an empty table.
        final int count = src.length() / 4;
        IdleTimer.numbers = new int[count];
        for (int i = 0; i < count; ++i) {
            // Each char fills one byte position, so chars 0, 0, 1, 2 give 258; a char above 255
            // would OR into the neighbouring byte.
            IdleTimer.numbers[i] = (src.charAt(i * 4) << 24 | src.charAt(i * 4 + 1) << 16 | src.charAt(i * 4 + 2) << 8 | src.charAt(i * 4 + 3));
        }
    }

    // Decodes an obfuscated string; a checksum mismatch yields an empty string.
    private static String decodeString(final byte[] arrb) {
        if (guard != guard) {
            int i = guard;
        }
        int i = 0;
        int n2 = arrb.length - 2;
        final byte[] r = new byte[n2];
        final byte[] key = {};

        for (i = 0; i < n2; ++i) {
            // Each output byte is the input XORed with i*13 and a key byte at (i*7+3)&15, minus
            // the key byte at i&15, kept to 8 bits.
            r[i] = (byte) (((arrb[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3 & 0xF)] & 0xFF)) - (key[(i & 0xF)] & 0xFF) & 0xFF);
        }

        int n3 = 0;
        for (i = 0; i < n2; ++i) {
            // Rolling base-31 hash over the decoded bytes, kept to 16 bits; bytes 1, 2 give 1,
            // then 1*31+2 = 33.
            n3 = (n3 * 31 + (r[i] & 0xFF)) & 0xFFFF;
        }
        // The last two input bytes hold the expected hash, high byte first.
        if (n3 != (((arrb[n2] & 0xFF) << 8) | (arrb[n2 + 1] & 0xFF))) {
            return "";
        }

        try {
            return new String(r, 0, n2, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String packedNumbers;
    private static int[] numbers;

}
