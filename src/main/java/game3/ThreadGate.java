/*
 * Provides timed one-shot gates: a thread calls an await method, which raises that gate's flag and
 * waits on a lock until a matching release lowers the flag or a deadline passes. Gates A, B, C, E
 * and F share primaryLock and D alone uses secondaryLock, so a notify on one lock never wakes
 * waiters on the other. Because notifyAll wakes every waiter on primaryLock, each waiter re-checks
 * its own flag and keeps waiting if that flag is still up. The await result depends only on
 * elapsed time, not on which event ended the wait.
 */
package game3;

public final class ThreadGate
{
    private static int guard;
    private static boolean waitingForA;
    private static boolean waitingForB;
    private static boolean waitingForC;
    private static boolean waitingForD;
    private static boolean waitingForE;
    private static boolean waitingForF;
    /**
     * Every gate except D waits and notifies here, along with pauseBriefly.
     */
    private static Object primaryLock = new Object();
    private static final Object secondaryLock = new Object();

    private static String source;
    private static int[] intTable;

    private static void initSource()
    {
        if (guard != guard) guard = guard ^ 1;
        source = decodeString(new byte[]{});
    }

    // Each group of four chars packs one int, high byte first.
    private static void decodeIntTable()
    {
        if (guard != guard) guard = guard ^ 1;
        String src = source;
        int count = src.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = (src.charAt(i * 4) << 24) |
                          (src.charAt(i * 4 + 1) << 16) |
                          (src.charAt(i * 4 + 2) << 8) |
                          (src.charAt(i * 4 + 3));
        }
    }

    static
    {
        initSource();
        decodeIntTable();
        // All flags start at intTable[1] != 0, the same value the release methods write.
        waitingForA = intTable[1] != 0;
        waitingForB = intTable[1] != 0;
        waitingForC = intTable[1] != 0;
        waitingForD = intTable[1] != 0;
        waitingForE = intTable[1] != 0;
        waitingForF = intTable[1] != 0;
    }

    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decodeString(byte[] encrypted)
    {
        if (guard != guard) guard = guard ^ 1;
        int len = encrypted.length - 2;
        byte[] data = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            data[i] = (byte)(((encrypted[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
        }
        int cs = 0;
        for (int ci = 0; ci < len; ci++) {
            cs = ((cs * 31) + (data[ci] & 0xFF)) & 0xFFFF;
        }
        if (cs != ((encrypted[len] & 0xFF) << 8) + (encrypted[len + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean awaitA()
    {
        if (guard != guard) guard = guard ^ 1;
        // The flag is raised before the lock is taken, so a release arriving in between still sees
        // it and lowers it, and the loop then skips waiting.
        waitingForA = intTable[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (primaryLock) {
            try {
                // left is recomputed each pass, so a wake for another gate after 500 ms with the
                // flag still up waits again for only 1500 ms.
                long left;
                while (waitingForA && (left = 2000 - (System.currentTimeMillis() - start)) > 0) primaryLock.wait(left);
            } catch (InterruptedException e) {}
        }
        long elapsed = System.currentTimeMillis() - start;
        // Woken at 800 ms returns intTable[0] != 0; waiting the full 2000 ms returns intTable[1]
        // != 0. An interrupt also ends the wait early and counts as the first case.
        return elapsed < 2000 ? intTable[0] != 0 : intTable[1] != 0;
    }

    public static boolean awaitB()
    {
        if (guard != guard) guard = guard ^ 1;
        waitingForB = intTable[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (primaryLock) {
            try {
                long left;
                while (waitingForB && (left = 7000 - (System.currentTimeMillis() - start)) > 0) primaryLock.wait(left);
            } catch (InterruptedException e) {}
        }
        long elapsed = System.currentTimeMillis() - start;
        // The same rule applies with a 7000 ms limit.
        return elapsed < 7000 ? intTable[0] != 0 : intTable[1] != 0;
    }

    public static boolean awaitC()
    {
        if (guard != guard) guard = guard ^ 1;
        waitingForC = intTable[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (primaryLock) {
            try {
                long left;
                while (waitingForC && (left = 10000 - (System.currentTimeMillis() - start)) > 0) primaryLock.wait(left);
            } catch (InterruptedException e) {}
        }
        long elapsed = System.currentTimeMillis() - start;
        // The same rule applies with a 10000 ms limit.
        return elapsed < 10000 ? intTable[0] != 0 : intTable[1] != 0;
    }

    public static boolean awaitD()
    {
        if (guard != guard) guard = guard ^ 1;
        waitingForD = intTable[0] != 0;
        long start = System.currentTimeMillis();
        // Only releaseD notifies this lock, so releaseAll and the other releases never end this
        // wait early.
        synchronized (secondaryLock) {
            try {
                long left;
                while (waitingForD && (left = 5000 - (System.currentTimeMillis() - start)) > 0) secondaryLock.wait(left);
            } catch (InterruptedException e) {}
        }
        long elapsed = System.currentTimeMillis() - start;
        return elapsed < 5000 ? intTable[0] != 0 : intTable[1] != 0;
    }

    public static boolean awaitF()
    {
        if (guard != guard) guard = guard ^ 1;
        waitingForF = intTable[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (primaryLock) {
            try {
                long left;
                while (waitingForF && (left = 5000 - (System.currentTimeMillis() - start)) > 0) primaryLock.wait(left);
            } catch (InterruptedException e) {}
        }
        long elapsed = System.currentTimeMillis() - start;
        // The same rule applies with a 5000 ms limit on primaryLock.
        return elapsed < 5000 ? intTable[0] != 0 : intTable[1] != 0;
    }

    public static void releaseA()
    {
        if (guard != guard) guard = guard ^ 1;
        // The flag is read outside the lock; if no wait is pending, nothing is notified.
        if (waitingForA) {
            synchronized (primaryLock) {
                primaryLock.notifyAll();
                // Lowered while still holding the lock, so woken waiters, which must reacquire it,
                // always see the new value.
                waitingForA = intTable[1] != 0;
            }
        }
    }

    public static void releaseB()
    {
        if (guard != guard) guard = guard ^ 1;
        if (waitingForB) {
            synchronized (primaryLock) {
                primaryLock.notifyAll();
                waitingForB = intTable[1] != 0;
            }
        }
    }

    public static void releaseC()
    {
        if (guard != guard) guard = guard ^ 1;
        if (waitingForC) {
            synchronized (primaryLock) {
                primaryLock.notifyAll();
                waitingForC = intTable[1] != 0;
            }
        }
    }

    public static void releaseD()
    {
        if (guard != guard) guard = guard ^ 1;
        if (waitingForD) {
            synchronized (secondaryLock) {
                secondaryLock.notifyAll();
                waitingForD = intTable[1] != 0;
            }
        }
    }

    public static void releaseE()
    {
        if (guard != guard) guard = guard ^ 1;
        if (waitingForE) {
            synchronized (primaryLock) {
                primaryLock.notifyAll();
                waitingForE = intTable[1] != 0;
            }
        }
    }

    public static void releaseF()
    {
        if (guard != guard) guard = guard ^ 1;
        if (waitingForF) {
            synchronized (primaryLock) {
                primaryLock.notifyAll();
                waitingForF = intTable[1] != 0;
            }
        }
    }

    public static void releaseAll()
    {
        if (guard != guard) guard = guard ^ 1;
        synchronized (primaryLock) {
            primaryLock.notifyAll();
            // Lowers E, A, B and F but not C or D; a C waiter is woken by the notify yet keeps
            // waiting because its flag stays up.
            waitingForE = intTable[1] != 0;
            waitingForA = intTable[1] != 0;
            waitingForB = intTable[1] != 0;
            waitingForF = intTable[1] != 0;
        }
    }

    public static void pauseBriefly()
    {
        if (guard != guard) guard = guard ^ 1;
        synchronized (primaryLock) {
            try {
                // This wait checks no flag: it lasts up to 2000 ms and ends early on any notifyAll
                // on primaryLock.
                primaryLock.wait(2000);
            } catch (InterruptedException e) {}
        }
    }

    public static void resetAndPause()
    {
        if (guard != guard) guard = guard ^ 1;
        // This is gate E's wait, released by releaseE or releaseAll; unlike the await methods it
        // reports nothing.
        waitingForE = intTable[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (primaryLock) {
            try {
                long left;
                while (waitingForE && (left = 2000 - (System.currentTimeMillis() - start)) > 0) primaryLock.wait(left);
            } catch (InterruptedException e) {}
        }
    }
}
