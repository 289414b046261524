package game23;

public final class ThreadSignals {
    private static boolean flagH;
    /**
     * Monitor used only for flag I. Its waiters are never woken by notifyAll calls on lockE, and
     * notifyI does not disturb lockE waiters.
     */
    private static final Object lockI;
    private static int opConstant;
    private static boolean flagF;
    private static int[] signalConstants;
    private static boolean flagC;
    private static Object lockE;
    private static boolean flagI;
    private static boolean flagE;
    private static String signalConstantsSource;
    private static boolean flagG;

    static {
        initSignalStrings();
        initSignalConstants();
        // Every flag starts from the same value the notify methods store after signalling.
        flagE = signalConstants[1] != 0;
        ThreadSignals.flagF = (signalConstants[1] != 0);
        ThreadSignals.flagG = (signalConstants[1] != 0);
        ThreadSignals.flagH = (signalConstants[1] != 0);
        ThreadSignals.flagC = (signalConstants[1] != 0);
        ThreadSignals.lockE = new Object();
        lockI = new Object();
        ThreadSignals.flagI = (signalConstants[1] != 0);
    }

    public static void notifyF() {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        // notifyAll runs only while flagF is true. The flag is changed inside the lock so a waiter
        // sees the new value when it reacquires lockE.
        if (flagF) {
            synchronized (lockE) {
                lockE.notifyAll();
                ThreadSignals.flagF = (signalConstants[1] != 0);
            }
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] encrypted) {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        int length = encrypted.length - 2;
        byte[] array = new byte[length];
        byte[] key = {};
        int index = 0;
        while (index < length) {
            array[index] = (byte) (((encrypted[index] & 0xFF ^ (index * 13 & 0xFF) ^ (key[index * 7 + 3 & 0xF] & 0xFF)) - (key[index & 0xF] & 0xFF)) & 0xFF);
            ++index;
        }
        int position = 0;
        int checksum = 0;
        while (position < length) {
            checksum = checksum * 31 + (array[position] & 0xFF) & 0xFFFF;
            ++position;
        }
        if (checksum != ((encrypted[length] & 0xFF) << 8 | (encrypted[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    public static boolean waitForSignalF() {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        // The flag is stored before the lock is taken. A notifyF that arrives before wait begins
        // still changes the flag, which the loop tests before its first wait.
        ThreadSignals.flagF = (signalConstants[0] != 0);
        long start = System.currentTimeMillis();
        synchronized (lockE) {
            try {
                // Each wait uses only the time left of the 2000 ms budget, recomputed after every
                // wake. Wakeups from the other flags sharing lockE therefore do not extend the
                // total: woken at 600 ms, the next wait is 1400 ms.
                long left;
                while (ThreadSignals.flagF && (left = 2000L - (System.currentTimeMillis() - start)) > 0) lockE.wait(left);
            } catch (InterruptedException ex) {}
        }
        // The result depends on elapsed time, not on the flag. Woken at 1500 ms gives
        // signalConstants[0] != 0, while a full 2000 ms gives signalConstants[1] != 0. An
        // interrupt ends the loop early and so also yields the first result.
        if (System.currentTimeMillis() - start < 2000L) {
            return signalConstants[0] != 0;
        }
        return signalConstants[1] != 0;
    }

    public static void notifyI() {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        if (flagI) {
            synchronized (lockI) {
                lockI.notifyAll();
                ThreadSignals.flagI = (signalConstants[1] != 0);
            }
        }
    }

    public static boolean waitForSignalG() {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        // Same pattern as waitForSignalF with a 7000 ms budget. notifyAllFlags also changes flagG,
        // so it can end this wait.
        ThreadSignals.flagG = (signalConstants[0] != 0);
        long start = System.currentTimeMillis();
        synchronized (lockE) {
            try {
                long left;
                while (ThreadSignals.flagG && (left = 7000L - (System.currentTimeMillis() - start)) > 0) lockE.wait(left);
            } catch (InterruptedException ex) {}
        }
        if (System.currentTimeMillis() - start < 7000L) {
            return signalConstants[0] != 0;
        }
        return signalConstants[1] != 0;
    }

    public static boolean waitForSignalC() {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        // Same pattern with a 10000 ms budget. notifyAllFlags wakes this loop but leaves flagC
        // unchanged, so the loop goes back to waiting.
        ThreadSignals.flagC = (signalConstants[0] != 0);
        long start = System.currentTimeMillis();
        synchronized (lockE) {
            try {
                long left;
                while (ThreadSignals.flagC && (left = 10000L - (System.currentTimeMillis() - start)) > 0) lockE.wait(left);
            } catch (InterruptedException ex) {}
        }
        if (System.currentTimeMillis() - start < 10000L) {
            return signalConstants[0] != 0;
        }
        return signalConstants[1] != 0;
    }

    public static void notifyE() {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        if (flagE) {
            synchronized (lockE) {
                lockE.notifyAll();
                ThreadSignals.flagE = (signalConstants[1] != 0);
            }
        }
    }

    public static boolean waitForSignalI() {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        // Same pattern with a 5000 ms budget, but on lockI, so only notifyI can end it before the
        // timeout.
        ThreadSignals.flagI = (signalConstants[0] != 0);
        long start = System.currentTimeMillis();
        synchronized (lockI) {
            try {
                long left;
                while (ThreadSignals.flagI && (left = 5000L - (System.currentTimeMillis() - start)) > 0) lockI.wait(left);
            } catch (InterruptedException ex) {}
        }
        if (System.currentTimeMillis() - start < 5000L) {
            return signalConstants[0] != 0;
        }
        return signalConstants[1] != 0;
    }

    public static void notifyC() {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        if (flagC) {
            synchronized (lockE) {
                lockE.notifyAll();
                ThreadSignals.flagC = (signalConstants[1] != 0);
            }
        }
    }

    public static boolean waitForSignalH() {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        // Same pattern on lockE with a 5000 ms budget.
        ThreadSignals.flagH = (signalConstants[0] != 0);
        long start = System.currentTimeMillis();
        synchronized (lockE) {
            try {
                long left;
                while (ThreadSignals.flagH && (left = 5000L - (System.currentTimeMillis() - start)) > 0) lockE.wait(left);
            } catch (InterruptedException ex) {}
        }
        if (System.currentTimeMillis() - start < 5000L) {
            return signalConstants[0] != 0;
        }
        return signalConstants[1] != 0;
    }

    // Unpacks four chars of the source string into each int.
    private static void initSignalConstants() {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        String source = signalConstantsSource;
        int count = source.length() / 4;
        signalConstants = new int[count];
        int index = 0;
        while (index < count) {
            // Packs four chars into one int with shifts and OR, as in EntityList.
            signalConstants[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
            ++index;
        }
    }

    public static void notifyG() {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        if (flagG) {
            synchronized (lockE) {
                lockE.notifyAll();
                ThreadSignals.flagG = (signalConstants[1] != 0);
            }
        }
    }

    /**
     * Unlike the single-flag notifies, this resets its flags without testing them first and covers
     * E, F, G and H only. flagC and flagI keep their values.
     */
    public static void notifyAllFlags() {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        synchronized (lockE) {
            lockE.notifyAll();
            ThreadSignals.flagE = (signalConstants[1] != 0);
            ThreadSignals.flagF = (signalConstants[1] != 0);
            ThreadSignals.flagG = (signalConstants[1] != 0);
            ThreadSignals.flagH = (signalConstants[1] != 0);
        }
    }

    public static void notifyH() {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        if (flagH) {
            synchronized (lockE) {
                lockE.notifyAll();
                ThreadSignals.flagH = (signalConstants[1] != 0);
            }
        }
    }

    public static void waitIdle() {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        synchronized (lockE) {
            try {
                // No flag is involved: this returns after 2000 ms or on any notifyAll on lockE,
                // whichever comes first, and reports nothing.
                lockE.wait(2000L);
            } catch (InterruptedException ex) {}
        }
    }

    public static void waitIdleE() {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        // Same wait as waitForSignalF but on flagE, ended by notifyE or notifyAllFlags. Since it
        // returns nothing, a caller cannot tell a signal from a timeout.
        flagE = (signalConstants[0] != 0);
        long start = System.currentTimeMillis();
        synchronized (lockE) {
            try {
                long left;
                while (flagE && (left = 2000L - (System.currentTimeMillis() - start)) > 0) lockE.wait(left);
            } catch (InterruptedException ex) {}
        }
    }

    private static void initSignalStrings() {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        signalConstantsSource = decodeString(new byte[0]);
    }
}
