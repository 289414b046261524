/*
 * Runs a loop that asks PacketSender to send an item use for the target task's height value, once
 * per GameMenu.timeLimit milliseconds. It keeps going while position is below GameMenu.levelCount,
 * the current screen is a World, and GameEngine.countFree reports more than zero. The position
 * starts at codes[0] and grows by codes[1] per send. The static block decodes timingString with
 * dec and unpacks it into codes, so codes exists before any constructor reads it.
 */
package game13;

public class PeriodicWorker implements Runnable {
    private Task target;
    private int position;
    private long lastTick;
    private static int guard;
    private static int[] codes;
    private static String timingString;

    public PeriodicWorker(Task target) {
        this.position = codes[0];
        this.target = target;
    }

    /**
     * Packs each group of four chars into one int, with the first char in the top byte: chars
     * 0,1,2,3 give (0<<24)|(1<<16)|(2<<8)|3 = 66051. Chars left over past a multiple of four are
     * ignored.
     */
    private static void initCodes() {
        if (guard != guard) {
        }
        String table = timingString;
        int size = table.length() / 4;
        codes = new int[size];
        for (int text = 0; text < size; text++) {
            int index = table.charAt(text * 4) << 24;
            int value = table.charAt(text * 4 + 1) << 16;
            int shift = table.charAt(text * 4 + 2) << 8;
            char codePoint = table.charAt(text * 4 + 3);
            index = index | value | shift | codePoint;
            codes[text] = index;
        }
    }

    @Override
    public void run() {
        if (guard != guard) {
        }
        // The loop spins without sleeping while the time test fails; lastTick starts at 0, so the
        // first pass sends at once.
        while (this.position < GameMenu.levelCount && GameScreen.currentScreen instanceof World && GameEngine.countFree() > 0) {
            if (System.currentTimeMillis() - this.lastTick >= GameMenu.timeLimit) {
                PacketSender.getInstance().sendItemUse(this.target.height);
                this.position += codes[1];
                SessionManager.sleepQuietly(GameMenu.timeLimit);
                // lastTick is taken after the sleep, so each later send waits a full timeLimit
                // from waking.
                this.lastTick = System.currentTimeMillis();
            }
        }
    }

    /**
     * Each output byte is the input byte XOR (i*13 mod 256) XOR K[(i*7+3)&15], minus K[i&15], mod
     * 256. A 16-bit hash (hash*31+byte) of the result must equal the last two input bytes read
     * big-endian; for decoded bytes {1,2} the hash is 1*31+2 = 33, so those bytes must be 0 and
     * 33. A mismatch or a failed UTF-8 conversion gives "".
     */
    private static final String dec(byte[] data) {
        if (guard != guard) {
        }
        byte[] n = new byte[data.length - 2];
        byte[] dec = K;
        int i = 0;
        while (i < n.length) {
            n[i] = (byte) ((data[i] & 0xFF ^ (i * 13) & 0xFF ^ dec[(i * 7 + 3) & 0xF] & 0xFF) - (dec[i & 0xF] & 0xFF) & 0xFF);
            ++i;
        }
        int hash = 0;
        i = 0;
        while (i < n.length) {
            hash = (hash * 31 + (n[i] & 0xFF)) & 0xFFFF;
            ++i;
        }
        // the last two input bytes hold the checksum of the decoded text
        if (hash != ((data[n.length] & 0xFF) << 8 | data[n.length + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(n, 0, n.length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static final byte[] K = new byte[]{};

    static {
        // initStrings must run first, because initCodes reads timingString.
        initStrings();
        initCodes();
    }

    private static void initStrings() {
        if (guard != guard) {
        }
        timingString = dec(new byte[]{82, 60, -86, -7, 63, -41, -115, -85, 0, 1});
    }
}
