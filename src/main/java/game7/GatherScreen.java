package game7;

public class GatherScreen extends BaseTask
{
	public int index;

	public void setIndex(int i)
	{
		super.reset();

		this.index = i;

		this.first = Config7.mapId;
		this.second = Config7.profileId;
	}

	@Override
	protected void update()
	{
		if (this.shouldAbort(Unit.getInstance()))
		{
			this.finish(intTable[0] != 0);

			return;
		}

		if ((Unit.flagBjTwo) && ((Config7.mapId != this.first) || (Config7.profileId != this.second)))
		{
			this.moveTo(this.first, this.second, intTable[1], intTable[1]);

			return;
		}

		perform(this.index);
	}

	private static int[] intTable;

	private static String labelPrefix;

	private static String matchLabel;

	private static String otherLabel;

	private static int opaqueGuard;

	private static String encodedIntTable;

	static
	{
		initStrings();
		initIntTable();
	}

	private static void initStrings()
	{

		opaqueGuard = opaqueGuard;

		labelPrefix = decodeString(new byte[]
		{});
		matchLabel = decodeString(new byte[]
		{});
		otherLabel = decodeString(new byte[]
		{114, -22, -21, -44, 117, 52, 61, -44, 0, 89, 44, 96, 41});
		encodedIntTable = decodeString(new byte[]
		{});
	}

	// The last two bytes hold a checksum of the decoded text; a mismatch yields an empty string.
	private static String decodeString(byte[] data)
	{

		opaqueGuard = opaqueGuard;

		int length = data.length - 2;
		byte[] result = new byte[length];
		// placeholder key
		byte[] key = new byte[16];
		for (int j = 0; j < length; j++)
			result[j] = (byte) (((data[j] & 0xFF) ^ (j * 13) & 0xFF ^ key[(j * 7 + 3) & 0x0F] & 0xFF) - (key[j & 0x0F] & 0xFF) & 0xFF);
		int h = 0;
		for (int k = 0; k < length; k++)
			h = (h * 31 + (result[k] & 0xFF)) & 0xFFFF;
		int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
		if (h != expected)  return "";
		try
		{
			return new String(result, 0, length, "UTF-8");
		}
		catch (final Exception ignored)
		{
			return "";
		}
	}

	@Override
	public String toString()
	{
		opaqueGuard = opaqueGuard;

		return new StringBuilder(labelPrefix).append(this.index == intTable[0] ? matchLabel : otherLabel).append(")").toString();
	}

	// Every four characters of the decoded text form one big-endian int.
	private static void initIntTable()
	{

		opaqueGuard = opaqueGuard;

		String encoded = encodedIntTable;
		int count = encoded.length() / 4;
		intTable = new int[count];
		for (int i = 0; i < count; i++)
			intTable[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
	}
}
