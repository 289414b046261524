/*
 * Builds display text for a page entry by putting its index in place of '#' in the page's prefix
 * template. Ints built from text at class load drive every comparison. getRangeLabel sorts page
 * kinds into sets, each appending a span "(start-index)" whose start is index minus a per-set
 * width plus constants[3]. Kinds in no set get the same text as getLabel. The two-argument
 * constructor reads Game.pages, so that array must be filled before labels are made.
 */
package game16;

public final class PageLabel {
	public PageInfo page;
	private static int guard;
	public int index;
	private static String packed;
	public byte flags;
	private static int[] constants;
	static {
		packed = decodeText(new byte[]{});
		// every four chars of the decoded text form one int constant
		String s = packed;
		// Same packing as elsewhere: four chars per int, trailing chars dropped.
		int count = s.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16
					| s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
		}
	}
	public PageLabel() {

	}

	public PageLabel(int i, int j) {
		index = j;
		// page is the shared entry from Game.pages, so i must be a valid index and edits to that
		// entry show up in this label.
		page = Game.pages[i];
	}

	public final String getRangeLabel() {
		String s;
		// Sets are tested in order, so a kind found in several sets takes the first matching
		// branch.
		if ((page.kind == 0) || (page.kind == constants[3])
				|| (page.kind == constants[4]) || (page.kind == constants[5])
				|| (page.kind == constants[6]) || (page.kind == constants[7])
				|| (page.kind == constants[8]) || (page.kind == constants[9])) {
			// With a width of 10 and constants[3] of 1, index 20 gives "(11-20)" after the filled
			// template.
			s = Utils.replaceAll(page.prefix, "#", String.valueOf(index))
					+ " ("
					+ (index - constants[27] + constants[3])
					+ "-"
					+ index + ")";
		} else if ((page.kind == constants[10]) || (page.kind == constants[11])
				|| (page.kind == constants[12]) || (page.kind == constants[0])
				|| (page.kind == constants[13])) {

			s = Utils.replaceAll(page.prefix, "#", String.valueOf(index))
					+ " ("
					+ (index - constants[2] + constants[3])
					+ "-"
					+ index + ")";
		} else if ((page.kind == constants[14]) || (page.kind == constants[15])
				|| (page.kind == constants[16]) || (page.kind == constants[17])
				|| (page.kind == constants[2]) || (page.kind == constants[18])
				|| (page.kind == constants[19]) || (page.kind == constants[20])
				|| (page.kind == constants[21]) || (page.kind == constants[22])
				|| (page.kind == constants[23]) || (page.kind == constants[24])
				|| (page.kind == constants[25])) {
			s = Utils.replaceAll(page.prefix, "#", String.valueOf(index))
					+ " ("
					+ (index - constants[17] + constants[3])
					+ "-"
					+ index + ")";
		} else if (page.kind == constants[26]) {
			s = Utils.replaceAll(page.prefix, "#", String.valueOf(index))
					+ " ("
					+ (index - constants[15] + constants[3])
					+ "-"
					+ index + ")";
		} else {
			// When type matches constants[0], index is read as a fixed-point value and formatted,
			// not printed as is.
			if (page.type == constants[0]) {
				String s1 = formatValue(index);
				s = Utils.replaceAll(page.prefix, "#", s1);
			} else {
				s = Utils.replaceAll(page.prefix, "#", String.valueOf(index));
			}
		}
		return s;
	}

	public final String getLabel() {
		String s;
		if (page.type == constants[0]) {
			String s1 = formatValue(index);
			s = Utils.replaceAll(page.prefix, "#", s1);
		} else {
			s = Utils.replaceAll(page.prefix, "#", String.valueOf(index));
		}
		return s;
	}

	// Decodes an obfuscated byte string; returns "" if the trailing checksum does not match
	private static String decodeText(byte[] data) {
		int length = data.length - 2;
		byte[] out = new byte[length];
		byte[] key = {};
		for (int i = 0; i < length; i++) {
			out[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff)
					- (key[i & 0xf] & 0xff) & 0xff);
		}

		int hash = 0;
		for (int i = 0; i < length; i++) {
			hash = hash * 31 + (out[i] & 0xff) & 0xffff;
		}

		// The last two bytes are read big-endian and compared with the 16-bit hash of the payload.
		if (hash != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
			return "";
		}
		try {
			return new String(out, 0, length, "UTF-8");
		} catch (Exception exception) {
			return "";
		}
	}

	// Formats a fixed-point value as whole part, a dot and the fractional digits
	private static String formatValue(int value) {
		// constants[1] splits whole from fraction and constants[2] splits the first fractional
		// digit; with 100 and 10, 200 gives "2", 250 gives "2.5", and 205 gives "2" + "." + "0" +
		// "5" = "2.05".
		if (value % constants[1] == 0)
			return String.valueOf(value / constants[1]);
		if (value % constants[2] == 0)
			return value / constants[1] + "." + (value % constants[1]) / constants[2];
		return value / constants[1] + "." + (value % constants[1]) / constants[2] + value % constants[2];
	}
}
