/*
 * Runs one background watchdog thread that ends an idle period. start15 stamps the activity time
 * and launches the thread when none is alive, and stop resets the running flag and zeroes that
 * time. The thread and both entry points share only static state, and the flag and timestamp are
 * volatile so the loop sees writes from other threads. Once thirty seconds pass with no new
 * start15 call, the loop writes one table value into four pending bytes of Resources, stops, and
 * may start the SessionManager worker.
 */
package game6;

public final class IdleTimer implements Runnable {
    private static Thread thread;
    private static volatile boolean running;
    private static volatile long lastActivityTime;

    /**
     * Each call restarts the idle clock. Being synchronized keeps two callers from both finding no
     * live thread and starting two watchdogs.
     */
    public static synchronized void start15() {
        // Record activity and make sure the watchdog thread is running
        lastActivityTime = System.currentTimeMillis();
        running = timerNumTable[0] != 0;
        // A thread that has returned from run is no longer alive. A new Thread replaces it,
        // because Java cannot restart a finished one.
        if (thread == null || !thread.isAlive()) {
            thread = new Thread(new IdleTimer());
            thread.start();
        }
    }

    public static synchronized void stop() {
        running = timerNumTable[1] != 0;
        lastActivityTime = 0L;
    }

    private static int[] timerNumTable;

    @Override
    public void run() {
        // Watchdog loop: checks every 5 s and acts after 30 s without activity
        while (running) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException ie) {
                // An interrupt ends the thread at once without calling stop, so running keeps
                // whatever value it had.
                return;
            }
            // Rechecks the flag after sleeping, so a stop made during the five-second wait ends
            // the loop before it acts on the timestamp.
            if (!running) return;
            if (GameView.currentScreen == Resources.activeScene) {
                // Stop watching once the active scene is shown
                stop();
                return;
            }
            // Example: if activity is stamped at 0 ms, checks fall near 5000, 10000 … 30000 ms; at
            // 30000 the difference equals the limit and this branch runs.
            if (System.currentTimeMillis() - lastActivityTime >= 30000) {
                try {
                    Resources.pendingA = (byte) timerNumTable[2];
                    Resources.pendingB = (byte) timerNumTable[2];
                    Resources.pendingC = (byte) timerNumTable[2];
                    Resources.pendingD = (byte) timerNumTable[2];
                } catch (Throwable ignore) {}
                // Any error while writing the pending bytes is swallowed, so stop still runs here.
                stop();
                try {
                    // Picks table entry 0 or entry 1 depending on whether GameController has a
                    // second screen set.
                    boolean hasScreen = (GameController.currentScreen2 != null ? timerNumTable[0] != 0 : timerNumTable[1] != 0);
                    if (hasScreen && Unit.loopingTrack && !SessionManager.running) {
                        SessionManager.startWorker();
                    }
                } catch (Throwable ignore5) {}
                return;
            }
        }
    }

    private static int guardValue;
    private static String numberData;

    // Each number is packed into four characters of the decoded data
    private static void initNumTable() {
        if (guardValue != guardValue) {
            int n = guardValue;
        }
        String rawData = numberData;
        // Integer division drops a last group of fewer than four chars, so 10 chars give 2
        // numbers.
        int numCount = rawData.length() / 4;
        timerNumTable = new int[numCount];
        for (int i = 0; i < numCount; i++) {
            // Combines the four chars high first: values 0, 0, 1, 2 give 1·256 + 2 = 258.
            timerNumTable[i] = rawData.charAt(i * 4) << 24 | 
                              rawData.charAt(i * 4 + 1) << 16 | 
                              rawData.charAt(i * 4 + 2) << 8 | 
                              rawData.charAt(i * 4 + 3);
        }
    }

    // Decodes the bytes and checks them against the trailing 16-bit checksum
    private static String decodeString(byte[] input) {
        if (guardValue != guardValue) {
            int n = guardValue;
        }
        int length = input.length - 2;
        byte[] decoded = new byte[length];
        byte[] stream = new byte[16];
        for (int i = 0; i < length; i++) {
            // Each byte is XORed with the low byte of i*13 and one key byte, then a second key
            // byte is subtracted modulo 256. At i = 2 that term is 26, and the key indexes are
            // (2*7+3)&15 = 1 and 2&15 = 2.
            decoded[i] = (byte)((input[i] & 0xff ^ (i * 13) & 0xff ^ stream[i * 7 + 3 & 0xf] & 0xff) - (stream[i & 0xf] & 0xff) & 0xff);
        }
        int checksum = 0;
        for (int j = 0; j < length; j++) {
            // Rolling hash kept to 16 bits: decoded bytes 1 and 2 give 1, then 31*1+2 = 33.
            checksum = checksum * 31 + (decoded[j] & 0xff) & 0xffff;
        }
        // The last two input bytes hold the expected checksum, high byte first, and are not part
        // of the decoded text.
        int expected = ((input[length] & 0xff) << 8) | (input[length + 1] & 0xff);
        if (checksum != expected) return "";
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guardValue != guardValue) {
            int n = guardValue;
        }
        numberData = decodeString(new byte[]{33, -127, 89, 86, 50, -100, -42, 0, 13, 98, 92, -77, 96, -115, 45, -26, 125, -15});
    }

    static {
        // initStrings must run first, because initNumTable parses the numberData it sets.
        initStrings();
        initNumTable();
        running = timerNumTable[1] != 0;
        lastActivityTime = 0L;
    }
}
