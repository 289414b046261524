/*
 * Builds a shared array of names once at class load and hands out copies of it. The array length
 * is numTable[1], and three of its slots, numTable[0], numTable[2] and numTable[3], are filled
 * with the decoded emptyText; any other slots stay null. copyNames allocates a new array on each
 * call, so callers can change their copy without touching the shared one. Static setup decodes the
 * text first, then unpacks the numeric table, then builds the array, and each step depends on the
 * one before.
 */
package game6;

public final class NameTable
{

	private static String emptyText;
	private static String numTableSource;
	private static int[] numTable;
	private static int unusedGuard;
	private static final String[] names;
	static
	{
		// Must run before initNumTable, which reads numTableSource, and both must finish before
		// the array below is built.
		initStrings();
		initNumTable();
		String[] array = new String[numTable[1]];
		array[numTable[0]]=emptyText;
		array[numTable[2]]=emptyText;
		array[numTable[3]]=emptyText;
		names = array;
	}
	public static String[] copyNames()
	{
		if (unusedGuard != unusedGuard)
		{
			int unused = unusedGuard;
		}
		// A fresh array per call keeps the shared one from being replaced entry by entry through a
		// caller.
		String[] tmp = new String[NameTable.names.length];
		// Copies names.length entries starting at offset numTable[0] in both arrays.
		System.arraycopy(NameTable.names, numTable[0], tmp, numTable[0], NameTable.names.length);
		return tmp;
	}
	// Unpacks four chars of the source string into each int of the table.
	private static void initNumTable()
	{
		if (unusedGuard != unusedGuard)
		{
			int unused = unusedGuard;
		}
		String source = numTableSource;
		// A source length that is not a multiple of four loses its trailing chars.
		int len = source.length() / 4;
		numTable = new int[len];
		for (int i = 0; i < len; ++i)
		{
			numTable[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 +2) << 8 | source.charAt(i * 4 + 3);
		}
	}
	private static void initStrings()
	{
		if (unusedGuard != unusedGuard)
		{
			int unused = unusedGuard;
		}
		emptyText = decodeString(new byte[] { });
		numTableSource = decodeString(new byte[] {  });
	}
	// Decodes a UTF-8 string whose last two bytes hold a checksum; returns "" when it does not match.
	private static String decodeString(byte[] encoded) {
		if (NameTable.unusedGuard != NameTable.unusedGuard)
		{
			final int unused = NameTable.unusedGuard;
		}
		// Two trailing bytes carry a 16-bit base-31 checksum of the decoded bytes; a mismatch
		// yields "".
		final int length = encoded.length - 2;
		byte[] decoded=new byte[length];
		byte[] AK= {  };
		for (int j = 0; j < length; ++j) {
			decoded[j] = (byte)((encoded[j] & 255 ^ j * 13 & 255 ^ AK[j * 7 + 3 & 15] & 255) - (AK[j & 15] & 255) & 255);
		}
		int checksum = 0;
		for (int j = 0; j < length; ++j) {
			checksum = checksum * 31 + (decoded[j] & 255) & '\uffff';
		}
		if (checksum != ((encoded[length] & 255) << 8 | (encoded[length + 1] & 255))) {
			return "";
		}
		try {
			return new String(decoded, 0, length, "UTF-8");
		}
		catch (Exception ex) {
			return "";
		}
	}
}
