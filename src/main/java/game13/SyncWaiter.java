/*
 * Coordinates threads through one shared lock object with timed waits and matching wake calls.
 * Four flags each mark a pending waiter of one kind. A wait method sets its flag and blocks on the
 * lock for a fixed time, and the matching wake method notifies only while that flag is true, then
 * resets it to its starting value. Because every wait uses the same lock, notifyAll from any wake
 * method releases all current waiters, including ones from methods that set no flag. Several waits
 * report whether they used the full timeout or were woken early.
 */
package game13;

public final class SyncWaiter {

    private static int unusedOp0;
    public static boolean enabled;
    private static boolean flagA;
    private static boolean flagN;
    private static boolean flagV;
    private static boolean flagL;
    /**
     * Single monitor for every wait and notify in the class.
     */
    private static Object lock;
    private static String numberData;
    private static int[] numberTable;

    static { initStrings(); initNumbers();
        // Every flag starts at the same value the wake methods reset it to.
        SyncWaiter.enabled = ( SyncWaiter.numberTable[1] != 0);
        SyncWaiter.flagA = ( SyncWaiter.numberTable[1] != 0);
        SyncWaiter.flagV = ( SyncWaiter.numberTable[1] != 0);
        SyncWaiter.flagL = ( SyncWaiter.numberTable[1] != 0);
        SyncWaiter.flagN = ( SyncWaiter.numberTable[1] != 0);
        SyncWaiter.lock = new Object();
    }

    public static void wakeWaiterV() {
        if (SyncWaiter.unusedOp0 != SyncWaiter.unusedOp0) {
            SyncWaiter.unusedOp0 = SyncWaiter.unusedOp0;
        }
        // Notifies only after resetFlagV has set flagV. The flag is reset after leaving the
        // monitor, so repeat calls do nothing until the next wait sets it again.
        if (SyncWaiter.flagV) {
            final Object s;
            synchronized (s = SyncWaiter.lock) {
                s.notifyAll();
            }
            SyncWaiter.flagV = ( SyncWaiter.numberTable[1] != 0);
        }
    }

    public static void wakeWaiterA() {
        if (SyncWaiter.unusedOp0 != SyncWaiter.unusedOp0) {
            SyncWaiter.unusedOp0 = SyncWaiter.unusedOp0;
        }
        if (SyncWaiter.flagA) {
            final Object s;
            synchronized (s = SyncWaiter.lock) {
                s.notifyAll();
            }
            SyncWaiter.flagA = ( SyncWaiter.numberTable[1] != 0);
        }
    }

    public static void wakeWaiterN() {
        if (SyncWaiter.unusedOp0 != SyncWaiter.unusedOp0) {
            SyncWaiter.unusedOp0 = SyncWaiter.unusedOp0;
        }
        if (SyncWaiter.flagN) {
            final Object s;
            synchronized (s = SyncWaiter.lock) {
                s.notifyAll();
            }
            SyncWaiter.flagN = ( SyncWaiter.numberTable[1] != 0);
        }
    }

