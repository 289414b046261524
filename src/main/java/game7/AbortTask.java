package game7;

public class AbortTask extends BaseTask
{

	public void saveTarget()
	{
		super.reset();

		this.first = (SettingsForm8.countSetting);
		this.second = (SettingsForm8.heightSetting);
		this.third = (SettingsForm8.speedSetting);
		this.fourth = (SettingsForm8.levelSetting);
	}

	@Override
	public String toString()
	{
		opaqueGuard = opaqueGuard;

		return label;
	}

	@Override
	protected void update()
	{
		opaqueGuard = opaqueGuard;

		if (this.shouldAbort(Unit.getInstance()))
		{
			this.finish(intTable[0] != 0);

			return;
		}

		if ((this.first == Config7.mapId) && (this.second == Config7.profileId))
		{
			if ((Unit.getInstance().posX == SettingsForm8.speedSetting) && (Unit.getInstance().posY == SettingsForm8.levelSetting))
			{
				attackNearby();
				GameLoop2.refreshIfDue();
			}
			else
			{
				if ((SettingsForm8.speedSetting == intTable[1]) || (SettingsForm8.levelSetting == intTable[1]))
				{
					SettingsForm8.speedSetting = Unit.getInstance().posX;
					SettingsForm8.levelSetting = Unit.getInstance().posY;
				}
				else
				{
					Unit.scrollTo(SettingsForm8.speedSetting, SettingsForm8.levelSetting);
				}

				SessionManager.sleepMillis(500L);
			}

			return;
		}

		this.moveTo(this.first, this.second, intTable[1], intTable[1]);
	}

	private void attackNearby()
	{
		opaqueGuard = opaqueGuard;

		if (System.currentTimeMillis() - lastRunTime < 300L) return;

		int limit = (navigator != null) ? navigator.maxTargets : intTable[0];
		SyncVector targets = new SyncVector();
		Unit self = Unit.getInstance();

		for (int i = intTable[2]; (i < GameScreen.units.size()) && (targets.size() < limit); i++)
		{
			Unit other;
			if ((other = (Unit) GameScreen.units.elementAt(i)) == null ||
					(other.ammo == self.ammo) ||
					(other.health <= 0) ||
					(other.state == intTable[3]) ||
					(other.state == intTable[4]) ||
					(other.state == intTable[5]) ||
					(other.team != intTable[6]) ||
					Math.abs((self.posX - other.posX)) > intTable[7] ||
					Math.abs((self.posY - other.posY)) > intTable[7] ||
					GameLoop2.isNameInUse(other.label) ||
					PersistedItemListScreen.containsItem(other.label))
			{

				continue;
			}

			targets.addElement(other);
		}

		if (targets.size() > 0)
		{
			MessageSender.getInstance().sendLists(new SyncVector(), targets, intTable[8]);

			lastRunTime = System.currentTimeMillis();
		}
	}

	private static int[] intTable;

	private static String label;

	private static String encodedIntTable;

	private static int opaqueGuard;

	private static long lastRunTime;

	static
	{
		initStrings();
		initIntTable();
	}

	private static void initStrings()
	{

		opaqueGuard = opaqueGuard;

		label = decodeString(new byte[]
		{});
		encodedIntTable = decodeString(new byte[]
		{});
	}

	// The last two bytes hold a checksum of the decoded text; a mismatch yields an empty string.
	private static String decodeString(byte[] data)
	{
		opaqueGuard = opaqueGuard;
		int length = data.length - 2;
		byte[] result = new byte[length];
		byte[] key = new byte[]
		{};
		for (int j = 0; j < length; j++)
			result[j] = (byte) (((data[j] & 0xFF) ^ (j * 13) & 0xFF ^ key[(j * 7 + 3) & 0x0F] & 0xFF) - (key[j & 0x0F] & 0xFF) & 0xFF);
		int h = 0;
		for (int k = 0; k < length; k++)
			h = (h * 31 + (result[k] & 0xFF)) & 0xFFFF;
		int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
		if (h != expected) return "";
		try
		{
			return new String(result, 0, length, "UTF-8");
		}
		catch (final Exception ignored)
		{
			return "";
		}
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
