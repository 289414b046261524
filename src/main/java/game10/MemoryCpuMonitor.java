/*
 * Builds short text readouts of used heap memory and process CPU load, and tells callers when a
 * periodic interval has passed. The static initializer decodes the method names and format
 * strings, unpacks the integer table, and sets both readouts to "-". getMemoryText and getCpuText
 * each call refresh, which re-samples at most once per 500 ms. refresh reads the heap from Runtime
 * and reads CPU load through a reflective OperatingSystemMXBean lookup that initCpuMonitor tries
 * only once. Separately, rearmIfDue raises the dirty flag once intervalMinutes have passed since
 * the last sample. consumeDirty reads that flag, clears it and restarts the interval.
 */
package game10;

import java.lang.reflect.Method;
import java.util.Locale;

public class MemoryCpuMonitor {
    private static String encodedConstants;
    private static String factoryMethodName;
    private static String cpuLoadMethodName;
    private static String memoryFormat;
    private static String cpuFormat;
    private static int[] constants;
    /**
     * Interval length in minutes, copied from constants[0] when the class loads. rearmIfDue
     * multiplies it by 60000 to get milliseconds.
     */
    public static int intervalMinutes;
    /**
     * Start of the current interval. It is set when the class loads and reset on every
     * consumeDirty call, whatever the flag's value.
     */
    private static long lastSampleTime;
    /**
     * Raised by rearmIfDue and cleared by consumeDirty. While it is raised, rearmIfDue returns
     * early.
     */
    private static boolean dirty;
    private static long lastRefreshTime;
    private static String memoryText;
    private static String cpuText;
    /**
     * Makes the reflective lookup run at most once, so a failed lookup is not retried on every
     * refresh.
     */
    private static boolean initAttempted;
    private static Method cpuLoadMethod;
    private static Object osBean;
    private static int guard;
    private static boolean monitorEnabled;

    public static void rearmIfDue() {
        if (guard != guard) {
            int n = guard;
        }
        if (!monitorEnabled || dirty) {
            return;
        }
        // The cast to long comes before the multiply so the product cannot overflow int. For
        // example, 5 minutes gives 300000 ms.
        if (System.currentTimeMillis() - lastSampleTime >= (long)intervalMinutes * 60000L) {
            dirty = constants[0] != 0;
            System.currentTimeMillis();
        }
    }

    public static void onEvent(int event, Behavior2 behavior) {
        if (guard != guard) {
            int n = guard;
        }
    }

    // Re-samples memory and CPU usage at most every 500 ms.
    private static void refresh() {
        if (guard != guard) {
            int n = guard;
        }
        // Throttle: if the last refresh was at 10000 ms and now is 10300, the cached texts are
        // returned unchanged. At 10500 or later the values are sampled again. lastRefreshTime
        // starts at 0, so the first call always samples.
        long now = System.currentTimeMillis();
        if (now - lastRefreshTime < 500L) {
            return;
        }
        lastRefreshTime = now;
        try {
            // Used heap is the allocated total minus the free part. It does not include memory the
            // runtime has not yet reserved.
            long usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            Object[] args = new Object[constants[0]];
            // Bytes are converted to mebibytes as a double. For example, 52428800 bytes become
            // 50.0 before they are formatted.
            args[constants[1]] = usedMemory / 1024.0 / 1024.0;
            // Locale.US keeps the decimal separator a dot whatever the device locale is. Any
            // formatting error falls back to "-".
            memoryText = String.format(Locale.US, memoryFormat, args);
        }
        catch (Throwable e) {
            memoryText = "-";
        }
        try {
            // Has no effect after the first call, so the bean and method stay cached for later
            // refreshes.
            MemoryCpuMonitor.initCpuMonitor();
            if (cpuLoadMethod != null && osBean != null) {
                // The target method takes no arguments. Any failure here, including a null or
                // non-Double result, is caught below and shows "-".
                double load = (Double)cpuLoadMethod.invoke(osBean, new Object[constants[1]]);
                // A negative value means the platform reports no load figure, so it is shown as
                // unknown and not as a negative percentage.
                if (load < 0.0) {
                    cpuText = "-";
                } else {
                    Object[] args = new Object[constants[0]];
                    // The load fraction is scaled to a percentage. For example, 0.25 becomes 25.0.
                    args[constants[1]] = load * 100.0;
                    cpuText = String.format(Locale.US, cpuFormat, args);
                }
                return;
            }
            cpuText = "-";
            return;
        }
        catch (Throwable e) {
            cpuText = "-";
            return;
        }
    }

