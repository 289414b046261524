/*
 * Holds a named item with a rank, a cost and an active flag. The static block decodes label first
 * and then packs it into intTable, whose first entry sets the default of active for every new
 * instance. That order matters, because initIntTable reads label.
 */
package game15;

public final class ItemRecord
{
    private static int opaqueGuard;
    private static int[] intTable;
    private static String label;

    public short rank;
    public String name;
    /**
     * Static initialisation finishes before any constructor runs, so intTable is already built
     * here.
     */
    public boolean active = ItemRecord.intTable[0] != 0;
    public short cost;

    public ItemRecord(String name, short rank, short cost)
    {
        this.rank = rank;
        this.cost = cost;
        this.name = name;
    }

    // Decodes the bytes and checks the trailing 16-bit checksum; returns "" on mismatch.
    private static String decodeString(byte[] encoded) { if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        int len = encoded.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int k = 0; k < len; k++) {
            out[k] = (byte) (((encoded[k] & 0xFF) ^ ((k * 13) & 0xFF) ^ (key[(k * 7 + 3) & 0xF] & 0xFF))
                    - (key[k & 0xF] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (int j = 0; j < len; j++) hash = (hash * 31 + (out[j] & 0xFF)) & 0xFFFF;
        if (hash != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) return "";
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    static { initFields(); initIntTable(); }
    /**
     * The array has four payload bytes followed by two checksum bytes; a checksum mismatch leaves
     * label empty.
     */
    private static void initFields() { if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        label = decodeString(new byte[] {55, -73, 25, -53, 0, 0});
    }

    // Packs every four characters of the source string into one int.
    private static void initIntTable() { if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        String s = label;
        int count = s.length() / 4;
        intTable = new int[count];
        for (int index = 0; index < count; index++) {
            intTable[index] = (s.charAt(index * 4) << 24) | (s.charAt(index * 4 + 1) << 16)
                    | (s.charAt(index * 4 + 2) << 8) | s.charAt(index * 4 + 3);
        }
    }

}
