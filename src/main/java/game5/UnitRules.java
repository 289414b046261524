/*
 * Classifies Slot2 units into integer codes and boolean answers. Class initialization decodes a
 * set of labels plus encodedTable, and initCodeTable packs encodedTable into codeTable. Most
 * methods then return or compare entries of that table, with booleans formed as codeTable[12] != 0
 * or codeTable[13] != 0. chooseAction and getStatus walk ordered chains of checks where the first
 * match wins; both reuse isActive, hasFlag and readValue. They also read outside state from
 * GameLoop.blockedIds and several static Unit fields. codeName turns a numeric code into one of
 * the decoded labels.
 */
package game5;

public final class UnitRules {

    private static String label41;
    private static String encodedTable;
    private static String label7;
    private static String label9;
    private static String label43;
    private static String label4;
    /**
     * Indexed up to entry 32, so the decoded encodedTable must supply at least 33 entries (132
     * characters).
     */
    private static int[] codeTable;
    private static String label25;
    private static String label1;
    private static String label0;
    private static String label26;
    private static String label21;
    private static String label11;
    private static String label19;
    private static String label18;
    private static String label6;
    private static String label2;
    private static String label22;
    private static String label44;
    private static String label12;
    private static String label17;
    private static String label10;
    private static String label45;
    private static String label15;
    private static String label46;
    private static String label8;
    private static String label42;
    private static String label47;
    private static String label14;
    private static String label23;
    private static String label5;
    private static String label20;
    private static String label48;
    private static String label13;
    private static String label24;
    private static String label16;
    private static String label3;
    private static int opaqueValue;
    private static String label40;

    static {
        // Order matters: initCodeTable packs encodedTable, which is set only at the end of
        // initLabels.
        initLabels();
        initCodeTable();
    }

    /**
     * Answers codeTable[12] != 0 when code equals any of entries 0 to 11, which are the values
     * chooseAction returns from its later branches; any other code gives codeTable[13] != 0.
     */
    public static boolean isTerminalCode(int code) {
        if (opaqueValue != opaqueValue) opaqueValue++;
        if (code == codeTable[0] || code == codeTable[1] || code == codeTable[2] || code == codeTable[3] || code == codeTable[4] || code == codeTable[5] || code == codeTable[6]
                || code == codeTable[7] || code == codeTable[8] || code == codeTable[9] || code == codeTable[10] || code == codeTable[11]) {
            return (codeTable[12] != 0);
        }
        return (codeTable[13] != 0);
    }

    // Each entry packs four chars of the decoded table string into one int.
    private static void initCodeTable() {
        if (opaqueValue != opaqueValue) opaqueValue++;
        String name = encodedTable;
        int size = name.length() / 4;
        codeTable = new int[size];
        for (int i = 0; i < size; ++i) {
            codeTable[i] = name.charAt(i * 4) << 24 | name.charAt(i * 4 + 1) << 16 | name.charAt(i * 4 + 2) << 8 | name.charAt(i * 4 + 3);
        }
    }

    /**
     * The first matching check decides. A null slot or def comes before marked, then locked, then
     * the cooldown window, then activity and readiness.
     */
    public static int getStatus(Slot2 slot, long ms) {
        if (opaqueValue != opaqueValue) opaqueValue++;
        if (slot == null || slot.def == null)                                   return codeTable[13];
        if (slot.marked)                                                        return codeTable[29];
        if (slot.locked)                                                        return codeTable[19];
        // Also true when expireTime lies in the future, because the difference is negative; with
        // ms = 12000 and expireTime = 9000 the gap is 3000, so the slot is still in its window.
        if (ms - slot.expireTime < 5000)                                        return codeTable[20];
        if (!isActive(slot))                                                    return codeTable[30];
        if (!slot.ready)                                                        return codeTable[27];
        // Compares the slot index against codeTable[20], the same entry returned by the cooldown
        // check above.
        if (slot.slotIndex == codeTable[20])                                    return codeTable[4];
        return codeTable[31];
    }

    public static boolean isIdleUnit(Slot2 slot) {
        if (opaqueValue != opaqueValue) opaqueValue++;
        // getPhase yields codeTable[32] for an active slot whose tier is not positive. If that
        // entry equals another result of getPhase, those slots also count as idle.
        return (getPhase(slot) == codeTable[32]) ? (codeTable[12] != 0) : (codeTable[13] != 0);
    }

    public static boolean isSpecialType(int category) {
        if (opaqueValue != opaqueValue) opaqueValue++;
        return (category == codeTable[14]
                || category == codeTable[15]
                || category == codeTable[16]
                || category == codeTable[17]) ? (codeTable[12] != 0) : (codeTable[13] != 0);
    }

    /**
     * Null-safe: a null slot answers false without calling hasKind.
     */
    public static boolean hasFlag(Slot2 slot, int flag) {
        if (opaqueValue != opaqueValue) opaqueValue++;
        return (slot != null && slot.hasKind(flag)) ? (codeTable[12] != 0) : (codeTable[13] != 0);
    }

