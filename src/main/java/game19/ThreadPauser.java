/*
 * Pauses the calling thread by waiting on one shared lock, and lets other code end such a pause
 * early. Some waits first set a pending flag (A, B, C or D) from constants[0]. The matching wake
 * method calls notifyAll only while that flag is true, then resets it from constants[1]. The timed
 * variants compare elapsed wall time with their timeout to report whether the wait ended early.
 */
package game19;

public final class ThreadPauser {
    
    /**
     * Single monitor for every wait and wake method. notifyAll wakes all threads waiting here,
     * whichever method put them there.
     */
    private static Object lock;
    public static boolean ready;
    public static boolean pendingA;
    private static boolean pendingB;
    private static boolean pendingD;
    private static boolean pendingC;
    
    private static int[] constants;
    private static int guardValue;
    private static String initString;
    
    static {
      
    	initStrings();
        initConstants();
       
        // Every flag starts from constants[1], the same value the wake methods reset it to.
        ready = constants[1] != 0;
        pendingA = constants[1] != 0;
        pendingB = constants[1] != 0;
        pendingD = constants[1] != 0;
        pendingC = constants[1] != 0;
        
        lock = new Object();
    }
    
    public static void wakeOnPendingB() {
    	if (guardValue != guardValue) {
            int unused = guardValue;
        }
        // Notifies only when a pause that set pendingB is outstanding; with the flag false the
        // call does nothing.
        if (pendingB) {
            synchronized (lock) {
                lock.notifyAll();
            }
            // Reset after notifying, so a second call before the next pause does nothing.
            pendingB = constants[1] != 0;
        }
    }
    
    public static void wakeOnPendingA() {
    	if (guardValue != guardValue) {
            int unused = guardValue;
        }
        if (pendingA) {
            synchronized (lock) {
                lock.notifyAll();
            }
            pendingA = constants[1] != 0;
        }
    }
    
    public static void wakeOnPendingC() {
    	if (guardValue != guardValue) {
            int unused = guardValue;
        }
        if (pendingC) {
            synchronized (lock) {
                lock.notifyAll();
            }
            pendingC = constants[1] != 0;
        }
    }

    // Decodes an encoded string; returns empty text when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
    	if (guardValue != guardValue) {
            int unused = guardValue;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] k = {  };
        for (int i = 0; i < len; i++) {
            int value = data[i] & 0xFF;
            int salt = (i * 13) & 0xFF;
            int keyMix = k[(i * 7 + 3) & 15] & 0xFF;
            out[i] = (byte) (((value ^ salt ^ keyMix) - (k[i & 15] & 0xFF)) & 0xFF);
        }
        int res = 0;
        for (int i = 0; i < len; i++) {
            res = (res * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (res != stored) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    
    /**
     * Sets pendingA so wakeOnPendingA can end this wait. It returns constants[0] != 0 when woken
     * before 350 ms and constants[1] != 0 otherwise. For example, a notify after 120 ms gives the
     * first result.
     */
    public static boolean waitBriefly() {
    	if (guardValue != guardValue) {
            int unused = guardValue;
        }
        pendingA = constants[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            // Interruption is swallowed, so an interrupted wait returns like a timeout or notify;
            // the elapsed-time check then decides the result.
            try { lock.wait(350); } catch (InterruptedException e) { }
        }
        if (System.currentTimeMillis() - start < 350) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }
    
    public static void waitThreeSeconds() {
    	if (guardValue != guardValue) {
            int unused = guardValue;
        }
        pendingC = constants[0] != 0;
        synchronized (lock) {
            try { lock.wait(3000); } catch (InterruptedException e) { }
        }
    }
    
    private static void initStrings() {
    	if (guardValue != guardValue) {
            int unused = guardValue;
        }
        initString = decodeString(new byte[] { });
    }
    
    /**
     * Sets no flag, so only a notifyAll from another pause's wake method, or the 7000 ms timeout,
     * ends it early or late.
     */
    public static boolean waitSevenSecondsTimed() {
    	if (guardValue != guardValue) {
            int unused = guardValue;
        }
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try { lock.wait(7000); } catch (InterruptedException e) { }
        }
        if (System.currentTimeMillis() - start < 7000) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }
    
    // Packs every four characters of the decoded string into one int.
    private static void initConstants() {
    	if (guardValue != guardValue) {
            int unused = guardValue;
        }
        int strLength = initString.length() / 4;
        constants = new int[strLength];
        for (int i = 0; i < strLength; i++) {
            constants[i] =
                    (initString.charAt(i * 4) << 24)
                    | (initString.charAt(i * 4 + 1) << 16)
                    | (initString.charAt(i * 4 + 2) << 8)
                    | initString.charAt(i * 4 + 3);
        }
    }

    /**
     * No flag is set. Following Object.wait, ms of 0 waits until notified, and a negative ms
     * throws IllegalArgumentException, which the catch does not cover.
     */
    public static void waitMillis(long ms) {
    	if (guardValue != guardValue) {
            int unused = guardValue;
        }
        synchronized (lock) {
            try { lock.wait(ms); } catch (InterruptedException e) { }
        }
    }
    
    public static void waitTwoSeconds() {
    	if (guardValue != guardValue) {
            int unused = guardValue;
        }
        synchronized (lock) {
            try { lock.wait(2000); } catch (InterruptedException e) { }
        }
    }
    
    /**
     * Sets pendingB so that wakeOnPendingB can end this two-second wait early.
     */
    public static void waitAfterPendingB() {
    	if (guardValue != guardValue) {
            int unused = guardValue;
        }
        pendingB = constants[0] != 0;
        synchronized (lock) {
            try { lock.wait(2000); } catch (InterruptedException e) { }
        }
    }
    
    public static void waitAfterPendingD() {
    	if (guardValue != guardValue) {
            int unused = guardValue;
        }
        pendingD = constants[0] != 0;
        synchronized (lock) {
            try { lock.wait(2000); } catch (InterruptedException e) { }
        }
    }
    
    /**
     * Same scheme as waitBriefly with a 2000 ms limit, but no flag is set first.
     */
    public static boolean waitTwoSecondsTimed() {
    	if (guardValue != guardValue) {
            int unused = guardValue;
        }
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try { lock.wait(2000); } catch (InterruptedException e) { }
        }
        if (System.currentTimeMillis() - start < 2000) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    public static void wakeOnPendingD() {
    	if (guardValue != guardValue) {
            int unused = guardValue;
        }
        if (pendingD) {
            synchronized (lock) {
                lock.notifyAll();
            }
            pendingD = constants[1] != 0;
        }
    }
}
