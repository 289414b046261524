package game7;

public class AttackAction extends BaseTask
{
	private String playerName;

	private int zone;

	private long lastUseTime;

	private long lastAttemptTime = 0L;

	public AttackAction(String name)
	{
		super.reset();

		this.playerName = name;
		this.zone = intTable[0];
	}

	public AttackAction(String name, int zone)
	{
		super.reset();

		this.playerName = name;
		this.zone = zone;
	}

	@Override
	public String toString()
	{
		opaqueGuard = opaqueGuard;

		return (this.zone == intTable[0]) ? new StringBuilder(namePrefix).append(this.playerName).toString() : new StringBuilder(zonePrefix).append(this.zone).append("/").append(this.playerName).toString();
	}

	@Override
	protected void update()
	{
		opaqueGuard = opaqueGuard;

		boolean zoneAvailable = canUseZone();
		int flag = 0;

		if (this.zone == intTable[0])
		{
			flag = hasActiveUnits() ? 1 : 0;
		}
		else
		{
			flag = countZoneUnits(this.zone) > 0 ? intTable[2] : intTable[1];
		}

		if (this.shouldAbort(Unit.getInstance()))
		{
			this.finish(intTable[1] != 0);

			return;
		}

		if (flag != 0)
		{
			Task[] slots = new Task[intTable[3]];
			Unit target;

			if ((target = SessionManager.findByName(this.playerName)) != null)
			{
				if ((Math.abs((target.posX - Unit.getInstance().posX)) <= intTable[4]) && (Math.abs((target.posY - Unit.getInstance().posY)) <= intTable[4]))
				{
					if ((System.currentTimeMillis() - this.lastUseTime >= 500L) && ((this.lastAttemptTime == 0L) || (System.currentTimeMillis() - this.lastAttemptTime >= 0L)))
					{
						MessageSender.getInstance().sendIntL(target.ammo);

						this.lastUseTime = System.currentTimeMillis();
					}
				}
				else
				{
					Unit.scrollTo(target.posX, target.posY);
				}
			}

			if (GameScreen.dialogOpen)
			{
				int count;

				if ((count = this.zone == intTable[0] ? countAllUnits() : countZoneUnits(this.zone)) >= intTable[3])
				{
					count = intTable[3];
				}

				GameScreen.getInstance().selectedIndex = intTable[1];

				int botCount;
				Task[] bots = findBots(count, this.zone);

				if ((botCount = countBots(bots)) <= 0)
				{
					if (zoneAvailable)
					{
						GameLoop2.currentScreen = null;
					}

					return;
				}

				GameScreen.selectedTasks = bots;

				MessageSender.getInstance().sendItemList(intTable[1], GameScreen.selectedTasks);

				GameScreen.getInstance().state = intTable[2];
				long startTime = System.currentTimeMillis();

				while (System.currentTimeMillis() - startTime < 300L)
				{
					SessionManager.sleepMillis(100L);

					if (!GameScreen.dialogOpen)
					{
						if (zoneAvailable)
						{
							this.travel(closedMessage, botCount, intTable[1] != 0);
						}

						return;
					}
				}

				MessageSender.getInstance().sendEmptyQ();

				GameScreen.getInstance().state = intTable[2];

				if (!zoneAvailable)
				{
					for (int slot = intTable[1]; slot < intTable[3]; slot++)
					{
						if (bots[slot] != null)
						{
							int score = bots[slot].score;

							Unit.getInstance().activeUnits[score] = null;
						}
					}
				}

				if (zoneAvailable)
				{
					long waitStart = System.currentTimeMillis();

					while (GameScreen.dialogOpen && System.currentTimeMillis() - waitStart < 15000L)
					{
						SessionManager.sleepMillis(200L);
					}

					if (GameScreen.dialogOpen)
					{
						this.travel(timeoutMessage, botCount, intTable[2] != 0);

						return;
					}

					for (int slot = intTable[1]; slot < intTable[3]; slot++)
					{
						if (bots[slot] != null)
						{
							int score = bots[slot].score;

							Unit.getInstance().activeUnits[score] = null;
						}
					}

					this.setTravelState(intTable[2] != 0, doneMessage, botCount);

					this.lastAttemptTime = System.currentTimeMillis();
				}
				else
				{
					for (; GameScreen.dialogOpen; SessionManager.sleepMillis(200L))
					{
						;
					}
				}
			}

			return;
		}

		GameLoop2.logMessage(noUnitsMessage);

		GameLoop2.currentScreen = null;
	}

