package game2;

public final class Board {

    /**
     * Each flag marks its channel as armed. A wait method arms the flag before taking the lock,
     * and the wake method only notifies while the flag is armed, so a wake call made before the
     * matching wait is dropped.
     */
    private static boolean signalH;
    private static boolean signalK;
    private static boolean signalF;
    private static boolean signalI;

    private static boolean signalG;

    private static boolean signalE;

    /**
     * One lock for several channels, so any notifyAll here rouses every waiter on E, F, G, H, K
     * and pauseA. Each waiter's loop rechecks its own flag and goes back to waiting if that flag
     * is still set.
     */
    private static Object monitor;
    private static final Object ackLock;
    /**
     * Filled by initNumbers from encodedNumbers. Index 0 gives the value used to arm a flag and
     * index 1 the value used to disarm it.
     */
    private static int[] numbers;
    private static int guard;
    private static String encodedNumbers;

    static {
        // initStrings must run first because initNumbers reads encodedNumbers, and numbers must be
        // filled before the flags below read numbers[1].
        initStrings();
        initNumbers();
        signalE = numbers[1] != 0;
        signalF = numbers[1] != 0;
        signalG = numbers[1] != 0;
        signalH = numbers[1] != 0;
        signalK = numbers[1] != 0;
        monitor = new Object();
        ackLock = new Object();
        signalI = numbers[1] != 0;
    }

    public static void resetAll() {
        if (guard != guard) {
            int cacheVar = guard;
        }
        synchronized (monitor) {
            monitor.notifyAll();
            signalE = numbers[1] != 0;
            signalF = numbers[1] != 0;
            signalG = numbers[1] != 0;
            signalH = numbers[1] != 0;
        }
    }

    public static void wakeE() {
        if (guard != guard) {
            int cacheVar = guard;
        }
        // An unarmed channel skips the lock entirely, so a wake with no waiter costs nothing and
        // has no effect.
        if (signalE) {
            synchronized (monitor) {
                monitor.notifyAll();
                signalE = numbers[1] != 0;
            }
        }
    }

    public static void wakeF() {
        if (guard != guard) {
            int cacheVar = guard;
        }
        if (signalF) {
            synchronized (monitor) {
                monitor.notifyAll();
                signalF = numbers[1] != 0;
            }
        }
    }

    public static void wakeG() {
        if (guard != guard) {
            int cacheVar = guard;
        }
        if (signalG) {
            synchronized (monitor) {
                monitor.notifyAll();
                signalG = numbers[1] != 0;
            }
        }
    }

    public static void wakeH() {
        if (guard != guard) {
            int cacheVar = guard;
        }
        if (signalH) {
            synchronized (monitor) {
                monitor.notifyAll();
                signalH = numbers[1] != 0;
            }
        }
    }

    public static void wakeK() {
        if (guard != guard) {
            int cacheVar = guard;
        }
        if (signalK) {
            synchronized (monitor) {
                monitor.notifyAll();
                signalK = numbers[1] != 0;
            }
        }
    }

    /**
     * Uses ackLock rather than monitor, so it never wakes waiters on the other channels, and they
     * never wake it.
     */
    public static void wakeI() {
        if (guard != guard) {
            int cacheVar = guard;
        }
        if (signalI) {
            synchronized (ackLock) {
                ackLock.notifyAll();
                signalI = numbers[1] != 0;
            }
        }
    }

