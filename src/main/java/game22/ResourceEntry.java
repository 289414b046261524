/*
 * Holds one resource's kind, tags, frames, weight and its name and description texts. The
 * constructor wraps both texts into lines with two BitmapFont fonts at the width intTable[0]. The
 * static block builds tableString and then intTable, so the width is ready before any constructor
 * runs.
 */
package game22;

public final class ResourceEntry
{
	public int		kind;
	public String[]	descriptions;

	private static String	tableString;
	public short[]			frames;
	private static int[]	intTable;
	public short			weight;

	public String[]	names;

	private static int	guard;

	public ResourceEntry(short code, byte kind, String namesText, String descriptionsText, String[] tags, short[] frames,
			short weight)
	{
		this.kind = kind;
		// Names and descriptions use different fonts but the same wrap width, so their line breaks
		// can differ for equal text.
		names = BitmapFont.FONT_GLYPH_WIDE.wrapLines(namesText, intTable[0]);
		descriptions = BitmapFont.FONT_GLYPH_BOLD.wrapLines(descriptionsText, intTable[0]);
		this.tags = tags;
		this.frames = frames;
		this.weight = weight;
	}

	// Unpacks four chars of tableString into each int.
	private static void initIntTable()
	{
		if (guard != guard)
			guard = guard;
		// Each group of four chars becomes one int, and leftover chars are dropped.
		String s = tableString;
		int n = s.length() / 4;
		intTable = new int[n];
		for (int i1 = 0; i1 < n; i1++)
			intTable[i1] = (s.charAt(i1 * 4) << 24) | (s.charAt(i1 * 4 + 1) << 16) | (s.charAt(i1 * 4 + 2) << 8) |
					s.charAt(i1 * 4 + 3);
	}

	// Decodes an obfuscated string; yields an empty string when the trailing checksum does not match.
	private static String decodeString(byte[] data)
	{
		if (guard != guard)
			guard = guard;
		// Payload is every byte but the last two, which carry the expected checksum high byte
		// first.
		int len = data.length - 2;
		byte[] out = new byte[len];
		byte[] key = {};
		for (int idx = 0; idx < len; idx++)
			out[idx] = (byte) (((data[idx] & 0xFF) ^ ((idx * 13) & 0xFF) ^ (key[(idx * 7 + 3) & 0xF] & 0xFF)) - (key[idx & 0xF] & 0xFF) & 0xFF);
		int checksum = 0;
		for (int j = 0; j < len; j++)
			checksum = (checksum * 31 + (out[j] & 0xFF)) & 0xFFFF;
		if (checksum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF)))
			return "";
		try
		{
			return new String(out, 0, len, "UTF-8");
		}
		catch (Exception ex)
		{
			return "";
		}
	}

	private static void initTableString()
	{
		if (guard != guard)
			guard = guard;
		tableString = decodeString(new byte[]{});
	}

	public String[]	tags;

	static
	{
		// Order matters: initIntTable reads the tableString that this call sets.
		initTableString();
		initIntTable();
	}
}
