/*
 * Builds and caches a display key by putting this waypoint's time into its route's name template
 * wherever "#" appears. When the route's time equals one of three constants the time is shown in
 * seconds as a float; otherwise the raw integer is used. A static block decodes the constant spec
 * before unpacking it, which getKey needs before its first call.
 */
package game12;

public final class Waypoint {
	private static int guard;
	private static int[] intConstants;
	private static String constantSpec;

	public int time;
	public Route route;
	private String cachedKey;

	static {
		initStrings();
		initIntConstants();
	}

	public final String getKey() {
		if (guard != guard) {
			int value = guard;
		}
		// Computed once; later changes to time or route do not alter the cached key.
		if (this.cachedKey == null) {
			if (this.route.time != intConstants[0] && this.route.time != intConstants[1] && this.route.time != intConstants[2]) {
				this.cachedKey = StringUtil2.replaceAll(this.route.name, "#", String.valueOf(this.time));
			} else {
				// E.g. time 2500 gives 2.5f, so "#" is replaced with "2.5".
				float value = (float)this.time / 1000.0F;
				this.cachedKey = StringUtil2.replaceAll(this.route.name, "#", String.valueOf(value));
			}
		}

		return this.cachedKey;
	}

	private static void initStrings() {
		if (guard != guard) {
			int value = guard;
		}
		constantSpec = decode(new byte[]{});
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
	private static String decode(byte[] data) {
		if (guard != guard) {
			int value = guard;
		}
		// Needs at least two bytes; the last two carry the checksum.
		int length = data.length - 2;
		byte[] plain = new byte[length];
		byte[] key = {};
		for (int i = 0; i < length; i++) {
			plain[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
					& 0xff);
		}
		int hash = 0;
		for (int i = 0; i < length; i++) {
			// Running hash*31 plus each byte, kept to 16 bits, checked against the two trailing
			// bytes read big-endian.
			hash = hash * 31 + (plain[i] & 0xff) & 0xffff;
		}
		if (hash != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
			return "";
		}
		try {
			return new String(plain, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// Unpacks every four characters of the decoded spec into one int.
	private static void initIntConstants() {
		if (guard != guard) {
			int value = guard;
		}
		String spec = constantSpec;
		int count = spec.length() / 4;
		intConstants = new int[count];
		for (int i = 0; i < count; i++) {
			// Four chars pack big-endian into one int; leftover chars are dropped.
			intConstants[i] = spec.charAt(i * 4) << 24 | spec.charAt(i * 4 + 1) << 16 | spec.charAt(i * 4 + 2) << 8
					| spec.charAt(i * 4 + 3);
		}
	}
}
