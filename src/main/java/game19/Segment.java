/*
 * Segment holds a grid position, depth, label, weight, visibility flag and a kind code for one
 * piece of a game structure. Two static blocks run in textual order: the first produces
 * packedTable through decodeChecked, and the second packs its chars into kindTable. The
 * constructor then turns a small type number into a kindTable entry and copies its other arguments
 * into the public fields.
 */
package game19;

public final class Segment {

    private static int unusedMarker;

    /**
     * Holds the kindTable entry picked by the constructor's type; for a type outside 0 to 6 it
     * keeps its default of 0.
     */
    public int kind;
    public int column;
    public int row;
    public int depth;
    public String label;
    public int weight;
    public boolean visible;
    private static String packedTable;

    static {
        if (unusedMarker != unusedMarker) {
            int value = unusedMarker;
        }
        byte[] enc = {};
        packedTable = decodeChecked(enc);
    }

    private static int[] kindTable;

    // Each table entry is packed from four consecutive chars of the decoded string
    static {
        if (unusedMarker != unusedMarker) {
            int value = unusedMarker;
        }
        String p = packedTable;
        // Integer division drops trailing chars that do not fill a group of four, so a 10-char
        // string yields 2 entries.
        int count = p.length() / 4;
        kindTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Four chars 1, 2, 3 and 4 combine into 0x01020304.
            kindTable[i] = (p.charAt(i*4) << 24) | (p.charAt(i*4+1) << 16) |
                           (p.charAt(i*4+2) << 8) | (p.charAt(i*4+3));
        }
    }

    // The last two bytes of enc hold a 16-bit checksum of the decoded bytes
    private static String decodeChecked(byte[] enc) {
        if (unusedMarker != unusedMarker) {
            int value = unusedMarker;
        }
        // The last two bytes are the checksum, so only the bytes before them are transformed.
        int len = enc.length - 2;
        byte[] plain = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            plain[i] = (byte) ((((enc[i] & 255) ^ ((i * 13) & 255) ^ (key[(i * 7 + 3) & 15] & 255))
                    - (key[i & 15] & 255)) & 255);
        }
        // verify checksum
        int c = 0;
        // Rolling hash modulo 65536; bytes 1 and 2 give 1*31+2 = 33.
        for (int i = 0; i < len; i++) c = (c * 31 + (plain[i] & 255)) & 65535;
        // A mismatch yields an empty string, which gives kindTable zero entries.
        if (c != (((enc[len] & 255) << 8) | (enc[len + 1] & 255))) return "";
        try { return new String(plain, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    /**
     * Types 0 to 6 read kindTable at that same index, and any other type skips the table.
     */
    public Segment(int type, int xPos, int yPos, String name, int cost, boolean isLink) {

        switch (type) {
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
            default:
                break;
        }
        this.column = xPos;
        this.row = yPos;
        this.label = name;
        this.weight = cost;
        this.visible = isLink;
    }
}
