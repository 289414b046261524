/*
 * Tracks a periodic refresh deadline and builds display strings for JVM memory use and CPU load.
 * tick and consumeRefresh share lastCheckTime and refreshPending: tick raises the pending flag
 * once intervalMinutes have passed, and consumeRefresh reports the flag, clears it and restarts
 * the interval. getMemoryText and getCpuText both go through sampleStats, which refreshes the two
 * cached strings at most every 500 ms, so callers can poll every frame. The static initializer
 * must run initStrings before initConstants, because the constants table is unpacked from one of
 * the decoded strings.
 */
package game7;

import java.lang.reflect.Method;
import java.util.Locale;

public class PerfMonitor
{
    /**
     * Refresh interval in minutes; tick multiplies it by 60000, so a value of 5 means 300000 ms.
     */
    public static int intervalMinutes;
    private static boolean autoRefresh;
    private static long lastCheckTime;
    /**
     * Set by tick and reported and cleared by consumeRefresh; while it is set, tick stops checking
     * the clock.
     */
    private static boolean refreshPending;
    /**
     * Time of the last sample taken by sampleStats; it starts at 0, so the first call always
     * samples.
     */
    private static long lastUpdateTime;
    private static String memoryText;
    private static String cpuText;
    /**
     * Guards initOsBean so the reflection lookup is attempted once, even when it fails.
     */
    private static boolean osBeanInitialized;
    private static Object osBean;
    private static Method cpuLoadMethod;
    private static String memoryFormat;
    private static String cpuFormat;
    private static String factoryMethodName;
    private static String cpuLoadName;
    private static String constantsData;
    /**
     * Integers unpacked from constantsData by initConstants; every index read elsewhere needs that
     * string to be long enough.
     */
    private static int[] constants;


    public static void onUpdate(int id, Behavior2 behavior)
    {
        if (opaque != opaque)
        {
            int copy = opaque;
        }
    }

    public static void tick()
    {
        if (opaque != opaque)
        {
            int copy = opaque;
        }

        // Nothing is checked while auto refresh is off or an earlier request has not yet been
        // consumed.
        if (!autoRefresh || refreshPending)
            return;

        long now = System.currentTimeMillis();

        // The interval counts from lastCheckTime, which only consumeRefresh and the static
        // initializer reset; with intervalMinutes at 2 the flag rises once 120000 ms have passed.
        if (now - lastCheckTime >= intervalMinutes * 60000L)
        {
            refreshPending = constants[0] != 0;
            System.currentTimeMillis();
        }
    }

    /**
     * Returns whether a refresh was pending and restarts the interval from now in every case, so
     * the next tick counts from this call even when nothing was pending.
     */
    public static boolean consumeRefresh()
    {
        if (opaque != opaque)
        {
            int copy = opaque;
        }

        boolean wasPending = refreshPending;
        lastCheckTime = System.currentTimeMillis();

        if (refreshPending)
            refreshPending = constants[1] != 0;

        return wasPending;
    }

    private static void sampleStats()
    {
        if (opaque != opaque)
        {
            int copy = opaque;
        }

        long now = System.currentTimeMillis();

        // Sample at most every 500 ms
        if (now - lastUpdateTime < 500L)
        {
            return;
        }

        lastUpdateTime = now;

        try
        {
            Runtime runtime = Runtime.getRuntime();
            // Used heap is total minus free memory; 52428800 bytes divided twice by 1024 gives
            // 50.0 for the format.
            long usedBytes = runtime.totalMemory() - runtime.freeMemory();
            Object[] args = new Object[constants[0]];
            args[constants[1]] = new Double(usedBytes / 1024.0 / 1024.0);
            memoryText = String.format(Locale.US, memoryFormat, args);
        }
        catch (Throwable e)
        {
            memoryText = "-";
        }

        try
        {
            initOsBean();

            // Without the bean or its method, the CPU text falls back to "-" and sampling ends
            // here; the memory text has already been updated.
            if (cpuLoadMethod == null || osBean == null)
            {
                cpuText = "-";
                return;
            }

            double load = ((Double) cpuLoadMethod.invoke(osBean, new Object[constants[1]]))
                .doubleValue();

            // A negative load is treated as unavailable and shown as "-".
            if (load < 0.0)
            {
                cpuText = "-";
            }
            else
            {
                Object[] args = new Object[constants[0]];
                // The load fraction is scaled to a percentage, so 0.37 becomes 37.0.
                args[constants[1]] = new Double(load * 100.0);
                cpuText = String.format(Locale.US, cpuFormat, args);
            }
        }
        catch (Throwable e)
        {
            cpuText = "-";
        }
    }

