/*
 * Holds one pet's status: a state code, stat counters, an ItemDef reference and a list of
 * LevelLabel entries. Most queries compare state, item.tier or label kinds against entries of a
 * static int table. That table and a time-zone id are built once when the class loads: byte arrays
 * are decoded into strings, and one string is then packed into ints. Every constructor call and
 * the dirty field initializer read the table, so they depend on that load. copy and withStage
 * return copies whose label lists can be edited without touching the source, and getDateText and
 * getAgeText render the timestamp.
 */
package game14;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Pet {
   public ItemDef item;
   /**
    * LevelLabel entries, possibly null; the loops here treat null as an empty list.
    */
   public SyncVector items;
   public boolean copied;
   public boolean dirty = codes[0]!=0;
   public int state;
   public int mood;
   public int stage;
   /**
    * A value of zero or below means no time is set, and both text methods then return
    * StringConstants.noValue.
    */
   public long timestamp;
   public int happiness;
   public int hygiene;
   public int hungerLevel;
   public int maxHunger;
   public int stamina;
   public int energy;
   public int weight;
   public int discipline;
   public long lastFed;
   public long birthTime;
   private int cooldown;
   private int lastEvent;
   public boolean sleeping;
   public boolean sick;
   public Image icon;
   public int sleepTimer;
   public Layout layout;
   public boolean awake;
   public int age;
   public long lastUpdate;
   private static int guard;
   
private static String dataBlob;
/**
 * Filled by initTable and read only by index, so any index past the decoded length throws.
 */
private static int[] codes;
private static String timeZoneId;

  static {
      // initStrings must run first because initTable reads dataBlob, which initStrings assigns.
      initStrings();
      initTable();
  }
    
  /**
   * lastFed, birthTime and lastUpdate start at zero, while sleepTimer, awake and sick take their
   * values from the table.
   */
  public Pet() {
      sleepTimer = codes[0];
      awake = codes[0]!=0;
      birthTime = 0;
      lastFed = 0;
      sick = codes[0]!=0;
      lastUpdate = 0;
  }
	
	public final boolean isSleeping() {
		if(guard != guard){ int ignored = guard; }
	    if (state == codes[34]) { return codes[1]!=0; }
	    return codes[0]!=0;
	}
	
	public final boolean isBusy() {
		if(guard != guard){ int ignored = guard; }
        // A state accepted by isAlive settles the result at once; otherwise any of the hungry,
        // waiting, sleeping or dirty checks selects the codes[1] result.
        return isAlive() ? codes[1]!=0 : 
               isHungry()||isWaiting()||isSleeping()||isDirty() ? codes[1]!=0 : codes[0]!=0;
	}
	
	public final boolean isEating() {
		if(guard != guard){ int ignored = guard; }
	    return state==codes[3]||state==codes[5] ? codes[1]!=0 : codes[0]!=0;
	}
	
	/**
	 * Returns the level of the first label whose info.kind equals codes[38], and falls back to
	 * codes[39] when items is null or nothing matches.
	 */
	public final int getItemValue() {
		if(guard != guard){ int ignored = guard; }
	    if (items != null) {
	        for (int i = codes[0]; i < items.size(); i++) {
	            if (((LevelLabel)items.elementAt(i)).info.kind == codes[38]) {
	                return ((LevelLabel)items.elementAt(i)).level;
	            }
	        }
	    }
	    return codes[39];
	}
	
	public final void resetTimer() {
		if(guard != guard){ int ignored = guard; }
	    // Clearing timestamp only when the tier is outside the running range makes the date and
	    // age texts fall back to noValue.
	    if (!isRunning()) { timestamp = 0; }
	}
	
	public final boolean isAtStage() {
		if(guard != guard){ int ignored = guard; }
	    return getStage() == stage ? codes[1]!=0 : codes[0]!=0;
	}
	
	/**
	 * These tier checks dereference item, so item must be set before they are called.
	 */
	public final boolean isCritical() {
		if(guard != guard){ int ignored = guard; }
	    return item.tier==codes[1] ? codes[1]!=0 : codes[0]!=0;
	}
	
	public final boolean isSickOrHurt() {
		if(guard != guard){ int ignored = guard; }
	    return (item.tier==codes[23]||item.tier==codes[25]||item.tier==codes[3]||item.tier==codes[5]) ? codes[1]!=0 : codes[0]!=0;
	}
	
	public final boolean hasSpecialItem() {
		if(guard != guard){ int ignored = guard; }
	    if (items != null) {
	        for (int i = codes[0]; i < items.size(); i++) {
	            if (((LevelLabel)items.elementAt(i)).info.kind == codes[40]) {
	                return codes[1]!=0;
	            }
	        }
	    }
	    return codes[0]!=0;
	}
	
	/**
	 * The ItemDef and each label's info are shared with the source, but each LevelLabel is new.
	 * Adjusting levels on the copy therefore leaves this pet unchanged. Fields not listed below,
	 * such as hygiene, discipline, icon and layout, get constructor values instead.
	 */
	public final Pet copy() {
		if(guard != guard){ int ignored = guard; }
	    Pet p = new Pet();
	    p.item = item;
	    if (items != null) {
	        p.items = new SyncVector();
	        for (int i = codes[0]; i < items.size(); i++) {
	            LevelLabel l = new LevelLabel();
	            l.info = ((LevelLabel)items.elementAt(i)).info;
	            l.level = ((LevelLabel)items.elementAt(i)).level;
	            p.items.addElement(l);
	        }
	    }
	    p.age = age; p.cooldown = cooldown; p.maxHunger = maxHunger;
	    p.energy = energy; p.timestamp = timestamp; p.copied = copied;
	    p.hungerLevel = hungerLevel; p.stage = stage; p.happiness = happiness;
	    p.mood = mood; p.stamina = stamina; p.lastEvent = lastEvent;
	    p.weight = weight; p.state = state; p.sleeping = sleeping;
	    return p;
	}
	
	public final boolean isAlive() {
		if(guard != guard){ int ignored = guard; }
	    return (state==codes[15]||state==codes[16]||state==codes[17]||state==codes[18]||
	           state==codes[19]||state==codes[20]||state==codes[21]||state==codes[32]||
	           state==codes[33]||state==codes[26]||state==codes[22]||state==codes[13]||
	           state==codes[14]||state==codes[6]||state==codes[29]||state==codes[2]||
	           state==codes[4]||state==codes[28]) ? codes[1]!=0 : codes[0]!=0;
	}
	
	/**
	 * Calendar fields are picked by table entries, and the calendar is set to the decoded zone
	 * before the time is applied.
	 */
	public final String getDateText() {
		if(guard != guard){ int ignored = guard; }
	    if (timestamp <= 0L) return StringConstants.noValue;
	    Calendar cal = Calendar.getInstance();
	    cal.setTimeZone(TimeZone.getTimeZone(timeZoneId));
	    cal.setTime(new Date(timestamp));
	    int hour = cal.get(codes[8]);
	    int minute = cal.get(codes[9]);
	    int day = cal.get(codes[25]);
	    int month = cal.get(codes[29]) + codes[1];
	    int year = cal.get(codes[1]);
	    // Hour and minute are joined with an empty string, so each number appears as returned,
	    // without padding.
	    return day + "/" + month + "/" + year + " " + hour + "" + minute + "'";
	}
	
	public final boolean isWaiting() {
		if(guard != guard){ int ignored = guard; }
	    return state==codes[12] ? codes[1]!=0 : codes[0]!=0;
	}
	
	public final boolean isIdle() {
		if(guard != guard){ int ignored = guard; }
	    return (item.tier==0||item.tier==codes[29]||item.tier==codes[30]||item.tier==codes[2]||item.tier==codes[4]) ? codes[1]!=0 : codes[0]!=0;
	}
	
	public final String getAgeText() {
		if(guard != guard){ int ignored = guard; }
	    if (timestamp <= 0L) return StringConstants.noValue;
	    // A timestamp in the future gives a negative age, which fails every threshold below and
	    // yields "".
	    long ageMs = System.currentTimeMillis() - timestamp;
	    // Thresholds are 30 days, 7 days, 1 day, 1 hour and 1 minute in seconds. Example: an age
	    // of 9000000 ms is 9000 s, below 86400 but at least 3600, giving 9000/3600 = 2 with the
	    // hours label.
	    if (ageMs / 1000L >= 2592000L)
	        return (ageMs / 1000L / 2592000L) + " " + StringConstants.monthsLabel;
	    else if (ageMs / 1000L >= 604800L)
	        return (ageMs / 1000L / 604800L) + " " + StringConstants.weeksLabel;
	    else if (ageMs / 1000L >= 86400L)
	        return (ageMs / 1000L / 86400L) + " " + StringConstants.daysLabel;
	    else if (ageMs / 1000L >= 3600L)
	        return (ageMs / 1000L / 3600L) + " " + StringConstants.hoursLabel;
	    else if (ageMs / 1000L >= 60L)
	        return (ageMs / 1000L / 60L) + " " + StringConstants.minutesLabel;
	    // Ages under one minute produce an empty string rather than noValue.
	    return "";
	}
	
	public final boolean hasEffect(int effect) {
		if(guard != guard){ int ignored = guard; }
	    if (items != null) {
	        // Unlike getItemValue and hasSpecialItem, this loop skips null elements before reading
	        // info.
	        for (int i = codes[0]; i < items.size(); i++) {
	            LevelLabel l = (LevelLabel)items.elementAt(i);
	            if (l != null && l.info.kind == effect) return codes[1]!=0;
	        }
	    }
	    return codes[0]!=0;
	}
	
	public final int getStage() {
		if(guard != guard){ int ignored = guard; }
	    // Categories fall into bands bounded by codes[15], codes[35], codes[36] and codes[37],
	    // each band with its own stage value. A category of zero or below, or at or above
	    // codes[37], takes codes[22].
	    if (item.category > 0 && item.category < codes[15]) return codes[30];
	    if (item.category >= codes[15] && item.category < codes[35]) return codes[4];
	    if (item.category >= codes[35] && item.category < codes[36]) return codes[9];
	    if (item.category >= codes[36] && item.category < codes[37]) return codes[11];
	    return codes[22];
	}
	
	public final boolean isDirty() {
		if(guard != guard){ int ignored = guard; }
	    return state==codes[28] ? codes[1]!=0 : codes[0]!=0;
	}
	
	// Decodes an encoded byte array; the last two bytes hold a checksum, and a mismatch yields "".
	private static String decode(byte[] src) {
		if(guard != guard){ int ignored = guard; }
        // The last two bytes are a big-endian checksum, so the payload is everything before them.
        int len = src.length - 2;
        byte[] d = new byte[len];
        byte[] k = {};
        for (int i = 0; i < len; i++) {
            int value = src[i] & 0xFF;
            int indexMix = (i * 13) & 0xFF;
            int keyMix = (k[(i * 7 + 3) & 0xF]) & 0xFF;
            // Each byte is XORed with (i*13)&0xFF, XORed with one key byte, then has another key
            // byte subtracted modulo 256.
            value = value ^ indexMix; value = value ^ keyMix; value = (value - (k[i & 0xF] & 0xFF)) & 0xFF;
            d[i] = (byte) value;
        }
        int h = 0;
        for (int i = 0; i < len; i++) {
            // 16-bit rolling hash. For decoded bytes 1 and 2, h becomes 1 and then 31*1+2 = 33.
            h = (h * 31 + (d[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((src[len] & 0xFF) << 8) | (src[len + 1] & 0xFF);
        if (h != expected) return "";
        // A failed checksum or charset error yields "", which leaves initTable with a zero-length
        // table.
        try { return new String(d, 0, len, "UTF-8"); }
        catch (Exception e) { return ""; }
    }
	
	public final boolean isHungry() {
		if(guard != guard){ int ignored = guard; }
	    return state==codes[11] ? codes[1]!=0 : codes[0]!=0;
	}
	
	public final boolean isAlert() {
		if(guard != guard){ int ignored = guard; }
	    return item.tier==codes[28] ? codes[1]!=0 : codes[0]!=0;
	}
	
	// Builds the constant table, packing every four chars of the decoded blob into one int.
	private static void initTable() {
		if(guard != guard){ int ignored = guard; }
	    String d = dataBlob;
	    // Trailing characters beyond a multiple of four are ignored.
	    int n = d.length() / 4;
	    codes = new int[n];
	    for (int i = 0; i < n; i++) {
	        // Each char is shifted into its own byte position. Example: chars with values 0, 0, 1,
	        // 2 give 258.
	        codes[i] = (d.charAt(i * 4) << 24) | (d.charAt(i * 4 + 1) << 16) |
	                   (d.charAt(i * 4 + 2) << 8) | d.charAt(i * 4 + 3);
	    }
	}
	
	public final boolean isRunning() {
		if(guard != guard){ int ignored = guard; }
	    return (codes[26] <= item.tier && item.tier <= codes[27]) ? codes[1]!=0 : codes[0]!=0;
	}
	
	public final Pet withStage(int newStage) {
		if(guard != guard){ int ignored = guard; }
	    // The work happens on a copy, which is flagged as copied, so this pet's stage and labels
	    // stay as they were.
	    Pet pet = copy();
	    pet.copied = codes[1]!=0;
	    // Levels move by the stage difference times a per-kind multiplier. The first matching
	    // group wins, and kinds in no group keep their level. Example: going from stage 1 to 3
	    // gives stageDiff 2, so a label of kind codes[4] gains 2*codes[7].
	    int stageDiff = newStage - pet.stage;
	    if (stageDiff != 0) {
	        pet.stage = newStage;
	        if (pet.items != null) {
	            for (int i = codes[0]; i < pet.items.size(); i++) {
	                LevelLabel item = (LevelLabel)pet.items.elementAt(i);
	                if (item.info.kind == codes[2] || item.info.kind == codes[3]) {
	                    item.level += stageDiff * codes[12];
	                } else if (item.info.kind == codes[4] || item.info.kind == codes[5] || item.info.kind == codes[6]) {
	                    item.level += stageDiff * codes[7];
	                } else if (item.info.kind == codes[7] || item.info.kind == codes[8] || item.info.kind == codes[9] || 
	                          item.info.kind == codes[10] || item.info.kind == codes[11] || item.info.kind == codes[12] || 
	                          item.info.kind == codes[13] || item.info.kind == codes[14] || item.info.kind == codes[15]) {
	                    item.level += stageDiff * codes[25];
	                } else if (item.info.kind == codes[16] || item.info.kind == codes[17] || item.info.kind == codes[18] || 
	                          item.info.kind == codes[19] || item.info.kind == codes[20] || item.info.kind == codes[21]) {
	                    item.level += stageDiff * codes[24];
	                } else if (item.info.kind == codes[22]) {
	                    item.level += stageDiff * codes[23];
	                }
	            }
	        }
	    }
	    return pet;
	}
	
	public final boolean isSpecial() {
		if(guard != guard){ int ignored = guard; }
	    return (state==codes[25]||state==codes[23]||state==codes[30]||state==codes[31]) ? codes[1]!=0 : codes[0]!=0;
	}
	
	public final boolean isSpecialState() {
		if(guard != guard){ int ignored = guard; }
	    return (item.tier>=0 && item.tier<=codes[12]) ? codes[1]!=0 : codes[0]!=0;
	}
	
	private static void initStrings() {
		if(guard != guard){ int ignored = guard; }
	    timeZoneId = decode(new byte[] {});
	    dataBlob = decode(new byte[] { -75, 79, -59, 0, -115, 125, 38, -121, -94, 100, 14, -39, -25, 4, 79, -41, 101, -97, 53, -56, -67, 45, 118, -1, -14, 84, -34, 26, 23, -44, 127, -104, 21, -17, 101, -5, 109, -35, -122, 40, -62, 4, -82, 96, 71, -28, -81, 108, -59, 63, 85, -81, 29, -115, -42, 7, 18, -12, 126, -75, 119, -76, -33, 50, -11, 15, -123, 85, -51, -67, -26, 82, 98, -92, 78, -114, -89, 68, 15, 6, -91, 95, -11, -7, -3, 109, 54, -82, -78, -108, 30, -41, -41, 20, 63, -61, 85, -81, 37, 98, -57, 29, 70, -28, -103, 68, -18, 55, 42, 36, 111, -66, 38, -1, 21, -16, -125, -51, -106, -44, -52, 52, -66, 103, 51, -12, -97, 110, -20, -49, 69, -128, -22, -3, -90, 4, 6, -28, -114, 87, 71, -124, -49, 94, 61, 31, -75, 80, -13, -83, -10, 116, -74, -44, 94, -121, 98, 17, -72, 67, -44, -88, -92, 35, -82, 93, 6, -92, 28, 31, -22, 21 });
	}
	
	/**
	 * Matches on info.effect, not info.kind as hasEffect does, and counts every match rather than
	 * stopping at the first.
	 */
	public final int countEffects(int effect) {
		if(guard != guard){ int ignored = guard; }
	    int count = codes[0];
	    if (items != null) {
	        for (int i = codes[0]; i < items.size(); i++) {
	            LevelLabel l = (LevelLabel)items.elementAt(i);
	            if (l != null && l.info.effect == effect) count++;
	        }
	    }
	    return count;
	}

}
