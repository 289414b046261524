/*
 * Holds one level's loaded data in public fields that other code fills and reads, plus a static
 * int table that supplies the default level number and the size of the per-chunk arrays. The
 * static initializer decodes encodedName and then unpacks it into intTable, so the table exists
 * before any field initializer or constructor indexes it.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class LevelData {
	public byte level = (byte) intTable[0];
	public short width;
	public byte kind, flags, count;
	public int total;
	public byte[][] chunks;
	public byte[] lengths;
	public byte[][] rows;
	public String title;
	public Image[] images;
	public TileData[] frames;
	public Coords[] bundles;
	public byte[] data;
	public byte[] bytes;
	
	
	/**
	 * Allocates chunks as intTable[1] empty rows and lengths with the same count, so a chunk and
	 * its length share an index; callers fill the rows later.
	 */
	public LevelData() {
		chunks = new byte[intTable[1]][];
		lengths = new byte[intTable[1]];
	}
	
	private static int[] intTable;
private static String encodedName;
	static {
		// initIntTable reads encodedName, so the name must be decoded first.
		initEncodedName();
		initIntTable();
	}
private static void initEncodedName() {
		byte[] raw = new byte[10];
		raw[0] = -127;
		raw[1] = -109;
		raw[2] = -110;
		raw[3] = 126;
		raw[4] = -105;
		raw[5] = -18;
		raw[6] = 17;
		raw[7] = -122;
		raw[9] = 4;
		encodedName = decryptString(raw);
	}
	// decodes the payload; the last two bytes hold its checksum
	private static String decryptString(byte[] raw) {
		int dataLen = raw.length - 2;
		byte[] buf = new byte[dataLen];
		byte[] key = new byte[0];
		for (int i = 0; i < dataLen; i++) {
			buf[i] = (byte) ((((raw[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(i * 7 + 3) & 15] & 0xff)) - (key[i & 15] & 0xff)) & 0xff);
		}
		int checksum = 0;
		for (int i = 0; i < dataLen; i++) {
			// Rolling hash of the decoded bytes kept to 16 bits: for bytes 1 then 2 it is 1*31+2 =
			// 33.
			checksum = (int)(((checksum * 31 + (buf[i] & 0xff)) & 0xFFFF));
		}
		// Stored checksum is big-endian, high byte first: bytes 0x01, 0x02 give 258.
		int expected = ((raw[dataLen] & 0xff) << 8) | (raw[dataLen + 1] & 0xff);
		// A mismatch yields an empty string rather than an exception, which leaves a zero-length
		// table.
		if (checksum != expected) return "";
		try {
			return new String(buf, 0, dataLen, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
	// unpacks four chars per int from the decoded string
private static void initIntTable() {
		String data = encodedName;
		int[] table = new int[data.length() / 4];
		for (int i = 0; i < table.length; i++) {
			// High char first, shifted by 24, 16, 8 and 0; chars 0,0,1,2 give 258. Any trailing
			// chars beyond a multiple of four are ignored.
			table[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
		}
		intTable = table;
	}
}
