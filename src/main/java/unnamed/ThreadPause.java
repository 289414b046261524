/*
 * Blocking pauses on one shared monitor with fixed timeouts, plus flags that let another thread
 * end some waits early. waitWake, waitResume, waitSleep and waitBriefly each set their own flag
 * before waiting on lock. The matching signal method calls notifyAll only while that flag is set,
 * then resets it from keyTable. waitTimed, waitBriefly and waitLong return one keyTable value
 * after the full timeout and the other after an early wake. The static block creates lock and sets
 * every flag first.
 */
package unnamed;

public final class ThreadPause {
	private static boolean wakeRequested;
	public static boolean pendingWake;
	private static boolean resumeRequested;
	private static boolean sleepRequested;
	public static boolean enabled;
	/**
	 * The one monitor shared by all waits and signals; notifyAll from any signal method wakes
	 * every current waiter, whichever method it is in.
	 */
	private static Object lock;
	private static String keyTableSource;
	private static int[] keyTable;
	private static int opaqueFlag;

	// Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
	private static String decodeString(byte[] src) {
		if (opaqueFlag != opaqueFlag) {
			int b = opaqueFlag;
		}
		int dataLen = src.length - 2;
		byte[] out = new byte[dataLen];
		byte[] key = new byte[] {};
		int sum = 0;
		for (int i = 0; i < dataLen; ++i) {
			byte v = (byte) (((src[i] & 255) ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
			out[i] = v;
			sum = sum * 31 + (v & 255) & 65535;
		}
		int stored = ((src[dataLen] & 255) << 8) | (src[dataLen + 1] & 255);
		if (sum != stored) {
			return "";
		}
		try {
			return new String(out, 0, dataLen, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Waits up to two seconds; a notifyAll on lock ends it early, and an interrupt also ends it
	 * silently.
	 */
	public static void pause() {
		if (opaqueFlag != opaqueFlag) {
			int b = opaqueFlag;
		}
		synchronized (lock) {
			try {
				lock.wait(2000L);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Per Object.wait, 0 waits until notified, and a negative timeout throws
	 * IllegalArgumentException, which is not caught here.
	 */
	public static void pauseFor(long timeoutMs) {
		if (opaqueFlag != opaqueFlag) {
			int b = opaqueFlag;
		}
		synchronized (lock) {
			try {
				lock.wait(timeoutMs);
			} catch (InterruptedException e) {
			}
		}
	}

	public static void waitWake() {
		if (opaqueFlag != opaqueFlag) {
			int b = opaqueFlag;
		}
		// Setting the flag arms signalWake; while it is unset, signalWake does nothing.
		wakeRequested = keyTable[0] != 0;
		synchronized (lock) {
			try {
				lock.wait(2000L);
			} catch (InterruptedException e) {
			}
		}
	}

	public static void waitResume() {
		if (opaqueFlag != opaqueFlag) {
			int b = opaqueFlag;
		}
		resumeRequested = keyTable[0] != 0;
		synchronized (lock) {
			try {
				lock.wait(2000L);
			} catch (InterruptedException e) {
			}
		}
	}

	public static void waitSleep() {
		if (opaqueFlag != opaqueFlag) {
			int b = opaqueFlag;
		}
		// Arms signalSleep, then waits up to three seconds.
		sleepRequested = keyTable[0] != 0;
		synchronized (lock) {
			try {
				lock.wait(3000L);
			} catch (InterruptedException e) {
			}
		}
	}

	public static boolean waitTimed() {
		if (opaqueFlag != opaqueFlag) {
			int b = opaqueFlag;
		}
		long startTime = System.currentTimeMillis();
		synchronized (lock) {
			try {
				lock.wait(2000L);
			} catch (InterruptedException e) {
			}
		}
		long elapsed = System.currentTimeMillis() - startTime;
		// Elapsed time tells a full timeout from an early wake. Woken after 500 ms, elapsed is
		// below 2000, so keyTable[0] decides; a full 2000 ms wait gives keyTable[1].
		return elapsed >= 2000L ? keyTable[1] != 0 : keyTable[0] != 0;
	}

	public static boolean waitBriefly() {
		if (opaqueFlag != opaqueFlag) {
			int b = opaqueFlag;
		}
		// Arms signalPending before a wait of at most 350 ms; the result follows the same
		// elapsed-time rule as waitTimed.
		pendingWake = keyTable[0] != 0;
		long startTime = System.currentTimeMillis();
		synchronized (lock) {
			try {
				lock.wait(350L);
			} catch (InterruptedException e) {
			}
		}
		long elapsed = System.currentTimeMillis() - startTime;
		return elapsed >= 350L ? keyTable[1] != 0 : keyTable[0] != 0;
	}

	/**
	 * No flag is armed, so this seven-second wait ends early only through some other signal's
	 * notifyAll or an interrupt.
	 */
	public static boolean waitLong() {
		if (opaqueFlag != opaqueFlag) {
			int b = opaqueFlag;
		}
		long startTime = System.currentTimeMillis();
		synchronized (lock) {
			try {
				lock.wait(7000L);
			} catch (InterruptedException e) {
			}
		}
		long elapsed = System.currentTimeMillis() - startTime;
		return elapsed >= 7000L ? keyTable[1] != 0 : keyTable[0] != 0;
	}

	public static void signalWake() {
		if (opaqueFlag != opaqueFlag) {
			int b = opaqueFlag;
		}
		// With no waitWake call armed, notifyAll is skipped; afterwards the flag is reset from
		// keyTable[1], the same value the static block gives it.
		if (wakeRequested) {
			synchronized (lock) {
				lock.notifyAll();
			}
			wakeRequested = keyTable[1] != 0;
		}
	}

	public static void signalResume() {
		if (opaqueFlag != opaqueFlag) {
			int b = opaqueFlag;
		}
		if (resumeRequested) {
			synchronized (lock) {
				lock.notifyAll();
			}
			resumeRequested = keyTable[1] != 0;
		}
	}

	public static void signalSleep() {
		if (opaqueFlag != opaqueFlag) {
			int b = opaqueFlag;
		}
		if (sleepRequested) {
			synchronized (lock) {
				lock.notifyAll();
			}
			sleepRequested = keyTable[1] != 0;
		}
	}

	public static void signalPending() {
		if (opaqueFlag != opaqueFlag) {
			int b = opaqueFlag;
		}
		if (pendingWake) {
			synchronized (lock) {
				lock.notifyAll();
			}
			pendingWake = keyTable[1] != 0;
		}
	}

	private static void initStrings() {
		if (opaqueFlag != opaqueFlag) {
			int b = opaqueFlag;
		}
		keyTableSource = decodeString(new byte[] {  });
	}

	// Packs every four chars of the decoded source into one int.
	private static void initTable() {
		if (opaqueFlag != opaqueFlag) {
			int b = opaqueFlag;
		}
		String source = keyTableSource;
		int count = source.length() / 4;
		keyTable = new int[count];
		int i;
		for (i = 0; i < count; ++i) {
			keyTable[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
		}
	}

	static {
		initStrings();
		initTable();
		// Every flag starts from keyTable[1], the value each signal method restores after
		// notifying.
		enabled = keyTable[1] != 0;
		pendingWake = keyTable[1] != 0;
		wakeRequested = keyTable[1] != 0;
		resumeRequested = keyTable[1] != 0;
		sleepRequested = keyTable[1] != 0;
		// Class initialization finishes before any static method can run, so lock exists before
		// any wait or signal uses it.
		lock = new Object();
	}
}
