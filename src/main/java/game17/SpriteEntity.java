/*
 * Holds a sprite's placement: a type id, an item template looked up by icon id, a base point, a
 * target point and per-step offsets, plus a state byte. A static initializer decodes a packed
 * string and unpacks it into constants, and the constructors and moveTo read those slots for the
 * shift amount and the initial offset and state values. Java class initialization completes before
 * any instance is built.
 */
package game17;

public final class SpriteEntity {

	/**
	 * Initial visibility comes from testing slot 0 against zero.
	 */
	public boolean visible = SpriteEntity.constants[0] != 0;
	public int typeId;
	public ItemTemplate data;
	public int baseX;
	public int baseY;
	public int targetX;
	public int targetY;
	public int offsetX;
	public int offsetY;
	public ImageEntry owner;
	public long timestamp = 0L;
	public byte state;
	private static String constantData;
	private static int[] constants;

	static {
		decodeStrings();
		parseNumbers();
	}

	/**
	 * baseX takes destX while baseY takes originY; offsetY is set straight from slot 2 rather than
	 * computed.
	 */
	public SpriteEntity(short kind, short iconId, int originX, int originY, int destX, int destY) {
		typeId = kind;
		data = ItemRegistry.get(iconId);
		baseX = destX;
		baseY = originY;
		targetX = destX;
		targetY = destY;
		// The shift binds looser than the subtraction, so the difference is what gets shifted,
		// e.g. 40 - 8 shifted by 2 gives 8.
		offsetX = destX - originX >> constants[1];
		offsetY = constants[2];
	}

	/**
	 * Puts the sprite at rest: base and target coincide, the offsets keep their default of zero
	 * and state comes from slot 3.
	 */
	public SpriteEntity(short kind, short iconId, int destX, int destY) {
		typeId = kind;
		data = ItemRegistry.get(iconId);
		targetX = destX;
		baseX = destX;
		targetY = destY;
		baseY = destY;
		state = (byte) constants[3];
	}

	private static String decodeString(byte[] data) {
		int len = data.length - 2;
		byte[] out = new byte[len];
		byte[] k = {};
		for (int i = 0; i < len; i++) {
			int v = (data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 0xF] & 0xFF);
			out[i] = (byte) ((v - (k[i & 0xF] & 0xFF)) & 0xFF);
		}
		int hash = 0;
		for (int i = 0; i < len; i++) {
			hash = (hash * 31 + (out[i] & 0xFF)) & 0xFFFF;
		}
		int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		if (hash != stored) {
			return "";
		}
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void decodeStrings() {
		constantData = decodeString(new byte[] {});
	}

	private static void parseNumbers() {
		String packed = constantData;
		// Each int comes from four chars, highest first; leftover chars short of four are dropped.
		int count = packed.length() / 4;
		constants = new int[count];

		for (int i = 0; i < count; i++) {
			constants[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
		}
	}

	/**
	 * Retargets from the base point: each offset is the signed distance shifted right by slot 1,
	 * an arithmetic shift that rounds toward negative infinity, e.g. -5 >> 1 gives -3; state then
	 * takes slot 1.
	 */
	public final void moveTo(int destX, int destY) {
		targetX = destX;
		targetY = destY;
		offsetX = destX - baseX >> constants[1];
		offsetY = destY - baseY >> constants[1];
		state = (byte) constants[1];
	}
}
