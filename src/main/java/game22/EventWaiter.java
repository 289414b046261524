/*
 * Lets one thread block for a bounded time until another thread signals a named event. Each await
 * or pause method sets its own flag, then waits on a monitor in a loop until the matching notify
 * method changes the flag or the time budget of 2, 5, 7 or 10 seconds runs out. The alt event uses
 * lockAlt; every other event shares lock, so a notifyAll on lock wakes all waiters on it, and each
 * one re-checks its own flag. Flags are set from numbers[0] when waiting starts and from
 * numbers[1] when notified or reset. The static block must decode textData before initNumbers
 * splits it.
 */
package game22;

public final class EventWaiter {

    private static int[] numbers;

    // Set while a thread waits for the matching event.
    private static boolean pauseWaiting, shortWaiting, longWaiting,
                           mediumWaiting, veryLongWaiting, altWaiting;

    private static Object lock;
    private static final Object lockAlt = new Object();

    static {
        initText();
        initNumbers();

        // Every flag starts with the same value as a notified flag.
        pauseWaiting = numbers[1] != 0;
        shortWaiting = numbers[1] != 0;
        longWaiting = numbers[1] != 0;
        mediumWaiting = numbers[1] != 0;
        veryLongWaiting = numbers[1] != 0;

        lock  = new Object();
        altWaiting = numbers[1] != 0;
    }

    // ── Notify: wake the thread waiting for the event ────────────────────────

    public static void notifyShortEvent() {
        // The check runs without holding lock. A notify that comes before the matching await has
        // set its flag has no effect, and that event is not remembered.
        if (!shortWaiting) return;
        synchronized (lock) {
            // Wakes every thread waiting on lock, not only the one waiting for this event. The
            // others loop back and wait out the rest of their own budget.
            lock.notifyAll();
            shortWaiting = numbers[1] != 0;
        }
    }

    public static void notifyPauseEvent() {
        if (!pauseWaiting) return;
        synchronized (lock) {
            lock.notifyAll();
            pauseWaiting = numbers[1] != 0;
        }
    }

    public static void notifyMediumEvent() {
        if (!mediumWaiting) return;
        synchronized (lock) {
            lock.notifyAll();
            mediumWaiting = numbers[1] != 0;
        }
    }

    /**
     * Uses the separate lockAlt monitor, so it neither wakes nor is woken by waiters on lock.
     */
    public static void notifyAltEvent() {
        if (!altWaiting) return;
        synchronized (lockAlt) {
            lockAlt.notifyAll();
            altWaiting = numbers[1] != 0;
        }
    }

    public static void notifyLongEvent() {
        if (!longWaiting) return;
        synchronized (lock) {
            lock.notifyAll();
            longWaiting = numbers[1] != 0;
        }
    }

    public static void notifyVeryLongEvent() {
        if (!veryLongWaiting) return;
        synchronized (lock) {
            lock.notifyAll();
            veryLongWaiting = numbers[1] != 0;
        }
    }

    /**
     * Wakes all waiters on lock and resets four flags. The veryLong and alt flags are left as they
     * are.
     */
    public static void resetAllEvents() {
        synchronized (lock) {
            lock.notifyAll();
            pauseWaiting = numbers[1] != 0;
            shortWaiting = numbers[1] != 0;
            longWaiting = numbers[1] != 0;
            mediumWaiting = numbers[1] != 0;
        }
    }

    // ── Wait: block the current thread until an event fires or timeout expires

