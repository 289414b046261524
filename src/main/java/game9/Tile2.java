/*
 * Holds one tile's index, size, current size, active flag and lifetime; the constructor sets
 * currentSize equal to size, and both active and lifetime come from tileConstants. Before any
 * instance is made, the static block decodes a checksummed byte array and packs the result, four
 * chars per int, into tileConstants.
 */
package game9;

public final class Tile2
{
   public int index;

  public int size;

  public int currentSize;

   public boolean active;

    /**
     * Set from tileConstants, so the static block must have run before any tile is built.
     */
    public int lifetime = tileConstants[0];
  // Compared with itself, so the guarded blocks below never run
private static int tileOpaqueGuard   ;

  public Tile2(int i, int s) {
    index = i;
    size = s;
    currentSize = s;
    // active is true exactly when tileConstants[1] is nonzero.
    active = ( tileConstants[1] != 0);
  }
  private static int[] tileConstants;

  private static String tileEncodedStrings;

  // XOR-decodes the payload; the last two bytes hold a 16-bit checksum of the result
  private static String decodeString(byte[] data) {
    if (tileOpaqueGuard != tileOpaqueGuard) {
      int guard = tileOpaqueGuard;
    }
    int payloadLength = (data.length - 2);
    byte[] out = new byte[payloadLength];
    byte[] key = new byte[] { };
    for (int idx = 0; idx < payloadLength; idx++) {
      int step1 = (data[idx] & 255) ^ ((idx * 13) & 255);
      int keyIndex = (idx * 7 + 3) & 15;
      step1 = step1 ^ (key[keyIndex] & 255);
      int step2 = step1 - (key[idx & 15] & 255);
      out[idx] = (byte) (step2 & 255);
    }
    int sum = 0;
    for (int n = 0; n < payloadLength; n++)
      sum = (sum * 31 + (out[n] & 255)) & 65535;
    int expected = ((data[payloadLength] & 255) << 8) |
        (data[payloadLength + 1] & 255);
    // A checksum mismatch yields an empty string and so an empty tileConstants.
    if (sum != expected) return "";
    try {
      return new String(out, 0, payloadLength, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  static {
     // Strings are decoded before the constants are packed from them.
     initTileStrings();  initTileConstants(); }
private static void initTileStrings() {
    if (tileOpaqueGuard != tileOpaqueGuard) {
      int guard = tileOpaqueGuard;
    }
    Tile2.tileEncodedStrings  =  decodeString(new byte[] {  });
  }

  // Packs each group of four chars of the decoded string into one int
  private static void initTileConstants() {
    if (tileOpaqueGuard != tileOpaqueGuard) {
      int guard = tileOpaqueGuard;
    }
    String s = tileEncodedStrings;
    int totalChars = s.length() / 4;
    tileConstants = new int[totalChars];
    for (int index = 0; index < totalChars; index++) {
      // Four chars go into one int, the first in the top byte; a trailing group of fewer than four
      // chars is skipped.
      tileConstants[index] =
          (s.charAt(index * 4) << 24) |
          (s.charAt(index * 4 + 1) << 16) |
          (s.charAt(index * 4 + 2) << 8) |
          s.charAt(index * 4 + 3);
    }
  }

}
