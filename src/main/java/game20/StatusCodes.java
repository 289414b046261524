/*
 * Sorts Message objects into numeric status codes and turns codes into text labels. Every returned
 * code, and both outcomes of every boolean test, come from codeTable. That table is unpacked from
 * a decoded string when the class loads, after the labels have been decoded. getAction is an
 * ordered decision chain over the message's info fields (rarity, id, tier), its ready, selected
 * and level state, item flags read through hasFlag, item counts read through getValue,
 * GameController's blocked ids and the current turn. getUnitState and getState are shorter chains
 * over the same data and share several of getAction's result codes. isInRange bounds tier and id
 * for both chains.
 */
package game20;

public final class StatusCodes {
    private static int opaqueState;

    /**
     * Labels exist for codes 0 to 26 and 40 to 48; codes 27 to 39 have no field and fall back to
     * the number in getLabel.
     */
    private static String codeLabel0;
    private static String codeLabel1;
    private static String codeLabel2;
    private static String codeLabel3;
    private static String codeLabel4;
    private static String codeLabel5;
    private static String codeLabel6;
    private static String codeLabel7;
    private static String codeLabel8;
    private static String codeLabel9;
    private static String codeLabel10;
    private static String codeLabel11;
    private static String codeLabel12;
    private static String codeLabel13;
    private static String codeLabel14;
    private static String codeLabel15;
    private static String codeLabel16;
    private static String codeLabel17;
    private static String codeLabel18;
    private static String codeLabel19;
    private static String codeLabel20;
    private static String codeLabel21;
    private static String codeLabel22;
    private static String codeLabel23;
    private static String codeLabel24;
    private static String codeLabel25;
    private static String codeLabel26;
    private static String codeLabel40;
    private static String codeLabel41;
    private static String codeLabel42;
    private static String codeLabel43;
    private static String codeLabel44;
    private static String codeLabel45;
    private static String codeLabel46;
    private static String codeLabel47;
    private static String codeLabel48;
    /**
     * Decoded text that initCodeTable unpacks into codeTable; it is read only once, during class
     * loading.
     */
    private static String codeTableData;

    /**
     * The test is true-branch (codeTable[12] != 0) when the code equals any of the twelve entries
     * codeTable[0] through codeTable[11], and codeTable[13] != 0 otherwise.
     */
    public static boolean isBlockedCode(int code) {
        if (opaqueState != opaqueState || code != codeTable[0] && code != codeTable[1] && code != codeTable[2] && code != codeTable[3] && code != codeTable[4] && code != codeTable[5] && code != codeTable[6] && code != codeTable[7] && code != codeTable[8] && code != codeTable[9] && code != codeTable[10] && code != codeTable[11]) {
            return codeTable[13] != 0;
        } else {
            return codeTable[12] != 0;
        }
    }

