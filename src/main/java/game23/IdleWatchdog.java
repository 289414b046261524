/*
 * Runs a background worker that watches for inactivity after start records a timestamp. The worker
 * wakes every five seconds and exits when the running flag drops or the current screen is the
 * lobby screen. Once thirty seconds have passed since that timestamp, it writes one constant into
 * four World timer fields, calls stop, and may call GameState.resumeGame. The start and stop
 * methods share the two volatile statics with the worker and hold the class lock while writing
 * them.
 */
package game23;

public final class IdleWatchdog implements Runnable {
    /**
     * Volatile so a stop made on another thread is seen by the worker, which tests this flag both
     * before and after each sleep.
     */
    private static volatile boolean running;
    private static volatile long lastActivityTime;
    /**
     * Read and written only inside synchronized start, which creates a new worker only when none
     * exists or the previous one has ended.
     */
    private static Thread thread;
    private static int[] constants;
    private static String packedConstants;
    static {
        initStrings();
        unpackConstants();
        running = constants[1] != 0;
        lastActivityTime = 0L;
    }

    public static synchronized void start() {
        lastActivityTime = System.currentTimeMillis();
        running = constants[0] != 0;
        // A worker that is still alive is reused, and it picks up the fresh timestamp because the
        // field is static and volatile.
        if (thread == null || !thread.isAlive()) {
            thread = new Thread(new IdleWatchdog());
            thread.start();
        }
    }

    public static synchronized void stop() {
        running = constants[1] != 0;
        lastActivityTime = 0L;
    }

    @Override
    public void run() {
        while (running) {
            try {
                // The timeout is checked only after each five-second sleep, so with start at 0 the
                // checks fall at 5, 10, …, 30 seconds and the sixth one fires because 30000 >=
                // 30000.
                Thread.sleep(5000L);
            } catch (InterruptedException e) {
                // An interrupt ends the worker without touching running, so a later start finds
                // the thread dead and creates another.
                return;
            }
            // Checked again after the sleep so that a stop made during the sleep ends the loop
            // before any action.
            if (!running) {
                return;
            }
            if (GameScreen.currentScreen == World.lobbyScreen) {
                stop();
                return;
            }
            if (System.currentTimeMillis() - lastActivityTime >= 30000L) {
                // Any Throwable from these writes is swallowed so that stop and the resume attempt
                // still run.
                try {
                    World.timerA = (byte) constants[2];
                    World.timerB = (byte) constants[2];
                    World.timerC = (byte) constants[2];
                    World.timerD = (byte) constants[2];
                } catch (Throwable t) {
                }
                stop();
                try {
                    // The resume decision takes one constant when GameApp.activity is null and the
                    // other otherwise, and it needs Player.flagOmicron with the game not already
                    // running.
                    boolean resume = constants[1] != 0;
                    if (GameApp.activity != null) {
                        resume = constants[0] != 0;
                    }
                    if (resume && Player.flagOmicron && !GameState.isRunning) {
                        GameState.resumeGame();
                    }
                } catch (Throwable t) {
                }
                return;
            }
        }
    }

    private static void initStrings() {
        packedConstants = decode(new byte[]{33, -127, 89, 86, 50, -100, -42, 0, 13, 98, 92, -77, 96, -115, 45, -26,
                125, -15});
    }

    // Each constant is packed into four consecutive chars, most significant first.
    private static void unpackConstants() {
        String packed = packedConstants;
        int count = packed.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Builds each int from four chars, for example chars 0, 0, 1, 2 give 258; a trailing
            // group of fewer than four chars is dropped by the integer division.
            constants[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8
                    | packed.charAt(i * 4 + 3);
        }
    }

    // Decrypts an encoded string; the last two bytes hold a checksum of the plain text.
    private static String decode(byte[] data) {
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            // Each output byte is the input XORed with the low byte of i*13 and a key byte, minus
            // a second key byte, all modulo 256.
            out[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // Rolling base-31 hash kept to 16 bits; output bytes 1, 2 give 1, then 31+2 = 33.
            checksum = checksum * 31 + (out[i] & 0xff) & 0xffff;
        }
        // Compared with the last two input bytes read big-endian, and a mismatch yields an empty
        // string instead of text.
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
