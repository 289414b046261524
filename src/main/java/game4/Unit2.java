/*
 * Describes a unit entry with a type, label, owner link and display values, where each kind code 0
 * to 6 maps to a type through a static int table. Class loading decodes a byte array into text and
 * then packs that text into typeTable, which both constructors and the static walks over
 * World.entries read. The second constructor and refreshOwners set the owner either to the Unit
 * singleton, when the owner index equals its axisX, or to the result of World.findUnit.
 * detachOwner clears one such link.
 */
package game4;

public final class Unit2 {
	public int ownerIndex;
	public int depth;
	public int priority;
	public short type;
	public String label;
	public boolean visible;
	public Unit owner;

	/**
	 * Entries 0 to 6 give the type for each kind; entry 7 is the first index of World.entries that
	 * refreshOwners and detachOwner visit.
	 */
	private static int[] typeTable;
	private static int guard;
	private static String decodedText;

	static {
		initDecodedText(); // decoded text first, the table is built from it
		initTypeTable();
	}

	/**
	 * A kind outside 0 to 6 matches no case and leaves type at 0. The short cast keeps only the
	 * low 16 bits, so a table value of 70000 becomes 4464.
	 */
	public Unit2(byte kind, int depth, String label, int priority) {
		switch (kind) {
		case 0: this.type = (short) typeTable[0]; break;
		case 1: this.type = (short) typeTable[1]; break;
		case 2: this.type = (short) typeTable[2]; break;
		case 3: this.type = (short) typeTable[3]; break;
		case 4: this.type = (short) typeTable[4]; break;
		case 5: this.type = (short) typeTable[5]; break;
		case 6: this.type = (short) typeTable[6]; break;
		}
		this.label = label;
		this.depth = depth;
		this.priority = priority;
	}

	/**
	 * Unlike the other constructor, this one leaves depth and priority at 0 and resolves the owner
	 * as soon as the unit is built.
	 */
	public Unit2(int ownerIndex, byte kind, String label, boolean visible) {
		this.ownerIndex = ownerIndex;
		this.visible = visible;
		switch (kind) {
		case 0: this.type = (short) typeTable[0]; break;
		case 1: this.type = (short) typeTable[1]; break;
		case 2: this.type = (short) typeTable[2]; break;
		case 3: this.type = (short) typeTable[3]; break;
		case 4: this.type = (short) typeTable[4]; break;
		case 5: this.type = (short) typeTable[5]; break;
		case 6: this.type = (short) typeTable[6]; break;
		}
		this.label = label;
		// the current unit is referenced directly, any other one is looked up by index
		if (ownerIndex == Unit.getInstance().axisX) {
			this.owner = Unit.getInstance();
		} else {
			this.owner = World.findUnit(ownerIndex);
		}
	}

	private static void initTypeTable() {
		if (guard != guard) {
		}
		String text = decodedText;
		int count = text.length() / 4;
		typeTable = new int[count];
		// Each char is shifted into its byte slot and OR-ed in, so chars 0, 0, 1, 2 give 258.
		// Trailing chars past a multiple of four are dropped: 10 chars give 2 ints.
		for (int i = 0; i < count; i++) { // each int is packed from four chars
			typeTable[i] = ((text.charAt(i * 4) << 24)
					| (text.charAt(i * 4 + 1) << 16)
					| (text.charAt(i * 4 + 2) << 8)
					| text.charAt(i * 4 + 3));
		}
	}

	public static void refreshOwners() {
		// re-resolves the owner of every entry not owned by the current unit
		if (guard != guard) {
		}
		// Each element from this index on is cast to Unit2; any other type there throws
		// ClassCastException.
		for (int i = typeTable[7]; i < World.entries.size(); i++) {
			Unit2 unit = (Unit2) World.entries.elementAt(i);
			if (unit.ownerIndex != Unit.getInstance().axisX) {
				unit.owner = World.findUnit(unit.ownerIndex);
			}
		}
	}

	public static void detachOwner(int target) {
		// clears the owner of the first entry with the given owner index
		if (guard != guard) {
		}
		for (int i = typeTable[7]; i < World.entries.size(); i++) {
			Unit2 unit = (Unit2) World.entries.elementAt(i);
			// The break stops at the first match, so later entries with the same owner index keep
			// their owner.
			if (unit.ownerIndex == target) {
				unit.owner = null;
				break;
			}
		}
	}

	private static String decodeUnitText(byte[] source) {
		// the last two bytes hold a checksum of the decoded bytes; a mismatch yields ""
		if (guard != guard) {
		}
		int payloadLen = source.length - 2;
		byte[] payload = new byte[payloadLen];
		byte[] noise = new byte[] {};
		// Each byte is XOR-ed with (i*13)&0xff and a noise byte, then has a second noise byte
		// subtracted; masking wraps the result to 8 bits, and the noise indices are masked to
		// 0..15.
		for (int i = 0; i < payloadLen; i++) {
			int encoded = source[i] & 0xff;
			int indexNoise = (i * 13) & 0xff;
			int keyNoise = noise[(i * 7 + 3) & 0xf] & 0xff;
			int remaining = encoded ^ indexNoise ^ keyNoise;
			remaining = remaining - (noise[i & 0xf] & 0xff);
			payload[i] = (byte) (remaining & 0xff);
		}
		int check = 0;
		// Rolling hash kept to 16 bits: payload bytes 1 then 2 give 1, then 1*31+2 = 33. It is
		// compared with the last two source bytes read big-endian.
		for (int i = 0; i < payloadLen; i++) {
			check = (check * 31 + (payload[i] & 0xff)) & 0xffff;
		}
		int expected = ((source[payloadLen] & 0xff) << 8) | (source[payloadLen + 1] & 0xff);
		if (check != expected)
			return "";
		try {
			return new String(payload, 0, payloadLen, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

	private static void initDecodedText() {
		if (guard != guard) {
		}
		decodedText = decodeUnitText(new byte[] {});
	}
}
