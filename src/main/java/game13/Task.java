/*
 * Holds one game task record: its public fields describe the task, and most of its methods
 * classify it by comparing `status` or `state.code` against entries of a static int table.
 * `getTier` buckets `state.progress`, and the item methods scan `items` for `PageRef` entries by
 * `info.id` or `info.category`. `copy` and `withLevel` build new tasks, the latter shifting page
 * numbers by the level change. The static block first decodes a byte table into `constantData`,
 * then packs it into `constants`, and every other method reads that table.
 */
package game13;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Task {
	public int index;
	public TaskState state;
	public int kind;
	public int group;
	public int level;
	public int width;
	public int height;
	private int extra;
	/**
	 * Holds `PageRef` elements. `hasItem` and `countItems` skip null entries, but `getValue`,
	 * `hasFlag`, `copy` and `withLevel` dereference each entry directly, so they expect the list
	 * to have no null elements.
	 */
	public SyncVector items;
	public int limit;
	public int mode;
	public boolean changed;
	public boolean enabled;
	public boolean selected;
	public int slot;
	public int count;
	public int status;
	public long startTime;
	public long timestamp;
	public long dueTime;
	public long lastTime;
	public boolean flagged;
	private int hidden;
	public AnimationData scheduler;
	public boolean copied;
	public int priority;
	public int resultCode;
	public Image icon;

	private static String constantData;
	/**
	 * Filled once by the static block and never written again; each predicate returns
	 * `constants[1] != 0` for a match and `constants[0] != 0` otherwise.
	 */
	private static int[] constants;
	private static int debugFlag;

	private static String timeZoneId;

	static {
		// The order matters: `initConstants` reads `constantData`, so the decode must run first.
		Task.initConstantData();
		Task.initConstants();
	}

	/**
	 * `state` and `items` stay null here, so `isFinal`, `isLocked`, `isReady`, `getTier` and the
	 * other methods that read `state` need `state` assigned before they are called.
	 */
	public Task() {
		this.enabled = constants[0] != 0;
		this.flagged = constants[0] != 0;
		this.dueTime = 0L;
		this.lastTime = 0L;
		this.selected = constants[0] != 0;
		this.resultCode = constants[0];
		this.startTime = 0L;
	}

	/**
	 * A linear scan that stops at the first non-null entry whose `info.id` matches; a null list
	 * gives the no-match result.
	 */
	public final boolean hasItem(int itemId) {
		if (debugFlag != debugFlag) {
			int i = debugFlag;
		}
		if (items != null) {
			for (int i = constants[0]; i < items.size(); i++) {
				PageRef ref;
				if ((ref = (PageRef) items.elementAt(i)) != null
						&& ref.info.id == itemId) {
					return constants[1] != 0;
				}
			}
		}

		return constants[0] != 0;
	}

	public final boolean isSpecial() {
		if (debugFlag != debugFlag) {
			int i = debugFlag;
		}
		// Tests the `status` field, unlike `isFinal`, `isLocked` and `isReady`, which test
		// `state.code`.
		if (status == constants[25] || status == constants[23] || status == constants[30] || status == constants[31]
				) {
			return constants[1] != 0;
		} else
			return constants[0] != 0;
	}

	public final boolean isWaiting() {
		if (debugFlag != debugFlag) {
			int i = debugFlag;
		}
		if (status == constants[11]) {
			return constants[1] != 0;
		}
		return constants[0] != 0;
	}

	public final boolean isPaused() {
		if (debugFlag != debugFlag) {
			int i = debugFlag;
		}
		// Any status in this list makes `isActive` return its positive result without checking
		// anything else.
		if (status == constants[15] || status == constants[16] || status == constants[17] || status == constants[18]
				|| status == constants[19] || status == constants[20]
				|| status == constants[21] || status == constants[32]
				|| status == constants[33] || status == constants[26] || status == constants[22]
				|| status == constants[13] || status == constants[14] || status == constants[6] || status == constants[29] ||
				status == constants[2] || status == constants[4] 
				|| status == constants[28]) {

			return constants[1] != 0;
		}
		return constants[0] != 0;
	}

	public final boolean isFinal() {
		if (debugFlag != debugFlag) {
			int i = debugFlag;
		}
		if (state.code == constants[23] || state.code == constants[25] || state.code == constants[3] || state.code == constants[5]) {

			return constants[1] != 0;
		}
		return constants[0] != 0;
	}

	public final boolean isStopped() {
		if (debugFlag != debugFlag) {
			int i = debugFlag;
		}
		if (state.code == constants[28]) {
			return constants[1] != 0;
		}
		return constants[0] != 0;
	}

	public final boolean isLocked() {
		if (debugFlag != debugFlag) {
			int i = debugFlag;
		}
		// The literal 0 is tested alongside the table entries, so a zero code counts regardless of
		// the table's contents.
		if (state.code == 0 || state.code == constants[29] || state.code == constants[30] || state.code == constants[2] || state.code == constants[4]) {

			return constants[1] != 0;
		}
		return constants[0] != 0;
	}

	public final boolean isError() {
		if (debugFlag != debugFlag) {
			int i = debugFlag;
		}
		if (status == constants[28]) {
			return constants[1] != 0;
		}
		return constants[0] != 0;
	}

	public final boolean isOpen() {
		if (debugFlag != debugFlag) {
			int i = debugFlag;
		}
		if (status == constants[34]) {
			return constants[1] != 0;
		}
		return constants[0] != 0;
	}

	public final boolean isDone() {
		if (debugFlag != debugFlag) {
			int i = debugFlag;
		}
		if (status == constants[3] || status == constants[5]) {
			return constants[1] != 0;
		}
		return constants[0] != 0;
	}

	public final boolean isReady() {
		if (debugFlag != debugFlag) {
			int i = debugFlag;
		}
		if (state.code == constants[1]) {
			return constants[1] != 0;
		}
		return constants[0] != 0;
	}

	public final boolean isActive() {
		if (debugFlag != debugFlag) {
			int i = debugFlag;
		}
		// A paused status short-circuits to the positive result. Otherwise any one of running,
		// open, error or waiting is enough. `isError` and `isPaused` both test `constants[28]`, so
		// that status is already caught by the first branch.
		if (!(isPaused()))
		{
			if ((isRunning() || isOpen() || isError() || isWaiting()))
			{

				return constants[1] != 0;
			} else
				return constants[0] != 0;
		} else
		{
			return constants[1] != 0;
		}
	}

	public final boolean isInRange() {
		if (debugFlag != debugFlag) {
			int i = debugFlag;
		}
		// Both bounds are inclusive, so a code equal to `constants[26]` or to `constants[27]` is
		// in range.
		if (constants[26] <= state.code && state.code <= constants[27]) {
			return constants[1] != 0;
		}
		return constants[0] != 0;
	}

	public final void resetTimestamp() {
		if (debugFlag != debugFlag) {
			int i = debugFlag;
		}
		// Clearing `timestamp` makes `getElapsedText` and `getDateText` return
		// `StringTable.noTimeText` afterwards.
		if (!isInRange()) {
			timestamp = 0L;
		}
	}

	public final int getValue() {
		if (debugFlag != debugFlag) {
			int i = debugFlag;
		}
		if (items != null) {
			for (int i = constants[0]; i < items.size(); i++) {
				if (((PageRef) items.elementAt(i)).info.id == constants[38]) {
					return ((PageRef) items.elementAt(i)).pageNumber;
				}
			}
		}
		return constants[39];
	}

	public final boolean hasFlag() {
		if (debugFlag != debugFlag) {
			int i = debugFlag;
		}
		if (items != null) {
			for (int i = constants[0]; i < items.size(); i++) {
				if ((((PageRef) items.elementAt(i)).info.id == constants[40])) {
					return constants[1] != 0;
				}
			}
		}
		return constants[0] != 0;
	}

	public final String getElapsedText() {
		if (debugFlag != debugFlag) {
			int i = debugFlag;
		}
		// Zero or negative timestamps mean no time was recorded.
		if (timestamp <= 0L) {
			return StringTable.noTimeText;
		}
		long age = System.currentTimeMillis() - timestamp;
		// The thresholds are 30 days, 7 days, 1 day, 1 hour and 1 minute in seconds, and integer
		// division truncates. For example, an age of 90,000,000 ms is 90,000 s: it is below
		// 604,800 but at least 86,400, so the result is "1 " plus `daysText`. Ages under a minute,
		// including negative ages from future timestamps, fall through to the empty string.
		if (((age) / 1000L) >= 2592000L) {
			return (age / 1000L) / 2592000L + " " + StringTable.monthsText;
		} else if (((age) / 1000L) >= 604800L) {
			return (age / 1000L) / 604800L + " " + StringTable.dialogText;
		} else if (((age) / 1000L) >= 86400L) {
			return (age / 1000L) / 86400L + " " + StringTable.daysText;
		} else if (((age) / 1000L) >= 3600L) {
			return (age / 1000L) / 3600L + " " + StringTable.hoursText;
		} else if (((age) / 1000L) >= 60L) {
			return (age / 1000L) / 60L + " " + StringTable.minutesText;
		} else {
			return "";
		}
	}

	public final boolean isRunning() {
		if (debugFlag != debugFlag) {
			int i = debugFlag;
		}
		if (status == constants[12]) {
			return constants[1] != 0;
		}
		return constants[0] != 0;
	}

	public final String getDateText() {
		if (debugFlag != debugFlag) {
			int i = debugFlag;
		}
		// The Calendar field numbers come from the table, and `constants[1]` is added to the month
		// field. The zone comes from the decoded `timeZoneId`.
		if (timestamp > 0L) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeZone(TimeZone.getTimeZone(timeZoneId));
			cal.setTime(new Date(timestamp));

			int hour = cal.get(constants[8]);
			int minute = cal.get(constants[9]);

			int day = cal.get(constants[25]);
			int month = cal.get(constants[29]) + constants[1];
			int year = cal.get(constants[1]);

			return day + "/" + month + "/" + year + " " + hour + "" + minute + "'";
		}
		return StringTable.noTimeText;
	}

	public final int countItems(int category) {
		if (debugFlag != debugFlag) {
			int i = debugFlag;
		}
		// The count starts at `constants[0]` and grows by one for each non-null entry whose
		// `info.category` equals the argument.
		int count = constants[0];
		if (items != null) {
			for (int i = constants[0]; i < items.size(); i++) {
				PageRef ref;
				if ((ref = (PageRef) items.elementAt(i)) != null && ref.info.category == category) {
					count++;
				}
			}
		}
		return count;
	}

	public final boolean isCurrentTier() {
		if (debugFlag != debugFlag) {
			int i = debugFlag;
		}
		if (getTier() == level) {
			return constants[1] != 0;
		}
		return constants[0] != 0;
	}

	public final int getTier() {
		if (debugFlag != debugFlag) {
			int i = debugFlag;
		}
		// Lower bounds are inclusive and upper bounds exclusive. A progress exactly equal to
		// `constants[35]` therefore lands in the third branch. A progress of zero or below, or one
		// at least `constants[37]`, falls to the last branch.
		if (state.progress > 0 && state.progress < constants[15]) {
			return constants[30];
		} else if (state.progress >= constants[15] && state.progress < constants[35]) {
			return constants[4];
		} else if (state.progress >= constants[35] && state.progress < constants[36]) {
			return constants[9];
		} else if (state.progress >= constants[36] && state.progress < constants[37]) {
			return constants[11];
		} else {
			return constants[22];
		}
	}

	public final Task copy() {
		if (debugFlag != debugFlag) {
			int i = debugFlag;
		}
		// Only the fields assigned below carry over. `index`, `mode`, `enabled`, `selected`,
		// `flagged`, `resultCode`, `startTime`, `dueTime`, `lastTime`, `scheduler` and `icon` keep
		// the constructor's defaults or stay null.
		Task t = new Task();
		// `state` is shared by reference, so a change to it shows in both tasks.
		t.state = state;

		if (items != null) {
			t.items = new SyncVector();
			for (int i = constants[0]; i < items.size(); i++) {
				// Each `PageRef` is new, so page numbers can change without touching the original,
				// but `info` is still shared.
				PageRef p = new PageRef();
				p.info = ((PageRef) items.elementAt(i)).info;
				p.pageNumber = ((PageRef) items.elementAt(i)).pageNumber;
				t.items.addElement(p);
			}
		}

		t.group = group;
		t.extra = extra;
		t.height = height;
		t.kind = kind;
		t.timestamp = timestamp;
		t.changed = changed;
		t.width = width;
		t.level = level;
		t.count = count;
		t.slot = slot;
		t.limit = limit;
		t.hidden = hidden;
		t.priority = priority;
		t.status = status;
		t.copied = copied;

		return t;
	}

	public final boolean isBasicTier() {
		if (debugFlag != debugFlag) {
			int i = debugFlag;
		}
		// The check covers `state.code` from 0 through `constants[12]`, both ends included.
		if (state.code >= 0 && state.code <= constants[12]) {
			return constants[1] != 0;
		}
		return constants[0] != 0;
	}

	public final Task withLevel(int newLevel) {
		if (debugFlag != debugFlag) {
			int i = debugFlag;
		}
		Task t = copy();
		// The copy is marked changed even when the level is the same and it is returned unchanged.
		t.changed = constants[1] != 0;
		// `diff` is signed. Going from level 3 to 5 gives 2, so an entry in the first id group
		// gains 2 × `constants[12]` pages. Going back from 5 to 3 subtracts the same amount.
		int diff = newLevel - t.level;
		if (diff == 0) {
			return t;
		} else {
			t.level = newLevel;

			// Each `info.id` group has its own multiplier, and ids outside every group keep their
			// page number.
			if (t.items != null) {
				for (int i = constants[0]; i < t.items.size(); i++) {
					PageRef ref = (PageRef) t.items.elementAt(i);
					if ((ref.info.id == constants[2] || ref.info.id == constants[3]))
						{
						ref.pageNumber += (diff * constants[12]);
					} else if ((ref.info.id == constants[4] || ref.info.id == constants[5] || ref.info.id == constants[6]))
					{
						ref.pageNumber += (diff * constants[7]);
					} else if (ref.info.id == constants[7] || ref.info.id == constants[8] || ref.info.id == constants[9] || ref.info.id == constants[10] || ref.info.id == constants[11]
							|| ref.info.id == constants[12] || ref.info.id == constants[13] || ref.info.id == constants[14] || ref.info.id == constants[15])
					{
						ref.pageNumber += (diff * constants[25]);
					} else if (ref.info.id == constants[16] || ref.info.id == constants[17] || ref.info.id == constants[18] || ref.info.id == constants[19] || ref.info.id == constants[20]
							|| ref.info.id == constants[21])
						{
						ref.pageNumber += (diff * constants[24]);
					} else if (ref.info.id == constants[22])
					{
						ref.pageNumber += (diff * constants[23]);
					}
				}
			}

		}

		return t;
	}

	// Decodes an encoded string; returns "" when the trailing checksum does not match.
	private static String decodeBytes(byte[] encoded) {
		if (debugFlag != debugFlag) {
			int i = debugFlag;
		}
		byte[] enc = encoded;
		// The last two bytes are a big-endian 16-bit checksum, and everything before them is
		// payload.
		int dataLen = enc.length - 2;
		byte[] data = new byte[dataLen];
		byte[] keys = new byte[]{};

		for (int i = 0; i < dataLen; i++) {
			// Each payload byte is XORed with `(i*13)&0xff`, then XORed with key entry
			// `(i*7+3)&15`, then has key entry `i&15` subtracted; only the low 8 bits are kept.
			int v = enc[i] & 0xff;
			v ^= ((i * 13) & 0xff);
			v ^= keys[(i * 7 + 3) & 0x0f] & 0xff;
			v -= (keys[i & 0x0f] & 0xff);
			data[i] = (byte) (v & 0xff);
		}

		int checksum = 0;
		for (int i = 0; i < dataLen; i++) {
			// This is a running hash modulo 65536. For payload bytes 1 and 2 it goes 0×31+1 = 1,
			// then 1×31+2 = 33.
			checksum = (checksum * 31 + (data[i] & 0xff)) & 0xffff;
		}

		int stored = ((enc[dataLen] & 0xff) << 8) | (enc[dataLen + 1] & 0xff);
		if (checksum != stored) {
			return "";
		}

		// A failed UTF-8 decode also yields an empty string instead of an exception.
		try {
			return new String(data, 0, dataLen, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initConstantData() {
		if (debugFlag != debugFlag) {
			int i = debugFlag;
		}
		timeZoneId = decodeBytes(new byte[]{});

		constantData = decodeBytes(new byte[]{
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

	// Packs every four chars of constantData into one int.
	private static void initConstants() {
		if (debugFlag != debugFlag) {
			int i = debugFlag;
		}
		String cd = constantData;
		// Integer division drops a trailing group of one to three chars. Ten chars, for example,
		// give two ints.
		constants = new int[cd.length() / 4];
		for (int i = 0; i < constants.length; i++) {
			// The first char of each group becomes the most significant byte. Chars 0, 0, 1, 2
			// pack to 258. Because the shifted chars are ORed together, each char must stay below
			// 256 to keep its bits from overlapping the next one.
			constants[i] = (cd.charAt(i * 4) << 24)
					| (cd.charAt(i * 4 + 1) << 16)
					| (cd.charAt(i * 4 + 2) << 8)
					| (cd.charAt(i * 4 + 3));
		}

	}
}
