/*
 * Sorts creatures into integer status and action codes, and turns codes into text labels. Every
 * constant it compares against or returns comes from codeTable. The static block fills it in two
 * steps: initLabels decodes sourceBuffer, then initCodeTable packs that text into ints, so the
 * order of those two calls matters. actionFor runs a long ordered chain of checks in which the
 * first match wins, using hasFlag, getValue, isInTable and currentTick along the way, while
 * statusFor and stateOf share isInRange. Boolean results come from testing a table entry against
 * zero, so even true and false depend on the table contents.
 */
package game4;

public final class MoveRules {
    /**
     * Labels returned by labelFor; the numbering jumps from 26 to 40, so codes 27 to 39 have no
     * field and fall to the default branch there.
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
     * Packed int constants read by every public method here, so it must be filled before any of
     * them runs; the static block ensures that.
     */
    private static int[] codeTable;

    private static int opaqueGuard;

    /**
     * Decoded text that initCodeTable consumes four characters at a time.
     */
    private static String sourceBuffer;

    public static boolean isFlagged(int code) {
        if(opaqueGuard != opaqueGuard) {
            int opaque = opaqueGuard;
        }

        // A code that equals any of the first twelve table entries gets the truth value of entry
        // 12, and every other code gets that of entry 13.
        if(code == codeTable[0] || code == codeTable[1] || code == codeTable[2]
                || code == codeTable[3] || code == codeTable[4] || code == codeTable[5]
                || code == codeTable[6] || code == codeTable[7] || code == codeTable[8]
                || code == codeTable[9] || code == codeTable[10] || code == codeTable[11]) {
            return codeTable[12] != 0;
        }
        return codeTable[13] != 0;

    }

    // Each table entry is built from four consecutive characters of the decoded source string.
    private static void initCodeTable() {
        if(opaqueGuard != opaqueGuard) {
            int opaque = opaqueGuard;
        }

        String codeData = sourceBuffer;

        // Integer division drops up to three trailing characters, so a 10-character source gives
        // only two entries.
        int codeTableCount = (codeData.length() / 4);
        codeTable = new int[codeTableCount];

        for(int i = 0; i < codeTableCount; i++) {
            // Each char is shifted by a multiple of 8 bits, so chars 0,0,1,2 pack to 258; a char
            // above 255 would spill into the neighbouring byte's bits.
            codeTable[i] = ((int)codeData.charAt(i * 4) << 24)
                    | ((int)codeData.charAt(i * 4 + 1) << 16)
                    | ((int)codeData.charAt(i * 4 + 2) << 8)
                    | ((int)codeData.charAt(i * 4 + 3));
        }
    }


    public static int statusFor(Creature2 creature, long now) {
        if(opaqueGuard != opaqueGuard) {
            int opaque = opaqueGuard;
        }

        // Checks run in a fixed order and the first match wins, so a creature that is both
        // modified and flagged reports entry 29, not entry 19.
        if(creature == null || creature.info == null) {
            return codeTable[13];
        }

        if(creature.modified) {
            return codeTable[29];
        }

         if(creature.flagged) {
            return codeTable[19];
        }

         // The wait is measured as now minus cooldown, so with cooldown 10000 and now 14999 the
         // gap is 4999, which is under 5000 and returns entry 20.
         if(now - creature.cooldown < 5*1000L) {
            return codeTable[20];
        }

         // Range is checked only after the flag and cooldown tests, so an out-of-range creature
         // still on cooldown reports the cooldown code.
         if(!isInRange(creature)) {
            return codeTable[30];
        }

         if(!creature.visible) {
            return codeTable[27];
        }

         // Speed is compared with entry 20, the same entry the cooldown branch returns.
         if(creature.speed == codeTable[20]) {
            return codeTable[4];
        }

        return codeTable[31];
    }

    public static boolean isIdle(Creature2 creature) {
        if(opaqueGuard != opaqueGuard) {
            int opaque = opaqueGuard;
        }

        // stateOf gives entry 32 only after its null, range and tier checks have all passed, and
        // that code is what counts as idle here.
        int state = stateOf(creature);

         if(state == codeTable[32]) {
            return codeTable[12] != 0;
        }

        return codeTable[13] != 0;

    }

    public static boolean isSpecialCode(int code) {
        if(opaqueGuard != opaqueGuard) {
            int opaque = opaqueGuard;
        }

         // Four table entries, 14 to 17, mark a special code; the result is the truth value of
         // entry 12 on a match and entry 13 otherwise.
         if(code == codeTable[14] || code == codeTable[15]
                || code == codeTable[16] || code == codeTable[17]) {
            return codeTable[12] != 0;
        }

        return codeTable[13] != 0;
    }

    public static boolean hasFlag(Creature2 creature, int flag) {
        if(opaqueGuard != opaqueGuard) {
            int opaque = opaqueGuard;
        }

         // A null creature is treated as lacking every flag; otherwise the answer comes from the
         // creature's containsEffect.
         if(creature == null || !creature.containsEffect(flag)) {
            return codeTable[13] != 0;
        }

        return codeTable[12] != 0;

    }

