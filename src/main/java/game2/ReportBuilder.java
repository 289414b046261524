/*
 * Holds public report fields and turns comma-separated text into a readable report. buildReport
 * splits its input into lines and skips blank ones. For each remaining line it picks a label from
 * StringTable.labels by the numeric type in one column, then joins the first column, that label, a
 * number passed through MathText.formatWithDots, another label and a trailing column. At class
 * load a byte array is decoded to a string, which is then packed into intTable; its entries serve
 * as the column indices and the type codes.
 */
package game2;

public final class ReportBuilder {
	public String prefix;
	public int dropCount;
	public Task[] parts;
	public int count;
	public int maxCount;
	public int qualifier;
	public String query;
	public int kind;
	public String report;
	public String source;
	public int offset;
	public int pageSize;
	public int level;
	public int rank;
	public int durationDelta;
	public String owner;
	private static int guardValue;
	private static String encodedData;
	private static int[] intTable;

	static {
		initEncodedData();
		initIntTable();
	}

	public ReportBuilder() {
		this.owner = "";
		this.prefix = "";
		this.query = "";
		this.report = "";
		this.source = "";
		new SyncVector();
	}

	private static void initEncodedData() {
		if (guardValue != guardValue) {
			int v = guardValue;
		}
		byte[] data = new byte[] {};
		encodedData = decodeString(data);
	}

	/**
	 * Packs each group of four chars into one big-endian int, so 'A','B','C','D' gives 0x41424344.
	 * Chars left over past a multiple of four are dropped.
	 */
	private static void initIntTable() {
		if (guardValue != guardValue) {
			int v = guardValue;
		}
		String key = encodedData;
		int count = key.length() / 4;
		intTable = new int[count];
		for (int i = 0; i < count; i++) {
			intTable[i] = key.charAt(i * 4) << 24 | key.charAt(i * 4 + 1) << 16 | key.charAt(i * 4 + 2) << 8
					| key.charAt(i * 4 + 3);
		}
	}

	/**
	 * Reverses a per-position byte mix that uses i*13 and two key bytes, mod 256. It then compares
	 * a rolling hash (sum*31+b, kept to 16 bits) with the last two input bytes, read big-endian.
	 * For bytes 1,2 the hash is 33, which needs 0x00,0x21. A mismatch returns the empty string.
	 */
	private static String decodeString(byte[] data) {
		if (guardValue != guardValue) {
			int v = guardValue;
		}
		int length = data.length - 2;
		byte[] decrypted = new byte[length];
		byte[] key = new byte[] {};
		for (int i = 0; i < length; i++) {
			decrypted[i] = (byte) (((data[i] & 0xFF) ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
		}
		int sum = 0;
		for (int i = 0; i < length; i++) {
			sum = sum * 31 + (decrypted[i] & 0xFF) & 0xFFFF;
		}
		int checksum = (data[length] & 0xFF) << 8 | data[length + 1] & 0xFF;
		if (sum != checksum) {
			return "";
		}
		try {
			return new String(decrypted, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public final void buildReport(String data) {
		if (guardValue != guardValue) {
			int v = guardValue;
		}
		String[] lines = MathText.split(data, "\n");
		// The report is reset first, so each call replaces the previous report instead of
		// extending it.
		this.report = "";
		try {
			for (int i = intTable[0]; i < lines.length; i++) {
				String trimmed = lines[i].trim();
				if (!trimmed.equals("")) {
					// A line that is too short, has a non-numeric type or fails in any other way
					// is dropped alone. The outer catch would stop the whole loop.
					try {
						String[] parts = MathText.split(trimmed, ",");
						String value = parts[intTable[0]];
						int type = Integer.parseInt(parts[intTable[1]]);
						if (type == 0) {
							value = value + StringTable.labels[intTable[1]] + " "
									+ MathText.formatWithDots(parts[intTable[2]]) + " "
									+ StringTable.labels[intTable[0]] + " " + parts[intTable[3]];
						} else if (type == intTable[1]) {
							value = value + " " + StringTable.labels[intTable[2]] + " "
									+ MathText.formatWithDots(parts[intTable[2]]) + " "
									+ StringTable.labels[intTable[0]] + " " + parts[intTable[3]];
						} else if (type == intTable[2]) {
							value = value + " " + StringTable.labels[intTable[3]] + " "
									+ MathText.formatWithDots(parts[intTable[2]]) + " "
									+ StringTable.labels[intTable[0]] + " " + parts[intTable[3]];
						} else if (type == intTable[3]) {
							value = value + " " + StringTable.labels[intTable[4]] + " "
									+ MathText.formatWithDots(parts[intTable[2]]) + " "
									+ StringTable.labels[intTable[0]] + " " + parts[intTable[3]];
						} else if (type == intTable[4]) {
							value = value + StringTable.labels[intTable[5]] + " "
									+ MathText.formatWithDots(parts[intTable[2]]) + " "
									+ StringTable.labels[intTable[0]] + " " + parts[intTable[3]];
						} else if (type == intTable[5]) {
							value = value + " " + StringTable.labels[intTable[6]] + " "
									+ MathText.formatWithDots(parts[intTable[2]]) + " "
									+ StringTable.labels[intTable[0]] + " " + parts[intTable[3]];
						}
						// A type that matches none of the branches still adds the bare first
						// column.
						this.report = this.report + value + "\n";
					} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
