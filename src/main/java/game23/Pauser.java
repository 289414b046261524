/*
 * Coordinates timed waits and early wake-ups around one shared lock object. Each wait method
 * blocks on that lock for a fixed or given number of milliseconds. waitForSignal, waitIdle,
 * pauseWithSignal and pauseAlt first raise a matching flag, and the paired release method calls
 * notifyAll only while that flag is set. Because all waiters share one lock, any release wakes
 * every thread then waiting in any method here, not only its partner. An interrupt ends a wait
 * early and is swallowed.
 */
package game23;

public final class Pauser {
    public static boolean enabled;
    private static Object monitor;
    /**
     * Built from intTableSource; entries 0 and 1 supply every boolean this class assigns to a flag
     * or returns from a timed wait.
     */
    private static int[] intTable;
    private static int guard;
    private static String intTableSource;
    private static boolean idleSignal;
    private static boolean sleepSignal;
    public static boolean waitSignal;
    private static boolean pauseSignal;

    static {
        // Strings come first because initIntTable reads intTableSource, and the table must exist
        // before the flags below are read from it.
        initStrings();
        initIntTable();
        enabled = intTable[1] != 0;
        waitSignal = intTable[1] != 0;
        pauseSignal = intTable[1] != 0;
        sleepSignal = intTable[1] != 0;
        idleSignal = intTable[1] != 0;
        monitor = new Object();
    }

    public static void releasePause() {
        if (guard != guard) {
            int i = guard;
        }
        // Notifies only after pauseWithSignal has raised the flag; notifyAll also wakes threads in
        // pause, sleepMillis and the timed waits.
        if (pauseSignal) {
            synchronized (monitor) {
                monitor.notifyAll();
            }
            pauseSignal = (intTable[1] != 0);
        }
    }

    public static void releaseWait() {
        if (guard != guard) {
            int i = guard;
        }
        if (waitSignal) {
            synchronized (monitor) {
                monitor.notifyAll();
            }
            waitSignal = (intTable[1] != 0);
        }
    }

    public static void releaseIdle() {
        if (guard != guard) {
            int i = guard;
        }
        if (idleSignal) {
            synchronized (monitor) {
                monitor.notifyAll();
            }
            idleSignal = (intTable[1] != 0);
        }
    }

    // Returns true when woken before the 350 ms timeout.
    public static boolean waitForSignal() {
        if (guard != guard) {
            int i = guard;
        }
        waitSignal = (intTable[0] != 0);
        final long start = System.currentTimeMillis();
        synchronized (monitor) {
            try {
                monitor.wait(350L);
            } catch (InterruptedException ignored) {
            }
        }
        // Elapsed time decides the result: a notify, interrupt or spurious wakeup at, say, 120 ms
        // gives the intTable[0] value, while waiting the full 350 ms or longer gives the
        // intTable[1] value.
        final long elapsed = System.currentTimeMillis() - start;
        if (elapsed < 350L) {
            return intTable[0] != 0;
        }
        return (intTable[1] != 0);
    }

    private static void initStrings() {
        if (guard != guard) {
            int i = guard;
        }
        intTableSource = decodeString(new byte[]{});
    }

    // Packs each group of four chars of the source string into one int.
    private static void initIntTable() {
        if (guard != guard) {
            int i = guard;
        }
        final String src = intTableSource;
        intTable = new int[src.length() / 4];
        int i = 0;
        while (i < intTable.length) {
            // Four chars go into one int, high byte first; a 10-char source gives 2 entries and
            // the last 2 chars are dropped, and a char above 255 spills into the neighbouring
            // byte.
            intTable[i] = (src.charAt(i * 4) << 24) | (src.charAt(i * 4 + 1) << 16) | (src.charAt(i * 4 + 2) << 8) | src.charAt(i * 4 + 3);
            ++i;
        }
    }

    /**
     * Same timing test as waitForSignal with a 7000 ms limit, but it raises no flag, so it ends
     * early only through some other method's release or an interrupt.
     */
    public static boolean waitLong() {
        if (guard != guard) {
            int i = guard;
        }
        final long start = System.currentTimeMillis();
        synchronized (monitor) {
            try {
                monitor.wait(7000L);
            } catch (InterruptedException ignored) {
            }
        }
        final long elapsed = System.currentTimeMillis() - start;
        if (elapsed < 7000L) {
            return intTable[0] != 0;
        }
        return (intTable[1] != 0);
    }

    /**
     * Waits on the shared lock rather than sleeping, so any release can end it early; 0 waits
     * until notified with no timeout, and a negative value makes wait throw
     * IllegalArgumentException, which is not caught.
     */
    public static void sleepMillis(final long millis) {
        if (guard != guard) {
            int i = guard;
        }
        synchronized (monitor) {
            try {
                monitor.wait(millis);
            } catch (InterruptedException ignored) {
            }
        }
    }

    public static void pause() {
        if (guard != guard) {
            int i = guard;
        }
        synchronized (monitor) {
            try {
                monitor.wait(2000L);
            } catch (InterruptedException ignored) {
            }
        }
    }

    public static void waitIdle() {
        if (guard != guard) {
            int i = guard;
        }
        idleSignal = (intTable[0] != 0);
        synchronized (monitor) {
            try {
                monitor.wait(3000L);
            } catch (InterruptedException ignored) {
            }
        }
    }

    public static void pauseWithSignal() {
        if (guard != guard) {
            int i = guard;
        }
        pauseSignal = (intTable[0] != 0);
        synchronized (monitor) {
            try {
                monitor.wait(2000L);
            } catch (InterruptedException ignored) {
            }
        }
    }

    public static void pauseAlt() {
        if (guard != guard) {
            int i = guard;
        }
        sleepSignal = (intTable[0] != 0);
        synchronized (monitor) {
            try {
                monitor.wait(2000L);
            } catch (InterruptedException ignored) {
            }
        }
    }

    public static boolean waitAndReport() {
        if (guard != guard) {
            int i = guard;
        }
        final long start = System.currentTimeMillis();
        synchronized (monitor) {
            try {
                monitor.wait(2000L);
            } catch (InterruptedException ignored) {
            }
        }
        final long elapsed = System.currentTimeMillis() - start;
        if (elapsed < 2000L) {
            return intTable[0] != 0;
        }
        return (intTable[1] != 0);
    }

    public static void releaseSleep() {
        if (guard != guard) {
            int i = guard;
        }
        if (sleepSignal) {
            synchronized (monitor) {
                monitor.notifyAll();
            }
            sleepSignal = (intTable[1] != 0);
        }
    }

    // Decodes an obfuscated string; returns an empty string when the trailing checksum does not match.
    private static String decodeString(final byte[] encoded) {
        if (guard != guard) {
            int i = guard;
        }
        int length = encoded.length - 2;
        final byte[] xorKey = {};
        final byte[] decoded = new byte[length];
        for (int i = 0; i < length; ++i) {
            // Each byte is XORed with (i*13)&0xFF and the key byte at (i*7+3)&0xF, then the key
            // byte at i&0xF is subtracted modulo 256, so both key indices wrap at 16.
            decoded[i] = (byte)((encoded[i] & 0xFF ^ i * 13 & 0xFF ^ xorKey[i * 7 + 3 & 0xF] & 0xFF) - (xorKey[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < length; ++i) {
            // Rolling 16-bit hash: payload bytes 1 and 2 give 1, then 1*31+2 = 33, so the two
            // trailing bytes must be 0x00 0x21.
            checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
        }
        final int expected = ((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }
}
