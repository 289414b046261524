/*
 * Supplies memory and CPU usage as short text, sampled at most every 500 ms, plus a timed flag
 * that tick raises once resetMinutes have passed and takeDirty reads and clears. Memory comes from
 * Runtime; CPU load is read by reflection through the platform management bean, and any failure
 * shows "-". Method names, format strings and the constants array are decoded during class
 * initialisation, strings first since the constants are built from one of them.
 */
package game6;

import java.lang.reflect.Method;
import java.util.Locale;

public class SystemStats {

    private static int[] constants;

    // ── Polling state ─────────────────────────────────────────────────────────
    private static long lastSampleTime = 0;
    private static String memText = "-";
    private static String cpuText = "-";

    private static String factoryMethodName;

    private static String loadMethodName;

    private static String memoryFormat;

    private static String cpuFormat;

    private static Object osBean;
    private static Method loadMethod;
    private static boolean osBeanInitialized = false;

	static {
		initStrings();
		initConstants();
		// Everything here reads constants, so initStrings and initConstants must run first; the
		// fields declared below have no initializers, so these values are kept.
		resetMinutes    = constants[0];
		monitoring      = constants[0] != 0;
		lastResetTime   = System.currentTimeMillis();
		dirty           = constants[1] != 0;
		lastSampleTime  = 0L;
		memText         = "-";
		cpuText         = "-";
		osBeanInitialized = constants[1] != 0;
	}
	public static int         resetMinutes;
    private static boolean    monitoring;
    private static long       lastResetTime;

    private static boolean    dirty;
	/**
	 * Raises dirty once at least resetMinutes * 60000 ms have passed since the last takeDirty or
	 * class load, e.g. 300000 ms for resetMinutes 5; nothing happens while monitoring is off or
	 * dirty is already set.
	 */
	public static void tick() {
		if (monitoring && !dirty) {
			long now = System.currentTimeMillis();
			if (now - lastResetTime >= (resetMinutes * 60000L)) {
				dirty = constants[0] != 0;
				System.currentTimeMillis();
			}
		}
	}
    public static void onEvent(int priority, Marker marker) {
    }
    // ── Polling ───────────────────────────────────────────────────────────────

    private static void refreshStats() {
        long now = System.currentTimeMillis();
        // Calls within 500 ms of the last sample keep the previous text, so both getters can be
        // polled every frame.
        if (now - lastSampleTime < 500) return;
        lastSampleTime = now;

        try {
            Runtime rt = Runtime.getRuntime();
            long used = rt.totalMemory() - rt.freeMemory();
            // Used bytes are divided by 1048576, so 52428800 bytes passes 50.0 to memoryFormat.
            memText = String.format(Locale.US, memoryFormat, used / 1024.0 / 1024.0);
        } catch (Throwable t) {
            memText = "-";
        }

        try {
            initOsBean();
            if (loadMethod != null && osBean != null) {
                double load = ((Double) loadMethod.invoke(osBean, new Object[constants[1]])).doubleValue();
                // A negative load shows "-"; otherwise the fraction becomes a percentage, so 0.25
                // passes 25.0 to cpuFormat.
                cpuText = load < 0 ? "-" : String.format(Locale.US, cpuFormat, load * 100.0);
            } else {
                cpuText = "-";
            }
        } catch (Throwable t) {
            cpuText = "-";
        }
    }

    /**
     * Looks up the bean and its load method by name, skipped once the flag set from constants[0]
     * is true, so a failed lookup is then not retried; the bean is kept only if it is a
     * com.sun.management.OperatingSystemMXBean.
     */
    private static void initOsBean() {
        if (osBeanInitialized) return;
        osBeanInitialized = constants[0] != 0;
        try {
            Class management = Class.forName("java.lang.management.ManagementFactory");
            Method getOsBean = management.getMethod(factoryMethodName, new Class[constants[1]]);
            Object bean = getOsBean.invoke(null, new Object[constants[1]]);

            Class beanClass = Class.forName("com.sun.management.OperatingSystemMXBean");
            if (beanClass.isInstance(bean)) {
                loadMethod = beanClass.getMethod(loadMethodName, new Class[constants[1]]);
                osBean = bean;
            }
        } catch (Throwable t) {
            loadMethod = null;
            osBean = null;
        }
    }

public static String getCpuUsage() {
    refreshStats();
    return cpuText;
}

public static String getMemoryUsage() {
    refreshStats();
    return memText;
}

    /**
     * XOR-decode a byte array and return the resulting string.
     * The last 2 bytes store a checksum (high byte, low byte); on mismatch "" is returned.
     */
	private static String decodeString(byte[] s) {
		int len = s.length - 2;
		byte[] raw = new byte[len];
		byte[] key = new byte[]{};
		for (int i = 0; i < len; i++) {
			// XOR with positional mask and key, then subtract key
			int v = ((s[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (key[(i * 7 + 3) & 0xF] & 0xFF);
			v = (v - (key[i & 0xF] & 0xFF)) & 0xFF;
			raw[i] = (byte) v;
		}
		// verify checksum
		int check = 0;
		for (int i = 0; i < len; i++) {
			check = (check * 31 + (raw[i] & 0xFF)) & 0xFFFF;
		}
		int stored = ((s[len] & 0xFF) << 8) | (s[len + 1] & 0xFF);
		if (check != stored) {
			return "";
		}
		try {
			return new String(raw, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initStrings() {
		factoryMethodName = decodeString(new byte[]{}); 
		loadMethodName = decodeString(new byte[]{}); 
		memoryFormat = decodeString(new byte[]{}); 
		cpuFormat = decodeString(new byte[]{}); 
		constantsEncoded = decodeString(new byte[]{}); 
	}

	private static String constantsEncoded;

	/**
	 * Uses the same four-characters-per-int packing as SpriteSheet.initConstants.
	 */
	private static void initConstants() {
		String f = constantsEncoded;
		int cc = f.length() / 4;
		constants = new int[cc];
		for (int i = 0; i < cc; i++) {
			constants[i] = (f.charAt(i * 4) << 24)
			             | (f.charAt(i * 4 + 1) << 16)
			             | (f.charAt(i * 4 + 2) << 8)
			             |  f.charAt(i * 4 + 3);
		}
	}
	/**
	 * Returns the flag and restarts the tick interval on every call, clearing dirty to
	 * constants[1] != 0 only when it was set.
	 */
	public static boolean takeDirty() {
        boolean value = dirty;
        lastResetTime = System.currentTimeMillis();
        if (dirty) {
            dirty = constants[1] != 0;
        }
        return value;
    }
}
