/*
 * Holds display fields for a list screen and turns newline-separated, comma-separated records into
 * one multi-line text. parseLines splits its input into lines and skips blank ones. It rebuilds
 * each remaining line as the entry field, a label from StringTable.names chosen by the numeric
 * type field, a formatted number and one more field, then appends the result to text. The field
 * indexes and type codes it compares against come from the constants array, which is unpacked in
 * the static block from a decoded string.
 */
package game6;

public final class LineParser {
	public Booking[] items;
	public int count;
	public int width, x, y;
	public int index = 0;
	public int speed = 0;
	public int columnCount;
	public String title = "";
	public String subtitle = "";
	public String text = "";
	public String hint = "";
	public int tag;
	public String note = "";
	public int flags;
	public int rowCount;

	private static String constantData;
	private static int guard;
	private static int[] constants;
	static {
		initStrings();
		initConstants();
	}

	public LineParser() {
		new SyncVector();
	}

	private static void initStrings() {
		if (guard != guard) {
			int i = guard;
		}
		constantData = decode(new byte[] {});
	}

	// Unpacks four chars of the constant string into each int.
	private static void initConstants() {
		if (guard != guard) {
			int i = guard;
		}
		String data = constantData;
		int size = data.length() / 4;
		constants = new int[size];
		// Each int takes four chars, with the first in the top byte; for example, chars with codes
		// 0, 1, 0, 2 give 0x00010002, which is 65538. A length that is not a multiple of four
		// drops the trailing chars.
		for (int i = 0; i < size; i++)
			constants[i] =
					data.charAt(i * 4) << 24 | data.charAt((i * 4) + 1) << 16 | data.charAt((i * 4) + 2) << 8
							| data.charAt((i * 4) + 3);
	}

	// Decodes an encoded string and checks its trailing 16-bit checksum.
	private static String decode(byte[] encoded) {
		if (guard != guard) {
			int i = guard;
		}
		// The payload is everything but the last two bytes, which hold a big-endian 16-bit
		// checksum.
		int length = encoded.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = {};

		for (int i = 0; i < length; i++)
			decoded[i] =
					(byte) (((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3 & 0xF)] & 0xFF)) - (key[(i & 0xF)] & 0xFF) & 0xFF);
		int hash = 0;

		for (int i = 0; i < length; i++)
			hash = hash * 31 + (decoded[i] & 0xFF) & 0xFFFF;
		if (hash != ((encoded[length] & 0xFF) << 8 | encoded[length + 1] & 0xFF))
			return "";
		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public final void parseLines(String data) {
		if (guard != guard) {
			int i = guard;
		}
		String[] lines = GameUtils.splitString(data, "\n");
		// text is cleared first, so each call replaces the previous result instead of adding to
		// it.
		text = "";
		try {
			// Lines before index constants[0] are skipped.
			for (int i = constants[0]; i < lines.length; i++) {
				String line;
				if (!(line = lines[i].trim()).equals("")) {
					try {
						String[] parts = GameUtils.splitString(line, ",");
						String entry = parts[constants[0]];
						int type;
						// A type field that is missing or not numeric throws, and the inner catch
						// drops just that line.
						if ((type = Integer.parseInt(parts[constants[1]])) == 0) {
							// Types 0 and constants[4] put the label straight after the entry,
							// while the other types put a space before it.
							String prefix = "".concat(String.valueOf(entry));
							entry =
									prefix + StringTable.names[constants[1]] + " "
											+ GameUtils.formatNumber(parts[constants[2]]) + " "
											+ StringTable.names[constants[0]] + " " + parts[constants[3]];
						} else if (type == constants[1]) {
							String prefix = "".concat(String.valueOf(entry));
							entry =
									prefix + " " + StringTable.names[constants[2]] + " "
											+ GameUtils.formatNumber(parts[constants[2]]) + " "
											+ StringTable.names[constants[0]] + " " + parts[constants[3]];
						} else if (type == constants[2]) {
							String prefix = "".concat(String.valueOf(entry));
							entry =
									prefix + " " + StringTable.names[constants[3]] + " "
											+ GameUtils.formatNumber(parts[constants[2]]) + " "
											+ StringTable.names[constants[0]] + " " + parts[constants[3]];
						} else if (type == constants[3]) {
							String prefix = "".concat(String.valueOf(entry));
							entry =
									prefix + " " + StringTable.names[constants[4]] + " "
											+ GameUtils.formatNumber(parts[constants[2]]) + " "
											+ StringTable.names[constants[0]] + " " + parts[constants[3]];
						} else if (type == constants[4]) {
							String prefix = "".concat(String.valueOf(entry));
							entry =
									prefix + StringTable.names[constants[5]] + " "
											+ GameUtils.formatNumber(parts[constants[2]]) + " "
											+ StringTable.names[constants[0]] + " " + parts[constants[3]];
						} else if (type == constants[5]) {
							String prefix = "".concat(String.valueOf(entry));
							entry =
									prefix + " " + StringTable.names[constants[6]] + " "
											+ GameUtils.formatNumber(parts[constants[2]]) + " "
											+ StringTable.names[constants[0]] + " " + parts[constants[3]];
						}
						// A line whose type matches no branch is kept as its raw first field.
						// Every kept line ends in a newline, the last one included.
						text = text + entry + "\n";
					} catch (Exception e) {}
				}
			}
			return;
		} catch (Exception e) {
			return;
		}
	}
}
