package game10;

public final class WaitSignals {

    private static boolean flagC;
    private static boolean flagE;
    private static boolean flagF;
    private static boolean flagG;
    private static boolean flagH;
    private static boolean flagI;
    private static int[] codes;
    private static String codeString;
    private static Object lockE;
    private static final Object lockF;
    private static int opaqueSeed;

    static {
        initStrings();
        initCodes();
        // Every flag starts at codes[1] != 0, the same value each notify writes back.
        flagC = codes[1] != 0;
        flagE = codes[1] != 0;
        flagF = codes[1] != 0;
        flagG = codes[1] != 0;
        flagH = codes[1] != 0;
        flagI = codes[1] != 0;
        lockE = new Object();
        lockF = new Object();
    }

    /**
     * Builds codes from codeString, four characters per int with the highest byte first.
     * Characters left over past a multiple of four are ignored.
     */
    private static void initCodes() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        String encoded = codeString;
        int count = encoded.length() / 4;
        codes = new int[count];
        for (int i = 0; i < count; i++) {
            codes[i] = (encoded.charAt(i * 4) << 24)
                | (encoded.charAt(i * 4 + 1) << 16)
                | (encoded.charAt(i * 4 + 2) << 8)
                | encoded.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        byte[] codeStringEnc = {};
        codeString = decodeString(codeStringEnc);
    }

    /**
     * Applies the same byte unscrambling and 16-bit checksum check as the other decodeString
     * methods. It returns the empty string when the two trailing bytes do not match or UTF-8
     * decoding fails.
     */
    private static String decodeString(byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        int payloadLength = data.length - 2;
        byte[] payload = new byte[payloadLength];

        byte[] mask = {};
        for (int i = 0; i < payloadLength; i++) {
            int dataByte = data[i] & 0xFF;
            int indexByte = (i * 13) & 0xFF;
            int maskByte = mask[(i * 7 + 3) & 0x0F] & 0xFF;
            int offsetByte = mask[i & 0x0F] & 0xFF;
            payload[i] = (byte) ((dataByte ^ indexByte ^ maskByte) - offsetByte & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < payloadLength; i++) {
            checksum = (checksum * 31 + (payload[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((data[payloadLength] & 0xFF) << 8) | (data[payloadLength + 1] & 0xFF);
        if (checksum != expected) return "";

        try {
            return new String(payload, 0, payloadLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Sets flagC to codes[0] != 0 and waits on lockE while the flag stays true, for at most 10000
     * ms in total. The remaining time is recomputed on each wakeup, so notifies meant for other
     * signals do not restart the clock. If notifyC arrives after 3000 ms, the method returns
     * codes[0] != 0; on timeout it returns codes[1] != 0.
     */
    public static boolean waitC() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        flagC = codes[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lockE) {
            try {
                long left;
                while (flagC && (left = 10000 - (System.currentTimeMillis() - startTime)) > 0) lockE.wait(left);
            } catch (InterruptedException e)
            {
            }
        }
        long endTime = System.currentTimeMillis();
        // An interrupt also leaves the loop early, so it is reported the same way as a notify.
        return (endTime - startTime) < 10000 ? codes[0] != 0 : codes[1] != 0;
    }

    /**
     * Same pattern as waitC with a 2000 ms limit, ended by notifyF or wakeAll.
     */
    public static boolean waitF() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        flagF = codes[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lockE) {
            try {
                long left;
                while (flagF && (left = 2000 - (System.currentTimeMillis() - startTime)) > 0) lockE.wait(left);
            } catch (InterruptedException e) {
            }
        }
        long endTime = System.currentTimeMillis();
        return (endTime - startTime) < 2000 ? codes[0] != 0 : codes[1] != 0;
    }

    /**
     * Same pattern with a 7000 ms limit, ended by notifyG or wakeAll.
     */
    public static boolean waitG() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        flagG = codes[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lockE) {
            try {
                long left;
                while (flagG && (left = 7000 - (System.currentTimeMillis() - startTime)) > 0) lockE.wait(left);
            } catch (InterruptedException e) {
            }
        }
        long endTime = System.currentTimeMillis();
        return (endTime - startTime) < 7000 ? codes[0] != 0 : codes[1] != 0;
    }

    /**
     * Same pattern with a 5000 ms limit, ended by notifyH or wakeAll.
     */
    public static boolean waitH() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        flagH = codes[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lockE) {
            try {
                long left;
                while (flagH && (left = 5000 - (System.currentTimeMillis() - startTime)) > 0) lockE.wait(left);
            } catch (InterruptedException e) {
            }
        }
        long endTime = System.currentTimeMillis();
        return (endTime - startTime) < 5000 ? codes[0] != 0 : codes[1] != 0;
    }

    /**
     * Same 5000 ms pattern, but on lockF, so only notifyI wakes it and wakeAll does not.
     */
    public static boolean waitI() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        flagI = codes[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lockF) {
            try {
                long left;
                while (flagI && (left = 5000 - (System.currentTimeMillis() - startTime)) > 0) lockF.wait(left);
            } catch (InterruptedException e) {
            }
        }
        long endTime = System.currentTimeMillis();
        return (endTime - startTime) < 5000 ? codes[0] != 0 : codes[1] != 0;
    }

    /**
     * Acts only while flagC is true. It wakes every lockE waiter and then writes codes[1] != 0 to
     * flagC, and waitC leaves its loop if that value is false. Writing the flag after notifyAll
     * still works, because woken threads cannot recheck it until this block releases the lock.
     */
    public static void notifyC() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        if (flagC) {
            synchronized (lockE) {
                lockE.notifyAll();
                flagC = codes[1] != 0;
            }
        }
    }

    /**
     * Same as notifyC for flagE, which resetE waits on.
     */
    public static void notifyE() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        if (flagE) {
            synchronized (lockE) {
                lockE.notifyAll();
                flagE = codes[1] != 0;
            }
        }
    }

    /**
     * Same as notifyC for flagF and waitF.
     */
    public static void notifyF() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        if (flagF) {
            synchronized (lockE) {
                lockE.notifyAll();
                flagF = codes[1] != 0;
            }
        }
    }

