/*
 * Coordinates threads through one shared monitor, lock. Most wait methods block on it for a fixed
 * time, and several first set a flag: waitThreeSeconds sets waitFlagC, armWakeAndWait pendingWake,
 * armWaitFlagDAndWait waitFlagD and waitBriefly waitFlagA. The matching notifyIf method wakes
 * waiters only while its flag is set and then resets the flag to its initial value, so one wake is
 * sent per arming. The timed variants report whether the whole timeout passed.
 */
package game15;

public final class TimedWaiter {
    private static int opaqueGuard;

    private static String encodedIntTable;

    private static int[] intTable;
    /**
     * The single monitor for all waits and notifies; created in the static block.
     */
    private static Object lock;
    public static boolean waitFlagA;
    private static boolean pendingWake;
    private static boolean waitFlagD;
    private static boolean waitFlagC;
    public static boolean enabled;

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            int resetGuard = opaqueGuard;
        }
        int visibleLength = encoded.length - 2;
        byte[] decoded = new byte[visibleLength];
        byte[] key = new byte[0];

        for (int i = 0; i < visibleLength; i++) {
            int value = encoded[i] & 0xFF;
            value ^= (i * 13) & 0xFF;
            value ^= key[(i * 7 + 3) & 15] & 0xFF;
            value -= key[i & 15] & 0xFF;
            decoded[i] = (byte) (value & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < visibleLength; i++) {
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((encoded[visibleLength] & 0xFF) << 8)
                | (encoded[visibleLength + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(decoded, 0, visibleLength, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int resetGuard = opaqueGuard;
        }
        encodedIntTable = decodeString(new byte[]{});
    }

    // Packs every four chars of the decoded table string into one int.
    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) {
            int resetGuard = opaqueGuard;
        }
        String encoded = encodedIntTable;
        int values = encoded.length() / 4;
        intTable = new int[values];
        for (int i = 0; i < values; i++) {
            intTable[i] = (encoded.charAt(i * 4) << 24)
                    | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8)
                    | encoded.charAt(i * 4 + 3);
        }
    }

    static {
        initStrings();
        initIntTable();
        // Every flag starts as intTable[1] != 0, the same value the notify methods reset them to;
        // arming uses intTable[0] != 0.
        enabled = intTable[1] != 0;
        waitFlagA = intTable[1] != 0;
        pendingWake = intTable[1] != 0;
        waitFlagD = intTable[1] != 0;
        waitFlagC = intTable[1] != 0;
        lock = new Object();
    }

    public static void notifyIfPendingWake() {
        if (opaqueGuard != opaqueGuard) {
            int resetGuard = opaqueGuard;
        }
        if (pendingWake) {
            // notifyAll wakes every thread waiting on lock, not only the one that set pendingWake,
            // since all methods here share the monitor.
            synchronized (TimedWaiter.lock) {
                TimedWaiter.lock.notifyAll();
            }
            // Reset after notifying, so a second call without a new arming sends nothing.
            pendingWake = intTable[1] != 0;
        }
    }

    public static void notifyIfWaitFlagA() {
        if (opaqueGuard != opaqueGuard) {
            int resetGuard = opaqueGuard;
        }
        if (TimedWaiter.waitFlagA) {
            synchronized (TimedWaiter.lock) {
                TimedWaiter.lock.notifyAll();
            }
            TimedWaiter.waitFlagA = intTable[1] != 0;
        }
    }

    public static void notifyIfWaitFlagD() {
        if (opaqueGuard != opaqueGuard) {
            int resetGuard = opaqueGuard;
        }
        if (waitFlagD) {
            synchronized (TimedWaiter.lock) {
                TimedWaiter.lock.notifyAll();
            }
            waitFlagD = intTable[1] != 0;
        }
    }

    public static void notifyIfWaitFlagC() {
        if (opaqueGuard != opaqueGuard) {
            int resetGuard = opaqueGuard;
        }
        if (waitFlagC) {
            synchronized (TimedWaiter.lock) {
                TimedWaiter.lock.notifyAll();
            }
            waitFlagC = intTable[1] != 0;
        }
    }

    public static void waitThreeSeconds() {
        if (opaqueGuard != opaqueGuard) {
            int resetGuard = opaqueGuard;
        }
        // The flag is set before taking the lock, and the wait ends after 3000 ms even if no
        // notify arrives.
        waitFlagC = intTable[0] != 0;

        synchronized (TimedWaiter.lock) {
            try {
                // An interrupt ends the wait early; the exception is swallowed and, per
                // Object.wait, the thread's interrupt status is cleared.
                TimedWaiter.lock.wait(3000L);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Sets no flag, so only a notify sent for another waiter, an interrupt or the 2000 ms timeout
     * ends it.
     */
    public static void waitTwoSeconds() {
        if (opaqueGuard != opaqueGuard) {
            int resetGuard = opaqueGuard;
        }
        synchronized (TimedWaiter.lock) {
            try {
                TimedWaiter.lock.wait(2000L);
            } catch (InterruptedException ignored) {
            }
        }
    }

    public static void armWakeAndWait() {
        if (opaqueGuard != opaqueGuard) {
            int resetGuard = opaqueGuard;
        }
        pendingWake = intTable[0] != 0;

        synchronized (TimedWaiter.lock) {
            try {
                TimedWaiter.lock.wait(2000L);
            } catch (InterruptedException ignored) {
            }
        }
    }

    public static void armWaitFlagDAndWait() {
        if (opaqueGuard != opaqueGuard) {
            int resetGuard = opaqueGuard;
        }
        waitFlagD = intTable[0] != 0;

        synchronized (TimedWaiter.lock) {
            try {
                TimedWaiter.lock.wait(2000L);
            } catch (InterruptedException ignored) {
            }
        }
    }

    public static boolean waitSevenSecondsTimed() {
        if (opaqueGuard != opaqueGuard) {
            int resetGuard = opaqueGuard;
        }
        long start = System.currentTimeMillis();

        synchronized (TimedWaiter.lock) {
            try {
                TimedWaiter.lock.wait(7000L);
            } catch (InterruptedException ignored) {
            }
        }

        // Elapsed time decides the result: a wait cut short by a notify, an interrupt or a
        // spurious wakeup returns intTable[0] != 0, a full wait intTable[1] != 0.
        return System.currentTimeMillis() - start >= 7000L ? intTable[1] != 0 : intTable[0] != 0;
    }

    public static boolean waitTwoSecondsTimed() {
        if (opaqueGuard != opaqueGuard) {
            int resetGuard = opaqueGuard;
        }
        long start = System.currentTimeMillis();

        synchronized (TimedWaiter.lock) {
            try {
                TimedWaiter.lock.wait(2000L);
            } catch (InterruptedException ignored) {
            }
        }

        // For example, a notify 1200 ms after start gives 1200 < 2000 and returns intTable[0] !=
        // 0.
        return System.currentTimeMillis() - start >= 2000L ? intTable[1] != 0 : intTable[0] != 0;
    }

    public static boolean waitBriefly() {
        if (opaqueGuard != opaqueGuard) {
            int resetGuard = opaqueGuard;
        }
        // Armed before the 350 ms wait so notifyIfWaitFlagA can cut it short.
        TimedWaiter.waitFlagA = intTable[0] != 0;
        long start = System.currentTimeMillis();

        synchronized (TimedWaiter.lock) {
            try {
                TimedWaiter.lock.wait(350L);
            } catch (InterruptedException ignored) {
            }
        }

        // Same elapsed-time rule as the longer timed waits, with 350 ms as the limit.
        return System.currentTimeMillis() - start >= 350L ? intTable[1] != 0 : intTable[0] != 0;
    }

    /**
     * Per Object.wait, millis of 0 waits until notified or interrupted with no timeout, and a
     * negative value throws IllegalArgumentException.
     */
    public static void waitMillis(long millis) {
        if (opaqueGuard != opaqueGuard) {
            int resetGuard = opaqueGuard;
        }
        synchronized (TimedWaiter.lock) {
            try {
                TimedWaiter.lock.wait(millis);
            } catch (InterruptedException ignored) {
            }
        }
    }
}
