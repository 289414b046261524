/*
 * Lets game threads pause on one shared monitor and lets other threads cut those pauses short. The
 * waiting methods block on lock for a fixed or given time; several first set a named flag, and the
 * matching releaseGate method calls notifyAll only while that flag is true, then sets it back to
 * the constants[1] value. Because all waits share one monitor, any release wakes every thread
 * waiting here, whatever gate it belongs to. Timed waits that return a result report whether they
 * ended before their full time.
 */
package game3;

public final class WaitGate {
    /**
     * Each flag marks that a wait of its kind has begun; waiters set it to constants[0]!=0 and
     * releases set it to constants[1]!=0.
     */
    private static boolean flagV;
    private static boolean flagL;
    private static boolean flagN;
    public static boolean flagA;
    /**
     * Within this class, ready is assigned only in the static initializer.
     */
    public static boolean ready;
    /**
     * Shared monitor for every wait and notify in the class; wait and notifyAll must hold it,
     * which the synchronized blocks provide.
     */
    private static Object lock;
    private static String constantSource;
    private static int[] constants;

    static {
        initStrings();
        initConstants();
        ready = constants[1] != 0;
        flagA = constants[1] != 0;
        flagV = constants[1] != 0;
        flagL = constants[1] != 0;
        flagN = constants[1] != 0;
        lock = new Object();
    }

    /**
     * Wakes waiters only if flagV is true, and sets the flag after the notify, outside the lock;
     * releaseGateB sets flagV before its wait, so the two work as a pair.
     */
    public static void releaseGateV() {
        if (flagV) {
            Object object = lock;
            synchronized (object) {
                lock.notifyAll();
            }
            flagV = constants[1] != 0;
        }
    }

    public static void releaseGateA() {
        if (flagA) {
            Object object = lock;
            synchronized (object) {
                lock.notifyAll();
            }
            flagA = constants[1] != 0;
        }
    }

    public static void releaseGateN() {
        if (flagN) {
            Object object = lock;
            synchronized (object) {
                lock.notifyAll();
            }
            flagN = constants[1] != 0;
        }
    }

    // Decodes an obfuscated UTF-8 string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] mask = new byte[]{};
        for (int i = 0; i < len; ++i) {
            decoded[i] = (byte) (((data[i] & 255) ^ i * 13 & 255) ^ mask[i * 7 + 3 & 15] & 255);
            decoded[i] = (byte) ((decoded[i] & 255) - (mask[i & 15] & 255) & 255);
        }
        int chk = 0;
        for (int i = 0; i < len; ++i) {
            chk = (chk * 31 + (decoded[i] & 255)) & 65535;
        }
        if (chk != ((data[len] & 255) << 8 | data[len + 1] & 255)) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Sets flagA, then waits up to 350 ms; the variable named deadline holds the start time. If
     * less than 350 ms passed, the wait ended early, by notify, interrupt or spurious wakeup, and
     * the constants[0] result is returned, while a full timeout returns the constants[1] result.
     */
    public static boolean waitForSignalBrief() {
        flagA = constants[0] != 0;
        long deadline = System.currentTimeMillis();
        Object object = lock;
        synchronized (object) {
            try {
                lock.wait(350L);
            } catch (InterruptedException interruptedException) {
            }
        }
        if (System.currentTimeMillis() - deadline < 350L) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    /**
     * Sets flagN so releaseGateN can end this wait; otherwise it returns after 3000 ms, and an
     * interrupt also ends it early.
     */
    public static void waitLongPause() {
        flagN = constants[0] != 0;
        Object object = lock;
        synchronized (object) {
            try {
                lock.wait(3000L);
            } catch (InterruptedException interruptedException) {
            }
        }
    }

    private static void initStrings() {
        constantSource = decodeString(new byte[]{});
    }

    /**
     * Uses the same early-or-timeout test as waitForSignalBrief with a 7000 ms limit, but sets no
     * flag, so a release wakes it only while some other waiter's flag is true.
     */
    public static boolean waitForSignal() {
        long deadline = System.currentTimeMillis();
        Object object = lock;
        synchronized (object) {
            try {
                lock.wait(7000L);
            } catch (InterruptedException interruptedException) {
            }
        }
        if (System.currentTimeMillis() - deadline < 7000L) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    // Packs every four characters of the source string into one int.
    private static void initConstants() {
        int count = constantSource.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; ++i) {
            constants[i] = constantSource.charAt(i * 4) << 24 | constantSource.charAt(i * 4 + 1) << 16
                    | constantSource.charAt(i * 4 + 2) << 8 | constantSource.charAt(i * 4 + 3);
        }
    }

    /**
     * A zero argument waits until notified, because Object.wait(0) has no timeout; a negative
     * argument makes wait throw IllegalArgumentException, which this catch does not handle.
     */
    public static void pauseMillis(long millis) {
        Object object = lock;
        synchronized (object) {
            try {
                lock.wait(millis);
            } catch (InterruptedException interruptedException) {
            }
        }
    }

    public static void pauseBriefly() {
        Object object = lock;
        synchronized (object) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException interruptedException) {
            }
        }
    }

    /**
     * Waits up to 2000 ms after setting flagV, so releaseGateV can end the wait early.
     */
    public static void releaseGateB() {
        flagV = constants[0] != 0;
        Object object = lock;
        synchronized (object) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException interruptedException) {
            }
        }
    }

    /**
     * Waits up to 2000 ms after setting flagL, so releaseGateL can end the wait early.
     */
    public static void releaseGateC() {
        flagL = constants[0] != 0;
        Object object = lock;
        synchronized (object) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException interruptedException) {
            }
        }
    }

    /**
     * Returns the constants[0] result if the 2000 ms wait ended early and the constants[1] result
     * on a full timeout; it sets no flag.
     */
    public static boolean waitAndCheckElapsed() {
        long deadline = System.currentTimeMillis();
        Object object = lock;
        synchronized (object) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException interruptedException) {
            }
        }
        if (System.currentTimeMillis() - deadline < 2000L) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    /**
     * Notifies only while flagL is true, which releaseGateC sets before its wait.
     */
    public static void releaseGateL() {
        if (flagL) {
            Object object = lock;
            synchronized (object) {
                lock.notifyAll();
            }
            flagL = constants[1] != 0;
        }
    }
}
