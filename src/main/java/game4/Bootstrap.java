package game4;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Image;

public class Bootstrap extends GameScene
{
  private static Bootstrap instance;
  private int offsetX;
  private int offsetY;
  private int frame;
  private int width;
  private int height;
  private long lastTick;
  private int delay;
  private String title;
  public static String version;
  public static SynchronizedVector messages;
  private static String defaultName;
  private static String cachedName;
  private static String resourceIndexName;
  private static String recordSeparator;
  private static String intTableSource;
  private static int[] intTable;
  private static int opaqueGuard;

  public Bootstrap()
  {
    this.title = "";
    delay = intTable[0];
    lastTick = 0L;
  }

  @Override
  public final void render(final ScaledGraphics scaledGraphics)
  {
    if (opaqueGuard != opaqueGuard)
    {
      int guard = opaqueGuard;
    }
    scaledGraphics.translate(-scaledGraphics.getOffsetX(), -scaledGraphics.getOffsetY());
    scaledGraphics.setClip(intTable[0], intTable[0], GameScreen.screenWidth, GameScreen.screenHeight + intTable[1]);
    scaledGraphics.setColor(intTable[0]);
    scaledGraphics.fillRect(intTable[0], intTable[0], GameScreen.screenWidth, GameScreen.screenHeight);
    if (GameScreen.overlay != null)
    {
      GameScreen.overlay.render(scaledGraphics);
    }
  }

  @Override
  public final void enter()
  {
    if (opaqueGuard != opaqueGuard)
    {
      int guard = opaqueGuard;
    }
    World.viewportHeight = GameScreen.screenHeight;
    if (GameScreen.levelIndex == intTable[2])
    {
      GameScreen.loadLevel(intTable[0]);
    }
    else
    {
      GameScreen.loadLevel(Config.randomSeed);
    }
    super.enter();
    if (World.pendingTarget != null)
    {
      World.pendingTarget = null;
    }
    Config.randomSeed = (byte)(System.currentTimeMillis() % 9L);
    if (Config.randomSeed == intTable[3] || Config.randomSeed == intTable[4])
    {
      Config.randomSeed = (byte)intTable[5];
    }
    World.setEnabled(intTable[1] != 0);
    World.gridSize = intTable[6];
    width = intTable[7];
    height = intTable[8];
    offsetX = GameScreen.screenWidth / intTable[2] - width / intTable[2];
    offsetY = GameScreen.screenHeight / intTable[2] - height / intTable[2] + intTable[9];
    frame = intTable[0];
    if (cachedName == null)
    {
      cachedName = defaultName;
    }
    LicenseGate.startTimer();
  }

  private static void startLoader()
  {
    if (opaqueGuard != opaqueGuard)
    {
      int guard = opaqueGuard;
    }
    new Thread(new ImageDecoder()).start();
  }

  private static Image createImage(final byte[] data)
  {
    if (opaqueGuard != opaqueGuard)
    {
      int guard = opaqueGuard;
    }
    Image image;
    if (data == null)
    {
      image = null;
    }
    else
    {
      final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
      try
      {
        image = Image.createImage(byteArrayInputStream);
      }
      catch (Exception ex)
      {
        return null;
      }
    }
    return image;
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
      decoded[i] = (byte) (((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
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
    try
    {
      return new String(decoded, 0, length, "UTF-8");
    }
    catch (Exception ex)
    {
      return "";
    }
  }

  private static void initStrings()
  {
    if (opaqueGuard != opaqueGuard)
    {
      int guard = opaqueGuard;
    }
    resourceIndexName = decodeString(new byte[] {});
    recordSeparator = decodeString(new byte[] {});
    defaultName = decodeString(new byte[] {});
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

  public static Bootstrap getInstance()
  {
    if (opaqueGuard != opaqueGuard)
    {
      int guard = opaqueGuard;
    }
    MainScreen.iconImage = createImage(loadPart(resourceIndexName, intTable[1]));
    messages = new SynchronizedVector();
    startLoader();
    if (instance == null)
    {
      instance = new Bootstrap();
    }
    return instance;
  }

  private static byte[] loadPart(String name, int idx) {
      if (opaqueGuard != opaqueGuard) {
          int guard = opaqueGuard;
      }
      if (GameMidlet.readResourceText(name) == null) {
          return null;
      }
      final String[] parts = GameMidlet.readResourceText(name).split(recordSeparator);
      if (idx >= parts.length) {
          return null;
      } else {
          String[] bytes = parts[idx].split(",");
          byte[] data = new byte[bytes.length];
          for (int i = intTable[0]; i < bytes.length; ++i) {
              if (!bytes[i].equals("")) {
                  try {
                      data[i] = Byte.parseByte(bytes[i]);
                  } catch (Exception e) {
                      // unparsable entries stay 0
                  }
              }
          }
          return data;
      }
  }

  @Override
  public final void onEnter()
  {
    if (opaqueGuard != opaqueGuard)
    {
      int guard = opaqueGuard;
    }
    super.onEnter();
  }

  static
  {
    initStrings();
    initIntTable();
    Bootstrap.cachedName = null;
    Bootstrap.messages = new SynchronizedVector();
  }
}
