/*
 * Answers action and state questions about a Task by walking ordered rule chains, and every
 * constant those rules compare against or return comes from codeTable. The static block runs
 * initTexts, which fills the label fields and codeTableSource through decodeText, and then
 * initNumbers, which packs codeTableSource into codeTable. chooseAction and chooseIdleAction
 * return the code of the first rule that matches. They use isListedType, isSafeToMove, canUseSkill
 * and getValue as predicates, classifyState and isInactive reuse isSafeToMove the same way, and
 * getLabel turns a code into display text.
 */
package game7;

// AI decision helpers.
public final class AiDecisions
{
	// ---- text table ----
	private static String lookupText01;
	/**
	 * Decoded text that initNumbers reads four characters per entry; only initTexts assigns it.
	 */
	private static String codeTableSource;
	private static String lookupText03;
	private static String lookupText04;
	private static String lookupText05;
	private static String lookupText06;
	/**
	 * Holds all decision constants; on a match the boolean methods return entry 12 tested against
	 * zero, and otherwise entry 13 tested against zero.
	 */
	private static int[] codeTable;
	private static String lookupText07;
	private static String lookupText08;
	private static String lookupText09;
	private static String lookupText10;
	private static String lookupText11;
	private static String lookupText12;
	private static String lookupText13;
	private static String lookupText14;
	private static String lookupText15;
	private static String lookupText16;
	private static String lookupText17;
	private static String lookupText18;
	private static String lookupText19;
	private static String lookupText20;
	private static String lookupText21;
	private static String lookupText22;
	private static String lookupText23;
	private static String lookupText24;
	private static String lookupText25;
	private static String lookupText26;
	private static String lookupText27;
	private static String lookupText28;
	private static String lookupText29;
	private static String lookupText30;
	private static String lookupText31;
	private static String lookupText32;
	private static String lookupText33;
	private static String lookupText34;
	private static String lookupText35;
	private static String lookupText36;
	private static int opaqueZero;
	private static String lookupText37;
	static
	{
		// initTexts must run first because initNumbers reads codeTableSource, and swapping the
		// calls would hand initNumbers a null string.
		initTexts();
		initNumbers();
	}

	/*
	 * E: Returns whether the code is one of the first twelve table codes.
	 */
	public static boolean isEngagedCode(int code)
	{
		if (opaqueZero != opaqueZero)
		{
			int unusedCopy = opaqueZero;
		}
		// On a match against any of entries 0 to 11 the result is entry 12 tested against zero,
		// and otherwise it is entry 13 tested against zero.
		if (code == codeTable[0] || code == codeTable[1]
				|| code == codeTable[2] || code == codeTable[3]
				|| code == codeTable[4] || code == codeTable[5]
				|| code == codeTable[6] || code == codeTable[7]
				|| code == codeTable[8] || code == codeTable[9]
				|| code == codeTable[10] || code == codeTable[11])
			return codeTable[12] != 0;
		return codeTable[13] != 0;
	}

	private static void initNumbers()
	{
		if (opaqueZero != opaqueZero)
		{
			int unusedCopy = opaqueZero;
		}
		// Packs each group of four characters into one int with the first character in the top
		// byte, as c0<<24 | c1<<16 | c2<<8 | c3, so a 10-character source yields 2 entries and its
		// last 2 characters are dropped.
		String str = codeTableSource; int n = str.length() / 4; codeTable = new int[n]; for (int i=0;i<n;i++) codeTable[i]=(str.charAt(i*4)<<24)|(str.charAt(i*4+1)<<16)|(str.charAt(i*4+2)<<8)|str.charAt(i*4+3);
	}

	/*
	 * E: Chooses an idle/engagement action code from Task state.
	 */
	public static int chooseIdleAction(Task task, long now)
	{
		if (opaqueZero != opaqueZero)
		{
			int unusedCopy = opaqueZero;
		}
		// Without a task or its info the result is entry 13, the same fallback every null check in
		// this class uses.
		if (task == null || task.info == null)
			return codeTable[13];
		// Rules are checked in priority order and the first true one decides, so dirty outranks
		// enabled, the deadline window, movement safety, visibility and power.
		if (task.dirty)
			return codeTable[29];
		if (task.enabled)
			return codeTable[19];
		// The difference is also below 5000 when the deadline is still ahead: with a deadline of
		// 10000, now = 13000 and now = 8000 both give entry 20, but now = 15000 does not.
		if (now - task.deadline < 5000)
			return codeTable[20];
		if (!isSafeToMove(task))
			return codeTable[30];
		if (task.visible == false)
			return codeTable[27];
		// Power is compared with entry 20, the same value the deadline rule returns.
		if (task.power == codeTable[20])
			return codeTable[4];
		return codeTable[31];
	}

