/*
 * Builds display text for a map entry by putting a number into the '#' marker of its MapInfo
 * label. The MapInfo is taken from World.mapInfos by index, and the number is kept in value.
 * getLabel formats value either as a plain integer or, for one kind, through formatLevel.
 * getRangeLabel also appends "(min-value)" for levels in four groups. All comparison values and
 * divisors come from constTable, which the static block builds from a decoded string.
 */
package game19;

public final class MapLabel
{
    private static int[] constTable;
    private static String constString;
    
    public MapInfo info;
    public int value;
    public byte depth;
    private static int opaqueState;
    static {
        // Order matters: initConstTable reads the string that initEncodedTable stores.
        initEncodedTable();
        initConstTable();
    }
    
    public MapLabel() {
        super();
    }
    
    /**
     * xcoord picks the shared MapInfo from World.mapInfos and ycoord becomes value; depth stays 0.
     */
    public MapLabel(final int xcoord, final int ycoord) {
        super();
        this.value = ycoord;
        this.info = World.mapInfos[xcoord];
    }
    
    public final String getRangeLabel() {
        if (MapLabel.opaqueState != MapLabel.opaqueState) {
            final int n = MapLabel.opaqueState;
        }
        String str = "";
        // Level 0 or a level equal to any of entries 3-9 falls in the first group.
        if (this.info.level == 0 || this.info.level == MapLabel.constTable[3] || this.info.level == MapLabel.constTable[4] || this.info.level == MapLabel.constTable[5] || this.info.level == MapLabel.constTable[6] || this.info.level == MapLabel.constTable[7] || this.info.level == MapLabel.constTable[8] || this.info.level == MapLabel.constTable[9]) {
            // The lower bound is value minus entry 27 plus entry 3. If those entries were 10 and
            // 1, value 25 would show as "... (16-25)".
            final int min_range = this.value - MapLabel.constTable[27] + MapLabel.constTable[3];
            // Every '#' in the label becomes the raw value, then the range is appended in
            // parentheses.
            str = GameUtil.replaceAll(this.info.label, "#", String.valueOf(this.value)) + " (" + min_range + "-" + this.value + ")";
        }
        else if (this.info.level == MapLabel.constTable[10] || this.info.level == MapLabel.constTable[11] || this.info.level == MapLabel.constTable[12] || this.info.level == MapLabel.constTable[0] || this.info.level == MapLabel.constTable[13]) {
            final int min_range = this.value - MapLabel.constTable[2] + MapLabel.constTable[3];
            str = GameUtil.replaceAll(this.info.label, "#", String.valueOf(this.value)) + " (" + min_range + "-" + this.value + ")";
        }
        else if (this.info.level == MapLabel.constTable[14] || this.info.level == MapLabel.constTable[15] || this.info.level == MapLabel.constTable[16] || this.info.level == MapLabel.constTable[17] || this.info.level == MapLabel.constTable[2] || this.info.level == MapLabel.constTable[18] || this.info.level == MapLabel.constTable[19] || this.info.level == MapLabel.constTable[20] || this.info.level == MapLabel.constTable[21] || this.info.level == MapLabel.constTable[22] || this.info.level == MapLabel.constTable[23] || this.info.level == MapLabel.constTable[24] || this.info.level == MapLabel.constTable[25]) {
            final int min_range = this.value - MapLabel.constTable[17] + MapLabel.constTable[3];
            str = GameUtil.replaceAll(this.info.label, "#", String.valueOf(this.value)) + " (" + min_range + "-" + this.value + ")";
        }
        else if (this.info.level == MapLabel.constTable[26]) {
            final int min_range = this.value - MapLabel.constTable[15] + MapLabel.constTable[3];
            str = GameUtil.replaceAll(this.info.label, "#", String.valueOf(this.value)) + " (" + min_range + "-" + this.value + ")";
        }
        else if (this.info.kind == MapLabel.constTable[0]) {
            final String level = formatLevel(this.value);
            str = GameUtil.replaceAll(this.info.label, "#", level);
        }
        else {
            str = GameUtil.replaceAll(this.info.label, "#", String.valueOf(this.value));
        }
        return str;
    }
    
