/*
 * Applies a stored tier once the player stands in the region captured by setTier. setTier resets
 * the base state and records the current Flags region with the wanted tier. perform completes
 * first if isDone says so, else calls applyTier when Unit.zModeC is off or the region still
 * matches, and otherwise asks switchRegion to return there. toString picks one of two texts by
 * whether tier equals intTable[0].
 */
package game19;

public class TierTask extends BaseTask {
  public int tier;

  private static String otherTierText;
  private static String baseTierText;
  private static String titlePrefix;
  private static String encodedInts;
  private static int opaqueGuard;

  static {
    initStrings();
    initIntTable();
  }

  public TierTask() {
  }

  public void setTier(int targetTier) {
    if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard; super.initBase();
    areaX = Flags.areaId;
    areaY = Flags.profileId;
    this.tier = targetTier;
  }

  @Override
  public String toString() {
    if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard; return titlePrefix + (tier == intTable[0] ? baseTierText : otherTierText) + ")";
  }

  private static void initStrings() {
    if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard; titlePrefix = decode(new byte[] {});
    baseTierText = decode(new byte[] {});
    otherTierText = decode(new byte[] { 114,-22,-21,-44,117,52,61,-44,0,89,44,96,41 });
    encodedInts = decode(new byte[] {});
  }

  // Decodes an embedded string; the last two bytes hold a checksum, on mismatch "" is returned.
  private static String decode(byte[] data) {
    if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard; int n = data.length - 2;
    byte[] r = new byte[n];
    // decoding key (placeholder)
    byte[] k = new byte[16];
    // Only the first 16 key bytes are read, at (i*7+3)&15 for the XOR and i&15 for the
    // subtraction; for i=3 those are bytes 8 and 3.
    for (int i = 0; i < n; i++)
      r[i] = (byte)((data[i] & 0xFF ^ i * 13 & 0xFF ^ k[i * 7 + 3 & 0xF] & 0xFF) - (k[i & 0xF] & 0xFF) & 0xFF);
    int h = 0;
    for (int i = 0; i < n; i++)
      h = h * 31 + (r[i] & 0xFF) & 0xFFFF;
    if (h != ((data[n] & 0xFF) << 8 | data[(n + 1)] & 0xFF))
      return "";
    try {
      return new String(r, 0, n, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  @Override
  protected void perform() {
    if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard; if (isDone(Unit.getInstance())) {
      complete(intTable[0] != 0);
      return;
    }
      // With zModeC off the region is not checked at all, so the tier is applied wherever the
      // player is.
      if ((!Unit.zModeC) || ((Flags.areaId == areaX) && (Flags.profileId == areaY)))
        applyTier(tier);
      else
        switchRegion(areaX, areaY, intTable[1], intTable[1]);
  }

  private static int[] intTable;

  // Packs every four chars of the encoded string into one int.
  private static void initIntTable() {
    if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard; String encoded = encodedInts;
    int len = encoded.length() / 4;
    intTable = new int[len];
    for (int i = 0; i < len; i++)
      intTable[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
  }
}
