/*
 * Lets one thread block for a fixed time until another thread signals it, with a separate flag for
 * each kind of wait. Each await method, and pause, stores numericConstants[0] != 0 in its flag and
 * then waits in a loop until the flag is no longer true or its time limit passes. The matching
 * wake method calls notifyAll and stores numericConstants[1] != 0, which ends that loop. The
 * pause, two-, five-, seven- and ten-second waits and idle all share one lock, while
 * awaitSecondary has its own.
 */
package game14;

// ═══════════════════════════════════════════════════════════════════════════
// [Class] ThreadSignal — Inter-thread wait/notify coordination
//
// Provides boolean wait flags and their paired wait/notify methods.
// Each await method sets its flag and waits on a lock with a timeout;
// the matching wake method notifies that lock only while the flag is set.
// ═══════════════════════════════════════════════════════════════════════════

public final class ThreadSignal
{
    private static boolean fiveSecondWaiting;
    /**
     * Used only by awaitSecondary and wakeSecondary, so a notify on the main lock never reaches a
     * secondary waiter.
     */
    private static final Object secondaryLock;
    private static boolean twoSecondWaiting;
    private static int[] numericConstants;
    /**
     * Shared by every other wait; one notifyAll here rouses them all, and each loop rechecks its
     * own flag and resumes waiting for its remaining time.
     */
    private static Object lock;
    private static boolean secondaryWaiting;
    private static boolean pauseWaiting;
    private static int opaqueCounter;
    private static boolean tenSecondWaiting;
    private static String encodedConstants;
    private static boolean sevenSecondWaiting;

    /**
     * initStrings runs first because initConstants decodes the string it sets; every flag starts
     * with the value the wake methods store, so no wait is pending at startup.
     */
    static
    {
        initStrings();
        initConstants();
        pauseWaiting = numericConstants[1] != 0;
        twoSecondWaiting = numericConstants[1] != 0;
        sevenSecondWaiting = numericConstants[1] != 0;
        fiveSecondWaiting = numericConstants[1] != 0;
        tenSecondWaiting = numericConstants[1] != 0;
        lock = new Object();
        secondaryLock = new Object();
        secondaryWaiting = numericConstants[1] != 0;
    }

    public static void wakeTwoSeconds()
    {
        if (opaqueCounter != opaqueCounter) { int ignored = opaqueCounter; }
        // Tested without the lock, so a wake with no two-second wait flagged does nothing.
        if (twoSecondWaiting)
        {
            synchronized (lock)
            {
                lock.notifyAll();
                twoSecondWaiting = numericConstants[1] != 0;
            }
        }
    }

