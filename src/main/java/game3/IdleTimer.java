/*
 * Runs an inactivity watchdog on a background thread. startTimer stamps the current time, sets the
 * shared running flag and starts a worker if none is alive. The worker polls every five seconds.
 * Once thirty seconds pass since the stamp, it writes one table value into four World status
 * bytes, stops the timer and may start the AppMain worker. Reaching the home scene stops it early.
 */
package game3;

/**
 * IdleTimer - Timeout monitor for user inactivity.
 */
public final class IdleTimer implements Runnable {

    // --- Static Members ---
    private static volatile boolean running;
    private static volatile long lastActivityTime;
    /**
     * Last started worker; startTimer creates a new one only when this is null or the old one has
     * finished.
     */
    private static Thread thread;

    // --- Initializer ---
    static {
    	// initStrings must come first because initConstants reads opaqueTable, which only
    	// initStrings assigns.
    	initStrings();
    	initConstants();
        running = IdleTimer.constants[1] != 0;
        lastActivityTime = 0L;
    }

    // --- Public Static Methods ---

    public static synchronized void startTimer() {
        lastActivityTime = System.currentTimeMillis();
        running = constants[0] != 0;
        if (thread == null || !thread.isAlive()) {
            thread = new Thread(new IdleTimer());
            thread.start();
        }
    }

    public static synchronized void stopTimer() {
        running = constants[1] != 0;
        lastActivityTime = 0L;
    }

    // --- Overridden Methods ---

    @Override
    public void run() {
        while (running) {
            try {
                // Counting from startTimer at time t with no later call, each pass sleeps at least
                // 5000 ms, so the earliest wake that can pass the 30000 ms check is the sixth.
                Thread.sleep(5000L);
            } catch (InterruptedException e) {
                return;
            }

            // Rechecked after waking because stopTimer may have cleared running during the sleep.
            if (!running) return;

            if (GameScreen.currentScene == World.homeScene) {
                stopTimer();
                return;
            }

            if (System.currentTimeMillis() - lastActivityTime >= 30000L) {
                try {
                    World.statusA = (byte) constants[2];
                    World.statusB = (byte) constants[2];
                    World.statusC = (byte) constants[2];
                    World.statusD = (byte) constants[2];
                } catch (Throwable t) {
                }

                // Clearing running here ends the loop. This worker then returns, so a later
                // startTimer sees a dead thread and starts a new one.
                stopTimer();

                try {
                    // Any Throwable from this follow-up is swallowed and the worker returns either
                    // way.
                    boolean hasCurrentScreen = (GameLoop.currentScreen != null ? constants[0] : constants[1]) != 0;
                    if (hasCurrentScreen && Unit.flagBk && !AppMain.isRunning) {
                        AppMain.startWorker();
                    }
                    return;
                } catch (Throwable t) {
                    return;
                }
            }
        }
    }
    
    private static String opaqueTable;
	private static int[] constants;

	// Unpacks four chars per int from the packed constant table
	private static void initConstants() {
		String packed = opaqueTable;
		// Characters past the last full group of four are ignored; an 18-character table yields 4
		// ints.
		int n = packed.length() / 4;
		constants = new int[n];
		for (int i = 0; i < n; ++i) {
			int c0 = (int) packed.charAt(i * 4);
			int c1 = (int) packed.charAt(i * 4 + 1);
			int c2 = (int) packed.charAt(i * 4 + 2);
			int c3 = (int) packed.charAt(i * 4 + 3);
			// Big-endian packing: chars 0, 0, 1, 44 give 1<<8 | 44 = 300.
			constants[i] = c0 << 24 | c1 << 16 | c2 << 8 | c3;
		}
	}

	private static final String decodeString(byte[] input) {
		// The last two input bytes hold a big-endian 16-bit checksum and are not decoded, so input
		// needs at least two bytes.
		int len = input.length - 2;
		byte[] key = {};
		byte[] out = new byte[len];
		for (int i = 0; i < len; ++i) {
			out[i] = (byte) (input[i] & 255 ^ i * 13 & 255);
			out[i] = (byte) (out[i] & 255 ^ key[i * 7 + 3 & 15] & 255);
			out[i] = (byte) (out[i] - (key[i & 15] & 255));
		}
		int checksum = 0;
		for (int i = 0; i < len; ++i) {
			// Rolling hash kept to 16 bits; any mismatch with the stored pair returns an empty
			// string instead of the text.
			checksum = (checksum * 31 + (out[i] & 255)) & 65535;
		}
		int expected = ((input[len] & 255) << 8 | (input[len + 1] & 255));
		if (checksum != expected)
			return "";
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initStrings() {
		opaqueTable = decodeString(
			new byte[] { 33, -127, 89, 86, 50, -100, -42, 0, 13, 98, 92, -77, 96, -115, 45, -26, 125, -15 });
	}

}
