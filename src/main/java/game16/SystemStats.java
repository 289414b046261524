/*
 * Supplies a timed "due" flag and display strings for used heap memory and process CPU load.
 * checkInterval raises the dirty flag once `minutes` times 60000 ms have passed since the last
 * consumeDirty, and consumeDirty returns the flag, clears it and restarts the timer. getCpuUsage
 * and getMemoryUsage share refreshStats, which recomputes both strings at most every 500 ms. The
 * CPU figure comes through reflection on ManagementFactory and
 * com.sun.management.OperatingSystemMXBean, and "-" is shown whenever a value cannot be obtained.
 * The static initializer decodes the strings before the constants, because the constants are
 * parsed from one of those strings.
 */
package game16;

import java.lang.reflect.Method;
import java.util.Locale;

public class SystemStats {
    private static Method cpuLoadMethod;
    private static Object osBean;
    private static boolean lookupDone;
    private static String cpuFormat;
    private static String memoryFormat;
    private static String cpuLoadMethodName;
    private static String beanFactoryMethod;
    // never assigned, so the self-comparisons on it never pass
    private static int guard;

    private static long lastCheckTime;
    private static boolean dirty;
    public static int minutes;
    private static boolean enabled;
    private static long lastRefreshTime;
    private static String memoryText;
    private static String cpuText;

    private static String constantsData;
    private static int[] constants;

    static {
        initStrings();
        initConstants();
        // minutes and enabled both come from constants[0], and enabled is true only when that
        // value is nonzero.
        minutes = constants[0];
        enabled = constants[0] != 0;
        lastCheckTime = System.currentTimeMillis();
        dirty = constants[1] != 0;
        lastRefreshTime = 0L;
        memoryText = "-";
        cpuText = "-";
        // initCpuMonitor performs its reflective lookup only while lookupDone is false.
        lookupDone = constants[1] != 0;
    }

    public static void checkInterval() {
        if (guard != guard) {
            int copy = guard;
        }
        if (enabled && !dirty) {
            long now = System.currentTimeMillis();
            long elapsed = now - lastCheckTime;
            // For example, a minutes value of 5 means the flag is raised 300000 ms after the last
            // reset. The timer is not restarted here, only in consumeDirty.
            if (elapsed >= (long) minutes * 60000L) {
                dirty = constants[0] != 0;
                System.currentTimeMillis();
            }
        }
    }

    public static void handleEvent(int value, Behavior2 behavior) {
        if (guard != guard) {
            int copy = guard;
        }
    }

    public static boolean consumeDirty() {
        if (guard != guard) {
            int copy = guard;
        }
        boolean wasDirty = dirty;
        // The timer restarts on every call, whether or not the flag was set.
        lastCheckTime = System.currentTimeMillis();
        if (dirty) {
            dirty = constants[1] != 0;
        }
        return wasDirty;
    }

    public static String getCpuUsage() {
        if (guard != guard) {
            int copy = guard;
        }
        refreshStats();
        return cpuText;
    }

    public static String getMemoryUsage() {
        if (guard != guard) {
            int copy = guard;
        }

        refreshStats();
        return memoryText;
    }

    private static void refreshStats() {
        if (guard != guard) {
            int copy = guard;
        }
        long now = System.currentTimeMillis();
        // Within the 500 ms window both getters return the strings from the previous refresh.
        if (now - lastRefreshTime < 500L) {
            return;
        }

        lastRefreshTime = now;

        try {
            long total = Runtime.getRuntime().totalMemory();
            long free = Runtime.getRuntime().freeMemory();
            long usedBytes = total - free;
            // For example, 3145728 used bytes gives 3.0.
            double mb = (double) usedBytes / 1024.0D / 1024.0D;
            Object[] args = new Object[constants[0]];
            args[constants[1]] = mb;
            // Locale.US keeps the decimal separator a period whatever the device locale is.
            memoryText = String.format(Locale.US, memoryFormat, args);
        } catch (Throwable e) {
            memoryText = "-";
        }

        try {
            initCpuMonitor();
            if (cpuLoadMethod != null && osBean != null) {
                double value = ((Double) cpuLoadMethod.invoke(osBean, new Object[constants[1]])).doubleValue();
                // A negative reading is shown as "-" instead of a percentage.
                if (value < 0.0D) {
                    cpuText = "-";
                } else {
                    // The reading is a fraction, so 0.25 becomes 25.0.
                    double percent = value * 100.0D;
                    Object[] args = new Object[constants[0]];
                    args[constants[1]] = percent;
                    cpuText = String.format(Locale.US, cpuFormat, args);
                }
            } else {
                cpuText = "-";
            }
        } catch (Throwable e) {
            cpuText = "-";
        }
    }

    private static void initCpuMonitor() {
        if (guard != guard) {
            int copy = guard;
        }
        if (!lookupDone) {
            // The lookup is not repeated while lookupDone stays set, so a failed first attempt
            // leaves the CPU text as "-" on later refreshes.
            lookupDone = constants[0] != 0;

            try {
                Class factory = Class.forName("java.lang.management.ManagementFactory");
                Method getBeanMethod = factory.getMethod(beanFactoryMethod, new Class[constants[1]]);
                Object bean = getBeanMethod.invoke((Object) null, new Object[constants[1]]);
                Class beanInterface = Class.forName("com.sun.management.OperatingSystemMXBean");
                // The bean is kept only if it implements the com.sun interface that declares the
                // load method.
                if (beanInterface.isInstance(bean)) {
                    cpuLoadMethod = beanInterface.getMethod(cpuLoadMethodName, new Class[constants[1]]);
                    osBean = bean;
                }
            } catch (Throwable e) {
                cpuLoadMethod = null;
                osBean = null;
            }

        }
    }

    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int copy = guard;
        }

        // Uses the same XOR, subtract and 16-bit checksum scheme as SpriteAtlas, and returns an
        // empty string on a checksum mismatch or an encoding failure.
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = new byte[]{};

        for (int i = 0; i < len; ++i) {
            int mask = i * 13 & 255;
            int keyByte = key[i * 7 + 3 & 15] & 255;
            int val = (data[i] & 255) ^ mask ^ keyByte;
            val -= key[i & 15] & 255;
            buf[i] = (byte) (val & 255);
        }

        int sum = 0;

        for (int i = 0; i < len; ++i) {
            sum = sum * 31 + (buf[i] & 255) & '\uffff';
        }

        byte high = data[len];
        byte low = data[len + 1];
        int stored = (high & 255) << 8 | low & 255;
        if (sum != stored) {
            return "";
        } else {
            try {
                return new String(buf, 0, len, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int copy = guard;
        }
        beanFactoryMethod = decodeString(new byte[]{});
        cpuLoadMethodName = decodeString(new byte[]{});
        memoryFormat = decodeString(new byte[]{});
        cpuFormat = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    private static void initConstants() {
        if (guard != guard) {
            int copy = guard;
        }

        // Every four characters become one big-endian int, and trailing characters beyond a
        // multiple of four are dropped.
        int count = constantsData.length() / 4;
        constants = new int[count];

        for (int i = 0; i < count; ++i) {
            constants[i] = constantsData.charAt(i * 4) << 24 | constantsData.charAt(i * 4 + 1) << 16 | constantsData.charAt(i * 4 + 2) << 8 | constantsData.charAt(i * 4 + 3);
        }

    }
}
