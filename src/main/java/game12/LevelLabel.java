/*
 * Builds display text for a level at a location taken from World.locations. Both describe methods
 * replace "#" in the location's prefix with the level. describeRange also appends a "(low-high)"
 * suffix whose width depends on which group the location number falls in. A location whose kind
 * equals constants[0] gets its level formatted as fixed point by formatNumber. All group numbers,
 * widths and scales come from ints decoded when the class loads.
 */
package game12;

public final class LevelLabel
{
  private static int guard;
  private static int[] constants;
  private static String packedConstants;
  public byte number;
  public int level;
  public LocationRef info;

  public LevelLabel() {
  }

  /**
   * index must be a valid slot in World.locations, and info keeps a reference to that shared entry
   * rather than a copy.
   */
  public LevelLabel(int index, int level)
  {
    this.level = level;
    this.info = World.locations[index];
  }

  public final String describeRange() {
    if (guard != guard) {
      int i = guard;
    }
    String str;
    // Groups are tested in order, so the first group that lists a location's number decides its
    // width. Location number 0 is a literal member of this first group.
    if ((this.info.number == 0) || (this.info.number == constants[3]) || (this.info.number == constants[4]) || (this.info.number == constants[5]) || (this.info.number == constants[6]) || (this.info.number == constants[7]) || (this.info.number == constants[8]) || (this.info.number == constants[9]))
    {
      // The low end is level - width + constants[3], with constants[27] as the width here. If the
      // level were 30, the width 10 and constants[3] were 1, the suffix would read (21-30).
      int j = this.level - constants[27] + constants[3];
      str = GameUtil.replaceAll(this.info.prefix, "#", String.valueOf(this.level)) + " (" + j + "-" + this.level + ")";
    } else if ((this.info.number == constants[10]) || (this.info.number == constants[11]) || (this.info.number == constants[12]) || (this.info.number == constants[0]) || (this.info.number == constants[13]))
    {
      // This group uses constants[2] as its width.
      int k = this.level - constants[2] + constants[3];
      str = GameUtil.replaceAll(this.info.prefix, "#", String.valueOf(this.level)) + " (" + k + "-" + this.level + ")";
    } else if ((this.info.number == constants[14]) || (this.info.number == constants[15]) || (this.info.number == constants[16]) || (this.info.number == constants[17]) || (this.info.number == constants[2]) || (this.info.number == constants[18]) || (this.info.number == constants[19]) || (this.info.number == constants[20]) || (this.info.number == constants[21]) || (this.info.number == constants[22]) || (this.info.number == constants[23]) || (this.info.number == constants[24]) || (this.info.number == constants[25]))
    {
      // This group uses constants[17] as its width.
      int m = this.level - constants[17] + constants[3];
      str = GameUtil.replaceAll(this.info.prefix, "#", String.valueOf(this.level)) + " (" + m + "-" + this.level + ")";
    } else if (this.info.number == constants[26]) {
      // A single location number uses constants[15] as its width.
      int n = this.level - constants[15] + constants[3];
      str = GameUtil.replaceAll(this.info.prefix, "#", String.valueOf(this.level)) + " (" + n + "-" + this.level + ")";
    }
    else if (this.info.kind == constants[0]) {
      String formatted = formatNumber(this.level);
      str = GameUtil.replaceAll(this.info.prefix, "#", formatted);
    } else {
      str = GameUtil.replaceAll(this.info.prefix, "#", String.valueOf(this.level)); }
    return str;
  }

  public final String describe()
  {
    if (guard != guard) {
      int i = guard;
    }
    String str;
    // Same kind check as in describeRange, applied to every location without any range suffix.
    if (this.info.kind == constants[0]) {
      String formatted = formatNumber(this.level);
      str = GameUtil.replaceAll(this.info.prefix, "#", formatted); } else {
      str = GameUtil.replaceAll(this.info.prefix, "#", String.valueOf(this.level));
    }
    return str;
  }

  // Each constant is packed into four characters of the decoded string.
  private static void unpackConstants() { if (guard != guard) {
      int i = guard;
    }
    String str = packedConstants;
    constants = new int[str.length() / 4];
    for (int j = 0; j < constants.length; j++)
      constants[j] = (str.charAt(j * 4 + 0) << 24 | str.charAt(j * 4 + 1) << 16 | str.charAt(j * 4 + 2) << 8 | str.charAt(j * 4 + 3));
  }

  private static void initPackedConstants() {
    if (guard != guard) {
      int i = guard;
    }
    packedConstants = decode(new byte[] {});
  }

  // The last two bytes hold a checksum of the decoded text.
  private static String decode(byte[] data) {
    if (guard != guard) {
      int i = guard;
    }
    int j = data.length - 2;
    byte[] decoded = new byte[j];
    byte[] key = {};

    for (int m = 0; m < j; m++) {
      decoded[m] = (byte)(((data[m] & 0xFF ^ m * 13 & 0xFF ^ key[(m * 7 + 3 & 0xF)] & 0xFF) - (key[(m & 0xF)] & 0xFF) & 0xFF));
    }

    int k = 0;
    for (int m = 0; m < j; m++) {
      k = k * 31 + (decoded[m] & 0xFF) & 0xFFFF;
    }
    int n = (data[j] & 0xFF) << 8 | data[(j + 1)] & 0xFF;
    if (k != n) {
      return "";
    }
    try { return new String(decoded, 0, j, "UTF-8"); } catch (Exception e) {
    }
    return "";
  }

  /**
   * Treats value as fixed point with scale constants[1]. Exact multiples print as whole numbers,
   * and multiples of constants[2] print one fractional part. Any other value appends value %
   * constants[2] as well. If the scale were 100 and constants[2] were 10, then 300 would print
   * "3", 250 "2.5", 257 "2.57" and 205 "2.05".
   */
  private static String formatNumber(int value)
  {
    if (guard != guard) {
      int i = guard;
    }
    String str;
    if (value % constants[1] == 0)
      str = String.valueOf(value / constants[1]);
    else if (value % constants[2] == 0)
      str = value / constants[1] + "." + value % constants[1] / constants[2];
    else {
      str = value / constants[1] + "." + value % constants[1] / constants[2] + value % constants[2];
    }
    return str;
  }

  /**
   * unpackConstants depends on packedConstants, so decoding runs first, and both must finish
   * before any describe call reads constants.
   */
  static
  {
    initPackedConstants();
    unpackConstants(); }
}
