package game21;

public final class SignalWaiter {
    private static final Object altLock;
    private static int[] constants;
    private static String constantsSource;
    private static boolean flagC;
    private static boolean flagE;
    private static boolean flagF;
    private static boolean flagG;
    private static boolean flagH;
    private static boolean flagI;
    private static Object lock;
    private static int opaqueCheck;

    static {
        initStrings();
        initConstants();
        // The flags are set from the constant table, so initConstants must already have run.
        flagE = constants[1] != 0;
        flagF = constants[1] != 0;
        flagG = constants[1] != 0;
        flagH = constants[1] != 0;
        flagC = constants[1] != 0;
        lock = new Object();
        altLock = new Object();
        flagI = constants[1] != 0;
    }

    public static void signalF() {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        // The flag is read outside the lock, and notifyAll is called only while it is set.
        if (flagF) {
            synchronized (lock) {
                lock.notifyAll();
                // The flag is changed while holding the lock, so the waiter sees the new value
                // when it wakes.
                flagF = constants[1] != 0;
            }
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        int dataLen = encoded.length - 2;
        byte[] decoded = new byte[dataLen];
        byte[] key = {};
        for (int i2 = 0; i2 < dataLen; i2++) {
            int idx1 = ((i2 * 7) + 3) & 15;
            int idx2 = i2 & 15;
            decoded[i2] = (byte) ((((encoded[i2] & 255) ^ ((i2 * 13) & 255)) ^ (key[idx1] & 255)) - (key[idx2] & 255));
        }
        int hash = 0;
        for (int i3 = 0; i3 < dataLen; i3++) {
            hash = ((hash * 31) + (decoded[i3] & 255)) & 65535;
        }
        int storedHash = ((encoded[dataLen] & 255) << 8) | (encoded[dataLen + 1] & 255);
        if (hash != storedHash) {
            return "";
        }
        try {
            return new String(decoded, 0, dataLen, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    // Waits up to 2 s; true if signalled before the timeout.
    public static boolean waitFlagF() {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        // The flag is set before the start time is taken, so a signal sent before this call is not
        // seen.
        flagF = constants[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lock) {
            try {
                // The remaining time is worked out again after each wakeup; a waiter woken at 800
                // ms by another flag's signal waits up to 1200 ms more.
                long left;
                while (flagF && (left = 2000L - (System.currentTimeMillis() - startTime)) > 0) lock.wait(left);
            } catch (InterruptedException e) {
            }
        }
        // The result depends only on elapsed time, not on the flag, so an interrupt before 2000 ms
        // gives the same result as a signal.
        if (System.currentTimeMillis() - startTime < 2000) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    public static void signalI() {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        if (flagI) {
            synchronized (altLock) {
                altLock.notifyAll();
                flagI = constants[1] != 0;
            }
        }
    }

    /**
     * This follows the same steps as waitFlagF on lock, with a 7000 ms limit.
     */
    public static boolean waitFlagG() {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        flagG = constants[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lock) {
            try {
                long left;
                while (flagG && (left = 7000L - (System.currentTimeMillis() - startTime)) > 0) lock.wait(left);
            } catch (InterruptedException e) {
            }
        }
        if (System.currentTimeMillis() - startTime < 7000) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    /**
     * This follows the same steps as waitFlagF on lock, with a 10000 ms limit.
     */
    public static boolean waitFlagC() {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        flagC = constants[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lock) {
            try {
                long left;
                while (flagC && (left = 10000L - (System.currentTimeMillis() - startTime)) > 0) lock.wait(left);
            } catch (InterruptedException e) {
            }
        }
        if (System.currentTimeMillis() - startTime < 10000) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    public static void signalE() {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        if (flagE) {
            synchronized (lock) {
                lock.notifyAll();
                flagE = constants[1] != 0;
            }
        }
    }

    /**
     * This follows the same steps on altLock, with a 5000 ms limit, so only signalI can end it
     * early.
     */
    public static boolean waitFlagI() {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        flagI = constants[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (altLock) {
            try {
                long left;
                while (flagI && (left = 5000L - (System.currentTimeMillis() - startTime)) > 0) altLock.wait(left);
            } catch (InterruptedException e) {
            }
        }
        if (System.currentTimeMillis() - startTime < 5000) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    public static void signalC() {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        if (flagC) {
            synchronized (lock) {
                lock.notifyAll();
                flagC = constants[1] != 0;
            }
        }
    }

    /**
     * This follows the same steps as waitFlagF on lock, with a 5000 ms limit.
     */
    public static boolean waitFlagH() {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        flagH = constants[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lock) {
            try {
                long left;
                while (flagH && (left = 5000L - (System.currentTimeMillis() - startTime)) > 0) lock.wait(left);
            } catch (InterruptedException e) {
            }
        }
        if (System.currentTimeMillis() - startTime < 5000) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    // Unpacks the constant table, four chars per int.
    private static void initConstants() {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        String src = constantsSource;
        int count = src.length() / 4;
        constants = new int[count];
        for (int i2 = 0; i2 < count; i2++) {
            // Each int is built from four chars, high first, as in the other constant tables in
            // this package.
            constants[i2] = (((src.charAt(i2 * 4) << 24) | (src.charAt((i2 * 4) + 1) << 16)) | (src.charAt((i2 * 4) + 2) << 8)) | src.charAt((i2 * 4) + 3);
        }
    }

    public static void signalG() {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        if (flagG) {
            synchronized (lock) {
                lock.notifyAll();
                flagG = constants[1] != 0;
            }
        }
    }

    public static void signalAll() {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        synchronized (lock) {
            lock.notifyAll();
            flagE = constants[1] != 0;
            flagF = constants[1] != 0;
            flagG = constants[1] != 0;
            flagH = constants[1] != 0;
        }
    }

    public static void signalH() {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        if (flagH) {
            synchronized (lock) {
                lock.notifyAll();
                flagH = constants[1] != 0;
            }
        }
    }

    /**
     * This waits once for up to 2000 ms on lock; any notifyAll on lock ends it early, and no flag
     * is involved.
     */
    public static void pause() {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void pauseE() {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        // This works like waitFlagF but for flag E, and it returns no result.
        flagE = constants[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lock) {
            try {
                long left;
                while (flagE && (left = 2000L - (System.currentTimeMillis() - startTime)) > 0) lock.wait(left);
            } catch (InterruptedException e) {
            }
        }
    }

    private static void initStrings() {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        // This only sets constantsSource, which initConstants then reads.
        byte[] encodedConstants = {};
        constantsSource = decodeString(encodedConstants);
    }
}
