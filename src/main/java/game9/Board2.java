/*
 * Derives bracket checks for the current player's tier from an int table that the class builds at
 * load time from a decoded string. The static initializer decodes the strings, then packs the
 * table, then sets activeFlag, so every getInt call depends on that order. rangeBounds,
 * mapRangeToCode and rangeLabel test the tier against the same entry pairs (0–1, 3–4, 6–7, 9–10,
 * 12–13, then 15 and up) in a fixed order, so the first matching pair wins. Other methods scan
 * World collections: connectNearestStop sends the closest eligible candidate's kind through the
 * Dispatcher, and the unit checks compare other units against the player's bracket and the player
 * list.
 */
package game9;

import java.util.Calendar;
import java.util.TimeZone;

public class Board2 extends Task2 {

    /**
     * Zone ID that getCalendarField passes to TimeZone.getTimeZone; it is set once, in
     * initStrings.
     */
    private static String timeZoneId;
    /**
     * Prefix that toString joins with rangeLabel.
     */
    private static String labelPrefix;
    public static boolean enabledFlag;
    /**
     * Filled by initIntTable; getInt indexes it without a bounds check, so it must be built before
     * any other static code runs.
     */
    private static int[] intTable;
    public static boolean pendingFlag;
    /**
     * Set once at class load from entry 18 of the table.
     */
    public static boolean activeFlag;
    public static boolean secondaryFlag;

    /**
     * Each method except getInt resets this to zero when it is nonzero; nothing else in the class
     * reads it.
     */
    private static int opaqueFlag = 0;

    /**
     * Decoded source of intTable, four chars per int.
     */
    private static String encodedTable;

    /**
     * Must run before initIntTable, which reads encodedTable as soon as it starts.
     */
    private static void initStrings() {
        if (opaqueFlag != 0) opaqueFlag = 0;
        timeZoneId = decodeString(new byte[]{});
        labelPrefix = decodeString(new byte[]{});
        // The 121 bytes give decodeString 119 payload bytes and a trailing two-byte checksum.
        byte[] d = new byte[121];
        d[0] = (byte) 188; d[1] = (byte) 161; d[2] = (byte) 225;
        d[3] = (byte) 142; d[4] = (byte) 221; d[5] = (byte) 160;
        d[6] = (byte) 191; d[7] = (byte) 4; d[8] = (byte) 68;
        d[9] = (byte) 74; d[10] = (byte) 234; d[11] = (byte) 55;
        d[12] = (byte) 150; d[13] = (byte) 103; d[14] = (byte) 104;
        d[15] = (byte) 110; d[16] = (byte) 108; d[17] = (byte) 113;
        d[18] = (byte) 17; d[19] = (byte) 75; d[20] = (byte) 237;
        d[21] = (byte) 240; d[22] = (byte) 239; d[23] = (byte) 175;
        d[24] = (byte) 20; d[25] = (byte) 122; d[26] = (byte) 58;
        d[27] = (byte) 142; d[28] = (byte) 102; d[29] = (byte) 183;
        d[30] = (byte) 88; d[31] = (byte) 45; d[32] = (byte) 28;
        d[33] = (byte) 1; d[34] = (byte) 65; d[35] = (byte) 179;
        d[36] = (byte) 61; d[38] = (byte) 31;
        d[39] = (byte) 81; d[40] = (byte) 36; d[41] = (byte) 42;
        d[42] = (byte) 74; d[43] = (byte) 237; d[44] = (byte) 54;
        d[45] = (byte) 135; d[46] = (byte) 136; d[47] = (byte) 20;
        d[48] = (byte) 204; d[49] = (byte) 209; d[50] = (byte) 113;
        d[51] = (byte) 198; d[52] = (byte) 77; d[53] = (byte) 80;
        d[54] = (byte) 79; d[55] = (byte) 66; d[56] = (byte) 244;
        d[57] = (byte) 218; d[58] = (byte) 154; d[59] = (byte) 101;
        d[60] = (byte) 6; d[61] = (byte) 215; d[62] = (byte) 248;
        d[63] = (byte) 108; d[64] = (byte) 252; d[65] = (byte) 225;
        d[66] = (byte) 161; d[67] = (byte) 170; d[68] = (byte) 122;
        d[69] = (byte) 163; d[70] = (byte) 62; d[71] = (byte) 184;
        d[72] = (byte) 199; d[73] = (byte) 205; d[74] = (byte) 105;
        d[75] = (byte) 143; d[76] = (byte) 151; d[77] = (byte) 39;
        d[78] = (byte) 40; d[79] = (byte) 134; d[80] = (byte) 172;
        d[81] = (byte) 177; d[82] = (byte) 209; d[83] = (byte) 184;
        d[84] = (byte) 32; d[85] = (byte) 176; d[86] = (byte) 175;
        d[87] = (byte) 13; d[88] = (byte) 18; d[89] = (byte) 216;
        d[90] = (byte) 250; d[91] = (byte) 128; d[92] = (byte) 166;
        d[93] = (byte) 181; d[94] = (byte) 123; d[95] = (byte) 86;
        d[96] = (byte) 92; d[97] = (byte) 65; d[98] = (byte) 2;
        d[99] = (byte) 136; d[100] = (byte) 253; d[101] = (byte) 192;
        d[102] = (byte) 242; d[103] = (byte) 93; d[104] = (byte) 100;
        d[105] = (byte) 106; d[106] = (byte) 205; d[107] = (byte) 22;
        d[108] = (byte) 118; d[109] = (byte) 71; d[110] = (byte) 72;
        d[111] = (byte) 36; d[112] = (byte) 141; d[113] = (byte) 46;
        d[114] = (byte) 112; d[115] = (byte) 5; d[116] = (byte) 204;
        d[117] = (byte) 211; d[118] = (byte) 78; d[119] = (byte) 116;
        d[120] = (byte) 55;
        encodedTable = decodeString(d);
    }

