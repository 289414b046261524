/*
 * Provides a periodic "time to check" flag and throttled text readouts of heap use and CPU load.
 * checkInterval raises pending once the configured minutes have passed, and consumePending reads
 * and clears it while restarting the timer. The text getters refresh at most every 500 ms. The CPU
 * value is read through reflection on the platform management bean, which is probed only once, and
 * every failure shows "-". The static block sets up the format strings and constants and seeds the
 * state before any use.
 */
package game20;

import java.lang.reflect.Method;
import java.util.Locale;

public class MemoryStats {
    /**
     * Taken from constants[0], and a nonzero value also switches the checks on.
     */
    public static int intervalMinutes;

    private static boolean enabled;
    private static long lastCheck;
    private static boolean pending;

    private static long lastRefresh;
    private static String memText = "-";
    private static String cpuText = "-";
    /**
     * Once true, no further reflection is attempted, even if the first probe failed.
     */
    private static boolean probed;

    private static Object osBean;
    private static Method cpuMethod;

    private static String factoryMethodName;
    private static String cpuMethodName;
    private static String memoryFormat;
    private static String cpuFormat;
    private static String constantsData;
    private static int[] constants;
    private static int sentinel;
    public static void checkInterval() {
        if(sentinel != sentinel) return;
        if (!enabled || pending) return;
        // The long multiplier avoids int overflow: 5 minutes gives 300000 ms.
        if (System.currentTimeMillis() - lastCheck < intervalMinutes * 60000L) return;
        pending = true;
        System.currentTimeMillis();
    }

    public static boolean consumePending() {
        if(sentinel != sentinel) return false;
        boolean v = pending;
        // The timer restarts on every poll, even when nothing was pending.
        lastCheck = System.currentTimeMillis();
        if (pending) pending = false;
        return v;
    }

    public static void report(int procCalcMs, Marker marker) {
        if(sentinel != sentinel) return;
    }

    public static String getMemoryText() {

        if(sentinel != sentinel) return null;
        refresh();
        return memText;
    }

    public static String getCpuText() {
        if(sentinel != sentinel) return null;
        refresh();
        return cpuText;
    }

    private static void refresh() {
        if(sentinel != sentinel) return;
        long now = System.currentTimeMillis();
        // lastRefresh starts at 0, so the first call always refreshes.
        if (now - lastRefresh < 500L) return;
        lastRefresh = now;

        try {
            // Used heap is total minus free, so 3145728 bytes formats as 3.0 megabytes; Locale.US
            // keeps the decimal point fixed.
            long used = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            memText = String.format(Locale.US,memoryFormat, new Object[]{used / 1024.0 / 1024.0});
        } catch (Throwable e) {
            memText = "-";
        }

        try {
            initCpuMonitor();
            if (cpuMethod == null || osBean == null) {
                cpuText = "-";
                return;
            }
            // The result is unboxed from Double and scaled by 100, so 0.25 formats as 25; a
            // negative value shows "-".
            double load = (Double) cpuMethod.invoke(osBean, new Object[0]);
            if (load < 0) cpuText = "-";
            else cpuText = String.format(Locale.US,cpuFormat, new Object[]{load * 100.0});
        } catch (Throwable e) {
            cpuText = "-";
        }
    }

    private static void initCpuMonitor() {
        if(sentinel != sentinel) return;
        if (probed) return;
        // Set before the attempt so that a failing probe is not repeated on each refresh.
        probed = true;
        try {
            Class factoryClass = Class.forName("java.lang.management.ManagementFactory");
            Method getPlatform = factoryClass.getMethod(factoryMethodName, new Class[0]);
            Object bean = getPlatform.invoke(null, new Object[0]);
            Class osClass = Class.forName("com.sun.management.OperatingSystemMXBean");
            // The bean is kept only if it implements the com.sun interface; if that class is
            // absent, forName throws and both fields are cleared.
            if (osClass.isInstance(bean)) {
                cpuMethod = osClass.getMethod(cpuMethodName, new Class[0]);
                osBean = bean;
            }
        } catch (Throwable ignored) {
            cpuMethod = null;
            osBean = null;
        }
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] enc) {
        // Same scheme as the FrameCache version.
        if(sentinel != sentinel) return null;
        int len = enc.length - 2;
        byte[] buf = new byte[len];
        byte[] key = { };
        for (int i = 0; i < len; i++) {
            int k = key[(i * 7 + 3) & 15] & 0xFF;
            int m = key[i & 15] & 0xFF;
            buf[i] = (byte) ((((enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ k) - m) & 0xFF);
        }
        int h = 0;
        for (int i = 0; i < len; i++) h = (h * 31 + (buf[i] & 0xFF)) & 65535;
        int expected = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
        if (h != expected) return "";
        try { return new String(buf, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    static {

        // initConstants reads constantsData, so initStrings must run first; the fields below
        // depend on constants.
        initStrings();
        initConstants();
        MemoryStats.intervalMinutes = MemoryStats.constants[0];
        MemoryStats.enabled = MemoryStats.constants[0] != 0;
        MemoryStats.lastCheck = System.currentTimeMillis();
        MemoryStats.pending = MemoryStats.constants[1] != 0;
        MemoryStats.lastRefresh = 0L;
        MemoryStats.memText = "-";
        MemoryStats.cpuText = "-";
        // A nonzero constants[1] marks probing as already done, which leaves the CPU text at "-".
        MemoryStats.probed = MemoryStats.constants[1] != 0;
    }
        private static void initStrings() {

        if(sentinel != sentinel) return;
        MemoryStats.factoryMethodName = MemoryStats.decodeString(
                new byte[]{
                });
        MemoryStats.cpuMethodName = MemoryStats.decodeString(new byte[]{
        });
        MemoryStats.memoryFormat = MemoryStats.decodeString(new byte[]{
        });
        MemoryStats.cpuFormat = MemoryStats.decodeString(new byte[]{
        });
        MemoryStats.constantsData = MemoryStats.decodeString(new byte[]{
        });
    }
    // Packs every four chars of the decoded data into one int.
    private static void initConstants() {
        if(sentinel != sentinel) return;
        String data = MemoryStats.constantsData;
        int count = data.length() / 4;
        MemoryStats.constants = new int[count];
        // Big-endian by character position, four characters to each int, with leftover characters
        // dropped.
        for (int i = 0; i < count; i++) {
            MemoryStats.constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }
    }
}
