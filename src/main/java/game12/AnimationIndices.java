/*
 * Resolves a task's animation frame indices from the World frame tables. The constructor picks a
 * pair of tables by the task's category and reads them at the task's base value through pickIndex,
 * which returns entries of a packed number table when the input can't be used directly. The static
 * block builds that packed table once, and encodedString must be decoded before initNumbers splits
 * it into ints.
 */
package game12;

public final class AnimationIndices {
	int frameA;
	int frameB;
	int xIndex;

	private static int opaqueGuard;
	private static String encodedString;
	private static int[] packedValues;

	private static void initStrings() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		byte[] raw = new byte[10];
		raw[0] = -55;
		raw[1] = -89;
		raw[2] = 119;
		raw[3] = -19;
		raw[4] = 100;
		raw[5] = -60;
		raw[6] = -128;
		raw[7] = 15;
		raw[9] = 1;
		encodedString = decodeString(raw);
	}

	private static void initNumbers() {
		// Auto-obfuscated numeric table
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		String raw = encodedString;
		// Every four chars form one int, with the first char in the highest bits. A trailing group
		// shorter than four is dropped, so a string of length 10 yields two values.
		int total = raw.length() / 4;
		packedValues = new int[total];
		for (int i = 0; i < total; i++) {
			packedValues[i] = (raw.charAt(i * 4) << 24)
					| (raw.charAt(i * 4 + 1) << 16)
					| (raw.charAt(i * 4 + 2) << 8)
					| raw.charAt(i * 4 + 3);
		}
	}

	static {
		initStrings();
		initNumbers();
	}

	public AnimationIndices(TaskItem task) {
		int taskId = task.base;
		// Categories are tested in this order, so a task that reports more than one takes the
		// first match. xIndex is read the same way for every task, whatever its category.
		if (task.isHidden()) {
			frameA = pickIndex(World.hiddenFramesA, taskId);
			frameB = pickIndex(World.hiddenFramesB, taskId);
		} else if (task.isSpecial()) {
			frameA = pickIndex(World.specialFramesA, taskId);
			frameB = pickIndex(World.specialFramesB, taskId);
		} else if (task.isBasic()) {
			frameA = pickIndex(World.basicFramesA, taskId);
			frameB = pickIndex(World.basicFramesB, taskId);
		} else {
			frameA = packedValues[0];
			frameB = packedValues[0];
		}
		xIndex = pickIndex(World.xFrames, taskId);
	}

	// Reads the table entry at the index, clamped into the table's range
	private static int pickIndex(int[] table, int taskId) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		// A null or empty table returns the packed fallback value itself, not an entry of the
		// table.
		if (table == null || table.length == 0) {
			return packedValues[0];
		}
		int idx = taskId;
		if (idx < 0) {
			idx = packedValues[0];
		}
		if (idx >= table.length) {
			idx = table.length - packedValues[1];
		}
		return table[idx];
	}

	private static String decodeString(byte[] data) {
		// Auto-obfuscated string loader
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		int len = data.length - 2;
		byte[] out = new byte[len];
		byte[] key = new byte[]{};
		for (int i = 0; i < len; i++) {
			int v = data[i] & 0xFF;
			v ^= (i * 13) & 0xFF;
			v ^= key[(i * 7 + 3) & 0x0F] & 0xFF;
			v = (v - (key[i & 0x0F] & 0xFF)) & 0xFF;
			out[i] = (byte) v;
		}
		int checksum = 0;
		// A rolling hash kept to 16 bits. Decoded bytes 65 then 66 give 65, then 65*31+66 = 2081,
		// and this must equal the last two input bytes read big-endian.
		for (int i = 0; i < len; i++) {
			checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		if (checksum != expected) {
			return "";
		}
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

}
