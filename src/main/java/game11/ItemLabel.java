/*
 * Builds the display text for an item from an ItemInfo entry and a level, substituting the level
 * for each "#" in the entry's label. describe() first tests info.kind against four sets of table
 * constants, and each set appends a "(low-level)" range with its own offset. Only when no kind
 * matches does it fall back to info.group, which chooses between formatLevel's dotted form and the
 * plain number. describeShort() skips the range and applies only the group rule. Every comparison
 * reads the static numbers table, which the static initializer fills once before any instance is
 * used.
 */
package game11;

public final class ItemLabel
{
	public ItemInfo		info;
	public int			level;
	public byte 		tier;



	public ItemLabel()
	{
	}

	/**
	 * The info is taken by index from World.itemInfos, so labelType must be a valid index into
	 * that array.
	 */
	public ItemLabel( int labelType, int itemLevel )
	{
		this.level 	= itemLevel;
		info 		= World.itemInfos[labelType];
	}


	public final String describe()
	{
		String s;
		// The kind sets are tested in order, and the first match decides which table entry is
		// subtracted from level to form the lower bound of the appended range, which always ends
		// at level itself.
		if(
			info.kind == 0 ||
			info.kind == numbers[3] ||
			info.kind == numbers[4] ||
			info.kind == numbers[5] ||
			info.kind == numbers[6] ||
			info.kind == numbers[7] ||
			info.kind == numbers[8] ||
			info.kind == numbers[9]
		)
			s = GameUtils.replaceAll(info.label, "#", String.valueOf(level)) + " (" + (numbers[3] + (level - numbers[27])) + "-" + level + ")";
		else
		if(
			info.kind == numbers[10] ||
			info.kind == numbers[11] ||
			info.kind == numbers[12] ||
			info.kind == numbers[0] ||
			info.kind == numbers[13]
		)
			s = GameUtils.replaceAll(info.label, "#", String.valueOf(level)) + " (" + (numbers[3] + (level - numbers[2])) + "-" + level + ")";
		else
		if(
			info.kind == numbers[14] ||
			info.kind == numbers[15] ||
			info.kind == numbers[16] ||
			info.kind == numbers[17] ||

			info.kind == numbers[2] ||

			info.kind == numbers[18] ||
			info.kind == numbers[19] ||

			info.kind == numbers[20] ||
			info.kind == numbers[21] ||
			info.kind == numbers[22] ||
			info.kind == numbers[23] ||
			info.kind == numbers[24] ||
			info.kind == numbers[25]
		)
			s = GameUtils.replaceAll(info.label, "#", String.valueOf(level)) + " (" + (numbers[3] + (level - numbers[17])) + "-" + level + ")";
		else
		if( info.kind == numbers[26] )
		{
			// This branch builds the same range form, with the offset taken from numbers[15]
			// instead of the offsets the earlier sets use.
			int lv	= level - numbers[15] + numbers[3];
			s 		= GameUtils.replaceAll(info.label, "#", String.valueOf(level)) + " (" + lv + "-" + level + ")";
		} 

		else if( info.group == numbers[0] )
		{
			String temp = formatLevel(level);
			s = GameUtils.replaceAll(info.label, "#", temp);
		} else
			s = GameUtils.replaceAll(info.label, "#", String.valueOf(level));

		return s;
	}


	public final String describeShort()
	{
		String s;

		// Unlike describe(), info.kind is ignored here, so two items with the same group and level
		// give the same short text whatever their kind.
		if( info.group == numbers[0] )
		{
			String temp = formatLevel(level);
			s = GameUtils.replaceAll(info.label, "#", temp);

		}
		else
		{
			s = GameUtils.replaceAll(info.label, "#", String.valueOf(level));
		}

		return s;
	}



	/**
	 * With D = numbers[1] and S = numbers[2], a level divisible by D prints level/D. Otherwise it
	 * prints level/D, a dot, and (level%D)/S. If level is not divisible by S, the digits of
	 * level%S are appended after that.
	 */
	private static final String formatLevel(int level)
	{
		if ( ( level % numbers[1] ) == 0)
			{
			return String.valueOf(level/numbers[1]);
			}
			else
			{
				if ( ( level % numbers[2] ) == 0)	{
					return (level/numbers[1]) + "." + ((level%numbers[1])/numbers[2]);
				}
			return (level/numbers[1]) + "." + ((level%numbers[1])/numbers[2]) + (level%numbers[2]);
		}
	}

    /**
     * Filled once by initNumbers; reading an index at or past its length throws
     * ArrayIndexOutOfBoundsException.
     */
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
        byte[] raw = new byte[] {
        };
        // Every method of this class reads its constants from textData, so it must be set before
        // initNumbers runs.
        textData = decodeText(raw);
    }
    
    // the last two bytes hold a checksum of the decoded text
    private static String decodeText(byte[] obf) {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        int length = obf.length - 2;
        byte[] dec = new byte[length];
        byte[] key = new byte[] {};
        for (int i = 0; i < length; i++) {
            int k = key[(i * 7 + 3) & 0x0F];
            // Each payload byte is XORed with (i*13)&0xFF and with the key byte at (i*7+3)&0x0F.
            // The key byte at i&0x0F is then subtracted, and the result wraps to eight bits.
            dec[i] = (byte) ((((obf[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (k & 0xFF)) - (key[i & 0x0F] & 0xFF));
        }
        int sum = 0;
        for (int i = 0; i < length; i++) {
            // The running sum is multiplied by 31, the byte is added, and the result is kept to 16
            // bits. For the payload bytes 1 and 2 this gives 1*31+2 = 33.
            sum = (sum * 31 + (dec[i] & 0xFF)) & 0xFFFF;
        }
        // The two trailing bytes are read big-endian, high byte first.
        int chk = ((obf[length] & 0xFF) << 8) | (obf[length + 1] & 0xFF);
        if (sum != chk) {
            return "";
        }
        try {
            return new String(dec, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    
    /**
     * Each group of four characters is packed into one int by shifting them 24, 16, 8 and 0 bits.
     * Any characters left over past a multiple of four are ignored, and an empty text gives an
     * empty table.
     */
    private static void initNumbers() {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        String res = textData;
        int count = res.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = (res.charAt(i * 4) << 24) | (res.charAt(i * 4 + 1) << 16) | (res.charAt(i * 4 + 2) << 8) | res.charAt(i * 4 + 3);
        }
    }
    
}
