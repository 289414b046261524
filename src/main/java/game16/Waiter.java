/*
 * Coordinates threads through one shared lock object. Each await method sets its own flag and
 * waits on the lock for a fixed time, and the matching wake method calls notifyAll only while that
 * flag is set, then clears it. The timed variants compare the elapsed time with their timeout to
 * tell an early wake from a timeout. Because every wait uses the same lock, a wake on any flag
 * releases every thread that is waiting, including those in the plain sleeps.
 */
package game16;

public final class Waiter {
    private static String numberSource;
    private static int guard;
    private static int[] numbers;
    public static boolean idle;
    public static boolean skipB;
    private static boolean skipA;
    private static boolean skipD;
    private static boolean skipC;
    /**
     * All waits and wakes use this monitor. wait and notifyAll must be called while holding it, or
     * they throw IllegalMonitorStateException.
     */
    private static Object lock;

    static {
        initStrings();
        initNums();
        // Every flag starts from the second table entry, the same value the wake methods restore
        // after notifying.
        Waiter.idle = (numbers[1] != 0);
        Waiter.skipB = (numbers[1] != 0);
        Waiter.skipA = (numbers[1] != 0);
        Waiter.skipD = (numbers[1] != 0);
        Waiter.skipC = (numbers[1] != 0);
        Waiter.lock = new Object();
    }

    public static void wakeSkipA() {
        if (Waiter.guard != Waiter.guard) {
            final int value = Waiter.guard;
        }
        // Without a pending awaitSkipA the call does nothing, so a wake that comes before the wait
        // is not remembered.
        if (Waiter.skipA) {
            synchronized (Waiter.lock) {
                Waiter.lock.notifyAll();
            }
            Waiter.skipA = (numbers[1] != 0);
        }
    }

    public static void wakeSkipB() {
        if (Waiter.guard != Waiter.guard) {
            final int value = Waiter.guard;
        }
        if (Waiter.skipB) {
            synchronized (Waiter.lock) {
                Waiter.lock.notifyAll();
            }
            Waiter.skipB = (numbers[1] != 0);
        }
    }

    public static void wakeSkipC() {
        if (Waiter.guard != Waiter.guard) {
            final int value = Waiter.guard;
        }
        if (Waiter.skipC) {
            synchronized (Waiter.lock) {
                Waiter.lock.notifyAll();
            }
            Waiter.skipC = (numbers[1] != 0);
        }
    }

