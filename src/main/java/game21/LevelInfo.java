/*
 * Pairs a LevelDef taken from World.levelDefs with a level number and renders text by replacing
 * "#" in the type's name. A static block decodes a payload into a string and unpacks it into an
 * int table that every branch here compares against. describe picks a branch by type id first and
 * then by kind. The id groups add a "(start-level)" suffix, each group with its own offset.
 * getLabel does only the kind or plain substitution. formatLevel splits a level into whole and
 * fractional text using two divisors from the table.
 */
package game21;

public final class LevelInfo {
    public LevelDef type;
    public int level;
    public byte flags;

    private static String encodedStrings;
    private static int[] numbers;
    private static int opaqueFlag;

    static { initStrings(); initNumbers(); }

    /**
     * Leaves type null; describe and getLabel read type fields, so type must be set before they
     * are called.
     */
    public LevelInfo() {}

    public LevelInfo(int typeIndex, int level) {
        this.level = level;
        // typeIndex must be a valid index into World.levelDefs.
        this.type = World.levelDefs[typeIndex];
    }

    public final String describe() {
        if(opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        String result;
        // Ids are tested before kind, and the groups are tested in order, so an id that matches an
        // earlier group never reaches a later group or the kind check.
        if(type.id == 0 || type.id == numbers[3] || type.id == numbers[4]
           || type.id == numbers[5] || type.id == numbers[6] || type.id == numbers[7]
           || type.id == numbers[8] || type.id == numbers[9]) {
            // The suffix start is the level minus this group's offset plus numbers[3]; for a name
            // "Floor #" at level 30 the result reads "Floor 30 (s-30)", with s computed here.
            int start = level - numbers[27] + numbers[3];
            result = Util.replaceAll(type.name, "#", String.valueOf(level))
                     + " (" + start + "-" + level + ")";
        } else if(type.id == numbers[10] || type.id == numbers[11]
                  || type.id == numbers[12] || type.id == numbers[0] || type.id == numbers[13]) {
            // Same suffix shape as the first group, but with numbers[2] as the offset.
            int start = level - numbers[2] + numbers[3];
            result = Util.replaceAll(type.name, "#", String.valueOf(level))
                     + " (" + start + "-" + level + ")";
        } else if(type.id == numbers[14] || type.id == numbers[15]
                  || type.id == numbers[16] || type.id == numbers[17]
                  || type.id == numbers[2] || type.id == numbers[18]
                  || type.id == numbers[19] || type.id == numbers[20]
                  || type.id == numbers[21] || type.id == numbers[22]
                  || type.id == numbers[23] || type.id == numbers[24]
                  || type.id == numbers[25]) {
            // This group uses numbers[17] as its offset.
            int start = level - numbers[17] + numbers[3];
            result = Util.replaceAll(type.name, "#", String.valueOf(level))
                     + " (" + start + "-" + level + ")";
        } else if(type.id == numbers[26]) {
            // A single id uses numbers[15] as its offset.
            int start = level - numbers[15] + numbers[3];
            result = Util.replaceAll(type.name, "#", String.valueOf(level))
                     + " (" + start + "-" + level + ")";
        } else if(type.kind == numbers[0]) {
            // Types of this kind show the level through formatLevel instead of as a plain integer,
            // and get no range suffix.
            String levelStr = formatLevel(level);
            result = Util.replaceAll(type.name, "#", levelStr);
        } else {
            // Fallback: the level is put in as a plain decimal number.
            result = Util.replaceAll(type.name, "#", String.valueOf(level));
        }
        return result;
    }

    /**
     * Gives the same text as describe's last two branches, so it never adds the range suffix,
     * whatever the type id.
     */
    public final String getLabel() {
        if(opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        String result;
        if(type.kind == numbers[0]) {
            String levelStr = formatLevel(level);
            result = Util.replaceAll(type.name, "#", levelStr);
        } else {
            result = Util.replaceAll(type.name, "#", String.valueOf(level));
        }
        return result;
    }

    // Unpacks four chars per int into the constant table.
    private static void initNumbers() {
        if(opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        String s = encodedStrings;
        int count = s.length() / 4;
        numbers = new int[count];
        for(int i = 0; i < count; i++) {
            // Packs four chars into one int, in the same way as ItemDef's table.
            numbers[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16)
                       | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
        }
    }

    private static void initStrings() {
        if(opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        byte[] buf = new byte[]{
        };
        // Must run before initNumbers, which splits this string into the table.
        encodedStrings = decodeString(buf);
    }

    // Decodes the payload; the last two bytes hold a checksum, mismatch yields "".
    private static String decodeString(byte[] src) {
        if(opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        // The two trailing checksum bytes are excluded from the decoded length.
        int len = src.length - 2;
        byte[] out = new byte[len];
        byte[] keyA = new byte[]{
        };
        for(int i = 0; i < len; i++) {
            int keyIdx1 = (i * 7 + 3) & 0x0F;
            int v = ((i * 13) & 0xFF) ^ (src[i] & 0xFF) ^ (keyA[keyIdx1] & 0xFF);
            v -= (keyA[i & 0x0F] & 0xFF);
            out[i] = (byte)(v & 0xFF);
        }
        int check = 0;
        // The checksum is a 16-bit rolling hash with multiplier 31, compared against the
        // big-endian value in the trailing two bytes.
        for(int i = 0; i < len; i++) check = (check * 31 + (out[i] & 0xFF)) & 0xFFFF;
        int expected = ((src[len] & 0xFF) << 8) | (src[len+1] & 0xFF);
        if(check != expected) return "";
        try { return new String(out, 0, len, "UTF-8"); }
        catch(Exception e) { return ""; }
    }

    /**
     * Both divisors must be nonzero, or the remainder operation throws ArithmeticException.
     */
    private static String formatLevel(int lvl) {
        if(opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        String result;
        // An exact multiple of numbers[1] prints only the quotient, with no decimal point.
        if(lvl % numbers[1] == 0) {
            result = String.valueOf(lvl / numbers[1]);
        } else if(lvl % numbers[2] == 0) {
            // When the remainder also divides by numbers[2], one fractional part is printed after
            // the point.
            result = (lvl / numbers[1]) + "." + ((lvl % numbers[1]) / numbers[2]);
        } else {
            // Otherwise the last remainder is concatenated as text after the fractional digit, not
            // added to it.
            result = (lvl / numbers[1]) + "." + ((lvl % numbers[1]) / numbers[2]) + (lvl % numbers[2]);
        }
        return result;
    }
}
