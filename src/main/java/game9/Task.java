/*
 * Holds one task record: state and rank codes, level, timestamps and a list of Stage entries, with
 * predicates that classify it by comparing state, info.rank or info.slot against entries of a
 * static int table. The static initializer decodes two byte arrays into strings and unpacks the
 * second into that table, so the constructor and most methods depend on it having finished. copy
 * and withLevel build new Task objects with fresh Stage lists, and withLevel rescales each Stage
 * index by a multiplier chosen by its style. formatDate and formatElapsed turn the timestamp into
 * display text, falling back to StringTable labels.
 */
package game9;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Task
{
  public long timestamp;
  /**
   * Filled once by initNumbers and shared by all instances; predicates compare fields against
   * fixed indices of it and form booleans as entry != 0.
   */
  private static int[] constants;
  public long startTime;
  public boolean dirty;
  /**
   * Set by initStrings and passed to TimeZone.getTimeZone in formatDate.
   */
  private static String timeZoneId;
  public boolean linked;
  public boolean flagA;
  public Skin owner;
  public int slotIndex;
  public int mode;
  public int rank;
  public int group;
  public int cursor;
  public int state;
  public int level;
  public boolean enabled;
  public int index;
  public SyncVector effects;
  public long duration;
  public Image icon;
  public ItemDef info;
  public int targetLevel;
  public int repeatCount;
  public int stage;
  private int seed;
  /**
   * Set by initStrings and read only by initNumbers during static initialization.
   */
  private static String encodedConstants;
  private int slot;
  public int counter;
  public int phase;
  public boolean flagB;
  public long lastUpdate;
  // Only ever compared with itself, so the checks on it never pass.
  private static int guard;

  /**
   * initStrings must run first because initNumbers reads the encodedConstants string it sets.
   */
  static
  {
    initStrings();
    initNumbers();
  }

  public Task()
  {
    // These booleans are true only when constants[0] is non-zero, phase takes that same entry, and
    // the long timing fields start at zero.
    this.enabled = (constants[0] != 0);

    this.flagB = (constants[0] != 0);
    this.startTime = 0L;
    this.duration = 0L;
    this.flagA = (constants[0] != 0);
    this.phase = constants[0];
    this.lastUpdate = 0L;
  }

  public final boolean isHidden() {
    if (guard != guard) { int i = guard; }
    return (this.state == constants[34]) ? constants[1] != 0 : constants[0] != 0;
  }

  public final boolean isBusy() {
    if (guard != guard) { int i = guard; }
    // isSpecial is checked first, then the four single-state checks; any match yields constants[1]
    // != 0, otherwise constants[0] != 0.
    if (isSpecial()) {
      return constants[1] != 0;
    }
    if ((isWaiting()) || (isPaused()) || (isHidden()) || (isDone())) {
      return constants[1] != 0;
    }
    return constants[0] != 0;
  }

  public final boolean isLocked() {
    if (guard != guard) { int i = guard; }
    // True only for the two state codes at constants[3] and constants[5].
    return (this.state == constants[3]) || (this.state == constants[5]) ? constants[1] != 0 : constants[0] != 0;
  }

  public final int findBonus() {
    if (guard != guard) { int i = guard; }
    // Scans effects in order and returns the index of the first Stage whose info.styles equals
    // constants[38]; with no list or no match the result is constants[39].
    if (this.effects != null) {
      for (int i = constants[0]; i < this.effects.size(); i++) {
        if (((Stage)this.effects.elementAt(i)).info.styles == constants[38]) {
          return ((Stage)this.effects.elementAt(i)).index;
        }
      }
    }
    return constants[39];
  }

  public final void clearTimestamp()
  {
    if (guard != guard) { int i = guard; }
    // The timestamp is zeroed only when info.rank lies outside the inclusive range tested by
    // isInRange, after which formatDate and formatElapsed return the not-available label.
    if (!isInRange())
      this.timestamp = 0L;
  }

  public final boolean isAtLevel()
  {
    if (guard != guard) { int i = guard; }
    // Compares the tier derived by getTier from info.slot with targetLevel, which withLevel sets.
    return getTier() == this.targetLevel ? constants[1] != 0 : constants[0] != 0;
  }

  public final boolean isActive() {
    if (guard != guard) { int i = guard; }
    return this.info.rank == constants[1] ? constants[1] != 0 : constants[0] != 0;
  }

  public final boolean isFinished() {
    if (guard != guard) { int i = guard; }
    // Tests info.rank, not state, against four table codes.
    return (this.info.rank == constants[23]) || (this.info.rank == constants[25]) || (this.info.rank == constants[3]) || (this.info.rank == constants[5]) ? constants[1] != 0 : constants[0] != 0;
  }

  public final boolean hasFlagItem()
  {
    if (guard != guard) { int i = guard; }
    if (this.effects != null) {
      for (int i = constants[0]; i < this.effects.size(); i++) {
        if (((Stage)this.effects.elementAt(i)).info.styles == constants[40]) {
          return constants[1] != 0;
        }
      }
    }
    return constants[0] != 0;
  }

  public final Task copy() {
    if (guard != guard) { int i = guard; }
    Task result;
    (result = new Task()).info = this.info;
    if (this.effects != null) {
      result.effects = new SyncVector();
      for (int i = constants[0]; i < this.effects.size(); i++) {
        Stage st;
        (st = new Stage()).info = ((Stage)this.effects.elementAt(i)).info;
        st.index = ((Stage)this.effects.elementAt(i)).index;
        result.effects.addElement(st);
      }
    }
    // startTime, duration, phase, lastUpdate, enabled and both flags are not copied and keep the
    // constructor values; owner, mode, icon and stage stay at their Java defaults.
    result.group = this.group;
    result.seed = this.seed;
    result.level = this.level;
    result.repeatCount = this.repeatCount;
    result.timestamp = this.timestamp;
    result.dirty = this.dirty;
    result.slotIndex = this.slotIndex;
    result.targetLevel = this.targetLevel;
    result.rank = this.rank;
    result.cursor = this.cursor;
    result.index = this.index;
    result.slot = this.slot;
    result.counter = this.counter;
    result.state = this.state;
    result.linked = this.linked;
    return result;
  }

  public final boolean isSpecial() {
    if (guard != guard) { int i = guard; }
    // Membership test over eighteen state codes; constants[28] is also the code isDone checks, so
    // isBusy already returns through this test for that state.
    return (this.state == constants[15]) || (this.state == constants[16]) || (this.state == constants[17]) || (this.state == constants[18]) || (this.state == constants[19]) || (this.state == constants[20]) || (this.state == constants[21]) || (this.state == constants[32]) || (this.state == constants[33]) || (this.state == constants[26]) || (this.state == constants[22]) || (this.state == constants[13]) || (this.state == constants[14]) || (this.state == constants[6]) || (this.state == constants[29]) || (this.state == constants[2]) || (this.state == constants[4]) || (this.state == constants[28]) ? constants[1] != 0 : constants[0] != 0;
  }

  public final String formatDate() {
    if (guard != guard) { int i = guard; }
    // A timestamp of zero or below counts as unset.
    if (this.timestamp <= 0L) {
      return StringTable.notAvailableLabel;
    }
    Calendar calendar;
    (calendar = Calendar.getInstance()).setTimeZone(TimeZone.getTimeZone(timeZoneId));
    calendar.setTime(new Date(this.timestamp));
    int hour = calendar.get(constants[8]);
    int minute = calendar.get(constants[9]);
    int day = calendar.get(constants[25]);
    // The month field gets constants[1] added before it is shown.
    int month = calendar.get(constants[29]) + constants[1];
    int year = calendar.get(constants[1]);

    return day + "/" + month + "/" + year + " " + hour + "" + minute + "'";
  }

  public final boolean isPaused()
  {
    if (guard != guard) { int i = guard; }
    return this.state == constants[12] ? constants[1] != 0 : constants[0] != 0;
  }

  public final boolean isRunning() {
    if (guard != guard) { int i = guard; }
    // Literal 0 is tested alongside four table entries.
    return (this.info.rank == 0) || (this.info.rank == constants[29]) || (this.info.rank == constants[30]) || (this.info.rank == constants[2]) || (this.info.rank == constants[4]) ? constants[1] != 0 : constants[0] != 0;
  }

  public final String formatElapsed() {
    if (guard != guard) { int i = guard; }
    if (this.timestamp <= 0L) {
      return StringTable.notAvailableLabel;
    }
    // Age is in milliseconds and is converted to whole seconds at each threshold test.
    long age = System.currentTimeMillis() - this.timestamp;
    // Thresholds in seconds are 30 days, 7 days, 1 day, 1 hour and 1 minute; the first that fits
    // wins and the count truncates, so an age of 90,000,000 ms is 90,000 s and gives 1 followed by
    // daysLabel.
    if (age / 1000L >= 2592000L) {
      return age / 1000L / 2592000L + " " + StringTable.monthsLabel;
    }
    if (age / 1000L >= 604800L) {
      return age / 1000L / 604800L + " " + StringTable.weeksLabel;
    }
    if (age / 1000L >= 86400L) {
      return age / 1000L / 86400L + " " + StringTable.daysLabel;
    }
    if (age / 1000L >= 3600L) {
      return age / 1000L / 3600L + " " + StringTable.hoursLabel;
    }
    if (age / 1000L >= 60L) {
      return age / 1000L / 60L + " " + StringTable.minutesLabel;
    }
    // Ages under 60 seconds, including negative ages from a timestamp in the future, give an empty
    // string.
    return "";
  }

  public final boolean containsType(int type) {
    if (guard != guard) { int i = guard; }
    if (this.effects != null) {
      for (int i = constants[0]; i < this.effects.size(); i++) {
        Stage st;
        // Null elements are skipped here before info.styles is read.
        if (((st = (Stage)this.effects.elementAt(i)) != null) && (st.info.styles == type)) {
          return constants[1] != 0;
        }
      }
    }
    return constants[0] != 0;
  }

  public final int getTier() {
    if (guard != guard) { int i = guard; }
    // Maps info.slot to one of five values by ranges: above 0 and below constants[15], then from
    // constants[15] up to constants[35], constants[35] up to constants[36], and constants[36] up
    // to constants[37], each lower bound inclusive; anything else, including slot 0 or negative,
    // yields constants[22].
    return (this.info.slot > 0) && (this.info.slot < constants[15]) ? constants[30] : (this.info.slot >= constants[15]) && (this.info.slot < constants[35]) ? constants[4] : (this.info.slot >= constants[35]) && (this.info.slot < constants[36]) ? constants[9] : (this.info.slot >= constants[36]) && (this.info.slot < constants[37]) ? constants[11] : constants[22];
  }

  public final boolean isDone()
  {
    if (guard != guard) { int i = guard; }
    return this.state == constants[28] ? constants[1] != 0 : constants[0] != 0;
  }

  // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
  private static String decodeString(byte[] data) {
    if (guard != guard) { int i = guard; }
    // The final two bytes are excluded from the text and read as a big-endian 16-bit checksum.
    int length = data.length - 2;
    byte[] decoded = new byte[length];
    byte[] key = {};

    for (int j = 0; j < length; j++) decoded[j] = ((byte)((data[j] & 0xFF ^ j * 13 & 0xFF ^ key[(j * 7 + 3 & 0xF)] & 0xFF) - (key[(j & 0xF)] & 0xFF) & 0xFF));

    int checksum = 0;
    // Rolling hash: multiply by 31, add the unsigned byte, keep the low 16 bits.
    for (int j = 0; j < length; j++) checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;

    // A mismatch returns an empty string instead of throwing.
    if (checksum != ((data[length] & 0xFF) << 8 | data[(length + 1)] & 0xFF)) {
      return "";
    }
    try {
      // A failed UTF-8 conversion also falls through to an empty string.
      return new String(decoded, 0, length, "UTF-8"); } catch (Exception e) {
    }
    return "";
  }

  public final boolean isWaiting()
  {
    if (guard != guard) { int i = guard; }
    return this.state == constants[11] ? constants[1] != 0 : constants[0] != 0;
  }

  public final boolean isComplete()
  {
    if (guard != guard) { int i = guard; }
    return this.info.rank == constants[28] ? constants[1] != 0 : constants[0] != 0;
  }

  // Every four characters of the decoded string make up one int.
  private static void initNumbers() {
    if (guard != guard) { int i = guard; }
    String str;
    // Integer division drops any trailing characters that do not fill a group of four.
    int i = (str = encodedConstants).length() / 4;
    constants = new int[i];
    for (int j = 0; j < i; j++)
    {
      // Characters are packed big-endian, with the first one shifted into the top byte.
      constants[j] = ((str.charAt(j * 4) << 24) | (str.charAt(j * 4 + 1) << 16) | (str.charAt(j * 4 + 2) << 8) | str.charAt(j * 4 + 3));
    }
  }

  public final boolean isInRange() {
    if (guard != guard) { int i = guard; }
    // Both bounds are inclusive.
    return (constants[26] <= this.info.rank) && (this.info.rank <= constants[27]) ? constants[1] != 0 : constants[0] != 0;
  }

  public final Task withLevel(int newLevel) {
    if (guard != guard) { int i = guard; }
    Task result;
    (result = copy()).dirty = (constants[1] != 0);
    int delta = newLevel - result.targetLevel;
    // With a zero delta the stages keep their indices.
    if (delta == 0) {
      return result;
    }
    result.targetLevel = newLevel;
    if (result.effects != null) {
      for (int j = constants[0]; j < result.effects.size(); j++) {
        Stage st;
        // Styles equal to constants[2] or constants[3] go to the final branch, which scales by
        // constants[12]; other styles are matched against three style groups in order.
        if (((st = (Stage)result.effects.elementAt(j)).info.styles != constants[2]) && (st.info.styles != constants[3])) {
          if ((st.info.styles == constants[4]) || (st.info.styles == constants[5]) || (st.info.styles == constants[6])) {
            // Each group has its own multiplier; for a delta of -2 and multiplier m the index
            // drops by 2m.
            st.index += delta * constants[7];
          }
          else if ((st.info.styles == constants[7]) || (st.info.styles == constants[8]) || (st.info.styles == constants[9]) || (st.info.styles == constants[10]) || (st.info.styles == constants[11]) || (st.info.styles == constants[12]) || (st.info.styles == constants[13]) || (st.info.styles == constants[14]) || (st.info.styles == constants[15])) {
            st.index += delta * constants[25];
          }
          else
            if ((st.info.styles == constants[16]) || (st.info.styles == constants[17]) || (st.info.styles == constants[18]) || (st.info.styles == constants[19]) || (st.info.styles == constants[20]) || (st.info.styles == constants[21]))
            {
              st.index += delta * constants[24];
            }
            else {
              // Styles outside every group, other than constants[22], are left unchanged.
              if (st.info.styles != constants[22])
                continue;
              st.index += delta * constants[23];
            }
        }
        else {
          st.index += delta * constants[12];
        }
      }
    }
    return result;
  }

  public final boolean isMoving()
  {
    if (guard != guard) { int i = guard; }
    return (this.state == constants[25]) || (this.state == constants[23]) || (this.state == constants[30]) || (this.state == constants[31]) ? constants[1] != 0 : constants[0] != 0;
  }

  public final boolean isIdle() {
    if (guard != guard) { int i = guard; }
    // Inclusive range from literal 0 up to constants[12].
    return (this.info.rank >= 0) && (this.info.rank <= constants[12]) ? constants[1] != 0 : constants[0] != 0;
  }

  /**
   * Runs from the static block before initNumbers, filling timeZoneId and encodedConstants from
   * inline byte arrays through decodeString.
   */
  private static void initStrings()
  {
    if (guard != guard) { int i = guard; }
    timeZoneId = decodeString(new byte[] {});

    encodedConstants = decodeString(new byte[] { -75, 79, -59, 0, -115, 125, 38, -121, -94, 100, 14, -39, -25, 4, 79, -41,
        101, -97, 53, -56, -67, 45, 118, -1, -14, 84, -34, 26, 23, -44, 127, -104,
        21, -17, 101, -5, 109, -35, -122, 40, -62, 4, -82, 96, 71, -28, -81, 108,
        -59, 63, 85, -81, 29, -115, -42, 7, 18, -12, 126, -75, 119, -76, -33, 50,
        -11, 15, -123, 85, -51, -67, -26, 82, 98, -92, 78, -114, -89, 68, 15, 6,
        -91, 95, -11, -7, -3, 109, 54, -82, -78, -108, 30, -41, -41, 20, 63, -61,
        85, -81, 37, 98, -57, 29, 70, -28, -103, 68, -18, 55, 42, 36, 111, -66,
        38, -1, 21, -16, -125, -51, -106, -44, -52, 52, -66, 103, 51, -12, -97, 110,
        -20, -49, 69, -128, -22, -3, -90, 4, 6, -28, -114, 87, 71, -124, -49, 94,
        61, 31, -75, 80, -13, -83, -10, 116, -74, -44, 94, -121, 98, 17, -72, 67,
        -44, -88, -92, 35, -82, 93, 6, -92, 28, 31, -22, 21 });
  }

  public final int countType(int type)
  {
    if (guard != guard) { int i = guard; }
    // The count starts at constants[0] and matches info.kind rather than info.styles as the other
    // scans do, and it skips null elements.
    int i = constants[0];
    if (this.effects != null)
      for (int j = constants[0]; j < this.effects.size(); j++) {
        Stage st;
        if (((st = (Stage)this.effects.elementAt(j)) != null) && (st.info.kind == type))
        {
          i++;
        }
      }
    return i;
  }
}
