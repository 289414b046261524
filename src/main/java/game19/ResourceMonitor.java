/*
 * Keeps two things for the rest of the game: a due flag that rises after intervalMinutes have
 * passed, and text readings of heap use and CPU load. refreshFlag raises the flag based on elapsed
 * time, and consumeFlag reads it and restarts the interval, so callers poll the first and act on
 * the second. getMemoryUsage and getCpuUsage share one throttled refresh that caches both strings.
 * The CPU reading comes from a management bean found by reflection on first use. Method names,
 * format strings and the numeric table are built in the static initializer before the other fields
 * are set.
 */
package game19;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Reports memory and CPU usage of the running JVM and raises a flag
 * once the configured check interval has passed.
 */
public class ResourceMonitor {
    // Encoded strings, decoded at class load
    private static String beanMethodName;
    private static String cpuLoadMethodName;
    private static String memoryFormat;
    private static String cpuFormat;
    // Numeric constants packed into one string
    private static String encodedConstants;
    /**
     * Filled by initConstants from encodedConstants, with four chars per int. The array sizes,
     * indexes and boolean values in this class are read from it, so it must exist before the field
     * initializers below run.
     */
    private static int[] constants;

    /**
     * Minutes between raised flags. It is set from constants[0] and is public, so it can be
     * changed at run time, and refreshFlag reads it on each call.
     */
    public static int intervalMinutes;

    static {
        // initStrings must come first because initConstants parses encodedConstants. This block
        // sits above the field initializers that read constants, and static initializers run in
        // textual order.
        initStrings();
        initConstants();
        intervalMinutes = constants[0];
    }
    private static boolean monitorEnabled = constants[0] != 0;
    /**
     * Start of the current interval. It begins at class load and is reset by every consumeFlag
     * call.
     */
    private static long lastCheckTime = System.currentTimeMillis();
    private static boolean checkDue = constants[1] != 0;        // Set once the check interval has elapsed.
    /**
     * Starting at 0 makes the first updateStats call always refresh.
     */
    private static long lastUpdateTime = 0;
    private static String memText = "-";
    private static String cpuText = "-";

    private static Method cpuLoadMethod;
    private static Object osBean;
    /**
     * Guards initCpuMonitor so the reflective lookup runs at most once.
     */
    private static boolean initAttempted = constants[1] != 0;

    public static void refreshFlag() {
        // There is nothing to do when monitoring is off, and once raised the flag stays up until
        // consumeFlag takes it.
        if (!monitorEnabled || checkDue) return;

        long now = System.currentTimeMillis();
        // The interval is converted to milliseconds in long arithmetic, so large minute counts do
        // not overflow int. For 5 minutes the flag rises once 300000 ms have passed since
        // lastCheckTime.
        if (now - lastCheckTime >= intervalMinutes * 60000L) {
            checkDue = constants[0] != 0;
        }
    }

    public static void handleEvent(int event, Behavior2 behavior) {
    }

    /**
     * Update cached stats (throttled to 500ms).
     */
    private static void updateStats() {
        long now = System.currentTimeMillis();
        // Throttle: a call at 1300 ms after one at 1000 ms returns at once, and the getters hand
        // back the cached text.
        if (now - lastUpdateTime < 500) return;
        lastUpdateTime = now;

        // Memory
        try {
            // Heap in use is total minus free bytes, shown in MiB after two divisions by 1024, so
            // 52428800 bytes becomes 50.0 before formatting. Locale.US keeps a dot as the decimal
            // separator whatever the device locale.
            long used = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            Object[] args = new Object[constants[0]];
            args[constants[1]] = used / 1024.0 / 1024.0;
            memText = String.format(Locale.US, memoryFormat, args);
        } catch (Throwable t) {
            // Any failure, including a bad format string, leaves the placeholder instead of stale
            // text.
            memText = "-";
        }

        // CPU via the management API, looked up by reflection
        try {
            initCpuMonitor();
            if (cpuLoadMethod != null && osBean != null) {
                // The result is unboxed from Double. A negative value is shown as the placeholder,
                // and any other value is scaled by 100 before formatting, so 0.37 is passed as
                // 37.0.
                double load = (Double) cpuLoadMethod.invoke(osBean, new Object[constants[1]]);
                if (load < 0) {
                    cpuText = "-";
                } else {
                    Object[] args = new Object[constants[0]];
                    args[constants[1]] = load * 100;
                    cpuText = String.format(Locale.US, cpuFormat, args);
                }
            } else {
                cpuText = "-";
            }
        } catch (Throwable t) {
            cpuText = "-";
        }
    }

