/*
 * Decodes a byte array into text when the class loads, then packs each group of four characters
 * into one int of a static table. Construction picks a type code from that table by token and
 * copies the other arguments into public fields. The static block must decode first, because table
 * building reads the decoded text.
 */
package game16;

public final class Glyph {

    private static int guard;

    static {
        initStatics();
        initCodeTable();
    }

    private static int[] codeTable;
    private static String encodedText;

    public int typeCode;
    public int limit;
    public int count;
    public int offset;
    public String label;
    public boolean enabled;
    public int padding;

    public Glyph(int token, int page, int pad, String lab, int skip, boolean on) {
        // Tokens 0 to 6 select table entries; any other token leaves typeCode at its default of
        // zero.
        switch (token) {
        case 0: typeCode = codeTable[0]; break;
        case 1: typeCode = codeTable[1]; break;
        case 2: typeCode = codeTable[2]; break;
        case 3: typeCode = codeTable[3]; break;
        case 4: typeCode = codeTable[4]; break;
        case 5: typeCode = codeTable[5]; break;
        case 6: typeCode = codeTable[6]; break;
        default: break;
        }
        count = page;
        limit = pad;
        label = lab;
        offset = skip;
        enabled = on;
    }

    private static void initStatics() {
        if (guard != guard) {
            int j = guard;
        }
        byte[] gg = { 
        };
        encodedText = decodeString(gg);
    }

    private static void initCodeTable() {
        if (guard != guard) {
            int j = (guard);
        }
        String sCode = encodedText;
        // Integer division drops up to three trailing characters, so ten characters give two
        // entries.
        int size = sCode.length()/4;
        codeTable = new int[size];
        // Cada quatre caràcters formen un enter de 32 bits.
        for (int i = 0;i < size;i++) {
            // Characters shift by 24, 16, 8 and 0 bits, so characters 1, 2, 3, 4 pack to
            // 0x01020304.
            codeTable[i] = ((sCode.charAt(i*4) << 24) | (sCode.charAt(i*4+1) << 16) | (sCode.charAt(i*4+2) << 8) | sCode.charAt(i*4+3));
        }
    }

    private static String decodeString(byte[] chew) {
            if (guard != guard) {
                int j = guard;
            }
            // The final two bytes carry a big-endian checksum; only the bytes before them are
            // decoded.
            int bodySize = chew.length - 2;
            byte[] chunk = new byte[bodySize];

            int MASK2 = 15;

            byte[] keyBlock = { 
            };

            for (int i = 0; i < bodySize; i++)
                chunk[i] = (byte) (((chew[i] ^ ((i * 13) & 255) ^ (((keyBlock[((i * 7) + 3) & MASK2] & 255))))) - (keyBlock[i & MASK2] & 255));

            int vSum = 0;
            // A mismatch between this 16-bit rolling sum and the stored checksum returns an empty
            // string.
            for (int x = 0; x < bodySize; x++)
                vSum = (((vSum * 31) + (chunk[x] & 255)) & 65535);

            int expected = (((chew[(bodySize)] & 255) << 8) | ((chew[((bodySize) + 1)] & 255)));
            if (vSum != expected)
                return ""; 

            try {
                return new String(chunk, 0, bodySize, "UTF-8");
            } catch (Exception fail) {
                return ""; 
            }
        }

}
