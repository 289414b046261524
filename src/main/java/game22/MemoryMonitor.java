/*
 * Produces short text readouts of heap use and process CPU load, and keeps a timer flag that tells
 * callers when to refresh. All of its state is static and is set up in the static block, which
 * decodes the format strings and method names first and then unpacks the integer table that later
 * code indexes. getMemoryUsage and getCpuUsage both go through refreshStats, which recomputes at
 * most once per 500 ms and finds the CPU bean lazily through initMonitor. checkAutoRefresh raises
 * pendingRefresh once the interval has passed since the last pollActive call, and pollActive
 * reports the flag and clears it.
 */
package game22;

import java.lang.reflect.Method;
import java.util.Locale;

public class MemoryMonitor {
    private static boolean autoRefresh;
    private static int[] numericConstants;
    private static Object osBean;
    private static String memoryFormat;
    public static int refreshMinutes;
    private static String platformBeanMethodName;
    // Compared only with itself, so the guarded blocks never run.
    private static int opaqueFlag;
    private static String cpuLoadMethodName;
    private static String cpuText;
    /**
     * Time of the last pollActive call; checkAutoRefresh measures the refresh interval from here.
     */
    private static long lastPollTime;
    private static boolean initAttempted;
    private static String encodedConstants;
    private static Method cpuLoadMethod;
    private static String cpuFormat;
    /**
     * Time of the last full refreshStats run, used to throttle it to one run per 500 ms.
     */
    private static long lastStatsTime;
    /**
     * Raised by checkAutoRefresh and consumed by pollActive, so each elapsed interval is reported
     * to one poll.
     */
    private static boolean pendingRefresh;
    private static String memoryText;

    static {
        initStrings();
        initNumericConstants();
        refreshMinutes = numericConstants[0];
        autoRefresh = numericConstants[0] != 0;
        lastPollTime = System.currentTimeMillis();
        pendingRefresh = numericConstants[1] != 0;
        lastStatsTime = 0;
        memoryText = "-";
        cpuText = "-";
        initAttempted = numericConstants[1] != 0;
    }

