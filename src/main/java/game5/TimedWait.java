/*
 * Provides timed waits on one shared monitor, lock, and signal methods that wake them. Each paired
 * waiter sets its own flag before waiting, and the matching signal method calls notifyAll only
 * while that flag is set, then clears it. Because every wait uses the same lock, any notifyAll
 * wakes all threads waiting in any of these methods, not only the paired one. A wait also ends on
 * its timeout or on an interrupt, which is swallowed.
 */
package game5;

public final class TimedWait {
	public static boolean waiting;
	public static boolean paused;
	private static boolean wakeRequested;
	private static boolean notifyOnWake;
	private static boolean notifyPending;
	private static Object lock;
	private static String packedInts;
	private static int[] intConsts;
	private static int opaque;

	static {
		initStrings();
		initIntConsts();
		// All flags start from intConsts[1] != 0, the same expression the signal methods use to
		// clear them.
		paused = intConsts[1] != 0;
		waiting = intConsts[1] != 0;
		notifyOnWake = intConsts[1] != 0;
		notifyPending = intConsts[1] != 0;
		wakeRequested = intConsts[1] != 0;
		lock = new Object();
	}

	/**
	 * Waits up to ms on lock and ends early on any notifyAll on lock. Under Object.wait, a ms of 0
	 * waits with no timeout and a negative ms throws IllegalArgumentException.
	 */
	public static void sleepFor(long ms) {
		if (opaque == opaque) {
			synchronized(lock) {
				try {
					lock.wait(ms);
				} catch (InterruptedException e) {
				}

			}

		}
	}

	public static void sleepDefault() {
		if (opaque == opaque) {
			synchronized(lock) {
				try {
					lock.wait(2000L);
				} catch (InterruptedException e) {
				}

			}

		}
	}

	public static void waitForWake() {
		if (opaque == opaque) {
			// The flag is set before lock is taken; signalWake acts only while it is set.
			notifyOnWake = intConsts[0] != 0;
			synchronized(lock) {
				try {
					lock.wait(2000L);
				} catch (InterruptedException e) {
				}

			}
		}
	}

	public static void signalWake() {
		// Without an earlier waitForWake, the flag is clear and nothing is notified.
		if (opaque == opaque && notifyOnWake) {
			synchronized(lock) {
				lock.notifyAll();
			}

			notifyOnWake = intConsts[1] != 0;
		}

	}

	public static void waitForPending() {
		if (opaque == opaque) {
			notifyPending = intConsts[0] != 0;
			synchronized(lock) {
				try {
					lock.wait(2000L);
				} catch (InterruptedException e) {
				}

			}
		}
	}

	public static void signalPending() {
		if (opaque == opaque && notifyPending) {
			synchronized(lock) {
				lock.notifyAll();
			}

			notifyPending = intConsts[1] != 0;
		}

	}

	public static void signalWaiting() {
		if (opaque == opaque && waiting) {
			synchronized(lock) {
				lock.notifyAll();
			}

			waiting = intConsts[1] != 0;
		}

	}

	// Returns true when woken before the timeout ran out.
	public static boolean waitSignalShort() {
		if (opaque == opaque) {
			waiting = intConsts[0] != 0;
			long start = System.currentTimeMillis();
			synchronized(lock) {
				try {
					lock.wait(350L);
				} catch (InterruptedException e) {
				}

			}

			// Elapsed wall time decides the result. An early notify, a spurious wakeup or an
			// interrupt gives less than 350 ms and takes the intConsts[0] branch; a full timeout
			// takes intConsts[1].
			long elapsed = System.currentTimeMillis() - start;
			return elapsed < 350L ? intConsts[0] != 0 : intConsts[1] != 0;
		} else {
			return intConsts[1] != 0;
		}
	}

	/**
	 * Sets no flag, so no signal method here is paired with it. It ends early only when a
	 * notifyAll meant for another waiter reaches lock, or on interrupt, and elapsed time below
	 * 2000 ms picks the intConsts[0] branch.
	 */
	public static boolean waitTwoSecondsResult() {
		long start = System.currentTimeMillis();
		if (opaque == opaque) {
			synchronized(lock) {
				try {
					lock.wait(2000L);
				} catch (InterruptedException e) {
				}

			}
		}

		long elapsed = System.currentTimeMillis() - start;
		return elapsed < 2000L ? intConsts[0] != 0 : intConsts[1] != 0;
	}

	/**
	 * Same scheme as the two-second wait, with a 7000 ms limit.
	 */
	public static boolean waitSignalLong() {
		long start = System.currentTimeMillis();
		if (opaque == opaque) {
			synchronized(lock) {
				try {
					lock.wait(7000L);
				} catch (InterruptedException e) {
				}

			}
		}

		long elapsed = System.currentTimeMillis() - start;
		return elapsed < 7000L ? intConsts[0] != 0 : intConsts[1] != 0;
	}

	/**
	 * Pairs with signalWakeRequested. It returns nothing, so the caller cannot tell a wake from
	 * the 3000 ms timeout.
	 */
	public static void waitSignalMedium() {
		if (opaque == opaque) {
			wakeRequested = intConsts[0] != 0;
			synchronized(lock) {
				try {
					lock.wait(3000L);
				} catch (InterruptedException e) {
				}

			}
		}
	}

	public static void signalWakeRequested() {
		if (opaque == opaque && wakeRequested) {
			synchronized(lock) {
				lock.notifyAll();
			}

			wakeRequested = intConsts[1] != 0;
		}

	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
	private static String decodeString(byte[] enc) {
		int decodedLength = enc.length - 2;
		byte[] decoded = new byte[decodedLength];
		byte[] key = {};

		for(int i = 0; i < decodedLength; ++i) {
			int mask = key[(i * 7 + 3) & 15] & 255;
			int val = enc[i] & 255;
			val ^= (i * 13) & 255;
			val ^= mask;
			val -= key[i & 15] & 255;
			val &= 255;
			decoded[i] = (byte)val;
		}

		int checksum = 0;

		for(int i = 0; i < decodedLength; ++i) {
			checksum = (checksum * 31 + (decoded[i] & 255)) & '\uffff';
		}

		int expectedHigh = enc[decodedLength] & 255;
		int expectedLow = enc[decodedLength + 1] & 255;
		int expected = (expectedHigh << 8) | expectedLow;
		if (checksum != expected) {
			return "";
		} else {
			try {
				return new String(decoded, 0, decodedLength, "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
	}

	private static void initStrings() {
		packedInts = decodeString(new byte[]{});
	}

	// Unpacks every four chars of packedInts into one big-endian int.
	private static void initIntConsts() {
		String s = packedInts;
		int count = s.length() / 4;
		intConsts = new int[count];

		for(int i = 0; i < count; ++i) {
			intConsts[i] = s.charAt(i * 4) << 24
				| s.charAt(i * 4 + 1) << 16
				| s.charAt(i * 4 + 2) << 8
				| s.charAt(i * 4 + 3);
		}

	}
}
