/*
 * Classifies Booking objects into integer status codes and maps text ids to decoded strings. All
 * codes and thresholds come from constantTable. The static block builds that table by first
 * decoding the texts and intTableSource, then packing intTableSource four chars per int, and every
 * public method depends on that order. checkStatus and classifyStatus each run an ordered chain of
 * tests where the first match wins, built from isInBounds, hasFlag, getValue, isKnownId and
 * currentFrame. The boolean helpers pick entry 12 or entry 13 of the table and report whether the
 * picked entry is nonzero.
 */
package game6;

public final class StatusCodes {
    private static int[] constantTable;

    private static String text0;
    private static String text1;
    private static String text2;
    private static String text3;
    private static String text4;
    private static String text5;
    private static String text6;
    private static String text7;
    private static String text8;
    private static String text9;
    private static String text10;
    private static String text11;
    private static String text12;
    private static String text13;
    private static String text14;
    private static String text15;
    private static String text16;
    private static String text17;
    private static String text18;
    private static String text19;
    private static String text20;
    private static String text21;
    private static String text22;
    private static String text23;
    private static String text24;
    private static String text25;
    private static String text26;
    private static String text40;
    private static String text41;
    private static String text42;
    private static String text43;
    private static String text44;
    private static String text45;
    private static String text46;
    private static String text47;
    private static String text48;
    private static String intTableSource;
    private static int opaqueValue;

    static {
        initTexts();
        initIntTable();
    }

