/*
 * Lets threads park on one shared monitor for fixed or given times and lets other code wake them
 * early. Four flags mark an armed gate: a wait method sets its flag to the armed value before
 * waiting, and the matching signal method notifies only while that flag is armed, then restores
 * the initial value. Since all waits share the monitor, any signal wakes every thread waiting in
 * any method. The timed checks report whether the wait ended before its timeout.
 */
package game7;

/**
 * Static wait/notify gates sharing one lock object. Each gate is
 * controlled by a boolean flag.
 * <p>
 * Gates can be signaled; wait methods block until notified or a
 * timeout elapses.
 */
public final class WaitGate2 {
    /**
     * Set at class load with the other flags; this class does not change it afterwards.
     */
    public static boolean ready;

    public static boolean flagSecondary;
    private static boolean flagPrimary;
    private static boolean flagQuaternary;
    private static boolean flagTertiary;

    private static Object monitor = new Object(); // Shared lock object for wait/notify synchronization

    private static int[] constants;
    private static String packedConstants;

    static {
        initStrings();
        initConstants();

        // Every flag starts at the disarmed value from constants[1], so constants must be unpacked
        // first.
        ready          = constants[1] != 0;
        flagSecondary  = constants[1] != 0;
        flagPrimary    = constants[1] != 0;
        flagQuaternary = constants[1] != 0;
        flagTertiary   = constants[1] != 0;
    }

    public static void signalPrimary() {
        // A disarmed flag means no waiter asked for this gate, so nothing is notified; disarming
        // after notifying makes a repeat call do nothing until the next arm.
        if (flagPrimary) {
            synchronized (monitor) {
                monitor.notifyAll();
            }
            flagPrimary = constants[1] != 0;
        }
    }
  
    public static void signalSecondary() {
        if (flagSecondary) {
            synchronized (monitor) {
                monitor.notifyAll();
            }
            flagSecondary = constants[1] != 0;
        }
    }
  
    public static void signalTertiary() {
        if (flagTertiary) {
            synchronized (monitor) {
                monitor.notifyAll();
            }
            flagTertiary = constants[1] != 0;
        }
    }
  
    public static void signalQuaternary() {
        if (flagQuaternary) {
            synchronized (monitor) {
                monitor.notifyAll();
            }
            flagQuaternary = constants[1] != 0;
        }
    }

    public static boolean waitBriefly() {
        // Arms the gate that signalSecondary checks, before the 350 ms wait starts.
        flagSecondary = constants[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (monitor) {
            try {
                monitor.wait(350);
            } catch (InterruptedException e) { }
        }
        // Elapsed time tells a wake-up from a timeout: woken after 120 ms gives 120 < 350 and
        // returns constants[0] != 0; a full 350 ms wait returns constants[1] != 0. An interrupt
        // also ends early and counts as a wake-up.
        return (System.currentTimeMillis() - startTime < 350) ? constants[0] != 0 : constants[1] != 0;
    }

    public static void waitLong() {
        // Arms the gate for signalTertiary; how the 3 s wait ended is not reported.
        flagTertiary = constants[0] != 0;
        synchronized (monitor) {
            try {
                monitor.wait(3000);
            } catch (InterruptedException e) { }
        }
    }

    /**
     * No flag is armed here, so only a signal for a gate armed by a waiter in another method can
     * end this wait early.
     */
    public static boolean waitForSignal() {
        long startTime = System.currentTimeMillis();
        synchronized (monitor) {
            try {
                monitor.wait(7000); 
            } catch (InterruptedException e) { }
        }
        return (System.currentTimeMillis() - startTime < 7000) ? constants[0] != 0 : constants[1] != 0;
    }

    public static void waitMillis(long millis) {
        synchronized (monitor) {
            try {
                // Object.wait with 0 blocks until notified with no timeout, and a negative value
                // throws IllegalArgumentException.
                monitor.wait(millis);
            } catch (InterruptedException e) { }
        }
    }

    public static void waitTwoSeconds() {
        synchronized (monitor) {
            try {
                monitor.wait(2000);
            } catch (InterruptedException e) { }
        }
    }

    public static void armPrimaryAndWait() {
        flagPrimary = constants[0] != 0;
        synchronized (monitor) {
            try {
                monitor.wait(2000);
            } catch (InterruptedException e) { }
        }
    }
    
    public static void armSecondaryAndWait() {
        // Arms flagQuaternary, so signalQuaternary, not signalSecondary, ends this wait early.
        flagQuaternary = constants[0] != 0;
        synchronized (monitor) {
            try {
                monitor.wait(2000);
            } catch (InterruptedException e) { }
        }
    }

    public static boolean waitAndCheck() {
        long startTime = System.currentTimeMillis();
        synchronized (monitor) {
            try {
                monitor.wait(2000);
            } catch (InterruptedException e) { }
        }
        // Same elapsed-time test as waitBriefly, with a 2000 ms limit.
        return (System.currentTimeMillis() - startTime < 2000 ) ? constants[0] != 0 : constants[1] != 0;
    }

    /**
     * Decodes an obfuscated byte array into a String.
     * <p>
     * The bytes are decoded with XOR and subtraction against a key. The last
     * two bytes hold a 16‑bit checksum of the decoded bytes; if it does not
     * match, an empty String is returned.
     *
     * @param c the encoded bytes (including trailing 2 checksum bytes)
     * @return the decoded String, or "" if decoding/checksum fails
     */
    private static String decodeText(byte[] c) {
		int len = c.length - 2;
		byte[] r = new byte[len];
		byte[] k = {}; 
		for (int i = 0; i < len; i++) {
			r[i] = (byte)(((c[i] & 0xff) ^ ((i * 0xD) & 0xff) ^ (k[(3 + i * 7) & 0xf] & 0xff)) - (k[i & 0xf] & 0xff) );
		}
		int sum = 0;
		for (int i = 0; i < len; i++) {
			sum = (sum * 31 + (r[i] & 0xff)) & 0xFFFF;
		}
		if (sum != (((c[len] & 0xff) << 8) | (c[len+1] & 0xff))) {
			return "";
		}
		try {
			return new String(r, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

    private static void initStrings() {
		// Only the constant table is decoded here; this class has no text of its own.
		packedConstants = decodeText(new byte[] {});
	}

	private static void initConstants() {
		String src = packedConstants; 
		int intCount = src.length() / 4; 
		constants = new int[intCount]; 
		int i = 0; 
		
		for (int j = 0; j < intCount; j++) { 
			constants[j] = (src.charAt(i++) << 24) |
						(src.charAt(i++) << 16) | 
						(src.charAt(i++) << 8)  | 
						(src.charAt(i++)); 
		}
	}

}
