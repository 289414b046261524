package game5;

/**
 * Timeout watchdog thread.
 * <p>Started by {@link #startWatchdog()}, it checks every 5 seconds. It stops
 * when the home screen is shown; once 30 seconds have passed since the start
 * it resets the four game status bytes, stops itself and may start the
 * {@link SessionManager} worker.
 */
public final class IdleWatchdog implements Runnable {

    /** Watchdog thread; null before the first start. */
    private static Thread worker;
    private static volatile boolean running;
    private static int[] constants;
    /** Time of the last start, or 0 when stopped. */
    private static volatile long lastActivity;
    /** Encoded source of {@link #constants}. */
    private static String labelTable;

    static {
        initLabelTable();
        initConstants();
        running = constants[1] != 0;
        lastActivity = 0L;
    }

    /**
     * Records the start time and starts the thread if it is not running.
     */
    public static synchronized void startWatchdog() {
        lastActivity = System.currentTimeMillis();
        running = constants[0] != 0;
        if (worker == null || !worker.isAlive()) {
            worker = new Thread(new IdleWatchdog());
            worker.start();
        }
    }

    /** Stops the watchdog loop and clears the start time. */
    public static synchronized void stopWatchdog() {
        running = constants[1] != 0;
        lastActivity = 0L;
    }

    @Override
    public void run() {
        while (running) {
            try {
                Thread.sleep(5000L);
            } catch (InterruptedException e) {
                break;
            }

            if (!running) {
                break;
            }

            if (MainCanvas.currentScreen instanceof GameState) {
                stopWatchdog();
                break;
            }

            long now = System.currentTimeMillis();
            if (now - lastActivity < 30000L) continue;
            try {
                GameState.statusA = (byte)constants[2];
                GameState.statusB = (byte)constants[2];
                GameState.statusC = (byte)constants[2];
                GameState.statusD = (byte)constants[2];
            } catch (Throwable t) {
            }

            stopWatchdog();
            try {
                boolean shouldReconnect = (GameLoop.currentTask != null ? constants[0] : constants[1]) != 0
                        && Unit.enabled && !SessionManager.startedFlag;
                if (shouldReconnect) {
                    SessionManager.startWorker();
                }
            } catch (Throwable t) {
            }
            break;
        }
    }

    private static void initLabelTable() {
        byte[] o0 = new byte[18];
        o0[0] = 33;
        o0[1] = -127;
        o0[2] = 89;
        o0[3] = 86;
        o0[4] = 50;
        o0[5] = -100;
        o0[6] = -42;
        o0[8] = 13;
        o0[9] = 98;
        o0[10] = 92;
        o0[11] = -77;
        o0[12] = 96;
        o0[13] = -115;
        o0[14] = 45;
        o0[15] = -26;
        o0[16] = 125;
        o0[17] = -15;
        labelTable = decodeString(o0);
    }

    /** Packs every four characters of {@link #labelTable} into one int. */
    private static void initConstants() {
        String raw = labelTable;
        int len = raw.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; ++i) {
            constants[i] = (raw.charAt(i * 4)) << 24 |
                                   (raw.charAt(i * 4 + 1)) << 16 |
                                   (raw.charAt(i * 4 + 2)) << 8 |
                                   (raw.charAt(i * 4 + 3));
        }
    }

    /**
     * Decodes an encoded string whose last two bytes hold a checksum.
     *
     * @param data encoded bytes
     * @return the decoded text, or an empty string if the checksum does not match
     */
    private static String decodeString(final byte[] data) {
        int dataLen = data.length - 2;
        byte[] buffer = new byte[dataLen];
        byte[] keyTable = {};
        for (int i = 0; i < dataLen; ++i) {
            buffer[i] = (byte)(((data[i] & 255 ^ i * 13 & 255 ^ keyTable[i * 7 + 3 & 15] & 255) - (keyTable[i & 15] & 255)) & 255);
        }
        int checksum = 0;
        for (int j = 0; j < dataLen; ++j) {
            checksum = checksum * 31 + (buffer[j] & 255) & 65535;
        }
        int expected = (data[dataLen] & 255) << 8 | data[dataLen + 1] & 255;
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(buffer, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