    static {
        initStrings();
        initIntTable();
        // Runs last because getInt needs intTable.
        activeFlag = getInt(18) != 0;
    }

    @Override
    protected void performCheck() {
        if (opaqueFlag != 0) opaqueFlag = 0;
        if (Settings2.boldText) Task2.prepare();
        // throw null raises a NullPointerException when canProceed rejects the current player.
        if (canProceed(Player.current())) setActive(getInt(18) != 0);
        else throw null;
    }

    public static void connectNearestStop() {
        if (opaqueFlag != 0) opaqueFlag = 0;
        // bestKind starts at entry 19 and then holds the smallest distance seen so far. A
        // candidate is taken when bestKind still equals entry 17 or its distance is strictly
        // smaller, so on a tie the earlier candidate is kept.
        int bestKind = getInt(19);
        Candidate bestCandidate = null;
        Player me = Player.current();

        // A match on any of entries 16, 20 or 21 chooses which table entry becomes
        // effectiveBlocking.
        boolean useInvisible = (Config7.mapId == getInt(16) || Config7.mapId == getInt(20) || Config7.mapId == getInt(21));
        boolean effectiveBlocking = useInvisible ? getInt(22) != 0 : getInt(18) != 0;

        for (int i = getInt(18); i < World.candidates.size(); i++) {
            Candidate candidate = (Candidate) World.candidates.elementAt(i);
            // Straight-line distance from the player's position to the candidate's target.
            int dist = integerSqrt(me.posX, me.posY, candidate.targetX, candidate.targetY);

            // Only when effectiveBlocking is set and the tile's category equals entry 23 does
            // isStop take entry 22; otherwise it takes entry 18.
            boolean isStop = (effectiveBlocking && candidate.tile.category == getInt(23)) ? (getInt(22) != 0) : (getInt(18) != 0);

            // All three groups must hold: closer than the best so far, stop-or-visible (or the
            // player's unit type and tile code match entries 22 and 24), and free slots above
            // entry 25, category entry 23, or a collectible tile with a matching record.
            if (((bestKind == getInt(17)) || dist < bestKind) &&
                (isStop || (Settings2.isVisibleItem(candidate.tile) || (me.unitType.type == getInt(22) && candidate.tile.code == getInt(24)))) &&
                (Settings2.countFreeSlots() > getInt(25) || candidate.tile.category == getInt(23) || (candidate.tile.collectible && Settings2.hasRecordWithId(candidate.tile.code)))) {
                bestKind = dist;
                bestCandidate = candidate;
            }
        }

        // An empty list, or one where no candidate passes, sends nothing.
        if (bestCandidate != null)
            Dispatcher.getInstance().sendAgInt(bestCandidate.kind);
    }

    public static boolean isRestricted() {
        if (opaqueFlag != 0) opaqueFlag = 0;
        // With Config5.ledOn off, the tier is not checked at all.
        if (!Config5.ledOn) return getInt(18) != 0;
        int tier = Player.current().tier;
        // The pair 0–4 spans both the first and second brackets of rangeBounds.
        if (tier >= getInt(0) && tier <= getInt(4)) return getInt(22) != 0;
        if (tier >= getInt(12) && tier <= getInt(13)) return getInt(22) != 0;
        return getInt(18) != 0;
    }

