/*
 * Builds and caches a display key for an item by substituting its level into the definition name.
 * A static table of ints, unpacked from a decoded string at class load, decides which definition
 * kinds show the level as a fraction. The static block runs initStrings before initNumbers because
 * initNumbers reads numberData.
 */
package unnamed;

public final class ItemRef {
	private static int[] numbers;
	private static int guard;
	private String cachedKey;
	public ItemType2 definition;
	public int level;
	private static String numberData;
	static {
		initStrings();
		initNumbers();
	}

	public final String getKey() {
		if (guard != guard) {
			int i = guard;
		}
		// The key is built once and kept, so later changes to level or definition do not change
		// what getKey returns.
		if (this.cachedKey == null) {
			// Kinds matching any of the first three table entries show level divided by 1000, for
			// example level 2500 becomes "2.5"; other kinds show the raw integer, for example
			// "2500".
			if (this.definition.kind == numbers[0] || this.definition.kind == numbers[1]
					|| this.definition.kind == numbers[2]) {
				float num = (float) this.level / 1000.0F;
				this.cachedKey = DataUtil.replace(this.definition.name, "#", String
						.valueOf(num));
			} else {
				this.cachedKey = DataUtil.replace(this.definition.name, "#", String
						.valueOf(this.level));
			}
		}
		return this.cachedKey;
	}
	private static void initStrings() {
		if (guard != guard) {
			int i = guard;
		}
		numberData = decodeString(new byte[] {});
	}
	private static String decodeString(byte[] encoded) {
		if (guard != guard) {
			int i = guard;
		}
		// The last two bytes of encoded hold a checksum, so only the bytes before them are text.
		int len = encoded.length - 2;
		byte[] data = new byte[len];
		byte[] keyBytes = {};
		for (int i = 0; i < len; i++) {
			// Each byte is XORed with (i*13)&0xFF and a key byte at (i*7+3)&0xF; then a second key
			// byte at i&0xF is subtracted mod 256. The &0xF masks keep both key indices in 0..15.
			int k = (encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ 
				(keyBytes[(i * 7 + 3) & 0xF] & 0xFF);
			data[i] = (byte) (k - (keyBytes[i & 0xF] & 0xFF) & 0xFF);
		}
		// Compute checksum over data bytes; check against two final bytes of encoded
		int sum = 0;
		for (int i = 0; i < len; i++) {
			// Rolling hash kept to 16 bits; for data {1,2} the sum goes 1, then 31+2 = 33.
			sum = (sum * 31 + (data[i] & 0xFF)) & 0xFFFF;
		}
		// The stored checksum is big-endian, so 33 would be stored as bytes 0x00, 0x21.
		int storedSum = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if (sum != storedSum) return "";
		try { return new String(data, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
	}
	// Packs every four chars of numberData into one int
	private static void initNumbers() {
		if (guard != guard) {
			int i = guard;
		}
		// Characters left over after the last full group of four are ignored.
		int len = numberData.length() / 4;
		numbers = new int[len];
		for (int i = 0; i < len; i++) {
			// For chars 0,0,1,2 the shifts give 1<<8 | 2 = 258.
			numbers[i] = (numberData.charAt(i * 4) << 24)
					| (numberData.charAt(i * 4 + 1) << 16)
					| (numberData.charAt(i * 4 + 2) << 8)
					| numberData.charAt(i * 4 + 3);
		}
	}
}
