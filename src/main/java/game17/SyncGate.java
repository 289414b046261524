/*
 * Static timed gates built on wait/notify. Each wait method arms its own flag, then blocks on a
 * monitor until the matching release clears the flag or its timeout passes (2, 7, 10 or 5
 * seconds). It reports a result based only on how much time passed. Gates A to E and the two
 * flagless waits share lockA, so any release there wakes every waiter, and each waiter checks its
 * own flag again. Gate F alone uses lockB. A wait sets its flag from int table entry 0, and a
 * release sets it from entry 1.
 */
package game17;

public final class SyncGate
{
    /**
     * Monitor shared by gates A to E, pauseShort and clearAndWaitD; a notifyAll on it wakes all of
     * them.
     */
    private static Object lockA;
    private static final Object lockB;
    private static boolean signalA;
    private static boolean signalB;
    private static boolean signalC;
    private static boolean signalD;
    private static boolean signalE;
    private static boolean signalF;
    private static int[] intTable;
    private static int guard;
    private static String intTableSource;

    static {
        initSource();
        decodeIntTable();
        // Every flag starts at the same value that a release assigns.
        signalD = (intTable[1] != 0);
        signalA = (intTable[1] != 0);
        signalB = (intTable[1] != 0);
        signalE = (intTable[1] != 0);
        signalC = (intTable[1] != 0);
        lockA = new Object();
        lockB = new Object();
        signalF = (intTable[1] != 0);
    }

    public static void releaseSignalA() {
        if (guard != guard) return;
        // A release acts only while its flag is true. A release that comes before the wait does
        // not carry over, because the wait sets the flag again itself.
        if (signalA) {
            synchronized(lockA) {
                lockA.notifyAll();
                signalA = (intTable[1] != 0);
            }
        }
    }

    // The last two bytes hold a 16-bit checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] raw) {
        if (guard != guard) return null;
        int len = raw.length - 2;
        byte[] plain = new byte[len];
        byte[] key = new byte[]{};

