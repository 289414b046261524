/*
 * Keeps a timer flag and produces memory and CPU usage strings for display. The static block
 * decodes format strings, method names and numericConsts, then derives intervalMinutes and enabled
 * from the first entry. checkInterval raises sampled once intervalMinutes have passed since
 * lastCheckTime. consumeSampled reads the flag, restarts the timer and returns the flag to its
 * starting value. getMemoryUsage and getCpuUsage share refreshStats, which reports "-" for
 * anything it cannot obtain.
 */
package game23;

import java.lang.reflect.Method;
import java.util.Locale;

public class SystemStats {
    private static long lastCheckTime;
    public static int intervalMinutes;
    private static boolean enabled;
    private static boolean sampled;

    private static String memoryText;
    private static String cpuText;
    private static long lastRefreshTime;
    private static String memoryFormat;
    private static String cpuFormat;

    private static Object mxBean;
    private static Method cpuLoadMethod;
    private static boolean mxInitialized;
    private static String mxFactoryMethodName;
    private static String cpuLoadMethodName;

    // constantsSource is filled by initStrings(), numericConsts by initConstants()
    private static String constantsSource;
    private static int[] numericConsts;
    // never differs from itself, so the checks on it do nothing
    private static int opaqueGuard;

    static {
        initStrings();
        initConstants();

        // A first constant of zero disables checkInterval; otherwise it is the interval in
        // minutes.
        intervalMinutes = numericConsts[0];
        enabled = numericConsts[0] != 0;
        lastCheckTime = System.currentTimeMillis();
        sampled = numericConsts[1] != 0;
        lastRefreshTime = 0;
        memoryText = "-";
        cpuText = "-";
        mxInitialized = numericConsts[1] != 0;
    }

    /**
     * Packs four chars per int, first char in the top byte, as in SpriteTable; chars past a
     * multiple of four are ignored.
     */
    private static void initConstants() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        String s = constantsSource;
        int n = s.length() / 4;
        numericConsts = new int[n];
        for (int i2 = 0; i2 < n; i2++) {
            numericConsts[i2] = ((int)s.charAt(i2 * 4)     << 24)
                       | ((int)s.charAt(i2 * 4 + 1) << 16)
                       | ((int)s.charAt(i2 * 4 + 2) << 8)
                       |  (int)s.charAt(i2 * 4 + 3);
        }
    }


    public static void checkInterval() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        if (!enabled) return;
        if (!sampled) {
            // The long literal keeps the product from overflowing: 35792 minutes as an int product
            // would exceed 2147483647 ms. enabled guarantees numericConsts[0] != 0 here, so the
            // flag is raised.
            if (System.currentTimeMillis() - lastCheckTime >= intervalMinutes * 60000L) {
                sampled = numericConsts[0] != 0;
                System.currentTimeMillis();
            }
        }
    }

    public static void onEvent(int mode, Behavior2 behaviour) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
    }

    public static boolean consumeSampled() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        boolean was = sampled;
        // resets lastCheckTime on every call
        lastCheckTime = System.currentTimeMillis();
        if (sampled) {
            // This restores the value the static block gave sampled.
            sampled = numericConsts[1] != 0;
        }
        return was;
    }


    public static String getMemoryUsage() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        refreshStats();
        return memoryText;
    }

    public static String getCpuUsage() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        refreshStats();
        return cpuText;
    }

    private static void refreshStats() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        long now = System.currentTimeMillis();
        // only refresh every 500ms
        if (now - lastRefreshTime < 500) return;
        lastRefreshTime = now;

        // --- memory ---
        try {
            long used = Runtime.getRuntime().totalMemory()
                      - Runtime.getRuntime().freeMemory();
            // Converts bytes to MiB, e.g. 3145728 used bytes give 3.0; Locale.US keeps the decimal
            // separator a period.
            double mb = used / 1024.0 / 1024.0;
            Object[] args = new Object[numericConsts[0]];
            args[numericConsts[1]] = mb;
            memoryText = String.format(Locale.US, memoryFormat, args);
        } catch (Throwable t) {
            memoryText = "-";
        }

        // --- cpu ---
        try {
            initMxBean();
            if (cpuLoadMethod != null && mxBean != null) {
                Object result = cpuLoadMethod.invoke(mxBean, new Object[numericConsts[1]]);
                // A result that is not a Double throws and is caught, giving "-". A negative load
                // also gives "-", while 0.25 reaches cpuFormat as 25.0.
                double load = ((Double) result).doubleValue();
                if (load < 0) {
                    cpuText = "-";
                } else {
                    Object[] args = new Object[numericConsts[0]];
                    args[numericConsts[1]] = load * 100.0;
                    cpuText = String.format(Locale.US, cpuFormat, args);
                }
            } else {
                cpuText = "-";
            }
        } catch (Throwable t) {
            cpuText = "-";
        }
    }

    private static void initMxBean() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        // mxInitialized is set before the lookup, so once it is true a failed or non-matching
        // lookup is not retried. Both classes are named by string, so a runtime lacking them ends
        // in the catch.
        if (mxInitialized) return;
        mxInitialized = numericConsts[0] != 0;
        try {
            String mgmt   = "java.lang.management.ManagementFactory";
            String sunIfc = "com.sun.management.OperatingSystemMXBean";
            Object mx = Class.forName(mgmt)
                             .getMethod(mxFactoryMethodName, new Class[numericConsts[1]])
                             .invoke(null, new Object[numericConsts[1]]);
            Class ifc = Class.forName(sunIfc);
            if (!ifc.isInstance(mx)) return;
            cpuLoadMethod = ifc.getMethod(cpuLoadMethodName, new Class[numericConsts[1]]);
            mxBean = mx;
        } catch (Throwable t) {
            cpuLoadMethod = null;
            mxBean = null;
        }
    }

    // ---------------- string obfuscation (XOR + index key) ----------------

    private static String decodeString(byte[] blob) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        int len = blob.length - 2;       // trailing 2 bytes = checksum
        byte[] out = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            int b = blob[i] & 0xFF;
            b ^= (i * 13) & 0xFF;
            b ^= key[(i * 7 + 3) & 0x0F] & 0xFF;
            b -= (key[i & 0x0F] & 0xFF);
            out[i] = (byte) (b & 0xFF);
        }
        // checksum of the deobfuscated bytes (sum*31, masked to 16 bits)
        int cs = 0;
        for (int i = 0; i < len; i++) {
            cs = (cs * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((blob[len] & 0xFF) << 8) | (blob[len + 1] & 0xFF);
        if (cs != expected) return ""; // tampered / corrupted
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Must run before initConstants, which reads constantsSource.
     */
    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        mxFactoryMethodName = decodeString(new byte[]{});
        cpuLoadMethodName = decodeString(new byte[]{});
        memoryFormat = decodeString(new byte[]{});
        cpuFormat = decodeString(new byte[]{});
        constantsSource = decodeString(new byte[]{});
    }
}
