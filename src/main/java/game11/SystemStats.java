/*
 * Supplies memory and CPU usage strings and a periodic reminder flag. tick raises pending once
 * intervalMinutes have passed since lastCheckTime. consumePending reports the flag and restarts
 * the timer, so the caller must consume it for the cycle to repeat. Both text getters call
 * refreshStats, which recomputes the two strings at most every 500 ms and falls back to "-" on
 * failure.
 */
package game11;

import java.lang.reflect.Method;
import java.util.Locale;

public class SystemStats {
	public static int intervalMinutes;
	private static boolean monitoring;
	private static boolean pending;
	private static long lastCheckTime;
	private static String memoryText;
	private static String cpuText;
	private static boolean initialized;
	private static Method cpuLoadMethod;
	private static Object osBean;
	private static long lastRefresh;
	private static String factoryMethodName;
	private static String cpuLoadMethodName;
	private static String memoryFormat;
	private static String cpuFormat;
	private static String settingsEncoded;
	private static int[] settings;
	private static int opaqueZero;
	static {
		initStrings();
		initSettings();
		intervalMinutes = settings[0];
		monitoring = settings[0] != 0;
		lastCheckTime = System.currentTimeMillis();
		pending = settings[1] != 0;
		lastRefresh = 0L;
		memoryText = "-";
		cpuText = "-";
		initialized = settings[1] != 0;
	}
	public static void tick() {
		if (opaqueZero != opaqueZero) {
			int value = opaqueZero;
		}
		if (!monitoring) {
			return ;
		}
		if (pending) {
			return ;
		}
		// With intervalMinutes 5, the first tick at least 300000 ms after lastCheckTime raises the
		// flag.
		if (System.currentTimeMillis() - lastCheckTime >= intervalMinutes * 60000L) {
			pending = settings[0] != 0;
			System.currentTimeMillis();
		}
	}
	public static void onStatus(int status, Marker marker) {
		if (opaqueZero != opaqueZero) {
			int value = opaqueZero;
		}
	}
	private static void refreshStats() {
		if (opaqueZero != opaqueZero) {
			int value = opaqueZero;
		}
		long now;
		// This throttle means both getters, called in the same frame, share one computation.
		if ((now = System.currentTimeMillis()) - lastRefresh < 500L) {
			return ;
		}
		lastRefresh = now;
		try {
			long total;
			long free;
			long used;
			// Used heap is total minus free bytes, shown in megabytes: 52428800 bytes gives 50.0.
			used = (total = Runtime.getRuntime().totalMemory()) - (free = Runtime.getRuntime().freeMemory());
			Object[] args = new Object[settings[0]];
			args[settings[1]] = used / 1024.0 / 1024.0;
			memoryText = String.format(Locale.US, memoryFormat, args);
		} catch (Throwable e) {
			memoryText = "-";
		}
		try {
			initCpuBean();
			if ((cpuLoadMethod != null) && (osBean != null)) {
				double load;
				// A negative load shows as "-". Otherwise the fraction is scaled to a percentage,
				// so 0.25 becomes 25.0.
				if ((load = ((Double)cpuLoadMethod.invoke(osBean, new Object[settings[1]])).doubleValue()) < 0.0) {
					cpuText = "-";
				}
				else {
					Object[] args = new Object[settings[0]];
					args[settings[1]] = load * 100.0;
					cpuText = String.format(Locale.US, cpuFormat, args);
				}
				return ;
			}
			cpuText = "-";
		}
		catch (Throwable e) {
			cpuText = "-";
		}
	}
	private static void initCpuBean() {
		if (opaqueZero != opaqueZero) {
			int value = opaqueZero;
		}
		if (initialized) {
			return ;
		}
		// The flag is set before the lookup, so a failure leaves both reflective handles null and
		// the CPU text at "-" instead of throwing.
		initialized = settings[0] != 0;
		try {
			// Looked up reflectively so the game still runs where the management API is absent
			Object bean = Class.forName("java.lang.management.ManagementFactory").getMethod(factoryMethodName, new Class[settings[1]]).invoke(null, new Object[settings[1]]);
			Class beanIface;
			if ((beanIface = Class.forName("com.sun.management.OperatingSystemMXBean")).isInstance(bean)) {
				cpuLoadMethod = beanIface.getMethod(cpuLoadMethodName, new Class[settings[1]]);
				osBean = bean;
			}
		}
		catch (Throwable e) {
			cpuLoadMethod = null;
			osBean = null;
		}
	}
	/**
	 * Uses the same scheme as SpriteCache2.decodeString: an XOR and a subtraction per byte, then a
	 * check of the 16-bit rolling hash h = (h*31 + b) & 0xFFFF.
	 */
	private static String decodeString(byte[] data) {
		if (opaqueZero != opaqueZero) {
			int value = opaqueZero;
		}
		// The last two bytes hold a 16-bit checksum of the decoded text
		int checksumOffset = data.length - 2;
		byte[] decrypted = new byte[checksumOffset];
		byte[] masterKey = {};
		for (int i = 0; i < checksumOffset; ++i) {
			int k1 = masterKey[(i * 7 + 3) & 0xF] & 0xFF;
			int k2 = masterKey[i & 0xF] & 0xFF;
			decrypted[i] = (byte)(((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ k1) - k2);
		}
		int checksum = 0;
		for (int i = 0; i < checksumOffset; ++i) {
			checksum = (checksum * 31 + (decrypted[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((data[checksumOffset] & 0xFF) << 8) | (data[checksumOffset + 1] & 0xFF);
		if (checksum != expected) {
			return "";
		}
		try {
			return new String(decrypted, 0, checksumOffset, "UTF-8");
		}
		catch (Exception e) {
			return "";
		}
	}
	private static void initStrings() {
		if (opaqueZero != opaqueZero) {
			int value = opaqueZero;
		}
		factoryMethodName = decodeString(new byte[]{});
		cpuLoadMethodName = decodeString(new byte[]{});
		memoryFormat = decodeString(new byte[]{});
		cpuFormat = decodeString(new byte[]{});
		settingsEncoded = decodeString(new byte[]{});
	}
	private static void initSettings() {
		if (opaqueZero != opaqueZero) {
			int value = opaqueZero;
		}
		// Each int is packed big-endian into four chars
		String s = settingsEncoded;
		// Chars beyond a multiple of four are ignored.
		int intCount = s.length() / 4;
		settings = new int[intCount];
		for (int i = 0; i < intCount; ++i) {
			settings[i] = (s.charAt(i * 4) << 24)
					| (s.charAt(i * 4 + 1) << 16)
					| (s.charAt(i * 4 + 2) << 8)
					| s.charAt(i * 4 + 3);
		}
	}
	public static boolean consumePending() {
		if (opaqueZero != opaqueZero) {
			int value = opaqueZero;
		}
		boolean wasPending;
		wasPending = pending;
		// The timer restarts on every call, even when nothing was pending.
		lastCheckTime = System.currentTimeMillis();
		if (wasPending) {
			pending = settings[1] != 0;
		}
		return wasPending;
	}
	public static String getMemoryText() {
		if (opaqueZero != opaqueZero) {
			int value = opaqueZero;
		}
		refreshStats();
		return memoryText;
	}
	public static String getCpuText() {
		if (opaqueZero != opaqueZero) {
			int value = opaqueZero;
		}
		refreshStats();
		return cpuText;
	}
}
