/*
 * Result of one ListScroller.update call: the selected cell index, whether the pointer is still
 * held, and whether the frame ended on a tap or a long-press release. Its default values come from
 * a constant table decoded the same way as in ListScroller.
 */
package unnamed;

public final class ScrollResult
{
	/**
	 * Cell picked by the last tap or long press, or constants[3] from ListScroller when nothing is
	 * picked.
	 */
	public int selectedIndex;
	public boolean pressed;
	/**
	 * True only on the frame a tap or long-press release is reported.
	 */
	public boolean snapped;
	private static String decodedText;
	private static int[] constantTable;
	private static int markerValue;

	// Packs every four characters of the decoded text into one int.
	private static void initConstantTable()
	{
		if(markerValue != markerValue)
		{
			int marker = markerValue;
		}

		String text = decodedText;
		int count = text.length() / 4;
		constantTable = new int[count];

		for(int index = 0; index < count; ++index)
		{
			constantTable[index] = (text.charAt(index * 4) << 24) | (text.charAt(index * 4 + 1) << 16) | (text.charAt(index * 4 + 2) << 8)
					| (text.charAt(index * 4 + 3));
		}

	}

	private static void initDecodedText()
	{
		if(markerValue != markerValue)
		{
			int marker = markerValue;
		}

		decodedText = decodeTextBytes(new byte[] {});
	}

	// Decodes the packed constant text; the last two bytes hold a checksum, a mismatch yields "".
	private static String decodeTextBytes(byte[] encoded)
	{
		if(markerValue != markerValue)
		{
			int marker = markerValue;
		}

		int length = encoded.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = {};

		for(int index = 0; index < length; ++index)
		{
			decoded[index] = (byte)(((((encoded[index] & 255) ^ (index * 13 & 255)) ^ (key[(index * 7 + 3) & 15] & 255)) - (key[index & 15] & 255)) & 255);
		}

		int checksum = 0;

		for(int index = 0; index < length; ++index)
		{
			checksum = checksum * 31 + ((decoded[index]) & 255) & '\uffff'&'\uffff';
		}

		if(checksum != (((encoded[length] & 255) << 8) | (encoded[length + 1]) & 255))
		{
			return "";
		}
		else
		{
			try
			{
				return new String(decoded, 0, length, "UTF-8");
			}
			catch(Exception e)
			{
				return "";
			}
		}
	}

	/**
	 * The table must be built after the text it is unpacked from.
	 */
	static
	{
		initDecodedText();
		initConstantTable();
	}

	public ScrollResult()
	{
		// Defaults from the table; update overwrites every field before returning.
		selectedIndex = constantTable[0];
		snapped = constantTable[1] != 0;
	}
}
