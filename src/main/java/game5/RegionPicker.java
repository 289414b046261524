package game5;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The level brackets (35..95) of the player and its party, the loot pick-up of the nearest item, and the
 * clock in the game's time zone that RouteStep's timed stop and timed item use read (getCalendarField,
 * getCode and the three flags). Brought from another copy of the program (i/Board2; the same class
 * stands in game2/game9 Board2, game3/ZoneChecker, game4/LocationHelper, game15/ChannelScanner,
 * game19/NearestStationFinder, game21/ScheduleHelper).
 */
public class RegionPicker extends BaseTask {
  public static boolean loaded;
  private static int[] intTable;
  private static String timeZoneId;
  private static int opaqueMarker;
  private static String labelPrefix;
  public static boolean pendingSync;
  public static boolean forceFlag;
  public static boolean offlineMode;
  private static String encodedTable;

  static {
    initEncodedStrings();
    initIntTable();
    forceFlag =  intTable[18] != 0;
  }

  public static void chooseNearestCandidate() {
    if (opaqueMarker != opaqueMarker) {
      int value = opaqueMarker;
    }

    int bestDistance = intTable[19];
    MoveOrder best = null;
    Unit player = Unit.getInstance();
    int onSpecialMap = TileMap.mapId != intTable[16] && TileMap.mapId != intTable[20] && TileMap.mapId != intTable[21] ? intTable[18]
        : intTable[22];

    for(int i = intTable[18]; i < GameState.moveOrders.size(); i++) {
      MoveOrder candidate = (MoveOrder) GameState.moveOrders.elementAt(i);
      int distance = getDistance(player.posX, player.posY, candidate.targetX, candidate.targetY);
      int preferred = onSpecialMap != 0 && candidate.tile.type == intTable[23] ? intTable[22] : intTable[18];
      if ((bestDistance == intTable[17] || distance < bestDistance)
          && (preferred != 0 || UnitRules.isKnownId(candidate.tile.id) || player.stats.pageIndex == intTable[22] && candidate.tile.id == intTable[24])
          && (GameLoop.countFreeBagSlots() > intTable[25] || candidate.tile.type == intTable[23] || candidate.tile.stackable && GameLoop.hasUnitOfType(candidate.tile.id))) {
        bestDistance = distance;
        best = candidate;
      }
    }

    if (best != null) {
      PacketSender.getInstance().sendSetCountAddress(best.kind);
    }

  }

  public static boolean isLevelInBracketGroup() {
    if (opaqueMarker != opaqueMarker) {
      int value = opaqueMarker;
    }
    if (!SettingsForm6.flagN) {
      return intTable[18] != 0;
    }
    int level;
    if ((level = Unit.getInstance().level) >= intTable[0] && level <= intTable[4]) {
      return intTable[22] != 0;
    }
    if (level >= intTable[12] && level <= intTable[13]) {
      return intTable[22] != 0;
    }
    return intTable[18] != 0;
  }

  private static void initEncodedStrings() {
    if (opaqueMarker != opaqueMarker) {
      int value = opaqueMarker;
    }
    timeZoneId = decodeString(new byte[]{});
    labelPrefix = decodeString(new byte[]{});
    byte[] bs = new byte[121];
    bs[0] = -68;
    bs[1] = -95;
    bs[2] = -31;
    bs[3] = -114;
    bs[4] = -35;
    bs[5] = -96;
    bs[6] = -65;
    bs[7] = 4;
    bs[8] = 68;
    bs[9] = 74;
    bs[10] = -22;
    bs[11] = 55;
    bs[12] = -106;
    bs[13] = 103;
    bs[14] = 104;
    bs[15] = 110;
    bs[16] = 108;
    bs[17] = 113;
    bs[18] = 17;
    bs[19] = 75;
    bs[20] = -19;
    bs[21] = -16;
    bs[22] = -17;
    bs[23] = -81;
    bs[24] = 20;
    bs[25] = 122;
    bs[26] = 58;
    bs[27] = -114;
    bs[28] = 102;
    bs[29] = -73;
    bs[30] = 88;
    bs[31] = 45;
    bs[32] = 28;
    bs[33] = 1;
    bs[34] = 65;
    bs[35] = -77;
    bs[36] = 61;
    bs[38] = 31;
    bs[39] = 81;
    bs[40] = 36;
    bs[41] = 42;
    bs[42] = 74;
    bs[43] = -19;
    bs[44] = 54;
    bs[45] = -121;
    bs[46] = -120;
    bs[47] = 20;
    bs[48] = -52;
    bs[49] = -47;
    bs[50] = 113;
    bs[51] = -58;
    bs[52] = 77;
    bs[53] = 80;
    bs[54] = 79;
    bs[55] = 66;
    bs[56] = -12;
    bs[57] = -38;
    bs[58] = -102;
    bs[59] = 101;
    bs[60] = 6;
    bs[61] = -41;
    bs[62] = -8;
    bs[63] = 108;
    bs[64] = -4;
    bs[65] = -31;
    bs[66] = -95;
    bs[67] = -86;
    bs[68] = 122;
    bs[69] = -93;
    bs[70] = 62;
    bs[71] = -72;
    bs[72] = -57;
    bs[73] = -51;
    bs[74] = 105;
    bs[75] = -113;
    bs[76] = -105;
    bs[77] = 39;
    bs[78] = 40;
    bs[79] = -122;
    bs[80] = -84;
    bs[81] = -79;
    bs[82] = -47;
    bs[83] = -72;
    bs[84] = 32;
    bs[85] = -80;
    bs[86] = -81;
    bs[87] = 13;
    bs[88] = 18;
    bs[89] = -40;
    bs[90] = -6;
    bs[91] = -128;
    bs[92] = -90;
    bs[93] = -75;
    bs[94] = 123;
    bs[95] = 86;
    bs[96] = 92;
    bs[97] = 65;
    bs[98] = 2;
    bs[99] = -120;
    bs[100] = -3;
    bs[101] = -64;
    bs[102] = -14;
    bs[103] = 93;
    bs[104] = 100;
    bs[105] = 106;
    bs[106] = -51;
    bs[107] = 22;
    bs[108] = 118;
    bs[109] = 71;
    bs[110] = 72;
    bs[111] = 36;
    bs[112] = -115;
    bs[113] = 46;
    bs[114] = 112;
    bs[115] = 5;
    bs[116] = -52;
    bs[117] = -45;
    bs[118] = 78;
    bs[119] = 116;
    bs[120] = 55;
    encodedTable = decodeString(bs);
  }

