/*
 * Immutable-style record for one item: category, weight, wrapped label and description lines, tag
 * strings and short values. Its static block decodes encodedTable, then unpacks constantTable2
 * from it, in that order, because the constructor reads constantTable2[0]. Callers supply the raw
 * name and description; the constructor turns them into lines using two different bitmap fonts.
 */
package game2;

public final class ItemDefinition {
    public int category;
    public short weight;
    public String[] labels;
    public String[] descriptions;
    public String[] tags;
    public short[] values;

    private static int opaqueGuard2;    
    private static String encodedTable;
    private static int[] constantTable2;

    static {
        initEncodedTable();
        initIntTable2();
    }

    public ItemDefinition(short cat, byte index, String name, String desc, String[] flags, short[] values, short weight) {
        // The category field takes the byte index argument; cat is not stored.
        this.category = index;
        // Name and description are wrapped with the same limit, constantTable2[0], but split with
        // fontF and fontG respectively, so their line breaks can differ.
        this.labels = BitmapFont.fontF.splitLines(name, constantTable2[0]);
        this.descriptions = BitmapFont.fontG.splitLines(desc, constantTable2[0]);
        this.tags = flags;
        this.values = values;
        this.weight = weight;
    }

    /**
     * Same four-chars-to-one-int big-endian packing as CameraFollower; a trailing partial group is
     * dropped.
     */
    private static void initIntTable2() {
        if (opaqueGuard2 != opaqueGuard2) {
            int _v = opaqueGuard2;
        }
        final String enc = encodedTable;
        final int numInts = enc.length() / 4;
        constantTable2 = new int[numInts];
        for (int i = 0; i < numInts; i++) {
            constantTable2[i] = (enc.charAt(i * 4) << 24) | (enc.charAt(i * 4 + 1) << 16) | (enc.charAt(i * 4 + 2) << 8) | (enc.charAt(i * 4 + 3));
        }
    }

    /**
     * Expects the payload followed by a two-byte big-endian checksum (sum*31 + byte, mod 65536)
     * over the decoded bytes. On a mismatch or a UTF-8 failure it returns the empty string instead
     * of throwing.
     */
    private static String decodeString2(byte[] data) {
        if (opaqueGuard2 != opaqueGuard2) {
            int _v = opaqueGuard2;
        }
        int length = data.length - 2;
        byte[] decrypted = new byte[length];
        byte[] key = new byte[] {};
        for (int i = 0; i < length; i++) {
            decrypted[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[((i * 7) + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int idx = 0; idx < length; idx++) {
            checksum = (checksum * 31 + (decrypted[idx] & 0xFF)) & 0xFFFF;
        }
        int expectedChecksum = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (checksum != expectedChecksum) {
            return "";
        }
        try {
            return new String(decrypted, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initEncodedTable() {
        if (opaqueGuard2 != opaqueGuard2) {
            int _v = opaqueGuard2;
        }
        encodedTable = decodeString2(new byte[] {});
    }
}
