/*
 * Lets one thread block until another signals it or a timeout passes. Each await method sets its
 * own flag from numbers[0], then waits on a lock while that flag stays true and time remains. The
 * matching notify method acts only while the flag is true: it wakes all waiters on that lock and
 * resets the flag from numbers[1]. Pairs go by flag: notifyPendingF with awaitSignalF, notifyE
 * with armAndPause, and the other notify methods with the await of the same letter. pendingI uses
 * lockB and the rest share lockA. A notify that comes before its await has set the flag does
 * nothing, so the await must start first.
 */
package game9;

public final class ThreadGate
{
    private static int[] numbers;
    private static boolean pendingE;
    private static boolean pendingB;
    private static boolean pendingG;
    private static boolean pendingH;
    private static boolean pendingC;
    /**
     * Shared by the waits on pendingB, pendingC, pendingE, pendingG and pendingH; a notifyAll for
     * one flag wakes them all, and each loop rechecks its own flag and remaining time before
     * waiting again.
     */
    private static Object lockA;
    private static final Object lockB;
    private static boolean pendingI;
    
    private static final String stringData = decodeString(new byte[]{});

    static {
        initNumbers();
        // Every flag starts from numbers[1], the same value each notify method resets its flag to.
        pendingE = (numbers[1] != 0);
        pendingB = (numbers[1] != 0);
        pendingG = (numbers[1] != 0);
        pendingH = (numbers[1] != 0);
        pendingC = (numbers[1] != 0);
        lockA = new Object();
        lockB = new Object();
        pendingI = (numbers[1] != 0);
    }
    
    public static void notifyPendingF()
    {
        if (pendingB) {
            synchronized (lockA) {
                lockA.notifyAll();
                pendingB = (numbers[1] != 0);
            }
        }
    }
    /**
     * Same decoding and hash check as EntityLayer.decodeString.
     */
    private static String decodeString(byte[] data)
    {
        int N = data.length - 2;
        byte[] buf = new byte[N];
        byte[] key = new byte[]{};

        // Deobfuscate: XOR with position-dependent keys, then subtract key byte
        for (int j = 0; j < N; j++) {
            int a = data[j] & 0xFF;
            int b = (j * 13) & 0xFF;
            int c = key[(j * 7 + 3) & 0x0F] & 0xFF;
            int d = key[j & 0x0F] & 0xFF;
            buf[j] = (byte) ((a ^ b ^ c) - d & 0xFF);
        }

        // Verify checksum (simple rolling hash)
        int hash = 0;
        for (int i = 0; i < N; i++)
            hash = (hash * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        int expected = ((data[N] & 0xFF) << 8) | (data[N + 1] & 0xFF);
        if (hash != expected)
            return "";

        try { return new String(buf, 0, N, "UTF-8"); } catch (Exception e) { return ""; }
    }
    
    public static boolean awaitSignalF()
    {
        // The wait time is recomputed from startTime on each pass, so wakeups meant for other
        // flags on lockA do not stretch the total past 2000 ms.
        pendingB = (numbers[0] != 0);
        long startTime = System.currentTimeMillis();
        synchronized (lockA) {
            try {
                long left;
                while (pendingB && (left = 2000L - (System.currentTimeMillis() - startTime)) > 0) lockA.wait(left);
            } catch (InterruptedException ex) {}
        }
        long elapsed = System.currentTimeMillis() - startTime;
        // The result comes from elapsed time, not from the flag: a notify after 1500 ms gives
        // numbers[0] != 0, while reaching 2000 ms gives numbers[1] != 0. An interrupt ends the
        // wait early and is reported the same way as a notify.
        return elapsed < 2000L ? numbers[0] != 0 : numbers[1] != 0;
    }
    
    public static void notifyI()
    {
        if (pendingI) {
            synchronized (lockB) {
                lockB.notifyAll();
                pendingI = (numbers[1] != 0);
            }
        }
    }
    
    /**
     * Same pattern as awaitSignalF with pendingG and a 7000 ms limit.
     */
    public static boolean awaitSignalG()
    {
        final long TIMEOUT = 7000L;
        pendingG = (numbers[0] != 0);
        long startTime = System.currentTimeMillis();
        synchronized (lockA) {
            try {
                long left;
                while (pendingG && (left = TIMEOUT - (System.currentTimeMillis() - startTime)) > 0) lockA.wait(left);
            } catch (InterruptedException ex) {}
        }
        long elapsed = System.currentTimeMillis() - startTime;
        return elapsed < TIMEOUT ? numbers[0] != 0 : numbers[1] != 0;
    }
    
    /**
     * Same pattern with pendingC and a 10000 ms limit.
     */
    public static boolean awaitSignalC()
    {
        final long TIMEOUT = 10000L;
        pendingC = (numbers[0] != 0);
        long startTime = System.currentTimeMillis();
        synchronized (lockA) {
            try {
                long left;
                while (pendingC && (left = TIMEOUT - (System.currentTimeMillis() - startTime)) > 0) lockA.wait(left);
            } catch (InterruptedException ex) {}
        }
        long elapsed = System.currentTimeMillis() - startTime;
        return elapsed < TIMEOUT ? numbers[0] != 0 : numbers[1] != 0;
    }
    
    public static void notifyE()
    {
        if (pendingE) {
            synchronized (lockA) {
                lockA.notifyAll();
                pendingE = (numbers[1] != 0);
            }
        }
    }
    
    /**
     * Waits on lockB, so only notifyI wakes it; it uses pendingI and a 5000 ms limit.
     */
    public static boolean awaitSignalI()
    {
        final long TIMEOUT = 5000L;
        pendingI = (numbers[0] != 0);
        long startTime = System.currentTimeMillis();
        synchronized (lockB) {
            try {
                long left;
                while (pendingI && (left = TIMEOUT - (System.currentTimeMillis() - startTime)) > 0) lockB.wait(left);
            } catch (InterruptedException ex) {}
        }
        long elapsed = System.currentTimeMillis() - startTime;
        return elapsed < TIMEOUT ? numbers[0] != 0 : numbers[1] != 0;
    }
    
    public static void notifyC()
    {
        if (pendingC) {
            synchronized (lockA) {
                lockA.notifyAll();
                pendingC = (numbers[1] != 0);
            }
        }
    }
    
    /**
     * Same pattern with pendingH and a 5000 ms limit.
     */
    public static boolean awaitSignalH()
    {
        final long TIMEOUT = 5000L;
        pendingH = (numbers[0] != 0);
        long startTime = System.currentTimeMillis();
        synchronized (lockA) {
            try {
                long left;
                while (pendingH && (left = TIMEOUT - (System.currentTimeMillis() - startTime)) > 0) lockA.wait(left);
            } catch (InterruptedException ex) {}
        }
        long elapsed = System.currentTimeMillis() - startTime;
        return elapsed < TIMEOUT ? numbers[0] != 0 : numbers[1] != 0;
    }
    
    /**
     * Same four-char packing as EntityLayer.initNumbers, reading stringData.
     */
    private static void initNumbers()
    {
        String str = stringData;
        int count = str.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++)
            numbers[i] = (str.charAt(i * 4) << 24)
                       | (str.charAt(i * 4 + 1) << 16)
                       | (str.charAt(i * 4 + 2) << 8)
                       | str.charAt(i * 4 + 3);
    }
    
