/*
 * Sorts Deal objects into integer status and action codes and answers yes/no questions about them,
 * reading every constant from numericTable. The static initializer first decodes the label strings
 * and encodedTable with decodeString, then initNumbers unpacks encodedTable into numericTable, so
 * that order must hold. computeAction and evaluateStatus walk ordered chains of checks on missing
 * stats, the dirty and enabled flags, time since lastUpdate, eligibility, tier, group and entry
 * kinds, and the first matching branch decides the result. Each boolean helper returns
 * numericTable[12] != 0 on a match and numericTable[13] != 0 otherwise. describeCode turns a code
 * into one of the decoded labels.
 */
package unnamed;

public final class ObfuscationHelper {
    /**
     * Filled once by initNumbers during class initialization. The methods read indices up to 32,
     * so the decoded text must yield at least 33 values, or an ArrayIndexOutOfBoundsException
     * follows.
     */
    private static int[] numericTable;
    /**
     * Decoded text set by initLabels and read only by initNumbers, which packs every four chars
     * into one int.
     */
    private static String encodedTable;
    private static int opaqueSeed;

    /**
     * Matches against entries 0 to 11, which are exactly the entries computeAction returns from
     * its tier, flag and group branches.
     */
    public static boolean isSpecialCode(int code) {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }

