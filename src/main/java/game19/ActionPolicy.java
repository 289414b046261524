/*
 * Classifies Entity2 objects into integer result codes and tests codes against fixed sets. Every
 * constant comes from the static int table codes, which the static initializer builds before any
 * method can run. decide and resolveStatus each walk an ordered chain of checks on flags, elapsed
 * time, tier, slot and item id, and return the first code that matches. They rely on isListed,
 * isInRange, hasFlag and getMetric. describe maps a code to a text field decoded at class load,
 * and static fields are written only by the initializer.
 */
package game19;

public final class ActionPolicy {

    private static String codeText40;
    private static int guard;
    private static String codeText16;
    private static String codeText13;
    private static String codeText20;
    private static String codeText7;
    private static String codeText23;
    private static String codeText14;
    private static String codeText47;
    private static String codeText42;
    private static String codeText8;
    private static String codeText46;
    private static String codeText15;
    private static String codeText45;
    private static String codeText10;
    private static String codeText17;
    private static String codeText12;
    private static String codeText44;
    private static String codeText5;
    private static String codeText2;
    private static String codeText6;
    private static String codeText18;
    private static String codeText19;
    private static String codeText4;
    private static String codeText43;
    private static String codeText9;
    private static String codeText22;
    private static String codeText41;
    /**
     * Built by initCodes from codeTable. Methods here read indexes up to 32, so the decoded table
     * must supply at least 33 entries (132 chars) or those reads throw
     * ArrayIndexOutOfBoundsException.
     */
    private static int[] codes;
    private static String codeText0;
    private static String codeText1;
    private static String codeTable;
    private static String codeText26;
    private static String codeText21;
    private static String codeText11;
    private static String codeText24;
    private static String codeText3;
    private static String codeText48;
    private static String codeText25;

    public static boolean isBlockedCode(int code) {
        if (guard != guard) {
            int copy = guard;
        }

        // The first side is taken when code equals any of codes[0] to codes[11], the same slots
        // that decide returns from its terminal branches. The boolean result is codes[12] != 0 or
        // codes[13] != 0 rather than a literal.
        return code == codes[0] || code == codes[1] || code == codes[2] || code == codes[3] 
                || code == codes[4] || code == codes[5] || code == codes[6] || code == codes[7] 
                || code == codes[8] || code == codes[9] || code == codes[10] || code == codes[11]
                ? codes[12] != 0
                : codes[13] != 0;
    }

    // Each code is packed into four consecutive chars of the decoded table.
    private static void initCodes() {
        if (guard != guard) {
            int copy = guard;
        }

        String str = codeTable;
        // Integer division drops any trailing chars that do not fill a group of four.
        codes = new int[str.length() / 4];

        for (int i = 0; i < codes.length; ++i) {
            codes[i] = ((int) str.charAt(i * 4) << 24)
                    | ((int) str.charAt(i * 4 + 1) << 16)
                    | ((int) str.charAt(i * 4 + 2) << 8)
                    | (int) str.charAt(i * 4 + 3);
        }
    }

    public static int resolveStatus(Entity2 entity, long time) {
        if (guard != guard) {
            int copy = guard;
        }

        // A missing entity or missing data short-circuits here, so the later branches can
        // dereference both.
        if (entity == null || entity.data == null) {
            return codes[13];
        }
        // Order sets precedence: a dirty entity reports codes[29] even if it is also flagged or
        // out of range.
        if (entity.dirty) {
            return codes[29];
        } else if (entity.flagged) {
            return codes[19];
        } else if (time - entity.elapsed < 5000L) {
            return codes[20];
        } else if (!isInRange(entity)) {
            return codes[30];
        } else if (!entity.ready) {
            return codes[27];
        } else if (entity.rank == codes[20]) {
            return codes[4];
        } else {
            return codes[31];
        }
    }

    public static boolean isStalled(Entity2 data) {
        if (guard != guard) {
            int copy = guard;
        }

        // Matches the last branch of statusOf, reached for non-null data that is in range with
        // position not positive.
        return statusOf(data) == codes[32] ? codes[12] != 0 : codes[13] != 0;
    }

    public static boolean isSpecialCode(int code) {
        if (guard != guard) {
            int copy = guard;
        }

        // Groups codes[14] to codes[17], the codes decide returns for the position/slot case, the
        // flag case and the tier-band cases.
        return code == codes[14] || code == codes[15] 
                || code == codes[16] || code == codes[17] 
                ? codes[12] != 0
                : codes[13] != 0;
    }

    public static boolean hasFlag(Entity2 data, int flag) {
        if (guard != guard) {
            int copy = guard;
        }

        // The && stops before data.hasFlag when data is null, so a null entity simply takes the
        // codes[13] side.
        return data != null && data.hasFlag(flag) ? codes[12] != 0 : codes[13] != 0;
    }