	/*
	 * E: Returns whether classifyState reports the default state code.
	 */
	public static boolean isInactive(Task task)
	{
		if (opaqueZero != opaqueZero)
		{
			int unusedCopy = opaqueZero;
		}
		// True when classifyState returns entry 32, its final branch, which it reaches only after
		// its null, isSafeToMove and slotValue checks.
		if (classifyState(task) == codeTable[32])
			return codeTable[12] != 0;
		return codeTable[13] != 0;
	}

	/*
	 * E: Checks whether an action code is one of the four special action codes.
	 */
	public static boolean isSpecialCode(int code)
	{
		if (opaqueZero != opaqueZero)
		{
			int unusedCopy = opaqueZero;
		}
		// Entries 14 to 17 are also values that chooseAction returns, so this tests a result of
		// chooseAction against those four codes.
		if (code == codeTable[14] || code == codeTable[15]
				|| code == codeTable[16] || code == codeTable[17])
			return codeTable[12] != 0;
		return codeTable[13] != 0;
	}

	/*
	 * E: Checks whether a task knows a specific skill id.
	 */
	public static boolean canUseSkill(Task task, int skillId)
	{
		if (opaqueZero != opaqueZero)
		{
			int unusedCopy = opaqueZero;
		}
		// A null task gives the no-match result, and a non-null task leaves the lookup to
		// hasEntry.
		if (task != null && task.hasEntry(skillId))
			return codeTable[12] != 0;
		return codeTable[13] != 0;
	}

	/*
	 * E: Chooses an action code from the task's state, rank and skills.
	 */
	public static int chooseAction(Task task, long now)
	{
		if (opaqueZero != opaqueZero)
		{
			int unusedCopy = opaqueZero;
		}
		if (task == null || task.info == null)
			return codeTable[13];
		// A positive slot value together with a category below entry 18 wins before anything else,
		// even the blocked-type list.
		if (task.slotValue > 0 && task.info.category < codeTable[18])
			return codeTable[14];
		// Ids listed in Settings2.blockedIds are caught here, ahead of the enabled and deadline
		// checks that chooseIdleAction puts first.
		if (isListedType(task.info.id))
			return codeTable[0];
		if (task.enabled)
			return codeTable[19];
		// This is the same 5000-unit window as in chooseIdleAction, so a deadline still ahead also
		// matches.
		if (now - task.deadline < 5000)
			return codeTable[20];
		byte rank = task.info.rank;
		// The rule applies only to rank equal to entry 21, and the id must be strictly below the
		// current tick minus entry 12.
		if (rank == codeTable[21] && task.info.id < getTick() - codeTable[12])
			return codeTable[1];
		// Ranks at or above entry 15 that fall outside the inclusive band from entry 22 to entry
		// 23 go straight to entry 17.
		if (rank >= codeTable[15] && (rank < codeTable[22] || rank > codeTable[23]))
			return codeTable[17];
		// Ranks below entry 15 always return inside this block unless Player.noUnderwater is set,
		// in which case they go on to the later rules.
		if (rank < codeTable[15] && !Player.noUnderwater)
		{
			// The id test here is <= entry 25, while isSafeToMove requires the id to be strictly
			// below entry 25.
			if (task.info.category < codeTable[24]
					&& task.info.id <= codeTable[25])
				return codeTable[2];
			return codeTable[26];
		}
		if (task.visible == false)
			return codeTable[27];
		if (canUseSkill(task, codeTable[28]))
			return codeTable[15];
		// Inside the inclusive band from entry 22 to entry 23, any nonzero power picks entry 16
		// and zero power picks entry 3.
		if (rank >= codeTable[22] && rank <= codeTable[23])
		{
			if (task.power != 0)
				return codeTable[16];
			return codeTable[3];
		}
		if (task.power == codeTable[20]
				&& task.info.id <= codeTable[25])
			return codeTable[4];
		// The entry id passed to getValue is entry 14, and a count of exactly zero selects entry
		// 5.
		if (getValue(task, codeTable[14]) == 0)
			return codeTable[5];
		// For rank equal to entry 12 the outcome is settled inside this block, where skill checks
		// choose among entries 6, 7, 8 and 17.
		if (rank == codeTable[12])
		{
			if (!canUseSkill(task, codeTable[13])
					|| !canUseSkill(task, codeTable[12]))
				return codeTable[6];
			if (canUseSkill(task, codeTable[26])
					|| canUseSkill(task, codeTable[27]))
			{
				if (!canUseSkill(task, codeTable[15]))
					return codeTable[8];
				return codeTable[17];
			}
			return codeTable[7];
		}
		// The remaining ranks need both skills named by entries 1 and 2, and missing either one
		// gives entry 9.
		if (!canUseSkill(task, codeTable[1])
				|| !canUseSkill(task, codeTable[2]))
			return codeTable[9];
		// Here the count is compared with a table value rather than zero, so a count below entry
		// 14 gives entry 10.
		if (getValue(task, codeTable[13]) < codeTable[14])
			return codeTable[10];
		if (rank == codeTable[26] && !canUseSkill(task, codeTable[7]))
			return codeTable[11];
		// This is the default when no rule matched, and three earlier rules also return entry 17.
		return codeTable[17];
	}

