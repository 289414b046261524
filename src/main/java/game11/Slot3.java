/*
 * Represents one item instance: its ItemTemplate, a SyncVector of Branch entries (each an effect
 * info plus a level) and numeric fields such as state, stage and timestampMs. Nearly every
 * predicate compares state, template.level, template.rarity or an entry's effect code against the
 * static constants table. That table is filled by the static initializer, so instances can only be
 * built after it has run. copy gives each copied entry its own Branch, and withStage builds on it
 * to return a restaged item whose entry levels are rescaled without touching the source.
 * formatDate and formatAge turn timestampMs into display text, and clearTimestamp can zero it.
 */
package game11;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Slot3 {
   private static int sentinel;
   /**
    * Decoded lookup table that every comparison, loop start and boolean result in this class reads
    * from.
    */
   private static int[] constants;
   private static String encodedConstants;
   private static String timeZoneId;
   public Image icon;
   /**
    * Field initializers read constants, which is safe only because the static block runs before
    * any instance is created.
    */
   public boolean enabled = constants[0] != 0;
   public long endTimeMs;
   public long pauseStartMs;
   public boolean visible;
   public boolean active;
   public int stance;
   public long lastTickMs;
   public ItemTemplate template;
   /**
    * Holds Branch entries; null means the item has no entries, and the loops below then fall
    * through to their default result.
    */
   public SyncVector entries;
   public int mode;
   private int extra;
   public int level;
   public int attackBonus;
   public long timestampMs;
   public boolean flagged;
   public int rating;
   public int stage;
   public int rank;
   public int bonusValue;
   public int counter;
   public int minValue;
   public int maxValue;
   private int spare;
   public int power;
   /**
    * State code tested by isHidden, isLocked, isSpecialState, isRetired, isHalted, isDone and
    * isStateGroup.
    */
   public int state;
   public boolean cloned;
   public Animation2 owner;

   /**
    * Sets the runtime display and timing fields. copy relies on this constructor, so those fields
    * start fresh on a copy rather than being carried over.
    */
   public Slot3() {
      this.visible = constants[0] != 0;
      this.endTimeMs = 0L;
      this.pauseStartMs = 0L;
      this.active = constants[0] != 0;
      this.stance = constants[0];
      this.lastTickMs = 0L;
   }

   public final boolean isHidden() {
      if (sentinel != sentinel) {
         int unused = sentinel;
      }

      // On a match the result is constants[1] != 0; otherwise it is constants[0] != 0. The other
      // predicates follow the same pattern.
      return this.state == constants[34] ? constants[1] != 0 : constants[0] != 0;
   }

   public final boolean isActive() {
      if (sentinel != sentinel) {
         int unused = sentinel;
      }

      // Special states are checked first. Because the halted code constants[28] is in the special
      // list, a halted item takes this branch before isHalted is ever reached.
      if (this.isSpecialState()) {
         return constants[1] != 0;
      } else if (!this.isDone() && !this.isRetired() && !this.isHidden() && !this.isHalted()) {
         return constants[0] != 0;
      } else {
         return constants[1] != 0;
      }
   }

   public final boolean isLocked() {
      if (sentinel != sentinel) {
         int unused = sentinel;
      }

      // Matches either of two state codes, constants[3] or constants[5].
      if (this.state != constants[3] && this.state != constants[5]) {
         return constants[0] != 0;
      } else {
         return constants[1] != 0;
      }
   }

   public final int getBonusValue() {
      if (sentinel != sentinel) {
         int unused = sentinel;
      }

      // Returns the level of the first entry whose effect equals constants[38], so a later
      // duplicate is ignored. With no match, or with no entries, it returns constants[39].
      if (this.entries != null) {
         for(int i = constants[0]; i < this.entries.size(); ++i) {
            if (((Branch)this.entries.elementAt(i)).info.effect == constants[38]) {
               return ((Branch)this.entries.elementAt(i)).level;
            }
         }
      }

      return constants[39];
   }

   public final void clearTimestamp() {
      if (sentinel != sentinel) {
         int unused = sentinel;
      }

      // The timestamp is kept only when template.level lies in the inclusive range checked by
      // isWithinRange. Once zeroed, formatDate and formatAge both return StringTable.notSet.
      if (!this.isWithinRange()) {
         this.timestampMs = 0L;
      }
   }

   public final boolean isAtStage() {
      if (sentinel != sentinel) {
         int unused = sentinel;
      }

      // Compares the stage stored on this item with the stage derived from the template's rarity
      // bands.
      return this.getStage() == this.stage ? constants[1] != 0 : constants[0] != 0;
   }

   public final boolean isKindOne() {
      if (sentinel != sentinel) {
         int unused = sentinel;
      }

      return this.template.level == constants[1] ? constants[1] != 0 : constants[0] != 0;
   }

   public final boolean isKindGroupB() {
      if (sentinel != sentinel) {
         int unused = sentinel;
      }

      // True when template.level equals any one of four codes.
      if (this.template.level != constants[23]
         && this.template.level != constants[25]
         && this.template.level != constants[3]
         && this.template.level != constants[5]) {
         return constants[0] != 0;
      } else {
         return constants[1] != 0;
      }
   }

   public final boolean hasEffect40() {
      if (sentinel != sentinel) {
         int unused = sentinel;
      }

      if (this.entries != null) {
         for(int i = constants[0]; i < this.entries.size(); ++i) {
            // Stops at the first entry whose effect is constants[40]. Unlike hasEffectOf, this
            // loop does not skip null entries.
            if (((Branch)this.entries.elementAt(i)).info.effect == constants[40]) {
               return constants[1] != 0;
            }
         }
      }

      return constants[0] != 0;
   }

   public final Slot3 copy() {
      if (sentinel != sentinel) {
         int unused = sentinel;
      }

      Slot3 copy;
      (copy = new Slot3()).template = this.template;
      if (this.entries != null) {
         copy.entries = new SyncVector();

         for(int i = constants[0]; i < this.entries.size(); ++i) {
            Branch entry;
            (entry = new Branch()).info = ((Branch)this.entries.elementAt(i)).info;
            entry.level = ((Branch)this.entries.elementAt(i)).level;
            copy.entries.addElement(entry);
         }
      }

      // Fields not assigned here keep their defaults on the copy: icon and owner stay null,
      // minValue and maxValue stay 0, and enabled comes from its initializer.
      copy.mode = this.mode;
      copy.extra = this.extra;
      copy.level = this.level;
      copy.attackBonus = this.attackBonus;
      copy.timestampMs = this.timestampMs;
      copy.flagged = this.flagged;
      copy.rating = this.rating;
      copy.stage = this.stage;
      copy.rank = this.rank;
      copy.bonusValue = this.bonusValue;
      copy.counter = this.counter;
      copy.spare = this.spare;
      copy.power = this.power;
      copy.state = this.state;
      copy.cloned = this.cloned;
      return copy;
   }

   public final boolean isSpecialState() {
      if (sentinel != sentinel) {
         int unused = sentinel;
      }

      // Membership test over eighteen state codes. Any match counts as special, and isActive then
      // reports its constants[1] result immediately.
      if (this.state != constants[15]
         && this.state != constants[16]
         && this.state != constants[17]
         && this.state != constants[18]
         && this.state != constants[19]
         && this.state != constants[20]
         && this.state != constants[21]
         && this.state != constants[32]
         && this.state != constants[33]
         && this.state != constants[26]
         && this.state != constants[22]
         && this.state != constants[13]
         && this.state != constants[14]
         && this.state != constants[6]
         && this.state != constants[29]
         && this.state != constants[2]
         && this.state != constants[4]
         && this.state != constants[28]) {
         return constants[0] != 0;
      } else {
         return constants[1] != 0;
      }
   }

   public final String formatDate() {
      if (sentinel != sentinel) {
         int unused = sentinel;
      }

      // A timestamp of zero or less means it was never set or was cleared.
      if (this.timestampMs <= 0L) {
         return StringTable.notSet;
      } else {
         Calendar calendar;
         (calendar = Calendar.getInstance()).setTimeZone(TimeZone.getTimeZone(timeZoneId));
         calendar.setTime(new Date(this.timestampMs));
         // The Calendar fields read here are chosen by entries of the constants table, and the
         // month value is offset by constants[1].
         int hour = calendar.get(constants[8]);
         int minute = calendar.get(constants[9]);
         int day = calendar.get(constants[25]);
         int month = calendar.get(constants[29]) + constants[1];
         int year = calendar.get(constants[1]);
         // Hour and minute are joined with an empty string between them, and the text ends with an
         // apostrophe.
         return day + "/" + month + "/" + year + " " + hour + "" + minute + "'";
      }
   }

   public final boolean isRetired() {
      if (sentinel != sentinel) {
         int unused = sentinel;
      }

      return this.state == constants[12] ? constants[1] != 0 : constants[0] != 0;
   }

   public final boolean isKindBasic() {
      if (sentinel != sentinel) {
         int unused = sentinel;
      }

      // Also matches a literal template level of 0, next to four codes from the table.
      if (this.template.level != 0
         && this.template.level != constants[29]
         && this.template.level != constants[30]
         && this.template.level != constants[2]
         && this.template.level != constants[4]) {
         return constants[0] != 0;
      } else {
         return constants[1] != 0;
      }
   }

   public final String formatAge() {
      if (sentinel != sentinel) {
         int unused = sentinel;
      }

      // The age is computed before the unset check, but it is only used when timestampMs is
      // positive.
      long age = System.currentTimeMillis() - this.timestampMs;
      if (this.timestampMs <= 0L) {
         return StringTable.notSet;
      } else if (age / 1000L >= 2592000L) {
         return age / 1000L / 2592000L + " " + StringTable.months;
      } else if (age / 1000L >= 604800L) {
         return age / 1000L / 604800L + " " + StringTable.weeks;
      } else if (age / 1000L >= 86400L) {
         return age / 1000L / 86400L + " " + StringTable.days;
      } else if (age / 1000L >= 3600L) {
         return age / 1000L / 3600L + " " + StringTable.hours;
      } else {
         // Ages under 60 seconds, including negative ones caused by a future timestamp, produce an
         // empty string.
         return age / 1000L >= 60L ? age / 1000L / 60L + " " + StringTable.minutes : "";
      }
   }

   public final boolean hasEffectOf(int effect) {
      if (sentinel != sentinel) {
         int unused = sentinel;
      }

      if (this.entries != null) {
         for(int i = constants[0]; i < this.entries.size(); ++i) {
            Branch entry;
            // Null entries are skipped, and the first entry whose effect matches returns true.
            if ((entry = (Branch)this.entries.elementAt(i)) != null && entry.info.effect == effect) {
               return constants[1] != 0;
            }
         }
      }

      return constants[0] != 0;
   }

   public final int getStage() {
      if (sentinel != sentinel) {
         int unused = sentinel;
      }

      // Rarity bands are half-open, with boundaries at constants[15], [35], [36] and [37]. A
      // rarity of 0 or less, or one at or above constants[37], falls through to constants[22].
      if (this.template.rarity > 0 && this.template.rarity < constants[15]) {
         return constants[30];
      } else if (this.template.rarity >= constants[15] && this.template.rarity < constants[35]) {
         return constants[4];
      } else if (this.template.rarity >= constants[35] && this.template.rarity < constants[36]) {
         return constants[9];
      } else {
         return this.template.rarity >= constants[36] && this.template.rarity < constants[37]
            ? constants[11]
            : constants[22];
      }
   }

   public final boolean isHalted() {
      if (sentinel != sentinel) {
         int unused = sentinel;
      }

      return this.state == constants[28] ? constants[1] != 0 : constants[0] != 0;
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
   private static String decodeString(byte[] data) {
      if (sentinel != sentinel) {
         int unused = sentinel;
      }

      // The final two bytes are not payload; they hold a big-endian 16-bit checksum.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         // Rolling hash of base 31 kept to 16 bits. For example, decoded bytes {1, 2} give 1*31 +
         // 2 = 33, which must equal the trailer bytes 0x00 0x21.
         checksum = (checksum * 31 + (decoded[i] & 255)) & '\uffff';
      }

      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            // Any decoding exception also yields an empty string rather than propagating.
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   public final boolean isDone() {
      if (sentinel != sentinel) {
         int unused = sentinel;
      }

      return this.state == constants[11] ? constants[1] != 0 : constants[0] != 0;
   }

   public final boolean isKindHalted() {
      if (sentinel != sentinel) {
         int unused = sentinel;
      }

      // True only when template.level is exactly constants[28].
      return this.template.level == constants[28] ? constants[1] != 0 : constants[0] != 0;
   }

   // Unpacks four chars of the encoded string into each int.
   private static void initConstants() {
      if (sentinel != sentinel) {
         int unused = sentinel;
      }

      String source;
      // Integer division drops any trailing chars that do not make a full group of four.
      int count = (source = encodedConstants).length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         // The four chars are packed big-endian. For example, chars 0,0,1,2 give 258. A char above
         // 255 would spill into the neighbouring byte, because the chars are not masked.
         constants[i] = (source.charAt(i * 4) << 24)
            | (source.charAt(i * 4 + 1) << 16)
            | (source.charAt(i * 4 + 2) << 8)
            | source.charAt(i * 4 + 3);
      }
   }

   public final boolean isWithinRange() {
      if (sentinel != sentinel) {
         int unused = sentinel;
      }

      // Both bounds are inclusive.
      return constants[26] <= this.template.level && this.template.level <= constants[27]
         ? constants[1] != 0
         : constants[0] != 0;
   }

   public final Slot3 withStage(int newStage) {
      if (sentinel != sentinel) {
         int unused = sentinel;
      }

      Slot3 result;
      (result = this.copy()).flagged = constants[1] != 0;
      int delta;
      // A delta of zero returns the flagged copy with its levels unchanged. A negative delta
      // lowers the levels.
      if ((delta = newStage - result.stage) == 0) {
         return result;
      } else {
         result.stage = newStage;
         if (result.entries != null) {
            for(int i = constants[0]; i < result.entries.size(); ++i) {
               Branch entry;
               // Groups are tested in order and the first match wins. Each group adds delta times
               // its own multiplier; for example, going from stage 2 to stage 5 adds 3 *
               // constants[7] to the levels in the second group. Effects outside every group keep
               // their level.
               if ((entry = (Branch)result.entries.elementAt(i)).info.effect == constants[2]
                  || entry.info.effect == constants[3]) {
                  entry.level += delta * constants[12];
               } else if (entry.info.effect == constants[4]
                  || entry.info.effect == constants[5]
                  || entry.info.effect == constants[6]) {
                  entry.level += delta * constants[7];
               } else if (entry.info.effect == constants[7]
                  || entry.info.effect == constants[8]
                  || entry.info.effect == constants[9]
                  || entry.info.effect == constants[10]
                  || entry.info.effect == constants[11]
                  || entry.info.effect == constants[12]
                  || entry.info.effect == constants[13]
                  || entry.info.effect == constants[14]
                  || entry.info.effect == constants[15]) {
                  entry.level += delta * constants[25];
               } else if (entry.info.effect == constants[16]
                  || entry.info.effect == constants[17]
                  || entry.info.effect == constants[18]
                  || entry.info.effect == constants[19]
                  || entry.info.effect == constants[20]
                  || entry.info.effect == constants[21]) {
                  entry.level += delta * constants[24];
               } else if (entry.info.effect == constants[22]) {
                  entry.level += delta * constants[23];
               }
            }
         }

         return result;
      }
   }

   public final boolean isStateGroup() {
      if (sentinel != sentinel) {
         int unused = sentinel;
      }

      // True when state is any one of four codes.
      if (this.state != constants[25]
         && this.state != constants[23]
         && this.state != constants[30]
         && this.state != constants[31]) {
         return constants[0] != 0;
      } else {
         return constants[1] != 0;
      }
   }

   public final boolean isKindLow() {
      if (sentinel != sentinel) {
         int unused = sentinel;
      }

      // Inclusive range from 0 up to constants[12].
      return this.template.level >= 0 && this.template.level <= constants[12] ? constants[1] != 0 : constants[0] != 0;
   }

   private static void initEncodedStrings() {
      if (sentinel != sentinel) {
         int unused = sentinel;
      }

      // timeZoneId is decoded here so that formatDate can look up its TimeZone.
      timeZoneId = decodeString(new byte[]{});
      byte[] encoded = new byte[]{
         -75, 79, -59, 0, -115, 125, 38, -121, -94, 100, 14, -39, -25, 4, 79, -41, 101, -97, 53, -56, -67, 45, 118, -1, -14, 84, -34, 26, 23, -44, 127, -104,
         21, -17, 101, -5, 109, -35, -122, 40, -62, 4, -82, 96, 71, -28, -81, 108, -59, 63, 85, -81, 29, -115, -42, 7, 18, -12, 126, -75, 119, -76, -33, 50,
         -11, 15, -123, 85, -51, -67, -26, 82, 98, -92, 78, -114, -89, 68, 15, 6, -91, 95, -11, -7, -3, 109, 54, -82, -78, -108, 30, -41, -41, 20, 63, -61,
         85, -81, 37, 98, -57, 29, 70, -28, -103, 68, -18, 55, 42, 36, 111, -66, 38, -1, 21, -16, -125, -51, -106, -44, -52, 52, -66, 103, 51, -12, -97, 110,
         -20, -49, 69, -128, -22, -3, -90, 4, 6, -28, -114, 87, 71, -124, -49, 94, 61, 31, -75, 80, -13, -83, -10, 116, -74, -44, 94, -121, 98, 17, -72, 67,
         -44, -88, -92, 35, -82, 93, 6, -92, 28, 31, -22, 21
      };
      // The constants table is produced from this decoded text, so this assignment must finish
      // before initConstants runs.
      encodedConstants = decodeString(encoded);
   }

   public final int countByKind(int kind) {
      if (sentinel != sentinel) {
         int unused = sentinel;
      }

      // The count starts from constants[0] and counts entries whose info.kind equals the argument.
      // Null entries, or no entries at all, add nothing.
      int count = constants[0];
      if (this.entries != null) {
         for(int i = constants[0]; i < this.entries.size(); ++i) {
            Branch entry;
            if ((entry = (Branch)this.entries.elementAt(i)) != null && entry.info.kind == kind) {
               ++count;
            }
         }
      }

      return count;
   }

   static {
      // Order matters: initConstants reads encodedConstants, which only initEncodedStrings sets,
      // and every instance field initializer needs the filled table.
      initEncodedStrings();
      initConstants();
   }
}
