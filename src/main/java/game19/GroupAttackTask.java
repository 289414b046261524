/*
 * Keeps the player's unit in a stored region and spot and, from there, sends nearby units that
 * pass a set of filters in one selection packet. Each perform call takes at most one step:
 * complete when isDone says so, else switch region, else walk to or adopt the spot, else gather
 * and schedule a refresh. captureTarget fills the region and spot that perform compares against.
 * The static lastAttackTime makes the 300 ms send throttle shared by all instances.
 */
package game19;

public class GroupAttackTask extends BaseTask {
  private static String displayName;

  private static long lastAttackTime = 0;
  private static String encodedInts;
  private static int opaqueGuard;

  static {
    initStrings();
    initIntTable();
  }

  public GroupAttackTask() {
  }

  private static void initStrings() {
    if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard; displayName = decode(new byte[] {  });
    encodedInts = decode(new byte[] {});
  }

  // Decodes an embedded string; the last two bytes hold a checksum, on mismatch "" is returned.
  private static String decode(byte[] data) {
    if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard; int n = data.length - 2;
    byte[] r = new byte[n];
    byte[] k = new byte[] {  };
    // For byte i, data[i] is XORed with the low byte of i*13 and with key byte (i*7+3)&15, then
    // key byte i&15 is subtracted mod 256; for i=2 that reads key bytes 1 and 2.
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
  public String toString() {
    if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard; return displayName;
  }

  @Override
  protected void perform() {
    if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard; if (isDone(Unit.getInstance())) {
      complete(intTable[0] != 0);
      return;
    }
    if ((Flags.areaId != areaX) || (Flags.profileId != areaY)) {
      switchRegion(areaX, areaY, intTable[1], intTable[1]);
      return;
    }

    if ((Unit.getInstance().posX != SettingsForm8.margin) || (Unit.getInstance().posY != SettingsForm8.spacing)) {
        // If either stored coordinate equals intTable[1], the current position becomes the spot
        // instead of walking, so the next call finds the unit already in place.
        if ((SettingsForm8.margin == intTable[1]) || (SettingsForm8.spacing == intTable[1])) {
          SettingsForm8.margin = Unit.getInstance().posX;
          SettingsForm8.spacing = Unit.getInstance().posY;
        } else {
          Unit.moveTo(SettingsForm8.margin, SettingsForm8.spacing);
        }
      DebugLog.sleepQuietly(500L);
      return;
    }

    gatherNearbyUnits();
    GameLoop.scheduleRefresh();
  }

  private void gatherNearbyUnits() {
    if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard; if (System.currentTimeMillis() - lastAttackTime < 300L) return;
    int maxUnits = navigator != null ? navigator.maxTargets : intTable[0];

    SyncVector selectedUnits = new SyncVector();
    Unit me = Unit.getInstance();

    for (int i = intTable[2]; i < World.units.size() && selectedUnits.size() < maxUnits; i++) {
      Unit other;
      if ((other = (Unit)World.units.elementAt(i)) == null) continue;
      // Units are also skipped for an equal delay, an animState of zero or less, one of three
      // excluded states, a facing2 other than intTable[6], or a label matched by either of the two
      // checks below.
      if (other.delay == me.delay) continue;
      if (other.animState <= 0) continue;
      if (other.state == intTable[3]) continue;
      if (other.state == intTable[4]) continue;
      if (other.state == intTable[5]) continue;
      if (other.facing2 != intTable[6]) continue;
      // Range is checked per axis, so the reach is a square: with intTable[7] at 5, a unit 5 left
      // and 5 up still passes.
      if (Math.abs(me.posX - other.posX) > intTable[7]) continue;
      if (Math.abs(me.posY - other.posY) > intTable[7]) continue;
      if (GameLoop.hasPlayer(other.label)) continue;
      if (PrefListScreen.containsItem(other.label)) continue;
      selectedUnits.addElement(other);
    }

    if (selectedUnits.size() > 0) {
      // The timestamp is set only after a send, so an empty scan lets the next call rescan at
      // once.
      PacketSender.getInstance().sendSelection(new SyncVector(), selectedUnits, intTable[8]);
      GroupAttackTask.lastAttackTime = System.currentTimeMillis();
    }
  }

  private static int[] intTable;

  // Packs every four chars of the encoded string into one int.
  private static void initIntTable() {
    if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard; String encoded = encodedInts;
    // Integer division drops a short tail: 10 chars give 2 ints and the last 2 are ignored.
    int len = encoded.length() / 4;
    intTable = new int[len];
    for (int i = 0; i < len; i++)
      intTable[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
  }

  public void captureTarget() {
    if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard; super.initBase();
    areaY = SettingsForm8.gridHeight;
    areaX = SettingsForm8.cellSize;
    margin = SettingsForm8.margin;
    spacing = SettingsForm8.spacing;
  }
}