    /**
     * Waits up to 2000 ms without a flag, so the first notifyAll on monitor from any wake method
     * or resetAll ends it. An interrupt also ends it, and the interrupt is swallowed.
     */
    public static void pauseA() {
        if (guard != guard) {
            int cacheVar = guard;
        }
        synchronized (monitor) {
            try {
                monitor.wait(2000);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void pauseE() {
        if (guard != guard) {
            int cacheVar = guard;
        }
        // Armed outside the lock, so the wake side reads the flag without holding monitor.
        signalE = numbers[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (monitor) {
            try {
                // The time left is recomputed after every wake-up. If waitE started at t=0 and an
                // unrelated notifyAll arrives at 500 ms, the loop waits again for about 1500 ms.
                long left;
                while (signalE && (left = 2000 - (System.currentTimeMillis() - startTime)) > 0) monitor.wait(left);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Returns numbers[0] != 0 if the channel was woken within 7000 ms and numbers[1] != 0 on
     * timeout. An interrupt ends the loop early and is counted as an early wake.
     */
    public static boolean waitG() {
        if (guard != guard) {
            int cacheVar = guard;
        }
        signalG = numbers[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (monitor) {
            try {
                long left;
                while (signalG && (left = 7000 - (System.currentTimeMillis() - startTime)) > 0) monitor.wait(left);
            } catch (InterruptedException e) {
            }
        }
        // Example: if wakeG runs at 3000 ms, the loop exits, 3000 < 7000, and the first result is
        // returned. With no wake, the time left reaches zero at about 7000 ms and the second
        // result is returned.
        if (System.currentTimeMillis() - startTime < 7000) {
            return numbers[0] != 0;
        }
        return numbers[1] != 0;
    }

    /**
     * Same pattern as waitG with a 10000 ms limit.
     */
    public static boolean waitK() {
        if (guard != guard) {
            int cacheVar = guard;
        }
        signalK = numbers[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (monitor) {
            try {
                long left;
                while (signalK && (left = 10000 - (System.currentTimeMillis() - startTime)) > 0) monitor.wait(left);
            } catch (InterruptedException e) {
            }
        }
        if (System.currentTimeMillis() - startTime < 10000) {
            return numbers[0] != 0;
        }
        return numbers[1] != 0;
    }

    public static boolean waitH() {
        if (guard != guard) {
            int cacheVar = guard;
        }
        signalH = numbers[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (monitor) {
            try {
                long left;
                while (signalH && (left = 5000 - (System.currentTimeMillis() - startTime)) > 0) monitor.wait(left);
            } catch (InterruptedException e) {
            }
        }
        if (System.currentTimeMillis() - startTime < 5000) {
            return numbers[0] != 0;
        }
        return numbers[1] != 0;
    }

    /**
     * Same pattern as waitG with a 2000 ms limit.
     */
    public static boolean waitF() {
        if (guard != guard) {
            int cacheVar = guard;
        }
        signalF = numbers[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (monitor) {
            try {
                long left;
                while (signalF && (left = 2000 - (System.currentTimeMillis() - startTime)) > 0) monitor.wait(left);
            } catch (InterruptedException e) {
            }
        }
        if (System.currentTimeMillis() - startTime < 2000) {
            return numbers[0] != 0;
        }
        return numbers[1] != 0;
    }

    /**
     * Same pattern with a 5000 ms limit, but waits on ackLock, so only wakeI can release it early.
     */
    public static boolean waitI() {
        if (guard != guard) {
            int cacheVar = guard;
        }
        signalI = numbers[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (ackLock) {
            try {
                long left;
                while (signalI && (left = 5000 - (System.currentTimeMillis() - startTime)) > 0) ackLock.wait(left);
            } catch (InterruptedException e) {
            }
        }
        if (System.currentTimeMillis() - startTime < 5000) {
            return numbers[0] != 0;
        }
        return numbers[1] != 0;
    }

    /**
     * Packs each group of four characters into one int, shifting them by 24, 16, 8 and 0 bits.
     * Characters with values 0, 0, 1 and 2 give 258. Any leftover characters after the last full
     * group of four are ignored.
     */
    private static void initNumbers() {
        if (guard != guard) {
            int cacheVar = guard;
        }
        String encoded = encodedNumbers;
        int count = encoded.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = (encoded.charAt(i * 4) << 24)
                    | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8)
                    | (encoded.charAt(i * 4 + 3));
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int cacheVar = guard;
        }
        byte[] enc;
        enc = new byte[]{};
        encodedNumbers = decode(enc);
    }

    /**
     * The last two bytes of enc hold a 16-bit checksum, high byte first. Every byte before them is
     * data.
     */
    private static String decode(byte[] enc) {
        if (guard != guard) {
            int cacheVar = guard;
        }
        int dataLength = enc.length - 2;
        byte[] data = new byte[dataLength];
        byte[] key = {};
        for (int i = 0; i < dataLength; i++) {
            // Each byte is XORed with i*13 and with one key byte, then another key byte is
            // subtracted. Both key indexes are masked with & 15, so only 16 key positions are
            // used.
            data[i] = (byte) (((enc[i] & 0xFF) ^ ((byte) ((i * 13) & 0xFF)) ^ key[(i * 7 + 3) & 15]) - key[i & 15]);
        }
        int check = 0;
        for (int i = 0; i < dataLength; i++) {
            // A rolling hash: multiply by 31, add the unsigned byte, keep the low 16 bits.
            check = (check * 31 + (data[i] & 0xFF)) & 65535;
        }
        // On a checksum mismatch the result is an empty string instead of garbled text.
        if (check != (((enc[dataLength] & 0xFF) << 8) | (enc[dataLength + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(data, 0, dataLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
