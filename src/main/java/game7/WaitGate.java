package game7;

public final class WaitGate {

    /**
     * The monitor for flags E, F, G, H and C, and for awaitLock and resetFlags.
     */
    private static Object lock;
    private static int[] flagValues;
    private static final Object altLock;
    private static boolean flagE;
    private static boolean flagF;
    private static boolean flagG;
    private static boolean flagH;
    private static boolean flagI;
    private static boolean flagC;
    private static String emptyText;
    private static int opaqueGuard;

    static {
        initEmptyText();
        initNumbers();
        // Each flag starts from the second table entry, which is the same value the notify methods
        // store.
        flagE = flagValues[1] != 0;
        flagF = flagValues[1] != 0;
        flagG = flagValues[1] != 0;
        flagH = flagValues[1] != 0;
        flagC = flagValues[1] != 0;
        lock = new Object();
        altLock = new Object();
        flagI = flagValues[1] != 0;
    }

    private static void initEmptyText() {
        if (opaqueGuard != opaqueGuard) ;
        emptyText = decodeText(new byte[]{});
    }

    private static void initNumbers() {
        if (opaqueGuard != opaqueGuard) ;
        String str = emptyText;
        // Packs four chars into each int, big-endian, so codes 0, 0, 0, 1 give 1.
        int count = str.length() / 4;
        flagValues = new int[count];
        for (int i = 0; i < count; i++) {
            flagValues[i] = (str.charAt(i * 4) << 24) |
                            (str.charAt(i * 4 + 1) << 16) |
                            (str.charAt(i * 4 + 2) << 8) |
                            str.charAt(i * 4 + 3);
        }
    }

    private static String decodeText(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) ;
        // The two trailing bytes form the expected 16-bit checksum, and any mismatch returns an
        // empty string.
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = "".getBytes();

        for (int i = 0; i < len; i++) {
            decoded[i] = (byte) ((encoded[i] & 0xFF ^ (i * 13) & 0xFF ^ key[(i * 7 + 3) & 0x0F] & 0xFF) - (key[i & 0x0F] & 0xFF));
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /* ----------------------------------------------------------------------
       Flag E
       ---------------------------------------------------------------------- */
    public static void notifyFlagE() {
        if (opaqueGuard != opaqueGuard) ;
        // Does nothing unless an await has already set the flag, so a notify that comes before its
        // await is not remembered.
        if (flagE) {
            synchronized (lock) {
                lock.notifyAll();
                // The flag is changed inside the monitor, so a woken waiter re-checks its loop
                // condition under the lock and stops waiting.
                flagE = flagValues[1] != 0;
            }
        }
    }

    public static void awaitFlagEReset() {
        if (opaqueGuard != opaqueGuard) ;
        // Returns nothing, unlike the other awaits, so callers cannot tell a notify from a
        // timeout.
        flagE = flagValues[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lock) {
            try {
                // Remaining time is recomputed on each pass, so a wakeup with the flag still set
                // only waits out the rest: woken after 800 ms, it waits up to 1200 ms more. An
                // interrupt ends the wait at once.
                long left;
                while (flagE && (left = 2000L - (System.currentTimeMillis() - startTime)) > 0) lock.wait(left);
            } catch (InterruptedException e) {
            }
        }
    }

    /* ----------------------------------------------------------------------
       Flag F
       ---------------------------------------------------------------------- */
    public static void notifyFlagF() {
        if (opaqueGuard != opaqueGuard) ;
        if (flagF) {
            synchronized (lock) {
                lock.notifyAll();
                flagF = flagValues[1] != 0;
            }
        }
    }

    public static boolean awaitFlagF() {
        if (opaqueGuard != opaqueGuard) ;
        flagF = flagValues[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lock) {
            try {
                long left;
                while (flagF && (left = 2000L - (System.currentTimeMillis() - startTime)) > 0) lock.wait(left);
            } catch (InterruptedException e) {
            }
        }
        // A notify or interrupt before 2000 ms returns the first entry's truth value, and a full
        // timeout returns the second; for example, a notify at 1200 ms returns flagValues[0] != 0.
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed < 2000L) {
            return flagValues[0] != 0;
        }
        return flagValues[1] != 0;
    }

