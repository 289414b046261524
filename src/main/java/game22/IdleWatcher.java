package game22;

// ---------------------------------------------------------------------------
// IdleWatcher — background idle watcher thread.
// Once started, it checks every five seconds. If startWatch() has not been
// called again for 30 seconds, it clears four Game fields, stops itself and,
// when a connection exists, may start the GameCore worker.
// ---------------------------------------------------------------------------
public final class IdleWatcher implements Runnable {

    static {
        initStrings();
        initConstants();
    }

    // Packed int constants, unpacked from constantsSource at class load
    private static int[] constants;

    // Whether the watcher keeps running
    private static volatile boolean running = (constants[1] != 0);
    // Time of the last startWatch() call
    private static volatile long lastActivity = 0L;
    private static Thread watchThread = null;

    // Starts or refreshes the idle timer
    public static synchronized void startWatch() {
        lastActivity = System.currentTimeMillis();
        running = (constants[0] != 0);
        if (watchThread == null || !watchThread.isAlive()) {
            watchThread = new Thread(new IdleWatcher());
            watchThread.start();
        }
    }

    // Stops the idle timer
    public static synchronized void stopWatch() {
        running = (constants[1] != 0);
        lastActivity = 0L;
    }

    @Override
    public void run() {
        while (running) {
            try {
                Thread.sleep(5000L);
            } catch (InterruptedException ex) {
                return;
            }
            if (!running) return;
            // If home screen, stop watching
            if (GameScreen.currentScreen == Game.homeScreen) {
                stopWatch();
                return;
            }
            // Check 30s timeout
            if (System.currentTimeMillis() - lastActivity < 30000L) continue;
            // Timed out
            try {
                Game.resetA = (byte) constants[2];
                Game.resetB = (byte) constants[2];
                Game.resetC = (byte) constants[2];
                Game.resetD = (byte) constants[2];
            } catch (Throwable ignored) {}
            stopWatch();
            try {
                boolean doRestart = (GameController.connection2 != null ? constants[0] : constants[1]) != 0;
                if (doRestart && Unit.workerEnabled && !GameCore.running) {
                    GameCore.startWorker();
                }
            } catch (Throwable ignored) {}
            return;
        }
    }

    private static String constantsSource;

    // Unpacks four chars per int from constantsSource
    private static void initConstants() {
        String data = constantsSource;
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = data.charAt(i * 4) << 24
                         | data.charAt(i * 4 + 1) << 16
                         | data.charAt(i * 4 + 2) << 8
                         | data.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        constantsSource = decodeString(new byte[] {33, -127, 89, 86, 50, -100, -42, 0, 13, 98, 92, -77, 96, -115, 45, -26, 125, -15});
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the payload
    private static String decodeString(byte[] data) {
        int payloadLen = data.length - 2;
        byte[] buf = new byte[payloadLen];
        byte[] key = "".getBytes();
        for (int idx = 0; idx < payloadLen; idx++) {
            buf[idx] = (byte) (((data[idx] & 0xFF) ^ (idx * 13) & 0xFF ^ key[(idx * 7 + 3) & 0xF] & 0xFF) - (key[idx & 0xF] & 0xFF) & 0xFF);
        }
        int sum = 0;
        for (int idx = 0; idx < payloadLen; idx++) {
            sum = (sum * 31 + (buf[idx] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[payloadLen] & 0xFF) << 8) | (data[payloadLen + 1] & 0xFF);
        if (sum != expected) {
            return "";
        }
        try {
            return new String(buf, 0, payloadLen, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
}
