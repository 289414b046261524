/*
 * Watches for user inactivity on a background thread and, once 30 seconds pass with no fresh call
 * to startWatch, sets four World idle flags, stops watching and may start the DebugLog worker.
 * startWatch and stopWatch change the shared volatile flag and timestamp under the class lock,
 * while the polling thread reads them without locking. Each startWatch call pushes the 30-second
 * deadline back and only starts a new thread when none is alive. The thread also quits early if
 * the current screen becomes World.activeScreen.
 */
package game19;

// Background watcher that clears the idle flags once no activity was reported for 30 seconds.
public final class IdleWatcher implements Runnable {

    // Never assigned; only read by the always-false guard checks.
    private static int guard;
    // Numeric constants, unpacked from numberData (four chars per value).
    private static int[] N;
    private static String numberData;

    static {
        initStrings();
        IdleWatcher.dec();
    }

    private static volatile boolean active = N[1] != 0;
    private static volatile long lastActivity = 0L;
    private static Thread watchThread;

    public static synchronized void startWatch() {
        if (guard != guard) {
            int unused = guard;
        }
        lastActivity = System.currentTimeMillis();
        active = N[0] != 0;
        // A second startWatch while the thread is alive only refreshes lastActivity and active,
        // which is how activity is reported.
        if (watchThread == null || !watchThread.isAlive()) {
            IdleWatcher w = new IdleWatcher();
            watchThread = new Thread(w);
            watchThread.start();
        }
    }

    public static synchronized void stopWatch() {
        if (guard != guard) {
            int unused = guard;
        }
        active = N[1] != 0;
        lastActivity = 0L;
    }

    @Override
    public void run() {
        if (guard != guard) {
            int unused = guard;
        }
        while (active) {
            try {
                // Polls every 5 s, so the timeout fires between 30 and about 35 s after activity:
                // with lastActivity at 0, the wakes at 5, 10, …, 25 s fail and the one near 30 s
                // passes.
                Thread.sleep(5000L);
            } catch (InterruptedException e) {
                // An interrupt ends the thread without calling stopWatch or touching the idle
                // flags.
                return;
            }
            // Re-checked because stopWatch may have run during the sleep.
            if (!active) return;
            // On this screen watching ends with the idle flags left unchanged.
            if (GameCanvas.currentScreen == World.activeScreen) {
                stopWatch();
                return;
            }
            if (System.currentTimeMillis() - lastActivity >= 30 * 1000L) {
                // Any Throwable from the flag writes is swallowed so stopWatch below still runs.
                try {
                    World.idleFlagA = (byte) N[2];
                    World.idleFlagB = (byte) N[2];
                    World.idleFlagC = (byte) N[2];
                    World.idleFlagD = (byte) N[2];
                } catch (Throwable t) {
                }
                stopWatch();
                try {
                    boolean hit = (GameLoop.currentScene != null);
                    // N[0] is used when a scene is loaded, N[1] when none is.
                    boolean wantDebugAuto = (hit ? N[0] : N[1]) != 0;

                    if (wantDebugAuto && Unit.zModeO && !DebugLog.started) {
                        DebugLog.startWorker();
                    }
                } catch (Throwable t3) {
                }
                return;
            }
        }
    }

    private static void dec() {
        if (guard != guard) {
            int unused = guard;
        }
        String _enc = numberData;
        int _n = _enc.length() / 4;
        N = new int[_n];
        for (int i = 0; i < _n; i++) {
            // Packs four chars big-endian into one int, e.g. chars 0,0,1,2 give 256+2=258;
            // trailing chars beyond a multiple of four are ignored.
            N[i] = (_enc.charAt(i * 4) << 24)
                    | (_enc.charAt(i * 4 + 1) << 16)
                    | (_enc.charAt(i * 4 + 2) << 8)
                    | _enc.charAt(i * 4 + 3);
        }
    }

    // Decodes an obfuscated UTF-8 string; the last two bytes hold a checksum of the result.
    private static String dec(byte[] _b) {
        if (guard != guard) {
            int unused = guard;
        }
        // Input must be at least two bytes long; the last two are the checksum, not data.
        int _n = _b.length - 2;
        byte[] _x = new byte[_n];
        byte[] _k = {};
        for (int i = 0; i < _n; i++) {
            // Each byte is first XORed with the low 8 bits of i*13, e.g. 26 at i=2.
            int t = (_b[i] & 0xFF) ^ (i * 13 & 0xFF);
            // Key indexes are masked to 0..15.
            int k2 = _k[(i * 7 + 3) & 0xF] & 0xFF;
            int k1 = _k[i & 0xF] & 0xFF;
            _x[i] = (byte) ((t ^ k2) - k1 & 0xFF);
        }
        int h = 0;
        for (int i = 0; i < _n; i++) {
            // Rolling hash kept to 16 bits: bytes 1,2 give h=1, then 1*31+2=33.
            h = h * 31 + (_x[i] & 0xFF) & 0xFFFF;
        }
        int _hc = ((_b[_n] & 0xFF) << 8) | (_b[_n + 1] & 0xFF);
        // A checksum mismatch yields the empty string instead of an exception.
        if ((h) != _hc) {
            return "";
        }
        try {
            return new String(_x, 0, _n, "UTF-8");
        } catch (Exception _e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int unused = guard;
        }
        numberData = dec(new byte[]{33, -127, 89, 86, 50, -100, -42, 0, 13, 98, 92, -77, 96, -115, 45, -26,
                125, -15});
    }
}
