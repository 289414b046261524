/*
 * Provides timed waits and wake-up signals for threads, all sharing one lock object. Each wait
 * method can set its own flag before blocking, and the matching signal method calls notifyAll only
 * while that flag is set, then clears it. Because all waiters share the lock and signals use
 * notifyAll, any signal wakes every thread waiting at that moment. Several waits return whether
 * they ended before their timeout, judged by elapsed wall-clock time.
 */
package game6;

public final class SignalWait {

    private static Object lock;
    private static String encodedConstants;
    private static int[] constants;
    public static boolean interrupted;
    private static boolean frameSignal;
    private static boolean audioSignal;
    private static boolean inputSignal;
    public static boolean ready;

    static {
        // Decoding comes first because initConstants reads encodedConstants, and every flag below
        // is derived from the constants.
        initEncodedStrings();
        initConstants();
        // All five flags start with the same value, constants[1] != 0, which the signal methods
        // also use to clear a flag.
        ready = constants[1] != 0;
        interrupted = constants[1] != 0;
        frameSignal = constants[1] != 0;
        audioSignal = constants[1] != 0;
        inputSignal = constants[1] != 0;
        lock = new Object();
    }

    // Waits up to 2000 ms; the result tells whether the wait ended early
    public static boolean waitAndCheckTimeout() {
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                // An InterruptedException ends the wait early and is ignored, so it counts the
                // same as a signal in the elapsed-time check.
                lock.wait(2000L);
            } catch (InterruptedException e) { }
        }
        // Elapsed time under 2000 ms means the wait was cut short by notifyAll or an interrupt.
        // Reaching the limit means it timed out.
        if (System.currentTimeMillis() - start < 2000L) {
            return constants[0] != 0;
        } else {
            return constants[1] != 0;
        }
    }

    public static void waitThreeSeconds() {
        // Sets inputSignal so that signalInput will notify. The wait itself returns nothing,
        // whether it was signalled or timed out.
        inputSignal = constants[0] != 0;
        synchronized (lock) {
            try {
                lock.wait(3000L);
            } catch (InterruptedException e) { }
        }
    }

    public static boolean waitBriefly() {
        // flag is set before waiting
        interrupted = constants[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(350L);
            } catch (InterruptedException e) { }
        }
        if (System.currentTimeMillis() - start < 350L) {
            return constants[0] != 0;
        } else {
            return constants[1] != 0;
        }
    }

    public static boolean waitLong() {
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(7000L);
            } catch (InterruptedException e) { }
        }
        if (System.currentTimeMillis() - start < 7000L) {
            return constants[0] != 0;
        } else {
            return constants[1] != 0;
        }
    }

    /**
     * Waits up to ms milliseconds, but returns sooner if any signal method notifies the lock.
     */
    public static void sleepMillis(long ms) {
        synchronized (lock) {
            try {
                lock.wait(ms);
            } catch (InterruptedException e) { }
        }
    }

    public static void sleep() {
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) { }
        }
    }

    public static void signalFrame() {
        // Notification happens only if waitFrame has set the flag. Clearing it afterwards makes a
        // repeated signal a no-op until the next waitFrame.
        if (frameSignal) {
            synchronized (lock) {
                lock.notifyAll();
            }
            frameSignal = constants[1] != 0;
        }
    }

    public static void waitFrame() {
        // flag is set before waiting
        frameSignal = constants[0] != 0;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) { }
        }
    }

    public static void signalAudio() {
        if (audioSignal) {
            synchronized (lock) {
                lock.notifyAll();
            }
            // The flag is cleared after notifying, so only the first signalAudio following a
            // waitAudio wakes the lock.
            audioSignal = constants[1] != 0;
        }
    }

    public static void waitAudio() {
        // flag is set before waiting
        audioSignal = constants[0] != 0;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) { }
        }
    }

    public static void signalInput() {
        if (inputSignal) {
            synchronized (lock) {
                lock.notifyAll();
            }
            inputSignal = constants[1] != 0;
        }
    }

    public static void signalInterrupt() {
        // Pairs with waitBriefly, which sets interrupted before it waits.
        if (interrupted) {
            synchronized (lock) {
                lock.notifyAll();
            }
            interrupted = constants[1] != 0;
        }
    }

    private static String decodeString(byte[] data) {
        // The last two bytes of data are a big-endian checksum. For each text byte i, the byte is
        // XORed with (i*13)&255 and a key byte at (i*7+3)&15, then a key byte at i&15 is
        // subtracted modulo 256.
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = new byte[]{};

        // decrypt
        for (int i = 0; i < len; i++) {
            int b = data[i] & 0xFF;
            int pos = i * 13 & 0xFF;
            int k1 = key[i * 7 + 3 & 0xF] & 0xFF;
            int xored = b ^ pos ^ k1;
            int k2 = key[i & 0xF] & 0xFF;
            decoded[i] = (byte) (xored - k2 & 0xFF);
        }

        // verify checksum
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = (hash * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (hash != expected) {
            return "";
        }

        // return string
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initEncodedStrings() {
        encodedConstants = decodeString(new byte[]{});
    }

    private static void initConstants() {
        // Each group of four chars becomes one int with the first char in the top bits, so chars
        // 0,0,2,0 give 512.
        int count = encodedConstants.length() / 4;
        constants = new int[count];

        for (int i = 0; i < count; i++) {
            constants[i] = encodedConstants.charAt(i * 4) << 24
                    | encodedConstants.charAt(i * 4 + 1) << 16
                    | encodedConstants.charAt(i * 4 + 2) << 8
                    | encodedConstants.charAt(i * 4 + 3);
        }
    }
}
