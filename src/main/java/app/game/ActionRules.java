/*
 * Sorts a Task into integer status codes and turns codes back into text labels. Every threshold,
 * return code and boolean comes from the flagCodes table, which the static block builds once.
 * evaluateAction and idleReason each run ordered checks and return the code of the first check
 * that matches. statusOf, isInBounds, hasFlag, readStat, isKnownType and currentTurn serve as
 * helpers to those checks. labelOf maps a returned code to its label. Booleans are derived as
 * flagCodes[12] != 0 or flagCodes[13] != 0, so no method may be called before the static block has
 * finished.
 */
package app.game;

public final class ActionRules {

    private static String label0;
    private static String label1;

    private static int opaqueFlag;
    static {
        // initStrings must run first, because initCodes reads codeSource and initStrings is what
        // assigns it; with the order reversed, initCodes would meet a null codeSource.
        initStrings();
        initCodes();
    }

    private static String label2;

    private static String label3;

    private static String label4;

    /**
     * Compares code with the first twelve table entries; any match yields the boolean from
     * flagCodes[12], and every other value yields the boolean from flagCodes[13].
     */
    public static boolean isBlockedCode(int code) {
        boolean blocked = false;
        switch (opaqueFlag) {
            default:
        }
        if (code == flagCodes[0] || code == flagCodes[1] || code == flagCodes[2]
                || code == flagCodes[3] || code == flagCodes[4] || code == flagCodes[5]
                || code == flagCodes[6] || code == flagCodes[7] || code == flagCodes[8]
                || code == flagCodes[9] || code == flagCodes[10] || code == flagCodes[11]) {
            blocked = flagCodes[12] != 0;
        } else {
            blocked = flagCodes[13] != 0;
        }
        return blocked;
    }

    private static String label5;

    private static String label6;

    private static String label7;

    private static String label8;


    // Packs every four characters of the code source into one int.
    private static void initCodes() {
        switch (opaqueFlag) {
            default:
        }
        String src = codeSource;
        // Characters past the last multiple of four are dropped; a 10-character source gives n = 2
        // and ignores the last two characters.
        int n = src.length() / 4;
        flagCodes = new int[n];
        for (int idx = 0; idx < n; idx++) {
            // Each character fills one byte lane, most significant first; characters 0, 0, 1, 5
            // pack to 256 + 5 = 261. The lanes stay separate only while every character is below
            // 256.
            flagCodes[idx] = src.charAt(idx * 4) << 24 | src.charAt(idx * 4 + 1) << 16
                    | src.charAt(idx * 4 + 2) << 8 | src.charAt(idx * 4 + 3);
        }
    }

    private static String label9;

    private static String label10;

    /**
     * Returns the code of the first gate that matches, in this order: missing actor or info,
     * recalculated, visible, updated within the last 5000 ms, out of bounds, not hidden, then an
     * order equal to flagCodes[20]; an actor that passes every gate gets flagCodes[31].
     */
    public static int idleReason(Task actor, long nowMs) {
        switch (opaqueFlag) {
            default:
        }
        if (actor == null || actor.info == null) {
            return flagCodes[13];
        }
        if (actor.recalculated) {
            return flagCodes[29];
        }
        if (actor.visible) {
            return flagCodes[19];
        }
        // With updatedMillis 10000 and nowMs 14000 the gap is 4000, which is under 5000, so the
        // recent-update code is returned; at nowMs 15000 the gap is 5000 and the check no longer
        // matches.
        if (nowMs - actor.updatedMillis < 5000L) {
            return flagCodes[20];
        }
        if (!isInBounds(actor)) {
            return flagCodes[30];
        }
        if (!actor.hidden) {
            return flagCodes[27];
        }
        if (actor.order == flagCodes[20]) {
            return flagCodes[4];
        }
        return flagCodes[31];
    }

    private static String label11;

    /**
     * statusOf yields flagCodes[32] only for a non-null, in-bounds actor whose tier is zero or
     * less, so that is the only case that gives the flagCodes[12] boolean.
     */
    public static boolean isFirstStep(Task actor) {
        switch (opaqueFlag) {
            default:
        }
        if (statusOf(actor) == flagCodes[32]) {
            return flagCodes[12] != 0;
        }
        return flagCodes[13] != 0;
    }

    public static boolean isSpecialCode(int status) {
        switch (opaqueFlag) {
            default:
        }
        // Only the four entries at indexes 14 through 17 count as special.
        if (status == flagCodes[14] || status == flagCodes[15] || status == flagCodes[16]
                || status == flagCodes[17]) {
            return flagCodes[12] != 0;
        }
        return flagCodes[13] != 0;
    }