	public Task[] findBots(int maxUnits, int zone)
	{
		opaqueGuard = opaqueGuard;

		Task[] units = Unit.getInstance().activeUnits;
		Task[] found = new Task[intTable[3]];
		int next = intTable[1];

		for (int i = intTable[1]; i < units.length; i++)
		{
			if ((units[i] == null) || (units[i].dirty) || (maxUnits <= 0))
			{
				continue;
			}

			if ((zone == intTable[0]) || (units[i].info.zoneId == zone))
			{
				found[next++] = units[i];

				maxUnits--;
			}
		}

		return found;
	}

	private int countBots(Task[] ls)
	{
		opaqueGuard = opaqueGuard;

		int count = intTable[1];

		if (ls == null)
		{
			return intTable[1];
		}

		for (int i = intTable[1]; i < ls.length; i++)
		{
			if (ls[i] != null)
			{
				count++;
			}
		}

		return count;
	}

	private boolean hasActiveUnits()
	{
		opaqueGuard = opaqueGuard;

		Task[] units = Unit.getInstance().activeUnits;

		for (int i = intTable[1]; i < units.length; i++)
		{
			if ((units[i] != null) && (!units[i].dirty))
			{
				return intTable[2] != 0;
			}
		}

		return intTable[1] != 0;
	}

	private boolean canUseZone()
	{
		opaqueGuard = opaqueGuard;

		if ((this.parent instanceof GatherTask) && (this.zone != intTable[0]))
		{
			return intTable[2] != 0;
		}

		return intTable[1] != 0;
	}

	private void setTravelState(boolean zoneOnly, String target, int mode)
	{
		opaqueGuard = opaqueGuard;

		if (!canUseZone()) return;

		GameSettings.pendingState = this.zone;

		GameSettings.flushState = mode;

		if (zoneOnly)
		{
			GameSettings.syncState = intTable[1];
		}
		else
		{
			GameSettings.syncState += intTable[2];

			if (GameSettings.fetchState > 0)
			{
				GameSettings.fetchState -= intTable[2];
			}
		}
	}

	private int countZoneUnits(int zone)
	{
		opaqueGuard = opaqueGuard;

		Task[] units = Unit.getInstance().activeUnits;
		int count = intTable[1];

		for (int i = intTable[1]; i < units.length; i++)
		{
			Task unit = null;

			if (((unit = units[i]) != null) && (!unit.dirty) && (unit.info.zoneId == zone))
			{
				if (!unit.info.stackable)
				{
					count += 1;
				}
				else
				{
					count += unit.kind;
				}
			}
		}

		return count;
	}

	private int countAllUnits()
	{
		opaqueGuard = opaqueGuard;

		Task[] units = Unit.getInstance().activeUnits;
		int count = intTable[1];

		for (int i = intTable[1]; i < units.length; i++)
		{
			if ((units[i] != null) && (!units[i].dirty))
			{
				count += 1;
			}
		}

		return count;
	}

	private void travel(String message, int count, boolean zoneOnly)
	{
		opaqueGuard = opaqueGuard;

		this.setTravelState(intTable[1] != 0, message, count);

		if (zoneOnly)
		{
			if (GameScreen.dialogOpen)
			{
				GameScreen.getInstance().closeDialog();
			}
		}

		GameLoop2.currentScreen = null;
	}

	private static int[] intTable;

	private static String closedMessage;

	private static String timeoutMessage;

	private static String doneMessage;

	private static String noUnitsMessage;

	private static String namePrefix;

	private static String zonePrefix;

	private static String encodedIntTable;

	private static int opaqueGuard;

	static
	{
		initStrings();
		initIntTable();
	}

	private static void initStrings()
	{

		opaqueGuard = opaqueGuard;

		closedMessage = decodeString(new byte[]
		{});
		timeoutMessage = decodeString(new byte[]
		{});
		doneMessage = decodeString(new byte[]
		{});
		noUnitsMessage = decodeString(new byte[]
		{});
		namePrefix = decodeString(new byte[]
		{});
		zonePrefix = decodeString(new byte[]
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
