/*
 * Names one page within a PageCatalog entry. describe fills the entry's "#" placeholder with the
 * page number, or with its level-formatted form, and describeRange may also append a span ending
 * at that page. Span widths, kinds and divisors come from an int table that the static initializer
 * unpacks from a decoded, checksummed string, so initStrings must run before initNumbers.
 */
package game15;

public final class PageRef {
	private static int opaqueGuard;
	public int page;

	public PageInfo info;

	public byte slot;

	private static int[] numbers;

	public String describeRange() {
		if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
		// Kinds are tested group by group, and the first match sets the span width. Kind 0 and
		// numbers[3] to numbers[9] use numbers[27]; the second group uses numbers[2], the third
		// numbers[17], and numbers[26] uses numbers[15]. Any other kind falls through to the same
		// text that describe returns.
		if (info.kind != 0 && info.kind != numbers[3] && info.kind != numbers[4] && info.kind != numbers[5] && info.kind != numbers[6] && info.kind != numbers[7] && info.kind != numbers[8] && info.kind != numbers[9]) {
			if (info.kind != numbers[10] && info.kind != numbers[11] && info.kind != numbers[12] && info.kind != numbers[0] && info.kind != numbers[13]) {
				if (info.kind != numbers[14] && info.kind != numbers[15] && info.kind != numbers[16] && info.kind != numbers[17] && info.kind != numbers[2] && info.kind != numbers[18] && info.kind != numbers[19] && info.kind != numbers[20] && info.kind != numbers[21] && info.kind != numbers[22] && info.kind != numbers[23] && info.kind != numbers[24] && info.kind != numbers[25]) {
					if (info.kind == numbers[26]) {
						// The appended span runs from start to page inclusive, where start is page
						// minus the group's width plus numbers[3].
						int start = page - numbers[15] + numbers[3];
						return GameUtil.replaceAll(info.prefix, "#", String.valueOf(page)) + " (" + start + "-" + page + ")";
					}
					// Kinds that match no group repeat describe's logic exactly.
					if (info.level == numbers[0]) return GameUtil.replaceAll(info.prefix, "#", formatLevel(page));
					else return GameUtil.replaceAll(info.prefix, "#", String.valueOf(page));
				}
				else {
					int start = page - numbers[17] + numbers[3];
					return GameUtil.replaceAll(info.prefix, "#", String.valueOf(page)) + " (" + start + "-" + page + ")";
				}
			}
			else {
				int start = page - numbers[2] + numbers[3];
				return GameUtil.replaceAll(info.prefix, "#", String.valueOf(page)) + " (" + start + "-" + page + ")";
			}
		}
		else {
			int start = page - numbers[27] + numbers[3];
			return GameUtil.replaceAll(info.prefix, "#", String.valueOf(page)) + " (" + start + "-" + page + ")";
		}
	}

	public String describe() {
		if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
		if (info.level == numbers[0]) return GameUtil.replaceAll(info.prefix, "#", formatLevel(page));
		else return GameUtil.replaceAll(info.prefix, "#", String.valueOf(page));
	}

	private static String formatLevel(int n) {
		if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
		// With divisors A = numbers[1] and B = numbers[2]: a multiple of A prints n / A alone. A
		// multiple of B adds "." and the count of B-steps inside the remainder by A. Any other n
		// also appends n % B directly, with no separator.
		if ((n % numbers[1]) == 0) {
			return String.valueOf(n / numbers[1]);
		}
		else if ((n % numbers[2]) == 0) {
			return (n / numbers[1]) + "." + ((n % numbers[1]) / numbers[2]);
		}
		else {
			return (n / numbers[1]) + "." + ((n % numbers[1]) / numbers[2]) + (n % numbers[2]);
		}
	}

	public PageRef(){

	}

	/**
	 * The no-argument constructor leaves info null, and describe needs it set. This constructor
	 * takes it from PageCatalog.entries, so infoIndex must be a valid index there.
	 */
	public PageRef(int infoIndex, int page) {
		this.page = page;
		info = PageCatalog.entries[infoIndex];
	}

	// Unpacks four chars of the decoded string into each int.
	private static void initNumbers() {

		if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
		String s = encr_int1;
		numbers = new int[s.length() / 4];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = s.charAt(i * 4) << 24
				| s.charAt(i * 4 + 1) << 16
				| s.charAt(i * 4 + 2) << 8
				| s.charAt(i * 4 + 3);
		}
	}

	private static String encr_int1;

	private static void initStrings() {
		if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
		byte[] data = new byte[] {
		};
		encr_int1 = decodeString(data);
	}

	// The last two bytes of data hold a checksum of the decoded payload.
	private static String decodeString(byte[] data) {
		if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
		final int keyLen = 16;
		// Fewer than two bytes give a negative array size. Exactly two give an empty payload,
		// whose checksum must then be zero.
		final int payloadLen = data.length - 2;
		final byte[] out = new byte[payloadLen];
		final byte[] key = new byte[] {
		};
		for (int i = 0; i < payloadLen; i++) {
			byte c = data[i];
			c ^= i * 13;
			c ^= key[(i * 7 + 3) & (keyLen - 1)];
			c -= key[i & (keyLen - 1)];
			out[i] = c;
		}
		int x = 0;
		for (int i = 0; i < payloadLen; i++) {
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

	static {
		initStrings();
		initNumbers();
	}
}
