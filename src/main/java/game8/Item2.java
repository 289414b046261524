/*
 * Holds one game item's category, size, label, order and enabled flag. At class load, the static
 * block first builds a decoded text, then packs that text into an int table. Each constructor call
 * maps its kind argument through that table.
 */
package game8;

public final class Item2 {
    public int order;
    public int priority;
    
    private static int unusedFlag;
    
    public int kind;
    private static int[] kindTable;
    
    public String label;
    public boolean enabled;
    public int width;
    
    private static String decodedText;
    public int height;

    static {
        // initKindTable reads decodedText, so this call must come first.
        initDecodedText();
        initKindTable();
    }

    //道具屬性(類別 , 寬 , 高 , 內容 , 順序 , 可否食用)
    public Item2(int kind, int width, int height, String label, int order, boolean enabled){
        // Only kinds 0 to 6 are mapped, and each one indexes kindTable, so the table must hold at
        // least kind+1 entries; any other kind leaves the field at 0.
        switch (kind) {
            case 0:
                this.kind = kindTable[0];
                break;
            case 1:
                this.kind = kindTable[1];
                break;
            case 2:
                this.kind = kindTable[2];
                break;
            case 3:
                this.kind = kindTable[3];
                break;
            case 4:
                this.kind = kindTable[4];
                break;
            case 5:
                this.kind = kindTable[5];
                break;
            case 6:
                this.kind = kindTable[6];
                break;
        }

        this.width = width;
        this.height = height;
        this.label = label;
        this.order = order;
        this.enabled = enabled;
    }

    private static void initDecodedText() {
        if (unusedFlag != unusedFlag) {
            int copy = unusedFlag;
        }

        decodedText = decodeBytes(new byte[]{});
    }

    private static void initKindTable() {
        if (unusedFlag != unusedFlag) {
            int copy = unusedFlag;
        }

        String pool = decodedText;
        // Trailing characters that do not fill a group of four are ignored, so a 10-char pool
        // gives 2 ints.
        int count = pool.length() / 4;
        kindTable = new int[count];

        // every four chars form one big-endian int
        for (int i = 0; i < count; i++) {
            // For example, the chars 0, 0, 1, 2 give 1<<8 | 2 = 258.
            kindTable[i] = pool.charAt(i * 4) << 24
                    | pool.charAt(i * 4 + 1) << 16
                    | pool.charAt(i * 4 + 2) << 8
                    | pool.charAt(i * 4 + 3);
        }
    }

    private static String decodeBytes(byte[] 道具text) {
        if (unusedFlag != unusedFlag) {
            int copy = unusedFlag;
        }

        int length = 道具text.length - 2;//字串長度-2
        byte[] decoded = new byte[length];
        byte[] k = new byte[]{};//加密K
        // Each byte is XORed with the salt (i*13)&255, then with one key byte, and another key
        // byte is subtracted mod 256. Both key indexes are masked to 0–15; at i=1 the salt is 13
        // and the key indexes are 10 and 1.
        for (int i = 0; i < length; i++) {
            int b = 道具text[i] & 255;
            int salt = (i * 13) & 255;
            int k0 = b ^ salt;
            int k1 = k[(i * 7 + 3) & 15] & 255;
            int k2 = k[i & 15] & 255;
            decoded[i] = (byte) ((k0 ^ k1) - k2 & 0xff);
        }
        int s = 0;
        for (int i = 0; i < length; i++) {
            // A rolling hash mod 65536, so the bytes 1, 2 give 1, then 33.
            s = ((s * 31) + (decoded[i] & 255)) & 65535;
        } //校驗和
        // The last two input bytes hold the expected sum, high byte first; a mismatch yields an
        // empty string.
        if (s != (((道具text[length] & 255) << 8) | (道具text[length + 1] & 255))) {
            return "";
        }//與最後兩個位元組比對
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception f) {
            // A decode failure also yields an empty string.
            return "";
        }
    }
}
