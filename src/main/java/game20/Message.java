/*
 * Message holds one record's state: a CardDef in info, a list of PageRef items that each carry an
 * info and a number, and many plain counters. Its predicates compare kind, info.tier, info.rarity
 * or item ids against entries of a static int table. The static initializer builds that table
 * once: initStrings decodes a byte array into tableData, then initConstants packs its chars into
 * ints. copy builds an independent record with new PageRef objects, and withSlot uses copy to
 * rescale item numbers when the slot changes, while getElapsedText and getDateText turn timestamp
 * into display text.
 */
package game20;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Message {
    /**
     * Decoded text that holds four chars per table entry; only initConstants reads it.
     */
    private static String tableData;
    private int extra2;
    public int depth;
    private int flags;
    private static int sentinel;
    public int tier;
    /**
     * List of PageRef entries; every method that walks it checks for null first, so a null list
     * acts as no items.
     */
    public GuardedVector items;
    /**
     * Position compared with getTier by isAtSlot; withSlot uses the change in this value to scale
     * item numbers.
     */
    public int slot;
    public int phase;
    /**
     * Kind code tested by isStopped, isLocked, isClosed, isPending, isWaiting, isSpecial and
     * isAway against fixed table entries.
     */
    public int kind;
    public boolean enabled;
    public long deadline;
    public int quantity;
    public Image icon;
    public boolean ready;
    public int extraCount;
    public int level;
    /**
     * Table built by initConstants; every boolean in this class comes from comparing one of its
     * entries with zero, and every kind, tier and id test looks up one of its indices.
     */
    private static int[] constants;
    public boolean modified;
    static {
        // initStrings must run first, because initConstants reads the tableData it assigns.
        Message.initStrings();
        Message.initConstants();
    }
    /**
     * Read without a null check by getTier, isHidden, isRecent, isInvalid, isBaseTier, isDone and
     * isOpen, so it must be assigned before any of them is called.
     */
    public CardDef info;
    public int groupId;
    public int score;
    public int state;
    public boolean visible;
    /**
     * Zone name passed to TimeZone.getTimeZone when getDateText builds its calendar.
     */
    private static String timeZoneId;
    /**
     * Millisecond epoch time; a value of zero or less means not set to both text methods.
     */
    public long timestamp;
    public long lastUpdate;
    public int rank;
    public boolean selected;
    public int limit;
    public long startTime;
    public Animation2 source;

    /**
     * The flags and state take their starting values from the table, and the three times start at
     * zero; info and items stay null until the caller assigns them.
     */
    public Message() {
        this.ready = constants[0] != 0;
        this.selected = constants[0] != 0;
        this.lastUpdate = 0L;
        this.startTime = 0L;
        this.visible = constants[0] != 0;
        this.state = constants[0];
        this.deadline = 0L;
    }

    /**
     * Buckets info.rarity into bands by testing them in order: above zero and below constants[15],
     * then up to constants[35], constants[36] and constants[37], each upper bound exclusive. A
     * value that fits none of the bands, such as zero, falls through to constants[22].
     */
    public final int getTier() {
        if (Message.sentinel != Message.sentinel) {
            int ignored = Message.sentinel;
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

    /**
     * Returns a changed copy, so this record and its items are never touched. The copy is flagged
     * modified even when the slot is unchanged and it comes back as is.
     */
    public final Message withSlot(final int slot) {
        if (Message.sentinel != Message.sentinel) {
            int ignored = Message.sentinel;
        }
        final Message copy;
        (copy = this.copy()).modified = (constants[1] != 0);
        final int n;
        // n is the signed slot change; moving from slot 2 to slot 5 gives 3 and moving back gives
        // -3, so a later step adds or removes the same amount.
        if ((n = slot - copy.slot) == 0) {
            return copy;
        }
        copy.slot = slot;
        if (copy.items != null) {
            // Each item's number shifts by n times a factor chosen by its id group: ids at
            // constants[2] or [3] use constants[12]; [4] to [6] use [7]; [7] to [15] use [25];
            // [16] to [21] use [24]; and [22] uses [23]. Items with any other id keep their
            // number.
            for (int i = constants[0]; i < copy.items.size(); ++i) {
                final PageRef pageRef;
                if ((pageRef = (PageRef) copy.items.elementAt(i)).info.id != constants[2] && pageRef.info.id != constants[3]) {
                    if (pageRef.info.id != constants[4] && pageRef.info.id != constants[5] && pageRef.info.id != constants[6]) {
                        if (pageRef.info.id != constants[7] && pageRef.info.id != constants[8] && pageRef.info.id != constants[9] && pageRef.info.id != constants[10] && pageRef.info.id != constants[11] && pageRef.info.id != constants[12] && pageRef.info.id != constants[13] && pageRef.info.id != constants[14] && pageRef.info.id != constants[15]) {
                            if (pageRef.info.id != constants[16] && pageRef.info.id != constants[17] && pageRef.info.id != constants[18] && pageRef.info.id != constants[19] && pageRef.info.id != constants[20] && pageRef.info.id != constants[21]) {
                                if (pageRef.info.id == constants[22]) {
                                    final PageRef pageRef2 = pageRef;
                                    pageRef2.number += n * constants[23];
                                }
                            }
                            else {
                                final PageRef pageRef3 = pageRef;
                                pageRef3.number += n * constants[24];
                            }
                        }
                        else {
                            final PageRef pageRef4 = pageRef;
                            pageRef4.number += n * constants[25];
                        }
                    }
                    else {
                        final PageRef pageRef5 = pageRef;
                        pageRef5.number += n * constants[7];
                    }
                }
                else {
                    final PageRef pageRef6 = pageRef;
                    pageRef6.number += n * constants[12];
                }
            }
        }
        return copy;
    }

    /**
     * True only when kind equals constants[28]; isActive takes it into account.
     */
    public final boolean isStopped() {
        if (Message.sentinel != Message.sentinel) {
            int ignored = Message.sentinel;
        }
        if (this.kind == constants[28]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * True when info.tier is zero or matches one of four table entries; any other tier gives the
     * false entry.
     */
    public final boolean isHidden() {
        if (Message.sentinel != Message.sentinel) {
            int ignored = Message.sentinel;
        }
        if (this.info.tier != 0 && this.info.tier != constants[29] && this.info.tier != constants[30] && this.info.tier != constants[2] && this.info.tier != constants[4]) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    public final boolean isLocked() {
        if (Message.sentinel != Message.sentinel) {
            int ignored = Message.sentinel;
        }
        if (this.kind == constants[12]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * True when kind is one of two table entries.
     */
    public final boolean isClosed() {
        if (Message.sentinel != Message.sentinel) {
            int ignored = Message.sentinel;
        }
        if (this.kind != constants[3] && this.kind != constants[5]) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    /**
     * Picks the largest whole unit the age reaches: 30-day months, weeks, days, hours, then
     * minutes. Integer division truncates, so an age of 200,000 seconds is below a week but at
     * least a day, and gives 200000 / 86400 = 2 followed by the days text.
     */
    public final String getElapsedText() {
        if (Message.sentinel != Message.sentinel) {
            int ignored = Message.sentinel;
        }
        if (this.timestamp <= 0L) {
            return Strings.notSet;
        }
        // A timestamp in the future makes age negative, which passes none of the thresholds below
        // and so returns the empty string, as any age under a minute does.
        long age = System.currentTimeMillis() - this.timestamp;
        if (age / 1000L >= 2592000L) {
            return age / 1000L / 2592000L + " " + Strings.months;
        }
        if (age / 1000L >= 604800L) {
            return age / 1000L / 604800L + " " + Strings.weeks;
        }
        if (age / 1000L >= 86400L) {
            return age / 1000L / 86400L + " " + Strings.days;
        }
        if (age / 1000L >= 3600L) {
            return age / 1000L / 3600L + " " + Strings.hours;
        }
        if (age / 1000L >= 60L) {
            return age / 1000L / 60L + " " + Strings.minutes;
        }
        return "";
    }

    /**
     * Keeps the timestamp while isRecent holds, and zeroes it only when info.tier lies outside
     * that range.
     */
    public final void clearTimestamp() {
        if (Message.sentinel != Message.sentinel) {
            int ignored = Message.sentinel;
        }
        if (!this.isRecent()) {
            this.timestamp = 0L;
        }
    }

    /**
     * Matches on info.id and returns at the first hit; null elements are skipped.
     */
    public final boolean hasItem(final int n) {
        if (Message.sentinel != Message.sentinel) {
            int ignored = Message.sentinel;
        }
        if (this.items != null) {
            for (int i = constants[0]; i < this.items.size(); ++i) {
                final PageRef pageRef;
                if ((pageRef = (PageRef) this.items.elementAt(i)) != null && pageRef.info.id == n) {
                    return constants[1] != 0;
                }
            }
        }
        return constants[0] != 0;
    }

    /**
     * Counts by info.category rather than by id, so several distinct ids can add to the same
     * total.
     */
    public final int countItems(final int n) {
        if (Message.sentinel != Message.sentinel) {
            int ignored = Message.sentinel;
        }
        int n2 = constants[0];
        if (this.items != null) {
            for (int i = constants[0]; i < this.items.size(); ++i) {
                final PageRef pageRef;
                if ((pageRef = (PageRef) this.items.elementAt(i)) != null && pageRef.info.category == n) {
                    ++n2;
                }
            }
        }
        return n2;
    }

    /**
     * Inclusive range check of info.tier between constants[26] and constants[27].
     */
    public final boolean isRecent() {
        if (Message.sentinel != Message.sentinel) {
            int ignored = Message.sentinel;
        }
        if (constants[26] <= this.info.tier && this.info.tier <= constants[27]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    public final boolean isPending() {
        if (Message.sentinel != Message.sentinel) {
            int ignored = Message.sentinel;
        }
        if (this.kind == constants[34]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    public final boolean isWaiting() {
        if (Message.sentinel != Message.sentinel) {
            int ignored = Message.sentinel;
        }
        // True when kind equals any of four table entries.
        if (this.kind != constants[25] && this.kind != constants[23] && this.kind != constants[30] && this.kind != constants[31]) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    /**
     * A special kind answers true at once. Otherwise the record is active if any of the away,
     * locked, pending or stopped kind tests holds.
     */
    public final boolean isActive() {
        if (Message.sentinel != Message.sentinel) {
            int ignored = Message.sentinel;
        }
        if (this.isSpecial()) {
            return constants[1] != 0;
        }
        if (!this.isAway() && !this.isLocked() && !this.isPending() && !this.isStopped()) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    /**
     * Stops at the first item whose id equals constants[40]; elements are cast and read without a
     * null check.
     */
    public final boolean hasFlagItem() {
        if (Message.sentinel != Message.sentinel) {
            int ignored = Message.sentinel;
        }
        if (this.items != null) {
            for (int i = constants[0]; i < this.items.size(); ++i) {
                if (((PageRef) this.items.elementAt(i)).info.id == constants[40]) {
                    return constants[1] != 0;
                }
            }
        }
        return constants[0] != 0;
    }

    /**
     * True when info.tier equals any of four table entries, the inverse of the chained inequality
     * below.
     */
    public final boolean isInvalid() {
        if (Message.sentinel != Message.sentinel) {
            int ignored = Message.sentinel;
        }
        if (this.info.tier != constants[23] && this.info.tier != constants[25] && this.info.tier != constants[3] && this.info.tier != constants[5]) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    /**
     * Compares info.tier with constants[1], the same entry the booleans use as their true value.
     */
    public final boolean isBaseTier() {
        if (Message.sentinel != Message.sentinel) {
            int ignored = Message.sentinel;
        }
        if (this.info.tier == constants[1]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Shares the same info object but builds a new vector of new PageRef objects, so changing a
     * copied item's number, as withSlot does, leaves the source unchanged. Only the fields
     * assigned below are carried over; the rest, such as icon, source, depth, phase, deadline and
     * the display flags, take the constructor's values.
     */
    public final Message copy() {
        if (Message.sentinel != Message.sentinel) {
            int ignored = Message.sentinel;
        }
        final Message message;
        (message = new Message()).info = this.info;
        if (this.items != null) {
            message.items = new GuardedVector();
            for (int i = constants[0]; i < this.items.size(); ++i) {
                final PageRef pageRef;
                (pageRef = new PageRef()).info = ((PageRef) this.items.elementAt(i)).info;
                pageRef.number = ((PageRef) this.items.elementAt(i)).number;
                message.items.addElement(pageRef);
            }
        }
        message.score = this.score;
        message.flags = this.flags;
        message.groupId = this.groupId;
        message.rank = this.rank;
        message.timestamp = this.timestamp;
        message.modified = this.modified;
        message.extraCount = this.extraCount;
        message.slot = this.slot;
        message.tier = this.tier;
        message.quantity = this.quantity;
        message.limit = this.limit;
        message.extra2 = this.extra2;
        message.level = this.level;
        message.kind = this.kind;
        message.enabled = this.enabled;
        return message;
    }

    public final boolean isDone() {
        if (Message.sentinel != Message.sentinel) {
            int ignored = Message.sentinel;
        }
        if (this.info.tier == constants[28]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    public final boolean isSpecial() {
        if (Message.sentinel != Message.sentinel) {
            int ignored = Message.sentinel;
        }
        // Lists the kinds that make isActive true on their own, before the other kind tests are
        // checked.
        if (this.kind == constants[15] || this.kind == constants[16] || this.kind == constants[17] || this.kind == constants[18] || this.kind == constants[19] || this.kind == constants[20] || this.kind == constants[21] || this.kind == constants[32] || this.kind == constants[33] || this.kind == constants[26] || this.kind == constants[22] || this.kind == constants[13] || this.kind == constants[14] || this.kind == constants[6] || this.kind == constants[29] || this.kind == constants[2] || this.kind == constants[4] || this.kind == constants[28]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    public final boolean isOpen() {
        if (Message.sentinel != Message.sentinel) {
            int ignored = Message.sentinel;
        }
        // Inclusive range from zero up to constants[12], so a negative tier is never open.
        if (this.info.tier >= 0 && this.info.tier <= constants[12]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    public final boolean isAtSlot() {
        if (Message.sentinel != Message.sentinel) {
            int ignored = Message.sentinel;
        }
        // Depends on info.rarity through getTier, not on the tier field.
        if (this.getTier() == this.slot) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Returns the number of the first item whose id is constants[38]. When there is no such item
     * or no list at all, it returns the default constants[39].
     */
    public final int getAmount() {
        if (Message.sentinel != Message.sentinel) {
            int ignored = Message.sentinel;
        }
        if (this.items != null) {
            for (int i = constants[0]; i < this.items.size(); ++i) {
                if (((PageRef) this.items.elementAt(i)).info.id == constants[38]) {
                    return ((PageRef) this.items.elementAt(i)).number;
                }
            }
        }
        return constants[39];
    }

    public final boolean isAway() {
        if (Message.sentinel != Message.sentinel) {
            int ignored = Message.sentinel;
        }
        // True only for the kind at constants[11].
        if (this.kind == constants[11]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    public final String getDateText() {
        if (Message.sentinel != Message.sentinel) {
            int ignored = Message.sentinel;
        }
        if (this.timestamp <= 0L) {
            return Strings.notSet;
        }
        Calendar calendar;
        (calendar = Calendar.getInstance()).setTimeZone(TimeZone.getTimeZone(Message.timeZoneId));
        calendar.setTime(new Date(this.timestamp));
        // The field numbers passed to Calendar.get come from the table, and the month value has
        // constants[1] added before it is formatted.
        final int hour = calendar.get(constants[8]);
        final int minute = calendar.get(constants[9]);
        final int day = calendar.get(constants[25]);
        final int month = calendar.get(constants[29]) + constants[1];
        final int year = calendar.get(constants[1]);
        // Hour and minute are joined with no separator or padding, so hour 9 and minute 5 become
        // 95 followed by the apostrophe.
        return day + "/" + month + "/" + year + " " + hour + "" + minute + "'";
    }

    // Unpacks four chars of the decoded table into each int constant.
    private static void initConstants() {
        if (Message.sentinel != Message.sentinel) {
            int ignored = Message.sentinel;
        }
        final String tableData;
        // Length divided by four truncates, so one to three leftover chars at the end yield no
        // entry.
        final int n = (tableData = Message.tableData).length() / 4;
        Message.constants = new int[n];
        for (int i = 0; i < n; ++i) {
            // Char values are not masked, so a code above 255 overlaps the next shifted byte;
            // chars with codes 0, 0, 1 and 2 give 1 << 8 | 2 = 258.
            Message.constants[i] = (tableData.charAt(i * 4) << 24 | tableData.charAt(i * 4 + 1) << 16 | tableData.charAt(i * 4 + 2) << 8 | tableData.charAt(i * 4 + 3));
        }
    }

    private static void initStrings() {
        if (Message.sentinel != Message.sentinel) {
            int ignored = Message.sentinel;
        }
        Message.timeZoneId = decodeString(new byte[] {});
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
        // The last two bytes of the array are the checksum trailer that decodeString verifies, so
        // 170 bytes of payload are decoded. If the check fails, tableData is empty and
        // initConstants builds a zero-length table.
        Message.tableData = decodeString(array);
    }

    // Decodes the payload and checks it against the 16-bit checksum in the last two bytes.
    private static String decodeString(final byte[] array) {
        if (Message.sentinel != Message.sentinel) {
            int ignored = Message.sentinel;
        }
        final int n;
        // n is the payload length: every byte except the two-byte trailer.
        final byte[] array2 = new byte[n = array.length - 2];
        final byte[] array3 = {};
        for (int i = 0; i < n; ++i) {
            // Each output byte XORs the input with i * 13 and one key byte, subtracts a second key
            // byte, and keeps the low eight bits. Both key positions are masked into 0 to 15.
            array2[i] = (byte)(((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            // Rolling hash over the decoded bytes, kept to 16 bits; payload bytes 1 and 2 give 1,
            // then 1 * 31 + 2 = 33.
            n2 = (n2 * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        // The stored checksum is big-endian, so for the example above the trailer must be 0x00
        // then 0x21; any mismatch returns the empty string rather than partial text.
        if (n2 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
}
