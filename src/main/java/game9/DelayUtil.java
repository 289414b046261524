/*
 * Coordinates timed pauses between threads through one shared monitor, lock. Each hold or wait
 * method may first raise its own waiting flag and then blocks in lock.wait with a fixed timeout.
 * The matching wake method checks that flag, calls notifyAll and resets the flag from table entry
 * 1. Because every waiter shares one monitor, any wake call releases all threads waiting at that
 * moment, whichever method they entered. The static initializer must decode the string and build
 * numberTable before any flag is set, since every flag value is read from that table.
 */
package game9;

public final class DelayUtil {
    /**
     * Set once in the static initializer from table entry 1; nothing in this class reads it
     * afterwards.
     */
    public static boolean enabled;
    /**
     * Raised by holdFirst; wakeFirstHold notifies only while it is set and then resets it.
     */
    private static boolean firstHoldWaiting;
    public static boolean briefWaiting;
    private static boolean longWaiting;
    private static boolean secondHoldWaiting;
    /**
     * The single monitor for every wait and notify here, so notifyAll wakes each waiter regardless
     * of which method it came from.
     */
    private static Object lock;

    private static int opaqueFlag;
    private static int[] numberTable;
    private static String encodedString;

    static {
        // Order matters: initNumbers reads encodedString, which initStrings fills, and the flag
        // assignments below index numberTable.
        initStrings();
        initNumbers();
        enabled = numberTable[1] != 0;
        briefWaiting = numberTable[1] != 0;
        firstHoldWaiting = numberTable[1] != 0;
        secondHoldWaiting = numberTable[1] != 0;
        longWaiting = numberTable[1] != 0;
        lock = new Object();
    }

    public static void wakeFirstHold() {
    if (opaqueFlag != opaqueFlag) { int z = opaqueFlag; }
        // The flag is checked outside the lock, so a wake that arrives before holdFirst has raised
        // it does nothing, and the hold then runs for its full timeout.
        if (firstHoldWaiting) {
            synchronized (lock) {
                lock.notifyAll();
            }
            // Reset after leaving the synchronized block, from the same table entry the
            // initializer uses.
            firstHoldWaiting = numberTable[1] != 0;
        }
    }

    public static void wakeBrief() {
    if (opaqueFlag != opaqueFlag) { int z = opaqueFlag; }
        if (briefWaiting) {
            synchronized (lock) {
                lock.notifyAll();
            }
            briefWaiting = numberTable[1] != 0;
        }
    }

    public static void wakeLong() {
    if (opaqueFlag != opaqueFlag) { int z = opaqueFlag; }
        if (longWaiting) {
            synchronized (lock) {
                lock.notifyAll();
            }
            longWaiting = numberTable[1] != 0;
        }
    }

    public static void wakeSecondHold() {
    if (opaqueFlag != opaqueFlag) { int z = opaqueFlag; }
        if (secondHoldWaiting) {
            synchronized (lock) {
                lock.notifyAll();
            }
            secondHoldWaiting = numberTable[1] != 0;
        }
    }

    // Returns true when woken before the timeout elapsed.
    public static boolean waitBriefly() {
    if (opaqueFlag != opaqueFlag) { int z = opaqueFlag; }
        // Raised before waiting so that wakeBrief will notify; entry 0 is the value the other hold
        // methods use to raise their flags.
        briefWaiting = numberTable[0] != 0;
        // The start time is taken before the lock is acquired, so time spent blocked entering the
        // monitor counts toward the 350 ms.
        long t = System.currentTimeMillis();
        synchronized (lock) {
            try {
                // An interrupt ends the wait early and is swallowed, so it is reported the same as
                // a wake-up.
                lock.wait(350L);
            } catch (InterruptedException e) {
            }
        }
        // Under 350 ms elapsed means notified or interrupted: woken after 120 ms, 120 < 350 picks
        // entry 0's result, while a full timeout picks entry 1's.
        return System.currentTimeMillis() - t < 350L ? numberTable[0] != 0 : numberTable[1] != 0;
    }

