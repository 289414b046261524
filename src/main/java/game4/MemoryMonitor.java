/*
 * Tracks how long the program has been idle and keeps short text readouts of heap use and CPU
 * load. refreshIfDue raises awaitingSample once intervalMinutes have passed since the last
 * consumeSampleFlag call. consumeSampleFlag reports that flag, clears it and restarts the idle
 * clock. getMemoryText and getCpuText share one throttled refresh, which reads Runtime memory
 * figures and looks up a CPU-load method on the platform's OperatingSystemMXBean by reflection.
 * The static initializer must decode the strings before the constants, because every later step
 * indexes the constants array.
 */
package game4;

import java.lang.reflect.Method;
import java.util.Locale;

public class MemoryMonitor {
    /**
     * Read only by refreshIfDue; monitoring is set from the initial value alone, so changing this
     * later alters the interval but cannot switch monitoring on or off.
     */
    public static int intervalMinutes = 0;
    private static boolean monitoring = false;
    /**
     * Time of the last consumeSampleFlag call (or class load); refreshIfDue measures idle time
     * from here.
     */
    private static long lastActivity = 0L;
    private static boolean awaitingSample = false;
    
    /**
     * Time of the last sample; together with the 500 ms check this throttles both getters.
     */
    private static long lastRefresh = 0L;
    private static String memoryText = "-";
    private static String cpuText = "-";
    /**
     * Set before the reflective lookup runs, so that when it is true the lookup is never tried
     * again, even after a failure.
     */
    private static boolean lookupAttempted = false;
    private static Method cpuLoadMethod = null;
    private static Object osBean = null;
    private static int guard = 0;
    private static String beanAccessorName;
    private static String loadMethodName;
    private static String memoryFormat;
    private static String cpuFormat;
    private static String constantsText;
    private static int[] constants;

    static {
        // initConstants parses constantsText, which this call fills, so these two calls cannot be
        // swapped.
        initStrings();
        initConstants();
        intervalMinutes = constants[0];
        // A zero interval leaves monitoring off, and then refreshIfDue never raises the flag.
        monitoring = constants[0] != 0;
        lastActivity = System.currentTimeMillis();
        awaitingSample = constants[1] != 0;
        lastRefresh = 0L;
        memoryText = "-";
        cpuText = "-";
        lookupAttempted = constants[1] != 0;
    }

    public MemoryMonitor() {
    }

    public static void refreshIfDue() {
        if (guard != guard) {
            int value = guard;
        }
        if (monitoring && !awaitingSample) {
            // The interval is converted to milliseconds in long arithmetic, so 5 minutes is
            // compared against 300000 ms. Once the flag is raised, nothing more happens until
            // consumeSampleFlag clears it.
            if (System.currentTimeMillis() - lastActivity >= intervalMinutes * 60000L) {
                awaitingSample = constants[0] != 0;
                System.currentTimeMillis();
                return;
            } else {
                return;
            }
        }
        return;
    }

    public static void onEvent(int eventCode, Renderable explosion) {
        if (guard != guard) {
            int value = guard;
        }
    }

    private static void refreshMemoryStats() {
        if (guard != guard) {
            int value = guard;
        }
        long now = System.currentTimeMillis();
        // Calls within 500 ms of the last sample keep the cached texts, so calling getCpuText and
        // then getMemoryText back to back costs a single sample.
        if (now - lastRefresh < 500L) {
            return;
        }
        lastRefresh = now;
        try {
            long usedBytes = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            Object[] memoryArgs = new Object[constants[0]];
            // Used bytes are scaled to mebibytes, so 52428800 bytes becomes 50.0 before it goes to
            // memoryFormat.
            memoryArgs[constants[1]] = new Double(usedBytes / 1024.0D / 1024.0D);
            memoryText = String.format(Locale.US, memoryFormat, memoryArgs);
        } catch (Throwable t) {
            memoryText = "-";
        }
        try {
            initCpuMonitor();
            // Both stay null when the lookup failed or the bean lacked the required interface, and
            // "-" is then shown permanently.
            if (cpuLoadMethod == null || osBean == null) {
                cpuText = "-";
                return;
            }
            double load = ((Double) cpuLoadMethod.invoke(osBean, new Object[constants[1]])).doubleValue();
            // A negative value from the load method means no reading is available, so it is shown
            // as "-" rather than as a percentage.
            if (load < 0.0D) {
                cpuText = "-";
                return;
            } else {
                Object[] cpuArgs = new Object[constants[0]];
                // The load fraction becomes a percentage, so 0.25 is formatted as 25.0.
                cpuArgs[constants[1]] = new Double(load * 100.0D);
                cpuText = String.format(Locale.US, cpuFormat, cpuArgs);
                return;
            }
        } catch (Throwable t2) {
            cpuText = "-";
            return;
        }
    }