  public static boolean hasMemberOutsideBracket() {
    if (opaqueMarker != opaqueMarker) {
      int value = opaqueMarker;
    }
    int[] range;
    if ((range = getBracketRange()) == null) {
      return intTable[18] != 0;
    }
    if (GameState.partyMembers.size() <= intTable[22]) {
      return intTable[18] != 0;
    }
    Slot4.linkPages();
    int ownId = Unit.getInstance().gridRow;
    for (int i = intTable[18]; i < GameState.partyMembers.size(); i++) {
      Slot4 member;
      int level;
      if ((member = (Slot4) GameState.partyMembers.elementAt(i)) != null && member.pageId != ownId && member.page != null && (level = member.page.level) > 0
          && (level < range[intTable[18]] || level > range[intTable[22]])) {
        return intTable[22] != 0;
      }
    }
    return intTable[18] != 0;
  }

  // Integer distance between two points, square root taken by Newton iteration.
  public static int getDistance(int x1, int y1, int x2, int y2) {
    if (opaqueMarker != opaqueMarker) {
      int value = opaqueMarker;
    }
    int squared;
    if ((squared = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)) <= 0) {
      return intTable[18];
    }
    int estimate = (squared + intTable[22]) / intTable[25];
    int previous;
    do {
      previous = estimate;
      estimate = estimate / intTable[25] + squared / (estimate << intTable[22]);
    } while (Math.abs(previous - estimate) > intTable[22]);
    return estimate;
  }

  public static boolean areAllMembersPresent() {
    if (opaqueMarker != opaqueMarker) {
      int value = opaqueMarker;
    }
    if (findAbsentMemberName() == null) {
      return intTable[22] != 0;
    }
    return intTable[18] != 0;
  }

  public static boolean isLevelInSingleBracket() {
    if (opaqueMarker != opaqueMarker) {
      int value = opaqueMarker;
    }
    if (!SettingsForm6.flagN) {
      return intTable[22] != 0;
    }
    int level;
    if ((level = Unit.getInstance().level) >= intTable[9] && level <= intTable[10]) {
      return intTable[22] != 0;
    }
    return intTable[18] != 0;
  }

  // Name of the first other party member not found among the known players, or null.
  public static String findAbsentMemberName() {
    if (opaqueMarker != opaqueMarker) {
      int value = opaqueMarker;
    }
    if (GameState.partyMembers.size() <= intTable[22]) {
      return null;
    }
    String ownName = Unit.getInstance().label;
    for (int i = intTable[18]; i < GameState.partyMembers.size(); i++) {
      Slot4 member;
      if ((member = (Slot4) GameState.partyMembers.elementAt(i)) != null && member.name != null && member.name.length() != 0 && !member.name.equals(ownName)) {
        int found = intTable[18];
        for (int j = intTable[18]; j < GameState.units.size(); j++) {
          Unit other;
          if ((other = (Unit) GameState.units.elementAt(j)) != null && other.label != null && other.label.equals(member.name)) {
            found = intTable[22];
            break;
          }
        }
        if (found == 0) {
          return member.name;
        }
      }
    }
    return null;
  }

  public static int getBracketId(int level) {
    if (opaqueMarker != opaqueMarker) {
      int value = opaqueMarker;
    }
    if (level >= intTable[0] && level <= intTable[1]) {
      return intTable[2];
    }
    if (level >= intTable[3] && level <= intTable[4]) {
      return intTable[5];
    }
    if (level >= intTable[6] && level <= intTable[7]) {
      return intTable[8];
    }
    if (level >= intTable[9] && level <= intTable[10]) {
      return intTable[11];
    }
    if (level >= intTable[12] && level <= intTable[13]) {
      return intTable[14];
    }
    if (level >= intTable[15]) {
      return intTable[16];
    }
    return intTable[17];
  }

  // Unpacks the decoded table string into ints, four chars per value.
  private static void initIntTable() {
    if (opaqueMarker != opaqueMarker) {
      int value = opaqueMarker;
    }
    String s = encodedTable;
    int count = s.length() / 4;
    intTable = new int[count];
    for (int i = 0; i < count; i++) {
      intTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
          | s.charAt(i * 4 + 3);
    }
  }

  @Override
  protected void update() {
    if (opaqueMarker != opaqueMarker) {
      int value = opaqueMarker;
    }
    if (GameLoop.bxEnabled) {
      BaseTask.resetAll();
    }
    if (isDead(Unit.getInstance())) {
      handleDeath(intTable[18] != 0);
      return;
    }
    throw null;
  }

  public static String getBracketLabel() {
    if (opaqueMarker != opaqueMarker) {
      int value = opaqueMarker;
    }
    if (Unit.getInstance().level >= intTable[0] && Unit.getInstance().level <= intTable[1]) {
      return "35";
    }
    if (Unit.getInstance().level >= intTable[3] && Unit.getInstance().level <= intTable[4]) {
      return "45";
    }
    if (Unit.getInstance().level >= intTable[6] && Unit.getInstance().level <= intTable[7]) {
      return "55";
    }
    if (Unit.getInstance().level >= intTable[9] && Unit.getInstance().level <= intTable[10]) {
      return "65";
    }
    if (Unit.getInstance().level >= intTable[12] && Unit.getInstance().level <= intTable[13]) {
      return "75";
    }
    if (Unit.getInstance().level >= intTable[15]) {
      return "95";
    }
    return "";
  }

  public static int getCode() {
    if (opaqueMarker != opaqueMarker) {
      int value = opaqueMarker;
    }
    return getBracketId(Unit.getInstance().level);
  }

  public static int[] getBracketRange() {
    if (opaqueMarker != opaqueMarker) {
      int value = opaqueMarker;
    }
    int level;
    if ((level = Unit.getInstance().level) >= intTable[0] && level <= intTable[1]) {
      int[] range = new int[intTable[25]];
      range[intTable[18]] = intTable[0];
      range[intTable[22]] = intTable[1];
      return range;
    }
    if (level >= intTable[3] && level <= intTable[4]) {
      int[] range = new int[intTable[25]];
      range[intTable[18]] = intTable[3];
      range[intTable[22]] = intTable[4];
      return range;
    }
    if (level >= intTable[6] && level <= intTable[7]) {
      int[] range = new int[intTable[25]];
      range[intTable[18]] = intTable[6];
      range[intTable[22]] = intTable[7];
      return range;
    }
    if (level >= intTable[9] && level <= intTable[10]) {
      int[] range = new int[intTable[25]];
      range[intTable[18]] = intTable[9];
      range[intTable[22]] = intTable[10];
      return range;
    }
    if (level >= intTable[12] && level <= intTable[13]) {
      int[] range = new int[intTable[25]];
      range[intTable[18]] = intTable[12];
      range[intTable[22]] = intTable[13];
      return range;
    }
    if (level >= intTable[15]) {
      int[] range = new int[intTable[25]];
      range[intTable[18]] = intTable[15];
      range[intTable[22]] = intTable[26];
      return range;
    }
    return null;
  }

  // Decodes an encoded string; the last two bytes hold a checksum of the result.
  private static String decodeString(byte[] data) {
    if (opaqueMarker != opaqueMarker) {
      int value = opaqueMarker;
    }
    int length = data.length - 2;
    byte[] out = new byte[length];
    byte[] key = {};
    for (int i = 0; i < length; i++) {
      out[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
          & 0xff);
    }
    int checksum = 0;
    for (int i = 0; i < length; i++) {
      checksum = checksum * 31 + (out[i] & 0xff) & 0xffff;
    }
    if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
      return "";
    }
    try {
      return new String(out, 0, length, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  public static int getCalendarField(int field) {
    if (opaqueMarker != opaqueMarker) {
      int value = opaqueMarker;
    }
    Calendar instance;
    (instance = Calendar.getInstance()).setTimeZone(TimeZone.getTimeZone(timeZoneId));
    return instance.get(field);
  }

  @Override
  public String toString() {
    if (opaqueMarker != opaqueMarker) {
      int value = opaqueMarker;
    }
    return new StringBuilder(labelPrefix).append(getBracketLabel()).toString();
  }
}
