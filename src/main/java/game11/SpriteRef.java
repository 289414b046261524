/*
 * Binds one entry of the shared static sprites table to a depth, a tick count and a variant. The
 * static block decodes a checked byte blob into lookupStrings and packs it four chars to an int in
 * intTable. The constructor divides the given ticks by intTable[0] and needs sprites to hold an
 * entry at the given index.
 */
package game11;

public final class SpriteRef {
    public int ticks;
    private static String lookupStrings;
    private static int[] intTable;
    public static TileInfo[] sprites;
    public int depth;
    public TileInfo sprite;
    public short variant;
    private static int opaqueSeed;

    /**
     * spriteIndex is a byte, so only entries 0 to 127 can be reached and a negative index throws.
     * The tick division truncates toward zero.
     */
    public SpriteRef(byte spriteIndex, int depth, int ticks, short variant) {
        sprite = sprites[spriteIndex];
        this.depth = depth;
        this.ticks = (ticks / intTable[0]);
        this.variant = variant;
    }

    // Decodes an obfuscated string; returns "" when the trailing 16-bit checksum does not match.
    private static String decodeString(byte[] blob) {
        if (opaqueSeed != opaqueSeed) {
            int i;
            i = opaqueSeed;
        }
        // The last two bytes hold a big-endian checksum that must match the decoded bytes before
        // UTF-8 decoding is attempted.
        int len = blob.length - 2;
        byte[] keys = new byte[] {};
        int i = 0;
        byte[] tmpKeys = keys;
        byte[] result = new byte[len];
        while (i < len) {
            result[i] = ((byte) ((blob[i] & 0xFF ^ i * 13 & 0xFF ^ tmpKeys[(i * 7 + 3 & 0xF)] & 0xFF) - (tmpKeys[(i & 0xF)] & 0xFF) & 0xFF));
            i++;
        }

        int j = 0;
        for (int k = 0; k < len; k++) {
            j = j * 31 + (result[k] & 0xFF) & 0xFFFF;
        }

        int verify = (blob[len] & 0xFF) << 8 | blob[(len + 1)] & 0xFF;
        if (j != verify) {
            return "";
        }
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception localException) {
        }
        return "";
    }

    static {
        // initStrings runs first because initIntTable reads lookupStrings.
        initStrings();
        initIntTable();
    }

    // Packs every four chars of the decoded string into one int.
    private static void initIntTable() {
        if (opaqueSeed != opaqueSeed) {
            int i;
            i = opaqueSeed;
        }
        String s = lookupStrings;
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            // A trailing group shorter than four chars is ignored, so a 9-char string yields two
            // ints.
            intTable[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
        }
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            int i;
            i = opaqueSeed;
        }
        lookupStrings = decodeString(new byte[] {});
    }
}