    private static void initCpuMonitor() {
        if (guard != guard) {
            int value = guard;
        }
        if (lookupAttempted) {
            return;
        }
        lookupAttempted = constants[0] != 0;
        try {
            // Everything is reached through reflection, so on a runtime without these classes the
            // catch simply leaves the CPU readout at "-".
            Class managementFactory = Class.forName("java.lang.management.ManagementFactory");
            Method getAccessor = managementFactory.getMethod(beanAccessorName, new Class[constants[1]]);
            Object candidate = getAccessor.invoke(null, new Object[constants[1]]);
            Class attributeInterface = Class.forName("com.sun.management.OperatingSystemMXBean");
            // The bean is kept only if it implements the extended interface that declares the
            // method named by loadMethodName.
            if (attributeInterface.isInstance(candidate)) {
                Method load = attributeInterface.getMethod(loadMethodName, new Class[constants[1]]);
                cpuLoadMethod = load;
                osBean = candidate;
            }
            return;
        } catch (Throwable t) {
            cpuLoadMethod = null;
            osBean = null;
            return;
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeString(byte[] encoded) {
        if (guard != guard) {
            int value = guard;
        }
        // The last two bytes are the checksum, so input shorter than two bytes makes this length
        // negative and the allocation throws.
        int len = encoded.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int v = encoded[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0x0F] & 0xFF;
            out[i] = (byte) ((v - (key[i & 0x0F] & 0xFF)) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            // A 16-bit rolling hash: decoded bytes {1, 2} give 1, then 1*31+2 = 33, which must
            // match the trailing bytes 0x00 0x21.
            sum = sum * 31 + (out[i] & 0xFF) & 0xFFFF;
        }
        // The checksum is stored big-endian: the high byte comes first.
        int expected = (encoded[len] & 0xFF) << 8 | encoded[len + 1] & 0xFF;
        if (sum != expected) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ignore) {
            return "";
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }
        beanAccessorName = decodeString(new byte[]{});
        loadMethodName = decodeString(new byte[]{});
        memoryFormat = decodeString(new byte[]{});
        cpuFormat = decodeString(new byte[]{});
        constantsText = decodeString(new byte[]{});
    }

    // Every four characters of the decoded text pack one int constant.
    private static void initConstants() {
        if (guard != guard) {
            int value = guard;
        }
        String encoded = constantsText;
        // Any characters past the last full group of four are ignored.
        constants = new int[encoded.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            constants[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
        }
    }

    public static boolean consumeSampleFlag() {
        if (guard != guard) {
            int value = guard;
        }
        // The flag is read before it is cleared, so each raised flag is reported to exactly one
        // caller.
        boolean ready = awaitingSample;
        // Every call counts as activity and restarts the idle interval, whether or not a sample
        // was pending.
        lastActivity = System.currentTimeMillis();
        if (awaitingSample) {
            awaitingSample = constants[1] != 0;
        }
        return ready;
    }

    public static String getCpuText() {
        if (guard != guard) {
            int value = guard;
        }
        // May return a value cached for up to 500 ms.
        refreshMemoryStats();
        return cpuText;
    }

    public static String getMemoryText() {
        if (guard != guard) {
            int value = guard;
        }
        refreshMemoryStats();
        return memoryText;
    }

}
