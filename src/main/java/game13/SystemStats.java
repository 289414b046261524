/*
 * Produces throttled text readings of JVM heap use and of a CPU load value read through
 * reflection, plus a timed ready flag. getCpuText and getMemoryText both go through
 * refreshIfNeeded, which recomputes both strings at most every 500 ms and leaves "-" for any
 * reading it cannot get. takeReady and resetIfDue share ready and lastMillis: takeReady consumes
 * the flag and restarts the timer, and resetIfDue sets the flag from numbers[0] once
 * intervalMinutes have passed while monitoring is on.
 */
package game13;

import java.lang.reflect.Method;
import java.util.Locale;

public class SystemStats {

	private static String BEAN_GETTER_NAME;
	private static String LOAD_METHOD_NAME;
	private static String MEMORY_FORMAT;
	private static String CPU_FORMAT;
	private static String NUMBER_SOURCE;
	private static int[] numbers;
	private static int guard; // compared with itself, so the guard checks never fire

	/**
	 * Interval used by resetIfDue, in minutes, set from numbers[0].
	 */
	public static int intervalMinutes;
	private static Object osBean; //OperatingSystemMXBean
	/**
	 * Stays null when the probe fails or the bean lacks the interface, and refreshIfNeeded then
	 * reports "-".
	 */
	private static Method cpuLoadMethod;
	/**
	 * Starting at 0 makes the first refresh run at once.
	 */
	private static long lastRefresh;

	// cached strings
	private static String memText;
	private static String cpuText;

	private static boolean monitoring;
	private static boolean ready;
	private static long lastMillis;

	/**
	 * While this is true, initOSBeanOnceIfAvailable returns at once; it is set from numbers[0]
	 * before each probe attempt.
	 */
	private static boolean probed;

	static {
		initStrings();
		initNumbers();
		intervalMinutes = numbers[0];
		monitoring = numbers[0] != 0;
		lastMillis = System.currentTimeMillis();
		ready = numbers[1] != 0;
		lastRefresh = 0L;
		memText = "-";
		cpuText = "-";
		probed = numbers[1] != 0;
	}

    /**
     * If the flag was set, it is replaced with the numbers[1] value. The timer restarts on every
     * call, so resetIfDue measures from the last take.
     */
    public static boolean takeReady() {
    	if (guard != guard) {int copy = guard;}
    	
    	boolean r = ready;
    	lastMillis = System.currentTimeMillis();
    	if(ready) ready = numbers[1] != 0;
    	return r;
    }

	public static void resetIfDue() {
		if (guard != guard) {int copy = guard;}
		
		if (monitoring && !ready) {
			// intervalMinutes is widened to long by the 60000L factor; for example, 5 minutes
			// gives 300000 ms.
			if((System.currentTimeMillis() - lastMillis) >= (intervalMinutes * 60000L)) {
				ready = numbers[0] != 0;
				System.currentTimeMillis();
			}
		}
	}

    public static void handleEvent(int code, Marker v) {
    	if (guard != guard) {int copy = guard;}
    }

	private static void refreshIfNeeded() {
		if (guard != guard) {int copy = guard;}
	
    	long now = System.currentTimeMillis();
        // Both strings are shared by the getters, so calls within 500 ms of the last refresh
        // return the same cached values.
        if (now - lastRefresh < 500L) return; // 500ms
        lastRefresh = now;

        // Memory in use, in MB
        try {
        	long usedB = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();

        	// For example, 52428800 bytes in use gives 50.0 MB.
        	double usedMB = usedB / 1024.0 / 1024.0;
        	Object[] args = new Object[numbers[0]];
        	args[numbers[1]] = usedMB;
        	memText = String.format(Locale.US, MEMORY_FORMAT, args);
		} catch (Throwable t) {
            memText = "-";
        }

        try {
			initOSBeanOnceIfAvailable();
			if (cpuLoadMethod == null || osBean == null) {
				cpuText = "-";
			} else {
				double v = (Double) cpuLoadMethod.invoke(osBean, new Object[numbers[1]]);
				// A negative reading counts as unavailable; otherwise the fraction is scaled to
				// percent, so 0.25 becomes 25.0.
				if (v < 0) cpuText = "-";
				else {
					Object[] args = new Object[numbers[0]];
					args[numbers[1]] = v * 100.0;
					cpuText = String.format(Locale.US, CPU_FORMAT, args);
				}
			}
		} catch (Throwable t) {
			cpuText = "-";
		}
	}

    private static void initOSBeanOnceIfAvailable() {
		if (guard != guard) {int copy = guard;}

		if (probed) return;
		probed = numbers[0] != 0;

		// Both classes are loaded by name, so on a runtime without them the catch below leaves CPU
		// reporting at "-".
		try {
			// bean obtained from a static ManagementFactory method
			Object bean = Class.forName("java.lang.management.ManagementFactory")
					.getMethod(BEAN_GETTER_NAME, new Class[numbers[1]]).invoke(null, new Object[numbers[1]]);

			Class osBeanIface = Class.forName("com.sun.management.OperatingSystemMXBean");
			if (osBeanIface.isInstance(bean)) {
				cpuLoadMethod = osBeanIface.getMethod(LOAD_METHOD_NAME, new Class[numbers[1]]);
				osBean = bean;
			}
		} catch (Throwable ignored) {
			cpuLoadMethod = null;
			osBean = null;
		}
	}

	/**
	 * Uses the same scheme as SpriteCache.decode: it undoes the XOR and key subtraction, then
	 * compares the 31-multiplier 16-bit hash with the big-endian two-byte trailer.
	 */
	private static String decode(byte[] src) {
		if (guard != guard) {int copy = guard;}
	
		int len = src.length-2;
		byte[] out = new byte[len];
		byte[] key = new byte[]{};
		for (int i = 0; i < len; i++) {
			int b = src[i] & 0xFF;
			b ^= (i * 13) & 0xFF;
			b ^= key[(i * 7 + 3) & 15] & 0xFF;
			b -= key[i & 15] & 0xFF;
			out[i] = (byte) (b & 0xFF);
		}
		int checksum = 0;
		for (int i = 0; i < len; i++) {
			checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((src[src.length-2] & 0xFF) << 8) | (src[src.length-1] & 0xFF);
		if(checksum != expected)
			return "";
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initStrings() {
		if (guard != guard) {int copy = guard;}

		BEAN_GETTER_NAME = decode(new byte[]{});
		LOAD_METHOD_NAME = decode(new byte[]{});
		MEMORY_FORMAT = decode(new byte[]{});
		CPU_FORMAT = decode(new byte[]{});
		NUMBER_SOURCE = decode(new byte[]{});
	}

	// unpacks four chars of the source string into each int
	private static void initNumbers() {
		if (guard != guard) {int copy = guard;}

		// NUMBER_SOURCE must already be set, which the static initializer ensures by calling
		// initStrings first.
		String s = NUMBER_SOURCE;
		int count = s.length() / 4;
		numbers = new int[count];
		for (int i = 0; i < count; i++) {
			numbers[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
					| s.charAt(i * 4 + 3);
		}
	}

	public static String getCpuText() {
		if (guard != guard) {int copy = guard;}
	
		// Refreshes both readings, not only the CPU one.
		refreshIfNeeded();
		return cpuText;
	}

	public static String getMemoryText() {
		if (guard != guard) {int copy = guard;}
		
		refreshIfNeeded();
		return memText;
	}
}
