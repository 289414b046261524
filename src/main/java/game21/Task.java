/*
 * Holds one game task record and answers questions about it by comparing its phase, its status
 * tier and category, and its LevelInfo entries against slots of a static int table. That table,
 * numberPool, is unpacked in the static initializer from a string that initStrings decodes, and
 * nearly every method and field initializer reads it. copy and withLevel build new Task instances
 * with their own LevelInfo objects, so changing a copy leaves the source unchanged. formatDate and
 * formatAge render timestampMillis, and clearTimestamp can zero it.
 */
package game21;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Task {

    public long startMillis;
    public long endMillis;
    /**
     * Vector of LevelInfo objects; may be null, and every method that walks it checks for null
     * first.
     */
    public SyncVector entries;
    /**
     * A value of zero or less means no timestamp, and both formatters then return
     * StringTable.notAvailable.
     */
    public long timestampMillis;
    public long elapsed;
    public Image icon;
    public int index;
    public int score;
    public int depth;
    public int rank;
    public int priority;
    public int weight;
    /**
     * Must be set before any tier- or category-based predicate is called; the constructor leaves
     * it null, so those calls throw NullPointerException until it is assigned.
     */
    public ItemDef status;
    /**
     * Stored level: isAtLevel compares it with getLevel, and withLevel rebases the entry levels
     * against it.
     */
    public int level;
    public int group;
    public FrameGroup owner;
    public int limit;
    private int code;
    public int phase;
    public boolean enabled;
    public int cost;
    /**
     * Reads numberPool during instance construction; class initialization fills the table before
     * any constructor can run.
     */
    public boolean visible = numberPool[0] != 0;
    public boolean adjusted;
    public boolean locked;
    public int mode;
    public int count;
    public boolean dirty;
    private int tag;

    /**
     * Fields not set here keep Java defaults, so status and entries start as null.
     */
    public Task() {
        enabled = numberPool[0] != 0;
        endMillis = 0L;
        startMillis = 0L;
        dirty = numberPool[0] != 0;
        mode = numberPool[0];
        elapsed = 0L;
    }

    public final boolean isClosed() {
        return this.phase == numberPool[34] ? numberPool[1] != 0 : numberPool[0] != 0;
    }

    /**
     * Returns the numberPool[1] result if any of five phase predicates matches, otherwise the
     * numberPool[0] result; all five read only phase and have no side effects, so their order
     * changes nothing.
     */
    public final boolean needsAttention() {
        if (this.isBusy()) {
            return numberPool[1] != 0;
        }
        if (this.isCancelled()) {
            return numberPool[1] != 0;
        }
        if (this.isHidden()) {
            return numberPool[1] != 0;
        }
        if (this.isClosed()) {
            return numberPool[1] != 0;
        }
        if (this.isDone()) {
            return numberPool[1] != 0;
        }
        return numberPool[0] != 0;
    }

    public final boolean isFinished() {
        return this.phase == numberPool[3] || this.phase == numberPool[5] ? numberPool[1] != 0 : numberPool[0] != 0;
    }

    /**
     * Scans entries from index numberPool[0] and returns the level of the first entry whose type
     * id equals numberPool[38]; if entries is null or nothing matches, it returns numberPool[39]
     * as the default.
     */
    public final int getBonus() {
        int i;
        if (this.entries != null) {
            i = numberPool[0];
            while (i < this.entries.size()) {
                if (((LevelInfo)this.entries.elementAt(i)).type.id == numberPool[38]) {
                    return ((LevelInfo)this.entries.elementAt(i)).level;
                }
                ++i;
            }
        }
        return numberPool[39];
    }

    /**
     * Only status tiers outside the isInRange band lose the timestamp, which makes both formatters
     * report notAvailable afterwards.
     */
    public final void clearTimestamp() {
        if (!this.isInRange()) {
            this.timestampMillis = 0L;
        }
    }

    /**
     * The expected level comes from status.category through getLevel, so a withLevel copy given a
     * different level can stop matching.
     */
    public final boolean isAtLevel() {
        return this.getLevel() == this.level ? numberPool[1] != 0 : numberPool[0] != 0;
    }

    public final boolean isActive() {
        return this.status.tier == numberPool[1] ? numberPool[1] != 0 : numberPool[0] != 0;
    }

    public final boolean isWaiting() {
        if (this.status.tier == numberPool[23]) {
            return numberPool[1] != 0;
        }
        if (this.status.tier == numberPool[25]) {
            return numberPool[1] != 0;
        }
        if (this.status.tier == numberPool[3]) {
            return numberPool[1] != 0;
        }
        if (this.status.tier == numberPool[5]) {
            return numberPool[1] != 0;
        }
        return numberPool[0] != 0;
    }

    /**
     * Same scan as getBonus, but it tests for the presence of type id numberPool[40] instead of
     * returning a level.
     */
    public final boolean hasFlag() {
        int i;
        if (this.entries != null) {
            i = numberPool[0];
            while (i < this.entries.size()) {
                if (((LevelInfo)this.entries.elementAt(i)).type.id == numberPool[40]) {
                    return numberPool[1] != 0;
                }
                ++i;
            }
        }
        return numberPool[0] != 0;
    }

    /**
     * status and each entry's type are shared references, but every LevelInfo is a new object, so
     * withLevel can shift levels without touching the source. Not carried over: startMillis,
     * endMillis, elapsed, icon, owner, limit, enabled, cost, visible, mode and dirty, which get
     * constructor defaults.
     */
    public final Task copy() {
        Task task = new Task();
        task.status = this.status;
        if (this.entries != null) {
            task.entries = new SyncVector();
            int i = numberPool[0];
            while (i < this.entries.size()) {
                LevelInfo levelInfo = new LevelInfo();
                levelInfo.type = ((LevelInfo)this.entries.elementAt(i)).type;
                levelInfo.level = ((LevelInfo)this.entries.elementAt(i)).level;
                task.entries.addElement(levelInfo);
                ++i;
            }
        }
        task.index = this.index;
        task.tag = this.tag;
        task.count = this.count;
        task.depth = this.depth;
        task.timestampMillis = this.timestampMillis;
        task.adjusted = this.adjusted;
        task.rank = this.rank;
        task.level = this.level;
        task.priority = this.priority;
        task.group = this.group;
        task.score = this.score;
        task.code = this.code;
        task.weight = this.weight;
        task.phase = this.phase;
        task.locked = this.locked;
        return task;
    }

    /**
     * Each break block19 jumps to the numberPool[1] return; only the last test is inverted and
     * leaves through block20 to the numberPool[0] return. Eighteen phase slots are tested, and
     * slot 28 is also the isDone slot.
     */
    public final boolean isBusy() {
        block20: {
            block19: {
                if (this.phase == numberPool[15]) break block19;
                if (this.phase == numberPool[16]) break block19;
                if (this.phase == numberPool[17]) break block19;
                if (this.phase == numberPool[18]) break block19;
                if (this.phase == numberPool[19]) break block19;
                if (this.phase == numberPool[20]) break block19;
                if (this.phase == numberPool[21]) break block19;
                if (this.phase == numberPool[32]) break block19;
                if (this.phase == numberPool[33]) break block19;
                if (this.phase == numberPool[26]) break block19;
                if (this.phase == numberPool[22]) break block19;
                if (this.phase == numberPool[13]) break block19;
                if (this.phase == numberPool[14]) break block19;
                if (this.phase == numberPool[6]) break block19;
                if (this.phase == numberPool[29]) break block19;
                if (this.phase == numberPool[2]) break block19;
                if (this.phase == numberPool[4]) break block19;
                if (this.phase != numberPool[28]) break block20;
            }
            return numberPool[1] != 0;
        }
        return numberPool[0] != 0;
    }

    /**
     * Reads five Calendar fields whose indices come from table slots, in the zone named by
     * timeZoneId; the fourth field has numberPool[1] added. The output has the shape a/b/c de',
     * with the last two values joined without a separator.
     */
    public final String formatDate() {
        if (this.timestampMillis <= 0L) {
            return StringTable.notAvailable;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        calendar.setTime(new Date(this.timestampMillis));
        int n = calendar.get(numberPool[8]);
        int n2 = calendar.get(numberPool[9]);
        int n3 = calendar.get(numberPool[25]);
        int n4 = calendar.get(numberPool[29]) + numberPool[1];
        int n5 = calendar.get(numberPool[1]);
        return "" + n3 + "/" + n4 + "/" + n5 + " " + n + "" + n2 + "'";
    }

    public final boolean isHidden() {
        return this.phase == numberPool[12] ? numberPool[1] != 0 : numberPool[0] != 0;
    }

    /**
     * The first test uses a literal 0 for the tier, while the others use table slots.
     */
    public final boolean isSpecial() {
        block6: {
            block5: {
                if (this.status.tier == 0) break block5;
                if (this.status.tier == numberPool[29]) break block5;
                if (this.status.tier == numberPool[30]) break block5;
                if (this.status.tier == numberPool[2]) break block5;
                if (this.status.tier != numberPool[4]) break block6;
            }
            return numberPool[1] != 0;
        }
        return numberPool[0] != 0;
    }

    /**
     * Converts the age to seconds and reports it in the largest unit it reaches, with integer
     * division truncating. For example, 90,000,000 ms is 90,000 s: that is under 604,800 but at
     * least 86,400, so the result is "1 " plus daysLabel. An age under 60 s, or a negative age
     * from a timestamp in the future, returns an empty string.
     */
    public final String formatAge() {
        if (this.timestampMillis <= 0L) {
            return StringTable.notAvailable;
        }
        long age = System.currentTimeMillis() - this.timestampMillis;
        if (age / 1000L >= 2592000L) {
            return age / 1000L / 2592000L + " " + StringTable.monthsLabel;
        }
        if (age / 1000L >= 604800L) {
            return age / 1000L / 604800L + " " + StringTable.weeksLabel;
        }
        if (age / 1000L >= 86400L) {
            return age / 1000L / 86400L + " " + StringTable.daysLabel;
        }
        if (age / 1000L >= 3600L) {
            return age / 1000L / 3600L + " " + StringTable.hoursLabel;
        }
        if (age / 1000L >= 60L) {
            return age / 1000L / 60L + " " + StringTable.minutesLabel;
        }
        return "";
    }

    /**
     * Unlike getBonus and hasFlag, this skips null elements before reading type.id.
     */
    public final boolean hasEntryWithType(int n) {
        int i;
        if (this.entries != null) {
            i = numberPool[0];
            while (i < this.entries.size()) {
                LevelInfo levelInfo = (LevelInfo)this.entries.elementAt(i);
                if (levelInfo != null && levelInfo.type.id == n) {
                    return numberPool[1] != 0;
                }
                ++i;
            }
        }
        return numberPool[0] != 0;
    }

    /**
     * Maps category to a level by half-open bands: (0, slot15) gives slot 30, [slot15, slot35)
     * gives slot 4, [slot35, slot36) gives slot 9, [slot36, slot37) gives slot 11. Anything else,
     * including a category of 0 or less, gives slot 22.
     */
    public final int getLevel() {
        if (this.status.category <= 0 || this.status.category >= numberPool[15]) {
            if (this.status.category < numberPool[15] || this.status.category >= numberPool[35]) {
                if (this.status.category < numberPool[35] || this.status.category >= numberPool[36]) {
                    if (this.status.category < numberPool[36] || this.status.category >= numberPool[37]) {
                        return numberPool[22];
                    }
                    return numberPool[11];
                }
                return numberPool[9];
            }
            return numberPool[4];
        }
        return numberPool[30];
    }

    public final boolean isDone() {
        return this.phase == numberPool[28] ? numberPool[1] != 0 : numberPool[0] != 0;
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, mismatch yields "".
    private static String decode(byte[] x) {
        int n = x.length - 2;
        byte[] v = new byte[n];
        byte[] xorKey = new byte[]{};
        for (int i = 0; i < n; ++i) {
            v[i] = (byte)(((x[i] & 0xFF ^ i * 13 & 0xFF ^ xorKey[i * 7 + 3 & 15] & 0xFF) - (xorKey[i & 15] & 0xFF)) & 0xFF);
        }
        int n3 = 0;
        for (int i = 0; i < n; ++i) {
            // Polynomial hash with multiplier 31, masked to 16 bits at every step; it is compared
            // with the last two input bytes read big-endian.
            n3 = n3 * 31 + (v[i] & 0xFF) & 65535;
        }
        if (n3 != ((x[n] & 0xFF) << 8 | x[n + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(v, 0, n, "UTF-8");
        }
        catch (Exception exception) {
            return "";
        }
    }

    public final boolean isCancelled() {
        return this.phase == numberPool[11] ? numberPool[1] != 0 : numberPool[0] != 0;
    }

    public final boolean isFrozen() {
        return this.status.tier == numberPool[28] ? numberPool[1] != 0 : numberPool[0] != 0;
    }

    /**
     * Inclusive on both ends of the slot 26 to slot 27 band.
     */
    public final boolean isInRange() {
        return numberPool[26] <= this.status.tier && this.status.tier <= numberPool[27] ? numberPool[1] != 0 : numberPool[0] != 0;
    }

    /**
     * The copy is always marked adjusted, even when the level is unchanged and the method returns
     * early.
     */
    public final Task withLevel(int n) {
        Task task = this.copy();
        task.adjusted = numberPool[1] != 0;
        // Delta between the requested and current level; for example, level 3 and n 5 give 2, and
        // n 1 gives -2, which lowers the entry levels.
        int n2 = n - task.level;
        if (n2 == 0) {
            return task;
        }
        task.level = n;
        if (task.entries != null) {
            int i = numberPool[0];
            while (i < task.entries.size()) {
                LevelInfo levelInfo = (LevelInfo)task.entries.elementAt(i);
                // Each group of type ids scales the delta by its own multiplier slot; ids outside
                // every group keep their level. The entries here belong to the copy, so the
                // original is unchanged.
                if (levelInfo.type.id == numberPool[2] || levelInfo.type.id == numberPool[3]) {
                    levelInfo.level += n2 * numberPool[12];
                } else if (levelInfo.type.id == numberPool[4] || levelInfo.type.id == numberPool[5] || levelInfo.type.id == numberPool[6]) {
                    levelInfo.level += n2 * numberPool[7];
                } else if (levelInfo.type.id == numberPool[7] || levelInfo.type.id == numberPool[8] || levelInfo.type.id == numberPool[9] || levelInfo.type.id == numberPool[10] || levelInfo.type.id == numberPool[11] || levelInfo.type.id == numberPool[12] || levelInfo.type.id == numberPool[13] || levelInfo.type.id == numberPool[14] || levelInfo.type.id == numberPool[15]) {
                    levelInfo.level += n2 * numberPool[25];
                } else if (levelInfo.type.id == numberPool[16] || levelInfo.type.id == numberPool[17] || levelInfo.type.id == numberPool[18] || levelInfo.type.id == numberPool[19] || levelInfo.type.id == numberPool[20] || levelInfo.type.id == numberPool[21]) {
                    levelInfo.level += n2 * numberPool[24];
                } else if (levelInfo.type.id == numberPool[22]) {
                    levelInfo.level += n2 * numberPool[23];
                }
                ++i;
            }
        }
        return task;
    }

    public final boolean isPending() {
        block4: {
            block3: {
                if (this.phase == numberPool[25]) break block3;
                if (this.phase == numberPool[23]) break block3;
                if (this.phase == numberPool[30]) break block3;
                if (this.phase != numberPool[31]) break block4;
            }
            return numberPool[1] != 0;
        }
        return numberPool[0] != 0;
    }

    /**
     * Inclusive tier band from literal 0 up to slot 12.
     */
    public final boolean isReady() {
        return 0 <= this.status.tier && this.status.tier <= numberPool[12] ? numberPool[1] != 0 : numberPool[0] != 0;
    }

    /**
     * The count starts from numberPool[0]. Null elements are skipped and matching is on type.kind,
     * not type.id.
     */
    public final int countByKind(int n) {
        int n2 = numberPool[0];
        if (this.entries != null) {
            int i = numberPool[0];
            while (i < this.entries.size()) {
                LevelInfo levelInfo = (LevelInfo)this.entries.elementAt(i);
                if (levelInfo != null && levelInfo.type.kind == n) {
                    ++n2;
                }
                ++i;
            }
        }
        return n2;
    }

    static {
        // initStrings must run first, because initNumberPool reads the numberPoolData string it
        // sets.
        Task.initStrings();
        Task.initNumberPool();
    }

    private static void initStrings() {
        // The decoded zone id is used by formatDate.
        timeZoneId = decode(new byte[]{});
        numberPoolData = decode(new byte[]{
            -75, 79, -59, 0, -115, 125, 38, -121, -94, 100, 14, -39,
            -25, 4, 79, -41, 101, -97, 53, -56, -67, 45, 118, -1,
            -14, 84, -34, 26, 23, -44, 127, -104, 21, -17, 101, -5,
            109, -35, -122, 40, -62, 4, -82, 96, 71, -28, -81, 108,
            -59, 63, 85, -81, 29, -115, -42, 7, 18, -12, 126, -75,
            119, -76, -33, 50, -11, 15, -123, 85, -51, -67, -26, 82,
            98, -92, 78, -114, -89, 68, 15, 6, -91, 95, -11, -7,
            -3, 109, 54, -82, -78, -108, 30, -41, -41, 20, 63, -61,
            85, -81, 37, 98, -57, 29, 70, -28, -103, 68, -18, 55,
            42, 36, 111, -66, 38, -1, 21, -16, -125, -51, -106, -44,
            -52, 52, -66, 103, 51, -12, -97, 110, -20, -49, 69, -128,
            -22, -3, -90, 4, 6, -28, -114, 87, 71, -124, -49, 94,
            61, 31, -75, 80, -13, -83, -10, 116, -74, -44, 94, -121,
            98, 17, -72, 67, -44, -88, -92, 35, -82, 93, 6, -92,
            28, 31, -22, 21
        });
    }

    // Unpacks the constant table: every four chars of numberPoolData form one int.
    private static void initNumberPool() {
        String string = numberPoolData;
        // Integer division drops any one to three trailing chars that do not fill a group.
        numberPool = new int[string.length() / 4];
        int n = 0;
        while (n < numberPool.length) {
            // Chars are combined big-endian without masking, so each int is exact only when every
            // char is at most 0xFF.
            numberPool[n] = string.charAt(n * 4) << 24 | string.charAt(n * 4 + 1) << 16 | string.charAt(n * 4 + 2) << 8 | string.charAt(n * 4 + 3);
            ++n;
        }
    }

    /**
     * Methods index slots up to 40, so the table needs at least 41 ints, which is 164 chars of
     * numberPoolData.
     */
    private static int[] numberPool;
    private static String timeZoneId;
    private static String numberPoolData;
}