    public static void notifyG()
    {
        if (pendingG) {
            synchronized (lockA) {
                lockA.notifyAll();
                pendingG = (numbers[1] != 0);
            }
        }
    }
    
    /**
     * Wakes every lockA waiter and resets pendingE, pendingB, pendingG and pendingH. A waiting
     * awaitSignalC wakes, finds pendingC unchanged and waits again, and lockB waiters are not
     * woken.
     */
    public static void resetFlags()
    {
        synchronized (lockA) {
            lockA.notifyAll();
            pendingE = (numbers[1] != 0);
            pendingB = (numbers[1] != 0);
            pendingG = (numbers[1] != 0);
            pendingH = (numbers[1] != 0);
        }
    }
    
    public static void notifyH()
    {
        if (pendingH) {
            synchronized (lockA) {
                lockA.notifyAll();
                pendingH = (numbers[1] != 0);
            }
        }
    }
    
    /**
     * Waits up to 2000 ms with no flag and no loop, so any notifyAll on lockA, from any notify
     * method or resetFlags, ends it early.
     */
    public static void pauseBriefly()
    {
        synchronized (lockA) {
            try {
                lockA.wait(2000L);
            } catch (InterruptedException ex) {}
        }
    }
    
    /**
     * Sets pendingE and waits up to 2000 ms for notifyE; unlike the await methods it returns
     * nothing, so the caller cannot tell a signal from a timeout.
     */
    public static void armAndPause()
    {
        pendingE = (numbers[0] != 0);
        long startTime = System.currentTimeMillis();
        synchronized (lockA) {
            try {
                long left;
                while (pendingE && (left = 2000L - (System.currentTimeMillis() - startTime)) > 0) lockA.wait(left);
            } catch (InterruptedException ex) {}
        }
    }
}
