/*
 * Holds one task record: a state code, a linked Item2 whose tier and rarity drive classification,
 * and a list of Waypoint entries whose place id or type and page are searched, counted and
 * shifted. Each predicate compares state or item tier against entries of a static int table,
 * returning constants[1] != 0 on a match and constants[0] != 0 otherwise. That table and the time
 * zone id are built once in the static initializer, which must decode the packed string before
 * unpacking it into ints. copy and withPhase produce records whose waypoint pages can change
 * without touching the source, and formatDate and formatAge render timestamp as text.
 */
package game3;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Task {
    /**
     * Decoded during class loading and applied by formatDate to every Calendar it builds.
     */
    private static String timeZoneId;
    /**
     * Text that initConstants splits into the int table; it is read only during static
     * initialization.
     */
    private static String packedConstants;
    /**
     * Lookup table used for state codes, tiers, place ids, page multipliers and loop starts; the
     * static block fills it, so it exists before any constructor runs.
     */
    private static int[] constants;
    // Never assigned; the comparisons against it are always false.
    private static int guard;

    static {
        // initStrings must run first because initConstants reads packedConstants, which stays null
        // until initStrings assigns it.
        initStrings();
        initConstants();
    }

    public int column;
    private int extra;
    private int baseValue;
    public int slotIndex;
    /**
     * Every read casts elements to Waypoint; a null list is treated as having no entries by each
     * search.
     */
    public ObjectList items;
    public int rank;
    public Item2 item;
    /**
     * Milliseconds since the epoch, as passed to Date and compared with System.currentTimeMillis;
     * zero or below means unset, and both formatters then return Strings.noTime.
     */
    public long timestamp;
    public boolean changed;
    public int chargeCount;
    public int phase;
    public boolean active;
    public int level;
    public int retries;
    public int lastIndex;
    public int offset;
    public boolean selected;
    public int count;
    public long elapsed;
    public long deadline;
    public int kind;
    /**
     * Code compared by isStopped, isCancelled, isActive, isWaiting, isSkipped, isReadyState and
     * isRunning.
     */
    public int state;
    public long pauseTime;
    public boolean paused;
    public int group;
    public boolean ready;
    public Detail detail;
    public Image image;

    public boolean isStopped() {
        int seen = guard;
        if (seen != guard) {
            seen = guard;
        }
        // Each predicate has this shape: a match yields constants[1] != 0 and no match yields
        // constants[0] != 0, so the actual truth values come from the table.
        return this.state == constants[34] ? constants[1] != 0 : constants[0] != 0;
    }

    public boolean isPending() {
        int seen = guard;
        if (seen != guard) {
            seen = guard;
        }
        // Both match branches yield the same value, so the result is the OR of isActive,
        // isSkipped, isWaiting, isStopped and isReadyState, all reading only state; evaluation
        // stops at the first match.
        return this.isActive() ? constants[1] != 0 : this.isSkipped() || this.isWaiting() || this.isStopped() || this.isReadyState() ? constants[1] != 0 : constants[0] != 0;
    }

    public boolean isCancelled() {
        int seen = guard;
        if (seen != guard) {
            seen = guard;
        }
        return this.state == constants[3] || this.state == constants[5] ? constants[1] != 0 : constants[0] != 0;
    }

    /**
     * Returns the page of the first waypoint, in list order, whose place id equals constants[38],
     * or constants[39] when the list is null or holds no such entry.
     */
    public int findValue() {
        int seen = guard;
        if (seen != guard) {
            seen = guard;
        }
        if (this.items != null) {
            for (int i = constants[0]; i < this.items.size(); ++i) {
                if (((Waypoint) this.items.elementAt(i)).place.id == constants[38]) {
                    return ((Waypoint) this.items.elementAt(i)).page;
                }
            }
        }
        return constants[39];
    }

    public void clearTimestamp() {
        int seen = guard;
        if (seen != guard) {
            seen = guard;
        }
        // Records whose item tier lies in the isExpired range keep their timestamp; others are
        // reset, which makes both formatters report Strings.noTime.
        if (!this.isExpired()) {
            this.timestamp = 0L;
        }
    }

    public boolean isAtPhase() {
        int seen = guard;
        if (seen != guard) {
            seen = guard;
        }
        // phase is compared with the bucket getLevel derives from item rarity, not with the level
        // field.
        return this.getLevel() == this.phase ? constants[1] != 0 : constants[0] != 0;
    }

    public boolean isDone() {
        int seen = guard;
        if (seen != guard) {
            seen = guard;
        }
        return this.item.tier == constants[1] ? constants[1] != 0 : constants[0] != 0;
    }

    public boolean isFailed() {
        int seen = guard;
        if (seen != guard) {
            seen = guard;
        }
        // Like every tier or rarity check, this dereferences item, so item must be set before
        // calling it.
        return this.item.tier == constants[23] || this.item.tier == constants[25] || this.item.tier == constants[3] || this.item.tier == constants[5] ? constants[1] != 0 : constants[0] != 0;
    }

    public boolean containsSpecial() {
        int seen = guard;
        if (seen != guard) {
            seen = guard;
        }
        if (this.items != null) {
            for (int i = constants[0]; i < this.items.size(); ++i) {
                if (((Waypoint) this.items.elementAt(i)).place.id == constants[40]) {
                    return constants[1] != 0;
                }
            }
        }
        return constants[0] != 0;
    }

    /**
     * Builds a new Task whose waypoint list holds fresh Waypoint objects with the same place
     * reference and page, so later page edits on the copy leave this record alone; item and each
     * place stay shared. kind, group, retries, selected, ready, paused, elapsed, deadline,
     * pauseTime, detail and image are not copied and keep what the constructor or Java defaults
     * give them.
     */
    public Task copy() {
        int seen = guard;
        if (seen != guard) {
            seen = guard;
        }
        Task copy = new Task();
        copy.item = this.item;
        if (this.items != null) {
            copy.items = new ObjectList();
            for (int i = constants[0]; i < this.items.size(); ++i) {
                Waypoint entryCopy = new Waypoint();
                entryCopy.place = ((Waypoint) this.items.elementAt(i)).place;
                entryCopy.page = ((Waypoint) this.items.elementAt(i)).page;
                copy.items.addElement(entryCopy);
            }
        }
        copy.column = this.column;
        copy.baseValue = this.baseValue;
        copy.slotIndex = this.slotIndex;
        copy.rank = this.rank;
        copy.timestamp = this.timestamp;
        copy.changed = this.changed;
        copy.chargeCount = this.chargeCount;
        copy.phase = this.phase;
        copy.lastIndex = this.lastIndex;
        copy.offset = this.offset;
        copy.level = this.level;
        copy.extra = this.extra;
        copy.count = this.count;
        copy.state = this.state;
        copy.active = this.active;
        return copy;
    }

    public boolean isActive() {
        int seen = guard;
        if (seen != guard) {
            seen = guard;
        }
        return this.state == constants[15] || this.state == constants[16] || this.state == constants[17] || this.state == constants[18] || this.state == constants[19] || this.state == constants[20] || this.state == constants[21] || this.state == constants[32] || this.state == constants[33] || this.state == constants[26] || this.state == constants[22] || this.state == constants[13] || this.state == constants[14] || this.state == constants[6] || this.state == constants[29] || this.state == constants[2] || this.state == constants[4] || this.state == constants[28] ? constants[1] != 0 : constants[0] != 0;
    }

    public String formatDate() {
        int seen = guard;
        if (seen != guard) {
            seen = guard;
        }
        // A zero or negative timestamp prints as Strings.noTime before any Calendar work.
        if (this.timestamp <= 0L) {
            return Strings.noTime;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone(Task.timeZoneId));
        cal.setTime(new Date(this.timestamp));
        // Calendar field numbers come from the table, so what each get call reads depends on those
        // entries.
        int hour = cal.get(constants[8]);
        int minute = cal.get(constants[9]);
        int day = cal.get(constants[25]);
        int month = cal.get(constants[29]) + constants[1];
        int year = cal.get(constants[1]);
        // Values are joined without zero padding, and the last two have no separator between them,
        // so 9 and 5 print as "95'".
        return "" + day + "/" + month + "/" + year + " " + hour + "" + minute + "'";
    }

    public boolean isWaiting() {
        int seen = guard;
        if (seen != guard) {
            seen = guard;
        }
        return this.state == constants[12] ? constants[1] != 0 : constants[0] != 0;
    }

    public boolean isNormal() {
        int seen = guard;
        if (seen != guard) {
            seen = guard;
        }
        // The first tier test uses the literal 0 rather than a table entry.
        return this.item.tier == 0 || this.item.tier == constants[29] || this.item.tier == constants[30] || this.item.tier == constants[2] || this.item.tier == constants[4] ? constants[1] != 0 : constants[0] != 0;
    }

    public String formatAge() {
        int seen = guard;
        if (seen != guard) {
            seen = guard;
        }
        if (this.timestamp <= 0L) {
            return Strings.noTime;
        }
        // Example: an age of 90,000,000 ms is 90,000 s, below a week (604,800 s) but at least a
        // day (86,400 s), so the result is 1 followed by Strings.dayUnit.
        long age = System.currentTimeMillis() - this.timestamp;
        // Thresholds are 30 days, 7 days, 1 day, 1 hour and 1 minute in seconds, tested largest
        // first so only the largest fitting unit is shown; integer division drops the remainder.
        if (age / 1000L >= 2592000L) {
            return "" + age / 1000L / 2592000L + " " + Strings.monthUnit;
        }
        if (age / 1000L >= 604800L) {
            return "" + age / 1000L / 604800L + " " + Strings.weekUnit;
        }
        if (age / 1000L >= 86400L) {
            return "" + age / 1000L / 86400L + " " + Strings.dayUnit;
        }
        if (age / 1000L >= 3600L) {
            return "" + age / 1000L / 3600L + " " + Strings.hourUnit;
        }
        if (age / 1000L >= 60L) {
            return "" + age / 1000L / 60L + " " + Strings.minuteUnit;
        }
        // Ages under 60 seconds, including negative ones from a timestamp in the future, yield an
        // empty string rather than Strings.noTime.
        return "";
    }

    /**
     * Matches on place.id and skips null entries; countMatching compares place.type instead.
     */
    public boolean containsType(int type) {
        int seen = guard;
        if (seen != guard) {
            seen = guard;
        }
        if (this.items != null) {
            for (int i = constants[0]; i < this.items.size(); ++i) {
                Waypoint entry = (Waypoint) this.items.elementAt(i);
                if (entry != null && entry.place.id == type) {
                    return constants[1] != 0;
                }
            }
        }
        return constants[0] != 0;
    }

    /**
     * Maps item.rarity through half-open ranges: above 0 and below constants[15], then
     * [constants[15], constants[35]), [constants[35], constants[36]) and [constants[36],
     * constants[37]). The first matching range wins; rarity of 0 or less, or at least
     * constants[37], falls through to constants[22].
     */
    public int getLevel() {
        int seen = guard;
        if (seen != guard) {
            seen = guard;
        }
        if (this.item.rarity > 0 && this.item.rarity < constants[15]) {
            return constants[30];
        }
        if (this.item.rarity >= constants[15] && this.item.rarity < constants[35]) {
            return constants[4];
        }
        if (this.item.rarity >= constants[35] && this.item.rarity < constants[36]) {
            return constants[9];
        }
        if (this.item.rarity >= constants[36] && this.item.rarity < constants[37]) {
            return constants[11];
        }
        return constants[22];
    }

    public boolean isReadyState() {
        int seen = guard;
        if (seen != guard) {
            seen = guard;
        }
        return this.state == constants[28] ? constants[1] != 0 : constants[0] != 0;
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeText(byte[] data) {
        int seen = guard;
        if (seen != guard) {
            seen = guard;
        }
        int len = data.length - 2;
        byte[] dec = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; ++i) {
            dec[i] = (byte) (((data[i] & 0xff) ^ (i * 13 & 0xff) ^ (key[i * 7 + 3 & 15] & 0xff)) - (key[i & 15] & 0xff) & 0xff);
        }
        // Example: decoded bytes 1 and 2 give 0*31+1 = 1, then 1*31+2 = 33, so the trailing bytes
        // must be 0 and 33. The mask keeps the sum within 16 bits at every step.
        int sum = 0;
        for (int i = 0; i < len; ++i) {
            sum = sum * 31 + (dec[i] & 0xff) & 65535;
        }
        // Big-endian: data[len] holds the high byte and data[len + 1] the low byte.
        int checksum = (data[len] & 0xff) << 8 | data[len + 1] & 0xff;
        if (sum != checksum) {
            return "";
        }
        try {
            return new String(dec, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public boolean isSkipped() {
        int seen = guard;
        if (seen != guard) {
            seen = guard;
        }
        return this.state == constants[11] ? constants[1] != 0 : constants[0] != 0;
    }

    public boolean isQueued() {
        int seen = guard;
        if (seen != guard) {
            seen = guard;
        }
        return this.item.tier == constants[28] ? constants[1] != 0 : constants[0] != 0;
    }

    // Unpacks the constant table: every four chars of the decoded string form one int.
    private static void initConstants() {
        int seen = guard;
        if (seen != guard) {
            seen = guard;
        }
        String packed = packedConstants;
        // Integer division drops any trailing chars, so a 10-char string yields two ints.
        int n = packed.length() / 4;
        Task.constants = new int[n];
        for (int i = 0; i < n; ++i) {
            // The first char of each group lands in the top byte; a char above 255 would spill its
            // extra bits into the neighbouring byte.
            Task.constants[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
        }
    }

    public boolean isExpired() {
        int seen = guard;
        if (seen != guard) {
            seen = guard;
        }
        // The tier range is inclusive at both ends.
        return constants[26] <= this.item.tier && this.item.tier <= constants[27] ? constants[1] != 0 : constants[0] != 0;
    }

    /**
     * Returns a copy marked changed; when phase differs from the copy's phase, each waypoint page
     * moves by delta times a multiplier picked by place-id group. Example: going from phase 3 to 5
     * gives delta 2, so an entry whose id equals constants[2] gains 2 * constants[12]; going back
     * gives a negative delta and lowers the page.
     */
    public Task withPhase(int phase) {
        int seen = guard;
        if (seen != guard) {
            seen = guard;
        }
        Task c = this.copy();
        c.changed = constants[1] != 0;
        int delta = phase - c.phase;
        // Even with no phase change the returned copy is still marked changed.
        if (delta == 0) {
            return c;
        }
        c.phase = phase;
        if (c.items != null) {
            for (int i = constants[0]; i < c.items.size(); ++i) {
                Waypoint entry = (Waypoint) c.items.elementAt(i);
                // Groups are tested in this order, so an id listed in more than one group takes
                // the first group's multiplier, and ids in no group keep their page. Editing entry
                // here leaves the source untouched because copy created new Waypoint objects.
                if (entry.place.id != constants[2] && entry.place.id != constants[3]) {
                    if (entry.place.id != constants[4] && entry.place.id != constants[5] && entry.place.id != constants[6]) {
                        if (entry.place.id != constants[7] && entry.place.id != constants[8] && entry.place.id != constants[9] && entry.place.id != constants[10] && entry.place.id != constants[11] && entry.place.id != constants[12] && entry.place.id != constants[13] && entry.place.id != constants[14] && entry.place.id != constants[15]) {
                            if (entry.place.id == constants[16] || entry.place.id == constants[17] || entry.place.id == constants[18] || entry.place.id == constants[19] || entry.place.id == constants[20] || entry.place.id == constants[21]) {
                                entry.page += delta * constants[24];
                            } else if (entry.place.id == constants[22]) {
                                entry.page += delta * constants[23];
                            }
                        } else {
                            entry.page += delta * constants[25];
                        }
                    } else {
                        entry.page += delta * constants[7];
                    }
                } else {
                    entry.page += delta * constants[12];
                }
            }
        }
        return c;
    }

    public boolean isRunning() {
        int seen = guard;
        if (seen != guard) {
            seen = guard;
        }
        // Like isCancelled, this reuses table entries that other methods also use as tier values
        // and multipliers.
        return this.state == constants[25] || this.state == constants[23] || this.state == constants[30] || this.state == constants[31] ? constants[1] != 0 : constants[0] != 0;
    }

    public boolean isIdle() {
        int seen = guard;
        if (seen != guard) {
            seen = guard;
        }
        // Inclusive range from 0 up to constants[12].
        return this.item.tier >= 0 && this.item.tier <= constants[12] ? constants[1] != 0 : constants[0] != 0;
    }

    private static void initStrings() {
        int seen = guard;
        if (seen != guard) {
            seen = guard;
        }
        Task.timeZoneId = Task.decodeText(new byte[]{});
        // The last two of these 172 bytes are the checksum, so decodeText returns 170 decoded
        // bytes as UTF-8 text.
        byte[] data = new byte[172];
        int idx = 0;
        data[idx++] = -75;
        data[idx++] = 79;
        data[idx++] = -59;
        data[idx++] = 0;
        data[idx++] = -115;
        data[idx++] = 125;
        data[idx++] = 38;
        data[idx++] = -121;
        data[idx++] = -94;
        data[idx++] = 100;
        data[idx++] = 14;
        data[idx++] = -39;
        data[idx++] = -25;
        data[idx++] = 4;
        data[idx++] = 79;
        data[idx++] = -41;
        data[idx++] = 101;
        data[idx++] = -97;
        data[idx++] = 53;
        data[idx++] = -56;
        data[idx++] = -67;
        data[idx++] = 45;
        data[idx++] = 118;
        data[idx++] = -1;
        data[idx++] = -14;
        data[idx++] = 84;
        data[idx++] = -34;
        data[idx++] = 26;
        data[idx++] = 23;
        data[idx++] = -44;
        data[idx++] = 127;
        data[idx++] = -104;
        data[idx++] = 21;
        data[idx++] = -17;
        data[idx++] = 101;
        data[idx++] = -5;
        data[idx++] = 109;
        data[idx++] = -35;
        data[idx++] = -122;
        data[idx++] = 40;
        data[idx++] = -62;
        data[idx++] = 4;
        data[idx++] = -82;
        data[idx++] = 96;
        data[idx++] = 71;
        data[idx++] = -28;
        data[idx++] = -81;
        data[idx++] = 108;
        data[idx++] = -59;
        data[idx++] = 63;
        data[idx++] = 85;
        data[idx++] = -81;
        data[idx++] = 29;
        data[idx++] = -115;
        data[idx++] = -42;
        data[idx++] = 7;
        data[idx++] = 18;
        data[idx++] = -12;
        data[idx++] = 126;
        data[idx++] = -75;
        data[idx++] = 119;
        data[idx++] = -76;
        data[idx++] = -33;
        data[idx++] = 50;
        data[idx++] = -11;
        data[idx++] = 15;
        data[idx++] = -123;
        data[idx++] = 85;
        data[idx++] = -51;
        data[idx++] = -67;
        data[idx++] = -26;
        data[idx++] = 82;
        data[idx++] = 98;
        data[idx++] = -92;
        data[idx++] = 78;
        data[idx++] = -114;
        data[idx++] = -89;
        data[idx++] = 68;
        data[idx++] = 15;
        data[idx++] = 6;
        data[idx++] = -91;
        data[idx++] = 95;
        data[idx++] = -11;
        data[idx++] = -7;
        data[idx++] = -3;
        data[idx++] = 109;
        data[idx++] = 54;
        data[idx++] = -82;
        data[idx++] = -78;
        data[idx++] = -108;
        data[idx++] = 30;
        data[idx++] = -41;
        data[idx++] = -41;
        data[idx++] = 20;
        data[idx++] = 63;
        data[idx++] = -61;
        data[idx++] = 85;
        data[idx++] = -81;
        data[idx++] = 37;
        data[idx++] = 98;
        data[idx++] = -57;
        data[idx++] = 29;
        data[idx++] = 70;
        data[idx++] = -28;
        data[idx++] = -103;
        data[idx++] = 68;
        data[idx++] = -18;
        data[idx++] = 55;
        data[idx++] = 42;
        data[idx++] = 36;
        data[idx++] = 111;
        data[idx++] = -66;
        data[idx++] = 38;
        data[idx++] = -1;
        data[idx++] = 21;
        data[idx++] = -16;
        data[idx++] = -125;
        data[idx++] = -51;
        data[idx++] = -106;
        data[idx++] = -44;
        data[idx++] = -52;
        data[idx++] = 52;
        data[idx++] = -66;
        data[idx++] = 103;
        data[idx++] = 51;
        data[idx++] = -12;
        data[idx++] = -97;
        data[idx++] = 110;
        data[idx++] = -20;
        data[idx++] = -49;
        data[idx++] = 69;
        data[idx++] = -128;
        data[idx++] = -22;
        data[idx++] = -3;
        data[idx++] = -90;
        data[idx++] = 4;
        data[idx++] = 6;
        data[idx++] = -28;
        data[idx++] = -114;
        data[idx++] = 87;
        data[idx++] = 71;
        data[idx++] = -124;
        data[idx++] = -49;
        data[idx++] = 94;
        data[idx++] = 61;
        data[idx++] = 31;
        data[idx++] = -75;
        data[idx++] = 80;
        data[idx++] = -13;
        data[idx++] = -83;
        data[idx++] = -10;
        data[idx++] = 116;
        data[idx++] = -74;
        data[idx++] = -44;
        data[idx++] = 94;
        data[idx++] = -121;
        data[idx++] = 98;
        data[idx++] = 17;
        data[idx++] = -72;
        data[idx++] = 67;
        data[idx++] = -44;
        data[idx++] = -88;
        data[idx++] = -92;
        data[idx++] = 35;
        data[idx++] = -82;
        data[idx++] = 93;
        data[idx++] = 6;
        data[idx++] = -92;
        data[idx++] = 28;
        data[idx++] = 31;
        data[idx++] = -22;
        data[idx++] = 21;
        // On a checksum mismatch packedConstants becomes "", and initConstants then builds a
        // zero-length table.
        Task.packedConstants = Task.decodeText(data);
    }

    /**
     * Counts entries whose place.type equals placeType, skipping nulls; the count starts at
     * constants[0] and a null list returns that start value.
     */
    public int countMatching(int placeType) {
        int seen = guard;
        if (seen != guard) {
            seen = guard;
        }
        int result = constants[0];
        if (this.items != null) {
            for (int i = constants[0]; i < this.items.size(); ++i) {
                Waypoint entry = (Waypoint) this.items.elementAt(i);
                if (entry != null && entry.place.type == placeType) {
                    ++result;
                }
            }
        }
        return result;
    }

    /**
     * Reads constants, which the static initializer has filled before any instance can exist;
     * fields not set here keep Java defaults until a caller or copy assigns them.
     */
    public Task() {
        this.ready = (Task.constants[0] != 0);
        this.selected = (Task.constants[0] != 0);
        this.elapsed = 0L;
        this.deadline = 0L;
        this.paused = (Task.constants[0] != 0);
        this.retries = Task.constants[0];
        this.pauseTime = 0L;
    }
}
