/*
 * Static rule checks for a pet entity: predicates and classifiers that map a Pet2's status fields,
 * flags, timing and held items to int codes or booleans drawn from one shared table. The static
 * initializer first fills the text fields and the packed string, then unpacks that string into the
 * constants array, and every method reads that array afterwards. chooseAction and checkStatus walk
 * ordered chains of early returns, leaning on isInBounds, hasFlag, getValue, isListedType and
 * currentTick. describe maps a numeric id to one of the decoded texts.
 */
package game17;

public final class EntityRules {

	private static String codeText40;
	private static String codeText41;
	private static String codeText7;
	private static String codeText9;
	private static String codeText43;
	private static String codeText4;
	private static String codeText25;
	private static String codeText1;
	private static String codeText0;
	private static String codeText26;
	private static String codeText21;
	private static String codeText11;
	private static String codeText19;
	private static String codeText18;
	private static String codeText6;
	private static String codeText2;
	private static String codeText22;
	private static String codeText44;
	private static String codeText12;
	private static String codeText17;
	private static String codeText10;
	private static String codeText45;
	private static String codeText15;
	private static String codeText46;
	private static String codeText8;
	private static String codeText42;
	private static String codeText47;
	private static String codeText14;
	private static String codeText23;
	private static String codeText5;
	private static String codeText20;
	private static String codeText48;
	private static String codeText13;
	private static String codeText24;
	private static String codeText16;
	private static String codeText3;
	/**
	 * Unpacked table read by every rule; booleans come from testing a slot against zero rather
	 * than from literals.
	 */
	private static int[] constants;
	private static String packedConstants;

	static {
		// Order matters: parseNumbers reads packedConstants, which decodeStrings assigns.
		decodeStrings();
		parseNumbers();
	}

	/**
	 * True when kind equals any of slots 0 through 11; the result is slot 12 tested against zero,
	 * otherwise slot 13 tested the same way.
	 */
	public static boolean isBlockedType(int kind) {
		if (kind == constants[0] || kind == constants[1] || kind == constants[2] || kind == constants[3] || kind == constants[4] ||
		kind == constants[5] || kind == constants[6] || kind == constants[7] || kind == constants[8] || kind == constants[9] || kind == constants[10] ||
		kind == constants[11]) {
			return constants[12] != 0;
		}
		return constants[13] != 0;
	}

