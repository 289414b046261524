/*
 * Record for a ranked entry whose rank is looked up by a 0..6 kind index in an int table decoded
 * at class load. One constructor fills slot, priority and label; the other fills key, visible and
 * label and immediately resolves target from the key. The static helpers walk World.units, casting
 * each element to this class, to refresh or clear those targets. Both helpers start at the index
 * stored in table entry 7, so the table needs at least eight entries.
 */
package game14;

public final class Unit4 {
    /**
     * A kind outside 0..6 matches no case, leaving rank at 0; each table value is narrowed to
     * short.
     */
    public Unit4(byte byte0, int i, String s, int j) {
        switch(byte0) {
        case 0: 
            rank = (short)rankTable[0];
            break;

        case 1: 
            rank = (short)rankTable[1];
            break;

        case 2: 
            rank = (short)rankTable[2];
            break;

        case 3: 
            rank = (short)rankTable[3];
            break;

        case 4: 
            rank = (short)rankTable[4];
            break;

        case 5: 
            rank = (short)rankTable[5];
            break;

        case 6: 
            rank = (short)rankTable[6];
            break;
        }
        label = s;
        slot = i;
        priority = j;
    }

    public int key;
    public boolean visible;
    public int slot;
    public Unit target;
    public int priority;
    public short rank;
    public String label;
    private static int unusedGuard;
    private static String lookupText;
    private static void initLookupText() {
        if(unusedGuard != unusedGuard) {
            int value = unusedGuard;
        }
        lookupText = decryptString(new byte[] {
    	});
    }

    static {
        initLookupText();
    }

    private static int rankTable[];
    private static void decodeRankTable() {
        if(unusedGuard != unusedGuard) {
            int value = unusedGuard;
        }
        char ac[] = lookupText.toCharArray();
        rankTable = new int[ac.length / 4];
        for(int i = 0; i < rankTable.length; i++)
        {
            for(int j = 0; j < 4; j++)
                rankTable[i] |= ac[i * 4 + j] << (24 - 8 * j);
        }
    }

    static {
        decodeRankTable();
    }

    /**
     * Key and visibility are set before the switch, and label after it.
     */
    public Unit4(int i, byte byte0, String s, boolean flag) {
        key = i;
        visible = flag;
        switch(byte0) {
        case 0: 
            rank = (short)rankTable[0];
            break;

        case 1: 
            rank = (short)rankTable[1];
            break;

        case 2: 
            rank = (short)rankTable[2];
            break;

        case 3: 
            rank = (short)rankTable[3];
            break;

        case 4: 
            rank = (short)rankTable[4];
            break;

        case 5: 
            rank = (short)rankTable[5];
            break;

        case 6: 
            rank = (short)rankTable[6];
            break;
        }
        label = s;
        // A key equal to the singleton Unit's cooldown field binds to that singleton; any other
        // key is looked up with World.unitAt.
        if(i == Unit.getInstance().cooldown)
            target = Unit.getInstance();
        else
            target = World.unitAt(i);
    }

    /**
     * Re-resolves target for every element from the start index on, skipping those whose key
     * matches the singleton's cooldown, so their target is left as is.
     */
    public static void resolveAllTargets()
    {
        if(unusedGuard != unusedGuard) {
            int value = unusedGuard;
        }
        for(int i = rankTable[7]; i < World.units.size(); i++)
        {
            // Throws ClassCastException if an element in range is not a Unit4.
            Unit4 unit4 = (Unit4)World.units.elementAt(i);
            if(unit4.key != Unit.getInstance().cooldown)
                unit4.target = World.unitAt(unit4.key);
        }
    }

    /**
     * Clears the target of only the first element from the start index whose key equals i; later
     * duplicates keep theirs, and no match changes nothing.
     */
    public static void clearTargetForKey(int i)
    {
        if(unusedGuard != unusedGuard) {
            int value = unusedGuard;
        }
        for(int j = rankTable[7]; j < World.units.size(); j++)
        {
            Unit4 unit4 = (Unit4)World.units.elementAt(j);
            if(unit4.key == i)
            {
                unit4.target = null;
                break;
            }
        }
    }

    private static String decryptString(byte encrypted[])
    {
        if(unusedGuard != unusedGuard) {
            int value = unusedGuard;
        }
        byte abyte0[] = new byte[encrypted.length - 2];
        byte keyTable[] = new byte[] {
    			};
        // Decrypts each byte by XOR with i*13 and a key byte, then subtracts another key byte mod
        // 256.
        for(int i = 0; i < abyte0.length; i++)
            abyte0[i] = (byte)(((0xff & encrypted[i]) ^ 0xff & i * 13 ^ 0xff & keyTable[7 * i + 3 & 0xf]) - (0xff & keyTable[i & 0xf]));

        // The checksum is h = h*31 + b kept to 16 bits; for bytes 1,2 it is 33.
        int j = 0;
        for(int k = 0; k < abyte0.length; k++)
            j = 0xffff & j * 31 + (0xff & abyte0[k]);

        // Compares against the two trailing input bytes read high byte first; a mismatch or a
        // charset failure returns an empty string.
        int l = (0xff & encrypted[abyte0.length]) << 8 | 0xff & encrypted[1 + abyte0.length];
        if(j != l)
            return "";
        try
        {
            return new String(abyte0, 0, abyte0.length, "UTF-8");
        }
        catch(Exception exception)
        {
            return "";
        }
    }
}