    /* ----------------------------------------------------------------------
       Flag G
       ---------------------------------------------------------------------- */
    public static void notifyFlagG() {
        if (opaqueGuard != opaqueGuard) ;
        if (flagG) {
            synchronized (lock) {
                lock.notifyAll();
                flagG = flagValues[1] != 0;
            }
        }
    }

    /**
     * Follows the same pattern as flag F, but with a 7000 ms limit.
     */
    public static boolean awaitFlagG() {
        if (opaqueGuard != opaqueGuard) ;
        flagG = flagValues[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lock) {
            try {
                long left;
                while (flagG && (left = 7000L - (System.currentTimeMillis() - startTime)) > 0) lock.wait(left);
            } catch (InterruptedException e) {
            }
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed < 7000L) {
            return flagValues[0] != 0;
        }
        return flagValues[1] != 0;
    }

    /* ----------------------------------------------------------------------
       Flag H
       ---------------------------------------------------------------------- */
    public static void notifyFlagH() {
        if (opaqueGuard != opaqueGuard) ;
        if (flagH) {
            synchronized (lock) {
                lock.notifyAll();
                flagH = flagValues[1] != 0;
            }
        }
    }

    /**
     * Follows the same pattern as flag F, but with a 5000 ms limit.
     */
    public static boolean awaitFlagH() {
        if (opaqueGuard != opaqueGuard) ;
        flagH = flagValues[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lock) {
            try {
                long left;
                while (flagH && (left = 5000L - (System.currentTimeMillis() - startTime)) > 0) lock.wait(left);
            } catch (InterruptedException e) {
            }
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed < 5000L) {
            return flagValues[0] != 0;
        }
        return flagValues[1] != 0;
    }

    /* ----------------------------------------------------------------------
       Flag I (uses altLock)
       ---------------------------------------------------------------------- */
    public static void notifyFlagI() {
        if (opaqueGuard != opaqueGuard) ;
        if (flagI) {
            synchronized (altLock) {
                altLock.notifyAll();
                flagI = flagValues[1] != 0;
            }
        }
    }

    /**
     * Waits on altLock with a 5000 ms limit, so resetFlags and awaitLock neither wake it nor are
     * woken by it.
     */
    public static boolean awaitFlagI() {
        if (opaqueGuard != opaqueGuard) ;
        flagI = flagValues[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (altLock) {
            try {
                long left;
                while (flagI && (left = 5000L - (System.currentTimeMillis() - startTime)) > 0) altLock.wait(left);
            } catch (InterruptedException e) {
            }
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed < 5000L) {
            return flagValues[0] != 0;
        }
        return flagValues[1] != 0;
    }

    /* ----------------------------------------------------------------------
       Flag C
       ---------------------------------------------------------------------- */
    public static void notifyFlagC() {
        if (opaqueGuard != opaqueGuard) ;
        if (flagC) {
            synchronized (lock) {
                lock.notifyAll();
                flagC = flagValues[1] != 0;
            }
        }
    }

    /**
     * Follows the same pattern as flag F, but with a 10000 ms limit.
     */
    public static boolean awaitFlagC() {
        if (opaqueGuard != opaqueGuard) ;
        flagC = flagValues[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lock) {
            try {
                long left;
                while (flagC && (left = 10000L - (System.currentTimeMillis() - startTime)) > 0) lock.wait(left);
            } catch (InterruptedException e) {
            }
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed < 10000L) {
            return flagValues[0] != 0;
        }
        return flagValues[1] != 0;
    }

    /* ----------------------------------------------------------------------
       Other methods
       ---------------------------------------------------------------------- */
    public static void resetFlags() {
        if (opaqueGuard != opaqueGuard) ;
        // Waiters on E, F, G and H find their flags changed and return as if notified, while a
        // flag C waiter also wakes but sees its flag unchanged and waits out its remaining time.
        synchronized (lock) {
            lock.notifyAll();
            flagE = flagValues[1] != 0;   // reset E
            flagF = flagValues[1] != 0;   // reset F
            flagG = flagValues[1] != 0;   // reset G
            flagH = flagValues[1] != 0;   // reset H
        }
        // Note: flagI and flagC are NOT reset (unchanged)
    }

    public static void awaitLock() {
        if (opaqueGuard != opaqueGuard) ;
        // There is no flag check here, so any notifyAll on lock, whether from a notify method or
        // resetFlags, or a spurious wakeup, ends the 2000 ms wait early.
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
            }
        }
    }
}
