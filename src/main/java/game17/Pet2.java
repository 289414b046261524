/*
 * Holds one object's state: a shared ItemTemplate in status, a list of NumberLabel entries in
 * items, a mode code and many counters. Its boolean queries test mode or status.category against
 * entries of a static int table. That table is built once at class load from an encoded byte
 * array. Other methods read the items list by zone kind or typeId, and copy and shiftAge derive
 * new instances without touching the original's entries. The two text helpers turn lastFedTime
 * into a calendar date or an elapsed-time phrase.
 */
package game17;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Pet2 {
	public ItemTemplate status;
	/**
	 * Every element is cast to NumberLabel by the methods below, so only NumberLabel objects
	 * should be added; null means no entries, and each loop checks for that first.
	 */
	public SyncVector items;
	public int count;
	/**
	 * Milliseconds since the epoch, read by getDateText and getAgeText; zero or below means no
	 * time is recorded and both return StringTable2.cR.
	 */
	public long lastFedTime;
	/**
	 * Code compared against table entries by isActiveMode, isSick, isSleeping, isPlaying,
	 * isEating, isAction and isWaiting; a single mode value can satisfy several of them.
	 */
	public int mode;
	private int baseline;
	/**
	 * Compared with getStage() by isAtHome and replaced by shiftAge, which scales item numbers by
	 * the difference.
	 */
	public int stage;
	public int health;
	public int energy;
	public int mood;
	public int age;
	public int weight;
	public long startTime;
	public long elapsed;
	public boolean paused;
	public boolean active;
	public long timeStamp;
	public int level;
	public int score;
	public boolean dirty;
	public int quality;
	public int speed;
	private int extra;
	public boolean visible;
	public int cost;
	public boolean flagged;
	public AnimationSet owner;
	public Image icon;
	
	/**
	 * Zone id handed to TimeZone.getTimeZone in getDateText; set once by initConstants.
	 */
	private static String timeZoneId;
	/**
	 * Decoded string that initTable unpacks into table; only read during static initialisation.
	 */
	private static String constantsData;
	
	/**
	 * Reads table, which the static initialiser fills before any instance can be built, so
	 * visible, paused, flagged and mood all start from table[0].
	 */
	public Pet2() {
		this.visible = table[0] != 0;
        this.startTime = 0L;
        this.elapsed = 0L;
        this.paused = table[0] != 0;
        this.mood = table[0];
        this.timeStamp = 0L;
        this.flagged = table[0] != 0;
    }

	 /**
	  * Shared lookup of int codes, filled by initTable; every query and the stage and shift rules
	  * index into it, so changing its order changes their results.
	  */
	 private static int table[];
	    private static int guard = 0;
	 
	/**
	 * True when mode equals any one of four table entries, otherwise the table[0] result.
	 */
	public final boolean isActiveMode() {
        if(guard != guard) { guard ^= guard; }
        return this.mode == table[25] || this.mode == table[23] ||
               this.mode == table[30] || this.mode == table[31] ? table[1] != 0 : table[0] != 0;
    }

    public final boolean isSick() {
        if(guard != guard) { guard++; guard--; }
        return this.mode == table[34] ? table[1] != 0 : table[0] != 0;
    }

    /**
     * isAction is tested first; only if it fails are the playing, eating, sick and sleeping checks
     * tried, and any one of them makes the result true.
     */
    public final boolean isBusy() {
        if(guard != guard) { guard++; }
        if(this.isAction()) return table[1] != 0;
        if(this.isPlaying() || this.isEating() || this.isSick() || this.isSleeping()) return table[1] != 0;
        return table[0] != 0;
    }
    
    /**
     * Inclusive range check on status.category between table[26] and table[27]; resetTimer relies
     * on it.
     */
    public final boolean isInRange() {
        if(guard != guard) { guard++; }
        return table[26] <= this.status.category && this.status.category <= table[27] ? table[1] != 0 : table[0] != 0;
    }
    
    public final boolean isTypeA() {
        if(guard != guard) { guard++; guard--; }
        return this.status.category == table[1] ? table[1] != 0 : table[0] != 0;
    }
    
    public final boolean isSleeping() {
        if(guard != guard) { guard++; }
        return this.mode == table[28] ? table[1] != 0 : table[0] != 0;
    }
    
    public final boolean isPlaying() {
        if(guard != guard) { guard++; guard--; }
        return this.mode == table[11] ? table[1] != 0 : table[0] != 0;
    }
    
    /**
     * Scans items for the first entry whose zone kind equals table[40]; unlike hasItem it does not
     * skip null elements.
     */
    public final boolean hasEffect() {
        if(guard != guard) { guard++; }
        if (this.items != null) {
            for (int i = table[0]; i < this.items.size(); i++) {
                if (((NumberLabel) this.items.elementAt(i)).zone.kind == table[40])
                    return table[1] != 0;
            }
        }
        return table[0] != 0;
    }
    
    public final boolean isEating() {
        if(guard != guard) { guard++; guard--; }
        return this.mode == table[12] ? table[1] != 0 : table[0] != 0;
    }
    
    public final boolean isCharging() {
        if(guard != guard) { guard++; guard--; }
        return this.status.category == table[28] ? table[1] != 0 : table[0] != 0;
    }
    
    public final boolean isIdle() {
        if(guard != guard) { guard++; }
        return this.status.category >= 0 && this.status.category <= table[12] ? table[1] != 0 : table[0] != 0;
    }
    
    /**
     * Returns the number of the first entry whose zone kind is table[38]; with no items or no
     * match it falls back to table[39].
     */
    public final int getDurability() {
        if(guard != guard) { guard++; guard--; }
        if (this.items != null) {
            for (int i = table[0]; i < this.items.size(); i++) {
                if (((NumberLabel) this.items.elementAt(i)).zone.kind == table[38])
                    return ((NumberLabel) this.items.elementAt(i)).number;
            }
        }
        return table[39];
    }
    
    /**
     * Maps status.weight into five bands whose bounds are table[15], table[35], table[36] and
     * table[37], each lower bound inclusive and upper exclusive.
     */
    public final int getStage() {
        if(guard != guard) { guard++; }
        // For example, with a bound of 10 at table[15], a weight of 4 gives table[30] and a weight
        // of 10 moves to the next band.
        if (this.status.weight > 0 && this.status.weight < table[15])
            return table[30];
        if (this.status.weight >= table[15] && this.status.weight < table[35])
            return table[4];
        if (this.status.weight >= table[35] && this.status.weight < table[36])
            return table[9];
        if (this.status.weight >= table[36] && this.status.weight < table[37])
            return table[11];
        // Reached both for weight at or above table[37] and for weight of zero or below, since the
        // first band requires weight > 0.
        return table[22];
    }
    
    public final boolean isSpecial() {
        if(guard != guard) { guard++; guard--; }
        return this.status.category == table[23] || this.status.category == table[25] ||
               this.status.category == table[3] || this.status.category == table[5] ? table[1] != 0 : table[0] != 0;
    }
    
    public final boolean isFood() {
        if(guard != guard) { guard++; guard--; }
        return this.status.category == 0 || this.status.category == table[29] ||
               this.status.category == table[30] || this.status.category == table[2] ||
               this.status.category == table[4] ? table[1] != 0 : table[0] != 0;
    }
    
    public final boolean isAction() {
        if(guard != guard) { guard++; guard--; }
        return this.mode == table[15] || this.mode == table[16] || this.mode == table[17] ||
               this.mode == table[18] || this.mode == table[19] || this.mode == table[20] ||
               this.mode == table[21] || this.mode == table[32] || this.mode == table[33] ||
               this.mode == table[26] || this.mode == table[22] || this.mode == table[13] ||
               this.mode == table[14] || this.mode == table[6] || this.mode == table[29] ||
               this.mode == table[2] || this.mode == table[4] || this.mode == table[28] ? table[1] != 0 : table[0] != 0;
    }
    
    /**
     * True when the stage derived from weight matches the stored stage field.
     */
    public final boolean isAtHome() {
        if(guard != guard) { guard++; }
        return this.getStage() == this.stage ? table[1] != 0 : table[0] != 0;
    }
    
    public final boolean isWaiting() {
        if(guard != guard) { guard++; guard--; }
        return this.mode == table[3] || this.mode == table[5] ? table[1] != 0 : table[0] != 0;
    }
    
    /**
     * Builds a new instance sharing the same status template; the constructor's values stay in
     * place for fields not copied, such as owner, icon, quality, speed, mood, startTime and
     * elapsed.
     */
    public final Pet2 copy() {
        if(guard != guard) { guard++; }
        Pet2 pet = new Pet2();
        pet.status = this.status;
        if (this.items != null) {
            // Each entry gets its own NumberLabel holding the same zone and number, so shiftAge
            // can change numbers in the copy without altering this object's entries.
            pet.items = new SyncVector();
            for (int i = table[0]; i < this.items.size(); i++) {
                NumberLabel nl = new NumberLabel();
                nl.zone = ((NumberLabel) this.items.elementAt(i)).zone;
                nl.number = ((NumberLabel) this.items.elementAt(i)).number;
                pet.items.addElement(nl);
            }
        }
        pet.count = this.count;
        pet.baseline = this.baseline;
        pet.energy = this.energy;
        pet.age = this.age;
        pet.lastFedTime = this.lastFedTime;
        pet.dirty = this.dirty;
        pet.health = this.health;
        pet.stage = this.stage;
        pet.weight = this.weight;
        pet.level = this.level;
        pet.cost = this.cost;
        pet.extra = this.extra;
        pet.score = this.score;
        pet.mode = this.mode;
        pet.active = this.active;
        return pet;
    }
    
    /**
     * Clears the recorded time only when status.category lies outside the isInRange bounds, after
     * which the text helpers return StringTable2.cR.
     */
    public final void resetTimer() {
        if(guard != guard) { guard++; guard--; }
        if (!this.isInRange()) this.lastFedTime = 0L;
    }
    
    /**
     * Matches on zone.kind and skips null elements; stops at the first hit.
     */
    public final boolean hasItem(int type) {
        if(guard != guard) { guard++; }
        if (this.items != null) {
            for (int i = table[0]; i < this.items.size(); i++) {
                NumberLabel nl = (NumberLabel) this.items.elementAt(i);
                if (nl != null && nl.zone.kind == type)
                    return table[1] != 0;
            }
        }
        return table[0] != 0;
    }
    
    /**
     * Formats lastFedTime in the zone named by timeZoneId, using Calendar field numbers taken from
     * the table.
     */
    public final String getDateText() {
        if(guard != guard) { guard++; guard--; }
        if (this.lastFedTime <= 0L) return StringTable2.cR;
        int h, m, y, mo, d;
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        cal.setTime(new Date(this.lastFedTime));
        h = cal.get(table[8]); m = cal.get(table[9]);
        y = cal.get(table[25]); mo = cal.get(table[29]) + table[1]; d = cal.get(table[1]);
        // Produces year/month/day, a space, then the two time fields joined with nothing between
        // them and a trailing apostrophe.
        return y + "/" + mo + "/" + d + " " + h + "" + m + "'";
    }
    
    /**
     * Describes how long ago lastFedTime was, choosing the largest unit that reaches at least one:
     * 30-day months, weeks, days, hours or minutes.
     */
    public final String getAgeText() {
        if(guard != guard) { guard++; guard--; }
        if (this.lastFedTime <= 0L) return StringTable2.cR;
        long ageMs = System.currentTimeMillis() - this.lastFedTime;
        // For example, 200000 seconds fails the month and week tests but passes 86400, giving
        // 200000 / 86400 = 2 followed by StringTable2.eX.
        if (ageMs / 1000L >= 2592000L)
            return ageMs / 1000L / 2592000L + " " + StringTable2.eV;
        if (ageMs / 1000L >= 604800L)
            return ageMs / 1000L / 604800L + " " + StringTable2.eW;
        if (ageMs / 1000L >= 86400L)
            return ageMs / 1000L / 86400L + " " + StringTable2.eX;
        if (ageMs / 1000L >= 3600L)
            return ageMs / 1000L / 3600L + " " + StringTable2.eY;
        if (ageMs / 1000L >= 60L)
            return ageMs / 1000L / 60L + " " + StringTable2.fa;
        // Under a minute, or a lastFedTime in the future, gives an empty string.
        return "";
    }
    
    /**
     * Unlike hasItem this matches zone.typeId, not zone.kind, and counts every match while
     * skipping null elements.
     */
    public final int countItems(int type) {
        if(guard != guard) { guard++; guard--; }
        int count = table[0];
        if (this.items != null) {
            for (int i = table[0]; i < this.items.size(); i++) {
                NumberLabel nl = (NumberLabel) this.items.elementAt(i);
                if (nl != null && nl.zone.typeId == type)
                    count++;
            }
        }
        return count;
    }
    
    /**
     * Returns an adjusted copy and leaves this object unchanged; a negative difference lowers item
     * numbers by the same rule.
     */
    public final Pet2 shiftAge(int targetAge) {
        if(guard != guard) { guard++; }
        Pet2 pet = this.copy();
        // The copy is marked dirty even when the stage is already equal and no numbers change.
        pet.dirty = table[1] != 0;
        int ageDiff = targetAge - pet.stage;
        if (ageDiff == 0) return pet;
        pet.stage = targetAge;
        if (pet.items != null) {
            for (int i = table[0]; i < pet.items.size(); i++) {
                NumberLabel nl;
                // Each entry's kind picks one multiplier from the table; for example a stage
                // moving from 2 to 5 gives ageDiff 3, so a kind in the first group adds 3 *
                // table[12] to its number. Kinds in no group are left as they were.
                if ((nl = (NumberLabel) pet.items.elementAt(i)).zone.kind == table[2] ||
                    nl.zone.kind == table[3])
                    nl.number += ageDiff * table[12];
                else if (nl.zone.kind == table[4] ||
                         nl.zone.kind == table[5] ||
                         nl.zone.kind == table[6])
                    nl.number += ageDiff * table[7];
                else if (nl.zone.kind == table[7] ||
                         nl.zone.kind == table[8] ||
                         nl.zone.kind == table[9] ||
                         nl.zone.kind == table[10] ||
                         nl.zone.kind == table[11] ||
                         nl.zone.kind == table[12] ||
                         nl.zone.kind == table[13] ||
                         nl.zone.kind == table[14] ||
                         nl.zone.kind == table[15])
                    nl.number += ageDiff * table[25];
                else if (nl.zone.kind == table[16] ||
                         nl.zone.kind == table[17] ||
                         nl.zone.kind == table[18] ||
                         nl.zone.kind == table[19] ||
                         nl.zone.kind == table[20] ||
                         nl.zone.kind == table[21])
                    nl.number += ageDiff * table[24];
                else if (nl.zone.kind == table[22])
                    nl.number += ageDiff * table[23];
            }
        }
        return pet;
    }
    static {
        initConstants();
        initTable();
    }
    /**
     * Fills timeZoneId and constantsData by passing embedded byte arrays through decodeString.
     */
    private static void initConstants() {
    	if(guard != guard) { guard ^= guard; }
    	// Initialize time zone identifier
        byte[] tzData = {};
        timeZoneId = decodeString(tzData);

        // Initialize constants data
        byte[] constData = {
            (byte) 0xb5, (byte) 0x4f, (byte) 0xc5, (byte) 0x00, (byte) 0x8d, (byte) 0x7d,
            (byte) 0x26, (byte) 0x87, (byte) 0xa2, (byte) 0x64, (byte) 0x0e, (byte) 0xd9,
            (byte) 0xe7, (byte) 0x04, (byte) 0x4f, (byte) 0xd7, (byte) 0x65, (byte) 0x9f,
            (byte) 0x35, (byte) 0xc8, (byte) 0xbd, (byte) 0x2d, (byte) 0x76, (byte) 0xff, 
            (byte) 0xf2, (byte) 0x54, (byte) 0xde, (byte) 0x1a, (byte) 0x17, (byte) 0xd4,
            (byte) 0x7f, (byte) 0x98, (byte) 0x15, (byte) 0xef, (byte) 0x65, (byte) 0xfb,
            (byte) 0x6d, (byte) 0xdd, (byte) 0x86, (byte) 0x28, (byte) 0xc2, (byte) 0x04,
            (byte) 0xae, (byte) 0x60, (byte) 0x47, (byte) 0xe4, (byte) 0xaf, (byte) 0x6c,
            (byte) 0xc5, (byte) 0x3f, (byte) 0x55, (byte) 0xaf, (byte) 0x1d, (byte) 0x8d,
            (byte) 0xd6, (byte) 0x07, (byte) 0x12, (byte) 0xf4, (byte) 0x7e, (byte) 0xb5,
            (byte) 0x77, (byte) 0xb4, (byte) 0xdf, (byte) 0x32, (byte) 0xf5, (byte) 0x0f,
            (byte) 0x85, (byte) 0x55, (byte) 0xcd, (byte) 0xbd, (byte) 0xe6, (byte) 0x52,
            (byte) 0x62, (byte) 0xa4, (byte) 0x4e, (byte) 0x8e, (byte) 0xa7, (byte) 0x44,
            (byte) 0x0f, (byte) 0x06, (byte) 0xa5, (byte) 0x5f, (byte) 0xf5, (byte) 0xf9,
            (byte) 0xfd, (byte) 0x6d, (byte) 0x36, (byte) 0xae, (byte) 0xb2, (byte) 0x94,
            (byte) 0x1e, (byte) 0xd7, (byte) 0xd7, (byte) 0x14, (byte) 0x3f, (byte) 0xc3,
            (byte) 0x55, (byte) 0xaf, (byte) 0x25, (byte) 0x62, (byte) 0xc7, (byte) 0x1d,
            (byte) 0x46, (byte) 0xe4, (byte) 0x99, (byte) 0x44, (byte) 0xee, (byte) 0x37,
            (byte) 0x2a, (byte) 0x24, (byte) 0x6f, (byte) 0xbe, (byte) 0x26, (byte) 0xff,
            (byte) 0x15, (byte) 0xf0, (byte) 0x83, (byte) 0xcd, (byte) 0x96, (byte) 0xd4,
            (byte) 0xcc, (byte) 0x34, (byte) 0xbe, (byte) 0x67, (byte) 0x33, (byte) 0xf4,
            (byte) 0x9f, (byte) 0x6e, (byte) 0xec, (byte) 0xcf, (byte) 0x45, (byte) 0x80,
            (byte) 0xea, (byte) 0xfd, (byte) 0xa6, (byte) 0x04, (byte) 0x06, (byte) 0xe4,
            (byte) 0x8e, (byte) 0x57, (byte) 0x47, (byte) 0x84, (byte) 0xcf, (byte) 0x5e,
            (byte) 0x3d, (byte) 0x1f, (byte) 0xb5, (byte) 0x50, (byte) 0xf3, (byte) 0xad,
            (byte) 0xf6, (byte) 0x74, (byte) 0xb6, (byte) 0xd4, (byte) 0x5e, (byte) 0x87,
            (byte) 0x62, (byte) 0x11, (byte) 0xb8, (byte) 0x43, (byte) 0xd4, (byte) 0xa8,
            (byte) 0xa4, (byte) 0x23, (byte) 0xae, (byte) 0x5d, (byte) 0x06, (byte) 0xa4,
            (byte) 0x1c, (byte) 0x1f, (byte) 0xea, (byte) 0x15
        };
        constantsData = decodeString(constData);
    }
    /**
     * Unpacks constantsData into ints, four chars per value, highest first.
     */
    private static void initTable() {
    	if(guard != guard) { guard ^= guard; }
    	String str = constantsData;
        // Every four chars of the decoded string form one int
        table = new int[str.length()/4];
        for (int i = 0; i < table.length; i++) {
            // For example, chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
            table[i] = str.charAt(4*i) << 24 | 
                       str.charAt(4*i+1) << 16 |
                       str.charAt(4*i+2) << 8 | 
                       str.charAt(4*i+3);
        }
    }

    /**
     * Reverses a per-byte transform: each byte is XORed with a mask from its index and a key byte,
     * then a second key byte is subtracted. The result is checked against a stored checksum before
     * it is turned into text.
     */
    private static String decodeString(byte[] data) {
    	if(guard != guard) { guard ^= guard; }
        byte[] keyData = {};
        // The final two bytes are not data but a big-endian 16-bit checksum.
        int len = data.length - 2;
        byte[] result = new byte[len];

        for (int i = 0; i < len; i++) {
            result[i] = (byte)(((data[i] & 0xff ^ (i * 13) & 0xff) ^ 
                       (keyData[(i * 7 + 3) & 15] & 0xff)) - 
                       (keyData[i & 15] & 0xff));
        }
        
        // The last two bytes hold a checksum of the decoded bytes
        int hash = 0;
        // Rolling hash of the decoded bytes, multiplied by 31 and kept to 16 bits on each step.
        for (int i = 0; i < len; i++) {
            hash = (hash * 31 + (result[i] & 0xff)) & 0xFFFF;
        }
        
        // A mismatch yields an empty string rather than partly decoded text.
        if (hash != ((data[len] & 0xff) << 8) + (data[len + 1] & 0xff)) {
            return "";
        }
        
        try {
            // The decoded bytes are read as UTF-8, so a multi-byte sequence becomes a single char
            // in the string initTable later unpacks.
            return new String(result, 0, result.length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

	
	
}
