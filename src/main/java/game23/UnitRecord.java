/*
 * Data record for a unit entry: sizes, count, priority, weight, label, note, kind, an extras
 * vector and a creation timestamp. The integer defaults read constantTable, which the static block
 * fills when the class is initialized, before any instance can exist. The single constructor
 * assigns every field, so those defaults never survive construction.
 */
package game23;

public final class UnitRecord {
	private static int[] constantTable;

	public int count = constantTable[0];

	public short sizeX;

	public short sizeY;

	public int priority = constantTable[0];

	public String label = "";

	public String note = "";

	public long createdAt;

	public int weight = constantTable[0];

	public SyncVector extras = new SyncVector();

	public byte kind;

	public UnitRecord(String note, byte kind, short sizeX, short sizeY, int count, String label, SyncVector extras,
	int priority, int weight) {
		this.note = note;
		this.sizeX = sizeX;
		this.sizeY = sizeY;
		this.count = count;
		this.label = label;
		this.extras = extras;
		this.priority = priority;
		this.weight = weight;
		// Set from the clock in milliseconds at construction, not supplied by the caller.
		this.createdAt = System.currentTimeMillis();
		this.kind = kind;
	}

	static {
		// Must run before initConstantTable, which packs the text this call sets.
		initEncodedText();
		initConstantTable();
	}

	private static int opaqueFlag = 0;
	private static String encodedText;

	// Decodes an obfuscated string; returns "" when the trailing checksum does not match.
	private static String decodeText(byte[] d) {
		if (opaqueFlag != opaqueFlag) return "";
		int len = d.length - 2;
		byte[] out = new byte[len];
		byte[] key = {};
		for (int i = 0; i < len; i++)
			out[i] = (byte) (((d[i] & 0xff) ^ (i * 13 & 0xff)
					^ (key[i * 7 + 3 & 0x0f] & 0xff)) - (key[i        & 0x0f] & 0xff) & 0xff);
		int cs = 0;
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

	private static void initConstantTable() {
		if (opaqueFlag != opaqueFlag) return;
		String s = encodedText;
		// Entry count is the text length divided by four, so a text shorter than four characters
		// gives an empty table.
		constantTable = new int[s.length() / 4];
		for (int i = 0; i < constantTable.length; i++)
			constantTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
					| (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
	}
}
