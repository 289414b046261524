/*
 * Classifies TaskItem objects into integer result codes and answers yes/no questions about them.
 * Every code, threshold and boolean result is read from a constants table that the static
 * initializer unpacks from decoded text. evaluate runs an ordered cascade over the task's flags,
 * its definition's tier, level and itemKey, the blocked-id table and the counts of kinds the task
 * holds, and it returns at the first rule that matches. getStatusCode is a shorter cascade over
 * some of the same fields. isSpecialCode and isTerminalKind sort a returned code into groups, and
 * getLabel turns a code into display text. All fields are private and static, and they are
 * assigned only by the two init methods that the static block runs.
 */
package game12;

public final class MoveRules {

    // Never differs from itself; the checks on it are always false.
    private static int guard;
    /**
     * Filled by initConstants, so no method here works before the static block has run, and each
     * index's meaning depends on the contents of codeTable.
     */
    private static int[] constants;
    /**
     * Assigned last in initLabels and read by initConstants.
     */
    private static String codeTable;
    /**
     * Returned by getLabel; the field numbers follow the codes they answer for, so codes 27 to 39
     * have no field.
     */
    private static String label0;
    private static String label1;
    private static String label2;
    private static String label3;
    private static String label4;
    private static String label5;
    private static String label6;
    private static String label7;
    private static String label8;
    private static String label9;
    private static String label10;
    private static String label11;
    private static String label12;
    private static String label13;
    private static String label14;
    private static String label15;
    private static String label16;
    private static String label17;
    private static String label18;
    private static String label19;
    private static String label20;
    private static String label21;
    private static String label22;
    private static String label23;
    private static String label24;
    private static String label25;
    private static String label26;
    private static String label40;
    private static String label41;
    private static String label42;
    private static String label43;
    private static String label44;
    private static String label45;
    private static String label46;
    private static String label47;
    private static String label48;

    /**
     * True when state equals any of constants[0] to constants[11], and evaluate can return each of
     * these; both outcomes come from the constants[12] and constants[13] truth tests used across
     * the class.
     */
    public static boolean isSpecialCode(int state) {
        if (guard != guard) {
            int unused = guard;
        }
        if (state != MoveRules.constants[0]
                && state != MoveRules.constants[1]
                && state != MoveRules.constants[2]
                && state != MoveRules.constants[3]
                && state != MoveRules.constants[4]
                && state != MoveRules.constants[5]
                && state != MoveRules.constants[6]
                && state != MoveRules.constants[7]
                && state != MoveRules.constants[8]
                && state != MoveRules.constants[9]
                && state != MoveRules.constants[10]
                && state != MoveRules.constants[11]) {
            return MoveRules.constants[13] != 0;
        }
        return MoveRules.constants[12] != 0;
    }

