/*
 * Provides fixed-length waits on one shared lock object. A waiting thread releases the lock while
 * it waits, and each notify method calls notifyAll, which wakes every thread waiting on the lock
 * whichever wait it is in. Several waits first set a pending flag. The matching notify calls
 * notifyAll only while that flag is set and then resets it, so a notify with no wait pending does
 * nothing. The timed variants report whether they returned before their timeout. The flag values
 * come from numericTable2, which is built after initStrings fills encodedTable.
 */
package app.game;

/**
 * Timed waits on a shared lock; the matching notify methods end a pending wait early.
 */
public final class WaitGate {
    public static boolean enabled;
    public static boolean briefWaitPending;
    private static boolean firstGatePending;
    private static boolean secondGatePending;
    private static boolean longWaitPending;
    private static Object lock;
    private static String encodedTable;
    private static int[] numericTable2;

    static {
        initStrings();
        initNumericTable2();
        enabled = numericTable2[1] != 0;
        briefWaitPending = numericTable2[1] != 0;
        firstGatePending = numericTable2[1] != 0;
        secondGatePending = numericTable2[1] != 0;
        longWaitPending = numericTable2[1] != 0;
        lock = new Object();
    }

    /**
     * Does nothing unless waitFirstGate has set the flag since the last notify. Any wake,
     * including this one, also ends every other wait in progress.
     */
    public static void notifyFirstGate() {
        if (firstGatePending) {
            synchronized (lock) {
                lock.notifyAll();
            }
            firstGatePending = numericTable2[1] != 0;
        }
    }

    public static void notifyBriefWait() {
        if (briefWaitPending) {
            synchronized (lock) {
                lock.notifyAll();
            }
            briefWaitPending = numericTable2[1] != 0;
        }
    }

    public static void notifyLongWait() {
        if (longWaitPending) {
            synchronized (lock) {
                lock.notifyAll();
            }
            longWaitPending = numericTable2[1] != 0;
        }
    }

    private static String decodeText(byte[] encoded) {
        int n = encoded.length - 2;
        byte[] decoded = new byte[n];
        byte[] key = {};
        for (int j = 0; j < n; j++) {
            decoded[j] = (byte) ((((encoded[j] & 0xFF) ^ ((j * 13) & 0xFF)) ^ (key[((j * 7) + 3) & 0x0F] & 0xFF))
                - (key[j & 0x0F] & 0xFF));
        }
        int hash = 0;
        for (int k = 0; k < n; k++) {
            hash = ((hash * 31) + (decoded[k] & 0xFF)) & 0xFFFF;
        }
        if (hash != (((encoded[n] & 0xFF) << 8) | (encoded[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, n, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Returns numericTable2[0] != 0 if the wait ended before 350 ms passed, and numericTable2[1]
     * != 0 otherwise. A notify, an interrupt or a spurious wakeup all count as early. For example,
     * a notify after 100 ms gives 100 < 350, so the first result.
     */
    public static boolean waitBriefly() {
        briefWaitPending = numericTable2[0] != 0;
        long started = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(350L);
            } catch (InterruptedException ex) {
            }
        }
        return System.currentTimeMillis() - started < 350L ? (numericTable2[0] != 0) : (numericTable2[1] != 0);
    }

    /**
     * Arms notifyLongWait, but gives no result, so the caller cannot tell a notify from a timeout.
     */
    public static void waitThreeSeconds() {
        longWaitPending = numericTable2[0] != 0;
        synchronized (lock) {
            try {
                lock.wait(3000L);
            } catch (InterruptedException ex) {
            }
        }
    }

    private static void initStrings() {
        encodedTable = decodeText(new byte[]{});
    }

    /**
     * Four chars of encodedTable become one int, first char highest. A trailing partial group is
     * dropped.
     */
    private static void initNumericTable2() {
        String text = encodedTable;
        int count = text.length() / 4;
        numericTable2 = new int[count];
        for (int idx = 0; idx < count; idx++) {
            numericTable2[idx] = (text.charAt(idx * 4) << 24)
                | (text.charAt(idx * 4 + 1) << 16)
                | (text.charAt(idx * 4 + 2) << 8)
                | text.charAt(idx * 4 + 3);
        }
    }

    /**
     * Has no pending flag of its own, so only a notify armed by another wait can end it early. It
     * reports early (numericTable2[0]) or timed out (numericTable2[1]) against 7000 ms.
     */
    public static boolean waitSevenSeconds() {
        long started = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(7000L);
            } catch (InterruptedException ex) {
            }
        }
        return System.currentTimeMillis() - started < 7000L ? (numericTable2[0] != 0) : (numericTable2[1] != 0);
    }

    /**
     * Object.wait treats 0 as waiting until notified with no time limit. A negative value throws
     * IllegalArgumentException, which the InterruptedException handler does not catch.
     */
    public static void waitMillis(long millis) {
        synchronized (lock) {
            try {
                lock.wait(millis);
            } catch (InterruptedException ex) {
            }
        }
    }

    public static void waitTwoSeconds() {
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException ex) {
            }
        }
    }

    /**
     * Arms notifyFirstGate, then waits at most 2000 ms.
     */
    public static void waitFirstGate() {
        firstGatePending = numericTable2[0] != 0;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException ex) {
            }
        }
    }

    /**
     * Arms notifySecondGate, then waits at most 2000 ms.
     */
    public static void waitSecondGate() {
        secondGatePending = numericTable2[0] != 0;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException ex) {
            }
        }
    }

    /**
     * Reports whether the wait ended before 2000 ms, in the same way as waitBriefly.
     */
    public static boolean waitTwoSecondsTimed() {
        long started = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException ex) {
            }
        }
        return System.currentTimeMillis() - started < 2000L ? (numericTable2[0] != 0) : (numericTable2[1] != 0);
    }

    public static void notifySecondGate() {
        if (secondGatePending) {
            synchronized (lock) {
                lock.notifyAll();
            }
            secondGatePending = numericTable2[1] != 0;
        }
    }
}
