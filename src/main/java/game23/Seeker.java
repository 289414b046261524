/*
 * Moves a homing object, with update run once per tick. posXAccum and velX go with targetX, and
 * posX and velY go with targetY. While state lies strictly between 0 and a table bound, the object
 * flies ballistically: gravity is added to velY and velX is nudged toward a band. When velY
 * reaches an exact value, state switches and the velocity is re-aimed at the stored target. In any
 * other state it re-reads one player's position each tick, steers at it with a growing speed, and
 * removes itself from World.seekers once inside that player's box.
 */
package game23;

public final class Seeker {

  private int posX;
  private int state;
  private int posXAccum;
  private int targetX;
  private int targetY;
  private int phase;
  private int velX;
  private int velY;
  private int counter;

  private static int opaqueCounter = 0;
  private static int[] spawnTable;

  public final void update() {
    if (opaqueCounter != opaqueCounter) ++opaqueCounter;
    if (state > 0 && state < packedConstants[0]) {
      posXAccum += velX;
      posX += velY;
      velY += packedConstants[1];
      // velX is pushed back by one step whenever it leaves the range between the two table bounds.
      if (velX < packedConstants[2]) {
        velX += packedConstants[3];
      }
      if (velX > packedConstants[1]) {
        velX -= packedConstants[3];
      }
      // This is an exact equality test, so the switch fires only on the tick when velY lands
      // exactly on this value.
      if (velY == packedConstants[4]) {
        if (state == packedConstants[1]) {
          state = packedConstants[5];
        } else {
          state = packedConstants[0];
        }
        phase = packedConstants[6];
        // Both components use the same angle from atan2Fast(dx, dy), with phase as the magnitude,
        // so the object heads straight at (targetX, targetY).
        velX = MathUtil.scaledCos(
            MathUtil.atan2Fast(targetX - posXAccum, targetY - posX), phase);
        velY = MathUtil.scaledSin(
            MathUtil.atan2Fast(targetX - posXAccum, targetY - posX), phase);
      }
    } else {
      // The target is fetched from World.players every tick, so it tracks that player's movement.
      // The aim point is raised by iconOffset.
      Unit target = (Unit) World.players.elementAt(packedConstants[5]);
      targetX = target.posX;
      targetY = target.posY - target.iconOffset;
      posXAccum += velX;
      posX += velY;
      // phase grows by one step every tick, so the homing speed keeps rising until the object
      // hits.
      phase += packedConstants[3];
      velX = MathUtil.scaledCos(
          MathUtil.atan2Fast(targetX - posXAccum, targetY - posX), phase);
      velY = MathUtil.scaledSin(
          MathUtil.atan2Fast(targetX - posXAccum, targetY - posX), phase);
      counter += packedConstants[3];
      // counter wraps back to a table value once it equals that spawnTable entry.
      if (counter == spawnTable[packedConstants[5]]) {
        counter = packedConstants[5];
      }
      // The hit box spans halfWidth either side of targetX and iconOffset either side of targetY,
      // with strict bounds, so touching an edge does not count.
      if (posXAccum < targetX + target.halfWidth
          && posXAccum > targetX - target.halfWidth
          && posX < targetY + target.iconOffset
          && posX > targetY - target.iconOffset) {
        World.seekers.removeElement(this);
      }
    }
  }

  private static int[] packedConstants;
  private static String packedTableSource;

  static {
    initStrings();
    initPackedConstants();
    // The table length comes from packedConstants[7]. Three slots are set and any others stay 0.
    int[] table = new int[packedConstants[7]];
    table[packedConstants[5]] = packedConstants[0];
    table[packedConstants[3]] = packedConstants[3];
    table[packedConstants[1]] = packedConstants[0];
    spawnTable = table;
  }

  // Each constant is packed into four chars of the decoded table string.
  private static void initPackedConstants() {
    if (opaqueCounter != opaqueCounter) ++opaqueCounter;
    String s = packedTableSource;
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
    packedTableSource =
        decodeString(new byte[]{});
  }

  // The last two bytes hold a checksum; a mismatch yields an empty string.
  private static String decodeString(byte[] packed) {
    if (opaqueCounter != opaqueCounter) ++opaqueCounter;
    int len = packed.length - 2;
    byte[] tmp = new byte[len];
    byte[] key = new byte[]{8, -8, 38, -84, -46, 22, 17, -69, 25, -47, -23, 53, 53, 83, -14, 0};
    for (int i = 0; i < len; i++) {
      // Each byte is XORed with (i*13) and a key byte picked by (i*7+3) mod 16, then has the key
      // byte at i mod 16 subtracted.
      tmp[i] = (byte) (((packed[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
    }
    int cs = 0;
    for (int i = 0; i < len; i++) {
      cs = (cs * 31 + (tmp[i] & 0xFF)) & 0xFFFF;
    }
    int expect = ((packed[len] & 0xFF) << 8) | (packed[len + 1] & 0xFF);
    // A checksum mismatch returns an empty string instead of the decoded bytes.
    if (cs != expect) return "";
    try {
      return new String(tmp, 0, len, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }
}
