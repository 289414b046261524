/*
 * Produces short text readings of heap use and process CPU load, and keeps a timed flag marking
 * when a sampling interval has passed. getMemoryUsage and getCpuLoad both go through sampleStats,
 * which refreshes memoryText and cpuText at most every 500 ms and otherwise leaves the cached
 * strings. CPU load is read by reflection through java.lang.management.ManagementFactory and
 * com.sun.management.OperatingSystemMXBean, looked up once. Each failure shows "-".
 * resetSampleFlag sets the flag after sampleMinutes, and takeSampleFlag clears it and restarts the
 * interval.
 */
package game12;

import java.lang.reflect.Method;
import java.util.Locale;

public class SystemStats {
    /**
     * Interval in minutes, set from constants[0] at class load; multiplied by 60000L in long
     * arithmetic.
     */
    public static int sampleMinutes;

    private static boolean enabled;
    private static long lastSampleTime;
    private static boolean sampleFlag;

    private static long lastUpdateTime;
    private static String memoryText;
    private static String cpuText;

    private static boolean initAttempted;
    private static Method cpuLoadMethod;
    /**
     * Holds the MXBean instance that cpuLoadMethod is invoked on.
     */
    private static Object listener;

    private static int guard;
    private static String managementFactoryMethodName;
    private static String cpuLoadMethodName;
    private static String memoryFormat;
    private static String cpuFormat;
    private static String constantsSource;
    private static int[] constants;

    /**
     * Sets the flag when sampling is enabled, the flag is not already set and the interval has
     * passed; with sampleMinutes of 5 that is 300000 ms after lastSampleTime. Only takeSampleFlag
     * moves lastSampleTime.
     */
    public static void resetSampleFlag() {
        if (guard != SystemStats.guard) {
            int i = SystemStats.guard;
        } else {
            if (enabled && !sampleFlag && System.currentTimeMillis() - lastSampleTime >= sampleMinutes * 60000L) {
                sampleFlag = constants[0] != 0;
                System.currentTimeMillis();
            }
        }
    }

    public static void notifyListener(int sampleMinutesIn, Behavior2 callback) {
        if (guard != SystemStats.guard) {
            int i = SystemStats.guard;
        }
    }

    /**
     * lastUpdateTime starts at 0, so the first call always samples; after a sample at t=1000, a
     * call at t=1300 returns early and one at t=1500 refreshes.
     */
    private static void sampleStats() {
        if (guard != SystemStats.guard) {
            int i = SystemStats.guard;
        }
        long now = System.currentTimeMillis();
        if (now - lastUpdateTime < 500L) {
            return;
        }
        lastUpdateTime = now;
        try {
            long usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            Locale locale = Locale.US;
            String format = memoryFormat;
            Object[] args = new Object[constants[0]];
            // Bytes to MiB as a double: 3145728 used bytes give 3.0.
            args[constants[1]] = (usedMemory / 1024.0) / 1024.0;
            memoryText = String.format(locale, format, args);
        } catch (Throwable e) {
            memoryText = "-";
        }
        try {
            initCpuMonitor();
            // Returns early without touching memoryText, which was already refreshed above.
            if (cpuLoadMethod == null || listener == null) {
                cpuText = "-";
                return;
            }

            Object[] args = new Object[constants[1]];
            Double load = (Double) cpuLoadMethod.invoke(listener, args);
            // A negative reading is shown as "-"; otherwise the fraction is scaled to a
            // percentage, so 0.25 becomes 25.0.
            if (load.doubleValue() < 0.0) {
                cpuText = "-";
            } else {
                Locale locale = Locale.US;
                String format = cpuFormat;
                Object[] args2 = new Object[constants[0]];
                args2[constants[1]] = load.doubleValue() * 100.0;
                cpuText = String.format(locale, format, args2);
            }
        } catch (Throwable e) {
            cpuText = "-";
        }
    }

