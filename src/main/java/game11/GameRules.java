/*
 * Holds a table of packed integer constants and a set of text labels, both built once in the
 * static initializer, and answers rule queries about numbers and Slot3 objects using them. Every
 * boolean answer comes from testing codeTable[12] or codeTable[13] against zero, and every code
 * returned by classify, statusOf and statusFor is a codeTable entry. classify and statusFor walk
 * an ordered chain of checks on a slot's template, flags, power and timing, and return the code of
 * the first check that holds. inDataTable reads the shared GameLoop.activeSlots array, and
 * currentTick reads Actor's pause state.
 */
package game11;

public final class GameRules
{

    // Packed int constants, decoded from text02 by initCodeTable()
    private static       int[]              codeTable;
    // Never changes, so every "opaqueFlag != opaqueFlag" check is false
    private static       int                opaqueFlag;
    // Labels returned by describe()
    private static       String             text13;
    private static       String             text08;
    private static       String             text07;
    private static       String             text19;
    private static       String             text21;
    private static       String             text09;
    private static       String             text23;
    private static       String             text37;
    private static       String             text30;
    private static       String             text18;
    private static       String             text10;
    private static       String             text33;
    private static       String             text15;
    private static       String             text16;
    private static       String             text35;
    private static       String             text17;
    private static       String             text11;
    private static       String             text20;
    private static       String             text04;
    private static       String             text12;
    private static       String             text24;
    private static       String             text36;
    private static       String             text26;
    private static       String             text14;
    private static       String             text05;
    private static       String             text28;
    private static       String             text29;
    private static       String             text32;
    private static       String             text31;
    private static       String             text06;
    private static       String             text22;
    private static       String             text25;
    private static       String             text34;
    private static       String             text01;
    private static       String             text27;
    private static       String             text03;
    private static       String             text02;   // source of the packed constant table

    static {
        // initTexts must run first, because initCodeTable reads text02, which stays null until
        // initTexts assigns it, and text02.length() would then throw.
        initTexts();
        initCodeTable();
    }

    private static void initCodeTable() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        final String text = text02;
        // Integer division drops any trailing one to three chars, so a 10-char string yields 2
        // entries.
        final int count = text.length() / 4;
        codeTable = new int[count];

