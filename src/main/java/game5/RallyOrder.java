/*
 * A task that keeps attacking at a stored distance from its update loop, once setDistance has
 * recorded the current map and profile as its target. When Unit.flagCompact is set and the player
 * has left that target, update walks back to it first. A static block decodes the labels and the
 * integer table before any instance exists, and both update and toString read entries of that
 * table.
 */
package game5;

public class RallyOrder extends BaseTask {
    /**
     * Passed unchanged to attack on each update; toString compares it with intTable[0] to pick its
     * label.
     */
    public int distance;

    private static String intTableSource;
    private static String prefixLabel;
    private static String matchLabel;
    private static String otherLabel;

    /**
     * Filled once by initIntTable from intTableSource; entry 0 serves as the death flag and the
     * distance comparison, entry 1 as both coordinates for moveTo.
     */
    private static int[] intTable;

    static { initStrings(); initIntTable(); }

    public RallyOrder() {}

    /**
     * Resets first so BaseTask state starts fresh, then records where the player stands now as the
     * place update returns to.
     */
    public void setDistance(int dist) {
        super.reset();
        this.targetMap = TileMap.mapId;
        this.targetZone = TileMap.profileId;
        this.distance = dist;
    }

    @Override
    protected void update() {
        Unit self = Unit.getInstance();
        if(isDead(self)) {
            handleDeath(intTable[0] != 0);
        } else if(!Unit.flagCompact || TileMap.mapId == this.targetMap && TileMap.profileId == this.targetZone) {
            attack(this.distance);
        } else {
            this.moveTo(this.targetMap, this.targetZone, intTable[1], intTable[1]);
        }
    }

    @Override
    public String toString() {
        return (new StringBuilder(prefixLabel))
            .append(distance != intTable[0] ? otherLabel : matchLabel)
            .append(")")
            .toString();
    }

    // Unpacks the table string into ints, four chars per value
    private static void initIntTable() {
        String str = intTableSource;
        // Each value takes four chars, the first shifted highest, so chars 0,0,1,2 give 258; a
        // trailing group shorter than four is dropped by the integer division, e.g. 9 chars give
        // two values.
        int len = str.length() / 4;
        intTable = new int[len];
        for(int k = 0; k < len; k++)
            intTable[k] =
                (int)str.charAt(k * 4) << 24 |
                (int)str.charAt(k * 4 + 1) << 16 |
                (int)str.charAt(k * 4 + 2) << 8 |
                (int)str.charAt(k * 4 + 3);
    }

    // Decodes a string whose last two bytes hold a checksum; returns "" on mismatch
    private static String decryptString(byte[] enc) {
        int len = enc.length - 2;
        byte[] dec = new byte[len];
        byte[] key = new byte[16]; // 16-byte string key
        for(int k = 0; k < len; k++) {
            dec[k] = (byte)(
                ((enc[k] & 0xFF) ^ (k * 13 & 0xFF) ^
                (key[(k * 7 + 3) & 0xF] & 0xFF))
                - (key[k & 0xF] & 0xFF)
            );
        }
        int chk = 0;
        for(int i2 = 0; i2 < len; i2++)
            chk = (chk * 31 + (dec[i2] & 0xFF)) & 0xFFFF;
        // The two trailing bytes form the expected checksum, high byte first; it is compared with
        // a 31-based rolling hash of the decoded bytes kept to 16 bits.
        int expected = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
        if(chk != expected) return "";
        try {
            return new String(dec, 0, len, "UTF-8");
        } catch(Exception e) { return ""; }
    }

    /**
     * Runs from the static block before initIntTable, which needs intTableSource already decoded.
     */
    private static void initStrings() {
        prefixLabel = decryptString(new byte[] {});
        matchLabel = decryptString(new byte[] {});
        otherLabel = decryptString(new byte[] { (byte)0x72, (byte)0xEA, (byte)0xEB, (byte)0xD4, (byte)0x75, (byte)0x34, (byte)0x3D, (byte)0xD4, (byte)0x00, (byte)0x59, (byte)0x2C, (byte)0x60, (byte)0x29, });
        intTableSource = decryptString(new byte[] {});
    }
}
