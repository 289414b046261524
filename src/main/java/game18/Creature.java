/*
 * Models one game creature as a set of public state fields, a UnitInfo template and an optional
 * list of PageRef effects. Predicates sort it by kind or template tier, and helpers copy it, shift
 * its effects to a new phase and format its timestamp. Every comparison constant is read from the
 * static codes array, which the static initializer fills before any instance exists. copy and
 * withPhase return new instances with their own PageRef entries, so changing page numbers on the
 * result leaves the source unchanged.
 */
package game18;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Creature
{  
    public int kind;
    public int rank;
    public int phase;
    public int count;
    public int amount;
    public int serial;
    public int index;
    public int level;
    public int score;
    public int cost;
    public int priority;
    public boolean visible;
    public boolean fresh;
    public boolean enabled;
    public boolean dirty;
    public boolean selected;
    public long deadline;
    public long timestamp;
    public long startTime;
    public long lastUpdate;
    /**
     * Shared reference whose tier and category drive most predicates and getLevelCode; those
     * methods use it without a null check, so it must be set before they are called.
     */
    public UnitInfo template;
    /**
     * List of PageRef entries matched by info.id or info.type; null means no effects, and every
     * method that reads it checks for null first.
     */
    public SynchronizedVector effects;
    public TileLayer owner;
    public int lives;
    public int flags;
    private int extra;
    private int mark;
    public Image icon;
    private static String timeZoneId;
    private static String codeTable;
    private static int[] codes;
    /**
     * Order matters here: initTables sets codeTable, and initCodes reads it to build codes, which
     * the constructor and every predicate use.
     */
    static
	{
	initTables();
	initCodes();
	}
    private static int guard;
    
    /**
     * Fields not set here keep Java defaults (zero, false, null); template and effects stay null
     * until a caller or copy fills them.
     */
    public Creature()
    {
        this.visible = (codes[0] != 0);
        this.dirty = (codes[0] != 0);
        this.deadline = 0L;
        this.startTime = 0L;
        this.selected = (codes[0] != 0);
        this.flags = codes[0];
        this.lastUpdate = 0L;
    }
    
    public final boolean isLowKind()
    {
        if (guard != guard) {
            final int n = guard;
        }
        // Inclusive range test: a tier from 0 up to and including codes[12] counts as a match.
        return (this.template.tier >= 0 && this.template.tier <= codes[12]) ? (codes[1] != 0) : (codes[0] != 0);
    }
    
    public final boolean isMarked()
    {
        if (guard != guard) {
            final int n = guard;
        }
        return (this.kind == codes[12]) ? (codes[1] != 0) : (codes[0] != 0);
    }
    
    public final boolean isLocked()
    {
        if (guard != guard) {
            final int n = guard;
        }
        return (this.kind == codes[34]) ? (codes[1] != 0) : (codes[0] != 0);
    }
    
    public final boolean isSpecialState()
    {
        if (guard != guard) {
            final int n = guard;
        }
        // Linear chain of equality tests. The first match returns the true-side value; kind
        // codes[28] is also the kind that isStatusC tests.
        return (this.kind == codes[15] || this.kind == codes[16] || this.kind == codes[17] || this.kind == codes[18] || this.kind == codes[19] || this.kind == codes[20] || this.kind == codes[21] || this.kind == codes[32] || this.kind == codes[33] || this.kind == codes[26] || this.kind == codes[22] || this.kind == codes[13] || this.kind == codes[14] || this.kind == codes[6] || this.kind == codes[29] || this.kind == codes[2] || this.kind == codes[4] || this.kind == codes[28]) ? (codes[1] != 0) : (codes[0] != 0);
    }
    
    public final boolean isSpecialD()
    {
        if (guard != guard) {
            final int n = guard;
        }
        return (this.kind == codes[25] || this.kind == codes[23] || this.kind == codes[30] || this.kind == codes[31]) ? (codes[1] != 0) : (codes[0] != 0);
    }
    
    public final boolean isStatusB()
    {
        if (guard != guard) {
            final int n = guard;
        }
        return (this.kind == codes[11]) ? (codes[1] != 0) : (codes[0] != 0);
    }
    
    public final boolean isStatusC()
    {
        if (guard != guard) {
            final int n = guard;
        }
        return (this.kind == codes[28]) ? (codes[1] != 0) : (codes[0] != 0);
    }
    
    public final boolean isKindC()
    {
        if (guard != guard) {
            final int n = guard;
        }
        return (this.template.tier == codes[28]) ? (codes[1] != 0) : (codes[0] != 0);
    }
    
    public final boolean isStateB()
    {
        if (guard != guard) {
            final int n = guard;
        }
        // A tier of exactly 0 matches without consulting codes.
        return (this.template.tier == 0 || this.template.tier == codes[29] || this.template.tier == codes[30] || this.template.tier == codes[2] || this.template.tier == codes[4]) ? (codes[1] != 0) : (codes[0] != 0);
    }
    
    public final boolean isSpecialA()
    {
        if (guard != guard) {
            final int n = guard;
        }
        return (this.kind == codes[3] || this.kind == codes[5]) ? (codes[1] != 0) : (codes[0] != 0);
    }
    
    public final boolean isInGroupA()
    {
        if (guard != guard) {
            final int n = guard;
        }
        return (this.template.tier == codes[23] || this.template.tier == codes[25] || this.template.tier == codes[3] || this.template.tier == codes[5]) ? (codes[1] != 0) : (codes[0] != 0);
    }
    
    public final boolean isInRange()
    {
        if (guard != guard) {
            final int n = guard;
        }
        // Inclusive on both ends: codes[26] <= tier <= codes[27]; clearTimestamp keeps the
        // timestamp only when this holds.
        return (codes[26] <= this.template.tier && this.template.tier <= codes[27]) ? (codes[1] != 0) : (codes[0] != 0);
    }
    
    public final boolean isFlagSet()
    {
        if (guard != guard) {
            final int n = guard;
        }
        return (this.template.tier == codes[1]) ? (codes[1] != 0) : (codes[0] != 0);
    }
    
    public final boolean isAtStage()
    {
        if (guard != guard) {
            final int n = guard;
        }
        // Compares the stored phase with the level code derived from template.category, so it
        // changes when either value changes.
        return (this.getLevelCode() == this.phase) ? (codes[1] != 0) : (codes[0] != 0);
    }
    
    public final boolean isActive()
    {
        if (guard != guard) {
            final int n = guard;
        }
        // isSpecialState is tested first, then four single-kind checks; any match yields the
        // true-side value.
        return this.isSpecialState() ? (codes[1] != 0) : ((this.isStatusB() || this.isMarked() || this.isLocked() || this.isStatusC()) ? (codes[1] != 0) : (codes[0] != 0));
    }
    
    public final boolean hasEffect()
    {
        if (guard != guard) {
            final int n = guard;
        }
        // Returns at the first effect whose info.id matches; an empty or null list gives the
        // false-side value.
        if (this.effects != null) {
            for (int i = codes[0]; i < this.effects.size(); ++i) {
                if (((PageRef)this.effects.elementAt(i)).info.id == codes[40]) {
                    return codes[1] != 0;
                }
            }
        }
        return codes[0] != 0;
    }
    
    public final boolean hasEffectOfType(final int n) {
        if (guard != guard) {
            final int n2 = guard;
        }
        if (this.effects != null) {
            for (int i = codes[0]; i < this.effects.size(); ++i) {
                final PageRef pageRef;
                // Unlike hasEffect, null entries in the list are skipped here instead of being
                // dereferenced.
                if ((pageRef = (PageRef)this.effects.elementAt(i)) != null && pageRef.info.id == n) {
                    return codes[1] != 0;
                }
            }
        }
        return codes[0] != 0;
    }
    
    public final int countEffectsOf(final int n) {
        if (guard != guard) {
            final int n2 = guard;
        }
        int n3 = codes[0];
        if (this.effects != null) {
            for (int i = codes[0]; i < this.effects.size(); ++i) {
                final PageRef pageRef;
                // Matches on info.type rather than info.id and counts every match, so duplicates
                // each add one; a null list gives codes[0].
                if ((pageRef = (PageRef)this.effects.elementAt(i)) != null && pageRef.info.type == n) {
                    ++n3;
                }
            }
        }
        return n3;
    }
    
    public final int getBonus()
    {
        if (guard != guard) {
            final int n = guard;
        }
        if (this.effects != null) {
            for (int i = codes[0]; i < this.effects.size(); ++i) {
                // Returns the pageNumber of the first effect with id codes[38]; later entries with
                // the same id are ignored, and codes[39] is the fallback.
                if (((PageRef)this.effects.elementAt(i)).info.id == codes[38]) {
                    return ((PageRef)this.effects.elementAt(i)).pageNumber;
                }
            }
        }
        return codes[39];
    }
    
    public final Creature copy()
    {
        if (guard != guard) {
            final int n = guard;
        }
        // Template and each effect's info are shared with the source, but each PageRef is new, so
        // pageNumber edits on the copy stay local.
        final Creature creature;
        (creature = new Creature()).template = this.template;
        if (this.effects != null) {
            creature.effects = new SynchronizedVector();
            for (int i = codes[0]; i < this.effects.size(); ++i) {
                final PageRef pageRef;
                (pageRef = new PageRef()).info = ((PageRef)this.effects.elementAt(i)).info;
                pageRef.pageNumber = ((PageRef)this.effects.elementAt(i)).pageNumber;
                creature.effects.addElement(pageRef);
            }
        }
        // Fields not listed (amount, index, visible, dirty, selected, deadline, startTime,
        // lastUpdate, owner, flags, icon) keep the constructor's values on the copy.
        creature.serial = this.serial;
        creature.extra = this.extra;
        creature.count = this.count;
        creature.cost = this.cost;
        creature.timestamp = this.timestamp;
        creature.fresh = this.fresh;
        creature.rank = this.rank;
        creature.phase = this.phase;
        creature.priority = this.priority;
        creature.lives = this.lives;
        creature.level = this.level;
        creature.mark = this.mark;
        creature.score = this.score;
        creature.kind = this.kind;
        creature.enabled = this.enabled;
        return creature;
    }
    
    public final Creature withPhase(final int n) {
        if (guard != guard) {
            final int n2 = guard;
        }
        final Creature copy;
        (copy = this.copy()).fresh = (codes[1] != 0);
        int n3;
        // The delta is signed. For example, moving from phase 2 to 5 gives 3, and each matching
        // effect gains 3 times its group multiplier; moving back down gives a negative delta that
        // lowers the page numbers.
        if ((n3 = n - copy.phase) == 0) {
            return copy;
        }
        copy.phase = n;
        if (copy.effects != null) {
            for (int i = codes[0]; i < copy.effects.size(); ++i) {
                final PageRef pageRef;
                // Groups are tested in order and the first matching branch wins; an effect whose
                // id is in none of the lists keeps its pageNumber.
                if ((pageRef = (PageRef)copy.effects.elementAt(i)).info.id == codes[2] || pageRef.info.id == codes[3]) {
                    pageRef.pageNumber += n3 * codes[12];
                }
                else if (pageRef.info.id == codes[4] || pageRef.info.id == codes[5] || pageRef.info.id == codes[6]) {
                    pageRef.pageNumber += n3 * codes[7];
                }
                else if (pageRef.info.id == codes[7] || pageRef.info.id == codes[8] || pageRef.info.id == codes[9] || pageRef.info.id == codes[10] || pageRef.info.id == codes[11] || pageRef.info.id == codes[12] || pageRef.info.id == codes[13] || pageRef.info.id == codes[14] || pageRef.info.id == codes[15]) {
                    pageRef.pageNumber += n3 * codes[25];
                }
                else if (pageRef.info.id == codes[16] || pageRef.info.id == codes[17] || pageRef.info.id == codes[18] || pageRef.info.id == codes[19] || pageRef.info.id == codes[20] || pageRef.info.id == codes[21]) {
                    pageRef.pageNumber += n3 * codes[24];
                }
                else if (pageRef.info.id == codes[22]) {
                    pageRef.pageNumber += n3 * codes[23];
                }
            }
        }
        return copy;
    }
    
    public final int getLevelCode()
    {
        if (guard != guard) {
            final int n = guard;
        }
        // Maps category to a band: above 0 and below codes[15] gives codes[30]; [codes[15],
        // codes[35]) gives codes[4]; [codes[35], codes[36]) gives codes[9]; [codes[36], codes[37])
        // gives codes[11]; anything else, including zero or negative, gives codes[22].
        return (this.template.category > 0 && this.template.category < codes[15]) ? codes[30] : ((this.template.category >= codes[15] && this.template.category < codes[35]) ? codes[4] : ((this.template.category >= codes[35] && this.template.category < codes[36]) ? codes[9] : ((this.template.category >= codes[36] && this.template.category < codes[37]) ? codes[11] : codes[22])));
    }
    
    public final void clearTimestamp()
    {
        if (guard != guard) {
            final int n = guard;
        }
        if (!this.isInRange()) {
            this.timestamp = 0L;
        }
    }
    
    public final String formatAge()
    {
        if (guard != guard) {
            final int n = guard;
        }
        // Age is in milliseconds and is divided by 1000 to compare in seconds; if the timestamp
        // lies in the future the age is negative, every threshold fails and the result is "".
        final long age = System.currentTimeMillis() - this.timestamp;
        // Picks the largest unit reached: 30 days, 7 days, 1 day, 1 hour, then 1 minute, with
        // integer division truncating. For example, 90000 s gives 90000/86400 = 1 day; under 60 s
        // gives ""; no timestamp gives StringTable.emptyText.
        return (this.timestamp > 0L) ? ((age / 1000L >= 2592000L) ? (age / 1000L / 2592000L + " " + StringTable.monthsUnit) : ((age / 1000L >= 604800L) ? (age / 1000L / 604800L + " " + StringTable.weeksUnit) : ((age / 1000L >= 86400L) ? (age / 1000L / 86400L + " " + StringTable.daysUnit) : ((age / 1000L >= 3600L) ? (age / 1000L / 3600L + " " + StringTable.hoursUnit) : ((age / 1000L >= 60L) ? (age / 1000L / 60L + " " + StringTable.minutesUnit) : ""))))) : StringTable.emptyText;
    }
    
    public final String formatDate()
    {
        if (guard != guard) {
            final int n = guard;
        }
        if (this.timestamp <= 0L) {
            return StringTable.emptyText;
        }
        final Calendar instance;
        (instance = Calendar.getInstance()).setTimeZone(TimeZone.getTimeZone(Creature.timeZoneId));
        instance.setTime(new Date(this.timestamp));
        final int value = instance.get(codes[8]);
        final int value2 = instance.get(codes[9]);
        final int value3 = instance.get(codes[25]);
        // Only this field is offset, by codes[1], before it is printed.
        final int n2 = instance.get(codes[29]) + codes[1];
        final int value4 = instance.get(codes[1]);
        // Layout is value3/n2/value4, a space, then value and value2 joined with no separator or
        // zero padding, ending with an apostrophe.
        return value3 + "/" + n2 + "/" + value4 + " " + value + "" + value2 + "'";
    }
    
    private static void initTables()
    {
        if (guard != guard) {
            final int n = guard;
        }
        Creature.timeZoneId = decodeString(new byte[] {});
        codeTable = decodeString(new byte[] { -75, 79, -59, 0, -115, 125, 38, -121, -94, 100, 14, -39, -25, 4, 79, -41, 101, -97, 53, -56, -67, 45, 118, -1, -14, 84, -34, 26, 23, -44, 127, -104, 21, -17, 101, -5, 109, -35, -122, 40, -62, 4, -82, 96, 71, -28, -81, 108, -59, 63, 85, -81, 29, -115, -42, 7, 18, -12, 126, -75, 119, -76, -33, 50, -11, 15, -123, 85, -51, -67, -26, 82, 98, -92, 78, -114, -89, 68, 15, 6, -91, 95, -11, -7, -3, 109, 54, -82, -78, -108, 30, -41, -41, 20, 63, -61, 85, -81, 37, 98, -57, 29, 70, -28, -103, 68, -18, 55, 42, 36, 111, -66, 38, -1, 21, -16, -125, -51, -106, -44, -52, 52, -66, 103, 51, -12, -97, 110, -20, -49, 69, -128, -22, -3, -90, 4, 6, -28, -114, 87, 71, -124, -49, 94, 61, 31, -75, 80, -13, -83, -10, 116, -74, -44, 94, -121, 98, 17, -72, 67, -44, -88, -92, 35, -82, 93, 6, -92, 28, 31, -22, 21 });
    }

    // Decodes an obfuscated UTF-8 string; the last two bytes hold a checksum, and "" is returned on mismatch
    private static String decodeString(final byte[] enc) {
        if (guard != guard) {
            final int n = guard;
        }
        // The last two bytes hold the check value, so only the bytes before them are decoded.
        final int length = enc.length - 2;
        final byte[] plain = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; i++) {
            // Each byte is XORed with a position term (i * 13) and a key byte, then has a second
            // key byte subtracted, and the result is masked to 8 bits.
            plain[i] = (byte) ((enc[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // Rolling hash kept to 16 bits. For example, plain bytes {1, 2} give 0*31+1 = 1, then
            // 1*31+2 = 33.
            checksum = checksum * 31 + (plain[i] & 0xff) & 0xffff;
        }
        // The stored value is big-endian: the first trailing byte is the high 8 bits.
        if (checksum != ((enc[length] & 0xff) << 8 | enc[length + 1] & 0xff)) {
            return "";
        }
        try {
            // Any failure while building the string also yields "", the same result as a check
            // mismatch.
            return new String(plain, 0, length, "UTF-8");
        } catch (final Exception e) {
            return "";
        }
    }

    // Packs every four chars of the code table into one int
    private static void initCodes()
    {
        if (guard != guard) {
            final int n = guard;
        }
        final String codeTable = Creature.codeTable;
        final int size;
        // Integer division drops any trailing one to three chars that do not fill a group of four.
        Creature.codes = new int[size = codeTable.length() / 4];
        for (int i = 0; i < size; ++i) {
            // The first char goes in the top bits. For example, chars with values 0, 0, 1 and 5
            // pack to 1 << 8 | 5 = 261.
            Creature.codes[i] = (codeTable.charAt(i * 4) << 24 | codeTable.charAt(i * 4 + 1) << 16 | codeTable.charAt(i * 4 + 2) << 8 | codeTable.charAt(i * 4 + 3));
        }
    }
}
