/*
 * Checks whether a string contains any entry of Decoder.badWords. It lowercases the input and
 * looks for each entry as a substring, returning lookupTable[2] != 0 on the first hit and
 * lookupTable[0] != 0 when nothing matches or the list is empty. The static block decodes
 * lookupString and packs it into lookupTable before the first check.
 */
package game2;

public class WordFilter
{
	private static String lookupString;
	private static int[] lookupTable;
	private static int opaqueFlag;

	public static boolean containsBadWord(final String s)
	{
		if (opaqueFlag != opaqueFlag)
		{
			opaqueFlag = opaqueFlag;
		}
		// s must be non-null and every entry must be a String; an entry counts as found when
		// indexOf returns anything other than lookupTable[1].
		if (Decoder.badWords.size() > 0)
			for (int i = lookupTable[0]; i < Decoder.badWords.size(); ++i)
				if (s.toLowerCase().indexOf((String) Decoder.badWords.elementAt(i)) != lookupTable[1])
					return lookupTable[2] != 0;
		// This is the result both for an empty list and when no entry matched.
		return lookupTable[0] != 0;
	}

	static
	{
		// Decoding must happen first because initLookup reads lookupString.
		initStrings();
		initLookup();
	}

	private static void initStrings()
	{
		if (opaqueFlag != opaqueFlag)
		{
			opaqueFlag = opaqueFlag;
		}
		final byte[] data0 = new byte[0];
		WordFilter.lookupString = decodeString(data0);
	}

	// Decodes an obfuscated UTF-8 string; returns "" when the trailing checksum does not match
	private static String decodeString(final byte[] encodedData)
	{
		if (opaqueFlag != opaqueFlag)
		{
			opaqueFlag = opaqueFlag;
		}
		// The last two bytes carry the expected 16-bit hash.
		int dataLength = encodedData.length - 2;
		byte[] decodedBytes = new byte[dataLength];
		byte[] cipherKey = new byte[]{};
		for (int index = 0; index < dataLength; index++)
			decodedBytes[index] = (byte) (((encodedData[index] & 0xFF) ^ ((index * 13) & 0xFF) ^ (cipherKey[(index * 7 + 3) & 15] & 0xFF)) - (cipherKey[index & 15] & 0xFF) & 0xFF);
		int rollingHash = 0;
		// Starting at 0, bytes 65 then 66 give 65, then 65 * 31 + 66 = 2081.
		for (int index = 0; index < dataLength; index++)
			rollingHash = (rollingHash * 31 + ((int) decodedBytes[index] & 0xFF)) & 0xFFFF;
		int receivedHash = ((int) encodedData[dataLength] & 0xFF) << 8 | ((int) encodedData[dataLength + 1] & 0xFF);
		// On a mismatch the result is "", and initLookup then builds an empty table.
		if (rollingHash != receivedHash)
			return "";
		try
		{
			return new String(decodedBytes, 0, dataLength, "UTF-8");
		}
		catch (Exception ex)
		{
			return "";
		}
	}

	// Packs every four chars of the decoded string into one int
	private static void initLookup()
	{
		if (opaqueFlag != opaqueFlag)
		{
			opaqueFlag = opaqueFlag;
		}
		String str = lookupString;
		// Floor division by four, so a string of 9 chars gives two entries.
		int totalInts = str.length() / 4;
		lookupTable = new int[totalInts];
		for (int i = 0; i < totalInts; i++)
			lookupTable[i] = str.charAt(i * 4) << 24 | str.charAt(i * 4 + 1) << 16 | str.charAt(i * 4 + 2) << 8 | str.charAt(i * 4 + 3);
	}
}
