/*
 * Sorts a pet's state into integer outcome and reason codes and maps those codes to label text.
 * Every code, and every boolean result, is read by index from an int table that is built at class
 * load from a decoded string. decideOutcome runs a fixed, ordered chain of checks. Along the way
 * it calls isInTable, matchesFlag, readValue and currentTick, and it reads the global fields on
 * Player and Settings2. The predicates return table entry 12 or entry 13 compared with zero,
 * rather than literal true or false.
 */
package game14;

// Classifies pets into outcome codes; the codes and their labels are decoded at class load.
public final class MoveRules {
    /**
     * Label text for codes 0 to 26 and 40 to 48, returned by lookupLabel.
     */
    private static String labelCase0, labelCase1, labelCase2, labelCase3, labelCase4, labelCase5, labelCase6, labelCase7;
    private static String labelCase8, labelCase9, labelCase10, labelCase11, labelCase12, labelCase13, labelCase14, labelCase15;
    private static String labelCase16, labelCase17, labelCase18, labelCase19, labelCase20, labelCase21, labelCase22, labelCase23;
    private static String labelCase24, labelCase25, labelCase26, labelCase40, labelCase41, labelCase42, labelCase43, labelCase44;
    private static String labelCase45, labelCase46, labelCase47, labelCase48;
    /**
     * Decoded text that initNumericTable turns into the int table; initLabelStrings sets it as its
     * last step.
     */
    private static String numericTableSource;
    /**
     * Read by index everywhere; entries 12 and 13, compared with zero, act as true and false, and
     * entry 13 is also the code returned for a null pet.
     */
    private static int[] numericConstants;

    static {
        // Order matters: initNumericTable reads numericTableSource, which initLabelStrings
        // assigns, so the table cannot be built first.
        initLabelStrings();
        initNumericTable();
    }

    // Whether the code is one of the first group of outcome codes.
    public static boolean isInGroupA(int slot) {
        // Compares slot with entries 0 through 11; any match yields entry 12 != 0, otherwise entry
        // 13 != 0.
        return slot == numericConstants[0] || slot == numericConstants[1] || slot == numericConstants[2]
            || slot == numericConstants[3] || slot == numericConstants[4] || slot == numericConstants[5]
            || slot == numericConstants[6] || slot == numericConstants[7] || slot == numericConstants[8]
            || slot == numericConstants[9] || slot == numericConstants[10] || slot == numericConstants[11]
            ? numericConstants[12] != 0 : numericConstants[13] != 0;
    }

