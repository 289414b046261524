/*
 * Represents one moving item: it keeps an origin, a current position, per-axis steps derived from
 * their difference, a timer, a type id, a sprite looked up through ItemRegistry and a phase byte.
 * Its constants live in codeTable2, which the static initializer unpacks from decodedText once
 * initText has decoded it, so both constructors and moveTo can rely on it. moveTo retargets an
 * existing Move and recomputes its steps from the stored origin.
 */
package game11;

public final class Move
{

    public        boolean       active;
    public        TimedImage    owner;
    public        int           currentX;
    public        int           currentY;
    public        int           originX;
    public        int           originY;
    /**
     * Horizontal step: the difference between current and origin x, shifted right by
     * codeTable2[1].
     */
    public        int           stepX;

    public        int           stepY;
    public        long          timer;
    public        int           typeId;
    public        ItemTemplate   sprite;
    /**
     * Stays 0 after the six-argument constructor; the four-argument constructor sets it to
     * codeTable2[3] and moveTo to codeTable2[1].
     */
    public        byte          phase;

    // Source of the packed constant table
    private static       String        decodedText;
    // Never changes, so every "opaqueFlag2 != opaqueFlag2" check is false
    private static       int           opaqueFlag2;

    // Packed int constants, decoded from decodedText by initCodeTable2()
    private static       int[]         codeTable2;

    /**
     * Parameter names differ from the fields they fill: field originX comes from originX2, originY
     * from currentY, and currentY from currentY2, while the first originX argument is used only
     * for stepX.
     */
    public Move(final short typeId, final short n, final int originX, final int currentY, final int originX2, final int currentY2) {
        this.active = Move.codeTable2[0] != 0;
        this.timer = 0L;
        this.typeId = typeId;
        this.sprite = ItemRegistry.find(n);
        this.originX = originX2;
        this.originY = currentY;
        this.currentX = originX2;
        this.currentY = currentY2;
        // Subtraction binds tighter than >>, and the arithmetic shift rounds toward negative
        // infinity, so a difference of -5 shifted by 1 gives -3.
        this.stepX = originX2 - originX >> Move.codeTable2[1];
        // stepY takes codeTable2[2] directly rather than a difference of positions.
        this.stepY = Move.codeTable2[2];
    }

    public final void moveTo(final int currentX, final int currentY) {
        if (Move.opaqueFlag2 != Move.opaqueFlag2) {
            int copy = Move.opaqueFlag2;
        }
        this.currentX = currentX;
        this.currentY = currentY;
        // Steps are measured from the stored origin, not from the previous current position, so
        // repeated calls do not compound.
        this.stepX = currentX - this.originX >> Move.codeTable2[1];
        this.stepY = currentY - this.originY >> Move.codeTable2[1];
        this.phase = (byte)Move.codeTable2[1];
    }

    /**
     * Starts at rest: origin equals the current position, and stepX and stepY stay 0 until moveTo
     * is called.
     */
    public Move(final short typeId, final short n, final int currentX, final int currentY) {
        this.active = (Move.codeTable2[0] != 0);
        this.timer = 0L;
        this.typeId = typeId;
        this.sprite = ItemRegistry.find(n);
        this.currentX = currentX;
        this.originX = this.currentX;
        this.currentY = currentY;
        this.originY = this.currentY;
        this.phase = (byte)Move.codeTable2[3];
    }

    private static void initCodeTable2() {
        if (Move.opaqueFlag2 != Move.opaqueFlag2) {
            int copy = Move.opaqueFlag2;
        }
        final String decodedText = Move.decodedText;
        final int count = decodedText.length() / 4;
        Move.codeTable2 = new int[count];
        // every four chars form one big-endian int
        for (int i = 0; i < count; ++i) {
            // Each group of four chars packs into one int, first char in the top byte; chars 0, 0,
            // 0 and 5 give 5.
            Move.codeTable2[i] = (decodedText.charAt(i * 4) << 24) | (decodedText.charAt(i * 4 + 1) << 16) | (decodedText.charAt(i * 4 + 2) << 8) | decodedText.charAt(i * 4 + 3);
        }
    }

    private static void initText() {
        if (Move.opaqueFlag2 != Move.opaqueFlag2) {
            int copy = Move.opaqueFlag2;
        }
        // decodedText must be set here before initCodeTable2 reads its length.
        Move.decodedText = decodeString2(new byte[]{});
    }

    // Decodes an encoded string; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeString2(final byte[] array) {
        if (Move.opaqueFlag2 != Move.opaqueFlag2) {
            int copy = Move.opaqueFlag2;
        }
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] array3 = new byte[]{};
        for (int i = 0; i < n; ++i) {
            // Same per-byte transform and checksum as GameRules.decodeString, with its own key
            // array.
            array2[i] = (byte)(((array[i] & 0xFF ^ i * 13 & 0xFF ^ array3[i * 7 + 3 & 0xF] & 0xFF) - (array3[i & 0xF] & 0xFF)) & 0xFF);
        }
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            n2 = (n2 * 31 + (array2[j] & 0xFF) & 65535);
        }
        if (n2 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        } catch (final Exception ex) {
            return "";
        }
    }

    static {
        // initText must come first, because initCodeTable2 reads decodedText, which is null until
        // then.
        initText();
        initCodeTable2();
    }
}