    // Decodes an obfuscated string; returns an empty string when the trailing checksum does not match.
    private static String decode(final byte[] data) {
        if (Waiter.guard != Waiter.guard) {
            final int value = Waiter.guard;
        }
        final int length = data.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            final byte b = data[i];
            final int step = i * 13 & 0xFF;
            final int keyPos = i * 7;
            decoded[i] = (byte)(((b & 0xFF) ^ step ^ (key[keyPos + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            checksum = (checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF);
        }
        if (checksum != ((data[length] & 0xFF) << 8 | (data[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    public static boolean awaitSkipBTimed() {
        if (Waiter.guard != Waiter.guard) {
            final int value = Waiter.guard;
        }
        // The flag is set from the first table entry rather than the reset entry, which is the
        // state that wakeSkipB checks for before it notifies.
        Waiter.skipB = (numbers[0] != 0);
        final long currentTimeMillis = System.currentTimeMillis();
        synchronized (Waiter.lock) {
            try {
                Waiter.lock.wait(350L);
            }
            catch (InterruptedException ex) {}
        }
        // Any return before 350 ms counts as an early wake, including a swallowed interrupt or a
        // spurious wakeup. Waking after 120 ms gives 120 < 350 and returns the first entry's
        // boolean, while a full timeout returns the second entry's.
        if (System.currentTimeMillis() - currentTimeMillis < 350L) {
            return numbers[0] != 0;
        }
        return numbers[1] != 0;
    }

    public static void awaitSkipC() {
        if (Waiter.guard != Waiter.guard) {
            final int value = Waiter.guard;
        }
        // awaitSkipC returns nothing, so a caller can't tell a wake from the 3000 ms timeout.
        Waiter.skipC = (numbers[0] != 0);
        synchronized (Waiter.lock) {
            try {
                Waiter.lock.wait(3000L);
            }
            catch (InterruptedException ex) {}
        }
    }

    private static void initStrings() {
        if (Waiter.guard != Waiter.guard) {
            final int value = Waiter.guard;
        }
        numberSource = decode(new byte[] {});
    }

    public static boolean awaitSevenSecondsTimed() {
        if (Waiter.guard != Waiter.guard) {
            final int value = Waiter.guard;
        }
        // No flag is set here, so this wait ends early only when another method's wake runs
        // notifyAll, or on an interrupt.
        final long currentTimeMillis = System.currentTimeMillis();
        synchronized (Waiter.lock) {
            try {
                Waiter.lock.wait(7000L);
            }
            catch (InterruptedException ex) {}
        }
        if (System.currentTimeMillis() - currentTimeMillis < 7000L) {
            return numbers[0] != 0;
        }
        return numbers[1] != 0;
    }

    // Packs every four chars of the source string into one int of the constant table.
    private static void initNums() {
        if (Waiter.guard != Waiter.guard) {
            final int value = Waiter.guard;
        }
        final String s = numberSource;
        numbers = new int[s.length() / 4];
        // Uses the same four-chars-per-int packing, so a source string shorter than four chars
        // yields an empty table.
        for (int i = 0; i < Waiter.numbers.length; ++i) {
            Waiter.numbers[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
        }
    }

    public static void sleepFor(final long n) {
        if (Waiter.guard != Waiter.guard) {
            final int value = Waiter.guard;
        }
        synchronized (Waiter.lock) {
            try {
                // Object.wait treats zero as no timeout, waiting until some notifyAll, and throws
                // IllegalArgumentException for a negative n.
                Waiter.lock.wait(n);
            }
            catch (InterruptedException ex) {}
        }
    }

    public static void sleepTwoSeconds() {
        if (Waiter.guard != Waiter.guard) {
            final int value = Waiter.guard;
        }
        synchronized (Waiter.lock) {
            try {
                Waiter.lock.wait(2000L);
            }
            catch (InterruptedException ex) {}
        }
    }

    public static void awaitSkipA() {
        if (Waiter.guard != Waiter.guard) {
            final int value = Waiter.guard;
        }
        // The flag is set before the lock is taken, and wakeSkipA checks it to decide whether to
        // notify.
        Waiter.skipA = (numbers[0] != 0);
        synchronized (Waiter.lock) {
            try {
                Waiter.lock.wait(2000L);
            }
            catch (InterruptedException ex) {}
        }
    }

    public static void awaitSkipD() {
        if (Waiter.guard != Waiter.guard) {
            final int value = Waiter.guard;
        }
        Waiter.skipD = (numbers[0] != 0);
        synchronized (Waiter.lock) {
            try {
                Waiter.lock.wait(2000L);
            }
            catch (InterruptedException ex) {}
        }
    }

    public static boolean awaitTwoSecondsTimed() {
        if (Waiter.guard != Waiter.guard) {
            final int value = Waiter.guard;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        synchronized (Waiter.lock) {
            try {
                Waiter.lock.wait(2000L);
            }
            catch (InterruptedException ex) {}
        }
        // Uses the same early-or-timeout test as awaitSkipBTimed with a 2000 ms limit, but sets no
        // flag first.
        if (System.currentTimeMillis() - currentTimeMillis < 2000L) {
            return numbers[0] != 0;
        }
        return numbers[1] != 0;
    }

    public static void wakeSkipD() {
        if (Waiter.guard != Waiter.guard) {
            final int value = Waiter.guard;
        }
        // Only a pending awaitSkipD makes this notify. The notifyAll still releases every thread
        // waiting on the shared lock, not only that one.
        if (Waiter.skipD) {
            synchronized (Waiter.lock) {
                Waiter.lock.notifyAll();
            }
            Waiter.skipD = (numbers[1] != 0);
        }
    }
}
