/*
 * Evaluates a game task against an ordered series of checks and returns an int status code taken
 * from the constant table C, which describe() turns into a text label. The static initializer
 * fills the labels and the constant source first, then packs that source into C, so every method
 * depends on that order having run. evaluate and checkIdle share their first checks: a null task,
 * visibility, and a 5000-tick window after duration. They also share the helpers hasFlag,
 * getScore, isPlaced and isInTable. Booleans are produced by comparing entries of C with zero, and
 * time comes from Player through currentTick.
 */
package game15;

/**
 * Static checks on a task that yield status codes, plus the lookup
 * of the label for each code via describe().
 */
public final class ActionEvaluator {

  /**
   * Returns the code of the first check that matches, so the order of the checks decides the
   * result whenever several would apply; moving a check changes which code wins.
   */
  public static int evaluate(Task task, long clock) {
    if (task == null || task.data == null) return C[13];
    if (task.level > 0 && task.data.rarity < C[18]) return C[14];
    if (isInTable(task.data.id)) return C[0];
    if (task.visible) return C[19];
    // The task counts as too recent while clock minus duration is under 5000; for example clock
    // 12000 and duration 8000 give 4000, so C[20] is returned.
    if (clock - task.duration < 5000L) return C[20];
    byte tier = task.data.tier;
    if (tier == C[21] && task.data.id < currentTick() - C[12])
      return C[1];
    // Only tiers below C[15], or tiers within the inclusive range C[22] to C[23], enter this
    // branch; any other tier falls through to the default code at the end.
    if (tier < C[15] || (tier >= C[22] && tier <= C[23])) {
      // Low tiers return here unless Player.noUnderwater is set, so they skip the pause and flag
      // checks below.
      if (tier < C[15] && !Player.noUnderwater) {
        if (task.data.rarity >= C[24] || task.data.id > C[25])
          return C[26];
        return C[2];
      }
      if (!task.paused) return C[27];
      if (hasFlag(task, C[28])) return C[15];
      if (tier >= C[22] && tier <= C[23]) {
        if (task.slot != 0) return C[16];
        return C[3];
      }
      if (task.slot == C[20] && task.data.id <= C[25]) return C[4];
      if (getScore(task, C[14]) == 0) return C[5];
      // Tier C[12] has its own flag checks and never reaches the generic ones that follow.
      if (tier == C[12]) {
        if (!hasFlag(task, C[13]) || !hasFlag(task, C[12]))
          return C[6];
        if (!hasFlag(task, C[26]) && !hasFlag(task, C[27]))
          return C[7];
        if (!hasFlag(task, C[15]))
          return C[8];
        return C[17];
      }
      if (!hasFlag(task, C[1]) || !hasFlag(task, C[2]))
        return C[9];
      if (getScore(task, C[13]) < C[14])
        return C[10];
      if (tier == C[26] && !hasFlag(task, C[7]))
        return C[11];
      return C[17];
    }
    return C[17];
  }

  /**
   * Codes 27 to 39, negatives and anything above 48 fall to the default, which returns the number
   * itself as text; for example 30 gives "30".
   */
  public static String describe(int kind) {
    switch (kind) {
      case 0: return label0;
      case 1: return label1;
      case 2: return label2;
      case 3: return label3;
      case 4: return label4;
      case 5: return label5;
      case 6: return label6;
      case 7: return label7;
      case 8: return label8;
      case 9: return label9;
      case 10: return label10;
      case 11: return label11;
      case 12: return label12;
      case 13: return label13;
      case 14: return label14;
      case 15: return label15;
      case 16: return label16;
      case 17: return label17;
      case 18: return label18;
      case 19: return label19;
      case 20: return label20;
      case 21: return label21;
      case 22: return label22;
      case 23: return label23;
      case 24: return label24;
      case 25: return label25;
      case 26: return label26;
      case 40: return label40;
      case 41: return label41;
      case 42: return label42;
      case 43: return label43;
      case 44: return label44;
      case 45: return label45;
      case 46: return label46;
      case 47: return label47;
      case 48: return label48;
      default: return "".concat(String.valueOf(kind));
    }
  }

