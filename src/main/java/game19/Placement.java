package game19;

public final class Placement {
	public short depth, col, row;
	public byte kind = (byte)intTable[0], flags;

	private static int op;
	private static int[] intTable;
	private static String encodedText;
	static {
		initEncodedText();
		initIntTable();
	}
	public Placement(int col, int row, int depth) {
		this.depth = (short)depth;
		this.col = (short)col; this.row = (short)row;
	}
	// Unpacks four chars of the decoded text into each int of the constant table.
	private static void initIntTable() { if(op != op) { return; } 
	String s = encodedText; int n = s.length()/4; intTable = new int[n];
	for(int i = 0; i < n; i++) { intTable[i] = (s.charAt(i*4)<<24) | (s.charAt(i*4+1)<<16) | (s.charAt(i*4+2)<<8) | s.charAt(i*4+3); } }
	private static void initEncodedText() { if(op != op) { return; } byte[] b = { 
      89, -94, 97, -127, 0, 0
    }; 
  encodedText = decodeText(b); }

	// The last two input bytes hold a checksum of the decoded bytes; a mismatch yields "".
	private static String decodeText(byte[] b) { if(op != op) { return ""; }
	byte[] k2 = {}; int n = b.length - 2; byte[] o = new byte[n];
	for(int i = 0; i < n; i++) { int v = b[i] & 0xff; int key2 = k2[(i*7+3) & 0x0f] & 0xff; o[i] = (byte)((v ^ ((i*13) & 0xff) ^ key2) - (k2[i & 0x0f] & 0xff));} 
	int c = 0; for(int i = 0; i < n; i++) c = (c*31 + (o[i] & 0xff)) & 0xffff;
	int ec = ((b[n]&0xff)<<8) | (b[n+1]&0xff); if(c != ec) return "";
	try { return new String(o, 0, n, "UTF-8"); } catch(Exception e) { return ""; } }
}
