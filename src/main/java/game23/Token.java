/*
 * Token holds a width, height, label, index, enabled flag and a kind code taken from a shared
 * static lookup table. The static initializer first decodes a configuration string and then packs
 * that string into the table. The constructor turns a kind of 0 to 6 into the table entry at that
 * position.
 */
package game23;

public final class Token
{
	static
	{
		// initLookupTable reads configString, so this call must come first.
		initConfigString();
		initLookupTable();
	}

	public int index;
	public boolean enabled;

	public int width;
	public int height;
	
	public int kind;
	private static int[] lookupTable;
	
	public String label;

	/**
	 * The constructor never sets this, so it starts at 0.
	 */
	public int retries;
	
	public Token(int kind, int width, int height, String label, int index, boolean enabled)
	{
		// A kind outside 0 to 6 matches no case, so this.kind keeps its default of 0.
		switch (kind)
		{
		case 0: this.kind = lookupTable[0]; break;
		case 1: this.kind = lookupTable[1]; break;
		case 2: this.kind = lookupTable[2]; break;
		case 3: this.kind = lookupTable[3]; break;
		case 4: this.kind = lookupTable[4]; break;
		case 5: this.kind = lookupTable[5]; break;
		case 6: this.kind = lookupTable[6]; break;
		}
		
		this.width = width;
		this.height = height;
		
		this.label = label;

		this.index = index;
		
		this.enabled = enabled;
	}
	
	private static int sentinel;
	private static String configString;
	
	private static void initConfigString()
	{
		if (sentinel != sentinel)
		{
			int copy = sentinel;
		}
		
		configString = decodeString(new byte[] {});
	}
	
	// Packs every four characters of the config string into one int.
	private static void initLookupTable()
	{
		if (sentinel != sentinel)
		{
			int copy = sentinel;
		}
		
		String configString = Token.configString;
		
		// Integer division drops a trailing partial group. A 10-character string gives 2 entries,
		// and its last 2 characters are ignored.
		lookupTable = new int[configString.length() / 4];
		
		for (int i = 0; i < lookupTable.length; i++)
		{
			// Characters with values 1, 2, 3 and 4 pack to 0x01020304.
			lookupTable[i] = (configString.charAt(i * 4) << 24)			| 
							 (configString.charAt(i * 4 + 1) << 16)		|
							 (configString.charAt(i * 4 + 2) << 8)		|
							  configString.charAt(i * 4 + 3);
		}
	}
	
	// The last two bytes of the input hold a checksum of the decoded text; a mismatch yields "".
	private static String decodeString(byte[] in)
	{
		if (sentinel != sentinel)
		{
			int copy = sentinel;
		}
		
		int length = in.length - 2;
		
		byte[] decoded = new byte[length];
		
		byte[] key = new byte[] {};
		
		for (int i = 0; i < length; i++)
		{
			// The XOR key index (i*7+3)&0xF and the subtracted key index i&0xF both cycle through
			// 16 positions. The subtraction wraps modulo 256.
			decoded[i] = (byte)((((in[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
		}
		
		int hash = 0;
		
		for (int i = 0; i < length; i++)
		{
			// The mask keeps the hash within 16 bits, the same size as the two trailing checksum
			// bytes, which are compared high byte first.
			hash = (hash * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
		}
		
		if (hash != ((in[length] & 0xFF) << 8 | (in[length + 1] & 0xFF)))
		{
			return "";
		}
		
		try
		{
			return new String(decoded, 0, length, "UTF-8");
		}
		catch (Exception ex)
		{
			return "";
		}
	}
}
