/*
 * Classifies a Unit2 into an int status code and turns status codes into label strings. Every
 * threshold and every result comes from the static codes array, which is unpacked at class load
 * from a decoded table. The boolean predicates return codes[12] != 0 on the matching branch and
 * codes[13] != 0 on the other branch. classify and timedStatus each walk an ordered chain of
 * checks in which the first match wins, and rangeState and isReady build on isInRange; labelFor
 * maps a code to a label that was decoded once by initLabels.
 */
package game22;

/**
 * Target-side predicates, status classification and label lookup.
 */
public final class TargetRules {

    public static boolean isSpecialCode(int code) {
        // Any match against the first twelve table entries gives the codes[12] result, and every
        // other value gives the codes[13] result.
        if (code == codes[0]
            || code == codes[1]
            || code == codes[2]
            || code == codes[3]
            || code == codes[4]
            || code == codes[5]
            || code == codes[6]
            || code == codes[7]
            || code == codes[8]
            || code == codes[9]
            || code == codes[10]
            || code == codes[11]) {
            return codes[12] != 0;
        }
        return codes[13] != 0;
    }

    public static boolean isFlagCode(int code) {
        // Entries 14 through 17 of the table form this second set, and it is tested the same way
        // as isSpecialCode.
        if (code == codes[14]
            || code == codes[15]
            || code == codes[16]
            || code == codes[17]) {
            return codes[12] != 0;
        }
        return codes[13] != 0;
    }

    // Unpacks the code table: every four chars form one big-endian int.
    private static void initCodes() {
        String table = codeTable;
        // This unpacks four chars into each big-endian int, exactly as in Actor2, and any trailing
        // partial group is dropped.
        int count = table.length() / 4;
        codes = new int[count];
        for (int i = 0; i < count; i++) {
            codes[i] = (table.charAt(i * 4) << 24)
                     | (table.charAt(i * 4 + 1) << 16)
                     | (table.charAt(i * 4 + 2) << 8)
                     | table.charAt(i * 4 + 3);
        }
    }

    private static void initLabels() {
        // Each label is decoded independently, and a failed checksum leaves that label as "".
        // codeTable is decoded last here because initCodes reads it afterwards.
        labelCase0 = decodeLabel(new byte[]{});
        labelCase1 = decodeLabel(new byte[]{});
        labelCase2 = decodeLabel(new byte[]{});
        labelCase3 = decodeLabel(new byte[]{});
        labelCase4 = decodeLabel(new byte[]{});
        labelCase5 = decodeLabel(new byte[]{});
        labelCase6 = decodeLabel(new byte[]{});
        labelCase7 = decodeLabel(new byte[]{});
        labelCase8 = decodeLabel(new byte[]{});
        labelCase9 = decodeLabel(new byte[]{});
        labelCase10 = decodeLabel(new byte[]{});
        labelCase11 = decodeLabel(new byte[]{});
        labelCase12 = decodeLabel(new byte[]{});
        labelCase13 = decodeLabel(new byte[]{});
        labelCase14 = decodeLabel(new byte[]{});
        labelCase15 = decodeLabel(new byte[]{});
        labelCase16 = decodeLabel(new byte[]{});
        labelCase17 = decodeLabel(new byte[]{});
        labelCase18 = decodeLabel(new byte[]{});
        labelCase19 = decodeLabel(new byte[]{});
        labelCase20 = decodeLabel(new byte[]{});
        labelCase21 = decodeLabel(new byte[]{});
        labelCase22 = decodeLabel(new byte[]{});
        labelCase23 = decodeLabel(new byte[]{});
        labelCase24 = decodeLabel(new byte[]{});
        labelCase25 = decodeLabel(new byte[]{});
        labelCase26 = decodeLabel(new byte[]{});
        labelCase40 = decodeLabel(new byte[]{});
        labelCase41 = decodeLabel(new byte[]{});
        labelCase42 = decodeLabel(new byte[]{});
        labelCase43 = decodeLabel(new byte[]{});
        labelCase44 = decodeLabel(new byte[]{});
        labelCase45 = decodeLabel(new byte[]{});
        labelCase46 = decodeLabel(new byte[]{});
        labelCase47 = decodeLabel(new byte[]{});
        labelCase48 = decodeLabel(new byte[]{});
        codeTable = decodeLabel(new byte[]{});
    }

