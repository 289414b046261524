/*
 * Sorts units into status and category codes through ordered rule chains, and maps codes to text.
 * Every threshold and result comes from the static codes table, which initCodes unpacks from
 * codeTable after initStrings has filled the texts and codeTable. The boolean checks return
 * codes[12] != 0 on a match and codes[13] != 0 otherwise. evaluateStatus and getRetryState build
 * on isInRange, isListed, hasFlag and getValue. Their result codes can then be passed to
 * describeCode for display.
 */
package game2;

public final class Rules // rule checks, category helpers and code descriptions
{
    private static String describeText41;
    private static String codeTable;
    private static String describeText7;
    private static String describeText9;
    private static String describeText43;
    private static String describeText4;
    private static String describeText25;
    private static String describeText1;
    private static String describeText0;
    private static String describeText26;
    private static String describeText21;
    private static String describeText11;
    private static String describeText19;
    private static String describeText18;
    private static String describeText6;
    private static String describeText2;
    private static String describeText22;
    private static String describeText44;
    private static String describeText12;
    private static String describeText17;
    private static String describeText10;
    private static String describeText45;
    private static String describeText15;
    private static String describeText46;
    private static String describeText8;
    private static String describeText42;
    private static String describeText47;
    private static String describeText14;
    private static String describeText23;
    private static String describeText5;
    private static String describeText20;
    private static String describeText48;
    private static String describeText13;
    private static String describeText24;
    private static String describeText16;
    private static String describeText3;
    private static int[] codes;
    private static int guard;
    private static String describeText40;
    static 
    {
        initStrings();
        initCodes();
    }
    public static boolean isBlockedId(int id)
    {
        if(guard != guard) guard = guard;
        // The id is compared against the twelve table entries codes[0] to codes[11], and any
        // single equality is enough to match.
        if(id == codes[0] 
           || id == codes[1] 
           || id == codes[2] 
           || id == codes[3] 
           || id == codes[4] 
           || id == codes[5] 
           || id == codes[6] 
           || id == codes[7] 
           || id == codes[8] 
           || id == codes[9] 
           || id == codes[10] 
           || id == codes[11])
            return codes[12] != 0;
        return codes[13] != 0;
    }
    private static void initCodes()
    {
        if(guard != guard) guard = guard;
        String s = codeTable;
        int n = s.length() / 4;
        codes = new int[n];
        for(int i = 0; i < n; i++) codes[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
    }
    /**
     * The checks run in a fixed order and the first one that holds wins. A null unit or null
     * details is handled before any field is read, and dirty takes priority over enabled.
     */
    public static int getRetryState(Unit3 u, long now)
    {
        if(guard != guard) guard = guard;
        if(u == null || u.details == null)
            return codes[13];
        if(u.dirty)
            return codes[29];
        if(u.enabled)
            return codes[19];
        // The elapsed time is now minus createdAt. For example, createdAt 1000 and now 4000 gives
        // 3000, which is below 5000. A now earlier than createdAt gives a negative difference,
        // which also takes this branch.
        if((now - u.createdAt) < 5000L)
            return codes[20];
        if(!isInRange(u))
            return codes[30];
        if(!u.visible)
            return codes[27];
        if(u.tier == codes[20])
            return codes[4];
        return codes[31];
    }
    public static boolean isReady(Unit3 u)
    {
        if(guard != guard) guard = guard;
        if(getCategory(u) == codes[32]) return codes[12] != 0;
        return codes[13] != 0;
    }
    public static boolean isDelayedKind(int kind)
    {
        if(guard != guard) guard = guard;
        if(kind == codes[14] || kind == codes[15] || kind == codes[16] || kind == codes[17])
            return codes[12] != 0;
        return codes[13] != 0;
    }
    public static boolean hasFlag(Unit3 u, int flags)
    {
        if(guard != guard) guard = guard;
        if(u != null && u.hasEffect(flags)) return codes[12] != 0;
        return codes[13] != 0;
    }
    /**
     * This is a long first-match chain, so reordering the branches changes results. Null checks
     * come first so that every later line can read u.details safely.
     */
    public static int evaluateStatus(Unit3 u, long now)
    {
        if(guard != guard) guard = guard;
        if(u == null || u.details == null)
            return codes[13];
        // A unit with a positive stage and a details tier below codes[18] is returned here, before
        // the listed-id check.
        if(u.stage > 0 && u.details.tier < codes[18])
            return codes[14];
        if(isListed(u.details.id))
            return codes[0];
        if(u.enabled)
            return codes[19];
        if((now - u.createdAt) < 5000L)
            return codes[20];
        byte rank = u.details.rank;
        // Ids older than the current tick minus codes[12] fall into this branch, but only for the
        // rank equal to codes[21].
        if(rank == codes[21] && u.details.id < getCurrentTick() - codes[12])
            return codes[1];
        // Ranks at or above codes[15] that lie outside the band codes[22] to codes[23] end here.
        // That leaves only in-band ranks or ranks below codes[15] for the later branches.
        if(rank >= codes[15] && (rank < codes[22] || rank > codes[23]))
            return codes[17];
        // Low ranks are skipped here while Player.noUnderwater is set, and then continue to the
        // visibility and flag checks.
        if(rank < codes[15] && !Player.noUnderwater)
        {
            if(u.details.tier >= codes[24]
               || u.details.id > codes[25])
                return codes[26];
            return codes[2];
        }
        if(!u.visible)
            return codes[27];
        if(hasFlag(u, codes[28]))
            return codes[15];
        // This band matches the range excluded at the earlier rank check. A nonzero unit tier
        // picks codes[16] over codes[3].
        if(rank >= codes[22] && rank <= codes[23])
        {
            if(u.tier != 0)
                return codes[16];
            return codes[3];
        }
        if(u.tier == codes[20] && u.details.id <= codes[25])
            return codes[4];
        // getValue counts the effects for key codes[14], and a count of zero ends the chain here.
        if(getValue(u, codes[14]) == 0)
            return codes[5];
        // For this rank, two flags must both be present. Past that, either of two further flags
        // selects between the codes[17] or codes[8] results, and otherwise the result is codes[7].
        if(rank == codes[12])
        {
            if(!hasFlag(u, codes[13]) || !hasFlag(u, codes[12]))
                return codes[6];
            if(hasFlag(u, codes[26]) || hasFlag(u, codes[27]))
            {
                if(hasFlag(u, codes[15]))
                    return codes[17];
                return codes[8];
            }
            return codes[7];
        }
        // When both flags are set, a low effect count is checked before the rank test.
        if(hasFlag(u, codes[1]) && hasFlag(u, codes[2]))
        {
            if(getValue(u, codes[13]) < codes[14])
                return codes[10];
            if(rank == codes[26] && !hasFlag(u, codes[7]))
                return codes[11];
            return codes[17];
        }
        return codes[9];
    }
    public static boolean isInRange(Unit3 u)
    {
        if(guard != guard) guard = guard;
        // A unit is out of range when it is null, has null details, has a negative rank or one
        // above codes[27], or has an id at or beyond codes[25].
        if(u == null || u.details == null
           || u.details.rank < 0 || u.details.rank > codes[27]
           || u.details.id >= codes[25])
            return codes[13] != 0;
        return codes[12] != 0;
    }
    public static String describeCode(int code)
    {
        if(guard != guard) guard = guard;
        // Codes 0 to 26 and 40 to 48 have their own text. Codes 27 to 39 and any others fall to
        // the default branch.
        switch(code)
        {
            case 0:
                return describeText0;
            case 1:
                return describeText1;
            case 2:
                return describeText2;
            case 3:
                return describeText3;
            case 4:
                return describeText4;
            case 5:
                return describeText5;
            case 6:
                return describeText6;
            case 7:
                return describeText7;
            case 8:
                return describeText8;
            case 9:
                return describeText9;
            case 10:
                return describeText10;
            case 11:
                return describeText11;
            case 12:
                return describeText12;
            case 13:
                return describeText13;
            case 14:
                return describeText14;
            case 15:
                return describeText15;
            case 16:
                return describeText16;
            case 17:
                return describeText17;
            case 18:
                return describeText18;
            case 19:
                return describeText19;
            case 20:
                return describeText20;
            case 21:
                return describeText21;
            case 22:
                return describeText22;
            case 23:
                return describeText23;
            case 24:
                return describeText24;
            case 25:
                return describeText25;
            case 26:
                return describeText26;
            case 40:
                return describeText40;
            case 41:
                return describeText41;
            case 42:
                return describeText42;
            case 43:
                return describeText43;
            case 44:
                return describeText44;
            case 45:
                return describeText45;
            case 46:
                return describeText46;
            case 47:
                return describeText47;
            case 48:
                return describeText48;
            default:
                // An unmapped code is returned as its decimal digits, so 30 yields "30".
                return "".concat(String.valueOf(code));
        }
    }
    public static boolean isListed(short id)
    {
        if(guard != guard) guard = guard;
        short[] list = Settings2.blockedIds;
        // The scan starts at index codes[13] rather than at a fixed zero. Only positive list
        // entries can match, so a zero or negative id is never listed, and an empty list always
        // gives the unmatched result.
        for(int j = codes[13]; j < list.length; j++)
            if(list[j] > 0 && id == list[j]) return codes[12] != 0;
        return codes[13] != 0;
    }
    public static int getCategory(Unit3 u)
    {
        if(guard != guard) guard = guard;
        // Branches are checked in order: missing data, then out of range, then a positive stage.
        // Only units passing all three reach codes[32], the value isReady tests for.
        if(u == null || u.details == null) return codes[13];
        if(!isInRange(u)) return codes[30];
        if(u.stage > 0) return codes[21];
        return codes[32];
    }
    public static int getValue(Unit3 u, int key)
    {
        if(guard != guard) guard = guard;
        if(u == null) return codes[13];
        // A null unit reads as codes[13]; otherwise the value is the unit's own effect count for
        // the key.
        return u.countEffects(key);
    }
    private static String decodeString(byte[] s)
    {
        if(guard != guard) guard = guard;
        int dataLen = s.length - 2;
        byte[] out = new byte[dataLen];
        byte[] key = new byte[]{};
        for(int i = 0; i < dataLen; i++)
            out[i] = (byte) ((((s[i] & 0xFF) ^ ((13 * i) & 0xFF)) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
        int h = 0;
        // This is the same 16-bit check against the trailing two bytes as in Candidate, giving the
        // empty string on a mismatch or when UTF-8 building fails.
        for(int i = 0; i < dataLen; i++) h = (h * 31 + (out[i] & 0xFF)) & 0xFFFF;
        int expectedHash = ((s[dataLen] & 0xFF) << 8) | (s[dataLen + 1] & 0xFF);
        if(h != expectedHash) return "";
        try { return new String(out, 0, dataLen, "UTF-8"); }
        catch(Exception e) { return ""; }
    }
    private static void initStrings()
    {
        if(guard != guard) guard = guard;
        describeText0 = decodeString(new byte[]{});
        describeText1 = decodeString(new byte[]{});
        describeText2 = decodeString(new byte[]{});
        describeText3 = decodeString(new byte[]{});
        describeText4 = decodeString(new byte[]{});
        describeText5 = decodeString(new byte[]{});
        describeText6 = decodeString(new byte[]{});
        describeText7 = decodeString(new byte[]{});
        describeText8 = decodeString(new byte[]{});
        describeText9 = decodeString(new byte[]{});
        describeText10 = decodeString(new byte[]{});
        describeText11 = decodeString(new byte[]{});
        describeText12 = decodeString(new byte[]{});
        describeText13 = decodeString(new byte[]{});
        describeText14 = decodeString(new byte[]{});
        describeText15 = decodeString(new byte[]{});
        describeText16 = decodeString(new byte[]{});
        describeText17 = decodeString(new byte[]{});
        describeText18 = decodeString(new byte[]{});
        describeText19 = decodeString(new byte[]{});
        describeText20 = decodeString(new byte[]{});
        describeText21 = decodeString(new byte[]{});
        describeText22 = decodeString(new byte[]{});
        describeText23 = decodeString(new byte[]{});
        describeText24 = decodeString(new byte[]{});
        describeText25 = decodeString(new byte[]{});
        describeText26 = decodeString(new byte[]{});
        describeText40 = decodeString(new byte[]{});
        describeText41 = decodeString(new byte[]{});
        describeText42 = decodeString(new byte[]{});
        describeText43 = decodeString(new byte[]{});
        describeText44 = decodeString(new byte[]{});
        describeText45 = decodeString(new byte[]{});
        describeText46 = decodeString(new byte[]{});
        describeText47 = decodeString(new byte[]{});
        describeText48 = decodeString(new byte[]{});
        codeTable = decodeString(new byte[]{});
    }
    public static int getCurrentTick()
    {
        if(guard != guard) guard = guard;
        // When Player.useAltTime is set, altTime replaces tickTime. This changes the age cutoff
        // used in evaluateStatus.
        if(Player.useAltTime) return Player.altTime;
        return Player.tickTime;
    }
}