    /**
     * Reports whether another unit's target has a positive tier outside the bracket that
     * rangeBounds gives for the current player.
     */
    public static boolean hasUnitOutOfRange() {
        if (opaqueFlag != 0) opaqueFlag = 0;
        int[] range = rangeBounds();
        // A tier that fits no bracket yields entry 18 without scanning.
        if (range == null) return getInt(18) != 0;
        if (World.units.size() <= getInt(22)) return getInt(18) != 0;

        // Refreshes the targets before the loop reads unit.target.
        Player3.refreshTargets();
        // The player's groundY is matched against each unit's key, so the player's own unit is
        // skipped.
        int myKey = Player.current().groundY;
        for (int i = getInt(18); i < World.units.size(); i++) {
            Player3 unit = (Player3) World.units.elementAt(i);
            if (unit == null || unit.key == myKey || unit.target == null) continue;
            int tier = unit.target.tier;
            // Tiers of zero or below are ignored; the first unit outside the bounds ends the scan.
            if (tier > 0 && (tier < range[getInt(18)] || tier > range[getInt(22)]))
                return getInt(22) != 0;
        }
        return getInt(18) != 0;
    }

    /**
     * Returns an array whose length is entry 25, with the lower bound at index entry 18 and the
     * upper bound at index entry 22. The last bracket's upper bound comes from entry 26, and a
     * tier outside every bracket gives null.
     */
    public static int[] rangeBounds() {
        if (opaqueFlag != 0) opaqueFlag = 0;
        int tier = Player.current().tier;
        if (tier >= getInt(0) && tier <= getInt(1)) {
            int[] range = new int[getInt(25)];
            range[getInt(18)] = getInt(0);
            range[getInt(22)] = getInt(1);
            return range;
        }
        if (tier >= getInt(3) && tier <= getInt(4)) {
            int[] range = new int[getInt(25)];
            range[getInt(18)] = getInt(3);
            range[getInt(22)] = getInt(4);
            return range;
        }
        if (tier >= getInt(6) && tier <= getInt(7)) {
            int[] range = new int[getInt(25)];
            range[getInt(18)] = getInt(6);
            range[getInt(22)] = getInt(7);
            return range;
        }
        if (tier >= getInt(9) && tier <= getInt(10)) {
            int[] range = new int[getInt(25)];
            range[getInt(18)] = getInt(9);
            range[getInt(22)] = getInt(10);
            return range;
        }
        if (tier >= getInt(12) && tier <= getInt(13)) {
            int[] range = new int[getInt(25)];
            range[getInt(18)] = getInt(12);
            range[getInt(22)] = getInt(13);
            return range;
        }
        if (tier >= getInt(15)) {
            int[] range = new int[getInt(25)];
            range[getInt(18)] = getInt(15);
            range[getInt(22)] = getInt(26);
            return range;
        }
        return null;
    }

    /**
     * Each bracket returns the entry just after its upper bound (2, 5, 8, 11, 14); tiers at or
     * above entry 15 give entry 16, and any other tier gives entry 17.
     */
    public static int mapRangeToCode(int tier) {
        if (opaqueFlag != 0) opaqueFlag = 0;
        if (tier >= getInt(0) && tier <= getInt(1)) return getInt(2);
        if (tier >= getInt(3) && tier <= getInt(4)) return getInt(5);
        if (tier >= getInt(6) && tier <= getInt(7)) return getInt(8);
        if (tier >= getInt(9) && tier <= getInt(10)) return getInt(11);
        if (tier >= getInt(12) && tier <= getInt(13)) return getInt(14);
        if (tier >= getInt(15)) return getInt(16);
        return getInt(17);
    }

    /**
     * Uses the same bracket order as rangeBounds and gives an empty label when no bracket fits.
     */
    public static String rangeLabel() {
        if (opaqueFlag != 0) opaqueFlag = 0;
        if (Player.current().tier >= getInt(0) && Player.current().tier <= getInt(1)) return "35";
        if (Player.current().tier >= getInt(3) && Player.current().tier <= getInt(4)) return "45";
        if (Player.current().tier >= getInt(6) && Player.current().tier <= getInt(7)) return "55";
        if (Player.current().tier >= getInt(9) && Player.current().tier <= getInt(10)) return "65";
        if (Player.current().tier >= getInt(12) && Player.current().tier <= getInt(13)) return "75";
        if (Player.current().tier >= getInt(15)) return "95";
        return "";
    }

    public static int currentCode() {
        if (opaqueFlag != 0) opaqueFlag = 0;
        return mapRangeToCode(Player.current().tier);
    }

    /**
     * Entry 22 when findUnmatchedName finds nothing, entry 18 when it finds a name.
     */
    public static boolean hasNoName() {
        if (opaqueFlag != 0) opaqueFlag = 0;
        return findUnmatchedName() == null ? (getInt(22) != 0) : getInt(18) != 0;
    }

