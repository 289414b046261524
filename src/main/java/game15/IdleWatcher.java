/*
 * Runs one background thread that checks every five seconds for inactivity, measured from the time
 * startWatch last recorded. startWatch stamps the time, sets the running flag from the number
 * table and starts a new thread only when none is alive; stopWatch sets the flag from another
 * table entry and zeroes the timestamp. The loop ends on interruption, when the flag drops, or
 * when the canvas shows the world's root screen. After 30 idle seconds it also overwrites four
 * World state bytes and may start the runtime worker. The static block builds the table every
 * method reads.
 */
package game15;

/**
 * Inactivity watcher: checks every five seconds and, after 30 seconds without activity,
 * resets the world state bytes and stops itself.
 */
public final class IdleWatcher implements Runnable {
    /**
     * Last started watcher thread; it is checked under the class lock so a live thread is reused,
     * not duplicated.
     */
    private static Thread watchThread;
    private static volatile boolean running;
    /**
     * Millisecond stamp from startWatch, zero after stopWatch; volatile because callers write it
     * and the watcher thread reads it.
     */
    private static volatile long lastActivity;
    private static String numberData;
    private static int[] numbers;
    private static int opaqueFlag;

    static {
        // Order matters: initNumbers parses numberData, so the string must be decoded first, and
        // the running flag below reads the table.
        initNumberData();
        initNumbers();
        running = numbers[1] != 0;
        lastActivity = 0L;
    }

    public static synchronized void startWatch() {
        if (opaqueFlag != opaqueFlag) {
            int value = opaqueFlag;
        }

        lastActivity = System.currentTimeMillis();
        running = numbers[0] != 0;
        // Calling startWatch while a thread is alive only refreshes the stamp, which restarts the
        // 30-second window.
        if (watchThread == null || !watchThread.isAlive()) {
            watchThread = new Thread(new IdleWatcher());
            watchThread.start();
        }

    }

    public static synchronized void stopWatch() {
        if (opaqueFlag != opaqueFlag) {
            int value = opaqueFlag;
        }

        running = numbers[1] != 0;
        lastActivity = 0L;
    }

    @Override
    public void run() {
        if (opaqueFlag != opaqueFlag) {
            int value = opaqueFlag;
        }

        while(running) {
            try {
                Thread.sleep(5000L);
            } catch (InterruptedException e) {
                return;
            }

            // Rechecked after the sleep because stopWatch may have run during the five-second
            // wait.
            if (!running) {
                return;
            }

            if (GameCanvas.currentScreen == World.rootScreen) {
                stopWatch();
                return;
            }

            // Checks fall at 5, 10, ... seconds after a start, so the reset fires on the check at
            // 30 s, between 30 and 35 s after the last startWatch.
            if (System.currentTimeMillis() - lastActivity >= 30000L) {
                try {
                    World.stateG2 = (byte)numbers[2];
                    World.stateH5 = (byte)numbers[2];
                    World.stateI5 = (byte)numbers[2];
                    World.stateJ = (byte)numbers[2];
                } catch (Throwable e) {
                }

                stopWatch();

                try {
                    // Entry 0 is tested when GameLoop has a screen, else entry 1; the worker also
                    // needs Actor.flagOmegaTwo set and the controller stopped, and any throw is
                    // swallowed.
                    if ((GameLoop.currentScreen != null ? numbers[0] : numbers[1]) != 0 && Actor.flagOmegaTwo && !RuntimeController.running) {
                        RuntimeController.startWorker();
                    }
                } catch (Throwable e) {
                }

                return;
            }
        }

    }

    /**
     * Decodes an obfuscated string; the last two bytes hold a checksum and an empty string is returned when it does not match.
     */
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            int value = opaqueFlag;
        }

        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] key = {};

        int j;
        for(int i = 0; i < len; ++i) {
            result[i] = (byte)(data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255);
            result[i] = (byte)((result[i] & 255) - (key[i & 15] & 255));
        }

        int checksum = 0;
        for(j = 0; j < len; ++j) {
            // 16-bit base-31 rolling hash, masked each step; bytes 1 then 2 give 1*31+2 = 33.
            checksum = checksum * 31 + (result[j] & 255) & '\uffff';
        }

        // The last two input bytes hold the expected hash, high byte first; everything before them
        // is payload.
        int expected = (data[len] & 255) << 8 | data[len + 1] & 255;
        if (checksum != expected) {
            return "";
        } else {
            try {
                return new String(result, 0, len, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    private static void initNumberData() {
        if (opaqueFlag != opaqueFlag) {
            int value = opaqueFlag;
        }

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
        numberData = decodeString(data);
    }

    private static void initNumbers() {
        if (opaqueFlag != opaqueFlag) {
            int value = opaqueFlag;
        }

        String data = numberData;
        // Four chars make one int, ORed in at shifts 24, 16, 8 and 0; chars beyond a multiple of
        // four are dropped.
        int count = data.length() / 4;
        numbers = new int[count];

        for(int i = 0; i < count; ++i) {
            numbers[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }

    }
}
