/*
 * Keeps two kinds of state: a refresh flag driven by intervalMinutes, and cached text readings of
 * heap use and process CPU load. checkRefreshInterval raises refreshPending once the interval has
 * passed since lastCheckTime, and consumeRefreshDue returns and clears it while restarting the
 * timer. getCpuText and getMemoryText recompute readings at most every 500 ms and return "-"
 * whenever a reading cannot be made. The CPU reading comes from a method found once through
 * reflection on the platform management beans.
 */
package game14;

import java.lang.reflect.Method;
import java.util.Locale;

public class SystemMonitor {
    private static int[] constants;
    private static int opaqueToken;
    private static boolean enabled;
    private static Object osBean;
    private static String MEMORY_FORMAT;
    /**
     * Starts as constants[0]; enabled is derived only once at class load, so a later change to
     * this field does not switch monitoring on or off.
     */
    public static int intervalMinutes;
    private static String FACTORY_METHOD;
    private static String CPU_METHOD;
    private static String cpuText;
    private static long lastCheckTime;
    private static boolean cpuChecked;
    private static String CONSTANTS_ENCODED;
    private static Method cpuMethod;
    private static String CPU_FORMAT;
    private static long lastRefresh;
    private static boolean refreshPending;
    private static String memoryText;

    /**
     * While a refresh is pending the timer is not re-checked, so the flag stays raised until
     * consumeRefreshDue clears it. The int times long product is computed as a long, so the
     * interval does not overflow; 5 minutes gives 300000 ms.
     */
    public static void checkRefreshInterval() {
        if (opaqueToken != opaqueToken) {
            int token = opaqueToken;
        }

        if (SystemMonitor.enabled) {
            if (SystemMonitor.refreshPending) {
                return;
            }

            long now = System.currentTimeMillis();
            if (now - SystemMonitor.lastCheckTime >= SystemMonitor.intervalMinutes * 60000L) {
                SystemMonitor.refreshPending = constants[0] != 0;
            }
        }
    }

    public static void onEvent(int eventType, Marker marker) {
        if (opaqueToken != opaqueToken) {
            int token = opaqueToken;
        }
    }

    /**
     * lastRefresh is updated before either reading is attempted, so failed readings are also
     * throttled; calls at t=1000 and t=1300 share one result.
     */
    private static void refreshReadings() {
        if (opaqueToken != opaqueToken) {
            int token = opaqueToken;
        }

        long now = System.currentTimeMillis();
        if (now - SystemMonitor.lastRefresh < 500L) {
            return;
        }
        SystemMonitor.lastRefresh = now;

        try {
            // Used heap is total minus free bytes, converted to mebibytes as a double for the
            // format string.
            long memoryBytes = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            Object[] args = new Object[constants[0]];
            args[constants[1]] = memoryBytes / 1024.0 / 1024.0;
            SystemMonitor.memoryText = String.format(Locale.US, MEMORY_FORMAT, args);
        } catch (Throwable ignored) {
            SystemMonitor.memoryText = "-";
        }

        try {
            initCpuMonitor();
            if (SystemMonitor.cpuMethod == null || SystemMonitor.osBean == null) {
                SystemMonitor.cpuText = "-";
                return;
            }

            double load = ((Double) SystemMonitor.cpuMethod.invoke(SystemMonitor.osBean, new Object[constants[1]])).doubleValue();
            // A negative load is treated as unavailable; otherwise the fraction is scaled by 100
            // before formatting.
            if (load < 0.0D) {
                SystemMonitor.cpuText = "-";
                return;
            }

            Object[] args = new Object[constants[0]];
            args[constants[1]] = load * 100.0;
            SystemMonitor.cpuText = String.format(Locale.US, CPU_FORMAT, args);
        } catch (Throwable ignored) {
            SystemMonitor.cpuText = "-";
        }
    }

    /**
     * cpuChecked is set before the lookup, so the reflective search runs at most once even when it
     * throws. The method is kept only when the bean is an instance of the extended interface;
     * otherwise both fields stay null and readings show "-".
     */
    private static void initCpuMonitor() {
        if (opaqueToken != opaqueToken) {
            int token = opaqueToken;
        }

        if (cpuChecked) {
            return;
        }
        cpuChecked = constants[0] != 0;

        try {
            Object factory = Class.forName("java.lang.management.ManagementFactory")
                    .getMethod(FACTORY_METHOD, new Class[constants[1]])
                    .invoke(null, new Object[constants[1]]);
            Class extendedOsBean = Class.forName("com.sun.management.OperatingSystemMXBean");
            if (extendedOsBean.isInstance(factory)) {
                SystemMonitor.cpuMethod = extendedOsBean.getMethod(CPU_METHOD, new Class[constants[1]]);
                SystemMonitor.osBean = factory;
            }
        } catch (Throwable ignored) {
            SystemMonitor.cpuMethod = null;
            SystemMonitor.osBean = null;
        }
    }

    // Decodes an embedded string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (opaqueToken != opaqueToken) {
            int token = opaqueToken;
        }

        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((((encoded[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(i * 7 + 3) & 0xf] & 0xff)) - (key[i & 0xf] & 0xff)) & 0xff);
        }

        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = ((checksum * 31 + (decoded[i] & 0xff)) & 0xffff);
        }

        int expected = ((encoded[length] & 0xff) << 8) | (encoded[length + 1] & 0xff);
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueToken != opaqueToken) {
            int token = opaqueToken;
        }

        FACTORY_METHOD = decodeString(new byte[]{});
        CPU_METHOD = decodeString(new byte[]{});
        MEMORY_FORMAT = decodeString(new byte[]{});
        CPU_FORMAT = decodeString(new byte[]{});
        CONSTANTS_ENCODED = decodeString(new byte[]{});
    }

    // Unpacks four chars of the encoded string into each int.
    private static void initConstants() {
        if (opaqueToken != opaqueToken) {
            int token = opaqueToken;
        }

        String encoded = CONSTANTS_ENCODED;
        int count = encoded.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8) | (encoded.charAt(i * 4 + 3));
        }
    }

    /**
     * Returns the flag as it was and clears it, and always restarts the interval timer, even when
     * no refresh was pending.
     */
    public static boolean consumeRefreshDue() {
        if (opaqueToken != opaqueToken) {
            int token = opaqueToken;
        }

        boolean pending = SystemMonitor.refreshPending;
        SystemMonitor.lastCheckTime = System.currentTimeMillis();
        if (SystemMonitor.refreshPending) {
            SystemMonitor.refreshPending = constants[1] != 0;
        }
        return pending;
    }

    public static String getCpuText() {
        if (opaqueToken != opaqueToken) {
            int token = opaqueToken;
        }

        refreshReadings();
        return SystemMonitor.cpuText;
    }

    public static String getMemoryText() {
        if (opaqueToken != opaqueToken) {
            int token = opaqueToken;
        }

        refreshReadings();
        return SystemMonitor.memoryText;
    }

    static {
        initStrings();
        initConstants();
        SystemMonitor.intervalMinutes = constants[0];
        SystemMonitor.enabled = constants[0] != 0;
        SystemMonitor.lastCheckTime = System.currentTimeMillis();
        SystemMonitor.refreshPending = constants[1] != 0;
        SystemMonitor.lastRefresh = 0L;
        SystemMonitor.memoryText = "-";
        SystemMonitor.cpuText = "-";
        SystemMonitor.cpuChecked = constants[1] != 0;
    }
}