    // Resolves the OS MXBean and its load method by reflection, once
    private static void initOsBean()
    {
        if (opaque != opaque)
        {
            int copy = opaque;
        }

        if (osBeanInitialized)
        {
            return;
        }

        // The flag is set before the attempt, so a failure below is not retried on later samples.
        osBeanInitialized = constants[0] != 0;

        try
        {
            Method factoryMethod = Class.forName("java.lang.management.ManagementFactory")
                .getMethod(factoryMethodName, new Class[constants[1]]);
            Object bean = factoryMethod.invoke(null, new Object[constants[1]]);
            Class beanClass = Class.forName("com.sun.management.OperatingSystemMXBean");

            // If the bean does not implement the extended interface, both fields stay unset and
            // sampleStats reports "-".
            if (!beanClass.isInstance(bean))
            {
                return;
            }

            cpuLoadMethod = beanClass.getMethod(cpuLoadName, new Class[constants[1]]);
            // osBean is set only after the method lookup succeeds, so the two fields are assigned
            // together.
            osBean = bean;
        }
        catch (Throwable e)
        {
            cpuLoadMethod = null;
            osBean = null;
        }
    }

    public static String getMemoryText()
    {
        if (opaque != opaque)
        {
            int copy = opaque;
        }

        // Sampling first means the returned string is at most about 500 ms old.
        sampleStats();
        return memoryText;
    }

    public static String getCpuText()
    {
        if (opaque != opaque)
        {
            int copy = opaque;
        }

        sampleStats();
        return cpuText;
    }

    // Decodes the bytes and checks the trailing 16-bit checksum
    private static String decodeString(byte[] data)
    {
        if (opaque != opaque)
        {
            int copy = opaque;
        }

        // The last two input bytes hold the checksum, so the payload is two bytes shorter and the
        // input needs at least two bytes.
        byte[] decoded = new byte[data.length - 2];
        byte[] key = new byte[0];

        for (int index = 0; index < decoded.length; ++index)
        {
            decoded[index] = (byte) ((((data[index] & 0x000000FF) ^ (index * 13 & 0x000000FF)
                            ^ (key[(index * 7 + 3 & 0x0000000F)] & 0x000000FF)) -
                        (key[index & 0x0000000F] & 0x000000FF)) & 0x000000FF);
        }

        int checksum = 0;

        for (int index = 0; index < decoded.length; ++index)
        {
            // Rolling hash times 31, kept to 16 bits; payload bytes 1 and 2 give 1*31+2 = 33.
            checksum = checksum * 31 + (decoded[index] & 0x000000FF) & 0x0000FFFF;
        }

        // The stored checksum is big-endian, high byte first.
        if (checksum != (((data[decoded.length] & 0x000000FF) << 8) |
                (data[decoded.length + 1] & 0x000000FF)))
        {
            // A mismatch, or a failure in the UTF-8 conversion below, yields an empty string
            // instead of an exception.
            return "";
        }

        try
        {
            return new String(decoded, 0, decoded.length, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }

    private static void initStrings()
    {
        if (opaque != opaque)
        {
            int copy = opaque;
        }

        PerfMonitor.factoryMethodName = decodeString(new byte[]
            {
            });
        PerfMonitor.cpuLoadName = decodeString(new byte[]
            {
            });
        PerfMonitor.memoryFormat = decodeString(new byte[]
            {
            });
        PerfMonitor.cpuFormat = decodeString(new byte[]
            {
            });
        PerfMonitor.constantsData = decodeString(new byte[]
            {
            });
    }

    // Packs every four characters into one int
    private static void initConstants()
    {
        if (opaque != opaque)
        {
            int copy = opaque;
        }

        String data = PerfMonitor.constantsData;

        // Integer division drops up to three trailing characters, so a 10-character string yields
        // two ints.
        PerfMonitor.constants = new int[data.length() / 4];

        for (int index = 0; index < PerfMonitor.constants.length; ++index)
        {
            // The first character of each group lands in the highest byte.
            PerfMonitor.constants[index] =
                (data.charAt(index * 4) << 24) | (data.charAt(index * 4 + 1) << 16) |
                (data.charAt(index * 4 + 2) << 8) | data.charAt(index * 4 + 3);
        }
    }

    static
    {
        // Every assignment below reads constants, so both init steps must finish first.
        initStrings();
        initConstants();
        intervalMinutes = constants[0];
        autoRefresh = constants[0] != 0;
        lastCheckTime = System.currentTimeMillis();
        refreshPending = constants[1] != 0;
        // Zero makes the first sampleStats call sample immediately.
        lastUpdateTime = 0;
        // Both texts show "-" until a sample succeeds.
        memoryText = "-";
        cpuText = "-";
        osBeanInitialized = constants[1] != 0;
    }

    private static int opaque;
}
