package game12;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class TaskItem {

	 public Item3 def; 
	 public int rank; 
	public int lastIndex; 
	public int level; 
	 public int score; 
	 public int misses; 
	 public FrameGroup type; 
	 public int hits, slotCount; 
	public int weight, rowCount; 
	 public boolean ready; 
	 public int base; 
	public boolean locked = false;
	 public int turnCount; 
	public int fillCount; 
	public long timestamp; 
	public long pausedAt; 
	public boolean visible; 
	 public long startedAt; 
	 public long updatedAt; 
	public SyncVector entries;  
	 public Image icon; 

	public int state;  
	
	public boolean dirty;  


	private int extra;  
	private int unusedFlag;  
	

	public boolean copyable;  

	private static int[] numbers;
	private static String zoneId;
	private static String encodedTable;

	static {
		initTables();
		initNumbers();
	}


	// ---- Default constructor ----
	public TaskItem() {
		ready = false;
		updatedAt = 0;
	pausedAt = 0;
	visible = false;
	rank = 0;
	startedAt = 0;
	}

	
	// ---- State check methods ----

	/** Check whether the state is final or one of the rare, bonus, waiting or marked states */
	public final boolean isActive() {
		if (isFinal()) return numbers[1]!=0;
		if (isRare() || isBonus() || isWaiting() || isMarked()) return numbers[1]!=0;
		return numbers[0]!=0;
	}

	/** Check whether the state is one of the two done states */
	public final boolean isDone() {
		return state == numbers[3] || state == numbers[5] ? (numbers[1]!=0) : (numbers[0]!=0);
	}

	/** Check whether the state is one of the final states */
	public final boolean isFinal() {
		if (state == numbers[15] || state == numbers[16] || state == numbers[17] || state == numbers[18] ||
			state == numbers[19] || state == numbers[20] || state == numbers[21] || state == numbers[32] ||
			state == numbers[33] || state == numbers[26] || state == numbers[22] || state == numbers[13] || 
			state == numbers[14] || state == numbers[6] || state == numbers[29] || state == numbers[2] || 
			state == numbers[4] || state == numbers[28]) return numbers[1]!=0;
		return numbers[0]!=0;
	}

	/** Check whether the definition's tier is one of the hidden tiers */
	public final boolean isHidden() {
		return def.tier == 0 || def.tier == numbers[29] || def.tier == numbers[30]
				|| def.tier == numbers[2] || def.tier == numbers[4] ? (numbers[1]!=0) : (numbers[0]!=0);
	}

	/** Check whether the definition's tier is the local tier */
	public final boolean isLocal() {
		return def.tier == numbers[28] ? (numbers[1]!=0) : (numbers[0]!=0);
	}

	/** Check whether the state is one of the temporary states */
	public final boolean isTemporary() {
		return state == numbers[25] || state == numbers[23] || state == numbers[30]
				|| state == numbers[31] ? (numbers[1]!=0) : (numbers[0]!=0);
	}

	/** Check whether the state is the marked state */
	public final boolean isMarked() {
		return state == numbers[28] ? (numbers[1]!=0) : (numbers[0]!=0);
	}

	/** Check whether the definition's tier lies within the range kept in the number table */
	public final boolean isInRange() {
		return numbers[26] <= def.tier && def.tier <= numbers[27] ? (numbers[1]!=0) : (numbers[0]!=0);
	}

	/** Check whether the definition's tier is between zero and a low upper bound */
	public final boolean isLow() {
		return def.tier >= 0 && def.tier <= numbers[12] ? (numbers[1]!=0) : (numbers[0]!=0);
	}

	/** Check whether the state is the rare state */
	public final boolean isRare() {
		return state == numbers[11] ? (numbers[1]!=0) : (numbers[0]!=0);
	}

	/** Check whether any entry has the flag kind */
	public final boolean hasFlag() {
		if (entries != null) {
			for (int i = numbers[0]; i < entries.size(); i++) {
				LevelLabel sp = (LevelLabel) entries.elementAt(i);
				if (sp.info.kind == numbers[40]) return numbers[1]!=0;
			}
		}
		return numbers[0]!=0;
	}

	/** Check whether the tier derived from the definition's level equals the base */
	public final boolean isAtBase() {
		return getTier() == base ? (numbers[1]!=0) : (numbers[0]!=0);
	}

	/** Check whether the state is the waiting state */
	public final boolean isWaiting() {
		return state == numbers[34] ? (numbers[1]!=0) : (numbers[0]!=0);
	}

	/** Check whether the definition's tier is one of the special tiers */
	public final boolean isSpecial() {
		return def.tier == numbers[23] || def.tier == numbers[25] || def.tier == numbers[3]
				|| def.tier == numbers[5] ? (numbers[1]!=0) : (numbers[0]!=0);
	}

	/** Check whether the definition's tier is the basic tier */
	public final boolean isBasic() {
		return def.tier == numbers[1] ? (numbers[1]!=0) : (numbers[0]!=0);
	}

	/** Check whether the state is the bonus state */
	public final boolean isBonus() {
		return state == numbers[12] ? (numbers[1]!=0) : (numbers[0]!=0);
	}

	/** Check whether any entry has the given kind */
	public final boolean containsKind(int kind) {
		if (entries != null) {
			for (int i = numbers[0]; i < entries.size(); i++) {
				LevelLabel sp = (LevelLabel) entries.elementAt(i);
				if (sp != null && sp.info.kind == kind) return numbers[1]!=0;
			}
		}
		return numbers[0]!=0;
	}

	// ---- Utility methods ----

	/** Get the number of the first entry with the primary kind, or a default value */
	public final int getPrimaryValue() {
		if (entries != null) {
			for (int i = numbers[0]; i < entries.size(); i++) {
				LevelLabel sp = (LevelLabel) entries.elementAt(i);
				if (sp.info.kind == numbers[38]) {
					return sp.number;
				}
			}
		}
		return numbers[39];
	}

	/** Count how many entries belong to the given category */
	public final int countKind(int kind) {
		int count = numbers[0];
		if (entries != null) {
			for (int i = numbers[0]; i < entries.size(); i++) {
				LevelLabel sp = (LevelLabel) entries.elementAt(i);
				if (sp != null && sp.info.category == kind) count++;
			}
		}
		return count;
	}

	/** Reset the timestamp unless the tier is in range */
	public final void resetTimestamp() {
		if (!isInRange()) {
			timestamp = 0;
		}
	}

	// ---- Data manipulation methods ----

	/** Create a copy of this item; each entry is copied, sharing its info */
	public final TaskItem copy() {
		TaskItem s = new TaskItem();
		s.def = def;
		if (entries != null) {
			s.entries = new SyncVector();
			for (int i = numbers[0]; i < entries.size(); i++) {
				LevelLabel dup = new LevelLabel();
				dup.info = ((LevelLabel) entries.elementAt(i)).info;
				dup.number = ((LevelLabel) entries.elementAt(i)).number;
				s.entries.addElement(dup);
			}
		}
		s.hits = hits;
		s.unusedFlag = unusedFlag;
		s.lastIndex = lastIndex;
		s.turnCount = turnCount;
		s.timestamp = timestamp;
		s.dirty = dirty;
		s.slotCount = slotCount;
		s.base = base;
		s.rowCount = rowCount;
		s.score = score;
		s.misses = misses;
		s.extra = extra;
		s.level = level;
		s.state = state;
		s.copyable = copyable;
		return s;
	}

	/** Return a dirty copy moved to baseOffset, with entry numbers adjusted by the base difference */
	public final TaskItem shiftedCopy(int baseOffset) {
		TaskItem copy = copy();
		copy.dirty = numbers[1]!=0;
		int shift = baseOffset - copy.base;
		if (shift == 0) return copy;
		copy.base = baseOffset;
		if (copy.entries != null) {
			for (int i = numbers[0]; i < copy.entries.size(); i++) {
				LevelLabel sp = (LevelLabel) copy.entries.elementAt(i);
				if (sp.info.kind == numbers[2]
						|| sp.info.kind == numbers[3]) {
					sp.number += shift * numbers[12];
				} else if (sp.info.kind == numbers[4]
						|| sp.info.kind == numbers[5]
						|| sp.info.kind == numbers[6]) {
					sp.number += shift * numbers[7];
				} else if (sp.info.kind == numbers[7]
						|| sp.info.kind == numbers[8]
						|| sp.info.kind == numbers[9]
						|| sp.info.kind == numbers[10]
						|| sp.info.kind == numbers[11]
						|| sp.info.kind == numbers[12]
						|| sp.info.kind == numbers[13]
						|| sp.info.kind == numbers[14]
						|| sp.info.kind == numbers[15]) {
					sp.number += shift * numbers[25];
				} else if (sp.info.kind == numbers[16]
						|| sp.info.kind == numbers[17]
						|| sp.info.kind == numbers[18]
						|| sp.info.kind == numbers[19]
						|| sp.info.kind == numbers[20]
						|| sp.info.kind == numbers[21]) {
					sp.number += shift * numbers[24];
				} else if (sp.info.kind == numbers[22]) {
					sp.number += shift * numbers[23];
				}
			}
		}
		return copy;
	}

	// ---- Helpers ----

	/** Map the definition's level to a tier value */
	public final int getTier() {
		if (def.level > 0 && def.level < numbers[15]) return numbers[30];
		if (def.level >= numbers[15] && def.level < numbers[35]) return numbers[4];
		if (def.level >= numbers[35] && def.level < numbers[36]) return numbers[9];
		if (def.level >= numbers[36] && def.level < numbers[37]) return numbers[11];
		return numbers[22];
	}

	/** Format the timestamp as a date and time string */
	public final String formatDate() {
		if (timestamp <= 0) return StringTable.notSetText;
		Calendar now = Calendar.getInstance();
		now.setTimeZone(TimeZone.getTimeZone(zoneId));
		now.setTime(new Date(timestamp));
		int dayStart = now.get(numbers[8]);
		int dayEnd = now.get(numbers[9]);
		int y1 = now.get(numbers[25]);
		int d1 = now.get(numbers[29]) + numbers[1];
		int y2 = now.get(numbers[1]);
		return y1 + "/" + d1 + "/" + y2 + " " + dayStart + "" + dayEnd + "'";
	}

	/** Format the timestamp as a relative age string */
	public final String formatAge() {
		if (timestamp <= 0) return StringTable.notSetText;
		long age = System.currentTimeMillis() - timestamp;
		if (age / 1000 >= 2592000) {
			return ((age / 1000) / 2592000) + " " + StringTable.monthsText;
		} else if (age / 1000 >= 604800) {
			return ((age / 1000) / 604800) + " " + StringTable.weeksText;
		} else if (age / 1000 >= 86400) {
			return ((age / 1000) / 86400) + " " + StringTable.daysText;
		} else if (age / 1000 >= 3600) {
			return ((age / 1000) / 3600) + " " + StringTable.hoursText;
		} else if (age / 1000 >= 60) {
			return ((age / 1000) / 60) + " " + StringTable.minutesText;
		} else {
			return "";
		}
	}

	private static void initTables() {
		zoneId = decodeString(new byte[]{});

		byte[] _e = new byte[]{
				-75, 79, -59, 0, -115, 125, 38, -121, -94, 100,
				14, -39, -25, 4, 79, -41, 101, -97, 53, -56,
				-67, 45, 118, -1, -14, 84, -34, 26, 23, -44,
				127, -104, 21, -17, 101, -5, 109, -35, -122, 40,
				-62, 4, -82, 96, 71, -28, -81, 108, -59, 63,
				85, -81, 29, -115, -42, 7, 18, -12, 126, -75,
				119, -76, -33, 50, -11, 15, -123, 85, -51, -67,
				-26, 82, 98, -92, 78, -114, -89, 68, 15, 6,
				-91, 95, -11, -7, -3, 109, 54, -82, -78, -108,
				30, -41, -41, 20, 63, -61, 85, -81, 37, 98,
				-57, 29, 70, -28, -103, 68, -18, 55, 42, 36,
				111, -66, 38, -1, 21, -16, -125, -51, -106, -44,
				-52, 52, -66, 103, 51, -12, -97, 110, -20, -49,
				69, -128, -22, -3, -90, 4, 6, -28, -114, 87,
				71, -124, -49, 94, 61, 31, -75, 80, -13, -83,
				-10, 116, -74, -44, 94, -121, 98, 17, -72, 67,
				-44, -88, -92, 35, -82, 93, 6, -92, 28, 31,
				-22, 21};
		encodedTable = decodeString(_e);

	}
	// Unpacks four chars of the decoded table into each int
	private static void initNumbers() {
		String t = encodedTable;
		int n = t.length() / 4;
		numbers = new int[n];
		for (int i = 0; i < n; i++) {
			numbers[i] = (t.charAt(i*4) << 24) | (t.charAt(i*4+1) << 16)
					| (t.charAt(i*4+2) << 8) | (t.charAt(i*4+3));
		}
	}
	// Decodes a string whose last two bytes hold a checksum; returns "" when it does not match
	private static String decodeString(byte[] b) {
		int n = b.length - 2;
		byte[] r = new byte[n];
		final byte[] k1 = new byte[]{};
		for (int i = 0; i < n; i++) {
			r[i] = (byte)(((b[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k1[(i * 7 + 3) & 0x0F] & 0xFF)) - (k1[i & 0x0F] & 0xFF));
		}
		int cs = 0;
		for (int i = 0; i < n; i++) {
			cs = (cs * 31 + (r[i] & 0xFF)) & 0xFFFF;
		}
		int ec = ((b[n] & 0xFF) << 8) | (b[n + 1] & 0xFF);
		if (cs != ec) {
			return "";
		}
		try {
			return new String(r, 0, n, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
