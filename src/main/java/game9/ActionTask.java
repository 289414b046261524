/*
 * Runs one step of a targeted action each time execute is called. If the creature's world id
 * differs from the one saved by run, it logs a message and clears the current screen. If the task
 * was cancelled, it finishes. It reads the target map and index, and gives up when either is
 * negative. On a different map it moves to the target map; on the target map it selects the
 * target, sends three bytes to the server and holds. The static block fills the strings first
 * because the integer table is parsed from one of them.
 */
package game9;

public class ActionTask extends Task2 {
  /**
   * Set in run after begin and compared against the creature's current world id on every execute.
   */
  private int lastWorldId;
  private static String errorMessage;
  private static String fallbackMessage;
  private static String taskName;
  private static int opaqueGuardDf;
  private static String encodedIntTable;
  private static int[] intTable;

  static {
    // Order matters: initIntTable parses encodedIntTable, which initStrings sets.
    initStrings();
    initIntTable();
  }

  private static void initStrings() {
    if (opaqueGuardDf != opaqueGuardDf) {
      int i = opaqueGuardDf;
    }

    byte[] errorData = new byte[0];
    errorMessage = decodeString(errorData);
    byte[] fallbackData = new byte[0];
    fallbackMessage = decodeString(fallbackData);
    byte[] nameData = new byte[0];
    taskName = decodeString(nameData);
    byte[] tableData = new byte[0];
    encodedIntTable = decodeString(tableData);
  }

  @Override
  protected void execute() {
    if (opaqueGuardDf != opaqueGuardDf) {
      int i = opaqueGuardDf;
    }

    // A world change since run aborts without calling finish; only the screen is cleared.
    if (Creature.getInstance().worldId != this.lastWorldId) {
      GameController.log(errorMessage);
      GameController.currentScreen = null;
    } else if (this.isCancelled()) {
      // The finish flag is true exactly when the first table entry is nonzero.
      this.finish(intTable[0] != 0);
    } else {
      byte mapId = Game.getTargetMapId();
      byte index = Game.getTargetIndex();
      // A negative map id or index means there is no usable target, so the same abort path runs
      // with the fallback message.
      if (mapId < 0 || index < 0) {
        GameController.log(fallbackMessage);
        GameController.currentScreen = null;
        return;
      }

      // Movement and selection are exclusive per call: on another map it only moves, and later
      // calls select once the map matches.
      if (Config7.currentMapId != mapId) {
        this.moveToMap(mapId, intTable[1], intTable[2], intTable[2]);
      } else {
        Game.selectTarget(index, intTable[0], intTable[0]);
        ServerSender sender = ServerSender.getInstance();
        sender.sendTripleBytes(index, intTable[0], intTable[2]);
        DelayUtil.holdD();
      }
    }

  }

  @Override
  public String toString() {
    if (opaqueGuardDf != opaqueGuardDf) {
      int i = opaqueGuardDf;
    }

    return taskName;
  }

  public void run() {
    if (opaqueGuardDf != opaqueGuardDf) {
      int i = opaqueGuardDf;
    }

    super.begin();
    // The world id is captured after begin, so execute compares against the world at start time.
    this.lastWorldId = Creature.getInstance().worldId;
  }

  private static void initIntTable() {
    if (opaqueGuardDf != opaqueGuardDf) {
      int i = opaqueGuardDf;
    }

    String s = encodedIntTable;
    // Four chars make one int, and any leftover chars past a multiple of four are ignored; for
    // example, 10 chars give 2 entries.
    int count = s.length() / 4;
    intTable = new int[count];

    for(int i = 0; i < count; ++i) {
      // Big-endian packing with one byte per char: chars 0, 0, 1, 2 give 0x00000102, which is 258.
      intTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
    }

  }

  private static String decodeString(byte[] data) {
    if (opaqueGuardDf != opaqueGuardDf) {
      int i = opaqueGuardDf;
    }

    // The last two bytes of the input hold a checksum, and everything before them is payload.
    int len = data.length - 2;
    byte[] out = new byte[len];
    byte[] key = new byte[16];

    for(int i = 0; i < len; ++i) {
      // Each payload byte is XORed with the low byte of i*13 and a key byte at (i*7+3)&15, then
      // the key byte at i&15 is subtracted, modulo 256.
      out[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
    }

    int sum = 0;

    for(int j = 0; j < len; ++j) {
      // Rolling hash kept to 16 bits: payload bytes 65, 66 give 65, then 65*31+66 = 2081.
      sum = sum * 31 + (out[j] & 255) & '\uffff';
    }

    // The stored checksum is read big-endian from the two trailing bytes, and any mismatch yields
    // an empty string instead of text.
    if (sum != ((data[len] & 255) << 8 | data[len + 1] & 255)) {
      return "";
    } else {
      try {
        byte[] bytes = out;
        int offset = 0;
        int length = len;
        return new String(bytes, offset, length, "UTF-8");
      } catch (Exception e) {
        return "";
      }
    }
  }
}