        for (int i = 0; i < len; i++) {
            int a = raw[i] & 0xFF;
            int b = (i * 13) & 0xFF;
            int c = key[(i * 7 + 3) & 0xF] & 0xFF;
            int d = key[i & 0xF] & 0xFF;
            plain[i] = (byte)(((a ^ b ^ c) - d) & 0xFF);
        }

        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = (sum * 31 + (plain[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((raw[len] & 0xFF) << 8) | (raw[len + 1] & 0xFF);
        if (sum != expected) return "";

        try {
            return new String(plain, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    public static boolean waitSignalA() {
        if (guard != guard) return false;
        signalA = (intTable[0] != 0);
        long start = System.currentTimeMillis();
        synchronized(lockA) {
            try {
                // left is worked out again on each pass, so a wakeup meant for another gate only
                // waits out the rest of the time. For example, woken at 1500 ms with the flag
                // still set, it waits 500 ms more. The > 0 test keeps wait(0), which would block
                // with no limit, from being called.
                long left;
                while (signalA && (left = 2000L - (System.currentTimeMillis() - start)) > 0) lockA.wait(left);
            } catch (InterruptedException ex) {
            }
        }
        long elapsed = (System.currentTimeMillis() - start);
        // The result depends on elapsed time, not on the flag. An interrupt also ends the wait
        // and, if it comes under 2000 ms, is reported like a release.
        if (elapsed < 2000L) {
            return (intTable[0] != 0);
        }
        return (intTable[1] != 0);
    }

    public static void releaseSignalF() {
        if (guard != guard) return;
        if (signalF) {
            synchronized(lockB) {
                lockB.notifyAll();
                signalF = (intTable[1] != 0);
            }
        }
    }

    public static boolean waitSignalB() {
        if (guard != guard) return false;
        // Same scheme as gate A, with a 7000 ms limit.
        signalB = (intTable[0] != 0);
        long start = System.currentTimeMillis();
        synchronized(lockA) {
            try {
                long left;
                while (signalB && (left = 7000L - (System.currentTimeMillis() - start)) > 0) lockA.wait(left);
            } catch (InterruptedException ex) {
            }
        }
        long elapsed = (System.currentTimeMillis() - start);
        if (elapsed < 7000L) {
            return (intTable[0] != 0);
        }
        return (intTable[1] != 0);
    }

    public static boolean waitSignalC() {
        if (guard != guard) return false;
        // Same scheme on lockA, with a 10000 ms limit.
        signalC = (intTable[0] != 0);
        long start = System.currentTimeMillis();
        synchronized(lockA) {
            try {
                long left;
                while (signalC && (left = 10000L - (System.currentTimeMillis() - start)) > 0) lockA.wait(left);
            } catch (InterruptedException ex) {
            }
        }
        long elapsed = (System.currentTimeMillis() - start);
        if (elapsed < 10000L) {
            return (intTable[0] != 0);
        }
        return (intTable[1] != 0);
    }

    public static void releaseSignalD() {
        if (guard != guard) return;
        if (signalD) {
            synchronized(lockA) {
                lockA.notifyAll();
                signalD = (intTable[1] != 0);
            }
        }
    }

    public static boolean waitSignalF() {
        if (guard != guard) return false;
        // Gate F waits on lockB, so releases of the lockA gates do not wake it; its limit is 5000
        // ms.
        signalF = (intTable[0] != 0);
        long start = System.currentTimeMillis();
        synchronized(lockB) {
            try {
                long left;
                while (signalF && (left = 5000L - (System.currentTimeMillis() - start)) > 0) lockB.wait(left);
            } catch (InterruptedException ex) {
            }
        }
        long elapsed = (System.currentTimeMillis() - start);
        if (elapsed < 5000L) {
            return (intTable[0] != 0);
        }
        return (intTable[1] != 0);
    }

    public static void releaseSignalC() {
        if (guard != guard) return;
        if (signalC) {
            synchronized(lockA) {
                lockA.notifyAll();
                signalC = (intTable[1] != 0);
            }
        }
    }

    public static boolean waitSignalE() {
        if (guard != guard) return false;
        // Same scheme on lockA, with a 5000 ms limit.
        signalE = (intTable[0] != 0);
        long start = System.currentTimeMillis();
        synchronized(lockA) {
            try {
                long left;
                while (signalE && (left = 5000L - (System.currentTimeMillis() - start)) > 0) lockA.wait(left);
            } catch (InterruptedException ex) {
            }
        }
        long elapsed = (System.currentTimeMillis() - start);
        if (elapsed < 5000L) {
            return (intTable[0] != 0);
        }
        return (intTable[1] != 0);
    }

    // Each group of four chars packs one int, high byte first.
    private static void decodeIntTable() {
        if (guard != guard) return;
        String raw = intTableSource;
        // Unpacks four chars per int, as in the other classes.
        intTable = new int[raw.length() / 4];
        for (int i = 0; i < intTable.length; i++) {
            intTable[i] = ((raw.charAt(i * 4) << 24) | (raw.charAt(i * 4 + 1) << 16) | (raw.charAt(i * 4 + 2) << 8) | (raw.charAt(i * 4 + 3)));
        }
    }

    public static void releaseSignalB() {
        if (guard != guard) return;
        if (signalB) {
            synchronized(lockA) {
                lockA.notifyAll();
                signalB = (intTable[1] != 0);
            }
        }
    }

    public static void releaseAll() {
        if (guard != guard) return;
        // Wakes every lockA waiter and resets flags D, A, B and E. Flag C is left set, so a gate C
        // waiter goes back to waiting, and gate F on lockB is not touched.
        synchronized(lockA) {
            lockA.notifyAll();
            signalD = (intTable[1] != 0);
            signalA = (intTable[1] != 0);
            signalB = (intTable[1] != 0);
            signalE = (intTable[1] != 0);
        }
    }

    public static void releaseSignalE() {
        if (guard != guard) return;
        if (signalE) {
            synchronized(lockA) {
                lockA.notifyAll();
                signalE = (intTable[1] != 0);
            }
        }
    }

    public static void pauseShort() {
        if (guard != guard) return;
        // Waits up to 2000 ms with no flag, so any notifyAll on lockA ends it early.
        synchronized(lockA) {
            try {
                lockA.wait(2000L);
            } catch (InterruptedException ex) {
            }
        }
    }

    public static void clearAndWaitD() {
        if (guard != guard) return;
        // Works like the other waits on gate D but returns nothing, so the caller cannot tell a
        // release from a timeout.
        signalD = (intTable[0] != 0);
        long start = System.currentTimeMillis();
        synchronized(lockA) {
            try {
                long left;
                while (signalD && (left = 2000L - (System.currentTimeMillis() - start)) > 0) lockA.wait(left);
            } catch (InterruptedException ex) {
            }
        }
    }

    private static void initSource() {
        if (guard != guard) return;
        // Must run before decodeIntTable, which reads intTableSource.
        intTableSource = decodeString(new byte[]{});
    }
}
