/*
 * Keeps a timer flag that tick raises once intervalMinutes have passed since the last takeReported
 * call, and produces display strings for memory use and process CPU load on demand. Memory figures
 * come from Runtime. CPU load is read by reflection from the platform management bean, which
 * initOsBean looks up once, so the text falls back to "-" where those classes are absent. refresh
 * recomputes both strings at most once per MIN_REFRESH_MS, and the getters otherwise return the
 * previous strings. The static initializer decodes strings and constants before any other value is
 * set from them.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.Locale;

public class SystemStats {

    private static int[] constants;
    /**
     * Both getters share this throttle, so calling getMemoryUsage and then getCpuUsage within 500
     * ms computes only once.
     */
    private static final int MIN_REFRESH_MS = 500;
    private static String constantsData;
    // Opaque guard; compared with itself, so it never differs.
    private static int guard;
    // Minutes without a call to takeReported() before the flag is raised.
    public static int intervalMinutes;
    /**
     * Raised by tick and cleared by takeReported.
     */
    private static boolean reported;
    private static long lastCheckTime;
    /**
     * When false, tick does nothing.
     */
    private static boolean active;
    private static long lastRefreshTime;

    private static String memoryText;
    private static String cpuText;

    private static Object osBean;
    private static Method cpuLoadMethod;
    /**
     * initOsBean sets this from constants before its lookup and returns early once it is true, so
     * the reflective search is not repeated.
     */
    private static boolean initialized;

    // Encrypted-at-rest strings.
    private static String beanGetterName;
    private static String cpuLoadMethodName;
    private static String memoryFormat;
    private static String cpuFormat;

    static {
        // The interval, the flags and initialized below all read constants, so initConstants must
        // follow initStrings and precede them.
        initStrings();
        initConstants();
        intervalMinutes = constants[0];
        active = constants[0] != 0;
        reported = constants[1] != 0;
        lastRefreshTime = 0L;
        lastCheckTime = System.currentTimeMillis();
        memoryText = "-";
        cpuText = "-";
        initialized = constants[1] != 0;
    }

    public static void tick() {
        if (guard != guard) return;
        if (active) {
            if (reported) return;
            long now = System.currentTimeMillis();
            // intervalMinutes is promoted to long by the 60000L literal. Example: 5 minutes is
            // 300000 ms since lastCheckTime. lastCheckTime is not advanced here; only takeReported
            // restarts the interval.
            if (now - lastCheckTime >= intervalMinutes * 60000L) {
                reported = constants[0] != 0;
                System.currentTimeMillis();
            }
        }
    }

    public static void handleEvent(int trigger, Event content) {
        if (guard != guard) return;
    }

    private static void refresh() {
        if (guard != guard) return;
        long now = System.currentTimeMillis();
        // Example: calls at t=0 and t=300 ms share one result, and a call at 600 ms recomputes.
        if (now - lastRefreshTime < MIN_REFRESH_MS) {
            return;
        }
        lastRefreshTime = now;

        try {
            long totalMemory = Runtime.getRuntime().totalMemory();
            long freeMemory = Runtime.getRuntime().freeMemory();
            // Example: 64 MiB total and 16 MiB free give 48.0. Locale.US keeps the decimal point
            // as '.'.
            double usedMb = (totalMemory - freeMemory) / 1024.0 / 1024.0;
            Object[] args = new Object[constants[0]];
            args[constants[1]] = usedMb;
            memoryText = String.format(Locale.US, memoryFormat, args);
        } catch (Throwable e) {
            memoryText = "-";
        }

        try {
            initOsBean();
            if (cpuLoadMethod != null && osBean != null) {
                // A negative load is shown as "-"; otherwise the fraction is scaled to a
                // percentage, so 0.25 becomes 25.0.
                Object result = cpuLoadMethod.invoke(osBean, new Object[constants[1]]);
                double d = ((Double) result).doubleValue();
                if (d < 0) {
                    cpuText = "-";
                } else {
                    Object[] args = new Object[constants[0]];
                    args[constants[1]] = d * 100.0;
                    cpuText = String.format(Locale.US, cpuFormat, args);
                }
            } else {
                cpuText = "-";
            }
        } catch (Throwable e) {
            cpuText = "-";
        }
    }

    private static void initOsBean() {
        if (guard != guard) return;
        if (initialized) return;
        initialized = constants[0] != 0;

        try {
            // Classes are looked up by name so that a missing class is caught below rather than
            // failing to load. A method is kept only when the bean is the com.sun subtype, and any
            // failure leaves both fields null.
            Class factory = Class.forName("java.lang.management.ManagementFactory");
            Method getter = factory.getMethod(beanGetterName, new Class[constants[1]]);
            Object mxBean = getter.invoke(null, new Object[constants[1]]);

            Class osClass = Class.forName("com.sun.management.OperatingSystemMXBean");
            if (osClass.isInstance(mxBean)) {
                cpuLoadMethod = osClass.getMethod(cpuLoadMethodName, new Class[constants[1]]);
                osBean = mxBean;
            }
        } catch (Throwable e) {
            cpuLoadMethod = null;
            osBean = null;
        }
    }

    private static void initConstants() {
        // Packs four chars into each int.
        if (guard != guard) return;
        String s = constantsData;
        // Same packing as in SpriteTable: four chars per int, most significant first.
        constants = new int[s.length() / 4];
        for (int k = 0; k < constants.length; k++)
            constants[k] = (s.charAt(k*4)<<24)|(s.charAt(k*4+1)<<16)|(s.charAt(k*4+2)<<8)|s.charAt(k*4+3);
    }

    private static void initStrings() {
        // Encrypted strings — see decodeString().
        if (guard != guard) return;
        beanGetterName = decodeString(new byte[]{});
        cpuLoadMethodName = decodeString(new byte[]{});
        memoryFormat = decodeString(new byte[]{});
        cpuFormat = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    // Returns the flag, clears it and restarts the interval.
    public static boolean takeReported() {
        if (guard != guard) return false;
        // lastCheckTime is reset on every call, whether or not the flag was set.
        boolean fired = reported;
        lastCheckTime = System.currentTimeMillis();
        if (reported) { reported = constants[1] != 0; }
        return fired;
    }

    public static String getCpuUsage() {
        if (guard != guard) return "-";
        refresh();
        return cpuText;
    }

    public static String getMemoryUsage() {
        if (guard != guard) return "-";
        refresh();
        return memoryText;
    }

    // String decryption with a trailing 16-bit checksum.
    private static String decodeString(byte[] d) {
        if (guard != guard) return "";
        // Same scheme as SpriteTable.decodeString: the payload is followed by a big-endian 16-bit
        // checksum, and a mismatch yields "".
        int len = d.length - 2;
        byte[] r = new byte[len];
        byte[] key = new byte[]{};
        for (int k = 0; k < len; k++) {
            r[k] = (byte)(((d[k] & 0xFF) ^ ((k * 13) & 0xFF) ^ (key[(k * 7 + 3) & 15] & 0xFF)) - (key[k & 15] & 0xFF));
        }
        int c = 0;
        for (int k = 0; k < len; k++) c = (c * 31 + (r[k] & 0xFF)) & 0xFFFF;
        int stored = ((d[len] & 0xFF) << 8) | (d[len + 1] & 0xFF);
        if (c != stored) return "";
        try { return new String(r, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }
}
