/*
 * Describes one item type and tests its level against bounds that are decoded when the class
 * loads. The static block first decodes a fixed byte table into packedStrings. It then packs each
 * four chars of that string into one int of packedInts. isLowLevel and isMidLevel read those ints
 * to choose both the range and the returned answer.
 */
package game22;

public final class ItemDef {
	public String displayName;
	public String description;
	public short id;
	public byte level;
	public byte rarity;
	public byte category;
	public short basePrice;
	public short weight;
	public boolean stackable;

	/**
	 * displayName gets the id appended, so the name "Sword" with id 12 becomes "Sword (12)".
	 */
	public ItemDef(short id, byte level, byte rarity, String name, String description, byte category, short basePrice, short weight, boolean stackable) {
		this.id = id;
		this.level = level;
		this.rarity = rarity;
		this.displayName = name + " (" + this.id + ")";
		this.description = description;
		this.category = category;
		this.basePrice = basePrice;
		this.weight = weight;
		this.stackable = stackable;
	}

	// Every four chars of packedStrings form one int constant.
	private static void initPackedInts() {
		int count = packedStrings.length() / 4;
		packedInts = new int[count];

		for (int idx = 0; idx < count; idx++) {
			int v0 = packedStrings.charAt(idx * 4) << 24;
			int v1 = packedStrings.charAt(idx * 4 + 1) << 16;
			int v2 = packedStrings.charAt(idx * 4 + 2) << 8;
			int v3 = packedStrings.charAt(idx * 4 + 3);
			packedInts[idx] = v0 | v1 | v2 | v3;
		}
	}

	// Decodes the packed constant data; the last two bytes hold a checksum of the result.
	private static String decodeString(byte[] encoded) {
		int i = encoded.length - 2;
		byte[] decoded = new byte[i];
		byte[] mask = new byte[]{};

		for (int idx = 0; idx < i; idx++) {
			int xored = ((encoded[idx] & 255) ^ ((idx * 13) & 255)) ^ (mask[((idx * 7) + 3) & 15] & 255);
			decoded[idx] = (byte) ((xored - (mask[idx & 15] & 255)) & 255);
		}

		int checksum = 0;
		for (int idx = 0; idx < i; idx++) {
			checksum = ((checksum * 31) + (decoded[idx] & 255)) & 65535;
		}

		if (checksum != ((((encoded[i] & 255) << 8) | (encoded[i + 1] & 255)))) {
			return "";
		}

		try {
			return new String(decoded, 0, i, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Twenty payload bytes plus two checksum bytes. UTF-8 gives at most one char per byte, so at
	 * most five constants come out.
	 */
	private static void initPackedStrings() {
		byte[] encoded = new byte[22];

		encoded[0] = -87;
		encoded[1] = 19;
		encoded[2] = 50;
		encoded[3] = -120;
		encoded[4] = 76;
		encoded[5] = -8;
		encoded[6] = -99;
		encoded[7] = 97;
		encoded[8] = 124;
		encoded[9] = 55;
		encoded[10] = -10;
		encoded[11] = -82;
		encoded[12] = 0;
		encoded[13] = 78;
		encoded[14] = 59;
		encoded[15] = 57;
		encoded[16] = 121;
		encoded[17] = -61;
		encoded[18] = -62;
		encoded[19] = 82;
		encoded[20] = 37;
		encoded[21] = 64;

		packedStrings = decodeString(encoded);
	}

	/**
	 * level is a signed byte, so a negative level always takes the else branch. Each branch
	 * returns a decoded flag, not a fixed true or false.
	 */
	public final boolean isLowLevel() {

		if (level >= 0 && level <= packedInts[0]) {
			return packedInts[1] != 0;
		} else {
			return packedInts[2] != 0;
		}
	}

	public final boolean isMidLevel() {

		if (level >= packedInts[3] && level <= packedInts[4]) {
			return packedInts[1] != 0;
		} else {
			return packedInts[2] != 0;
		}
	}

	/**
	 * initPackedStrings must run before initPackedInts, which reads packedStrings. The
	 * packedStrings field declared after the block has no initializer, so it does not reset the
	 * decoded value.
	 */
	private static int[] packedInts;static{initPackedStrings();initPackedInts();}private static String packedStrings;
}
