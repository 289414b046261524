/*
 * Classifies game items into integer result codes and turns those codes back into text. A static
 * initializer first fills the message fields by decoding byte arrays, then packs one decoded
 * string into the codes table, so every public method depends on both steps having run and reads
 * its thresholds, flags and return values from codes by fixed index. In each boolean check the
 * matching branch returns codes[12] != 0 and the other branch returns codes[13] != 0. decideAction
 * runs an ordered chain of checks on an ItemState, reusing isInBounds, hasFlag, getWeight,
 * isInTable and currentTurn, and describeCode maps a result code to its message.
 */
package game8;

public final class BlockRules {
    /**
     * Built once by initCodes; every rule reads its constants from here by position, so reordering
     * the packed source string shifts the meaning of every index.
     */
    private static int[] codes;
    private static int guard;

    /**
     * Texts that describeCode returns for codes 0 to 26 and 40 to 48; numbers 27 to 39 have no
     * field, so they fall through to the switch default.
     */
    private static String message0;
    private static String message1;
    private static String message2;
    private static String message3;
    private static String message4;
    private static String message5;
    private static String message6;
    private static String message7;
    private static String message8;
    private static String message9;
    private static String message10;
    private static String message11;
    private static String message12;
    private static String message13;
    private static String message14;
    private static String message15;
    private static String message16;
    private static String message17;
    private static String message18;
    private static String message19;
    private static String message20;
    private static String message21;
    private static String message22;
    private static String message23;
    private static String message24;
    private static String message25;
    private static String message26;
    private static String message40;
    private static String message41;
    private static String message42;
    private static String message43;
    private static String message44;
    private static String message45;
    private static String message46;
    private static String message47;
    private static String message48;
    /**
     * Read only by initCodes; its length divided by four sets the size of codes.
     */
    private static String message_codeSource;

    static {
        // initTexts must run first because initCodes reads message_codeSource; in the other order
        // the source would still be null when it is read.
        initTexts();
        initCodes();
    }

