/*
 * Chooses integer action and status codes for a Task by testing its state, level, flags, timing,
 * priority and item counts against an int table unpacked at class load, and maps codes to label
 * strings. The static initializer must run initLabels before initSettings, because initSettings
 * reads encodedCodes, which initLabels assigns; every other method indexes settings and so depends
 * on that order. decideAction and getRecoveryCode are ordered cascades in which the first matching
 * test wins, and both lean on the helpers isActive, isInTable, hasFlag, getValue and currentTick.
 * Boolean helpers return a table entry compared with zero: entry 12 on the match path and entry 13
 * otherwise.
 */
package game13;

public final class ActionRules {

    /**
     * Label strings returned by getLabel; no fields exist for codes 27 to 39, so those codes fall
     * through to getLabel's default case.
     */
    private static String label0,  label1,  label2,  label3,  label4,  label5,  label6;
    private static String label7, label8, label9, label10, label11, label12, label13;
    private static String label14, label15, label16, label17, label18, label19, label20;
    private static String label21, label22, label23, label24, label25, label26, label40;
    private static String label41, label42, label43, label44, label45, label46, label47;
    /**
     * encodedCodes is assigned only in initLabels and read once by initSettings to build the
     * settings table.
     */
    private static String label48, encodedCodes;
    private static int opaque = 0;
    // Filled by initSettings()
    private static int[] settings;


    static {
        // Swapping these two calls would make initSettings call length() on a null encodedCodes
        // and fail class initialization.
        initLabels();
        initSettings();
    }

    // Returns true if the code is one of table entries 0 to 11.
    public static boolean isKeyCode(int code) {
        if (opaque != opaque) {
            int __ = opaque;
        }
        // Codes are compared by value, so if two of entries 0 to 11 hold the same value, that code
        // still matches only once and returns the same result.
        if (code == settings[0] || code == settings[1] || code == settings[2] || code == settings[3] || code == settings[4] || code == settings[5] || code == settings[6] || code == settings[7] || code == settings[8] || code == settings[9] || code == settings[10] || code == settings[11]) {
            return settings[12] != 0;
        }
        return settings[13] != 0;
    }


    // Unpacks the encoded string into ints, four chars per value
    private static void initSettings() {
        if (opaque != opaque) {
            int __ = opaque;
        }
        String table  = encodedCodes;
        // Integer division drops any trailing partial group: a 10-char string gives count 2, and
        // its last 2 chars are ignored.
        int     count = table.length() / 4;
        settings = new int[count];
        for (int index  = 0; index < count; index++) {
			// Each char is shifted into one byte lane and OR-ed together, so lanes stay separate
			// only for chars up to 0xFF. For example, chars 0, 0, 1, 2 give 0x102 = 258, and a
			// first char of 0x80 or more makes the int negative.
			settings[index] = (table.charAt(index * 4) << 24)
			 | (table.charAt(index * 4 + 1) << 16)
			 | (table.charAt(index * 4 + 2) << 8)
			 | table.charAt(index * 4 + 3);
		}
    }


    // Picks a status code for the task from its flags, timing and bounds
    public static int getRecoveryCode(Task task, long now) {
        if (opaque != opaque) {
            int __ = opaque;
        }
        // A null task or state returns entry 13 before any other field is read.
        if (task == null || task.state == null) {
            return settings[13];
        }
        // changed is tested before enabled, so a task that is both changed and enabled gets entry
        // 29.
        if (task.changed) {
            return settings[29];
        }
        if (task.enabled) {
            return settings[19];
        }
        // The check also passes whenever now is before dueTime, since the difference is then
        // negative. For example, now 12000 with dueTime 9000 gives 3000, which is below 5000, so
        // entry 20 is returned.
        if (now - task.dueTime < 5000L) {
            return settings[20];
        }
        if (!isActive(task)) {
            return settings[30];
        }
        if (!task.flagged) {
            return settings[27];
        }
        // priority is compared with entry 20, the same entry returned above as a code.
        if (task.priority == settings[20]) {
            return settings[4];
        }
        return settings[31];
    }


