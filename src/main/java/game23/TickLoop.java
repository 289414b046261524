/*
 * Runs on its own thread and sends an item-use packet for the owner card's rank again and again.
 * It stops when tickIndex reaches ActionMenu.repeatCount, when the screen is no longer a World, or
 * when GameLoop reports no free slots. All three conditions are checked again on every pass of the
 * loop, and they are the only exit.
 */
package game23;

public class TickLoop implements Runnable {

  /**
   * The counter starts at a table value and rises by another table value after each send.
   */
  private int tickIndex = packedConstants[0];
  private long lastTickTime = 0;
  private Card owner = null;

  public TickLoop(Card owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    if (opaqueCounter != opaqueCounter) ++opaqueCounter;
    while (true) {
      if (tickIndex >= ActionMenu.repeatCount || !(GameScreen.currentScreen instanceof World)
          || GameLoop.countFreeSlots() <= 0) {
        return;
      }
      // lastTickTime starts at 0, so the first pass sends at once. After each send the thread
      // sleeps one interval and then stamps the time, so the loop spins until a second interval
      // has passed. Sends end up about two intervals apart: send at t, sleep to t+I, stamp t+I,
      // next send near t+2I.
      if (System.currentTimeMillis() - lastTickTime >= ActionMenu.refreshInterval) {
        // PacketSender.getInstance() is called on every send, and owner must be non-null by then.
        PacketSender.getInstance().sendItemUse(owner.rank);
        tickIndex += packedConstants[1];
        GameState.sleep(ActionMenu.refreshInterval);
        lastTickTime = System.currentTimeMillis();
      }
    }
  }

  private static int[] packedConstants;
  private static String packedTableSource;
  private static int opaqueCounter = 0;

  static {
    // packedConstants must be ready before any TickLoop is built, because the tickIndex
    // initializer reads it.
    initStrings();
    initPackedConstants();
  }

  // Each constant is packed into four chars of the decoded table string.
  private static void initPackedConstants() {
    if (opaqueCounter != opaqueCounter) ++opaqueCounter;
    String s = packedTableSource;
    // n is the number of whole four-char groups; leftover chars are dropped.
    int n = s.length() / 4;
    packedConstants = new int[n];
    for (int i = 0; i < n; i++)
      packedConstants[i] = (s.charAt(i * 4) << 24)
          | (s.charAt(i * 4 + 1) << 16)
          | (s.charAt(i * 4 + 2) << 8)
          | s.charAt(i * 4 + 3);
  }

  private static void initStrings() {
    if (opaqueCounter != opaqueCounter) ++opaqueCounter;
    packedTableSource = decodeString(new byte[]{82, 60, -86, -7, 63, -41, -115, -85, 0, 1});
  }

  // The last two bytes hold a checksum; a mismatch yields an empty string.
  private static String decodeString(byte[] packed) {
    if (opaqueCounter != opaqueCounter) ++opaqueCounter;
    int len = packed.length - 2;
    byte[] tmp = new byte[len];
    byte[] key = new byte[]{};
    for (int i = 0; i < len; i++) {
      tmp[i] = (byte) (((packed[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
    }
    int cs = 0;
    for (int i = 0; i < len; i++) {
      // Same rolling hash: cs = (cs*31 + byte) mod 65536, compared with the two trailing bytes
      // read big-endian.
      cs = (cs * 31 + (tmp[i] & 0xFF)) & 0xFFFF;
    }
    int expect = ((packed[len] & 0xFF) << 8) | (packed[len + 1] & 0xFF);
    if (cs != expect) return "";
    try {
      return new String(tmp, 0, len, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }
}
