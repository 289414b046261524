/*
 * Holds one game item's state: numeric fields, a shared ItemData reference, and an optional list
 * of PageLink entries. Its predicates compare state, info.rank, info.category or entry types
 * against a static int table that is built when the class loads. The static block runs
 * initConstants_0, which fills tableData, and then initTable, which unpacks tableData into table;
 * that order matters because every method and the constructor read table. copy and withTarget
 * produce modified copies, and formatDate and formatElapsed render timeMillis as text.
 */
package game7;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Task {
  public int rank;
  public int score;
  public int phase;
  public int count;
  public long timeMillis;
  public ItemData info;
  public int kind;
  public long stamp;
  public int state;
  /**
   * Filled once in the static initializer; every comparison and every boolean result in this class
   * reads it.
   */
  private static int[] table;
  private static String timeZoneId;
  public boolean active;
  public boolean locked;
  public int power;
  public long lastTick;
  public boolean visible;
  public AnimationSet owner;
  public int index;
  public SyncVector entries;
  public long deadline;
  public int step;
  public int tier;
  public int cost;
  public int bonus;
  public boolean enabled;
  public Image icon;
  public int slotValue;
  private int extra;
  public boolean dirty;
  private static String tableData;
  private int depth;

  /**
   * Fields not set here keep Java defaults: null for references, 0 for numbers, false for the
   * other booleans.
   */
  public Task()
  {
    enabled = table[0] != 0;
    visible = table[0] != 0;
    deadline = 0L;
    lastTick = 0L;
    active = table[0] != 0;
    phase = table[0];
    stamp = 0L;
  }

  /**
   * Returns table[1] != 0 when state matches table[34], and table[0] != 0 otherwise; the other
   * predicates follow the same pattern.
   */
  public final boolean isIdle()
  {
    if (state == table[34]) {
      return table[1] != 0;
    }
    return table[0] != 0;
  }

  /**
   * Reports a hit if any of five checks passes: isSpecialState, isStateEleven, isPending, isIdle
   * or isState28.
   */
  public final boolean isBusy()
  {
    if (isSpecialState()) {
      return table[1] != 0;
    }
    if ((isStateEleven()) || (isPending()) || (isIdle()) || (isState28())) {
      return table[1] != 0;
    }
    return table[0] != 0;
  }

  public final boolean isWaiting()
  {
    if ((state == table[3]) || (state == table[5])) {
      return table[1] != 0;
    }
    return table[0] != 0;
  }

  /**
   * Scans the entries in order and returns the index of the first link whose entry type is
   * table[38]; table[39] is returned when no link matches or entries is null.
   */
  public final int getEntryValue()
  {
    if (entries != null) {
      for (int i = table[0]; i < entries.size(); i++) {
        if (((PageLink)entries.elementAt(i)).info.entryType == table[38]) {
          return ((PageLink)entries.elementAt(i)).index;
        }
      }
    }
    return table[39];
  }

  /**
   * Clears timeMillis only when info.rank lies outside the isRangeActive range; info must not be
   * null.
   */
  public final void resetTimer()
  {
    if (!isRangeActive())
      timeMillis = 0L;
  }

  /**
   * Compares the tier derived from info.category with the current slotValue, which withTarget
   * sets.
   */
  public final boolean isAtTarget()
  {
    if (getLevelTier() == slotValue) {
      return table[1] != 0;
    }
    return table[0] != 0;
  }

  public final boolean hasTypeOne()
  {
    if (info.rank == table[1]) {
      return table[1] != 0;
    }
    return table[0] != 0;
  }

  public final boolean isSpecialType()
  {
    if ((info.rank == table[23]) || 
      (info.rank == table[25]) || 
      (info.rank == table[3]) || 
      (info.rank == table[5])) {
      return table[1] != 0;
    }
    return table[0] != 0;
  }

  /**
   * Works like hasEntry(table[40]) but does not skip null elements.
   */
  public final boolean hasEntryFlag40()
  {
    if (entries != null) {
      for (int i = table[0]; i < entries.size(); i++) {
        if (((PageLink)entries.elementAt(i)).info.entryType == table[40]) {
          return table[1] != 0;
        }
      }
    }
    return table[0] != 0;
  }

  /**
   * Builds the result on a fresh Task, so phase, active, visible, enabled, stamp, deadline and
   * lastTick come from the constructor, while owner, icon, cost and bonus are left at Java
   * defaults instead of being copied.
   */
  public final Task copy()
  {
    Task obj = new Task();
    // The ItemData is shared, not cloned, so changes to it show through both tasks.
    obj.info = info;
    // Each PageLink is recreated so withTarget can change index on the copy without touching the
    // original's links; each link's info is still shared.
    if (entries != null) {
      obj.entries = new SyncVector();
      for (int i = table[0]; i < entries.size(); i++) {
        PageLink l = new PageLink();
        l.info = ((PageLink)entries.elementAt(i)).info;
        l.index = ((PageLink)entries.elementAt(i)).index;
        obj.entries.addElement(l);
      }
    }
    obj.step = step;
    obj.extra = extra;
    obj.score = score;
    obj.kind = kind;
    obj.timeMillis = timeMillis;
    obj.dirty = dirty;
    obj.rank = rank;
    obj.slotValue = slotValue;
    obj.count = count;
    obj.index = index;
    obj.tier = tier;
    obj.depth = depth;
    obj.power = power;
    obj.state = state;
    obj.locked = locked;
    return obj;
  }

  /**
   * True when state equals any one of 18 table values.
   */
  public final boolean isSpecialState()
  {
    if ((state == table[15]) || (state == table[16]) || 
      (state == table[17]) || (state == table[18]) || 
      (state == table[19]) || (state == table[20]) || 
      (state == table[21]) || (state == table[32]) || 
      (state == table[33]) || (state == table[26]) || 
      (state == table[22]) || (state == table[13]) || 
      (state == table[14]) || (state == table[6]) || 
      (state == table[29]) || (state == table[2]) || 
      (state == table[4]) || (state == table[28])) {
      return table[1] != 0;
    }
    return table[0] != 0;
  }

  /**
   * Produces day/month/year, then hour and minute joined with no separator, then an apostrophe;
   * the Calendar field numbers all come from table.
   */
  public final String formatDate()
  {
    if (timeMillis <= 0L) {
      return StringTable.noTimeText;
    }
    Calendar cal = Calendar.getInstance();
    // The zone comes from the decoded timeZoneId, so the rendered fields follow that zone rather
    // than the device default.
    cal.setTimeZone(TimeZone.getTimeZone(timeZoneId));
    cal.setTime(new Date(timeMillis));
    int hour = cal.get(table[8]);
    int minute = cal.get(table[9]);
    int day = cal.get(table[25]);
    int month = cal.get(table[29]) + table[1];
    int year = cal.get(table[1]);
    return new StringBuffer().append(day).append("/")
      .append(month).append("/")
      .append(year).append(" ")
      .append(hour).append("")
      .append(minute).append("'").toString();
  }

  public final boolean isPending()
  {
    if (state == table[12]) {
      return table[1] != 0;
    }
    return table[0] != 0;
  }

  /**
   * Rank 0 is always excluded; the other four ranks come from table.
   */
  public final boolean isTypeExcluded()
  {
    if ((info.rank == 0) || (info.rank == table[29]) || (info.rank == table[30]) || 
      (info.rank == table[2]) || (info.rank == table[4])) {
      return table[1] != 0;
    }
    return table[0] != 0;
  }

  /**
   * Converts the age since timeMillis into whole seconds and reports it in the largest unit that
   * fits, using 30-day months. For example, an age of 200000 ms is 200 s, which gives 3 followed
   * by minutesText.
   */
  public final String formatElapsed()
  {
    if (timeMillis <= 0L) {
      return StringTable.noTimeText;
    }
    // If timeMillis lies in the future, the age is negative, no threshold matches, and the empty
    // string is returned.
    long age = System.currentTimeMillis() - timeMillis;
    if (age / 1000L >= 2592000L) {
      return new StringBuffer().append(age / 1000L / 2592000L).append(" ").append(StringTable.monthsText).toString();
    }
    if (age / 1000L >= 604800L) {
      return new StringBuffer().append(age / 1000L / 604800L).append(" ").append(StringTable.weeksText).toString();
    }
    if (age / 1000L >= 86400L) {
      return new StringBuffer().append(age / 1000L / 86400L).append(" ").append(StringTable.daysText).toString();
    }
    if (age / 1000L >= 3600L) {
      return new StringBuffer().append(age / 1000L / 3600L).append(" ").append(StringTable.hoursText).toString();
    }
    if (age / 1000L >= 60L) {
      return new StringBuffer().append(age / 1000L / 60L).append(" ").append(StringTable.minutesText).toString();
    }
    // Ages under 60 seconds produce an empty string.
    return "";
  }

  /**
   * Skips null elements and stops at the first link whose entry type equals type.
   */
  public final boolean hasEntry(int type)
  {
    PageLink obj;
    if (entries != null) {
      for (int i = table[0]; i < entries.size(); i++) {
        if (((obj = (PageLink)entries.elementAt(i)) != null) && (obj.info.entryType == type)) {
          return table[1] != 0;
        }
      }
    }
    return table[0] != 0;
  }

  /**
   * Checks the category bands in order, bounded by table[15], table[35], table[36] and table[37].
   * A category of 0 or less, or one at or above table[37], falls through to table[22].
   */
  public final int getLevelTier()
  {
    if ((info.category > 0) && (info.category < table[15]))
      return table[30];
    if ((info.category >= table[15]) && (info.category < table[35]))
      return table[4];
    if ((info.category >= table[35]) && (info.category < table[36]))
      return table[9];
    if ((info.category >= table[36]) && (info.category < table[37]))
      return table[11];
    return table[22];
  }

  public final boolean isState28()
  {
    if (state == table[28]) {
      return table[1] != 0;
    }
    return table[0] != 0;
  }

  // Decodes an encoded string; the last two bytes hold a checksum of the decoded text.
  private static String decode(byte[] data)
  {
    // With the two checksum bytes removed, length is the size of the decoded text.
    int length = data.length - 2;
    byte[] out = new byte[length];
    byte[] key = {};
    for (int i = 0; i < length; i++)
    {
      int j = data[i] & 0xFF;
      j ^= i * 13 & 0xFF;
      j ^= (key[(i * 7 + 3 & 0xF)] & 0xFF);
      j -= (key[(i & 0xF)] & 0xFF);
      out[i] = ((byte)(j & 0xFF));
    }
    // Rolling hash of the decoded bytes: multiply by 31, add each byte, and keep the low 16 bits.
    int k = 0;
    for (int i = 0; i < length; i++) {
      k = k * 31 + (out[i] & 0xFF) & 0xFFFF;
    }
    // The stored checksum is read big-endian from the two trailing bytes.
    int m = (data[length] & 0xFF) << 8 | data[(length + 1)] & 0xFF;
    // On a checksum mismatch or an encoding failure, the empty string is returned instead of
    // throwing.
    if (k != m) {
      return "";
    }
    try {
      return new String(out, 0, length, "UTF-8");
    } catch (Exception e) {}
    return "";
  }

  public final boolean isStateEleven()
  {
    if (state == table[11]) {
      return table[1] != 0;
    }
    return table[0] != 0;
  }

  public final boolean isKind28()
  {
    if (info.rank == table[28]) {
      return table[1] != 0;
    }
    return table[0] != 0;
  }

  // Every four characters of the decoded data form one int of the table.
  private static void initTable() {
    String s = tableData;
    // Characters left over after the last full group of four are ignored; for example, 10
    // characters yield 2 ints.
    int length = s.length() / 4;
    table = new int[length];
    for (int i = 0; i < length; i++)
      table[i] = (s.charAt(i*4) << 24 | 
        s.charAt(i*4+1) << 16 | 
        s.charAt(i*4+2) << 8 | 
        s.charAt(i*4+3));
  }

  /**
   * The range is inclusive at both ends.
   */
  public final boolean isRangeActive() {
    if ((table[26] <= info.rank) && (info.rank <= table[27])) {
      return table[1] != 0;
    }
    return table[0] != 0;
  }

  /**
   * Returns a copy marked dirty whose slotValue is set to target. Each link's index is shifted by
   * the change in slot times a per-group step: for example, going from slotValue 2 to 5 gives a
   * change of 3, so a link in the first group gains 3 * table[12]. The original task is not
   * modified.
   */
  public final Task withTarget(int target)
  {
    Task result = copy();
    result.dirty = (table[1] != 0);
    int i = target - result.slotValue;
    // No change in slot means no shift, but the copy is still returned marked dirty.
    if (i == 0) {
      return result;
    }
    result.slotValue = target;
    if (result.entries != null)
      for (int j = table[0]; j < result.entries.size(); j++)
      {
        PageLink link = (PageLink)result.entries
          .elementAt(j);
        // The groups are tested in order, so a type that matches more than one table value takes
        // the first branch; types in no group are left unchanged.
        if ((link.info.entryType == table[2]) || 
          (link.info.entryType == table[3]))
        {
          link.index += i * table[12];
        }
        else if ((link.info.entryType == table[4]) || 
          (link.info.entryType == table[5]) || 
          (link.info.entryType == table[6]))
        {
          link.index += i * table[7];
        }
        else if ((link.info.entryType == table[7]) || 
          (link.info.entryType == table[8]) || 
          (link.info.entryType == table[9]) || 
          (link.info.entryType == table[10]) || 
          (link.info.entryType == table[11]) || 
          (link.info.entryType == table[12]) || 
          (link.info.entryType == table[13]) || 
          (link.info.entryType == table[14]) || 
          (link.info.entryType == table[15]))
        {
          link.index += i * table[25];
        }
        else if ((link.info.entryType == table[16]) || 
          (link.info.entryType == table[17]) || 
          (link.info.entryType == table[18]) || 
          (link.info.entryType == table[19]) || 
          (link.info.entryType == table[20]) || 
          (link.info.entryType == table[21]))
        {
          link.index += i * table[24];
        }
        else if (link.info.entryType == table[22])
          link.index += i * table[23];
      }
    return result;
  }

  /**
   * True when state equals one of four table values.
   */
  public final boolean isSpecialPhase()
  {
    if ((state == table[25]) || (state == table[23]) || 
      (state == table[30]) || (state == table[31])) {
      return table[1] != 0;
    }
    return table[0] != 0;
  }

  /**
   * The range is 0 to table[12], inclusive at both ends.
   */
  public final boolean isTypeLow() {
    if ((info.rank >= 0) && (info.rank <= table[12])) {
      return table[1] != 0;
    }
    return table[0] != 0;
  }

  /**
   * Sets the two decoded statics that the rest of the class depends on; it must finish before
   * initTable reads tableData.
   */
  private static void initConstants_0()
  {
    timeZoneId = decode(new byte[0]);
    byte[] data = new byte[172];
    data[0] = -75;
    data[1] = 79;
    data[2] = -59;
    data[4] = -115;
    data[5] = 125;
    data[6] = 38;
    data[7] = -121;
    data[8] = -94;
    data[9] = 100;
    data[10] = 14;
    data[11] = -39;
    data[12] = -25;
    data[13] = 4;
    data[14] = 79;
    data[15] = -41;
    data[16] = 101;
    data[17] = -97;
    data[18] = 53;
    data[19] = -56;
    data[20] = -67;
    data[21] = 45;
    data[22] = 118;
    data[23] = -1;
    data[24] = -14;
    data[25] = 84;
    data[26] = -34;
    data[27] = 26;
    data[28] = 23;
    data[29] = -44;
    data[30] = 127;
    data[31] = -104;
    data[32] = 21;
    data[33] = -17;
    data[34] = 101;
    data[35] = -5;
    data[36] = 109;
    data[37] = -35;
    data[38] = -122;
    data[39] = 40;
    data[40] = -62;
    data[41] = 4;
    data[42] = -82;
    data[43] = 96;
    data[44] = 71;
    data[45] = -28;
    data[46] = -81;
    data[47] = 108;
    data[48] = -59;
    data[49] = 63;
    data[50] = 85;
    data[51] = -81;
    data[52] = 29;
    data[53] = -115;
    data[54] = -42;
    data[55] = 7;
    data[56] = 18;
    data[57] = -12;
    data[58] = 126;
    data[59] = -75;
    data[60] = 119;
    data[61] = -76;
    data[62] = -33;
    data[63] = 50;
    data[64] = -11;
    data[65] = 15;
    data[66] = -123;
    data[67] = 85;
    data[68] = -51;
    data[69] = -67;
    data[70] = -26;
    data[71] = 82;
    data[72] = 98;
    data[73] = -92;
    data[74] = 78;
    data[75] = -114;
    data[76] = -89;
    data[77] = 68;
    data[78] = 15;
    data[79] = 6;
    data[80] = -91;
    data[81] = 95;
    data[82] = -11;
    data[83] = -7;
    data[84] = -3;
    data[85] = 109;
    data[86] = 54;
    data[87] = -82;
    data[88] = -78;
    data[89] = -108;
    data[90] = 30;
    data[91] = -41;
    data[92] = -41;
    data[93] = 20;
    data[94] = 63;
    data[95] = -61;
    data[96] = 85;
    data[97] = -81;
    data[98] = 37;
    data[99] = 98;
    data[100] = -57;
    data[101] = 29;
    data[102] = 70;
    data[103] = -28;
    data[104] = -103;
    data[105] = 68;
    data[106] = -18;
    data[107] = 55;
    data[108] = 42;
    data[109] = 36;
    data[110] = 111;
    data[111] = -66;
    data[112] = 38;
    data[113] = -1;
    data[114] = 21;
    data[115] = -16;
    data[116] = -125;
    data[117] = -51;
    data[118] = -106;
    data[119] = -44;
    data[120] = -52;
    data[121] = 52;
    data[122] = -66;
    data[123] = 103;
    data[124] = 51;
    data[125] = -12;
    data[126] = -97;
    data[127] = 110;
    data[128] = -20;
    data[129] = -49;
    data[130] = 69;
    data[131] = -128;
    data[132] = -22;
    data[133] = -3;
    data[134] = -90;
    data[135] = 4;
    data[136] = 6;
    data[137] = -28;
    data[138] = -114;
    data[139] = 87;
    data[140] = 71;
    data[141] = -124;
    data[142] = -49;
    data[143] = 94;
    data[144] = 61;
    data[145] = 31;
    data[146] = -75;
    data[147] = 80;
    data[148] = -13;
    data[149] = -83;
    data[150] = -10;
    data[151] = 116;
    data[152] = -74;
    data[153] = -44;
    data[154] = 94;
    data[155] = -121;
    data[156] = 98;
    data[157] = 17;
    data[158] = -72;
    data[159] = 67;
    data[160] = -44;
    data[161] = -88;
    data[162] = -92;
    data[163] = 35;
    data[164] = -82;
    data[165] = 93;
    data[166] = 6;
    data[167] = -92;
    data[168] = 28;
    data[169] = 31;
    data[170] = -22;
    data[171] = 21;
    // A checksum failure here leaves tableData empty, so initTable would then build a zero-length
    // table.
    tableData = decode(data);
  }

  /**
   * Matches on entryValue rather than entryType, skips null elements, and adds the number of
   * matches to the starting value table[0].
   */
  public final int countEntries(int value)
  {
    int i = table[0];
    if (entries != null)
      for (int j = table[0]; j < entries.size(); j++)
      {
        PageLink link;
        if (((link = (PageLink)entries.elementAt(j)) != null) && 
          (link.info.entryValue == value))
          i++;
      }
    return i;
  }

  /**
   * The order matters: initTable unpacks tableData, so initConstants_0 must run first, and both
   * must finish before any Task is constructed.
   */
  static
  {
    initConstants_0();
    initTable();
  }
}