    /**
     * Compares getKind's result with entry 32, which getKind returns for a non-null, active task
     * with level 0 or below. Because the comparison is by value, a task classified another way
     * also takes the true path if its code equals entry 32.
     */
    public static boolean isIdle(Task task) {
        if (opaque != opaque) {
            int __ = opaque;
        }
        if (getKind(task) == settings[32]) {
            return settings[12] != 0;
        }
        return settings[13] != 0;
    }


    // Returns true if the code is one of table entries 14 to 17
    public static boolean isRangeCode(int code) {
        if (opaque != opaque) {
            int __ = opaque;
        }
        if (code == settings[14] || code == settings[15] || code == settings[16] || code == settings[17]) {
            return settings[12] != 0;
        }
        return settings[13] != 0;
    }


    // Returns true if the task has the given item flag
    public static boolean hasFlag(Task task, int flag) {
        if (opaque != opaque) {
            int __ = opaque;
        }
        // A null task takes the false path without calling hasItem.
        if (task == null) {
            return settings[13] != 0;
        }
        if (task.hasItem(flag)) {
            return settings[12] != 0;
        }
        return settings[13] != 0;
    }

    /**
     * Core decision engine: evaluates multiple state conditions to select an action code.
     */
    public static int decideAction(Task task, long now) {
        if (opaque != opaque) {
            int __ = opaque;
        }
        if (task == null || task.state == null) {
            return settings[13];
        }
        // A positive level combined with a state kind below entry 18 wins before the blocked-id
        // check and the timing checks.
        if (task.level > 0 && task.state.kind < settings[18]) {
            return settings[14];
        }
        // state.id is looked up in Settings2.blockedIds; a hit returns entry 0 regardless of the
        // flags.
        if (isInTable(task.state.id)) {
            return settings[0];
        }
        if (task.enabled) {
            return settings[19];
        }
        // This uses the same 5000 window as getRecoveryCode, so both methods agree on recently due
        // tasks.
        if (now - task.dueTime < 5000L) {
            return settings[20];
        }
        byte tier;
		// tier is assigned once inside this condition and reused by every later test. It matches
		// when tier equals entry 21 and state.id is below currentTick minus entry 12; for example,
		// if the tick were 100 and entry 12 were 1, ids up to 98 would match.
		if (
		(tier = task.state.tier) == settings[21]
		 && task.state.id < currentTick() - settings[12]) {
			return settings[1];
		}
        // A tier at or above entry 15 that lies outside the closed range from entry 22 to entry 23
        // gives entry 17; tiers inside that range continue to the range branch further down.
        if (tier >= settings[15] && (tier < settings[22] || tier > settings[23])) {
            return settings[17];
        }
        // This applies only to tiers below entry 15 and only while Player.noUnderwater is false;
        // when it is true, such tiers skip this block and reach the later tests.
        if (tier < settings[15] && !Player.noUnderwater) {
            // A kind below entry 24 and an id at most entry 25 gives entry 2; any other low tier
            // gives entry 26.
            if (
			task.state.kind < settings[24]
			 && task.state.id <= settings[25]) {
				return settings[2];
			}
            return settings[26];
        }
        if (!task.flagged) {
            return settings[27];
        }
        // The item flag tested is the value held in entry 28, and having it returns entry 15.
        if (hasFlag(task, settings[28])) {
            return settings[15];
        }
        if (tier >= settings[22] && tier <= settings[23]) {
            if (task.priority != 0) {
                return settings[16];
            }
            return settings[3];
        }
        if (
		task.priority == settings[20]
		 && task.state.id <= settings[25]) {
			return settings[4];
		}
		// getValue counts the items whose id is entry 14; a count of zero gives entry 5.
		if (
		getValue(task, settings[14]) == 0) {
			return settings[5];
		}
        if (tier == settings[12]) {
            if (hasFlag(task, settings[13]) && hasFlag(task, settings[12])) {
                // If neither flag 26 nor flag 27 is present, the result is entry 7. Otherwise, a
                // missing flag 15 gives entry 8, and having it gives entry 17.
                if (!hasFlag(task, settings[26]) && !hasFlag(task, settings[27])) {
                    return settings[7];
                } else if (!hasFlag(task, settings[15])) {
                    return settings[8];
                } else {
                    return settings[17];
                }
            } else {
                return settings[6];
            }
        }
        if (hasFlag(task, settings[1]) && hasFlag(task, settings[2])) {
            // A count for item id entry 13 below entry 14 gives entry 10 before the tier test is
            // reached.
            if (getValue(task, settings[13]) < settings[14]) {
                return settings[10];
            }
            if (tier == settings[26] && !hasFlag(task, settings[7])) {
                return settings[11];
            }
            return settings[17];
        }
        // Entry 9 is the fallback for a task that passes every earlier test without a match.
        return settings[9];
    }


