/*
 * Describes one item: id, rank, group, tier, price, weight, an enabled flag, a description and a
 * display label built from the name and id. The static block first decodes a byte table into
 * tableData, then packs that string into the int array constants, which isLowRank and isMidRank
 * use as their range bounds and results. Instances are created and then handed to ItemRegistry,
 * which keys them by id.
 */
package game2;

public final class ItemDef2 {
    public String description;
    public boolean enabled;
    /**
     * Built once at class load by initTables, and read-only afterwards; the rank checks index it
     * from 0 to 4.
     */
    private static int[] constants;
    public short id;
    public byte tier;
    private static String tableData;
    public String label;
    private static int opGuard;
    public short price;
    public short weight;
    public byte rank;
    public byte group;

    static {
        // Order matters: initTables reads tableData, so if it ran first, data.length() would be
        // called on a null string.
        initStrings();
        initTables();
    }

    public ItemDef2(short id, byte rank, byte group, String name, String description, byte tier, short price, short weight, boolean enabled) {
        this.id = id;
        this.rank = rank;
        this.group = group;
        // The id is appended so items with equal names stay distinct, e.g. name "Sword" with id 12
        // gives "Sword (12)".
        this.label = name + " (" + this.id + ")";
        this.description = description;
        this.tier = tier;
        this.price = price;
        this.weight = weight;
        this.enabled = enabled;
    }

    private static void initTables() {
        if (opGuard != opGuard) {
            int i = opGuard;
        }
        String data = tableData;
        // Each int takes four chars, so any tail shorter than four is dropped, e.g. a 9-char
        // string yields 2 ints.
        int count = data.length() / 4;
        constants = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // Chars are placed high to low, one per byte slot, e.g. chars 0, 0, 1, 2 give (1 << 8)
            // | 2 = 258.
            constants[idx] = data.charAt(idx * 4) << 24 | data.charAt(idx * 4 + 1) << 16 | data.charAt(idx * 4 + 2) << 8 | data.charAt(idx * 4 + 3);
        }
    }

    private static String decodeString(byte[] encoded) {
        if (opGuard != opGuard) {
            int i = opGuard;
        }
        // The last two bytes hold a big-endian checksum and are not part of the payload, so the
        // output is two bytes shorter than the input.
        int len = encoded.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[]{};
        for (int k = 0; k < len; k++) {
            // Each payload byte is XORed with k * 13 and with one key byte, then another key byte
            // is subtracted, all kept to 0..255.
            out[k] = (byte) ((encoded[k] & 0xFF ^ k * 13 & 0xFF ^ key[k * 7 + 3 & 0xF] & 0xFF) - (key[k & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int m = 0; m < len; m++) {
            // Rolling hash with base 31 over the decoded bytes, masked to 16 bits after every step
            // so it cannot overflow.
            checksum = (checksum * 31 + (out[m] & 0xFF)) & 0xFFFF;
        }
        // A checksum mismatch yields an empty string instead of an exception, and a failed UTF-8
        // decode below does the same.
        if (checksum != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opGuard != opGuard) {
            int i = opGuard;
        }
        byte[] data = new byte[22];
        data[0] = -87;
        data[1] = 19;
        data[2] = 50;
        data[3] = -120;
        data[4] = 76;
        data[5] = -8;
        data[6] = -99;
        data[7] = 97;
        data[8] = 124;
        data[9] = 55;
        data[10] = -10;
        data[11] = -82;
        data[13] = 78;
        data[14] = 59;
        data[15] = 57;
        data[16] = 121;
        data[17] = -61;
        data[18] = -62;
        data[19] = 82;
        data[20] = 37;
        data[21] = 64;
        tableData = decodeString(data);
    }

    public final boolean isLowRank() {
        if (opGuard != opGuard) {
            int i = opGuard;
        }
        // Ranks from 0 to constants[0] inclusive take the first result flag; negative ranks and
        // higher ranks fall to the second.
        if (this.rank >= 0 && this.rank <= constants[0]) {
            return constants[1] != 0;
        }
        return constants[2] != 0;
    }

    public final boolean isMidRank() {
        if (opGuard != opGuard) {
            int i = opGuard;
        }
        // Same shape as isLowRank, but both bounds of the inclusive range come from the table.
        if (this.rank >= constants[3] && this.rank <= constants[4]) {
            return constants[1] != 0;
        }
        return constants[2] != 0;
    }
}
