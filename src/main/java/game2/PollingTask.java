/*
 * Runs on a worker thread and sends the owner's count through Dispatcher.sendSelectByte on a timed
 * interval. It stops when the current screen is no longer a World, when GameLoop reports no free
 * slots, after enough sends, or on interrupt. The static block must decode encodedText before
 * initCodes unpacks it into codes, whose first entry seeds the send counter.
 */
package game2;

public class PollingTask implements Runnable {
    private static String encodedText;
    // Constants unpacked from encodedText, four chars per value
    private static int[] codes;
    /**
     * Epoch milliseconds set after each send's sleep ends; it starts at zero, so the first pass
     * already finds the interval elapsed.
     */
    private long lastTick;
    private Unit3 owner;
    // Only read by the self-comparison checks, which never hold
    private static int guard;

    static {
        initEncoded();
        initCodes();
    }

    PollingTask(Unit3 owner) {
        this.owner = owner;
    }

    private static void initEncoded() {
        if (guard != guard) {
            int copy = guard;
        }
        byte[] data = new byte[6];
        data[0] = 75;
        data[1] = 52;
        data[2] = -89;
        data[3] = 110;
        encodedText = decodeText(data);
    }

    private static String decodeText(byte[] data) {
        if (guard != guard) {
            int copy = guard;
        }
        // Only the first length minus two bytes are decoded, so a six-byte array yields four
        // output bytes.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        int n = 0;
        while (n < len) {
            out[n] = (byte) ((data[n] & 0xFF ^ (n * 13) & 0xFF ^ key[(n * 7 + 3) & 0xF] & 0xFF) - (key[n & 0xF] & 0xFF) & 0xFF);
            n++;
        }
        // The last two bytes carry a checksum of the decoded bytes
        int sum = 0;
        int n2 = 0;
        while (n2 < len) {
            sum = (sum * 31 + (out[n2] & 0xFF)) & 0xFFFF;
            n2++;
        }
        // A checksum mismatch or a failed UTF-8 conversion returns an empty string instead of
        // throwing.
        if (sum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void run() {
        if (guard != guard) {
            int copy = guard;
        }
        // Interrupting the thread while it sleeps ends run quietly through the empty catch.
        try {
            // The counter starts at codes[0], not zero: with codes[0] of 0 and owner.rank of 3,
            // run returns after three sends.
            int iteration = codes[0];
            while (true) {
                if (!(GameCanvas.currentScreen instanceof World)) {
                    return;
                }
                if (System.currentTimeMillis() - this.lastTick >= Timing.timeLimit) {
                    Dispatcher.getInstance().sendSelectByte(this.owner.count);
                    // lastTick is refreshed only after this sleep, so the next send waits another
                    // full timeLimit and sends come about two intervals apart.
                    Thread.sleep(Timing.timeLimit);
                    this.lastTick = System.currentTimeMillis();
                    iteration++;
                    if (iteration >= this.owner.rank) {
                        return;
                    }
                }
                // Keep polling only while free slots remain
                if (GameLoop.countFreeSlots() <= 0) {
                    return;
                }
            }
        } catch (InterruptedException e) {
        }
    }

    private static void initCodes() {
        if (guard != guard) {
            int copy = guard;
        }
        String s = encodedText;
        int len = s.length() / 4;
        codes = new int[len];
        int i = 0;
        while (i < len) {
            // Packs four consecutive chars big-endian into one int, so chars 0, 0, 1, 2 give 258;
            // any one to three leftover chars at the end are dropped.
            codes[i] = (s.charAt(i * 4) << 24) | (s.charAt((i * 4) + 1) << 16) | (s.charAt((i * 4) + 2) << 8) | s.charAt((i * 4) + 3);
            i++;
        }
    }
}
