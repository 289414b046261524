/*
 * Maps a unit's state to integer result codes and booleans, taking every constant from the
 * codeValues table rather than from literals. The static initializer decodes the label strings and
 * packedCodes first, then unpacks packedCodes into codeValues, so those two steps must keep their
 * order. getActionResult and getStatusCode run ordered chains of checks and return at the first
 * one that holds, using isReady, isInTable, hasFlag, getCount and getPhase. The boolean methods
 * return the truth of codeValues entries 12 or 13 compared with zero. getLabel turns a key into
 * display text and falls back to the number itself.
 */
package game10;

/**
 * Status and action result rules for units, returned as encoded result codes.
 */
public final class ActionRules {

    /**
     * Filled once at class load from packedCodes, one entry per four chars; every method indexes
     * it directly, so an index past its length throws ArrayIndexOutOfBoundsException.
     */
    private static int codeValues[];
    // Compared with itself at the start of each method; the check never holds.
    private static int guardValue;

    static {
        // initCodeTexts sets packedCodes, which initCodeValues reads, so swapping these two calls
        // would read a null field.
        initCodeTexts();
        initCodeValues();
    }

    /**
     * Its length divided by four gives the number of codeValues entries; a length of 134 yields 33
     * entries, and the 2 leftover chars are ignored.
     */
    private static String packedCodes;

    /**
     * Each codeTextN field is returned by getLabel for key N; keys 27 to 39 have no field and
     * reach the default branch.
     */
    private static String codeText44;
    private static String codeText5;

    private static String codeText8;
    private static String codeText11;
    private static String codeText4;
    private static String codeText15;
    private static String codeText45;
    private static String codeText21;
    private static String codeText23;
    private static String codeText7;
    private static String codeText20;
    private static String codeText13;
    private static String codeText40;
    private static String codeText17;
    private static String codeText14;
    private static String codeText1;
    private static String codeText48;
    private static String codeText2;
    private static String codeText3;
    private static String codeText19;
    private static String codeText18;
    private static String codeText24;
    private static String codeText16;
    private static String codeText41;
    private static String codeText25;
    private static String codeText26;
    private static String codeText10;
    private static String codeText47;
    private static String codeText42;
    private static String codeText22;
    private static String codeText0;
    private static String codeText6;
    private static String codeText12;
    private static String codeText9;
    private static String codeText43;
    private static String codeText46;

    /**
     * Scans only the first twelve entries of codeValues for the code; a match returns the truth of
     * entry 12, and no match returns that of entry 13, so the table needs at least 14 entries.
     */
    public static boolean isSpecialCode(int code) {
    	if (guardValue != guardValue) {
    		int guardCopy = guardValue;
    	}
    	for (int i=0; i<12; i++) if (code == codeValues[i]) return codeValues[12] != 0;
        return codeValues[13] != 0;
    }

    /**
     * Decodes the packed code string into an integer array.
     */
    private static void initCodeValues() {
    	if (guardValue != guardValue) {
    		int guardCopy = guardValue;
    	}
        int expectedLen = packedCodes.length();
        int count = expectedLen / 4;
        codeValues = new int[count];
        for (int i = 0; i < count; i++) {
            // Four chars are shifted by 24, 16, 8 and 0 and OR-ed together; chars 0, 0, 1, 2 give
            // 258. Because charAt yields 16-bit values, a char above 255 would overlap the bits of
            // its neighbour.
            codeValues[i] = (packedCodes.charAt(i * 4) << 24)
                    | (packedCodes.charAt(i * 4 + 1) << 16)
                    | (packedCodes.charAt(i * 4 + 2) << 8)
                    | (packedCodes.charAt(i * 4 + 3));
        }
    }

