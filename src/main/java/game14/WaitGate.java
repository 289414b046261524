/*
 * Static helpers that park the calling thread on one shared monitor for a fixed or given timeout,
 * plus notify methods that wake every waiter early. armWaitA, waitBriefly, waitLong and armWaitD
 * each set flag A, B, C or D before waiting, and the matching notify method wakes waiters only
 * while that flag is set, then resets it. Because all waits share monitorLock, any notify wakes
 * every waiting thread, not only its partner. The checked variants report whether they returned
 * before the full timeout, and interrupts are swallowed, so an interrupt just ends a wait early.
 */
package game14;

public final class WaitGate {
    public static boolean ready;
    public static boolean flagB;
    private static boolean flagA;
    private static boolean flagD;
    private static boolean flagC;

    private static Object monitorLock;
	private static int[] numTable;
	static {
		initStrings();
		initNumTable();

        // All five flags start at numTable[1] != 0, the same value the notify methods reset them
        // to.
        ready = numTable[1] != 0;
        flagB = numTable[1] != 0;
        flagA = numTable[1] != 0;
        flagD = numTable[1] != 0;
        flagC = numTable[1] != 0;
        monitorLock = new Object();
    }


    /**
     * Sets no flag, so only a notify whose flag some other caller has set can end this wait early.
     */
    public static void waitDefault() {
        synchronized (monitorLock) {
            try {
                monitorLock.wait(WAIT_DEFAULT_MS);
            } catch (final InterruptedException e) {
            }
        }
    }


    /**
     * Returns numTable[0] != 0 when the wait ended before 7000 ms (by notify, interrupt or a
     * spurious wakeup), else numTable[1] != 0; a notify after 1500 ms gives 1500 < 7000, the first
     * value.
     */
    public static boolean waitSevenSeconds() {
        final long start = System.currentTimeMillis();
        synchronized (monitorLock) {
            try {
                monitorLock.wait(WAIT_SEVEN_SECONDS_MS);
            } catch (final InterruptedException e) {
            }
        }
        return (System.currentTimeMillis() - start < WAIT_SEVEN_SECONDS_MS) ? numTable[0] != 0 : numTable[1] != 0;
    }


    public static void notifyWaitersA() {
        // The flag is read and reset outside the lock; with the flag unset this call does nothing.
        if (flagA) {
            synchronized (monitorLock) {
                monitorLock.notifyAll();
            }
            flagA = numTable[1] != 0;
        }
    }


    public static void notifyWaitersB() {
        if (flagB) {
            synchronized (monitorLock) {
                monitorLock.notifyAll();
            }
            flagB = numTable[1] != 0;
        }
    }


    public static boolean waitBriefly() {
        // Setting flagB before waiting lets notifyWaitersB wake this 350 ms wait.
        flagB = numTable[0] != 0;
        final long start = System.currentTimeMillis();
        synchronized (monitorLock) {
            try {
                monitorLock.wait(WAIT_BRIEF_MILLIS);
            } catch (final InterruptedException e) {
            }
        }
        // Same elapsed-time test as waitSevenSeconds, against 350 ms.
        return (System.currentTimeMillis() - start < WAIT_BRIEF_MILLIS)
            ? numTable[0] != 0 : numTable[1] != 0;
    }


    public static void armWaitA() {
        // Sets flagA and then waits up to 2000 ms, so notifyWaitersA can cut the wait short.
        flagA = numTable[0] != 0;
        synchronized (monitorLock) {
            try {
                monitorLock.wait(WAIT_A_MS);
            } catch (final InterruptedException e) {
            }
        }
    }


    public static void notifyWaitersC() {
        if (flagC) {
            synchronized (monitorLock) {
                monitorLock.notifyAll();
            }
            flagC = numTable[1] != 0;
        }
    }


    public static void waitLong() {
        // Sets flagC so notifyWaitersC can end this 3000 ms wait early.
        flagC = numTable[0] != 0;
        synchronized (monitorLock) {
            try {
                monitorLock.wait(WAIT_LONG_MILLIS);
            } catch (final InterruptedException e) {
            }
        }
    }


    /**
     * The value goes straight to Object.wait: zero waits with no timeout until notified, and a
     * negative value throws IllegalArgumentException.
     */
    public static void waitMillis(final long millis) {
        synchronized (monitorLock) {
            try {
                monitorLock.wait(millis);
            } catch (final InterruptedException e) {
            }
        }
    }

    public static boolean waitTwoSecondsChecked() {
        final long start = System.currentTimeMillis();
        synchronized (monitorLock) {
            try {
                monitorLock.wait(WAIT_TWO_SECONDS_MS);
            } catch (final InterruptedException e) {
            }
        }

        // Same elapsed-time test, against 2000 ms.
        return (System.currentTimeMillis() - start < WAIT_TWO_SECONDS_MS)
            ? numTable[0] != 0 : numTable[1] != 0;
    }

    public static void armWaitD() {
        // Sets flagD so notifyWaitersD can end this 2000 ms wait early.
        flagD = numTable[0] != 0;
        synchronized (monitorLock) {
            try {
                monitorLock.wait(WAIT_D_MS);
            } catch (final InterruptedException e) {
            }
        }
    }

    public static void notifyWaitersD() {
        // Like the other notify methods, it wakes all waiters and then resets flagD.
        if (flagD) {
            synchronized (monitorLock) {
                monitorLock.notifyAll();
            }
            flagD = numTable[1] != 0;
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decode(final byte[] b) {
        final int p = b.length - 2;
        int j = p;
        int q = 0;
        final byte[] r = new byte[p];

        final byte[] k = {};

        while (j-- > 0) {
            r[j] = (byte)((b[j] ^ (j * 13) ^ k[(j * 7 + 3) & 0xf]) - k[j & 0xf]);
        }

        int n = 0;
        while (n < p) {
            // Rolling checksum kept to 16 bits; decoded bytes {1,2} give 1, then 1*31+2 = 33.
            q = (q * 31 + (r[n++] & 0xff)) & 0xffff;
        }

        // The last two input bytes hold the expected checksum, high byte first.
        final int s = ((b[p] & 0xff) << 8) | (b[p + 1] & 0xff);

        if (q != s) {
            return "";
        }

        try {
            return new String(r, 0, p, "UTF-8");
        } catch (final Exception e) {
        }

        return "";
    }

	/**
	 * Four of these timeouts are 2000 ms but kept as separate constants, so changing one leaves
	 * the others alone.
	 */
	private static final long WAIT_DEFAULT_MS = 2000L;
	private static final long WAIT_SEVEN_SECONDS_MS = 7000L;
	private static final long WAIT_BRIEF_MILLIS = 350L;
	private static final long WAIT_LONG_MILLIS = 3000L;
	private static final long WAIT_TWO_SECONDS_MS = 2000L;
	private static final long WAIT_A_MS = 2000L;
	private static final long WAIT_D_MS = 2000L;
	private static String decoded0;

	// Each number is packed into four chars of decoded0.
	private static void initNumTable() {
		String decoded = decoded0;
		// One number per four chars of decoded0; leftover chars are dropped.
		int[] nums = new int[decoded.length() / 4];
		for (int i = 0; i < nums.length; i++) {
			nums[i] = (decoded.charAt(i * 4) << 24)
					| (decoded.charAt(i * 4 + 1) << 16)
					| (decoded.charAt(i * 4 + 2) << 8)
					| (decoded.charAt(i * 4 + 3));
		}
		numTable = nums;
	}

	private static void initStrings() {
		decoded0 = decode(new byte[]{});
	}
}
