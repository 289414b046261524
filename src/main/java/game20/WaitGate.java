/*
 * Coordinates threads through timed waits on one shared lock. awaitStop, awaitPause, awaitResume
 * and awaitSkipTimeout each set a request flag from numbers[0] and then wait on the lock for a
 * fixed time. The matching notify method acts only while its flag is true: it wakes every waiter
 * and then resets the flag from numbers[1]. Because all waits use the same lock, any one notify
 * wakes threads waiting in every method. The timed methods use elapsed time to tell whether they
 * were woken early.
 */
package game20;

public final class WaitGate {
    /**
     * The single monitor for all waits and notifies in this class.
     */
    private static Object lock = new Object();
    public static boolean enabled;
    private static boolean skipRequested;
    private static boolean pauseRequested;
    private static boolean resumeRequested;
    private static boolean stopRequested;

    private static String numbersEncoded;
    private static int[] numbers;

    static {
        // Decode numeric constants when the class is loaded.
        initStrings();
        initNumbers();
        // Every flag and enabled start from the same table entry.
        enabled = numbers[1] != 0;
        skipRequested = numbers[1] != 0;
        resumeRequested = numbers[1] != 0;
        stopRequested = numbers[1] != 0;
        pauseRequested = numbers[1] != 0;
    }

    public static void awaitStop() {
        // The flag is set before waiting so that notifyStop will act. The wait ends on a notify or
        // after 2000 ms at most, and an interrupt simply ends it.
        stopRequested = numbers[0] != 0;
        synchronized (lock) {
            try {
                lock.wait(2000);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void notifyStop() {
        // Does nothing unless a stop was requested; otherwise it wakes all waiters on the shared
        // lock, including those in the other await methods.
        if (stopRequested) {
            synchronized (lock) {
                lock.notifyAll();
            }
            stopRequested = numbers[1] != 0;
        }
    }

    public static void awaitPause() {
        // Same pattern as awaitStop, with a 3000 ms limit.
        pauseRequested = numbers[0] != 0;
        synchronized (lock) {
            try {
                lock.wait(3000);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void notifyPause() {
        if (pauseRequested) {
            synchronized (lock) {
                lock.notifyAll();
            }
            pauseRequested = numbers[1] != 0;
        }
    }

    public static void awaitResume() {
        resumeRequested = numbers[0] != 0;
        synchronized (lock) {
            try {
                lock.wait(2000);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void notifyResume() {
        if (resumeRequested) {
            synchronized (lock) {
                lock.notifyAll();
            }
            resumeRequested = numbers[1] != 0;
        }
    }

    /**
     * A return after less than 350 ms counts as an early wake and yields numbers[0] != 0;
     * otherwise it yields numbers[1] != 0. A notify after 100 ms gives 100 < 350, the first
     * result; an interrupt or spurious wakeup also counts as early.
     */
    public static boolean awaitSkipTimeout() {
        skipRequested = numbers[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(350);
            } catch (InterruptedException e) {
            }
        }
        long waited = System.currentTimeMillis() - start;
        if (waited < 350) {
            return numbers[0] != 0;
        }
        return numbers[1] != 0;
    }

    /**
     * No flag is set here, so only a notify method acting on a flag set elsewhere can wake this
     * early; elapsed time below 7000 ms picks the first result.
     */
    public static boolean awaitTimed7000() {
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(7000);
            } catch (InterruptedException e) {
            }
        }
        long waited = System.currentTimeMillis() - start;
        if (waited < 7000) {
            return numbers[0] != 0;
        }
        return numbers[1] != 0;
    }

    /**
     * Same as awaitTimed7000, with a 2000 ms limit.
     */
    public static boolean awaitTimed2000() {
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(2000);
            } catch (InterruptedException e) {
            }
        }
        long waited = System.currentTimeMillis() - start;
        if (waited < 2000) {
            return numbers[0] != 0;
        }
        return numbers[1] != 0;
    }

    public static void notifySkip() {
        if (skipRequested) {
            synchronized (lock) {
                lock.notifyAll();
            }
            skipRequested = numbers[1] != 0;
        }
    }

    /**
     * A plain bounded wait; any notify on the shared lock ends it early.
     */
    public static void waitTwoSeconds() {
        synchronized (lock) {
            try {
                lock.wait(2000);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Follows Object.wait: ms of 0 waits until notified, and a negative ms throws
     * IllegalArgumentException, which is not caught here.
     */
    public static void waitMillis(long ms) {
        synchronized (lock) {
            try {
                lock.wait(ms);
            } catch (InterruptedException e) {
            }
        }
    }

    // Returns an empty string when the checksum does not match.
    private static String decodeString(byte[] data) {
        // Same checksum-verified decoding as in the other classes; data needs at least two bytes.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            int v = data[i] & 0xFF;
            int k = key[i & 0x0F] & 0xFF;
            int mix = (i * 13) & 0xFF;
            int swap = key[(i * 7 + 3) & 0x0F] & 0xFF;
            int d = v;
            d ^= mix;
            d ^= swap;
            d -= k;
            out[i] = (byte) (d & 0xFF);
        }
        int calc = 0;
        for (int i = 0; i < len; i++) {
            calc = (calc * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (calc != expected) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        numbersEncoded = decodeString(new byte[]{});
    }

    private static void initNumbers() {
        // Packs four characters per int, highest byte first; a trailing group shorter than four is
        // ignored.
        String encoded = numbersEncoded;
        int count = encoded.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            int value = 0;
            value |= (encoded.charAt(i * 4) << 24);
            value |= (encoded.charAt(i * 4 + 1) << 16);
            value |= (encoded.charAt(i * 4 + 2) << 8);
            value |= (encoded.charAt(i * 4 + 3));
            numbers[i] = value;
        }
    }
}
