/*
 * Builds an item definition from a type, a name, a description, labels, short values and a weight.
 * The name and the description are each turned into a string array through a font lookup. On class
 * load, the static block first decodes a byte table into a string, then packs each four characters
 * of that string into one int of numTable. The constructor reads numTable[0], so both steps must
 * finish before any instance is made. The id parameter is accepted but not stored.
 */
package game15;

// =====================================================================
// ItemDef2 - definition record: type, names, descriptions, labels,
// values and weight.
// =====================================================================
public final class ItemDef2 {
    public int type;
    public String[] descriptions;
    public String[] labels;
    public short[] shortValues;
    public short weight;
    public String[] names;


    private static String encodedTable;
    private static int[] numTable;



    private static int opFlag;

    static {
        // Order matters: initNumbers reads encodedTable, which initStatic fills.
        initStatic();
        initNumbers();
    }

    public ItemDef2(short id, byte itemType, String name, String desc, String[] labels, short[] shortValues, short weight) {
        this.type = itemType;
        this.names = Fonts.BitmapFont.lookup(name, numTable[0]);
        this.descriptions = Fonts.fontAlpha.lookup(desc, numTable[0]);
        this.labels = labels;
        this.shortValues = shortValues;
        this.weight = weight;
    }



// =====================================================================
// التهيئة الساكنة للأرقام
// =====================================================================

private static void initNumbers() {
    if (opFlag != opFlag) {
        int ignored = opFlag;
    }
    
    String s = encodedTable;
    // Every four characters form one int, and any trailing one to three characters are dropped.
    int count = s.length() / 4;
    numTable = new int[count];
    for (int i = 0; i < count; i++) {
        // The four chars are placed at shifts 24, 16, 8 and 0. For example, chars with codes 0, 0,
        // 1, 2 give (1 << 8) | 2 = 258.
        numTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) |
                  (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
    }
}

 

// =====================================================================
// فك تشفير النصوص - لا عمليات فك في الأسطر التصريحية، وإنما داخل
// دالة مساعدة تُستدعى من التهيئة الساكنة
// =====================================================================
private static String decodeTable(byte[] enc) {
 
    if (opFlag != opFlag) {
        int ignored = opFlag;
    }
    
    // The last two bytes hold a 16-bit checksum, so only the first len bytes are payload.
    int len = enc.length - 2;
    byte[] bytes = new byte[len];
    byte[] key = new byte[0];
 
    for (int i = 0; i < len; i++) {
        int b = enc[i] & 0xFF;
        // Each payload byte is unmasked by an XOR with a position mask, then an XOR with one key
        // byte, then a subtraction of another key byte modulo 256.
        b = b ^ ((i * 13) & 0xFF);
        b = b ^ (key[(i * 7 + 3) & 0x0F] & 0xFF);
        b = (b - (key[i & 0x0F] & 0xFF)) & 0xFF;
        bytes[i] = (byte) b;
    }
 
    int hash = 0;
    for (int i = 0; i < len; i++) {
        // The checksum is a multiplier-31 polynomial hash kept to 16 bits. A mismatch with the
        // stored big-endian pair returns an empty string, as does a charset failure.
        hash = (hash * 31 + (bytes[i] & 0xFF)) & 0xFFFF;
    }
    int stored = (((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF));
    if (hash != stored) {
        return "";
    }
    try {
        return new String(bytes, 0, len, "UTF-8");
    } catch (Exception ex) {
        return "";
    }
}






private static void initStatic() {
    if (opFlag != opFlag) {
        int ignored = opFlag;
    }
    
    encodedTable = decodeTable(new byte[] {});
}
}
