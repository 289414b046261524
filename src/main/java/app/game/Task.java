package app.game;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

/** A single task/card instance with its modifiers, state and due time. */
public final class Task {
	private static String encodedConstants;

	private static int guard;

	private static String timeZoneId;

	private static int[] constants;

	private int bonus;

	public ItemDef info;
	public int index;
	private int cursor;
	public boolean recalculated;
	public boolean flagged;
	public boolean hidden;
	public long createdMillis;
	public long dueMillis;
	public int repeatCount;
	public int priority;
	public int score;
	public int status;
	public int level;
	public int count;
	public int weight;
	public int tier;
	public int group;
	public int slot;
	public int order;
	public SynchronizedVector modifiers;
	public Image icon;
	public long snoozeMillis;
	public boolean visible;
	public long updatedMillis;
	public int depth;
	public boolean archived;
	public FrameSet owner;

	static {
		initEncodedStrings();
		initConstants();
	}

	/**
	 * Creates a new task with default values.
	 */
	public Task() {
		this.visible = (Task.constants[0] != 0);
		this.hidden = (Task.constants[0] != 0);
		this.updatedMillis = 0L;
		this.createdMillis = 0L;
		this.flagged = (Task.constants[0] != 0);
		this.level = Task.constants[0];
		this.snoozeMillis = 0L;
	}

	/**
	 * Checks if the task is in completed state.
	 * @return true if done, false otherwise
	 */
	public final boolean isDone() {
		if (guard != guard) {
			final int n = Task.guard;
		}
		return this.status == Task.constants[34] ? Task.constants[1] != 0 : Task.constants[0] != 0;
	}

	/**
	 * Checks if the task requires immediate attention.
	 * @return true if urgent, false otherwise
	 */
	public final boolean isUrgent() {
		if (guard != guard) {
			final int n = Task.guard;
		}
		if (this.isCritical()) {
			return Task.constants[1] != 0;
		}
		if (!this.isWaiting() && !this.isOverdue() && !this.isDone() && !this.isArchived()) {
			return Task.constants[0] != 0;
		}
		return Task.constants[1] != 0;
	}

	/**
	 * Checks if the task has been failed or canceled.
	 * @return true if failed, false otherwise
	 */
	public final boolean isFailed() {
		if (guard != guard) {
			final int n = Task.guard;
		}
		return (this.status == Task.constants[3] || this.status == Task.constants[5]) ? (Task.constants[1] != 0) : (Task.constants[0] != 0);
	}

	/**
	 * Gets the base page value from modifiers.
	 * @return the page value, or default if none found
	 */
	public final int getBaseValue() {
		if (guard != guard) {
			final int n = Task.guard;
		}
		if (this.modifiers != null) {
			for (int i = Task.constants[0]; i < this.modifiers.size(); ++i) {
				if (((PageLabel) this.modifiers.elementAt(i)).info.typeId == Task.constants[38]) {
					return ((PageLabel) this.modifiers.elementAt(i)).pageNumber;
				}
			}
		}
		return Task.constants[39];
	}

	/**
	 * Clears the due date if task is not in expiring state.
	 */
	public final void clearDueDate() {
		if (guard != guard) {
			final int n = Task.guard;
		}
		if (!this.isExpiring()) {
			this.dueMillis = 0L;
		}
	}

	/**
	 * Checks if the task tier matches the computed tier.
	 * @return true if at tier, false otherwise
	 */
	public final boolean isAtTier() {
		if (guard != guard) {
			final int n = Task.guard;
		}
		return this.computeTier() == this.tier ? (Task.constants[1] != 0) : (Task.constants[0] != 0);
	}

	/**
	 * Checks if the task is in started state.
	 * @return true if started, false otherwise
	 */
	public final boolean isStarted() {
		if (guard != guard) {
			final int n = Task.guard;
		}
		return this.info.kind == Task.constants[1] ? (Task.constants[1] != 0) : (Task.constants[0] != 0);
	}

	/**
	 * Checks if the task is blocked or queued.
	 * @return true if blocked, false otherwise
	 */
	public final boolean isBlocked() {
		if (guard != guard) {
			final int n = Task.guard;
		}
		return (this.info.kind == Task.constants[23] || this.info.kind == Task.constants[25] || this.info.kind == Task.constants[3] || this.info.kind == Task.constants[5]) ? (Task.constants[1] != 0) : (Task.constants[0] != 0);
	}