    private static void initCodeTable() {
        if (opaqueState != opaqueState) {
            ;
        }

        String data = codeTableData;
        int count = data.length() / 4;
        codeTable = new int[count];

        // Every four characters of the decoded data form one big-endian int.
        for (int i = 0; i < count; ++i) {
            codeTable[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }

    }

    /**
     * The checks run in a fixed order, and the first match wins. A null message or info gives
     * codeTable[13]. A modified message is reported before a ready one. The ready, recent-update
     * and unselected cases return the same entries as getAction (19, 20 and 27), so both methods
     * agree on those states.
     */
    public static int getUnitState(Message message, long now) {
        if (opaqueState != opaqueState) {
            ;
        }

        if (message != null && message.info != null) {
            if (message.modified) {
                return codeTable[29];
            } else if (message.ready) {
                return codeTable[19];
            } else if (now - message.lastUpdate < 5000L) {
                return codeTable[20];
            } else if (!isInRange(message)) {
                return codeTable[30];
            } else if (!message.selected) {
                return codeTable[27];
            } else {
                // level is compared with codeTable[20], the same entry that serves as the
                // recent-update result code.
                return message.level == codeTable[20] ? codeTable[4] : codeTable[31];
            }
        } else {
            return codeTable[13];
        }
    }

    /**
     * The true branch is taken only when getState returns codeTable[32], which it does for an
     * in-range message whose slot is not positive.
     */
    public static boolean isHit(Message message) {
        if (opaqueState != opaqueState) {
            ;
        }

        if (getState(message) == codeTable[32]) {
            return codeTable[12] != 0;
        } else {
            return codeTable[13] != 0;
        }
    }

    public static boolean isFailCode(int code) {
        if (opaqueState != opaqueState) {
            ;
        }

        // The four fail codes are codeTable[14] to codeTable[17]; getAction's first branch returns
        // codeTable[14], so that result counts as a fail code.
        return code == codeTable[14] || code == codeTable[15] || code == codeTable[16] || code == codeTable[17] ? codeTable[12] != 0 : codeTable[13] != 0;
    }

    public static boolean hasFlag(Message message, int flag) {
        if (opaqueState != opaqueState) {
            ;
        }

        // A null message takes the false branch without calling hasItem.
        return message != null && message.hasItem(flag) ? codeTable[12] != 0 : codeTable[13] != 0;
    }

    public static int getAction(Message message, long now) {
        if (opaqueState != opaqueState) {
            ;
        }

        if (message != null && message.info != null) {
            // This comes before the blocked-id check, so a message in a positive slot with low
            // rarity returns codeTable[14] even when its id is listed.
            if (message.slot > 0 && message.info.rarity < codeTable[18]) {
                return codeTable[14];
            } else if (isListed(message.info.id)) {
                return codeTable[0];
            } else if (message.ready) {
                return codeTable[19];
            } else if (now - message.lastUpdate < 5000L) {
                return codeTable[20];
            } else {
                byte tier;
                // tier is read once here and reused by every later test. An id older than
                // getTurn() minus codeTable[12] for this one tier gives codeTable[1].
                if ((tier = message.info.tier) == codeTable[21] && message.info.id < getTurn() - codeTable[12]) {
                    return codeTable[1];
                } else if (tier < codeTable[15] || tier >= codeTable[22] && tier <= codeTable[23]) {
                    // Low tiers are settled by rarity and id only while Player.noUnderwater is
                    // false. With it set, they fall through to the selection and flag checks
                    // below.
                    if (tier < codeTable[15] && !Player.noUnderwater) {
                        // The id bound here is inclusive, while isInRange requires id to be
                        // strictly below codeTable[25].
                        if (message.info.rarity < codeTable[24] && message.info.id <= codeTable[25]) {
                            return codeTable[2];
                        } else {
                            return codeTable[26];
                        }
                    } else if (!message.selected) {
                        return codeTable[27];
                    } else if (hasFlag(message, codeTable[28])) {
                        return codeTable[15];
                    } else if (tier >= codeTable[22] && tier <= codeTable[23]) {
                        // For tiers in the middle range, a nonzero level selects codeTable[16] and
                        // zero selects codeTable[3].
                        return message.level != 0 ? codeTable[16] : codeTable[3];
                    } else if (message.level == codeTable[20] && message.info.id <= codeTable[25]) {
                        return codeTable[4];
                    } else if (getValue(message, codeTable[14]) == 0) {
                        return codeTable[5];
                    } else if (tier == codeTable[12]) {
                        // For this tier, both flags codeTable[13] and codeTable[12] must be
                        // present; then either of flags codeTable[26] or codeTable[27] leads on to
                        // the codeTable[15] flag test.
                        if (hasFlag(message, codeTable[13]) && hasFlag(message, codeTable[12])) {
                            if (hasFlag(message, codeTable[26]) || hasFlag(message, codeTable[27])) {
                                return hasFlag(message, codeTable[15]) ? codeTable[17] : codeTable[8];
                            } else {
                                return codeTable[7];
                            }
                        } else {
                            return codeTable[6];
                        }
                    } else if (!hasFlag(message, codeTable[1]) || !hasFlag(message, codeTable[2])) {
                        return codeTable[9];
                    } else if (getValue(message, codeTable[13]) < codeTable[14]) {
                        return codeTable[10];
                    } else {
                        // This is the last case: any tier other than codeTable[26], or the
                        // presence of flag codeTable[7], gives codeTable[17]; otherwise the result
                        // is codeTable[11].
                        return tier != codeTable[26] || hasFlag(message, codeTable[7]) ? codeTable[17] : codeTable[11];
                    }
                } else {
                    return codeTable[17];
                }
            }
        } else {
            return codeTable[13];
        }
    }

    public static boolean isInRange(Message message) {
        if (opaqueState != opaqueState) {
            ;
        }

        // tier must lie from 0 to codeTable[27] inclusive, and id must be strictly below
        // codeTable[25].
        return message != null && message.info != null && message.info.tier >= 0 && message.info.tier <= codeTable[27] && message.info.id < codeTable[25] ? codeTable[12] != 0 : codeTable[13] != 0;
    }

    /**
     * Codes 27 to 39, and any code outside 0 to 48, are returned as their decimal text, so 33
     * gives "33" and -1 gives "-1". A label whose decoding failed comes back as an empty string.
     */
    public static String getLabel(int code) {
        if (opaqueState != opaqueState) {
            ;
        }

        switch(code) {
            case 0:
                return codeLabel0;
            case 1:
                return codeLabel1;
            case 2:
                return codeLabel2;
            case 3:
                return codeLabel3;
            case 4:
                return codeLabel4;
            case 5:
                return codeLabel5;
            case 6:
                return codeLabel6;
            case 7:
                return codeLabel7;
            case 8:
                return codeLabel8;
            case 9:
                return codeLabel9;
            case 10:
                return codeLabel10;
            case 11:
                return codeLabel11;
            case 12:
                return codeLabel12;
            case 13:
                return codeLabel13;
            case 14:
                return codeLabel14;
            case 15:
                return codeLabel15;
            case 16:
                return codeLabel16;
            case 17:
                return codeLabel17;
            case 18:
                return codeLabel18;
            case 19:
                return codeLabel19;
            case 20:
                return codeLabel20;
            case 21:
                return codeLabel21;
            case 22:
                return codeLabel22;
            case 23:
                return codeLabel23;
            case 24:
                return codeLabel24;
            case 25:
                return codeLabel25;
            case 26:
                return codeLabel26;
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            default:
                return "".concat(String.valueOf(code));
            case 40:
                return codeLabel40;
            case 41:
                return codeLabel41;
            case 42:
                return codeLabel42;
            case 43:
                return codeLabel43;
            case 44:
                return codeLabel44;
            case 45:
                return codeLabel45;
            case 46:
                return codeLabel46;
            case 47:
                return codeLabel47;
            case 48:
                return codeLabel48;
        }
    }

    public static boolean isListed(short id) {
        if (opaqueState != opaqueState) {
            ;
        }

        // This needs GameController.blockedIds to be non-null; the loop starts at index
        // codeTable[13] rather than a literal 0.
        short[] blockedIds = GameController.blockedIds;

        for(int i = codeTable[13]; i < blockedIds.length; ++i) {
            // Only positive entries can match, so an id of 0 or below is never reported as listed,
            // even if such an entry is present.
            if (blockedIds[i] > 0 && id == blockedIds[i]) {
                return codeTable[12] != 0;
            }
        }

        return codeTable[13] != 0;
    }

    /**
     * This uses the same decoding and 16-bit hash check as Piece.decodeString, and returns an
     * empty string when the check fails.
     */
    private static String decodeString(byte[] encoded) {
        if (opaqueState != opaqueState) {
        }

        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        int i;
        for(i = 0; i < length; ++i) {
            decoded[i] = (byte)(encoded[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255);
            decoded[i] = (byte)(decoded[i] - (key[i & 15] & 255));
        }

        // The last two bytes hold a checksum of the decoded text.
        i = 0;

        for(int j = 0; j < length; ++j) {
            i = i * 31 + (decoded[j] & 255) & 65535;
        }

        if (i != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    private static void initLabels() {
        if (opaqueState != opaqueState) {
            ;
        }

        codeLabel0 = decodeString(new byte[]{});
        codeLabel1 = decodeString(new byte[]{});
        codeLabel2 = decodeString(new byte[]{});
        codeLabel3 = decodeString(new byte[]{});
        codeLabel4 = decodeString(new byte[]{});
        codeLabel5 = decodeString(new byte[]{});
        codeLabel6 = decodeString(new byte[]{});
        codeLabel7 = decodeString(new byte[]{});
        codeLabel8 = decodeString(new byte[]{});
        codeLabel9 = decodeString(new byte[]{});
        codeLabel10 = decodeString(new byte[]{});
        codeLabel11 = decodeString(new byte[]{});
        codeLabel12 = decodeString(new byte[]{});
        codeLabel13 = decodeString(new byte[]{});
        codeLabel14 = decodeString(new byte[]{});
        codeLabel15 = decodeString(new byte[]{});
        codeLabel16 = decodeString(new byte[]{});
        codeLabel17 = decodeString(new byte[]{});
        codeLabel18 = decodeString(new byte[]{});
        codeLabel19 = decodeString(new byte[]{});
        codeLabel20 = decodeString(new byte[]{});
        codeLabel21 = decodeString(new byte[]{});
        codeLabel22 = decodeString(new byte[]{});
        codeLabel23 = decodeString(new byte[]{});
        codeLabel24 = decodeString(new byte[]{});
        codeLabel25 = decodeString(new byte[]{});
        codeLabel26 = decodeString(new byte[]{});
        codeLabel40 = decodeString(new byte[]{});
        codeLabel41 = decodeString(new byte[]{});
        codeLabel42 = decodeString(new byte[]{});
        codeLabel43 = decodeString(new byte[]{});
        codeLabel44 = decodeString(new byte[]{});
        codeLabel45 = decodeString(new byte[]{});
        codeLabel46 = decodeString(new byte[]{});
        codeLabel47 = decodeString(new byte[]{});
        codeLabel48 = decodeString(new byte[]{});
        // codeTableData is decoded last, and it must be set before initCodeTable runs.
        codeTableData = decodeString(new byte[]{});
    }

    public static int getTurn() {
        if (opaqueState != opaqueState) {
            ;
        }

        // getTurn reads Player.altTime instead of Player.tickTime while Player.useAltTime is set;
        // getAction compares message ids against this value.
        return Player.useAltTime ? Player.altTime : Player.tickTime;
    }

    public static int getState(Message message) {
        if (opaqueState != opaqueState) {
            ;
        }

        if (message != null && message.info != null) {
            if (!isInRange(message)) {
                // An out-of-range message gives codeTable[30], the same code getUnitState returns
                // for that case.
                return codeTable[30];
            } else {
                // A positive slot gives codeTable[21]; any other slot gives codeTable[32], the
                // value isHit tests for.
                return message.slot > 0 ? codeTable[21] : codeTable[32];
            }
        } else {
            return codeTable[13];
        }
    }

    public static int getValue(Message message, int item) {
        if (opaqueState != opaqueState) {
            ;
        }

        // A null message gives codeTable[13] as its count, which getAction's zero-count check then
        // compares against 0.
        return message == null ? codeTable[13] : message.countItems(item);
    }

    private static int[] codeTable;

    static {
        // Labels and codeTableData are decoded first, because initCodeTable reads codeTableData.
        initLabels();
        initCodeTable();
    }
}