    private static void initNumericTable() {
        String s = numericTableSource;
        // Each entry uses four chars, so any trailing chars beyond a multiple of four are dropped:
        // a 10-char source gives 2 entries and ignores the last 2 chars.
        int len = s.length() / 4;
        numericConstants = new int[len];
        for (int i = 0; i < len; i++) {
            // Chars are packed high to low at shifts 24, 16, 8 and 0; the packing is exact only
            // when each char is at most 0xFF.
            numericConstants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    // Returns a reason code for the pet's current state, checked in order.
    public static int computeSkipReason(Pet pet, long now) {
        // Checks run in a fixed order, so the first condition that holds decides the code; a
        // missing pet or status gives entry 13.
        if (pet == null || pet.status == null) return numericConstants[13];
        if (pet.copied) return numericConstants[29];
        if (pet.dirty) return numericConstants[19];
        // A pet born less than 5000 units before now, in whatever time units the caller passes,
        // gets entry 20.
        if (now - pet.birthTime < 5000) return numericConstants[20];
        if (!isInRange(pet)) return numericConstants[30];
        if (!pet.awake) return numericConstants[27];
        // The weight is compared against entry 20, the same entry returned for a young pet.
        if (pet.weight == numericConstants[20]) return numericConstants[4];
        return numericConstants[31];
    }

    // Whether the pet classifies as the qualified state.
    public static boolean isQualified(Pet pet) {
        // Qualified means that classifyState returned entry 32, which happens only for an in-range
        // pet with stage 0 or below.
        int state = classifyState(pet);
        return state == numericConstants[32] ? numericConstants[12] != 0 : numericConstants[13] != 0;
    }

    // Whether the code is one of the second group of outcome codes.
    public static boolean isAlternateKind(int status) {
        // Matches status against entries 14 through 17.
        return status == numericConstants[14] || status == numericConstants[15]
            || status == numericConstants[16] || status == numericConstants[17]
            ? numericConstants[12] != 0 : numericConstants[13] != 0;
    }

    // Does the pet carry the given status effect.
    public static boolean matchesFlag(Pet pet, int flag) {
        // For a null pet, hasEffect is not called and the result is entry 13 != 0.
        return pet != null && pet.hasEffect(flag) ? numericConstants[12] != 0 : numericConstants[13] != 0;
    }

    // Decides the outcome code for the pet at the given time.
    public static int decideOutcome(Pet pet, long now) {
        if (pet == null || pet.status == null) return numericConstants[13];
        // This check runs before the blocked-id and dirty checks, so a staged pet with a low
        // category gets entry 14 even when its id is blocked.
        if (pet.stage > 0 && pet.status.category < numericConstants[18]) return numericConstants[14];
        // A blocked id takes priority over dirty or young state and returns entry 0.
        if (isInTable(pet.status.id)) return numericConstants[0];
        if (pet.dirty) return numericConstants[19];
        if (now - pet.birthTime < 5000) return numericConstants[20];

        byte cat;
        // cat is assigned inside this condition and is reused by every later tier check.
        if ((cat = pet.status.tier) == numericConstants[21] && pet.status.id < currentTick() - numericConstants[12]) {
            return numericConstants[1];
        }
        // Any tier at or above entry 15 that falls outside the band from entry 22 to entry 23 ends
        // here with entry 17.
        if (cat >= numericConstants[15] && (cat < numericConstants[22] || cat > numericConstants[23])) {
            return numericConstants[17];
        }

        // This path applies only to tiers below entry 15 and only when Player.noUnderwater is
        // false.
        if (cat < numericConstants[15] && !Player.noUnderwater) {
            return pet.status.category < numericConstants[24] && pet.status.id <= numericConstants[25]
                ? numericConstants[2] : numericConstants[26];
        }
        if (!pet.awake) return numericConstants[27];
        if (matchesFlag(pet, numericConstants[28])) return numericConstants[15];
        // Inside the band, a nonzero weight gives entry 16 and a zero weight gives entry 3.
        if (cat >= numericConstants[22] && cat <= numericConstants[23]) {
            return pet.weight != 0 ? numericConstants[16] : numericConstants[3];
        }

        // The id limit here is inclusive (<=), whereas isInRange requires the id to be strictly
        // below entry 25.
        if (pet.weight == numericConstants[20] && pet.status.id <= numericConstants[25]) return numericConstants[4];
        // A zero count in slot entry 14, or a null pet, gives entry 5.
        if (readValue(pet, numericConstants[14]) == 0) return numericConstants[5];

        if (cat == numericConstants[12]) {
            // The pet must carry both flag entry 13 and flag entry 12, or the result is entry 6.
            if (!matchesFlag(pet, numericConstants[13]) || !matchesFlag(pet, numericConstants[12])) return numericConstants[6];
            if (matchesFlag(pet, numericConstants[26]) || matchesFlag(pet, numericConstants[27])) {
                return matchesFlag(pet, numericConstants[15]) ? numericConstants[17] : numericConstants[8];
            }
            return numericConstants[7];
        }

        // Reached only when cat is not entry 12; it needs flags from both entry 1 and entry 2.
        if (matchesFlag(pet, numericConstants[1]) && matchesFlag(pet, numericConstants[2])) {
            if (readValue(pet, numericConstants[13]) < numericConstants[14]) return numericConstants[10];
            if (cat == numericConstants[26] && !matchesFlag(pet, numericConstants[7])) return numericConstants[11];
            return numericConstants[17];
        }
        // Fallback when no earlier rule applied.
        return numericConstants[9];
    }

    // Whether the pet's tier and id lie within the accepted ranges.
    public static boolean isInRange(Pet pet) {
        // The tier must lie from 0 up to entry 27 inclusive, and the id must be strictly below
        // entry 25.
        return pet != null && pet.status != null && pet.status.tier >= 0
            && pet.status.tier <= numericConstants[27] && pet.status.id < numericConstants[25]
            ? numericConstants[12] != 0 : numericConstants[13] != 0;
    }

    // Maps an outcome code to its label; unknown codes map to their decimal text.
    public static String lookupLabel(int code) {
        // Codes 27 to 39 and any negative code fall to the default, so code 30 yields the text
        // "30".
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
            default: return String.valueOf(code);
        }
    }

    // Whether the id is a positive entry of Settings2.blockedIds.
    public static boolean isInTable(short id) {
        short[] ids = Settings2.blockedIds;
        // The loop starts at index entry 13, not at a literal 0; ids of zero or below are skipped,
        // so a zero id never matches.
        for (int i = numericConstants[13]; i < ids.length; i++) {
            if (ids[i] > 0 && id == ids[i]) return numericConstants[12] != 0;
        }
        return numericConstants[13] != 0;
    }

    // Classifies the pet by presence, range and stage.
    public static int classifyState(Pet pet) {
        if (pet == null || pet.status == null) return numericConstants[13];
        if (!isInRange(pet)) return numericConstants[30];
        // A staged pet gets entry 21 and an unstaged pet gets entry 32; isQualified tests for
        // entry 32.
        return pet.stage > 0 ? numericConstants[21] : numericConstants[32];
    }

    // The pet's count for the given slot, or the default code when there is no pet.
    public static int readValue(Pet pet, int slot) {
        // For a non-null pet the result comes from pet.countEffects.
        return pet == null ? numericConstants[13] : pet.countEffects(slot);
    }

    // String decoder for the label and constants tables. The last two bytes hold a
    // 16-bit checksum of the decoded text; on mismatch the result is empty.
    private static String decodeString(byte[] d) {
        // The last two bytes are the checksum and are not decoded.
        int len = d.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int b = (d[i] & 0xFF);
            // Each byte is first XORed with a position mask; for example, i = 2 gives mask 26.
            b = b ^ ((i * 13) & 0xFF);
            b = b ^ (key[(i * 7 + 3) & 0xF] & 0xFF);
            // Key indexes wrap at 16, and the subtraction is kept to 0..255 by the mask.
            b = (b - (key[i & 0xF] & 0xFF)) & 0xFF;
            buf[i] = (byte) b;
        }
        int cs = 0;
        // Rolling hash cs = cs * 31 + byte, truncated to 16 bits; bytes 1 and 2 give 1 * 31 + 2 =
        // 33.
        for (int i = 0; i < len; i++) cs = (cs * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        // The expected checksum is read big-endian from the final two bytes.
        int expect = ((d[len] & 0xFF) << 8) | (d[len + 1] & 0xFF);
        if (cs != expect) return "";
        // A checksum mismatch or a failed UTF-8 conversion yields an empty string, which in turn
        // leaves an empty numeric table.
        try { return new String(buf, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    /**
     * Runs once, from the static initializer, before initNumericTable.
     */
    private static void initLabelStrings() {
        labelCase0 = decodeString(new byte[]{});
        labelCase1 = decodeString(new byte[]{});
        labelCase2 = decodeString(new byte[]{});
        labelCase3 = decodeString(new byte[]{});
        labelCase4 = decodeString(new byte[]{});
        labelCase5 = decodeString(new byte[]{});
        labelCase6 = decodeString(new byte[]{});
        labelCase7 = decodeString(new byte[]{});
        labelCase8 = decodeString(new byte[]{});
        labelCase9 = decodeString(new byte[]{});
        labelCase10 = decodeString(new byte[]{});
        labelCase11 = decodeString(new byte[]{});
        labelCase12 = decodeString(new byte[]{});
        labelCase13 = decodeString(new byte[]{});
        labelCase14 = decodeString(new byte[]{});
        labelCase15 = decodeString(new byte[]{});
        labelCase16 = decodeString(new byte[]{});
        labelCase17 = decodeString(new byte[]{});
        labelCase18 = decodeString(new byte[]{});
        labelCase19 = decodeString(new byte[]{});
        labelCase20 = decodeString(new byte[]{});
        labelCase21 = decodeString(new byte[]{});
        labelCase22 = decodeString(new byte[]{});
        labelCase23 = decodeString(new byte[]{});
        labelCase24 = decodeString(new byte[]{});
        labelCase25 = decodeString(new byte[]{});
        labelCase26 = decodeString(new byte[]{});
        labelCase40 = decodeString(new byte[]{});
        labelCase41 = decodeString(new byte[]{});
        labelCase42 = decodeString(new byte[]{});
        labelCase43 = decodeString(new byte[]{});
        labelCase44 = decodeString(new byte[]{});
        labelCase45 = decodeString(new byte[]{});
        labelCase46 = decodeString(new byte[]{});
        labelCase47 = decodeString(new byte[]{});
        labelCase48 = decodeString(new byte[]{});
        // Assigned last; initNumericTable depends on this value.
        numericTableSource = decodeString(new byte[]{});
    }

    public static int currentTick() {
        // Player.useAltTime chooses which clock is used; decideOutcome compares status ids against
        // this tick.
        return Player.useAltTime ? Player.altTime : Player.tickTime;
    }
}
