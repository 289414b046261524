/*
 * Provides timed waits on one shared monitor and calls that wake them, with flags recording which
 * kind of waiter is pending. waitBriefly, waitTwoSecondsA and the resetAndWait methods set their
 * flag before waiting. The matching wakeWaiters method notifies only when that flag is set, then
 * clears it from the table's second entry. Because every wait uses the same lock, any wake
 * releases all threads waiting on it. The elapsed-check variants compare wall-clock time against
 * the timeout to tell an early wake from a timeout.
 */
package game10;

public final class ThreadWaiter {
	public static boolean flagA;
	public static boolean flagB;
	private static boolean flagV;
	private static boolean flagL;
	private static boolean flagN;

	private static int[] intTable;
	private static String packedTable;
	private static Object lock;

	// Returns an empty string when the trailing checksum does not match.
	private static String decodeString(byte[] b) { int len = b.length - 2; byte[] out = new byte[len]; byte[] key = new byte[] {}; for (int i = 0; i < len; i++) { out[i] = (byte) ((((b[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF)) & 0xFF); } int chk = 0; for (int i = 0; i < len; i++) { chk = (chk * 31 + (out[i] & 0xFF)) & 0xFFFF; } if (chk != (((b[len] & 0xFF) << 8) | (b[len + 1] & 0xFF))) { return ""; } try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; } }
	static {
		initStrings();
		initIntTable();

		// Every flag starts from the table's second entry, so no waiter is registered at load.
		flagB = intTable[1] != 0;
		flagA = intTable[1] != 0;
		flagV = intTable[1] != 0;
		flagL = intTable[1] != 0;
		flagN = intTable[1] != 0;
		lock = new Object();
	}

	public static void waitTwoSeconds() {
		synchronized (lock) {
			try {
				// Interrupts are swallowed, so callers can't tell an interrupt from a timeout or a
				// notify.
				lock.wait(2000);
			} catch (InterruptedException e) {
			}
		}
	}

	public static void waitTwoSecondsA() {
		// Registers a pending waiter so that wakeWaitersN will notify; this one waits up to 3000
		// ms.
		flagN = intTable[0] != 0;
		synchronized (lock) {
			try {
				lock.wait(3000);
			} catch (InterruptedException e) {
			}
		}
	}

	private static void initStrings() {
		packedTable = decodeString(new byte[] {});
	}

	public static void wakeWaitersV() {
		// When no waiter is registered, the call does nothing and takes no lock.
		if (flagV) {
			synchronized (lock) {
				lock.notifyAll();
			}

			// The flag is cleared after leaving the monitor, so a second call does nothing until a
			// waiter sets it again.
			flagV = intTable[1] != 0;
		}
	}
	
	public static boolean waitBriefly() {
		flagA = intTable[0] != 0;
		long start = System.currentTimeMillis();
		synchronized (lock) {
			try {
				lock.wait(350);
			} catch (InterruptedException e) {
			}
		}

		// Example: a notify after 100 ms gives an elapsed time of 100 < 350 and returns the
		// first-entry boolean, while a full timeout returns the second. A spurious wakeup also
		// counts as early.
		if (System.currentTimeMillis() - start < 350) {
			return intTable[0] != 0;
		} else {
			return intTable[1] != 0;
		}
	}
	// Each int is packed as four consecutive characters, high byte first.
	private static void initIntTable() {
		String s = packedTable;
		int len = s.length() / 4;
		intTable = new int[len];
		for (int i = 0; i < len; i++) {
			intTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
					| s.charAt(i * 4 + 3);
		}
	}
	public static void wakeWaitersA() {
		if (flagA) {
			synchronized (lock) {
				lock.notifyAll();
			}

			flagA = intTable[1] != 0;
		}
	}

	public static boolean waitSevenSecondsElapsed() {
		long start = System.currentTimeMillis();
		synchronized (lock) {
			try {
				lock.wait(7000);
			} catch (InterruptedException e) {
			}
		}

		// Same early-versus-timeout test with a 7000 ms limit.
		if (System.currentTimeMillis() - start < 7000) {
			return intTable[0] != 0;
		} else {
			return intTable[1] != 0;
		}
	}

	public static void waitMillis(long ms) {
		synchronized (lock) {
			try {
				// Per Object.wait, 0 waits until notified with no timeout, and a negative value
				// throws IllegalArgumentException, which this catch does not handle.
				lock.wait(ms);
			} catch (InterruptedException e) {
			}
		}
	}

	public static boolean waitTwoSecondsElapsed() {
		long start = System.currentTimeMillis();
		synchronized (lock) {
			try {
				lock.wait(2000);
			} catch (InterruptedException e) {
			}
		}

		// Returns the first-entry boolean only when woken before 2000 ms have passed.
		if (System.currentTimeMillis() - start < 2000) {
			return intTable[0] != 0;
		} else {
			return intTable[1] != 0;
		}
	}

	public static void wakeWaitersN() {
		if (flagN) {
			synchronized (lock) {
				lock.notifyAll();
			}

			flagN = intTable[1] != 0;
		}
	}

	public static void resetAndWaitV() {
		// Marks a V waiter for wakeWaitersV, then waits up to 2000 ms.
		flagV = intTable[0] != 0;
		synchronized (lock) {
			try {
				lock.wait(2000);
			} catch (InterruptedException e) {
			}
		}
	}

	public static void resetAndWaitL() {
		// Marks an L waiter for wakeWaitersL, then waits up to 2000 ms.
		flagL = intTable[0] != 0;
		synchronized (lock) {
			try {
				lock.wait(2000);
			} catch (InterruptedException e) {
			}
		}
	}

	public static void wakeWaitersL() {
		if (flagL) {
			synchronized (lock) {
				lock.notifyAll();
			}

			flagL = intTable[1] != 0;
		}
	}
}
