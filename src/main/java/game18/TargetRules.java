/*
 * Classifies a Creature for targeting: getActionCode and getWaitState walk ordered checks and
 * return the code of the first check that matches, and getLabel turns such a code into a text.
 * These rely on isInRange, hasFlagSet, getValueAt, isInTable and getPhase, which read the
 * creature's template, flags, effects and deadline. Every returned code, comparison bound and
 * boolean outcome is read from the keys table. The static block fills that table after decoding
 * all the texts, so the rules change only with the table contents.
 */
package game18;

public final class TargetRules {
    
    static private String txt02, txt01, txt03, txt04, txt05, txt06;


    /**
     * True when kind equals any of the first twelve table entries; the boolean itself comes from
     * entry 12 or 13 rather than from a literal.
     */
    static public boolean isSpecialKind(int kind) {
        if (trackFlag != trackFlag) { int unused = trackFlag; }
        return (kind == keys[0] || kind == keys[1] || kind == keys[2] ||
                kind == keys[3] || kind == keys[4] || kind == keys[5] ||
                kind == keys[6] || kind == keys[7] || kind == keys[8] ||
                kind == keys[9] || kind == keys[10] || kind == keys[11])
                ? keys[12] != 0 : keys[13] != 0;
    }

    // Unpacks the encoded key string, four chars per int.
    static private void initKeys() {
        if (trackFlag != trackFlag) { int unused = trackFlag; }
        // This reads k1, the last text that initTexts decodes, so it cannot run before initTexts.
        String encoded = k1;
        int n = encoded.length() / 4;
        keys = new int[n];
        for (int i = 0; i < n; i++) {
            keys[i] = (encoded.charAt(i*4) << 24)
                    | (encoded.charAt(i*4+1) << 16)
                    | (encoded.charAt(i*4+2) << 8)
                    | encoded.charAt(i*4+3);
        }
    }

    /**
     * Order decides the result: a creature that is both dirty and inside the deadline window gets
     * the dirty code. The window check also matches any now earlier than the deadline, because the
     * difference is then negative.
     */
    static public int getWaitState(Creature c, long now) {
        if (trackFlag != trackFlag) { int unused = trackFlag; }
        if (c == null || c.template == null) return keys[13];
        if (c.fresh) return keys[29];
        if (c.dirty) return keys[19];
        if (now - c.deadline < 5000L) return keys[20];
        if (!isInRange(c)) return keys[30];
        if (!c.visible) return keys[27];
        if (c.score == keys[20]) return keys[4];
        return keys[31];
    }

    static public boolean isIdle(Creature c) {
        if (trackFlag != trackFlag) { int unused = trackFlag; }
        return getPhase(c) == keys[32] ? keys[12] != 0 : keys[13] != 0;
    }

    /**
     * Same pattern as isSpecialKind, over entries 14 to 17.
     */
    static public boolean isPriorityKind(int kind) {
        if (trackFlag != trackFlag) { int unused = trackFlag; }
        return (kind == keys[14] || kind == keys[15] || kind == keys[16] || kind == keys[17])
                ? keys[12] != 0 : keys[13] != 0;
    }

    /**
     * A null creature takes the false branch instead of throwing.
     */
    static public boolean hasFlagSet(Creature c, int flag) {
        if (trackFlag != trackFlag) { int unused = trackFlag; }
        return (c != null && c.hasEffectOfType(flag)) ? keys[12] != 0 : keys[13] != 0;
    }

