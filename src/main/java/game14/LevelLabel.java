/*
 * Builds display text for a level. It pairs a level value with a LevelData entry taken from
 * World.levels by index. describe substitutes the level for "#" in the entry's prefix, using
 * decimal formatting via formatLevel when kind equals constants[0]. describeRange does the same
 * but, for four groups of info.level codes, appends a "(low-level)" span whose width depends on
 * the group. The int table is decoded at class load, so `encoded` must precede `constants`.
 */
package game14;

public final class LevelLabel {
    private static final String encoded = decodeString(new byte[]{});
    private static final int[] constants = decodeTable();
    public byte flags;
    public int level;
    public LevelData info;

    /**
     * Leaves info null, so it must be assigned before describe or describeRange is called.
     */
    public LevelLabel() {
    }

    public LevelLabel(int index, int level) {
        this.level = level;
        // Stores a reference to the shared World.levels entry. The index must be in bounds for
        // that array.
        this.info = World.levels[index];
    }

    public final String describeRange() {
        String result;
        // First group: info.level is 0 or one of constants[3] to constants[9]. Its span uses
        // constants[27].
        if (this.info.level != 0 && this.info.level != constants[3] && this.info.level != constants[4] && this.info.level != constants[5] && this.info.level != constants[6] && this.info.level != constants[7] && this.info.level != constants[8] && this.info.level != constants[9]) {
            if (this.info.level != constants[10] && this.info.level != constants[11] && this.info.level != constants[12] && this.info.level != constants[0] && this.info.level != constants[13]) {
                if (this.info.level != constants[14] && this.info.level != constants[15] && this.info.level != constants[16] && this.info.level != constants[17] && this.info.level != constants[2] && this.info.level != constants[18] && this.info.level != constants[19] && this.info.level != constants[20] && this.info.level != constants[21] && this.info.level != constants[22] && this.info.level != constants[23] && this.info.level != constants[24] && this.info.level != constants[25]) {
                    if (this.info.level == constants[26]) {
                        // low = level - span + constants[3]. For example, if constants[15] held 10
                        // and constants[3] held 1, level 25 gives low 16 and the suffix "
                        // (16-25)".
                        int low = this.level - constants[15] + constants[3];
                        result = StringUtil2.replaceAll(this.info.prefix, "#", String.valueOf(this.level)) + " (" + low + "-" + this.level + ")";
                    } else if (this.info.kind == constants[0]) {
                        String text = formatLevel(this.level);
                        result = StringUtil2.replaceAll(this.info.prefix, "#", text);
                    } else {
                        result = StringUtil2.replaceAll(this.info.prefix, "#", String.valueOf(this.level));
                    }
                } else {
                    int low = this.level - constants[17] + constants[3];
                    result = StringUtil2.replaceAll(this.info.prefix, "#", String.valueOf(this.level)) + " (" + low + "-" + this.level + ")";
                }
            } else {
                int low = this.level - constants[2] + constants[3];
                result = StringUtil2.replaceAll(this.info.prefix, "#", String.valueOf(this.level)) + " (" + low + "-" + this.level + ")";
            }
        } else {
            int low = this.level - constants[27] + constants[3];
            result = StringUtil2.replaceAll(this.info.prefix, "#", String.valueOf(this.level)) + " (" + low + "-" + this.level + ")";
        }

        return result;
    }

    public final String describe() {
        String result;
        if (this.info.kind == constants[0]) {
            String text = formatLevel(this.level);
            result = StringUtil2.replaceAll(this.info.prefix, "#", text);
        } else {
            result = StringUtil2.replaceAll(this.info.prefix, "#", String.valueOf(this.level));
        }

        return result;
    }

    // Packs every four chars of the encoded string into one int, high char first.
    private static int[] decodeTable() {
        // Remaining chars beyond a multiple of four are ignored.
        String text = encoded;
        int count = text.length() / 4;
        int[] values = new int[count];

        for (int i = 0; i < count; ++i) {
            values[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8
                    | text.charAt(i * 4 + 3);
        }

        return values;
    }

    // Decodes the bytes with the key; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeString(byte[] data) {
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};

        for (int i = 0; i < length; ++i) {
            // Same byte transform as decodeString in ItemDef: XOR with i*13 and a key byte, then
            // subtract another key byte, mod 256.
            decoded[i] = (byte) ((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        int checksum = 0;
        for (int i = 0; i < length; ++i) {
            checksum = checksum * 31 + (decoded[i] & 255) & 65535;
        }

        // An empty string here leaves the table empty.
        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        }

        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String formatLevel(int value) {
        // Divisible by constants[1] gives just the quotient. Otherwise a "." is added, followed by
        // the remainder's constants[2]-sized part and, if there is one, the final leftover. For
        // example, with 100 and 10, 300 gives "3", 250 gives "2.5" and 205 gives "2.05".
        return value % constants[1] == 0 ? String.valueOf(value / constants[1]) : (value % constants[2] == 0 ? value / constants[1] + "." + value % constants[1] / constants[2] : value / constants[1] + "." + value % constants[1] / constants[2] + value % constants[2]);
    }
}
