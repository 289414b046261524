/*
 * Holds a screen position plus slot, kind and extra values. The constructor scans
 * GameState.sprites and records a matching Sprite2 in the static nearest field, which every
 * instance shares. isInView checks the position against the camera rectangle and nearest's state.
 */
package game5;

public final class Sprite {
	private static String constantSource;
	private static int opaqueFlag;
	public int slot;
	public byte kind;
	public int y;
	public int extra;
	private static int[] constants;
	public static Sprite2 nearest;
	public int x;
	static {
		// initStrings runs first, because initConstants reads the constantSource it decodes.
		initStrings();
		initConstants();
	}

	public Sprite(int x, int y) {
		slot = constants[0];
		kind = (byte) constants[0];
		this.x = x;
		this.y = y;
		// The scan keeps the last sprite whose animType equals constants[4], not the first. Each
		// construction overwrites the shared nearest for all instances, and when nothing matches,
		// the earlier value stays.
		for (int i = constants[0]; i < GameState.sprites.size(); i++) {
			Sprite2 sprite;
			if ((sprite = (Sprite2) GameState.sprites.elementAt(i)).animType == constants[4])
				nearest = sprite;
		}

	}

	private static void initStrings() {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}
		constantSource = decodeString(new byte[] {});
	}

	private static void initConstants() {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}
		String string = constantSource;
		int i = string.length() / 4;
		constants = new int[i];
		for (int i1 = 0; i1 < i; i1++)
			constants[i1] = string.charAt(i1 * 4) << 24 | string.charAt(i1 * 4 + 1) << 16 | string.charAt(i1 * 4 + 2) << 8 | string.charAt(i1 * 4 + 3);
	}

	private static String decodeString(byte[] bs) {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}
		int i = bs.length - 2;
		byte[] bs1 = new byte[i];
		byte[] bs2 = {} ;
		for (int i1 = 0; i1 < i; i1++) {
			bs1[i1] = (byte) ((bs[i1] & 0xFF ^ i1 * 13 & 0xFF ^ bs2[i1 * 7 + 3 & 0xF] & 0xFF) - (bs2[i1 & 0xF] & 0xFF) & 0xFF);
		}
		int i1 = 0;
		for (int i2 = 0; i2 < i; i2++)
			i1 = i1 * 31 + (bs1[i2] & 0xFF) & 0xFFFF;
		if (i1 != ((bs[i] & 0xFF) << 8 | bs[i + 1] & 0xFF))
			return "";
		try {
			return new String(bs1, 0, i, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The bounds are inclusive, and the bottom edge is extended by constants[1] below the view
	 * height. Any out-of-bounds coordinate, or a nearest sprite in state constants[2], returns
	 * constants[0] != 0; otherwise the result is constants[3] != 0.
	 */
	public final boolean isInView() {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}
		if (x < GameState.cameraX)
			return constants[0] != 0;
		if (x > GameState.cameraX + GameState.viewWidth)
			return constants[0] != 0;
		if (y < GameState.cameraY)
			return constants[0] != 0;
		if (y > GameState.cameraY + GameState.viewHeight + constants[1])
			return constants[0] != 0;
		if (nearest != null && nearest.state == constants[2])
			return constants[0] != 0;
		return constants[3] != 0;
	}
}