  /**
   * Data validity is checked before placement, and placement before level, so an unplaced task
   * reports C[30] even if its level is positive.
   */
  public static int classify(Task task) {
    if (task == null || task.data == null) return C[13];
    if (!isPlaced(task)) return C[30];
    if (task.level > 0) return C[21];
    return C[32];
  }

  /**
   * A null task gives the same result as a task that lacks the kind.
   */
  public static boolean hasFlag(Task task, int kind) {
    if (task != null && task.hasKind(kind)) return C[12] != 0;
    return C[13] != 0;
  }

  /**
   * A null task returns C[13] instead of calling countByKind.
   */
  public static int getScore(Task task, int kind) {
    if (task == null) return C[13];
    return task.countByKind(kind);
  }

  /**
   * True only when classify reaches its last case: valid data, placed, and level not above zero.
   */
  public static boolean isReady(Task task) {
    if (classify(task) == C[32]) return C[12] != 0;
    return C[13] != 0;
  }

  private static void initLabels() {
    label0 = decodeText(new byte[]{});
    label1 = decodeText(new byte[]{});
    label2 = decodeText(new byte[]{});
    label3 = decodeText(new byte[]{});
    label4 = decodeText(new byte[]{});
    label5 = decodeText(new byte[]{});
    label6 = decodeText(new byte[]{});
    label7 = decodeText(new byte[]{});
    label8 = decodeText(new byte[]{});
    label9 = decodeText(new byte[]{});
    label10 = decodeText(new byte[]{});
    label11 = decodeText(new byte[]{});
    label12 = decodeText(new byte[]{});
    label13 = decodeText(new byte[]{});
    label14 = decodeText(new byte[]{});
    label15 = decodeText(new byte[]{});
    label16 = decodeText(new byte[]{});
    label17 = decodeText(new byte[]{});
    label18 = decodeText(new byte[]{});
    label19 = decodeText(new byte[]{});
    label20 = decodeText(new byte[]{});
    label21 = decodeText(new byte[]{});
    label22 = decodeText(new byte[]{});
    label23 = decodeText(new byte[]{});
    label24 = decodeText(new byte[]{});
    label25 = decodeText(new byte[]{});
    label26 = decodeText(new byte[]{});
    label40 = decodeText(new byte[]{});
    label41 = decodeText(new byte[]{});
    label42 = decodeText(new byte[]{});
    label43 = decodeText(new byte[]{});
    label44 = decodeText(new byte[]{});
    label45 = decodeText(new byte[]{});
    label46 = decodeText(new byte[]{});
    label47 = decodeText(new byte[]{});
    label48 = decodeText(new byte[]{});
    constantSource = decodeText(new byte[]{});
  }

  /**
   * Follows the same idea as the start of evaluate, but checks dirty first and uses placement in
   * place of the tier rules.
   */
  public static int checkIdle(Task task, long clock) {
    if (task == null || task.data == null) return C[13];
    if (task.dirty) return C[29];
    if (task.visible) return C[19];
    if (clock - task.duration < 5000L) return C[20];
    if (!isPlaced(task)) return C[30];
    if (!task.paused) return C[27];
    if (task.slot == C[20]) return C[4];
    return C[31];
  }

  /**
   * initLabels must run before initConstants, because initConstants reads the constantSource that
   * initLabels sets; in the reverse order s.length() would throw a NullPointerException on null.
   */
  static
  {
    initLabels();
    initConstants();
  }