        // every four chars form one big-endian int
        for (int i = 0; i < count; i++) {
            // Subtraction-free packing: chars 0, 0, 1 and 0x2C give (1 << 8) | 0x2C = 300.
            codeTable[i] = (int)(text.charAt(i * 4) << 24)
                           | (text.charAt(i * 4 + 1) << 16)
                           | (text.charAt(i * 4 + 2) << 8)
                           |  text.charAt(i * 4 + 3);
        }
    }

    /**
     * Compares n with the twelve entries codeTable[0] to codeTable[11]; a match yields the
     * codeTable[12] test and no match the codeTable[13] test, so codeTable must hold at least 14
     * entries.
     */
    public static boolean isInGroupA(final int n) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        if (n != codeTable[0] && n != codeTable[1] && n != codeTable[2] && n != codeTable[3] && n != codeTable[4]
                && n != codeTable[5] && n != codeTable[6] && n != codeTable[7] && n != codeTable[8]
                && n != codeTable[9] && n != codeTable[10] && n != codeTable[11]) {
            return codeTable[13] != 0;
        }
        return codeTable[12] != 0;
    }

    /**
     * Same scheme as isInGroupA, but against the four entries codeTable[14] to codeTable[17].
     */
    public static boolean isInGroupB(final int n) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        if (n != codeTable[14] && n != codeTable[15] && n != codeTable[16] && n != codeTable[17]) {
            return codeTable[13] != 0;
        }
        return codeTable[12] != 0;
    }

    /**
     * Maps 0 to 26 and 40 to 48 onto label fields; every other value, including 27 to 39 and
     * negatives, falls to default and comes back as its decimal text, so 30 gives "30" and -1
     * gives "-1".
     */
    public static String describe(final int n) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        switch (n) {
            case 0:  return text09;
            case 1:  return text08;
            case 2:  return text16;
            case 3:  return text36;
            case 4:  return text06;
            case 5:  return text30;
            case 6:  return text15;
            case 7:  return text03;
            case 8:  return text25;
            case 9:  return text04;
            case 10: return text21;
            case 11: return text12;
            case 12: return text19;
            case 13: return text33;
            case 14: return text28;
            case 15: return text23;
            case 16: return text35;
            case 17: return text20;
            case 18: return text14;
            case 19: return text13;
            case 20: return text31;
            case 21: return text11;
            case 22: return text17;
            case 23: return text29;
            case 24: return text34;
            case 25: return text07;
            case 26: return text10;
            case 41: return text01;
            case 42: return text26;
            case 43: return text05;
            case 44: return text18;
            case 45: return text22;
            case 46: return text24;
            case 47: return text27;
            case 48: return text32;
            case 40: return text37;
            default: return "".concat(String.valueOf(n));
        }
    }



    /**
     * Looks for n among the entries of GameLoop.activeSlots and reports through the codeTable[12]
     * or codeTable[13] test.
     */
    public static boolean inDataTable(final short n) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        final short[] activeSlots = GameLoop.activeSlots;
        // Scanning starts at index codeTable[13], so slots before that index are never compared.
        for (int i = codeTable[13]; i < activeSlots.length; ++i) {
            // Only positive slots can match, so an n of zero or below always falls through to the
            // codeTable[13] result.
            if (activeSlots[i] > 0 && n == activeSlots[i]) {
                return codeTable[12] != 0;
            }
        }
        return codeTable[13] != 0;
    }

    /**
     * Checks run in a fixed order and the first that holds decides the code, so moving a check
     * changes the result for slots that meet more than one condition.
     */
    public static int classify(final Slot3 slot3, final long n) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        if (slot3 == null || slot3.template == null) {
            return codeTable[13];
        }
        // A staged slot whose template rarity is under codeTable[18] is reported here even when
        // later checks would also hold.
        if (slot3.stage > 0 && slot3.template.rarity < codeTable[18]) {
            return codeTable[14];
        }
        if (inDataTable(slot3.template.id)) {
            return codeTable[0];
        }
        if (slot3.enabled) {
            return codeTable[19];
        }
        // With n=12000 and endTimeMs=9000 the difference is 3000, below 5000, so codeTable[20] is
        // returned; a negative difference, n before endTimeMs, also matches.
        if (n - slot3.endTimeMs < 5000L) {
            return codeTable[20];
        }
        final byte level = slot3.template.level;
        // The id bound moves with currentTick(), so the result depends on Actor's pause state at
        // the moment of the call.
        if (level == codeTable[21] && slot3.template.id < currentTick() - codeTable[12]) {
            return codeTable[1];
        }
        // Levels at or above codeTable[15] outside the closed band codeTable[22] to codeTable[23]
        // end here; levels inside the band go on to the band check further down.
        if (level >= codeTable[15] && (level < codeTable[22] || level > codeTable[23])) {
            return codeTable[17];
        }
        // Only levels below codeTable[15] can enter, and only while Actor.noUnderwater is false;
        // rarity at or above codeTable[24] or id above codeTable[25] picks codeTable[26],
        // otherwise codeTable[2].
        if (level < codeTable[15] && !Actor.noUnderwater) {
            return (slot3.template.rarity >= codeTable[24] || slot3.template.id > codeTable[25]) ? codeTable[26] : codeTable[2];
        }
        if (!slot3.visible) {
            return codeTable[27];
        }
        if (hasEntry(slot3, codeTable[28])) {
            return codeTable[15];
        }
        // Band levels pick codeTable[16] when power is non-zero and codeTable[3] when it is zero.
        if (level >= codeTable[22] && level <= codeTable[23]) {
            return (slot3.power != 0) ? codeTable[16] : codeTable[3];
        }
        if (slot3.power == codeTable[20] && slot3.template.id <= codeTable[25]) {
            return codeTable[4];
        }
        // A zero count for kind codeTable[14] from countByKind gives codeTable[5].
        if (readWord(slot3, codeTable[14]) == 0) {
            return codeTable[5];
        }
        if (level == codeTable[12]) {
            // At this level the slot needs entries codeTable[13] and codeTable[12] (else
            // codeTable[6]), then at least one of codeTable[26] or codeTable[27] (else
            // codeTable[7]), then codeTable[15] (missing gives codeTable[8], present gives
            // codeTable[17]).
            return (!hasEntry(slot3, codeTable[13]) || !hasEntry(slot3, codeTable[12])) ? codeTable[6] : ((!hasEntry(slot3, codeTable[26]) && !hasEntry(slot3, codeTable[27])) ? codeTable[7] : ((!hasEntry(slot3, codeTable[15])) ? codeTable[8] : codeTable[17]));
        }
        if (!hasEntry(slot3, codeTable[1]) || !hasEntry(slot3, codeTable[2])) {
            return codeTable[9];
        }
        if (readWord(slot3, codeTable[13]) < codeTable[14]) {
            return codeTable[10];
        }
        // Falls back to codeTable[17] unless the level equals codeTable[26] and entry codeTable[7]
        // is absent, which gives codeTable[11].
        return (level != codeTable[26] || hasEntry(slot3, codeTable[7])) ? codeTable[17] : codeTable[11];
    }

    /**
     * A null slot or template gives codeTable[13], an out-of-range slot codeTable[30], a staged
     * slot codeTable[21], and anything else codeTable[32].
     */
    public static int statusOf(final Slot3 slot3) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        if (slot3 == null || slot3.template == null) {
            return codeTable[13];
        }
        if (!isInRange(slot3)) {
            return codeTable[30];
        }
        if (slot3.stage > 0) {
            return codeTable[21];
        }
        return codeTable[32];
    }

    /**
     * Unlike classify, the flagged check comes first and no level or entry tests are made; the
     * 5000 window and range test match those used elsewhere.
     */
    public static int statusFor(final Slot3 slot3, final long n) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        if (slot3 == null || slot3.template == null) {
            return codeTable[13];
        }
        if (slot3.flagged) {
            return codeTable[29];
        }
        if (slot3.enabled) {
            return codeTable[19];
        }
        if (n - slot3.endTimeMs < 5000L) {
            return codeTable[20];
        }
        if (!isInRange(slot3)) {
            return codeTable[30];
        }
        if (!slot3.visible) {
            return codeTable[27];
        }
        // Power is compared with codeTable[20] here without the id bound that classify applies.
        if (slot3.power == codeTable[20]) {
            return codeTable[4];
        }
        return codeTable[31];
    }

    public static boolean isIdle(final Slot3 slot3) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        // Compares with the value that the last line of statusOf returns.
        if (statusOf(slot3) == codeTable[32]) {
            return codeTable[12] != 0;
        }
        return codeTable[13] != 0;
    }

    public static boolean isInRange(final Slot3 slot3) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        // Requires template level within 0 to codeTable[27] inclusive and id strictly below
        // codeTable[25]; a null slot or template fails the test instead of throwing.
        if (slot3 != null && slot3.template != null && slot3.template.level >= 0 && slot3.template.level <= codeTable[27] && slot3.template.id < codeTable[25]) {
            return codeTable[12] != 0;
        }
        return codeTable[13] != 0;
    }

    public static boolean hasEntry(final Slot3 slot3, final int n) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        // Delegates to Slot3.hasEffectOf; a null slot gives the codeTable[13] test.
        if (slot3 != null && slot3.hasEffectOf(n)) {
            return codeTable[12] != 0;
        }
        return codeTable[13] != 0;
    }

    public static int readWord(final Slot3 slot3, final int n) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        // A null slot gives codeTable[13]; otherwise the count comes from Slot3.countByKind.
        if (slot3 == null) {
            return codeTable[13];
        }
        return slot3.countByKind(n);
    }

    public static int currentTick() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        // While Actor.paused is set the frozen pausedTick is reported, otherwise liveTick.
        return Actor.paused ? Actor.pausedTick : Actor.liveTick;
    }

    /**
     * Assigns every label field plus text02 through decodeString; text02 is the source that
     * initCodeTable then unpacks.
     */
    private static void initTexts() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
		text09 = decodeString(new byte[] {});
		text08 = decodeString(new byte[] {});
		text16 = decodeString(new byte[] {});
		text36 = decodeString(new byte[] {});
		text06 = decodeString(new byte[] {});
		text30 = decodeString(new byte[] {});
		text15 = decodeString(new byte[] {});
		text03 = decodeString(new byte[] {});
		text25 = decodeString(new byte[] {});
		text04 = decodeString(new byte[] {});
		text21 = decodeString(new byte[] {});
		text12 = decodeString(new byte[] {});
		text19 = decodeString(new byte[] {});
		text33 = decodeString(new byte[] {});
		text28 = decodeString(new byte[] {});
		text23 = decodeString(new byte[] {});
		text35 = decodeString(new byte[] {});
		text20 = decodeString(new byte[] {});
		text14 = decodeString(new byte[] {});
		text13 = decodeString(new byte[] {});
		text31 = decodeString(new byte[] {});
		text11 = decodeString(new byte[] {});
		text17 = decodeString(new byte[] {});
		text29 = decodeString(new byte[] {});
		text34 = decodeString(new byte[] {});
		text07 = decodeString(new byte[] {});
		text10 = decodeString(new byte[] {});
		text37 = decodeString(new byte[] {});
		text01 = decodeString(new byte[] {});
		text26 = decodeString(new byte[] {});
		text05 = decodeString(new byte[] {});
		text18 = decodeString(new byte[] {});
		text22 = decodeString(new byte[] {});
		text24 = decodeString(new byte[] {});
		text27 = decodeString(new byte[] {});
		text32 = decodeString(new byte[] {});
		text02 = decodeString(new byte[] {});
    }


    // Decodes an encoded string; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeString(final byte[] array) {
        if (GameRules.opaqueFlag != GameRules.opaqueFlag) {
            int copy = GameRules.opaqueFlag;
        }
        // The payload length is the input length minus the two trailing checksum bytes.
        final int n2 = array.length - 2;
        final byte[] array2 = new byte[n2];
        final byte[] array3 = new byte[]{};
        for (int i = 0; i < n2; ++i) {
            // By precedence each step is (input byte XOR low byte of i*13 XOR key byte at
            // (i*7+3)&0xF) minus key byte at i&0xF, kept mod 256; for i=2 the XOR uses 26 and key
            // index 1, and the subtraction uses key index 2.
            array2[i] = (byte)(((array[i] & 0xFF ^ i * 13 & 0xFF ^ array3[i * 7 + 3 & 0xF] & 0xFF) - (array3[i & 0xF] & 0xFF)) & 0xFF);
        }
        int n3 = 0;
        for (int j = 0; j < n2; ++j) {
            // Since & binds looser than +, the whole sum is cut to 16 bits each step; payload
            // bytes 1 then 2 give 1, then 1*31+2=33.
            n3 = n3 * 31 + (array2[j] & 0xFF) & 0xFFFF;
        }
        // The stored checksum is big-endian, high byte first, so 33 must be stored as 0x00 then
        // 0x21.
        if (n3 != ((array[n2] & 0xFF) << 8 | (array[n2 + 1] & 0xFF))) {
            return "";
        }
        try {
            // The charset-name overload declares UnsupportedEncodingException, which the catch
            // turns into an empty string.
            return new String(array2, 0, n2, "UTF-8");
        } catch (final Exception ex) {
            return "";
        }
    }
}