    public final String getLabel() {
        if (MapLabel.opaqueState != MapLabel.opaqueState) {
            final int n = MapLabel.opaqueState;
        }
        String str = "";
        // Only kind chooses the format here; level is not consulted.
        if (this.info.kind == MapLabel.constTable[0]) {
            final String level = formatLevel(this.value);
            str = GameUtil.replaceAll(this.info.label, "#", level);
        }
        else {
            str = GameUtil.replaceAll(this.info.label, "#", String.valueOf(this.value));
        }
        return str;
    }
    
    // Packs every four chars of the decoded string into one int.
    private static void initConstTable() {
        if (MapLabel.opaqueState != MapLabel.opaqueState) {
            final int n = MapLabel.opaqueState;
        }
        final String str = MapLabel.constString;
        // Leftover chars after the last full group of four are ignored.
        final int n2 = str.length() / 4;
        MapLabel.constTable = new int[n2];
        for (int i = 0; i < n2; ++i) {
            MapLabel.constTable[i] = (str.charAt(i * 4) << 24 | str.charAt(i * 4 + 1) << 16 | str.charAt(i * 4 + 2) << 8 | str.charAt(i * 4 + 3));
        }
    }
    
    private static void initEncodedTable() {
        if (MapLabel.opaqueState != MapLabel.opaqueState) {
            final int n = MapLabel.opaqueState;
        }
        final byte[] data = new byte[0];
        MapLabel.constString = decodeString(data);
    }
    
    // Unmasks the data bytes; the last two bytes hold a checksum of the result.
    private static String decodeString(final byte[] encoded) {
        if (MapLabel.opaqueState != MapLabel.opaqueState) {
            final int n = MapLabel.opaqueState;
        }
        final int dataLen = encoded.length - 2;
        final byte[] decoded = new byte[dataLen];
        final byte[] key = new byte[0];
        for (int i = 0; i < dataLen; ++i) {
            decoded[i] = (byte)(((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int computed_cs = 0;
        for (int j = 0; j < dataLen; ++j) {
            computed_cs = (computed_cs * 31 + (decoded[j] & 0xFF) & 0xFFFF);
        }
        // As in ItemDef, the first trailing byte is the high byte.
        final int expected_cs = (encoded[dataLen] & 0xFF) << 8 | (encoded[dataLen + 1] & 0xFF);
        // A checksum mismatch yields "" instead of throwing.
        if (computed_cs != expected_cs) {
            return "";
        }
        try {
            return new String(decoded, 0, dataLen, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }
    
    /**
     * Treats val as fixed point, with entry 1 as the whole unit and entry 2 as the step of the
     * first fractional digit. If those were 100 and 10, 300 gives "3", 250 gives "2.5" and 257
     * gives "2.57".
     */
    private static String formatLevel(final int val) {
        if (MapLabel.opaqueState != MapLabel.opaqueState) {
            final int n = MapLabel.opaqueState;
        }
        // An exact multiple of the unit prints with no fraction.
        if (val % MapLabel.constTable[1] == 0) {
            return String.valueOf(val / MapLabel.constTable[1]);
        }
        if (val % MapLabel.constTable[2] == 0) {
            // A multiple of entry 2 prints one fractional digit and drops the trailing one.
            return val / MapLabel.constTable[1] + "." + val % MapLabel.constTable[1] / MapLabel.constTable[2];
        }
        // The remainder modulo entry 2 is concatenated as text after the first fractional digit,
        // not added to it.
        return val / MapLabel.constTable[1] + "." + val % MapLabel.constTable[1] / MapLabel.constTable[2] + val % MapLabel.constTable[2];
    }
}
