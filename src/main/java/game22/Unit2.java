/*
 * Holds one game unit's stats, state code, timestamp and list of Branch effects, and answers
 * status questions by comparing state, type.level or type.category with entries of a shared int
 * table. That table is built once in the static initializer: initStrings decodes a byte array into
 * a string, and initConstants splits that string into ints. The table must therefore be filled
 * before any instance is created or any predicate runs. Effects are looked up by chapter id or by
 * group. setLevel returns an adjusted copy whose effect indexes are scaled by the level change,
 * leaving this unit untouched. Timestamps are shown either as a calendar date or as a coarse age.
 */
package game22;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Unit2 {
    /**
     * Shared lookup table read by every predicate, by the constructor and by the enabled
     * initializer. The static block fills it before any instance can exist.
     */
    private static int[] constants;
    /**
     * Intermediate decoded text that is read only by initConstants to build the constants table.
     */
    private static String encodedConstants;
    /**
     * Time-zone ID applied to the Calendar in getDateText before the timestamp is broken into
     * fields.
     */
    private static String zoneId;
    private static int guard;
    /**
     * Private; within this class it is only carried over by copy().
     */
    private int flags;
    public Image icon;
    /**
     * Runs per instance after class initialization, so constants is already populated when it is
     * read.
     */
    public boolean enabled = constants[0] != 0;
    public ItemDef type;
    public FrameTable info;
    public boolean selected;
    public boolean visible;
    public int state;
    public int level;
    public int bonus;
    public int index;
    public int power;
    public int speed;
    public int defense;
    public int count;
    public int range;
    public int cost;
    public int slot;
    /**
     * Milliseconds since the epoch, since it is passed to new Date and subtracted from
     * currentTimeMillis. Zero or negative means not set, which both text methods report as
     * StringTable.notSet.
     */
    public long timestamp;
    /**
     * List of Branch entries. Each entry's chapter supplies the id and group used for lookups, and
     * its index is the per-effect value that getBonus reads and setLevel rescales. The list may be
     * null, and the readers check for that before looping.
     */
    public SyncVector effects;
    public long elapsed;
    public boolean modified;
    public long startTime;
    public long lastUpdate;
    public int rank;
    public int turns;
    public boolean dirty;
    /**
     * Private; within this class it is only carried over by copy().
     */
    private int extra;
    
    static {
        // Order matters here: initConstants parses encodedConstants, which is only assigned by
        // initStrings.
        initStrings();
        initConstants();
    }
    
    public final boolean isLocked() {
        final int k = Unit2.guard;
        // Predicate pattern used by every boolean check below: a match returns constants[1] != 0,
        // and anything else returns constants[0] != 0.
        if (this.state == Unit2.constants[3] || this.state == Unit2.constants[5]) return Unit2.constants[1] != 0;
        return Unit2.constants[0] != 0;
    }
    
    public final boolean isStunned() {
        final int k = Unit2.guard;
        if (this.state == Unit2.constants[11]) return Unit2.constants[1] != 0;
        return Unit2.constants[0] != 0;
    }
    
    public final int getBonus() {
        final int k = Unit2.guard;
        if (this.effects != null) {
            // Scans in list order and returns on the first entry whose chapter id equals
            // constants[38], so any later match is ignored.
            for (int n = Unit2.constants[0]; n < this.effects.size(); ++n) {
                if (((Branch)this.effects.elementAt(n)).chapter.id == Unit2.constants[38]) {
                    return ((Branch)this.effects.elementAt(n)).index;
                }
            }
        }
        // Table fallback used when effects is null or no entry matches.
        return Unit2.constants[39];
    }
    
    public final void clearTimestamp() {
        final int k = Unit2.guard;
        // Timed units, as judged by isTimed, keep their timestamp. Because isTimed reads
        // type.level, type must be non-null here.
        if (!this.isTimed()) {
            this.timestamp = 0L;
        }
    }
    
    public final boolean isMarked() {
        final int k = Unit2.guard;
        // Matches any of four state codes from the table.
        if (this.state == Unit2.constants[25] || this.state == Unit2.constants[23] || this.state == Unit2.constants[30] || this.state == Unit2.constants[31]) return Unit2.constants[1] != 0;
        return Unit2.constants[0] != 0;
    }
    
    public final boolean isAtLevel() {
        final int k = Unit2.guard;
        // Compares the tier derived from type.category in getTier with the unit's current level.
        if (this.getTier() == this.level) return Unit2.constants[1] != 0;
        return Unit2.constants[0] != 0;
    }
    
    public final boolean isHidden() {
        final int k = Unit2.guard;
        if (this.state == Unit2.constants[34]) return Unit2.constants[1] != 0;
        return Unit2.constants[0] != 0;
    }
    
    public final boolean isSealed() {
        final int k = Unit2.guard;
        // Unlike the state-based checks, this reads type.level, so type must be set.
        if (this.type.level == Unit2.constants[28]) return Unit2.constants[1] != 0;
        return Unit2.constants[0] != 0;
    }
    
    public final boolean isActive() {
        final int k = Unit2.guard;
        if (this.type.level == Unit2.constants[1]) return Unit2.constants[1] != 0;
        return Unit2.constants[0] != 0;
    }
    
    public final boolean isWeak() {
        final int k = Unit2.guard;
        // Inclusive range that starts at the literal 0 and ends at constants[12]; negative levels
        // never match.
        if (this.type.level >= 0 && this.type.level <= Unit2.constants[12]) return Unit2.constants[1] != 0;
        return Unit2.constants[0] != 0;
    }
    
    public final boolean isFrozen() {
        final int k = Unit2.guard;
        if (this.state == Unit2.constants[28]) return Unit2.constants[1] != 0;
        return Unit2.constants[0] != 0;
    }
    
    public final boolean isBurning() {
        final int k = Unit2.guard;
        if (this.state == Unit2.constants[12]) return Unit2.constants[1] != 0;
        return Unit2.constants[0] != 0;
    }
    
    public final boolean isPowered() {
        final int k = Unit2.guard;
        // Matches any of four type.level codes from the table.
        if (this.type.level == Unit2.constants[23] || this.type.level == Unit2.constants[25] || this.type.level == Unit2.constants[3] || this.type.level == Unit2.constants[5]) return Unit2.constants[1] != 0;
        return Unit2.constants[0] != 0;
    }
    
    public final boolean isReady() {
        final int k = Unit2.guard;
        // The literal 0 is one of the five accepted type.level values; the other four come from
        // the table.
        if (this.type.level == 0 || this.type.level == Unit2.constants[29] || this.type.level == Unit2.constants[30] || this.type.level == Unit2.constants[2] || this.type.level == Unit2.constants[4]) return Unit2.constants[1] != 0;
        return Unit2.constants[0] != 0;
    }
    
    public final boolean isTemporary() {
        final int k = Unit2.guard;
        // Matches any of eighteen state codes from the table; the order of the tests does not
        // change the result.
        if (this.state == Unit2.constants[15] || this.state == Unit2.constants[16] || this.state == Unit2.constants[17] || this.state == Unit2.constants[18] || this.state == Unit2.constants[19] || this.state == Unit2.constants[20] || this.state == Unit2.constants[21] || this.state == Unit2.constants[32] || this.state == Unit2.constants[33] || this.state == Unit2.constants[26] || this.state == Unit2.constants[22] || this.state == Unit2.constants[13] || this.state == Unit2.constants[14] || this.state == Unit2.constants[6] || this.state == Unit2.constants[29] || this.state == Unit2.constants[2] || this.state == Unit2.constants[4] || this.state == Unit2.constants[28]) return Unit2.constants[1] != 0;
        return Unit2.constants[0] != 0;
    }
    
    public final String getDateText() {
        final int k = Unit2.guard;
        if (this.timestamp <= 0L) {
            return StringTable.notSet;
        }
        // The zone is set before setTime so that the fields read below are computed in zoneId's
        // zone rather than the default one.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone(Unit2.zoneId));
        calendar.setTime(new Date(this.timestamp));
        // Each calendar field number comes from the table. The result is laid out as get3/n/get4,
        // then a space, then get and get2 joined with no separator and followed by an apostrophe.
        final int get = calendar.get(Unit2.constants[8]);
        final int get2 = calendar.get(Unit2.constants[9]);
        final int get3 = calendar.get(Unit2.constants[25]);
        // This field has constants[1] added before it is printed; the other fields are printed as
        // read.
        final int n = calendar.get(Unit2.constants[29]) + Unit2.constants[1];
        final int get4 = calendar.get(Unit2.constants[1]);
        return get3 + "/" + n + "/" + get4 + " " + get + "" + get2 + "'";
    }
    
    public final String getAgeText() {
        final int k = Unit2.guard;
        if (this.timestamp <= 0L) {
            return StringTable.notSet;
        }
        // Age is negative when the timestamp lies in the future; every threshold test then fails
        // and an empty string is returned.
        final long age = System.currentTimeMillis() - this.timestamp;
        // Thresholds are in seconds (30-day months, 7-day weeks, days, hours, minutes), and the
        // largest unit that fits wins, truncated. For example, 90,000,000 ms is 90,000 s: that is
        // below 604,800 but at least 86,400, giving "1 " plus StringTable.days.
        if (age / 1000L >= 2592000L) {
            return age / 1000L / 2592000L + " " + StringTable.months;
        }
        if (age / 1000L >= 604800L) {
            return age / 1000L / 604800L + " " + StringTable.weeks;
        }
        if (age / 1000L >= 86400L) {
            return age / 1000L / 86400L + " " + StringTable.days;
        }
        if (age / 1000L >= 3600L) {
            return age / 1000L / 3600L + " " + StringTable.hours;
        }
        if (age / 1000L >= 60L) {
            return age / 1000L / 60L + " " + StringTable.minutes;
        }
        // Ages under one minute produce an empty string rather than a count.
        return "";
    }
    
    public final int getTier() {
        final int k = Unit2.guard;
        // Category bands (0, c15), [c15, c35), [c35, c36) and [c36, c37) each map to a table
        // value. A category of zero or below fails the first band and, like any category matching
        // no band, receives constants[22].
        if (this.type.category > 0 && this.type.category < Unit2.constants[15]) return Unit2.constants[30];
        if (this.type.category >= Unit2.constants[15] && this.type.category < Unit2.constants[35]) return Unit2.constants[4];
        if (this.type.category >= Unit2.constants[35] && this.type.category < Unit2.constants[36]) return Unit2.constants[9];
        if (this.type.category >= Unit2.constants[36] && this.type.category < Unit2.constants[37]) return Unit2.constants[11];
        return Unit2.constants[22];
    }
    
    public Unit2() {
        // Resets these fields from the table or to zero. The other fields keep Java defaults,
        // except enabled, which uses its initializer.
        this.dirty = (Unit2.constants[0] != 0);
        this.elapsed = 0L;
        this.startTime = 0L;
        this.visible = (Unit2.constants[0] != 0);
        this.speed = Unit2.constants[0];
        this.lastUpdate = 0L;
    }
    
    public final Unit2 copy() {
        final int k = Unit2.guard;
        final Unit2 unit2;
        (unit2 = new Unit2()).type = this.type;
        if (this.effects != null) {
            // A fresh list with fresh Branch objects lets setLevel change index on the copy
            // without altering this unit's effects. The chapter objects themselves stay shared.
            unit2.effects = new SyncVector();
            for (int n = Unit2.constants[0]; n < this.effects.size(); ++n) {
                final Branch branch;
                (branch = new Branch()).chapter = ((Branch)this.effects.elementAt(n)).chapter;
                branch.index = ((Branch)this.effects.elementAt(n)).index;
                unit2.effects.addElement(branch);
            }
        }
        // Fields not assigned here keep constructor or initializer values in the copy: icon, info,
        // enabled, visible, bonus, speed, elapsed, startTime, lastUpdate, rank and dirty.
        unit2.index = this.index;
        unit2.flags = this.flags;
        unit2.defense = this.defense;
        unit2.cost = this.cost;
        unit2.timestamp = this.timestamp;
        unit2.modified = this.modified;
        unit2.power = this.power;
        unit2.level = this.level;
        unit2.range = this.range;
        unit2.slot = this.slot;
        unit2.count = this.count;
        unit2.extra = this.extra;
        unit2.turns = this.turns;
        unit2.state = this.state;
        unit2.selected = this.selected;
        return unit2;
    }
    
    public final boolean isTimed() {
        final int k = Unit2.guard;
        // Inclusive range of type.level, from constants[26] to constants[27].
        if (Unit2.constants[26] <= this.type.level && this.type.level <= Unit2.constants[27]) return Unit2.constants[1] != 0;
        return Unit2.constants[0] != 0;
    }
    
    public final boolean hasBuff() {
        final int k = Unit2.guard;
        if (this.effects != null) {
            for (int n = Unit2.constants[0]; n < this.effects.size(); ++n) {
                // Matches on chapter.id against constants[40] and stops at the first hit.
                if (((Branch)this.effects.elementAt(n)).chapter.id == Unit2.constants[40]) {
                    return Unit2.constants[1] != 0;
                }
            }
        }
        return Unit2.constants[0] != 0;
    }
    
    public final boolean hasEffect(final int n) {
        final int k = Unit2.guard;
        if (this.effects != null) {
            for (int n2 = Unit2.constants[0]; n2 < this.effects.size(); ++n2) {
                final Branch branch;
                // Null entries are skipped, and matching uses chapter.id.
                if ((branch = (Branch)this.effects.elementAt(n2)) != null && branch.chapter.id == n) {
                    return Unit2.constants[1] != 0;
                }
            }
        }
        return Unit2.constants[0] != 0;
    }
    
    public final int countEffect(final int n) {
        final int k = Unit2.guard;
        int n2 = Unit2.constants[0];
        if (this.effects != null) {
            for (int n3 = Unit2.constants[0]; n3 < this.effects.size(); ++n3) {
                final Branch branch;
                // Counts by chapter.group rather than id, so several distinct effects can add to
                // the same count.
                if ((branch = (Branch)this.effects.elementAt(n3)) != null && branch.chapter.group == n) {
                    ++n2;
                }
            }
        }
        return n2;
    }
    
    public final boolean isDisabled() {
        final int k = Unit2.guard;
        // Returns true if any of the five state predicates matches; isTemporary is tested first
        // and short-circuits the rest.
        if (this.isTemporary()) return Unit2.constants[1] != 0;
        if (this.isStunned() || this.isBurning() || this.isHidden() || this.isFrozen()) return Unit2.constants[1] != 0;
        return Unit2.constants[0] != 0;
    }
    
    public final Unit2 setLevel(final int n) {
        final int k = Unit2.guard;
        // All changes go to a copy, so this unit stays as it was. modified is set on the copy even
        // when the level is unchanged.
        final Unit2 copy = this.copy();
        copy.modified = (Unit2.constants[1] != 0);
        final int n2;
        // The delta drives the rescaling. A zero delta returns the copy with only modified changed
        // and every effect index intact.
        if ((n2 = n - copy.level) == 0) {
            return copy;
        }
        copy.level = n;
        if (copy.effects != null) {
            for (int n3 = Unit2.constants[0]; n3 < copy.effects.size(); ++n3) {
                final Branch branch;
                // The multiplier is chosen by id group, tested in order: ids at [2],[3] use
                // constants[12]; [4]..[6] use constants[7]; [7]..[15] use constants[25];
                // [16]..[21] use constants[24]; [22] uses constants[23]. Entries with other ids
                // keep their index, and an id found in an earlier group never reaches a later one.
                if ((branch = (Branch)copy.effects.elementAt(n3)).chapter.id != Unit2.constants[2] && branch.chapter.id != Unit2.constants[3]) {
                    if (branch.chapter.id != Unit2.constants[4] && branch.chapter.id != Unit2.constants[5] && branch.chapter.id != Unit2.constants[6]) {
                        if (branch.chapter.id != Unit2.constants[7] && branch.chapter.id != Unit2.constants[8] && branch.chapter.id != Unit2.constants[9] && branch.chapter.id != Unit2.constants[10] && branch.chapter.id != Unit2.constants[11] && branch.chapter.id != Unit2.constants[12] && branch.chapter.id != Unit2.constants[13] && branch.chapter.id != Unit2.constants[14] && branch.chapter.id != Unit2.constants[15]) {
                            if (branch.chapter.id == Unit2.constants[16] || branch.chapter.id == Unit2.constants[17] || branch.chapter.id == Unit2.constants[18] || branch.chapter.id == Unit2.constants[19] || branch.chapter.id == Unit2.constants[20] || branch.chapter.id == Unit2.constants[21]) {
                                final Branch branch2 = branch;
                                // Worked example: moving from level 3 to 5 gives a delta of 2 and
                                // adds twice constants[24]. Moving from 5 back to 3 subtracts the
                                // same amount.
                                branch2.index += n2 * Unit2.constants[24];
                            }
                            else if (branch.chapter.id == Unit2.constants[22]) {
                                final Branch branch3 = branch;
                                branch3.index += n2 * Unit2.constants[23];
                            }
                        }
                        else {
                            final Branch branch4 = branch;
                            branch4.index += n2 * Unit2.constants[25];
                        }
                    }
                    else {
                        final Branch branch5 = branch;
                        branch5.index += n2 * Unit2.constants[7];
                    }
                }
                else {
                    final Branch branch6 = branch;
                    branch6.index += n2 * Unit2.constants[12];
                }
            }
        }
        return copy;
    }
    
    // Decodes an obfuscated UTF-8 string whose last two bytes hold a checksum; returns "" on mismatch.
    private static String decodeString(final byte[] array) {
        final int k = Unit2.guard;
        // The output is two bytes shorter than the input because the final two input bytes hold
        // the checksum.
        final byte[] array2 = new byte[array.length - 2];
        final byte[] array3 = {};
        for (int i = 0; i < array2.length; ++i) {
            // Per-position transform: XOR with (i*13)&0xff and with a key byte at (i*7+3)&0xF,
            // then subtract the key byte at i&0xF, keeping 8 bits. The masks keep both key
            // positions within 0..15.
            array2[i] = (byte)(((array[i] & 0xff) ^ (i * 13 & 0xff) ^ (array3[i * 7 + 3 & 0xF] & 0xff)) - (array3[i & 0xF] & 0xff) & 0xff);
        }
        int i = 0;
        for (int index = 0; index < array2.length; ++index) {
            // The checksum is a running hash*31 plus the unsigned byte, kept mod 65536. For
            // decoded bytes 65 and 66 this gives 65, then 65*31+66 = 2081, which is 0x0821.
            i = (i * 31 + (array2[index] & 0xff) & 0xffff);
        }
        // Compared with the final two input bytes read big-endian, so 0x0821 requires 0x08
        // followed by 0x21. A mismatch yields an empty string.
        if (i != ((array[array2.length] & 0xff) << 8 | (array[array2.length + 1] & 0xff))) {
            return "";
        }
        try {
            // Any exception from the UTF-8 conversion also yields an empty string, so callers see
            // no difference between failure and empty text.
            return new String(array2, 0, array2.length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    private static void initStrings() {
        final int k = Unit2.guard;
        // The result feeds TimeZone.getTimeZone in getDateText.
        Unit2.zoneId = decodeString(new byte[]{});
        // 172 input bytes give at most 170 decoded bytes plus two checksum bytes. Positions not
        // assigned below stay 0.
        final byte[] array = new byte[172];
        array[0] = -75;
        array[1] = 79;
        array[2] = -59;
        array[4] = -115;
        array[5] = 125;
        array[6] = 38;
        array[7] = -121;
        array[8] = -94;
        array[9] = 100;
        array[10] = 14;
        array[11] = -39;
        array[12] = -25;
        array[13] = 4;
        array[14] = 79;
        array[15] = -41;
        array[16] = 101;
        array[17] = -97;
        array[18] = 53;
        array[19] = -56;
        array[20] = -67;
        array[21] = 45;
        array[22] = 118;
        array[23] = -1;
        array[24] = -14;
        array[25] = 84;
        array[26] = -34;
        array[27] = 26;
        array[28] = 23;
        array[29] = -44;
        array[30] = 127;
        array[31] = -104;
        array[32] = 21;
        array[33] = -17;
        array[34] = 101;
        array[35] = -5;
        array[36] = 109;
        array[37] = -35;
        array[38] = -122;
        array[39] = 40;
        array[40] = -62;
        array[41] = 4;
        array[42] = -82;
        array[43] = 96;
        array[44] = 71;
        array[45] = -28;
        array[46] = -81;
        array[47] = 108;
        array[48] = -59;
        array[49] = 63;
        array[50] = 85;
        array[51] = -81;
        array[52] = 29;
        array[53] = -115;
        array[54] = -42;
        array[55] = 7;
        array[56] = 18;
        array[57] = -12;
        array[58] = 126;
        array[59] = -75;
        array[60] = 119;
        array[61] = -76;
        array[62] = -33;
        array[63] = 50;
        array[64] = -11;
        array[65] = 15;
        array[66] = -123;
        array[67] = 85;
        array[68] = -51;
        array[69] = -67;
        array[70] = -26;
        array[71] = 82;
        array[72] = 98;
        array[73] = -92;
        array[74] = 78;
        array[75] = -114;
        array[76] = -89;
        array[77] = 68;
        array[78] = 15;
        array[79] = 6;
        array[80] = -91;
        array[81] = 95;
        array[82] = -11;
        array[83] = -7;
        array[84] = -3;
        array[85] = 109;
        array[86] = 54;
        array[87] = -82;
        array[88] = -78;
        array[89] = -108;
        array[90] = 30;
        array[91] = -41;
        array[92] = -41;
        array[93] = 20;
        array[94] = 63;
        array[95] = -61;
        array[96] = 85;
        array[97] = -81;
        array[98] = 37;
        array[99] = 98;
        array[100] = -57;
        array[101] = 29;
        array[102] = 70;
        array[103] = -28;
        array[104] = -103;
        array[105] = 68;
        array[106] = -18;
        array[107] = 55;
        array[108] = 42;
        array[109] = 36;
        array[110] = 111;
        array[111] = -66;
        array[112] = 38;
        array[113] = -1;
        array[114] = 21;
        array[115] = -16;
        array[116] = -125;
        array[117] = -51;
        array[118] = -106;
        array[119] = -44;
        array[120] = -52;
        array[121] = 52;
        array[122] = -66;
        array[123] = 103;
        array[124] = 51;
        array[125] = -12;
        array[126] = -97;
        array[127] = 110;
        array[128] = -20;
        array[129] = -49;
        array[130] = 69;
        array[131] = -128;
        array[132] = -22;
        array[133] = -3;
        array[134] = -90;
        array[135] = 4;
        array[136] = 6;
        array[137] = -28;
        array[138] = -114;
        array[139] = 87;
        array[140] = 71;
        array[141] = -124;
        array[142] = -49;
        array[143] = 94;
        array[144] = 61;
        array[145] = 31;
        array[146] = -75;
        array[147] = 80;
        array[148] = -13;
        array[149] = -83;
        array[150] = -10;
        array[151] = 116;
        array[152] = -74;
        array[153] = -44;
        array[154] = 94;
        array[155] = -121;
        array[156] = 98;
        array[157] = 17;
        array[158] = -72;
        array[159] = 67;
        array[160] = -44;
        array[161] = -88;
        array[162] = -92;
        array[163] = 35;
        array[164] = -82;
        array[165] = 93;
        array[166] = 6;
        array[167] = -92;
        array[168] = 28;
        array[169] = 31;
        array[170] = -22;
        array[171] = 21;
        // initConstants parses this result; an empty string gives an empty constants table.
        Unit2.encodedConstants = decodeString(array);
    }
    
    // Unpacks the decoded string into ints, four chars (big-endian) per value.
    private static void initConstants() {
        final int k = Unit2.guard;
        final String encodedConstants2 = Unit2.encodedConstants;
        // Characters beyond the last multiple of four are ignored.
        final int length = encodedConstants2.length() / 4;
        Unit2.constants = new int[length];
        for (int i = 0; i < length; ++i) {
            // Big-endian packing: chars a, b, c, d give a<<24 | b<<16 | c<<8 | d. For example,
            // '\0', '\0', '\1', '\2' gives 258. Each char is assumed to be below 256 so that the
            // four do not overlap.
            Unit2.constants[i] = (encodedConstants2.charAt(i * 4) << 24 | encodedConstants2.charAt(i * 4 + 1) << 16 | encodedConstants2.charAt(i * 4 + 2) << 8 | encodedConstants2.charAt(i * 4 + 3));
        }
    }
}
