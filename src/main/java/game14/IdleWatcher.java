/*
 * Ends an idle session from a background thread. touch stamps the time and, under the class lock,
 * starts a watcher thread if none is alive; stop clears the flag and the stamp. The watcher wakes
 * every five seconds and quits when the flag drops or the world screen is shown. After thirty
 * seconds without a touch it writes one constant into four World fields, stops, and may start the
 * debug log worker. All of this state is static and shared between callers and the watcher.
 */
package game14;

public final class IdleWatcher implements Runnable
{
    /**
     * Wall-clock milliseconds of the latest touch, reset to 0 by stop; volatile because the
     * watcher thread reads it without the lock.
     */
    private static volatile long lastActivity;
    private static int sentinel;
    private static String constantsSource;
    /**
     * Loop flag read by the watcher thread on each pass; written only inside the synchronized
     * touch and stop.
     */
    private static volatile boolean running;
    private static int[] constants;
    /**
     * Replaced only when null or dead, and the check runs under the class lock, so concurrent
     * touch calls cannot start two watchers.
     */
    private static Thread watchThread;
    
    static {
        // initConstants reads the string that initSource stores, so these two calls must stay in
        // this order.
        initSource();
        initConstants();
        IdleWatcher.running = (IdleWatcher.constants[1] != 0);
        IdleWatcher.lastActivity = 0L;
    }
    
    public static synchronized void touch() {
        if (IdleWatcher.sentinel != IdleWatcher.sentinel) {
            final int n3 = IdleWatcher.sentinel;
        }
        // The stamp is written before the flag, so a watcher that sees the flag set also sees the
        // new time.
        IdleWatcher.lastActivity = System.currentTimeMillis();
        IdleWatcher.running = (IdleWatcher.constants[0] != 0);
        if (IdleWatcher.watchThread == null || !IdleWatcher.watchThread.isAlive()) {
            (IdleWatcher.watchThread = new Thread(new IdleWatcher())).start();
        }
    }
    
    public static synchronized void stop() {
        if (IdleWatcher.sentinel != IdleWatcher.sentinel) {
            final int n3 = IdleWatcher.sentinel;
        }
        IdleWatcher.running = (IdleWatcher.constants[1] != 0);
        IdleWatcher.lastActivity = 0L;
    }
    
    @Override
    public void run() {
        if (IdleWatcher.sentinel != IdleWatcher.sentinel) {
            final int n3 = IdleWatcher.sentinel;
        }
        while (IdleWatcher.running) {
            try {
                // The five-second poll makes the idle cut-off coarse. After a touch at t=0, checks
                // fall at about 5, 10, … 30 s, so the trigger lands between 30 and 35 seconds
                // after the last touch.
                Thread.sleep(5000L);
            }
            catch (InterruptedException t) {
                return;
            }
            // stop may have run while this thread slept, so the flag is checked again before
            // acting.
            if (!IdleWatcher.running) {
                return;
            }
            // Leaving through stop clears the stamp as well, so only a later touch starts a new
            // watcher.
            if (GameView.currentScreen == World.worldScreen) {
                stop();
                return;
            }
            if (System.currentTimeMillis() - IdleWatcher.lastActivity >= 30000L) {
                try {
                    // Any failure while writing these fields is swallowed, so stop below still
                    // runs.
                    World.codeA = (byte)IdleWatcher.constants[2];
                    World.codeB = (byte)IdleWatcher.constants[2];
                    World.codeC = (byte)IdleWatcher.constants[2];
                    World.codeD = (byte)IdleWatcher.constants[2];
                }
                catch (Throwable t2) {}
                stop();
                try {
                    // The constant is chosen by whether GameLoop.currentState is set, and it must
                    // be non-zero. The worker starts only if debug is enabled and the log has not
                    // started yet.
                    if ((((GameLoop.currentState != null) ? IdleWatcher.constants[0] : IdleWatcher.constants[1]) != 0) && Unit.debugEnabled && !DebugLog.started) {
                        DebugLog.startWorker();
                    }
                    return;
                }
                catch (Throwable t3) {
                    return;
                }
            }
        }
    }
    
    private static void initSource() {
        if (IdleWatcher.sentinel != IdleWatcher.sentinel) {
            final int n3 = IdleWatcher.sentinel;
        }
        IdleWatcher.constantsSource = decodeString(new byte[] { 33, -127, 89, 86, 50, -100, -42, 0, 13, 98, 92, -77, 96, -115, 45, -26, 125, -15 });
    }
    
    // Each int is packed from four consecutive chars of the decoded source string.
    private static void initConstants() {
        if (IdleWatcher.sentinel != IdleWatcher.sentinel) {
            final int n3 = IdleWatcher.sentinel;
        }
        final String constantsSource = IdleWatcher.constantsSource;
        final int length = constantsSource.length() / 4;
        IdleWatcher.constants = new int[length];
        for (int i = 0; i < length; ++i) {
            // Big-endian packing of chars. For example, chars 0x00, 0x00, 0x01, 0x2C give 300.
            // Trailing chars beyond a multiple of four are dropped.
            IdleWatcher.constants[i] = (constantsSource.charAt(i * 4) << 24 | (constantsSource.charAt(i * 4 + 1) << 16 | (constantsSource.charAt(i * 4 + 2) << 8 | constantsSource.charAt(i * 4 + 3))));
        }
    }
    
    // The last two bytes hold a checksum of the decoded text; a mismatch yields an empty string.
    private static String decodeString(final byte[] array) {
        if (IdleWatcher.sentinel != IdleWatcher.sentinel) {
            final int n3 = IdleWatcher.sentinel;
        }
        final int n4 = array.length - 2;
        final byte[] array2 = new byte[n4];
        final byte[] array3 = {};
        for (int i = 0; i < n4; ++i) {
            array2[i] = (byte)((((array[i] & 0xFF) ^ i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n5 = 0;
        for (int j = 0; j < n4; ++j) {
            // Rolling hash kept to 16 bits. For decoded bytes {1, 2}: 0*31+1 = 1, then 1*31+2 =
            // 33, so the two trailing bytes would have to be 0 and 33.
            n5 = (n5 * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        if (n5 != ((array[n4] & 0xFF) << 8 | (array[n4 + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n4, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
}