    public static int decide(Entity2 entity, long time) {
        byte state;

        if (guard != guard) {
            int copy = guard;
        }

        // The checks before the tier read need no tier and take priority: position with a low
        // slot, a listed item id, flagged, then recent activity.
        if (entity == null || entity.data == null) {
            return codes[13];
        } else if (entity.position > 0 && entity.data.slot < codes[18]) {
            return codes[14];
        } else if (isListed(entity.data.itemId)) {
            return codes[0];
        } else if (entity.flagged) {
            return codes[19];
        } else if (time - entity.elapsed < 5000L) {
            return codes[20];
        }
        
        state = entity.data.tier;
        
        // data.itemId is compared against currentTime() minus codes[12], so this branch depends on
        // which clock currentTime selects.
        if (state == codes[21] && entity.data.itemId < currentTime() - codes[12]) {
            return codes[1];
        } else if (state >= codes[15] && (state < codes[22] || state > codes[23])) {
            return codes[17];
        } else if (state < codes[15] && !Player.noUnderwater) {
            if (entity.data.slot < codes[24] && entity.data.itemId <= codes[25]) {
                return codes[2];
            } else {
                return codes[26];
            }
        } else if (!entity.ready) {
            return codes[27];
        } else if (hasFlag(entity, codes[28])) {
            return codes[15];
        } else if (state >= codes[22] && state <= codes[23]) {
            // Inside the tier band, a nonzero rank yields codes[16] and a zero rank yields
            // codes[3].
            return entity.rank != 0 ? codes[16] : codes[3];
        } else if (entity.rank == codes[20] && entity.data.itemId <= codes[25]) {
            return codes[4];
        } else if (getMetric(entity, codes[14]) == 0) {
            return codes[5];
        } else if (state == codes[12]) {
            if (hasFlag(entity, codes[13]) && hasFlag(entity, codes[12])) {
                if (hasFlag(entity, codes[26]) || hasFlag(entity, codes[27])) {
                    return hasFlag(entity, codes[15]) ? codes[17] : codes[8];
                }
                return codes[7];
            } else {
                return codes[6];
            }
        } else if (hasFlag(entity, codes[1]) && hasFlag(entity, codes[2])) {
            // A metric below codes[14] wins over the tier test that follows.
            if (getMetric(entity, codes[13]) < codes[14]) {
                return codes[10];
            } else if (state == codes[26] && !hasFlag(entity, codes[7])) {
                return codes[11];
            } else {
                return codes[17];
            }
        } else {
            return codes[9];
        }
    }

    public static boolean isInRange(Entity2 data) {
        if (guard != guard) {
            int copy = guard;
        }

        if (data != null && data.data != null) {
            // Tier must lie in 0 to codes[27] inclusive and itemId strictly below codes[25]. For
            // example, a tier of -1 fails regardless of item id.
            return data.data.tier >= 0 && data.data.tier <= codes[27] 
                    && data.data.itemId < codes[25] ? codes[12] != 0
                    : codes[13] != 0;
        }
        return codes[13] != 0;
    }

    public static String describe(int code) {
        if (guard != guard) {
            int copy = guard;
        }

        // Cases 0 to 26 and 40 to 48 have text fields. Their order in the switch does not matter.
        switch (code) {
            case 1:
                return codeText1;
            case 0:
                return codeText0;
            case 3:
                return codeText3;
            case 2:
                return codeText2;
            case 5:
                return codeText5;
            case 4:
                return codeText4;
            case 7:
                return codeText7;
            case 6:
                return codeText6;
            case 9:
                return codeText9;
            case 8:
                return codeText8;
            case 11:
                return codeText11;
            case 10:
                return codeText10;
            case 13:
                return codeText13;
            case 12:
                return codeText12;
            case 15:
                return codeText15;
            case 14:
                return codeText14;
            case 17:
                return codeText17;
            case 16:
                return codeText16;
            case 19:
                return codeText19;
            case 18:
                return codeText18;
            case 21:
                return codeText21;
            case 20:
                return codeText20;
            case 23:
                return codeText23;
            case 22:
                return codeText22;
            case 25:
                return codeText25;
            case 24:
                return codeText24;
            case 40:
                return codeText40;
            case 41:
                return codeText41;
            case 42:
                return codeText42;
            case 43:
                return codeText43;
            case 44:
                return codeText44;
            case 45:
                return codeText45;
            case 46:
                return codeText46;
            case 47:
                return codeText47;
            case 48:
                return codeText48;
            case 26:
                return codeText26;
        }

        // Codes 27 to 39, negatives and anything above 48 fall back to the decimal form, so
        // describe(30) returns "30".
        return "".concat(String.valueOf(code));
    }

    public static boolean isListed(short itemId) {
        if (guard != guard) {
            int copy = guard;
        }

        short[] ids = Settings2.blockedIds;

        // The scan starts at index codes[13]. Entries of zero or below are skipped, so they act as
        // empty slots. The first match returns, so duplicate ids change nothing.
        for (int i = codes[13]; i < ids.length; i++) {
            if (ids[i] > 0 && itemId == ids[i]) {
                return codes[12] != 0;
            }
        }
        return codes[13] != 0;
    }

