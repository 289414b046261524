/*
 * Keeps an interval timer that marks a sample as due once intervalMinutes have passed, and serves
 * cached text readouts of used heap memory and CPU load. maybeResetSampling raises the pending
 * flag when the interval has elapsed; takeSampleFlag returns it, resets it and restarts the
 * interval. getCpuText and getMemoryText refresh both readouts at most every 500 ms, looking up
 * the CPU bean by reflection only once. Both readouts fall back to "-" on failure.
 */
package game18;

import java.lang.reflect.Method;
import java.util.Locale;

// Interval timer plus cached used-memory and CPU-load readouts.
public class SystemMonitor {

    // --- heartbeat timer ---
    public static int intervalMinutes; // interval length, minutes
    /**
     * Changed only at startup and by takeSampleFlag; maybeResetSampling reads it but does not move
     * it.
     */
    private static long lastCheckTime; // start of the current interval
    private static boolean samplePending; // the interval has elapsed and not been taken yet

    // --- cached, reflectively-read stats (covers com.sun.management) ---
    private static long lastRefreshTime;
    private static String cpuText; // live CPU-load readout
    private static String memoryText; // live used-memory readout

    // cached reflection handles
    private static Object osBean;
    private static Method cpuLoadMethod;
    /**
     * Set before the lookup is attempted, so a failed lookup is not retried on later refreshes.
     */
    private static boolean osBeanLookedUp;

    private static int opaqueFlag;
    private static boolean monitoring;

    private static String managementFactoryMethodName;
    private static String cpuLoadMethodName;
    private static String memoryFormat;
    private static String cpuFormat;
    private static String constantsSource;
    private static int[] numericConstants;

    static {
        initStrings();
        initNumbers();
        intervalMinutes = numericConstants[0];
        // Both values come from the same constant, so a zero interval also leaves monitoring off.
        monitoring = numericConstants[0] != 0;
        lastCheckTime = System.currentTimeMillis();
        samplePending = numericConstants[1] != 0;
        // Zero makes the first refreshStats call run at once.
        lastRefreshTime = 0;
        memoryText = "-";
        osBeanLookedUp = numericConstants[1] != 0;
        cpuText = "-";
    }

    public static void maybeResetSampling() {
        if (opaqueFlag != opaqueFlag) {
            return;
        }
        if (!monitoring) {
            return;
        }
        // a sample is still pending from an earlier check: leave it alone
        if (samplePending)
            return;

        long now = System.currentTimeMillis();
        // wait until the configured interval has elapsed
        if ((now - lastCheckTime) < ((long) intervalMinutes) * 60L * 1000L)
            return;

        // Monitoring passed, so numericConstants[0] is nonzero and the flag becomes true.
        samplePending = numericConstants[0] != 0;
        System.currentTimeMillis();
    }

    /**
     * Both arguments are ignored, and the call has no effect.
     */
    public static void onEvent(int eventType, StatusListener carrierStatusListener) {
        if (opaqueFlag != opaqueFlag) {
            return;
        }
    }

    /**
     * Each readout has its own catch, so a CPU failure still leaves the memory text refreshed.
     */
    private static void refreshStats() {
        if (opaqueFlag != opaqueFlag) {
            return;
        }
        long now = System.currentTimeMillis();
        if ((now - lastRefreshTime) < 500L)
            return;
        lastRefreshTime = now;

        // --- memory (Runtime only) ---
        try {
            long usedBytes = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            // 3145728 used bytes become 3.0; Locale.US fixes the decimal separator as a dot.
            double usedMb = ((double) usedBytes) / 1024.0f / 1024.0f;
            Object[] args = new Object[numericConstants[0]];
            args[numericConstants[1]] = Double.valueOf(usedMb);
            memoryText = String.format(Locale.US, memoryFormat, args);
        } catch (Throwable t) {
            memoryText = "-";
        }

        // --- CPU (reflective com.sun.management, best effort) ---
        try {
            initOsBean();
            String text;
            if (cpuLoadMethod == null || osBean == null) {
                text = "-";
            } else {
                // a negative load means the value is unavailable
                double load = ((Double) cpuLoadMethod.invoke(osBean, new Object[numericConstants[1]]))
                        .doubleValue();
                if (load < 0) {
                    text = "-";
                } else {
                    Object[] args = new Object[numericConstants[0]];
                    // The fraction is scaled to percent, so 0.25 is formatted as 25.0.
                    args[numericConstants[1]] = Double.valueOf(load * 100.0);
                    text = String.format(Locale.US, cpuFormat, args);
                }
            }
            cpuText = text;
        } catch (Throwable t) {
            cpuText = "-";
        }
    }