	/**
	 * Checks if the task has a modifier of the special type.
	 * @return true if has modifier, false otherwise
	 */
	public final boolean hasModifier() {
		if (guard != guard) {
			final int n = Task.guard;
		}
		if (this.modifiers != null) {
			for (int i = Task.constants[0]; i < this.modifiers.size(); ++i) {
				if (((PageLabel) this.modifiers.elementAt(i)).info.typeId == Task.constants[40]) {
					return Task.constants[1] != 0;
				}
			}
		}
		return Task.constants[0] != 0;
	}

	/**
	 * Creates a copy of this task's main properties and modifiers.
	 * @return a new Task instance with copied data
	 */
	public final Task copy() {
		if (guard != guard) {
			final int n = Task.guard;
		}
		final Task task = new Task();
		task.info = this.info;
		if (this.modifiers != null) {
			task.modifiers = new SynchronizedVector();
			for (int i = Task.constants[0]; i < this.modifiers.size(); ++i) {
				final PageLabel pageLabel = new PageLabel();
				pageLabel.info = ((PageLabel) this.modifiers.elementAt(i)).info;
				pageLabel.pageNumber = ((PageLabel) this.modifiers.elementAt(i)).pageNumber;
				task.modifiers.addElement(pageLabel);
			}
		}
		task.index = this.index;
		task.cursor = this.cursor;
		task.priority = this.priority;
		task.repeatCount = this.repeatCount;
		task.dueMillis = this.dueMillis;
		task.recalculated = this.recalculated;
		task.score = this.score;
		task.tier = this.tier;
		task.count = this.count;
		task.group = this.group;
		task.weight = this.weight;
		task.bonus = this.bonus;
		task.order = this.order;
		task.status = this.status;
		task.archived = this.archived;
		return task;
	}

	/**
	 * Checks if the task is in critical state.
	 * @return true if critical, false otherwise
	 */
	public final boolean isCritical() {
		if (guard != guard) {
			final int n = Task.guard;
		}
		return (this.status == Task.constants[15] || this.status == Task.constants[16] || this.status == Task.constants[17] || this.status == Task.constants[18] || this.status == Task.constants[19] || this.status == Task.constants[20] || this.status == Task.constants[21] || this.status == Task.constants[32] || this.status == Task.constants[33] || this.status == Task.constants[26] || this.status == Task.constants[22] || this.status == Task.constants[13] || this.status == Task.constants[14] || this.status == Task.constants[6] || this.status == Task.constants[29] || this.status == Task.constants[2] || this.status == Task.constants[4] || this.status == Task.constants[28]) ? (Task.constants[1] != 0) : (Task.constants[0] != 0);
	}

