/*
 * Models one game card: its definition in info, a list of LevelLabel effects, a state code, a
 * millisecond timestamp in timer, and several level fields. Nearly every constant the methods
 * compare against, including the two values their boolean results are taken from, comes from the
 * static table numbers, which class loading fills by decoding bytes into numberData and packing
 * that text into ints. The state predicates are combined by isBusy, the type predicates read
 * info.type, and the effect methods scan effects in list order. copy and withLevel build new cards
 * with their own effect objects, and getDateText and getTimeAgo turn timer into text.
 */
package game23;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Card {
	public int tickCounter;
	public int sequenceNo;
	public int retries;
	public int slot;
	/**
	 * Milliseconds since the epoch: getDateText wraps it in a Date and getTimeAgo subtracts it
	 * from System.currentTimeMillis(); zero or less means not set.
	 */
	public long timer;
	/**
	 * Every type predicate and tier() dereference this, so it must be set before they are called.
	 */
	public UnitDef info;
	public int phase;
	public long lastCheck;
	/**
	 * Compared against table entries by isHidden, isPending, isCharging, isExpired, isDone,
	 * isCancelled and isQueued.
	 */
	public int state;
	private static int dummyGuard;
	// Decoded from numberData on class load
	private static int[] numbers;
	/**
	 * Used as the time zone ID in getDateText.
	 */
	private static String cardNames;
	public boolean active;
	public boolean flipped;
	public int encryption;
	public long lastSync;
	public boolean hasBonus;
	public Animation2 animation;
	public int count;
	/**
	 * Holds LevelLabel elements; the methods cast each element without checking its class.
	 */
	public SyncVector effects;
	public long lastUpdate;
	public int cost;
	public int level2;
	public int extra;
	public int extraCount;
	/**
	 * Runs on every construction and reads the table, which the static block has already built
	 * because class initialization comes before the first instance.
	 */
	public boolean visible = numbers[(0)] != 0;
	public Image icon;
	public int level;
	private int priority;
	public boolean isSealed;
	private static String numberData;
	private int level1;

	static {
		// initData must run first: initNumbers reads numberData, which is null until initData
		// assigns it.
		initData();
		initNumbers();
	}

	public Card() {
		// Flags and retries start from table entry 0; copy relies on these defaults for the fields
		// it does not copy.
		hasBonus = (numbers[(0)] != 0);
		lastUpdate = 0L;
		lastSync = 0L;
		active = (numbers[(0)] != 0);
		retries = numbers[(0)];
		lastCheck = 0L;
	}

	public final boolean isHidden() {
		if (dummyGuard != dummyGuard) {
			int i = dummyGuard;
		}
		if (state == numbers[(34)]) {
			return numbers[(1)] != 0;
		}
		return numbers[(0)] != 0;
	}

	public final boolean isBusy() {
		if (dummyGuard != dummyGuard) {
			int i = dummyGuard;
		}
		// Charging wins outright; otherwise the result matches the charging result whenever the
		// card is cancelled, expired, hidden or done, and takes the other value only when none of
		// the four holds.
		if (isCharging()) {
			return numbers[(1)] != 0;
		}
		if (!isCancelled() && !isExpired() && !isHidden() && !isDone()) {
			return numbers[(0)] != 0;
		}
		return numbers[(1)] != 0;
	}

	public final boolean isPending() {
		if (dummyGuard != dummyGuard) {
			int i = dummyGuard;
		}
		if (state == numbers[(3)] || state == numbers[(5)]) {
			return numbers[(1)] != 0;
		}
		return numbers[(0)] != 0;
	}

	public final int getBonus() {
		if (dummyGuard != dummyGuard) {
			int i = dummyGuard;
		}
		// Only the first effect whose type equals entry 38 counts; a null list or no match yields
		// entry 39.
		if (effects != null) {
			for (int i = numbers[(0)]; i < effects.size(); i++) {
				if (((LevelLabel) effects.elementAt(i)).info.type == numbers[(38)]) {
					return ((LevelLabel) effects.elementAt(i)).level;
				}
			}
		}
		return numbers[(39)];
	}

	public final void clearTimestamp() {
		if (dummyGuard != dummyGuard) {
			int i = dummyGuard;
		}
		// Resets the timestamp only for types outside the band, after which both date methods
		// return Strings.notSet.
		if (!isWithinBand()) {
			timer = 0L;
		}
	}

	public final boolean isAtLevel() {
		if (dummyGuard != dummyGuard) {
			int i = dummyGuard;
		}
		// True-side result when the rank band from tier() equals the card's own level.
		if (tier() == level) {
			return numbers[(1)] != 0;
		}
		return numbers[(0)] != 0;
	}

	public final boolean isReady() {
		if (dummyGuard != dummyGuard) {
			int i = dummyGuard;
		}
		if (info.type == numbers[(1)]) {
			return numbers[(1)] != 0;
		}
		return numbers[(0)] != 0;
	}

	public final boolean isLocked() {
		if (dummyGuard != dummyGuard) {
			int i = dummyGuard;
		}
		if (info.type == numbers[(23)] || info.type == numbers[(25)] || info.type == numbers[(3)] || info.type == numbers[(5)]) {
			return numbers[(1)] != 0;
		}
		return numbers[(0)] != 0;
	}

	public final boolean hasEffect() {
		if (dummyGuard != dummyGuard) {
			int i = dummyGuard;
		}
		if (effects != null) {
			for (int i = numbers[(0)]; i < effects.size(); i++) {
				if (((LevelLabel) effects.elementAt(i)).info.type == numbers[(40)]) {
					return numbers[(1)] != 0;
				}
			}
		}
		return numbers[(0)] != 0;
	}

	public final Card copy() {
		if (dummyGuard != dummyGuard) {
			int i = dummyGuard;
		}
		Card c;
		// The new card starts with constructor defaults, so retries, lastCheck, active, hasBonus,
		// lastSync, lastUpdate, visible, animation, icon, extra and extraCount are not carried
		// over.
		c = new Card();
		c.info = info;
		// Each effect becomes a new LevelLabel sharing the same info, so later level changes on
		// the copy, as withLevel makes, leave the original's effects untouched; info itself is
		// shared between both cards.
		if (effects != null) {
			c.effects = new SyncVector();
			for (int i = numbers[(0)]; i < effects.size(); i++) {
				LevelLabel l = new LevelLabel();
				l.info = ((LevelLabel) effects.elementAt(i)).info;
				l.level = ((LevelLabel) effects.elementAt(i)).level;
				c.effects.addElement(l);
			}
		}
		c.cost = cost;
		c.priority = priority;
		c.sequenceNo = sequenceNo;
		c.phase = phase;
		c.timer = timer;
		c.isSealed = isSealed;
		c.tickCounter = tickCounter;
		c.level = level;
		c.slot = slot;
		c.count = count;
		c.level2 = level2;
		c.level1 = level1;
		c.encryption = encryption;
		c.state = state;
		c.flipped = flipped;
		return c;
	}

	public final boolean isCharging() {
		if (dummyGuard != dummyGuard) {
			int i = dummyGuard;
		}
		if (state == numbers[(15)] || state == numbers[(16)] || state == numbers[(17)] || state == numbers[(18)]
				|| state == numbers[(19)] || state == numbers[(20)] || state == numbers[(21)] || state == numbers[(32)]
				|| state == numbers[(33)] || state == numbers[(26)] || state == numbers[(22)] || state == numbers[(13)]
				|| state == numbers[(14)] || state == numbers[(6)] || state == numbers[(29)] || state == numbers[(2)]
				|| state == numbers[(4)] || state == numbers[(28)]) {
			return numbers[(1)] != 0;
		}
		return numbers[(0)] != 0;
	}

	public final String getDateText() {
		if (dummyGuard != dummyGuard) {
			int i = dummyGuard;
		}
		if (timer <= 0L) {
			return Strings.notSet;
		}
		// Builds day/month/year followed by hour and minute joined with nothing between them, with
		// no zero padding; TimeZone.getTimeZone falls back to GMT for an ID it does not recognise.
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getTimeZone(cardNames));
		cal.setTime(new Date(timer));
		int hour = cal.get(numbers[(8)]);
		int minute = cal.get(numbers[(9)]);
		int day = cal.get(numbers[(25)]);
		// The month field gets entry 1 added before printing.
		int month = cal.get(numbers[(29)]) + numbers[(1)];
		int year = cal.get(numbers[(1)]);
		return "" + day + "/" + month + "/" + year + " " + hour + "" + minute + "'";
	}

	public final boolean isExpired() {
		if (dummyGuard != dummyGuard) {
			int i = dummyGuard;
		}
		if (state == numbers[(12)]) {
			return numbers[(1)] != 0;
		}
		return numbers[(0)] != 0;
	}

	public final boolean isBaseType() {
		if (dummyGuard != dummyGuard) {
			int i = dummyGuard;
		}
		if (info.type == 0 || info.type == numbers[(29)] || info.type == numbers[(30)] || info.type == numbers[(2)] || info.type == numbers[(4)]) {
			return numbers[(1)] != 0;
		}
		return numbers[(0)] != 0;
	}

	// timer is a date; this is the time since it: months (30 days), weeks, days, hours, minutes
	public final String getTimeAgo() {
		if (dummyGuard != dummyGuard) {
			int i = dummyGuard;
		}
		if (timer <= 0L) {
			return Strings.notSet;
		}
		// A timer in the future gives a negative age, which fails every threshold and returns an
		// empty string, as does any age under one minute.
		long age = System.currentTimeMillis() - timer;
		// Integer division truncates: an age of 90,000,000 ms is 90,000 s, below a week but at
		// least 86,400, so the result is 1 followed by Strings.days.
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

	public final boolean hasEffectOfType(int type) {
		if (dummyGuard != dummyGuard) {
			int i = dummyGuard;
		}
		if (effects != null) {
			for (int i = numbers[(0)]; i < effects.size(); i++) {
				LevelLabel l;
				// Unlike hasEffect and getBonus, this skips null elements instead of dereferencing
				// them.
				if ((l = (LevelLabel) effects.elementAt(i)) != null && l.info.type == type) {
					return numbers[(1)] != 0;
				}
			}
		}
		return numbers[(0)] != 0;
	}

	public final int tier() {
		if (dummyGuard != dummyGuard) {
			int i = dummyGuard;
		}
		// Maps info.rank into bands bounded below by 0 and then entries 15, 35, 36 and 37, each
		// band returning its own entry; a rank of 0 or below, or at or above entry 37, falls
		// through to entry 22.
		if (info.rank > 0 && info.rank < numbers[(15)]) {
			return numbers[(30)];
		}
		if (info.rank >= numbers[(15)] && info.rank < numbers[(35)]) {
			return numbers[(4)];
		}
		if (info.rank >= numbers[(35)] && info.rank < numbers[(36)]) {
			return numbers[(9)];
		}
		if (info.rank >= numbers[(36)] && info.rank < numbers[(37)]) {
			return numbers[(11)];
		}
		return numbers[(22)];
	}

	public final boolean isDone() {
		if (dummyGuard != dummyGuard) {
			int i = dummyGuard;
		}
		if (state == numbers[(28)]) {
			return numbers[(1)] != 0;
		}
		return numbers[(0)] != 0;
	}

	// Decodes an encoded string; the last two bytes hold a checksum of the result
	private static String decodeBytes(byte[] data) {
		if (dummyGuard != dummyGuard) {
			int i = dummyGuard;
		}
		byte[] key = {};
		// The last two bytes of data are the checksum, so only the bytes before them are decoded.
		int len = data.length - 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			// Each output byte XORs the input with the low 8 bits of i*13 and with a key byte
			// picked by (i*7+3)&15, then subtracts the key byte at i&15, keeping the low 8 bits.
			result[i] = (byte) ((((data[i] & 255) ^ (i * 13 & 255) ^ (key[((i * 7) + 3) & 15] & 255)) - (key[i & 15] & 255)) & 255);
		}
		int ck = 0;
		for (int i = 0; i < len; i++) {
			// Rolling 16-bit hash: for decoded bytes 65 and 66, ck is 65 then 65*31+66 = 2081,
			// which must match stored bytes 0x08 and 0x21 read big-endian.
			ck = (ck * 31 + (result[i] & 255)) & 65535;
		}
		int expected = ((data[len] & 255) << 8) | (data[len + 1] & 255);
		// A checksum mismatch or a failed UTF-8 conversion both yield an empty string rather than
		// an exception.
		if (ck != expected) {
			return "";
		}
		try {
			return new String(result, 0, len, "UTF-8");
		} catch (Exception e1) {
		}
		return "";
	}

	public final boolean isCancelled() {
		if (dummyGuard != dummyGuard) {
			int i = dummyGuard;
		}
		if (state == numbers[(11)]) {
			return numbers[(1)] != 0;
		}
		return numbers[(0)] != 0;
	}

	public final boolean isSkipped() {
		if (dummyGuard != dummyGuard) {
			int i = dummyGuard;
		}
		if (info.type == numbers[(28)]) {
			return numbers[(1)] != 0;
		}
		return numbers[(0)] != 0;
	}

	// Packs every four chars of numberData into one int
	private static void initNumbers() {
		if (dummyGuard != dummyGuard) {
			int i = dummyGuard;
		}
		String res = numberData;
		// Integer division drops any trailing chars beyond the last full group of four; an empty
		// string gives an empty table.
		numbers = new int[res.length() / 4];
		for (int i = 0; i < numbers.length; i++) {
			// The four chars are shifted and ORed, so chars 0, 0, 1 and 44 pack to 256+44 = 300; a
			// char above 255 overlaps the bits of its neighbour.
			numbers[i] = (res.charAt((i * 4)) << 24) | (res.charAt((i * 4) + 1) << 16) | (res.charAt((i * 4) + 2) << 8) | (res.charAt((i * 4) + 3));
		}
	}

	public final boolean isWithinBand() {
		if (dummyGuard != dummyGuard) {
			int i = dummyGuard;
		}
		// Both bounds are inclusive.
		if (numbers[(26)] <= info.type && info.type <= numbers[(27)]) {
			return numbers[(1)] != 0;
		}
		return numbers[(0)] != 0;
	}

	// Returns a sealed copy with its effect levels scaled to the given level
	public final Card withLevel(int targetLevel) {
		if (dummyGuard != dummyGuard) {
			int i = dummyGuard;
		}
		Card result;
		result = copy();
		// The copy is sealed even when delta is zero and it is returned unchanged.
		result.isSealed = numbers[(1)] != 0;
		// Going from level 3 to 5 gives delta 2, so an effect in the first group gains 2 times
		// entry 12; a negative delta lowers levels the same way.
		int delta = targetLevel - result.level;
		if (delta == 0) {
			return result;
		}
		result.level = targetLevel;
		if (result.effects != null) {
			for (int i = numbers[(0)]; i < result.effects.size(); i++) {
				LevelLabel l;
				l = (LevelLabel) result.effects.elementAt(i);
				// Groups are tested in order and the first matching one supplies the step; types
				// in no group keep their level.
				if (l.info.type == numbers[(2)] || l.info.type == numbers[(3)]) {
					l.level += (delta * numbers[(12)]);
				} else if (l.info.type == numbers[(4)] || l.info.type == numbers[(5)] || l.info.type == numbers[(6)]) {
					l.level += (delta * numbers[(7)]);
				} else if (l.info.type == numbers[(7)] || l.info.type == numbers[(8)] || l.info.type == numbers[(9)]
						|| l.info.type == numbers[(10)] || l.info.type == numbers[(11)] || l.info.type == numbers[(12)]
						|| l.info.type == numbers[(13)] || l.info.type == numbers[(14)] || l.info.type == numbers[(15)]) {
					l.level += (delta * numbers[(25)]);
				} else if (l.info.type == numbers[(16)] || l.info.type == numbers[(17)] || l.info.type == numbers[(18)]
						|| l.info.type == numbers[(19)] || l.info.type == numbers[(20)] || l.info.type == numbers[(21)]) {
					l.level += (delta * numbers[(24)]);
				} else if (l.info.type == numbers[(22)]) {
					l.level += (delta * numbers[(23)]);
				}
			}
		}
		return result;
	}

	public final boolean isQueued() {
		if (dummyGuard != dummyGuard) {
			int i = dummyGuard;
		}
		if (state == numbers[(25)] || state == numbers[(23)] || state == numbers[(30)] || state == numbers[(31)]) {
			return numbers[(1)] != 0;
		}
		return numbers[(0)] != 0;
	}

	public final boolean isMinor() {
		if (dummyGuard != dummyGuard) {
			int i = dummyGuard;
		}
		// Inclusive range from 0 up to entry 12.
		if (info.type >= 0 && info.type <= numbers[(12)]) {
			return numbers[(1)] != 0;
		}
		return numbers[(0)] != 0;
	}

	private static void initData() {
		if (dummyGuard != dummyGuard) {
			int i = dummyGuard;
		}
		cardNames = decodeBytes(new byte[] {});
		numberData = decodeBytes(new byte[] { -75, 79, -59, 0, -115, 125, 38, -121, -94, 100, 14, -39, -25, 4, 79, -41, 101, -97, 53, -56, -67, 45, 118, -1, -14, 84, -34, 26, 23, -44, 127, -104, 21, -17, 101, -5, 109, -35, -122, 40, -62, 4, -82, 96, 71, -28, -81, 108, -59, 63, 85, -81, 29, -115, -42, 7, 18, -12, 126, -75, 119, -76, -33, 50, -11, 15, -123, 85, -51, -67, -26, 82, 98, -92, 78, -114, -89, 68, 15, 6, -91, 95, -11, -7, -3, 109, 54, -82, -78, -108, 30, -41, -41, 20, 63, -61, 85, -81, 37, 98, -57, 29, 70, -28, -103, 68, -18, 55, 42, 36, 111, -66, 38, -1, 21, -16, -125, -51, -106, -44, -52, 52, -66, 103, 51, -12, -97, 110, -20, -49, 69, -128, -22, -3, -90, 4, 6, -28, -114, 87, 71, -124, -49, 94, 61, 31, -75, 80, -13, -83, -10, 116, -74, -44, 94, -121, 98, 17, -72, 67, -44, -88, -92, 35, -82, 93, 6, -92, 28, 31, -22, 21 });
	}

	public final int countByCategory(int category) {
		if (dummyGuard != dummyGuard) {
			int i = dummyGuard;
		}
		// Counts every non-null effect whose info.category matches, starting from table entry 0; a
		// null list returns that start value.
		int n = numbers[(0)];
		if (effects != null) {
			for (int i = numbers[(0)]; i < effects.size(); i++) {
				LevelLabel l;
				if ((l = (LevelLabel) effects.elementAt(i)) != null && l.info.category == category) {
					n++;
				}
			}
		}
		return n;
	}
}
