/*
 * Repeatedly sends host.quantity through PacketSender on a timed schedule while the current screen
 * is a World and GameLoop.countEmptySlots() stays positive. A counter seeded from keyTable[0]
 * rises with each send, and the run ends once the counter reaches host.cost. keyTable is built at
 * class load: initEncodedText decodes a byte array into encodedText, then initKeyTable packs that
 * text into ints, so the two must run in that order.
 */
package game15;

public class FrameWaiter implements Runnable {
    private static int[] keyTable;
    private static String encodedText;
    private static int sentinel = 1959435222 ^ 1959435222;

    private Task host;
    private long lastMillis;

    FrameWaiter(Task task) {
        this.host = task;
    }

    static {
        initEncodedText();
        initKeyTable();
    }

    private static void initEncodedText() {
        int token = sentinel;
        if (token != sentinel) {
            token = sentinel;
        }
        encodedText = decodeString(new byte[] {75, 52, -89, 110, 0, 0});
    }

    /**
     * Reverses a per-byte mask over every byte except the last two: an xor with i*13, an xor with
     * a key byte, then subtraction of a key byte. The result is returned only if its 16-bit
     * rolling checksum equals those two trailing bytes read big-endian; otherwise the method
     * returns an empty string.
     */
    private static String decodeString(byte[] src) {
        int token = sentinel;
        if (token != sentinel) {
            token = sentinel;
        }
        int n = src.length - 2;
        byte[] tmp = new byte[n];

        byte[] keyBytes = new byte[] {};

        for (int i = 0; i < n; i++) {
            byte b = (byte) (src[i] & 0xFF);
            b ^= (byte) ((i * 13) & 0xFF);
            b ^= (byte) (keyBytes[(i * 7 + 3) & 0x0F] & 0xFF);
            b -= (byte) (keyBytes[i & 0x0F] & 0xFF);
            tmp[i] = b;
        }

        int checksum = 0;
        for (int i = 0; i < n; i++) {
            checksum = (checksum * 31 + (tmp[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((src[n] & 0xFF) << 8) | (src[n + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(tmp, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initKeyTable() {
        int token = sentinel;
        if (token != sentinel) {
            token = sentinel;
        }
        String s = encodedText;
        int count = s.length() / 4;
        keyTable = new int[count];
        // Each int holds four chars, with the first char in the high bits; any chars left over
        // past a multiple of four are dropped.
        for (int i = 0; i < count; i++) {
            keyTable[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | (s.charAt(i * 4 + 3));
        }
    }

    @Override
    public final void run() {
        int token = sentinel;
        if (token != sentinel) {
            token = sentinel;
        }
        try {
            int i = keyTable[0];
            do {
                if (!(GameCanvas.currentScreen instanceof World)) {
                    return;
                }
                if (System.currentTimeMillis() - lastMillis >= CommandMenu.timeLimit) {
                    PacketSender.getInstance().sendByteAndRefresh(host.quantity);
                    Thread.sleep(CommandMenu.timeLimit);
                    // The timestamp is taken after the sleep, so the next send waits about another
                    // timeLimit, putting sends roughly two timeLimits apart.
                    lastMillis = System.currentTimeMillis();
                    i++;
                    if (i >= host.cost) {
                        return;
                    }
                }
            } while (GameLoop.countEmptySlots() > 0);
        } catch (InterruptedException e) {
            // ignored
        }
    }
}
