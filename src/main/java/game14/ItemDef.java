/*
 * Item definition record whose constructor copies each field and builds a display name with the id
 * appended. isUsable and isEquippable each test tier against a bound range and return one of two
 * table flags. The int table is built once at class load from the decoded string, so `encoded`
 * must be initialised before `constants`.
 */
package game14;

public final class ItemDef {
    /**
     * Must stay declared above constants, because decodeTable reads this field during the same
     * static initialisation.
     */
    private static final String encoded = decodeString(new byte[]{-87, 19, 50, -120, 76, -8, -99, 97, 124, 55, -10, -82, 0, 78, 59, 57, 121, -61, -62, 82, 37, 64});
    private static final int[] constants = decodeTable();

    public short id;
    public String displayName;
    public String description;
    public byte category;
    public short value;
    public short weight;
    public byte tier;
    public boolean stackable;
    public byte slot;

    public ItemDef(short id, byte tier, byte slot, String name, String description, byte category, short value, short weight, boolean stackable) {
        this.id = id;
        this.tier = tier;
        this.slot = slot;
        // The id is appended to the name, e.g. name "Sword" with id 12 gives "Sword (12)".
        this.displayName = name + " (" + this.id + ")";
        this.description = description;
        this.category = category;
        this.value = value;
        this.weight = weight;
        this.stackable = stackable;
    }

    public final boolean isUsable() {
        // The tier only picks which flag is returned. A tier inside 0..constants[0] yields
        // constants[1] != 0. A negative tier or one above the bound yields constants[2] != 0.
        return this.tier >= 0 && this.tier <= constants[0] ? constants[1] != 0 : constants[2] != 0;
    }

    public final boolean isEquippable() {
        // Same pattern as isUsable, but the inclusive range is constants[3]..constants[4].
        return this.tier >= constants[3] && this.tier <= constants[4] ? constants[1] != 0 : constants[2] != 0;
    }

    // Packs every four chars of the encoded string into one int, high char first.
    private static int[] decodeTable() {
        String text = encoded;
        // Integer division drops leftover characters, e.g. a 10-char string gives 2 ints and
        // ignores the last 2 chars.
        int count = text.length() / 4;
        int[] values = new int[count];

        for (int i = 0; i < count; ++i) {
            // For example, chars 0, 0, 1, 2 give 1 << 8 | 2 = 258.
            values[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8
                    | text.charAt(i * 4 + 3);
        }

        return values;
    }

    // Decodes the bytes with the key; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeString(byte[] data) {
        // The last two bytes are excluded from the payload, so data needs at least two bytes.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};

        for (int i = 0; i < length; ++i) {
            // Each byte is XORed with the low byte of i*13 and a key byte at (i*7+3) mod 16. A
            // second key byte at i mod 16 is then subtracted, and the result wraps to 0..255.
            decoded[i] = (byte) ((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        int checksum = 0;
        for (int i = 0; i < length; ++i) {
            // Rolling hash of the decoded bytes, multiplied by 31 and kept to 16 bits on every
            // step.
            checksum = checksum * 31 + (decoded[i] & 255) & 65535;
        }

        // The stored checksum is big-endian: data[length] is the high byte.
        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        }

        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