    private static String decodeString(final byte[] encoded) {
        if (SyncWaiter.unusedOp0 != SyncWaiter.unusedOp0) {
            SyncWaiter.unusedOp0 = SyncWaiter.unusedOp0;
        }
        final int n;
        final byte[] decoded = new byte[n = encoded.length - 2];
        for (int i = 0; i < n; ++i) {
            decoded[i] = (byte) (
                (encoded[i] & 0xFF ^ (i * 13 & 0xFF) ^ ( new byte[0])[(i * 7 + 3 & 0xF)] & 0xFF) - (  new byte[0])[i & 0xF]
                &
                0xFF);
        }
        // The last two bytes hold a 16-bit checksum of the decoded text.
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            n2 = n2 * 31 + (decoded[j] & 0xFF) & 65535;
        }
        if (n2 != ((encoded[n] & 0xFF) << 8 | (encoded[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, n, "UTF-8");
        } catch (Exception anyException) {
            return "";
        }
    }

    public static boolean waitForAck() {
        if (SyncWaiter.unusedOp0 != SyncWaiter.unusedOp0) {
            SyncWaiter.unusedOp0 = SyncWaiter.unusedOp0;
        }
        // Sets flagA so that wakeWaiterA will notify.
        SyncWaiter.flagA = ( SyncWaiter.numberTable[0] != 0);
        final long currentTimeMillis = System.currentTimeMillis();
        final Object s;
        synchronized (s = SyncWaiter.lock) {
            try {
                // Returns after 350 ms or on notifyAll from any wake method. An interrupt ends the
                // wait early and is swallowed.
                SyncWaiter.lock.wait(350L);
            } catch (InterruptedException anyException) {
            }
        }
        // An elapsed time at or past 350 ms counts as a timeout and yields the second table entry
        // as a boolean; an earlier return yields the first. For example, a notify after 100 ms
        // gives the first.
        return (System.currentTimeMillis() - currentTimeMillis >= 350L)
            ? (SyncWaiter.numberTable[1] != 0)
            : ( SyncWaiter.numberTable[0] != 0);
    }

    public static void waitLong() {
        if (SyncWaiter.unusedOp0 != SyncWaiter.unusedOp0) {
            SyncWaiter.unusedOp0 = SyncWaiter.unusedOp0;
        }
        // Pairs with wakeWaiterN through flagN; the wait lasts at most 3000 ms and returns no
        // result.
        SyncWaiter.flagN = ( SyncWaiter.numberTable[0] != 0);
        final Object s;
        synchronized (s = SyncWaiter.lock) {
            try {
                SyncWaiter.lock.wait(3000L);
            } catch (InterruptedException anyException) {
            }
        }
    }

    private static void initStrings() {
        if (SyncWaiter.unusedOp0 != SyncWaiter.unusedOp0) {
            SyncWaiter.unusedOp0 = SyncWaiter.unusedOp0;
        }
        SyncWaiter.numberData = decodeString(new byte[0]);
    }

    public static boolean waitUpTo7s() {
        if (SyncWaiter.unusedOp0 != SyncWaiter.unusedOp0) {
            SyncWaiter.unusedOp0 = SyncWaiter.unusedOp0;
        }
        // No flag is set here, so this wait ends before 7000 ms only when some wake call finds its
        // own flag true.
        final long currentTimeMillis = System.currentTimeMillis();
        final Object s;
        synchronized (s = SyncWaiter.lock) {
            try {
                SyncWaiter.lock.wait(7000L);
            } catch (InterruptedException anyException) {
            }
        }
        return (System.currentTimeMillis() - currentTimeMillis >= 7000L)
            ? (SyncWaiter.numberTable[1] != 0)
            : ( SyncWaiter.numberTable[0] != 0);
    }

    private static void initNumbers() {
        if (SyncWaiter.unusedOp0 != SyncWaiter.unusedOp0) {
            SyncWaiter.unusedOp0 = SyncWaiter.unusedOp0;
        }
        final String s;
        final int n = ((s = SyncWaiter.numberData).length()) / 4;
        SyncWaiter.numberTable = new int[n];
        // Every four chars are packed into one int, high byte first.
        for (int n2 = 0; n2 < n; ++n2) {
            SyncWaiter.numberTable[n2] = (((s.charAt(n2 * 4) << 24) | (s.charAt(n2 * 4 + 1) << 16)) | (s.charAt(n2 * 4 + 2) << 8)) | s.charAt(n2 * 4 + 3);
        }
    }

    public static void pauseFor(final long timeout) {
        if (SyncWaiter.unusedOp0 != SyncWaiter.unusedOp0) {
            SyncWaiter.unusedOp0 = SyncWaiter.unusedOp0;
        }
        final Object s;
        synchronized (s = SyncWaiter.lock) {
            try {
                // A timeout of 0 waits until notified with no limit. A negative timeout makes
                // Object.wait throw IllegalArgumentException, which is not caught here.
                SyncWaiter.lock.wait(timeout);
            } catch (InterruptedException anyException) {
            }
        }
    }

    public static void pause() {
        if (SyncWaiter.unusedOp0 != SyncWaiter.unusedOp0) {
            SyncWaiter.unusedOp0 = SyncWaiter.unusedOp0;
        }
        final Object s;
        synchronized (s = SyncWaiter.lock) {
            try {
                SyncWaiter.lock.wait(2000L);
            } catch (InterruptedException anyException) {
            }
        }
    }

    public static void resetFlagV() {
        if (SyncWaiter.unusedOp0 != SyncWaiter.unusedOp0) {
            SyncWaiter.unusedOp0 = SyncWaiter.unusedOp0;
        }
        // Sets flagV and then blocks up to 2000 ms; wakeWaiterV can end the block early.
        SyncWaiter.flagV = ( SyncWaiter.numberTable[0] != 0);
        final Object s;
        synchronized (s = SyncWaiter.lock) {
            try {
                SyncWaiter.lock.wait(2000L);
            } catch (InterruptedException ex) {
            }
        }
    }

    public static void resetFlagL() {
        if (SyncWaiter.unusedOp0 != SyncWaiter.unusedOp0) {
            SyncWaiter.unusedOp0 = SyncWaiter.unusedOp0;
        }
        // Sets flagL and then blocks up to 2000 ms; wakeWaiterL can end the block early.
        SyncWaiter.flagL = ( SyncWaiter.numberTable[0] != 0);
        final Object s;
        synchronized (s = SyncWaiter.lock) {
            try {
                SyncWaiter.lock.wait(2000L);
            } catch (InterruptedException anyException4) {
            }
        }
    }

    public static boolean waitAndCheck() {
        if (SyncWaiter.unusedOp0 != SyncWaiter.unusedOp0) {
            SyncWaiter.unusedOp0 = SyncWaiter.unusedOp0;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        final Object s;
        synchronized (s = SyncWaiter.lock) {
            try {
                SyncWaiter.lock.wait(2000L);
            } catch (InterruptedException ex) {
            }
        }
        // Uses the same timeout test as waitForAck, with a 2000 ms limit.
        return (System.currentTimeMillis() - currentTimeMillis >= 2000L)
            ? (SyncWaiter.numberTable[1] != 0)
            : ( SyncWaiter.numberTable[0] != 0);
    }

    public static void wakeWaiterL() {
        if (SyncWaiter.unusedOp0 != SyncWaiter.unusedOp0) {
            SyncWaiter.unusedOp0 = SyncWaiter.unusedOp0;
        }
        // Pairs with resetFlagL and, like the other wake methods, releases every waiter on the
        // shared lock.
        if (SyncWaiter.flagL) {
            final Object s;
            synchronized (s = SyncWaiter.lock) {
                s.notifyAll();
            }
            SyncWaiter.flagL = ( SyncWaiter.numberTable[1] != 0);
        }
    }
}
