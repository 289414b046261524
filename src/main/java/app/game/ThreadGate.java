package app.game;

public final class ThreadGate {

    /**
     * Only waitForSignalI and releaseI use this monitor.
     */
    private static final Object secondLock = new Object();  // separate lock for signal I
    private static Object lock = new Object();
    private static boolean signalE;
    private static boolean signalF;
    private static boolean signalG;
    private static boolean signalH;
    private static boolean signalI;
    private static boolean signalCF;

    private static int[] numberTable;
    private static String encodedSource;

    static {
        initStrings();
        initNumberTable();
        // All six flags start from numberTable[1] != 0, the same value the release methods store.
        signalE = numberTable[1] != 0;
        signalF = numberTable[1] != 0;
        signalG = numberTable[1] != 0;
        signalH = numberTable[1] != 0;
        signalCF = numberTable[1] != 0;
        signalI = numberTable[1] != 0;
    }

    public static void releaseAll() {
        synchronized (lock) {
            lock.notifyAll();
            signalE = numberTable[1] != 0;
            signalF = numberTable[1] != 0;
            signalG = numberTable[1] != 0;
            signalH = numberTable[1] != 0;
        }
    }

    public static void releaseE() {
        // The flag is read before the lock is taken; when it does not hold, the call does nothing
        // and no waiter is woken.
        if (signalE) {
            synchronized (lock) {
                lock.notifyAll();
                signalE = numberTable[1] != 0;
            }
        }
    }

    public static void releaseF() {
        if (signalF) {
            synchronized (lock) {
                lock.notifyAll();
                signalF = numberTable[1] != 0;
            }
        }
    }

    public static void releaseG() {
        if (signalG) {
            synchronized (lock) {
                lock.notifyAll();
                signalG = numberTable[1] != 0;
            }
        }
    }

    public static void releaseH() {
        if (signalH) {
            synchronized (lock) {
                lock.notifyAll();
                signalH = numberTable[1] != 0;
            }
        }
    }

    public static void releaseCF() {
        if (signalCF) {
            synchronized (lock) {
                lock.notifyAll();
                signalCF = numberTable[1] != 0;
            }
        }
    }

    public static void releaseI() {
        // Works on secondLock, so only waitForSignalI can be woken here.
        if (signalI) {
            synchronized (secondLock) {
                secondLock.notifyAll();
                signalI = numberTable[1] != 0;
            }
        }
    }

    /**
     * No flag is checked, so any notifyAll on lock, the two-second timeout or an interrupt ends
     * this wait.
     */
    public static void waitLockTwoSeconds() {
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException ignored) {
            }
        }
    }

    public static void waitAfterClearE() {
        // The flag is set before the lock is taken, so a release that arrives in between resets it
        // and the loop below ends at once.
        signalE = numberTable[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                // The remaining time is recomputed on every wake: woken at 300 ms with the flag
                // still set, the loop waits 1700 ms more, and it ends once the remainder reaches
                // zero.
                long left;
                while (signalE && (left = 2000L - (System.currentTimeMillis() - start)) > 0) lock.wait(left);
            } catch (InterruptedException ignored) {
            }
        }
    }

    public static boolean waitForSignalF() {
        signalF = numberTable[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                long left;
                while (signalF && (left = 2000L - (System.currentTimeMillis() - start)) > 0) lock.wait(left);
            } catch (InterruptedException ignored) {
            }
        }
        // Elapsed time, not the flag, picks the result: under 2000 ms returns numberTable[0] != 0,
        // otherwise numberTable[1] != 0; an interrupt also ends the loop early and so gives the
        // first result.
        if (System.currentTimeMillis() - start < 2000L) {
            return numberTable[0] != 0;
        } else {
            return numberTable[1] != 0;
        }
    }

    public static boolean waitForSignalG() {
        signalG = numberTable[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                long left;
                while (signalG && (left = 7000L - (System.currentTimeMillis() - start)) > 0) lock.wait(left);
            } catch (InterruptedException ignored) {
            }
        }
        // The result is chosen as above but against 7000 ms, so a release at 6 seconds still
        // counts as in time.
        if (System.currentTimeMillis() - start < 7000L) {
            return numberTable[0] != 0;
        } else {
            return numberTable[1] != 0;
        }
    }

    public static boolean waitForSignalH() {
        signalH = numberTable[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                long left;
                while (signalH && (left = 5000L - (System.currentTimeMillis() - start)) > 0) lock.wait(left);
            } catch (InterruptedException ignored) {
            }
        }
        // The cutoff here is 5000 ms, matching the loop limit above.
        if (System.currentTimeMillis() - start < 5000L) {
            return numberTable[0] != 0;
        } else {
            return numberTable[1] != 0;
        }
    }

    public static boolean waitForSignalCF() {
        // releaseAll notifies lock but does not reset this flag, so the loop waits again; only
        // releaseCF or the 10000 ms limit ends it, apart from an interrupt.
        signalCF = numberTable[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                long left;
                while (signalCF && (left = 10000L - (System.currentTimeMillis() - start)) > 0) lock.wait(left);
            } catch (InterruptedException ignored) {
            }
        }
        if (System.currentTimeMillis() - start < 10000L) {
            return numberTable[0] != 0;
        } else {
            return numberTable[1] != 0;
        }
    }

    public static boolean waitForSignalI() {
        // Waits on secondLock for up to 5000 ms; besides an interrupt, only releaseI can end it
        // before the timeout.
        signalI = numberTable[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (secondLock) {
            try {
                long left;
                while (signalI && (left = 5000L - (System.currentTimeMillis() - start)) > 0) secondLock.wait(left);
            } catch (InterruptedException ignored) {
            }
        }
        if (System.currentTimeMillis() - start < 5000L) {
            return numberTable[0] != 0;
        } else {
            return numberTable[1] != 0;
        }
    }

    // Every four chars of the source pack into one int.
    private static void initNumberTable() {
        // Leftover characters beyond a multiple of four are ignored, as in the other packing
        // loops.
        int count = encodedSource.length() / 4;
        numberTable = new int[count];
        for (int i = 0; i < count; i++) {
            numberTable[i] = (encodedSource.charAt(i * 4) << 24)
                    | (encodedSource.charAt(i * 4 + 1) << 16)
                    | (encodedSource.charAt(i * 4 + 2) << 8)
                    | encodedSource.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        encodedSource = decodeString(new byte[]{});
    }

    private static String decodeString(byte[] encoded) {
        int contentLen = encoded.length - 2;
        byte[] decoded = new byte[contentLen];
        byte[] key = new byte[] {};

        for (int i = 0; i < contentLen; i++) {
            // Each content byte is XORed with (i*13)&255 and a key byte, then has a second key
            // byte subtracted modulo 256; for i = 20 the first term is 260 & 255 = 4.
            int val = ((encoded[i] & 255) ^ ((i * 13) & 255)) ^ (key[((i * 7 + 3) & 15)] & 255);
            val = (val - (key[(i & 15)] & 255)) & 255;
            decoded[i] = (byte) val;
        }

        int checksum = 0;
        for (int i = 0; i < contentLen; i++) {
            checksum = (checksum * 31 + (decoded[i] & 255)) & 65535;
        }
        // The final two input bytes form the expected checksum, high byte first; any mismatch or a
        // failed UTF-8 conversion yields an empty string.
        int expected = ((encoded[contentLen] & 255) << 8) | (encoded[contentLen + 1] & 255);
        if (checksum != expected) return "";
        try {
            return new String(decoded, 0, contentLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