	private static void parseNumbers() {
		String packed = packedConstants;
		// Four consecutive chars form one int, highest first, e.g. chars 0x01, 0x02, 0x03, 0x04
		// give 0x01020304; trailing chars short of a full group of four are dropped by the integer
		// division.
		int count = packed.length() / 4;
		constants = new int[count];

		for (int i = 0; i < count; i++) {
			constants[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
		}
	}

	/**
	 * Returns the code of the first test that matches, in this fixed order: missing pet or status,
	 * dirty, visible, started recently, out of bounds, not flagged, score equal to slot 20, else
	 * slot 31. A pet that is both dirty and visible therefore yields the dirty code.
	 */
	public static int checkStatus(Pet2 pet, long now) {
		if (pet == null || pet.status == null) {
			return constants[13];
		}
		if (pet.dirty) {
			return constants[29];
		}
		if (pet.visible) {
			return constants[19];
		}
		// The same 5000-unit window as in chooseAction, so now and startTime must come from the
		// same clock.
		if (now - pet.startTime < 5000L) {
			return constants[20];
		}
		if (!isInBounds(pet)) {
			return constants[30];
		}
		if (!pet.flagged) {
			return constants[27];
		}
		if (pet.score == constants[20]) {
			return constants[4];
		}
		return constants[31];
	}

	/**
	 * True only when getPhase gives slot 32, which it returns for an in-bounds pet whose stage is
	 * not positive.
	 */
	public static boolean isAtBase(Pet2 pet) {
		if (getPhase(pet) == constants[32]) {
			return constants[12] != 0;
		}
		return constants[13] != 0;
	}

	/**
	 * Membership test against slots 14 to 17.
	 */
	public static boolean isSpecialType(int kind) {
		if (kind == constants[14] || kind == constants[15] || kind == constants[16] || kind == constants[17]) {
			return constants[12] != 0;
		}
		return constants[13] != 0;
	}

	/**
	 * A null pet counts as lacking the flag instead of throwing.
	 */
	public static boolean hasFlag(Pet2 pet, int flag) {
		if (pet != null && pet.hasItem(flag)) {
			return EntityRules.constants[12] != 0;
		}
		return EntityRules.constants[13] != 0;
	}

	/**
	 * Picks an action code by testing conditions in priority order and returning on the first
	 * match, so reordering the checks changes which code wins when several apply. The null, stage
	 * and rarity, listed item, visibility and start-window checks all run before any category
	 * logic.
	 */
	public static int chooseAction(Pet2 pet, long now) {
		if (pet == null || pet.status == null) {
			return constants[13];
		}
		if (pet.stage > 0 && pet.status.rarity < constants[18]) {
			return constants[14];
		}
		if (isListedType(pet.status.itemId)) {
			return constants[0];
		}
		if (pet.visible) {
			return constants[19];
		}
		if (now - pet.startTime < 5000L) {
			return constants[20];
		}

		byte category = pet.status.category;
		// itemId is compared with currentTick minus slot 12, so the outcome depends on which clock
		// Player selects.
		if (category == constants[21] && pet.status.itemId < currentTick() - constants[12]) {
			return constants[1];
		}
		// Categories at or above slot 15 return slot 17 unless they fall in the inclusive range
		// from slot 22 to slot 23, which is handled further down.
		if (category >= constants[15] && !(category >= constants[22] && category <= constants[23])) {
			return constants[17];
		}
		// Lower categories stop here unless Player.noUnderwater is set, in which case they fall
		// through to the flag checks.
		if (category < constants[15] && !Player.noUnderwater) {
			if (pet.status.rarity < constants[24] && pet.status.itemId <= constants[25]) {
				return constants[2];
			}
			return constants[26];
		}
		if (!pet.flagged) {
			return constants[27];
		}
		if (hasFlag(pet, constants[28])) {
			return constants[15];
		}
		// Reached by categories in the slot 22 to 23 range and, when noUnderwater is set, by
		// categories below slot 15; a nonzero score picks slot 16, zero picks slot 3.
		if (category >= constants[22] && category <= constants[23]) {
			return pet.score != 0 ? constants[16] : constants[3];
		}
		if (pet.score == constants[20] && pet.status.itemId <= constants[25]) {
			return constants[4];
		}
		// getValue counts the held items whose id is in slot 14; a count of zero returns slot 5.
		if (getValue(pet, constants[14]) == 0) {
			return constants[5];
		}
		// Category slot 12 and the flag pair in slots 1 and 2 each lead to nested hasFlag checks;
		// a pet that fits neither case gets slot 9.
		if (category == constants[12]) {
			if (hasFlag(pet, constants[13]) && hasFlag(pet, constants[12])) {
				if (!hasFlag(pet, constants[26]) && !hasFlag(pet, constants[27])) {
					return constants[7];
				}
				else if (!hasFlag(pet, constants[15])) {
					return constants[8];
				}
				return constants[17];
			}
			return constants[6];
		}
		else if (hasFlag(pet, constants[1]) && hasFlag(pet, constants[2])) {
			if (getValue(pet, constants[13]) < constants[14]) {
				return constants[10];
			}
			else if (category == constants[26] && !hasFlag(pet, constants[7])) {
				return constants[11];
			}
			return constants[17];
		}
		return constants[9];

	}

	/**
	 * Requires a status category from 0 to slot 27 inclusive and an itemId strictly below slot 25;
	 * a null pet or status fails.
	 */
	public static boolean isInBounds(Pet2 pet) {
		if (pet != null && pet.status != null && pet.status.category >= 0 && pet.status.category <= constants[27] && pet.status.itemId < constants[25]) {
			return constants[12] != 0;
		}
		return constants[13] != 0;
	}

	/**
	 * Ids 0 to 26 and 40 to 48 map to decoded texts; any other id returns its decimal form, e.g.
	 * 30 gives "30".
	 */
	public static String describe(int lineId) {
		switch (lineId) {
			case 0:
				return codeText0;
			case 1:
				return codeText1;
			case 2:
				return codeText2;
			case 3:
				return codeText3;
			case 4:
				return codeText4;
			case 5:
				return codeText5;
			case 6:
				return codeText6;
			case 7:
				return codeText7;
			case 8:
				return codeText8;
			case 9:
				return codeText9;
			case 10:
				return codeText10;
			case 11:
				return codeText11;
			case 12:
				return codeText12;
			case 13:
				return codeText13;
			case 14:
				return codeText14;
			case 15:
				return codeText15;
			case 16:
				return codeText16;
			case 17:
				return codeText17;
			case 18:
				return codeText18;
			case 19:
				return codeText19;
			case 20:
				return codeText20;
			case 21:
				return codeText21;
			case 22:
				return codeText22;
			case 23:
				return codeText23;
			case 24:
				return codeText24;
			case 25:
				return codeText25;
			case 26:
				return codeText26;
			case 40:
				return codeText40;
			case 41:
				return codeText41;
			case 42:
				return codeText42;
			case 43:
				return codeText43;
			case 44:
				return codeText44;
			case 45:
				return codeText45;
			case 46:
				return codeText46;
			case 47:
				return codeText47;
			case 48:
				return codeText48;
		}
		return "".concat(String.valueOf(lineId));
	}

	/**
	 * Linear scan of Settings2.blockedIds starting at index slot 13; entries of zero or less are
	 * skipped, so they never match, not even an itemId of zero.
	 */
	public static boolean isListedType(short itemId) {
		short[] list = Settings2.blockedIds;
		for (int i = EntityRules.constants[13]; i < list.length; i++) {
			if (list[i] > 0 && itemId == list[i]) {
				return EntityRules.constants[12] != 0;
			}
		}
		return EntityRules.constants[13] != 0;

	}

	/**
	 * Null pet or status gives slot 13, out of bounds gives slot 30, a positive stage gives slot
	 * 21, otherwise slot 32.
	 */
	public static int getPhase(Pet2 pet) {
		if (pet == null || pet.status == null) {
			return constants[13];
		}
		if (!isInBounds(pet)) {
			return constants[30];
		}
		if (pet.stage > 0) {
			return constants[21];
		}
		return constants[32];
	}

	/**
	 * Delegates to Pet2.countItems; a null pet gives slot 13 instead.
	 */
	public static int getValue(Pet2 pet, int itemId) {
		if (pet == null) {
			return constants[13];
		}
		return pet.countItems(itemId);
	}

	/**
	 * Reverses a per-byte transform: each byte is XORed with the low byte of i*13 and with the k
	 * byte at (i*7+3) mod 16, then the k byte at i mod 16 is subtracted modulo 256. The last two
	 * bytes hold a big-endian 16-bit check value.
	 */
	private static String decodeString(byte[] data) {
		int len = data.length - 2;
		byte[] out = new byte[len];
		byte[] k = {};
		for (int i = 0; i < len; i++) {
			int v = (data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 0xF] & 0xFF);
			out[i] = (byte) ((v - (k[i & 0xF] & 0xFF)) & 0xFF);
		}
		int hash = 0;
		for (int i = 0; i < len; i++) {
			// A rolling hash with multiplier 31, kept to 16 bits, e.g. output bytes 1 and 2 give
			// 1*31+2 = 33; a mismatch with the stored pair returns the empty string.
			hash = (hash * 31 + (out[i] & 0xFF)) & 0xFFFF;
		}
		int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		if (hash != stored) {
			return "";
		}
		try {
			// UTF-8 support is required of every Java platform, so the catch only satisfies the
			// checked exception of this overload.
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Assigns every text field and the packed constant string, and must finish before parseNumbers
	 * runs.
	 */
	private static void decodeStrings() {
		codeText0 = decodeString(new byte[] {});
		codeText1 = decodeString(new byte[] {});
		codeText2 = decodeString(new byte[] {});
		codeText3 = decodeString(new byte[] {});
		codeText4 = decodeString(new byte[] {});
		codeText5 = decodeString(new byte[] {});
		codeText6 = decodeString(new byte[] {});
		codeText7 = decodeString(new byte[] {});
		codeText8 = decodeString(new byte[] {});
		codeText9 = decodeString(new byte[] {});
		codeText10 = decodeString(new byte[] {});
		codeText11 = decodeString(new byte[] {});
		codeText12 = decodeString(new byte[] {});
		codeText13 = decodeString(new byte[] {});
		codeText14 = decodeString(new byte[] {});
		codeText15 = decodeString(new byte[] {});
		codeText16 = decodeString(new byte[] {});
		codeText17 = decodeString(new byte[] {});
		codeText18 = decodeString(new byte[] {});
		codeText19 = decodeString(new byte[] {});
		codeText20 = decodeString(new byte[] {});
		codeText21 = decodeString(new byte[] {});
		codeText22 = decodeString(new byte[] {});
		codeText23 = decodeString(new byte[] {});
		codeText24 = decodeString(new byte[] {});
		codeText25 = decodeString(new byte[] {});
		codeText26 = decodeString(new byte[] {});
		codeText40 = decodeString(new byte[] {});
		codeText41 = decodeString(new byte[] {});
		codeText42 = decodeString(new byte[] {});
		codeText43 = decodeString(new byte[] {});
		codeText44 = decodeString(new byte[] {});
		codeText45 = decodeString(new byte[] {});
		codeText46 = decodeString(new byte[] {});
		codeText47 = decodeString(new byte[] {});
		codeText48 = decodeString(new byte[] {});
		packedConstants = decodeString(new byte[] {});
	}

	/**
	 * Player.useAltTime selects Player.altTime or Player.tickTime; chooseAction compares item ids
	 * against this value.
	 */
	public static int currentTick() {
		return Player.useAltTime ? Player.altTime : Player.tickTime;
	}
}
