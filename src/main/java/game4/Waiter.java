/*
 * Gives game threads timed waits on one shared lock, where flags let a notify call cut a wait
 * short. Each waitForSignal method assigns its flag intTable[0] != 0 and waits on the lock up to a
 * fixed time. The matching notifySignal method acts only while its flag is true, calls notifyAll
 * and then assigns the flag intTable[1] != 0. Because every wait uses the same lock, any notify
 * wakes every waiting thread, including pause, pauseMillis and the elapsed checks. The elapsed
 * checks time the wait and report whether the full timeout passed.
 */
package game4;

public final class Waiter {
    private static Object lock;
    private static boolean signalA;
    private static boolean signalB;
    private static boolean signalC;
    private static boolean signalD;
    /**
     * Public flag given its starting value in the static initializer.
     */
    public static boolean ready;
    private static int opaqueGuard;
    private static String intTableSource;
    private static int[] intTable;

    static {
        // The table source must be decoded before buildIntTable, and the table must exist before
        // the flags read it.
        initTableSource();
        buildIntTable();
        ready = intTable[1] != 0;
        signalB = intTable[1] != 0;
        signalA = intTable[1] != 0;
        signalD = intTable[1] != 0;
        signalC = intTable[1] != 0;
        // Shared monitor for every wait and notify in this class.
        lock = new Object();
    }

    /**
     * Does nothing unless signalA is true. notifyAll must be called while holding the lock, or it
     * throws IllegalMonitorStateException.
     */
    public static void notifySignalA() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        if (signalA) {
            synchronized (lock) {
                lock.notifyAll();
            }
            signalA = intTable[1] != 0;
        }
    }

    public static void notifySignalB() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        if (signalB) {
            synchronized (lock) {
                lock.notifyAll();
            }
            signalB = intTable[1] != 0;
        }
    }

    public static void notifySignalC() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        if (signalC) {
            synchronized (lock) {
                lock.notifyAll();
            }
            signalC = intTable[1] != 0;
        }
    }

    // Decodes an obfuscated UTF-8 string; yields an empty string when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        // The last two bytes are the checksum, so the input needs at least two bytes.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[] {};

        for (int index = 0; index < length; ++index) {
            decoded[index] =
                    (byte)
                            (((data[index] & 255)
                                                    ^ (index * 13 & 255)
                                                    ^ (key[(index * 7 + 3) & 15] & 255))
                                            - (key[index & 15] & 255)
                                    & 255);
        }
        int hash = 0;
        for (int index = 0; index < length; ++index) {
            hash = (hash * 31 + (decoded[index] & 255)) & '\uffff';
        }
        int expected = ((data[length] & 255) << 8) | (data[length + 1] & 255);
        if (hash != expected) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Returns intTable[1] != 0 when at least 350 ms passed, from a timeout or a late wake. It
     * returns intTable[0] != 0 when something ended the wait sooner: a notify, an interrupt or a
     * spurious wakeup.
     */
    public static boolean waitForSignalB() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        signalB = intTable[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lock) {
            try {
                // The exception is swallowed, so an interrupt only ends the wait early, and wait
                // clears the thread's interrupt status when it throws.
                lock.wait(350L);
            } catch (InterruptedException e) {
            }
        }
        return System.currentTimeMillis() - startTime >= 350L ? intTable[1] != 0 : intTable[0] != 0;
    }

    /**
     * Waits up to 3 s and reports nothing, so callers can't tell a notify from a timeout.
     */
    public static void waitForSignalC() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        signalC = intTable[0] != 0;
        synchronized (lock) {
            try {
                lock.wait(3000L);
            } catch (InterruptedException e) {
            }
        }
    }

    private static void initTableSource() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        intTableSource = decodeString(new byte[] {});
    }

    /**
     * Sets no flag, so only a notify that passes its own flag check, or an interrupt, ends this 7
     * s wait early.
     */
    public static boolean waitLongAndCheck() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        long startTime = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(7000L);
            } catch (InterruptedException e) {
            }
        }
        return System.currentTimeMillis() - startTime >= 7000L ? intTable[1] != 0 : intTable[0] != 0;
    }

    // Packs every four chars of the decoded source into one int.
    private static void buildIntTable() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        String source = intTableSource;
        int count;
        // Characters beyond a multiple of four are ignored.
        intTable = new int[count = source.length() / 4];
        for (int index = 0; index < count; ++index) {
            intTable[index] =
                    source.charAt(index * 4) << 24
                            | source.charAt(index * 4 + 1) << 16
                            | source.charAt(index * 4 + 2) << 8
                            | source.charAt(index * 4 + 3);
        }
    }

    /**
     * A value of 0 waits with no timeout until notified or interrupted; a negative value makes
     * wait throw IllegalArgumentException, which is not caught here.
     */
    public static void pauseMillis(long millis) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        synchronized (lock) {
            try {
                lock.wait(millis);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Fixed 2 s wait with no flag of its own.
     */
    public static void pause() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Arms signalA so that notifySignalA can end this wait before the 2 s timeout.
     */
    public static void waitForSignalA() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        signalA = intTable[0] != 0;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void waitForSignalD() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        signalD = intTable[0] != 0;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Same elapsed check as waitForSignalB, but with a 2 s limit and no flag.
     */
    public static boolean waitAndCheckElapsed() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        long startTime = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
            }
        }
        return System.currentTimeMillis() - startTime >= 2000L ? intTable[1] != 0 : intTable[0] != 0;
    }

    /**
     * Does nothing unless signalD is true, so a call made before waitForSignalD has assigned the
     * flag is lost.
     */
    public static void notifySignalD() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        if (signalD) {
            synchronized (lock) {
                lock.notifyAll();
            }
            signalD = intTable[1] != 0;
        }
    }
}
