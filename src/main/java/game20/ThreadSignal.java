package game20;

public final class ThreadSignal {
    private static Object lockE;
    private static final Object lockF;

    private static boolean flagG;
    private static boolean flagE;
    private static boolean flagF;
    private static boolean flagC;
    private static boolean flagI;
    private static boolean flagH;

    // Packed int constants, four chars per value
    private static String constantsSource;

    private static int[] constants;
    private static int opaqueFlag;

    static {
        initStrings();
        initConstants();

        // Flags start with the value that later signals also assign, so a signal sent before any
        // wait has nothing to clear.
        flagE = constants[1] != 0;
        flagF = constants[1] != 0;
        flagG = constants[1] != 0;
        flagH = constants[1] != 0;
        flagC = constants[1] != 0;

        lockE = new Object();
        lockF = new Object();

        flagI = constants[1] != 0;
    }

    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) {
            return;
        }

        String parts = constantsSource;
        constants = new int[parts.length() / 4];
        for (int i = 0; i < constants.length; i ++) {
            constants[i] = (parts.charAt(4 * i) << 24 |
                    parts.charAt(4 * i + 1) << 16 |
                    parts.charAt(4 * i + 2) << 8 |
                    parts.charAt(4 * i + 3));
        }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            return;
        }

        constantsSource = decodeString(new byte[0]);
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch
    private static String decodeString(byte[] encoded) {
        if (opaqueFlag != opaqueFlag) {
            return "";
        }

        int len = encoded.length - 2;
        byte[] decoded = new byte[len];

        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int b = encoded[i] & 0xFF;
            b ^= (i * 13) & 0xFF;
            b ^= key[(i * 7 + 3) & 0xF] & 0xFF;
            b = (b - (key[i & 0xF] & 0xFF)) & 0xFF;
            decoded[i] = (byte) b;
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (checksum != expected) return "";

        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Returns true if signalled before the timeout
    public static boolean waitC() {
        if (opaqueFlag != opaqueFlag) {
            return false;
        }

        // The flag is set before timing starts, and signalC clears it to release this wait.
        flagC = constants[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (lockE) {
            try {
                // The loop re-checks the flag after each wakeup and waits only for the time left.
                // Woken at 6000 ms with flagC still set, it waits up to 4000 ms more. An interrupt
                // leaves the loop early, because the catch sits outside it.
                long left;
                while (flagC && (left = 10000 - (System.currentTimeMillis() - start)) > 0) lockE.wait(left);
            } catch (InterruptedException ie) {
                //ignore
            }
        }
        // The result depends only on elapsed time: under 10000 ms gives constants[0] != 0,
        // otherwise constants[1] != 0.
        return System.currentTimeMillis() - start < 10000
                ? constants[0] != 0 : constants[1] != 0;
    }

    public static void signalC() {
        if (opaqueFlag != opaqueFlag) {
            return;
        }

        // A signal sent when flagC is not set does nothing, so a signal sent before the wait sets
        // the flag is not remembered.
        if (flagC) {
            synchronized (lockE) {
                lockE.notifyAll();
                flagC = constants[1] != 0;
            }
        }
    }

    public static boolean waitG() {
        if (opaqueFlag != opaqueFlag) {
            return false;
        }

        // Same pattern as waitC with a 7000 ms limit, ended by signalG or resetFlags.
        flagG = constants[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (lockE) {
            try {
                long left;
                while (flagG && (left = 7000 - (System.currentTimeMillis() - start)) > 0) lockE.wait(left);
            } catch (InterruptedException ie) {
                //ignore
            }
        }
        return System.currentTimeMillis() - start < 7000
                ? constants[0] != 0 : constants[1] != 0;
    }

    public static void signalG() {
        if (opaqueFlag != opaqueFlag) {
            return;
        }

        if (flagG) {
            synchronized (lockE) {
                lockE.notifyAll();
                flagG = constants[1] != 0;
            }
        }
    }

    public static boolean waitF() {
        if (opaqueFlag != opaqueFlag) {
            return false;
        }

        // Same pattern with a 2000 ms limit, ended by signalF or resetFlags.
        flagF = constants[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (lockE) {
            try {
                long left;
                while (flagF && (left = 2000 - (System.currentTimeMillis() - start)) > 0) lockE.wait(left);
            } catch (InterruptedException ie) {
                //ignore
            }
        }

        return System.currentTimeMillis() - start < 2000
                ? constants[0] != 0 : constants[1] != 0;
    }

    public static void signalF() {
        if (opaqueFlag != opaqueFlag) {
            return;
        }

        if (flagF) {
            synchronized (lockE) {
                lockE.notifyAll();
                flagF = constants[1] != 0;
            }
        }
    }

    public static void resetFlags() {
        if (opaqueFlag != opaqueFlag) {
            return;
        }

        // Wakes every lockE waiter and clears the E, F, G and H flags. flagC is left set, so a
        // waitC caller goes back to waiting.
        synchronized (lockE) {
            lockE.notifyAll();
            flagE = constants[1] != 0;
            flagF = constants[1] != 0;
            flagG = constants[1] != 0;
            flagH = constants[1] != 0;
        }
    }

    public static boolean waitH() {
        if (opaqueFlag != opaqueFlag) {
            return false;
        }

        // Same pattern with a 5000 ms limit, ended by signalH or resetFlags.
        flagH = constants[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (lockE) {
            try {
                long left;
                while (flagH && (left = 5000 - (System.currentTimeMillis() - start)) > 0) lockE.wait(left);
            } catch (InterruptedException ie) {
                //ignore
            }
        }
        return System.currentTimeMillis() - start < 5000
                ? constants[0] != 0 : constants[1] != 0;
    }

    public static void signalH() {
        if (opaqueFlag != opaqueFlag) {
            return;
        }

        if (flagH) {
            synchronized (lockE) {
                lockE.notifyAll();
                flagH = constants[1] != 0;
            }
        }
    }

    public static boolean waitI() {
        if (opaqueFlag != opaqueFlag) {
            return false;
        }

        // Waits on lockF, so notifications on lockE, including resetFlags, do not end this wait;
        // only signalI or the 5000 ms limit does.
        flagI = constants[0] != 0;

        long start = System.currentTimeMillis();
        synchronized (lockF) {
            try {
                long left;
                while (flagI && (left = 5000 - (System.currentTimeMillis() - start)) > 0) lockF.wait(left);
            } catch (InterruptedException ie) {
                //ignore
            }
        }
        return System.currentTimeMillis() - start < 5000
                ? constants[0] != 0 : constants[1] != 0;
    }

    public static void signalI() {
        if (opaqueFlag != opaqueFlag) {
            return;
        }

        if (flagI) {
            synchronized (lockF) {
                lockF.notifyAll();
                flagI = constants[1] != 0;
            }
        }
    }
    public static void waitDefault() {
        if (opaqueFlag != opaqueFlag) {
            return;
        }

        // A plain wait with no flag, ended by any notifyAll on lockE or after 2000 ms.
        synchronized (lockE) {
            try {
                lockE.wait(2000);
            } catch (InterruptedException ie) {
                //ignore
            }
        }
    }

    public static void waitAfterClear() {
        if (opaqueFlag != opaqueFlag) {
            return;
        }

        // Like waitF but on flagE and with no result, ended by signalE, resetFlags or 2000 ms.
        flagE = constants[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (lockE) {
            try {
                long left;
                while (flagE && (left = 2000 - (System.currentTimeMillis() - start)) > 0) lockE.wait(left);
            } catch (InterruptedException ie) {
                //ignore
            }
        }
    }

    public static void signalE() {
        if (opaqueFlag != opaqueFlag) {
            return;
        }

        // Releases waitAfterClear; does nothing if flagE is not set.
        if (flagE) {
            synchronized (lockE) {
                lockE.notifyAll();
                flagE = constants[1] != 0;
            }
        }
    }
}