    public static int classify(Unit2 cell, long now) {
        // A null unit or null info returns before any field is read.
        if (cell == null || cell.info == null) {
            return codes[13];
        }
        // The checks below run from top to bottom and return on the first match, so moving one of
        // them changes the result for any unit that satisfies several of the conditions.
        if (cell.level > 0 && cell.info.category < codes[18]) {
            return codes[14];
        }
        if (isKnownType(cell.info.id)) {
            return codes[0];
        }
        if (cell.enabled) {
            return codes[19];
        }
        // A unit whose elapsed time is within 5000 of now gets codes[20]; for example, now 12000
        // and elapsed 8000 give a difference of 4000, which matches.
        if (now - cell.elapsed < 5000L) {
            return codes[20];
        }
        int level = cell.info.level;
        // The unit's id is compared against the current turn from currentTurn, minus codes[12].
        if (level == codes[21]
                && cell.info.id < currentTurn() - codes[12]) {
            return codes[1];
        }
        // This catches levels at or above codes[15] that fall outside the band from codes[22] to
        // codes[23]; levels inside that band pass on to the check further down.
        if (level >= codes[15]
                && (level < codes[22] || level > codes[23])) {
            return codes[17];
        }
        // Low levels are split here only when Player.noUnderwater is false; otherwise they
        // continue down the chain.
        if (level < codes[15] && !Player.noUnderwater) {
            if (cell.info.category < codes[24]
                    && cell.info.id <= codes[25]) {
                return codes[2];
            }
            return codes[26];
        }
        if (!cell.dirty) {
            return codes[27];
        }
        if (hasStatus(cell, codes[28])) {
            return codes[15];
        }
        // This is reached for levels inside the band, and a nonzero turns value picks codes[16]
        // over codes[3].
        if (level >= codes[22] && level <= codes[23]) {
            return cell.turns != 0 ? codes[16] : codes[3];
        }
        if (cell.turns == codes[20] && cell.info.id <= codes[25]) {
            return codes[4];
        }
        // A status count of zero for codes[14] settles the result before the level and status
        // combinations below are examined.
        if (statusValue(cell, codes[14]) == 0) {
            return codes[5];
        }
        if (level == codes[12]) {
            // Within this level, both statuses are required; the codes[26] and codes[27] statuses
            // and then the codes[15] status refine the result.
            if (hasStatus(cell, codes[13]) && hasStatus(cell, codes[12])) {
                if (!hasStatus(cell, codes[26])
                        && !hasStatus(cell, codes[27])) {
                    return codes[7];
                }
                if (!hasStatus(cell, codes[15])) {
                    return codes[8];
                }
                return codes[17];
            }
            return codes[6];
        }
        // Units that have both statuses are split first by the codes[13] status count and then by
        // level together with the codes[7] status.
        if (hasStatus(cell, codes[1])
                && hasStatus(cell, codes[2])) {
            if (statusValue(cell, codes[13]) < codes[14]) {
                return codes[10];
            }
            if (level == codes[26] && !hasStatus(cell, codes[7])) {
                return codes[11];
            }
            return codes[17];
        }
        // codes[9] is the fallback for a unit that matched none of the earlier checks.
        return codes[9];
    }

    /**
     * This uses the same null, enabled and 5000-window guards as classify, but modified is tested
     * first, range comes from isInRange, and the chain ends at codes[31].
     */
    public static int timedStatus(Unit2 cell, long now) {
        if (cell == null || cell.info == null) {
            return codes[13];
        }
        if (cell.modified) {
            return codes[29];
        }
        if (cell.enabled) {
            return codes[19];
        }
        if (now - cell.elapsed < 5000L) {
            return codes[20];
        }
        if (!isInRange(cell)) {
            return codes[30];
        }
        if (!cell.dirty) {
            return codes[27];
        }
        if (cell.turns == codes[20]) {
            return codes[4];
        }
        return codes[31];
    }

    public static boolean isInRange(Unit2 cell) {
        // A unit is in range when its level lies from 0 through codes[27] inclusive and its id is
        // strictly below codes[25], whereas classify tests id <= codes[25].
        if (cell != null
                && cell.info != null
                && cell.info.level >= 0
                && cell.info.level <= codes[27]
                && cell.info.id < codes[25]) {
            return codes[12] != 0;
        }
        return codes[13] != 0;
    }

    public static boolean isReady(Unit2 cell) {
        // A unit is ready only when rangeState yields codes[32], which needs the unit to be
        // non-null, in range, and at level zero or below.
        if (rangeState(cell) == codes[32]) {
            return codes[12] != 0;
        }
        return codes[13] != 0;
    }

    public static int rangeState(Unit2 cell) {
        // Results are checked in order: codes[13] for missing data, then codes[30] when out of
        // range, then codes[21] when the unit's level is positive, and codes[32] otherwise.
        if (cell == null || cell.info == null) {
            return codes[13];
        }
        if (!isInRange(cell)) {
            return codes[30];
        }
        if (cell.level > 0) {
            return codes[21];
        }
        return codes[32];
    }

