/*
 * Holds one game task: a shared ItemDef, an optional list of PageLabel entries, a kind code, a
 * position and a timestamp. Nearly every predicate compares kind, item.tier or item.slot against
 * entries of the static int table, and it returns the boolean formed by testing table entry 0 or
 * entry 1 against zero. The table is built once in the static initializer: a byte array is decoded
 * to a string, and that string is packed into ints four chars at a time. copy() and shiftTo()
 * produce independent label lists, so a shifted task can change its label indexes while the source
 * task stays unchanged. formatDate() and formatElapsed() render timestamp as text.
 */
package game16;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Task {
    public Image icon;
    public int weight;
    public ItemDef item;
    /**
     * Holds PageLabel objects, since every loop casts each element to PageLabel. It may be null,
     * and each method that reads it checks for null first and then treats it as empty.
     */
    public SafeVector entries;
    public int order;
    /**
     * Only copy() reads cursor and extra, and only to carry them over to the duplicate.
     */
    private int cursor;
    public int sequence;
    public int depth;
    public int position;
    public long timestamp;
    public boolean copied;
    public boolean done;
    public long lastRun;
    public int limit;
    public int priority;
    public long sequenceStamp;
    private int extra;
    public int rank;
    public boolean enabled;
    public int kind;
    public Animation2 anim;
    public int repeatCount;
    public boolean flagged;
    public int version;
    public boolean verbose;
    public int group;
    public long deadline;
    public int lastIndex;

    private static int sentinel;
    /**
     * Filled by initConstants(). Every kind and tier comparison and every boolean result below
     * reads from it, so no method can give a meaningful answer before the static initializer has
     * finished.
     */
    private static int[] constants;
    private static String zoneId;
    private static String encodedConstants;

    static {
        // The order matters: initStrings() assigns encodedConstants, and initConstants() calls
        // length() on it, so swapping the two calls would dereference a null string.
        initStrings();
        initConstants();
    }

    /**
     * The constructor leaves item and entries null. A caller must set item before calling any
     * method that reads item.tier or item.slot, or that call throws NullPointerException.
     */
    public Task() {
        this.verbose = constants[0] != 0;
        this.done = constants[0] != 0;
        this.lastRun = 0L;
        this.sequenceStamp = 0L;
        this.enabled = constants[0] != 0;
        this.lastIndex = constants[0];
        this.deadline = 0L;
    }

    public final boolean isPending() {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        return this.kind == constants[34] ? constants[1] != 0 : constants[0] != 0;
    }

    public final boolean isActive() {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        // Any kind that isUrgent() accepts gives the entry-1 result at once. Otherwise the entry-0
        // result comes back only when the kind is none of paused, retired, pending or archived,
        // and any one of those four gives the entry-1 result.
        if (this.isUrgent()) {
            return constants[1] != 0;
        } else {
            return !this.isPaused() && !this.isRetired() && !this.isPending() && !this.isArchived() ? constants[0] != 0 : constants[1] != 0;
        }
    }

    public final boolean isClosed() {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        return this.kind != constants[3] && this.kind != constants[5] ? constants[0] != 0 : constants[1] != 0;
    }

    public final int findValue() {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        // Returns the index of the first label whose page type equals entry 38. If no label
        // matches, or the list is null, it returns entry 39.
        if (this.entries != null) {
            for(int i = constants[0]; i < this.entries.size(); ++i) {
                if (((PageLabel)this.entries.elementAt(i)).page.typeId == constants[38]) {
                    return ((PageLabel)this.entries.elementAt(i)).index;
                }
            }
        }

        return constants[39];
    }

    public final void clearTimestamp() {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        // The timestamp is zeroed only when item.tier lies outside the inclusive range that
        // isInRange() tests. After that, both formatting methods report noTime.
        if (!this.isInRange()) {
            this.timestamp = 0L;
        }

    }

    public final boolean isAtLevel() {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        // Compares the band that getLevel() derives from item.slot with the stored position.
        return this.getLevel() == this.position ? constants[1] != 0 : constants[0] != 0;
    }

    public final boolean isFinal() {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        return this.item.tier == constants[1] ? constants[1] != 0 : constants[0] != 0;
    }

    public final boolean isTerminal() {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        return this.item.tier != constants[23] && this.item.tier != constants[25] && this.item.tier != constants[3] && this.item.tier != constants[5] ? constants[0] != 0 : constants[1] != 0;
    }

    public final boolean hasMarker() {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        // Uses the same scan as findValue() but with entry 40, and it reports only whether a match
        // exists. Unlike hasEntry(), it does not skip null elements.
        if (this.entries != null) {
            for(int i = constants[0]; i < this.entries.size(); ++i) {
                if (((PageLabel)this.entries.elementAt(i)).page.typeId == constants[40]) {
                    return constants[1] != 0;
                }
            }
        }

        return constants[0] != 0;
    }

    public final Task copy() {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        Task result;
        (result = new Task()).item = this.item;
        int i;
        if (this.entries != null) {
            result.entries = new SafeVector();

            for(i = constants[0]; i < this.entries.size(); ++i) {
                PageLabel label;
                (label = new PageLabel()).page = ((PageLabel)this.entries.elementAt(i)).page;
                label.index = ((PageLabel)this.entries.elementAt(i)).index;
                result.entries.addElement(label);
            }
        }

        // Fields not listed here are not carried over: icon, anim, done, enabled, verbose,
        // lastRun, sequenceStamp, version, group, deadline and lastIndex keep the values the
        // constructor or Java defaults give them.
        result.order = this.order;
        result.cursor = this.cursor;
        result.sequence = this.sequence;
        result.depth = this.depth;
        result.timestamp = this.timestamp;
        result.copied = this.copied;
        result.repeatCount = this.repeatCount;
        result.position = this.position;
        result.priority = this.priority;
        result.rank = this.rank;
        result.limit = this.limit;
        result.extra = this.extra;
        result.weight = this.weight;
        result.kind = this.kind;
        result.flagged = this.flagged;
        return result;
    }

    public final boolean isUrgent() {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        // Eighteen table entries are tested. A kind matching any of them gives the entry-1 result,
        // and every other kind gives the entry-0 result.
        return this.kind != constants[15] && this.kind != constants[16] && this.kind != constants[17] && this.kind != constants[18] && this.kind != constants[19] && this.kind != constants[20] && this.kind != constants[21] && this.kind != constants[32] && this.kind != constants[33] && this.kind != constants[26] && this.kind != constants[22] && this.kind != constants[13] && this.kind != constants[14] && this.kind != constants[6] && this.kind != constants[29] && this.kind != constants[2] && this.kind != constants[4] && this.kind != constants[28] ? constants[0] != 0 : constants[1] != 0;
    }

    public final String formatDate() {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        // A zero or negative timestamp is treated as unset.
        if (this.timestamp <= 0L) {
            return StringConstants.noTime;
        } else {
            Calendar calendar;
            (calendar = Calendar.getInstance()).setTimeZone(TimeZone.getTimeZone(zoneId));
            calendar.setTime(new Date(this.timestamp));
            int hour = calendar.get(constants[8]);
            int minute = calendar.get(constants[9]);
            int day = calendar.get(constants[25]);
            int month = calendar.get(constants[29]);
            int year = calendar.get(constants[1]);
            // The output is day, slash, month plus entry 1, slash, year, a space, then hour
            // followed directly by minute and an apostrophe.
            return day + "/" + (month + constants[1]) + "/" + year + " " + hour + "" + minute + "'";
        }
    }

    public final boolean isRetired() {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        return this.kind == constants[12] ? constants[1] != 0 : constants[0] != 0;
    }

    public final boolean isLocked() {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        return this.item.tier != 0 && this.item.tier != constants[29] && this.item.tier != constants[30] && this.item.tier != constants[2] && this.item.tier != constants[4] ? constants[0] != 0 : constants[1] != 0;
    }

    public final String formatElapsed() {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        // age is computed before the unset check, but it is used only once that check passes. Each
        // bucket divides whole seconds, truncating. For example, 90,000,000 ms gives 90,000 s,
        // which is at least 86,400, so the result is "1" plus the days label. Months count as 30
        // days and weeks as 7 days. An age under 60 s, including a negative age from a future
        // timestamp, returns an empty string.
        long age = System.currentTimeMillis() - this.timestamp;
        if (this.timestamp <= 0L) {
            return StringConstants.noTime;
        } else if (age / 1000L >= 2592000L) {
            return age / 1000L / 2592000L + " " + StringConstants.monthsLabel;
        } else if (age / 1000L >= 604800L) {
            return age / 1000L / 604800L + " " + StringConstants.weeksLabel;
        } else if (age / 1000L >= 86400L) {
            return age / 1000L / 86400L + " " + StringConstants.daysLabel;
        } else if (age / 1000L >= 3600L) {
            return age / 1000L / 3600L + " " + StringConstants.hoursLabel;
        } else {
            return age / 1000L >= 60L ? age / 1000L / 60L + " " + StringConstants.minutesLabel : "";
        }
    }

    public final boolean hasEntry(int typeId) {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        if (this.entries != null) {
            for(int i = constants[0]; i < this.entries.size(); ++i) {
                PageLabel label;
                // Null elements are skipped, and the loop returns on the first label whose page
                // type equals typeId.
                if ((label = (PageLabel)this.entries.elementAt(i)) != null && label.page.typeId == typeId) {
                    return constants[1] != 0;
                }
            }
        }

        return constants[0] != 0;
    }

    public final int getLevel() {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        // Sorts item.slot into bands bounded by entries 15, 35, 36 and 37, each band holding from
        // its lower bound up to but not including its upper bound. A slot of zero or below, or at
        // or above entry 37, falls through to entry 22.
        if (this.item.slot > 0 && this.item.slot < constants[15]) {
            return constants[30];
        } else if (this.item.slot >= constants[15] && this.item.slot < constants[35]) {
            return constants[4];
        } else if (this.item.slot >= constants[35] && this.item.slot < constants[36]) {
            return constants[9];
        } else {
            return this.item.slot >= constants[36] && this.item.slot < constants[37] ? constants[11] : constants[22];
        }
    }

    public final boolean isArchived() {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        // Entry 28 also appears in the isUrgent() list, so an archived kind takes the urgent
        // branch in isActive() first.
        return this.kind == constants[28] ? constants[1] != 0 : constants[0] != 0;
    }

    // Decodes an encoded byte array; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        // The payload excludes the final two checksum bytes.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[0];

        int i;
        for(i = 0; i < length; ++i) {
            // Each payload byte is combined with a value derived from its index (i times 13) and
            // with two key bytes picked by index modulo 16. The final mask keeps the result in the
            // range 0 to 255.
            decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        i = 0;

        for(int j = 0; j < length; ++j) {
            // This is a rolling hash: multiply by 31, add the byte, and keep the low 16 bits
            // through the 0xFFFF mask.
            i = i * 31 + (decoded[j] & 255) & '\uffff';
        }

        // The stored checksum is read big-endian from the two trailing bytes.
        int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
        if (i != expected) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    public final boolean isPaused() {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        // This is true only when kind equals entry 11, the case isActive() groups with retired,
        // pending and archived.
        return this.kind == constants[11] ? constants[1] != 0 : constants[0] != 0;
    }

    public final boolean isQueued() {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        return this.item.tier == constants[28] ? constants[1] != 0 : constants[0] != 0;
    }

    // Packs every four chars of the decoded string into one int.
    private static void initConstants() {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        String encoded = encodedConstants;
        // Chars left over when the length is not a multiple of four are ignored. The first char of
        // each group becomes the top byte. For example, chars with codes 0, 0, 1 and 2 pack to
        // 258.
        int count = encodedConstants.length() / 4;
        constants = new int[count];

        for(int i = 0; i < count; ++i) {
            constants[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
        }

    }

    public final boolean isInRange() {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        // Both bounds are inclusive.
        return constants[26] <= this.item.tier && this.item.tier <= constants[27] ? constants[1] != 0 : constants[0] != 0;
    }

    public final Task shiftTo(int target) {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        Task shifted;
        (shifted = this.copy()).copied = constants[1] != 0;
        // target is turned into the distance from the current position
        if ((target = target - shifted.position) == 0) {
            return shifted;
        } else {
            // The distance plus the old position equals the requested target, so position becomes
            // target.
            shifted.position = target + shifted.position;
            if (shifted.entries != null) {
                // Each label index moves by the distance times a step chosen by page type: types
                // at entries 2–3 use entry 12, entries 4–6 use entry 7, entries 7–15 use entry 25,
                // entries 16–21 use entry 24, and entry 22 uses entry 23. Any other type stays
                // put. For example, position 3 and target 5 give a distance of 2, so an entry-22
                // label gains 2 times entry 23.
                for(int i = constants[0]; i < shifted.entries.size(); ++i) {
                    PageLabel label;
                    if ((label = (PageLabel)shifted.entries.elementAt(i)).page.typeId == constants[2] || label.page.typeId == constants[3]) {
                        label.index += target * constants[12];
                    } else if (label.page.typeId == constants[4] || label.page.typeId == constants[5] || label.page.typeId == constants[6]) {
                        label.index += target * constants[7];
                    } else if (label.page.typeId == constants[7] || label.page.typeId == constants[8] || label.page.typeId == constants[9] || label.page.typeId == constants[10] || label.page.typeId == constants[11] || label.page.typeId == constants[12] || label.page.typeId == constants[13] || label.page.typeId == constants[14] || label.page.typeId == constants[15]) {
                        label.index += target * constants[25];
                    } else if (label.page.typeId == constants[16] || label.page.typeId == constants[17] || label.page.typeId == constants[18] || label.page.typeId == constants[19] || label.page.typeId == constants[20] || label.page.typeId == constants[21]) {
                        label.index += target * constants[24];
                    } else if (label.page.typeId == constants[22]) {
                        label.index += target * constants[23];
                    }
                }
            }

            return shifted;
        }
    }

    public final boolean isSuspended() {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        // The entry-1 result is given for kinds equal to entries 25, 23, 30 or 31.
        return this.kind != constants[25] && this.kind != constants[23] && this.kind != constants[30] && this.kind != constants[31] ? constants[0] != 0 : constants[1] != 0;
    }

    public final boolean isEarly() {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        // This is true for tiers from zero through entry 12, inclusive at both ends.
        return this.item.tier >= 0 && this.item.tier <= constants[12] ? constants[1] != 0 : constants[0] != 0;
    }

    private static void initStrings() {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        zoneId = decodeString(new byte[]{});

        // Of the 172 bytes, 170 are payload and the last two are the checksum that decodeString()
        // verifies.
        byte[] encoded = new byte[172];
        encoded[0]=-75; encoded[1]=79; encoded[2]=-59; encoded[4]=-115; encoded[5]=125; encoded[6]=38; encoded[7]=-121; encoded[8]=-94; encoded[9]=100; encoded[10]=14; encoded[11]=-39; encoded[12]=-25; encoded[13]=4; encoded[14]=79; encoded[15]=-41; encoded[16]=101; encoded[17]=-97; encoded[18]=53; encoded[19]=-56; encoded[20]=-67; encoded[21]=45; encoded[22]=118; encoded[23]=-1; encoded[24]=-14; encoded[25]=84; encoded[26]=-34; encoded[27]=26; encoded[28]=23; encoded[29]=-44; encoded[30]=127; encoded[31]=-104; encoded[32]=21; encoded[33]=-17; encoded[34]=101; encoded[35]=-5; encoded[36]=109; encoded[37]=-35; encoded[38]=-122; encoded[39]=40; encoded[40]=-62; encoded[41]=4; encoded[42]=-82; encoded[43]=96; encoded[44]=71; encoded[45]=-28; encoded[46]=-81;
        encoded[47]=108; encoded[48]=-59; encoded[49]=63; encoded[50]=85; encoded[51]=-81; encoded[52]=29; encoded[53]=-115; encoded[54]=-42; encoded[55]=7; encoded[56]=18; encoded[57]=-12; encoded[58]=126; encoded[59]=-75; encoded[60]=119; encoded[61]=-76; encoded[62]=-33; encoded[63]=50; encoded[64]=-11; encoded[65]=15; encoded[66]=-123; encoded[67]=85; encoded[68]=-51; encoded[69]=-67; encoded[70]=-26; encoded[71]=82; encoded[72]=98; encoded[73]=-92; encoded[74]=78; encoded[75]=-114; encoded[76]=-89; encoded[77]=68; encoded[78]=15; encoded[79]=6; encoded[80]=-91; encoded[81]=95; encoded[82]=-11; encoded[83]=-7; encoded[84]=-3;
        encoded[85]=109; encoded[86]=54; encoded[87]=-82; encoded[88]=-78; encoded[89]=-108; encoded[90]=30; encoded[91]=-41; encoded[92]=-41; encoded[93]=20; encoded[94]=63; encoded[95]=-61; encoded[96]=85; encoded[97]=-81; encoded[98]=37; encoded[99]=98; encoded[100]=-57; encoded[101]=29; encoded[102]=70; encoded[103]=-28; encoded[104]=-103; encoded[105]=68; encoded[106]=-18; encoded[107]=55; encoded[108]=42; encoded[109]=36; encoded[110]=111; encoded[111]=-66; encoded[112]=38; encoded[113]=-1; encoded[114]=21; encoded[115]=-16; encoded[116]=-125; encoded[117]=-51; encoded[118]=-106; encoded[119]=-44; encoded[120]=-52; encoded[121]=52; encoded[122]=-66; encoded[123]=103; encoded[124]=51;
        encoded[125]=-12; encoded[126]=-97; encoded[127]=110; encoded[128]=-20; encoded[129]=-49; encoded[130]=69; encoded[131]=-128; encoded[132]=-22; encoded[133]=-3; encoded[134]=-90; encoded[135]=4; encoded[136]=6; encoded[137]=-28; encoded[138]=-114; encoded[139]=87; encoded[140]=71; encoded[141]=-124; encoded[142]=-49; encoded[143]=94; encoded[144]=61; encoded[145]=31; encoded[146]=-75; encoded[147]=80; encoded[148]=-13; encoded[149]=-83; encoded[150]=-10; encoded[151]=116; encoded[152]=-74; encoded[153]=-44; encoded[154]=94; encoded[155]=-121; encoded[156]=98; encoded[157]=17; encoded[158]=-72; encoded[159]=67; encoded[160]=-44; encoded[161]=-88; encoded[162]=-92; encoded[163]=35; encoded[164]=-82; encoded[165]=93;
        encoded[166]=6; encoded[167]=-92; encoded[168]=28; encoded[169]=31; encoded[170]=-22; encoded[171]=21;
        // initConstants() packs this string into the table, one int per four chars.
        encodedConstants = decodeString(encoded);
    }

    public final int countEntries(int groupId) {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        // Counts the labels whose page.groupId equals groupId, skipping null elements. It returns
        // the starting count when entries is null.
        int count = constants[0];
        int i;
        if (this.entries != null) {
            for(i = constants[0]; i < this.entries.size(); ++i) {
                PageLabel label;
                if ((label = (PageLabel)this.entries.elementAt(i)) != null && label.page.groupId == groupId) {
                    ++count;
                }
            }
        }

        return count;
    }
}
