/*
 * Holds one booking's state: numeric fields, timestamps, an optional list of PageLabel entries and
 * a shared ItemDef2 reference in info. The static initializer decodes byte tables into
 * constantsData and timeZoneId, then unpacks constantsData into the int table constants. Every
 * constructor, predicate and search reads that table, both for the values it compares against and
 * for the boolean it returns, so the table must be built before any instance exists. Predicates
 * classify the booking by type or by info.level and info.rank, searches walk entries by typeId or
 * groupId, copy and withStage build detached copies of the entry list, and formatDate and
 * formatElapsed render timeMillis.
 */
package game6;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Booking {
    public int weight;
    private int extra;
    public int stage;
    public int quantity;
    /**
     * May stay null; every loop over it checks for null first, and elements are cast to PageLabel,
     * so any other element type throws ClassCastException.
     */
    public SyncVector entries;
    public int tier;
    public boolean flagB;
    public Animation2 owner;
    private int penalty;
    public int type;
    public boolean enabled;
    public Image icon;
    public boolean flagC;
    public int cost;
    public boolean flagA;
    /**
     * Decoded text that initConstants reads four chars at a time; nothing else reads it after the
     * static initializer.
     */
    private static String constantsData;
    /**
     * Time zone ID applied to the Calendar in formatDate.
     */
    private static String timeZoneId;
    public int score;
    public long timeMillis;
    public long startMillis;
    public int level;
    public int count;
    public long lastTimeMillis;
    /**
     * Built once in the static initializer; an index past its length throws
     * ArrayIndexOutOfBoundsException in whichever member reads it.
     */
    private static int[] constants;
    public int rank;
    public int bonus;
    public ItemDef2 info;
    public int maxSlots;
    public int slots;
    public long endMillis;
    /**
     * Copied from the source by copy, then overwritten by withStage with constants[1] != 0.
     */
    public boolean copied;

    /**
     * Only the flags, count and the three millisecond fields are set here, all from constants[0]
     * or zero; info stays null until a caller assigns it, so predicates that read info.level or
     * info.rank throw NullPointerException before then.
     */
    public Booking() {
        enabled = constants[0] != 0;
        flagC = constants[0] != 0;
        endMillis = 0L;
        startMillis = 0L;
        flagA = constants[0] != 0;
        count = constants[0];
        lastTimeMillis = 0L;
    }

    public final boolean isPending() {
        if (type == constants[34]) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    /**
     * Short-circuit OR of five type tests, checked in the listed order; on any match it returns
     * constants[1] != 0, otherwise constants[0] != 0.
     */
    public final boolean isActive() {
        if (isSpecialType() || isSecondary() || isBetween()
                || isPending() || isReady()) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    public final boolean isClosed() {
        if (type == constants[3] || type == constants[5]) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    /**
     * Returns the page of the first entry whose info.typeId equals constants[38]; when entries is
     * null or nothing matches, constants[39] is returned instead. Unlike containsType, a null
     * element here throws NullPointerException.
     */
    public final int getBonusValue() {
        if (entries != null) {
            for (int loopIndex = constants[0]; loopIndex < entries.size();
                    loopIndex++) {
                if (((PageLabel) entries.elementAt(loopIndex)).info.typeId
                        == constants[38]) {
                    return ((PageLabel) entries.elementAt(loopIndex)).page;
                }
            }
        }
        return constants[39];
    }

    /**
     * Clears timeMillis only when info.level lies outside the inclusive isInRange bounds;
     * afterwards formatDate and formatElapsed both return StringTable.notSetText, because they
     * test timeMillis <= 0.
     */
    public final void resetTimestamp() {
        if (!isInRange()) {
            timeMillis = 0L;
        }
    }

    /**
     * Compares stage with the value getPhase derives from info.rank, so the answer changes with
     * info.rank even when stage is unchanged.
     */
    public final boolean isLastStage() {
        if (getPhase() == stage) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    public final boolean isFirstPhase() {
        if (info.level == constants[1]) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    public final boolean isFinalState() {
        if (info.level == constants[23] || info.level == constants[25]
                || info.level == constants[3] || info.level == constants[5]) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    /**
     * Scans entries for the first info.typeId equal to constants[40] and stops at the first hit.
     */
    public final boolean hasSpecialEntry() {
        if (entries != null) {
            for (int loopIndex = constants[0]; loopIndex < entries.size();
                    loopIndex++) {
                if (((PageLabel) entries.elementAt(loopIndex)).info.typeId
                        == constants[40]) {
                    return constants[1] != 0;
                }
            }
        }
        return constants[0] != 0;
    }

    /**
     * info is shared with the source, while the list and every PageLabel in it are new objects.
     * enabled, flagA, flagC, count, startMillis, endMillis and lastTimeMillis take constructor
     * values, and icon, owner, score and bonus keep Java defaults rather than the source's values.
     */
    public final Booking copy() {
        Booking copied;
        copied = new Booking();
        copied.info = info;
        if (entries != null) {
            copied.entries = new SyncVector();
            for (int loopIndex = constants[0]; loopIndex < entries.size();
                    loopIndex++) {
                PageLabel entry;
                entry = new PageLabel();
                // The copy shares the same info object, but page is an int copied by value, so
                // later page changes in withStage leave the source entry untouched.
                entry.info = ((PageLabel) entries.elementAt(loopIndex)).info;
                entry.page = ((PageLabel) entries.elementAt(loopIndex)).page;
                copied.entries.addElement(entry);
            }
        }
        copied.tier = tier;
        copied.extra = extra;
        copied.quantity = quantity;
        copied.weight = weight;
        copied.timeMillis = timeMillis;
        copied.copied = this.copied;
        copied.slots = slots;
        copied.stage = stage;
        copied.maxSlots = maxSlots;
        copied.cost = cost;
        copied.rank = rank;
        copied.penalty = penalty;
        copied.level = level;
        copied.type = type;
        copied.flagB = flagB;
        return copied;
    }

    /**
     * Matches type against eighteen table entries; constants[28], which isReady tests, is among
     * them.
     */
    public final boolean isSpecialType() {
        if (type == constants[15] || type == constants[16]
                || type == constants[17]
                || type == constants[18]
                || type == constants[19]
                || type == constants[20]
                || type == constants[21]
                || type == constants[32]
                || type == constants[33]
                || type == constants[26]
                || type == constants[22]
                || type == constants[13]
                || type == constants[14]
                || type == constants[6]
                || type == constants[29]
                || type == constants[2]
                || type == constants[4]
                || type == constants[28]) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    /**
     * Returns StringTable.notSetText for a zero or negative timeMillis; otherwise it reads five
     * Calendar fields and joins them as a/b/c followed by a space, then two values with nothing
     * between them, then an apostrophe.
     */
    public final String formatDate() {
        if (timeMillis <= 0L) {
            return StringTable.notSetText;
        }
        Calendar calendar;
        calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        calendar.setTime(new Date(timeMillis));
        // Calendar field numbers come from table entries rather than Calendar constants, so the
        // fields read depend entirely on the decoded table.
        int minute = calendar.get(constants[8]);
        int second = calendar.get(constants[9]);
        int year = calendar.get(constants[25]);
        // Calendar counts months from 0, so adding constants[1] shifts this value before it is
        // printed.
        int month = calendar.get(constants[29]) + constants[1];
        int hour = calendar.get(constants[1]);
        return year + "/" + month + "/" + hour + " " + minute + "" + second + "'";
    }

    public final boolean isBetween() {
        if (type == constants[12]) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    /**
     * Returns the constants[1] value when info.level is 0 or equals one of four table entries; the
     * branches are ordered opposite to the other predicates.
     */
    public final boolean isMinor() {
        if (info.level != 0 && info.level != constants[29]
                && info.level != constants[30]
                && info.level != constants[2]
                && info.level != constants[4]) {
            return constants[0] != 0;
        } else {
            return constants[1] != 0;
        }
    }

    /**
     * Converts the age to whole seconds, then picks the largest unit reached, with 30-day months
     * and 7-day weeks, truncating by integer division. For example, an age of 90,000,000 ms is
     * 90,000 s, which is below 604,800 but at least 86,400, giving 90000 / 86400 = 1 and "1 " +
     * daysText. Ages under a minute, including negative ones from a future timeMillis, give "".
     */
    public final String formatElapsed() {
        if (timeMillis <= 0L) {
            return StringTable.notSetText;
        }
        long age = System.currentTimeMillis() - timeMillis;
        if (age / 1000L >= 2592000L) {
            return age / 1000L / 2592000L + " " + StringTable.monthsText;
        } else if (age / 1000L >= 604800L) {
            return age / 1000L / 604800L + " " + StringTable.weeksText;
        } else if (age / 1000L >= 86400L) {
            return age / 1000L / 86400L + " " + StringTable.daysText;
        } else if (age / 1000L >= 3600L) {
            return age / 1000L / 3600L + " " + StringTable.hoursText;
        } else if (age / 1000L >= 60L) {
            return age / 1000L / 60L + " " + StringTable.minutesText;
        } else {
            return "";
        }
    }

    /**
     * The parameter shadows the type field. Null elements are skipped here, so this search
     * tolerates holes that getBonusValue and hasSpecialEntry do not.
     */
    public final boolean containsType(int type) {
        PageLabel entry;
        if (entries != null) {
            for (int loopIndex = constants[0]; loopIndex < entries.size();
                    loopIndex++) {
                entry = (PageLabel) entries.elementAt(loopIndex);
                if (entry != null && entry.info.typeId == type) {
                    return constants[1] != 0;
                }
            }
        }
        return constants[0] != 0;
    }

    /**
     * Maps info.rank into bands bounded by constants[15], constants[35], constants[36] and
     * constants[37], with each band half-open. A rank of zero or below fails the first test's rank
     * > 0 check and every later lower bound, so it falls through to constants[22], the same result
     * as a rank at or above constants[37].
     */
    public final int getPhase() {
        if (info.rank > 0 && info.rank < constants[15]) {
            return constants[30];
        } else if (info.rank >= constants[15]
                && info.rank < constants[35]) {
            return constants[4];
        } else if (info.rank >= constants[35]
                && info.rank < constants[36]) {
            return constants[9];
        } else if (info.rank >= constants[36]
                && info.rank < constants[37]) {
            return constants[11];
        } else {
            return constants[22];
        }
    }

    public final boolean isReady() {
        if (type == constants[28]) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    // The last two bytes of the input hold a checksum; a mismatch yields an empty string.
    private static String decodeString(byte[] data) {
        // For each output byte i it XORs the input with (13 * i) & 0xff and with the key byte at
        // (7 * i + 3) & 15, subtracts the key byte at i & 15, and keeps the low eight bits. The &
        // 15 masks mean only the first sixteen key bytes are read.
        int idx;
        byte[] cipher;

        cipher = new byte[]{

        };

        int len;
        byte[] state;

        len = data.length - 2;

        state = cipher;
        byte[] dest0;
        dest0 = new byte[len];
        for (idx = 0; idx < len; idx++) {
            dest0[idx] = ((byte) (((data[idx] & 0xff)
                    ^ (13 * idx & 0xff) ^ (state[(idx * 7 + 3) & 15] & 0xff))
                    - (state[idx & 15] & 0xff) & 0xff));
        }
        // Rolling hash: sum = sum * 31 + byte, kept to sixteen bits. For decoded bytes 1 and 2 the
        // sum is 1, then 1 * 31 + 2 = 33, so the trailer must be 0x00 0x21.
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = (sum * 31 + (dest0[i] & 0xff)) & 0xffff;
        }
        // The trailer is read big-endian: the first of the two bytes is the high byte.
        int cs = ((data[len] & 0xff) << 8) | (data[len + 1] & 0xff);
        if (sum != cs) {
            return "";
        }
        try {
            // A checksum match still returns "" if the bytes cannot be turned into a UTF-8 string.
            return new String(dest0, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final boolean isSecondary() {
        if (type == constants[11]) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    public final boolean isStarted() {
        if (info.level == constants[28]) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    /**
     * Packs every four chars into one int, big-endian, so chars 0, 0, 1, 2 give 1 << 8 | 2 = 258.
     * Chars left over after the last full group of four are ignored. Each char is shifted whole
     * and ORed, so a char above 0xFF would spill into the bits of its neighbour.
     */
    private static void initConstants() {
        String data;
        data = constantsData;
        int count = data.length() / 4;
        constants = new int[count];
        int pos = 0;
        for (int i = 0; i < count; i++) {
            constants[i] = (data.charAt(pos)) << 24
                    | (data.charAt(pos + 1)) << 16
                    | (data.charAt(pos + 2)) << 8
                    | (data.charAt(pos + 3));
            pos += 4;
        }
    }

    /**
     * Both bounds are inclusive: a level equal to constants[26] or to constants[27] counts as in
     * range.
     */
    public final boolean isInRange() {
        if (constants[26] <= info.level
                && info.level <= constants[27]) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    /**
     * Always works on a copy, so the receiver is never changed. If newStage equals the current
     * stage, the copy returns with only the copied flag set. Otherwise each entry's page moves by
     * d times a multiplier chosen by its typeId group. For example, going from stage 2 to stage 5
     * gives d = 3, and an entry whose typeId equals constants[2] gains 3 * constants[12]. Entries
     * matching no group keep their page.
     */
    public final Booking withStage(int newStage) {
        Booking booking;
        booking = copy();
        booking.copied = constants[1] != 0;
        int d = newStage - booking.stage;
        if (d == 0) {
            return booking;
        }
        booking.stage = newStage;
        if (booking.entries != null) {
            PageLabel item;
            for (int i = constants[0]; i < booking.entries.size(); i++) {
                item = (PageLabel) booking.entries.elementAt(i);
                // The groups are tested in order, so a typeId equal to entries in several groups
                // receives only the first group's multiplier.
                if (item.info.typeId == constants[2]
                        || item.info.typeId == constants[3]) {
                    item.page += d * constants[12];
                } else if (item.info.typeId == constants[4]
                        || item.info.typeId == constants[5]
                        || item.info.typeId == constants[6]) {
                    item.page += d * constants[7];
                } else if (item.info.typeId == constants[7]
                        || item.info.typeId == constants[8]
                        || item.info.typeId == constants[9]
                        || item.info.typeId == constants[10]
                        || item.info.typeId == constants[11]
                        || item.info.typeId == constants[12]
                        || item.info.typeId == constants[13]
                        || item.info.typeId == constants[14]
                        || item.info.typeId == constants[15]) {
                    item.page += d * constants[25];
                } else if (item.info.typeId == constants[16]
                        || item.info.typeId == constants[17]
                        || item.info.typeId == constants[18]
                        || item.info.typeId == constants[19]
                        || item.info.typeId == constants[20]
                        || item.info.typeId == constants[21]) {
                    item.page += d * constants[24];
                } else if (item.info.typeId == constants[22]) {
                    item.page += d * constants[23];
                }
            }
        }
        return booking;
    }

    /**
     * Tests type against four table entries; the first two, constants[25] and constants[23], are
     * also tested by isClosed and isFinalState.
     */
    public final boolean isQueued() {
        if (type == constants[25] || type == constants[23]
                || type == constants[30] || type == constants[31]) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    /**
     * Inclusive range from 0 up to constants[12]; negative levels take the constants[0] branch.
     */
    public final boolean isEarly() {
        if (info.level >= 0 && info.level <= constants[12]) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    /**
     * Each array is decoded by decodeString: the last two bytes are the checksum, so 172 bytes
     * yield 170 data bytes. Positions never assigned, such as index 3, hold 0 and take part in
     * both the decode and the checksum.
     */
    private static void initStrings() {
        byte[] unp;

        timeZoneId = decodeString(new byte[]{});

        unp = new byte[172];
        unp[0] = (byte) (0xB5);
        unp[1] = (byte) (0x4F);
        unp[2] = (byte) (0xC5);
        unp[4] = (byte) (0x8D);
        unp[5] = (byte) (0x7D);
        unp[6] = (byte) (0x26);
        unp[7] = (byte) (0x87);
        unp[8] = (byte) (0xA2);
        unp[9] = (byte) (0x64);
        unp[10] = (byte) (0x0E);
        unp[11] = (byte) (0xD9);
        unp[12] = (byte) (0xE7);
        unp[13] = (byte) (0x04);
        unp[14] = (byte) (0x4F);
        unp[15] = (byte) (0xD7);
        unp[16] = (byte) (0x65);
        unp[17] = (byte) (0x9F);
        unp[18] = (byte) (0x35);
        unp[19] = (byte) (0xC8);
        unp[20] = (byte) (0xBD);
        unp[21] = (byte) (0x2D);
        unp[22] = (byte) (0x76);
        unp[23] = (byte) (0xFF);
        unp[24] = (byte) (0xF2);
        unp[25] = (byte) (0x54);
        unp[26] = (byte) (0xDE);
        unp[27] = (byte) (0x1A);
        unp[28] = (byte) (0x17);
        unp[29] = (byte) (0xD4);
        unp[30] = (byte) (0x7F);
        unp[31] = (byte) (0x98);
        unp[32] = (byte) (0x15);
        unp[33] = (byte) (0xEF);
        unp[34] = (byte) (0x65);
        unp[35] = (byte) (0xFB);
        unp[36] = (byte) (0x6D);
        unp[37] = (byte) (0xDD);
        unp[38] = (byte) (0x86);
        unp[39] = (byte) (0x28);
        unp[40] = (byte) (0xC2);
        unp[41] = (byte) (0x04);
        unp[42] = (byte) (0xAE);
        unp[43] = (byte) (0x60);
        unp[44] = (byte) (0x47);
        unp[45] = (byte) (0xE4);
        unp[46] = (byte) (0xAF);
        unp[47] = (byte) (0x6C);
        unp[48] = (byte) (0xC5);
        unp[49] = (byte) (0x3F);
        unp[50] = (byte) (0x55);
        unp[51] = (byte) (0xAF);
        unp[52] = (byte) (0x1D);
        unp[53] = (byte) (0x8D);
        unp[54] = (byte) (0xD6);
        unp[55] = (byte) (0x07);
        unp[56] = (byte) (0x12);
        unp[57] = (byte) (0xF4);
        unp[58] = (byte) (0x7E);
        unp[59] = (byte) (0xB5);
        unp[60] = (byte) (0x77);
        unp[61] = (byte) (0xB4);
        unp[62] = (byte) (0xDF);
        unp[63] = (byte) (0x32);
        unp[64] = (byte) (0xF5);
        unp[65] = (byte) (0x0F);
        unp[66] = (byte) (0x85);
        unp[67] = (byte) (0x55);
        unp[68] = (byte) (0xCD);
        unp[69] = (byte) (0xBD);
        unp[70] = (byte) (0xE6);
        unp[71] = (byte) (0x52);
        unp[72] = (byte) (0x62);
        unp[73] = (byte) (0xA4);
        unp[74] = (byte) (0x4E);
        unp[75] = (byte) (0x8E);
        unp[76] = (byte) (0xA7);
        unp[77] = (byte) (0x44);
        unp[78] = (byte) (0x0F);
        unp[79] = (byte) (0x06);
        unp[80] = (byte) (0xA5);
        unp[81] = (byte) (0x5F);
        unp[82] = (byte) (0xF5);
        unp[83] = (byte) (0xF9);
        unp[84] = (byte) (0xFD);
        unp[85] = (byte) (0x6D);
        unp[86] = (byte) (0x36);
        unp[87] = (byte) (0xAE);
        unp[88] = (byte) (0xB2);
        unp[89] = (byte) (0x94);
        unp[90] = (byte) (0x1E);
        unp[91] = (byte) (0xD7);
        unp[92] = (byte) (0xD7);
        unp[93] = (byte) (0x14);
        unp[94] = (byte) (0x3F);
        unp[95] = (byte) (0xC3);
        unp[96] = (byte) (0x55);
        unp[97] = (byte) (0xAF);
        unp[98] = (byte) (0x25);
        unp[99] = (byte) (0x62);
        unp[100] = (byte) (0xC7);
        unp[101] = (byte) (0x1D);
        unp[102] = (byte) (0x46);
        unp[103] = (byte) (0xE4);
        unp[104] = (byte) (0x99);
        unp[105] = (byte) (0x44);
        unp[106] = (byte) (0xEE);
        unp[107] = (byte) (0x37);
        unp[108] = (byte) (0x2A);
        unp[109] = (byte) (0x24);
        unp[110] = (byte) (0x6F);
        unp[111] = (byte) (0xBE);
        unp[112] = (byte) (0x26);
        unp[113] = (byte) (0xFF);
        unp[114] = (byte) (0x15);
        unp[115] = (byte) (0xF0);
        unp[116] = (byte) (0x83);
        unp[117] = (byte) (0xCD);
        unp[118] = (byte) (0x96);
        unp[119] = (byte) (0xD4);
        unp[120] = (byte) (0xCC);
        unp[121] = (byte) (0x34);
        unp[122] = (byte) (0xBE);
        unp[123] = (byte) (0x67);
        unp[124] = (byte) (0x33);
        unp[125] = (byte) (0xF4);
        unp[126] = (byte) (0x9F);
        unp[127] = (byte) (0x6E);
        unp[128] = (byte) (0xEC);
        unp[129] = (byte) (0xCF);
        unp[130] = (byte) (0x45);
        unp[131] = (byte) (0x80);
        unp[132] = (byte) (0xEA);
        unp[133] = (byte) (0xFD);
        unp[134] = (byte) (0xA6);
        unp[135] = (byte) (0x04);
        unp[136] = (byte) (0x06);
        unp[137] = (byte) (0xE4);
        unp[138] = (byte) (0x8E);
        unp[139] = (byte) (0x57);
        unp[140] = (byte) (0x47);
        unp[141] = (byte) (0x84);
        unp[142] = (byte) (0xCF);
        unp[143] = (byte) (0x5E);
        unp[144] = (byte) (0x3D);
        unp[145] = (byte) (0x1F);
        unp[146] = (byte) (0xB5);
        unp[147] = (byte) (0x50);
        unp[148] = (byte) (0xF3);
        unp[149] = (byte) (0xAD);
        unp[150] = (byte) (0xF6);
        unp[151] = (byte) (0x74);
        unp[152] = (byte) (0xB6);
        unp[153] = (byte) (0xD4);
        unp[154] = (byte) (0x5E);
        unp[155] = (byte) (0x87);
        unp[156] = (byte) (0x62);
        unp[157] = (byte) (0x11);
        unp[158] = (byte) (0xB8);
        unp[159] = (byte) (0x43);
        unp[160] = (byte) (0xD4);
        unp[161] = (byte) (0xA8);
        unp[162] = (byte) (0xA4);
        unp[163] = (byte) (0x23);
        unp[164] = (byte) (0xAE);
        unp[165] = (byte) (0x5D);
        unp[166] = (byte) (0x06);
        unp[167] = (byte) (0xA4);
        unp[168] = (byte) (0x1C);
        unp[169] = (byte) (0x1F);
        unp[170] = (byte) (0xEA);
        unp[171] = (byte) (0x15);

        constantsData = decodeString(unp);
    }

    /**
     * Compares groupId, not typeId as containsType does, and counts every match instead of
     * stopping at the first. The local count shadows the field of the same name, and null elements
     * are skipped.
     */
    public final int countType(int type) {
        PageLabel entry;
        int count;
        count = constants[0];
        if (entries != null) {
            for (int loopIndex = constants[0]; loopIndex < entries.size();
                    loopIndex++) {
                entry = (PageLabel) entries.elementAt(loopIndex);
                if (entry != null && entry.info.groupId == type) {
                    count++;
                }
            }
        }
        return count;
    }

    static {
        // Order matters: initConstants reads constantsData, which initStrings sets, and the
        // constructor and every predicate need constants, so both steps must finish before any
        // instance is built.
        initStrings();
        initConstants();
    }
}
