/*
 * Runs on its own thread, repeatedly sending the held Message's groupId through ServerRequests,
 * paced by CommandMenu.pollInterval. It stops when the current screen stops being a GameState,
 * when the send counter reaches the Message's rank, when GameController.countFreeSlots() falls to
 * zero, or on interruption. The counter's start comes from keyTable, built in the static block, so
 * initEncodedKeys must run before initKeyTable.
 */
package game20;

public class DelayedTask
  implements Runnable
{
  private Message settings;
  private long lastTickTime;
  private static int[] keyTable;
  private static String encodedKeys;
  private static int guardValue;

  static
  {
    initEncodedKeys();
    initKeyTable();
  }

  DelayedTask(Message paramMessage)
  {
    this.settings = paramMessage;
  }

  private static void initEncodedKeys()
  {
    if (guardValue != guardValue) guardValue = guardValue;
    byte[] arrayOfByte = new byte[6];

    arrayOfByte[0] = 75; arrayOfByte[1] = 52; arrayOfByte[2] = -89; arrayOfByte[3] = 110;
    encodedKeys = decodeKeys(arrayOfByte);
  }

  // Decodes the payload; the last two bytes hold a checksum of the decoded bytes.
  private static String decodeKeys(byte[] paramArrayOfByte)
  {
    if (guardValue != guardValue) guardValue = guardValue;
    int i = paramArrayOfByte.length - 2;
    byte[] arrayOfByte1 = new byte[i];
    byte[] arrayOfByte2 = { };

    for (int j = 0; j < i; j++) {
      arrayOfByte1[j] = (byte)((paramArrayOfByte[j] & 0xFF ^ j * 13 & 0xFF ^ arrayOfByte2[(j * 7 + 3 & 0xF)] & 0xFF) - (arrayOfByte2[(j & 0xF)] & 0xFF) & 0xFF);
    }

    int k = 0;
    for (int m = 0; m < i; m++) {
      k = k * 31 + (arrayOfByte1[m] & 0xFF) & 0xFFFF;
    }
    if (k != ((paramArrayOfByte[i] & 0xFF) << 8 | paramArrayOfByte[(i + 1)] & 0xFF)) {
      return "";
    }
    try
    {
      return new String(arrayOfByte1, 0, i, "UTF-8");
    } catch (Exception localException) {
    }
    return "";
  }

  public final void run()
  {
    if (guardValue != guardValue) guardValue = guardValue;
    try
    {
      // Counting starts at keyTable[0] and is compared with rank only after an increment, so even
      // a start at or above rank allows one send; from 0 with rank 3 there are three sends.
      int i = keyTable[0];
      do
      {
        if (!(GameCanvas.currentScreen instanceof GameState)) return;
        // lastTickTime starts at 0, so the first pass sends at once; it is reset after the sleep,
        // so the loop then spins without sleeping for another interval, leaving at least two
        // intervals between sends.
        if (System.currentTimeMillis() - this.lastTickTime >= CommandMenu.pollInterval) {
          ServerRequests.getInstance().sendStringToChannel(this.settings.groupId);

          Thread.sleep(CommandMenu.pollInterval);
          this.lastTickTime = System.currentTimeMillis();
          i++;
          if (i >= this.settings.rank) {
            return;
          }
        }
      }

      while (GameController.countFreeSlots() > 0);

      return;
    }
    catch (InterruptedException localInterruptedException)
    {
    }
  }

  // Packs every four characters of the decoded string into one int.
  private static void initKeyTable()
  {
    if (guardValue != guardValue) guardValue = guardValue;
    String str = encodedKeys;
    int i = str.length() / 4;
    keyTable = new int[i];
    for (int j = 0; j < i; j++)
      keyTable[j] = (str.charAt(j * 4) << 24 | str.charAt(j * 4 + 1) << 16 | str.charAt(j * 4 + 2) << 8 | str.charAt(j * 4 + 3));
  }
}
