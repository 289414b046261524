/*
 * Gives text readouts of used heap in megabytes and CPU load in percent, and keeps a flag tied to
 * a timer. getCpuLoad and getMemoryUsage both go through refreshStats, which refreshes at most
 * once every 500 ms and writes cpuText and memText, so the two readouts share one refresh. The CPU
 * reading uses a platform bean and method looked up by reflection in initOsBean, guarded by
 * probed, and shows "-" on any failure or negative reading. expireSample updates sampled once
 * intervalMinutes have passed since lastCheckTime, and takeSampleFlag reads the flag, resets it
 * and restarts that timer.
 */
package game8;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * CPU and heap readouts, plus a flag that is raised once the configured
 * interval has passed since it was last taken.
 *
 * CPU load is read by reflection through
 * {@code com.sun.management.OperatingSystemMXBean}; where that is not
 * available {@link #getCpuLoad()} returns {@code "-"}.
 */
public class ResourceMonitor {
    /**
     * Integer table filled by initConstants from constantsSource; entries 0 and 1 supply flag
     * values, array sizes and array indices across the class.
     */
    private static int[] constants;
    /**
     * Once set, initOsBean returns at once, so the reflective lookup is not repeated on later
     * refreshes.
     */
    private static boolean probed;
    private static Object osBean;
    private static Method cpuLoadMethod;
    /**
     * Starts at 0, so the first refreshStats call is far past the 500 ms throttle and always
     * refreshes.
     */
    private static long lastRefreshTime = 0;
    private static String cpuText = "-";
    private static String memText = "-";
    /**
     * Set when the class loads, so the first interval is counted from class loading.
     */
    private static long lastCheckTime = System.currentTimeMillis();
    private static boolean sampled;
    public static int intervalMinutes;
    private static boolean enabled;

    static {
        // initStrings must run first because initConstants reads constantsSource, and the fields
        // below need the filled constants array.
        initStrings();
        initConstants();
        intervalMinutes = constants[0];
        // An interval of zero leaves enabled false, and expireSample then does nothing.
        enabled = constants[0]!=0;
        sampled = constants[1]!=0;
        probed = constants[1]!=0;
    }

    public static void expireSample() {
        if (enabled && !sampled &&
                System.currentTimeMillis() - lastCheckTime >= intervalMinutes * 60000L) {
            sampled = constants[0]!=0;
            System.currentTimeMillis();
        }
    }

    public static void onUpdate(int i, Flag f) {
    }

    private static void refreshStats() {
        long now = System.currentTimeMillis();
        // Throttle example: after a refresh at 1000 ms, a call at 1300 ms returns the cached
        // texts, and a call at 1500 ms refreshes.
        if (now - lastRefreshTime < 500) {
            return;
        }
        lastRefreshTime = now;
        try {
            // Heap in use is total minus free; dividing by 1024 twice gives megabytes, so 50331648
            // bytes becomes 48.0.
            long used = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            Object[] args = new Object[constants[0]];
            args[constants[1]] = used / 1024.0 / 1024.0;
            // Locale.US keeps '.' as the decimal separator whatever the device locale is.
            memText = String.format(Locale.US, memFormat, args);
        } catch (Throwable t) {
            memText = "-";
        }
        try {
            initOsBean();
            if (cpuLoadMethod != null && osBean != null) {
                // The reflective result is cast to Double; a null or other type throws and ends in
                // the catch below, which shows "-".
                double load = (Double) cpuLoadMethod.invoke(osBean, new Object[constants[1]]);
                if (load < 0.0) {
                    cpuText = "-";
                } else {
                    Object[] args = new Object[constants[0]];
                    // The load fraction is scaled to percent, so 0.25 is formatted from 25.0.
                    args[constants[1]] = load * 100.0;
                    cpuText = String.format(Locale.US, cpuFormat, args);
                }
            } else {
                cpuText = "-";
            }
        } catch (Throwable t) {
            cpuText = "-";
        }
    }

    private static void initOsBean() {
        if (probed) {
            return;
        }
        // probed is assigned before the lookup, so once it is set a failed lookup is not tried
        // again.
        probed = constants[0]!=0;
        try {
            Class<?> mf = Class.forName("java.lang.management.ManagementFactory");
            Object bean = mf.getMethod(platformBeanMethod, new Class[constants[1]]).invoke(null, new Object[constants[1]]);
            Class<?> mxBeanClass = Class.forName("com.sun.management.OperatingSystemMXBean");
            // The bean and method are stored only when the bean is the com.sun subtype; otherwise
            // both stay null and refreshStats shows "-".
            if (mxBeanClass.isInstance(bean)) {
                cpuLoadMethod = mxBeanClass.getMethod(cpuLoadMethodName, new Class[constants[1]]);
                osBean = bean;
            }
        } catch (Throwable t) {
            // Both are cleared together so the null check in refreshStats sends the CPU text to
            // "-".
            cpuLoadMethod = null;
            osBean = null;
        }
    }

    /**
     * Returns the CPU load text, refreshed at most every 500 ms, or {@code "-"} when unknown.
     */
    public static String getCpuLoad() {
        refreshStats();
        return cpuText;
    }

    /**
     * Returns the used-heap text, refreshed at most every 500 ms.
     */
    public static String getMemoryUsage() {
        refreshStats();
        return memText;
    }

    /**
     * Returns the flag as it was before the call and restarts the interval timer on every call,
     * whether or not the flag was set.
     */
    public static boolean takeSampleFlag() {
        boolean was = sampled;
        lastCheckTime = System.currentTimeMillis();
        if (sampled) sampled = constants[1]!=0;
        return was;
    }
    private static String platformBeanMethod;
    private static String cpuLoadMethodName;
    private static String memFormat;
    private static String cpuFormat;

    // Decodes an obfuscated UTF-8 string; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeString(byte[] data) {
        int n = data.length - 2;
        byte[] out = new byte[n];
        byte[] key = {};
        for (int i = 0; i < n; i++) {
            out[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF));
        }
        int sum = 0;
        for (int i = 0; i < n; i++) {
            // Rolling hash over the decoded bytes, sum*31 plus each byte, kept to 16 bits; it is
            // compared with the big-endian value in the last two bytes.
            sum = ((sum * 31) + (out[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((data[n] & 0xFF) << 8) | (data[n + 1] & 0xFF);
        if (sum != stored) return "";
        try {
            return new String(out, 0, n, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
    private static String constantsSource;
    private static void initStrings() {
        platformBeanMethod = decodeString(new byte[]{});
        cpuLoadMethodName = decodeString(new byte[]{});
        memFormat = decodeString(new byte[]{});
        cpuFormat = decodeString(new byte[]{});
        constantsSource = decodeString(new byte[]{});
    }


    // Unpacks the constant table, four chars per int.
    private static void initConstants() {
        String cs = constantsSource;
        // Characters past the last multiple of four are ignored; a 10-character source gives two
        // entries.
        constants = new int[cs.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            // Four characters are packed high to low; for example, characters 0, 0, 1, 2 give 258.
            constants[i] = (cs.charAt(i * 4) << 24) | (cs.charAt(i * 4 + 1) << 16) |
                    (cs.charAt(i * 4 + 2) << 8) | cs.charAt(i * 4 + 3);
        }
    }


}
