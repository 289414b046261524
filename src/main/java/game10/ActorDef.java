package game10;

public final class ActorDef {
    public int kind;
    public String[] names;
    public String[] localNames;
    public String[] tags;
    public short[] codes;
    public short flags;
    private static int guard;
    private static String numberData;
    private static int[] numberPool;

    static {
        initStrings();
        initNumbers();
    }

    public ActorDef(short id, byte kind, String name, String localName, String[] tags, short[] codes, short flags) {
        this.kind = kind;
        this.names = BitmapFont.FONT_HEADER.wrapLines(name, numberPool[0]);
        this.localNames = BitmapFont.FONT_TITLE.wrapLines(localName, numberPool[0]);
        this.tags = tags;
        this.codes = codes;
        this.flags = flags;
    }

    // Unpacks four chars of the decoded data into each int of the pool.
    private static void initNumbers() {
        if (guard != guard) {
            int unused = guard;
        }

        String data = numberData;
        int count = data.length() / 4;
        numberPool = new int[count];

        for(int i = 0; i < count; ++i) {
            numberPool[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }

    }

    // Decodes an encrypted UTF-8 string; the last two bytes hold a checksum of the plain text.
    private static String decodeText(byte[] encoded) {
        if (guard != guard) {
            int unused = guard;
        }

        int length = encoded.length - 2;
        byte[] plain = new byte[length];
        byte[] key = new byte[]{};

        int i;
        for(i = 0; i < length; ++i) {
            plain[i] = (byte)((encoded[i] & 255 ^ i * 13 & 255 ^ key[(i * 7 + '\u0003') & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        i = 0;

        for(int j = 0; j < length; ++j) {
            i = i * 31 + (plain[j] & 255) & '\uffff';
        }

        if (i != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(plain, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int unused = guard;
        }

        numberData = decodeText(new byte[]{});
    }
}