	/**
	 * Formats the due date as a string.
	 * @return formatted date string
	 */
	public final String formatDueDate() {
		if (guard != guard) {
			final int n = Task.guard;
		}
		if (this.dueMillis <= 0L) {
			return StringTable.noDate;
		}
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone(Task.timeZoneId));
		calendar.setTime(new Date(this.dueMillis));
		final int hour = calendar.get(Task.constants[8]);
		final int minute = calendar.get(Task.constants[9]);
		final int day = calendar.get(Task.constants[25]);
		final int month = calendar.get(Task.constants[29]) + Task.constants[1];
		final int year = calendar.get(Task.constants[1]);
		return day + "/" + month + "/" + year + " " + hour + "" + minute + "'";
	}

	/**
	 * Checks if the task is overdue.
	 * @return true if overdue, false otherwise
	 */
	public final boolean isOverdue() {
		if (guard != guard) {
			final int n = Task.guard;
		}
		return this.status == Task.constants[12] ? (Task.constants[1] != 0) : (Task.constants[0] != 0);
	}

	/**
	 * Checks if the task is in pending state.
	 * @return true if pending, false otherwise
	 */
	public final boolean isPending() {
		if (guard != guard) {
			final int n = Task.guard;
		}
		return (this.info.kind == 0 || this.info.kind == Task.constants[29] || this.info.kind == Task.constants[30] || this.info.kind == Task.constants[2] || this.info.kind == Task.constants[4]) ? (Task.constants[1] != 0) : (Task.constants[0] != 0);
	}

	/**
	 * Formats the time since the due date in its largest whole unit.
	 * @return formatted elapsed time string
	 */
	public final String formatRemaining() {
		if (guard != guard) {
			final int n = Task.guard;
		}
		if (this.dueMillis <= 0L) {
			return StringTable.noDate;
		}
		final long age = System.currentTimeMillis() - this.dueMillis;
		if (age / 1000L >= 2592000L) {
			return age / 1000L / 2592000L + " " + StringTable.months;
		}
		if (age / 1000L >= 604800L) {
			return age / 1000L / 604800L + " " + StringTable.weeks;
		}
		if (age / 1000L >= 86400L) {
			return age / 1000L / 86400L + " " + StringTable.days;
		}
		if (age / 1000L >= 3600L) {
			return age / 1000L / 3600L + " " + StringTable.hours;
		}
		if (age / 1000L >= 60L) {
			return age / 1000L / 60L + " " + StringTable.minutes;
		}
		return "";
	}

	/**
	 * Checks if the task has a specific modifier type.
	 * @param typeId the modifier type ID to check
	 * @return true if has modifier of that type, false otherwise
	 */
	public final boolean hasModifierType(final int typeId) {
		if (guard != guard) {
			final int n = Task.guard;
		}
		if (this.modifiers != null) {
			for (int i = Task.constants[0]; i < this.modifiers.size(); ++i) {
				final PageLabel pageLabel;
				if ((pageLabel = (PageLabel) this.modifiers.elementAt(i)) != null && pageLabel.info.typeId == typeId) {
					return Task.constants[1] != 0;
				}
			}
		}
		return Task.constants[0] != 0;
	}

	/**
	 * Computes the tier based on rank value.
	 * @return the computed tier
	 */
	public final int computeTier() {
		if (guard != guard) {
			final int n = Task.guard;
		}
		if (this.info.rank > 0 && this.info.rank < Task.constants[15]) {
			return Task.constants[30];
		}
		if (this.info.rank >= Task.constants[15] && this.info.rank < Task.constants[35]) {
			return Task.constants[4];
		}
		if (this.info.rank >= Task.constants[35] && this.info.rank < Task.constants[36]) {
			return Task.constants[9];
		}
		if (this.info.rank >= Task.constants[36] && this.info.rank < Task.constants[37]) {
			return Task.constants[11];
		}
		return Task.constants[22];
	}

	/**
	 * Checks if the task is archived.
	 * @return true if archived, false otherwise
	 */
	public final boolean isArchived() {
		if (guard != guard) {
			final int n = Task.guard;
		}
		return this.status == Task.constants[28] ? (Task.constants[1] != 0) : (Task.constants[0] != 0);
	}

	/**
	 * Decodes obfuscated string data.
	 * @param data obfuscated byte array with checksum
	 * @return decoded string, or empty string on checksum failure
	 */
	private static String decodeString(final byte[] data) {
		if (guard != guard) {
			final int n = Task.guard;
		}
		final int length = data.length - 2;
		final byte[] decoded = new byte[length];
		final byte[] key = {};
		for (int i = 0; i < length; ++i) {
			decoded[i] = (byte) ((((data[i] & 0xFF) ^ ('\r' * i & 0xFF) ^ (key[(int) (7 * i + 3 & 0xF)] & 0xFF)) - (key[(int) (i & 0xF)] & 0xFF) & 0xFF));
		}
		int checksum = 0;
		for (int j = 0; j < length; ++j) {
			checksum = (checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF);
		}
		if (checksum != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
			return "";
		}
		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Checks if the task is in waiting state.
	 * @return true if waiting, false otherwise
	 */
	public final boolean isWaiting() {
		if (guard != guard) {
			final int n = Task.guard;
		}
		return this.status == Task.constants[11] ? (Task.constants[1] != 0) : (Task.constants[0] != 0);
	}

	/**
	 * Checks if the task is locked.
	 * @return true if locked, false otherwise
	 */
	public final boolean isLocked() {
		if (guard != guard) {
			final int n = Task.guard;
		}
		return this.info.kind == Task.constants[28] ? (Task.constants[1] != 0) : (Task.constants[0] != 0);
	}

	/**
	 * Initializes constants from encoded string.
	 */
	private static void initConstants() {
		if (guard != guard) {
			final int n = Task.guard;
		}
		final String encodedConstants = Task.encodedConstants;
		final int size = encodedConstants.length() / 4;
		Task.constants = new int[size];
		for (int i = 0; i < size; ++i) {
			Task.constants[i] = (encodedConstants.charAt(i * 4) << 24 | encodedConstants.charAt(i * 4 + 1) << 16 | encodedConstants.charAt(i * 4 + 2) << 8 | encodedConstants.charAt(i * 4 + 3));
		}
	}

	/**
	 * Checks if the task is in expiring state.
	 * @return true if expiring, false otherwise
	 */
	public final boolean isExpiring() {
		if (guard != guard) {
			final int n = Task.guard;
		}
		return (Task.constants[26] <= this.info.kind && this.info.kind <= Task.constants[27]) ? (Task.constants[1] != 0) : (Task.constants[0] != 0);
	}

	/**
	 * Creates a copy with recalculated tier.
	 * @param newTier the tier to recalculate for
	 * @return new Task instance with updated tier
	 */
	public final Task withTier(final int newTier) {
		if (guard != guard) {
			final int n = Task.guard;
		}
		final Task copy = this.copy();
		copy.recalculated = (Task.constants[1] != 0);
		final int tierDelta = newTier - copy.tier;
		if (tierDelta == 0) {
			return copy;
		}
		copy.tier = newTier;
		if (copy.modifiers != null) {
			for (int i = Task.constants[0]; i < copy.modifiers.size(); ++i) {
				final PageLabel pageLabel = (PageLabel) copy.modifiers.elementAt(i);
				if (pageLabel.info.typeId == Task.constants[2] || pageLabel.info.typeId == Task.constants[3]) {
					final PageLabel target = pageLabel;
					target.pageNumber += tierDelta * Task.constants[12];
				} else if (pageLabel.info.typeId == Task.constants[4] || pageLabel.info.typeId == Task.constants[5] || pageLabel.info.typeId == Task.constants[6]) {
					final PageLabel target = pageLabel;
					target.pageNumber += tierDelta * Task.constants[7];
				} else if (pageLabel.info.typeId == Task.constants[7] || pageLabel.info.typeId == Task.constants[8] || pageLabel.info.typeId == Task.constants[9] || pageLabel.info.typeId == Task.constants[10] || pageLabel.info.typeId == Task.constants[11] || pageLabel.info.typeId == Task.constants[12] || pageLabel.info.typeId == Task.constants[13] || pageLabel.info.typeId == Task.constants[14] || pageLabel.info.typeId == Task.constants[15]) {
					final PageLabel target = pageLabel;
					target.pageNumber += tierDelta * Task.constants[25];
				} else if (pageLabel.info.typeId == Task.constants[16] || pageLabel.info.typeId == Task.constants[17] || pageLabel.info.typeId == Task.constants[18] || pageLabel.info.typeId == Task.constants[19] || pageLabel.info.typeId == Task.constants[20] || pageLabel.info.typeId == Task.constants[21]) {
					final PageLabel target = pageLabel;
					target.pageNumber += tierDelta * Task.constants[24];
				} else if (pageLabel.info.typeId == Task.constants[22]) {
					final PageLabel target = pageLabel;
					target.pageNumber += tierDelta * Task.constants[23];
				}
			}
		}
		return copy;
	}

	/**
	 * Checks if the task is initialized/ready.
	 * @return true if ready, false otherwise
	 */
	public final boolean isReady() {
		if (guard != guard) {
			final int n = Task.guard;
		}
		return (this.status == Task.constants[25] || this.status == Task.constants[23] || this.status == Task.constants[30] || this.status == Task.constants[31]) ? (Task.constants[1] != 0) : (Task.constants[0] != 0);
	}

	/**
	 * Checks if the info kind lies in the active range.
	 * @return true if active, false otherwise
	 */
	public final boolean isActiveStatus() {
		if (guard != guard) {
			final int n = Task.guard;
		}
		return (this.info.kind >= 0 && this.info.kind <= Task.constants[12]) ? (Task.constants[1] != 0) : (Task.constants[0] != 0);
	}

	/**
	 * Initializes encoded string constants.
	 */
	private static void initEncodedStrings() {
		if (guard != guard) {
			final int n = Task.guard;
		}
		Task.timeZoneId = decodeString(new byte[0]);
		final byte[] array = new byte[172];
		array[0] = -75;
		array[1] = 79;
		array[2] = -59;
		array[4] = -115;
		array[5] = 125;
		array[6] = 38;
		array[7] = -121;
		array[8] = -94;
		array[9] = 100;
		array[10] = 14;
		array[11] = -39;
		array[12] = -25;
		array[13] = 4;
		array[14] = 79;
		array[15] = -41;
		array[16] = 101;
		array[17] = -97;
		array[18] = 53;
		array[19] = -56;
		array[20] = -67;
		array[21] = 45;
		array[22] = 118;
		array[23] = -1;
		array[24] = -14;
		array[25] = 84;
		array[26] = -34;
		array[27] = 26;
		array[28] = 23;
		array[29] = -44;
		array[30] = 127;
		array[31] = -104;
		array[32] = 21;
		array[33] = -17;
		array[34] = 101;
		array[35] = -5;
		array[36] = 109;
		array[37] = -35;
		array[38] = -122;
		array[39] = 40;
		array[40] = -62;
		array[41] = 4;
		array[42] = -82;
		array[43] = 96;
		array[44] = 71;
		array[45] = -28;
		array[46] = -81;
		array[47] = 108;
		array[48] = -59;
		array[49] = 63;
		array[50] = 85;
		array[51] = -81;
		array[52] = 29;
		array[53] = -115;
		array[54] = -42;
		array[55] = 7;
		array[56] = 18;
		array[57] = -12;
		array[58] = 126;
		array[59] = -75;
		array[60] = 119;
		array[61] = -76;
		array[62] = -33;
		array[63] = 50;
		array[64] = -11;
		array[65] = 15;
		array[66] = -123;
		array[67] = 85;
		array[68] = -51;
		array[69] = -67;
		array[70] = -26;
		array[71] = 82;
		array[72] = 98;
		array[73] = -92;
		array[74] = 78;
		array[75] = -114;
		array[76] = -89;
		array[77] = 68;
		array[78] = 15;
		array[79] = 6;
		array[80] = -91;
		array[81] = 95;
		array[82] = -11;
		array[83] = -7;
		array[84] = -3;
		array[85] = 109;
		array[86] = 54;
		array[87] = -82;
		array[88] = -78;
		array[89] = -108;
		array[90] = 30;
		array[91] = -41;
		array[92] = -41;
		array[93] = 20;
		array[94] = 63;
		array[95] = -61;
		array[96] = 85;
		array[97] = -81;
		array[98] = 37;
		array[99] = 98;
		array[100] = -57;
		array[101] = 29;
		array[102] = 70;
		array[103] = -28;
		array[104] = -103;
		array[105] = 68;
		array[106] = -18;
		array[107] = 55;
		array[108] = 42;
		array[109] = 36;
		array[110] = 111;
		array[111] = -66;
		array[112] = 38;
		array[113] = -1;
		array[114] = 21;
		array[115] = -16;
		array[116] = -125;
		array[117] = -51;
		array[118] = -106;
		array[119] = -44;
		array[120] = -52;
		array[121] = 52;
		array[122] = -66;
		array[123] = 103;
		array[124] = 51;
		array[125] = -12;
		array[126] = -97;
		array[127] = 110;
		array[128] = -20;
		array[129] = -49;
		array[130] = 69;
		array[131] = -128;
		array[132] = -22;
		array[133] = -3;
		array[134] = -90;
		array[135] = 4;
		array[136] = 6;
		array[137] = -28;
		array[138] = -114;
		array[139] = 87;
		array[140] = 71;
		array[141] = -124;
		array[142] = -49;
		array[143] = 94;
		array[144] = 61;
		array[145] = 31;
		array[146] = -75;
		array[147] = 80;
		array[148] = -13;
		array[149] = -83;
		array[150] = -10;
		array[151] = 116;
		array[152] = -74;
		array[153] = -44;
		array[154] = 94;
		array[155] = -121;
		array[156] = 98;
		array[157] = 17;
		array[158] = -72;
		array[159] = 67;
		array[160] = -44;
		array[161] = -88;
		array[162] = -92;
		array[163] = 35;
		array[164] = -82;
		array[165] = 93;
		array[166] = 6;
		array[167] = -92;
		array[168] = 28;
		array[169] = 31;
		array[170] = -22;
		array[171] = 21;
		Task.encodedConstants = decodeString(array);
	}

	/**
	 * Counts modifiers matching the given modifier type.
	 * @param modifierType the modifier type to count
	 * @return count of matching modifiers
	 */
	public final int countModifiers(final int modifierType) {
		if (guard != guard) {
			final int n = Task.guard;
		}
		int total = Task.constants[0];
		if (this.modifiers != null) {
			for (int i = Task.constants[0]; i < this.modifiers.size(); ++i) {
				final PageLabel pageLabel;
				if ((pageLabel = (PageLabel) this.modifiers.elementAt(i)) != null && pageLabel.info.modifierType == modifierType) {
					++total;
				}
			}
		}
		return total;
	}
}
