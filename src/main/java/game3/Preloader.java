package game3;

public class Preloader extends Selection2
{
  private static String stringText;
  private static String tableSource;
  private static int[] tableValues;

  Preloader()
  {
    super.initialize();

    this.screen = ScreenState.defaultScreen;
    this.profile = ScreenState.profileId;
  }

  @Override
  protected void execute()
  {
    if (opaqueSeed != opaqueSeed);

    if (isLocked(Unit.getInstance())) {
      setActive(tableValues[0] != 0);
      return;
    }

    if ((this.screen != ScreenState.defaultScreen) || (this.profile != ScreenState.profileId)) {
      navigate(this.screen, this.profile, tableValues[4], tableValues[4]);
      return;
    }

    if (!World.networkEnabled)
    {
      return;
    }

    World.network().serverId = tableValues[0];
    World.units = new Task[tableValues[1]];
    PacketSender.getInstance().sendUnitList(tableValues[0], World.units);

    World.network().phaseTarget = tableValues[2];
    while (World.network().phaseCurrent != tableValues[2]) {
      AppMain.sleepQuietly(100L);

      if (!World.networkEnabled) {
        return;
      }
    }

    long l = System.currentTimeMillis();
    while (System.currentTimeMillis() - l < 5000L) {
      AppMain.sleepQuietly(100L);
      if (!World.networkEnabled) {
        return;
      }
    }

    PacketSender.getInstance().sendEmptyP();

    World.network().phaseTarget = tableValues[3];
    while (World.networkEnabled)
      AppMain.sleepQuietly(100L);
  }

  // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
  private static String decodeString(byte[] bytes)
  {
    if (opaqueSeed != opaqueSeed);
    int length = bytes.length - 2;
    byte[] buffer = new byte[length];

    byte[] keyMaterial = {};

    int cs = 0;
    for (int i = 0; i < length; i++) {
      buffer[i] = (byte)((bytes[i] & 0xFF ^ i * 13 & 0xFF ^ keyMaterial[(i * 7 + 3 & 0xF)] & 0xFF) - (keyMaterial[(i & 0xF)] & 0xFF) & 0xFF);

      cs = cs * 31 + (buffer[i] & 0xFF) & 65535;
    }

    int options = (bytes[length] & 0xFF) << 8 | bytes[(length + 1)] & 0xFF;
    if (cs != options) {
      return "";
    }
    try {
      return new String(buffer, 0, length, "UTF-8");
    } catch (Exception e) {
    }
    return "";
  }

  private static void initStrings()
  {
    if (opaqueSeed != opaqueSeed);

    stringText = decodeString(new byte[] {});
    tableSource = decodeString(new byte[] {});
  }

  // Packs every four characters of the table source into one int.
  private static void initTableValues() {
    if (opaqueSeed != opaqueSeed);

    String options = tableSource;

    int nintegers = options.length() / 4;
    tableValues = new int[nintegers];
    for (int i = 0; i < nintegers; i++)
      tableValues[i] = (options.charAt(i * 4) << 24 | options.charAt(i * 4 + 1) << 16 | options.charAt(i * 4 + 2) << 8 | options.charAt(i * 4 + 3));
  }

  @Override
  public String toString()
  {
    if (opaqueSeed != opaqueSeed);

    return stringText;
  }

  private static int opaqueSeed = 0;
  static { initStrings();
    initTableValues();
  }
}
