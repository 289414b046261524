/*
 * Holds a label with a minimum and maximum level, plus an enabled flag whose default comes from
 * keyTable[0]. The static block decodes keyString and builds keyTable, which must happen before
 * any instance is made because the enabled initializer reads keyTable.
 */
package game3;

public final class NamedRange {
	
	private static String keyString;
	private static int[] keyTable;
	private static int opaqueGuard;
	
	/**
	 * Field initializers run before the constructor body, so enabled is set before the constructor
	 * assigns the other fields.
	 */
	public boolean enabled = keyTable[0] != 0;
	public short minLevel;
	public short maxLevel;
	public String label;
	
	static {
		initStrings();
		initKeyTable();
	}
	
	public NamedRange(String label, short minLevel, short maxLevel) {
		this.minLevel = minLevel;
		this.maxLevel = maxLevel;
		this.label = label;
	}
	
	// Decodes the bytes with the key table; the last two bytes hold a 16-bit checksum.
	private static String decodeText(byte[] src) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		int n = src.length - 2;
		byte[] b = new byte[n];
		byte[] acc = new byte[] {};
		for (int i = 0; i < n; i++) {
			b[i] = (byte) ((src[i] & 0xFF) ^ (i * 13 & 255) ^ (acc[i * 7 + 3 & 15] & 0xFF) - (acc[i & 15] & 0xFF) & 0xFF);
		}
		int q = 0;
		for (int i = 0; i < n; i++) {
			q = (q * 31 + (b[i] & 0xFF)) & 0xFFFF;
		}
		int expect = ((src[n] & 0xFF) << 8) | (src[n + 1] & 0xFF);
		if (q != expect) return "";
		try { return new String(b, 0, n, "UTF-8"); } catch (Exception e) { return ""; }
	}
	
	private static void initStrings() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		// Six bytes leave four payload bytes and two checksum bytes.
		keyString = decodeText(new byte[] {55, -73, 25, -53, 0, 0});
	}
	
	// Packs every four characters of keyString into one int.
	private static void initKeyTable() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		String s = keyString;
		// Characters past the last full group of four are dropped; for example, six characters
		// give one entry.
		int len = s.length() / 4;
		keyTable = new int[len];
		for (int k = 0; k < len; k++) {
			keyTable[k] = s.charAt(k * 4) << 24 | s.charAt(k * 4 + 1) << 16
					| s.charAt(k * 4 + 2) << 8 | s.charAt(k * 4 + 3);
		}
	}
}