    public static boolean awaitMediumEvent() {
        // The flag is set before the lock is taken, so a notify that arrives in between still
        // finds it set and wakes this wait.
        mediumWaiting = numbers[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lock) {
            try {
                // The remaining time is worked out again on each pass. If a foreign wakeup comes
                // at 1200 ms with the flag still set, the wait goes on for up to 3800 ms more,
                // never past 5000 ms in total.
                long left;
                while (mediumWaiting && (left = 5000L - (System.currentTimeMillis() - startTime)) > 0) lock.wait(left);
            } catch (InterruptedException e) {
            }
        }
        // The result depends only on elapsed time, not on the flag. Being woken at 4999 ms returns
        // the numbers[0] result, and a full timeout returns the numbers[1] result. An interrupt
        // ends the wait early and so counts as being under budget.
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed < 5000L) return numbers[0] != 0;
        return numbers[1] != 0;
    }

    /**
     * Same pattern as awaitMediumEvent with a 5000 ms budget, but on lockAlt with the alt flag.
     */
    public static boolean awaitAltEvent() {
        altWaiting = numbers[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lockAlt) {
            try {
                long left;
                while (altWaiting && (left = 5000L - (System.currentTimeMillis() - startTime)) > 0) lockAlt.wait(left);
            } catch (InterruptedException e) {
            }
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed < 5000L) return numbers[0] != 0;
        return numbers[1] != 0;
    }

    /**
     * Same loop as the await methods with a 2000 ms budget, but nothing is reported to the caller.
     */
    public static void pauseForEvent() {
        pauseWaiting = numbers[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lock) {
            try {
                long left;
                while (pauseWaiting && (left = 2000L - (System.currentTimeMillis() - startTime)) > 0) lock.wait(left);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Uses no flag: it waits up to 2000 ms and ends early on any notifyAll on lock, including
     * resetAllEvents.
     */
    public static void pauseShort() {
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Budget is 2000 ms; the result follows the same elapsed-time rule.
     */
    public static boolean awaitShortEvent() {
        shortWaiting = numbers[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lock) {
            try {
                long left;
                while (shortWaiting && (left = 2000L - (System.currentTimeMillis() - startTime)) > 0) lock.wait(left);
            } catch (InterruptedException e) {
            }
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed < 2000L) return numbers[0] != 0;
        return numbers[1] != 0;
    }

    /**
     * Budget is 7000 ms.
     */
    public static boolean awaitLongEvent() {
        longWaiting = numbers[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lock) {
            try {
                long left;
                while (longWaiting && (left = 7000L - (System.currentTimeMillis() - startTime)) > 0) lock.wait(left);
            } catch (InterruptedException e) {
            }
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed < 7000L) return numbers[0] != 0;
        return numbers[1] != 0;
    }

    /**
     * Budget is 10000 ms.
     */
    public static boolean awaitVeryLongEvent() {
        veryLongWaiting = numbers[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lock) {
            try {
                long left;
                while (veryLongWaiting && (left = 10000L - (System.currentTimeMillis() - startTime)) > 0) lock.wait(left);
            } catch (InterruptedException e) {
            }
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed < 10000L) return numbers[0] != 0;
        return numbers[1] != 0;
    }

    // ── Encoded string data ───────────────────────────────────────────────────
    private static String textData;

    // ── Static initializers ───────────────────────────────────────────────────

    // Each int is packed from 4 chars of textData, high byte first.
    private static void initNumbers() {
        String numStr = textData;
        // Packs four chars of textData into each int, high byte first. Trailing chars beyond a
        // multiple of four are dropped.
        numbers = new int[numStr.length() / 4];
        for (int i2 = 0; i2 < numbers.length; i2++) {
            int i3 = i2 * 4;
            numbers[i2] = (numStr.charAt(i3)     << 24)
                        | (numStr.charAt(i3 + 1) << 16)
                        | (numStr.charAt(i3 + 2) << 8)
                        |  numStr.charAt(i3 + 3);
        }
    }

    private static void initText() {
        textData = decodeString(new byte[] {});
    }

    private static String decodeString(byte[] encoded) {
        // The last two bytes hold the big-endian 16-bit checksum. The payload is unscrambled with
        // the XOR-and-subtract steps and checked with the 31-multiplier hash; a mismatch or a
        // UTF-8 failure gives "".
        int len = encoded.length - 2;
        byte[] buf = new byte[len];
        byte[] k   = {};
        for (int idx = 0; idx < len; idx++) {
            buf[idx] = (byte)(
                (encoded[idx] & 0xFF ^
                 ((idx * 13) & 0xFF) ^
                 (k[(idx * 7 + 3) & 15] & 0xFF))
                - (k[idx & 15] & 0xFF));
        }
        int checksum = 0;
        for (int idx = 0; idx < len; idx++) {
            checksum = ((checksum * 31) + (buf[idx] & 0xFF)) & 0xFFFF;
        }
        int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (checksum != stored) return "";
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
