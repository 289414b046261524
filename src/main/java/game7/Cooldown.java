/*
 * Tracks one timed cooldown: startTime and durationMs define a window checked against
 * System.currentTimeMillis, isCoolingDown tests it, and drawProgress paints an icon with a
 * shrinking overlay while it lasts. getCount and getValue return the base numbers unless a
 * Settings2 flag substitutes a global value. Static setup decodes the table string before
 * unpacking it, because initIntTable reads that string and every instance's flashing initializer
 * reads intTable.
 */
package game7;

public final class Cooldown {
    public int baseCount;
    public int baseValue;
    public int minValue;
    public int maxValue;
    public int extraValue;
    public PageRef[] levels;
    public int scale;
    public int durationMs;
    /**
     * Millisecond wall-clock time at which the cooldown began.
     */
    public long startTime;
    /**
     * Key under which ItemRegistry2 stores and finds this cooldown.
     */
    public short id;
    public Tier info;
    private static int[] intTable;
    private static int guard;
    public boolean flashing = intTable[0] != 0;
    private static String tableString;

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch gives "".
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int ignored = guard;
        }
        int payloadLen = data.length - 2;
        byte[] decoded = new byte[payloadLen];
        byte[] key = new byte[]{};
        for (int i = 0; i < payloadLen; i++) {
            // Since + binds tighter than &, the first key index is (i*7+3)&15; that key byte is
            // XORed with the data byte and with the position times 13, then key[i&15] is
            // subtracted.
            decoded[i] = (byte) (((key[(i * 7) + 3 & 15] & 255) ^ ((data[i] & 255) ^ ((i * 13) & 255))) - (key[i & 15] & 255));
        }
        int computedHash = 0;
        for (int i2 = 0; i2 < payloadLen; i2++) {
            // Example: decoded bytes 65, 66 give 65, then 65*31+66 = 2081, which must match stored
            // bytes 0x08, 0x21.
            computedHash = ((computedHash * 31) + (decoded[i2] & 255)) & 65535;
        }
        int storedHash = ((data[payloadLen] & 255) << 8) | (data[payloadLen + 1] & 255);
        if (computedHash != storedHash) {
            return "";
        }
        try {
            return new String(decoded, 0, payloadLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int ignored = guard;
        }
        tableString = decodeString(new byte[]{});
    }

    public final boolean isCoolingDown() {
        if (guard != guard) {
            int ignored = guard;
        }
        return System.currentTimeMillis() - this.startTime < this.durationMs ? intTable[7] != 0 : intTable[0] != 0;
    }

    public final int getCount() {
        if (guard != guard) {
            int ignored = guard;
        }
        return Settings2.finished ? Settings2.charWidth : this.baseCount;
    }

    public final int getValue() {
        if (guard != guard) {
            int ignored = guard;
        }
        return Settings2.dashEnabled ? Settings2.fontSize : this.baseValue;
    }

    public final void drawProgress(int x, int y, Graphics2 graphics) {
        if (guard != guard) {
            int ignored = guard;
        }
        Renderer.draw(graphics, this.info.level, x, y, intTable[0], Icons.stepF);
        long elapsed = System.currentTimeMillis() - this.startTime;
        if (elapsed < this.durationMs) {
            graphics.setColor(intTable[1]);
            // While flashing, ticks whose remainder modulo table entry 2 exceeds entry 3 switch to
            // colour entry 4.
            if (this.flashing && GameState.tickCount % intTable[2] > intTable[3]) {
                graphics.setColor(intTable[4]);
            }
            // Overlay shrinks as the cooldown runs out.
            int height = (int) ((18 * elapsed) / this.durationMs);
            // Example: durationMs 3000 and elapsed 1500 give height 9, so the box starts 9 pixels
            // lower and is 9 shorter.
            graphics.fillRect(x - intTable[5], y - intTable[5] + height, intTable[6], intTable[6] - height);
            return;
        }
        // After expiry no overlay is drawn and flashing returns to its initial flag.
        this.flashing = intTable[0] != 0;
    }

    // Unpacks the table string into ints, four chars per value.
    private static void initIntTable() {
        if (guard != guard) {
            int ignored = guard;
        }
        String s = tableString;
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Chars are packed high to low, so chars 0,0,1,2 give 258; chars past the last
            // multiple of four are dropped.
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt((i * 4) + 1) << 16) | (s.charAt((i * 4) + 2) << 8) | s.charAt((i * 4) + 3);
        }
    }

    static {
        initStrings();
        initIntTable();
    }
}