    /**
     * True when code equals any of table entries 0 through 11.
     */
    public static boolean isCodeInGroupA(int code) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        return ( (code == constantTable[0] || code == constantTable[1] || code == constantTable[2] || code == constantTable[3] || code == constantTable[4] || code == constantTable[5] || code == constantTable[6] || code == constantTable[7] || code == constantTable[8] || code == constantTable[9] || code == constantTable[10] || code == constantTable[11]) ? constantTable[12] : constantTable[13] ) != 0;
    }

    // Packs every four chars of the decoded source into one int.
    private static void initIntTable() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // Reads intTableSource, so initTexts must have run first; trailing chars past a multiple
        // of four are dropped.
        String bytes = intTableSource;
        int len = bytes.length() / 4;
        constantTable = new int[len];
        for (int i = 0; i < len; i++) {
            constantTable[i] = (bytes.charAt(i * 4) << 24) |
                               (bytes.charAt(i * 4 + 1) << 16) |
                               (bytes.charAt(i * 4 + 2) << 8) |
                               (bytes.charAt(i * 4 + 3));
        }
    }

    /**
     * Returns the code for the first test that holds, in this order: missing booking or info,
     * copied, enabled, recently ended, out of bounds, flagC unset, then a level match, and
     * otherwise entry 31.
     */
    public static int checkStatus(Booking b, long currentTime) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        if (b == null || b.info == null) {
            return constantTable[13];
        }
        if (b.copied) {
            return constantTable[29];
        }
        if (b.enabled) {
            return constantTable[19];
        }
        // Also true when endMillis lies after currentTime, since the difference is then negative;
        // with endMillis 10000 and currentTime 12000 the gap is 2000, so entry 20 is returned.
        if (currentTime - b.endMillis < 5000L) {
            return constantTable[20];
        }
        if (!isInBounds(b)) {
            return constantTable[30];
        }
        if (!b.flagC) {
            return constantTable[27];
        }
        // Compares the booking's own level, not info.level, which is the value isInBounds checks.
        if (b.level == constantTable[20]) {
            return constantTable[4];
        }
        return constantTable[31];
    }

    public static boolean isIdle(Booking booking) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // True only when getKind returns entry 32, its fall-through result.
        return ( (getKind(booking) == constantTable[32]) ? constantTable[12] : constantTable[13] ) != 0;
    }

    public static boolean isCodeInGroupB(int code) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // True when code equals any of table entries 14 through 17.
        return ( (code == constantTable[14] || code == constantTable[15] || code == constantTable[16] || code == constantTable[17]) ? constantTable[12] : constantTable[13] ) != 0;
    }

    public static boolean hasFlag(Booking booking, int type) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // A null booking counts as lacking every type, so callers need not check for null first.
        return ( (booking != null && booking.containsType(type)) ? constantTable[12] : constantTable[13] ) != 0;
    }

    /**
     * Works like checkStatus but with more tests; the first test that holds decides the code, so
     * moving a test changes which bookings reach the later ones.
     */
    public static int classifyStatus(Booking booking, long time) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        byte code;
        if (booking == null || booking.info == null) {
            return constantTable[13];
        }
        // A staged booking whose info.rank is below entry 18 is classified before the blocked-id,
        // enabled and timing checks.
        if (booking.stage > 0 && booking.info.rank < constantTable[18]) {
            return constantTable[14];
        }
        // info.code serves as the id looked up in Settings2.blockedIds.
        if (isKnownId(booking.info.code)) {
            return constantTable[0];
        }
        if (booking.enabled) {
            return constantTable[19];
        }
        // Uses the same five-second window as checkStatus, measured from the passed time.
        if (time - booking.endMillis < 5000L) {
            return constantTable[20];
        }
        // code caches info.level as a byte for the rest of the chain; when it equals entry 21 and
        // info.code is below currentFrame minus entry 12, entry 1 wins, otherwise the chain
        // continues.
        if ((code = booking.info.level) == constantTable[21]) {
            if (booking.info.code < currentFrame() - constantTable[12]) {
                return constantTable[1];
            }
        }
        // Levels at or above entry 15 that fall outside the range from entry 22 to entry 23 end
        // here; levels inside that range go on to the range test further down.
        if (code >= constantTable[15] && (code < constantTable[22] || code > constantTable[23])) {
            return constantTable[17];
        }
        // Only reached for levels below entry 15, and skipped when Player.noUnderwater is set; a
        // rank or info.code over its threshold then chooses entry 26, else entry 2.
        if (code < constantTable[15] && !Player.noUnderwater) {
            return (booking.info.rank >= constantTable[24] || booking.info.code > constantTable[25]) ? constantTable[26] : constantTable[2];
        }
        if (!booking.flagC) {
            return constantTable[27];
        }
        // Past this point the chain only continues for bookings without the type in entry 28.
        if (hasFlag(booking, constantTable[28])) {
            return constantTable[15];
        }
        // Levels in the range from entry 22 to entry 23 end here, split by whether the booking's
        // own level is zero.
        if (code >= constantTable[22] && code <= constantTable[23]) {
            return booking.level != 0 ? constantTable[16] : constantTable[3];
        }
        if (booking.level == constantTable[20] && booking.info.code <= constantTable[25]) {
            return constantTable[4];
        }
        // getValue counts items of the given type, so zero means no item of the type in entry 14
        // is present.
        if (getValue(booking, constantTable[14]) == 0) {
            return constantTable[5];
        }
        // For this level, the types in entries 13 and 12 must both be present, else entry 6; then
        // the type in 26 or 27 leads to entry 17 or 8 depending on the type in 15, and otherwise
        // entry 7.
        if (code == constantTable[12]) {
            if (!(hasFlag(booking, constantTable[13]) && hasFlag(booking, constantTable[12]))) {
                return constantTable[6];
            }
            if (hasFlag(booking, constantTable[26]) || hasFlag(booking, constantTable[27])) {
                return hasFlag(booking, constantTable[15]) ? constantTable[17] : constantTable[8];
            }
            return constantTable[7];
        }
        // Other levels need the types in entries 1 and 2 both, and a count of the type in entry 13
        // of at least entry 14, before the final level test.
        if (!(hasFlag(booking, constantTable[1]) && hasFlag(booking, constantTable[2]))) {
            return constantTable[9];
        }
        if (getValue(booking, constantTable[13]) < constantTable[14]) {
            return constantTable[10];
        }
        if (code == constantTable[26]) {
            return hasFlag(booking, constantTable[7]) ? constantTable[17] : constantTable[11];
        }
        // Fall-through code, shared with the out-of-range level case above.
        return constantTable[17];
    }

    private static void initTexts() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // Each id's text is decoded once here and reused by getText; intTableSource is decoded
        // last and feeds initIntTable.
        text0 = decodeText(new byte[]{});
        text1 = decodeText(new byte[]{});
        text2 = decodeText(new byte[]{});
        text3 = decodeText(new byte[]{});
        text4 = decodeText(new byte[]{});
        text5 = decodeText(new byte[]{});
        text6 = decodeText(new byte[]{});
        text7 = decodeText(new byte[]{});
        text8 = decodeText(new byte[]{});
        text9 = decodeText(new byte[]{});
        text10 = decodeText(new byte[]{});
        text11 = decodeText(new byte[]{});
        text12 = decodeText(new byte[]{});
        text13 = decodeText(new byte[]{});
        text14 = decodeText(new byte[]{});
        text15 = decodeText(new byte[]{});
        text16 = decodeText(new byte[]{});
        text17 = decodeText(new byte[]{});
        text18 = decodeText(new byte[]{});
        text19 = decodeText(new byte[]{});
        text20 = decodeText(new byte[]{});
        text21 = decodeText(new byte[]{});
        text22 = decodeText(new byte[]{});
        text23 = decodeText(new byte[]{});
        text24 = decodeText(new byte[]{});
        text25 = decodeText(new byte[]{});
        text26 = decodeText(new byte[]{});
        text40 = decodeText(new byte[]{});
        text41 = decodeText(new byte[]{});
        text42 = decodeText(new byte[]{});
        text43 = decodeText(new byte[]{});
        text44 = decodeText(new byte[]{});
        text45 = decodeText(new byte[]{});
        text46 = decodeText(new byte[]{});
        text47 = decodeText(new byte[]{});
        text48 = decodeText(new byte[]{});
        intTableSource = decodeText(new byte[]{});
    }

    public static int currentFrame() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // The flag is read on every call, so switching Player.useAltTime takes effect at once.
        return ( (Player.useAltTime) ? Player.altTime : Player.tickTime );
    }

    /**
     * Ids 0 to 26 and 40 to 48 return their decoded texts; any other id, including 27 to 39 and
     * negatives, returns its decimal form, so 30 gives "30".
     */
    public static String getText(int id) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        switch (id) {
            case 0:
                return text0;
            case 1:
                return text1;
            case 2:
                return text2;
            case 3:
                return text3;
            case 4:
                return text4;
            case 5:
                return text5;
            case 6:
                return text6;
            case 7:
                return text7;
            case 8:
                return text8;
            case 9:
                return text9;
            case 10:
                return text10;
            case 11:
                return text11;
            case 12:
                return text12;
            case 13:
                return text13;
            case 14:
                return text14;
            case 15:
                return text15;
            case 16:
                return text16;
            case 17:
                return text17;
            case 18:
                return text18;
            case 19:
                return text19;
            case 20:
                return text20;
            case 21:
                return text21;
            case 22:
                return text22;
            case 23:
                return text23;
            case 24:
                return text24;
            case 25:
                return text25;
            case 26:
                return text26;
            case 40:
                return text40;
            case 41:
                return text41;
            case 42:
                return text42;
            case 43:
                return text43;
            case 44:
                return text44;
            case 45:
                return text45;
            case 46:
                return text46;
            case 47:
                return text47;
            case 48:
                return text48;
        }
        return "".concat(String.valueOf(id));
    }

    public static boolean isKnownId(short id) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // Entries at or below zero are skipped, so only positive ids can match; the scan starts at
        // the index held in entry 13 and stops at the first hit.
        short[] registry = Settings2.blockedIds;
        for (int i = constantTable[13]; i < registry.length; i++) {
            if (registry[i] > 0 && id == registry[i]) {
                return ( constantTable[12] ) != 0;
            }
        }
        return ( constantTable[13] ) != 0;
    }

    public static int getKind(Booking entry) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        if (entry == null || entry.info == null) {
            return constantTable[13];
        }
        // Bounds are checked before stage, so an out-of-bounds staged booking reports entry 30,
        // not entry 21.
        if (!isInBounds(entry)) {
            return constantTable[30];
        }
        if (entry.stage > 0) {
            return constantTable[21];
        }
        return constantTable[32];
    }

    public static boolean isInBounds(Booking entry) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // A null booking or info counts as out of bounds; info.level must lie between 0 and entry
        // 27 inclusive, and info.code must be strictly below entry 25.
        return ( (entry != null && entry.info != null && entry.info.level >= 0 && entry.info.level <= constantTable[27] && entry.info.code < constantTable[25]) ? constantTable[12] : constantTable[13] ) != 0;
    }

    public static int getValue(Booking entry, int type) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // A null booking yields entry 13 instead of calling countType.
        if (entry == null) {
            return constantTable[13];
        }
        return entry.countType(type);
    }

    // Decodes an encrypted string; the last two bytes hold a checksum of the result.
    private static String decodeText(byte[] bytes) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // Same decoder as in Body: XOR with i times 13 and a key byte, subtract a second key byte,
        // then verify a 16-bit base-31 hash; a mismatch or a UTF-8 decoding failure returns an
        // empty string.
        int dataLength = bytes.length - 2;
        byte[] data = new byte[dataLength];
        byte[] key = new byte[]{};
        for (int i = 0; i < dataLength; i++) {
            data[i] = (byte) (((bytes[i] & 0xFF)
                    ^ ((i * 0xD) & 0xFF)
                    ^ (key[(i * 0x7 + 0x3) & 0xF] & 0xFF))
                    - (key[i & 0xF] & 0xFF) & 0xFF);
        }

        int crc = 0;
        for (int i = 0; i < dataLength; i++) {
            crc = (crc * 0x1F + (data[i] & 0xFF)) & 0xFFFF;
        }
        int crcCheck = ((bytes[dataLength] & 0xFF) << 8) | (bytes[dataLength + 1] & 0xFF);
        if (crc != crcCheck) {
            return "";
        }

        try {
            return new String(data, 0, dataLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
