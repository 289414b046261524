/*
 * Runs a background thread that polls every 5 seconds and, once 30 seconds have passed since
 * lastActivityTime, writes a table value into the four World hold bytes, stops itself and may
 * start the AppCore worker. startWatchdog and stopWatchdog are synchronized on the class. They
 * share the volatile running flag and timestamp with the thread, which reads them without the
 * lock. The static initializer builds constantsSource from a checksummed byte array and unpacks it
 * into numericConstants. The flag values and hold bytes are all read from that table, so it must
 * be filled before any method runs.
 */
package unnamed;

public final class IdleWatchdog implements Runnable {
    /**
     * Replaced only when null or no longer alive, so a start while the thread lives refreshes the
     * timestamp without spawning a second poller.
     */
    private static Thread watchdogThread;
    private static volatile boolean running;
    /**
     * Epoch milliseconds; startWatchdog stamps it with the current time, while stopWatchdog and
     * the static block set it to 0.
     */
    private static volatile long lastActivityTime;
    private static int opaqueZero;
    private static String constantsSource;
    private static int[] numericConstants;

    public static synchronized void startWatchdog() {
        int bypassVar = opaqueZero;
        // The timestamp is set before the thread check, so a freshly created poller measures
        // idleness from this call.
        lastActivityTime = System.currentTimeMillis();
        running = numericConstants[0] != 0;
        if (watchdogThread == null || !watchdogThread.isAlive()) {
            watchdogThread = new Thread(new IdleWatchdog());
            watchdogThread.start();
        }
    }

    public static synchronized void stopWatchdog() {
        int bypassVar = opaqueZero;
        // The thread is not interrupted, so the loop sees this flag only after its current sleep
        // ends, up to 5 seconds later.
        running = numericConstants[1] != 0;
        lastActivityTime = 0L;
    }

    // Polls every 5 seconds; after 30 seconds without activity the held input is reset.
    @Override
    public void run() {
        int bypassVar = opaqueZero;
        while (running) {
            try {
                Thread.sleep(5000L);
            } catch (InterruptedException e) {
                // An interrupt ends the thread at once, without touching the hold bytes.
                return;
            }
            // Rechecked after waking so that a stop issued during the sleep takes effect before
            // any reset.
            if (!running) {
                return;
            }
            // In the closed state the watchdog shuts down without the idle reset.
            if (Clock.currentState == World.closedState) {
                stopWatchdog();
                return;
            }
            // Example: with activity stamped at 100000 ms, a poll at 130000 ms or later takes this
            // branch; because polls are 5 s apart, the reset can trail the 30 s mark by up to one
            // interval.
            if (System.currentTimeMillis() - lastActivityTime >= 30000L) {
                try {
                    World.firstHold = (byte) numericConstants[2];
                    World.secondHold = (byte) numericConstants[2];
                    World.thirdHold = (byte) numericConstants[2];
                    World.fourthHold = (byte) numericConstants[2];
                } catch (Throwable thr1) {
                }
                // This call runs on the polling thread and takes the class lock, so it waits for
                // any start or stop already in progress.
                stopWatchdog();
                try {
                    // The worker is started only when the slot picked by whether a screen is open
                    // is nonzero, Creature.lockedFlag is set and the worker is not already active;
                    // the thread returns afterwards either way.
                    if ((CommandProcessor.currentScreen != null ? numericConstants[0] : numericConstants[1]) != 0 && Creature.lockedFlag) {
                        if (!AppCore.activeFlag) {
                            AppCore.startWorker();
                        }
                    }
                    return;
                } catch (Throwable thr2) {
                    return;
                }
            }
        }
    }

    private static void initStrings() {
        int bypassVar = opaqueZero;
        byte[] data = new byte[18];
        data[0] = 33;
        data[1] = -127;
        data[2] = 89;
        data[3] = 86;
        data[4] = 50;
        data[5] = -100;
        data[6] = -42;
        data[8] = 13;
        data[9] = 98;
        data[10] = 92;
        data[11] = -77;
        data[12] = 96;
        data[13] = -115;
        data[14] = 45;
        data[15] = -26;
        data[16] = 125;
        data[17] = -15;
        constantsSource = decodeString(data);
    }

    // Each constant is packed as four chars, high to low.
    private static void initNumericConstants() {
        int bypassVar = opaqueZero;
        String src = constantsSource;
        // Trailing chars beyond a multiple of four are ignored; for example, chars 0, 0, 1, 44
        // pack to (1 << 8) | 44 = 300.
        int numCount = src.length() / 4;
        numericConstants = new int[numCount];
        for (int i = 0; i < numCount; i++) {
            numericConstants[i] = (src.charAt(i * 4) << 24) | (src.charAt(i * 4 + 1) << 16)
                    | (src.charAt(i * 4 + 2) << 8) | src.charAt(i * 4 + 3);
        }
    }

    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decodeString(byte[] data) {
        int bypassVar = opaqueZero;
        // The final two bytes are excluded from the payload and read below as a big-endian
        // checksum.
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] keyBytes = {};
        
        for (int i = 0; i < len; i++) {
            int xorKeyIdx = (i * 13) & 255;
            int keyByte1 = keyBytes[(i * 7 + 3) & 15] & 255;
            int combinedKey = xorKeyIdx ^ keyByte1;
            int keyByte2 = keyBytes[i & 15] & 255;
            
            // Masking with 255 wraps a negative difference into a byte, e.g. -3 becomes 253.
            int decodedByte = ((data[i] & 255) ^ combinedKey) - keyByte2;
            result[i] = (byte)(decodedByte & 255);
        }
        
        int checksum = 0;
        for (int j = 0; j < len; j++) {
            // Rolling base-31 hash kept to 16 bits, e.g. payload bytes 1, 2 give 1 * 31 + 2 = 33.
            checksum = (checksum * 31 + (result[j] & 255)) & 65535;
        }
        
        int expectedHighByte = (data[len] & 255) << 8;
        int expectedLowByte = data[len + 1] & 255;
        int expectedChecksum = expectedHighByte | expectedLowByte;
        
        if (checksum != expectedChecksum) {
            return "";
        }
        
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        // The order matters: unpacking reads constantsSource, and running is then read from the
        // unpacked table.
        initStrings();
        initNumericConstants();
        running = numericConstants[1] != 0;
        lastActivityTime = 0L;
    }
}
