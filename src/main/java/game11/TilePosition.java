/*
 * Grid cell with a column, a row and a layer, plus flags and frameIndex whose starting values come
 * from intTable. The static block fills lookupStrings from a checksummed byte decode and then
 * packs it into intTable. Both steps run before any constructor reads intTable[0] and intTable[1].
 */
package game11;

public final class TilePosition {
    public byte layer;
    public byte flags;
    public short frameIndex;
    private static int[] intTable;
    private static int opaqueSeed;
    private static String lookupStrings;
    public int row;
    public int column;

    static {
        initStrings();
        initIntTable();
    }

    /**
     * layer stays 0 in this constructor and in the no-argument one.
     */
    public TilePosition(int column, int row) {
        flags = ((byte) intTable[0]);
        frameIndex = ((short) intTable[1]);
        this.column = column;
        this.row = row;
    }

    public TilePosition(int column, int row, int layer) {
        flags = ((byte) intTable[0]);
        frameIndex = ((short) intTable[1]);
        this.column = column;
        this.row = row;
        // The narrowing cast wraps values outside -128 to 127; for example, 300 becomes 44.
        this.layer = ((byte) layer);
    }

    /**
     * column and row stay 0 until the caller sets them.
     */
    public TilePosition() {
        flags = ((byte) intTable[0]);
        frameIndex = ((short) intTable[1]);
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            int i;
            i = opaqueSeed;
        }
        lookupStrings = decodeString(new byte[] {});
    }

    // Decodes an obfuscated string; returns "" when the trailing 16-bit checksum does not match.
    private static String decodeString(byte[] blob) {
        if (opaqueSeed != opaqueSeed) {
            int i;
            i = opaqueSeed;
        }
        int len = blob.length - 2;
        byte[] keys = new byte[16]; // placeholder for the 16 key bytes
        int i = 0;
        byte[] tmpKeys = keys;
        byte[] result = new byte[len];
        while (i < len) {
            // Both key indices are masked with 0xF, so they always fall in the 16-byte keys array.
            result[i] = ((byte) ((blob[i] & 0xFF ^ i * 13 & 0xFF ^ tmpKeys[(i * 7 + 3 & 0xF)] & 0xFF) - (tmpKeys[(i & 0xF)] & 0xFF) & 0xFF));
            i++;
        }

        int j = 0;
        for (int k = 0; k < len; k++) {
            // The hash keeps 16 bits per step; bytes 65 and 66 give 65*31+66 = 2081, which matches
            // trailing bytes 0x08 0x21.
            j = j * 31 + (result[k] & 0xFF) & 0xFFFF;
        }

        // The checksum is read high byte first from the final two bytes, which are excluded from
        // the decoded text.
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

    // Packs every four chars of the decoded string into one int.
    private static void initIntTable() {
        if (opaqueSeed != opaqueSeed) {
            int i;
            i = opaqueSeed;
        }
        String s = lookupStrings;
        // Integer division drops leftover chars; a 9-char string gives a count of 2.
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
        }
    }
}