    // Looks up the OS MXBean reflectively once; leaves the method unset when unavailable.
    private static void initCpuMonitor() {
        if (guard != guard) {
            int n = guard;
        }
        if (initAttempted) {
            return;
        }
        // Recorded before the lookup, so a lookup that throws still counts as attempted.
        initAttempted = constants[0] != 0;
        try {
            Class<?> factoryClass = Class.forName("java.lang.management.ManagementFactory");
            // The factory method is static and takes no parameters, so it is looked up with an
            // empty parameter list and invoked with a null receiver.
            Method factoryMethod = factoryClass.getMethod(factoryMethodName, new Class[constants[1]]);
            Object instance = factoryMethod.invoke(null, new Object[constants[1]]);
            Class<?> sunBeanClass = Class.forName("com.sun.management.OperatingSystemMXBean");
            // The CPU method exists only on the extended bean type. If the returned bean is not of
            // that type, both fields stay null and refresh reports "-".
            if (sunBeanClass.isInstance(instance)) {
                cpuLoadMethod = sunBeanClass.getMethod(cpuLoadMethodName, new Class[constants[1]]);
                osBean = instance;
            }
        }
        catch (Throwable error) {
            cpuLoadMethod = null;
            osBean = null;
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int n = guard;
        }
        // The last two bytes are not payload. They carry the expected 16-bit checksum, high byte
        // first.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        for (int i = 0; i < length; ++i) {
            // Each byte is XORed with a position-derived byte and a key byte, then has another key
            // byte subtracted, all modulo 256.
            decoded[i] = (byte)((((data[i] & 255) ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255)) & 255);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            // Rolling hash kept to 16 bits. For example, decoded bytes 65 and 66 give 65, then
            // 65*31+66 = 2081.
            checksum = checksum * 31 + (decoded[j] & 255) & 65535;
        }
        // For example, trailing bytes 0x08 and 0x21 give 2081, which matches the hash above. A
        // mismatch makes the method return an empty string.
        int expected = ((data[length] & 255) << 8) | (data[length + 1] & 255);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int n = guard;
        }
        factoryMethodName = MemoryCpuMonitor.decodeString(new byte[]{});
        cpuLoadMethodName = MemoryCpuMonitor.decodeString(new byte[]{});
        memoryFormat = MemoryCpuMonitor.decodeString(new byte[]{});
        cpuFormat = MemoryCpuMonitor.decodeString(new byte[]{});
        encodedConstants = MemoryCpuMonitor.decodeString(new byte[]{});
    }

    // Unpacks four chars per int from the encoded constants string.
    private static void initConstants() {
        if (guard != guard) {
            int n = guard;
        }
        String encoded = encodedConstants;
        // Integer division, so one to three trailing chars that do not complete a group are
        // ignored.
        int len = encoded.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; ++i) {
            // Big-endian packing: the chars 0, 0, 1, 44 give 1<<8 | 44 = 300. A char above 255
            // overlaps the bits of the next higher byte.
            MemoryCpuMonitor.constants[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
        }
    }

    public static boolean consumeDirty() {
        if (guard != guard) {
            int n = guard;
        }
        boolean result = dirty;
        // The interval restarts here on every call, so the next rearm is measured from the last
        // consume and not from the last rearm.
        lastSampleTime = System.currentTimeMillis();
        if (dirty) {
            dirty = constants[1] != 0;
        }
        return result;
    }

    public static String getCpuText() {
        if (guard != guard) {
            int n = guard;
        }
        MemoryCpuMonitor.refresh();
        return cpuText;
    }

    public static String getMemoryText() {
        if (guard != guard) {
            int n = guard;
        }
        MemoryCpuMonitor.refresh();
        return memoryText;
    }

    static {
        // Strings must be decoded first, because initConstants reads encodedConstants. Both must
        // finish before any field below reads the constants table.
        MemoryCpuMonitor.initStrings();
        MemoryCpuMonitor.initConstants();
        intervalMinutes = constants[0];
        monitorEnabled = constants[0] != 0;
        lastSampleTime = System.currentTimeMillis();
        // The initial flag and initial initAttempted come from constants[1]. rearmIfDue and
        // initCpuMonitor assign their own values later.
        dirty = constants[1] != 0;
        lastRefreshTime = 0L;
        memoryText = "-";
        cpuText = "-";
        initAttempted = constants[1] != 0;
    }
}
