/*
 * Draws a block of status text at a given position and returns the y below the last line drawn. It
 * counts living creatures in World.creatures by attackPower into three totals. Creatures with
 * state 0 or a second table value are left out. If the local Unit has a target, it also sums the
 * phase of the player's active cards of one type and works out the time left on the target's first
 * effect whose frameSet kind is 0. The labels and packedConstants are built once in the static
 * block, and the table is parsed from a decoded string.
 */
package game23;

final class HudRenderer {

  /**
   * y moves down by 12 before each line is drawn, so a caller gets back y+12 when only the count
   * line is drawn and y+48 when a target exists. If g or the creature list is null, y comes back
   * unchanged.
   */
  public static int drawHud(ScaledGraphics g, int x, int y) {
    if (opaqueCounter != opaqueCounter) ++opaqueCounter;
    int alive0 = packedConstants[0];
    int alive1 = packedConstants[0];
    int alive2 = packedConstants[0];
    SyncVector units = World.creatures;
    if (g != null && units != null) {
      for (int i = packedConstants[0]; i < units.size(); i++) {
        // The helper turns a failed lookup into null, so a slot that goes missing while the vector
        // shrinks is skipped rather than thrown.
        Creature u = elementAt(units, i);
        if (u == null || u.health <= 0)
          continue;
        if (u.state == 0 || u.state == packedConstants[1])
          continue;
        // A creature whose attackPower matches none of the three values is counted nowhere.
        if (u.attackPower == 0)
          alive0++;
        else if (u.attackPower == packedConstants[1])
          alive1++;
        else if (u.attackPower == packedConstants[2])
          alive2++;
      }
      // The three totals follow the prefix in order, with the separator between them.
      StringBuffer sb = new StringBuffer(labelPrefixA);
      sb.append(alive0).append(separator);
      sb.append(alive1).append(separator);
      sb.append(alive2);
      y += 12;
      BitmapFont.menuFont.drawStringOutlined(g, sb.toString(), x, y,
          packedConstants[0], BitmapFont.scoreFont);

      Unit me = Unit.getInstance();
      Unit target = me == null ? null : me.target;
      if (target != null) {
        int cellTurn = packedConstants[0];
        if (me.activeCells != null) {
          for (int i = packedConstants[0]; i < me.activeCells.length; i++) {
            Card c = me.activeCells[i];
            if (c == null || c.info == null)
              continue;
            if (c.info.type == packedConstants[3]) {
              // Every matching card adds its phase, so two matching cards with phases 3 and 4 give
              // 7.
              cellTurn += c.phase;
            }
          }
        }

        int defDurationSeconds = packedConstants[0];
        // Seconds since the epoch, cut down to an int so it can be mixed with the int index and
        // duration fields.
        int currentTime = (int) (System.currentTimeMillis() / 1000);

        if (target.effectQueue != null) {
          for (int i = packedConstants[0]; i < target.effectQueue.size(); i++) {
            SpriteFrame fx = (SpriteFrame) target.effectQueue.elementAt(i);
            if (fx == null || fx.frameSet == null) continue;
            if (fx.frameSet.kind != 0) continue;
            // An index below the table threshold is rewritten in place to an absolute start time.
            // With currentTime 1000 and index 5 it becomes 995, so later frames skip this branch.
            // A duration of 30 then shows 30 - (1000 - 995) = 25 seconds left.
            if (fx.index < packedConstants[4])
              fx.index = currentTime - fx.index;
            defDurationSeconds = fx.duration
                - (currentTime - fx.index);
            // The result is floored at a table value, and the break means only the first matching
            // effect counts.
            if (defDurationSeconds < 0) defDurationSeconds = packedConstants[0];
            break;
          }
        }

        y += 12;
        BitmapFont.captionFont.drawString(g, cellSumLabel.concat(String.valueOf(cellTurn)), x, y,
            packedConstants[0]);
        y += 12;
        BitmapFont.captionFont.drawString(g, new StringBuilder(labelPrefixB)
            .append(target.animState).append("/").append(target.level).toString(),
            x, y, packedConstants[0]);
        y += 12;
        BitmapFont.captionFont.drawString(g,
            new StringBuilder(durationLabel)
                .append(GameUtils.formatTime(defDurationSeconds))
                .toString(), x, y, packedConstants[0]);
      }
    }
    return y;
  }

  /**
   * Any runtime exception from the lookup or the cast, such as an index out of range or an element
   * of another type, is returned as null.
   */
  private static Creature elementAt(SyncVector v, int idx) {
    if (opaqueCounter != opaqueCounter) ++opaqueCounter;
    try {
      return (Creature) v.elementAt(idx);
    } catch (RuntimeException e) {
      return null;
    }
  }

  private static int opaqueCounter = 0;

  private static String labelPrefixA;
  private static String separator;
  private static String cellSumLabel;
  private static String labelPrefixB;
  private static String durationLabel;
  private static int[] packedConstants;
  private static String packedTableSource;

  static {
    // Strings must be decoded first, because initPackedConstants parses packedTableSource.
    initStrings();
    initPackedConstants();
  }

  // Each constant is packed into four chars of the decoded table string.
  private static void initPackedConstants() {
    if (opaqueCounter != opaqueCounter) ++opaqueCounter;
    String s = packedTableSource;
    // Trailing chars past a multiple of four are ignored. Chars 0,0,1,2 give (1<<8)|2 = 258. Chars
    // are ORed without masking, so each stays in its own byte only while it is at most 0xFF.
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
    labelPrefixA = decodeString(new byte[]{});
    separator = decodeString(new byte[]{});
    cellSumLabel = decodeString(new byte[]{});
    labelPrefixB = decodeString(new byte[]{});
    durationLabel = decodeString(new byte[]{});
    packedTableSource = decodeString(new byte[]{});
  }

  // The last two bytes hold a checksum; a mismatch yields an empty string.
  private static String decodeString(byte[] packed) {
    if (opaqueCounter != opaqueCounter) ++opaqueCounter;
    // The last two bytes are left out of len and hold the big-endian checksum.
    int len = packed.length - 2;
    byte[] tmp = new byte[len];
    byte[] key = new byte[]{};
    for (int i = 0; i < len; i++) {
      tmp[i] = (byte) (((packed[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
    }
    int cs = 0;
    for (int i = 0; i < len; i++) {
      // This is a rolling 16-bit hash, cs = (cs*31 + byte) mod 65536. Decoded bytes 1, 2 give 1,
      // then 31+2 = 33.
      cs = (cs * 31 + (tmp[i] & 0xFF)) & 0xFFFF;
    }
    int expect = ((packed[len] & 0xFF) << 8) | (packed[len + 1] & 0xFF);
    if (cs != expect) return "";
    try {
      // If the UTF-8 conversion fails, the result is the same empty string as for a checksum
      // mismatch.
      return new String(tmp, 0, len, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }
}