    public static boolean hasFlag(Task actor, int type) {
        switch (opaqueFlag) {
            default:
        }
        // A null actor counts as lacking every modifier type.
        if (actor == null || !actor.hasModifierType(type)) return flagCodes[13] != 0;
        return flagCodes[12] != 0;
    }

    /**
     * Walks a fixed chain of checks and returns the code of the first one that matches. Kind,
     * rank, id, the hidden and visible flags, order and modifier counts all decide the branch, so
     * reordering the checks changes which code the actor gets.
     */
    public static int evaluateAction(Task actor, long nowMs) {
        switch (opaqueFlag) {
            default:
        }
        if (actor == null || actor.info == null) return flagCodes[13];
        // A positive tier together with a rank below flagCodes[18] wins over every later check,
        // including the known-type lookup.
        if (actor.tier > 0 && actor.info.rank < flagCodes[18]) return flagCodes[14];
        if (isKnownType(actor.info.id)) return flagCodes[0];
        if (actor.visible) return flagCodes[19];
        // Uses the same 5000 ms recency window as idleReason.
        if (nowMs - actor.updatedMillis < 5000L) return flagCodes[20];

        byte cat = actor.info.kind;
        // Compares the item id against the current turn minus flagCodes[12], so only ids below
        // that turn-based limit take this exit.
        if (cat == flagCodes[21] && actor.info.id < currentTurn() - flagCodes[12])
            return flagCodes[1];
        // Kinds at or above flagCodes[15] that fall outside the closed range
        // flagCodes[22]..flagCodes[23] stop here. The branch below therefore sees either kinds
        // inside that range or lower kinds admitted by Player.noUnderwater.
        if (cat >= flagCodes[15]
                && (cat < flagCodes[22] || cat > flagCodes[23])) return flagCodes[17];

        // Kinds below flagCodes[15] enter this branch only when Player.noUnderwater is set;
        // otherwise they skip to the rank and id test after it.
        if (cat >= flagCodes[15] || Player.noUnderwater) {
            if (!actor.hidden) return flagCodes[27];
            if (hasFlag(actor, flagCodes[28])) return flagCodes[15];
            // For kinds in the range, any nonzero order selects flagCodes[16], and order zero
            // selects flagCodes[3].
            if (cat >= flagCodes[22] && cat <= flagCodes[23]) {
                return (actor.order != 0) ? flagCodes[16] : flagCodes[3];
            }
            if (actor.order == flagCodes[20] && actor.info.id <= flagCodes[25])
                return flagCodes[4];
            // The actor is non-null here, so readStat returns a real modifier count; a count of
            // zero for type flagCodes[14] ends the evaluation.
            if (readStat(actor, flagCodes[14]) == 0) return flagCodes[5];
            if (cat == flagCodes[12]) {
                // Both modifier types must be present; lacking either one gives flagCodes[6]
                // before the other modifier checks run.
                if (!hasFlag(actor, flagCodes[13]) || !hasFlag(actor, flagCodes[12])) return flagCodes[6];
                if (hasFlag(actor, flagCodes[26]) || hasFlag(actor, flagCodes[27])) {
                    if (!hasFlag(actor, flagCodes[15])) return flagCodes[8];
                    return flagCodes[17];
                }
                return flagCodes[7];
            }

            if (!hasFlag(actor, flagCodes[1]) || !hasFlag(actor, flagCodes[2])) return flagCodes[9];
            // Checks a count rather than mere presence: fewer than flagCodes[14] modifiers of type
            // flagCodes[13] returns flagCodes[10].
            if (readStat(actor, flagCodes[13]) < flagCodes[14]) return flagCodes[10];
            if (cat == flagCodes[26] && !hasFlag(actor, flagCodes[7])) return flagCodes[11];
            return flagCodes[17];
        }

        // Reached only when the branch above was skipped. The id test here uses <= flagCodes[25],
        // while isInBounds requires id strictly below that value.
        if (actor.info.rank < flagCodes[24] && actor.info.id <= flagCodes[25]) {
            return flagCodes[2];
        }
        return flagCodes[26];
    }

    public static boolean isInBounds(Task actor) {
        switch (opaqueFlag) {
            default:
        }
        // The kind must lie in 0..flagCodes[27] inclusive, and the id must be strictly below
        // flagCodes[25]; a null actor or null info counts as out of bounds.
        if (actor == null || actor.info == null || actor.info.kind < 0
                || actor.info.kind > flagCodes[27] || actor.info.id >= flagCodes[25])
            return flagCodes[13] != 0;
        return flagCodes[12] != 0;
    }

