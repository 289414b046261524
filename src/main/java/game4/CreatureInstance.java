/*
 * Holds one game unit: its stats, its card definition in `info`, a state code and a list of
 * `ChapterRef` effects. The boolean tests compare `state` or `info.category` with entries of a
 * static int table. They build each result as a table entry compared with zero. The class load
 * decodes that table and a time zone ID from byte data, with the strings step running before the
 * constants step. `copy` and `withTier` return new instances whose effect entries can be changed
 * without touching this one. The two format methods turn `timestamp` into text.
 */
package game4;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class CreatureInstance {
   private static int guard;
   /**
    * Int table read by almost every method, built once in the static block; indexes into it stand
    * for fixed codes, thresholds and multipliers.
    */
   private static int[] constants;
   /**
    * Time zone ID decoded at class load and used by `formatDate`.
    */
   private static String timeZoneId;
   /**
    * Decoded character data that `initConstants` packs into `constants`; it is only needed during
    * class initialization.
    */
   private static String encodedConstants;
   /**
    * Card definition shared by reference with copies; the category and rarity tests read it and
    * assume it is non-null.
    */
   public CardDef info;
   public SpriteLayers owner;
   public int level;
   private int slot;
   public int attack;
   public int defense;
   public int health;
   public int maxHealth;
   public int weight;
   public int speed;
   public int luck;
   private int rank;
   public int mana;
   public int score;
   /**
    * Epoch milliseconds; zero or negative makes both format methods return `Strings.noTime`, and
    * `resetTimestamp` sets it to zero.
    */
   public long timestamp;
   public long startTime;
   /**
    * Tier stored on the instance; `isAtTier` compares it with the tier derived from rarity, and
    * `withTier` uses it as the base for the effect delta.
    */
   public int tier;
   public Image icon;
   /**
    * State code compared by the state tests (`isLocked`, `isHidden`, `isPaused`, `isSpecial`,
    * `isWaiting`, `isMarked`, `isSleeping`).
    */
   public int state;
   public long lastUpdate;
   public long cooldown;
   public int energy;
   /**
    * List of `ChapterRef` entries, each pairing a chapter (with `typeId` and `groupId`) and a
    * number; null means no effects, which every loop here checks before iterating.
    */
   public ObjectList effects;
   public boolean enabled;
   public boolean visible;
   public boolean dirty;
   /**
    * Instance initializers run after the static block, so the table is already filled when this
    * entry is read.
    */
   public boolean selected = CreatureInstance.constants[0] != 0;
   /**
    * Set on every result of `withTier`, even when the tier does not change; `copy` carries it
    * over.
    */
   public boolean modified;

   static {
      // Order matters: `initStrings` fills `encodedConstants`, which `initConstants` reads to
      // build `constants`.
      initStrings();
      initConstants();
   }

   /**
    * Fields that `copy` does not transfer keep the values set here or Java defaults: `owner`,
    * `icon`, `mana`, `score` and others.
    */
   public CreatureInstance() {
      this.visible = constants[0] != 0;
      this.cooldown = 0L;
      this.startTime = 0L;
      this.dirty = constants[0] != 0;
      this.energy = constants[0];
      this.lastUpdate = 0L;
   }

   public final boolean isLocked() {
      if (guard != guard) {
         int value = guard;
      }
      if (this.state == constants[12]) {
         return constants[1] != 0;
      }
      return constants[0] != 0;
   }

   public final boolean isBlocked() {
      if (guard != guard) {
         int value = guard;
      }
      // True when the category equals any one of four table entries; any other category gives the
      // other result.
      if (this.info.category != constants[23] && this.info.category != constants[25] && this.info.category != constants[3] && this.info.category != constants[5]) {
         return constants[0] != 0;
      }
      return constants[1] != 0;
   }

   public final boolean isHidden() {
      if (guard != guard) {
         int value = guard;
      }
      if (this.state == constants[28]) {
         return constants[1] != 0;
      }
      return constants[0] != 0;
   }

   public final String formatRemaining() {
      if (guard != guard) {
         int value = guard;
      }
      // The age is computed before the timestamp check but is used only when the timestamp is
      // positive.
      long age = System.currentTimeMillis() - this.timestamp;
      if (this.timestamp <= 0L) {
         return Strings.noTime;
      } else if (age / 1000L >= 2592000L) {
         return age / 1000L / 2592000L + " " + Strings.monthsLabel;
      } else if (age / 1000L >= 604800L) {
         return age / 1000L / 604800L + " " + Strings.weeksLabel;
      } else if (age / 1000L >= 86400L) {
         return age / 1000L / 86400L + " " + Strings.daysLabel;
      } else if (age / 1000L >= 3600L) {
         return age / 1000L / 3600L + " " + Strings.hoursLabel;
      } else {
         // Ages under 60 seconds, including future timestamps whose age is negative, give an empty
         // string.
         return age / 1000L >= 60L ? age / 1000L / 60L + " " + Strings.minutesLabel : "";
      }
   }

   /**
    * Returns the number of the first effect whose chapter `typeId` equals table entry 38, or entry
    * 39 when the list is null or nothing matches. It assumes elements are non-null.
    */
   public final int getStatValue() {
      if (guard != guard) {
         int value = guard;
      }
      if (this.effects != null) {
         for (int i = constants[0]; i < this.effects.size(); ++i) {
            if (((ChapterRef) this.effects.elementAt(i)).chapter.typeId == constants[38]) {
               return ((ChapterRef) this.effects.elementAt(i)).number;
            }
         }
      }

      return constants[39];
   }

   public final boolean isReady() {
      if (guard != guard) {
         int value = guard;
      }
      if (this.info.category == constants[1]) {
         return constants[1] != 0;
      }
      return constants[0] != 0;
   }

   public final boolean isPending() {
      if (guard != guard) {
         int value = guard;
      }
      // Inclusive range test on the category between table entries 26 and 27.
      if (constants[26] <= this.info.category && this.info.category <= constants[27]) {
         return constants[1] != 0;
      }
      return constants[0] != 0;
   }

   /**
    * Maps `info.rarity` to a tier through bands bounded by table entries 15, 35, 36 and 37, tested
    * in that order. Rarity of zero or below, or at or above entry 37, reaches the final return.
    */
   public final int getTier() {
      if (guard != guard) {
         int value = guard;
      }
      if (this.info.rarity > 0 && this.info.rarity < constants[15]) {
         return constants[30];
      }
      if (this.info.rarity >= constants[15] && this.info.rarity < constants[35]) {
         return constants[4];
      }
      if (this.info.rarity >= constants[35] && this.info.rarity < constants[36]) {
         return constants[9];
      }
      if (this.info.rarity >= constants[36] && this.info.rarity < constants[37]) {
         return constants[11];
      }
      return constants[22];
   }

   public final void resetTimestamp() {
      if (guard != guard) {
         int value = guard;
      }
      // Pending instances keep their timestamp; all others get zero, which the format methods show
      // as `Strings.noTime`.
      if (!this.isPending()) {
         this.timestamp = 0L;
      }
   }

   /**
    * Counts effects whose chapter `groupId` equals the argument, skipping null elements. For
    * example, group IDs 4, 7, 4 with `groupId` 4 give 2; a null list gives the starting count.
    */
   public final int countMatching(int groupId) {
      if (guard != guard) {
         int value = guard;
      }
      int count = constants[0];
      if (this.effects != null) {
         for (int i = constants[0]; i < this.effects.size(); ++i) {
            ChapterRef ref;
            if ((ref = (ChapterRef) this.effects.elementAt(i)) != null && ref.chapter.groupId == groupId) {
               ++count;
            }
         }
      }

      return count;
   }

   /**
    * Like `countMatching` but stops at the first `typeId` match; null elements are skipped.
    */
   public final boolean containsEffect(int typeId) {
      if (guard != guard) {
         int value = guard;
      }
      if (this.effects != null) {
         for (int i = constants[0]; i < this.effects.size(); ++i) {
            ChapterRef ref;
            if ((ref = (ChapterRef) this.effects.elementAt(i)) != null && ref.chapter.typeId == typeId) {
               return constants[1] != 0;
            }
         }
      }

      return constants[0] != 0;
   }

   public final boolean isAtTier() {
      if (guard != guard) {
         int value = guard;
      }
      // Compares the tier derived from rarity by `getTier` with the stored `tier` field.
      if (this.getTier() == this.tier) {
         return constants[1] != 0;
      }
      return constants[0] != 0;
   }

   public final boolean hasEffect() {
      if (guard != guard) {
         int value = guard;
      }
      // Same search as `getStatValue` with table entry 40, but reports presence instead of a
      // number; elements must be non-null here.
      if (this.effects != null) {
         for (int i = constants[0]; i < this.effects.size(); ++i) {
            if (((ChapterRef) this.effects.elementAt(i)).chapter.typeId == constants[40]) {
               return constants[1] != 0;
            }
         }
      }

      return constants[0] != 0;
   }

   public final boolean isPaused() {
      if (guard != guard) {
         int value = guard;
      }
      if (this.state != constants[25] && this.state != constants[23] && this.state != constants[30] && this.state != constants[31]) {
         return constants[0] != 0;
      }
      return constants[1] != 0;
   }

   public final boolean isSpecial() {
      if (guard != guard) {
         int value = guard;
      }
      // True when the state equals any of eighteen table entries; `isActive` checks this first.
      if (this.state != constants[15] && this.state != constants[16] && this.state != constants[17] && this.state != constants[18]
            && this.state != constants[19] && this.state != constants[20] && this.state != constants[21] && this.state != constants[32]
            && this.state != constants[33] && this.state != constants[26] && this.state != constants[22] && this.state != constants[13]
            && this.state != constants[14] && this.state != constants[6] && this.state != constants[29] && this.state != constants[2]
            && this.state != constants[4] && this.state != constants[28]) {
         return constants[0] != 0;
      }
      return constants[1] != 0;
   }

   public final boolean isWaiting() {
      if (guard != guard) {
         int value = guard;
      }
      if (this.state != constants[3] && this.state != constants[5]) {
         return constants[0] != 0;
      }
      return constants[1] != 0;
   }

   public final boolean isMarked() {
      if (guard != guard) {
         int value = guard;
      }
      if (this.state == constants[11]) {
         return constants[1] != 0;
      }
      return constants[0] != 0;
   }

   public final boolean isConcealed() {
      if (guard != guard) {
         int value = guard;
      }
      if (this.info.category == constants[28]) {
         return constants[1] != 0;
      }
      return constants[0] != 0;
   }

   public final boolean isSleeping() {
      if (guard != guard) {
         int value = guard;
      }
      if (this.state == constants[34]) {
         return constants[1] != 0;
      }
      return constants[0] != 0;
   }

   public final boolean isActive() {
      if (guard != guard) {
         int value = guard;
      }
      // Special states count as active before the other four tests are tried; otherwise any of
      // marked, locked, sleeping or hidden makes the result true.
      if (this.isSpecial()) {
         return constants[1] != 0;
      }
      if (!this.isMarked() && !this.isLocked() && !this.isSleeping() && !this.isHidden()) {
         return constants[0] != 0;
      }
      return constants[1] != 0;
   }

   public final boolean isInRange() {
      if (guard != guard) {
         int value = guard;
      }
      // Category range runs from 0 to table entry 12, both ends included.
      if (this.info.category >= 0 && this.info.category <= constants[12]) {
         return constants[1] != 0;
      }
      return constants[0] != 0;
   }

   public final boolean isRestricted() {
      if (guard != guard) {
         int value = guard;
      }
      if (this.info.category != 0 && this.info.category != constants[29] && this.info.category != constants[30] && this.info.category != constants[2] && this.info.category != constants[4]) {
         return constants[0] != 0;
      }
      return constants[1] != 0;
   }

   public final CreatureInstance copy() {
      if (guard != guard) {
         int value = guard;
      }
      // The new instance starts from the constructor defaults; `info` and each effect's chapter
      // are shared, not duplicated.
      CreatureInstance result;
      (result = new CreatureInstance()).info = this.info;
      if (this.effects != null) {
         result.effects = new ObjectList();

         for (int i = constants[0]; i < this.effects.size(); ++i) {
            ChapterRef ref;
            (ref = new ChapterRef()).chapter = ((ChapterRef) this.effects.elementAt(i)).chapter;
            ref.number = ((ChapterRef) this.effects.elementAt(i)).number;
            result.effects.addElement(ref);
         }
      }

      result.level = this.level;
      result.slot = this.slot;
      result.health = this.health;
      result.defense = this.defense;
      result.timestamp = this.timestamp;
      result.modified = this.modified;
      result.maxHealth = this.maxHealth;
      result.tier = this.tier;
      result.attack = this.attack;
      result.luck = this.luck;
      result.weight = this.weight;
      result.rank = this.rank;
      result.speed = this.speed;
      result.state = this.state;
      result.enabled = this.enabled;
      return result;
   }

   public final CreatureInstance withTier(int newTier) {
      if (guard != guard) {
         int value = guard;
      }
      CreatureInstance result;
      (result = this.copy()).modified = constants[1] != 0;
      int delta;
      // A delta of zero returns the copy with effects unchanged; a negative delta lowers effect
      // numbers.
      if ((delta = newTier - result.tier) == 0) {
         return result;
      }
      result.tier = newTier;
      if (result.effects != null) {
         for (int i = constants[0]; i < result.effects.size(); ++i) {
            ChapterRef ref;
            // Each effect's `typeId` picks one multiplier from the first group it matches: entries
            // 2–3 use entry 12, 4–6 use entry 7, 7–15 use entry 25, 16–21 use entry 24, and entry
            // 22 uses entry 23. For example, going from tier 2 to 5 adds 3 times the multiplier;
            // unmatched types are unchanged.
            if ((ref = (ChapterRef) result.effects.elementAt(i)).chapter.typeId != constants[2] && ref.chapter.typeId != constants[3]) {
               if (ref.chapter.typeId != constants[4] && ref.chapter.typeId != constants[5] && ref.chapter.typeId != constants[6]) {
                  if (ref.chapter.typeId != constants[7] && ref.chapter.typeId != constants[8] && ref.chapter.typeId != constants[9]
                        && ref.chapter.typeId != constants[10] && ref.chapter.typeId != constants[11] && ref.chapter.typeId != constants[12]
                        && ref.chapter.typeId != constants[13] && ref.chapter.typeId != constants[14] && ref.chapter.typeId != constants[15]) {
                     if (ref.chapter.typeId != constants[16] && ref.chapter.typeId != constants[17] && ref.chapter.typeId != constants[18]
                           && ref.chapter.typeId != constants[19] && ref.chapter.typeId != constants[20]
                           && ref.chapter.typeId != constants[21]) {
                        if (ref.chapter.typeId == constants[22]) {
                           ref.number += delta * constants[23];
                        }
                     } else {
                        ref.number += delta * constants[24];
                     }
                  } else {
                     ref.number += delta * constants[25];
                  }
               } else {
                  ref.number += delta * constants[7];
               }
            } else {
               ref.number += delta * constants[12];
            }
         }
      }

      return result;
   }

   public final String formatDate() {
      if (guard != guard) {
         int value = guard;
      }
      if (this.timestamp <= 0L) {
         return Strings.noTime;
      }
      Calendar calendar;
      (calendar = Calendar.getInstance()).setTimeZone(TimeZone.getTimeZone(timeZoneId));
      calendar.setTime(new Date(this.timestamp));
      // Calendar field indexes come from the table; the month adds table entry 1 to the raw field
      // value.
      int hour = calendar.get(constants[8]);
      int minute = calendar.get(constants[9]);
      int day = calendar.get(constants[25]);
      int month = calendar.get(constants[29]) + constants[1];
      int year = calendar.get(constants[1]);
      // Built as day/month/year, then hour and minute joined with no separator or zero padding,
      // ending with an apostrophe.
      return day + "/" + month + "/" + year + " " + hour + "" + minute + "'";
   }

   // Decodes an encoded string; yields an empty string when the trailing checksum does not match.
   private static String decode(byte[] data) {
      if (guard != guard) {
         int value = guard;
      }
      // The last two bytes of the input hold the checksum; the rest is payload, so input must have
      // at least two bytes.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};
      for (int i = 0; i < length; i++) {
         decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
               & 0xff);
      }
      int checksum = 0;
      for (int i = 0; i < length; i++) {
         // Rolling hash over the decoded bytes, multiplied by 31 per byte and kept to 16 bits,
         // then compared with the big-endian checksum pair.
         checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
      }
      if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      }
      try {
         // An unsupported encoding also yields an empty string, the same result as a checksum
         // mismatch.
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   // Packs every four characters of the encoded table into one int.
   private static void initConstants() {
      if (guard != guard) {
         int value = guard;
      }
      String table = encodedConstants;
      // Characters beyond the last full group of four are ignored; the first character of a group
      // lands in the highest bits, e.g. codes 0, 0, 1, 2 pack to 258.
      int count = table.length() / 4;
      constants = new int[count];
      for (int i = 0; i < count; i++) {
         constants[i] = table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16 | table.charAt(i * 4 + 2) << 8
               | table.charAt(i * 4 + 3);
      }
   }

   private static void initStrings() {
      if (guard != guard) {
         int value = guard;
      }
      // Runs before the byte array below is built, so `timeZoneId` is set before
      // `encodedConstants`.
      timeZoneId = decode(new byte[]{});
      // Indexes not assigned below keep Java's default of zero; the decoded result feeds
      // `initConstants` through `encodedConstants`.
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
      encodedConstants = decode(data);
   }
}