    /**
     * Checks run in a fixed order and the first that holds wins: refreshed, then enabled, then the
     * five-second window, then readiness, then the locked state.
     */
    public static int getStatusCode(Unit2 unit, long nowMs) {
    	if (guardValue != guardValue) {
    		int guardCopy = guardValue;
    	}
    	if (unit == null || unit.stats == null) return codeValues[13];
        if (unit.refreshed) return codeValues[29];
        if (unit.enabled) return codeValues[19];
        // A last update under 5000 ms before nowMs counts as recent: lastUpdate 10000 with nowMs
        // 14999 gives 4999 and returns entry 20, while nowMs 15000 moves on; a lastUpdate later
        // than nowMs gives a negative difference and also counts as recent.
        if (nowMs - unit.lastUpdate < 5000) return codeValues[20];
        if (!isReady(unit)) return codeValues[30];
        if (!unit.locked) return codeValues[27];
        if (unit.level == codeValues[20]) return codeValues[4];
        return codeValues[31];
    }

    public static boolean isLocked(Unit2 unit) {
    	if (guardValue != guardValue) {
    		int guardCopy = guardValue;
    	}
    	// Holds when getPhase yields the value of entry 32, which getPhase returns for a ready
    	// unit whose position is zero or below.
    	if (getPhase(unit) == codeValues[32]) return codeValues[12] != 0;
        return codeValues[13] != 0;
    }

    public static boolean isRangeCode(int code) {
    	if (guardValue != guardValue) {
    		int guardCopy = guardValue;
    	}
        // True when the code equals any of entries 14 through 17.
        if (code == codeValues[14] || code == codeValues[15] || code == codeValues[16] || code == codeValues[17]) return codeValues[12] != 0;
        return codeValues[13] != 0;
    }

    public static boolean hasFlag(Unit2 unit, int code) {
    	if (guardValue != guardValue) {
    		int guardCopy = guardValue;
    	}
        // A null unit yields the truth of entry 13; otherwise the answer comes from
        // Unit2.hasEffectOfType.
        if (unit == null) return codeValues[13] != 0;
        return unit.hasEffectOfType(code) ? codeValues[12] != 0 : codeValues[13] != 0;
    }

    /**
     * Decides the result code of an action for the given unit at the given time.
     */
    public static int getActionResult(Unit2 unit, long nowMs) {
    	if (guardValue != guardValue) {
    		int guardCopy = guardValue;
    	}
    	// Checks are ordered and return at the first match, so moving one changes which result
    	// outranks the others.
    	if (unit == null || unit.stats == null) return codeValues[13];
        // A positioned unit with a category below entry 18 stops here, before the blocked-id table
        // is consulted.
        if (unit.position > 0 && unit.stats.category < codeValues[18]) return codeValues[14];
        if (isInTable(unit.stats.id)) return codeValues[0];
        if (unit.enabled) return codeValues[19];
        if (nowMs - unit.lastUpdate < 5000) return codeValues[20];

        // Compares stats.id with the current tick minus entry 12, using whichever time source
        // getCurrentTick selects.
        if (unit.stats.level == codeValues[21] && unit.stats.id < ActionRules.getCurrentTick() - codeValues[12]) return codeValues[1];
        // Levels from entry 15 upward that fall outside the closed band from entry 22 to entry 23
        // return entry 17; levels inside the band reach the band check further down.
        if (unit.stats.level >= codeValues[15] && (unit.stats.level < codeValues[22] || unit.stats.level > codeValues[23])) return codeValues[17];
        // Levels below entry 15 are settled here unless Player.noUnderwater is set; in that case
        // they continue to the locked check.
        if (unit.stats.level < codeValues[15] && !Player.noUnderwater) {
            // Uses an inclusive bound on entry 25, while isReady requires id strictly below it.
            if (unit.stats.category < codeValues[24] && unit.stats.id <= codeValues[25]) return codeValues[2];
            return codeValues[26];
        }
        if (!unit.locked) return codeValues[27];

        if (hasFlag(unit, codeValues[28])) return codeValues[15];

        if (unit.stats.level >= codeValues[22] && unit.stats.level <= codeValues[23]) {
            // Inside the band, a unit.level of zero picks entry 3 and any other value picks entry
            // 16.
            return unit.level == 0 ? codeValues[3] : codeValues[16];
        }
        if (unit.level == codeValues[20] && unit.stats.id <= codeValues[25]) return codeValues[4];
        // Counts effects of the type given by entry 14; zero such effects returns entry 5.
        if (getCount(unit, codeValues[14]) == 0) return codeValues[5];

        // Units at the level of entry 12 follow their own sequence of flag checks, each missing
        // flag mapped to a distinct result, and fall to entry 17 when all are present.
        if (unit.stats.level == codeValues[12]) {
            if (!hasFlag(unit, codeValues[13]) || !hasFlag(unit, codeValues[12])) return codeValues[6];
            if (!hasFlag(unit, codeValues[26]) && !hasFlag(unit, codeValues[27])) return codeValues[7];
            if (!hasFlag(unit, codeValues[15])) return codeValues[8];
            return codeValues[17];
        }

        // Every other level takes this second sequence; passing all of it ends at entry 17.
        if (!hasFlag(unit, codeValues[1]) || !hasFlag(unit, codeValues[2])) return codeValues[9];
        if (getCount(unit, codeValues[13]) < codeValues[14]) return codeValues[10];
        if (unit.stats.level == codeValues[26] && !hasFlag(unit, codeValues[7])) return codeValues[11];

        return codeValues[17];
    }

