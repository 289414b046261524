/*
 * Classifies Task entries into integer state codes and turns codes into text, drawing every
 * decision value from an int table built when the class loads. The static block first decodes a
 * series of checksummed byte arrays into strings, then unpacks the last one, codeSource, into the
 * codes table. Most methods read codes, so nothing here gives meaningful results until that
 * initializer has run. computeState and classify walk ordered checks over a task's status, flags
 * and timing with the help of isValidSlot, isListed, hasFlag, queryValue and currentTick, and each
 * boolean test reports whether codes[12] or codes[13] is nonzero.
 */
package game21;

public final class UnitRules {

    /**
     * Tests whether a code matches one of the first twelve table values.
     */
    public static boolean isSpecialCode(int code) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Returns the truth of codes[12] when the code equals any of codes[0] to codes[11] and the
        // truth of codes[13] when it equals none; duplicate table values make no difference.
        if (code != codes[0] && code != codes[1] && code != codes[2] && code != codes[3] && code != codes[4]
                && code != codes[5] && code != codes[6] && code != codes[7] && code != codes[8]
                && code != codes[9] && code != codes[10] && code != codes[11]) {
            return codes[13] != 0;
        }
        return codes[12] != 0;
    }

    /**
     * Filled only by initCodes; it has no initializer, so the assignment made in the static block
     * above is not overwritten by field initialization that runs later in textual order.
     */
    private static int[] codes;

    static {
        // initTexts must run first because initCodes reads codeSource, which initTexts assigns;
        // reversed, codeSource would still be null when its length is taken.
        initTexts();
        initCodes();
    }

    // Unpacks four chars of codeSource into each int of the table.
    private static void initCodes() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String packed = codeSource;
        // Integer division drops any one to three trailing chars that do not make up a full group.
        int count = packed.length() / 4;
        codes = new int[count];
        for (int index = 0; index < count; index++) {
            // Builds each int big-endian from one group of four chars; for example chars 0x00,
            // 0x01, 0x02, 0x03 give 0x00010203, which is 66051. Each char must fit in eight bits,
            // or its bits overlap those of its neighbour.
            codes[index] = (packed.charAt(index * 4) << 24)
                    | (packed.charAt(index * 4 + 1) << 16)
                    | (packed.charAt(index * 4 + 2) << 8)
                    | packed.charAt(index * 4 + 3);
        }
    }

    /**
     * Convert an entry's current status into one of the UnitRules state codes.
     * The decision values come from the encoded table.
     */
    public static int computeState(Task task, long now) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Checks run in this order and the first match wins, so moving a test changes which code a
        // task that meets several conditions receives.
        if (task == null || task.status == null) {
            return codes[13];
        }
        if (task.adjusted) {
            return codes[29];
        }
        if (task.enabled) {
            return codes[19];
        }
        // With now 12000 and endMillis 8000 the gap is 4000, which is below 5000, so the result is
        // codes[20]. A task stays in this window until the gap reaches 5000.
        if (now - task.endMillis < 5000L) {
            return codes[20];
        }
        if (!isValidSlot(task)) {
            return codes[30];
        }
        if (!task.visible) {
            return codes[27];
        }
        // The weight is compared with the table value codes[20], the same value that the timing
        // branch above returns.
        if (task.weight == codes[20]) {
            return codes[4];
        }
        return codes[31];
    }

    /**
     * Whether the movement state of the entry is the table's idle value.
     */
    public static boolean isIdle(Task task) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Holds only when movementState reaches its final branch, that is, when the task has a
        // valid slot and a level of zero or less, unless the table makes other codes equal
        // codes[32].
        if (movementState(task) == codes[32]) {
            return codes[12] != 0;
        }
        return codes[13] != 0;
    }

    /**
     * Tests whether a code matches one of four table values.
     */
    public static boolean isTerminalCode(int code) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // codes[14] to codes[17] are among the codes that classify returns in several branches, so
        // this recognizes those outcomes.
        if (code != codes[14] && code != codes[15] && code != codes[16] && code != codes[17]) {
            return codes[13] != 0;
        }
        return codes[12] != 0;
    }

    /**
     * Return whether an entry has a flag/status from the encoded value table.
     */
    public static boolean hasFlag(Task task, int flag) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // The flag lookup is left to the task; a null task takes the codes[13] result without that
        // call.
        if (task != null && task.hasEntryWithType(flag)) {
            return codes[12] != 0;
        }
        return codes[13] != 0;
    }

    /**
     * Classifies an entry by its status, flags and timing into a code from the
     * encoded table.
     */
    public static int classify(Task task, long now) {
        // The first checks are null task or status, positive level with category below codes[18],
        // an id present in BotController.blockedIds, enabled, and the 5000 timing window. Any
        // other task passes to the tier test on the next line: codes[1] unless its tier differs
        // from codes[21] or its id is at least currentTick() minus codes[12].
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Past the tier test, the chain checks these in order: tier range against codes[15],
        // codes[22] and codes[23]; Creature.noUnderwater; visibility; flag codes[28]; weight; the
        // queryValue count for kind codes[14]; tier equal to codes[12] with nested flag checks;
        // flags codes[1] and codes[2]; and finally codes[9].
        return task == null || task.status == null ? codes[13] :
                task.level > 0 && task.status.category < codes[18] ? codes[14] :
                isListed(task.status.id) ? codes[0] :
                task.enabled ? codes[19] :
                now - task.endMillis < 5000L ? codes[20] :
                task.status.tier != codes[21] || task.status.id >= currentTick() - codes[12] ?
                        task.status.tier >= codes[15] && (task.status.tier < codes[22] || task.status.tier > codes[23]) ? codes[17] :
                        task.status.tier < codes[15] && !Creature.noUnderwater ?
                                task.status.category < codes[24] && task.status.id <= codes[25] ? codes[2] : codes[26] :
                        !task.visible ? codes[27] :
                        hasFlag(task, codes[28]) ? codes[15] :
                        task.status.tier >= codes[22] && task.status.tier <= codes[23] ?
                                task.weight == 0 ? codes[3] : codes[16] :
                        task.weight == codes[20] && task.status.id <= codes[25] ? codes[4] :
                        queryValue(task, codes[14]) == 0 ? codes[5] :
                        task.status.tier == codes[12] ?
                                hasFlag(task, codes[13]) && hasFlag(task, codes[12]) ?
                                        hasFlag(task, codes[26]) || hasFlag(task, codes[27]) ?
                                                hasFlag(task, codes[15]) ? codes[17] : codes[8] :
                                        codes[7] :
                                codes[6] :
                        hasFlag(task, codes[1]) && hasFlag(task, codes[2]) ?
                                queryValue(task, codes[13]) < codes[14] ? codes[10] :
                                task.status.tier == codes[26] && !hasFlag(task, codes[7]) ? codes[11] :
                                codes[17] :
                        codes[9] : codes[1];
    }

    /**
     * Checks that the entry's status tier and id lie within the table limits.
     */
    public static boolean isValidSlot(Task task) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Tier must lie in zero to codes[27] inclusive, and the id must be strictly below
        // codes[25], while classify compares ids with codes[25] inclusively.
        if (task != null && task.status != null
                && task.status.tier >= 0 && task.status.tier <= codes[27]
                && task.status.id < codes[25]) {
            return codes[12] != 0;
        }
        return codes[13] != 0;
    }

    public static String describeCode(int code) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Codes 0 to 26 and 40 to 48 map to decoded texts; each can be empty when its checksum
        // failed.
        switch (code) {
            case 0: return codeText0;
            case 1: return codeText1;
            case 2: return codeText2;
            case 3: return codeText3;
            case 4: return codeText4;
            case 5: return codeText5;
            case 6: return codeText6;
            case 7: return codeText7;
            case 8: return codeText8;
            case 9: return codeText9;
            case 10: return codeText10;
            case 11: return codeText11;
            case 12: return codeText12;
            case 13: return codeText13;
            case 14: return codeText14;
            case 15: return codeText15;
            case 16: return codeText16;
            case 17: return codeText17;
            case 18: return codeText18;
            case 19: return codeText19;
            case 20: return codeText20;
            case 21: return codeText21;
            case 22: return codeText22;
            case 23: return codeText23;
            case 24: return codeText24;
            case 25: return codeText25;
            case 26: return codeText26;
            case 40: return codeText40;
            case 41: return codeText41;
            case 42: return codeText42;
            case 43: return codeText43;
            case 44: return codeText44;
            case 45: return codeText45;
            case 46: return codeText46;
            case 47: return codeText47;
            case 48: return codeText48;
        }
        // Codes from 27 to 39, negative codes and codes above 48 fall through to text built from
        // the code's decimal form, for example 30 gives "30".
        return "".concat(String.valueOf(code));
    }

    public static boolean isListed(short id) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        short[] ids = BotController.blockedIds;
        // The scan starts at index codes[13] and returns at the first match, so duplicates in the
        // list do not matter. Entries of zero or less are skipped, so they never match any id; an
        // empty list gives the codes[13] result.
        for (int i = codes[13]; i < ids.length; i++) {
            if (ids[i] > 0 && id == ids[i]) {
                return codes[12] != 0;
            }
        }
        return codes[13] != 0;
    }

    public static int movementState(Task task) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Same leading order as computeState: missing task or status, then invalid slot, then
        // positive level.
        return task == null || task.status == null ? codes[13] :
                !isValidSlot(task) ? codes[30] :
                task.level > 0 ? codes[21] :
                codes[32];
    }

    public static int queryValue(Task task, int kind) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // A null task yields codes[13] instead of a count from the task.
        return task == null ? codes[13] : task.countByKind(kind);
    }

    public static int currentTick() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // classify subtracts codes[12] from this value when it compares status ids against it.
        return Creature.paused2 ? Creature.retryCount : Creature.maxDepth;
    }

    /**
     * Decoded last in initTexts and then unpacked by initCodes into the codes table.
     */
    private static String codeSource;

    /**
     * Each of these fields is assigned once in initTexts and read only by describeCode.
     */
    private static String codeText0;
    private static String codeText1;
    private static String codeText2;
    private static String codeText3;
    private static String codeText4;
    private static String codeText5;
    private static String codeText6;
    private static String codeText7;
    private static String codeText8;
    private static String codeText9;
    private static String codeText10;
    private static String codeText11;
    private static String codeText12;
    private static String codeText13;
    private static String codeText14;
    private static String codeText15;
    private static String codeText16;
    private static String codeText17;
    private static String codeText18;
    private static String codeText19;
    private static String codeText20;
    private static String codeText21;
    private static String codeText22;
    private static String codeText23;
    private static String codeText24;
    private static String codeText25;
    private static String codeText26;
    private static String codeText40;
    private static String codeText41;
    private static String codeText42;
    private static String codeText43;
    private static String codeText44;
    private static String codeText45;
    private static String codeText46;
    private static String codeText47;
    private static String codeText48;

    private static int opaqueGuard;

    // Decodes an encoded string; the last two bytes hold a 16-bit checksum of the result.
    private static String decodeText(byte[] source) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // The final two bytes are not payload; they carry the checksum that is compared after
        // decoding.
        final int len = source.length - 2;
        final byte[] out = new byte[len];
        final byte[] key = {};
        int checksum = 0;
        // Each output byte XORs the input with (i * 13) masked to eight bits and with a key byte
        // at position (i * 7 + 3) modulo 16, then subtracts the key byte at i modulo 16, keeping
        // eight bits.
        for (int i = 0; i < len; i++) {
            out[i] = (byte) (((source[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(i * 7 + 3) & 0x0f] & 0xff))
                    - (key[i & 0x0f] & 0xff) & 0xff);
        }
        // Rolling checksum over the decoded bytes, kept to sixteen bits; for example, output bytes
        // 1 and 2 give 1 and then 1 * 31 + 2 = 33.
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (out[i] & 0xff)) & 0xffff;
        }
        // The stored checksum is big-endian, high byte first, so 33 would be stored as 0x00
        // followed by 0x21.
        final int expected = ((source[len] & 0xff) << 8) | (source[len + 1] & 0xff);
        if (checksum != expected) {
            return "";
        }
        // A checksum mismatch or a decoding failure both return an empty string instead of
        // throwing.
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void initTexts() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Each codeText field comes from its own byte array, so the arrays cannot be reordered
        // without changing which text describeCode returns for which code.
        codeText0 = decodeText(new byte[] {});
        codeText1 = decodeText(new byte[] {});
        codeText2 = decodeText(new byte[] {});
        codeText3 = decodeText(new byte[] {});
        codeText4 = decodeText(new byte[] {});
        codeText5 = decodeText(new byte[] {});
        codeText6 = decodeText(new byte[] {});
        codeText7 = decodeText(new byte[] {});
        codeText8 = decodeText(new byte[] {});
        codeText9 = decodeText(new byte[] {});
        codeText10 = decodeText(new byte[] {});
        codeText11 = decodeText(new byte[] {});
        codeText12 = decodeText(new byte[] {});
        codeText13 = decodeText(new byte[] {});
        codeText14 = decodeText(new byte[] {});
        codeText15 = decodeText(new byte[] {});
        codeText16 = decodeText(new byte[] {});
        codeText17 = decodeText(new byte[] {});
        codeText18 = decodeText(new byte[] {});
        codeText19 = decodeText(new byte[] {});
        codeText20 = decodeText(new byte[] {});
        codeText21 = decodeText(new byte[] {});
        codeText22 = decodeText(new byte[] {});
        codeText23 = decodeText(new byte[] {});
        codeText24 = decodeText(new byte[] {});
        codeText25 = decodeText(new byte[] {});
        codeText26 = decodeText(new byte[] {});
        codeText40 = decodeText(new byte[] {});
        codeText41 = decodeText(new byte[] {});
        codeText42 = decodeText(new byte[] {});
        codeText43 = decodeText(new byte[] {});
        codeText44 = decodeText(new byte[] {});
        codeText45 = decodeText(new byte[] {});
        codeText46 = decodeText(new byte[] {});
        codeText47 = decodeText(new byte[] {});
        codeText48 = decodeText(new byte[] {});
        // Must stay in initTexts, which the static block runs before initCodes, so that codeSource
        // is set when the table is unpacked.
        codeSource = decodeText(new byte[] {});
    }
}
