/*
 * Holds the per-instance state of one game item (stats, a status code, a timestamp, a list of
 * MapLabel effects and a shared ItemDef) and answers questions about it by comparing status,
 * data.tier or data.slot against entries of a static int table. The static initializer must run
 * decoding before table building: initStaticData turns byte arrays into timeZoneId and
 * encodedTable, then initNumberTable packs encodedTable into numberTable, which every constructor
 * and method reads. copy and shiftPosition return new instances rather than changing this one.
 * formatTimestamp and formatElapsed render timeMillis as a calendar date or as an age.
 */
package game19;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Entity2 {

	public int phase;
	public int count;
	public int rank;
	public int attack;
	public int defense;
	public int weight;
	public int height;
	public int depth;
	public int width;

	/**
	 * Status code tested by isIdle, isActiveState, isFlagged, isHalted, isLocked, isStateEleven
	 * and isStateGroup, each against its own table entries.
	 */
	public int status;
	/**
	 * Stored position; isAtPosition compares it with computePosition, and shiftPosition rewrites
	 * it on the copy it returns.
	 */
	public int position;

	public int speed;

	public Image icon;

	/**
	 * Effect entries cast to MapLabel on every read; a null list is treated as empty by every loop
	 * here.
	 */
	public SyncVector effects;

	/**
	 * Source of tier and slot; the constructor leaves it null, so callers must assign it before
	 * any tier or slot query, which dereference it unchecked.
	 */
	public ItemDef data;

	public int kind;

	public Animation2 owner;

	private int extra;
	private int tempo;
	public long endTime;
	public long startTime;

	/**
	 * Epoch milliseconds read by both formatters; zero or negative means no time and yields
	 * Strings.noTime.
	 */
	public long timeMillis;
	public boolean flagged;
	public boolean ready;
	public boolean paused;
	public boolean active;
	/**
	 * Set on the instance returned by shiftPosition, and carried over by copy.
	 */
	public boolean dirty;

	public long elapsed;

	private static int opaqueFlag;
	/**
	 * Built once by initNumberTable; every comparison and boolean result in this class is drawn
	 * from its entries.
	 */
	private static int[] numberTable;
	private static String timeZoneId;
	/**
	 * Decoded text whose characters initNumberTable packs four at a time into numberTable.
	 */
	private static String encodedTable;

	static {
		// Must precede initNumberTable, which reads encodedTable that this call assigns.
		initStaticData();
		initNumberTable();
	}

	/**
	 * Relies on numberTable already existing, which the static initializer guarantees before any
	 * instance is made; data and effects start null.
	 */
	public Entity2() {
		this.flagged = numberTable[0] != 0;
		this.ready = numberTable[0] != 0;
		this.elapsed = 0L;
		this.endTime = 0L;
		this.paused = numberTable[0] != 0;
		this.phase = numberTable[0];
		this.startTime = 0L;
	}

	public final boolean isIdle() {
		if (opaqueFlag != opaqueFlag)
			opaqueFlag = opaqueFlag;

		if (this.status == numberTable[34])
			return numberTable[1] != 0;

		return numberTable[0] != 0;
	}

	/**
	 * Yields the entry-1 result when the status is in the isFlagged group or matches any one of
	 * isStateEleven, isHalted, isIdle or isLocked, and the entry-0 result only when all five
	 * checks fail.
	 */
	public final boolean isBusy() {
		if (opaqueFlag != opaqueFlag)
			opaqueFlag = opaqueFlag;

		if (this.isFlagged())
			return numberTable[1] != 0;
		else if (!this.isStateEleven() && !this.isHalted() && !this.isIdle() && !this.isLocked())
			return numberTable[0] != 0;
		else
			return numberTable[1] != 0;
	}

	public final boolean isActiveState() {
		if (opaqueFlag != opaqueFlag)
			opaqueFlag = opaqueFlag;

		if (this.status == numberTable[3] || this.status == numberTable[5])
			return numberTable[1] != 0;
		return numberTable[0] != 0;
	}

	/**
	 * Returns the value of the first effect whose info.typeId equals entry 38, so later duplicates
	 * are ignored; with no match or a null list it returns entry 39.
	 */
	public final int findValueOfKind() {
		if (opaqueFlag != opaqueFlag)
			opaqueFlag = opaqueFlag;

		if (this.effects != null) {
			for (int i = numberTable[0]; i < this.effects.size(); i++) {
				MapLabel effect;
				if (((effect = (MapLabel) this.effects.elementAt(i)).info).typeId == numberTable[38])
					return effect.value;
			}
		}
		return numberTable[39];
	}

	/**
	 * Clears timeMillis whenever tier lies outside the inclusive band tested by isInRange, so both
	 * formatters then report no time.
	 */
	public final void resetTimeMillis() {
		if (opaqueFlag != opaqueFlag)
			opaqueFlag = opaqueFlag;

		if (!this.isInRange())
			this.timeMillis = 0L;
	}

	/**
	 * Compares the slot-derived position from computePosition with the stored position field.
	 */
	public final boolean isAtPosition() {
		if (opaqueFlag != opaqueFlag)
			opaqueFlag = opaqueFlag;

		if (this.computePosition() == this.position)
			return numberTable[1] != 0;
		return numberTable[0] != 0;
	}

	public final boolean isTypeOne() {
		if (opaqueFlag != opaqueFlag)
			opaqueFlag = opaqueFlag;

		if (this.data.tier == numberTable[1])
			return numberTable[1] != 0;
		return numberTable[0] != 0;
	}

	/**
	 * Tests tier against four table entries (23, 25, 3, 5); compare isOtherType, which tests tier
	 * against zero plus four other entries.
	 */
	public final boolean isSpecialType() {
		if (opaqueFlag != opaqueFlag)
			opaqueFlag = opaqueFlag;

		if (this.data.tier == numberTable[23] || this.data.tier == numberTable[25]
				|| this.data.tier == numberTable[3] || this.data.tier == numberTable[5])
			return numberTable[1] != 0;
		return numberTable[0] != 0;
	}

	/**
	 * Scans effects for a typeId equal to entry 40 and stops at the first hit.
	 */
	public final boolean hasFlagEffect() {
		if (opaqueFlag != opaqueFlag)
			opaqueFlag = opaqueFlag;

		if (this.effects != null) {
			for (int i = numberTable[0]; i < this.effects.size(); i++) {
				MapLabel effect;
				if (((effect = (MapLabel) this.effects.elementAt(i)).info).typeId == numberTable[40])
					return numberTable[1] != 0;
			}
		}
		return numberTable[0] != 0;
	}

	/**
	 * The copy shares the ItemDef and each effect's info, but every MapLabel is new with its value
	 * copied, so shiftPosition can change effect values without touching this instance. phase,
	 * weight, depth, icon, owner, startTime, endTime, flagged, ready, paused and elapsed are not
	 * copied and keep the constructor's values.
	 */
	public final Entity2 copy() {
		if (opaqueFlag != opaqueFlag)
			opaqueFlag = opaqueFlag;

		Entity2 result;

		(result = new Entity2()).data = this.data;

		if (this.effects != null) {
			result.effects = new SyncVector();
			for (int i = numberTable[0]; i < this.effects.size(); i++) {

				MapLabel effect;
				(effect = new MapLabel()).info = ((MapLabel) this.effects.elementAt(i)).info;
				effect.value = ((MapLabel) this.effects.elementAt(i)).value;
				result.effects.addElement(effect);
			}
		}

		result.width = this.width;
		result.tempo = this.tempo;
		result.defense = this.defense;
		result.count = this.count;
		result.timeMillis = this.timeMillis;
		result.dirty = this.dirty;
		result.attack = this.attack;
		result.position = this.position;
		result.speed = this.speed;
		result.kind = this.kind;
		result.height = this.height;
		result.extra = this.extra;
		result.rank = this.rank;
		result.status = this.status;
		result.active = this.active;

		return result;
	}

	/**
	 * Tests membership of status in a group of eighteen table entries; isBusy checks this group
	 * first.
	 */
	public final boolean isFlagged() {
		if (opaqueFlag != opaqueFlag)
			opaqueFlag = opaqueFlag;

		if (this.status == numberTable[15]
				|| this.status == numberTable[16]
				|| this.status == numberTable[17]
				|| this.status == numberTable[18]
				|| this.status == numberTable[19]
				|| this.status == numberTable[20]
				|| this.status == numberTable[21]
				|| this.status == numberTable[32]
				|| this.status == numberTable[33]
				|| this.status == numberTable[26]
				|| this.status == numberTable[22]
				|| this.status == numberTable[13]
				|| this.status == numberTable[14]
				|| this.status == numberTable[6]
				|| this.status == numberTable[29]
				|| this.status == numberTable[2]
				|| this.status == numberTable[4]
				|| this.status == numberTable[28])
			return numberTable[1] != 0;
		return numberTable[0] != 0;
	}

	/**
	 * Builds a Calendar in the zone named by timeZoneId and reads five fields selected by table
	 * entries; the second read field is offset by entry 1.
	 */
	public final String formatTimestamp() {
		if (opaqueFlag != opaqueFlag)
			opaqueFlag = opaqueFlag;

		if (this.timeMillis <= 0L)
			return Strings.noTime;

		Calendar localCalendar;
		(localCalendar = Calendar.getInstance()).setTimeZone(TimeZone.getTimeZone(timeZoneId));
		localCalendar.setTime(new Date(this.timeMillis));

		int hour = localCalendar.get(numberTable[8]);
		int minute = localCalendar.get(numberTable[9]);
		int day = localCalendar.get(numberTable[25]);
		int month = localCalendar.get(numberTable[29]) + numberTable[1];
		int year = localCalendar.get(numberTable[1]);

		// Output is first/second/third, a space, then the last two values joined directly with no
		// separator, then an apostrophe.
		return day + "/" + month + "/" + year + " " + hour + "" + minute + "'";
	}

	public final boolean isHalted() {
		if (opaqueFlag != opaqueFlag)
			opaqueFlag = opaqueFlag;

		if (this.status == numberTable[12])
			return numberTable[1] != 0;
		return numberTable[0] != 0;
	}

	/**
	 * Matches tier zero or table entries 29, 30, 2 or 4.
	 */
	public final boolean isOtherType() {
		if (opaqueFlag != opaqueFlag)
			opaqueFlag = opaqueFlag;

		if (this.data.tier == 0 || this.data.tier == numberTable[29]
				|| this.data.tier == numberTable[30] || this.data.tier == numberTable[2]
				|| this.data.tier == numberTable[4]
				)
			return numberTable[1] != 0;
		return numberTable[0] != 0;
	}

	/**
	 * Picks the largest unit whose whole count is at least one, using 30-day months, 7-day weeks,
	 * days, hours and minutes, with truncating division.
	 */
	public final String formatElapsed() {
		if (opaqueFlag != opaqueFlag)
			opaqueFlag = opaqueFlag;

		if (this.timeMillis <= 0L)
			return Strings.noTime;
		// Example: an age of 200,000,000 ms is 200,000 s, below 2,592,000 and 604,800 but at least
		// 86,400, so the result is 2 followed by Strings.days.
		long age = System.currentTimeMillis() - this.timeMillis;

		if (age / 1000L >= 2592000L)
			return age / 1000L / 2592000L + " " + Strings.months;

		if (age / 1000L >= 604800L)
			return age / 1000L / 604800L + " " + Strings.weeks;

		if (age / 1000L >= 86400L)
			return age / 1000L / 86400L + " " + Strings.days;

		if (age / 1000L >= 3600L)
			return age / 1000L / 3600L + " " + Strings.hours;

		if (age / 1000L >= 60L)
			return age / 1000L / 60L + " " + Strings.minutes;

		// Reached for ages under a minute, including negative ages from a timestamp in the future.
		return "";
	}

	/**
	 * Unlike findValueOfKind and hasFlagEffect, this skips null entries; it matches on
	 * info.typeId, whereas countEffectKind matches groupId.
	 */
	public final boolean hasEffectKind(int kind) {
		if (opaqueFlag != opaqueFlag)
			opaqueFlag = opaqueFlag;

		if (this.effects != null) {
			for (int i = numberTable[0]; i < this.effects.size(); i++) {
				MapLabel effect;
				if ((effect = (MapLabel) this.effects.elementAt(i)) != null && (effect.info).typeId == kind) {
					return numberTable[1] != 0;
				}
			}
		}
		return numberTable[0] != 0;
	}

	/**
	 * Maps data.slot into bands tested in order, so the first band that matches wins: (0, t15)
	 * gives entry 30, [t15, t35) entry 4, [t35, t36) entry 9, [t36, t37) entry 11. Anything else,
	 * including slot zero or below, gives entry 22.
	 */
	public final int computePosition() {
		if (opaqueFlag != opaqueFlag)
			opaqueFlag = opaqueFlag;

		if (this.data.slot > 0 && this.data.slot < numberTable[15]) {
			return numberTable[30];
		} else if (this.data.slot >= numberTable[15] && this.data.slot < numberTable[35]) {
			return numberTable[4];
		} else if (this.data.slot >= numberTable[35] && this.data.slot < numberTable[36]) {
			return numberTable[9];
		} else if (this.data.slot >= numberTable[36] && this.data.slot < numberTable[37]) {
			return numberTable[11];
		}
		return numberTable[22];
	}

	public final boolean isLocked() {
		if (opaqueFlag != opaqueFlag)
			opaqueFlag = opaqueFlag;

		if (this.status == numberTable[28])
			return numberTable[1] != 0;
		return numberTable[0] != 0;
	}

	/**
	 * Input layout is body bytes followed by a two-byte big-endian checksum. Each body byte is
	 * XORed with a key from its index, XORed again with a keyTable entry, and has another keyTable
	 * entry subtracted modulo 256.
	 */
	private static String decodeString(byte[] encoded) {
		if (opaqueFlag != opaqueFlag)
			opaqueFlag = opaqueFlag;

		int l = encoded.length - 2;
		byte[] decoded = new byte[l];
		byte[] keyTable = {

		};
		for (int i = 0; i < l; i++) {
			int xorKey = (i * 13) & 0xFF;
			int keyIdx = (i * 7 + 3) & 0x0F;
			int base = (encoded[i] & 0xFF) ^ xorKey;
			base = base ^ (keyTable[keyIdx] & 0xFF);

			int decrementKey = (keyTable[i & 0x0F] & 0xFF);
			decoded[i] = (byte) ((base - decrementKey) & 0xFF);
		}

		// Rolling hash over the decoded bytes, kept to 16 bits; for decoded bytes 1 and 2 it goes
		// 1 then 1*31+2 = 33.
		int checksum = 0;
		for (int i = 0; i < l; i++) {
			checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
		}

		int expectedChecksum = ((encoded[l] & 0xFF) << 8) | (encoded[l + 1] & 0xFF);
		// A checksum mismatch returns an empty string instead of throwing.
		if (checksum != expectedChecksum) {
			return "";
		}

		// String(byte[], int, int, String) throws a checked UnsupportedEncodingException, so
		// decoding failures also fall back to an empty string.
		try {
			return new String(decoded, 0, l, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public final boolean isStateEleven() {
		if (opaqueFlag != opaqueFlag)
			opaqueFlag = opaqueFlag;

		if (this.status == numberTable[11])
			return numberTable[1] != 0;
		return numberTable[0] != 0;
	}

	public final boolean isKindTwentyEight() {
		if (opaqueFlag != opaqueFlag)
			opaqueFlag = opaqueFlag;

		if (this.data.tier == numberTable[28])
			return numberTable[1] != 0;
		return numberTable[0] != 0;
	}

	/**
	 * Packs each group of four characters into one int, first character in the highest byte. Chars
	 * 0, 0, 1, 2 give 258. A string of 10 chars yields 2 ints, because leftover characters past a
	 * multiple of four are dropped.
	 */
	private static void initNumberTable() {
		if (opaqueFlag != opaqueFlag)
			opaqueFlag = opaqueFlag;
		String str = encodedTable;
		int n = str.length() / 4;
		int[] integers = new int[n];
		for (int i = 0; i < n; i++) {
			integers[i] = (str.charAt(i * 4) << 24) | (str.charAt(i * 4 + 1) << 16) |
					(str.charAt(i * 4 + 2) << 8) | str.charAt(i * 4 + 3);
		}
		numberTable = integers;
	}

	/**
	 * Both bounds are inclusive: tier equal to entry 26 or to entry 27 counts as inside.
	 */
	public final boolean isInRange() {
		if (opaqueFlag != opaqueFlag)
			opaqueFlag = opaqueFlag;

		if (numberTable[26] <= this.data.tier && this.data.tier <= numberTable[27])
			return numberTable[1] != 0;
		return numberTable[0] != 0;
	}

	/**
	 * Works on a copy with dirty set from entry 1, so this instance is never changed. When
	 * posIndex equals the current position, the copy comes back with its effects unchanged.
	 */
	public final Entity2 shiftPosition(int posIndex) {
		if (opaqueFlag != opaqueFlag)
			opaqueFlag = opaqueFlag;

		Entity2 shifted;
		(shifted = copy()).dirty = numberTable[1] != 0;

		// Positive when moving to a higher index; effect adjustments scale linearly with this
		// difference.
		int delta = posIndex - shifted.position;
		if (delta == 0)
			return shifted;

		shifted.position = posIndex;

		if (shifted.effects != null) {
			for (int i = numberTable[0]; i < shifted.effects.size(); i++) {

				MapLabel effect;
				// Each effect's value grows by delta times a multiplier picked by typeId: ids at
				// entries 2 and 3 use entry 12, entries 4 to 6 use entry 7, entries 7 to 15 use
				// entry 25, entries 16 to 21 use entry 24, and entry 22 uses entry 23. Other ids
				// stay unchanged. Groups are tested in that order, so an id present in two groups
				// takes the first.
				if (!((effect = (MapLabel) shifted.effects.elementAt(i)).info.typeId == numberTable[2])
						&& !(effect.info.typeId == numberTable[3])) {
					if (!(effect.info.typeId == numberTable[4])
							&& !(effect.info.typeId == numberTable[5])
							&& !(effect.info.typeId == numberTable[6])) {
						if (!(effect.info.typeId == numberTable[7])
								&& !(effect.info.typeId == numberTable[8])
								&& !(effect.info.typeId == numberTable[9])
								&& !(effect.info.typeId == numberTable[10])
								&& !(effect.info.typeId == numberTable[11])
								&& !(effect.info.typeId == numberTable[12])
								&& !(effect.info.typeId == numberTable[13])
								&& !(effect.info.typeId == numberTable[14])
								&& !(effect.info.typeId == numberTable[15])) {
							if (!(effect.info.typeId == numberTable[16])
									&& !(effect.info.typeId == numberTable[17])
									&& !(effect.info.typeId == numberTable[18])
									&& !(effect.info.typeId == numberTable[19])
									&& !(effect.info.typeId == numberTable[20])
									&& !(effect.info.typeId == numberTable[21])) {
								if (effect.info.typeId == numberTable[22]) {
									// Example: moving from position 3 to 5 gives delta 2, so a
									// matching effect's value rises by twice entry 23.
									effect.value += delta * numberTable[23];
								}
							} else {
								effect.value += delta * numberTable[24];
							}
						} else {
							effect.value += delta * numberTable[25];
						}
					} else {
						effect.value += delta * numberTable[7];
					}
				} else {
					effect.value += delta * numberTable[12];
				}
			}
		}

		return shifted;
	}

	/**
	 * Matches status against table entries 25, 23, 30 or 31.
	 */
	public final boolean isStateGroup() {
		if (opaqueFlag != opaqueFlag)
			opaqueFlag = opaqueFlag;

		if (this.status == numberTable[25] || this.status == numberTable[23]
				|| this.status == numberTable[30] || this.status == numberTable[31])
			return numberTable[1] != 0;
		return numberTable[0] != 0;
	}

	/**
	 * Lower bound is literal zero while the upper bound is table entry 12, both inclusive.
	 */
	public final boolean isKindInRange() {
		if (opaqueFlag != opaqueFlag)
			opaqueFlag = opaqueFlag;

		if (this.data.tier >= 0 && this.data.tier <= numberTable[12])
			return numberTable[1] != 0;
		return numberTable[0] != 0;
	}

	/**
	 * The time zone string is decoded before the table text, and both go through decodeString's
	 * checksum test.
	 */
	private static void initStaticData() {
		if (opaqueFlag != opaqueFlag)
			opaqueFlag = opaqueFlag;

		timeZoneId = decodeString(new byte[] {
		});

		// The last two bytes of this array form the checksum that decodeString compares against
		// the decoded body.
		byte[] encodedBytes = new byte[172];
		encodedBytes[0] = (byte) 0xB5;
		encodedBytes[1] = (byte) 0x4F;
		encodedBytes[2] = (byte) 0xC5;
		encodedBytes[4] = (byte) 0x8D;
		encodedBytes[5] = (byte) 0x7D;
		encodedBytes[6] = (byte) 0x26;
		encodedBytes[7] = (byte) 0x87;
		encodedBytes[8] = (byte) 0xA2;
		encodedBytes[9] = (byte) 0x64;
		encodedBytes[10] = (byte) 0x0E;
		encodedBytes[11] = (byte) 0xD9;
		encodedBytes[12] = (byte) 0xE7;
		encodedBytes[13] = (byte) 0x04;
		encodedBytes[14] = (byte) 0x4F;
		encodedBytes[15] = (byte) 0xD7;
		encodedBytes[16] = (byte) 0x65;
		encodedBytes[17] = (byte) 0x9F;
		encodedBytes[18] = (byte) 0x35;
		encodedBytes[19] = (byte) 0xC8;
		encodedBytes[20] = (byte) 0xBD;
		encodedBytes[21] = (byte) 0x2D;
		encodedBytes[22] = (byte) 0x76;
		encodedBytes[23] = (byte) 0xFF;
		encodedBytes[24] = (byte) 0xF2;
		encodedBytes[25] = (byte) 0x54;
		encodedBytes[26] = (byte) 0xDE;
		encodedBytes[27] = (byte) 0x1A;
		encodedBytes[28] = (byte) 0x17;
		encodedBytes[29] = (byte) 0xD4;
		encodedBytes[30] = (byte) 0x7F;
		encodedBytes[31] = (byte) 0x98;
		encodedBytes[32] = (byte) 0x15;
		encodedBytes[33] = (byte) 0xEF;
		encodedBytes[34] = (byte) 0x65;
		encodedBytes[35] = (byte) 0xFB;
		encodedBytes[36] = (byte) 0x6D;
		encodedBytes[37] = (byte) 0xDD;
		encodedBytes[38] = (byte) 0x86;
		encodedBytes[39] = (byte) 0x28;
		encodedBytes[40] = (byte) 0xC2;
		encodedBytes[41] = (byte) 0x04;
		encodedBytes[42] = (byte) 0xAE;
		encodedBytes[43] = (byte) 0x60;
		encodedBytes[44] = (byte) 0x47;
		encodedBytes[45] = (byte) 0xE4;
		encodedBytes[46] = (byte) 0xAF;
		encodedBytes[47] = (byte) 0x6C;
		encodedBytes[48] = (byte) 0xC5;
		encodedBytes[49] = (byte) 0x3F;
		encodedBytes[50] = (byte) 0x55;
		encodedBytes[51] = (byte) 0xAF;
		encodedBytes[52] = (byte) 0x1D;
		encodedBytes[53] = (byte) 0x8D;
		encodedBytes[54] = (byte) 0xD6;
		encodedBytes[55] = (byte) 0x07;
		encodedBytes[56] = (byte) 0x12;
		encodedBytes[57] = (byte) 0xF4;
		encodedBytes[58] = (byte) 0x7E;
		encodedBytes[59] = (byte) 0xB5;
		encodedBytes[60] = (byte) 0x77;
		encodedBytes[61] = (byte) 0xB4;
		encodedBytes[62] = (byte) 0xDF;
		encodedBytes[63] = (byte) 0x32;
		encodedBytes[64] = (byte) 0xF5;
		encodedBytes[65] = (byte) 0x0F;
		encodedBytes[66] = (byte) 0x85;
		encodedBytes[67] = (byte) 0x55;
		encodedBytes[68] = (byte) 0xCD;
		encodedBytes[69] = (byte) 0xBD;
		encodedBytes[70] = (byte) 0xE6;
		encodedBytes[71] = (byte) 0x52;
		encodedBytes[72] = (byte) 0x62;
		encodedBytes[73] = (byte) 0xA4;
		encodedBytes[74] = (byte) 0x4E;
		encodedBytes[75] = (byte) 0x8E;
		encodedBytes[76] = (byte) 0xA7;
		encodedBytes[77] = (byte) 0x44;
		encodedBytes[78] = (byte) 0x0F;
		encodedBytes[79] = (byte) 0x06;
		encodedBytes[80] = (byte) 0xA5;
		encodedBytes[81] = (byte) 0x5F;
		encodedBytes[82] = (byte) 0xF5;
		encodedBytes[83] = (byte) 0xF9;
		encodedBytes[84] = (byte) 0xFD;
		encodedBytes[85] = (byte) 0x6D;
		encodedBytes[86] = (byte) 0x36;
		encodedBytes[87] = (byte) 0xAE;
		encodedBytes[88] = (byte) 0xB2;
		encodedBytes[89] = (byte) 0x94;
		encodedBytes[90] = (byte) 0x1E;
		encodedBytes[91] = (byte) 0xD7;
		encodedBytes[92] = (byte) 0xD7;
		encodedBytes[93] = (byte) 0x14;
		encodedBytes[94] = (byte) 0x3F;
		encodedBytes[95] = (byte) 0xC3;
		encodedBytes[96] = (byte) 0x55;
		encodedBytes[97] = (byte) 0xAF;
		encodedBytes[98] = (byte) 0x25;
		encodedBytes[99] = (byte) 0x62;
		encodedBytes[100] = (byte) 0xC7;
		encodedBytes[101] = (byte) 0x1D;
		encodedBytes[102] = (byte) 0x46;
		encodedBytes[103] = (byte) 0xE4;
		encodedBytes[104] = (byte) 0x99;
		encodedBytes[105] = (byte) 0x44;
		encodedBytes[106] = (byte) 0xEE;
		encodedBytes[107] = (byte) 0x37;
		encodedBytes[108] = (byte) 0x2A;
		encodedBytes[109] = (byte) 0x24;
		encodedBytes[110] = (byte) 0x6F;
		encodedBytes[111] = (byte) 0xBE;
		encodedBytes[112] = (byte) 0x26;
		encodedBytes[113] = (byte) 0xFF;
		encodedBytes[114] = (byte) 0x15;
		encodedBytes[115] = (byte) 0xF0;
		encodedBytes[116] = (byte) 0x83;
		encodedBytes[117] = (byte) 0xCD;
		encodedBytes[118] = (byte) 0x96;
		encodedBytes[119] = (byte) 0xD4;
		encodedBytes[120] = (byte) 0xCC;
		encodedBytes[121] = (byte) 0x34;
		encodedBytes[122] = (byte) 0xBE;
		encodedBytes[123] = (byte) 0x67;
		encodedBytes[124] = (byte) 0x33;
		encodedBytes[125] = (byte) 0xF4;
		encodedBytes[126] = (byte) 0x9F;
		encodedBytes[127] = (byte) 0x6E;
		encodedBytes[128] = (byte) 0xEC;
		encodedBytes[129] = (byte) 0xCF;
		encodedBytes[130] = (byte) 0x45;
		encodedBytes[131] = (byte) 0x80;
		encodedBytes[132] = (byte) 0xEA;
		encodedBytes[133] = (byte) 0xFD;
		encodedBytes[134] = (byte) 0xA6;
		encodedBytes[135] = (byte) 0x04;
		encodedBytes[136] = (byte) 0x06;
		encodedBytes[137] = (byte) 0xE4;
		encodedBytes[138] = (byte) 0x8E;
		encodedBytes[139] = (byte) 0x57;
		encodedBytes[140] = (byte) 0x47;
		encodedBytes[141] = (byte) 0x84;
		encodedBytes[142] = (byte) 0xCF;
		encodedBytes[143] = (byte) 0x5E;
		encodedBytes[144] = (byte) 0x3D;
		encodedBytes[145] = (byte) 0x1F;
		encodedBytes[146] = (byte) 0xB5;
		encodedBytes[147] = (byte) 0x50;
		encodedBytes[148] = (byte) 0xF3;
		encodedBytes[149] = (byte) 0xAD;
		encodedBytes[150] = (byte) 0xF6;
		encodedBytes[151] = (byte) 0x74;
		encodedBytes[152] = (byte) 0xB6;
		encodedBytes[153] = (byte) 0xD4;
		encodedBytes[154] = (byte) 0x5E;
		encodedBytes[155] = (byte) 0x87;
		encodedBytes[156] = (byte) 0x62;
		encodedBytes[157] = (byte) 0x11;
		encodedBytes[158] = (byte) 0xB8;
		encodedBytes[159] = (byte) 0x43;
		encodedBytes[160] = (byte) 0xD4;
		encodedBytes[161] = (byte) 0xA8;
		encodedBytes[162] = (byte) 0xA4;
		encodedBytes[163] = (byte) 0x23;
		encodedBytes[164] = (byte) 0xAE;
		encodedBytes[165] = (byte) 0x5D;
		encodedBytes[166] = (byte) 0x06;
		encodedBytes[167] = (byte) 0xA4;
		encodedBytes[168] = (byte) 0x1C;
		encodedBytes[169] = (byte) 0x1F;
		encodedBytes[170] = (byte) 0xEA;
		encodedBytes[171] = (byte) 0x15;

		encodedTable = decodeString(encodedBytes);
	}

	/**
	 * Counts every effect whose info.groupId equals kind, skipping null entries and starting the
	 * count from table entry 0; a null list returns that starting value.
	 */
	public final int countEffectKind(int kind) {
		if (opaqueFlag != opaqueFlag)
			opaqueFlag = opaqueFlag;

		int n = numberTable[0];

		if (this.effects != null) {
			for (int i = numberTable[0]; i < this.effects.size(); i++) {
				MapLabel effect;
				if ((effect = (MapLabel) this.effects.elementAt(i)) != null
						&& (effect.info).groupId == kind) {
					n++;
				}
			}
		}
		return n;
	}

}
