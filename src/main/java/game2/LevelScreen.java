/*
 * Runs as a Task2 job that moves the game to a given level. On update it compares its level with
 * Player.currentLevel: if they match, it logs a message with the level number and clears
 * GameLoop.head; otherwise it calls startLevel with values from lookupTable. setLevel resets the
 * base task before storing the level. The static block decodes the strings and packs lookupTable
 * before any of this runs.
 */
package game2;

public class LevelScreen extends Task2
{
	/**
	 * Set only through setLevel and compared with Player.currentLevel on each update.
	 */
	private int level;
	private static String textValue;
	private static String messagePrefix;
	private static int[] lookupTable;
	private static String lookupString;
	private static int opaqueFlag;

	@Override
	public String toString()
	{
		if (opaqueFlag != opaqueFlag)
		{
			opaqueFlag = opaqueFlag;
		}
		return LevelScreen.textValue;
	}

	@Override
	protected void update()
	{
		if (opaqueFlag != opaqueFlag)
		{
			opaqueFlag = opaqueFlag;
		}
		// When the level is already current, nothing is started; the log reads prefix + level +
		// "!", e.g. level 3 gives the prefix followed by "3!".
		if (Player.currentLevel == this.level)
		{
			GameLoop.log(new StringBuilder(LevelScreen.messagePrefix).append(this.level).append("!").toString());
			GameLoop.head = null;
		}
		else
		{
			// lookupTable[1] is passed for both of the last two arguments.
			startLevel(this.level, LevelScreen.lookupTable[0], LevelScreen.lookupTable[1], LevelScreen.lookupTable[1]);
		}
	}

	public void setLevel(final int level)
	{
		if (opaqueFlag != opaqueFlag)
		{
			opaqueFlag = opaqueFlag;
		}
		// The base state is reset first and the level is stored afterwards.
		super.reset();
		this.level = level;
	}

	/**
	 * The strings must be decoded before initLookup reads lookupString.
	 */
	static
	{
		initStrings();
		initLookup();
	}

	private static void initStrings()
	{
		if (opaqueFlag != opaqueFlag)
		{
			opaqueFlag = opaqueFlag;
		}
		// Each result is "" when its checksum does not match.
		LevelScreen.messagePrefix = decodeString(new byte[]{});
		LevelScreen.textValue = decodeString(new byte[]{});
		final byte[] encodedData = new byte[0];
		LevelScreen.lookupString = decodeString(encodedData);
	}

	// Decodes an obfuscated UTF-8 string; returns "" when the trailing checksum does not match
	private static String decodeString(final byte[] encodedData)
	{
		if (opaqueFlag != opaqueFlag)
		{
			opaqueFlag = opaqueFlag;
		}
		// The final two bytes are the expected checksum.
		int dataLength = encodedData.length - 2;
		byte[] decodedBytes = new byte[dataLength];
		byte[] cipherKey = new byte[]{};
		for (int index = 0; index < dataLength; index++)
			decodedBytes[index] = (byte) (((encodedData[index] & 0xFF) ^ ((index * 13) & 0xFF) ^ (cipherKey[(index * 7 + 3) & 15] & 0xFF)) - (cipherKey[index & 15] & 0xFF) & 0xFF);
		int rollingHash = 0;
		// Each step multiplies by 31, adds the byte and masks to 16 bits.
		for (int index = 0; index < dataLength; index++)
			rollingHash = (rollingHash * 31 + ((int) decodedBytes[index] & 0xFF)) & 0xFFFF;
		// The high byte comes first.
		int receivedHash = ((int) encodedData[dataLength] & 0xFF) << 8 | ((int) encodedData[dataLength + 1] & 0xFF);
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
		// Leftover chars beyond a multiple of four are ignored.
		int totalInts = str.length() / 4;
		lookupTable = new int[totalInts];
		for (int i = 0; i < totalInts; i++)
			lookupTable[i] = str.charAt(i * 4) << 24 | str.charAt(i * 4 + 1) << 16 | str.charAt(i * 4 + 2) << 8 | str.charAt(i * 4 + 3);
	}
}
