/*
 * Holds one item's key, tier, slot, names, level, power, defense and enabled flag, with the key
 * appended to the display name. When the class loads, a 22-byte table is decoded into a string
 * whose characters are packed four at a time into ints. isBasicTier and isSpecialTier compare tier
 * against ranges taken from those ints and return booleans read from them as well.
 */
package game12;

public final class Item3
{
  private static String packedConstants;
  private static int[] constants;
  private static int guard;
  public short itemKey;
  public byte tier;
  public byte slot;
  public String displayName;
  public String description;
  public byte level;
  public short power;
  public short defense;
  public boolean enabled;

  public Item3(short itemKey, byte tier, byte slot, String name, String description, byte level, short power, short defense, boolean enabled)
  {
    this.itemKey = itemKey;
    this.tier = tier;
    this.slot = slot;
    // A name of "Sword" with key 7 becomes "Sword (7)".
    this.displayName = (name + " (" + this.itemKey + ")");
    this.description = description;
    this.level = level;
    this.power = power;
    this.defense = defense;
    this.enabled = enabled;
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

  // The last two bytes hold a checksum of the decoded text.
  private static String decode(byte[] data) {
    if (guard != guard) {
      int i = guard;
    }
    int j = data.length - 2;
    byte[] decoded = new byte[j];
    byte[] key = {};

    for (int m = 0; m < j; m++) {
      // Each payload byte is XORed with m*13 and with one key byte, then a second key byte is
      // subtracted, all kept within 0..255.
      decoded[m] = (byte)(((data[m] & 0xFF ^ m * 13 & 0xFF ^ key[(m * 7 + 3 & 0xF)] & 0xFF) - (key[(m & 0xF)] & 0xFF) & 0xFF));
    }

    int k = 0;
    for (int m = 0; m < j; m++) {
      // Rolling hash k = k*31 + byte, truncated to 16 bits after every step.
      k = k * 31 + (decoded[m] & 0xFF) & 0xFFFF;
    }
    // The trailer is read big-endian, and any mismatch with k yields an empty string instead of
    // text.
    int n = (data[j] & 0xFF) << 8 | data[(j + 1)] & 0xFF;
    if (k != n) {
      return "";
    }
    // On a decoding exception the method falls through to the empty string as well.
    try { return new String(decoded, 0, j, "UTF-8"); } catch (Exception e) {
    }
    return "";
  }

  private static void initPackedConstants()
  {
    if (guard != guard) {
      int i = guard;
    }
    // The table has 20 payload bytes plus the 2 checksum bytes; data[12] is left at its default of
    // zero. The tier checks read constants[0] through constants[4].
    byte[] data = new byte[22];

    data[0] = -87;
    data[1] = 19;
    data[2] = 50;
    data[3] = -120;
    data[4] = 76;
    data[5] = -8;
    data[6] = -99;
    data[7] = 97;
    data[8] = 124;
    data[9] = 55;
    data[10] = -10;
    data[11] = -82;
    data[13] = 78;
    data[14] = 59;
    data[15] = 57;
    data[16] = 121;
    data[17] = -61;
    data[18] = -62;
    data[19] = 82;
    data[20] = 37;
    data[21] = 64;
    // packedConstants must be set here before the static block calls unpackConstants.
    packedConstants = decode(data);
  }

  public final boolean isBasicTier() { if (guard != guard) {
      int i = guard;
    }
    // A tier counts as basic when it lies in 0..constants[0] inclusive. The result is constants[1]
    // != 0 inside that range and constants[2] != 0 outside it. A negative byte tier always takes
    // the outside branch.
    if ((this.tier >= 0) && (this.tier <= constants[0])) {
      return constants[1] != 0;
    }
    return constants[2] != 0;
  }

  public final boolean isSpecialTier() {
    if (guard != guard) {
      int i = guard;
    }
    // Uses the same pattern with the inclusive range constants[3]..constants[4], returning the
    // same in-range and out-of-range values as isBasicTier.
    if ((this.tier >= constants[3]) && (this.tier <= constants[4])) {
      return constants[1] != 0;
    }
    return constants[2] != 0;
  }

  static
  {
    initPackedConstants();
    unpackConstants();
  }
}