    public static boolean waitTimed() {
    if (opaqueFlag != opaqueFlag) { int z = opaqueFlag; }
        // Same elapsed-time test as waitBriefly with a 7000 ms limit, but no flag is raised, so
        // only a wake call whose own flag is set, or an interrupt, ends it early.
        long t = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(7000L);
            } catch (InterruptedException e) {
            }
        }
        return System.currentTimeMillis() - t < 7000L ? numberTable[0] != 0 : numberTable[1] != 0;
    }

    public static void waitLong() {
    if (opaqueFlag != opaqueFlag) { int z = opaqueFlag; }
        // Raises longWaiting for wakeLong; returns nothing, so callers cannot tell a wake from the
        // 3000 ms timeout.
        longWaiting = numberTable[0] != 0;
        synchronized (lock) {
            try {
                lock.wait(3000L);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void pause() {
    // Raises no flag, so it ends before 2000 ms only when some wake method finds its own flag set,
    // or on interrupt.
    if (opaqueFlag != opaqueFlag) { int z = opaqueFlag; }
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void holdFirst() {
    if (opaqueFlag != opaqueFlag) { int z = opaqueFlag; }
        firstHoldWaiting = numberTable[0] != 0;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void holdSecond() {
    if (opaqueFlag != opaqueFlag) { int z = opaqueFlag; }
        secondHoldWaiting = numberTable[0] != 0;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void waitLengthFor(long ms) {
    // ms goes straight to Object.wait: 0 waits until notified with no timeout, and a negative
    // value throws IllegalArgumentException, which this catch does not handle.
    if (opaqueFlag != opaqueFlag) { int z = opaqueFlag; }
        synchronized (lock) {
            try {
                lock.wait(ms);
            } catch (InterruptedException e) {
            }
        }
    }

    public static boolean waitAndCheck() {
    if (opaqueFlag != opaqueFlag) { int z = opaqueFlag; }
        // Same test as waitBriefly with a 2000 ms limit: 1500 ms elapsed yields entry 0's result,
        // 2000 ms yields entry 1's.
        long t = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
            }
        }
        return System.currentTimeMillis() - t < 2000L ? numberTable[0] != 0 : numberTable[1] != 0;
    }

    // Decodes an encoded string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] e) {
    if (opaqueFlag != opaqueFlag) { int z = opaqueFlag; }
        // The last two bytes hold the stored checksum, so the payload is two bytes shorter than
        // the array.
        int l = e.length - 2;
        byte[] d = new byte[l];
        byte[] k = new byte[]{};
        for (int i = 0; i < l; i++) {
            int v = e[i] & 0xFF;
            // Each byte is undone in three steps: XOR with (i*13)&0xFF, XOR with key byte
            // (7i+3)&15, then subtract key byte i&15 modulo 256; the masks keep both key indices
            // within 0..15.
            v = v ^ ((i * 13) & 0xFF);
            v = v ^ (k[(7 * i + 3) & 0x0F] & 0xFF);
            v = (v - (k[i & 0x0F] & 0xFF)) & 0xFF;
            d[i] = (byte) v;
        }
        int c = 0;
        for (int i = 0; i < l; i++) {
            // Rolling 16-bit checksum over the decoded bytes; bytes 65, 66 give 65, then 65*31+66
            // = 2081.
            c = (c * 31 + (d[i] & 0xFF)) & 0xFFFF;
        }
        // Stored checksum is big-endian, high byte first.
        int s = ((e[l] & 0xFF) << 8) | (e[l + 1] & 0xFF);
        if (c != s) {
            return "";
        }
        try {
            return new String(d, 0, l, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initStrings() {
    if (opaqueFlag != opaqueFlag) { int z = opaqueFlag; }
        encodedString = decodeString(new byte[]{});
    }

    // Packs every four chars of the decoded table into one int.
    private static void initNumbers() {
    if (opaqueFlag != opaqueFlag) { int z = opaqueFlag; }
        String enc = encodedString;
        // Chars left over beyond a multiple of four are dropped, so ten chars give two ints.
        int count = enc.length() / 4;
        numberTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Packs big-endian: chars 0, 0, 1, 2 give 0x00000102 = 258; a char above 0xFF would
            // spill into its neighbour's byte because the parts are ORed.
            numberTable[i] = (enc.charAt(i * 4) << 24)
                    | (enc.charAt(i * 4 + 1) << 16)
                    | (enc.charAt(i * 4 + 2) << 8)
                    | enc.charAt(i * 4 + 3);
        }
    }
}