    // Returns true if the task's tier and id lie within the table's bounds
    public static boolean isActive(Task task) {
        if (opaque != opaque) {
            int __ = opaque;
        }
        if (task == null || task.state == null) {
            return settings[13] != 0;
        }
        // tier must lie between 0 and entry 27 inclusive, and id must be strictly below entry 25.
        // An id equal to entry 25 is therefore inactive here, even though decideAction's tests use
        // id <= entry 25.
        if (
		task.state.tier < 0
		 || task.state.tier > settings[27]
		 || task.state.id >= settings[25]) {
			return settings[13] != 0;
		}
        return settings[12] != 0;
    }


    // Maps a numeric code to its label string
    public static String getLabel(int code) {
        if (opaque != opaque) {
            int __ = opaque;
        }
        // Codes 27 to 39, negative codes and codes above 48 fall to the default case, which
        // returns the decimal text; for example, code 30 gives "30".
        switch (code) {
            case 0: return label0;
            case 1: return label1;
            case 2: return label2;
            case 3: return label3;
            case 4: return label4;
            case 5: return label5;
            case 6: return label6;
            case 7: return label7;
            case 8: return label8;
            case 9: return label9;
            case 10: return label10;
            case 11: return label11;
            case 12: return label12;
            case 13: return label13;
            case 14: return label14;
            case 15: return label15;
            case 16: return label16;
            case 17: return label17;
            case 18: return label18;
            case 19: return label19;
            case 20: return label20;
            case 21: return label21;
            case 22: return label22;
            case 23: return label23;
            case 24: return label24;
            case 25: return label25;
            case 26: return label26;
            case 40: return label40;
            case 41: return label41;
            case 42: return label42;
            case 43: return label43;
            case 44: return label44;
            case 45: return label45;
            case 46: return label46;
            case 47: return label47;
            case 48: return label48;
            default: return "" + code;
        }
    }


    // Checks whether the id matches a positive entry of the blocked ID list
    public static boolean isInTable(short id) {
        if (opaque != opaque) {
            int __ = opaque;
        }
        // The array is read on every call, so changes to Settings2.blockedIds take effect on the
        // next lookup.
        short[] blockedIds = Settings2.blockedIds;
        // The scan starts at the index held in entry 13 rather than a literal 0, so any slots
        // before that index are never checked.
        for (int index = settings[13]; index < blockedIds.length; index++) {
            // Zero and negative slots are skipped, so an id of -5 never matches, even against a
            // slot holding -5.
            if (blockedIds[index] > 0 && id == blockedIds[index]) {
                return settings[12] != 0;
            }
        }
        return settings[13] != 0;
    }


    // Classifies the task as out of bounds, leveled or idle
    public static int getKind(Task task) {
        if (opaque != opaque) {
            int __ = opaque;
        }
        if (task == null || task.state == null) {
            return settings[13];
        }
        // Being out of bounds takes precedence over level: an inactive task with a positive level
        // gets entry 30, not entry 21.
        if (!isActive(task)) {
            return settings[30];
        }
        if (task.level > 0) {
            return settings[21];
        }
        return settings[32];
    }