    public static String labelOf(int status) {
        switch (opaqueFlag) {
            default:
        }
        // Only codes 0 through 26 and 40 through 48 have labels. Any other code, such as 30, comes
        // back as its decimal text, "30".
        switch (status) {
            case 0:
                return label0;
            case 1:
                return label1;
            case 2:
                return label2;
            case 3:
                return label3;
            case 4:
                return label4;
            case 5:
                return label5;
            case 6:
                return label6;
            case 7:
                return label7;
            case 8:
                return label8;
            case 9:
                return label9;
            case 10:
                return label10;
            case 11:
                return label11;
            case 12:
                return label12;
            case 13:
                return label13;
            case 14:
                return label14;
            case 15:
                return label15;
            case 16:
                return label16;
            case 17:
                return label17;
            case 18:
                return label18;
            case 19:
                return label19;
            case 20:
                return label20;
            case 21:
                return label21;
            case 22:
                return label22;
            case 23:
                return label23;
            case 24:
                return label24;
            case 25:
                return label25;
            case 26:
                return label26;
            case 40:
                return label40;
            case 41:
                return label41;
            case 42:
                return label42;
            case 43:
                return label43;
            case 44:
                return label44;
            case 45:
                return label45;
            case 46:
                return label46;
            case 47:
                return label47;
            case 48:
                return label48;
            default:
                return "" + status;
        }
    }

    public static boolean isKnownType(short typeId) {
        switch (opaqueFlag) {
            default:
        }
        short[] ids = Settings2.blockedIds;
        // The scan starts at index flagCodes[13], not necessarily at 0. Entries that are zero or
        // negative are skipped and can never match, and an empty array gives the flagCodes[13]
        // boolean.
        for (int idx = flagCodes[13]; idx < ids.length; idx++) {
            if (ids[idx] <= 0) continue;
            if (typeId == ids[idx]) return flagCodes[12] != 0;
        }
        return flagCodes[13] != 0;
    }

    public static int statusOf(Task actor) {
        switch (opaqueFlag) {
            default:
        }
        // The checks run in order: null, bounds, then tier; a positive tier yields flagCodes[21]
        // even though the actor is in bounds.
        if (actor == null || actor.info == null) return flagCodes[13];
        if (!isInBounds(actor)) return flagCodes[30];
        if (actor.tier > 0) return flagCodes[21];
        return flagCodes[32];
    }

    public static int readStat(Task actor, int type) {
        switch (opaqueFlag) {
            default:
        }
        // A null actor yields flagCodes[13] instead of a count.
        if (actor == null) return flagCodes[13];
        return actor.countModifiers(type);
    }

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

    private static int[] flagCodes;

    private static String label22;

    private static String label23;

    private static String label24;

    private static String label25;

    private static String label26;

    private static String codeSource;

    private static String label40;

    private static String label41;

    private static String label42;

    private static String label43;

    private static String label44;

    private static String label45;

    private static String label46;

    private static String label47;

    private static String label48;

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        switch (opaqueFlag) {
            default:
        }
        int len = encoded.length - 2;
        byte[] plain = new byte[len];
        byte[] keyTable = {};
        int start = 0;

        for (int idx = 0; idx < len; idx++) {
            int raw = encoded[idx] & 255;
            // Each byte is unmasked in three steps: an XOR with idx * 13, an XOR with one key
            // entry chosen by (idx * 7 + 3) & 15, then a subtraction of another key entry chosen
            // by (idx + start) & 15. The trailing & 255 wraps the result back into byte range.
            raw = raw ^ ((idx * 13) & 255);
            raw = raw ^ (keyTable[(idx * 7 + 3) & 15] & 255);
            raw = raw - (keyTable[(idx + start) & 15] & 255) & 255;
            plain[idx] = (byte) raw;
        }
        int sum = 0;
        for (int k = 0; k < len; k++) {
            // A 16-bit rolling hash with base 31 over the decoded bytes; decoded bytes 1, 2 give 1
            // * 31 + 2 = 33.
            sum = (sum * 31 + (plain[k] & 255)) & 0xFFFF;
        }
        // The stored checksum is big-endian in the final two bytes.
        int stored = ((encoded[len] & 255) << 8) | (encoded[len + 1] & 255);
        if (sum != stored) return "";
        try {
            return new String(plain, start, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Assigns every label once, plus codeSource, which initCodes unpacks next; labelOf returns
     * these fields directly.
     */
    private static void initStrings() {
        switch (opaqueFlag) {
            default:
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
        codeSource = decodeString(new byte[] {});
    }

    /**
     * Player.useAltTime picks altTime over tickTime; evaluateAction compares item ids against this
     * value.
     */
    public static int currentTurn() {
        switch (opaqueFlag) {
            default:
        }
        if (Player.useAltTime) return Player.altTime;
        return Player.tickTime;
    }
}
