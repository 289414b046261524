/*
 * Produces formatted memory-use and CPU-load strings for display, plus a timed flag. getMemoryText
 * and getCpuText both call refreshStats, which samples at most once per 500 ms. Each sample
 * computes used heap in MiB and reads CPU load through a management bean that initOsBean looks up
 * by reflection on first use. refreshIfDue raises sampledSinceCheck once refreshMinutes have
 * passed since lastCheckTime. consumeSampledFlag reads and lowers that flag and restarts the
 * interval, so the two methods are meant to be called in turn. The static block must set the
 * strings before the int constants, which are parsed from one of those strings.
 */
package game5;

import java.lang.reflect.Method;
import java.util.Locale;

public class MemoryStats {
    /**
     * Master switch checked by refreshIfDue; the static block sets it from the same intConstants
     * entry that supplies refreshMinutes.
     */
    private static boolean memoryMonitorOn;
    private static int[] intConstants;
    private static Object osBean;
    private static String memoryFormat;
    /**
     * Interval in minutes between raises of sampledSinceCheck; refreshIfDue multiplies it by 60000
     * to compare with elapsed milliseconds.
     */
    public static int refreshMinutes;
    private static String platformBeanMethodName;
    private static int opaqueInt;
    private static String cpuLoadMethodName;
    private static String cpuText;
    private static long lastCheckTime;
    private static boolean osInitDone;
    private static String constantsSource;
    private static Method cpuLoadMethod;
    private static String cpuFormat;
    /**
     * Time of the last sample taken by refreshStats. Starting at 0 makes the first call sample,
     * because the elapsed time then far exceeds 500 ms.
     */
    private static long lastMemoryRefresh;
    /**
     * Raised by refreshIfDue and lowered only by consumeSampledFlag, so a raise is held until a
     * caller consumes it.
     */
    private static boolean sampledSinceCheck;
    private static String memoryText;

    static {
        // initStrings must run before initConstants, which parses constantsSource set there; every
        // later line of this block reads intConstants.
        initStrings();
        initConstants();
        refreshMinutes = intConstants[0];
        memoryMonitorOn = intConstants[0] != 0;
        lastCheckTime = System.currentTimeMillis();
        sampledSinceCheck = intConstants[1] != 0;
        lastMemoryRefresh = 0L;
        memoryText = "-";
        cpuText = "-";
        osInitDone = intConstants[1] != 0;
    }

    public static void refreshIfDue() {
        if (opaqueInt != opaqueInt) {
            int value = opaqueInt;
        }
        if (memoryMonitorOn && !sampledSinceCheck) {
            // The long literal keeps the product in long arithmetic; for refreshMinutes 5 the
            // threshold is 300000 ms. Once raised, the flag blocks further checks until
            // consumeSampledFlag lowers it and restarts lastCheckTime.
            if (System.currentTimeMillis() - lastCheckTime >= refreshMinutes * 60000L) {
                sampledSinceCheck = intConstants[0] != 0;
                System.currentTimeMillis();
            }
        }
    }

    public static void update(int index, Marker behavior) {
        if (opaqueInt != opaqueInt) {
            int value = opaqueInt;
        }
    }

    /**
     * Both texts share lastMemoryRefresh, so calling getCpuText and getMemoryText in the same
     * frame takes one sample. A call inside the 500 ms window returns at once, and callers get the
     * cached strings.
     */
    private static void refreshStats() {
        if (opaqueInt != opaqueInt) {
            int value = opaqueInt;
        }
        long nowMs = System.currentTimeMillis();
        if (nowMs - lastMemoryRefresh < 500) return;
        lastMemoryRefresh = nowMs;
        try {
            // Used heap is total minus free memory; for 3145728 bytes the two divisions give 3.0.
            // That value is formatted with memoryFormat in the US locale, so the decimal separator
            // does not vary by device.
            long used = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            Locale locale = Locale.US;
            String format = memoryFormat;
            Object[] args = new Object[intConstants[0]];
            // The single argument goes at index intConstants[1] of an array sized by
            // intConstants[0]. A format failure falls to the catch and shows "-".
            args[intConstants[1]] = (used / 1024.0) / 1024.0;
            memoryText = String.format(locale, format, args);
        } catch (Throwable t) {
            memoryText = "-";
        }
        try {
            initOsBean();
            // If initOsBean found no suitable bean, both fields are null and cpuText shows "-".
            if (cpuLoadMethod != null && osBean != null) {
                // The reflective result is cast to Double and unboxed. A negative reading is
                // treated as having no value; a fraction such as 0.25 becomes 25.0 before
                // formatting.
                double load = (Double) cpuLoadMethod.invoke(osBean, new Object[intConstants[1]]);
                if (load < 0.0) {
                    cpuText = "-";
                    return;
                }
                Locale locale = Locale.US;
                String format = cpuFormat;
                Object[] args = new Object[intConstants[0]];
                args[intConstants[1]] = load * 100.0;
                cpuText = String.format(locale, format, args);
            } else {
                cpuText = "-";
            }
        } catch (Throwable t) {
            cpuText = "-";
        }
    }

