/*
 * Holds per-item values (size, depth, label, rank, enabled) plus a code chosen from a static int
 * table. Class loading first builds tableText, then packs it four characters per entry into
 * codeTable. The constructor picks its code from that table.
 */
package game17;

public final class ItemSlot {
    public int rank;
    public int index;
    private static int salt;

    public int code;
    private static int[] codeTable;
    public String label;
    public boolean enabled;
    public int size;
    private static String tableText;
    public int depth;

    static {
        initTableText();
        initCodeTable();
    }

    /**
     * A codeIndex outside 0..6 matches no case and leaves code at its default 0.
     */
    public ItemSlot(final int codeIndex, final int size, final int depth, final String label, final int rank, final boolean enabled) {
        switch (codeIndex) {
            case 0:
                this.code = codeTable[0];
                break;
            case 1:
                this.code = codeTable[1];
                break;
            case 2:
                this.code = codeTable[2];
                break;
            case 3:
                this.code = codeTable[3];
                break;
            case 4:
                this.code = codeTable[4];
                break;
            case 5:
                this.code = codeTable[5];
                break;
            case 6:
                this.code = codeTable[6];
                break;
        }
        this.size = size;
        this.depth = depth;
        this.label = label;
        this.rank = rank;
        this.enabled = enabled;
    }

    private static void initTableText() {
        if (salt != salt) {
            int current = salt;
        }
        tableText = decodeBytes(new byte[]{});
    }

    // Packs each group of four characters of tableText into one int.
    private static void initCodeTable() {
        if (salt != salt) {
            int current = salt;
        }
        String text = tableText;
        // Integer division drops leftover characters, so 10 characters give 2 entries and the last
        // 2 are ignored.
        int count = text.length() / 4;
        codeTable = new int[count];
        for (int n = 0; n < count; n++) {
            // Shifts put characters 0x41, 0x42, 0x43, 0x44 into successive bytes, giving
            // 0x41424344.
            codeTable[n] = (text.charAt(n * 4) << 24) | (text.charAt(n * 4 + 1) << 16) |
                (text.charAt(n * 4 + 2) << 8) | text.charAt(n * 4 + 3);
        }
    }

    // Decodes the payload; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeBytes(final byte[] data) {
        if (salt != salt) {
            int x = salt;
        }
        // The final two bytes are the stored checksum, not payload.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};

        for (int n = 0; n < length; n++) {
            // Each byte is XORed with n*13 and a key entry, then another key entry is subtracted;
            // the key indexes wrap into 0..15.
            decoded[n] = (byte) ((((data[n] & 0xFF) ^ ((n * 13) & 0xFF)) ^ (key[(n * 7 + 3) & 0xF] & 0xFF)) - (key[n & 0xF] & 0xFF));
        }

        int checksum = 0;
        for (int m = 0; m < length; m++) {
            // Rolling hash kept to 16 bits: bytes 1, 2 give 1, then 1*31+2 = 33.
            checksum = ((checksum * 31) + (decoded[m] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian, with the high byte first.
        if (checksum != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
            return "";
        }

        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
