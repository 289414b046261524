/*
 * Holds one item's per-instance state: a shared definition, a list of LevelDisplay entries,
 * position and stack counters, a status code and timestamps. It answers classification questions
 * about that state. Every constant the methods compare against, and every boolean they return, is
 * read from a static int table. That table is built once at class load, when a byte array is
 * decoded into a string and each four chars of it are packed into one int. The predicates test
 * status, info.level or info.rarity against table slots, shiftTo and copy build independent copies
 * whose entry values can be shifted when the row changes, and the two format methods turn
 * timestampMillis into text.
 */
package game8;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class ItemState {

    /**
     * Shared definition that supplies level and rarity. copy() passes on the reference, not a
     * duplicate, and the level and rarity checks read it without a null test, so it must be set
     * before they run.
     */
    public ItemDef2 info;
    public Image icon;
    /**
     * List of LevelDisplay objects, possibly null; every scan below tests for null before
     * iterating.
     */
    public ObjectList entries;
    public int colIndex;
    /**
     * Read nowhere in the shown methods except copy(), which carries it over.
     */
    private int baseSlot;
    public int maxStack;

    public int slotIndex;
    public long timestampMillis;
    public int stackCount;
    public int row;

    public boolean flagEp;
    public int kind;
    public int slot;
    public int rowIndex;
    private int extra;
    public int counter;
    public int status;
    /**
     * Set from table slot 0 while each instance is built, which works because the static block has
     * already filled numTable; copy() does not carry it over.
     */
    public boolean flagEq = numTable[0] != 0;
    public boolean flagEr;
    public boolean flagEt;

    public Animation2 board;
    public int lastSeq;
    public long startMillis;
    public long lastMillis;
    public long expireMillis;
    public int rank;
    public boolean flagEs;
    public int anchor;


    private static String tableData;
    private static int[] numTable;

    static {
        initData();
        initNumTable();
    }

    private static String timeZoneId;

    private static void initData() {
        timeZoneId = decodeString(new byte[]{});
        // initNumTable reads this string in groups of four chars, so any chars past the last full
        // group are dropped.
        tableData = decodeString(new byte[]{
                (byte)0xB5, (byte)0x4F, (byte)0xC5, (byte)0x00, 
                (byte)0x8D, (byte)0x7D, (byte)0x26, (byte)0x87, 
                (byte)0xA2, (byte)0x64, (byte)0x0E, (byte)0xD9, 
                (byte)0xE7, (byte)0x04, (byte)0x4F, (byte)0xD7, 
                (byte)0x65, (byte)0x9F, (byte)0x35, (byte)0xC8, 
                (byte)0xBD, (byte)0x2D, (byte)0x76, (byte)0xFF, 
                (byte)0xF2, (byte)0x54, (byte)0xDE, (byte)0x1A, 
                (byte)0x17, (byte)0xD4, (byte)0x7F, (byte)0x98, 
                (byte)0x15, (byte)0xEF, (byte)0x65, (byte)0xFB, 
                (byte)0x6D, (byte)0xDD, (byte)0x86, (byte)0x28, 
                (byte)0xC2, (byte)0x04, (byte)0xAE, (byte)0x60, 
                (byte)0x47, (byte)0xE4, (byte)0xAF, (byte)0x6C, 
                (byte)0xC5, (byte)0x3F, (byte)0x55, (byte)0xAF, 
                (byte)0x1D, (byte)0x8D, (byte)0xD6, (byte)0x07, 
                (byte)0x12, (byte)0xF4, (byte)0x7E, (byte)0xB5, 
                (byte)0x77, (byte)0xB4, (byte)0xDF, (byte)0x32, 
                (byte)0xF5, (byte)0x0F, (byte)0x85, (byte)0x55, 
                (byte)0xCD, (byte)0xBD, (byte)0xE6, (byte)0x52, 
                (byte)0x62, (byte)0xA4, (byte)0x4E, (byte)0x8E, 
                (byte)0xA7, (byte)0x44, (byte)0x0F, (byte)0x06, 
                (byte)0xA5, (byte)0x5F, (byte)0xF5, (byte)0xF9, 
                (byte)0xFD, (byte)0x6D, (byte)0x36, (byte)0xAE, 
                (byte)0xB2, (byte)0x94, (byte)0x1E, (byte)0xD7, 
                (byte)0xD7, (byte)0x14, (byte)0x3F, (byte)0xC3, 
                (byte)0x55, (byte)0xAF, (byte)0x25, (byte)0x62, 
                (byte)0xC7, (byte)0x1D, (byte)0x46, (byte)0xE4, 
                (byte)0x99, (byte)0x44, (byte)0xEE, (byte)0x37, 
                (byte)0x2A, (byte)0x24, (byte)0x6F, (byte)0xBE, 
                (byte)0x26, (byte)0xFF, (byte)0x15, (byte)0xF0, 
                (byte)0x83, (byte)0xCD, (byte)0x96, (byte)0xD4, 
                (byte)0xCC, (byte)0x34, (byte)0xBE, (byte)0x67, 
                (byte)0x33, (byte)0xF4, (byte)0x9F, (byte)0x6E, 
                (byte)0xEC, (byte)0xCF, (byte)0x45, (byte)0x80, 
                (byte)0xEA, (byte)0xFD, (byte)0xA6, (byte)0x04, 
                (byte)0x06, (byte)0xE4, (byte)0x8E, (byte)0x57, 
                (byte)0x47, (byte)0x84, (byte)0xCF, (byte)0x5E, 
                (byte)0x3D, (byte)0x1F, (byte)0xB5, (byte)0x50, 
                (byte)0xF3, (byte)0xAD, (byte)0xF6, (byte)0x74, 
                (byte)0xB6, (byte)0xD4, (byte)0x5E, (byte)0x87, 
                (byte)0x62, (byte)0x11, (byte)0xB8, (byte)0x43, 
                (byte)0xD4, (byte)0xA8, (byte)0xA4, (byte)0x23, 
                (byte)0xAE, (byte)0x5D, (byte)0x06, (byte)0xA4, 
                (byte)0x1C, (byte)0x1F, (byte)0xEA, (byte)0x15
        });
    }

    /**
     * Resets the three time fields and lastSeq and sets two flags from table slot 0; every other
     * field keeps its Java default until the caller or copy() sets it.
     */
    public ItemState() {
        flagEr = numTable[0] != 0;
        expireMillis = 0L;
        lastMillis = 0L;
        flagEt = numTable[0] != 0;
        lastSeq = numTable[0];
        startMillis = 0L;
    }

    /**
     * Compares status with table slot 34 alone; hasAnySpecialStatus relies on it.
     */
    public final boolean isValue32() {
        if (status == numTable[34]) {
            return numTable[1] != 0;
        }
        return numTable[0] != 0;
    }

    public final boolean isSpecialStatus() {

        // Checks status against eighteen table slots and returns the slot-1 flag on any match,
        // else the slot-0 flag.
        if (status != numTable[15] &&
                status != numTable[16] &&
                status != numTable[17] &&
                status != numTable[18] &&
                status != numTable[19] &&
                status != numTable[20] &&
                status != numTable[21] &&
                status != numTable[32] &&
                status != numTable[33] &&
                status != numTable[26] &&
                status != numTable[22] &&
                status != numTable[13] &&
                status != numTable[14] &&
                status != numTable[6] &&
                status != numTable[29] &&
                status != numTable[2] &&
                status != numTable[4] &&
                status != numTable[28]) {
            return numTable[0] != 0;
        }
        return numTable[1] != 0;
    }

    /**
     * Widens isSpecialStatus with four single-slot status checks (slots 11, 12, 34 and 28); the
     * first one that matches returns the slot-1 flag.
     */
    public final boolean hasAnySpecialStatus() {
        if (isSpecialStatus()) {
            return numTable[1] != 0;
        }
        if (!isStatusEleven() && !isStatusTwelve() && !isValue32() && !isStatusTwentyEight()) {
            return numTable[0] != 0;
        }
        return numTable[1] != 0;
    }

    /**
     * Tests the definition's level, not this instance's status, against four slots; it throws if
     * info is null.
     */
    public final boolean isKindGroupA() {

        if (info.level == numTable[23] ||
                info.level == numTable[25] ||
                info.level == numTable[3] ||
                info.level == numTable[5]) {
            return numTable[1] != 0;
        }
        return numTable[0] != 0;
    }

    public final boolean isKindGroupB() {

        // Unlike the other level groups, this one also matches a literal level of 0, not only
        // table slots.
        if (info.level == 0 ||
                info.level == numTable[29] ||
                info.level == numTable[30] ||
                info.level == numTable[2] ||
                info.level == numTable[4]) {
            return numTable[1] != 0;
        }
        return numTable[0] != 0;
    }

    /**
     * Matches status against slots 3 and 5, the same two slots isKindGroupA checks against
     * info.level.
     */
    public final boolean isWaiting() {
        if (status == numTable[3] ||
                status == numTable[5]) {
            return numTable[1] != 0;
        }
        return numTable[0] != 0;
    }

    public final boolean isStatusEleven() {
        if (status == numTable[11]) {
            return numTable[1] != 0;
        }
        return numTable[0] != 0;
    }

    public final boolean isStatusTwelve() {
        if (status == numTable[12]) {
            return numTable[1] != 0;
        }
        return numTable[0] != 0;
    }

    /**
     * Same pattern as isKindGroupA, but it tests this instance's status against slots 25, 23, 30
     * and 31.
     */
    public final boolean isStatusGroup() {
        if (status == numTable[25] ||
                status == numTable[23] ||
                status == numTable[30] ||
                status == numTable[31]) {
            return numTable[1] != 0;
        }
        return numTable[0] != 0;
    }

    public final boolean isStatusTwentyEight() {
        if (status == numTable[28]) {
            return numTable[1] != 0;
        }
        return numTable[0] != 0;
    }

    public final boolean isKindOne() {
        if (info.level == numTable[1]) {
            return numTable[1] != 0;
        }
        return numTable[0] != 0;
    }

    public final boolean isKindGroupC() {
        if (info.level == numTable[28]) {
            return numTable[1] != 0;
        }
        return numTable[0] != 0;
    }

    /**
     * Maps info.rarity into half-open bands [lo, hi) whose bounds sit in slots 15, 35, 36 and 37,
     * and returns a tier value from another slot for each band. A rarity of 0 or below fails the
     * first test's "> 0" and every later lower bound, so it falls through to the slot-22 result,
     * as does any rarity at or above the slot-37 bound.
     */
    public final int tierForWeight() {

        if (info.rarity > 0 && info.rarity < numTable[15]) {
            return numTable[30];
        }
        if (info.rarity >= numTable[15] && info.rarity < numTable[35]) {
            return numTable[4];
        }
        if (info.rarity >= numTable[35] && info.rarity < numTable[36]) {
            return numTable[9];
        }
        if (info.rarity >= numTable[36] && info.rarity < numTable[37]) {
            return numTable[11];
        }
        return numTable[22];
    }

    /**
     * Both bounds are inclusive: a level of exactly 0 or exactly the slot-12 value matches.
     */
    public final boolean isKindLowRange() {
        if (info.level >= 0 &&
                info.level <= numTable[12]) {
            return numTable[1] != 0;
        }
        return numTable[0] != 0;
    }

    /**
     * Inclusive range between slots 26 and 27; resetTimestamp uses it to decide whether to keep
     * the timestamp.
     */
    public final boolean isKindRange() {
        if (numTable[26] <= info.level &&
                info.level <= numTable[27]) {
            return numTable[1] != 0;
        }
        return numTable[0] != 0;
    }

    /**
     * Scans entries in order and stops at the first one whose display kind equals slot 40.
     */
    public final boolean hasKindForty() {
        if (entries != null) {
            for (int i = numTable[0]; i < entries.size(); i++) {
                if (((LevelDisplay) entries.elementAt(i)).display.kind ==
                        numTable[40]) {
                    return numTable[1] != 0;
                }
            }
        }
        return numTable[0] != 0;
    }

    /**
     * Unlike hasKindForty, it skips null elements in the list before reading their display.
     */
    public final boolean containsKind(int kind) {
        if (entries != null) {
            for (int i = numTable[0]; i < entries.size(); i++) {
                LevelDisplay level = (LevelDisplay) entries.elementAt(i);
                if (level != null && level.display.kind == kind) {
                    return numTable[1] != 0;
                }
            }
        }
        return numTable[0] != 0;
    }

    /**
     * Compares the tier computed from rarity with the row the item currently sits in, so a shiftTo
     * that changes row changes this answer.
     */
    public final boolean isInRow() {

        if (tierForWeight() == row) {
            return numTable[1] != 0;
        }

        return numTable[0] != 0;
    }

    /**
     * Counts entries whose display.category, not display.kind, equals the argument; null elements
     * and a null list count as zero.
     */
    public final int countKind(int kind) {
        int count = numTable[0];
        if (entries != null) {
            for (int i = numTable[0]; i < entries.size(); i++) {
                LevelDisplay level = (LevelDisplay) entries.elementAt(i);
                if (level != null && level.display.category == kind) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Works only on a copy, so this object stays unchanged. The copy gets the slot-1 flag in
     * flagEp even when the row does not change. Otherwise each entry's value moves by the row
     * difference times a multiplier picked by its display kind. For example, going from row 2 to
     * row 5 gives diff 3, so a first-group entry gains 3 times the slot-12 value; going back gives
     * diff -3 and takes the same amount away. Kinds that match no group keep their value.
     */
    public final ItemState shiftTo(int newRow) {

        ItemState copy = copy();
        copy.flagEp = numTable[1] != 0;

        // May be negative; the sign carries into every value adjustment below.
        int diff = newRow - copy.row;
        if (diff == 0) {
            return copy;
        }

        copy.row = newRow;
        // Only the copy's fresh LevelDisplay objects are changed, so entries of the source item
        // never see these additions.
        if (copy.entries != null) {
            for (int i = numTable[0]; i < copy.entries.size(); i++) {
                LevelDisplay level = (LevelDisplay) copy.entries.elementAt(i);

                if (level.display.kind == numTable[2] ||
                        level.display.kind == numTable[3]) {
                    level.value += diff * numTable[12];
                } else if (level.display.kind == numTable[4] ||
                        level.display.kind == numTable[5] ||
                        level.display.kind == numTable[6]) {
                    level.value += diff * numTable[7];
                } else if (level.display.kind == numTable[7] ||
                        level.display.kind == numTable[8] ||
                        level.display.kind == numTable[9] ||
                        level.display.kind == numTable[10] ||
                        level.display.kind == numTable[11] ||
                        level.display.kind == numTable[12] ||
                        level.display.kind == numTable[13] ||
                        level.display.kind == numTable[14] ||
                        level.display.kind == numTable[15]) {
                    level.value += diff * numTable[25];
                } else if (level.display.kind == numTable[16] ||
                        level.display.kind == numTable[17] ||
                        level.display.kind == numTable[18] ||
                        level.display.kind == numTable[19] ||
                        level.display.kind == numTable[20] ||
                        level.display.kind == numTable[21]) {
                    level.value += diff * numTable[24];
                } else if (level.display.kind  == numTable[22]) {
                    level.value += diff * numTable[23];
                }
            }
        }

        return copy;
    }

    /**
     * Shares info and each entry's display, but makes new LevelDisplay holders so later changes to
     * value stay in the copy. A null entries list stays null. icon, board, rank, anchor, lastSeq,
     * flagEq, flagEr, flagEt and the start, last and expire times are not carried over and keep
     * their constructor or default values.
     */
    public final ItemState copy() {

        ItemState copy = new ItemState();

        copy.info = info;

        if (entries != null) {
            copy.entries = new ObjectList();
            for (int i = numTable[0]; i < entries.size(); i++) {
                LevelDisplay level = (LevelDisplay) entries.elementAt(i);
                LevelDisplay newLevel = new LevelDisplay();
                newLevel.display = level.display;
                newLevel.value = level.value;
                copy.entries.addElement(newLevel);
            }
        }
        copy.colIndex = colIndex;
        copy.baseSlot = baseSlot;

        copy.maxStack = maxStack;

        copy.slotIndex = slotIndex;
        copy.timestampMillis = timestampMillis;
        copy.flagEp = flagEp;
        copy.stackCount = stackCount;
        copy.row = row;
        copy.kind = kind;
        copy.slot = slot;
        copy.rowIndex = rowIndex;

        copy.extra = extra;
        copy.counter = counter;

        copy.status = status;
        copy.flagEs = flagEs;

        return copy;
    }

    /**
     * A timestamp of zero or below yields Strings.noDate instead of a date.
     */
    public final String formatDate() {
        if (timestampMillis <= 0L) {
            return Strings.noDate;
        }

        Calendar cal = Calendar.getInstance();

        cal.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        cal.setTime(new Date(timestampMillis));

        // The calendar fields read here are picked by table slots. The result is day/month/year, a
        // space, hour and minute joined with no separator, and a trailing apostrophe.
        int h = cal.get(numTable[8]);
        int m = cal.get(numTable[9]);
        int day = cal.get(numTable[25]);
        int mes = cal.get(numTable[29]) + numTable[1];
        int any = cal.get(numTable[1]);
        String time = day + "/" + mes + "/" + any + " " + (h + "") + "" + (m + "") + "'";
        return time;
    }

    /**
     * Treats timestampMillis as an elapsed span and reports it in the largest unit it reaches, out
     * of 30-day months, 7-day weeks, days, hours and minutes, using integer division. For example,
     * 90,000,000 ms is 90,000 s: it is below a week but at least 86,400 s, so the result is "1 "
     * followed by Strings.days. Spans under 60 s give an empty string.
     */
    public final String formatRelativeAge() {
        if (timestampMillis <= 0L) {
            return Strings.noDate;
        }

        if (timestampMillis / 1000L >= 60L * 60L * 24L * 30L) {
            return (timestampMillis / 1000L / (60 * 60 * 24 * 30)) + " " + Strings.months;
        }

        if (timestampMillis / 1000L >= 60L * 60L * 24L * 7L) {
            return (timestampMillis / 1000L / (60 * 60 * 24 * 7)) + " " + Strings.weeks;
        }

        // The int constants here still give long arithmetic because timestampMillis is long; the
        // largest product, 2,592,000, fits in an int anyway.
        if (timestampMillis / 1000 >= 60 * 60 * 24) {
            return (timestampMillis / 1000 / (60 * 60 * 24)) + " " + Strings.days;
        }

        if (timestampMillis / 1000 >= 60 * 60) {
            return (timestampMillis / 1000 / (60 * 60)) + " " + Strings.hours;
        }

        if (timestampMillis / 1000 >= 60) {
            return (timestampMillis / 1000 / 60) + " " + Strings.minutes;
        }

        return "";
    }

    /**
     * Returns the value of the first entry whose display kind equals slot 38; a null list or no
     * match gives the slot-39 fallback.
     */
    public final int findValueOfKindMax() {
        if (entries != null) {
            for (int i = numTable[0]; i < entries.size(); i++) {
                if (((LevelDisplay) entries.elementAt(i)).display.kind ==
                        numTable[38]) {
                    return ((LevelDisplay) entries.elementAt(i)).value;
                }
            }
        }
        return numTable[39];
    }

    /**
     * Clears the timestamp unless info.level lies in the inclusive slot-26 to slot-27 range, so it
     * needs info set.
     */
    public final void resetTimestamp() {
        if (!isKindRange()) {
            timestampMillis = 0;
        }
    }

    // Packs every four chars of the decoded table into one int.
    private static void initNumTable() {

        String s = tableData;
        // Integer division drops a trailing partial group: a 10-char string gives two ints and
        // ignores the last two chars.
        int len = s.length() / 4;
        numTable = new int[len];

        for (int i = 0; i < len; i++) {

            // Each char fills its own 8-bit lane only while it is below 256; a larger char's high
            // bits are ORed into the lane of the char before it.
            int v = (s.charAt(i * 4) << 24) |
                    (s.charAt(i * 4 + 1) << 16) |
                    (s.charAt(i * 4 + 2) << 8) |
                    (s.charAt(i * 4 + 3));
            numTable[i] = v;
        }
    }

    // Decodes a UTF-8 string; the last two bytes carry a checksum of the decoded text.
    private static String decodeString(byte[] data) {
        // Byte i is XORed with i*13 and with key bytes, whose indexes are masked to 0 to 15 with &
        // 0xF, and the cast back to byte keeps only the low 8 bits.
        final int delta = 13, scale = 7;

        byte[] key = new byte[]{};

        // The last two input bytes hold the checksum and are not part of the message, so data must
        // hold at least two bytes.
        int msgLen = data.length - 2;
        byte[] msg = new byte[msgLen];

        for (int i = 0; i < msgLen; i++) {
            final int mask = (i * delta);
            msg[i] = (byte)((data[i] ^ mask ^ key[(i * scale + 3) & 0xF]) - key[i & 0xF]);
        }

        int sum = 0;
        // Rolling hash over the decoded bytes, kept to 16 bits: for bytes 0x41 and 0x42 it gives
        // 65, then 65*31 + 66 = 2081.
        for (int i = 0; i < msgLen; i++) sum = ((sum * 31) + (msg[i] & 0xFF)) & 0xFFFF;
        int expected = ((data[msgLen] & 0xFF) << 8) | (data[msgLen + 1] & 0xFF);
        // A checksum mismatch gives an empty string instead of throwing, so callers get "" for bad
        // input.
        if (sum != expected) return "";

        try {
            // A failure to convert from UTF-8 is also caught and turned into an empty string.
            return new String(msg, 0, msgLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