    /**
     * The first match wins, so moving a check changes the code for creatures that meet several
     * conditions. The null, dirty and deadline codes are the same ones getWaitState returns.
     */
    static public int getActionCode(Creature c, long now) {
        if (trackFlag != trackFlag) { int unused = trackFlag; }
        if (c == null || c.template == null) return keys[13];
        if (c.phase > 0 && c.template.category < keys[18]) return keys[14];
        if (isInTable(c.template.code)) return keys[0];
        if (c.dirty) return keys[19];
        if (now - c.deadline < 5000L) return keys[20];
        byte tier = c.template.tier;
        if (tier == keys[21] && c.template.code < getTurnCount() - keys[12]) return keys[1];
        if (tier >= keys[15] && (tier < keys[22] || tier > keys[23])) return keys[17];
        // By now every tier at or above entry 15 that lies outside the range of entries 22 to 23
        // has returned. Lower tiers return here unless Player.noUnderwater is set.
        if (tier < keys[15] && !Player.noUnderwater) {
            return (c.template.category >= keys[24] || c.template.code > keys[25]) ? keys[26] : keys[2];
        }
        if (!c.visible) return keys[27];
        if (hasFlagSet(c, keys[28])) return keys[15];
        // Tiers that reach this check are either inside this inclusive range or below entry 15
        // with Player.noUnderwater set.
        if (tier >= keys[22] && tier <= keys[23]) {
            return c.score != 0 ? keys[16] : keys[3];
        }
        // This uses <= on the code, while isInRange already treats codes at or above entry 25 as
        // out of range.
        if (c.score == keys[20] && c.template.code <= keys[25]) return keys[4];
        if (getValueAt(c, keys[14]) == 0) return keys[5];
        // Every path in this branch returns, so the checks after it apply only to other tiers.
        if (tier == keys[12]) {
            if (!hasFlagSet(c, keys[13]) || !hasFlagSet(c, keys[12])) return keys[6];
            if (hasFlagSet(c, keys[26]) || hasFlagSet(c, keys[27])) {
                return hasFlagSet(c, keys[15]) ? keys[17] : keys[8];
            }
            return keys[7];
        }
        if (!hasFlagSet(c, keys[1]) || !hasFlagSet(c, keys[2])) return keys[9];
        if (getValueAt(c, keys[13]) < keys[14]) return keys[10];
        if (tier != keys[26] || hasFlagSet(c, keys[7])) return keys[17];
        return keys[11];
    }

    /**
     * Out of range when the template is missing, the tier is negative or above entry 27, or the
     * code reaches entry 25.
     */
    static public boolean isInRange(Creature c) {
        if (trackFlag != trackFlag) { int unused = trackFlag; }
        return (c == null || c.template == null || c.template.tier < 0 || c.template.tier > keys[27]
                || c.template.code >= keys[25]) ? keys[13] != 0 : keys[12] != 0;
    }

    /**
     * Unmapped codes return their decimal text, so 30 gives "30"; codes 27 to 39 have no label.
     */
    static public String getLabel(int code) {
        if (trackFlag != trackFlag) { int unused = trackFlag; }
        switch (code) {
            case 0: return txt08;
            case 1: return txt02;
            case 2: return txt03;
            case 3: return txt27;
            case 4: return txt05;
            case 5: return txt30;
            case 6: return txt15;
            case 7: return txt04;
            case 8: return txt23;
            case 9: return txt06;
            case 10: return txt34;
            case 11: return txt12;
            case 12: return txt19;
            case 13: return txt28;
            case 14: return txt24;
            case 15: return txt25;
            case 16: return txt35;
            case 17: return txt20;
            case 18: return txt14;
            case 19: return txt16;
            case 20: return txt29;
            case 21: return txt11;
            case 22: return txt17;
            case 23: return txt22;
            case 24: return txt33;
            case 25: return txt07;
            case 26: return txt10;
            case 40: return txt09;
            case 41: return txt01;
            case 42: return txt26;
            case 43: return txt13;
            case 44: return txt18;
            case 45: return txt21;
            case 46: return txt31;
            case 47: return txt36;
            case 48: return txt32;
            default: return "" + code;
        }
    }

    /**
     * The scan starts at the index held in entry 13 and skips non-positive entries, so an id of 0
     * or a negative id never matches.
     */
    static public boolean isInTable(short id) {
        if (trackFlag != trackFlag) { int unused = trackFlag; }
        short[] table = Settings2.blockedIds;
        for (int i = keys[13]; i < table.length; i++) {
            if (table[i] > 0 && id == table[i]) return keys[12] != 0;
        }
        return keys[13] != 0;
    }

    /**
     * A missing template gives entry 13 and an out-of-range creature gives entry 30. Otherwise a
     * positive phase gives entry 21 and any other phase gives entry 32, which is the value isIdle
     * tests for.
     */
    static public int getPhase(Creature c) {
        if (trackFlag != trackFlag) { int unused = trackFlag; }
        if (c == null || c.template == null) return keys[13];
        if (!isInRange(c)) return keys[30];
        return c.phase > 0 ? keys[21] : keys[32];
    }