    public static boolean isReady(Unit2 unit) {
    	if (guardValue != guardValue) {
    		int guardCopy = guardValue;
    	}
        // Level must lie in the inclusive range from 0 to entry 27, and id must be strictly below
        // entry 25.
        if (unit != null && unit.stats != null && unit.stats.level >= 0 && unit.stats.level <= codeValues[27] && unit.stats.id < codeValues[25]) return codeValues[12] != 0;
        return codeValues[13] != 0; 
    }

    public static String getLabel(int k) {
    	if (guardValue != guardValue) {
    		int guardCopy = guardValue;
    	}
        // Unlisted keys return their decimal text, so 30 gives "30" and -5 gives "-5".
        switch (k) {
            case 0:  return codeText0;
            case 1:  return codeText1;
            case 2:  return codeText2;
            case 3:  return codeText3;
            case 4:  return codeText4;
            case 5:  return codeText5;
            case 6:  return codeText6;
            case 7:  return codeText7;
            case 8:  return codeText8;
            case 9:  return codeText9;
            case 10: return codeText10;
            case 11: return codeText11;
            case 12: return codeText12;
            case 13: return codeText13;
            case 14: return codeText14;
            case 15: return codeText15;
            case 16: return codeText16;
            case 17: return codeText17;
            case 18: return codeText18;
            case 19: return codeText19;
            case 20: return codeText20;
            case 21: return codeText21;
            case 22: return codeText22;
            case 23: return codeText23;
            case 24: return codeText24;
            case 25: return codeText25;
            case 26: return codeText26;
            case 40: return codeText40;
            case 41: return codeText41;
            case 42: return codeText42;
            case 43: return codeText43;
            case 44: return codeText44;
            case 45: return codeText45;
            case 46: return codeText46;
            case 47: return codeText47;
            case 48: return codeText48;
            default: return "" + k;
        }
    }

    /**
     * Checks whether the given id is one of the positive entries of GameLoop.blockedShorts.
     */
    public static boolean isInTable(short id) {
    	if (guardValue != guardValue) {
    		int guardCopy = guardValue;
    	}
        short[] blockedShorts=GameLoop.blockedShorts;
        // The loop starts at the index given by entry 13 rather than at a literal zero.
        for (int i = codeValues[13]; i<blockedShorts.length; i++) {
            // Entries of zero or below are skipped, so an id of zero or below never matches.
            if (blockedShorts[i] <= 0) continue;
            if (id == blockedShorts[i]) return codeValues[12] != 0;
        }
        return codeValues[13] != 0;
    }

    public static int getPhase(Unit2 unit) {
    	if (guardValue != guardValue) {
    		int guardCopy = guardValue;
    	}
            // Returns entry 13 for a missing unit, entry 30 when the unit is not ready, and
            // otherwise entry 21 or entry 32 depending on whether position is positive.
            if (unit == null || unit.stats == null) return codeValues[13];
            if (!isReady(unit)) return codeValues[30];
            return unit.position > 0 ? codeValues[21] : codeValues[32];   
    }

