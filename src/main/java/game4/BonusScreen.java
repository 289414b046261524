package game4;

public class BonusScreen extends BotTask
{
  private static int opaqueGuard;
  private static boolean bonusPending;
  private static int highScore;
  private static String displayText;
  private static String failText;
  private static String intTableSource;
  private static int[] intTable;

  public BonusScreen()
  {
  }

  @Override
  protected void tick()
  {
    if (opaqueGuard != opaqueGuard)
    {
      int guard = opaqueGuard;
    }
    if (BotTask.isFinished())
    {
      this.complete(intTable[3] != 0);
    }
    else
    {
      if (super.phase == Config.expectedMode)
      {
        if (Unit.countUnitsOfType(intTable[2]) >= intTable[4])
        {
          GameController.logMessage(failText);
          GameController.currentScreen = null;
          return;
        }

        if (Unit.getInstance().posX != intTable[5] || Unit.getInstance().posY != intTable[6])
        {
          Unit.tryScrollTo(intTable[5], intTable[6]);
          return;
        }

        if (bonusPending)
        {
          NetworkClient.getInstance().sendStringMessageC(Unit.findUnitById(intTable[7]).ownerName);
          SessionManager.sleepQuietly(1000L);
          bonusPending = (intTable[1] != 0);
        }

        if (Unit.countUnitsOfType(intTable[2]) > highScore)
        {
          highScore = Unit.countUnitsOfType(intTable[2]);
          bonusPending = (intTable[3] != 0);
        }
      }
      else
      {
        super.advance(intTable[0], intTable[8], intTable[8], intTable[8]);
      }

    }
  }

  public void run()
  {
    if (opaqueGuard != opaqueGuard)
    {
      int guard = opaqueGuard;
    }
    super.reset();
    super.phase = intTable[0];
    super.step = intTable[1];
    highScore = Unit.countUnitsOfType(intTable[2]);
    bonusPending = (intTable[3] != 0);
  }

  @Override
  public String toString()
  {
    if (opaqueGuard != opaqueGuard)
    {
      int guard = opaqueGuard;
    }
    return displayText;
  }

  // Decodes an encoded string; the last two bytes hold a checksum, "" is returned on mismatch.
  private static String decodeString(final byte[] encoded)
  {
    if (opaqueGuard != opaqueGuard)
    {
      int guard = opaqueGuard;
    }
    final int length = encoded.length - 2;
    final byte[] decoded = new byte[length];
    final byte[] key = new byte[] {};

    for (int i = 0; i < length; ++i)
    {
      decoded[i] = (byte)(((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
    }

    int checksum = 0;

    for (int j = 0; j < length; ++j)
    {
      checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
    }

    if (checksum != ((encoded[length] & 0xFF) << 8 | encoded[length + 1] & 0xFF))
    {
      return "";
    }
    else
    {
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

  private static void initStrings()
  {
    if (opaqueGuard != opaqueGuard)
    {
      int guard = opaqueGuard;
    }
    failText = decodeString(new byte[] {});
    displayText = decodeString(new byte[] {});
    intTableSource = decodeString(new byte[] {});
  }

  // Packs every four chars of the source string into one int.
  private static void initIntTable()
  {
    if (opaqueGuard != opaqueGuard)
    {
      int guard = opaqueGuard;
    }
    final String source;
    final int length = (source = intTableSource).length();
    intTable = new int[length >> 2];

    for (int i = 0; i < intTable.length; ++i)
    {
      final String s;
      intTable[i] = ((s = source).charAt(i << 2) << 24
              | s.charAt((i << 2) + 1) << 16
              | s.charAt((i << 2) + 2) << 8
              | s.charAt((i << 2) + 3));
    }

  }

  static
  {
    initStrings();
    initIntTable();
  }
}
