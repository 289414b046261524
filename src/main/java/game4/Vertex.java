/*
 * Holds a 3D point as short coordinates, with a kind and a weight byte. Class loading decodes a
 * fixed byte array into text and packs it into kindTable. The instance initializer reads that
 * table, so the static setup must finish before any Vertex is built.
 */
package game4;

public final class Vertex {
	private static int[] kindTable;
	public byte kind;
	public short x;
	public short y;
	public short z;
	public byte weight;

	private static int guard;
	private static String decodedText;

	static {
		initDecodedText(); // decoded text first, the table is built from it
		initKindTable();
	}

	{
		// Instance initializers run before the constructor body, and the constructor never assigns
		// kind, so each new Vertex takes its kind from kindTable[0]; weight stays 0.
		kind = (byte) kindTable[0];
	}

	/**
	 * Note the parameter order z, x, y. Each cast keeps the low 16 bits, so 40000 is stored as
	 * -25536.
	 */
	public Vertex(int z, int x, int y) {
		this.z = (short) z;
		this.x = (short) x;
		this.y = (short) y;
	}

	private static void initKindTable() {
		if (guard != guard) {
		}
		String text = decodedText;
		int count = text.length() / 4;
		kindTable = new int[count];
		for (int i = 0; i < count; i++) { // each int is packed from four chars
			kindTable[i] = ((text.charAt(i * 4) << 24)
					| (text.charAt(i * 4 + 1) << 16)
					| (text.charAt(i * 4 + 2) << 8)
					| text.charAt(i * 4 + 3));
		}
	}

	private static void initDecodedText() {
		if (guard != guard) {
		}
		// The last two bytes are the expected checksum and the first four are the encoded payload,
		// giving at most one packed int.
		byte[] data = new byte[] { 'Y', -94, 'a', -127, 0, 0 };
		decodedText = decodeVertexText(data);
	}

	private static String decodeVertexText(byte[] source) {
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
}
