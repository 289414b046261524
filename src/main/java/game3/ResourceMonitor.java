/*
 * Keeps a timer flag and throttled memory and CPU readouts as static state. tick() raises
 * sampleReady once intervalMinutes have passed since lastCheckTime, and consumeSample() reports
 * that flag, clears it and restarts the interval. getCpuText() and getMemoryText() each run
 * refreshStats first, which rebuilds both strings at most once per 500 ms. CPU load is read by
 * reflection through an operating-system MX bean that resolveOsBean looks up. Method names, format
 * patterns and the config ints all come from decoded strings, so the static initializer must run
 * initStrings before initConfig.
 */
package game3;

import java.lang.reflect.Method;
import java.util.Locale;

public class ResourceMonitor {
	private static int guardValue;
	private static int[] configValues;
	private static String configData;
	public static int intervalMinutes;
	private static boolean monitoring;
	private static String cpuText;
	private static String memoryText;
	private static long lastCheckTime;
	private static boolean sampleReady;
	private static long lastRefreshTime;
	private static String platformBeanMethodName;
	private static String cpuLoadMethodName;
	private static String memoryFormat;
	private static String cpuFormat;
	private static Method cpuLoadMethod;
	private static Object osBean;
	private static boolean osBeanResolved;

	public static void tick() {
		if (guardValue == guardValue) {
			if (monitoring) {
				// Minutes become milliseconds as a long, so with intervalMinutes 5 the flag can be
				// set once 300000 ms have passed; once set, nothing is re-checked until
				// consumeSample clears it.
				if (!sampleReady && System.currentTimeMillis() - lastCheckTime >= intervalMinutes * 60000L) {
					sampleReady = configValues[0] != 0;
					System.currentTimeMillis();
				}
			}
		}
	}

	public static void listen(int eventId, Behavior2 behavior) {
		if (guardValue == guardValue) {
		}
	}

	private static void refreshStats() {
		if (guardValue == guardValue) {
			long now = System.currentTimeMillis();
			// Calls within 500 ms of the last refresh reuse the cached texts; reads at 1000 and
			// 1400 share one sample, while a read at 1500 recomputes.
			if (now - lastRefreshTime < 500L) {
				return;
			}
			lastRefreshTime = now;
			try {
				long totalMemory = Runtime.getRuntime().totalMemory();
				long freeMemory = Runtime.getRuntime().freeMemory();
				// Used heap is the allocated total minus its free part, so heap the runtime has
				// not yet reserved is not counted.
				long usedMemory = totalMemory - freeMemory;
				Object[] args = new Object[configValues[0]];
				// Dividing by 1024 twice gives mebibytes, so 3145728 bytes becomes 3.0.
				args[configValues[1]] = usedMemory / 1024.0 / 1024.0;
				// Locale.US keeps a dot as the decimal separator whatever the device locale is.
				memoryText = String.format(Locale.US, memoryFormat, args);
			} catch (Throwable t) {
				memoryText = "-";
			}
			try {
				resolveOsBean();
				// Without both a bean and a method handle, CPU is shown as a dash.
				if (cpuLoadMethod == null || osBean == null) {
					cpuText = "-";
				} else {
					Double value = (Double) cpuLoadMethod.invoke(osBean, new Object[configValues[1]]);
					if (value.doubleValue() < 0.0) {
						cpuText = "-";
					} else {
						Object[] args = new Object[configValues[0]];
						// The fraction becomes a percentage, so 0.25 is formatted from 25.0.
						args[configValues[1]] = value.doubleValue() * 100.0;
						cpuText = String.format(Locale.US, cpuFormat, args);
					}
				}
			} catch (Throwable t) {
				cpuText = "-";
			}
		}
	}

	private static void resolveOsBean() {
		if (guardValue == guardValue) {
			if (osBeanResolved) {
				return;
			}
			// The flag is set before the lookup, so a failed lookup is not retried when this
			// config value is nonzero.
			osBeanResolved = configValues[0] != 0;
			try {
				Class managementClass = Class.forName("java.lang.management.ManagementFactory");
				java.lang.reflect.Method getPlatformMXBean = managementClass.getMethod(platformBeanMethodName, new Class[configValues[1]]);
				Object candidate = getPlatformMXBean.invoke(null, new Object[configValues[1]]);
				Class sunClass;
				// Only a bean implementing the com.sun.management interface gets a method handle;
				// any lookup failure lands in the catch and clears both fields.
				if ((sunClass = Class.forName("com.sun.management.OperatingSystemMXBean")).isInstance(candidate)) {
					cpuLoadMethod = sunClass.getMethod(cpuLoadMethodName, new Class[configValues[1]]);
					osBean = candidate;
				}
			} catch (Throwable t) {
				cpuLoadMethod = null;
				osBean = null;
			}
		}
	}

	// Decodes an obfuscated string; yields an empty string when the trailing checksum does not match.
	private static String decodeString(byte[] data) {
		if (guardValue == guardValue) {
			// The last two bytes hold a big-endian 16-bit checksum, and the rest is payload.
			int i = data.length - 2;
			byte[] out = new byte[i];
			byte[] k = {};
			for (int j = 0; j < i; j++) {
				out[j] = (byte) ((((data[j] & 255) ^ (j * 13 & 255)) ^ (k[(j * 7 + 3) & 0xf] & 255)) - (k[j & 0xf] & 255) & 255);
			}
			int cs = 0;
			for (int n = 0; n < i; n++) {
				// Rolling hash masked to 16 bits; bytes 1 then 2 give 1, then 33.
				cs = cs * 31 + (out[n] & 255) & 65535;
			}
			if (cs != ((data[i] & 255) << 8 | (data[i + 1] & 255))) {
				return "";
			}
			try {
				return new String(out, 0, i, "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
		return null;
	}

	static {
		// initConfig parses configData, which initStrings produces, and every following assignment
		// reads configValues.
		initStrings();
		initConfig();
		intervalMinutes = configValues[0];
		monitoring = configValues[0] != 0;
		lastCheckTime = System.currentTimeMillis();
		sampleReady = configValues[1] != 0;
		// Zero lets the first refreshStats call compute at once instead of being throttled.
		lastRefreshTime = 0L;
		memoryText = "-";
		cpuText = "-";
		osBeanResolved = configValues[1] != 0;
	}

	private static void initStrings() {
		if (guardValue == guardValue) {
			platformBeanMethodName = decodeString(new byte[] {});
			cpuLoadMethodName = decodeString(new byte[] {});
			memoryFormat = decodeString(new byte[] {});
			cpuFormat = decodeString(new byte[] {});
			configData = decodeString(new byte[] {});
		}
	}

	// Unpacks four chars of the pooled string into each int.
	private static void initConfig() {
		if (guardValue == guardValue) {
			String s = configData;
			// A trailing partial group is dropped, so 9 chars give 2 ints.
			int count = s.length() / 4;
			configValues = new int[count];
			for (int i = 0; i < count; i++) {
				configValues[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
			}
		}
	}

	public static boolean consumeSample() {
		if (guardValue == guardValue) {
			// The value is captured before clearing so the caller sees it, and the interval
			// restarts on every call whether or not it was set.
			boolean ready = sampleReady;
			lastCheckTime = System.currentTimeMillis();
			if (sampleReady) {
				sampleReady = configValues[1] != 0;
			}
			return ready;
		}
		return false;
	}

	public static String getCpuText() {
		if (guardValue == guardValue) {
			refreshStats();
			return cpuText;
		}
		return null;
	}

	public static String getMemoryText() {
		if (guardValue == guardValue) {
			refreshStats();
			return memoryText;
		}
		return null;
	}
}
