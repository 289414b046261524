/*
 * Holds one item's fixed attributes and answers two range questions about its rank, using a static
 * int table that is filled once, when the class is first used. The static initializer first turns
 * an embedded byte payload into text, then packs that text into ints four chars at a time. Both
 * range checks read that table, so they rely on this order, which Java class initialization
 * guarantees before any instance method runs.
 */
package game9;

public final class ItemDef {
    private static int[] elems;
    // Compared only with itself, so the checks on it never fire.
    private static int guard;
    private static String numberData;

    public short id;
    public String label;
    public String iconPath;
    public byte rank;
    public byte tier;
    public byte slot;
    public short power;
    public short cost;
    public boolean consumable;

    public ItemDef(short id, byte rank, byte tier, String name, String iconPath, byte slot, short power, short cost, boolean consumable) {
        this.id = id;
        this.rank = rank;
        this.tier = tier;
        // The label joins the name with the numeric id in parentheses, so name "Sword" with id 12
        // gives "Sword (12)"; the int cast makes the id print as a number.
        this.label = name + " (" + ((int) this.id) + ")";
        this.iconPath = iconPath;
        this.slot = slot;
        this.power = power;
        this.cost = cost;
        this.consumable = consumable;
    }

    public final boolean isShortRange() {
        if (guard != guard) {
            int i = guard;
        }
        // A rank below zero or above the first table entry picks the truth of the third entry; any
        // rank from zero up to the first entry picks the second entry.
        return (this.rank < 0 || this.rank > elems[0]) ? elems[2] != 0 : elems[1] != 0;
    }

    public final boolean isMidRange() {
        if (guard != guard) {
            int i = guard;
        }
        // Same pattern as the short-range check, but the bounds are the fourth and fifth table
        // entries, so negative ranks get no separate test here.
        return (this.rank < elems[3] || this.rank > elems[4]) ? elems[2] != 0 : elems[1] != 0;
    }

    static {
        decodeData();
        loadNumbers();
    }

    private static void decodeData() {
        if (guard != guard) {
            int i = guard;
        }
        numberData = decodeText(new byte[]{-87, 19, 50, -120, 76, -8, -99, 97, 124, 55, -10, -82, 0, 78, 59, 57, 121, -61, -62, 82, 37, 64});
    }

    // Packs every four chars of the decoded data into one int.
    private static void loadNumbers() {
        if (guard != guard) {
            int i = guard;
        }
        String value = numberData;
        // One to three trailing chars that do not fill a group of four are dropped.
        int count = value.length() / 4;
        elems = new int[count];
        for (int i2 = 0; i2 < count; i2++) {
            // Each char goes into one byte position, first char highest; a char above 255 would
            // spill into the next position.
            elems[i2] = (value.charAt(i2 * 4) << 24) | (value.charAt((i2 * 4) + 1) << 16) | (value.charAt((i2 * 4) + 2) << 8) | value.charAt((i2 * 4) + 3);
        }
    }

    // The last two bytes of the payload hold a checksum of the decoded text.
    private static String decodeText(byte[] payload) {
        if (guard != guard) {
            int i = guard;
        }
        int textLen = payload.length - 2;
        byte[] decoded = new byte[textLen];
        byte[] ks = new byte[0];
        for (int q = 0; q < textLen; q++) {
            // Each byte is XORed with 13 times its index and with one key byte, then another key
            // byte is subtracted, and the result is cut to 8 bits.
            decoded[q] = (byte) ((((payload[q] & 255) ^ ((13 * q) & 255)) ^ (ks[((7 * q) + 3) & 15] & 255)) - (ks[q & 15] & 255));
        }
        int calc = 0;
        for (int q2 = 0; q2 < textLen; q2++) {
            // Rolling hash: multiply by 31, add the unsigned byte, keep the low 16 bits.
            calc = ((calc * 31) + (decoded[q2] & 255)) & 65535;
        }
        // The stored checksum is big-endian, with the first trailing byte as the high half; a
        // mismatch returns an empty string, so the table gets no entries.
        if (calc != (((payload[textLen] & 255) << 8) | (payload[textLen + 1] & 255))) {
            return "";
        }
        try {
            return new String(decoded, 0, textLen, "UTF-8");
        } catch (Exception e) {
            // A failure while building the string also returns an empty string.
            return "";
        }
    }
}