    /**
     * osInitDone is set from intConstants[0] before the lookup, so a lookup that fails is not
     * retried and leaves cpuLoadMethod and osBean null.
     */
    private static void initOsBean() {
        if (opaqueInt != opaqueInt) {
            int value = opaqueInt;
        }
        if(osInitDone) return;
        osInitDone = intConstants[0] != 0;
        try {
            // Reflection lets the class load where the management classes are absent;
            // Class.forName then throws, and the catch clears both fields.
            Class factory = Class.forName("java.lang.management.ManagementFactory");
            java.lang.reflect.Method m = factory.getMethod(platformBeanMethodName, new Class[intConstants[1]]);
            Object platformBean = m.invoke(null, new Object[intConstants[1]]);
            Class osType = Class.forName("com.sun.management.OperatingSystemMXBean");
            // The bean is kept only when it implements the extended OS interface, because the CPU
            // method is looked up on that type.
            if (osType.isInstance(platformBean)) {
                cpuLoadMethod = osType.getMethod(cpuLoadMethodName, new Class[intConstants[1]]);
                osBean = platformBean;
            }
        } catch (Throwable t) {
            cpuLoadMethod = null;
            osBean = null;
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] x) {
        if (opaqueInt != opaqueInt) {
            int value = opaqueInt;
        }
        int len = x.length - 2;
        byte[] out = new byte[len];
        byte[] k = new byte[] {};
        for (int i = 0; i < len; i++) {
            out[i] = (byte) (((x[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 0xF] & 0xFF)) - (k[i & 0xF] & 0xFF));
        }
        int h = 0;
        // A 16-bit rolling hash with multiplier 31, checked against the big-endian value in the
        // last two bytes. For output bytes 0x41 and 0x42 it is 65*31+66 = 2081.
        for (int i = 0; i < len; i++) h = (h * 31 + (out[i] & 0xFF)) & 0xFFFF;
        int stored = ((x[len] & 0xFF) << 8) | (x[len + 1] & 0xFF);
        if (h != stored) return "";
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void initStrings() {
        if (opaqueInt != opaqueInt) {
            int value = opaqueInt;
        }

        platformBeanMethodName = decodeString(new byte[]{});

        cpuLoadMethodName = decodeString(new byte[]{});

        memoryFormat = decodeString(new byte[]{});

        cpuFormat = decodeString(new byte[]{});

        constantsSource = decodeString(new byte[]{});
    }

    // Every four chars of the source string form one int constant.
    private static void initConstants() {
        if (opaqueInt != opaqueInt) {
            int value = opaqueInt;
        }
        String encoded = constantsSource;
        // Chars are packed four per constant in big-endian order, and leftover chars are dropped.
        // A 10-char source yields 2 constants, and chars 0,0,0,5 give the value 5.
        int count = encoded.length() / 4;
        intConstants = new int[count];
        for (int i = 0; i < count; i++) {
            int value = ((int) encoded.charAt(i * 4) << 24) |
                         ((int) encoded.charAt(i * 4 + 1) << 16) |
                         ((int) encoded.charAt(i * 4 + 2) << 8) |
                         ((int) encoded.charAt(i * 4 + 3));
            intConstants[i] = value;
        }
    }

    public static boolean consumeSampledFlag() {
        if (opaqueInt != opaqueInt) {
            int value = opaqueInt;
        }
        // Always restarts the interval from now, so the next raise comes a full refreshMinutes
        // after this call. The flag is lowered only if it was set.
        boolean result = sampledSinceCheck;
        lastCheckTime = System.currentTimeMillis();
        if (sampledSinceCheck) sampledSinceCheck = intConstants[1] != 0;
        return result;
    }

    public static String getCpuText() {
        if (opaqueInt != opaqueInt) {
            int value = opaqueInt;
        }
        // Sampling happens on request rather than on a timer, so the values are only as fresh as
        // the last call to either getter.
        refreshStats();
        return cpuText;
    }

    public static String getMemoryText() {
        if (opaqueInt != opaqueInt) {
            int value = opaqueInt;
        }
        refreshStats();
        return memoryText;
    }

}
