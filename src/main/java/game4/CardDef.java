/*
 * Defines one card's data, building a display name that carries the id, and classifies its
 * category against ranges read from a static int table. The static block decodes a packed string
 * and unpacks it into that table before any method runs, so isBasic and isSpecial depend on both
 * steps.
 */
package game4;

public final class CardDef {

	public short id;

	public byte category;

	public byte slot;

	public String displayName;

	public String description;

	public byte rarity;

	public short price;

	public short maxLevel;

	public boolean visible;

	public CardDef(final short id, final byte category, final byte slot, final String name, final String description, final byte quality, final short cost, final short maxLvl, final boolean visible) {
		this.id = id;
		this.category = category;
		this.slot = slot;
		// The id is appended in parentheses, so name "Sword" with id 7 gives "Sword (7)".
		this.displayName = name + " (" + this.id + ")";
		this.description = description;
		this.rarity = quality;
		this.price = cost;
		this.maxLevel = maxLvl;
		this.visible = visible;
	}

	public final boolean isBasic() {
		// The range runs inclusively from 0 to constants[0], and the boolean returned comes from
		// the table rather than a literal.
		if (this.category >= 0 && this.category <= CardDef.constants[0]) {
			return CardDef.constants[1] != 0;
		}
		return CardDef.constants[2] != 0;
	}

	public final boolean isSpecial() {
		if (this.category >= CardDef.constants[3] && this.category <= CardDef.constants[4]) {
			return CardDef.constants[1] != 0;
		}
		return CardDef.constants[2] != 0;
	}

	private static int[] constants;

	static {
		CardDef.guard = 0;
		// initStrings must run first, because initConstants reads packedConstants, which is null
		// until then. The guard and packedConstants declarations below have no initializers, so
		// they don't reset what this block sets.
		initStrings();
		initConstants();
	}

	// Each group of four chars forms one int of the constant table.
	private static void initConstants() {
		if (CardDef.guard != CardDef.guard) {
			CardDef.guard++;
		}
		final String packed = CardDef.packedConstants;
		final int count = packed.length() / 4;
		CardDef.constants = new int[count];
		for (int i = 0; i < count; ++i) {
			CardDef.constants[i] = (packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3));
		}
	}

	// Decrypts the payload; the last two bytes carry a checksum of the result.
	private static String decodeString(final byte[] data) {
		if (CardDef.guard != CardDef.guard) {
			CardDef.guard++;
		}
		final int len = data.length - 2;
		final byte[] out = new byte[len];
		final byte[] key = {  };
		for (int i = 0; i < len; ++i) {
			out[i] = (byte)((int)(data[i] ^ 255 & i * 13 ^ 255 & key[0xF & i * 7 + 3]) - (key[0xF & i]) & 0xFF);
		}
		// 16-bit rolling hash: bytes 1 then 2 give 1, then 1*31+2 = 33, which must equal the
		// trailing bytes 0x00 0x21 read big-endian.
		int v = 0;
		for (int j = 0; j < len; ++j) {
			v = v * 31 + (out[j] & 0xFF) & 0xFFFF;
		}
		if (v != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF)) {
			return "";
		}
		try {
			return new String(out, 0, len, "UTF-8");
		}
		catch (Exception e) {
			return "";
		}
	}

	private static void initStrings() {
		if (CardDef.guard != CardDef.guard) {
			CardDef.guard++;
		}
		final byte[] data = { -87, 19, 50, -120, 76, -8, -99, 97, 124, 55, -10, -82, 0, 78, 59, 57, 121, -61, -62, 82, 37, 64 };
		CardDef.packedConstants = decodeString(data);
	}

	private static int guard;

	private static String packedConstants;

}
