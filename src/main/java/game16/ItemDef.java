/*
 * Holds one item's attributes and classifies its tier against int constants built when the class
 * loads. The static block first turns a byte array into text, then packs that text into ints; both
 * tier checks read those ints, and class loading finishes the block before any method runs. Inside
 * its range each tier check returns whether constants[1] is nonzero, and outside it whether
 * constants[2] is nonzero.
 */
package game16;

// Full item definition stored in the registry
// Keyed by item ID

public final class ItemDef {
    public short id;
    public byte tier;
    public byte category;
    public String displayName;      // name + " (" + id + ")"
    public String description;
    public byte slot;
    public short power;
    public short range;
    public boolean visible;

	private static String packed;
	private static int[] constants;
	static {
		// Order matters: initCodes reads packed, so it must run after initEncoded has assigned it.
		initEncoded();
		initCodes();
	}
    public ItemDef(short id, byte tier, byte category,
                   String name, String description,
                   byte slot, short power, short range, boolean visible) {
        this.id = id;
        this.tier = tier;
        this.category = category;
        // displayName is built once here, so changing id later leaves it stale; name "Sword" with
        // id 5 gives "Sword (5)".
        this.displayName = name + " (" + this.id + ")";
        this.description = description;
        this.slot = slot;
        this.power = power;
        this.range = range;
        this.visible = visible;
    }
	// Every four chars of the decoded text form one int constant
	private static void initCodes() {

		String s = packed;
		// Integer division drops any trailing one to three chars, and text of fewer than four
		// chars gives an empty array.
		int count = s.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			// Chars are shifted by 24, 16, 8 and 0 and ORed, so chars 0, 0, 1, 2 give 258; chars
			// above 255 would overlap their neighbours' bits.
			constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16
					| s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
		}
	}
	// Decodes an obfuscated byte string; returns "" if the trailing checksum does not match
	private static String decodeText(byte[] data) {

		// The last two bytes are the checksum, so only the rest is payload and the input needs at
		// least two bytes.
		int length = data.length - 2;
		byte[] out = new byte[length];
		byte[] key = new byte[0];

		for (int i = 0; i < length; i++) {
			// Each byte is XORed with the low byte of i*13, XORed with one key byte, then has
			// another key byte subtracted, wrapping to 0..255.
			int value = data[i] & 0xff;
			int mask = i * 13 & 0xff;
			value ^= mask;
			mask = key[i * 7 + 3 & 15] & 0xff;
			value ^= mask;
			mask = key[i & 15] & 0xff;
			value -= mask;
			out[i] = (byte) (value & 0xff);
		}

		int hash = 0;
		for (int i = 0; i < length; i++) {
			// A 16-bit rolling hash with multiplier 31, masked at every step so it stays in
			// 0..65535.
			hash = hash * 31 + (out[i] & 0xff) & 0xffff;
		}

		int checksum = (data[length] & 0xff) << 8 | data[length + 1] & 0xff;
		if (hash != checksum) {
			// On a mismatch, initCodes sees an empty string and builds an empty constants array.
			return "";
		}
		try {
			String s = new String(out, 0, length, "UTF-8");
			return s;
		} catch (Exception exception) {
			return "";
		}
	}

	private static void initEncoded() {
		byte[] data = new byte[22];
		data[0] = -87;
		data[1] = 19;
		data[2] = 50;
		data[3] = -120;
		data[4] = 76;
		data[5] = -8;
		data[6] = -99;
		data[7] = 97;
		data[8] = 124;
		data[9] = 55;
		data[10] = -10;
		data[11] = -82;
		data[13] = 78;
		data[14] = 59;
		data[15] = 57;
		data[16] = 121;
		data[17] = -61;
		data[18] = -62;
		data[19] = 82;
		data[20] = 37;
		data[21] = 64;
		packed = decodeText(data);
	}
    // Checks whether tier lies in the range 0..constants[0]
    public final boolean isEarlyTier() {
        // tier is a signed byte, so negative tiers always fall outside this range.
        if (tier >= 0 && tier <= constants[0]) {
            return constants[1] != 0;
        }
        return constants[2] != 0;
    }

    // Checks whether tier lies in the range constants[3]..constants[4]
    public final boolean isMidTier() {
        if (tier >= constants[3] && tier <= constants[4]) {
            return constants[1] != 0;
        }
        return constants[2] != 0;
    }

}
