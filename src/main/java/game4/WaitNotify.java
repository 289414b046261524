/*
 * Lets threads block for a fixed time until another thread signals them, using one flag per
 * wait/notify pair on two shared monitors. A waiter sets its flag from flagValues[0], waits in a
 * loop while the flag is unchanged and time remains, then reports from the elapsed time whether it
 * returned early. The matching notify call acts only while that flag is still set; it wakes every
 * thread waiting on the monitor and resets the flag from flagValues[1]. monitorF serves only
 * waitForI and notifySecond, and every other pair shares monitorE.
 */
package game4;

public final class WaitNotify {
    private static final Object monitorF;

    private static Object monitorE;
    private static String encodedStrings;
    private static int[] flagValues;

    private static boolean signalE;
    private static boolean signalF;
    private static boolean signalG;
    private static boolean signalH;
    private static boolean signalC;
    private static boolean signalI;

    /**
     * Pairs with waitForF. notifyAll wakes every waiter on monitorE, but the others recheck their
     * own flags and wait again for their remaining time.
     */
    public static void notifyFirst() {
        if (signalF) {
            synchronized (monitorE) {
                monitorE.notifyAll();
                signalF = flagValues[1] != 0;
            }
        }
    }

    // Decodes an encoded byte array; the last two bytes hold a checksum of the decoded text
    private static String decodeString(byte[] encoded) {
        int dataLen = encoded.length - 2;
        byte[] data = new byte[dataLen];
        byte[] key = {};

        for (int i = 0; i < dataLen; i++) {
            data[i] = (byte) ((((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (key[((i * 7) + 3) & 0x0f] & 0xFF)) - (key[i & 0x0f] & 0xFF) & 0xff);
        }
        int cs = 0;
        for (int i = 0; i < dataLen; i++) {
            cs = (cs * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        if (cs != (((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(data, 0, data.length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Returns whether a notify came before the timeout
    public static boolean waitForF() {
        // The flag is set before the lock is taken, so a notifyFirst that runs before this line
        // finds the flag in its reset state and does nothing.
        signalF = flagValues[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (monitorE) {
            try {
                long left;
                while (signalF && (left = 2000L - (System.currentTimeMillis() - start)) > 0) monitorE.wait(left);
            } catch (InterruptedException ignored) {
            }
        }
        // Elapsed time is measured after the wait ends: a notify at 1200 ms gives 1200 < 2000 and
        // the flagValues[0] result, while a full 2000 ms gives the flagValues[1] result. An
        // interrupt also ends the wait and counts like a notify.
        if (System.currentTimeMillis() - start < 2000L) {
            return flagValues[0] != 0;
        }
        return flagValues[1] != 0;
    }

    /**
     * Pairs with waitForI; it is the only notifier on monitorF, so it never wakes waiters on
     * monitorE.
     */
    public static void notifySecond() {
        if (signalI) {
            synchronized (monitorF) {
                monitorF.notifyAll();
                signalI = flagValues[1] != 0;
            }
        }
    }

    /**
     * Same scheme as waitForF with signalG and a 7000 ms limit; notifyThird ends it early.
     */
    public static boolean waitLong() {
        signalG = flagValues[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (monitorE) {
            try {
                long left;
                while (signalG && (left = 7000L - (System.currentTimeMillis() - start)) > 0) monitorE.wait(left);
            } catch (InterruptedException ignored) {
            }
        }
        if (System.currentTimeMillis() - start < 7000L) {
            return flagValues[0] != 0;
        }
        return flagValues[1] != 0;
    }

    /**
     * Same scheme with signalC and a 10000 ms limit; notifyFourth ends it early. resetAll does not
     * touch signalC, so only notifyFourth or the timeout ends this wait.
     */
    public static boolean waitVeryLong() {
        signalC = flagValues[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (monitorE) {
            try {
                long left;
                while (signalC && (left = 10000L - (System.currentTimeMillis() - start)) > 0) monitorE.wait(left);
            } catch (InterruptedException ignored) {
            }
        }
        if (System.currentTimeMillis() - start < 10000L) {
            return flagValues[0] != 0;
        }
        return flagValues[1] != 0;
    }

    /**
     * Pairs with awaitE.
     */
    public static void notifySixth() {
        if (signalE) {
            synchronized (monitorE) {
                monitorE.notifyAll();
                signalE = flagValues[1] != 0;
            }
        }
    }

    /**
     * Same scheme with signalI on monitorF and a 5000 ms limit; resetAll does not touch signalI.
     */
    public static boolean waitForI() {
        signalI = flagValues[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (monitorF) {
            try {
                long left;
                while (signalI && (left = 5000L - (System.currentTimeMillis() - start)) > 0) monitorF.wait(left);
            } catch (InterruptedException ignored) {
            }
        }
        if (System.currentTimeMillis() - start < 5000L) {
            return flagValues[0] != 0;
        }
        return flagValues[1] != 0;
    }

    /**
     * Pairs with waitVeryLong.
     */
    public static void notifyFourth() {
        if (signalC) {
            synchronized (monitorE) {
                monitorE.notifyAll();
                signalC = flagValues[1] != 0;
            }
        }
    }

    /**
     * Same scheme with signalH on monitorE and a 5000 ms limit; notifyFifth ends it early.
     */
    public static boolean waitForH() {
        signalH = flagValues[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (monitorE) {
            try {
                long left;
                while (signalH && (left = 5000L - (System.currentTimeMillis() - start)) > 0) monitorE.wait(left);
            } catch (InterruptedException ignored) {
            }
        }
        if (System.currentTimeMillis() - start < 5000L) {
            return flagValues[0] != 0;
        }
        return flagValues[1] != 0;
    }

    // Each int is packed from four consecutive chars of the source string
    private static void initFlagValues() {
        String flagStr = encodedStrings;
        flagValues = new int[flagStr.length() / 4];
        for (int i = 0; i < flagValues.length; i++) {
            flagValues[i] = (flagStr.charAt(i * 4) << 24) | (flagStr.charAt(i * 4 + 1) << 16) | (flagStr.charAt(i * 4 + 2) << 8) | flagStr.charAt(i * 4 + 3);
        }
    }

    /**
     * Pairs with waitLong.
     */
    public static void notifyThird() {
        if (signalG) {
            synchronized (monitorE) {
                monitorE.notifyAll();
                signalG = flagValues[1] != 0;
            }
        }
    }

    /**
     * Resets four of the six flags (E, F, G and H) under the lock and wakes every waiter on
     * monitorE, so the waits on those flags end; signalC and signalI are left as they are.
     */
    public static void resetAll() {
        synchronized (monitorE) {
            monitorE.notifyAll();
            signalE = flagValues[1] != 0;
            signalF = flagValues[1] != 0;
            signalG = flagValues[1] != 0;
            signalH = flagValues[1] != 0;
        }
    }

    /**
     * Pairs with waitForH.
     */
    public static void notifyFifth() {
        if (signalH) {
            synchronized (monitorE) {
                monitorE.notifyAll();
                signalH = flagValues[1] != 0;
            }
        }
    }

    /**
     * A single wait of up to 2000 ms with no flag, so any notifyAll on monitorE, from any notifier
     * or from resetAll, ends it at once.
     */
    public static void awaitShort() {
        synchronized (monitorE) {
            try {
                monitorE.wait(2000L);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Like waitForF with signalE and a 2000 ms limit, but it reports nothing about whether it was
     * notified or timed out.
     */
    public static void awaitE() {
        signalE = flagValues[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (monitorE) {
            try {
                long left;
                while (signalE && (left = 2000L - (System.currentTimeMillis() - start)) > 0) monitorE.wait(left);
            } catch (InterruptedException ignored) {
            }
        }
    }

    private static void initEncodedStrings() {
        encodedStrings = decodeString(new byte[]{});
    }

    static {
        initEncodedStrings();
        initFlagValues();
        // The flags start in the same state the notifiers reset them to, and encodedStrings must
        // be decoded before initFlagValues reads it.
        signalE = flagValues[1] != 0;
        signalF = flagValues[1] != 0;
        signalG = flagValues[1] != 0;
        signalH = flagValues[1] != 0;
        signalC = flagValues[1] != 0;
        monitorE = new Object();
        monitorF = new Object();
        signalI = flagValues[1] != 0;
    }
}