    /**
     * initAttempted is set before the lookup, so a failed lookup is never retried. Reflection lets
     * the class load where the management classes are absent, because Class.forName then throws
     * and the fields stay null.
     */
    private static void initCpuMonitor() {
        if (guard != SystemStats.guard) {
            int i = SystemStats.guard;
        }
        if (initAttempted) {
            return;
        }
        initAttempted = constants[0] != 0;
        try {
            Class factoryClass = Class.forName("java.lang.management.ManagementFactory");
            Class[] emptyArgs = new Class[constants[1]];
            Method getMxBean = factoryClass.getMethod(managementFactoryMethodName, emptyArgs);
            Object[] noArgs = new Object[constants[1]];
            Object mxBean = getMxBean.invoke(null, noArgs);
            Class mxBeanClass = Class.forName("com.sun.management.OperatingSystemMXBean");

            // Only a bean implementing the com.sun interface gets a method; otherwise both fields
            // stay null and cpuText stays "-".
            if (mxBeanClass.isInstance(mxBean)) {
                Class[] noArgs2 = new Class[constants[1]];
                cpuLoadMethod = mxBeanClass.getMethod(cpuLoadMethodName, noArgs2);
                listener = mxBean;
            }
        } catch (Throwable e) {
            cpuLoadMethod = null;
            listener = null;
        }
    }

    /**
     * Returns the flag and clears it. Every call restarts the interval, whether or not the flag
     * was set.
     */
    public static boolean takeSampleFlag() {
        if (guard != SystemStats.guard) {
            int i = SystemStats.guard;
        }
        boolean hadFlag = sampleFlag;
        lastSampleTime = System.currentTimeMillis();
        if (sampleFlag) {
            sampleFlag = constants[1] != 0;
        }
        return hadFlag;
    }

    public static String getCpuLoad() {
        if (guard != SystemStats.guard) {
            int i = SystemStats.guard;
        }
        sampleStats();
        return cpuText;
    }

    public static String getMemoryUsage() {
        if (guard != SystemStats.guard) {
            int i = SystemStats.guard;
        }
        sampleStats();
        return memoryText;
    }
    static {
        initStrings();
        initConstants();
        sampleMinutes = constants[0];
        enabled = constants[0] != 0;
        lastSampleTime = System.currentTimeMillis();
        sampleFlag = constants[1] != 0;
        lastUpdateTime = 0L;
        memoryText = "-";
        cpuText = "-";
        initAttempted = constants[1] != 0;
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (guard != SystemStats.guard) {
            int i = SystemStats.guard;
        }
        byte[] key = {};
        int len = encoded.length - 2;
        byte[] temp = new byte[len];

        for (int i = 0; i < len; i++) {
            int b = (encoded[i] & 255) ^ i * 13 & 255;
            b ^= key[i * 7 + 3 & 15] & 255;
            b -= key[i & 15] & 255;
            temp[i] = (byte) (b & 255);
        }

        int checksum = 0;

        for (int i = 0; i < len; i++) {
            checksum = checksum * 31 + (temp[i] & 255) & 65535;
        }

        int expected = ((encoded[len] & 255) << 8) | (encoded[len + 1] & 255);
        if (checksum != expected) {
            return "";
        } else {
            try {
                return new String(temp, 0, len, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    private static void initStrings() {
        if (guard != SystemStats.guard) {
            int i = SystemStats.guard;
        }
        managementFactoryMethodName = decodeString(new byte[]{});
        cpuLoadMethodName = decodeString(new byte[]{});
        memoryFormat = decodeString(new byte[]{});
        cpuFormat = decodeString(new byte[]{});
        constantsSource = decodeString(new byte[]{});
    }

    // Packs every four chars of the source string into one int constant.
    private static void initConstants() {
        if (guard != SystemStats.guard) {
            int i = SystemStats.guard;
        }
        // Four chars per int, big-endian: the chars A, B, C, D pack to 0x41424344.
        String src = constantsSource;
        int cnt = src.length() / 4;
        constants = new int[cnt];

        for (int i = 0; i < cnt; i++) {
            constants[i] = (src.charAt(i * 4) << 24) | (src.charAt(i * 4 + 1) << 16) | (src.charAt(i * 4 + 2) << 8) | (src.charAt(i * 4 + 3));
        }
    }
}