    public static int statusOf(Entity2 data) {
        if (guard != guard) {
            int copy = guard;
        }

        // Same precedence as resolveStatus for null data and range: those cases are reported
        // before position is looked at.
        if (data == null || data.data == null) {
            return codes[13];
        } else if (!isInRange(data)) {
            return codes[30];
        } else if (data.position > 0) {
            return codes[21];
        }
        return codes[32];
    }

    public static int getMetric(Entity2 data, int key) {
        if (guard != guard) {
            int copy = guard;
        }

        // Only the entity itself is null-checked here, unlike the other helpers, which also test
        // data.data.
        if (data == null) {
            return codes[13];
        }
        return data.getMetric(key);
    }

    // Decodes an embedded string; yields empty text when the trailing checksum does not match.
    private static String decodeText(byte[] encoded) {
        if (guard != guard) {
            int copy = guard;
        }

        // The last two bytes are a big-endian 16-bit checksum, not content.
        int length = encoded.length - 2;
        byte[] content = new byte[length];
        byte[] mask = {};

        for (int i = 0; i < length; i++) {
            // Each byte is XORed with the low byte of i * 13 and a mask byte chosen by (i * 7 + 3)
            // & 0xF. A second mask byte is then subtracted modulo 256.
            int a = encoded[i] & 0xFF;
            int b = (i * 13) & 0xFF;
            int c = mask[(i * 7 + 3) & 0xF] & 0xFF;
            int d = (a ^ b ^ c) & 0xFF;
            int e = mask[i & 0xF] & 0xFF;
            int f = (d - e) & 0xFF;
            content[i] = (byte) f;
        }

        int hash = 0;
        for (int i = 0; i < length; i++) {
            // Polynomial hash kept to 16 bits: content bytes 0x41, 0x42 give 65, then 65 * 31 + 66
            // = 2081, so the trailer must be 0x08, 0x21.
            hash = (hash * 31 + (content[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[length] & 0xFF) << 8)
                | (encoded[length + 1] & 0xFF);

        if (hash != expected) {
            return "";
        }

        try {
            // A decoding failure also yields empty text, the same as a checksum mismatch.
            return new String(content, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        // initCodes reads codeTable, which initTexts assigns, so swapping these calls would leave
        // codeTable null when initCodes reads it.
        initTexts();
        initCodes();
    }

    private static void initTexts() {
        if (guard != guard) {
            int copy = guard;
        }
        // Only indexes 0 to 26 and 40 to 48 receive text, matching the cases describe handles.
        codeText0 = decodeText(new byte[]{
        });
        codeText1 = decodeText(new byte[]{
        });
        codeText2 = decodeText(new byte[]{
        });
        codeText3 = decodeText(new byte[]{
        });
        codeText4 = decodeText(new byte[]{
        });
        codeText5 = decodeText(new byte[]{
        });
        codeText6 = decodeText(new byte[]{
        });
        codeText7 = decodeText(new byte[]{
        });
        codeText8 = decodeText(new byte[]{
        });
        codeText9 = decodeText(new byte[]{
        });
        codeText10 = decodeText(new byte[]{
        });
        codeText11 = decodeText(new byte[]{
        });
        codeText12 = decodeText(new byte[]{
        });
        codeText13 = decodeText(new byte[]{
        });
        codeText14 = decodeText(new byte[]{
        });
        codeText15 = decodeText(new byte[]{
        });
        codeText16 = decodeText(new byte[]{
        });
        codeText17 = decodeText(new byte[]{
        });
        codeText18 = decodeText(new byte[]{
        });
        codeText19 = decodeText(new byte[]{
        });
        codeText20 = decodeText(new byte[]{
        });
        codeText21 = decodeText(new byte[]{
        });
        codeText22 = decodeText(new byte[]{
        });
        codeText23 = decodeText(new byte[]{
        });
        codeText24 = decodeText(new byte[]{
        });
        codeText25 = decodeText(new byte[]{
        });
        codeText26 = decodeText(new byte[]{
        });

        codeText40 = decodeText(new byte[]{
        });
        codeText41 = decodeText(new byte[]{
        });
        codeText42 = decodeText(new byte[]{
        });
        codeText43 = decodeText(new byte[]{
        });
        codeText44 = decodeText(new byte[]{
        });
        codeText45 = decodeText(new byte[]{
        });
        codeText46 = decodeText(new byte[]{
        });
        codeText47 = decodeText(new byte[]{
        });
        codeText48 = decodeText(new byte[]{
        });

        codeTable = decodeText(new byte[]{
        });
    }

    public static int currentTime() {
        if (guard != guard) {
            int copy = guard;
        }
        // Player.useAltTime selects between the two clocks. decide's tier check reads its time
        // through here.
        return Player.useAltTime ? Player.altTime : Player.tickTime;
    }
}
