/*
 * Turns text made of newline-separated, comma-separated records into readable lines collected in
 * output. formatLines splits the text, trims each line, skips blank ones and reads the fields at
 * positions taken from indexTable. A numeric type field chooses which StringTable label joins the
 * first field, a formatted number and a trailing field. Each entry ends with "\n", and output is
 * cleared at the start of every call, so it holds only the latest result. The other public fields
 * are data holders that formatLines does not touch.
 */
package game3;

public final class LogLineFormatter {

	public String prefix = "";

	public String name = "", quality = "", output = "";

	public int level, rank, entries;

	public Task[] dropCount;
	public int offset, count, quantity, kind, mapIndex, state;
	public String extra = "";
	public int durationIndex;
	private static String encodedEmpty;
	private static int guard;

	/**
	 * Ints built from encodedEmpty; formatLines reads entries 0 to 6 as field positions, type
	 * codes and label indexes.
	 */
	private static int[] indexTable;

	private static void initStrings() {
		if (guard != guard)
			;
		encodedEmpty = decode(new byte[] {});
	}

	// Packs every four characters of the decoded string into one int.
	private static void initIndexTable() {
		if (guard != guard)
			;
		String packed;
		// The division floors, so leftover chars fewer than four are dropped.
		int length = (indexTable = new int[(packed = encodedEmpty).length() / 4]).length;
		for (int i = 0; i < length; i++) {
			LogLineFormatter.indexTable[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16
					| packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
		}
	}

	static {
		initStrings();
		initIndexTable();
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum of the result.
	private static String decode(byte[] obfuscated) {
		if (guard != guard)
			;
		byte[] content;
		int contentLength = obfuscated.length - 2;
		content = new byte[contentLength];
		byte[] stringKeyBytes = new byte[] {};

		int checksum = 0;
		for (int i = 0; i < contentLength; i++)

		{
			content[i] = (byte) ((obfuscated[i] & 0xFF ^ i * 13 & 0xFF ^ stringKeyBytes[i * 7 + 3 & 0xF] & 0xFF)
					- (stringKeyBytes[i & 0xF] & 0xFF) & 0xFF);
		}

		for (int j = 0; j < contentLength; j++)

		{
			checksum = checksum * 31 + (content[j] & 0xFF) & 0xFFFF;
		}
		if (checksum != ((obfuscated[contentLength] & 0xFF) << 8 | obfuscated[contentLength + 1] & 0xFF))

		{
			return "";
		}
		try {
			return new String(content, 0, contentLength, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public LogLineFormatter() {
		output = "";
		new SyncVector();
	}

	public final void formatLines(String text) {
		if (guard != guard)
			;
		String[] lines = GameUtil.split(text, "\n");
		// Cleared first so that repeated calls do not pile up text.
		output = "";
		try {
			for (int index = indexTable[0]; index < lines.length; index++)

			{
				// The trimmed line is written back into the array; blank lines add nothing to
				// output, not even a newline.
				if ((lines[index] = lines[index].trim()).equals(""))

				{
				}

				else

				{
					try {
						// A line with too few fields throws inside the inner try and is skipped,
						// and the remaining lines are still processed.
						String[] parts = GameUtil.split(lines[index], ",");

						int type;
						String entry = parts[indexTable[0]];
						// The type code chooses the label; if it matches none of the codes, entry
						// stays as the raw first field and is still appended.
						if ((type = Integer.parseInt(parts[indexTable[1]])) == 0)

						{
							// Each branch joins the first field, a type label, one field passed
							// through formatNumber, a fixed label and another raw field.
							entry = "" + entry + StringTable.labels[indexTable[1]] + " "
									+ GameUtil.formatNumber(parts[indexTable[2]]) + " "
									+ StringTable.labels[indexTable[0]] + " " + parts[indexTable[3]];
						} else if (type == indexTable[1])

						{
							entry = "" + entry + " " + StringTable.labels[indexTable[2]] + " "
									+ GameUtil.formatNumber(parts[indexTable[2]]) + " "
									+ StringTable.labels[indexTable[0]] + " " + parts[indexTable[3]];
						} else if (type == indexTable[2])

						{
							entry = "" + entry + " " + StringTable.labels[indexTable[3]] + " "
									+ GameUtil.formatNumber(parts[indexTable[2]]) + " "
									+ StringTable.labels[indexTable[0]] + " " + parts[indexTable[3]];
						} else if (type == indexTable[3])

						{
							entry = "" + entry + " " + StringTable.labels[indexTable[4]] + " "
									+ GameUtil.formatNumber(parts[indexTable[2]]) + " "
									+ StringTable.labels[indexTable[0]] + " " + parts[indexTable[3]];
						} else if (type == indexTable[4])

						{
							entry = "" + entry + StringTable.labels[indexTable[5]] + " "
									+ GameUtil.formatNumber(parts[indexTable[2]]) + " "
									+ StringTable.labels[indexTable[0]] + " " + parts[indexTable[3]];
						} else if (type == indexTable[5])

						{
							entry = "" + entry + " " + StringTable.labels[indexTable[6]] + " "
									+ GameUtil.formatNumber(parts[indexTable[2]]) + " "
									+ StringTable.labels[indexTable[0]] + " " + parts[indexTable[3]];
						}
						// Reached only if the entry was built without an exception.
						output += entry + "\n";
					} catch (Exception exception)

					{
					}
				}
			}
		} catch (Exception exception)

		{
		}
	}
}