    public static boolean isInSpecialRange() {
        if (opaqueFlag != 0) opaqueFlag = 0;
        // Unlike isRestricted, with Config5.ledOn off this returns entry 22 rather than entry 18.
        if (!Config5.ledOn) return getInt(22) != 0;
        int tier = Player.current().tier;
        if (tier >= getInt(9) && tier <= getInt(10)) return getInt(22) != 0;
        return getInt(18) != 0;
    }

    /**
     * Returns the first unit name that is non-empty, differs from the player's own name, and
     * appears nowhere in World.players. The cost is units times players comparisons.
     */
    public static String findUnmatchedName() {
        if (opaqueFlag != 0) opaqueFlag = 0;
        if (World.units.size() <= getInt(22)) return null;
        String myName = Player.current().name;
        for (int i = getInt(18); i < World.units.size(); i++) {
            Player3 entry = (Player3) World.units.elementAt(i);
            if (entry == null || entry.name == null || entry.name.length() == 0)
                continue;
            if (entry.name.equals(myName))
                continue;
            // found starts at entry 18 and becomes entry 22 on the first player with the same
            // name.
            boolean found = getInt(18) != 0;
            for (int j = getInt(18); j < World.players.size(); j++) {
                Player p = (Player) World.players.elementAt(j);
                if (p != null && p.name != null && p.name.equals(entry.name)) {
                    found = getInt(22) != 0;
                    break;
                }
            }
            if (!found) return entry.name;
        }
        return null;
    }

    // Distance between two points, square root taken by integer iteration.
    public static int integerSqrt(int x1, int y1, int x2, int y2) {
        if (opaqueFlag != 0) opaqueFlag = 0;
        int dx = x1 - x2, dy = y1 - y2;
        // If the squared sum wraps negative, the guard below returns entry 18 as it does for zero.
        int val = dx * dx + dy * dy;
        if (val <= 0) return getInt(18);
        // The starting guess is val plus entry 22, divided by entry 25.
        int g = (val + getInt(22)) / getInt(25);
        int prev;
        do {
            prev = g;
            // Each step adds g divided by entry 25 to val divided by g shifted left by entry 22.
            // The loop stops once two successive guesses differ by no more than entry 22.
            g = (g / getInt(25)) + (val / (g << getInt(22)));
        } while (Math.abs(prev - g) > getInt(22));
        return g;
    }

    /**
     * Builds a new Calendar on each call and reads field, a Calendar constant, in timeZoneId's
     * zone; TimeZone.getTimeZone falls back to GMT for an ID it does not recognize.
     */
    public static int getCalendarField(int field) {
        if (opaqueFlag != 0) opaqueFlag = 0;
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        return c.get(field);
    }

    @Override
    public String toString() {
        if (opaqueFlag != 0) opaqueFlag = 0;
        return new StringBuilder(labelPrefix).append(rangeLabel()).toString();
    }

    // Packs every four chars of the table string into one int.
    private static void initIntTable() {
        if (opaqueFlag != 0) opaqueFlag = 0;
        String s = encodedTable;
        // Trailing chars beyond a multiple of four are dropped.
        int n = s.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; i++) {
            // Chars are 16 bits wide, so a char above 0xFF overlaps the bits of its neighbour in
            // the OR.
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) |
                           (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    /**
     * An index past the table's length throws ArrayIndexOutOfBoundsException.
     */
    private static int getInt(int i) { return intTable[i]; }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch gives "".
    private static String decodeString(byte[] data) {
        if (opaqueFlag != 0) opaqueFlag = 0;
        int textLen = data.length - 2;
        byte[] result = new byte[textLen];
        byte[] key = new byte[] {};
        // Each byte is XORed with the low byte of i*13 and a key byte at (i*7+3)&15, then has the
        // key byte at i&15 subtracted, modulo 256.
        for (int i = 0; i < textLen; i++) {
            int a = data[i] & 0xFF;
            int b = i * 13 & 0xFF;
            int c = key[i * 7 + 3 & 0x0F] & 0xFF;
            int d = key[i & 0x0F] & 0xFF;
            result[i] = (byte) ((a ^ b ^ c) - d & 0xFF);
        }
        // The checksum is a base-31 rolling hash kept to 16 bits. For the bytes {1, 2} it is
        // 0*31+1 = 1, then 1*31+2 = 33, so the checksum bytes must be 0x00, 0x21.
        int expected = 0;
        for (int j = 0; j < textLen; j++) {
            expected = (expected * 31 + (result[j] & 0xFF)) & 0xFFFF;
        }
        int cs0 = data[textLen] & 0xFF;
        int cs1 = data[textLen + 1] & 0xFF;
        // The stored checksum is big-endian: the high byte comes first.
        int actual = (cs0 << 8) | cs1;
        if (expected != actual) return "";
        try { return new String(result, 0, textLen, "UTF-8"); }
        catch (Exception e) { return ""; }
    }
}