    public static void checkAutoRefresh() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        // The interval is in minutes: if refreshMinutes were 5, the flag would rise once 300,000
        // ms had passed since the last poll. The !pendingRefresh test keeps an unconsumed flag
        // from being set again.
        if (autoRefresh && !pendingRefresh &&  System.currentTimeMillis() - lastPollTime >= refreshMinutes * 60000L) {
            pendingRefresh = numericConstants[0] != 0;
            System.currentTimeMillis();
        }
    }

    public static void recordTrackingEvent(int eventId, Behavior2 behavior) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
    }

    private static void refreshStats() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        long _cur;
        // Calls that arrive within 500 ms of the last run return at once, and the readouts keep
        // their previous text.
        if ((_cur = System.currentTimeMillis()) - lastStatsTime < 500) {
            return;
        }
        // The timestamp is stored before the work, so a run that fails still holds off the next
        // attempt for 500 ms.
        lastStatsTime = _cur;
        try {
            // Used heap is total minus free, shown in MiB: 50,331,648 bytes becomes 48.0 after two
            // divisions by 1024.
            long _used = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            Object[] _memArgs = new Object[numericConstants[0]];
            _memArgs[numericConstants[1]] = Double.valueOf(_used / 1024.0 / 1024.0);
            memoryText = String.format(Locale.US, memoryFormat, _memArgs);
        } catch (Throwable e) {
            memoryText = "-";
        }

        // The CPU part has its own try block, so a failure here leaves the memory text already
        // computed in place.
        try {
            initMonitor();
            if (cpuLoadMethod == null || osBean == null) {
                cpuText = "-";
                return;
            }

            // The bean returns a load fraction; 0.25 is shown as 25.0 through cpuFormat. A
            // negative value means no reading is available and is shown as "-".
            double _cpu = ((Double)cpuLoadMethod.invoke(osBean, new Object[numericConstants[1]])).doubleValue();
            if (_cpu < 0) {
                cpuText = "-";
            } else {
                Object[] _cpuArgs = new Object[numericConstants[0]];
                _cpuArgs[numericConstants[1]] = Double.valueOf(_cpu * 100.0);
                cpuText = String.format(Locale.US, cpuFormat, _cpuArgs);
            }
        } catch (Throwable e) {
            cpuText = "-";
        }
    }

    private static void initMonitor() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        if (!initAttempted) {
            // The flag is set before the lookup, so when it is set true a failed lookup is not
            // retried on later refreshes.
            initAttempted = numericConstants[0] != 0;

            try {
                // The lookup is done by reflection, so a runtime without the com.sun.management
                // interface ends in the catch, and both fields stay null, which makes refreshStats
                // show "-".
                Class _mgmt = Class.forName("java.lang.management.ManagementFactory");
                Method _getter = _mgmt.getMethod(platformBeanMethodName, new Class[numericConstants[1]]);
                Object _obj = _getter.invoke(null, new Object[numericConstants[1]]);
                Class _sunOs = Class.forName("com.sun.management.OperatingSystemMXBean");
                if (_sunOs.isInstance(_obj)) {
                    cpuLoadMethod = _sunOs.getMethod(cpuLoadMethodName, new Class[numericConstants[1]]);
                    osBean = _obj;
                }
            } catch (Throwable e) {
                cpuLoadMethod = null;
                osBean = null;
            }

        }
    }

    // Returns "" when the trailing two-byte checksum does not match.
    private static String decodeString(byte[] buf) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        int _len = buf.length - 2;
        byte[] _tmp = new byte[_len];
        byte[] _k = new byte[]{};

        for(int _chk = 0; _chk < _len; ++_chk) {
            // Each output byte is the input byte XORed with (index*13 & 255) and with one key
            // byte, minus a second key byte, kept to 0..255.
            _tmp[_chk] = (byte)((buf[_chk] & 255 ^ _chk * 13 & 255 ^ _k[_chk * 7 + 3 & 15] & 255) - (_k[_chk & 15] & 255) & 255);
        }

        int _chk1 = 0;

        for(int _i = 0; _i < _len; ++_i) {
            // Rolling 16-bit hash of the decoded bytes: for 0x41 then 0x42 it is 65, then 65*31+66
            // = 2081, so the trailing bytes must be 0x08 0x21.
            _chk1 = (_chk1 * 31 + (_tmp[_i] & 255) & '\uffff');
        }

        if (_chk1 != ((buf[_len] & 255) << 8 | buf[_len + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(_tmp, 0, _len, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        platformBeanMethodName = decodeString(new byte[]{});
        cpuLoadMethodName = decodeString(new byte[]{});
        memoryFormat = decodeString(new byte[]{});
        cpuFormat = decodeString(new byte[]{});
        encodedConstants = decodeString(new byte[]{});
    }

    // Each constant is packed into four chars, most significant first.
    private static void initNumericConstants() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        String _v0 = encodedConstants;
        // Integer division drops any trailing one to three chars that do not form a full group.
        int _v1 = _v0.length() / 4;
        numericConstants = new int[_v1];

        for(int _v2 = 0; _v2 < _v1; ++_v2) {
            // Chars 0, 0, 1, 0x2C give (1 << 8) | 44 = 300.
            numericConstants[_v2] = _v0.charAt(_v2 * 4) << 24 | _v0.charAt(_v2 * 4 + 1) << 16 | _v0.charAt(_v2 * 4 + 2) << 8 | _v0.charAt(_v2 * 4 + 3);
        }

    }

    public static boolean pollActive() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }

        // The flag's value is saved before clearing, so the caller still learns of a refresh that
        // this call consumes. Resetting lastPollTime starts the next interval from now.
        boolean _was = pendingRefresh;
        lastPollTime = System.currentTimeMillis();
        if (pendingRefresh) {
            pendingRefresh = numericConstants[1] != 0;
        }

        return _was;
    }

    public static String getCpuUsage() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        refreshStats();
        return cpuText;
    }

    public static String getMemoryUsage() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        refreshStats();
        return memoryText;
    }
}
