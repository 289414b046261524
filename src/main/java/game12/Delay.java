/*
 * Coordinates timed pauses between threads on one shared monitor. Each pause method waits on lock
 * for a fixed or given time, and each release method wakes waiters early with notifyAll when its
 * matching pending flag is set. holdPendingA, holdPendingB, pauseLong and pauseBriefly raise flags
 * A, B, C and D before waiting, and the matching release call clears its flag after notifying.
 * Because notifyAll wakes every thread waiting on lock, any release also ends the pauses that set
 * no flag. The timed variants report whether the wait ended before its full duration.
 */
package game12;

public final class Delay {

	private static int opaqueGuard;
	private static String packedTable;
	private static int[] packedValues;

	private static void initStrings() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		packedTable = decodeString(new byte[]{});
	}

	private static void initNumbers() {
		// Auto-obfuscated numeric table
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		String raw = packedTable;
		int total = raw.length() / 4;
		packedValues = new int[total];
		for (int i = 0; i < total; i++) {
			packedValues[i] = (raw.charAt(i * 4) << 24)
					| (raw.charAt(i * 4 + 1) << 16)
					| (raw.charAt(i * 4 + 2) << 8)
					| raw.charAt(i * 4 + 3);
		}
	}

	static {
		initStrings();
		initNumbers();
		// These assignments run before the field declarations below in textual order. Adding
		// initializers to those declarations would overwrite the values set here.
		ready = packedValues[1] != 0;
		pendingD = packedValues[1] != 0;
		pendingA = packedValues[1] != 0;
		pendingB = packedValues[1] != 0;
		pendingC = packedValues[1] != 0;
		lock = new Object();
	}

	private static Object lock;

	public static boolean ready;

	public static boolean pendingD;

	private static boolean pendingA;

	private static boolean pendingC;

	private static boolean pendingB;

	public static void holdPendingA() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		pendingA = packedValues[0] != 0;
		synchronized (lock) {
			
			try {
				
				// An interrupt is swallowed and simply ends the wait. Throwing
				// InterruptedException clears the thread's interrupted status.
				lock.wait(2000);
			} catch (InterruptedException e) {
			}
		}
	}

	public static void releasePendingA() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		// Without a raised flag nothing is notified, so a release called before the matching hold
		// does not shorten a later wait.
		if (pendingA) {
			synchronized (lock) {
				
				lock.notifyAll();
			}
			pendingA = packedValues[1] != 0;
		}
	}

	public static boolean pauseSevenSeconds() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		long start = System.currentTimeMillis();
		synchronized (lock) {
			
			try {
				
				lock.wait(7000);
			} catch (InterruptedException e) {
			}
		}
		
		// An elapsed time under 7000 ms means a notify, an interrupt or an early wakeup ended the
		// wait. For example, a release after 3000 ms returns the first packed flag, while a full
		// timeout returns the second.
		long elapsed = System.currentTimeMillis() - start;
		if (elapsed < 7000) {
			return packedValues[0] != 0;
		}
		return packedValues[1] != 0;
	}

	public static void releasePendingD() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		if (pendingD) {
			synchronized (lock) {
				
				lock.notifyAll();
			}
			pendingD = packedValues[1] != 0;
		}
	}

	public static boolean pauseBriefly() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		// pendingD is raised before the wait so that releasePendingD can cut this 350 ms pause
		// short. The result tells the caller whether that happened.
		pendingD = packedValues[0] != 0;
		long start = System.currentTimeMillis();
		synchronized (lock) {
			
			try {
				
				lock.wait(350);
			} catch (InterruptedException e) {
			}
		}
		
		long elapsed = System.currentTimeMillis() - start;
		if (elapsed < 350) {
			return packedValues[0] != 0;
		}
		return packedValues[1] != 0;
	}

	public static void pauseLong() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		pendingC = packedValues[0] != 0;
		synchronized (lock) {
			
			try {
				
				lock.wait(3000);
			} catch (InterruptedException e) {
			}
		}
	}

	public static void releasePendingC() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		if (pendingC) {
			synchronized (lock) {
				
				lock.notifyAll();
			}
			pendingC = packedValues[1] != 0;
		}
	}

	public static void pauseTwoSeconds() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		synchronized (lock) {
			
			try {
				
				lock.wait(2000);
			} catch (InterruptedException e) {
			}
		}
	}

	public static void holdPendingB() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		pendingB = packedValues[0] != 0;
		synchronized (lock) {
			
			try {
				
				lock.wait(2000);
			} catch (InterruptedException e) {
			}
		}
	}

	public static void releasePendingB() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		if (pendingB) {
			synchronized (lock) {
				
				lock.notifyAll();
			}
			pendingB = packedValues[1] != 0;
		}
	}

	public static boolean pauseTwoSecondsTimed() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		long start = System.currentTimeMillis();
		synchronized (lock) {
			
			try {
				
				lock.wait(2000);
			} catch (InterruptedException e) {
			}
		}
		
		long elapsed = System.currentTimeMillis() - start;
		if (elapsed < 2000) {
			return packedValues[0] != 0;
		}
		return packedValues[1] != 0;
	}

	public static void pauseFor(long millis) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		synchronized (lock) {
			
			try {
				
				// Object.wait treats 0 as no timeout, so pauseFor(0) blocks until a notify or an
				// interrupt. A negative value throws IllegalArgumentException, which is not caught
				// here.
				lock.wait(millis);
			} catch (InterruptedException e) {
			}
		}
	}


	private static String decodeString(byte[] data) {
		// Auto-obfuscated string loader
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		int len = data.length - 2;
		byte[] out = new byte[len];
		byte[] key = new byte[]{};
		for (int i = 0; i < len; i++) {
			int v = data[i] & 0xFF;
			v ^= (i * 13) & 0xFF;
			v ^= key[(i * 7 + 3) & 0x0F] & 0xFF;
			v = (v - (key[i & 0x0F] & 0xFF)) & 0xFF;
			out[i] = (byte) v;
		}
		int checksum = 0;
		for (int i = 0; i < len; i++) {
			checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		if (checksum != expected) {
			return "";
		}
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

}