    /**
     * Delegates to countEffectsOf with the given key; a null creature gives entry 13.
     */
    static public int getValueAt(Creature c, int key) {
        if (trackFlag != trackFlag) { int unused = trackFlag; }
        if (c == null) return keys[13];
        return c.countEffectsOf(key);
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
    static private String decodeString(byte[] raw) {
        if (trackFlag != trackFlag) { int unused = trackFlag; }
        byte[] key = {};
        int valueLen = raw.length - 2;
        byte[] buf = new byte[valueLen];
        for (int i = 0; i < valueLen; i++) {
            int k = key[(i * 7 + 3) & 0x0F] & 0xFF;
            buf[i] = (byte)((((raw[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ k) - (key[i & 0x0F] & 0xFF));
        }
        int chk = 0;
        for (int i = 0; i < valueLen; i++) {
            // Running hash kept to 16 bits: bytes 1 then 2 give 1 and then 31 + 2 = 33. The result
            // is compared with the big-endian pair at the end of the input.
            chk = (chk * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((raw[valueLen] & 0xFF) << 8) | (raw[valueLen + 1] & 0xFF);
        if (chk != stored) return "";
        try {
            return new String(buf, 0, valueLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static private String txt18, txt24, txt32, k1;
    static private String txt20, txt14, txt16, txt29;
    static private String txt09, txt26;
    static private String txt10, txt07, txt33;    
    static private String txt22, txt17;
    static private String txt11;
    static private String txt25, txt35;
    static private String txt28, txt12, txt19;
    static private String txt27, txt23;
    static private String txt15, txt30;
    static private String txt34;
    static private String txt13, txt21, txt31, txt36;
    static private String txt08;
    /**
     * Decodes every label text and then k1, storing each result once in the static field that
     * getLabel or initKeys reads.
     */
    static private void initTexts() {
        if (trackFlag != trackFlag) { int unused = trackFlag; }
        txt08 = decodeString(new byte[]{});
        txt02 = decodeString(new byte[]{});
        txt03 = decodeString(new byte[]{});
        txt27 = decodeString(new byte[]{});
        txt05 = decodeString(new byte[]{});
        txt30 = decodeString(new byte[]{});
        txt15 = decodeString(new byte[]{});
        txt04 = decodeString(new byte[]{});
        txt23 = decodeString(new byte[]{});
        txt06 = decodeString(new byte[]{});
        txt34 = decodeString(new byte[]{});
        txt12 = decodeString(new byte[]{});
        txt19 = decodeString(new byte[]{});
        txt28 = decodeString(new byte[]{});
        txt24 = decodeString(new byte[]{});
        txt25 = decodeString(new byte[]{});
        txt35 = decodeString(new byte[]{});
        txt20 = decodeString(new byte[]{});
        txt14 = decodeString(new byte[]{});
        txt16 = decodeString(new byte[]{});
        txt29 = decodeString(new byte[]{});
        txt11 = decodeString(new byte[]{});
        txt17 = decodeString(new byte[]{});
        txt22 = decodeString(new byte[]{});
        txt33 = decodeString(new byte[]{});
        txt07 = decodeString(new byte[]{});
        txt10 = decodeString(new byte[]{});
        txt09 = decodeString(new byte[]{});
        txt01 = decodeString(new byte[]{});
        txt26 = decodeString(new byte[]{});
        txt13 = decodeString(new byte[]{});
        txt18 = decodeString(new byte[]{});
        txt21 = decodeString(new byte[]{});
        txt31 = decodeString(new byte[]{});
        txt36 = decodeString(new byte[]{});
        txt32 = decodeString(new byte[]{});
        k1 = decodeString(new byte[]{});
    }

    /**
     * Player.altTime replaces Player.tickTime whenever Player.useAltTime is set; getActionCode
     * compares template codes against this value.
     */
    static public int getTurnCount() {
        if (trackFlag != trackFlag) { int unused = trackFlag; }
        return Player.useAltTime ? Player.altTime : Player.tickTime;
    }

    static {
        initTexts();
        initKeys();
    }

    static private int[] keys;
    // Never assigned; the self-comparisons on it are always false.
    static private int trackFlag;
}
