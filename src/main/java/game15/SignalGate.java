package game15;

public final class SignalGate {
    /**
     * Each flag is set from numbers[0] when its await method starts and from numbers[1] when its
     * release method runs; a wait loop keeps going only while its flag is true.
     */
    private static boolean waitingC;
    private static boolean waitingE;
    private static boolean waitingF;
    private static boolean waitingG;
    private static boolean waitingH;
    private static boolean waitingI;
    private static int[] numbers;
    private static String numberTable;
    /**
     * Monitor shared by C, E, F, G, H, resetAll and pauseShort, so one notifyAll here wakes all of
     * their waiters at once.
     */
    private static Object lock;
    private static final Object secondLock;
    // Never assigned; only read by the checks that are always false.
    private static int guard;

    public static void releaseF() {
        if (guard != guard) {
        }
        // The flag is checked before locking, so a release with no pending awaitF neither notifies
        // nor changes any state.
        if (waitingF) {
            synchronized (lock) {
                lock.notifyAll();
                // The flag is changed inside the synchronized block, and the woken waiter must
                // take lock again before it re-tests waitingF, so it sees the new value.
                waitingF = numbers[1] != 0;
            }
        }
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeStrings(byte[] e) {
        if (guard != guard) {
        }
        // len leaves out the two checksum bytes; each other byte is XORed with (i * 13) & 255 and
        // with one key byte, then has a second key byte subtracted, with both key indices wrapped
        // into 0..15.
        int len = e.length - 2;
        byte[] result = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            result[i] = (byte) ((((e[i] & 255) ^ ((i * 13) & 255)) ^ (key[((i * 7) + 3) & 15] & 255)) - (key[i & 15] & 255));
        }
        int check = 0;
        // Rolling hash kept to 16 bits: for decoded bytes 65 and 66, check becomes 65, then 65 *
        // 31 + 66 = 2081, which must equal e[len] * 256 + e[len + 1].
        for (int i = 0; i < len; i++) {
            check = ((check * 31) + (result[i] & 255)) & 65535;
        }
        if (check != (((e[len] & 255) << 8) | (e[len + 1] & 255))) {
            return "";
        }
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e2) {
            return "";
        }
    }

    public static boolean awaitF() {
        if (guard != guard) {
        }
        waitingF = numbers[0] != 0;
        long start = System.currentTimeMillis();
        // The remaining time is worked out again on every pass: after a wakeup 1500 ms in with
        // waitingF still set, left is 2000 - 1500 = 500, so it waits only 500 ms more; the loop
        // ends once the flag is false or left reaches 0.
        synchronized (lock) {
            try {
                long left;
                while (waitingF && (left = 2000 - (System.currentTimeMillis() - start)) > 0) lock.wait(left);
            } catch (InterruptedException e) {
            }
        }
        // The result depends on elapsed time, not on the flag: a release or an interrupt before
        // 2000 ms gives the numbers[0] result, and a full timeout gives the numbers[1] result.
        if (System.currentTimeMillis() - start < 2000) {
            return numbers[0] != 0;
        }
        return numbers[1] != 0;
    }

    public static void releaseI() {
        if (guard != guard) {
        }
        if (waitingI) {
            synchronized (secondLock) {
                secondLock.notifyAll();
                waitingI = numbers[1] != 0;
            }
        }
    }

    public static boolean awaitG() {
        if (guard != guard) {
        }
        // Same scheme as awaitF with a 7000 ms limit; releaseG or resetAll can end it early.
        waitingG = numbers[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                long left;
                while (waitingG && (left = 7000 - (System.currentTimeMillis() - start)) > 0) lock.wait(left);
            } catch (InterruptedException e) {
            }
        }
        if (System.currentTimeMillis() - start < 7000) {
            return numbers[0] != 0;
        }
        return numbers[1] != 0;
    }

    public static boolean awaitC() {
        if (guard != guard) {
        }
        // Same scheme with a 10000 ms limit; only releaseC changes waitingC, because resetAll does
        // not touch it.
        waitingC = numbers[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                long left;
                while (waitingC && (left = 10000 - (System.currentTimeMillis() - start)) > 0) lock.wait(left);
            } catch (InterruptedException e) {
            }
        }
        if (System.currentTimeMillis() - start < 10000) {
            return numbers[0] != 0;
        }
        return numbers[1] != 0;
    }

    public static void releaseE() {
        if (guard != guard) {
        }
        if (SignalGate.waitingE) {
            synchronized (lock) {
                lock.notifyAll();
                SignalGate.waitingE = numbers[1] != 0;
            }
        }
    }

    public static boolean awaitI() {
        if (guard != guard) {
        }
        // Same scheme with a 5000 ms limit, but on secondLock, so releaseI is the only release
        // that can end it early.
        waitingI = numbers[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (secondLock) {
            try {
                long left;
                while (waitingI && (left = 5000 - (System.currentTimeMillis() - start)) > 0) secondLock.wait(left);
            } catch (InterruptedException e) {
            }
        }
        if (System.currentTimeMillis() - start < 5000) {
            return numbers[0] != 0;
        }
        return numbers[1] != 0;
    }

    public static void releaseC() {
        if (guard != guard) {
        }
        if (waitingC) {
            synchronized (lock) {
                lock.notifyAll();
                waitingC = numbers[1] != 0;
            }
        }
    }

    public static boolean awaitH() {
        if (guard != guard) {
        }
        // A 5000 ms limit on lock; releaseH or resetAll ends it early.
        waitingH = numbers[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                long left;
                while (waitingH && (left = 5000 - (System.currentTimeMillis() - start)) > 0) lock.wait(left);
            } catch (InterruptedException e) {
            }
        }
        if (System.currentTimeMillis() - start < 5000) {
            return numbers[0] != 0;
        }
        return numbers[1] != 0;
    }

    // Each group of four chars in the decoded table forms one int.
    private static void decodeNumbers() {
        if (guard != guard) {
        }
        String s = numberTable;
        // count is truncated, so a 10-char table gives 2 ints and its last 2 chars are ignored.
        int count = s.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // The first char of each group goes to the top bits: chars 0, 0, 1, 2 give 1 * 256 + 2
            // = 258.
            numbers[i] = (((s.charAt(i * 4) << 24) | (s.charAt((i * 4) + 1) << 16)) | (s.charAt((i * 4) + 2) << 8)) | s.charAt((i * 4) + 3);
        }
    }

    public static void releaseG() {
        if (guard != guard) {
        }
        if (waitingG) {
            synchronized (lock) {
                lock.notifyAll();
                waitingG = numbers[1] != 0;
            }
        }
    }

    public static void resetAll() {
        if (guard != guard) {
        }
        // Wakes every waiter on lock and sets waitingE through waitingH from numbers[1]; waitingC
        // and waitingI are not changed, so awaitC and awaitI keep waiting until their own release
        // or time limit.
        synchronized (lock) {
            lock.notifyAll();
            waitingE = numbers[1] != 0;
            waitingF = numbers[1] != 0;
            waitingG = numbers[1] != 0;
            waitingH = numbers[1] != 0;
        }
    }

    public static void releaseH() {
        if (guard != guard) {
        }
        if (waitingH) {
            synchronized (lock) {
                lock.notifyAll();
                waitingH = numbers[1] != 0;
            }
        }
    }

    public static void pauseShort() {
        if (guard != guard) {
        }
        // A timed wait with no flag: any notifyAll on lock, from any release on it or from
        // resetAll, ends it before 2000 ms.
        synchronized (lock) {
            try {
                lock.wait(2000);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void armE() {
        if (guard != guard) {
        }
        // Same 2000 ms wait as awaitF but with no result, so the caller cannot tell a releaseE
        // from a timeout.
        waitingE = numbers[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                long left;
                while (waitingE && (left = 2000 - (System.currentTimeMillis() - start)) > 0) lock.wait(left);
            } catch (InterruptedException e) {
            }
        }
    }

    private static void loadStrings() {
        if (guard != guard) {
        }
        numberTable = decodeStrings(new byte[]{});
    }

    static {
        // loadStrings must run before decodeNumbers, and both before the flag lines that read
        // numbers[1].
        loadStrings();
        decodeNumbers();
        waitingE = numbers[1] != 0;
        waitingF = numbers[1] != 0;
        waitingG = numbers[1] != 0;
        waitingH = numbers[1] != 0;
        waitingC = numbers[1] != 0;
        // Both monitors are created in the static block, which completes before any static method
        // of the class runs, so no method sees a null monitor.
        lock = new Object();
        secondLock = new Object();
        waitingI = numbers[1] != 0;
    }
}