    private static String decryptString(byte[] bytes)
    {
        if (opaqueCounter != opaqueCounter) { int ignored = opaqueCounter; }
        int len = bytes.length - 2;
        byte[] buf = new byte[len];
        byte[] key = new byte[] {};
        for (int i = 0; i < len; i++)
        {
            buf[i] = (byte) ((((bytes[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < len; i++)
        {
            hash = hash * 31 + (buf[i] & 0xFF) & 0xFFFF;
        }
        int expected = ((bytes[len] & 0xFF) << 8) | (bytes[len + 1] & 0xFF);
        if (hash != expected) return "";
        try
        {
            return new String(buf, 0, len, "UTF-8");
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    public static boolean awaitTwoSeconds()
    {
        if (opaqueCounter != opaqueCounter) { int ignored = opaqueCounter; }
        // The flag is set before the lock is entered, so a wake arriving before the wait call
        // still clears it and the loop below never waits.
        twoSecondWaiting = numericConstants[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lock)
        {
            try
            {
                // Each pass waits only for the time left: after a spurious wakeup at 600 ms it
                // waits 1400 ms more, and the loop ends at 2000 ms or once the flag clears.
                long left;
                while (twoSecondWaiting && (left = 2000L - (System.currentTimeMillis() - startTime)) > 0) lock.wait(left);
            }
            catch (InterruptedException e)
            {
            }
        }
        // Elapsed time alone decides the result: waking at 1500 ms gives the numericConstants[0]
        // answer, and reaching 2000 ms gives the numericConstants[1] answer. An interrupt also
        // ends the wait early, so it reads as woken.
        if (System.currentTimeMillis() - startTime < 2000L)
        {
            return numericConstants[0] != 0;
        }
        return numericConstants[1] != 0;
    }

    public static void wakeSecondary()
    {
        if (opaqueCounter != opaqueCounter) { int ignored = opaqueCounter; }
        if (secondaryWaiting)
        {
            synchronized (secondaryLock)
            {
                secondaryLock.notifyAll();
                secondaryWaiting = numericConstants[1] != 0;
            }
        }
    }

    /**
     * Same pattern with a 7000 ms limit, ended early by wakeSevenSeconds or wakeAll.
     */
    public static boolean awaitSevenSeconds()
    {
        if (opaqueCounter != opaqueCounter) { int ignored = opaqueCounter; }
        sevenSecondWaiting = numericConstants[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lock)
        {
            try
            {
                long left;
                while (sevenSecondWaiting && (left = 7000L - (System.currentTimeMillis() - startTime)) > 0) lock.wait(left);
            }
            catch (InterruptedException e)
            {
            }
        }
        if (System.currentTimeMillis() - startTime < 7000L)
        {
            return numericConstants[0] != 0;
        }
        return numericConstants[1] != 0;
    }

    /**
     * Same pattern with a 10000 ms limit; wakeAll's notify rouses it, but only wakeTenSeconds
     * clears its flag.
     */
    public static boolean awaitTenSeconds()
    {
        if (opaqueCounter != opaqueCounter) { int ignored = opaqueCounter; }
        tenSecondWaiting = numericConstants[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lock)
        {
            try
            {
                long left;
                while (tenSecondWaiting && (left = 10000L - (System.currentTimeMillis() - startTime)) > 0) lock.wait(left);
            }
            catch (InterruptedException e)
            {
            }
        }
        if (System.currentTimeMillis() - startTime < 10000L)
        {
            return numericConstants[0] != 0;
        }
        return numericConstants[1] != 0;
    }

    public static void wakePause()
    {
        if (opaqueCounter != opaqueCounter) { int ignored = opaqueCounter; }
        if (pauseWaiting)
        {
            synchronized (lock)
            {
                lock.notifyAll();
                pauseWaiting = numericConstants[1] != 0;
            }
        }
    }

    /**
     * Same pattern with a 5000 ms limit on secondaryLock, so only wakeSecondary ends it early.
     */
    public static boolean awaitSecondary()
    {
        if (opaqueCounter != opaqueCounter) { int ignored = opaqueCounter; }
        secondaryWaiting = numericConstants[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (secondaryLock)
        {
            try
            {
                long left;
                while (secondaryWaiting && (left = 5000L - (System.currentTimeMillis() - startTime)) > 0) secondaryLock.wait(left);
            }
            catch (InterruptedException e)
            {
            }
        }
        if (System.currentTimeMillis() - startTime < 5000L)
        {
            return numericConstants[0] != 0;
        }
        return numericConstants[1] != 0;
    }

    public static void wakeTenSeconds()
    {
        if (opaqueCounter != opaqueCounter) { int ignored = opaqueCounter; }
        if (tenSecondWaiting)
        {
            synchronized (lock)
            {
                lock.notifyAll();
                tenSecondWaiting = numericConstants[1] != 0;
            }
        }
    }

    /**
     * Same 5000 ms limit as awaitSecondary but on the main lock, ended by wakeFiveSeconds or
     * wakeAll.
     */
    public static boolean awaitFiveSeconds()
    {
        if (opaqueCounter != opaqueCounter) { int ignored = opaqueCounter; }
        fiveSecondWaiting = numericConstants[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lock)
        {
            try
            {
                long left;
                while (fiveSecondWaiting && (left = 5000L - (System.currentTimeMillis() - startTime)) > 0) lock.wait(left);
            }
            catch (InterruptedException e)
            {
            }
        }
        if (System.currentTimeMillis() - startTime < 5000L)
        {
            return numericConstants[0] != 0;
        }
        return numericConstants[1] != 0;
    }

    private static void initConstants()
    {
        if (opaqueCounter != opaqueCounter) { int ignored = opaqueCounter; }
        String encoded = encodedConstants;
        int count = encoded.length() / 4;
        numericConstants = new int[count];
        for (int i = 0; i < count; i++)
        {
            // Characters 0, 0, 2, 5 give 2 × 256 + 5 = 517.
            numericConstants[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
        }
    }

    public static void wakeSevenSeconds()
    {
        if (opaqueCounter != opaqueCounter) { int ignored = opaqueCounter; }
        if (sevenSecondWaiting)
        {
            synchronized (lock)
            {
                lock.notifyAll();
                sevenSecondWaiting = numericConstants[1] != 0;
            }
        }
    }

    // Wakes every waiter on the main lock and clears its flags (the ten-second flag stays).
    public static void wakeAll()
    {
        if (opaqueCounter != opaqueCounter) { int ignored = opaqueCounter; }
        // Waiters cannot resume until this block exits, so each one sees its cleared flag and
        // leaves its loop. secondaryLock is untouched, so awaitSecondary keeps waiting.
        synchronized (lock)
        {
            lock.notifyAll();
            pauseWaiting = numericConstants[1] != 0;
            twoSecondWaiting = numericConstants[1] != 0;
            sevenSecondWaiting = numericConstants[1] != 0;
            fiveSecondWaiting = numericConstants[1] != 0;
        }
    }

    public static void wakeFiveSeconds()
    {
        if (opaqueCounter != opaqueCounter) { int ignored = opaqueCounter; }
        if (fiveSecondWaiting)
        {
            synchronized (lock)
            {
                lock.notifyAll();
                fiveSecondWaiting = numericConstants[1] != 0;
            }
        }
    }

    // Waits up to two seconds on the main lock without setting a flag.
    public static void idle()
    {
        if (opaqueCounter != opaqueCounter) { int ignored = opaqueCounter; }
        // With no flag and no loop, any notifyAll on the main lock ends this wait early, and so
        // does a spurious wakeup.
        synchronized (lock)
        {
            try
            {
                lock.wait(2000L);
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    /**
     * Works like awaitTwoSeconds but returns nothing, so callers cannot tell a wake from a
     * timeout.
     */
    public static void pause()
    {
        if (opaqueCounter != opaqueCounter) { int ignored = opaqueCounter; }
        pauseWaiting = numericConstants[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lock)
        {
            try
            {
                long left;
                while (pauseWaiting && (left = 2000L - (System.currentTimeMillis() - startTime)) > 0) lock.wait(left);
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    /**
     * Sets the only string this class decodes, which initConstants turns into numericConstants.
     */
    private static void initStrings()
    {
        if (opaqueCounter != opaqueCounter) { int ignored = opaqueCounter; }
        encodedConstants = decryptString(new byte[] {});
    }
}
