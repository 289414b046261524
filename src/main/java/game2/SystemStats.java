/*
 * Keeps a periodic flag that turns on once intervalMinutes have passed since it was last consumed,
 * and provides text for used heap memory and process CPU load. Static setup decodes strings,
 * unpacks constants and seeds the timer fields. checkTimer raises pending and consumeFlag reads
 * it, clears it and restarts the interval. getCpuUsage and getMemoryUsage share refreshStats,
 * which recomputes both texts at most every 500 ms and falls back to "-" on failure. The CPU
 * reading comes from a management bean looked up once by reflection.
 */
package game2;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Statistik runtime dan pemeriksaan pembaruan berkala.
 */
public class SystemStats {

    private static String cpuText = "-";
    private static String memoryText = "-";
    private static long lastRefreshTime = 0;
    private static String cpuLoadMethodName;
    private static String cpuFormat;
    private static Object osBean;
    private static Method cpuLoadGetter;
    private static String memoryFormat;
    private static boolean initialized = false;
    private static String beanMethodName;
    private static boolean pending;
    private static boolean enabled;
    private static long lastCheckTime;
    public static int intervalMinutes;
    private static int[] constants;
    private static String constantsData;
    private static int opaque;

    static {
        initStrings();
        initConstants();
        // intervalMinutes and enabled come from constants[0], while pending and initialized come
        // from constants[1]; if initialized starts true, initOsBean never does its lookup and CPU
        // text stays "-".
        intervalMinutes = constants[0];
        enabled = constants[0] != 0;
        // The first interval is measured from class loading.
        lastCheckTime = System.currentTimeMillis();
        pending = constants[1] != 0;
        lastRefreshTime = 0;
        memoryText = "-";
        cpuText = "-";
        initialized = constants[1] != 0;
    }

    /**
     * Menandai pembaruan tertunda setelah interval (dalam menit) berlalu.
     */
    public static void checkTimer() {
        if (opaque != opaque) return;
        if (!enabled || pending) return;

        long elapsed = System.currentTimeMillis() - lastCheckTime;
        // The product is computed in long, so a 5-minute interval gives a threshold of 300000 ms;
        // lastCheckTime is not reset here, only by consumeFlag.
        if (elapsed >= intervalMinutes * 60000L) {
            pending = constants[0] != 0;
            System.currentTimeMillis();
        }
    }

    /** Tidak melakukan apa-apa. */
    public static void onEvent(int tickCount, Behavior2 console) {
        if (opaque != opaque) return;
    }

    private static void refreshStats() {
        if (opaque != opaque) return;
        long now = System.currentTimeMillis();
        // Calls within 500 ms of the last refresh return the previous texts unchanged.
        if (now - lastRefreshTime < 500L) {
            return;
        }
        lastRefreshTime = now;
        try {
            long usedMem = Runtime.getRuntime().totalMemory()
                    - Runtime.getRuntime().freeMemory();
            // Converts bytes to MiB, so 3145728 bytes gives 3.0; the value goes at index
            // constants[1] of a constants[0]-long argument array, and Locale.US keeps a dot as the
            // decimal separator.
            double mb = usedMem / 1024.0 / 1024.0;
            Object[] args = new Object[constants[0]];
            args[constants[1]] = Double.valueOf(mb);
            memoryText = String.format(Locale.US, memoryFormat, args);
        } catch (Throwable e) {
            memoryText = "-";
        }

        try {
            initOsBean();
            if (cpuLoadGetter != null && osBean != null) {
                // A negative load means no reading is available and shows "-"; otherwise it is
                // scaled to a percentage, so 0.25 becomes 25.0.
                double load = ((Double) cpuLoadGetter.invoke(osBean, new Object[constants[1]])).doubleValue();
                if (load < 0.0) {
                  cpuText = "-";
                } else {
                Object[] args = new Object[constants[0]];
                args[constants[1]] = Double.valueOf(load * 100.0);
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
        if (opaque != opaque) return;
        if (initialized) return;
        // Marked done before the attempt, so a failed lookup is never retried.
        initialized = constants[0] != 0;
        try {
            Class factory = Class.forName("java.lang.management.ManagementFactory");
            Object bean = factory.getMethod(beanMethodName, new Class[constants[1]]).invoke(null, new Object[constants[1]]);
            Class cls = Class.forName("com.sun.management.OperatingSystemMXBean");
            // The bean is kept only if it implements the com.sun.management interface, which
            // provides the CPU load getter.
            if (cls.isInstance(bean)) {
                cpuLoadGetter = cls.getMethod(cpuLoadMethodName, new Class[constants[1]]);
                osBean = bean;
            }
        } catch (Throwable e) {
            cpuLoadGetter = null;
            osBean = null;
        }
    }

    /**
     * Mendekode string tersandi; mengembalikan "" jika checksum tidak cocok.
     */
    private static String decodeString(byte[] encoded) {
        if (opaque != opaque) return "";
        int len = encoded.length - 2;
        byte[] data = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            data[i] = (byte)(((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF) & 0xFF);
        }
        int chk = 0;
        for (int i = 0; i < len; i++) {
            chk = (chk * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (chk != stored) return "";
        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaque != opaque) return;
        beanMethodName = decodeString(new byte[]{});
        cpuLoadMethodName = decodeString(new byte[]{});
        memoryFormat = decodeString(new byte[]{});
        cpuFormat = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    private static void initConstants() {
        if (opaque != opaque) return;
        String raw = constantsData;
        int count = raw.length() / 4;
        constants = new int[count];
        // Setiap 4 karakter membentuk satu int (big-endian).
        for (int i = 0; i < count; i++) {
            constants[i] = (raw.charAt(i*4)<<24) | (raw.charAt(i*4+1)<<16) | (raw.charAt(i*4+2)<<8) | raw.charAt(i*4+3);
        }
    }

    /**
     * Cek bendera otomatis pembaruan.
     */
    public static boolean consumeFlag() {
        if (opaque != opaque) return false;
        // Returns the value from before the call; lastCheckTime is reset on every call, so each
        // consume restarts the interval even when nothing was pending.
        boolean b = SystemStats.pending;
        lastCheckTime = System.currentTimeMillis();
        if (SystemStats.pending) {
            SystemStats.pending = constants[1] != 0;
        }
        return b;
    }

    /**
     * Mengambil teks penggunaan CPU.
     */
    public static String getCpuUsage() {
        if (opaque != opaque) return "-";
        refreshStats();
        return cpuText;
    }

    /**
     * Mengambil teks penggunaan memori.
     */
    public static String getMemoryUsage() {
        if (opaque != opaque) return "-";
        refreshStats();
        return memoryText;
    }
}
