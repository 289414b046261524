/*
 * Turns newline-separated text of comma-separated records into display text in result, with one
 * output line per kept record. The static block decodes decodedTable and then packs it into
 * constantTable. parseLines uses those entries as field indexes, type codes and label indexes. The
 * other public fields are plain data that parseLines does not touch.
 */
package game9;

public final class ItemListParser {
	// Only ever compared with itself, so the checks on it never fire.
	private static int opaqueSeed;
	private static int[] constantTable;

	public String title;
	public String caption;
	public String result;
	public String subtitle;
	public Task[] blocks;
	public int typeCode;
	public int rangeCode;
	public int mapLevel;
	public int count;
	public int origin;
	public int quantity;
	public int priceCode;
	public int startCount;
	public int extraCount;
	public int itemCount;
	public String note = "";
	private static String decodedTable;

	static {
		initDecodedTable();
		initConstants();
	}

	public ItemListParser() {
		title = "";
		caption = "";
		result = "";
		subtitle = "";
		new ObjectList();
	}

	private static void initDecodedTable() {
		if (opaqueSeed != opaqueSeed) {
			int i = opaqueSeed;
		}

		decodedTable = decodeString(new byte[] {});
	}

	private static void initConstants() {
		if (opaqueSeed != opaqueSeed) {
			int i = opaqueSeed;
		}

		String source = decodedTable;
		int wordCount = source.length() / 4;
		constantTable = new int[wordCount];

		for (int i = 0; i < wordCount; i++) {
			constantTable[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
		}
	}

	private static String decodeString(byte[] encoded) {
		if (opaqueSeed != opaqueSeed) {
			int i = opaqueSeed;
		}

		// The input holds payload bytes followed by a two-byte big-endian checksum. Each payload
		// byte is XORed with i*13 and with one key byte, then a second key byte is subtracted mod
		// 256. Each decoded byte feeds a 16-bit rolling hash: decoded bytes 1 and 2 give 1, then
		// 1*31+2 = 33, which must equal the trailing pair read as a big-endian number. A mismatch
		// or a UTF-8 error returns an empty string.
		int dataLength = encoded.length - 2;
		byte[] decoded = new byte[dataLength];
		byte[] key = new byte[] {};

		for (int i = 0; i < dataLength; i++) {
			int value = encoded[i] & 255;
			value ^= i * 13 & 255;
			value ^= key[i * 7 + 3 & 15] & 255;
			value = value - (key[i & 15] & 255) & 255;
			decoded[i] = (byte) value;
		}

		int checksum = 0;
		for (int i = 0; i < dataLength; i++) {
			checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
		}

		int expected = (encoded[dataLength] & 255) << 8 | encoded[dataLength + 1] & 255;
		if (checksum != expected) {
			return "";
		}

		try {
			return new String(decoded, 0, dataLength, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public final void parseLines(String value) {
		if (opaqueSeed != opaqueSeed) {
			int i = opaqueSeed;
		}

		String[] lines = Util.split(value, "\n");
		// result is rebuilt from scratch on each call, so earlier output is discarded even if
		// every line fails.
		result = "";

		try {
			for (int i = constantTable[0]; i < lines.length; i++) {
				String line = lines[i].trim();
				if (line.equals("")) {
					continue;
				}

				// Failures on one line, such as too few fields or a non-numeric type, are
				// swallowed here, so a bad record drops only its own line.
				try {
					String[] fields = Util.split(line, ",");
					String label = fields[constantTable[0]];
					int type = Integer.parseInt(fields[constantTable[1]]);

					// For a recognized type, the first field is followed by a label chosen by
					// type, the thousands-formatted field at constantTable[2], another label and
					// the field at constantTable[3]. An unrecognized type leaves just the first
					// field on its output line.
					if (type == 0) {
						label = "".concat(String.valueOf(label)) + StringTable.labels[constantTable[1]] + " " + Util.formatThousands(fields[constantTable[2]]) + " " + StringTable.labels[constantTable[0]] + " " + fields[constantTable[3]];
					} else if (type == constantTable[1]) {
						label = "".concat(String.valueOf(label)) + " " + StringTable.labels[constantTable[2]] + " " + Util.formatThousands(fields[constantTable[2]]) + " " + StringTable.labels[constantTable[0]] + " " + fields[constantTable[3]];
					} else if (type == constantTable[2]) {
						label = "".concat(String.valueOf(label)) + " " + StringTable.labels[constantTable[3]] + " " + Util.formatThousands(fields[constantTable[2]]) + " " + StringTable.labels[constantTable[0]] + " " + fields[constantTable[3]];
					} else if (type == constantTable[3]) {
						label = "".concat(String.valueOf(label)) + " " + StringTable.labels[constantTable[4]] + " " + Util.formatThousands(fields[constantTable[2]]) + " " + StringTable.labels[constantTable[0]] + " " + fields[constantTable[3]];
					} else if (type == constantTable[4]) {
						label = "".concat(String.valueOf(label)) + StringTable.labels[constantTable[5]] + " " + Util.formatThousands(fields[constantTable[2]]) + " " + StringTable.labels[constantTable[0]] + " " + fields[constantTable[3]];
					} else if (type == constantTable[5]) {
						label = "".concat(String.valueOf(label)) + " " + StringTable.labels[constantTable[6]] + " " + Util.formatThousands(fields[constantTable[2]]) + " " + StringTable.labels[constantTable[0]] + " " + fields[constantTable[3]];
					}

					result += label + "\n";
				} catch (Exception ignored) {
				}
			}
		} catch (Exception ignored) {
		}
	}
}
