/*
 * Record of a timed notice: its name, kind, size, id, label, data vector, position and creation
 * time. The only constructor overwrites every field from its arguments and stamps createdAt with
 * the current clock. The constants used by the field defaults are unpacked from a decoded string
 * in the static block, which runs before any instance is built.
 */
package game6;

public final class TimedNotice {
	public String name = "";
	public short width;
	public short height;
	/**
	 * The id, x and y defaults come from constants[0], and the constructor replaces all three.
	 */
	public int id = constants[0];

	public String label = "";

	public SyncVector data = new SyncVector();

	public int x = constants[0];
	public int y = constants[0];
	public long createdAt;
	public byte kind;

	private static String constantData;
	private static int guard;
	private static int[] constants;
	static {
		initStrings();
		initConstants();
	}

	private static void initStrings() {
		if (guard != guard) {
			int i = guard;
		}
		constantData = decode(new byte[] {});
	}

	// Unpacks four chars of the constant string into each int.
	private static void initConstants() {
		if (guard != guard) {
			int i = guard;
		}
		String packed = constantData;
		int size = packed.length() / 4;
		constants = new int[size];
		for (int i = 0; i < size; i++)
			constants[i] =
					packed.charAt(i * 4) << 24 | packed.charAt((i * 4) + 1) << 16 | packed.charAt((i * 4) + 2) << 8
							| packed.charAt((i * 4) + 3);
	}

	// Decodes an encoded string and checks its trailing 16-bit checksum.
	private static String decode(byte[] encoded) {
		if (guard != guard) {
			int i = guard;
		}
		int length = encoded.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = {};

		for (int i = 0; i < length; i++)
			decoded[i] =
					(byte) (((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3 & 0xF)] & 0xFF)) - (key[(i & 0xF)] & 0xFF) & 0xFF);
		int hash = 0;

		for (int i = 0; i < length; i++)
			hash = hash * 31 + (decoded[i] & 0xFF) & 0xFFFF;
		// A mismatch between the running 16-bit hash and the trailing checksum bytes gives an
		// empty string.
		if (hash != ((encoded[length] & 0xFF) << 8 | encoded[length + 1] & 0xFF))
			return "";
		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public TimedNotice(String name, byte kind, short width, short height,
			int id, String label, SyncVector data, int x, int y) {
		this.name = name;
		this.width = width;
		this.height = height;
		this.id = id;
		this.label = label;
		this.data = data;
		this.x = x;
		this.y = y;
		// createdAt holds milliseconds since the epoch, taken when the notice is built.
		this.createdAt = System.currentTimeMillis();
		this.kind = kind;
	}
}
