package game19;

public final class TileGrid {
	public Tile[] tiles;

	private static int op;
	private static int[] intTable;
	private static String encodedText;
	static {
		initEncodedText();
		initIntTable();
	}
	public TileGrid(int size) {
		if(size == 0) tiles = new Tile[intTable[0]];
		if(size == intTable[1]) tiles = new Tile[intTable[2]];
		if(size == intTable[3]) tiles = new Tile[intTable[4]];
		if(size == intTable[5]) tiles = new Tile[intTable[3]];
	}
	// Unpacks four chars of the decoded text into each int of the constant table.
	private static void initIntTable() { if(op != op) { return; } 
	String s = encodedText; int n = s.length()/4; intTable = new int[n];
	for(int i = 0; i < n; i++) { intTable[i] = (s.charAt(i*4)<<24) | (s.charAt(i*4+1)<<16) | (s.charAt(i*4+2)<<8) | s.charAt(i*4+3); } }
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
}
