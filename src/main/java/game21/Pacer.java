/*
 * Static pacing helpers that let a thread sleep on one shared monitor, either for a fixed time or
 * for a time the caller gives, and let another thread cut that sleep short. The A, N, V and L
 * waiters raise their flag before waiting, and a releaseWait call notifies only while its flag is
 * raised. The three boolean waiters time the wait with the wall clock to tell an early wake-up
 * from a full timeout. Every flag value is taken from numbers, so the static initializer has to
 * finish before any method runs.
 */
package game21;

// 共有ロック lock を使った待機・通知ユーティリティ。
// フラグを立てる待機メソッドはフラグを立ててから lock で待機し、
// 対応する releaseWait* はフラグが立っているときだけ notifyAll してフラグを下ろす。
// boolean を返す待機は、タイムアウト前に起こされたとき numbers[0]、タイムアウトしたとき numbers[1] を真偽値として返す。
public final class Pacer {
    /**
     * Raised by waitBriefly and lowered by releaseWaitA; it is public, so code outside this class
     * can also read or set it.
     */
    public static boolean flagA;
    private static boolean flagN;
    private static boolean flagL;
    private static boolean flagV;
    /**
     * The one monitor behind every wait and notify here, so any releaseWait call wakes all current
     * waiters, not only the waiter for its own letter.
     */
    private static Object lock;
    private static int opaque;
    // encodedString から 4 文字ずつ復元した整数定数。
    private static int[] numbers;
    private static String encodedString;
    /**
     * Set once in the static initializer and not changed anywhere in this class.
     */
    public static boolean readyFlag;
    