    public static int actionFor(Creature2 creature, long now) {
        if(opaqueGuard != opaqueGuard) {
            int opaque = opaqueGuard;
        }

        // Null creature or info short-circuits before any field is read, returning entry 13.
        if(creature == null || creature.info == null) {
            return codeTable[13];
        }

         // Creatures with a positive tier and a rarity below entry 18 are classified before the
         // blocked-id lookup, so they never reach isInTable.
         if(creature.tier > 0 && creature.info.rarity < codeTable[18]) {
            return codeTable[14];
        }

         // An id listed in Settings2.blockedIds wins over the flag and cooldown checks below.
         if(isInTable(creature.info.id)) {
            return codeTable[0];
        }

         if(creature.flagged) {
            return codeTable[19];
        }

         // Same 5000-unit cooldown window as statusFor, measured against the caller's now.
         if(now - creature.cooldown < 5*1000L) {
            return codeTable[20];
        }

        byte category = creature.info.category;

        // The id is compared with currentTick minus entry 12, so the result shifts with whichever
        // tick source Player currently selects.
        if(category == codeTable[21]
                && creature.info.id < (currentTick() - codeTable[12])) {
            return codeTable[1];
        }

         // Categories at or above entry 15 take this exit unless they fall inside the inclusive
         // range from entry 22 to entry 23, which is handled further down.
         if(category >= codeTable[15] &&
                !(category >= codeTable[22] && category <= codeTable[23])) {
            return codeTable[17];
        }

        // Low categories are decided here only while Player.noUnderwater is false; when it is true
        // they fall through to the visibility and flag checks.
        if(category < codeTable[15] && !Player.noUnderwater) {
            if(creature.info.rarity < codeTable[24]
                    && creature.info.id <= codeTable[25]) {
                return codeTable[2];
            }
            return codeTable[26];
        }

         if(!creature.visible) {
            return codeTable[27];
        }

         // The flag key is entry 28, and a match returns entry 15.
         if(hasFlag(creature, codeTable[28])) {
            return codeTable[15];
        }

         // For this category range, any non-zero speed gives entry 16 and a speed of exactly zero
         // gives entry 3.
         if(category >= codeTable[22] && category <= codeTable[23]) {
             if(creature.speed != 0) {
                 return codeTable[16];
             }
            return codeTable[3];
        }

         if(creature.speed == codeTable[20]
                && creature.info.id <= codeTable[25]) {
            return codeTable[4];
        }

         // getValue counts the creature's matches for key entry 14, and a count of zero selects
         // entry 5.
         if(getValue(creature, codeTable[14]) == 0) {
            return codeTable[5];
        }

         // Every path inside this branch returns, so the checks after it only ever see other
         // categories.
         if(category == codeTable[12]) {

             // The creature must carry both the flags keyed by entries 13 and 12, or it gets entry
             // 6.
             if(!hasFlag(creature, codeTable[13]) || !hasFlag(creature, codeTable[12])) {
                return codeTable[6];
            }

             if(hasFlag(creature, codeTable[26])
                    || hasFlag(creature, codeTable[27])) {

                 if(!hasFlag(creature, codeTable[15])) {
                    return codeTable[8];
                }
                return codeTable[17];
            }

            return codeTable[7];

        }

         // Both flags keyed by entries 1 and 2 are required to get past this point.
         if(!hasFlag(creature, codeTable[1])
                || !hasFlag(creature, codeTable[2])) {
            return codeTable[9];
        }

         if(getValue(creature, codeTable[13]) < codeTable[14]) {
            return codeTable[10];
        }

         if(category == codeTable[26]
                && !hasFlag(creature, codeTable[7])) {
            return codeTable[11];
        }

        // Reached when no earlier rule matched, and it shares entry 17 with the category exit
        // above.
        return codeTable[17];
    }

    public static boolean isInRange(Creature2 creature) {
        if(opaqueGuard != opaqueGuard) {
            int opaque = opaqueGuard;
        }

         if(creature == null || creature.info == null) {
            return codeTable[13] != 0;
        }

        byte category = creature.info.category;

         // The category must lie between 0 and entry 27, inclusive at both ends.
         if(category < 0 || category > codeTable[27]) {
            return codeTable[13] != 0;
        }

         // The id must be strictly below entry 25, while actionFor tests other ids with
         // less-than-or-equal against the same entry.
         if(creature.info.id >= codeTable[25]) {
            return codeTable[13] != 0;
        }

        return codeTable[12] != 0;
    }

    public static String labelFor(int code) {
        if(opaqueGuard != opaqueGuard) {
            int opaque = opaqueGuard;
        }

        // Codes 0 to 26 and 40 to 48 each map to their own decoded label.
        switch(code) {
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
                // Any other code, including 27 to 39 and negatives, comes back as its decimal
                // text, so 33 becomes "33".
                return ("".concat(String.valueOf((int)(code))));
        }
    }

