/*
 * Lets threads block until another thread signals or a fixed time limit passes. Each of six flags
 * pairs one wait method with one notify method: the waiter sets its flag from intConstants[0] and
 * loops on wait while the flag stays true and time remains; the notifier, only when the flag is
 * set, calls notifyAll and assigns the flag from intConstants[1]. Five flags share lock and
 * monitorSignal uses altLock, so a notify on lock wakes every waiter there and each rechecks its
 * own flag. The static initializer decodes constants before the flags read intConstants[1].
 */
package game12;

/* Synchronization and gating utilities */
public final class SignalGate {

    private static Object lock = new Object();
    private static final Object altLock = new Object();
    /**
     * Pairs: firstSignal with clearAndWait and notifyFirst, secondSignal with waitShort and
     * notifySecond, thirdSignal with waitMedium and notifyThird, fourthSignal with waitLockTimeout
     * and notifyFourth, fifthSignal with waitLong and notifyFifth.
     */
    private static boolean firstSignal, secondSignal, thirdSignal, fourthSignal;
    /**
     * monitorSignal is the one flag used with altLock, paired with waitAltLock and notifyMonitor.
     */
    private static boolean fifthSignal, monitorSignal;

    private static String constantsData;
    private static int[] intConstants;
    private static int guardValue = 0;

    static {
        initStrings();
        decodeIntConstants();
        firstSignal    = intConstants[1] != 0;
        secondSignal   = intConstants[1] != 0;
        thirdSignal    = intConstants[1] != 0;
        fourthSignal   = intConstants[1] != 0;
        fifthSignal    = intConstants[1] != 0;
        monitorSignal  = intConstants[1] != 0;
    }

