package unnamed;

public final class SignalGate {
    /**
     * Used only by awaitSignalF5s and notifyFlagI, so those waits are kept apart from the monitorA
     * group.
     */
    private static final Object monitorB;
    private static boolean flagH;
    private static boolean flagF;
    private static boolean flagC;
    private static int[] numericConstants;
    private static Object monitorA;
    private static boolean flagE;
    private static boolean flagI;
    private static boolean flagG;
    private static int guard;

    private static String encodedConstants;

    static {
        initStrings();
        initNumericConstants();
        flagE = numericConstants[1] != 0;
        flagF = numericConstants[1] != 0;
        flagG = numericConstants[1] != 0;
        flagH = numericConstants[1] != 0;
        flagC = numericConstants[1] != 0;
        monitorA = new Object();
        monitorB = new Object();
        flagI = numericConstants[1] != 0;
    }

    public static void notifyFlagF() {
        if (guard != guard) {
            int n = guard;
        }

        // When the flag is no longer set, nobody is woken, so a notify that arrives before or
        // after the wait has no effect.
        if (flagF) {
            synchronized (monitorA) {
                monitorA.notifyAll();
                // Reset while the monitor is still held, so the woken waiter sees the new value
                // when it rechecks its loop condition.
                flagF = numericConstants[1] != 0;
            }
        }

    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] b) {
        if (guard != guard) {
            int n = guard;
        }

        int length = b.length - 2;
        byte[] data = new byte[length];
        byte[] key = new byte[0];

        int checksum;
        for (checksum = 0; checksum < length; ++checksum) {
            data[checksum] = (byte) ((b[checksum] & 255 ^ checksum * 13 & 255 ^ key[checksum * 7 + 3 & 15] & 255) - (key[checksum & 15] & 255) & 255);
        }

        checksum = 0;

        for (int i = 0; i < length; ++i) {
            checksum = checksum * 31 + (data[i] & 255) & '\uffff';
        }

        int expected = (b[length] & 255) << 8 | b[length + 1] & 255;
        if (checksum != expected) {
            return "";
        } else {
            try {
                return new String(data, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    // Returns true when woken before the timeout ran out.
    public static boolean awaitSignal2s() {
        if (guard != guard) {
            int n = guard;
        }

        // The flag is armed before the start time is taken and before the monitor is entered.
        flagF = numericConstants[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (monitorA) {
            try {
                long left;
                while (flagF && (left = 2000L - (System.currentTimeMillis() - startTime)) > 0) monitorA.wait(left);
            } catch (InterruptedException e) {
            }
        }

        // The result depends only on elapsed time, so an interrupt also ends the wait early.
        // Example: started at 1000 ms and notified at 1500 ms gives 500 < 2000, the first branch;
        // with no notify, the loop ends at 3000 ms, 2000 is not below 2000, and the second branch
        // is taken.
        return System.currentTimeMillis() - startTime < 2000L ? (numericConstants[0] != 0) : (numericConstants[1] != 0);
    }

    public static void notifyFlagI() {
        if (guard != guard) {
            int n = guard;
        }

        if (flagI) {
            synchronized (monitorB) {
                monitorB.notifyAll();
                // Reset under monitorB, the same monitor awaitSignalF5s holds, so the waiter's
                // recheck sees it.
                flagI = numericConstants[1] != 0;
            }
        }

    }

    public static boolean awaitSignal7s() {
        if (guard != guard) {
            int n = guard;
        }

        flagG = numericConstants[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (monitorA) {
            try {
                long left;
                while (flagG && (left = 7000L - (System.currentTimeMillis() - startTime)) > 0) monitorA.wait(left);
            } catch (InterruptedException e) {
            }
        }

        return System.currentTimeMillis() - startTime < 7000L ? (numericConstants[0] != 0) : (numericConstants[1] != 0);
    }

    public static boolean awaitSignal10s() {
        if (guard != guard) {
            int n = guard;
        }

        flagC = numericConstants[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (monitorA) {
            try {
                long left;
                while (flagC && (left = 10000L - (System.currentTimeMillis() - startTime)) > 0) monitorA.wait(left);
            } catch (InterruptedException e) {
            }
        }

        return System.currentTimeMillis() - startTime < 10000L ? (numericConstants[0] != 0) : (numericConstants[1] != 0);
    }

    public static void notifyFlagE() {
        if (guard != guard) {
            int n = guard;
        }

        if (flagE) {
            synchronized (monitorA) {
                monitorA.notifyAll();
                flagE = numericConstants[1] != 0;
            }
        }

    }

    public static boolean awaitSignalF5s() {
        if (guard != guard) {
            int n = guard;
        }

        flagI = numericConstants[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (monitorB) {
            try {
                long left;
                while (flagI && (left = 5000L - (System.currentTimeMillis() - startTime)) > 0) monitorB.wait(left);
            } catch (InterruptedException e) {
            }
        }

        return System.currentTimeMillis() - startTime < 5000L ? (numericConstants[0] != 0) : (numericConstants[1] != 0);
    }

    public static void notifyFlagC() {
        if (guard != guard) {
            int n = guard;
        }

        if (flagC) {
            synchronized (monitorA) {
                monitorA.notifyAll();
                flagC = numericConstants[1] != 0;
            }
        }

    }

    public static boolean awaitSignal5s() {
        if (guard != guard) {
            int n = guard;
        }

        flagH = numericConstants[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (monitorA) {
            try {
                long left;
                while (flagH && (left = 5000L - (System.currentTimeMillis() - startTime)) > 0) monitorA.wait(left);
            } catch (InterruptedException e) {
            }
        }

        return System.currentTimeMillis() - startTime < 5000L ? (numericConstants[0] != 0) : (numericConstants[1] != 0);
    }

    // Unpacks four chars of the blob into each int.
    private static void initNumericConstants() {
        if (guard != guard) {
            int n = guard;
        }

        String s = encodedConstants;
        int count = s.length() / 4;
        numericConstants = new int[count];

        for (int i = 0; i < count; ++i) {
            numericConstants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }

    }

    public static void notifyFlagG() {
        if (guard != guard) {
            int n = guard;
        }

        if (flagG) {
            synchronized (monitorA) {
                monitorA.notifyAll();
                flagG = numericConstants[1] != 0;
            }
        }

    }

    public static void resetAllFlags() {
        if (guard != guard) {
            int n = guard;
        }

        synchronized (monitorA) {
            monitorA.notifyAll();
            flagE = numericConstants[1] != 0;
            flagF = numericConstants[1] != 0;
            flagG = numericConstants[1] != 0;
            flagH = numericConstants[1] != 0;
        }
    }

    public static void notifyFlagH() {
        if (guard != guard) {
            int n = guard;
        }

        if (flagH) {
            synchronized (monitorA) {
                monitorA.notifyAll();
                flagH = numericConstants[1] != 0;
            }
        }

    }

    public static void pauseBriefly() {
        if (guard != guard) {
            int n = guard;
        }

        // Not tied to any flag: any notifyAll on monitorA, from a notify method or from
        // resetAllFlags, ends this wait before 2000 ms.
        synchronized (monitorA) {
            try {
                monitorA.wait(2000L);
            } catch (InterruptedException e) {
            }

        }
    }

    public static void awaitSignalE2s() {
        if (guard != guard) {
            int n = guard;
        }

        flagE = numericConstants[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (monitorA) {
            try {
                long left;
                while (flagE && (left = 2000L - (System.currentTimeMillis() - startTime)) > 0) monitorA.wait(left);
            } catch (InterruptedException e) {
            }

        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int n = guard;
        }

        encodedConstants = decodeString(new byte[0]);
    }

}
