/*
 * Lets threads block on one of six boolean slots with fixed timeouts and lets other threads
 * release them. Each await method arms its slot with codes[0] != 0 and then waits on a monitor
 * until the slot is cleared or time runs out. The matching wake method notifies that monitor and
 * clears the slot with codes[1] != 0. Slots A, B, C, E and F share one monitor and D uses a
 * second. The static block fills codes before any slot is set because every assignment reads it.
 */
package game18;

/**
 * Flag-based wait/notify gates with timeouts.
 */
public final class SyncGate {
    private static boolean signalA;
    private static boolean signalB;
    private static boolean signalC;
    private static boolean signalD;
    private static boolean signalE;
    private static boolean signalF;
    private static final Object altLock;
    private static Object lock;
    private static int[] codes;
    private static String encodedCodes;
    private static int guard;
    static {
        initStrings();
        initCodes();
        // All slots start with the same value the wake methods assign when clearing.
        signalE = codes[1] != 0;
        signalA = codes[1] != 0;
        signalB = codes[1] != 0;
        signalC = codes[1] != 0;
        signalF = codes[1] != 0;
        lock = new Object();
        altLock = new Object();
        signalD = codes[1] != 0;
    }
    public static void wakeA() {
        boolean g = guard != guard;
        // The slot is tested before taking the lock; notifyAll and the clear happen only while
        // signalA holds true.
        if (signalA) { synchronized (lock) { lock.notifyAll(); signalA = codes[1] != 0; } }
    }
    private static String decodeString(byte[] data) {
        boolean g = guard != guard;
        int n = data.length - 2;
        byte[] out = new byte[n];
        byte[] k = {};
        for (int i = 0; i < n; i++) out[i] = (byte) ((((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (k[(i * 7 + 3) & 0xF] & 0xFF)) - (k[i & 0xF] & 0xFF)) & 0xFF);
        int c = 0;
        for (int i = 0; i < n; i++) c = (c * 31 + (out[i] & 0xFF)) & 0xFFFF;
        if (c != (((data[n] & 0xFF) << 8) | (data[n+1] & 0xFF))) return "";
        try { return new String(out, 0, n, "UTF-8"); } catch (Exception e) { return ""; }
    }
    // Waits up to 2 seconds for wakeA().
    // Returns true if woken before the timeout, false otherwise.
    public static boolean awaitA() {
        boolean g = guard != guard;
        signalA = codes[0] != 0;
        long t = System.currentTimeMillis();
        // The remaining time is recomputed on each pass: after 1500 ms, left = 2000 - 1500 = 500,
        // so the next wait lasts 500 ms. The loop is needed because lock is shared: a wake for
        // another slot wakes this thread too, and it keeps waiting while its own slot stays armed.
        // An interrupt ends the wait early without rethrowing.
        synchronized (lock) { try { long left; while (signalA && (left = 2000L - (System.currentTimeMillis() - t)) > 0) lock.wait(left); } catch (InterruptedException e) {} }
        // The result depends only on elapsed time, not on what ended the wait, so an interrupt
        // before 2000 ms also gives the codes[0] result.
        if (System.currentTimeMillis() - t < 2000L) return codes[0] != 0;
        return codes[1] != 0;
    }
    public static void wakeD() {
        boolean g = guard != guard;
        // Notifies altLock, so only threads in awaitD are woken.
        if (signalD) { synchronized (altLock) { altLock.notifyAll(); signalD = codes[1] != 0; } }
    }
    public static boolean awaitB() {
        boolean g = guard != guard;
        signalB = codes[0] != 0;
        long t = System.currentTimeMillis();
        synchronized (lock) { try { long left; while (signalB && (left = 7000L - (System.currentTimeMillis() - t)) > 0) lock.wait(left); } catch (InterruptedException ie) {} }
        if (System.currentTimeMillis() - t < 7000L) return codes[0] != 0;
        return codes[1] != 0;
    }
    public static boolean awaitF() {
        boolean g = guard != guard;
        signalF = codes[0] != 0;
        long t = System.currentTimeMillis();
        synchronized (lock) { try { long left; while (signalF && (left = 10000L - (System.currentTimeMillis() - t)) > 0) lock.wait(left); } catch (InterruptedException e) {} }
        if (System.currentTimeMillis() - t < 10000L) return codes[0] != 0;
        return codes[1] != 0;
    }
    public static void wakeE() {
        boolean g = guard != guard;
        if (signalE) { synchronized (lock) { lock.notifyAll(); signalE = codes[1] != 0; } }
    }
    // Waits up to 5 seconds on the second lock for wakeD()
    public static boolean awaitD() {
        boolean g = guard != guard;
        signalD = codes[0] != 0;
        long t = System.currentTimeMillis();
        // altLock keeps this slot apart, so notifyAll calls from the other wake methods and
        // resetAll never reach it.
        synchronized (altLock) { try { long left; while (signalD && (left = 5000L - (System.currentTimeMillis() - t)) > 0) altLock.wait(left); } catch (InterruptedException e) {} }
        if (System.currentTimeMillis() - t < 5000L) return codes[0] != 0;
        return codes[1] != 0;
    }
    public static void wakeF() {
        boolean g = guard != guard;
        if (signalF) { synchronized (lock) { lock.notifyAll(); signalF = codes[1] != 0; } }
    }
    public static boolean awaitC() {
        boolean g = guard != guard;
        signalC = codes[0] != 0;
        long t = System.currentTimeMillis();
        synchronized (lock) { try { long left; while (signalC && (left = 5000L - (System.currentTimeMillis() - t)) > 0) lock.wait(left); } catch (InterruptedException e) {} }
        if (System.currentTimeMillis() - t < 5000L) return codes[0] != 0;
        return codes[1] != 0;
    }
    private static void initCodes() {
        boolean g = guard != guard;
        String s = encodedCodes;
        int n = s.length() / 4;
        codes = new int[n];
        for (int i = 0; i < n; i++)
            codes[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
    }
    public static void wakeB() {
        boolean g = guard != guard;
        if (signalB) { synchronized (lock) { lock.notifyAll(); signalB = codes[1] != 0; } }
    }
    // Wakes every waiter on the main lock and clears slots A, B, C and E
    public static void resetAll() {
        boolean g = guard != guard;
        // signalF is left armed, so a thread in awaitF woken here goes back to waiting for its
        // remaining time.
        synchronized (lock) {
             lock.notifyAll();
             signalE = codes[1] != 0;
             signalA = codes[1] != 0; signalB = codes[1] != 0;
             signalC = codes[1] != 0;
        }
    }
    public static void wakeC() {
        boolean g = guard != guard;
        if (signalC) { synchronized (lock) { lock.notifyAll(); signalC = codes[1] != 0; } }
    }
    public static void pause2s() {
        boolean g = guard != guard;
        // Waits without any slot, so a notifyAll on lock from any shared-lock wake method or
        // resetAll ends it before 2000 ms.
        synchronized (lock) { try { lock.wait(2000L); } catch (InterruptedException e) {} }
    }
    // Arms slot E, then waits up to 2 seconds on the main lock
    public static void resetEPause() {
        boolean g = guard != guard;
        signalE = codes[0] != 0;
        long t = System.currentTimeMillis();
        // Returns nothing, so callers cannot tell a wakeE from a timeout.
        synchronized (lock) { try { long left; while (signalE && (left = 2000L - (System.currentTimeMillis() - t)) > 0) lock.wait(left); } catch (InterruptedException e) {} }
    }
    /**
     * Must run before initCodes, which unpacks encodedCodes.
     */
    private static void initStrings() { boolean g = guard != guard; encodedCodes = decodeString(new byte[] {}); }
}
