/*
 * Models one slot that holds an item: a shared ItemDef, a list of Branch entries that each pair a
 * skill with a value, and counters, flags and timestamps. Every predicate compares state, def.type
 * or def.rarity against entries of a static int table. Each one returns one of two table entries
 * read as a boolean, so no answer means anything until the static initializer has filled that
 * table. The initializer decodes a checksummed byte blob into a string and then unpacks that
 * string into ints. copy and withTier build detached slots whose Branch values can be shifted by
 * tier, and the two format methods render timeMillis for display.
 */
package game5;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Slot2
{
 /**
  * The loops below cast each element of items to Branch and read skill.type, so only Branch
  * objects belong in it. stock and extra have no accessor here and are only carried over by copy.
  */
 public ItemDef def; public SyncVector items; public int cost, count, score, slotIndex; private int stock;
 public int state, tier, index, group, limit, level, priority, rank, weight; private int extra;
 /**
  * timeMillis is an epoch-millisecond timestamp. Zero or a negative value means no date, and both
  * format methods then return StringTable.none.
  */
 public long timeMillis, lastUpdate, expireTime, elapsed;
 /**
  * locked takes entry 0 of the table as a boolean. This initializer runs at construction, after
  * the static block, so the table already exists.
  */
 public boolean selected, marked, ready, enabled, locked = constantTable[0] != 0;
 public Image icon; public Skin owner;

 /**
  * copy relies on these defaults for the fields it does not carry over. ready, enabled, rank,
  * lastUpdate, elapsed and expireTime come from here, while limit, index, icon and owner keep Java
  * defaults.
  */
 public Slot2()
 {
  ready = constantTable[0] != 0;
  lastUpdate = 0L; elapsed = 0L;
  enabled = constantTable[0] != 0;
  rank = constantTable[0]; expireTime = 0L;
 }

 /**
  * Each of these predicates returns entry 1 of the table as a boolean when state matches, and
  * entry 0 otherwise, rather than a literal true or false.
  */
 public boolean isState12() { return state == constantTable[12] ? constantTable[1] != 0 : constantTable[0] != 0; }
 public boolean isState11() { return state == constantTable[11] ? constantTable[1] != 0 : constantTable[0] != 0; }
 public boolean isState28() { return state == constantTable[28] ? constantTable[1] != 0 : constantTable[0] != 0; }
 public boolean isKindSet() { return state == constantTable[25] || state == constantTable[23] || state == constantTable[30] || state == constantTable[31] ? constantTable[1] != 0 : constantTable[0] != 0; }
 public boolean isPaused() { return state == constantTable[34] ? constantTable[1] != 0 : constantTable[0] != 0; }

 /**
  * def must be non-null, since every type predicate dereferences it. The lower bound is the
  * literal 0 and the upper bound is a table entry, both inclusive.
  */
 public boolean isTypeBelow() { return def.type >= 0 && def.type <= constantTable[12] ? constantTable[1] != 0 : constantTable[0] != 0; }
 public boolean isTypeTwo28() { return def.type == constantTable[28] ? constantTable[1] != 0 : constantTable[0] != 0; }
 public boolean isOtherType() { return def.type == 0 || def.type == constantTable[29] || def.type == constantTable[30] || def.type == constantTable[2] || def.type == constantTable[4] ? constantTable[1] != 0 : constantTable[0] != 0; }
 public boolean isSpecialType() { return def.type == constantTable[23] || def.type == constantTable[25] || def.type == constantTable[3] || def.type == constantTable[5] ? constantTable[1] != 0 : constantTable[0] != 0; }

 /**
  * A special state short-circuits to entry 1. Otherwise a match in any of four single-state checks
  * gives entry 1.
  */
 public boolean isActive()
 {
  if (isSpecialState()) return constantTable[1] != 0;
  return isState11() || isState12() || isPaused() || isState28() ? constantTable[1] != 0 : constantTable[0] != 0;
 }

 public boolean isFinished() { return state == constantTable[3] || state == constantTable[5] ? constantTable[1] != 0 : constantTable[0] != 0; }
 /**
  * Both ends are inclusive, and resetTimer uses this check to decide whether timeMillis survives.
  */
 public boolean isInRange() { return constantTable[26] <= def.type && def.type <= constantTable[27] ? constantTable[1] != 0 : constantTable[0] != 0; }
 public boolean isFlagged() { return def.type == constantTable[1] ? constantTable[1] != 0 : constantTable[0] != 0; }
 /**
  * Compares the tier derived from def.rarity with the tier stored on this slot, which withTier can
  * move away from the derived value.
  */
 public boolean isAtTier() { return getTier() == tier ? constantTable[1] != 0 : constantTable[0] != 0; }

 /**
  * Counts the Branch entries whose skill type equals tp and skips null elements. The count starts
  * at entry 0 of the table, which is also the result when items is null.
  */
 public int countKind(int tp)
 {
  int c = constantTable[0];
  if (items != null)
  {
   for (int i = constantTable[0]; i < items.size(); i++)
   {
    Branch a = (Branch) items.elementAt(i);
    if (a != null && a.skill.type == tp) c++;
   }
  }
  return c;
 }

 /**
  * Uses the same scan as countKind but stops at the first match.
  */
 public boolean hasKind(int kind)
 {
  if (items != null)
  {
   for (int i = constantTable[0]; i < items.size(); i++)
   {
    Branch a = (Branch) items.elementAt(i);
    if (a != null && a.skill.type == kind) return constantTable[1] != 0;
   }
  }
  return constantTable[0] != 0;
 }

 /**
  * Elements of items must be non-null here, since each one is dereferenced without a check.
  */
 public boolean hasEffect()
 {
  if (items != null)
  {
   for (int i = constantTable[0]; i < items.size(); i++)
   {
    Branch a = (Branch) items.elementAt(i);
    if (a.skill.type == constantTable[40]) return constantTable[1] != 0;
   }
  }
  return constantTable[0] != 0;
 }

 /**
  * Returns the value of the first Branch whose skill type is entry 38 and ignores later matches.
  * With no match, or no list, it returns the default in entry 39.
  */
 public int getBonus()
 {
  if (items != null)
  {
   for (int i = constantTable[0]; i < items.size(); i++)
   {
    if (((Branch) items.elementAt(i)).skill.type == constantTable[38])
    {
     return ((Branch) items.elementAt(i)).value;
    }
   }
  }
  return constantTable[39];
 }

 /**
  * A state is special if it equals any of eighteen table entries, and isActive counts all of them
  * as active.
  */
 public boolean isSpecialState()
 {
  return state == constantTable[15] || state == constantTable[16] || state == constantTable[17] || state == constantTable[18] ||
    state == constantTable[19] || state == constantTable[20] || state == constantTable[21] || state == constantTable[32] ||
    state == constantTable[33] || state == constantTable[26] || state == constantTable[22] || state == constantTable[13] ||
    state == constantTable[14] || state == constantTable[6] || state == constantTable[29] || state == constantTable[2] ||
    state == constantTable[4] || state == constantTable[28] ? constantTable[1] != 0 : constantTable[0] != 0;
 }

 /**
  * Clears the timestamp only when def.type lies outside the isInRange band, so in-range slots keep
  * their date.
  */
 public void resetTimer() { if (!isInRange()) timeMillis = 0L; }

 /**
  * Maps def.rarity onto one of five tier codes through bands that include their lower bound,
  * except the first, which excludes 0. A rarity that fits no band, including zero or a negative
  * value, falls through to entry 22.
  */
 public int getTier()
 {
  if (def.rarity > 0 && def.rarity < constantTable[15]) return constantTable[30];
  else if (def.rarity >= constantTable[15] && def.rarity < constantTable[35]) return constantTable[4];
  else if (def.rarity >= constantTable[35] && def.rarity < constantTable[36]) return constantTable[9];
  else if (def.rarity >= constantTable[36] && def.rarity < constantTable[37]) return constantTable[11];
  return constantTable[22];
 }

 // Copy at another tier; item levels shift by a per-kind step times the tier difference.
 public Slot2 withTier(int newTier)
 {
  // Works on a copy, so the caller's slot and its Branch objects are left untouched.
  Slot2 slot = copy();
  // The copy is marked even when the tier does not change.
  slot.marked = constantTable[1] != 0;

  // Example: moving from tier 1 to tier 3 gives a change of 2, so a Branch in the first group
  // gains twice entry 12. Moving down gives a negative change and lowers values.
  int change = newTier - slot.tier;
  // The early return keeps the copied tier and all copied values.
  if (change == 0) return slot;

  slot.tier = newTier;
  if (slot.items != null)
  {
   for (int i = constantTable[0]; i < slot.items.size(); i++)
   {
    Branch a = (Branch) slot.items.elementAt(i);

    // Groups are tested in order and the first match wins, so a type listed in two groups only
    // gets the earlier step. Types that fall in no group keep their value.
    if (a.skill.type == constantTable[2] || a.skill.type == constantTable[3]) { a.value += change * constantTable[12]; }

    else if (a.skill.type == constantTable[4] || a.skill.type == constantTable[5] || a.skill.type == constantTable[6]) { a.value += change * constantTable[7]; }

    else if (a.skill.type == constantTable[7] || a.skill.type == constantTable[8] || a.skill.type == constantTable[9] || a.skill.type == constantTable[10] || a.skill.type == constantTable[11] ||
    a.skill.type == constantTable[12] || a.skill.type == constantTable[13] || a.skill.type == constantTable[14] || a.skill.type == constantTable[15])
    { a.value += change * constantTable[25]; }

    else if (a.skill.type == constantTable[16] || a.skill.type == constantTable[17] || a.skill.type == constantTable[18] || a.skill.type == constantTable[19] || a.skill.type == constantTable[20] || a.skill.type ==
      constantTable[21])
    { a.value += change * constantTable[24]; }

    else if (a.skill.type == constantTable[22]) { a.value += change * constantTable[23]; }
   }
  }
  return slot;
 }

 /**
  * def and each Branch's skill are shared, but every Branch is new, so changing a copy's values
  * never affects this slot. Fields not listed here keep the constructor defaults.
  */
 public Slot2 copy()
 {
  Slot2 c = new Slot2();
  c.def = def;
  // A null items list stays null in the copy rather than becoming empty.
  if (items != null)
  {
   c.items = new SyncVector();
   for (int i = constantTable[0]; i < items.size(); i++)
   {
    Branch a = new Branch();
    a.skill = ((Branch) items.elementAt(i)).skill;
    a.value = ((Branch) items.elementAt(i)).value;
    c.items.addElement(a);
   }
  }
  c.cost = cost; c.stock = stock; c.count = count; c.score = score;
  c.timeMillis = timeMillis; c.marked = marked; c.priority = priority;
  c.tier = tier; c.weight = weight; c.level = level; c.group = group;
  c.extra = extra; c.slotIndex = slotIndex; c.state = state; c.selected = selected;
  return c;
 }

 public String formatDate()
 {
  if (timeMillis <= 0L) return StringTable.none;
  Calendar c = Calendar.getInstance();
  // timeZoneId comes from the static initializer, and every calendar field below is read in that
  // zone.
  c.setTimeZone(TimeZone.getTimeZone(timeZoneId));
  c.setTime(new Date(timeMillis));
  // Table entries choose which Calendar fields are read, and entry 1 is added to the month value.
  int h = c.get(constantTable[8]), min = c.get(constantTable[9]), d = c.get(constantTable[25]), m = c.get(constantTable[29]) + constantTable[1], y = c.get(constantTable[1]);
  // The result reads day/month/year, then hour and minute, followed by an apostrophe.
  return d + "/" + m + "/" + y + " " + h + "" + min + "'";
 }

 // Largest whole unit of the time since the stored date: 30-day months, weeks, days, hours, minutes.
 public String formatElapsed()
 {
  if (timeMillis <= 0L) return StringTable.none;
  // A timestamp in the future gives a negative age, which falls through to the empty string.
  long age = System.currentTimeMillis() - timeMillis;
  // The thresholds are in seconds. Example: an age of 90,000,000 ms is 90,000 s, which is below
  // 604800 but at least 86400, so the result is 1 followed by StringTable.days.
  if (age / 1000L >= 2592000L) return age / 1000L / 2592000L + " " + StringTable.months;
  else if (age / 1000L >= 604800L) return age / 1000L / 604800L + " " + StringTable.weeks;
  else if (age / 1000L >= 86400L) return age / 1000L / 86400L + " " + StringTable.days;
  else if (age / 1000L >= 3600L) return age / 1000L / 3600L + " " + StringTable.hours;
  else if (age / 1000L >= 60L) return age / 1000L / 60L + " " + StringTable.minutes;
  // Ages under a minute give an empty string, not StringTable.none.
  return "";
 }

 /**
  * initEncoded sets this once, at class load.
  */
 private static String timeZoneId;

 /**
  * Every predicate reads this shared table, which initConstants builds from constantData. The
  * static block must call initEncoded first, or constantData would still be null.
  */
 private static int[] constantTable;
 private static String constantData;

 static { initEncoded(); initConstants(); }

 // Unpacks the int constant table, four chars per value.
 private static void initConstants()
 {
  // Each char is treated as one byte, so a value is c0<<24 | c1<<16 | c2<<8 | c3. For example,
  // chars 0, 0, 1, 2 give 258. Chars beyond a multiple of four are dropped by the integer
  // division, and an empty string gives an empty table.
  String s = constantData;
  int count = s.length() / 4;
  constantTable = new int[count];
  for (int i = 0; i < count; i++)
  {
   constantTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
  }
 }

 // Decodes an encoded string; the last two bytes hold a checksum of the decoded bytes.
 private static String decodeConfigBlob(byte[] enc)
 {
  byte[] key = { 
  };
  // The last two bytes are the stored checksum, not payload.
  int encLen = enc.length - 2;
  byte[] dec = new byte[encLen];
  for (int i = 0; i < encLen; i++)
  {
   // Each byte is XORed with the low 8 bits of i*13 and with the key byte at (7i+3) mod 16. The
   // key byte at i mod 16 is then subtracted, and the cast to byte keeps only the low 8 bits.
   int v = ((enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[((i * 7) + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF);
   dec[i] = (byte) v;
  }
  int sum = 0;
  // A base-31 rolling hash of the decoded bytes, kept to 16 bits. It is compared with the
  // big-endian value of the last two input bytes.
  for (int i = 0; i < encLen; i++) sum = (sum * 31 + (dec[i] & 0xFF)) & 0xFFFF;
  int storedHash = ((enc[encLen] & 0xFF) << 8) | (enc[encLen + 1] & 0xFF);
  // A checksum mismatch returns an empty string rather than throwing.
  if (sum != storedHash) return "";
  // The decoded bytes are read as UTF-8, and an encoding failure also returns an empty string.
  try { return new String(dec, 0, encLen, "UTF-8"); } catch (Exception e) { return ""; }
 }

 private static void initEncoded()
 {
  timeZoneId = decodeConfigBlob(new byte[] {});
  // The blob holds 170 payload bytes plus the two trailing checksum bytes.
  byte[] k = new byte[172];
  k[0] = (byte)0xB5; k[1] = (byte)0x4F; k[2] = (byte)0xC5; k[4] = (byte)0x8D; k[5] = (byte)0x7D; k[6] = (byte)0x26; k[7] = (byte)0x87; k[8] = (byte)0xA2; k[9] = (byte)0x64; k[10] = (byte)0x0E; k[11] = (byte)0xD9; k[12] = (byte)0xE7; k[13] = (byte)0x04; k[14] = (byte)0x4F; k[15] = (byte)0xD7; k[16] = (byte)0x65; k[17] = (byte)0x9F; k[18] = (byte)0x35; k[19] = (byte)0xC8; k[20] = (byte)0xBD; k[21] = (byte)0x2D; k[22] = (byte)0x76; k[23] = (byte)0xFF; k[24] = (byte)0xF2; k[25] = (byte)0x54; k[26] = (byte)0xDE; k[27] = (byte)0x1A; k[28] = (byte)0x17; k[29] = (byte)0xD4; k[30] = (byte)0x7F; k[31] = (byte)0x98; k[32] = (byte)0x15; k[33] = (byte)0xEF; k[34] = (byte)0x65; k[35] = (byte)0xFB; k[36] = (byte)0x6D; k[37] = (byte)0xDD; k[38] = (byte)0x86; k[39] = (byte)0x28; k[40] = (byte)0xC2; k[41] = (byte)0x04; k[42] = (byte)0xAE; k[43] = (byte)0x60; k[44] = (byte)0x47; k[45] = (byte)0xE4; k[46] = (byte)0xAF; k[47] = (byte)0x6C; k[48] = (byte)0xC5; k[49] = (byte)0x3F; k[50] = (byte)0x55; k[51] = (byte)0xAF; k[52] = (byte)0x1D; k[53] = (byte)0x8D; k[54] = (byte)0xD6; k[55] = (byte)0x07; k[56] = (byte)0x12; k[57] = (byte)0xF4; k[58] = (byte)0x7E; k[59] = (byte)0xB5; k[60] = (byte)0x77; k[61] = (byte)0xB4; k[62] = (byte)0xDF; k[63] = (byte)0x32; k[64] = (byte)0xF5; k[65] = (byte)0x0F; k[66] = (byte)0x85; k[67] = (byte)0x55; k[68] = (byte)0xCD; k[69] = (byte)0xBD; k[70] = (byte)0xE6; k[71] = (byte)0x52; k[72] = (byte)0x62; k[73] = (byte)0xA4; k[74] = (byte)0x4E; k[75] = (byte)0x8E; k[76] = (byte)0xA7; k[77] = (byte)0x44; k[78] = (byte)0x0F; k[79] = (byte)0x06; k[80] = (byte)0xA5; k[81] = (byte)0x5F; k[82] = (byte)0xF5; k[83] = (byte)0xF9; k[84] = (byte)0xFD; k[85] = (byte)0x6D; k[86] = (byte)0x36; k[87] = (byte)0xAE; k[88] = (byte)0xB2; k[89] = (byte)0x94; k[90] = (byte)0x1E; k[91] = (byte)0xD7; k[92] = (byte)0xD7; k[93] = (byte)0x14; k[94] = (byte)0x3F; k[95] = (byte)0xC3; k[96] = (byte)0x55; k[97] = (byte)0xAF; k[98] = (byte)0x25; k[99] = (byte)0x62; k[100] = (byte)0xC7; k[101] = (byte)0x1D; k[102] = (byte)0x46; k[103] = (byte)0xE4; k[104] = (byte)0x99; k[105] = (byte)0x44; k[106] = (byte)0xEE; k[107] = (byte)0x37; k[108] = (byte)0x2A; k[109] = (byte)0x24; k[110] = (byte)0x6F; k[111] = (byte)0xBE; k[112] = (byte)0x26; k[113] = (byte)0xFF; k[114] = (byte)0x15; k[115] = (byte)0xF0; k[116] = (byte)0x83; k[117] = (byte)0xCD; k[118] = (byte)0x96; k[119] = (byte)0xD4; k[120] = (byte)0xCC; k[121] = (byte)0x34; k[122] = (byte)0xBE; k[123] = (byte)0x67; k[124] = (byte)0x33; k[125] = (byte)0xF4; k[126] = (byte)0x9F; k[127] = (byte)0x6E; k[128] = (byte)0xEC; k[129] = (byte)0xCF; k[130] = (byte)0x45; k[131] = (byte)0x80; k[132] = (byte)0xEA; k[133] = (byte)0xFD; k[134] = (byte)0xA6; k[135] = (byte)0x04; k[136] = (byte)0x06; k[137] = (byte)0xE4; k[138] = (byte)0x8E; k[139] = (byte)0x57; k[140] = (byte)0x47; k[141] = (byte)0x84; k[142] = (byte)0xCF; k[143] = (byte)0x5E; k[144] = (byte)0x3D; k[145] = (byte)0x1F; k[146] = (byte)0xB5; k[147] = (byte)0x50; k[148] = (byte)0xF3; k[149] = (byte)0xAD; k[150] = (byte)0xF6; k[151] = (byte)0x74; k[152] = (byte)0xB6; k[153] = (byte)0xD4; k[154] = (byte)0x5E; k[155] = (byte)0x87; k[156] = (byte)0x62; k[157] = (byte)0x11; k[158] = (byte)0xB8; k[159] = (byte)0x43; k[160] = (byte)0xD4; k[161] = (byte)0xA8; k[162] = (byte)0xA4; k[163] = (byte)0x23; k[164] = (byte)0xAE; k[165] = (byte)0x5D; k[166] = (byte)0x06; k[167] = (byte)0xA4; k[168] = (byte)0x1C; k[169] = (byte)0x1F; k[170] = (byte)0xEA; k[171] = (byte)0x15;
  // If the checksum fails, constantData is empty and constantTable ends up with no entries.
  constantData = decodeConfigBlob(k);
 }

}