    /**
     * Same as notifyC for flagG and waitG.
     */
    public static void notifyG() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        if (flagG) {
            synchronized (lockE) {
                lockE.notifyAll();
                flagG = codes[1] != 0;
            }
        }
    }

    /**
     * Same as notifyC for flagH and waitH.
     */
    public static void notifyH() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        if (flagH) {
            synchronized (lockE) {
                lockE.notifyAll();
                flagH = codes[1] != 0;
            }
        }
    }

    /**
     * Same as notifyC, but for flagI on lockF, which leaves lockE waiters untouched.
     */
    public static void notifyI() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        if (flagI) {
            synchronized (lockF) {
                lockF.notifyAll();
                flagI = codes[1] != 0;
            }
        }
    }

    /**
     * Wakes all lockE waiters and resets flags E, F, G and H without checking them first. flagC is
     * not touched, so a waitC caller wakes, finds its flag unchanged and waits out its remaining
     * time.
     */
    public static void wakeAll() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        synchronized (lockE) {
            lockE.notifyAll();
            flagE = codes[1] != 0;
            flagF = codes[1] != 0;
            flagG = codes[1] != 0;
            flagH = codes[1] != 0;
        }
    }

    /**
     * Waits up to 2000 ms with no flag, so any notify on lockE, including notifies for other
     * signals, ends it early. A spurious wakeup can also end it early.
     */
    public static void waitE() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        synchronized (lockE) {
            try {
                lockE.wait(2000);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Works like waitF but on flagE, again with a 2000 ms limit, and returns no result. notifyE or
     * wakeAll ends it early.
     */
    public static void resetE() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        flagE = codes[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lockE) {
            try {
                long left;
                while (flagE && (left = 2000 - (System.currentTimeMillis() - startTime)) > 0) lockE.wait(left);
            } catch (InterruptedException e) {
            }
        }
    }
}
