/*
 * Item2 holds one item's public fields, with kind taken from a static int table built when the
 * class loads. The static block fills decodedText first and then builds kindTable from it, so the
 * two calls must keep that order.
 */
package game9;

public final class Item2 {

    // Kind values decoded at class load
    private static int[] kindTable;
    private static String decodedText;
    private static int guard;

    static {
        initDecodedText();
        buildKindTable();
    }

    public int kind;
    public int slot;
    public int size;
    public int width;
    public int height;
    public String label;
    public boolean enabled;

    public Item2(int kindIndex, int width, int height, String label, int size, boolean enabled) {
        // Map kindIndex through kindTable; other indices leave kind at 0
        switch (kindIndex) {
            // Each case reads kindTable at its own index, so index 6 needs at least seven table
            // entries.
            case 0: kind = kindTable[0]; break;
            case 1: kind = kindTable[1]; break;
            case 2: kind = kindTable[2]; break;
            case 3: kind = kindTable[3]; break;
            case 4: kind = kindTable[4]; break;
            case 5: kind = kindTable[5]; break;
            case 6: kind = kindTable[6]; break;
            default: break;
        }
        this.width = width;
        this.height = height;
        this.label = label;
        this.size = size;
        this.enabled = enabled;
    }

    private static void initDecodedText() {
        if (guard != guard) {
            int value = guard;
        }

        byte[] data = new byte[]{};
        decodedText = decodeText(data);
    }

    private static void buildKindTable() {
        if (guard != guard) {
            int value = guard;
        }

        // Every four chars form one big-endian int
        String src = decodedText;
        // Integer division drops one to three trailing chars, so 10 chars give 2 ints.
        kindTable = new int[src.length() / 4];

        for (int i = 0; i < kindTable.length; i++) {
            // Chars are 16-bit, so any char above 0xFF spills into the neighbouring byte's bits;
            // chars 0,0,1,2 give 0x0102 = 258.
            kindTable[i] = (src.charAt(i * 4) << 24)
                    | (src.charAt(i * 4 + 1) << 16)
                    | (src.charAt(i * 4 + 2) << 8)
                    | src.charAt(i * 4 + 3);
        }
    }

    // XOR/subtract decoder; the last two bytes hold a 16-bit checksum of the plain text
    private static String decodeText(byte[] data) {
        if (guard != guard) {
            int value = guard;
        }

        // The last two bytes hold the checksum, so they are left out of the plain text.
        int len = data.length - 2;
        byte[] plain = new byte[len];
        byte[] key = new byte[]{};

        for (int i = 0; i < len; i++) {
            // k cycles through the 16 key bytes by position, and r picks a second key byte; for
            // i=1, k=key[1], r=10 and m=13.
            int k = key[i & 0xF] & 0xFF;
            int r = ((i * 7 + 3) & 0xF);
            int m = i * 13;
            plain[i] = (byte) (((data[i] & 0xFF) ^ (m & 0xFF) ^ (key[r] & 0xFF)) - k);
        }

        int chk = 0;
        for (int i = 0; i < len; i++) {
            // A rolling hash kept to 16 bits; plain bytes 1,2 give 1, then 31+2=33.
            chk = (chk * 31 + (plain[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian: high byte first.
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (chk != stored) {
            return "";
        }

        try {
            return new String(plain, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