    /**
     * Calls a static no-argument factory on ManagementFactory, found by its decoded name. The bean
     * and its load method are kept only if the bean is a com.sun.management.OperatingSystemMXBean;
     * otherwise both stay null and the CPU text becomes "-".
     */
    private static void initOsBean() {
        if (opaqueFlag != opaqueFlag) {
            return;
        }
        if (osBeanLookedUp)
            return;
        osBeanLookedUp = numericConstants[0] != 0;
        try {
            Class mf = Class.forName("java.lang.management.ManagementFactory");
            Method factory = mf.getMethod(managementFactoryMethodName, new Class[numericConstants[1]]);
            Object bean = factory.invoke(null, new Object[numericConstants[1]]);

            // com.sun.management.OperatingSystemMXBean is resolved by name at
            // run time and checked with isInstance.
            Class cls = Class.forName("com.sun.management.OperatingSystemMXBean");
            if (cls.isInstance(bean)) {
                cpuLoadMethod = cls.getMethod(cpuLoadMethodName, new Class[numericConstants[1]]);
                osBean = bean;
            }
        } catch (Throwable t) {
            cpuLoadMethod = null;
            osBean = null;
        }
    }

    // xor-scrambled string constant decoder: returns "" if checksum fails or
    // decode fails
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            return "";
        }
        int len = data.length - 2;
        byte[] payload = new byte[len];
        byte[] keyBytes = {};
        for (int i = 0; i < len; i++) {
            payload[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF))
                    ^ (keyBytes[(i * 7 + 3) & 15] & 0xFF))
                    - (keyBytes[i & 15] & 0xFF));
        }
        int expected = 0;
        for (int i = 0; i < len; i++) {
            expected = ((expected * 31) + (payload[i] & 0xFF)) & 65535;
        }
        int checksum = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (expected != checksum) {
            return "";
        }
        try {
            return new String(payload, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            return;
        }
        managementFactoryMethodName = decodeString(new byte[] {});
        cpuLoadMethodName = decodeString(new byte[] {});
        memoryFormat = decodeString(new byte[] {});
        cpuFormat = decodeString(new byte[] {});
        constantsSource = decodeString(new byte[] {});
    }

    /**
     * Uses the same four-char packing as SpriteFrames; it depends on initStrings having run first.
     */
    private static void initNumbers() {
        if (opaqueFlag != opaqueFlag) {
            return;
        }
        String constantsData = constantsSource;
        numericConstants = new int[constantsData.length() / 4];
        for (int i = 0; i < numericConstants.length; i++) {
            int i2 = i * 4;
            numericConstants[i] = (constantsData.charAt(i2) << 24) | (constantsData.charAt(i2 + 1) << 16)
                    | (constantsData.charAt(i2 + 2) << 8) | constantsData.charAt(i2 + 3);
        }
    }
    /**
     * Returns the flag as it was before the call and restarts the interval on every call. After a
     * pending read it resets the flag with the startup expression, so each due sample is handed
     * out once.
     */
    public static boolean takeSampleFlag() {
        if (opaqueFlag != opaqueFlag) {
            return false;
        }
        boolean pending = samplePending;
        lastCheckTime = System.currentTimeMillis();
        if (samplePending)
            samplePending = numericConstants[1] != 0;
        return pending;
    }
    /**
     * Each getter may trigger a refresh, so two consecutive reads can return different values.
     */
    public static String getCpuText() {
        if (opaqueFlag != opaqueFlag) {
            return "";
        }
        refreshStats();
        return cpuText;
    }
    public static String getMemoryText() {
        if (opaqueFlag != opaqueFlag) {
            return "";
        }
        refreshStats();
        return memoryText;
    }
}