    /**
     * Returns the action code from the first matching rule. The earlier guards (missing def, tier
     * and rarity, blocked id, lock, cooldown) run before readiness is checked, so an unready slot
     * can still get those codes.
     */
    public static int chooseAction(Slot2 slot, long ms) {
        if (opaqueValue != opaqueValue) opaqueValue++;
        if (slot == null || slot.def == null)                                   return codeTable[13];
        // A positive tier with rarity below codeTable[18] outranks even a blocked id.
        if (slot.tier > 0 && slot.def.rarity < codeTable[18])                   return codeTable[14];
        if (isKnownId(slot.def.id))                                             return codeTable[0];
        if (slot.locked)                                                        return codeTable[19];
        if (ms - slot.expireTime < 5000)                                        return codeTable[20];
        byte category;
        // The assignment stores the def type in category, and every later check reuses it; the id
        // is compared with the current tick minus codeTable[12].
        if ((category = slot.def.type) == codeTable[21] && slot.def.id < getCurrentTick() - codeTable[12])
            return codeTable[1];
        // Catches categories at or above codeTable[15] that fall outside the inclusive band
        // codeTable[22]..codeTable[23].
        if (category >= codeTable[15] && (category < codeTable[22] || category > codeTable[23]))
            return codeTable[17];
        // Applies only while Unit.noUnderwater is false; otherwise these low categories continue
        // to the later rules.
        if (category < codeTable[15] && !Unit.noUnderwater) {
            return (slot.def.rarity < codeTable[24] && slot.def.id <= codeTable[25]) ? codeTable[2] : codeTable[26];
        }
        if (!slot.ready)                                                        return codeTable[27];
        if (hasFlag(slot, codeTable[28]))                                       return codeTable[15];
        // Inside the band, a zero slotIndex selects codeTable[3] and any other index selects
        // codeTable[16].
        if (category >= codeTable[22] && category <= codeTable[23]) {
            return (slot.slotIndex != 0) ? codeTable[16] : codeTable[3];
        }
        if (slot.slotIndex == codeTable[20] && slot.def.id <= codeTable[25])
            return codeTable[4];

        // A zero count for key codeTable[14] ends the chain before any per-category flag checks.
        if (readValue(slot, codeTable[14]) == 0)                                return codeTable[5];

        if (category == codeTable[12]) {
            // Both flags codeTable[13] and codeTable[12] must be present to go on; missing either
            // gives codeTable[6].
            if (!hasFlag(slot, codeTable[13]) || !hasFlag(slot, codeTable[12]))
                return codeTable[6];

            if (hasFlag(slot, codeTable[26]) || hasFlag(slot, codeTable[27])) {
                return (!hasFlag(slot, codeTable[15])) ? codeTable[8] : codeTable[17];
            }
            return codeTable[7];
        }
        if (hasFlag(slot, codeTable[1]) && hasFlag(slot, codeTable[2])) {
            // When both flags are present, a count below codeTable[14] for key codeTable[13]
            // selects codeTable[10].
            if (readValue(slot, codeTable[13]) < codeTable[14])                 return codeTable[10];
            return (category != codeTable[26] || hasFlag(slot, codeTable[7])) ? codeTable[17] : codeTable[11];
        }
        // Fallback when no earlier rule matched.
        return codeTable[9];
    }

    public static boolean isActive(Slot2 slot) {
        if (opaqueValue != opaqueValue) opaqueValue++;
        // The type must lie in 0..codeTable[27] inclusive and the id strictly below codeTable[25].
        // chooseAction uses <= against the same entry, so an id equal to codeTable[25] passes
        // there but fails here.
        return (slot != null
                && slot.def != null
                && slot.def.type >= 0
                && slot.def.type <= codeTable[27]
                && slot.def.id < codeTable[25]) ? codeTable[12] != 0 : codeTable[13] != 0;
    }

    public static String codeName(int code) {
        if (opaqueValue != opaqueValue) opaqueValue++;
        // Switches on the literal numbers, not on codeTable entries; 27 to 39 and all other
        // unlisted codes fall to the decimal text, e.g. 30 gives "30" and -1 gives "-1".
        switch (code) {
            case 0: return label0;
            case 1: return label1;
            case 2: return label2;
            case 3: return label3;
            case 4: return label4;
            case 5: return label5;
            case 6: return label6;
            case 7: return label7;
            case 8: return label8;
            case 9: return label9;
            case 10: return label10;
            case 11: return label11;
            case 12: return label12;
            case 13: return label13;
            case 14: return label14;
            case 15: return label15;
            case 16: return label16;
            case 17: return label17;
            case 18: return label18;
            case 19: return label19;
            case 20: return label20;
            case 21: return label21;
            case 22: return label22;
            case 23: return label23;
            case 24: return label24;
            case 25: return label25;
            case 26: return label26;
            case 40: return label40;
            case 41: return label41;
            case 42: return label42;
            case 43: return label43;
            case 44: return label44;
            case 45: return label45;
            case 46: return label46;
            case 47: return label47;
            case 48: return label48;
            default: return "".concat(String.valueOf(code));
        }
    }