  private static String label0;
  private static String label1;
  private static String label2;
  private static String label3;
  private static String label4;
  private static String label5;
  private static String label6;
  private static String label7;
  private static String label8;
  private static String label9;
  private static String label10;
  private static String label11;
  private static String label12;
  private static String label13;
  private static String label14;
  private static String label15;
  private static String label16;
  private static String label17;
  private static String label18;
  private static String label19;
  private static String label20;
  private static String label21;
  private static String label22;
  private static String label23;
  private static String label24;
  private static String label25;
  private static String label26;
  private static String label40;
  private static String label41;
  private static String label42;
  private static String label43;
  private static String label44;
  private static String label45;
  private static String label46;
  private static String label47;
  private static String label48;
  private static int[] C;
  private static String constantSource;

  // Packs every four chars of the decoded source into one int constant.
  private static void initConstants() {
    String s = constantSource;
    int n = s.length() / 4;
    C = new int[n];
    for (int i = 0; i < n; i++) {
      // Each char is shifted into one byte lane of the int; for example the chars 0, 0, 0, 5 give
      // 5. Chars left over past a multiple of four are ignored, so a length of 10 yields two
      // constants.
      C[i] = (s.charAt(i*4)<<24) | (s.charAt(i*4+1)<<16)
           | (s.charAt(i*4+2)<<8) | s.charAt(i*4+3);
    }
  }

  public static int currentTick() {
    // When useAltTime is set, altTime is used instead of tickTime.
    if (Player.useAltTime) return Player.altTime;
    return Player.tickTime;
  }

  public static boolean isMarker(int v) {
    if (v == C[14] || v == C[15] || v == C[16] || v == C[17]) return C[12] != 0;
    return C[13] != 0;
  }

  public static boolean isPlaced(Task task) {
    if (task == null || task.data == null) return C[13] != 0;
    // A task counts as placed only when its tier lies between 0 and C[27] inclusive and its id is
    // below C[25].
    if (task.data.tier < 0 || task.data.tier > C[27]) return C[13] != 0;
    if (task.data.id >= C[25]) return C[13] != 0;
    return C[12] != 0;
  }

  public static boolean isInTable(short id) {
    short[] list = Settings2.blockedIds;
    for (int i = C[13]; i < list.length; i++) {
      // Entries of zero or below never match, so they act as empty slots in the table.
      if (list[i] > 0 && id == list[i]) return C[12] != 0;
    }
    return C[13] != 0;
  }

  public static boolean isExcluded(int id) {
    // Matches only the first twelve constants, C[0] through C[11], which are the same values
    // evaluate returns from several of its checks.
    if (id == C[0] || id == C[1] || id == C[2]
     || id == C[3] || id == C[4] || id == C[5]
     || id == C[6] || id == C[7] || id == C[8]
     || id == C[9] || id == C[10] || id == C[11]) return C[12] != 0;
    return C[13] != 0;
  }

  // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
  private static String decodeText(byte[] d) {
    int n = d.length - 2;
    byte[] k = new byte[] {};
    byte[] r = new byte[n];
    for (int i = 0; i < n; i++) {
      // Each byte is XORed with i*13 and a key byte, then a second key byte is subtracted; both
      // key indices are masked with 15, so they cycle through 0 to 15.
      r[i] = (byte) (((d[i] & 0xFF) ^ ((i * 13) & 0xFF)
        ^ (k[(i * 7 + 3) & 15] & 0xFF))
        - (k[i & 15] & 0xFF));
    }
    int h = 0;
    for (int i = 0; i < n; i++) {
      // A rolling hash kept to 16 bits; for example decoded bytes 1 and 2 give 1, then 31 + 2 =
      // 33.
      h = ((h * 31 + (r[i] & 0xFF)) & 0xFFFF);
    }
    // The two trailing bytes are read big-endian, so a checksum of 33 is stored as 0x00, 0x21.
    if (h != (((d[n] & 0xFF) << 8) | (d[n+1] & 0xFF))) return "";
    // Any exception during conversion also yields "", the same result as a checksum mismatch.
    try { return new String(r, 0, n, "UTF-8"); }
    catch (Exception e) { return ""; }
  }
}
