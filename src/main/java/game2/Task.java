/*
 * Holds one game task's numeric fields, its list of effect entries and a shared ItemDef2 record,
 * and answers state questions about it. At class load the static block decodes a byte array into a
 * string and unpacks that string into an int table; most comparisons, multipliers and results in
 * the class read from that table, so loading must finish before any instance is built. Each
 * predicate yields the nonzero test of entry 1 when its condition holds and of entry 0 otherwise.
 * Some predicates read the task's own state, others details.state, which copies share; copy and
 * advanceTo build new tasks, and two text methods format timestamp.
 */
package game2;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Task {
	public int slot;
	public int stage;
	public int seed;
	public Image icon;
	public boolean locked;
	public int priority;
	public int cost;
	/**
	 * Epoch milliseconds; zero or less means no time, which both text methods report as
	 * StringTable.noTimeLabel and which clearTimestamp restores.
	 */
	public long timestamp;
	public boolean ready;
	/**
	 * Set on every task returned by advanceTo, even when the stage is unchanged; copy carries it
	 * over.
	 */
	public boolean dirty;
	public int rank;
	public int flags;
	private int extra;
	/**
	 * Holds PageLabel entries; null means no effects, and each effect query then falls to its
	 * no-match result. An entry's info may be shared across copies, but its page belongs to that
	 * entry.
	 */
	public SyncVector effects;
	public boolean visible;
	private int bonus;
	public int tier;
	public int count;
	/**
	 * Instance initializers read the table, so they work only after the static block has filled
	 * constants.
	 */
	public boolean enabled = constants[0] != 0;
	public int hits;
	/**
	 * Shared, not cloned, by copy and advanceTo, so a change to it shows in every copy.
	 */
	public ItemDef2 details;
	public int order;
	public int weight;
	public long createdAt;
	/**
	 * The task's own state, tested by isActive, isRunning, isWaiting, isClosed, isCollected,
	 * isPaused and isLocked; the other predicates read details.state instead.
	 */
	public int state;
	/**
	 * Time zone ID applied by getDateText, set by initStrings.
	 */
	private static String zoneId;
	// Only ever compared with itself; the guarded branches never run.
	private static int guard;

	static {
		// initStrings must run first because it sets encodedConstants, which decodeConstants
		// reads. The static fields below are declared after this block, so giving them
		// initializers would overwrite the decoded values.
		initStrings();
		decodeConstants();
	}

	// Integer constants unpacked from encodedConstants.
	private static int[] constants;
	/**
	 * Set only by initStrings and read once by decodeConstants.
	 */
	private static String encodedConstants;
	public long lastUpdate;
	public Model owner;
	public long startTime;

	/**
	 * Field initializers such as enabled have already run; fields not set here keep Java defaults
	 * until copy or a caller fills them.
	 */
	public Task() {
		visible = constants[0] != 0;
		startTime = 0L;
		lastUpdate = 0L;
		ready = constants[0] != 0;
		flags = constants[0];
		createdAt = 0L;
	}

	public final boolean isClosed() {
		if (guard != guard)
			guard = 5283 ^ (guard -= 1);

		// Condition: own state equals entry 34.
		return this.state == constants[34] ? constants[1] != 0 : constants[0] != 0;

	}

	public final boolean needsAttention() {
		if (guard != guard)
			guard = 5283 ^ (guard -= 31);

		// isActive is tried first; only when it fails are isRunning, isWaiting, isClosed and
		// isCollected tried, and any one of them holding satisfies the condition.
		return this.isActive() ? constants[1] != 0 : (this.isRunning()
				|| this.isWaiting() || this.isClosed() || this.isCollected())
				? constants[1] != 0
				: constants[0] != 0;
	}

	public final boolean isPaused() {
		if (guard != guard)
			guard = 5283 ^ (guard -= 32);

		// Condition: own state equals entry 3 or entry 5.
		return this.state != constants[3] && this.state != constants[5] ? constants[0] != 0
				: constants[1] != 0;
	}

	public final int getEffectLevel() {
		if (guard != guard)
			guard = 5283 ^ (guard -= 2);

		// Returns the page of the first entry, in list order, whose info.kind equals entry 38, so
		// later entries of that kind are ignored; with no effects or no match it returns entry 39.
		if (this.effects != null) {
			int i;
			i = constants[0];

			while (i < this.effects.size()) {
				if (((PageLabel) this.effects.elementAt(i)).info.kind == constants[38]) {

					return ((PageLabel) this.effects.elementAt(i)).page;
				}

				++i;
			}
		}

		return constants[39];
	}

	public final void clearTimestamp() {
		if (guard != guard)
			guard = 5283 ^ (guard -= 13);

		// Only when details.state lies outside the isTimed range is the time dropped; afterwards
		// both text methods return noTimeLabel.
		if (!this.isTimed()) {
			this.timestamp = 0L;
		}
	}

	public final boolean isAtStage() {
		if (guard != guard)
			guard = 5283 ^ (guard -= 73);

		// Condition: the bucket getStage derives from details.stage equals this task's own stage,
		// so advanceTo, which changes only the own stage, can change the answer.
		return this.getStage() == this.stage ? constants[1] != 0 : constants[0] != 0;
	}

	public final boolean isDone() {
		if (guard != guard)
			guard = 5283 ^ (guard -= 10);

		// Condition: details.state equals entry 1.
		return this.details.state == constants[1] ? constants[1] != 0 : constants[0] != 0;
	}

	// Decodes an obfuscated string; returns "" when its 16-bit checksum does not match.
	private static String decodeString(byte[] encoded) {
		if (guard != guard)
			guard = 5283 ^ (guard -= 9);

		// The last two bytes hold the checksum, so the payload is the length minus two; each
		// payload byte is XORed with i*13 and one key byte, then has another key byte subtracted,
		// all masked to 0..255.
		int length = encoded.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = {};
		for (int i = 0; i < length; ++i) {
			decoded[i] = (byte) (((encoded[i] & 255) ^ (i * 13 & 255) ^ (key[i * 7 + 3 & 15] & 255))
					- (key[i & 15] & 255) & 255);
		}

		// A base-31 rolling sum kept to 16 bits; for decoded bytes 1 and 2 it runs 0*31+1 = 1,
		// then 1*31+2 = 33, which matches trailing bytes 0 and 33.
		int checksum = 0;
		for (int i = 0; i < length; ++i) {
			checksum = checksum * 31 + (decoded[i] & 255) & 65535;
		}

		// The trailing pair is read big-endian, high byte first.
		if (checksum != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
			return "";
		} else {
			try {
				// A decoding exception also yields the empty string, so callers cannot tell a
				// charset failure from a checksum mismatch.
				return new String(decoded, 0, length, "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
	}

	public final boolean isFailed() {
		if (guard != guard)
			guard = 5283 ^ (guard -= 34);

		// Condition: details.state is one of entries 23, 25, 3 or 5.
		return this.details.state != constants[23] && this.details.state != constants[25]
				&& this.details.state != constants[3] && this.details.state != constants[5]
						? constants[0] != 0
						: constants[1] != 0;
	}

	public final boolean hasEffectFlag() {
		if (guard != guard)
			guard = 5283 ^ (guard -= 33);

		// Breaking out of the labeled block skips the no-match return, so the condition holds at
		// the first entry whose info.kind equals entry 40; null effects reach the no-match result.
		label25: {
			if (this.effects != null) {
				int i;
				i = constants[0];

				while (i < this.effects.size()) {
					if (((PageLabel) this.effects.elementAt(i)).info.kind == constants[40]) {
						break label25;
					}

					++i;
				}
			}

			return constants[0] != 0;
		}

		return constants[1] != 0;
	}

	public final Task copy() {
		if (guard != guard)
			guard = 5283 ^ (guard -= 7);

		Task result;
		(result = new Task()).details = this.details;
		int i;
		label44: {
			if (this.effects != null) {
				// The vector and each PageLabel are new, so changing a copy's page leaves the
				// source's entries alone, while info objects stay shared.
				result.effects = new SyncVector();
				i = constants[0];

				while (i < this.effects.size()) {
					PageLabel entry;
					(entry = new PageLabel()).info = ((PageLabel) this.effects
							.elementAt(i)).info;
					entry.page = ((PageLabel) this.effects.elementAt(i)).page;
					result.effects.addElement(entry);
					++i;
				}

			}

			// Only these fields carry over; icon, flags, ready, visible, enabled, hits, weight,
			// createdAt, startTime, lastUpdate and owner keep the values a fresh Task gets.
			result.seed = this.seed;
			result.extra = this.extra;
			result.count = this.count;
			result.rank = this.rank;
			result.timestamp = this.timestamp;
			result.dirty = this.dirty;
			result.slot = this.slot;
			result.stage = this.stage;
			result.priority = this.priority;
			result.cost = this.cost;
			result.order = this.order;
			result.bonus = this.bonus;
			result.tier = this.tier;
			result.state = this.state;

			result.locked = this.locked;

		}

		return result;

	}

	public final boolean isActive() {
		if (guard != guard)
			guard = 5283 ^ (guard -= 42);

		// Condition: own state equals any of eighteen table entries: 2, 4, 6, 13 through 22, 26,
		// 28, 29, 32 and 33; the chain stops at the first match.
		return this.state == constants[15] ? constants[1] != 0
				: (this.state == constants[16] ? constants[1] != 0
						: (this.state == constants[17] ? constants[1] != 0
								: (this.state == constants[18] ? constants[1] != 0
										: (this.state == constants[19] ? constants[1] != 0 : (this.state == constants[20] ? constants[1] != 0
												: (this.state == constants[21] ? constants[1] != 0
														: (this.state == constants[32] ? constants[1] != 0
																: (this.state == constants[33] ? constants[1] != 0
																		: (this.state == constants[26] ? constants[1] != 0
																				: (this.state == constants[22] ? constants[1] != 0
																						: (this.state == constants[13] ? constants[1] != 0
																								: (this.state == constants[14] ? constants[1] != 0
																										: (this.state == constants[6] ? constants[1] != 0
																												: (this.state == constants[29] ? constants[1] != 0
																														: (this.state == constants[2] ? constants[1] != 0
																																: (this.state == constants[4] ? constants[1] != 0
																																		: (this.state == constants[28] ? constants[1] != 0
																																				: constants[0] != 0)))))))))))))))));
	}

	public final boolean isRunning() {
		if (guard != guard)
			guard = 5283 ^ (guard -= 49);

		// Condition: own state equals entry 11.
		return this.state == constants[11] ? constants[1] != 0 : constants[0] != 0;
	}

	public final String getDateText() {
		if (guard != guard)
			guard = 5283 ^ (guard -= 68);

		// Non-positive timestamps give noTimeLabel instead of being formatted.
		if (this.timestamp <= 0L) {
			return StringTable.noTimeLabel;
		} else {
			Calendar calendar;
			(calendar = Calendar.getInstance())
					.setTimeZone(TimeZone.getTimeZone(zoneId));
			calendar.setTime(new Date(this.timestamp));
			int hour = calendar.get(constants[8]);
			int minute = calendar.get(constants[9]);
			int day = calendar.get(constants[25]);
			int month = calendar.get(constants[29]) + constants[1];
			int year = calendar.get(constants[1]);
			// Text is day/month/year, a space, then hour and minute joined with no separator and a
			// trailing apostrophe; day 5, month 3, hour 9 and minute 7 give 5/3/<year> 97', with
			// no zero padding.
			return day + "/" + month + "/" + year + " " + hour + ""
					+ minute + "'";
		}
	}

	public final boolean isWaiting() {
		if (guard != guard)
			guard = 5283 ^ (guard -= 58);

		// Condition: own state equals entry 12.
		return this.state == constants[12] ? constants[1] != 0 : constants[0] != 0;
	}

	public final boolean isInvalid() {
		if (guard != guard)
			guard = 5283 ^ (guard -= 65);

		// Condition: details.state is 0 or one of entries 29, 30, 2 or 4.
		return this.details.state != 0 && this.details.state != constants[29]
				&& this.details.state != constants[30] && this.details.state != constants[2]
				&& this.details.state != constants[4] ? constants[0] != 0 : constants[1] != 0;
	}

	public final boolean isEarly() {
		if (guard != guard)
			guard = 5283 ^ (guard -= 53);

		// Condition: details.state lies from 0 through entry 12, both ends included, so negatives
		// never qualify.
		return this.details.state >= 0 && this.details.state <= constants[12]
				? constants[1] != 0
				: constants[0] != 0;
	}

	public final Task advanceTo(int stage) {
		if (guard != guard)
			guard = 5283 ^ (guard -= 61);

		Task result;
		(result = this.copy()).dirty = constants[1] != 0;
		int delta;
		// delta may be negative, moving pages down; zero returns the copy without touching
		// effects.
		if ((delta = stage - result.stage) == 0) {
			return result;
		} else {
			result.stage = stage;
			if (result.effects != null) {
				int i;
				i = constants[0];

				while (i < result.effects.size()) {
					PageLabel entry;
					// Each page moves by delta times a multiplier chosen by info.kind: kinds equal
					// to entry 2 or 3 use entry 12, entries 4 to 6 use entry 7, entries 7 to 15
					// use entry 25, entries 16 to 21 use entry 24, entry 22 uses entry 23, and
					// other kinds are left alone. Tests run in that order, so if two entries hold
					// the same value the earlier group wins. For delta 2 and a multiplier of 5, a
					// page of 10 becomes 20.
					if ((entry = (PageLabel) result.effects.elementAt(i))
							.info.kind != constants[2]
							&& entry.info.kind != constants[3]) {
						if (entry.info.kind == constants[4] || entry.info.kind == constants[5]
								|| entry.info.kind == constants[6]) {
							entry.page += delta * constants[7];
						} else {
							if (entry.info.kind != constants[7]
									&& entry.info.kind != constants[8]
									&& entry.info.kind != constants[9]
									&& entry.info.kind != constants[10]
									&& entry.info.kind != constants[11]
									&& entry.info.kind != constants[12]
									&& entry.info.kind != constants[13]
									&& entry.info.kind != constants[14]
									&& entry.info.kind != constants[15]) {
								if (entry.info.kind == constants[16]
										|| entry.info.kind == constants[17]
										|| entry.info.kind == constants[18]
										|| entry.info.kind == constants[19]
										|| entry.info.kind == constants[20]
										|| entry.info.kind == constants[21]) {
									entry.page += delta * constants[24];
								} else if (entry.info.kind == constants[22]) {
									entry.page += delta * constants[23];
								}
							} else {
								entry.page += delta * constants[25];
							}
						}
					} else {
						entry.page += delta * constants[12];
					}

					++i;
				}
			}

			return result;
		}
	}

	public final boolean isLocked() {
		if (guard != guard)
			guard = 5283 ^ (guard -= 77);

		// Condition: own state is one of entries 25, 23, 30 or 31.
		return this.state != constants[25] && this.state != constants[23]
				&& this.state != constants[30] && this.state != constants[31] ? constants[0] != 0
						: constants[1] != 0;
	}

	public final String getAgeText() {
		if (guard != guard)
			guard = 5283 ^ (guard -= 30);

		if (this.timestamp <= 0L) {
			return StringTable.noTimeLabel;
		} else {
			// Age in milliseconds becomes whole seconds, tested against 30-day, 7-day, 1-day,
			// 1-hour and 1-minute thresholds, largest first, with truncating division; 200,000,000
			// ms is 200,000 s, below 604,800 but at least 86,400, so it gives 2 followed by
			// daysLabel. Under a minute, or a future timestamp giving a negative age, the result
			// is empty.
			long age = System.currentTimeMillis() - this.timestamp;
			return age / 1000L >= 2592000L
					? age / 1000L / 2592000L + " "
							+ StringTable.monthsLabel
					: (age / 1000L >= 604800L
							? age / 1000L / 604800L + " "
									+ StringTable.weeksLabel
							: (age / 1000L >= 86400L
									? age / 1000L / 86400L + " "
											+ StringTable.daysLabel
									: (age / 1000L >= 3600L
											? age / 1000L / 3600L
													+ " " + StringTable.hoursLabel
											: (age / 1000L >= 60L
													? age / 1000L
															/ 60L + " "
															+ StringTable.minutesLabel
													: ""))));
		}
	}

	public final boolean hasEffect(int kind) {
		if (guard != guard)
			guard = 5283 ^ (guard -= 63);

		// Null entries are skipped; returns at the first entry whose info.kind equals kind.
		if (this.effects != null) {
			int i;
			i = constants[0];

			while (i < this.effects.size()) {
				PageLabel entry;
				if ((entry = (PageLabel) this.effects.elementAt(i)) != null
						&& entry.info.kind == kind) {
					return constants[1] != 0;
				}

				++i;
			}
		}

		return constants[0] != 0;
	}

	public final int getStage() {
		if (guard != guard)
			guard = 5283 ^ (guard -= 70);

		// Buckets details.stage: strictly between 0 and entry 15 gives entry 30; otherwise from
		// entry 15 up to entry 35 gives entry 4, from 35 up to 36 gives entry 9, from 36 up to 37
		// gives entry 11, lower bounds included, and anything else, including values at or below 0
		// that miss those ranges, gives entry 22.
		return this.details.stage <= 0
				|| this.details.stage >= constants[15] ? (this.details
						.stage >= constants[15] && this.details.stage < constants[35]
								? constants[4]
								: (this.details.stage >= constants[35]
										&& this.details.stage < constants[36]
												? constants[9]
												: (this.details.stage >= constants[36]
														&& this.details.stage < constants[37]
																? constants[11]
																: constants[22])))
										: constants[30];
	}

	public final boolean isTimed() {
		if (guard != guard)
			guard = 5283 ^ (guard -= 5);

		// Condition: details.state lies between entries 26 and 27, both included.
		return constants[26] <= this.details.state && this.details.state <= constants[27]
				? constants[1] != 0
				: constants[0] != 0;
	}

	public final int countEffects(int group) {
		if (guard != guard)
			guard = 5283 ^ (guard -= 40);

		// Counting starts from entry 0 and adds one per non-null entry whose info.group, not kind,
		// equals group; a null vector returns the start value.
		int matches = constants[0];
		int i;
		if (this.effects != null) {
			i = constants[0];

			while (i < this.effects.size()) {
				PageLabel entry;
				if ((entry = (PageLabel) this.effects.elementAt(i)) != null
						&& entry.info.group == group) {
					++matches;
				}

				++i;
			}
		}

		return matches;
	}

	public final boolean isCollected() {
		if (guard != guard)
			guard = 5283 ^ (guard -= 27);

		// Condition: own state equals entry 28; isReady tests the same entry against
		// details.state.
		return this.state == constants[28] ? constants[1] != 0 : constants[0] != 0;
	}

	public final boolean isReady() {
		if (guard != guard)
			guard = 5283 ^ (guard -= 91);

		return this.details.state == constants[28] ? constants[1] != 0 : constants[0] != 0;
	}

	// Unpacks four chars of encodedConstants into each int.
	private static void decodeConstants() {
		if (guard != guard)
			guard = 5283 ^ (guard -= 9);

		String encoded = encodedConstants;
		// Chars past the last multiple of four are ignored. For chars 0, 0, 1, 2 the int is 1<<8 |
		// 2 = 258.
		int total = encoded.length() / 4;
		constants = new int[total];
		for (int i = 0; i < total; ++i) {
			constants[i] = encoded.charAt(i * 4) << 24
					| encoded.charAt(i * 4 + 1) << 16
					| encoded.charAt(i * 4 + 2) << 8
					| encoded.charAt(i * 4 + 3);
		}
	}

	private static void initStrings() {
		if (guard != guard)
			guard = 5283 ^ (guard -= 98);

		zoneId = decodeString(new byte[] {});
		byte[] data;
		// The final two of these 172 bytes are the checksum decodeString verifies; the rest is the
		// payload that becomes encodedConstants, whose chars decodeConstants then packs four to an
		// int.
		data = new byte[172];
		data[0] = (byte) -75;
		data[1] = (byte) 79;
		data[2] = (byte) -59;
		data[4] = (byte) -115;
		data[5] = (byte) 125;
		data[6] = (byte) 38;
		data[7] = (byte) -121;
		data[8] = (byte) -94;
		data[9] = (byte) 100;
		data[10] = (byte) 14;
		data[11] = (byte) -39;
		data[12] = (byte) -25;
		data[13] = (byte) 4;
		data[14] = (byte) 79;
		data[15] = (byte) -41;
		data[16] = (byte) 101;
		data[17] = (byte) -97;
		data[18] = (byte) 53;
		data[19] = (byte) -56;
		data[20] = (byte) -67;
		data[21] = (byte) 45;
		data[22] = (byte) 118;
		data[23] = (byte) -1;
		data[24] = (byte) -14;
		data[25] = (byte) 84;
		data[26] = (byte) -34;
		data[27] = (byte) 26;
		data[28] = (byte) 23;
		data[29] = (byte) -44;
		data[30] = (byte) 127;
		data[31] = (byte) -104;
		data[32] = (byte) 21;
		data[33] = (byte) -17;
		data[34] = (byte) 101;
		data[35] = (byte) -5;
		data[36] = (byte) 109;
		data[37] = (byte) -35;
		data[38] = (byte) -122;
		data[39] = (byte) 40;
		data[40] = (byte) -62;
		data[41] = (byte) 4;
		data[42] = (byte) -82;
		data[43] = (byte) 96;
		data[44] = (byte) 71;
		data[45] = (byte) -28;
		data[46] = (byte) -81;
		data[47] = (byte) 108;
		data[48] = (byte) -59;
		data[49] = (byte) 63;
		data[50] = (byte) 85;
		data[51] = (byte) -81;
		data[52] = (byte) 29;
		data[53] = (byte) -115;
		data[54] = (byte) -42;
		data[55] = (byte) 7;
		data[56] = (byte) 18;
		data[57] = (byte) -12;
		data[58] = (byte) 126;
		data[59] = (byte) -75;
		data[60] = (byte) 119;
		data[61] = (byte) -76;
		data[62] = (byte) -33;
		data[63] = (byte) 50;
		data[64] = (byte) -11;
		data[65] = (byte) 15;
		data[66] = (byte) -123;
		data[67] = (byte) 85;
		data[68] = (byte) -51;
		data[69] = (byte) -67;
		data[70] = (byte) -26;
		data[71] = (byte) 82;
		data[72] = (byte) 98;
		data[73] = (byte) -92;
		data[74] = (byte) 78;
		data[75] = (byte) -114;
		data[76] = (byte) -89;
		data[77] = (byte) 68;
		data[78] = (byte) 15;
		data[79] = (byte) 6;
		data[80] = (byte) -91;
		data[81] = (byte) 95;
		data[82] = (byte) -11;
		data[83] = (byte) -7;
		data[84] = (byte) -3;
		data[85] = (byte) 109;
		data[86] = (byte) 54;
		data[87] = (byte) -82;
		data[88] = (byte) -78;
		data[89] = (byte) -108;
		data[90] = (byte) 30;
		data[91] = (byte) -41;
		data[92] = (byte) -41;
		data[93] = (byte) 20;
		data[94] = (byte) 63;
		data[95] = (byte) -61;
		data[96] = (byte) 85;
		data[97] = (byte) -81;
		data[98] = (byte) 37;
		data[99] = (byte) 98;
		data[100] = (byte) -57;
		data[101] = (byte) 29;
		data[102] = (byte) 70;
		data[103] = (byte) -28;
		data[104] = (byte) -103;
		data[105] = (byte) 68;
		data[106] = (byte) -18;
		data[107] = (byte) 55;
		data[108] = (byte) 42;
		data[109] = (byte) 36;
		data[110] = (byte) 111;
		data[111] = (byte) -66;
		data[112] = (byte) 38;
		data[113] = (byte) -1;
		data[114] = (byte) 21;
		data[115] = (byte) -16;
		data[116] = (byte) -125;
		data[117] = (byte) -51;
		data[118] = (byte) -106;
		data[119] = (byte) -44;
		data[120] = (byte) -52;
		data[121] = (byte) 52;
		data[122] = (byte) -66;
		data[123] = (byte) 103;
		data[124] = (byte) 51;
		data[125] = (byte) -12;
		data[126] = (byte) -97;
		data[127] = (byte) 110;
		data[128] = (byte) -20;
		data[129] = (byte) -49;
		data[130] = (byte) 69;
		data[131] = (byte) -128;
		data[132] = (byte) -22;
		data[133] = (byte) -3;
		data[134] = (byte) -90;
		data[135] = (byte) 4;
		data[136] = (byte) 6;
		data[137] = (byte) -28;
		data[138] = (byte) -114;
		data[139] = (byte) 87;
		data[140] = (byte) 71;
		data[141] = (byte) -124;
		data[142] = (byte) -49;
		data[143] = (byte) 94;
		data[144] = (byte) 61;
		data[145] = (byte) 31;
		data[146] = (byte) -75;
		data[147] = (byte) 80;
		data[148] = (byte) -13;
		data[149] = (byte) -83;
		data[150] = (byte) -10;
		data[151] = (byte) 116;
		data[152] = (byte) -74;
		data[153] = (byte) -44;
		data[154] = (byte) 94;
		data[155] = (byte) -121;
		data[156] = (byte) 98;
		data[157] = (byte) 17;
		data[158] = (byte) -72;
		data[159] = (byte) 67;
		data[160] = (byte) -44;
		data[161] = (byte) -88;
		data[162] = (byte) -92;
		data[163] = (byte) 35;
		data[164] = (byte) -82;
		data[165] = (byte) 93;
		data[166] = (byte) 6;
		data[167] = (byte) -92;
		data[168] = (byte) 28;
		data[169] = (byte) 31;
		data[170] = (byte) -22;
		data[171] = (byte) 21;
		encodedConstants = decodeString(data);
	}
}
