package game5;

public final class ThreadGate {
    private static boolean signalE;
    private static boolean signalF;
    private static boolean signalG;
    private static boolean signalH;
    private static boolean signalC;
    private static Object monitorA;
    /**
     * Used only by waitI and notifyI.
     */
    private static final Object monitorB;
    private static boolean signalI;
    private static String encodedCodes;
    private static int[] codes;

    // Decodes an encoded string; the last two bytes hold a checksum, "" on mismatch.
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int k1 = (data[i] & 0xFF) ^ ((i * 13) & 0xFF);
            k1 = k1 ^ (key[((i * 7) + 3) & 0x0F] & 0xFF);
            k1 = k1 - (key[i & 0x0F] & 0xFF);
            result[i] = (byte) (k1 & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = (sum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (sum != stored) {
            return "";
        }
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initStrings() {
        encodedCodes = decodeString(new byte[]{});
    }
    
    public static void notifyE() {
        // The flag is read outside the lock, so a notify that runs before the matching wait sets
        // the flag does nothing.
        if (signalE) {
            synchronized (monitorA) {
                monitorA.notifyAll();
                // Waiters loop while their flag is true, so this releases them only when codes[1]
                // is zero.
                signalE = codes[1] != 0;
            }
        }
    }
    
    public static void notifyF() {
        if (signalF) {
            synchronized (monitorA) {
                monitorA.notifyAll();
                signalF = codes[1] != 0;
            }
        }
    }
    
    public static void notifyG() {
        if (signalG) {
            synchronized (monitorA) {
                monitorA.notifyAll();
                signalG = codes[1] != 0;
            }
        }
    }
    
    public static void notifyH() {
        if (signalH) {
            synchronized (monitorA) {
                monitorA.notifyAll();
                signalH = codes[1] != 0;
            }
        }
    }
    
    public static void notifyC() {
        if (signalC) {
            synchronized (monitorA) {
                monitorA.notifyAll();
                signalC = codes[1] != 0;
            }
        }
    }
    
    public static void notifyI() {
        if (signalI) {
            synchronized (monitorB) {
                monitorB.notifyAll();
                signalI = codes[1] != 0;
            }
        }
    }
    
    public static void pause() {
        synchronized (monitorA) {
            try {
                // Returns after 2 seconds or on any notifyAll on monitorA, which includes resetAll
                // and every notify except notifyI.
                monitorA.wait(2000L);
            } catch (InterruptedException ex) {
            }
        }
    }
    
    public static void waitE() {
        signalE = codes[0] != 0;
        long t = System.currentTimeMillis();
        synchronized (monitorA) {
            try {
                // The time left is worked out again on each pass, so early wakeups do not stretch
                // the total: a wakeup at 1500 ms waits only 500 ms more.
                long left;
                while (signalE && (left = 2000L - (System.currentTimeMillis() - t)) > 0) monitorA.wait(left);
            } catch (InterruptedException ex) {
            }
        }
    }
    
    /**
     * Releases E, F, G and H, but leaves signalC as it is.
     */
    public static void resetAll() {
        synchronized (monitorA) {
            monitorA.notifyAll();
            signalE = codes[1] != 0;
            signalF = codes[1] != 0;
            signalG = codes[1] != 0;
            signalH = codes[1] != 0;
        }
    }
    
    // Returns true if notified before the timeout elapsed.
    public static boolean waitF() {
        signalF = codes[0] != 0;
        long t = System.currentTimeMillis();
        synchronized (monitorA) {
            try {
                long left;
                while (signalF && (left = 2000L - (System.currentTimeMillis() - t)) > 0) monitorA.wait(left);
            } catch (InterruptedException ex) {
            }
        }
        // An early finish, whether by notify or by interrupt, returns codes[0]!=0: a release at
        // 800 ms gives 800 < 2000. A full timeout returns codes[1]!=0.
        if (System.currentTimeMillis() - t < 2000L) {
            return codes[0] != 0;
        }
        return codes[1] != 0;
    }
    
    public static boolean waitG() {
        signalG = codes[0] != 0;
        long t = System.currentTimeMillis();
        synchronized (monitorA) {
            try {
                // Same pattern as waitF, with a 7000 ms limit.
                long left;
                while (signalG && (left = 7000L - (System.currentTimeMillis() - t)) > 0) monitorA.wait(left);
            } catch (InterruptedException ex) {
            }
        }
        if (System.currentTimeMillis() - t < 7000L) {
            return codes[0] != 0;
        }
        return codes[1] != 0;
    }
    
    public static boolean waitH() {
        signalH = codes[0] != 0;
        long t = System.currentTimeMillis();
        synchronized (monitorA) {
            try {
                // Same pattern as waitF, with a 5000 ms limit.
                long left;
                while (signalH && (left = 5000L - (System.currentTimeMillis() - t)) > 0) monitorA.wait(left);
            } catch (InterruptedException ex) {
            }
        }
        if (System.currentTimeMillis() - t < 5000L) {
            return codes[0] != 0;
        }
        return codes[1] != 0;
    }
    
    public static boolean waitC() {
        signalC = codes[0] != 0;
        long t = System.currentTimeMillis();
        synchronized (monitorA) {
            try {
                // Same pattern as waitF, with a 10000 ms limit.
                long left;
                while (signalC && (left = 10000L - (System.currentTimeMillis() - t)) > 0) monitorA.wait(left);
            } catch (InterruptedException ex) {
            }
        }
        if (System.currentTimeMillis() - t < 10000L) {
            return codes[0] != 0;
        }
        return codes[1] != 0;
    }
    
    public static boolean waitI() {
        signalI = codes[0] != 0;
        long t = System.currentTimeMillis();
        // Waits on monitorB, so only notifyI can end it early.
        synchronized (monitorB) {
            try {
                long left;
                while (signalI && (left = 5000L - (System.currentTimeMillis() - t)) > 0) monitorB.wait(left);
            } catch (InterruptedException ex) {
            }
        }
        if (System.currentTimeMillis() - t < 5000L) {
            return codes[0] != 0;
        }
        return codes[1] != 0;
    }
    
    // Unpacks four chars per int from the decoded source string.
    private static void decodeCodes() {
        String raw = encodedCodes;
        int count = raw.length() / 4;
        codes = new int[count];
        for (int j = 0; j < count; j++) {
            codes[j] = (raw.charAt((j * 4)) << 24) | (raw.charAt((j * 4) + 1) << 16) | (raw.charAt((j * 4) + 2) << 8) | raw.charAt((j * 4) + 3);
        }
    }

    static {
        initStrings();
        decodeCodes();
        // Every flag starts as codes[1]!=0, so each notify does nothing until its wait has set its
        // flag.
        signalE = codes[1] != 0;
        signalF = codes[1] != 0;
        signalG = codes[1] != 0;
        signalH = codes[1] != 0;
        signalC = codes[1] != 0;
        monitorA = new Object();
        monitorB = new Object();
        signalI = codes[1] != 0;
    }
}