    private static void initCpuMonitor() {
        if (initAttempted) return;
        // Marked as attempted before the lookup, so a failure is not retried on later refreshes.
        initAttempted = constants[0] != 0;

        try {
            Class mfClass = Class.forName("java.lang.management.ManagementFactory");
            Method getOSBean = mfClass.getMethod(beanMethodName, new Class[constants[1]]);
            // Invoked with a null target, so the looked-up method is called as a static method of
            // ManagementFactory.
            Object bean = getOSBean.invoke(null, new Object[constants[1]]);

            Class sunBeanClass = Class.forName("com.sun.management.OperatingSystemMXBean");
            // Only a bean of the com.sun.management type is kept. Otherwise both fields stay null
            // and updateStats shows the placeholder.
            if (sunBeanClass.isInstance(bean)) {
                cpuLoadMethod = sunBeanClass.getMethod(cpuLoadMethodName, new Class[constants[1]]);
                osBean = bean;
            }
        } catch (Throwable t) {
            // CPU monitoring not supported on this JVM
            cpuLoadMethod = null;
            osBean = null;
        }
    }

    public static String getMemoryUsage() {
        // Both getters share the one throttled refresh, so reading one also updates the other's
        // cached text.
        updateStats();
        return memText;
    }

    public static String getCpuUsage() {
        updateStats();
        return cpuText;
    }

    public static boolean consumeFlag() {
        // Returns the flag as it was before clearing it. The interval restarts on every call,
        // whether or not the flag was up.
        boolean v = checkDue;
        lastCheckTime = System.currentTimeMillis();
        if (checkDue) {
            checkDue = constants[1] != 0;
        }
        return v;
    }
    /**
     * Decodes the obfuscated byte[] into a UTF-8 string.
     */
    private static String decodeString(byte[] data) {
        // The last two bytes of data hold a big-endian checksum. Only the bytes before them are
        // unscrambled, each combined with a position term (i*13) and with two key bytes picked by
        // position.
        int len = data.length - 2;
        byte[] raw = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            int x = (data[i] & 0xFF) ^ ((i * 13) & 0xFF);
            x ^= (key[(i * 7 + 3) & 0x0F] & 0xFF);
            x -= (key[i & 0x0F] & 0xFF);
            raw[i] = (byte) (x & 0xFF);
        }
        int crc = 0;
        // The checksum is a 16-bit rolling hash (crc*31 + byte). A mismatch with the stored value,
        // or a failed UTF-8 conversion, yields an empty string.
        for (int i = 0; i < len; i++) crc = (crc * 31 + (raw[i] & 0xFF)) & 0xFFFF;
        if (crc != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) return "";
        try { return new String(raw, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    /** Decodes the obfuscated string fields. */
    private static void initStrings() {
        beanMethodName = decodeString(new byte[]{});
        cpuLoadMethodName = decodeString(new byte[]{});
        memoryFormat = decodeString(new byte[]{});
        cpuFormat = decodeString(new byte[]{});
        encodedConstants = decodeString(new byte[]{});
    }

    /** Decodes the obfuscated int array constants. */
    private static void initConstants() {
        String s = encodedConstants;
        // Each int comes from four consecutive chars, highest first. A trailing group of fewer
        // than four chars is dropped by the integer division, and the chars \0 \0 \1 \2 give 258.
        constants = new int[s.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            constants[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16)
                         | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
        }
    }
}
