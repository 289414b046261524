/*
 * Holds one item's stats and builds its display name from the name and id. The tier checks compare
 * tier with ints that the static initializer unpacks from a checksummed byte table. initStrings
 * must run before initNumbers, because initNumbers reads the string that initStrings decodes.
 */
package game15;

public final class ItemDef {
	private static int opaqueGuard;

	public String description;
	public boolean tradable;
	public short id;
	public byte rarity;
	public short defense;
	public short power;

	public byte tier;

	public String displayName;

	public byte category;

	private static int[] numbers;

	public ItemDef(short id, byte tier, byte category, String name, String desc, byte rarity, short power, short defense, boolean tradable) {
		this.id = id;
		this.tier = tier;
		this.category = category;
		// Appending the id keeps items that share a name apart; name "Sword" with id 7 gives
		// "Sword (7)".
		this.displayName = name + " (" + this.id + ")";
		this.description = desc;
		this.rarity = rarity;
		this.power = power;
		this.defense = defense;
		this.tradable = tradable;
	}

	public boolean isBasicTier() {
		if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
		// numbers[0] - numbers[0] is zero, so this tests whether tier lies in 0..numbers[0];
		// inside that range the result is numbers[1] != 0, outside it numbers[2] != 0.
		return tier >= (numbers[0] - numbers[0]) && tier <= numbers[0] ? numbers[1] != (numbers[0] - numbers[0]) : numbers[2] != (numbers[0] - numbers[0]);
	}

	public boolean isRareTier() {
		if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
		// Same shape as isBasicTier, with the range numbers[3]..numbers[4] and the same two result
		// values.
		return tier >= numbers[3] && tier <= numbers[4] ? numbers[1] != (numbers[0] - numbers[0]) : numbers[2] != (numbers[0] - numbers[0]);
	}

	// Unpacks four chars of the decoded string into each int.
	private static void initNumbers() {

		if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
		String s = encr_int1;
		// Integer division drops a trailing group of fewer than four chars. A failed decode gives
		// no entries, and the tier checks then throw ArrayIndexOutOfBoundsException.
		numbers = new int[s.length() / 4];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = s.charAt(i * 4) << 24
				| s.charAt(i * 4 + 1) << 16
				| s.charAt(i * 4 + 2) << 8
				| s.charAt(i * 4 + 3);
		}
	}

	// The last two bytes of data hold a checksum of the decoded payload.
	private static String decodeString(byte[] data) {
		if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
		final int keyLen = 16;
		final int payloadLen = data.length - 2;
		final byte[] out = new byte[payloadLen];
		final byte[] key = new byte[] {
		};
		for (int i = 0; i < payloadLen; i++) {
			byte c = data[i];
			// The compound assignment narrows to byte, so only the low eight bits of i * 13
			// matter.
			c ^= i * 13;
			// keyLen is a power of two, so & (keyLen - 1) wraps both key indexes modulo 16.
			c ^= key[(i * 7 + 3) & (keyLen - 1)];
			c -= key[i & (keyLen - 1)];
			out[i] = c;
		}
		int x = 0;
		for (int i = 0; i < payloadLen; i++) {
			// This is a 16-bit rolling hash: payload bytes 1, 2 give 1, then 1 * 31 + 2 = 33, so
			// the trailing bytes must be 0x00, 0x21, read big-endian.
			x = (x * 31 + (out[i] & 0xff)) & 0xffff;
		}
		int stored = ((data[payloadLen] & 0xff) << 8)
			| (data[payloadLen + 1] & 0xff);
		if (x != stored) {
			return "";
		}
		try {
			return new String(out, 0, payloadLen, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static String encr_int1;

	private static void initStrings() {
		if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
		byte[] data = new byte[]{
			(byte)169, 19, 50, (byte)136, 76, (byte)248, (byte)157, 97, 124,
			55, (byte)246, (byte)174, 0, 78, 59, 57, 121, (byte)195, (byte)194,
			82, 37, 64,
		};
		encr_int1 = decodeString(data);
	}

	static {
		initStrings();
		initNumbers();
	}
}