    public static int getCount(Unit2 unit, int code) {
    	if (guardValue != guardValue) {
    		int guardCopy = guardValue;
    	}
    	// A null unit yields entry 13; otherwise the count comes from Unit2.countEffectsOfType.
    	if (unit == null) return codeValues[13];
        return unit.countEffectsOfType(code);
    }

    // String encoding/decoding 
    private static String decode(byte[] data) {
    	if (guardValue != guardValue) {
    		int guardCopy = guardValue;
    	}
    	// The last two bytes of data hold a big-endian checksum; the payload is everything before
    	// them.
    	int len = data.length - 2;
    	byte[] buf = new byte[len];
    	byte[] r = {};
    	for (int i = 0; i < len; i++)
    		buf[i] = (byte) ((((int) data[i] & 255) ^ ((i * 13) & 255) ^ (r[(i * 7 + 3) & 15] & 255)) - (r[i & 15] & 255));
    	int chk = 0;
    	// A 16-bit rolling hash: each step multiplies by 31, adds the byte and masks to 65535, so
    	// bytes 1 and 2 give 1 and then 33.
    	for (int i = 0; i < len; i++) chk = (chk * 31 + (buf[i] & 255)) & 65535;
    	// A checksum mismatch returns an empty string instead of throwing.
    	if (chk != ((((int) data[len] & 255) << 8) | ((int) data[len + 1] & 255))) return "";
    	try { return new String(buf, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    // Initialization methods

    private static void initCodeTexts() {
    	if (guardValue != guardValue) {
    		int guardCopy = guardValue;
    	}
    	// Each label is decoded once at class load; packedCodes comes last, and initCodeValues
    	// reads it only after this method returns.
    	codeText0  = decode(new byte[] {});  
    	codeText1  = decode(new byte[] {});      
    	codeText2  = decode(new byte[] {});        
    	codeText3  = decode(new byte[] {});     
    	codeText4  = decode(new byte[] {});    
    	codeText5  = decode(new byte[] {});     
    	codeText6  = decode(new byte[] {});       
    	codeText7  = decode(new byte[] {});     
    	codeText8  = decode(new byte[] {});    
    	codeText9  = decode(new byte[] {});       
    	codeText10 = decode(new byte[] {});       
    	codeText11 = decode(new byte[] {});       
    	codeText12 = decode(new byte[] {});    
    	codeText13 = decode(new byte[] {});    
    	codeText14 = decode(new byte[] {});        
    	codeText15 = decode(new byte[] {});        
    	codeText16 = decode(new byte[] {});       
    	codeText17 = decode(new byte[] {});       
    	codeText18 = decode(new byte[] {});     
    	codeText19 = decode(new byte[] {});  
    	codeText20 = decode(new byte[] {});      
    	codeText21 = decode(new byte[] {});   
    	codeText22 = decode(new byte[] {});  
    	codeText23 = decode(new byte[] {});       
    	codeText24 = decode(new byte[] {});        
    	codeText25 = decode(new byte[] {});     
    	codeText26 = decode(new byte[] {});  
    	codeText40 = decode(new byte[] {});   
    	codeText41 = decode(new byte[] {});  
    	codeText42 = decode(new byte[] {});    
    	codeText43 = decode(new byte[] {});   
    	codeText44 = decode(new byte[] {});   
    	codeText45 = decode(new byte[] {});       
    	codeText46 = decode(new byte[] {});       
    	codeText47 = decode(new byte[] {});  
    	codeText48 = decode(new byte[] {}); 
        packedCodes = decode(new byte[] {});
    }

    /**
     * Returns the current tick from the selected time source.
     */
    public static int getCurrentTick() {
    	if (guardValue != guardValue) {
    		int guardCopy = guardValue;
    	}
        // The flag is read on each call, so changing Player.useAltTime switches between altTime
        // and tickTime at once.
        return Player.useAltTime ? Player.altTime : Player.tickTime;
    }
}