    public static boolean isKnownType(short id) {
        short[] known = GameController.markedShorts;
        // The scan starts at index codes[13] and only positive entries can match, so an id of zero
        // or less is never reported as known.
        for (int i = codes[13]; i < known.length; i++) {
            if (known[i] > 0 && id == known[i]) {
                return codes[12] != 0;
            }
        }
        return codes[13] != 0;
    }

    public static boolean hasStatus(Unit2 cell, int statusName) {
        // A null unit gives the codes[13] result without calling hasEffect.
        if (cell != null && cell.hasEffect(statusName)) {
            return codes[12] != 0;
        }
        return codes[13] != 0;
    }

    public static int statusValue(Unit2 cell, int statusName) {
        if (cell == null) {
            // A null unit reports codes[13] as its count instead of calling countEffect.
            return codes[13];
        }
        return cell.countEffect(statusName);
    }

    public static int currentTurn() {
        // The turn comes from Player.altTime while useAltTime is set and from Player.tickTime
        // otherwise.
        if (Player.useAltTime) {
            return Player.altTime;
        }
        return Player.tickTime;
    }

    public static String labelFor(int code) {
        // Only codes 0–26 and 40–48 have decoded labels, and any other code falls back to its
        // decimal text, so 30 becomes "30".
        switch (code) {
            case 0: return labelCase0;
            case 1: return labelCase1;
            case 2: return labelCase2;
            case 3: return labelCase3;
            case 4: return labelCase4;
            case 5: return labelCase5;
            case 6: return labelCase6;
            case 7: return labelCase7;
            case 8: return labelCase8;
            case 9: return labelCase9;
            case 10: return labelCase10;
            case 11: return labelCase11;
            case 12: return labelCase12;
            case 13: return labelCase13;
            case 14: return labelCase14;
            case 15: return labelCase15;
            case 16: return labelCase16;
            case 17: return labelCase17;
            case 18: return labelCase18;
            case 19: return labelCase19;
            case 20: return labelCase20;
            case 21: return labelCase21;
            case 22: return labelCase22;
            case 23: return labelCase23;
            case 24: return labelCase24;
            case 25: return labelCase25;
            case 26: return labelCase26;
            case 40: return labelCase40;
            case 41: return labelCase41;
            case 42: return labelCase42;
            case 43: return labelCase43;
            case 44: return labelCase44;
            case 45: return labelCase45;
            case 46: return labelCase46;
            case 47: return labelCase47;
            case 48: return labelCase48;
            default: return "" + code;
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum of the plain text.
    private static String decodeLabel(byte[] encoded) {
        // This uses the same unmasking and 16-bit checksum as decodeCode in Actor2, and it returns
        // "" on a mismatch or on a UTF-8 failure.
        int len = encoded.length - 2;
        byte[] plain = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int b1 = encoded[i] & 0xFF;
            int b2 = (i * 13) & 0xFF;
            int b3 = key[(i * 7 + 3) & 0xF] & 0xFF;
            int b4 = key[i & 0xF] & 0xFF;
            plain[i] = (byte)((b1 ^ b2 ^ b3) - b4 & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = checksum * 31 + (plain[i] & 0xFF) & 0xFFFF;
        }
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(plain, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static int[] codes;
    private static String labelCase0;
    private static String labelCase1;
    private static String labelCase2;
    private static String labelCase3;
    private static String labelCase4;
    private static String labelCase5;
    private static String labelCase6;
    private static String labelCase7;
    private static String labelCase8;
    private static String labelCase9;
    private static String labelCase10;
    private static String labelCase11;
    private static String labelCase12;
    private static String labelCase13;
    private static String labelCase14;
    private static String labelCase15;
    private static String labelCase16;
    private static String labelCase17;
    private static String labelCase18;
    private static String labelCase19;
    private static String labelCase20;
    private static String labelCase21;
    private static String labelCase22;
    private static String labelCase23;
    private static String labelCase24;
    private static String labelCase25;
    private static String labelCase26;
    private static String labelCase40;
    private static String labelCase41;
    private static String labelCase42;
    private static String labelCase43;
    private static String labelCase44;
    private static String labelCase45;
    private static String labelCase46;
    private static String labelCase47;
    private static String labelCase48;
    private static String codeTable;

    static {
        // initLabels fills codeTable, so it must run before initCodes unpacks that table.
        initLabels();
        initCodes();
    }
}