    // Decodes an obfuscated string; returns "" when the trailing 16-bit checksum does not match.
    private static String decodeText(byte[] bytes) {
        if (guard != guard) {
            int value = guard;
        }
        // The last two bytes are a checksum, not payload, so len counts only the bytes that get
        // decoded.
        int len = bytes.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Each payload byte is XORed with a position mask (i * 13 cut to 8 bits) and the key
            // byte at (i * 7 + 3) & 0xF, then the key byte at i & 0xF is subtracted, all mod 256;
            // for i = 2 the mask is 26 and the key indexes are 1 and 2.
            decoded[i] = (byte) ((bytes[i] & 0xFF ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int sum = 0;
        for (int j = 0; j < len; j++) {
            // Rolling hash kept to 16 bits: each step multiplies by 31 and adds the byte, so
            // payload bytes 1, 2 give 1 and then 33.
            sum = (sum * 31 + (decoded[j] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is read high byte first; a mismatch yields an empty string instead
        // of throwing.
        if (sum != (((bytes[len] & 0xFF) << 8) | (bytes[len + 1] & 0xFF))) {
            return "";
        }
        try {
            // Any encoding failure also collapses to an empty string, so callers never see an
            // exception from here.
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initTexts() {
        if (guard != guard) {
            int value = guard;
        }
        // Each field is assigned once, in declaration order, with the code source decoded last.
        message0 = decodeText(new byte[] {});
        message1 = decodeText(new byte[] {});
        message2 = decodeText(new byte[] {});
        message3 = decodeText(new byte[] {});
        message4 = decodeText(new byte[] {});
        message5 = decodeText(new byte[] {});
        message6 = decodeText(new byte[] {});
        message7 = decodeText(new byte[] {});
        message8 = decodeText(new byte[] {});
        message9 = decodeText(new byte[] {});
        message10 = decodeText(new byte[] {});
        message11 = decodeText(new byte[] {});
        message12 = decodeText(new byte[] {});
        message13 = decodeText(new byte[] {});
        message14 = decodeText(new byte[] {});
        message15 = decodeText(new byte[] {});
        message16 = decodeText(new byte[] {});
        message17 = decodeText(new byte[] {});
        message18 = decodeText(new byte[] {});
        message19 = decodeText(new byte[] {});
        message20 = decodeText(new byte[] {});
        message21 = decodeText(new byte[] {});
        message22 = decodeText(new byte[] {});
        message23 = decodeText(new byte[] {});
        message24 = decodeText(new byte[] {});
        message25 = decodeText(new byte[] {});
        message26 = decodeText(new byte[] {});
        message40 = decodeText(new byte[] {});
        message41 = decodeText(new byte[] {});
        message42 = decodeText(new byte[] {});
        message43 = decodeText(new byte[] {});
        message44 = decodeText(new byte[] {});
        message45 = decodeText(new byte[] {});
        message46 = decodeText(new byte[] {});
        message47 = decodeText(new byte[] {});
        message48 = decodeText(new byte[] {});
        message_codeSource = decodeText(new byte[] {});
    }

    // Packs every four chars of the decoded source string into one int.
    private static void initCodes() {
        if (guard != guard) {
            int value = guard;
        }
        String source = message_codeSource;
        // Characters past the last full group of four are dropped: a length of 10 gives two ints.
        int count = source.length() / 4;
        codes = new int[count];
        for (int i = 0; i < count; i++) {
            // The four chars are shifted by 24, 16, 8 and 0 and ORed; nothing masks them, so a
            // char above 0xFF spills into the neighbouring slot. Chars 0, 0, 1, 2 give 258.
            codes[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
        }
    }

    public static int currentTurn() {
        if (guard != guard) {
            int value = guard;
        }
        // Player.useAltTime picks altTime over tickTime; decideAction compares item ids against
        // this value.
        if (Player.useAltTime) {
            return Player.altTime;
        }
        return Player.tickTime;
    }

    public static boolean isInBounds(ItemState item) {
        if (guard != guard) {
            int value = guard;
        }
        // A missing item or item info takes the same result as an out-of-range item.
        if (item == null || item.info == null) {
            return codes[13] != 0;
        }
        // Level must lie in 0..codes[27] inclusive and id must be strictly below codes[25];
        // decideAction later uses id <= codes[25], so the two limits differ at exactly codes[25].
        if (item.info.level >= 0 && item.info.level <= codes[27] && item.info.id < codes[25]) {
            return codes[12] != 0;
        }
        return codes[13] != 0;
    }

    public static int getPhase(ItemState item) {
        if (guard != guard) {
            int value = guard;
        }
        // Here the null case returns the codes[13] entry itself rather than a boolean.
        if (item == null || item.info == null) {
            return codes[13];
        }
        // Bounds are checked before row, so an out-of-range item with row > 0 still gets
        // codes[30].
        if (!isInBounds(item)) {
            return codes[30];
        }
        if (item.row > 0) {
            return codes[21];
        }
        return codes[32];
    }

    public static boolean hasFlag(ItemState item, int flag) {
        if (guard != guard) {
            int value = guard;
        }
        // A null item takes the false branch without calling containsKind.
        if (item != null && item.containsKind(flag)) {
            return codes[12] != 0;
        }
        return codes[13] != 0;
    }

    public static int getWeight(ItemState item, int index) {
        if (guard != guard) {
            int value = guard;
        }
        if (item == null) {
            // A null item gets codes[13] instead of a countKind call.
            return codes[13];
        }
        return item.countKind(index);
    }

    public static boolean isInTable(short kind) {
        if (guard != guard) {
            int value = guard;
        }
        // The blocked id array is read fresh on each call; the scan starts at index codes[13].
        short[] blocked = ai.blockedIds;
        for (int i = codes[13]; i < blocked.length; i++) {
            // Entries of zero or below never match, so a kind of zero or less is never reported as
            // blocked.
            if (blocked[i] > 0 && kind == blocked[i]) {
                return codes[12] != 0;
            }
        }
        return codes[13] != 0;
    }

    public static boolean isWarningCode(int code) {
        if (guard != guard) {
            int value = guard;
        }
        // codes[14] to codes[17] count as warnings; decideAction returns each of these from some
        // branch.
        if (code == codes[14] || code == codes[15] || code == codes[16]) {
            return codes[12] != 0;
        }
        if (code == codes[17]) {
            return codes[12] != 0;
        }
        return codes[13] != 0;
    }

    public static boolean isTerminalCode(int code) {
        if (guard != guard) {
            int value = guard;
        }
        // codes[0] to codes[11] count as terminal; decideAction returns most of its results from
        // this range.
        if (code == codes[0]) {
            return codes[12] != 0;
        }
        if (code == codes[1]) {
            return codes[12] != 0;
        }
        if (code == codes[2]) {
            return codes[12] != 0;
        }
        if (code == codes[3]) {
            return codes[12] != 0;
        }
        if (code == codes[4]) {
            return codes[12] != 0;
        }
        if (code == codes[5]) {
            return codes[12] != 0;
        }
        if (code == codes[6]) {
            return codes[12] != 0;
        }
        if (code == codes[7]) {
            return codes[12] != 0;
        }
        if (code == codes[8]) {
            return codes[12] != 0;
        }
        if (code == codes[9]) {
            return codes[12] != 0;
        }
        if (code == codes[10]) {
            return codes[12] != 0;
        }
        if (code == codes[11]) {
            return codes[12] != 0;
        }
        return codes[13] != 0;
    }

    public static boolean hasPendingAction(ItemState item) {
        if (guard != guard) {
            int value = guard;
        }
        // True only when getPhase yields the same value as codes[32], the result for an in-bounds
        // item with row of zero or less.
        if (getPhase(item) == codes[32]) {
            return codes[12] != 0;
        }
        return codes[13] != 0;
    }

    public static int checkStatus(ItemState item, long now) {
        if (guard != guard) {
            int value = guard;
        }
        if (item == null || item.info == null) {
            return codes[13];
        }
        // The order matters: flagEp wins over flagEq, and both win over the timing, bounds and
        // flagEr checks.
        if (item.flagEp) {
            return codes[29];
        }
        if (item.flagEq) {
            return codes[19];
        }
        // True for any time before expiry (negative difference) and for under five seconds after:
        // with expireMillis 10000, now 14000 gives 4000 and codes[20]; now 15000 gives 5000 and
        // falls through.
        if (now - item.expireMillis < 5000L) {
            return codes[20];
        }
        if (!isInBounds(item)) {
            return codes[30];
        }
        if (!item.flagEr) {
            return codes[27];
        }
        // counter is compared against codes[20], the same entry returned above for the
        // recent-expiry case.
        if (item.counter == codes[20]) {
            return codes[4];
        }
        return codes[31];
    }

    public static int decideAction(ItemState item, long now) {
        if (guard != guard) {
            int value = guard;
        }
        // The checks run in a fixed order and the first match decides, so moving one check changes
        // the result for every item it used to shadow.
        if (item == null || item.info == null) {
            return codes[13];
        }
        // A low-rarity item with row > 0 returns before the blocked-id table is even consulted.
        if (item.row > 0 && item.info.rarity < codes[18]) {
            return codes[14];
        }
        if (isInTable(item.info.id)) {
            return codes[0];
        }
        if (item.flagEq) {
            return codes[19];
        }
        if (now - item.expireMillis < 5000L) {
            return codes[20];
        }
        // Matches only at level codes[21] and an id below currentTurn() - codes[12].
        if (item.info.level == codes[21] && item.info.id < currentTurn() - codes[12]) {
            return codes[1];
        }
        // Levels from codes[15] up that lie outside codes[22]..codes[23] end here, so the range
        // check further down only sees in-range levels or levels below codes[15].
        if (item.info.level >= codes[15] && (item.info.level < codes[22] || item.info.level > codes[23])) {
            return codes[17];
        }
        // When Player.noUnderwater is true, low-level items skip this block and go on to the
        // flagEr check.
        if (item.info.level < codes[15] && !Player.noUnderwater) {
            if (item.info.rarity < codes[24] && item.info.id <= codes[25]) {
                return codes[2];
            }
            return codes[26];
        }
        if (!item.flagEr) {
            return codes[27];
        }
        if (hasFlag(item, codes[28])) {
            return codes[15];
        }
        // The range is inclusive at both ends; a nonzero counter picks codes[16] over codes[3].
        if (item.info.level >= codes[22] && item.info.level <= codes[23]) {
            if (item.counter != 0) {
                return codes[16];
            }
            return codes[3];
        }
        if (item.counter == codes[20] && item.info.id <= codes[25]) {
            return codes[4];
        }
        // A zero weight for kind codes[14] ends the chain before any level-specific flag tests.
        if (getWeight(item, codes[14]) == 0) {
            return codes[5];
        }
        if (item.info.level == codes[12]) {
            // Flags codes[13] and codes[12] must both be present; then either codes[26] or
            // codes[27] is needed, and codes[15] on top turns the result into codes[17].
            if (hasFlag(item, codes[13]) && hasFlag(item, codes[12])) {
                if (hasFlag(item, codes[26]) || hasFlag(item, codes[27])) {
                    if (hasFlag(item, codes[15])) {
                        return codes[17];
                    }
                    return codes[8];
                }
                return codes[7];
            }
            return codes[6];
        }
        // Items with both flags codes[1] and codes[2] are split by weight first, then by level and
        // flag codes[7]; everything else gets codes[9].
        if (hasFlag(item, codes[1]) && hasFlag(item, codes[2])) {
            if (getWeight(item, codes[13]) < codes[14]) {
                return codes[10];
            }
            if (item.info.level == codes[26] && !hasFlag(item, codes[7])) {
                return codes[11];
            }
            return codes[17];
        }
        return codes[9];
    }

    public static String describeCode(int code) {
        if (guard != guard) {
            int value = guard;
        }
        // The cases are literal numbers, not entries of codes, so a result from decideAction maps
        // to text only if its value equals one of them.
        switch (code) {
            case 0:
                return message0;
            case 1:
                return message1;
            case 2:
                return message2;
            case 3:
                return message3;
            case 4:
                return message4;
            case 5:
                return message5;
            case 6:
                return message6;
            case 7:
                return message7;
            case 8:
                return message8;
            case 9:
                return message9;
            case 10:
                return message10;
            case 11:
                return message11;
            case 12:
                return message12;
            case 13:
                return message13;
            case 14:
                return message14;
            case 15:
                return message15;
            case 16:
                return message16;
            case 17:
                return message17;
            case 18:
                return message18;
            case 19:
                return message19;
            case 20:
                return message20;
            case 21:
                return message21;
            case 22:
                return message22;
            case 23:
                return message23;
            case 24:
                return message24;
            case 25:
                return message25;
            case 26:
                return message26;
            case 40:
                return message40;
            case 41:
                return message41;
            case 42:
                return message42;
            case 43:
                return message43;
            case 44:
                return message44;
            case 45:
                return message45;
            case 46:
                return message46;
            case 47:
                return message47;
            case 48:
                return message48;
            default:
                // Unlisted codes come back as their decimal text: 30 gives "30".
                return "".concat(String.valueOf(code));
        }
    }
}
