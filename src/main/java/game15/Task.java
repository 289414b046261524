/*
 * Holds one game item's state: scalar fields, a list of PageRef entries and a shared ItemDef. copy
 * makes a new Task that shares data and each entry's info but gets fresh PageRef objects, and
 * withLevel builds on that copy to shift entry pages by a level change. Most predicates compare
 * status, data.tier or data.rarity with slots of an int table that the static block unpacks from a
 * decoded string, so that table must be filled before any instance exists. formatDate and
 * formatAge turn timestamp into text.
 */
package game15;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Task
{
  // Never differs from itself; the checks against it do nothing.
  private static int guard;
  /**
   * Private and read only by copy, which carries it over.
   */
  private int path;
  /**
   * Holds PageRef elements; null means no entries, and every loop over it checks for that.
   */
  public SynchronizedVector entries;
  public boolean dirty;
  public int width;
  public int color;
  public Image icon;
  public int cost;
  public int height;
  public int weight;
  public int score;
  public int rank;
  /**
   * Set by initStrings from decode and used only as the time zone in formatDate.
   */
  private static String timeZoneId;
  public long duration;
  public int user;
  public long deadline;
  public long elapsed;
  public int slot;
  public int flags;
  public int order;
  public int level;
  public boolean flagged;
  /**
   * Field initializers run after the static block, so constants is already filled when this reads
   * it.
   */
  public boolean hidden = constants[0] != 0;
  public boolean paused;
  /**
   * Filled once by unpackConstants; every predicate returns either constants[1] != 0 on a match or
   * constants[0] != 0 otherwise.
   */
  private static int[] constants;
  private static String packedConstants;
  private int extra;
  public boolean ready;
  /**
   * Shared by reference between copies; the tier and rarity checks need it to be non-null.
   */
  public ItemDef data;
  public int status;
  public Stage owner;
  /**
   * Milliseconds since the epoch; zero or less makes both format methods return StringTable.none.
   */
  public long timestamp;

  /**
   * Order matters: initStrings sets packedConstants, which unpackConstants then splits into the
   * table.
   */
  static
  {
    initStrings();
    unpackConstants();
  }

  /**
   * Fields not assigned here, such as icon, owner, user, flags, rank, duration, deadline, elapsed,
   * hidden, paused and ready, keep the values the constructor and initializers give.
   */
  public final Task copy()
  {
    if (guard != guard);
    Task task = new Task();
    task.data = this.data;
    int i = 0;

    if (this.entries != null)
    {
      task.entries = new SynchronizedVector();

      for (i = constants[0]; i < this.entries.size(); ++i)
      {
        // A fresh PageRef per entry lets withLevel change page on the copy without touching this
        // Task's entries; info stays shared.
        PageRef ref = new PageRef();
        ref.info = ((PageRef)this.entries.elementAt(i)).info;
        ref.page = ((PageRef)this.entries.elementAt(i)).page;
        task.entries.addElement(ref);
      }
    }
    task.width = this.width;
    task.extra = this.extra;
    task.cost = this.cost;
    task.path = this.path;
    task.timestamp = this.timestamp;
    task.dirty = this.dirty;
    task.score = this.score;
    task.level = this.level;
    task.weight = this.weight;
    task.color = this.color;
    task.height = this.height;
    task.slot = this.slot;
    task.status = this.status;
    task.order = this.order;
    task.flagged = this.flagged;
    return task;
  }

  /**
   * Returns a modified copy and leaves this Task unchanged.
   */
  public final Task withLevel(int newLevel)
  {
    if (guard != guard);
    Task task = this.copy();
    task.dirty = true;
    // Level difference; it is negative when lowering, which lowers pages. From level 2 to 5 it is
    // 3, so a kind in the first group gains 3 * constants[12].
    int i = newLevel - task.level;
    if (i == 0) {
      // The copy is still marked dirty even when the level is unchanged.
      return task;
    }
    task.level = newLevel;
    if (task.entries != null) {
      for (int k = constants[0]; k < task.entries.size(); ++k) {
        PageRef entry = (PageRef)task.entries.elementAt(k);
        // Branches are tested in order and only the first matching kind group applies; kinds in no
        // group keep their page.
        if ((entry.info.kind == constants[2]) || 
          (entry.info.kind == constants[3])) {
          entry.page += i * constants[12];
        } else if ((entry.info.kind == constants[4]) || 
          (entry.info.kind == constants[5]) || 
          (entry.info.kind == constants[6])) {
          entry.page += i * constants[7];
        } else if ((entry.info.kind == constants[7]) || 
          (entry.info.kind == constants[8]) || 
          (entry.info.kind == constants[9]) || 
          (entry.info.kind == constants[10]) || 
          (entry.info.kind == constants[11]) || 
          (entry.info.kind == constants[12]) || 
          (entry.info.kind == constants[13]) || 
          (entry.info.kind == constants[14]) || 
          (entry.info.kind == constants[15])) {
          entry.page += i * 
            constants[25];
        } else if ((entry.info.kind == constants[16]) || 
          (entry.info.kind == constants[17]) || 
          (entry.info.kind == constants[18]) || 
          (entry.info.kind == constants[19]) || 
          (entry.info.kind == constants[20]) || 
          (entry.info.kind == constants[21])) {
          entry.page += i * 
            constants[24];
        } else if (entry.info.kind == constants[22])
          entry.page += i * 
            constants[23];
      }
    }
    return task;
  }

  /**
   * Returns the page of the first entry whose info.kind is constants[38], or constants[39] when
   * there is none.
   */
  public final int getBonus()
  {
    if (guard != guard);
    if (this.entries != null) {
      for (int j = constants[0]; j < this.entries.size(); ++j) {
        if (((PageRef)this.entries.elementAt(j)).info.kind == constants[38])
          return ((PageRef)this.entries.elementAt(j)).page;
      }
    }
    return constants[39];
  }

  /**
   * Matches info.group, not kind, and skips null elements; a null entries list gives the starting
   * count.
   */
  public final int countByKind(int group) {
    if (guard != guard);
    int j = constants[0];
    if (this.entries != null) {
      for (int k = constants[0]; k < this.entries.size(); ++k) {
        PageRef entry = (PageRef)this.entries.elementAt(k);
        if (entry != null)
          if (entry.info.group == group)
            ++j;
      }
    }
    return j;
  }

  public final boolean hasEffect() {
    if (guard != guard);
    return (this.status == constants[34]) ? 
      constants[1] != 0 : 
      constants[0] != 0;
  }

  public final boolean isAtLevel() {
    if (guard != guard);
    // getTier derives a tier from data.rarity, so this compares rarity bucket with the stored
    // level.
    return (getTier() == this.level) ? 
      constants[1] != 0 : 
      constants[0] != 0;
  }

  public final boolean isInitial() {
    if (guard != guard);
    // A tier below zero or above constants[12] takes the constants[0] branch.
    return ((this.data.tier < 0) || (this.data.tier > constants[12])) ? 
      constants[0] != 0 : 
      constants[1] != 0;
  }

  public final boolean isDone() {
    if (guard != guard);
    return (this.status == constants[12]) ? 
      constants[1] != 0 : 
      constants[0] != 0;
  }

  public final boolean isBlocked() {
    if (guard != guard);
    return (this.data.tier == constants[23]) || 
      (this.data.tier == constants[25]) || 
      (this.data.tier == constants[3]) || (
      this.data.tier == constants[5]) ? constants[1] != 0 : constants[0] != 0;
  }

  public final boolean isCancelled() {
    if (guard != guard);
    return (this.status == constants[28]) ? 
      constants[1] != 0 : 
      constants[0] != 0;
  }

  public final boolean isInvalid() {
    if (guard != guard);
    return (this.data.tier == 0) || 
      (this.data.tier == constants[29]) || 
      (this.data.tier == constants[30]) || (
      this.data.tier == constants[2]) || 
      (this.data.tier == constants[4]) ? constants[1] != 0 : constants[0] != 0;
  }

  public final boolean isRunning() {
    if (guard != guard);
    // Both range ends are inclusive.
    return ((constants[26] <= this.data.tier) && 
      (this.data.tier <= constants[27])) ? 
      constants[1] != 0 : 
      constants[0] != 0;
  }

  public final boolean isPending() {
    if (guard != guard);
    return (this.status == constants[3]) || 
      (this.status == constants[5]) ? constants[1] != 0 : 
      constants[0] != 0;
  }

  public final boolean isReady() {
    if (guard != guard);
    return (this.data.tier == constants[1]) ? 
      constants[1] != 0 : 
      constants[0] != 0;
  }

  public final boolean isLocked() {
    if (guard != guard);
    return (this.status == constants[15]) || 
      (this.status == constants[16]) || 
      (this.status == constants[17]) || 
      (this.status == constants[18]) || 
      (this.status == constants[19]) || 
      (this.status == constants[20]) || 
      (this.status == constants[21]) || 
      (this.status == constants[32]) || 
      (this.status == constants[33]) || 
      (this.status == constants[26]) || 
      (this.status == constants[22]) || 
      (this.status == constants[13]) || 
      (this.status == constants[14]) || 
      (this.status == constants[6]) || 
      (this.status == constants[29]) || 
      (this.status == constants[2]) || 
      (this.status == constants[4]) || 
      (this.status == constants[28]) ? constants[1] != 0 : 
      constants[0] != 0;
  }

  public final boolean hasKind(int kind) {
    if (guard != guard);
    if (this.entries != null) {
      for (int k = constants[0]; k < this.entries.size(); ++k) {
        PageRef entry = (PageRef)this.entries.elementAt(k);
        if ((entry != null) && (entry.info.kind == kind))
          return constants[1] != 0;
      }
    }
    return constants[0] != 0;
  }

  /**
   * isLocked is checked first, then the other status tests in turn, stopping at the first match.
   */
  public final boolean isSpecial() {
    if (guard != guard);
    if (isLocked())
      return constants[1] != 0;
    if ((isWaiting()) || (isDone()) || (hasEffect()) || 
      (isCancelled()))
      return constants[1] != 0;
    return constants[0] != 0;
  }

  public final boolean isStopped()
  {
    if (guard != guard);
    return (this.data.tier == constants[28]) ? 
      constants[1] != 0 : 
      constants[0] != 0;
  }

  public final boolean isSpecialState() {
    if (guard != guard);
    return (this.status == constants[25]) || 
      (this.status == constants[23]) || 
      (this.status == constants[30]) || 
      (this.status == constants[31]) ? constants[1] != 0 : 
      constants[0] != 0;
  }

  public final boolean isWaiting() {
    if (guard != guard);
    return (this.status == constants[11]) ? 
      constants[1] != 0 : 
      constants[0] != 0;
  }

  public final boolean hasEffectNamed() {
    if (guard != guard);
    if (this.entries != null) {
      for (int j = constants[0]; j < this.entries.size(); ++j) {
        if (((PageRef)this.entries.elementAt(j)).info.kind == constants[40])
          return constants[1] != 0;
      }
    }
    return constants[0] != 0;
  }

  public final String formatDate() {
    if (guard != guard);
    if (this.timestamp <= 0L) {
      return StringTable.none;
    }
    Calendar calendar = Calendar.getInstance();
    // The zone comes from the decoded timeZoneId rather than the device default.
    calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
    calendar.setTime(new Date(this.timestamp));

    int i = calendar.get(constants[8]);
    int k = calendar.get(constants[9]);
    int m = calendar.get(constants[25]);
    // This field gets constants[1] added before printing.
    int n = calendar.get(constants[29]) + constants[1];

    int i1 = calendar.get(constants[1]);

    // With m=3, n=4, i1=5, i=6, k=7 this yields "3/4/5 67'", with the last two values run
    // together.
    return m + 
      "/" + 
      n + 
      "/" + 
      i1 + " " + i + 
      "" + k + "'";
  }

  public final String formatAge() {
    if (guard != guard);
    if (this.timestamp <= 0L)
      return StringTable.none;
    // A timestamp in the future makes age negative, so every threshold fails and "" is returned.
    long age = System.currentTimeMillis() - this.timestamp;
    // Uses 30-day months; each step uses integer division, so 90000 seconds gives 90000 / 86400 =
    // 1 followed by StringTable.days.
    if (age / 1000L >= 2592000L)
      return age / 1000L / 2592000L + 
        " " + 
        StringTable.months;
    if (age / 1000L >= 604800L)
      return age / 1000L / 604800L + 
        " " + 
        StringTable.weeks;
    if (age / 1000L >= 86400L)
      return age / 1000L / 86400L + 
        " " + 
        StringTable.days;
    if (age / 1000L >= 3600L)
      return age / 1000L / 3600L + 
        " " + 
        StringTable.hours;
    if (age / 1000L >= 60L) {
      return age / 1000L / 60L + 
        " " + 
        StringTable.minutes;
    }
    // Anything under one minute yields an empty string.
    return "";
  }

  public final void clearTimestamp() {
    if (guard != guard);
    // Keeps the timestamp while isRunning holds; otherwise both format methods will afterwards
    // return StringTable.none.
    if (!isRunning())
      this.timestamp = 0L;
  }

  public final int getTier()
  {
    if (guard != guard);
    // Buckets rarity into ranges bounded by constants[15], [35], [36] and [37]; rarity of zero or
    // less, or at or above constants[37], falls through to constants[22].
    if ((this.data.rarity > 0) && (this.data.rarity < constants[15])) {
      return constants[30];
    }
    if ((this.data.rarity >= constants[15]) && (this.data.rarity < constants[35]))
      return constants[4];
    if ((this.data.rarity >= constants[35]) && (this.data.rarity < constants[36]))
      return constants[9];
    if ((this.data.rarity >= constants[36]) && (this.data.rarity < constants[37]))
      return constants[11];
    return constants[22];
  }

  // Each four characters of the packed string form one big-endian int.
  private static void unpackConstants() {
    if (guard != guard);
    String str = packedConstants;
    // Integer division drops any trailing characters beyond a multiple of four. Characters 0, 0,
    // 1, 2 unpack to 258.
    int i = str.length() / 4;
    constants = new int[i];
    for (int j = 0; j < i; ++j)
      constants[j] = ((str.charAt(j * 4) << 24) | 
        (str.charAt(j * 4 + 1) << 16) | 
        (str.charAt(j * 4 + 2) << 8) | 
        str.charAt(j * 4 + 3));
  }

  private static void initStrings() {
    if (guard != guard);
    timeZoneId = decode(new byte[0]);
    byte[] data =                        {-75, 79, -59, 0, -115, 125, 38, -121, -94, 100, 14, -39, -25, 4, 79, -41, 101, -97, 53, -56, -67, 45, 118, -1, -14, 84, -34, 26, 23, -44, 127, -104, 21, -17, 101, -5, 109, -35, -122, 40, -62, 4, -82, 96, 71, -28, -81, 108, -59, 63, 85, -81, 29, -115, -42, 7, 18, -12, 126, -75, 119, -76, -33, 50, -11, 15, -123, 85, -51, -67, -26, 82, 98, -92, 78, -114, -89, 68, 15, 6, -91, 95, -11, -7, -3, 109, 54, -82, -78, -108, 30, -41, -41, 20, 63, -61, 85, -81, 37, 98, -57, 29, 70, -28, -103, 68, -18, 55, 42, 36, 111, -66, 38, -1, 21, -16, -125, -51, -106, -44, -52, 52, -66, 103, 51, -12, -97, 110, -20, -49, 69, -128, -22, -3, -90, 4, 6, -28, -114, 87, 71, -124, -49, 94, 61, 31, -75, 80, -13, -83, -10, 116, -74, -44, 94, -121, 98, 17, -72, 67, -44, -88, -92, 35, -82, 93, 6, -92, 28, 31, -22, 21};
    packedConstants = decode(data);
  }

  // The last two bytes hold a checksum of the decoded text; a mismatch gives "".
  private static String decode(byte[] encoded)
  {
    if (guard != guard);
    int len = encoded.length - 2;
    byte[] result = new byte[len];
    byte[] key = {};

    for (int idx = 0; idx < len; ++idx)
    {
      // Each output byte is the input XORed with idx * 13 and one key byte, then another key byte
      // is subtracted, all kept to eight bits.
      result[idx] = ((byte)((encoded[idx] & 0xFF ^ idx * 13 & 0xFF ^ key[idx * 7 + 3 & 0xF] & 0xFF) - (key[idx & 0xF] & 0xFF) & 0xFF));
    }

    int runningSum = 0;
    for (int j = 0; j < len; ++j) {
      // Rolling hash kept to 16 bits: the bytes 65 and 66 give 65, then 65 * 31 + 66 = 2081.
      runningSum = runningSum * 31 + (result[j] & 0xFF) & 0xFFFF;
    }

    if (runningSum != ((encoded[len] & 0xFF) << 8 | encoded[len + 1] & 0xFF)) {
      return "";
    }
    try
    {
      return new String(result, 0, len, "UTF-8");
    } catch (Exception e) {
      // A failed UTF-8 conversion also yields an empty string.
      return "";
    }
  }

  public Task()
  {
    // Runs after the field initializers, so hidden is already set; these fields take their start
    // values from constants[0] or zero.
    this.paused = constants[0] != 0;
    this.duration = 0L;
    this.deadline = 0L;
    this.ready = constants[0] != 0;
    this.rank = constants[0];
    this.elapsed = 0L;
  }
}