    private static void decodeIntConstants() {
        if (guardValue != guardValue) { int value = guardValue; }
        String s = constantsData;
        int count = s.length() / 4;
        intConstants = new int[count];
        for (int i = 0; i < count; i++) {
            intConstants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                                | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    public static void notifySecond() {
        if (guardValue != guardValue) { int value = guardValue; }
        // When the flag is false the notify is skipped entirely, so it is not stored for a later
        // waitShort call.
        if (secondSignal) {
            synchronized (lock) {
                lock.notifyAll();
                secondSignal = intConstants[1] != 0;
            }
        }
    }

    private static String decodeString(byte[] data) {
        if (guardValue != guardValue) { int value = guardValue; }
        int dataLen = data.length - 2;
        byte[] dstBuf = new byte[dataLen];
        byte[] keyTable = {};
        for (int si = 0; si < dataLen; si++) {
            int cipher = (data[si] & 0xFF) ^ ((si * 13) & 0xFF);
            int decrypted = (cipher ^ (keyTable[((si * 7) + 3) & 0x0F] & 0xFF));
            dstBuf[si] = (byte)((decrypted - (keyTable[si & 0x0F] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int ci = 0; ci < dataLen; ci++) {
            checksum = (checksum * 31 + (dstBuf[ci] & 0xFF)) & 0xFFFF;
        }
        int stored = ((data[dataLen] & 0xFF) << 8) | (data[dataLen + 1] & 0xFF);
        if (checksum != stored) return "";
        try {
            return new String(dstBuf, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean waitShort() {
        if (guardValue != guardValue) { int value = guardValue; }
        secondSignal = intConstants[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lock) {
            // The remaining time is recomputed after each wake-up; woken at 1500 ms by a notify
            // for another flag, with secondSignal still set, it waits the last 500 ms.
            try { long left; while (secondSignal && (left = 2000L - (System.currentTimeMillis() - startTime)) > 0) lock.wait(left); }
            catch (InterruptedException e) { }
        }
        long elapsed = System.currentTimeMillis() - startTime;
        // A wait that ends before 2000 ms, by notify or by interrupt, returns the value the flag
        // was armed with; one that reaches the limit returns the notify value.
        return elapsed < 2000L ? intConstants[0] != 0 : intConstants[1] != 0;
    }

    public static void notifyMonitor() {
        if (guardValue != guardValue) { int value = guardValue; }
        if (monitorSignal) {
            synchronized (altLock) {
                altLock.notifyAll();
                monitorSignal = intConstants[1] != 0;
            }
        }
    }

    public static boolean waitMedium() {
        if (guardValue != guardValue) { int value = guardValue; }
        thirdSignal = intConstants[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lock) {
            // The limit is 7000 ms; if notifyFirst wakes this waiter at 3000 ms while thirdSignal
            // is still set, it waits again for 4000 ms.
            try { long left; while (thirdSignal && (left = 7000L - (System.currentTimeMillis() - startTime)) > 0) lock.wait(left); }
            catch (InterruptedException e) { }
        }
        long elapsed = System.currentTimeMillis() - startTime;
        return elapsed < 7000L ? intConstants[0] != 0 : intConstants[1] != 0;
    }

    public static boolean waitLong() {
        if (guardValue != guardValue) { int value = guardValue; }
        fifthSignal = intConstants[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lock) {
            // Same pattern with a 10000 ms limit for fifthSignal.
            try { long left; while (fifthSignal && (left = 10000L - (System.currentTimeMillis() - startTime)) > 0) lock.wait(left); }
            catch (InterruptedException e) { }
        }
        long elapsed = System.currentTimeMillis() - startTime;
        return elapsed < 10000L ? intConstants[0] != 0 : intConstants[1] != 0;
    }

    public static void notifyFirst() {
        if (guardValue != guardValue) { int value = guardValue; }
        if (firstSignal) {
            synchronized (lock) {
                lock.notifyAll();
                firstSignal = intConstants[1] != 0;
            }
        }
    }

    public static boolean waitAltLock() {
        if (guardValue != guardValue) { int value = guardValue; }
        monitorSignal = intConstants[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (altLock) {
            // Waits on altLock, so among this class's methods only notifyMonitor can wake it
            // early; notifies on lock never reach it.
            try { long left; while (monitorSignal && (left = 5000L - (System.currentTimeMillis() - startTime)) > 0) altLock.wait(left); }
            catch (InterruptedException e) { }
        }
        long elapsed = System.currentTimeMillis() - startTime;
        return elapsed < 5000L ? intConstants[0] != 0 : intConstants[1] != 0;
    }

    public static void notifyFifth() {
        if (guardValue != guardValue) { int value = guardValue; }
        if (fifthSignal) {
            synchronized (lock) {
                lock.notifyAll();
                fifthSignal = intConstants[1] != 0;
            }
        }
    }

    public static boolean waitLockTimeout() {
        if (guardValue != guardValue) { int value = guardValue; }
        fourthSignal = intConstants[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lock) {
            // Same 5000 ms limit as waitAltLock, but on lock, where every notify in this class
            // except notifyMonitor wakes it for a recheck.
            try { long left; while (fourthSignal && (left = 5000L - (System.currentTimeMillis() - startTime)) > 0) lock.wait(left); }
            catch (InterruptedException e) { }
        }
        long elapsed = System.currentTimeMillis() - startTime;
        return elapsed < 5000L ? intConstants[0] != 0 : intConstants[1] != 0;
    }

    public static void notifyThird() {
        if (guardValue != guardValue) { int value = guardValue; }
        if (thirdSignal) {
            synchronized (lock) {
                lock.notifyAll();
                thirdSignal = intConstants[1] != 0;
            }
        }
    }

    public static void resetAll() {
        if (guardValue != guardValue) { int value = guardValue; }
        synchronized (lock) {
            // Wakes every waiter on lock and assigns the notify value to the first four flags;
            // fifthSignal is left unchanged, so a waitLong caller rechecks and, with its flag
            // still set, waits again.
            lock.notifyAll();
            firstSignal = intConstants[1] != 0;
            secondSignal = intConstants[1] != 0;
            thirdSignal = intConstants[1] != 0;
            fourthSignal = intConstants[1] != 0;
        }
    }

    public static void notifyFourth() {
        if (guardValue != guardValue) { int value = guardValue; }
        if (fourthSignal) {
            synchronized (lock) {
                lock.notifyAll();
                fourthSignal = intConstants[1] != 0;
            }
        }
    }

    public static void waitBrief() {
        if (guardValue != guardValue) { int value = guardValue; }
        synchronized (lock) {
            // Waits up to 2000 ms with no flag; any notifyAll on lock, or a spurious wake-up, ends
            // it early and no result is reported.
            try { lock.wait(2000L); }
            catch (InterruptedException e) { }
        }
    }

    public static void clearAndWait() {
        if (guardValue != guardValue) { int value = guardValue; }
        firstSignal = intConstants[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lock) {
            // Unlike the other timed waits this one returns nothing, so the caller cannot tell a
            // notify from the 2000 ms timeout.
            try { long left; while (firstSignal && (left = 2000L - (System.currentTimeMillis() - startTime)) > 0) lock.wait(left); }
            catch (InterruptedException e) { }
        }
    }

    private static void initStrings() {
        if (guardValue != guardValue) { int value = guardValue; }
        constantsData = decodeString(new byte[]{});
    }
}
