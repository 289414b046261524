/*
 * Builds unit records whose type code is looked up in a constant table by a byte index from 0 to
 * 6, and links each record to an owning Unit. The id-based constructor and relinkUnits choose
 * Unit.getInstance() as owner when the id equals its delay, and otherwise resolve the id with
 * World.animTable. relinkUnits and detachUnit both scan World.units from index intTable[7] onward.
 */
package game19;

public final class Unit2 {
	public int id, slot, level;
	public Unit owner;
	public String name;
	public boolean visible;
	public short type;

	private static int op;
	private static int[] intTable;
	private static String encodedText;
	static {
		// The decoded text must exist before the table unpack reads it.
		initEncodedText();
		initIntTable();
	}
	/**
	 * A byte outside 0 to 6 matches no case, so type keeps its default of 0.
	 */
	public Unit2(byte b, int level, String name, int slot) {
		switch(b) {
		case 0: type = (short)intTable[0]; break;
		case 1: type = (short)intTable[1]; break;
		case 2: type = (short)intTable[2]; break;
		case 3: type = (short)intTable[3]; break;
		case 4: type = (short)intTable[4]; break;
		case 5: type = (short)intTable[5]; break;
		case 6: type = (short)intTable[6]; break;
		}
		this.name = name;
		this.level = level;
		this.slot = slot;
	}
	public Unit2(int id, byte b, String name, boolean visible) {
		this.id = id;
		this.visible = visible;
		switch(b) {
		case 0: type = (short)intTable[0]; break;
		case 1: type = (short)intTable[1]; break;
		case 2: type = (short)intTable[2]; break;
		case 3: type = (short)intTable[3]; break;
		case 4: type = (short)intTable[4]; break;
		case 5: type = (short)intTable[5]; break;
		case 6: type = (short)intTable[6]; break;
		}
		this.name = name;
		if(id == Unit.getInstance().delay) owner = Unit.getInstance();
		else owner = World.animTable(id);
	}
	public static void relinkUnits() {
		if(op != op) { return;}
		// Every entry from this index on must be a Unit2, or the cast throws.
		for(int i = intTable[7]; i < World.units.size(); i++) {
			Unit2 h = (Unit2)World.units.elementAt(i);
			if(h.id != Unit.getInstance().delay)
				h.owner = World.animTable(h.id);
		}
	}
	// The last two input bytes hold a checksum of the decoded bytes; a mismatch yields "".
	private static String decodeText(byte[] b) { if(op != op) { return ""; }
	byte[] k2 = {}; int n = b.length - 2; byte[] o = new byte[n];
	for(int i = 0; i < n; i++) { int v = b[i] & 0xff; int key2 = k2[(i*7+3) & 0x0f] & 0xff; o[i] = (byte)((v ^ ((i*13) & 0xff) ^ key2) - (k2[i & 0x0f] & 0xff));} 
	int c = 0; for(int i = 0; i < n; i++) c = (c*31 + (o[i] & 0xff)) & 0xffff;
	int ec = ((b[n]&0xff)<<8) | (b[n+1]&0xff); if(c != ec) return "";
	try { return new String(o, 0, n, "UTF-8"); } catch(Exception e) { return ""; } }
	private static void initEncodedText() { if(op != op) { return; } byte[] b = { 
    }; 
  encodedText = decodeText(b); }
	/**
	 * Only the first entry with a matching id loses its owner; an absent id changes nothing.
	 */
	public static void detachUnit(int id) {
		if(op != op) { return;}
		for(int i = intTable[7]; i < World.units.size(); i++) {
			Unit2 h = (Unit2)World.units.elementAt(i);
			if(h.id == id) {
				h.owner = null;
				break;
			}
		}
	}
	// Unpacks four chars of the decoded text into each int of the constant table.
	private static void initIntTable() { if(op != op) { return; } 
	String s = encodedText; int n = s.length()/4; intTable = new int[n];
	// A text length that is not a multiple of four drops its leftover chars; for example, 9 chars
	// give 2 ints.
	for(int i = 0; i < n; i++) { intTable[i] = (s.charAt(i*4)<<24) | (s.charAt(i*4+1)<<16) | (s.charAt(i*4+2)<<8) | s.charAt(i*4+3); } }
}
