/*
 * Describes a unit's size, offsets, type id and levels, and draws it. The sprite comes from
 * SpriteFrame at the definition's size. While the flash window set by flashStart and flashDuration
 * is open, a box is drawn whose top edge moves down over time, and draw clears the flashing flag
 * once the window has closed. getRank and getLevel return GameController overrides while its
 * stopped or verbose flags are set. The static block fills the int table that the flashing field
 * initializer reads.
 */
package game8;

/**
 * Unit definition.
 */
public final class Unit {
    public int   width;
    public int   height;
    public int   offsetX;
    public int   offsetY;
    /**
     * Set from the table, so the static block must run before any instance is made; draw puts the
     * same value back once the flash window closes.
     */
    public boolean flashing = numbers[0] != 0;
    public short typeId;    // key for UnitRegistry
    public long  flashStart;
    public int   flashDuration;
    public ItemRef[] levels;

    public int   baseLevel;
    public UnitDef definition;
    public int   defaultRank;
    /**
     * Inside the window it returns numbers[7] != 0 and outside it numbers[0] != 0, the same value
     * that draw assigns to flashing.
     */
    public final boolean isFlashing() {
        if (opaqueFlag != opaqueFlag) return false; // 混淆包装
        return (System.currentTimeMillis() - flashStart) < flashDuration
                ? numbers[7] != 0 : numbers[0] != 0;
    }

    /**
     * While GameController.stopped is set, every unit reports the shared rankOverride instead of
     * its own defaultRank.
     */
    public final int getRank() {
        if (opaqueFlag != opaqueFlag) return -1; // 混淆包装
        return GameController.stopped ? GameController.rankOverride : defaultRank;
    }

    /**
     * While GameController.verbose is set, every unit reports the shared levelOverride instead of
     * baseLevel.
     */
    public final int getLevel() {
        if (opaqueFlag != opaqueFlag) return -1; // 混淆包装
        return GameController.verbose ? GameController.levelOverride  : baseLevel;
    }

    /**
     * Draws the unit's sprite and, while the flash time runs, a shrinking overlay.
     */
    public final void draw(int x, int y, ScaledCanvas canvas) {
        if (opaqueFlag != opaqueFlag) return;

        SpriteFrame.drawFrame(canvas, this.definition.size, x, y, numbers[0], StateTable.tokenCount);

        long elapsed;
        if ((elapsed = System.currentTimeMillis() - this.flashStart) < this.flashDuration) {
            canvas.setColor(numbers[1]);
            // When flashing is set, the color depends on the frame counter: frames whose count
            // modulo numbers[2] exceeds numbers[3] use the second color.
            if (this.flashing && Clock.frameCounter % numbers[2] > numbers[3])
                canvas.setColor(numbers[4]);
            // shrink rises linearly toward 18 over the window. With flashDuration 600 and 300 ms
            // elapsed it is 9, so the box starts 9 units lower and is 9 units shorter, and its
            // bottom edge stays fixed.
            int shrink = (int) (elapsed * 18L / this.flashDuration);
            canvas.fillRect(x - numbers[5], y - numbers[5] + shrink, numbers[6], numbers[6] - shrink);
        } else {
            // After the window closes the flag is cleared, so a later flash blinks only if
            // flashing is set again.
            this.flashing = numbers[0] != 0;
        }
    }

    /**
     * Reverses the per-byte transform and checks the trailing two-byte checksum; a mismatch or an
     * encoding error returns an empty string.
     */
    private static String decodeString(byte[] encoded) {
        if (opaqueFlag != opaqueFlag) return null;
        int length = encoded.length - 2; // strip 2-byte checksum
        byte[] decoded = new byte[length];
        byte[] key = {};
        // decode
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((encoded[i] & 0xFF ^ (i * 13) & 0xFF
                    ^ key[(i * 7 + 3) & 0x0F] & 0xFF) - (key[i & 0x0F] & 0xFF) & 0xFF);
        }
        // verify checksum
        int checksum = 0;
        for (int i = 0; i < length; i++)
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        if (checksum != (((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF)))
            return "";
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) return;
        numberTableSource = decodeString(new byte[]{
        });
    }

    private static String numberTableSource; // 压缩数字数据
    private static int[] numbers; // 混淆常量
    private static int opaqueFlag; // 混淆包装

    static {
        // Strings come first because initNumbers reads numberTableSource.
        initStrings();
        initNumbers();
    }

    private static void initNumbers() {
        if (opaqueFlag != opaqueFlag) return;

        String source = numberTableSource;
        // Four chars make one int, high char first; leftover chars are ignored.
        int count = source.length() / 4;
        numbers = new int[count];

        for (int i = 0; i < count; i++) {
            numbers[i] = (source.charAt(i * 4) << 24)
                    | (source.charAt(i * 4 + 1) << 16)
                    | (source.charAt(i * 4 + 2) << 8)
                    | source.charAt(i * 4 + 3);
        }
    }
}
