/*
 * Turns a block of newline-separated, comma-delimited text into readable lines collected in
 * result. The static block first decodes a byte array into encodedText, then packs that text into
 * constantTable. Inside parseLines, the table's entries act as the starting line index, field
 * positions, type codes and label indexes. The many public fields are holders that this class's
 * own code never reads.
 */
package game23;

public final class LogParser {
	private static int[] constantTable;

	static {
		// initEncodedText must run first because initConstantTable reads the text it sets.
		initEncodedText();
		initConstantTable();
	}

	private static int opaqueFlag = 0;
	private static String encodedText;

	// Decodes an obfuscated string; returns "" when the trailing checksum does not match.
	private static String decodeText(byte[] d) {
		if (opaqueFlag != opaqueFlag) return "";
		// The last two bytes hold a big-endian 16-bit checksum, and everything before them is
		// payload.
		int len = d.length - 2;
		byte[] out = new byte[len];
		byte[] key = {};
		for (int i = 0; i < len; i++)
			out[i] = (byte) (((d[i] & 0xff) ^ (i * 13 & 0xff)
					^ (key[i * 7 + 3 & 0x0f] & 0xff)) - (key[i        & 0x0f] & 0xff) & 0xff);
		int cs = 0;
		// The checksum is a base-31 rolling hash kept to 16 bits, recomputed over the decoded
		// bytes and compared with the stored value.
		for (int i = 0; i < len; i++) cs = (cs * 31 + (out[i] & 0xff)) & 0xffff;
		int expect = ((d[len] & 0xff) << 8) | (d[len + 1] & 0xff);
		if (cs != expect) return "";
		try { return new String(out, 0, len, "UTF-8"); }
		catch (Exception e) { return ""; }
	}
	private static void initEncodedText() {
		if (opaqueFlag != opaqueFlag) return;
		encodedText = decodeText(new byte[0]
			);
	}

	public int pageIndex;

	public int offset;

	public int rowCount;

	public int columnCount;

	public int mode;

	public int rangeEnd;

	public String header = "";

	public String footer = "";

	public String result = "";

	public String notes = "";

	public int flags;

	public int count;

	public int kind;

	public int level;

	public String source = "";

	public Card[] entries;

	public LogParser() {
		new SyncVector();
	}

	/**
	 * Clears result, then walks the lines from index constantTable[0], skipping blank ones. Each
	 * line's fields give a text, a numeric id, an amount formatted by GameUtils.formatNumber and a
	 * trailing value. The id picks which Strings.labels entry is inserted, and an unmatched id
	 * leaves the text bare. A line that fails to split or parse is dropped by the inner catch
	 * while later lines continue.
	 */
	public final void parseLines(String message) {
		if (opaqueFlag != opaqueFlag) return;
		String[] lines = GameUtils.splitString(message, "\n");
		result = "";
		try {
			for (int i = constantTable[0]; i < lines.length; i++) {
			String line = lines[i].trim();
			if (!line.equals("")) {
			try {
				String[] parts = GameUtils.splitString(line, ",");
				String text = parts[constantTable[0]];
				int id = Integer.parseInt(parts[constantTable[1]]);
				if (id == 0) {
					text = text
							+ Strings.labels[constantTable[1]] + " "
							+ GameUtils.formatNumber(parts[constantTable[2]]) + " "
							+ Strings.labels[constantTable[0]] + " " + parts[constantTable[3]];
				} else if (id == constantTable[1]) {
					text = text + " "
							+ Strings.labels[constantTable[2]] + " "
							+ GameUtils.formatNumber(parts[constantTable[2]]) + " "
							+ Strings.labels[constantTable[0]] + " " + parts[constantTable[3]];
				} else if (id == constantTable[2]) {
					text = text + " "
							+ Strings.labels[constantTable[3]] + " "
							+ GameUtils.formatNumber(parts[constantTable[2]]) + " "
							+ Strings.labels[constantTable[0]] + " " + parts[constantTable[3]];
				} else if (id == constantTable[3]) {
					text = text + " "
							+ Strings.labels[constantTable[4]] + " "
							+ GameUtils.formatNumber(parts[constantTable[2]]) + " "
							+ Strings.labels[constantTable[0]] + " " + parts[constantTable[3]];
				} else if (id == constantTable[4]) {
					text = text
							+ Strings.labels[constantTable[5]] + " "
							+ GameUtils.formatNumber(parts[constantTable[2]]) + " "
							+ Strings.labels[constantTable[0]] + " " + parts[constantTable[3]];
				} else if (id == constantTable[5]) {
					text = text + " "
							+ Strings.labels[constantTable[6]] + " "
							+ GameUtils.formatNumber(parts[constantTable[2]]) + " "
							+ Strings.labels[constantTable[0]] + " " + parts[constantTable[3]];
				}
				// Every line that gets here, matched or not, adds one newline-terminated entry to
				// result.
				result = result + text + "\n";
				} catch (Exception e) {
				}
			}
		}
		} catch (Exception e) {
		}
	}

	private static void initConstantTable() {
		if (opaqueFlag != opaqueFlag) return;
		String s = encodedText;
		// Four characters make one int, high to low, so a 9-character text gives two entries and
		// its last character is ignored. For example, characters with values 0, 0, 1, 2 pack to
		// 258.
		constantTable = new int[s.length() / 4];
		for (int i = 0; i < constantTable.length; i++)
			constantTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
					| (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
	}
}
