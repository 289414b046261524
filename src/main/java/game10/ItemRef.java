/*
 * Holds an item's name, column and row, plus an enabled flag whose default is read from a table of
 * ints decoded when the class loads. The static block decodes the string before packing it, and
 * both finish before any instance sets enabled.
 */
package game10;

public final class ItemRef {
    private static int guard;
    public short row;
    public String name;
    public short column;
    private static String encodedString;
    private static int[] constants;
    /**
     * Runs before the constructor body for each new instance, and needs constants to hold at least
     * one int.
     */
    public boolean enabled = ItemRef.constants[0] != 0;

    static {
        ItemRef.initEncodedString();
        ItemRef.initConstants();
    }

    public ItemRef(String name, short column, short row) {
        this.column = column;
        this.row = row;
        this.name = name;
    }

    // The last two bytes hold a 16-bit checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (guard != ItemRef.guard) {
            int copy = guard;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        int pos = 0;
        do {
            if (pos >= length) {
                break;
            }
            // The & 15 masks keep both key indexes in 0..15, and each result is kept to one byte.
            decoded[pos] = (byte)((data[pos] & 255 ^ pos * 13 & 255 ^ key[pos * 7 + 3 & 15] & 255) - (key[pos & 15] & 255) & 255);
            ++pos;
        } while (true);
        int checksum = 0;
        int i = 0;
        do {
            if (i >= length) break;
            checksum = checksum * 31 + (decoded[i] & 255) & 65535;
            ++i;
        } while (true);
        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception exception) {
            return "";
        }
    }

    private static void initEncodedString() {
        if (guard != ItemRef.guard) {
            int copy = guard;
        }
        // Six bytes leave four bytes of text once the two checksum bytes are set aside, so at most
        // one int can be packed from it.
        encodedString = ItemRef.decodeString(new byte[]{55, -73, 25, -53, 0, 0});
    }

    // Packs every four chars of the decoded string into one int.
    private static void initConstants() {
        if (guard != ItemRef.guard) {
            int copy = guard;
        }
        String packed = encodedString;
        // Text shorter than four chars gives an empty table.
        int count = packed.length() / 4;
        constants = new int[count];
        int pos = 0;
        do {
            if (pos >= count) {
                return;
            }
            constants[pos] = packed.charAt(pos * 4) << 24 | packed.charAt(pos * 4 + 1) << 16 | packed.charAt(pos * 4 + 2) << 8 | packed.charAt(pos * 4 + 3);
            ++pos;
        } while (true);
    }
}
