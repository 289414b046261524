/*
 * Produces short display strings for the JVM's used heap and CPU load, and a timed flag that tells
 * a caller when a periodic interval has elapsed. getMemoryText and getCpuText both run
 * refreshStats, which recomputes the two strings at most once per 500 ms and falls back to "-" on
 * any failure. CPU load is read through reflection on the platform management bean, which
 * initCpuMonitor looks up lazily once. checkInterval raises the dirty flag after intervalMinutes;
 * consumeDirty reads it, clears it and restarts the timer. The static initializer decodes the
 * method names, format patterns and a packed integer table before any other member is used.
 */
package game17;

import java.lang.reflect.Method;
import java.util.Locale;

public class PerfMonitor {

    /**
     * Last formatted results, returned unchanged between refreshes; "-" means no reading is
     * available.
     */
    private static String memoryText, cpuText;

    // CPU monitoring via reflection
    private static Object osBean;
    private static Method cpuLoadMethod;

    /**
     * cpuInitDone makes initCpuMonitor run its lookup at most once; dirty is the pending interval
     * signal that consumeDirty reports and clears.
     */
    private static boolean cpuInitDone, dirty, monitorEnabled;
    private static long lastRefreshTime;
    /**
     * Minutes between dirty signals; checkInterval casts to long before multiplying so large
     * values do not overflow int, for example 40,000 minutes is 2.4 billion ms.
     */
    public static int intervalMinutes;
    private static long lastCheckTime;

    private static String platformBeanMethodName;
    private static String cpuLoadMethodName;

    private static String memoryFormat;
    private static String cpuFormat;

    private static String constantsSource;
    private static int[] constants;

    static {
        // initStrings must run first because initConstants unpacks constantsSource, which
        // initStrings fills, and every later line here indexes constants.
        initStrings();
        initConstants();
        intervalMinutes = constants[0];
        monitorEnabled = (constants[0] != 0);
        lastCheckTime = System.currentTimeMillis();
        dirty = (constants[1] != 0);
        lastRefreshTime = 0;
        memoryText = "-";
        cpuText = "-";
        cpuInitDone = (constants[1] != 0);
    }

    public static void checkInterval() {
        if (!monitorEnabled || dirty) return;
        // Elapsed time counts from lastCheckTime, which only the initializer and consumeDirty
        // reset, so once dirty is set it stays set until it is consumed.
        if (System.currentTimeMillis() - lastCheckTime >= (long) intervalMinutes * 60 * 1000) {
            dirty = (constants[0] != 0);
            System.currentTimeMillis();
        }
    }

    public static void onMarker(int value, Marker marker) {
    }

    private static void refreshStats() {
        long currentTime = System.currentTimeMillis();
        // Both getters share this throttle, so a CPU read and a memory read within 500 ms of each
        // other return the same snapshot.
        if (currentTime - lastRefreshTime < 500) return;
        lastRefreshTime = currentTime;

        try {
            // Used heap is total minus free, shown in MiB; 3,145,728 bytes gives 3.0.
            long used = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            Object[] args = new Object[constants[0]];
            args[constants[1]] = new Double(used / 1024.0 / 1024.0);
            memoryText = String.format(Locale.US, memoryFormat, args);
        } catch (Throwable ignored) {
            memoryText = "-";
        }

        try {
            initCpuMonitor();
            if (cpuLoadMethod != null && osBean != null) {
                double cpuLoad = ((Double) cpuLoadMethod.invoke(osBean, new Object[constants[1]])).doubleValue();
                // The com.sun load methods return a negative value when no reading is available,
                // so that case shows "-". Otherwise the fraction is scaled to a percentage, so
                // 0.25 becomes 25.0.
                if (cpuLoad < 0.0) cpuText = "-";
                else {
                    Object[] args = new Object[constants[0]];
                    args[constants[1]] = new Double(cpuLoad * 100.0);
                    cpuText = String.format(Locale.US, cpuFormat, args);
                }
            } else {
                cpuText = "-";
            }
        } catch (Throwable ignored) {
            cpuText = "-";
        }
    }

    private static void initCpuMonitor() {
        if (cpuInitDone) return;
        // The flag is set before the lookup so that a failing lookup is not retried on every
        // refresh.
        cpuInitDone = (constants[0] != 0);
        try {
            // Reflection keeps the class loadable where java.lang.management or com.sun.management
            // is absent; forName then throws, both fields stay null, and refreshStats shows "-".
            Class mgmt = Class.forName("java.lang.management.ManagementFactory");
            Object bean = mgmt.getMethod(platformBeanMethodName, new Class[constants[1]]).invoke(null, new Object[constants[1]]);
            Class sunOs = Class.forName("com.sun.management.OperatingSystemMXBean");
            if (sunOs.isInstance(bean)) {
                cpuLoadMethod = sunOs.getMethod(cpuLoadMethodName, new Class[constants[1]]);
                osBean = bean;
            }
        } catch (Throwable ignored) {
            cpuLoadMethod = null;
            osBean = null;
        }
    }

    /**
     * Each output byte is the input byte XORed with (i*13)&0xFF and with the key byte at
     * (i*7+3)&0xF, minus the key byte at i&0xF, kept to 8 bits; for i=1 the key slots are 10 and
     * 1. The last two input bytes hold a big-endian 16-bit checksum of the output.
     */
    private static String decodeString(byte[] bytes) {
        int len = bytes.length - 2;
        byte[] result = new byte[len];
        byte[] key = {};

        for (int i = 0; i < len; i++) {
            int val = bytes[i] & 0xFF;
            val ^= (i * 13) & 0xFF;
            val ^= key[(i * 7 + 3) & 0xF] & 0xFF;
            val -= key[i & 0xF] & 0xFF;
            result[i] = (byte) (val & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash, times 31 and then mod 65536; output bytes 1 and 2 give 1, then 33.
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((bytes[len] & 0xFF) << 8) | (bytes[len + 1] & 0xFF);
        if (checksum != expected) {
            // A checksum mismatch yields an empty string rather than an exception.
            return "";
        }

        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // --- Obfuscated string data ---

    private static void initStrings() {
        byte[] platformBeanMethodData = {
        };
        platformBeanMethodName = decodeString(platformBeanMethodData);

        byte[] cpuLoadMethodData = {
        };
        cpuLoadMethodName = decodeString(cpuLoadMethodData);

        byte[] memoryFormatData = {
        };
        memoryFormat = decodeString(memoryFormatData);

        byte[] cpuFormatData = {
        };
        cpuFormat = decodeString(cpuFormatData);

        byte[] constantsData = {
        };
        constantsSource = decodeString(constantsData);
    }

    // --- Unpack obfuscated numeric constants ---

    private static void initConstants() {
        String data = constantsSource;
        // Each int is built from four chars, most significant first, so chars 0, 0, 1, 2 give 258;
        // a trailing group of fewer than four chars is dropped.
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = ((int) data.charAt(i * 4)) << 24
                        | ((int) data.charAt(i * 4 + 1)) << 16
                        | ((int) data.charAt(i * 4 + 2)) << 8
                        | ((int) data.charAt(i * 4 + 3));
        }
    }

    public static boolean consumeDirty() {
        boolean wasDirty = dirty;
        // Restarting the timer here means the next interval counts from when the flag was
        // consumed, not from when it was raised.
        lastCheckTime = System.currentTimeMillis();
        if (dirty) dirty = (constants[1] != 0);
        return wasDirty;
    }

    public static String getCpuText() {
        refreshStats();
        return cpuText;
    }

    public static String getMemoryText() {
        refreshStats();
        return memoryText;
    }
}