    // 暗号化された文字列を復号する。末尾 2 バイトのチェックサムが一致しなければ空文字列を返す。
    private static String decodeString(final byte[] encoded) {
        if (Pacer.opaque != Pacer.opaque) {
            final int opaque = Pacer.opaque;
        }
        // The last two bytes are a big-endian checksum rather than payload.
        final int length = encoded.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            // Each byte is XORed with a position mask (i*13) and a key byte, and then a second key
            // byte is subtracted, all modulo 256; both key indexes wrap every 16 positions.
            decoded[i] = (byte)((encoded[i] & 0xFF ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3 & 0xF)] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            // Base-31 hash kept to 16 bits and taken over the decoded bytes, so a bad key or
            // corrupted input is caught after decoding; for decoded bytes 1 and 2 it gives 1, then
            // 1*31+2 = 33.
            checksum = (checksum * 31 + (decoded[j] & 0xFF) & 65535);
        }
        if (checksum != (((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF))) {
            return "";
        }
        try {
            // Naming UTF-8 makes the result independent of the platform default encoding, and the
            // catch covers an unsupported encoding.
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    private static void initStrings() {
        if (Pacer.opaque != Pacer.opaque) {
            final int opaque = Pacer.opaque;
        }
        // Must run before initNumbers, which reads encodedString.
        Pacer.encodedString = decodeString(new byte[] {});
    }
    
    private static void initNumbers() {
        if (Pacer.opaque != Pacer.opaque) {
            final int opaque = Pacer.opaque;
        }
        final String encodedString = Pacer.encodedString;
        // Characters past the last multiple of four are ignored; for example, 10 characters give 2
        // numbers.
        final int n = encodedString.length() / 4;
        Pacer.numbers = new int[n];
        for (int i = 0; i < n; ++i) {
            // Four chars are packed from the most significant byte down; for example, the chars 0,
            // 0, 1, 2 give 258.
            Pacer.numbers[i] = ((encodedString.charAt(i * 4) << 24) | (encodedString.charAt(i * 4 + 1) << 16) | (encodedString.charAt(i * 4 + 2) << 8) | encodedString.charAt(i * 4 + 3));
        }
    }
    
    static {
        initStrings();
        initNumbers();
        // Every flag starts in the lowered state, using the same numbers[1] value that the
        // releases use to lower them.
        Pacer.readyFlag = numbers[1]!=0;
        Pacer.flagA = numbers[1]!=0;
        Pacer.flagV = numbers[1]!=0;
        Pacer.flagL = numbers[1]!=0;
        Pacer.flagN = numbers[1]!=0;
        // Assigned only here and never replaced, so all threads synchronize on the same object.
        Pacer.lock = new Object();
    }
    
    public static void releaseWaitV() {
        if (Pacer.opaque != Pacer.opaque) {
            final int opaque = Pacer.opaque;
        }
        // With V not raised, the call returns without notifying anyone.
        if (Pacer.flagV) {
            synchronized (Pacer.lock) {
                Pacer.lock.notifyAll();
            }
            // Lowering the flag after the notify turns later releaseWaitV calls into no-ops until
            // waitAndSetV raises V again.
            Pacer.flagV = numbers[1]!=0;
        }
    }
    
    public static void releaseWaitA() {
        if (Pacer.opaque != Pacer.opaque) {
            final int opaque = Pacer.opaque;
        }
        // Acts only after waitBriefly has raised A.
        if (Pacer.flagA) {
            synchronized (Pacer.lock) {
                Pacer.lock.notifyAll();
            }
            Pacer.flagA = numbers[1]!=0;
        }
    }
    
    public static void releaseWaitN() {
        if (Pacer.opaque != Pacer.opaque) {
            final int opaque = Pacer.opaque;
        }
        // Acts only after waitThreeSeconds has raised N.
        if (Pacer.flagN) {
            synchronized (Pacer.lock) {
                Pacer.lock.notifyAll();
            }
            Pacer.flagN = numbers[1]!=0;
        }
    }
    
    public static boolean waitBriefly() {
        if (Pacer.opaque != Pacer.opaque) {
            final int opaque = Pacer.opaque;
        }
        // Stays raised after the wait ends, until releaseWaitA lowers it.
        Pacer.flagA = numbers[0]!=0;
        final long currentTimeMillis = System.currentTimeMillis();
        synchronized (Pacer.lock) {
            try {
                Pacer.lock.wait(350L);
            }
            catch (InterruptedException ex) {}
        }
        // Under 350 ms means a notify, an interrupt or a spurious wake-up ended the wait; waking
        // at 120 ms returns numbers[0]'s truth value, and a full 350 ms returns numbers[1]'s.
        if (System.currentTimeMillis() - currentTimeMillis < 350L) {
            return numbers[0]!=0;
        }
        return numbers[1]!=0;
    }
    
    public static void waitThreeSeconds() {
        if (Pacer.opaque != Pacer.opaque) {
            final int opaque = Pacer.opaque;
        }
        // Raises N so that releaseWaitN can end this wait early.
        Pacer.flagN = numbers[0]!=0;
        synchronized (Pacer.lock) {
            try {
                Pacer.lock.wait(3000L);
            }
            catch (InterruptedException ex) {}
        }
    }
    
    public static boolean waitSevenSeconds() {
        if (Pacer.opaque != Pacer.opaque) {
            final int opaque = Pacer.opaque;
        }
        // Raises no flag of its own, so only a releaseWait call aimed at another waiter, or an
        // interrupt, ends this wait before 7000 ms.
        final long currentTimeMillis = System.currentTimeMillis();
        synchronized (Pacer.lock) {
            try {
                Pacer.lock.wait(7000L);
            }
            catch (InterruptedException ex) {}
        }
        if (System.currentTimeMillis() - currentTimeMillis < 7000L) {
            return numbers[0]!=0;
        }
        return numbers[1]!=0;
    }
    
    public static void waitFor(final long n) {
        if (Pacer.opaque != Pacer.opaque) {
            final int opaque = Pacer.opaque;
        }
        synchronized (Pacer.lock) {
            try {
                // Object.wait treats 0 as no timeout, so waitFor(0) blocks until a notify or
                // interrupt, and a negative n throws IllegalArgumentException, which the catch
                // does not cover.
                Pacer.lock.wait(n);
            }
            catch (InterruptedException ex) {}
        }
    }
    
    public static void waitTwoSeconds() {
        if (Pacer.opaque != Pacer.opaque) {
            final int opaque = Pacer.opaque;
        }
        synchronized (Pacer.lock) {
            try {
                Pacer.lock.wait(2000L);
            }
            catch (InterruptedException ex) {}
        }
    }
    
    public static void waitAndSetV() {
        if (Pacer.opaque != Pacer.opaque) {
            final int opaque = Pacer.opaque;
        }
        // Raises V so that releaseWaitV can end this two-second wait early.
        Pacer.flagV = numbers[0]!=0;
        synchronized (Pacer.lock) {
            try {
                Pacer.lock.wait(2000L);
            }
            catch (InterruptedException ex) {}
        }
    }
    
    public static void waitAndSetL() {
        if (Pacer.opaque != Pacer.opaque) {
            final int opaque = Pacer.opaque;
        }
        // Raises L so that releaseWaitL can end this two-second wait early.
        Pacer.flagL = numbers[0]!=0;
        synchronized (Pacer.lock) {
            try {
                Pacer.lock.wait(2000L);
            }
            catch (InterruptedException ex) {}
        }
    }
    
    public static boolean waitWithResult() {
        if (Pacer.opaque != Pacer.opaque) {
            final int opaque = Pacer.opaque;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        synchronized (Pacer.lock) {
            try {
                Pacer.lock.wait(2000L);
            }
            catch (InterruptedException ex) {}
        }
        // Same test as in waitBriefly, with a 2000 ms limit and no flag raised.
        if (System.currentTimeMillis() - currentTimeMillis < 2000L) {
            return numbers[0]!=0;
        }
        return numbers[1]!=0;
    }
    
    public static void releaseWaitL() {
        if (Pacer.opaque != Pacer.opaque) {
            final int opaque = Pacer.opaque;
        }
        // Acts only after waitAndSetL has raised L.
        if (Pacer.flagL) {
            synchronized (Pacer.lock) {
                Pacer.lock.notifyAll();
            }
            Pacer.flagL = numbers[1]!=0;
        }
    }
}