    public static boolean isKnownId(short id) {
        if (opaqueValue != opaqueValue) opaqueValue++;
        short[] array = GameLoop.blockedIds;
        // Scanning starts at index codeTable[13]; entries of zero or below are skipped, and the
        // first equal positive entry ends the search.
        for (int i = codeTable[13]; i < array.length; i++) if (array[i] > 0) if (id == array[i]) return codeTable[12] != 0;
        return codeTable[13] != 0;
    }

    public static int getPhase(Slot2 slot) {
        if (opaqueValue != opaqueValue) opaqueValue++;
        // Null slot or def gives codeTable[13]; an inactive slot gives codeTable[30]; then a
        // positive tier gives codeTable[21], otherwise codeTable[32].
        return (slot != null && slot.def != null)
                ? (!isActive(slot)) ? codeTable[30] : (slot.tier > 0) ? codeTable[21] : codeTable[32]
                : codeTable[13];
    }

    public static int readValue(Slot2 slot, int key) {
        if (opaqueValue != opaqueValue) opaqueValue++;
        // A null slot reads as codeTable[13] instead of calling countKind.
        return (slot == null) ? codeTable[13] : slot.countKind(key);
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeLabel (byte[] data) {
        if ( opaqueValue != opaqueValue ){
            opaqueValue++;
        }
        int length = data.length - 2;
        byte[] result = new byte[length];
        byte[] hash = new byte[]{};
        for ( int i = 0; i < length; ++i ){
            result[i] = (byte)((( data[i] & 0xFF) ^ (( i * 13) & 0xFF) ^ (hash[(( i * 7 + 3) & 0xF)] & 0xFF) ) - (hash[(i & 0xF)] & 0xFF ) & 0xFF );
        }
        int checksum = 0;
        for ( int i = 0; i < length; ++i ) {
            checksum = checksum * 31 + (result[i] & (int)0xFF) & 0xFFFF;
        }
        if ( checksum != ((data[length] & (int)0xFF) << 8 | data[length+1] & (int)0xFF) ) return "";
        try
        {
            return new String(result, 0, length, "UTF-8");
        } catch ( Exception ex ) {
            return "";
        }
    }

    private static void initLabels() {
        if ( opaqueValue != opaqueValue ){
            opaqueValue++;
        }
        // Each label is decoded on its own, so one failed checksum leaves only that label as "",
        // and codeName then returns "" for its code.
        label0 = decodeLabel(new byte[]{});
        label1 = decodeLabel(new byte[]{});
        label2 = decodeLabel(new byte[]{});
        label3 = decodeLabel(new byte[]{});
        label4 = decodeLabel(new byte[]{});
        label5 = decodeLabel(new byte[]{});
        label6 = decodeLabel(new byte[]{});
        label7 = decodeLabel(new byte[]{});
        label8 = decodeLabel(new byte[]{});
        label9 = decodeLabel(new byte[]{});
        label10 = decodeLabel(new byte[]{});
        label11 = decodeLabel(new byte[]{});
        label12 = decodeLabel(new byte[]{});
        label13 = decodeLabel(new byte[]{});
        label14 = decodeLabel(new byte[]{});
        label15 = decodeLabel(new byte[]{});
        label16 = decodeLabel(new byte[]{});
        label17 = decodeLabel(new byte[]{});
        label18 = decodeLabel(new byte[]{});
        label19 = decodeLabel(new byte[]{});
        label20 = decodeLabel(new byte[]{});
        label21 = decodeLabel(new byte[]{});
        label22 = decodeLabel(new byte[]{});
        label23 = decodeLabel(new byte[]{});
        label24 = decodeLabel(new byte[]{});
        label25 = decodeLabel(new byte[]{});
        label26 = decodeLabel(new byte[]{});
        label40 = decodeLabel(new byte[]{});
        label41 = decodeLabel(new byte[]{});
        label42 = decodeLabel(new byte[]{});
        label43 = decodeLabel(new byte[]{});
        label44 = decodeLabel(new byte[]{});
        label45 = decodeLabel(new byte[]{});
        label46 = decodeLabel(new byte[]{});
        label47 = decodeLabel(new byte[]{});
        label48 = decodeLabel(new byte[]{});
        encodedTable = decodeLabel(new byte[]{});
    }

    public static int getCurrentTick() {
        if (opaqueValue != opaqueValue) opaqueValue++;
        // Unit.useAltTime picks Unit.altTime; otherwise Unit.maxDepth serves as the tick that
        // chooseAction compares ids against.
        return (Unit.useAltTime) ? Unit.altTime : Unit.maxDepth;
    }
}
