/*
 * Immutable-by-convention item definition. Its tier checks compare the level against bounds, and
 * choose results, from a static numbers table that the static initializer decodes once.
 */
package game11;

public final class ItemTemplate
{

	public String displayName;
	public String iconName;
	public byte 	level;
	public byte 	slot;
	public byte 	rarity;
	public short 	power;
	public short 	cost;
	public short 	id;
	public boolean 	stackable;

	public ItemTemplate( short id, byte level, byte slot, String displayName, String iconName, byte rarity, short power, short cost, boolean stackable )
	{
		this.id			= id;
		this.level 		= level;
		this.slot 		= slot;
		// The id is appended to the name, so a name of "Sword" with id 12 becomes "Sword (12)".
		this.displayName= displayName + " (" + this.id + ")";
		this.iconName 	= iconName;
		this.rarity	 	= rarity;
		this.power 		= power;
		this.cost		= cost;
		this.stackable	= stackable;
	}


	/**
	 * Levels in the range 0 to numbers[0] return whether numbers[1] is non-zero, and all other
	 * levels return whether numbers[2] is non-zero. Because level is a signed byte, any stored
	 * value above 127 reads as negative and takes the second path.
	 */
	public final boolean isLowTier()
	{
      if (level >= 0 && level <= numbers[0])
          return numbers[1] != 0;
      return numbers[2] != 0;
	}


	/**
	 * Uses the same pair of results as isLowTier, but the inclusive bounds are numbers[3] and
	 * numbers[4].
	 */
	public final boolean isMidTier()
	{
      if (level >= numbers[3] && level <= numbers[4])
          return numbers[1] != 0;
      return numbers[2] != 0;
	}

     private static int[] numbers;
    private static String textData;
    private static int opGuard;
    
    // numeric constants are unpacked from an encoded string, four chars per int
    static {
        initText();
        initNumbers();
    }
    
    private static void initText() {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        // Twenty-two bytes leave twenty payload bytes before the two-byte checksum. If each
        // payload byte decodes to one character, initNumbers yields five ints, covering indices 0
        // to 4.
        byte[] raw = new byte[] {
        		(byte) 0xa9,
        		(byte) 0x13,
                (byte) 0x32,
        		(byte) 0x88,
                (byte) 0x4C,
        		(byte) 0xF8,
                (byte) 0x9D,
                (byte) 0x61,
        		(byte) 0x7C,
        		(byte) 0x37,
        		(byte) 0xF6,
        		(byte) 0xAE,
                (byte) 0x00,
                (byte) 0x4e,
                (byte) 0x3b,
        		(byte) 0x39,
        		(byte) 0x79,
        		(byte) 0xc3,
        		(byte) 0xc2,
        		(byte) 0x52,
                (byte) 0x25,
        		(byte) 0x40
        };
        textData = decodeText(raw);
    }
    
    // the last two bytes hold a checksum of the decoded text
    private static String decodeText(byte[] obf) {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        // The two checksum bytes are excluded from the payload length.
        int length = obf.length - 2;
        byte[] dec = new byte[length];
        byte[] key = new byte[] {};
        for (int i = 0; i < length; i++) {
            int k = key[(i * 7 + 3) & 0x0F];
            dec[i] = (byte) ((((obf[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (k & 0xFF)) - (key[i & 0x0F] & 0xFF));
        }
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum = (sum * 31 + (dec[i] & 0xFF)) & 0xFFFF;
        }
        int chk = ((obf[length] & 0xFF) << 8) | (obf[length + 1] & 0xFF);
        // If the checksum does not match, the text is empty, which leaves numbers empty and makes
        // the tier checks throw.
        if (sum != chk) {
            return "";
        }
        try {
            return new String(dec, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    
    private static void initNumbers() {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        String res = textData;
        int count = res.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // The four characters are packed high to low, so the character at i*4 ends up in the
            // top byte.
            numbers[i] = (res.charAt(i * 4) << 24) | (res.charAt(i * 4 + 1) << 16) | (res.charAt(i * 4 + 2) << 8) | res.charAt(i * 4 + 3);
        }
    }
    
    
}
