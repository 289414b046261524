package game4;

public final class TileGrid {
	private static int[] sizeTable;
	public Tile2[] cells;
	private static int guard;
	private static String decodedText;

	static {
		initDecodedText(); // decoded text first, the table is built from it
		initSizeTable();
	}

	public TileGrid(int kind) {
		// allocate the cell array for a matching kind; any other kind leaves it null
		if (kind == 0)
			this.cells = new Tile2[sizeTable[0]];
		if (kind == sizeTable[1])
			this.cells = new Tile2[sizeTable[2]];
		if (kind == sizeTable[3])
			this.cells = new Tile2[sizeTable[4]];
		if (kind == sizeTable[5])
			this.cells = new Tile2[sizeTable[3]];
	}

	private static void initSizeTable() {
		if (guard != guard) {
		}
		String text = decodedText;
		int count = text.length() / 4;
		sizeTable = new int[count];
		for (int i = 0; i < count; i++) { // each int is packed from four chars
			sizeTable[i] = ((text.charAt(i * 4) << 24)
					| (text.charAt(i * 4 + 1) << 16)
					| (text.charAt(i * 4 + 2) << 8)
					| text.charAt(i * 4 + 3));
		}
	}

	private static String decodeTileText(byte[] source) {
		// the last two bytes hold a checksum of the decoded bytes; a mismatch yields ""
		if (guard != guard) {
		}
		int payloadLen = source.length - 2;
		byte[] payload = new byte[payloadLen];
		byte[] noise = new byte[] {};
		for (int i = 0; i < payloadLen; i++) {
			int encoded = source[i] & 0xff;
			int indexNoise = (i * 13) & 0xff;
			int keyNoise = noise[(i * 7 + 3) & 0xf] & 0xff;
			int remaining = encoded ^ indexNoise ^ keyNoise;
			remaining = remaining - (noise[i & 0xf] & 0xff);
			payload[i] = (byte) (remaining & 0xff);
		}
		int check = 0;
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
		decodedText = decodeTileText(new byte[] {});
	}
}