	/*
	 * E: Returns whether a task's rank and id lie within the movable ranges.
	 */
	public static boolean isSafeToMove(Task task)
	{
		if (opaqueZero != opaqueZero)
		{
			int unusedCopy = opaqueZero;
		}
		// Every condition must hold: info is present, rank lies from 0 to entry 27 inclusive, and
		// id is strictly below entry 25, so a negative byte rank always fails.
		if (task != null && task.info != null
				&& task.info.rank >= 0
				&& task.info.rank <= codeTable[27]
				&& task.info.id < codeTable[25])
			return codeTable[12] != 0;
		return codeTable[13] != 0;
	}

	/*
	 * E: Maps action codes to display labels; unknown codes are shown as numbers.
	 */
	public static String getLabel(int code)
	{
		if (opaqueZero != opaqueZero)
		{
			int unusedCopy = opaqueZero;
		}
		// Codes 0 to 26 and 40 to 48 have labels, and codes 27 to 39 and all others fall through.
		switch (code)
		{
		case 0:
			return lookupText09;
		case 1:
			return lookupText08;
		case 2:
			return lookupText16;
		case 3:
			return lookupText36;
		case 4:
			return lookupText06;
		case 5:
			return lookupText30;
		case 6:
			return lookupText15;
		case 7:
			return lookupText03;
		case 8:
			return lookupText25;
		case 9:
			return lookupText04;
		case 10:
			return lookupText21;
		case 11:
			return lookupText12;
		case 12:
			return lookupText19;
		case 13:
			return lookupText33;
		case 14:
			return lookupText28;
		case 15:
			return lookupText23;
		case 16:
			return lookupText35;
		case 17:
			return lookupText20;
		case 18:
			return lookupText14;
		case 19:
			return lookupText13;
		case 20:
			return lookupText31;
		case 21:
			return lookupText11;
		case 22:
			return lookupText17;
		case 23:
			return lookupText29;
		case 24:
			return lookupText34;
		case 25:
			return lookupText07;
		case 26:
			return lookupText10;
		case 40:
			return lookupText37;
		case 41:
			return lookupText01;
		case 42:
			return lookupText26;
		case 43:
			return lookupText05;
		case 44:
			return lookupText18;
		case 45:
			return lookupText22;
		case 46:
			return lookupText24;
		case 47:
			return lookupText27;
		case 48:
			return lookupText32;
		}
		// An unmatched code becomes its decimal text, so 30 gives "30" and -5 gives "-5".
		return "".concat(String.valueOf(code));
	}

	/*
	 * E: Checks whether a type id appears in Settings2.blockedIds.
	 */
	public static boolean isListedType(short typeId)
	{
		if (opaqueZero != opaqueZero)
		{
			int unusedCopy = opaqueZero;
		}
		// The list is read from Settings2 on every call, so a later change to it is seen by the
		// next call.
		short[] blockedIds = Settings2.blockedIds;
		// Scanning starts at entry 13 and stops at the first match, and zero or negative list
		// entries never match, even when typeId equals them.
		for (int i = codeTable[13]; i < blockedIds.length; i++)
			if (blockedIds[i] > 0 && typeId == blockedIds[i])
				return codeTable[12] != 0;
		return codeTable[13] != 0;
	}

	/*
	 * E: Classifies a task into a coarse AI state code.
	 */
	public static int classifyState(Task task)
	{
		if (opaqueZero != opaqueZero)
		{
			int unusedCopy = opaqueZero;
		}
		// Checks run in the order null, isSafeToMove, slotValue, so an unsafe task reports entry
		// 30 even when its slot value is positive.
		if (task == null || task.info == null)
			return codeTable[13];
		if (!isSafeToMove(task))
			return codeTable[30];
		if (task.slotValue > 0)
			return codeTable[21];
		return codeTable[32];
	}