    public static boolean isInTable(short id) {
        if(opaqueGuard != opaqueGuard) {
            int opaque = opaqueGuard;
        }

        // The blocked list is read from Settings2 on every call.
        short[] blockedIds = Settings2.blockedIds;

        // The scan starts at the index held in entry 13, not at a fixed zero.
        for(int i = codeTable[13]; i < blockedIds.length; i++) {
            // Only positive slots can match, so a zero or negative id is never reported as
            // blocked, even if the list contains it.
            if(blockedIds[i] > 0 && id == blockedIds[i]) {
                return codeTable[12] != 0;
            }
        }

        return codeTable[13] != 0;
    }

    public static int stateOf(Creature2 creature) {
        if(opaqueGuard != opaqueGuard) {
            int opaque = opaqueGuard;
        }

        // Results in order: entry 13 for a null creature or info, entry 30 when out of range,
        // entry 21 for a positive tier, and entry 32 otherwise.
        if(creature == null || creature.info == null) {
            return codeTable[13];
        }

         if(!isInRange(creature)) {
            return codeTable[30];
        }

         if(creature.tier > 0) {
            return codeTable[21];
        }

        return codeTable[32];
    }


    public static int getValue(Creature2 creature, int key) {
        if(opaqueGuard != opaqueGuard) {
            int opaque = opaqueGuard;
        }

         // A null creature yields entry 13 instead of a count; otherwise the count comes from
         // countMatching for that key.
         if (creature == null) {
            return codeTable[13];
        }

        return creature.countMatching(key);
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decryptString(byte[] data) {
        if(opaqueGuard != opaqueGuard) {
            int opaque = opaqueGuard;
        }

        // Only the bytes before the two checksum bytes are decoded.
        int length = (data.length - 2);
        byte[] decoded = new byte[length];
        byte[] key = {};

        int hash;
        for(hash = 0; hash < length; ++hash) {
            decoded[hash] = (byte)(((255 & data[hash]) ^ (255 & hash * 13)
                    ^ (255 & key[hash * 7 + 3 & 15]))
                    - (255 & key[hash & 15]) & 255);
        }
        hash = 0;
        for(int i = 0; i < length; ++i) {
            // A 16-bit rolling hash over the decoded bytes, so bytes 1 and 2 give 1 and then
            // 1*31+2 = 33.
            hash = (hash * 31 + (255 & decoded[i]) & '\uffff');
        }
        // The stored checksum is big-endian: the first trailing byte is the high half.
        int expectedHash = (((255 & data[length]) << 8) | (255 & data[length + 1]));
        if(hash != expectedHash) {
            return "";
        } else {
            try {
                // A byte sequence that passes the checksum but fails UTF-8 decoding also yields
                // "".
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception ignored) {
                return "";
            }
        }
    }

    /**
     * Assigns every label field and then sourceBuffer, and it must run before initCodeTable reads
     * sourceBuffer.
     */
    private static void initLabels() {
        if(opaqueGuard != opaqueGuard) {
            int opaque = opaqueGuard;
        }
        label0 = decryptString(new byte[]{

        });
        label1 = decryptString(new byte[]{

        });

        label2 = decryptString(new byte[]{

        });
        label3 = decryptString(new byte[]{

        });
        label4 = decryptString(new byte[]{

        });
        label5 = decryptString(new byte[]{

        });
        label6 = decryptString(new byte[]{

        });
        label7 = decryptString(new byte[]{

        });
        label8 = decryptString(new byte[]{

        });
        label9 = decryptString(new byte[]{

        });
        label10 = decryptString(new byte[]{

        });
        label11 = decryptString(new byte[]{

        });
        label12 = decryptString(new byte[]{

        });
        label13 = decryptString(new byte[]{

        });
        label14 = decryptString(new byte[]{

        });
        label15 = decryptString(new byte[]{

        });
        label16 = decryptString(new byte[]{

        });
        label17 = decryptString(new byte[]{

        });
        label18 = decryptString(new byte[]{

        });
        label19 = decryptString(new byte[]{

        });
        label20 = decryptString(new byte[]{

        });
        label21 = decryptString(new byte[]{

        });
        label22 = decryptString(new byte[]{

        });
        label23 = decryptString(new byte[]{

        });
        label24 = decryptString(new byte[]{

        });
        label25 = decryptString(new byte[]{

        });
        label26 = decryptString(new byte[]{

        });
        label40 = decryptString(new byte[]{

        });
        label41 = decryptString(new byte[]{

        });
        label42 = decryptString(new byte[]{

        });
        label43 = decryptString(new byte[]{

        });
        label44 = decryptString(new byte[]{

        });
        label45 = decryptString(new byte[]{

        });
        label46 = decryptString(new byte[]{

        });
        label47 = decryptString(new byte[]{

        });
        label48 = decryptString(new byte[]{

        });

        // Decoded last, and its characters become codeTable once initCodeTable runs.
        sourceBuffer = decryptString(new byte[]{

        });

    }

    public static int currentTick() {
        if(opaqueGuard != opaqueGuard) {
            int opaque = opaqueGuard;
        }

        // Player.useAltTime picks which clock actionFor compares ids against.
        return Player.useAltTime ? Player.altTime : Player.tickTime;
    }

    static  {

        // The labels and sourceBuffer must exist before the table is built, because initCodeTable
        // reads sourceBuffer straight away.
        initLabels();
        initCodeTable();
    }
}
