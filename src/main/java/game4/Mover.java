/*
 * Holds one moving card's start point, target and per-step offsets, plus a phase byte and the card
 * looked up from CardRegistry. Its constants come from its own codeTable, which the static block
 * builds by decoding sourceBuffer and packing it four characters per int. One constructor derives
 * a horizontal step from how far startX is from previousX, and the other places the mover at a
 * single fixed point. moveTo retargets it and recomputes both steps from the start point.
 */
package game4;

public final class Mover {

    public int startX;
    public int targetX;
    public int stepX;
    public int startY;
    /**
     * Starts at zero and is left at zero by every method shown.
     */
    public long startTime = 0L;
    public int stepY;
    public int targetY;

    public CardDef body;

    public CachedImage path;
    public int kind;
    
    public byte phase;
    /**
     * Read as an instance initializer, so it relies on the static block having already filled
     * codeTable when the first Mover is built.
     */
    public boolean active = codeTable[0] != 0;

    private static int opaqueGuard;
    private static int[] codeTable;
    private static String sourceBuffer;


    static  {
        initLabels();
        initCodeTable();
    }

    /**
     * The parameter order is previousX, startY, startX, targetY, and targetX copies startX, so
     * this mover starts with no horizontal distance to its target.
     */
    public Mover(short kind, short cardId, int previousX, int startY, int startX, int targetY) {
        this.kind = kind;
        body = (CardRegistry.find(cardId));
        this.startX = startX;
        this.startY = startY;
        this.targetX = startX;
        this.targetY = targetY;
        // An arithmetic right shift floors the division, so with a shift of 1 a difference of -3
        // gives -2, not -1.
        this.stepX = (startX - previousX) >> codeTable[1];
        this.stepY = codeTable[2];
    }

    /**
     * phaseTmp is stored in kind, while phase is set from entry 3.
     */
    public Mover(short phaseTmp, short cardId, int x, int y) {
        kind = phaseTmp;
        body = CardRegistry.find(cardId);
        this.targetX = x;
        this.startX = x;
        this.targetY = y;
        this.startY = y;
        this.phase =  (byte) codeTable[3];
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decryptString(byte[] data) {
        if(opaqueGuard != opaqueGuard) {
            int opaque = opaqueGuard;
        }

        int length = (data.length - 2);
        byte[] decoded = new byte[length];
        byte[] key = {};

        int hash;
        for(hash = 0; hash < length; ++hash) {
            decoded[hash] = (byte)(((255 & data[hash]) ^ (255 & hash * 13)
                    ^ (255 & key[hash * 7 + 3 & 15]))
                    - (255 & key[hash & 15]) & 255);
        }
        hash = 0;
        for(int i = 0; i < length; ++i) {
            hash = (hash * 31 + (255 & decoded[i]) & '\uffff');
        }
        int expectedHash = (((255 & data[length]) << 8) | (255 & data[length + 1]));
        if(hash != expectedHash) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception ignored) {
                return "";
            }
        }
    }


    private static void initLabels() {
        if(opaqueGuard != opaqueGuard) {
            int opaque = opaqueGuard;
        }
        sourceBuffer = decryptString(new byte[]{

        });

    }


    // Each table entry is built from four consecutive characters of the decoded source string.
    private static void initCodeTable() {
        if(opaqueGuard != opaqueGuard) {
            int opaque = opaqueGuard;
        }

        String codeData = sourceBuffer;

        int codeTableCount = (codeData.length() / 4);
        codeTable = new int[codeTableCount];

        for(int i = 0; i < codeTableCount; i++) {
            codeTable[i] = ((int)codeData.charAt(i * 4) << 24)
                    | ((int)codeData.charAt(i * 4 + 1) << 16)
                    | ((int)codeData.charAt(i * 4 + 2) << 8)
                    | ((int)codeData.charAt(i * 4 + 3));
        }
    }




    public final void moveTo(int targetX, int targetY) {
        if(opaqueGuard != opaqueGuard) {
            int opaque = opaqueGuard;
        }

        this.targetX = targetX;
        this.targetY = targetY;

        // Steps are measured from the start point, not the current one, and shifted by entry 1
        // just as the first constructor does.
        this.stepX = (targetX - startX) >> codeTable[1];
        this.stepY = (targetY - startY) >> codeTable[1];

        // The phase is set from the same entry 1 that sets the shift.
        this.phase = (byte)codeTable[1];
    }
}
