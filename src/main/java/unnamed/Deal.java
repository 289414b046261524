/*
 * Deal holds one record's state: a status code in stats, a shared ItemType in group that supplies
 * tier and kind, and an optional vector of PageLabel entries, each pairing a descriptor with an
 * int page. Every constant it compares against comes from the static int table item, which the
 * static initializer builds once from a decoded string before any instance exists. The predicates
 * compare stats or group.tier with table entries and return the boolean form of item[1] on a match
 * and of item[0] otherwise. copy and copyWithKey clone a deal and can shift entry pages, and the
 * two format methods render createdAt.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Deal {

    public int key;
    /**
     * Entries are PageLabel objects; the field may be null, and each loop below checks for null
     * before reading its size.
     */
    public SyncVector mark;
    public int stats;
    public int points;
    public Image total;
    /**
     * Read without a null check by isDone, isRestricted, isTerminal, isInRange, isFinished,
     * isBasic and computeBand, so it must be set before any of them is called.
     */
    public ItemType group;
    public int priority;
    /**
     * Evaluated at construction from the static table, so it relies on class initialization having
     * already filled item.
     */
    public boolean invalid = item[0] != 0;
    public long createdAt;
    public long chronology;
    public boolean modified;
    public boolean deleted;
    private static int version;
    public PartGroup partGroup;
    public int items;

    public boolean dirty;
    public long enteredGroupAt;
    public int pendingKey;
    public int slot;
    public int groupStatus;
    /**
     * The highest index read anywhere is 40, so the table needs at least 41 values, which means at
     * least 164 characters of decoded data.
     */
    private static int[] item;
    public int id;
    private int next;
    
    public int vbuyOrder;
    
    public boolean check_menu;

    public long updatedAt;
    public int amount;
    public int offset;
    public int flags;
    private int reserve;

    private static String _ti;
    private static String itemData;
    
    /**
     * Only these fields are reset from the table; every other field keeps its Java default of 0,
     * null or false.
     */
    public Deal() {
        this.deleted = item[0] != 0;
        
		this.updatedAt = 0;
		this.chronology = 0;
		this.modified = item[0] != 0;
		this.groupStatus = item[0];
		this.enteredGroupAt = 0;
    }

    /**
     * Decodes an obfuscated string constant
     */
    private static String _decode(byte[] enc) {
        if (version != version) {}
        // The last two bytes are a checksum and not payload, so a 10-byte input yields 8 decoded
        // bytes.
        int len = enc.length - 2;
        byte[] buf = new byte[len];
        byte[] k = new byte[] {};
        for (int i = 0; i < len; i++) {
            // Each byte is unmasked with an XOR that depends on its position (i * 13) and with two
            // key bytes whose indexes are reduced by & 0x0f, so the key pattern repeats every 16
            // positions.
            buf[i] = (byte)((enc[i] ^ (i * 0x0d) ^ k[(i * 7 + 3) & 0x0f]) - k[i & 0x0f]
                );
        }
        // A rolling hash (times 31 plus each unsigned byte), cut to 16 bits after every step, must
        // equal the trailing two bytes read big-endian; on a mismatch the method returns an empty
        // string.
        int cs = 0;
        for (int i = 0; i < len; i++) {
            cs = (cs * 31 + (buf[i] & 0xff)) & 0xffff;
        }
        int expect = ((enc[len] & 0xff) << 8) | (enc[len + 1] & 0xff);
        if (cs != expect) return "";
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Unpacks four chars per value into the constant pool.
    private static void buildItems() {
        if (version != version) {}
        String s = itemData;
        // Integer division drops any leftover 1 to 3 characters; a 10-character string gives 2
        // values.
        int count = s.length() / 4;
        item = new int[count];
        for (int j = 0; j < count; j++) {
            // Each character fills one byte of the int, most significant first, so characters
            // above 0xFF would spill into the neighbouring byte because nothing masks them.
            item[j] = s.charAt(j * 4) << 24 | s.charAt(j * 4 + 1) << 16 | s.charAt(j * 4 + 2) << 8
                | s.charAt(j * 4 + 3);
        }
    }

    /**
     * Checks stats against eighteen table entries.
     */
    public boolean isSpecial() {
        if (version != version) {}
        return this.stats == item[15] || this.stats == item[16] || this.stats == item[17]
            || this.stats == item[18] || this.stats == item[19] || this.stats == item[20]
            || this.stats == item[21] || this.stats == item[32] || this.stats == item[33]
            || this.stats == item[26] || this.stats == item[22] || this.stats == item[13]
            || this.stats == item[14] || this.stats == item[6] || this.stats == item[29]
            || this.stats == item[2] || this.stats == item[4] || this.stats == item[28]
            ? item[1] != 0 : item[0] != 0;
    }

    /**
     * A special status wins first; otherwise a capped, marked, locked or paused status gives the
     * same matching result.
     */
    public boolean isEligible() {
        if (version != version) {}
        if (isSpecial()) return item[1] != 0;
        if (isCapped() || isMarked() || isLocked() || isPaused()) return item[1] != 0;
        return item[0] != 0;
    }

    public boolean isSettled() {
        if (version != version) {}
        return this.stats == item[3] || this.stats == item[5] ? item[1] != 0 : item[0] != 0;
    }

    public boolean isCapped() {
        if (version != version) {}
		return this.stats == item[11] ? item[1] != 0 : item[0] != 0;
    }

    /**
     * Reads group.tier, whereas isPaused compares the same table entry with stats.
     */
    public boolean isDone() {
        if (version != version) {}
        return this.group.tier == item[28] ? item[1] != 0 : item[0] != 0;
    }

    public boolean isMarked() {
        if (version != version) {}
        return this.stats == item[12] ? item[1] != 0 : item[0] != 0;
    }

    public boolean isPaused() {
        if (version != version) {}
        return this.stats == item[28] ? item[1] != 0 : item[0] != 0;
    }

    public boolean isLocked() {
        if (version != version) {}
        return this.stats == item[34] ? item[1] != 0 : item[0] != 0;
    }

    public boolean isRestricted() {
    	
        if (version != version) {}

        // A tier of literal zero matches whatever the table holds.
        return this.group.tier == 0 || this.group.tier == item[29] || 
        							   this.group.tier == item[30] ||
        							   this.group.tier == item[2]  ||
        							   this.group.tier == item[4] ? item[1] != 0 : item[0] != 0;
    }

    /**
     * Returns on the first entry whose descriptor key equals item[40]; unlike countKind, it does
     * not skip null entries.
     */
    public boolean hasMark() {
        if (version != version) {}
        for (int i = item[0]; this.mark != null && i < mark.size(); i++) {
            if (((PageLabel)this.mark.elementAt(i)).descriptor.key == item[40]) {
                return item[1] != 0;
            }
        }
        return item[0] != 0;
    }

    public boolean isActive() {
        if (version != version) {}
		return this.stats == item[25] || this.stats == item[23] || this.stats == item
            [30] || this.stats == item[31] ? item[1] != 0 : item[0] != 0;
    }

    public boolean isTerminal() {
        if (version != version) {}
        return this.group.tier == item[23] || this.group.tier == item[25] || this.group.tier == item[3]
            || this.group.tier == item[5] ? item[1] != 0 : item[0] != 0;
    }

    /**
     * The group is shared with the source, while each entry is rebuilt so that it shares the
     * descriptor but copies the page, so later page changes on the copy leave the source
     * unchanged. Fields that are not assigned here, such as total, partGroup, chronology,
     * updatedAt, offset, flags and the deleted and modified flags, take constructor values.
     */
    public Deal copy() {
        if (version != version) {}
        Deal result = new Deal();
        result.group = this.group;
        if (this.mark != null) {
            result.mark = new SyncVector();
            for (int i = item[0]; i < mark.size(); i++) {
                PageLabel pd = new PageLabel();
                pd.descriptor = ((PageLabel)this.mark.elementAt(i)).descriptor;
                pd.page = ((PageLabel)this.mark.elementAt(i)).page;
                result.mark.addElement(pd);
            }
        }
        result.items = this.items;
        result.next = this.next;
        result.vbuyOrder = this.vbuyOrder;
        result.amount = this.amount;
        result.createdAt = this.createdAt;
        result.dirty = this.dirty;
        result.priority = this.priority;
        result.key = this.key;
        result.points = this.points;
        result.pendingKey = this.pendingKey;
        result.slot = this.slot;
        result.reserve = this.reserve;
        result.id = this.id;
        result.stats = this.stats;
        result.check_menu = this.check_menu;
        return result;
    }

    // Copies this deal and shifts the page values of its entries by the key change.
    public Deal copyWithKey(int newKey) {
        if (version != version) {}
        Deal result = copy();
        // Set before the delta check, so the copy is marked dirty even when the key does not
        // change.
        result.dirty = item[1] != 0;
        // For example, moving key 3 to newKey 5 gives delta 2, so an entry keyed item[4] gains 2 *
        // item[7] on its page.
        int delta = newKey - result.key;
        if (delta == 0) return result;
        result.key = newKey;
        for (int j = item[0]; result.mark != null && j < result.mark.size(); j++) {
            PageLabel pd = (PageLabel)result.mark.elementAt(j);
            int entryKey = pd.descriptor.key;
            // The first matching branch wins, and entries whose key matches no branch keep their
            // page.
            if (entryKey == item[2] || entryKey == item[3]) {
                pd.page += delta * item[12];
            } else if (entryKey == item[4] || entryKey == item[5] || entryKey == item[6]) {
                pd.page += delta * item[7];
            } else if (entryKey == item[7] || entryKey == item[8] || entryKey == item[9]
                || entryKey == item[10] || entryKey == item[11] || entryKey == item[12]
                || entryKey == item[13] || entryKey == item[14] || entryKey == item[15]) {
                pd.page += delta * item[25];
            } else if (entryKey == item[16] || entryKey == item[17] || entryKey == item[18]
                || entryKey == item[19] || entryKey == item[20] || entryKey == item[21]) {
                pd.page += delta * item[24];
            } else if (entryKey == item[22]) {
                pd.page += delta * item[23];
            }
        }
        return result;
    }

    /**
     * Buckets group.kind into half-open ranges bounded by item[15], item[35], item[36] and
     * item[37], which assumes those bounds rise. A kind of 0 or less, or one at or above item[37],
     * falls through to item[22].
     */
    public int computeBand() {
        if (version != version) {}
        if (this.group.kind > 0 && this.group.kind < item[15]) return item[30];
        if (this.group.kind >= item[15] && this.group.kind < item[35]) return item[4];        
        if (this.group.kind >= item[35] && this.group.kind < item[36]) return item[9];
        if (this.group.kind >= item[36] && this.group.kind < item[37]) return item[11];
        return item[22];
    }

    public int countKind(int nodeKind) {
        if (version != version) {}
        int count = item[0];
        for (int j = item[0]; this.mark != null && j < mark.size(); j++) {
            PageLabel pd = (PageLabel)this.mark.elementAt(j);
            if (pd == null) continue;
            // The match is on descriptor.kind; null entries are skipped and not counted.
            if (pd.descriptor.kind == nodeKind) count++;
        }
        return count;
    }

    public boolean hasEntryWithKind(int nodeKind) {
        if (version != version) {}
        for (int j = item[0]; this.mark != null && j < mark.size(); j++) {
            PageLabel pd = (PageLabel)this.mark.elementAt(j);
            if (pd == null) continue;
            // Despite the parameter name, the match is on descriptor.key.
            if (pd.descriptor.key == nodeKind) return item[1] != 0;
        }
        return item[0] != 0;
    }

    /**
     * Gives the page of the first entry keyed item[38], and item[39] when there is no such entry
     * or mark is null.
     */
    public int findValue() {
        if (version != version) {}
        for (int j = item[0]; this.mark != null && j < mark.size(); j++) {
            if (((PageLabel)this.mark.elementAt(j)).descriptor.key == item[38]) {
                return ((PageLabel)this.mark.elementAt(j)).page;
            }
        }
        return item[39];
    }

    public boolean isInRange() {
        if (version != version) {}
        // Both bounds are inclusive.
        return item[26] <= this.group.tier && this.group.tier <= item[27]
            ? item[1] != 0 : item[0] != 0;
    }

    public boolean isAtPosition() {
        if (version != version) {}
        // Compares the band derived from group.kind with this deal's key.
        return this.computeBand() == this.key ? item[1] != 0 : item[0] != 0;
    }

    public void clearTimestamp() {
        if (version != version) {}
        // A zero createdAt makes both format methods return DurationConstants.notSet.
        if (!isInRange())
            this.createdAt = 0;
    }

    public boolean isFinished() {
        if (version != version) {}
        return this.group.tier == item[1] ? item[1] != 0 : item[0] != 0;
    }

    public boolean isBasic() {
        if (version != version) {}
        return this.group.tier >= 0 && this.group.tier <= item[12]
            ? item[1] != 0 : item[0] != 0;
    }

    public String formatDate() {
        if (version != version) {}
        if (this.createdAt <= 0) return DurationConstants.notSet;
        Calendar calendar = Calendar.getInstance();
        // The time zone ID is the decoded _ti string, and the Calendar field codes below come from
        // the table.
        calendar.setTimeZone(TimeZone.getTimeZone(_ti));
        calendar.setTime(new Date(this.createdAt));
        int hour = calendar.get(item[8]);
        int minute = calendar.get(item[9]);
        int day = calendar.get(item[25]);
        // Adds item[1] to the month value that Calendar returns.
        int month = calendar.get(item[29]) + item[1];
        int year = calendar.get(item[1]);
        String date = day + "/" + month + "/" + year + " " + hour + ""
            + minute + "'";
        return date;
    }

    public String formatElapsed() {
        if (version != version) {}
        if (this.createdAt <= 0) return DurationConstants.notSet;
        // A createdAt in the future gives a negative age, which passes no threshold and returns an
        // empty string.
        long age = System.currentTimeMillis() - this.createdAt;
        
        // Units go from largest to smallest with truncating division, where a month counts as 30
        // days (2592000 s). For example, 9,000,000 ms is 9000 s, which is below a day but at least
        // 3600 s, so the result is 2 hours.
        if (age / 1000L >= 2592000L) {
            return (age / 1000L / 2592000L) + " "
                + DurationConstants.months;
        }
        if (age / 1000L >= 604800L)
            return (age / 1000L / 604800L) + " "
                + DurationConstants.weeks;
        if (age / 1000L >= 86400L)
            return (age / 1000L / 86400L) + " "
                + DurationConstants.days;
        if (age / 1000L >= 3600L)
            return (age / 1000L / 3600L) + " "
                + DurationConstants.hours;
        if (age / 1000L >= 60L)
            return (age / 1000L / 60L) + " "
                + DurationConstants.minutes;
        // Ages under 60 seconds give an empty string.
        return "";
    }

    static {
        // _ti and itemData must be decoded before buildItems runs; class initialization finishes
        // this block before any constructor reads item.
        _ti = _decode(new byte[] {});
        itemData = _decode(new byte[] {
            -75, 79, -59, 0, -115, 125, 38, -121, -94, 100,
            14, -39, -25, 4, 79, -41, 101, -97, 53, -56,
            -67, 45, 118, -1, -14, 84, -34, 26, 23, -44,
            127, -104, 21, -17, 101, -5, 109, -35, -122, 40,
            -62, 4, -82, 96, 71, -28, -81, 108, -59, 63,
            85, -81, 29, -115, -42, 7, 18, -12, 126, -75,
            119, -76, -33, 50, -11, 15, -123, 85, -51, -67,
            -26, 82, 98, -92, 78, -114, -89, 68, 15, 6,
            -91, 95, -11, -7, -3, 109, 54, -82, -78, -108,
            30, -41, -41, 20, 63, -61, 85, -81, 37, 98,
            -57, 29, 70, -28, -103, 68, -18, 55, 42, 36,
            111, -66, 38, -1, 21, -16, -125, -51, -106, -44,
            -52, 52, -66, 103, 51, -12, -97, 110, -20, -49,
            69, -128, -22, -3, -90, 4, 6, -28, -114, 87,
            71, -124, -49, 94, 61, 31, -75, 80, -13, -83,
            -10, 116, -74, -44, 94, -121, 98, 17, -72, 67,
            -44, -88, -92, 35, -82, 93, 6, -92, 28, 31,
            -22, 21 });
        buildItems();
    }
}
