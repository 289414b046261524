/*
 * Mutable holder for a width, a height and an optional tag byte, plus mode and speed fields whose
 * defaults come from a static int table. Class initialization first decodes textTable and then
 * packs it into keyTable. The mode and speed initializers read keyTable[0] and keyTable[1], so
 * both steps finish before any instance exists, and the table must hold at least two entries.
 */
package game10;

public final class Position {
    private static String textTable;
    private static int[] keyTable;
    public byte tag;
    /**
     * The cast keeps only the low 8 bits of the packed int; speed below keeps only the low 16.
     */
    public byte mode = (byte) Position.keyTable[0];
    public short speed = (short) Position.keyTable[1];
    public int height;
    public int width;
    private static int guardValue;

    static {
        initTextTable();
        initKeyTable();
    }

    /**
     * tag stays 0 with this constructor.
     */
    public Position(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Position(int width, int height, int tag) {
        this.width = width;
        this.height = height;
        this.tag = (byte) tag;
    }

    public Position() {
    }

    private static void initTextTable() {
        if (Position.guardValue != Position.guardValue) {
            int guard = Position.guardValue;
        }
        Position.textTable = decodeString(new byte[]{

        });
    }

    // Decodes an encoded string; yields an empty string when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (Position.guardValue != Position.guardValue) {
            int guard = Position.guardValue;
        }
        // The last two bytes are a big-endian checksum, so len counts only the payload.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[16];
        byte[] keyRef = key;
        for (int idx = 0; idx < len; idx++) {
            // Each payload byte is XORed with the low byte of idx*13 and with one key byte, then
            // another key byte is subtracted modulo 256; for idx 2 that uses key positions 17&15 =
            // 1 and 2.
            out[idx] = (byte) ((data[idx] & 255 ^ (idx * 13) & 255 ^ keyRef[((idx * 7) + 3) & 15] & 255) - (keyRef[idx & 15] & 255) & 255);
        }
        int checksum = 0;
        for (int pos = 0; pos < len; pos++) {
            // Rolling hash kept to 16 bits. For payload {1, 2} it goes 0*31+1 = 1, then 1*31+2 =
            // 33.
            checksum = ((checksum * 31) + (out[pos] & 255)) & 65535;
        }
        // The stored value is data[len] as the high byte and data[len+1] as the low byte, so a
        // trailer 0x00, 0x21 matches the checksum 33.
        if (checksum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four characters of the decoded text into one int.
    private static void initKeyTable() {
        if (Position.guardValue != Position.guardValue) {
            int guard = Position.guardValue;
        }
        String text = Position.textTable;
        // Leftover characters past a multiple of four are ignored; for example, 10 characters give
        // 2 ints.
        int count = text.length() / 4;
        Position.keyTable = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // The OR does not mask the characters, so each one stays in its own byte lane only
            // when its value is below 256.
            Position.keyTable[idx] = (text.charAt(idx * 4) << 24) | (text.charAt((idx * 4) + 1) << 16) | (text.charAt((idx * 4) + 2) << 8) | text.charAt((idx * 4) + 3);
        }
    }
}