	/*
	 * E: Returns the task's entry count for the given id.
	 */
	public static int getValue(Task task, int entryId)
	{
		if (opaqueZero != opaqueZero)
		{
			int unusedCopy = opaqueZero;
		}
		// A null task gives entry 13 instead of a count.
		if (task == null)
			return codeTable[13];
		return task.countEntries(entryId);
	}

	private static String decodeText(byte[] bytes)
	{
		if (opaqueZero != opaqueZero)
		{
			int unusedCopy = opaqueZero;
		}
		// The last two input bytes hold a big-endian 16-bit check value, so the output is two
		// bytes shorter than the input.
		byte[] key = {}; int len = bytes.length - 2; byte[] out = new byte[len];
		// Each byte is XORed with the low byte of 13*i and with key byte (7*i+3)&15, then key byte
		// i&15 is subtracted modulo 256; for i = 20 that is 260&0xff = 4, with key bytes 15 and 4.
		for (int i = 0; i < len; i++) out[i] = (byte)(((bytes[i] & 0xff) ^ 13 * i & 0xff ^ (key[7*i+3 & 0x0F] & 0xff)) - (key[i & 0x0F] & 0xff) & 0xff);
		// The check is h = h*31 + byte, kept to 16 bits, so output bytes 0x41, 0x42 give 65 and
		// then 2081 = 0x0821, which means the trailing bytes must be 0x08, 0x21; any mismatch
		// returns the empty string.
		int h = 0; for (int i = 0; i < len; i++) h = (h * 31 + (out[i] & 0xff)) & 0xffff; if (h != (((bytes[len] & 0xff) << 8) | (bytes[len + 1] & 0xff))) return "";
		// Any exception raised while building the UTF-8 string also yields the empty string.
		try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; } 
	}

	private static void initTexts()
	{
		if (opaqueZero != opaqueZero)
		{
			int unusedCopy = opaqueZero;
		}
		// Each label field gets its own byte array, and codeTableSource is filled last, before
		// initNumbers reads it.
		lookupText09 = decodeText(new byte[] {});
		lookupText08 = decodeText(new byte[] {});
		lookupText16 = decodeText(new byte[] {});
		lookupText36 = decodeText(new byte[] {});
		lookupText06 = decodeText(new byte[] {});
		lookupText30 = decodeText(new byte[] {});
		lookupText15 = decodeText(new byte[] {});
		lookupText03 = decodeText(new byte[] {});
		lookupText25 = decodeText(new byte[] {});
		lookupText04 = decodeText(new byte[] {});
		lookupText21 = decodeText(new byte[] {});
		lookupText12 = decodeText(new byte[] {});
		lookupText19 = decodeText(new byte[] {});
		lookupText33 = decodeText(new byte[] {});
		lookupText28 = decodeText(new byte[] {});
		lookupText23 = decodeText(new byte[] {});
		lookupText35 = decodeText(new byte[] {});
		lookupText20 = decodeText(new byte[] {});
		lookupText14 = decodeText(new byte[] {});
		lookupText13 = decodeText(new byte[] {});
		lookupText31 = decodeText(new byte[] {});
		lookupText11 = decodeText(new byte[] {});
		lookupText17 = decodeText(new byte[] {});
		lookupText29 = decodeText(new byte[] {});
		lookupText34 = decodeText(new byte[] {});
		lookupText07 = decodeText(new byte[] {});
		lookupText10 = decodeText(new byte[] {});
		lookupText37 = decodeText(new byte[] {});
		lookupText01 = decodeText(new byte[] {});
		lookupText26 = decodeText(new byte[] {});
		lookupText05 = decodeText(new byte[] {});
		lookupText18 = decodeText(new byte[] {});
		lookupText22 = decodeText(new byte[] {});
		lookupText24 = decodeText(new byte[] {});
		lookupText27 = decodeText(new byte[] {});
		lookupText32 = decodeText(new byte[] {});
		codeTableSource = decodeText(new byte[] {});
	}

	/*
	 * E: Returns the current tick, from the alternate time source when enabled.
	 */
	public static int getTick()
	{
		if (opaqueZero != opaqueZero)
		{
			int unusedCopy = opaqueZero;
		}
		// Player.useAltTime selects Player.altTime and otherwise Player.tickTime is used;
		// chooseAction compares task ids against this value.
		if (Player.useAltTime)
			return Player.altTime;
		return Player.tickTime;
	}
}