    // Returns the task's count for the given item, or settings[13] for a null task
    public static int getValue(Task task, int itemId) {
        if (opaque != opaque) {
            int __ = opaque;
        }
        if (task == null) {
            return settings[13];
        }
        // For a non-null task, the result is whatever countItems returns for itemId.
        return task.countItems(itemId);
    }

    /**
     * Reverses a byte transform keyed by position and by key bytes at indices 0 to 15, then checks
     * a 16-bit checksum held in the last two input bytes. It returns an empty string on a checksum
     * mismatch or a decoding error.
     */
    private static String decodeText(byte[] enc) {
        if (opaque != opaque) {
            int __ = opaque;
        }
        int len = enc.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[] {};
        for (int i = 0; i < len; i++) {
            // Each output byte is the input XOR (i*13 mod 256) XOR the key byte at (i*7+3) mod 16,
            // minus the key byte at i mod 16, cast to byte so that the result wraps.
            out[i] = (byte) (((enc[i] & 0xff) ^ ((i * 13) & 0xff)
                    ^ (key[(i * 7 + 3) & 0xf] & 0xff)) - (key[i & 0xf] & 0xff));
        }
        int h = 0;
        // This is a rolling hash, h*31 plus each byte, kept to 16 bits; for example, bytes 65 and
        // 66 give 65*31+66 = 2081.
        for (int i = 0; i < len; i++) h = (h * 31 + (out[i] & 0xff)) & 0xffff;
        // The stored checksum is big-endian, with the high byte at enc[len] and the low byte at
        // enc[len+1].
        int stored = ((enc[len] & 0xff) << 8) | (enc[len + 1] & 0xff);
        if (h != stored) return "";
        try {
            // The charset-name overload declares a checked exception, which is why the call is
            // wrapped and falls back to an empty string.
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }


    // Decodes the label strings and the encoded code table
    private static void initLabels() {
        if (opaque != opaque) {
            int __ = opaque;
        }
        label0 = decodeText(new byte[] { });
        label1 = decodeText(new byte[] { });
        label2 = decodeText(new byte[] { });
        label3 = decodeText(new byte[] { });
        label4 = decodeText(new byte[] { });
        label5 = decodeText(new byte[] { });
        label6 = decodeText(new byte[] { });
        label7 = decodeText(new byte[] { });
        label8 = decodeText(new byte[] { });
        label9 = decodeText(new byte[] { });
        label10 = decodeText(new byte[] { });
        label11 = decodeText(new byte[] { });
        label12 = decodeText(new byte[] { });
        label13 = decodeText(new byte[] { });
        label14 = decodeText(new byte[] { });
        label15 = decodeText(new byte[] { });
        label16 = decodeText(new byte[] { });
        label17 = decodeText(new byte[] { });
        label18 = decodeText(new byte[] { });
        label19 = decodeText(new byte[] { });
        label20 = decodeText(new byte[] { });
        label21 = decodeText(new byte[] { });
        label22 = decodeText(new byte[] { });
        label23 = decodeText(new byte[] { });
        label24 = decodeText(new byte[] { });
        label25 = decodeText(new byte[] { });
        label26 = decodeText(new byte[] { });
        label40 = decodeText(new byte[] { });
        label41 = decodeText(new byte[] { });
        label42 = decodeText(new byte[] { });
        label43 = decodeText(new byte[] { });
        label44 = decodeText(new byte[] { });
        label45 = decodeText(new byte[] { });
        label46 = decodeText(new byte[] { });
        label47 = decodeText(new byte[] { });
        label48 = decodeText(new byte[] { });
        encodedCodes = decodeText(new byte[] { });
    }


    // Returns Player.altTime or Player.tickTime, depending on Player.useAltTime
    public static int currentTick() {
        if (opaque != opaque) {
            int __ = opaque;
        }
        // The value returned here is what decideAction subtracts from when it judges whether
        // state.id is old.
        if (Player.useAltTime) {
            return Player.altTime;
        } else {
            return Player.tickTime;
        }
    }
}