        if (code == numericTable[0]
                || code == numericTable[1]
                || code == numericTable[2]
                || code == numericTable[3]
                || code == numericTable[4]
                || code == numericTable[5]
                || code == numericTable[6]
                || code == numericTable[7]
                || code == numericTable[8]
                || code == numericTable[9]
                || code == numericTable[10]
                || code == numericTable[11]) {
            return numericTable[12] != 0;
        } else {
            return numericTable[13] != 0;
        }
    }

    // Unpacks the decoded table text into ints, four chars per value.
    private static void initNumbers() {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }

        String s = encodedTable;
        // Integer division drops a tail of one to three chars; for example, 134 chars give 33 ints
        // and the last two chars are ignored.
        int count = s.length() / 4;
        numericTable = new int[count];

        for (int index = 0; index < count; index++) {
            // Chars are shifted by 24, 16, 8 and 0 and ORed, so the pack is a clean big-endian int
            // only when each char is at most 0xFF; a wider char spills into the neighbouring byte.
            // For example, chars 0x00, 0x00, 0x01, 0x2C give 300.
            numericTable[index] =
                    (s.charAt(index * 4) << 24)
                            | (s.charAt(index * 4 + 1) << 16)
                            | (s.charAt(index * 4 + 2) << 8)
                            | s.charAt(index * 4 + 3);
        }
    }

    /**
     * The checks run in a fixed order and the first match wins, so a dirty deal reports entry 29
     * even if it is also enabled or recently updated.
     */
    public static int evaluateStatus(Deal deal, long now) {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }

        if ((deal == null) || (deal.stats == null)) {
            return numericTable[13];
        } else if (deal.dirty) {
            return numericTable[29];
        } else if (deal.enabled) {
            return numericTable[19];
        } else if ((now - deal.lastUpdate) < 5000L) {
            return numericTable[20];
        } else if (!isEligible(deal)) {
            return numericTable[30];
        } else if (!deal.hidden) {
            return numericTable[27];
        } else if (deal.group == numericTable[20]) {
            return numericTable[4];
        } else {
            return numericTable[31];
        }
    }

    /**
     * getPhase returns entry 32 only from its last branch, for an eligible deal whose position is
     * zero or below. If entry 13, 30 or 21 holds the same value, those cases also count as a
     * match.
     */
    public static boolean isSettled(Deal deal) {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }

        if (getPhase(deal) == numericTable[32]) {
            return numericTable[12] != 0;
        } else {
            return numericTable[13] != 0;
        }
    }

    /**
     * Entries 14 to 17 are the values computeAction returns for its position, flag, group and
     * out-of-band tier branches.
     */
    public static boolean isRetryCode(int code) {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }

        if (code == numericTable[14]
                || code == numericTable[15]
                || code == numericTable[16]
                || code == numericTable[17]) {
            return numericTable[12] != 0;
        } else {
            return numericTable[13] != 0;
        }
    }

    /**
     * A null deal takes the no-match path instead of throwing; otherwise the answer comes from
     * Deal.hasEntryWithKind.
     */
    public static boolean hasFlagSet(Deal deal, int flag) {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }

        if (deal != null && deal.hasEntryWithKind(flag)) {
            return numericTable[12] != 0;
        } else {
            return numericTable[13] != 0;
        }
    }

    /**
     * Branch order is significant: the position test comes before the blocked-id test, which comes
     * before the enabled and recent-update tests. Only a deal that passes all of these reaches the
     * tier cascade.
     */
    public static int computeAction(Deal deal, long now) {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }

        if ((deal == null) || (deal.stats == null)) {
            return numericTable[13];
        } else if ((deal.position > 0) && (deal.stats.kind < numericTable[18])) {
            return numericTable[14];
        } else if (isInKnownTable(deal.stats.id)) {
            return numericTable[0];
        } else if (deal.enabled) {
            return numericTable[19];
        } else if ((now - deal.lastUpdate) < 5000L) {
            return numericTable[20];
        } else {
            byte tier;

            // The assignment runs before the == test, so tier is set even when this first
            // comparison fails, and every later branch reuses it. As a byte it ranges from -128 to
            // 127.
            if (((tier = deal.stats.tier) == numericTable[21])
                    && (deal.stats.id < (currentTick() - numericTable[12]))) {
                return numericTable[1];
            } else if ((tier >= numericTable[15])
                    && ((tier < numericTable[22]) || (tier > numericTable[23]))) {
                return numericTable[17];
            } else if ((tier < numericTable[15]) && !Player.noUnderwater) {
                if ((deal.stats.kind < numericTable[24]) && (deal.stats.id <= numericTable[25])) {
                    return numericTable[2];
                } else {
                    return numericTable[26];
                }
            } else if (!deal.hidden) {
                return numericTable[27];
            } else if (hasFlagSet(deal, numericTable[28])) {
                return numericTable[15];
            } else if ((tier >= numericTable[22]) && (tier <= numericTable[23])) {
                if (deal.group != 0) {
                    return numericTable[16];
                } else {
                    return numericTable[3];
                }
            } else if ((deal.group == numericTable[20]) && (deal.stats.id <= numericTable[25])) {
                return numericTable[4];
            } else if (readValue(deal, numericTable[14]) == 0) {
                return numericTable[5];
            } else if (tier == numericTable[12]) {
                // Both flags must be present, then at least one of the two further flags, then
                // flag entry 15 must be absent to give entry 8.
                if ((hasFlagSet(deal, numericTable[13])) && (hasFlagSet(deal, numericTable[12]))) {
                    if (hasFlagSet(deal, numericTable[26]) || hasFlagSet(deal, numericTable[27])) {
                        if (!hasFlagSet(deal, numericTable[15])) {
                            return numericTable[8];
                        } else {
                            return numericTable[17];
                        }
                    } else {
                        return numericTable[7];
                    }
                } else {
                    return numericTable[6];
                }
            } else if ((hasFlagSet(deal, numericTable[1]))
                    && (hasFlagSet(deal, numericTable[2]))) {
                // The count of entries of the kind given by entry 13 is compared with entry 14,
                // and a count below it gives entry 10.
                if (readValue(deal, numericTable[13]) < numericTable[14]) {
                    return numericTable[10];
                } else if ((tier == numericTable[26]) && !hasFlagSet(deal, numericTable[7])) {
                    return numericTable[11];
                } else {
                    return numericTable[17];
                }
            } else {
                return numericTable[9];
            }
        }
    }

    /**
     * Eligibility requires both the deal and its stats, a tier from 0 to entry 27 inclusive, and
     * an id strictly below entry 25.
     */
    public static boolean isEligible(Deal deal) {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }

        if ((deal != null)
                && (deal.stats != null)
                && (deal.stats.tier >= 0)
                && (deal.stats.tier <= numericTable[27])
                && (deal.stats.id < numericTable[25])) {
            return numericTable[12] != 0;
        } else {
            return numericTable[13] != 0;
        }
    }

    /**
     * The cases use literal codes rather than table entries: 0 to 26 and 40 to 48 each return the
     * label with the matching number. Any other code, such as 30 or a negative one, falls back to
     * String.valueOf of the number.
     */
    public static String describeCode(int code) {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }

        switch (code) {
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
                return "".concat(String.valueOf(code));
        }
    }

    /**
     * The scan starts at the index held in entry 13. Slots holding zero or a negative value are
     * skipped, so an id of zero or below never matches.
     */
    public static boolean isInKnownTable(short id) {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }

        short[] blockedIds = Settings2.blockedIds;

        for (int i = numericTable[13]; i < blockedIds.length; i++) {
            if ((blockedIds[i] > 0) && (id == blockedIds[i])) {
                return numericTable[12] != 0;
            }
        }

        return numericTable[13] != 0;
    }

    /**
     * Returns entry 13 for a missing deal or stats, entry 30 when the deal is not eligible, entry
     * 21 for a positive position, and entry 32 otherwise.
     */
    public static int getPhase(Deal deal) {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }

        if ((deal == null) || (deal.stats == null)) {
            return numericTable[13];
        } else if (!isEligible(deal)) {
            return numericTable[30];
        } else if (deal.position > 0) {
            return numericTable[21];
        } else {
            return numericTable[32];
        }
    }

    /**
     * A null deal yields entry 13 instead of calling countKind.
     */
    public static int readValue(Deal deal, int index) {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }

        if (deal == null) {
            return numericTable[13];
        } else {
            return deal.countKind(index);
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] bytes) {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }

        // The input needs at least two bytes, because the last two carry the checksum rather than
        // payload.
        int n = bytes.length - 2;
        byte[] out = new byte[n];
        byte[] key = {};

        for (int j = 0; j < n; j++) {
            // Each byte is XORed with (j * 13) & 0xFF and a key byte at (j * 7 + 3) & 15, then
            // reduced by the key byte at j & 15 and masked back to 0 to 255. The & 15 index masks
            // cycle through a 16-byte key.
            out[j] =
                    (byte)
                            ((((bytes[j] & 0xFF) ^ ((j * 13) & 0xFF) ^ (key[(j * 7 + 3) & 15] & 0xFF))
                                            - (key[j & 15] & 0xFF))
                                    & 0xFF);
        }

        int hash = 0;

        for (int k = 0; k < n; k++) {
            // A rolling base-31 hash kept to 16 bits; for example, payload bytes 0x41 and 0x42
            // give 65 * 31 + 66 = 2081.
            hash = (hash * 31 + (out[k] & 0xFF)) & 0xFFFF;
        }

        // The stored checksum is big-endian in the two trailing bytes; for example, 2081 must
        // appear as 0x08 followed by 0x21.
        if (hash != (((bytes[n] & 0xFF) << 8) | (bytes[n + 1] & 0xFF))) {
            return "";
        } else {
            try {
                // The payload is read as UTF-8, and any exception from the conversion also yields
                // the empty-string result.
                return new String(out, 0, n, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Must run before initNumbers, which reads encodedTable; the static block keeps that order.
     */
    private static void initLabels() {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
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
        encodedTable = decodeString(new byte[] {});
    }

    /**
     * Read only by describeCode, which picks a label by the number in its name; there are no
     * labels 27 to 39.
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
     * Picks Player.altTime while Player.useAltTime is set and Player.tickTime otherwise;
     * computeAction compares stats.id against this value.
     */
    public static int currentTick() {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }

        if (Player.useAltTime) {
            return Player.altTime;
        } else {
            return Player.tickTime;
        }
    }

    static {
        initLabels();
        initNumbers();
    }
}