    // Unpacks four chars of the code table into each int constant.
    private static void initConstants() {
        if (guard != guard) {
            int unused = guard;
        }
        String raw = codeTable;
        // Chars past the last full group of four are dropped, so a 50-char table yields 12
        // constants.
        int n = raw.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            // Big-endian: the first char of a group fills the top byte, so chars 0, 0, 1, 2 give
            // 0x00000102, which is 258. The shifted chars are ORed without masking, so each one
            // fills exactly one byte only when it is at most 0xff.
            constants[i] = raw.charAt(i * 4) << 24
                    | raw.charAt(i * 4 + 1) << 16
                    | raw.charAt(i * 4 + 2) << 8
                    | raw.charAt(i * 4 + 3);
        }
    }

    /**
     * Stops at the first true test: dirty, then ready, then a recent update, then inactive, then
     * unlocked, then a level equal to constants[20]. Because dirty is tested first, a task that is
     * both dirty and ready gets constants[29]. The ready, recent and unlocked cases return the
     * same codes as evaluate, and a null task or definition yields constants[13].
     */
    public static int getStatusCode(TaskItem task, long now) {
        if (guard != guard) {
            int unused = guard;
        }
        if (task != null && task.def != null) {
            if (task.dirty) return MoveRules.constants[29];
            if (task.ready) return MoveRules.constants[19];
            // The difference is taken as a long, so now 12000 with updatedAt 8000 gives 4000 and
            // counts as recent; an updatedAt later than now also counts as recent.
            if (now - task.updatedAt < 5000L) return MoveRules.constants[20];
            if (!isActive(task)) return MoveRules.constants[30];
            if (!task.locked) return MoveRules.constants[27];
            // Compares the task's own level, not task.def.level, against the same constant that
            // serves as the recent-update code.
            if (task.level == MoveRules.constants[20]) return MoveRules.constants[4];
            return MoveRules.constants[31];
        }
        return MoveRules.constants[13];
    }

    /**
     * Decided by getPhase, which gives constants[32] to an active task whose base is zero or
     * below.
     */
    public static boolean isFreshTurn(TaskItem task) {
        if (guard != guard) {
            int unused = guard;
        }
        if (getPhase(task) == MoveRules.constants[32]) {
            return MoveRules.constants[12] != 0;
        }
        return MoveRules.constants[13] != 0;
    }

    /**
     * Tests membership in constants[14] to constants[17]. evaluate returns these for a low-level
     * task with a positive base, for a task holding kind constants[28], for a nonzero level inside
     * the tier band, and for the fall-through outcomes of its tier and kind branches.
     */
    public static boolean isTerminalKind(int direction) {
        if (guard != guard) {
            int unused = guard;
        }
        if (direction != MoveRules.constants[14]
                && direction != MoveRules.constants[15]
                && direction != MoveRules.constants[16]
                && direction != MoveRules.constants[17]) {
            return MoveRules.constants[13] != 0;
        }
        return MoveRules.constants[12] != 0;
    }

    /**
     * Null-safe wrapper over TaskItem.containsKind: a null task is treated like one lacking the
     * kind.
     */
    public static boolean canApply(TaskItem task, int kind) {
        if (guard != guard) {
            int unused = guard;
        }
        if (task != null && task.containsKind(kind)) {
            return MoveRules.constants[12] != 0;
        }
        return MoveRules.constants[13] != 0;
    }

    /**
     * Each test is reached only when every earlier test failed, so moving a check changes which
     * code a task gets. For example, a blocked itemKey wins over ready because inTable is tested
     * first.
     */
    public static int evaluate(TaskItem task, long now) {
        if (guard != guard) {
            int unused = guard;
        }
        if (task == null || task.def == null) {
            return MoveRules.constants[13];
        }
        // Uses the definition's level, not task.level; a positive base is the same condition
        // getPhase uses.
        if (task.base > 0 && task.def.level < MoveRules.constants[18]) {
            return MoveRules.constants[14];
        }
        if (inTable(task.def.itemKey)) {
            return MoveRules.constants[0];
        }
        if (task.ready) {
            return MoveRules.constants[19];
        }
        // Same 5000-unit recency window as getStatusCode; changing one does not change the other.
        if (now - task.updatedAt < 5000L) {
            return MoveRules.constants[20];
        }
        // tier is a byte and is compared after sign extension, so a stored 0x80 reads as -128.
        byte tier = task.def.tier;
        // The bound comes from currentTime(), which depends on Player.useAltTime, so this branch
        // can change with that flag.
        if (tier == MoveRules.constants[21]
                && task.def.itemKey < MoveRules.currentTime() - MoveRules.constants[12]) {
            return MoveRules.constants[1];
        }
        // Covers tiers at or above constants[15] that lie outside the closed band from
        // constants[22] to constants[23]; tiers inside the band reach the band check further down.
        if (tier >= MoveRules.constants[15]
                && (tier < MoveRules.constants[22]
                    || tier > MoveRules.constants[23])) {
            return MoveRules.constants[17];
        }
        // When Player.noUnderwater is true, this branch is skipped and a low tier goes on to the
        // lock and kind checks.
        if (tier < MoveRules.constants[15] && !Player.noUnderwater) {
            // Uses <= against constants[25], while isActive uses <, so an itemKey exactly equal to
            // constants[25] passes here but not there.
            if (task.def.level < MoveRules.constants[24]
                    && task.def.itemKey <= MoveRules.constants[25]) {
                return MoveRules.constants[2];
            }
            return MoveRules.constants[26];
        }
        if (!task.locked) {
            return MoveRules.constants[27];
        }
        if (canApply(task, MoveRules.constants[28])) {
            return MoveRules.constants[15];
        }
        // Only locked tasks lacking kind constants[28] get here; a nonzero task.level picks
        // constants[16] and a zero level picks constants[3].
        if (tier >= MoveRules.constants[22]
                && tier <= MoveRules.constants[23]) {
            if (task.level != 0) {
                return MoveRules.constants[16];
            }
            return MoveRules.constants[3];
        }
        if (task.level == MoveRules.constants[20]
                && task.def.itemKey <= MoveRules.constants[25]) {
            return MoveRules.constants[4];
        }
        // A zero count of kind constants[14] ends the cascade with constants[5].
        if (getValue(task, MoveRules.constants[14]) == 0) {
            return MoveRules.constants[5];
        }
        // A tier equal to constants[12] needs both kinds constants[13] and constants[12]; without
        // both it yields constants[6], and with both it is refined by kinds constants[26],
        // constants[27] and constants[15].
        if (tier == MoveRules.constants[12]) {
            if (canApply(task, MoveRules.constants[13])
                    && canApply(task, MoveRules.constants[12])) {
                // Missing both kinds gives constants[7]; holding either one moves on to the
                // constants[15] test.
                if (!canApply(task, MoveRules.constants[26])
                        && !canApply(task, MoveRules.constants[27])) {
                    return MoveRules.constants[7];
                }
                if (!canApply(task, MoveRules.constants[15])) {
                    return MoveRules.constants[8];
                }
                return MoveRules.constants[17];
            }
            return MoveRules.constants[6];
        }
        // Tasks holding both kinds constants[1] and constants[2] are graded by their count of kind
        // constants[13] and by their tier; every other task falls to constants[9].
        if (canApply(task, MoveRules.constants[1])
                && canApply(task, MoveRules.constants[2])) {
            if (getValue(task, MoveRules.constants[13]) < MoveRules.constants[14]) {
                return MoveRules.constants[10];
            }
            if (tier == MoveRules.constants[26]
                    && !canApply(task, MoveRules.constants[7])) {
                return MoveRules.constants[11];
            }
            return MoveRules.constants[17];
        }
        return MoveRules.constants[9];
    }

    /**
     * tier bounds are inclusive (0 to constants[27]) and the itemKey bound is exclusive, so a
     * negative tier is never active. getStatusCode and getPhase both rely on this test.
     */
    public static boolean isActive(TaskItem task) {
        if (guard != guard) {
            int unused = guard;
        }
        if (task == null || task.def == null) {
            return MoveRules.constants[13] != 0;
        }
        if (task.def.tier >= 0
                && task.def.tier <= MoveRules.constants[27]
                && task.def.itemKey < MoveRules.constants[25]) {
            return MoveRules.constants[12] != 0;
        }
        return MoveRules.constants[13] != 0;
    }

    /**
     * Codes 0 to 26 and 40 to 48 map to label fields; any other code, such as 30 or -1, comes back
     * as its decimal text, for example "30".
     */
    public static String getLabel(int code) {
        if (guard != guard) {
            int unused = guard;
        }
        switch (code) {
            case 0x0: return label0;
            case 0x1: return label1;
            case 0x2: return label2;
            case 0x3: return label3;
            case 0x4: return label4;
            case 0x5: return label5;
            case 0x6: return label6;
            case 0x7: return label7;
            case 0x8: return label8;
            case 0x9: return label9;
            case 0xa: return label10;
            case 0xb: return label11;
            case 0xc: return label12;
            case 0xd: return label13;
            case 0xe: return label14;
            case 0xf: return label15;
            case 0x10: return label16;
            case 0x11: return label17;
            case 0x12: return label18;
            case 0x13: return label19;
            case 0x14: return label20;
            case 0x15: return label21;
            case 0x16: return label22;
            case 0x17: return label23;
            case 0x18: return label24;
            case 0x19: return label25;
            case 0x1a: return label26;
            case 0x28: return label40;
            case 0x29: return label41;
            case 0x2a: return label42;
            case 0x2b: return label43;
            case 0x2c: return label44;
            case 0x2d: return label45;
            case 0x2e: return label46;
            case 0x2f: return label47;
            case 0x30: return label48;
            default: return "" + code;
        }
    }

    /**
     * Linear scan of Settings2.blockedIds starting at index constants[13], returning at the first
     * hit. Only positive entries can match, so an id of 0 or below is never reported.
     */
    public static boolean inTable(short id) {
        if (guard != guard) {
            int unused = guard;
        }
        short[] table = Settings2.blockedIds;
        int i = MoveRules.constants[13];
        while (i < table.length) {
            if (table[i] > 0 && id == table[i]) {
                return MoveRules.constants[12] != 0;
            }
            i++;
        }
        return MoveRules.constants[13] != 0;
    }

    /**
     * Outcomes in priority order: a null task or definition gives constants[13], an inactive task
     * gives constants[30], a positive base gives constants[21], and anything else gives
     * constants[32]. The inactive code matches the one getStatusCode returns for inactive tasks.
     */
    public static int getPhase(TaskItem task) {
        if (guard != guard) {
            int unused = guard;
        }
        int value;
        if (task == null || task.def == null) {
            value = MoveRules.constants[13];
        } else if (!isActive(task)) {
            value = MoveRules.constants[30];
        } else if (task.base > 0) {
            value = MoveRules.constants[21];
        } else {
            value = MoveRules.constants[32];
        }
        return value;
    }

    /**
     * evaluate compares this count with 0 and with constants[14].
     */
    public static int getValue(TaskItem task, int kind) {
        if (guard != guard) {
            int unused = guard;
        }
        if (task == null) {
            return MoveRules.constants[13];
        }
        return task.countKind(kind);
    }

    // The last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] encoded) {
        if (guard != guard) {
            int unused = guard;
        }
        // The text is everything before the two checksum bytes, so a 7-byte input yields 5 bytes
        // of text.
        int length = encoded.length - 2;
        byte[] buffer = new byte[length];
        byte[] key = new byte[] {};
        int i = 0;
        while (i < length) {
            // XORs each byte with (i * 13) & 0xff and with key byte (i * 7 + 3) & 0xf, then
            // subtracts key byte i & 0xf and keeps the low eight bits; key indices stay within 0
            // to 15.
            buffer[i] = (byte) ((encoded[i]
                    ^ (byte) ((i * 13) & 0xff)
                    ^ key[(i * 7 + 3) & 0xf]) - key[i & 0xf] & 0xff);
            i++;
        }
        int checksum = 0;
        i = 0;
        while (i < length) {
            // Rolling hash kept to 16 bits: text bytes 65 and 66 give 65, then 65 * 31 + 66 =
            // 2081, so the stored pair must be 0x08 0x21.
            checksum = checksum * 31 + (buffer[i] & 0xff);
            checksum &= 0xffff;
            i++;
        }
        int stored = ((encoded[length] & 0xff) << 8)
                | (encoded[length + 1] & 0xff);
        // A mismatch returns an empty string instead of throwing, as does a failed UTF-8
        // conversion below.
        if (checksum != stored) {
            return "";
        }
        try {
            return new String(buffer, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A field whose checksum fails holds an empty string, and getLabel returns that string as is.
     */
    private static void initLabels() {
        if (guard != guard) {
            int unused = guard;
        }
        label0 = decodeString(new byte[] {});
        label1 = decodeString(new byte[] {});
        label2 = decodeString(new byte[] {});
        label3 = decodeString(new byte[] {});
        label4 = decodeString(new byte[] {});
        label5 = decodeString(new byte[] {});
        label6 = decodeString(new byte[] {});
        label7 = decodeString(new byte[] {});
        label8 = decodeString(new byte[] {});
        label9 = decodeString(new byte[] {});
        label10 = decodeString(new byte[] {});
        label11 = decodeString(new byte[] {});
        label12 = decodeString(new byte[] {});
        label13 = decodeString(new byte[] {});
        label14 = decodeString(new byte[] {});
        label15 = decodeString(new byte[] {});
        label16 = decodeString(new byte[] {});
        label17 = decodeString(new byte[] {});
        label18 = decodeString(new byte[] {});
        label19 = decodeString(new byte[] {});
        label20 = decodeString(new byte[] {});
        label21 = decodeString(new byte[] {});
        label22 = decodeString(new byte[] {});
        label23 = decodeString(new byte[] {});
        label24 = decodeString(new byte[] {});
        label25 = decodeString(new byte[] {});
        label26 = decodeString(new byte[] {});
        label40 = decodeString(new byte[] {});
        label41 = decodeString(new byte[] {});
        label42 = decodeString(new byte[] {});
        label43 = decodeString(new byte[] {});
        label44 = decodeString(new byte[] {});
        label45 = decodeString(new byte[] {});
        label46 = decodeString(new byte[] {});
        label47 = decodeString(new byte[] {});
        label48 = decodeString(new byte[] {});
        codeTable = decodeString(new byte[] {});
    }

    /**
     * evaluate compares itemKey against this value, so flipping Player.useAltTime can change its
     * result.
     */
    public static int currentTime() {
        if (guard != guard) {
            int unused = guard;
        }
        if (Player.useAltTime) {
            return Player.altTime;
        }
        return Player.tickTime;
    }

    static {
        // Labels come first because initConstants reads codeTable, which initLabels assigns.
        initLabels();
        initConstants();
    }

}
